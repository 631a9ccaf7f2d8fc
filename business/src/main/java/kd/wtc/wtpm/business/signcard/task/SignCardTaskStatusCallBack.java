/*
 * Finishes a sign-card batch task: it reads the task log, picks the operation to run on the
 * sign-card application bill from the log's operation type and the results of the task's detail
 * rows, runs it, and on success syncs detail data and records an operation log. The task log is
 * cached in the inherited taskLog field, which getTaskLog fills and callBackUpdateTaskLog writes
 * back.
 */
package kd.wtc.wtpm.business.signcard.task;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SignCardTaskStatusCallBack extends BillApplyTaskStatusCallBack {
    private static final Log LOG = LogFactory.getLog(SignCardTaskStatusCallBack.class);

    @Override
    public void finishedCallBack(Long taskId) {
        LOG.info("SignCardFinishedCallBackImpl.finishedCallBacktaskid = {}", taskId);
        //根据taskid查询任务数据
        DynamicObject taskLog = getTaskLog(taskId);
        long billId = taskLog.getLong("billid");
        String opType = taskLog.getString("opType");//如果是保存，不需要特殊判断
        // A save request always runs as save; any other operation may be turned into a save below.
        if (!"save".equals(opType)) {
            //获取是否部分成功，未通过记录不为空，则不通过，否则通过
            List<DynamicObject> failTaskDetailList = getTaskDetailStatusOneData(taskId, "wtpm_signcardtaskdetail", false);
            boolean allSuccess = CollectionUtils.isEmpty(failTaskDetailList);

            //部分成功递交，只有全部失败才直接保存
            if (!allSuccess) {
                //获取是否部分成功递交
                boolean partSuccessSubmit = isPartSuccessSubmit();
                // Example: opType submit with three failed details. If partial-success submit is
                // on and two details succeeded, submit is kept; with zero successes, or with the
                // setting off, the bill is only saved.
                if (partSuccessSubmit) {
                    List<DynamicObject> successTaskDetailList = getTaskDetailStatusOneData(taskId, "wtpm_signcardtaskdetail", true);
                    if (CollectionUtils.isEmpty(successTaskDetailList)) { //没有成功的，转保存
                        opType = "save";
                    }
                } else {
                    //全部成功才递交，否则就是保存
                    opType = "save";
                }
            }
        }
        //执行单据操作
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", "wtam");

        OperationResult operationResult = OperationServiceHelper.executeOperate(opType,
                "wtpm_signcardapply",
                new Object[]{billId}, operateOption);
        LOG.info("SignCardFinishedCallBackImpl.finishedCallBack.operationResult={}", operationResult);

        // Detail sync and the operation log happen only when the operation returned a successful
        // result; a null result skips both.
        if (null != operationResult && operationResult.isSuccess()) {
            //获取需要同步和清除的字段，获取修改的字段，分实体同步和清除
            getTaskDetailData(taskId, "wtpm_signcard");
            //添加操作记录
            addAppOperateLog("wtpm_signcard", opType);
        }
    }

    @Override
    protected DynamicObject getTaskLog(Long taskId) {
        // The parent lookup runs first, and the log is loaded from the sign-card task log entity
        // only if the shared taskLog field is still null, so later calls reuse the cached object.
        super.getTaskLog(taskId);
        if (this.taskLog == null) {
            this.taskLog = BillApplyTaskHelper.getTaskLog(taskId, "wtpm_signcardtasklog");
        }
        return this.taskLog;
    }

    @Override
    @Deprecated
    protected void callBackUpdateTaskLog(String matchStatus, String taskStatus, Long taskId) {
        super.callBackUpdateTaskLog(matchStatus, taskStatus, taskId);
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("wtpm_signcardtasklog");
        // Writes the cached taskLog back to the sign-card task log entity after the parent update;
        // this relies on getTaskLog having filled the field beforehand.
        baseServiceHelper.updateOne(this.taskLog);
    }

}
