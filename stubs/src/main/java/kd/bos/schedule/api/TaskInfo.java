// Stand-in for the host platform's scheduled-task state.
package kd.bos.schedule.api;

public class TaskInfo {
    private boolean taskEnd;

    public boolean isTaskEnd() {
        return taskEnd;
    }

    public void setTaskEnd(boolean taskEnd) {
        this.taskEnd = taskEnd;
    }
}
