/*
 * Builds the distributed task for a batch sign-card or supplementary-sign request. genTaskForm
 * turns the form's custom parameters into an ApplyReqVo, collects the attendance-file ids to
 * process from the bill, saves a task log with fresh ids, and puts the request and its sub-task
 * dispatch requests on the task form. When no files are found it only sets an error message. The
 * afterGenTaskForm overloads then tell the user how a submit will be applied and mark the task
 * record as running.
 */
package kd.wtc.wtpm.business.signcard.task;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.formtask.TaskFormProcessorService;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskBusinessStatusEnum;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;

public class TaskFormProcessorServiceImpl implements TaskFormProcessorService {

    protected static final Log LOG = LogFactory.getLog(TaskFormProcessorServiceImpl.class);


    @Override
    public void beforeGenTaskForm(Object param) {
    }

    @Override
    public WTCTaskForm genTaskForm(Object param) {
        log("TaskFormProcessorServiceImpl.genTaskForm begin");
        //生成单个任务请求参数
        WTCTaskForm taskForm = (WTCTaskForm) param;
        Map<String, Object> customParams = taskForm.getCustomParams();
        // The parameter map is serialised to JSON and parsed back so its keys map onto ApplyReqVo
        // fields.
        ApplyReqVo applyReqVo = JSON.parseObject(JSON.toJSONString(customParams), ApplyReqVo.class);


        //(1)如果无待处理的考勤档案，则提示
        List<Map<String, Object>> attFileIdMapList = this.getFormProcessAttFileIds(applyReqVo);
        log("TaskFormProcessorServiceImpl.genTaskForm.getCurrentAttFilesBoIds.size={}", attFileIdMapList.size());
        // Returning here skips the task log and the request, so no task is created for a bill with
        // nothing to process.
        if (CollectionUtils.isEmpty(attFileIdMapList)) {
            String msg = SupSignKDString.noAttFile();
            taskForm.setErrMsg(msg);
            return taskForm;
        }

        //保存任务记录表
        saveTaskLog(applyReqVo);

        // The request is built after saveTaskLog, so the vo it reads already carries the new task
        // id and version.
        WTCTaskRequestStd request = BillApplyTaskService.setDistributedTaskRequest(applyReqVo);
        //单据明细
        request.setDetail(attFileIdMapList);
        // 保存参数并更新request,返回参数
        List<WTCTaskDispatchRequest> subTaskDispatchRequestList = WTCDistributeTaskHelper.shardingSaveAndSlimReqStd(request);
        taskForm.setTaskRequest(request);
        taskForm.setSubTaskDispatchRequestList(subTaskDispatchRequestList);
        log("TaskFormProcessorServiceImpl.genTaskForm end");
        return taskForm;
    }

    /**
     * 获取待处理的考勤档案id
     * @param applyReqVo
     * @return
     */
    private List<Map<String, Object>> getFormProcessAttFileIds(ApplyReqVo applyReqVo){
        String taskCategory = applyReqVo.getTaskCategory();
        long billId = applyReqVo.getBillId();
        DynamicObject dataEntity;
        // Only the supplementary-sign category reads the batch supplementary bill; every other
        // category is treated as a sign-card application.
        if ("wtpm_supsign".equals(taskCategory)) {
            dataEntity = SupSignHelper.queryBatchBillById(billId);
        } else {
            dataEntity = SignCardApplyHelper.querySignCardApply(billId);
        }
        return SignCardBatchService.getCurrentAttFilesBoIds(dataEntity);
    }


    /**
     * 保存任务日志
     * @param applyReqVo
     */
    private void saveTaskLog(ApplyReqVo applyReqVo){
        // Two ids come from one call: the first becomes the task id, the second is stored as a
        // string version.
        long[] ids = DB.genGlobalLongIds(2);
        applyReqVo.setTaskId(ids[0]);
        applyReqVo.setVersion(String.valueOf(ids[1]));
        //保存任务记录
        BillApplyTaskHelper.saveTaskLog(applyReqVo);
    }



    @Override
    public void afterGenTaskForm(Object param, IFormView view) {
        WTCTaskForm taskForm = (WTCTaskForm) param;
        Map<String, Object> customParams = taskForm.getCustomParams();
        ApplyReqVo applyReqVo = JSON.parseObject(JSON.toJSONString(customParams), ApplyReqVo.class);
        String opKey = applyReqVo.getOpType();
        // Only submit and submiteffect show a tip, and its wording depends on whether partial
        // success still submits.
        if ("submit".equals(opKey) || "submiteffect".equals(opKey)) {
            String tip;
            boolean partSuccessSubmit = SignCardBatchService.isPartSuccessSubmit();

            if(partSuccessSubmit){
                tip = SupSignKDString.oneSuccessSubmit();
            }else {
                tip = SupSignKDString.batchSubmitTip();
            }
            view.showTipNotification(tip);
        }

    }

    @Override
    public void afterGenTaskForm(Object param) {
        WTCTaskForm taskForm = (WTCTaskForm) param;
        WTCTaskRequest taskRequest = taskForm.getTaskRequest();
        long taskId = taskRequest.getTaskId();
        String category = taskRequest.getCategory();


        // Picks the repository by the request's category and reloads the task record by id, so
        // that only its match status changes before it is saved back.
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(category);
        // 支持根据业务类型构造不同任务类
        // 查询方法查询bo数据,该表必须要有matchstatus
        DynamicObject dyn = repository.loadTaskDynByTaskId(taskId, null);
        // 更新目前已有字段的状态
        dyn.set("matchstatus", WTCTaskBusinessStatusEnum.RUNNING.getSign());
        // 更新bo数据
        repository.updateTaskDyn(dyn);
    }


    private void log(String log, Object... params) {
        // The parameters are only formatted into a message when debug logging is enabled.
        if (LOG.isDebugEnabled()) {
            LOG.debug(log, params);
        }
    }

}
