/*
 * Supplies the card-match messages in the user's language. Each method passes
 * ResManager.loadKDString a default Chinese text, a key from CardMatchKDString_1 to
 * CardMatchKDString_12 and the wtc-wtpm-common resource project. The text is looked up on every
 * call instead of being held in a constant.
 */
package kd.wtc.wtpm.constants.sign;

import kd.bos.dataentity.resource.ResManager;

/**
 * <p>二次打卡生成多语言
 */
public interface CardMatchKDString {

    /**
     * Each method needs its own key, and CardMatchKDString_13 is the next number not yet used in
     * this interface.
     */
    static String noRunAttFileCaption() {
        return ResManager.loadKDString("未执行档案数", "CardMatchKDString_1", "wtc-wtpm-common");
    }

    static String selectOneMore() {
        return ResManager.loadKDString("请至少选择1条数据。", "CardMatchKDString_2", "wtc-wtpm-common");
    }

    static String onlyRunOwnTask() {
        return ResManager.loadKDString("只能重新执行自己创建的任务。", "CardMatchKDString_3", "wtc-wtpm-common");
    }

    static String reRun() {
        return ResManager.loadKDString("重新执行", "CardMatchKDString_4", "wtc-wtpm-common");
    }

    static String taskCaption() {
        return ResManager.loadKDString("取卡匹配", "CardMatchKDString_5", "wtc-wtpm-common");
    }

    static String allFileDoNotHavePermissionTips() {
        return ResManager.loadKDString("您的数据权限发生了变化，本任务中人员均无权限。", "CardMatchKDString_6", "wtc-wtpm-common");
    }

    static String stopNotRun() {
        return ResManager.loadKDString("任务终止，档案未执行。", "CardMatchKDString_7", "wtc-wtpm-common");
    }

    static String onlyReRunFinishedAndTerminatedTaskTips() {
        return ResManager.loadKDString("只能重新执行任务状态为“已完成/已终止”的任务。", "CardMatchKDString_8", "wtc-wtpm-common");
    }

    static String notInAttFileEffectiveDate() {
        return ResManager.loadKDString("不在档案生效日期范围内", "CardMatchKDString_9", "wtc-wtpm-common");
    }

    static String notAuthAttFiles() {
        return ResManager.loadKDString("日期范围内未找到权限下的档案信息，请重新选择组织或者人员信息。",
            "CardMatchKDString_10", "wtc-wtpm-common");
    }

    static String getTaskRunningTips() {
        return ResManager.loadKDString("任务运行中，请稍候。", "CardMatchKDString_11", "wtc-wtpm-common");
    }

    /**
     * The version argument fills the {0} slot, so taskInfoCaption("2") returns the details caption
     * with 2 after the dash.
     */
    static String taskInfoCaption(String version){
        return ResManager.loadKDString("任务详情-{0}", "CardMatchKDString_12", "wtc-wtpm-common", version);
    }
}
