/*
 * Customizes the bill form for applying a supplementary sign-in for oneself, on top of
 * SupSignBillEdit. When an existing wtpm_supsignself bill is opened, it gets a localized caption
 * plus the name of its attendance file. For a new bill, once attFilePropertyChanged passes,
 * handleExSupple fills entry row 0 from an attendance abnormality passed in through custom
 * parameters, and then handleExOp runs. setNoPersonStyle extends the base version by toggling
 * flexpanelap11.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.EventObject;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.predata.wtbd.PreDataReason;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.sign.mobile.MobSupSignBusiness;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignViewHelper;

/**
 * 补本人签
 *
 */
public class SupSignSelfEdit extends SupSignBillEdit {
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        FormShowParameter formShowParameter = e.getFormShowParameter();
        if (formShowParameter instanceof BillShowParameter) {
            Object pkId = ((BillShowParameter) formShowParameter).getPkId();
            if (pkId != null) {
                String caption = ResManager.loadKDString("补签申请", "SupSignSelfEdit_0", "wtc-wtpm-formplugin", new Object[]{});
                HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_supsignself");
                // Loads the stored bill by its primary key to read its attfile; a missing attfile
                // leaves the bare title.
                DynamicObject dy = helper.queryOne(pkId);
                DynamicObject attFile = dy.getDynamicObject("attfile");
                if (attFile != null) {
                    //页面标题上追加考勤档案名称
                    caption = caption + "-" + attFile.getLocaleString("name");
                }
                formShowParameter.setCaption(caption);
            }
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        BillShowParameter billShowParameter = (BillShowParameter) getView().getFormShowParameter();
        // Only new bills are prefilled, and the abnormality handling is skipped when the
        // attendance-file checks fail.
        if (billShowParameter.getBillStatus().equals(BillOperationStatus.ADDNEW)) {
            boolean checkPass = attFilePropertyChanged();
            if(checkPass){
                handleExSupple();
                handleExOp();
            }
        }
    }

    /**
     * 处理异常进程提交来的
     */
    private void handleExSupple() {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Object customParam = formShowParameter.getCustomParam("isAbnormal");
        // Objects.equals with autoboxed true matches only a Boolean true, so a string such as
        // "true" does not trigger the prefill.
        if (Objects.equals(customParam, true)) {
            // 异常补签
            String exDetailStr = (String) formShowParameter.getCustomParam("abnormalDetail");
            // The abnormality arrives as a Base64-serialized AbnormalDealModel; an empty or
            // undecodable value leaves the form unchanged.
            if (HRStringUtils.isEmpty(exDetailStr)) {
                return;
            }
            AbnormalDealModel abnormalDealModel = SerializationUtils.deSerializeFromBase64(exDetailStr);
            if (abnormalDealModel == null) {
                return;
            }
            Date signDate = null;
            String accessTag = null;
            // suppleWorkTime stays -1 and is written as is when neither an expected time nor an
            // abnormal time is found.
            int suppleWorkTime = -1;
            String abnormalDateStr = abnormalDealModel.getAbnormalDate();
            String shouldCardTime = null;
            if (!HRStringUtils.isEmpty(abnormalDateStr)) {
                // The abnormal date gives the sign date unless an expected card time replaces it
                // below.
                signDate = WTCDateUtils.str2Date(abnormalDateStr, "yyyy-MM-dd");
            }
            // 补签用的是 应签时间
            AbnormalDealModel.AbnormalDetail abnormalDetail = abnormalDealModel.getSelectedAbnormal();
            if (abnormalDetail != null) {
                // 应签时间
                shouldCardTime = abnormalDetail.getShouldCardTime();
                if(HRStringUtils.isNotEmpty(shouldCardTime)){
                    // 应签时间为 日期+时间 的格式，比如"2023-03-08 06:58:00"
                    LocalDateTime localDateTime = LocalDateTime.parse(shouldCardTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    // The expected card time overrides both the date and the time: "2023-03-08
                    // 06:58:00" gives sign date 2023-03-08 and suppleWorkTime 6*3600+58*60 = 25080
                    // seconds.
                    signDate = WTCDateUtils.toDate(localDateTime.toLocalDate());
                    suppleWorkTime = localDateTime.toLocalTime().toSecondOfDay();
                }else {
                    // 没有应签时间时使用异常时间
                    String abnormalTime = abnormalDetail.getAbnormalTime();
                    if (!HRStringUtils.isEmpty(abnormalTime)) {
                        // LocalTime.parse expects ISO format, so "06:58" gives 25080 seconds while
                        // the date stays the abnormal date; malformed text throws
                        // DateTimeParseException.
                        LocalTime localTime = LocalTime.parse(abnormalTime);
                        suppleWorkTime = localTime.toSecondOfDay();
                    }
                }
                // 异常类型
                accessTag = abnormalDetail.getCardType();
            }
            // 初始化时区默认值
            Long attFileBo = (Long) getView().getFormShowParameter().getCustomParam("attfile");
            if (attFileBo != null) {
                SupSignViewHelper.setTimeZoneDefaultValue(this.getView(), 0, signDate, attFileBo);
            }

            long reasonId = PreDataReason.PD_1010_S;
            // The attendance point is derived from the abnormal date string and the expected card
            // time, and the latter may be null.
            String pointTag = MobSupSignBusiness.getInstance().getPointTag(abnormalDateStr, shouldCardTime);

            // All values go to entry row 0, and updateView refreshes the entry so the user sees
            // them.
            getModel().setValue("signdate", signDate, 0);
            getModel().setValue("suppleworktime", suppleWorkTime, 0);
            getModel().setValue("applyreason", reasonId, 0);
            // accesstag
            getModel().setValue("accesstag", accessTag, 0);
            // pointtag 考勤点
            getModel().setValue("pointtag", pointTag, 0);
            // 刷新表单
            getView().updateView("entryentity");
        }
    }
    @Override
    protected void setNoPersonStyle(boolean havePerson) {
        super.setNoPersonStyle(havePerson);
        IFormView view = this.getView();
        // flexpanelap11 is shown only when a person is present.
        view.setVisible(havePerson,"flexpanelap11");
    }
}
