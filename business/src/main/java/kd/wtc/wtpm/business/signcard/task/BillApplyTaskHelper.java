package kd.wtc.wtpm.business.signcard.task;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;

/**
 * Reads and writes the task log of the batch apply tasks; a log row's id is the task id.
 */
public final class BillApplyTaskHelper {
    private static final String TASK_LOG_ENTITY = "wtpm_signcardtasklog";
    /** matchstatus of a task that has not started yet (running is WTCTaskBusinessStatusEnum.RUNNING). */
    private static final String NOT_STARTED = "0";

    private BillApplyTaskHelper() {
    }

    /**
     * The task log of the task in the entity, or null when there is none.
     */
    public static DynamicObject getTaskLog(Long taskId, String entityId) {
        return new HRBaseServiceHelper(entityId).queryOne(taskId);
    }

    public static void saveTaskLog(ApplyReqVo applyReqVo) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(TASK_LOG_ENTITY);
        DynamicObject taskLog = helper.generateEmptyDynamicObject();
        taskLog.set("id", applyReqVo.getTaskId());
        taskLog.set("billid", applyReqVo.getBillId());
        taskLog.set("billno", applyReqVo.getBillNo());
        taskLog.set("opType", applyReqVo.getOpType());
        taskLog.set("version", applyReqVo.getVersion());
        taskLog.set("category", applyReqVo.getTaskCategory());
        taskLog.set("matchstatus", NOT_STARTED);
        helper.saveOne(taskLog);
    }
}
