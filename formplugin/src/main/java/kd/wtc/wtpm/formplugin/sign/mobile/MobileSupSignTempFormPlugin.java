/*
 * Drives the mobile read-only page of a supplementary sign-card bill. preOpenForm forces view
 * status, and beforeBindData uses the bill status and the presence of the "flagWorkFlow" parameter
 * to decide which toolbars, panels and buttons show. It also numbers the entry cards and hides
 * empty tag fields. The "panelup"/"paneldown" clicks collapse and expand every card after the
 * first one. afterDoOperation moves on after a successful delete, submit or unsubmit.
 * beforeDoOperation replaces the standard "modify" with a check of the stored status, then opens
 * the matching edit form in place of this page.
 */
package kd.wtc.wtpm.formplugin.sign.mobile;

import java.util.EventObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtpm.business.sign.mobile.MobSupSignBusiness;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;

/**
 * @Description: 移动考勤-补签表单暂存界面
 */
public class MobileSupSignTempFormPlugin extends AbstractMobFormPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        // The caller must pass a MobileBillShowParameter; whatever status it asked for, the page
        // always opens in view status.
        MobileBillShowParameter formShowParameter = (MobileBillShowParameter) preOpenFormEventArgs.getFormShowParameter();
        formShowParameter.setBillStatus(BillOperationStatus.VIEW);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Both toggle panels share one click handler, which tells them apart by control key.
        this.addClickListeners("panelup", "paneldown");
    }

    @Override
    public void beforeBindData(EventObject e) {
        // True whenever the "flagWorkFlow" custom parameter is present, whatever its value; a
        // missing parameter hides every workflow-related panel below.
        boolean notWorkFlow = this.getView().getFormShowParameter() != null && this.getView().getFormShowParameter().getCustomParam("flagWorkFlow") != null;
        // The toolbar shows only for status "G" or "A", the same two statuses that
        // beforeDoOperation accepts for modify.
        boolean viewStatus = StringUtils.equals((String) this.getModel().getValue("billstatus"), "G") || StringUtils.equals((String) this.getModel().getValue("billstatus"), "A");

        this.getView().setVisible(viewStatus, "mtoolbarap");
        boolean isTemp = StringUtils.equals((String) this.getModel().getValue("billstatus"), "A");
        // The page cache holds the workflow flag as the string "true" or "false" under this key,
        // not the temp status computed just above.
        this.getPageCache().put("cacheIsTemp", Boolean.toString(notWorkFlow));
        this.getView().setVisible(notWorkFlow, "flexsupstate");
        this.getView().setVisible(notWorkFlow, "flexdivision");
        this.getView().setVisible(notWorkFlow, "flexplacehold");
        // The approval section needs the flag and also a status other than "A".
        this.getView().setVisible(notWorkFlow && !isTemp, "approvalflex");
        this.getView().setVisible(notWorkFlow, "flexleft");
        this.getView().setVisible(notWorkFlow, "flexright");
        String billStatus = this.getModel().getDataEntity(true).getString("billstatus");
        // The unsubmit button needs all three: the flag, a model that MobileCommonServiceHelper
        // reports as not editable, and status "D" or "B". For example, a flagged bill in "B" that
        // is locked shows the button, while the same bill in "A" does not.
        boolean isShowUnsubmitBtn = notWorkFlow && !MobileCommonServiceHelper.getInstance().isEditable(getModel()) && ("D".equals(billStatus) || "B".equals(billStatus));
        this.getView().setVisible(isShowUnsubmitBtn, "unsubmitbuttonflex");
        // The page starts expanded: only the collapse toggle is shown, and click swaps the two.
        this.getView().setVisible(false, "paneldown");
        this.getView().setVisible(true, "panelup");
        // The bill must have a person set, or reading the name fails.
        DynamicObject person = (DynamicObject) this.getModel().getValue("personid");
        Label signMan = this.getView().getControl("labelap");
        signMan.setText(person.getString("name"));

        CardEntry entryGrid = this.getView().getControl("entryentity");
        DynamicObject[] items = entryGrid.getEntryData().getDataEntitys();
        for (int index = 0; index < items.length; ++index) {
            // Writes a 1-based card number into each row, so rows 0, 1, 2 show 1, 2, 3.
            this.getModel().setValue("billentryname", index + 1, index);
        }

        // With zero or one card there is nothing to collapse, so the collapse toggle is hidden too
        // and neither toggle shows.
        if (items.length < 2) {
            this.getView().setVisible(false, "panelup");
        }

        // 设置打卡点/考勤点文字
        MobSupSignBusiness.getInstance().setMobileSignPoint(this.getModel());
        //隐藏没有签卡点和考勤点数据的卡片
        showInitEntryCard();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = ((FormOperate) afterDoOperationEventArgs.getSource()).getOperateKey();
        // A delete counts only when an operation result exists and reports success; a failed
        // delete leaves the page open.
        boolean isDeleteSuccess = afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess() && StringUtils.equals(operateKey, "delete");
        if (isDeleteSuccess) {
            boolean flagFromMyBill = this.getView().getFormShowParameter() != null && this.getView().getFormShowParameter().getCustomParam("flagFromMyBill") != null;
            // The home page opens only when the page did not come from the "flagFromMyBill" entry;
            // in both cases the page then closes.
            if (!flagFromMyBill) {
                this.openHomePage();
            }

            this.getView().close();
        } else if (HRStringUtils.equals(operateKey, "submit")) {
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                String applyTypeRadio = this.getModel().getDataEntity().getString("applytyperadio");
                // The feedback page is chosen by apply type: "0" and "1" each have their own temp
                // form id. Any other value shows no feedback, but the view still closes.
                if ("0".equals(applyTypeRadio)) {
                    MobileCommonServiceHelper.getInstance().toSubmitFeedbackPage(this.getView(), ResManager.loadKDString("\u8865\u7b7e\u7533\u8bf7", "MobileSupSignTempFormPlugin_0", "wtc-wtpm-formplugin"), "wtpm_supsignself_tempm", getModel().getDataEntity().getLong("id"));
                } else if ("1".equals(applyTypeRadio)) {
                    MobileCommonServiceHelper.getInstance().toSubmitFeedbackPage(this.getView(), ResManager.loadKDString("\u8865\u7b7e\u7533\u8bf7", "MobileSupSignTempFormPlugin_0", "wtc-wtpm-formplugin"), "wtpm_supsignpc_tempm", getModel().getDataEntity().getLong("id"));
                }

                this.getView().close();
            }
        } else if ("unsubmit".equals(operateKey) && afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            String applyTypeRadio = this.getModel().getDataEntity().getString("applytyperadio");
            // The form id stays empty unless the apply type is "0" or "1"; the page is then
            // reopened in saved/view mode by primary key under the current app id.
            String formId = "";
            if ("0".equals(applyTypeRadio)) {
                formId = "wtpm_supsignself_tempm";
            } else if ("1".equals(applyTypeRadio)) {
                formId = "wtpm_supsignpc_tempm";
            }
            MobileCommonServiceHelper.getInstance().toSavedAndViewPage(this.getView(), formId, this.getModel().getDataEntity().getPkValue(), this.getView().getFormShowParameter().getAppId(), Boolean.TRUE);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();

        // Loads the entry collection only for its size, so the loops touch one card per row.
        DynamicObjectCollection entryEntity = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        CardEntry cardEntry = this.getView().getControl("entryentity");
        if ("panelup".equals(key)) {
            // Collapsing hides the card panel of every row except row 0 and hides the attachments.
            // For 3 rows, rows 1 and 2 are hidden and row 0 stays.
            for (int index = 0; index < entryEntity.size(); ++index) {
                if (index != 0) {
                    cardEntry.setChildVisible(false, index, "cardviewpanel");
                }
            }

            this.getView().setVisible(false, "attachmentflex");
            this.getView().setVisible(true, "paneldown");
            this.getView().setVisible(false, "panelup");
        } else if ("paneldown".equals(key)) {
            // Expanding reverses the collapse: every card after the first and the attachments
            // become visible again, and the toggles swap back.
            for (int index = 0; index < entryEntity.size(); ++index) {
                if (index != 0) {
                    cardEntry.setChildVisible(true, index, "cardviewpanel");
                }
            }

            this.getView().setVisible(true, "attachmentflex");
            this.getView().setVisible(false, "paneldown");
            this.getView().setVisible(true, "panelup");
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if ("modify".equals(operateKey)) {
            // The standard modify is always cancelled, including when a message is shown, so only
            // the custom flow below runs.
            args.setCancel(true);
            MobileBillShowParameter formShowParameter = (MobileBillShowParameter) this.getView().getFormShowParameter();
            // Re-reads the bill by the page's primary key, so the status check uses the stored
            // record rather than the values bound when the page opened.
            DynamicObject dynamicObject = SupSignHelper.querySupSignBillById((Long) formShowParameter.getPkId());
            if (dynamicObject == null) {
                this.getView().showMessage(ResManager.loadKDString("\u5f53\u524d\u5355\u636e\u72b6\u6001\u5df2\u4e0d\u5b58\u5728\uff0c\u4e0d\u80fd\u4fee\u6539\u3002", "MobileSupSignTempFormPlugin_1", "wtc-wtpm-formplugin"));
                return;
            }

            String billStatus = dynamicObject.getString("billstatus");
            // Editing is allowed only for status "A" or "G"; any other stored status gets a
            // message and nothing opens.
            if (!StringUtils.equals(billStatus, "A") && !StringUtils.equals(billStatus, "G")) {
                this.getView().showMessage(ResManager.loadKDString("\u5f53\u524d\u5355\u636e\u72b6\u6001\u5df2\u53d8\u5316\uff0c\u4e0d\u5141\u8bb8\u4fee\u6539\uff0c\u8bf7\u91cd\u65b0\u6253\u5f00\u3002", "MobileSupSignTempFormPlugin_2", "wtc-wtpm-formplugin"));
            } else {
                MobileBillShowParameter showParameter = new MobileBillShowParameter();
                showParameter.getOpenStyle().setShowType(ShowType.Floating);
                String applyTypeRadio = this.getModel().getDataEntity().getString("applytyperadio");
                if ("0".equals(applyTypeRadio)) {
                    // Before opening the edit form, the mutex lock on the bill for this entity is
                    // released through MobSupSignBusiness, which acts only when the current user
                    // holds it.
                    MobSupSignBusiness.getInstance().releaseMutexIfIsCurrentUser((Long) formShowParameter.getPkId(), "wtpm_supsignself");
                    showParameter.setFormId("wtpm_supsignself_m");
                } else if ("1".equals(applyTypeRadio)) {
                    MobSupSignBusiness.getInstance().releaseMutexIfIsCurrentUser((Long) formShowParameter.getPkId(), "wtpm_supsignpc");
                    showParameter.setFormId("wtpm_supsignpc_addm");
                }

                // The form id is set only for apply types "0" and "1"; the same record is then
                // opened in edit status with "isAbnormal" set to false.
                showParameter.setPkId(formShowParameter.getPkId());
                showParameter.setBillStatus(BillOperationStatus.EDIT);
                showParameter.setCustomParam("isAbnormal", false);
                this.getView().showForm(showParameter);
            }
        }

    }

    /**
     * 没有签卡点和考勤点数据的卡片隐藏
     */
    private void showInitEntryCard() {
        // Reads the tag values from the model after setMobileSignPoint has run in beforeBindData,
        // and hides each row's access or point tag whose value is empty. Each field is checked on
        // its own, so a row can keep one tag and lose the other.
        CardEntry entryGrid = this.getView().getControl("entryentity");
        DynamicObject[] items = entryGrid.getEntryData().getDataEntitys();
        IDataModel model = this.getView().getModel();
        for (int index = 0; index < items.length; ++index) {
            String accessTag = (String) model.getValue("accesstag", index);
            String pointTag = (String) model.getValue("pointtag", index);
            if (StringUtils.isEmpty(accessTag)) {
                entryGrid.setChildVisible(false, index, "accesstag");
            }
            if (StringUtils.isEmpty(pointTag)) {
                entryGrid.setChildVisible(false, index, "pointtag");
            }
        }
    }

    /**
     * 打开移动端首页
     */
    private void openHomePage() {
        // Opens the mobile home page as a floating form; afterDoOperation closes this page right
        // after calling it.
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtss_mobilehomepage");
        this.getView().showForm(showParameter);
    }

}
