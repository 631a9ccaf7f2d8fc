// Replacement for the maker's task framework: the task form a processor fills (request, shards, error).
package kd.wtc.wtbs.business.formtask;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;

public class WTCTaskForm {
    private final Map<String, Object> customParams;
    private String errMsg;
    private WTCTaskRequest taskRequest;
    private List<WTCTaskDispatchRequest> subTaskDispatchRequestList;

    public WTCTaskForm(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public WTCTaskRequest getTaskRequest() {
        return taskRequest;
    }

    public void setTaskRequest(WTCTaskRequest taskRequest) {
        this.taskRequest = taskRequest;
    }

    public List<WTCTaskDispatchRequest> getSubTaskDispatchRequestList() {
        return subTaskDispatchRequestList;
    }

    public void setSubTaskDispatchRequestList(List<WTCTaskDispatchRequest> subTaskDispatchRequestList) {
        this.subTaskDispatchRequestList = subTaskDispatchRequestList;
    }
}
