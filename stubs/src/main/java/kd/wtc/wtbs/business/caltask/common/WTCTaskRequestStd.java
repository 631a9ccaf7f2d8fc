// Replacement for the maker's task framework: a task request carrying its work items (the detail).
package kd.wtc.wtbs.business.caltask.common;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.task.common.WTCTaskRequest;

public class WTCTaskRequestStd extends WTCTaskRequest {
    private List<Map<String, Object>> detail;

    public List<Map<String, Object>> getDetail() {
        return detail;
    }

    public void setDetail(List<Map<String, Object>> detail) {
        this.detail = detail;
    }
}
