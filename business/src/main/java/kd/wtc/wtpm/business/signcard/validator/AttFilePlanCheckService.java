/*
 * Checks that each still-passing row's attendance file has a sup-sign plan assigned on its
 * shift-belong date and records that plan on the row for the checks that follow. init loads the
 * plan assignments of all those rows' files once; check matches each row against them in memory
 * and fails rows without a plan.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>档案补签方案校验：档案在排班归属日期上须分配了补签方案，方案记到行上供后续校验使用
 */
public class AttFilePlanCheckService extends AbstractSupSignCheckService {

    private List<DynamicObject> attFilePlanList;

    public AttFilePlanCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        this.getRemainAdCheckVoList();
        // Uses the file ids gathered by the call just above, so that call must come first.
        attFilePlanList = SupSignHelper.queryAttFilePlan(attFileBoIdList);
    }

    @Override
    public boolean check() {
        boolean checkResult = true;
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            Optional<DynamicObject> attFilePlan = attFilePlanList.stream()
                    .filter(planDy -> planDy.getLong("attfile") == adCheckVo.getAttFileId()
                            && SignCardCommonService.isInRange(adCheckVo.getShiftBelongDate(), planDy.getDate("startdate"), planDy.getDate("enddate")))
                    .findFirst();
            // Only the first matching assignment counts; if its policy is missing the row fails
            // even when a later assignment has one.
            if (attFilePlan.isPresent() && attFilePlan.get().getDynamicObject("supsignpolicy") != null) {
                adCheckVo.setPlanDy(attFilePlan.get().getDynamicObject("supsignpolicy"));
            } else {
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttFilePlanCheck, date2Str(adCheckVo.getSignDate()));
                checkResult = false;
            }
        }
        return checkResult;
    }
}
