// Replacement for the maker's task framework: the dispatch request of one shard of a task.
package kd.wtc.wtbs.business.task.dispatch;

public class WTCTaskDispatchRequest {
    private final long taskId;
    private final int shard;

    public WTCTaskDispatchRequest(long taskId, int shard) {
        this.taskId = taskId;
        this.shard = shard;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getShard() {
        return shard;
    }
}
