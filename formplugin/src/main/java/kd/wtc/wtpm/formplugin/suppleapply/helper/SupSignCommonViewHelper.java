/*
 * Limits how far back a supplementary-sign list can search on a date field: the start of the
 * filter range is raised to today minus the configured month count, and nothing changes when that
 * count is zero or below.
 */
package kd.wtc.wtpm.formplugin.suppleapply.helper;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 补签列表公共处理
 */
public class SupSignCommonViewHelper {

    private SupSignCommonViewHelper() {
    }

    /**
     * 补签日期查询范围：dateFieldKey 的查询开始日期不早于当天往前推单据系统参数 supplequerymonths 个月，
     * 为 0 时不限制
     */
    public static void handleSupSignDateFilterRange(IFormView view, FilterContainerSearchClickArgs args,
            BillSystemParamConfigEnum config, String dateFieldKey) {
        // The month count comes from the bill system parameters.
        int months = SystemParamQueryUtil.getBillSystemParam().getSuppleQueryMonths();
        // A zero or negative count leaves the filter untouched.
        if (months <= 0) {
            return;
        }
        Date minDate = WTCDateUtils.toDate(LocalDate.now().minusMonths(months));
        List<Object> values = args.getFilterValue(dateFieldKey);
        // The first and last filter values are taken as the range; with no filter values both ends
        // are null.
        Date from = values == null ? null : (Date) values.get(0);
        Date to = values == null ? null : (Date) values.get(values.size() - 1);
        // Example: with months 3, a missing start or one four months back becomes the day three
        // months before today, while a start one month back is kept.
        if (from == null || from.before(minDate)) {
            from = minDate;
        }
        // The end is kept as given, even when null, and the filter is rewritten as a two-value
        // list.
        args.setFilterValue(dateFieldKey, Arrays.asList(from, to));
    }
}
