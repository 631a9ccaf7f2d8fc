package kd.wtc.wtpm.business.signcard.task;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;

/**
 * Base of the callbacks the task framework calls when a batch apply task finishes (the framework
 * finds the class through the task category). It holds the task log of the task and the shared
 * steps: detail results, detail sync and the operation log.
 */
public abstract class BillApplyTaskStatusCallBack {
    /** The task log of the task being handled; null until a lookup found it. */
    protected DynamicObject taskLog;

    public abstract void finishedCallBack(Long taskId);

    /**
     * The base keeps only the log it already holds for this task: a log of another task is
     * dropped, so a subclass can look the task up in its own log entity when this is null.
     */
    protected DynamicObject getTaskLog(Long taskId) {
        if (this.taskLog != null && this.taskLog.getLong("id") != taskId) {
            this.taskLog = null;
        }
        return this.taskLog;
    }

    /**
     * Writes the statuses on the task log; the subclass persists it in its log entity.
     */
    protected void callBackUpdateTaskLog(String matchStatus, String taskStatus, Long taskId) {
        DynamicObject log = getTaskLog(taskId);
        log.set("matchstatus", matchStatus);
        log.set("taskstatus", taskStatus);
    }

    /**
     * The task's detail rows in the detail entity that succeeded (true) or failed (false).
     */
    protected List<DynamicObject> getTaskDetailStatusOneData(Long taskId, String detailEntityId, boolean success) {
        QFilter[] filters = {new QFilter("taskid", "=", taskId), new QFilter("success", "=", success)};
        return Arrays.asList(new HRBaseServiceHelper(detailEntityId).loadDynamicObjectArray(filters));
    }

    protected boolean isPartSuccessSubmit() {
        return SignCardBatchService.isPartSuccessSubmit();
    }

    /**
     * Syncs the sign points of the attendance files that succeeded in the task into the entity:
     * one record per entry row of the task's bill with such a file.
     */
    protected void getTaskDetailData(Long taskId, String entityId) {
        Set<Long> successAttFiles = new HashSet<>();
        for (DynamicObject detail : getTaskDetailStatusOneData(taskId, "wtpm_signcardtaskdetail", true)) {
            successAttFiles.add(detail.getLong("attfile"));
        }
        DynamicObject bill = SignCardApplyHelper.querySignCardApply(getTaskLog(taskId).getLong("billid"));
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
        for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
            if (successAttFiles.contains(row.getLong("attfile"))) {
                DynamicObject signCard = helper.generateEmptyDynamicObject();
                signCard.set("billid", bill.getLong("id"));
                signCard.set("attfile", row.getLong("attfile"));
                signCard.set("signpoint", row.getDate("signpoint"));
                helper.saveOne(signCard);
            }
        }
    }

    /**
     * Records that the operation ran on the task's bill for the entity.
     */
    protected void addAppOperateLog(String entityId, String opKey) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_appoperatelog");
        DynamicObject operateLog = helper.generateEmptyDynamicObject();
        operateLog.set("entityid", entityId);
        operateLog.set("opkey", opKey);
        operateLog.set("billid", taskLog.getLong("billid"));
        operateLog.set("operator", RequestContext.get().getCurrUserId());
        operateLog.set("opdate", new Date());
        helper.saveOne(operateLog);
    }
}
