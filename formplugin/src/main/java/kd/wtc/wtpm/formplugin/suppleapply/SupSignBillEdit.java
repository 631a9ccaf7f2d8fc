/*
 * Shared form plugin of the self and for-others sup-sign bills. It keeps the person panel in step
 * with personid. When the file version changes, it copies person, file and org from that version,
 * first filling the current user's top version on an empty self bill. handleExOp runs a bill
 * operation named by the action custom parameter.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;

/**
 * 补签申请单据基类（补本人签、给他人补签）
 */
public class SupSignBillEdit extends AbstractBillPlugIn {

    private static final String ATTFILE_F7 = "attfilebasef7";

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // Panels follow whether personid holds a value once the data is bound, for new and stored
        // bills alike.
        setNoPersonStyle(getModel().getValue(SuppleApplyConstants.PERSONID) != null);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        if (ATTFILE_F7.equals(key)) {
            // Setting personid inside this method comes back through the branch below, and that is
            // what switches the panels.
            attFilePropertyChanged();
        } else if (SuppleApplyConstants.PERSONID.equals(key)) {
            // Only the first change in the change set decides visibility.
            setNoPersonStyle(e.getChangeSet()[0].getNewValue() != null);
        }
    }

    /**
     * Shows the person panel when a person is chosen and the no-person content otherwise.
     */
    protected void setNoPersonStyle(boolean havePerson) {
        IFormView view = getView();
        view.setVisible(havePerson, "personsum");
        view.setVisible(!havePerson, "nopersoncontent");
    }

    /**
     * 考勤档案变化：补本人签没有档案时默认带出本人的考勤档案；人员、档案和组织随档案带出。
     *
     * @return whether an attendance file is set
     */
    protected boolean attFilePropertyChanged() {
        IFormView view = getView();
        IDataModel model = getModel();
        // The default fills only on the self bill and only while empty, so the for-others bill
        // waits for a pick.
        if (model.getValue(ATTFILE_F7) == null && "wtpm_supsignself".equals(view.getEntityId())) {
            FormShowParameter parameter = view.getFormShowParameter();
            BillUnifyService.initAttFileTopVersion(view, RequestContext.get().getCurrUserId(), parameter.getAppId(),
                    parameter.getFormConfig().getEntityTypeId(), ATTFILE_F7);
        }
        DynamicObject attFile = (DynamicObject) model.getValue(ATTFILE_F7);
        // Clearing the version clears person and file but leaves org and the apply reason state as
        // they were.
        model.setValue(SuppleApplyConstants.PERSONID, attFile == null ? null : attFile.getDynamicObject(SuppleApplyConstants.ATT_PERSON));
        // boid is the file id of the version, e.g. version 2011 gives file 201.
        model.setValue("attfile", attFile == null ? null : attFile.getLong("boid"));
        if (attFile == null) {
            return false;
        }
        model.setValue("org", attFile.getDynamicObject("org"));
        // 有人员后补签原因可编辑
        view.setEnable(Boolean.TRUE, 0, SuppleApplyConstants.APPLY_REASON);
        return true;
    }

    /**
     * 处理异常进程带来的操作：打开单据的异常处理可在自定义参数 action 中指定立即执行的单据操作，未指定时不处理
     */
    protected void handleExOp() {
        Object action = getView().getFormShowParameter().getCustomParam(SuppleApplyConstants.ACTION);
        // A missing, non-string or empty action is ignored, while e.g. "save" runs the save
        // operation.
        if (action instanceof String && !HRStringUtils.isEmpty((String) action)) {
            getView().invokeOperation((String) action);
        }
    }
}
