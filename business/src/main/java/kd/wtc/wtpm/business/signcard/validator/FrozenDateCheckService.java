/*
 * Fails each still-passing row whose shift-belong date falls inside a frozen period of its
 * attendance file. init loads the frozen periods of all those rows' files once, and check scans
 * them in memory for every row.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>考勤数据冻结校验：排班归属日期在档案冻结期间内的不能补签
 */
public class FrozenDateCheckService extends AbstractSupSignCheckService {

    private List<DynamicObject> frozenList;

    public FrozenDateCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        this.getRemainAdCheckVoList();
        // Depends on attFileBoIdList, set by the call just above.
        frozenList = Arrays.asList(new HRBaseServiceHelper("wtp_attfilefrozen")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("attfile", "in", attFileBoIdList)}));
    }

    @Override
    public boolean check() {
        boolean checkResult = true;
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            // A null frozenstartdate or frozenenddate leaves that side open, so a period with no
            // end freezes every later date; the message shows the sign date although the test uses
            // the shift-belong date.
            boolean frozen = frozenList.stream().anyMatch(frozenDy -> frozenDy.getLong("attfile") == adCheckVo.getAttFileId()
                    && SignCardCommonService.isInRange(adCheckVo.getShiftBelongDate(),
                    frozenDy.getDate("frozenstartdate"), frozenDy.getDate("frozenenddate")));
            if (frozen) {
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.FrozenDateCheck, date2Str(adCheckVo.getSignDate()));
                checkResult = false;
            }
        }
        return checkResult;
    }
}
