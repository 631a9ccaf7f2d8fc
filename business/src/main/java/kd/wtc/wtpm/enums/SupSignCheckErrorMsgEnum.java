/*
 * Holds one message template per sup-sign check together with its resource key. getMsg loads the
 * localized text from the "wtc-wtpm-business" resources on each call, so msg is only the default
 * text passed to ResManager.
 */
package kd.wtc.wtpm.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * <p>补签校验错误信息，{0} 等占位符由 setErrorMsg 以 MessageFormat 填充
 */
public enum SupSignCheckErrorMsgEnum {

    /**
     * Takes three arguments: {0} is the sign date and {1} and {2} are the file's effective bounds.
     * TimeSetCheck and CountSetCheck also take three, and the others take one.
     */
    AttFileEffCheck("补签日期{0}不在考勤档案生效日期范围{1}至{2}内。", "SupSignCheckErrorMsgEnum_1"),
    AttFileStatusCheck("{0}考勤档案已停止考勤，不能补签。", "SupSignCheckErrorMsgEnum_2"),
    AttPeriodCheck("{0}不存在考勤期间。", "SupSignCheckErrorMsgEnum_3"),
    FrozenDateCheck("{0}的考勤数据已冻结，不能补签。", "SupSignCheckErrorMsgEnum_4"),
    ShiftCheck("{0}没有排班，不能补签。", "SupSignCheckErrorMsgEnum_5"),
    AttFilePlanCheck("{0}考勤档案没有分配补签方案。", "SupSignCheckErrorMsgEnum_6"),
    PlanCheck("{0}的补签方案已禁用。", "SupSignCheckErrorMsgEnum_7"),
    RuleCheck("{0}的补签方案没有设置补签规则。", "SupSignCheckErrorMsgEnum_8"),
    ReasonCheck("{0}的补签原因不在补签规则允许的原因内。", "SupSignCheckErrorMsgEnum_9"),
    TimeSetCheck("补签日期{0}不在可补签时间范围{1}至{2}内。", "SupSignCheckErrorMsgEnum_10"),
    /**
     * {0} and {1} are the count range and {2} is the limit, so a limit of 3 on a week range reads
     * as that week's bounds followed by 3.
     */
    CountSetCheck("{0}至{1}的补签次数已超过上限{2}次。", "SupSignCheckErrorMsgEnum_11");

    private final String msg;
    private final String resKey;

    SupSignCheckErrorMsgEnum(String msg, String resKey) {
        this.msg = msg;
        this.resKey = resKey;
    }

    public String getMsg() {
        return ResManager.loadKDString(msg, resKey, "wtc-wtpm-business");
    }
}
