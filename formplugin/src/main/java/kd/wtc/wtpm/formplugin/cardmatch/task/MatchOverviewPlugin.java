/*
 * Shows the counts from one card-matching task and lets the user jump to that task's match detail.
 * The task id comes in as the custom parameter "taskId": beforeBindData reads it to fill five
 * labels from MatchTaskHelper.getTaskResult, and the "viewdetail" label click reads it again to
 * find the task's wtpm_matchresult record and open the detail form in the parent view. When the
 * page closes, the parent page named by the "parentView" parameter is told to close or refresh,
 * depending on "needClose".
 */
package kd.wtc.wtpm.formplugin.cardmatch.task;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @Description:取卡匹配概述页面
 */
public class MatchOverviewPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Label label = this.getControl("viewdetail");
        label.addClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The cast and unboxing need "taskId" to be passed as a non-null Long, or a
        // NullPointerException is thrown here.
        long taskId = (Long) this.getView().getFormShowParameter().getCustomParam("taskId");
        Map<String, Integer> result = MatchTaskHelper.getTaskResult(taskId);
        Label allLabel = getView().getControl("allnum");
        // String.valueOf takes the Integer as an Object, so a count missing from the result map is
        // shown as the text "null" rather than failing.
        allLabel.setText(String.valueOf(result.get("allnum")));
        Label runLabel = getView().getControl("runnum");
        runLabel.setText(String.valueOf(result.get("runnum")));
        Label okLabel = getView().getControl("oknum");
        okLabel.setText(String.valueOf(result.get("oknum")));
        Label noRunLabel = getView().getControl("norunnum");
        noRunLabel.setText(String.valueOf(result.get("norunnum")));
        Label failLabel = getView().getControl("failnum");
        failLabel.setText(String.valueOf(result.get("failnum")));

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        long taskId = (Long) this.getView().getFormShowParameter().getCustomParam("taskId");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
        // Loads the result record whose task reference matches this task; its version becomes the
        // tab caption suffix and its id is passed to the detail form.
        DynamicObject resultDy = helper.loadDynamicObject(new QFilter[]{new QFilter("task.id", "=", taskId)});
        String version = resultDy.getString("version");
        String caption = ResManager.loadKDString("\u67e5\u770b\u53d6\u5361\u5339\u914d-", "MatchOverviewPlugin_0", "wtc-wtpm-formplugin");
        caption += version;
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("wtpm_cardmatchtaskdetail");
        // 将自定义参数传递至新页面:第一个参数是页面获取的key,第二个参数是值
        parameter.setCustomParam("id", resultDy.getLong("id"));
        parameter.setCustomParam("task", taskId);
        // The detail form is opened only when a parent view exists, but this overview closes
        // either way at the next step.
        if (null != this.getView().getParentView()) {
            this.getView().getParentView().showForm(parameter);
        }
        this.getView().close();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Closing here also runs beforeClosed, so the parent page is updated on this path too.
        if (operateKey.equals("close")) {
            this.getView().close();
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);

        // The parameter holds the page id of the page to notify, not a view object; an empty or
        // missing id skips the update.
        String parentViewPageId = (String) getView().getFormShowParameter().getCustomParam("parentView");
        if (HRStringUtils.isEmpty(parentViewPageId)) {
            return;
        }

        IFormView parentView = getView().getView(parentViewPageId);
        if (parentView == null) {
            return;
        }
        // Once a parent view is found, "needClose" must be passed as a Boolean, because a missing
        // value fails on unboxing.
        boolean needClose = (boolean) getView().getFormShowParameter().getCustomParam("needClose");
        if (needClose) {
            parentView.invokeOperation("close");
            // Pushes the operation invoked on the parent view out with this response, so that page
            // reacts even though it is not the one handling the event.
            getView().sendFormAction(parentView);
        } else {
            parentView.invokeOperation("refresh");
            getView().sendFormAction(parentView);
        }
    }
}
