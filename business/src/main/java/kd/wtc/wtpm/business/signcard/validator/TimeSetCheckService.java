/*
 * Fails each remaining row whose shift belong date lies outside the row's time begin and end
 * dates, as SignCardCommonService.isInRange decides. Rows with no time set are not checked at all.
 * The TimeSetCheck message shows the sign date and both bounds.
 */
package kd.wtc.wtpm.business.signcard.validator;

import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>补签时间设置校验：补签日期须在考勤期间校验算出的可补签时间范围内（开始为空表示不限）
 */
public class TimeSetCheckService extends AbstractSupSignCheckService {

    public TimeSetCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    @Override
    public boolean check() {
        boolean checkResult = true;
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            // The range is whole days, so the sign's day (its shift belong date) is compared.
            if (adCheckVo.getTimeSetDy() != null && !SignCardCommonService.isInRange(adCheckVo.getShiftBelongDate(),
                    adCheckVo.getTimeBeginDate(), adCheckVo.getTimeEndDate())) {
                // Three arguments fill {0} with the sign date and {1} and {2} with the range
                // bounds of the TimeSetCheck template.
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.TimeSetCheck, date2Str(adCheckVo.getSignDate()),
                        date2Str(adCheckVo.getTimeBeginDate()), date2Str(adCheckVo.getTimeEndDate()));
                checkResult = false;
            }
        }
        return checkResult;
    }
}
