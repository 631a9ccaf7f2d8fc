/*
 * Customizes the bill form for applying a supplementary sign-in on behalf of another person, on
 * top of SupSignBillEdit. When an existing wtpm_supsignpc bill is opened, its caption is built
 * from a localized title plus the name of the attendance file stored on the record. After data
 * binding, whether personid is filled decides which panels show and whether applyreason can be
 * edited. For a new bill, handleExOp runs only if attFilePropertyChanged returns true.
 * registerListener hooks the attfilebasef7 lookup so that beforeF7Select can narrow its choices by
 * data rules and org permissions of the current app.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.EventObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;

/**
 * 补签申请-给他人补签
 *
 */
public class SupSignOtherEdit extends SupSignBillEdit {
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        FormShowParameter formShowParameter = e.getFormShowParameter();
        // The caption is changed only for a bill opened with a primary key, that is an existing
        // record, and only for form wtpm_supsignpc; a new bill keeps its default caption.
        if (formShowParameter instanceof BillShowParameter) {
            Object pkId = ((BillShowParameter) formShowParameter).getPkId();
            if (pkId != null) {
                String formId = formShowParameter.getFormId();
                if (HRStringUtils.equals("wtpm_supsignpc", formId)) {
                    //表单名称打开时显示“为他人申请补签”
                    String caption = ResManager.loadKDString("为他人申请补签", "SupSignOtherEdit_0", "wtc-wtpm-formplugin", new Object[]{});
                    HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_supsignpc");
                    // Loads the stored bill by its primary key to read its attfile reference.
                    DynamicObject dy = helper.queryOne(pkId);
                    DynamicObject attFile = dy.getDynamicObject("attfile");
                    if (attFile != null) {//页面标题上追加考勤档案名称
                        // For example, a record whose attendance file is named X gets the caption
                        // "<title>-X"; with no attendance file the title stands alone.
                        caption = caption + "-" + attFile.getLocaleString("name");
                    }
                    formShowParameter.setCaption(caption);
                }
            }
        }
    }

    @Override
    public void registerListener(EventObject args) {
        super.registerListener(args);
        BasedataEdit basedataEdit = this.getControl("attfilebasef7");
        // The listener is registered only when the control exists on this layout; otherwise
        // beforeF7Select is not reached for this field through this registration.
        if (basedataEdit!=null){
            basedataEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Object personDy = getView().getModel().getValue("personid");
        // With no person chosen, the no-person style is applied and applyreason on entry row 0 is
        // disabled.
        if (personDy==null){
            setNoPersonStyle(false);
            getView().setEnable(Boolean.FALSE,0,"applyreason");
        }else {
            setNoPersonStyle(true);
        }
        BillShowParameter billShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
        // Only a new bill gets the default attendance file; handleExOp runs only when that step's
        // checks pass.
        if (billShowParameter.getBillStatus().equals(BillOperationStatus.ADDNEW)){
            boolean checkPass = attFilePropertyChanged();//新增时默认带出考勤档案
            if (checkPass) {
                handleExOp();
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        super.beforeF7Select(beforeF7SelectEvent);
        String propName = beforeF7SelectEvent.getProperty().getName();
        if("attfilebasef7".equals(propName)){
            // The filter comes from the data rules for attfilebasef7 under the query configuration
            // entity wtpm_supsignpcqueryconf and the current app.
            QFilter dataRuleForBdProp = SignCardBatchService.getDataRuleForBdProp("attfilebasef7", "wtpm_supsignpcqueryconf", this.getView().getFormShowParameter().getAppId());
            beforeF7SelectEvent.addCustomQFilter(dataRuleForBdProp);
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            // These parameters pass the app, the entity and the org field path affiliateadminorg
            // to the lookup form so that it can apply org permissions, which setFileF7OrgPerm then
            // sets up.
            formShowParameter.setCustomParam("orgAppId", this.getView().getFormShowParameter().getAppId());
            formShowParameter.setCustomParam("orgEntityId", "wtpm_supsignpcqueryconf");
            formShowParameter.setCustomParam("orgField",
                    "attfilebasef7.affiliateadminorg");
            AttFileQueryServiceImpl.getInstance().setFileF7OrgPerm(formShowParameter,
                    "wtpm_supsignpcqueryconf", this.getView().getFormShowParameter().getAppId());
        }
    }
    @Override
    protected void setNoPersonStyle(boolean havePerson) {
        super.setNoPersonStyle(havePerson);
        IFormView view = this.getView();
        // Exactly one side is visible: flexpanelap11 and personsum show when there is a person,
        // and nopersoncontent shows when there is none.
        view.setVisible(havePerson,"flexpanelap11","personsum");
        view.setVisible(!havePerson,"nopersoncontent");
    }
}
