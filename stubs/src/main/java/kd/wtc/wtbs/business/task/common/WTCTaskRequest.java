// Replacement for the maker's task framework: a task request (task id and category).
package kd.wtc.wtbs.business.task.common;

public class WTCTaskRequest {
    private long taskId;
    private String category;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
