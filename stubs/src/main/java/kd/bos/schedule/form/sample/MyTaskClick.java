// Stand-in for the host platform's task-click handler base; the host sets the job, its task and the main view.
package kd.bos.schedule.form.sample;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

public class MyTaskClick {
    private JobFormInfo jobFormInfo;
    private TaskInfo taskInfo;
    private IFormView mainView;

    /** Host side: the job this handler serves, its task's state and the portal view. */
    public void init(JobFormInfo jobFormInfo, TaskInfo taskInfo, IFormView mainView) {
        this.jobFormInfo = jobFormInfo;
        this.taskInfo = taskInfo;
        this.mainView = mainView;
    }

    public void click(ClickEventArgs args) {
    }

    protected TaskInfo queryTask() {
        return taskInfo;
    }

    public JobFormInfo getJobFormInfo() {
        return jobFormInfo;
    }

    public IFormView getMainView() {
        return mainView;
    }
}
