/*
 * Checks and defaults for an entry row of a supplementary-sign bill. checkCurrentIndex accepts a
 * row's sign date only when an attendance file version is in effect on it and a plan exists, and
 * shows a message otherwise. setTimeZoneDefaultValue fills the row's time zone from the attendance
 * file for a date.
 */
package kd.wtc.wtpm.formplugin.suppleapply.helper;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.sign.mobile.MobSupSignBusiness;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/**
 * 补签单据界面的公共校验与默认值
 */
public class SupSignViewHelper {

    private SupSignViewHelper() {
    }

    /**
     * 校验分录行的补签日期是否在考勤档案生效范围内且存在补签方案，不通过时提示用户
     *
     * @param view     表单视图
     * @param rowIndex 分录行号，其 signdate 已置为零点日期
     * @param attFiles 考勤档案版本（SupSignHelper.queryAttFile 的结果）
     * @return true 校验通过
     */
    public static boolean checkCurrentIndex(IFormView view, int rowIndex, List<DynamicObject> attFiles) {
        Date signDate = (Date) view.getModel().getValue("signdate", rowIndex);
        // The sign date is both start and end of the range, so only versions in effect on that
        // single day remain.
        List<DynamicObject> effAttFiles = SignCardCommonService.filterAttFileByDateRange(attFiles, signDate, signDate);
        // With no version in effect on that day, the user sees the not-in-effective-date message
        // and the plan is not checked.
        if (CollectionUtils.isEmpty(effAttFiles)) {
            view.showMessage(SupSignKDString.notInEffDate());
            return false;
        }
        // Only the first remaining version's boid is used for the plan lookup.
        if (!MobSupSignBusiness.getInstance().isHavePlan(effAttFiles.get(0).getLong("boid"), signDate)) {
            view.showMessage(ResManager.loadKDString("当前日期不存在补签方案。", "SupSignViewHelper_0",
                    "wtc-wtpm-formplugin", new Object[]{}));
            return false;
        }
        return true;
    }

    /**
     * 按考勤档案在补签日期的时区排班设置分录行的时区，无排班时取默认时区；补签日期为空时按当天
     */
    public static void setTimeZoneDefaultValue(IFormView view, int rowIndex, Date signDate, Long attFileBoId) {
        // A null sign date falls back to today's date.
        Date date = signDate == null ? WTCDateUtils.toDate(LocalDate.now()) : signDate;
        long tzId = MobSupSignBusiness.getInstance().getAttfileTimeZone(attFileBoId, date);
        view.getModel().setValue("timezone", tzId, rowIndex);
    }
}
