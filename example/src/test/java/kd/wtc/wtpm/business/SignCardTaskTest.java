/*
 * Drives the batch task form of a sign card application through WTCTaskFormRunner, then its finish
 * callback, and checks what each step leaves in the in-memory store and on the host view. Each
 * test starts from a fresh seed and a newly opened wtpm_signcardapply view. runTaskForm passes the
 * category, bill id, stored bill number and operation type as custom params. A finishing test must
 * first run the form to get a task id, then record one wtpm_signcardtaskdetail per attendance file
 * with detail, and only then call finish; the assertions cover bill status, sign cards and the
 * single operate log.
 */
package kd.wtc.wtpm.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.formtask.WTCTaskFormRunner;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.example.Seed;

/**
 * The batch task form of a sign card application and its finishing callback, run
 * through the task framework as the host does. The test writes the task details the sub-tasks
 * would write.
 */
class SignCardTaskTest {
    /**
     * Used both as the taskCategory custom param and as the category handed to finish, and the
     * task log is expected to record it unchanged.
     */
    private static final String CATEGORY = "wtpm_signcardapply";
    /**
     * Seeded bill numbered SCA-0001 whose entry rows belong to files 101 and 201; the sign card
     * counts below show 101 holds two rows and 201 one.
     */
    private static final long BILL_ID = 5001L;

    /**
     * Host view given to the runner; messages the task form shows, such as the batch tip, are read
     * back from it.
     */
    private FormView billView;

    @BeforeEach
    void setUp() {
        // Clears the store each time, so task logs, shards and details from one test never reach
        // the next.
        Seed.load();
        FormShowParameter param = new FormShowParameter();
        param.setFormId("wtpm_signcardapply");
        billView = FormView.open(param);
    }

    @Test
    void taskFormSavesRunningLogAndShardsTheFiles() {
        WTCTaskForm form = runTaskForm(BILL_ID, "submit");

        long taskId = form.getTaskRequest().getTaskId();
        // The task log is stored under the task id, so the id from the task request is its key.
        DynamicObject taskLog = DataStore.load("wtpm_signcardtasklog", taskId);
        assertEquals(BILL_ID, taskLog.getLong("billid"));
        assertEquals("SCA-0001", taskLog.getString("billno"));
        assertEquals("submit", taskLog.getString("opType"));
        assertEquals(CATEGORY, taskLog.getString("category"));
        assertEquals("1", taskLog.getString("matchstatus"));
        // two distinct attendance files (101 twice, 201) fit one shard
        List<DynamicObject> shards = DataStore.query("wtbs_taskparam", new QFilter("taskid", "=", taskId));
        // One dispatch request matches the single shard found above.
        assertEquals(1, form.getSubTaskDispatchRequestList().size());
        // The shard's params column is a JSON array with one object per distinct attendance file,
        // in order 101 then 201.
        List<JSONObject> workItems = JSON.parseArray(shards.get(0).getString("params"), JSONObject.class);
        assertEquals(Arrays.asList(101L, 201L), workItems.stream().map(item -> item.getLong("attfile")).collect(Collectors.toList()));
        assertEquals(SupSignKDString.batchSubmitTip(), billView.getMessages().get(0));
    }

    @Test
    void billWithoutAttFileGivesErrorAndSavesNothing() {
        // Bill 5002 has no attendance file, so the form stops with the noAttFile error before any
        // task request exists; nothing is stored and no message reaches the view.
        WTCTaskForm form = runTaskForm(5002L, "submit");

        assertEquals(SupSignKDString.noAttFile(), form.getErrMsg());
        assertNull(form.getTaskRequest());
        assertTrue(DataStore.query("wtpm_signcardtasklog").isEmpty());
        assertTrue(DataStore.query("wtbs_taskparam").isEmpty());
        assertTrue(billView.getMessages().isEmpty());
    }

    @Test
    void finishedTaskSubmitsBillAndSyncsSignCards() {
        long taskId = runTaskForm(BILL_ID, "submit").getTaskRequest().getTaskId();
        detail(taskId, 101L, true);
        detail(taskId, 201L, true);

        // Both files succeeded, so finishing submits: status D, three sign cards (two rows of 101
        // plus one of 201) and a submit log.
        WTCTaskFormRunner.finish(CATEGORY, taskId);

        assertEquals("D", DataStore.load("wtpm_signcardapply", BILL_ID).getString("billstatus"));
        assertEquals(3, DataStore.query("wtpm_signcard", new QFilter("billid", "=", BILL_ID)).size());
        assertEquals("submit", operateLog().getString("opkey"));
    }

    @Test
    void failedDetailTurnsSubmitIntoSave() {
        long taskId = runTaskForm(BILL_ID, "submit").getTaskRequest().getTaskId();
        detail(taskId, 101L, true);
        detail(taskId, 201L, false);

        // With file 201 failed the submit falls back to save: status stays A and only file 101's
        // two rows become sign cards.
        WTCTaskFormRunner.finish(CATEGORY, taskId);

        assertEquals("A", DataStore.load("wtpm_signcardapply", BILL_ID).getString("billstatus"));
        assertEquals("save", operateLog().getString("opkey"));
        // only the rows of the file that succeeded become sign cards
        List<DynamicObject> signCards = DataStore.query("wtpm_signcard");
        assertEquals(2, signCards.size());
        assertTrue(signCards.stream().allMatch(card -> card.getLong("attfile") == 101L));
    }

    @Test
    void partSuccessSubmitSubmitsWhenOneDetailSucceeded() {
        // The flag must be stored before the form runs, since the tip checked below is shown at
        // run time.
        DynamicObject sysParam = DataStore.load("wtbs_billsysparam", 1L);
        sysParam.set("partsuccesssubmit", true);
        DataStore.save(sysParam);
        long taskId = runTaskForm(BILL_ID, "submiteffect").getTaskRequest().getTaskId();
        assertEquals(SupSignKDString.oneSuccessSubmit(), billView.getMessages().get(0));
        detail(taskId, 101L, true);
        detail(taskId, 201L, false);

        // One success out of two is enough under this flag: status C and the log keeps the
        // submiteffect key.
        WTCTaskFormRunner.finish(CATEGORY, taskId);

        assertEquals("C", DataStore.load("wtpm_signcardapply", BILL_ID).getString("billstatus"));
        assertEquals("submiteffect", operateLog().getString("opkey"));
    }

    private WTCTaskForm runTaskForm(long billId, String opType) {
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("taskCategory", CATEGORY);
        customParams.put("billId", billId);
        // The bill number is read from the store, so billId must be a seeded bill.
        customParams.put("billNo", DataStore.load("wtpm_signcardapply", billId).getString("billno"));
        customParams.put("opType", opType);
        return WTCTaskFormRunner.run(CATEGORY, customParams, billView);
    }

    /** The result a sub-task writes for one attendance file. */
    private static void detail(long taskId, long attFileBoId, boolean success) {
        // Each detail carries the task id, the bill and one file with its outcome.
        DynamicObject detail = new DynamicObject("wtpm_signcardtaskdetail");
        detail.set("taskid", taskId);
        detail.set("billid", BILL_ID);
        detail.set("attfile", attFileBoId);
        detail.set("success", success);
        DataStore.save(detail);
    }

    private static DynamicObject operateLog() {
        // Fails the test unless exactly one log exists for the bill, so each finishing test calls
        // finish once.
        List<DynamicObject> logs = DataStore.query("wtpm_appoperatelog", new QFilter("billid", "=", BILL_ID));
        assertEquals(1, logs.size());
        assertEquals("wtpm_signcard", logs.get(0).getString("entityid"));
        return logs.get(0);
    }
}
