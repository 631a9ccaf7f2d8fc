// Replacement for the maker's task framework: the dispatch request of one shard of a task.
package kd.wtc.wtbs.business.task.dispatch;

public class WTCTaskDispatchRequest {
    public WTCTaskDispatchRequest(long taskId, int shard) {
    }
}
