/*
 * Loads the roster dates of all the remaining rows' attendance files in one query, limited to the
 * bill's date window and grouped by file. Each row then fails with the ShiftCheck message when its
 * shift belong date is not among its file's roster dates. init must run before check, because
 * check reads rosterDateMap and would throw on null otherwise.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>排班校验：档案在排班归属日期上必须有排班
 */
public class ShiftCheckService extends AbstractSupSignCheckService {

    /**
     * 考勤档案BO id -> 有排班的日期
     */
    private Map<Long, Set<Date>> rosterDateMap;

    public ShiftCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        // The returned list is discarded; the call is made before attFileBoIdList and
        // remainAdCheckVoList are used below.
        this.getRemainAdCheckVoList();
        QFilter filter = new QFilter("attfile", "in", attFileBoIdList);
        // Both bounds are inclusive, so a roster on the bill's first or last shift belong date is
        // loaded.
        filter.and(new QFilter("rosterdate", ">=", ctx.getBillMaxDateRange().item1));
        filter.and(new QFilter("rosterdate", "<=", ctx.getBillMaxDateRange().item2));
        // groupingBy maps each attfile id to a set of its roster dates; several rosters of one
        // file on one date collapse to one entry.
        rosterDateMap = Arrays.stream(new HRBaseServiceHelper("wtp_roster").loadDynamicObjectArray(new QFilter[]{filter}))
                .collect(Collectors.groupingBy(roster -> roster.getLong("attfile"),
                        Collectors.mapping(roster -> roster.getDate("rosterdate"), Collectors.toSet())));
    }

    @Override
    public boolean check() {
        boolean checkResult = true;
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            // A file with no roster in the window maps to an empty set, so each of its rows fails
            // instead of throwing.
            Set<Date> rosterDates = rosterDateMap.getOrDefault(adCheckVo.getAttFileId(), Collections.emptySet());
            // contains uses Date.equals, which compares milliseconds, so the shift belong date
            // must carry the same time of day as the stored rosterdate.
            if (!rosterDates.contains(adCheckVo.getShiftBelongDate())) {
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.ShiftCheck, date2Str(adCheckVo.getSignDate()));
                checkResult = false;
            }
        }
        return checkResult;
    }
}
