/*
 * Gives static access to the sup-sign UI and validation texts, each loaded by key from the
 * "wtc-wtpm-common" resources on every call. mustInputAccessTag, outPerm and outPermSelf return
 * templates with %d or {n} slots that the caller fills; the rest are whole messages or labels.
 */
package kd.wtc.wtpm.constants.suppleapply;

import kd.bos.dataentity.resource.ResManager;

/**
 * <p>补签多语言
 */
public interface SupSignKDString {

    /**
     * %d is the 1-based entry row number, filled later with String.format.
     */
    static String mustInputAccessTag() {
        // For example, String.format(mustInputAccessTag(), 3) puts 3 into the row-number slot;
        // MessageFormat would leave %d unfilled.
        return ResManager.loadKDString("第%d行补签明细的考勤标识不能为空。", "SupSignKDString_1", "wtc-wtpm-common");
    }

    static String selectPerson() {
        return ResManager.loadKDString("请选择补签人员。", "SupSignKDString_2", "wtc-wtpm-common");
    }

    static String mustOne() {
        return ResManager.loadKDString("请至少填写一条补签明细。", "SupSignKDString_3", "wtc-wtpm-common");
    }

    static String noAttFile() {
        return ResManager.loadKDString("没有待处理的考勤档案。", "SupSignKDString_4", "wtc-wtpm-common");
    }

    static String oneSuccessSubmit() {
        // Paired with batchSubmitTip: this tip says the bill is submitted once any detail
        // succeeds, while that one says only when all details succeed.
        return ResManager.loadKDString("任务已提交后台处理，有明细处理成功即提交单据。", "SupSignKDString_5", "wtc-wtpm-common");
    }

    static String batchSubmitTip() {
        return ResManager.loadKDString("任务已提交后台处理，全部明细处理成功才提交单据。", "SupSignKDString_6", "wtc-wtpm-common");
    }

    /**
     * {0} is the person's name and {1} the sign date, filled later with MessageFormat.
     */
    static String outPerm() {
        // Unlike outPermSelf, this text names the person, so it takes two arguments where
        // outPermSelf takes one.
        return ResManager.loadKDString("您没有{0}在{1}的考勤档案权限。", "SupSignKDString_7", "wtc-wtpm-common");
    }

    /**
     * {0} is the sign date, filled later with MessageFormat.
     */
    static String outPermSelf() {
        return ResManager.loadKDString("您没有{0}的考勤档案权限。", "SupSignKDString_8", "wtc-wtpm-common");
    }

    static String getOrgFieldName() {
        return ResManager.loadKDString("考勤管理组织", "SupSignKDString_9", "wtc-wtpm-common");
    }

    /**
     * Has no placeholders, unlike the AttFileEffCheck message, which also shows the sign date and
     * the file's bounds.
     */
    static String notInEffDate() {
        return ResManager.loadKDString("补签日期不在考勤档案生效日期范围内。", "SupSignKDString_10", "wtc-wtpm-common");
    }

    static String pleaseSelect() {
        return ResManager.loadKDString("请选择", "SupSignKDString_11", "wtc-wtpm-common");
    }
}
