/*
 * Checks each remaining row's reason against the reasons listed in the "entryentity" rows of the
 * rule attached to that row. A row fails with the ReasonCheck message when it has no reason or
 * when its reason id is not in the list. The whole check returns false if any row fails.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Set;
import java.util.stream.Collectors;

import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>补签原因校验：行上的补签原因须为补签规则允许的原因
 */
public class ReasonCheckService extends AbstractSupSignCheckService {

    public ReasonCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    @Override
    public boolean check() {
        boolean checkResult = true;
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            // The allowed set is rebuilt for every row because rows can carry different rules;
            // getAdRuleDy must already be set, which RuleCheckService does for rows whose plan has
            // a rule.
            Set<Long> allowedReasonIds = adCheckVo.getAdRuleDy().getDynamicObjectCollection("entryentity").stream()
                    .map(entry -> entry.getLong("reason.id")).collect(Collectors.toSet());
            // The null test comes first so getLong is never called on a missing reason, and a
            // missing reason fails the row rather than being skipped.
            if (adCheckVo.getReason() == null || !allowedReasonIds.contains(adCheckVo.getReason().getLong("id"))) {
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.ReasonCheck, date2Str(adCheckVo.getSignDate()));
                checkResult = false;
            }
        }
        return checkResult;
    }
}
