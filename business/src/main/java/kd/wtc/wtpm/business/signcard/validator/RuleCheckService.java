/*
 * Copies the plan's "rule" object onto each remaining row as adRuleDy, where ReasonCheckService
 * and AdCheckContext's id sets read it later. A row whose plan has no rule gets the RuleCheck
 * message and makes the check return false.
 */
package kd.wtc.wtpm.business.signcard.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>补签规则校验：方案须设置补签规则，规则记到行上（adRuleDy），其时间设置与计数设置供考勤期间等校验使用
 */
public class RuleCheckService extends AbstractSupSignCheckService {

    public RuleCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    @Override
    public boolean check() {
        boolean checkResult = true;
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            DynamicObject ruleDy = adCheckVo.getPlanDy().getDynamicObject("rule");
            if (ruleDy == null) {
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.RuleCheck, date2Str(adCheckVo.getSignDate()));
                checkResult = false;
            } else {
                // Only rows with a rule get adRuleDy; failing rows are left as they were.
                adCheckVo.setAdRuleDy(ruleDy);
            }
        }
        return checkResult;
    }
}
