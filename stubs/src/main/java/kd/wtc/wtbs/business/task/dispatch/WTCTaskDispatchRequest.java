// Replacement for the maker's task framework: the dispatch request of one shard of a task (its params are
// the wtbs_taskparam row of that task and shard).
package kd.wtc.wtbs.business.task.dispatch;

public class WTCTaskDispatchRequest {
}
