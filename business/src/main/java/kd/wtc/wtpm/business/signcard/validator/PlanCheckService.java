/*
 * Fails every remaining row whose sup-sign plan has its "enable" flag off, adding the PlanCheck
 * message with the row's sign date. It reads getPlanDy without a null test, so the plan must
 * already be set on each row.
 */
package kd.wtc.wtpm.business.signcard.validator;

import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>补签方案校验：方案须为启用状态
 */
public class PlanCheckService extends AbstractSupSignCheckService {

    public PlanCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    @Override
    public boolean check() {
        // The loop does not stop at the first failure, so each disabled row gets its own message
        // before false is returned.
        boolean checkResult = true;
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            if (!adCheckVo.getPlanDy().getBoolean("enable")) {
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.PlanCheck, date2Str(adCheckVo.getSignDate()));
                checkResult = false;
            }
        }
        return checkResult;
    }
}
