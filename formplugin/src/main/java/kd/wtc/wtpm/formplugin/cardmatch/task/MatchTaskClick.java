/*
 * Handles a click on a background job's progress entry. Once the job has ended, it clears the task
 * and opens the card-matching detail of the linked attendance task in a new main tab. The
 * attendance task id is read from the job form parameters. While the job is still running, a click
 * does nothing.
 */
package kd.wtc.wtpm.formplugin.cardmatch.task;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.schedule.form.sample.MyTaskClick;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MatchTaskClick extends MyTaskClick {

    /**
     * 任务参数中的考勤任务ID键
     */
    private static final String WTC_TASK_ID = "wtcTaskId";


    @Override
    public void click(ClickEventArgs args) {
        TaskInfo taskInfo = queryTask();
        // Only a finished job leads anywhere; setClearTask marks the job entry to be cleared once
        // its result has been opened.
        if (taskInfo.isTaskEnd()) {
            args.setClearTask(true);
            JobFormInfo jobFormInfo = getJobFormInfo();
            Map<String, Object> params = jobFormInfo.getParams();
            // The job form must have been started with a Long under this key, or unboxing fails.
            long taskId = (Long) params.get(WTC_TASK_ID);
            HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
            DynamicObject resultDy = helper.loadDynamicObject(new QFilter[]{new QFilter("task.id", "=", taskId)});
            String version = resultDy.getString("version");
            String caption = ResManager.loadKDString("\u67e5\u770b\u53d6\u5361\u5339\u914d-", "MatchTaskClick_0", "wtc-wtpm-formplugin");
            caption += version;
            FormShowParameter parameter = new FormShowParameter();
            parameter.setCaption(caption);
            parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            parameter.setFormId("wtpm_cardmatchtaskdetail");
            parameter.setCustomParam("id", resultDy.getLong("id"));
            parameter.setCustomParam("task", taskId);
            // Opens on the main view because this handler has no form view of its own to host the
            // tab.
            this.getMainView().showForm(parameter);
        }
    }
}
