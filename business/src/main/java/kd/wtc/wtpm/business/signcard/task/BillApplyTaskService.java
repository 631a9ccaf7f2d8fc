package kd.wtc.wtpm.business.signcard.task;

import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;

/**
 * Builds the distributed task requests of the batch apply tasks.
 */
public final class BillApplyTaskService {
    private BillApplyTaskService() {
    }

    /**
     * A request of the task (id and category of the saved task log); the caller adds the detail.
     */
    public static WTCTaskRequestStd setDistributedTaskRequest(ApplyReqVo applyReqVo) {
        WTCTaskRequestStd request = new WTCTaskRequestStd();
        request.setTaskId(applyReqVo.getTaskId());
        request.setCategory(applyReqVo.getTaskCategory());
        return request;
    }
}
