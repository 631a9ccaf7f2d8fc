/*
 * Runs the project's jobs once against seeded data and prints one tagged line per step. main calls
 * six scenarios in order: bill operations, the rule checks, the batch task form, the mobile forms,
 * the PC forms and lists, and card matching. Each scenario first calls Seed.load(). The helpers at
 * the end run operations, build show parameters, build the abnormal payload and make dates
 * relative to yesterday.
 */
package kd.wtc.wtpm.example;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Label;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.formtask.WTCTaskFormRunner;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.formplugin.cardmatch.task.MatchTaskClick;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * The host's part: loads the metadata and the seed, signs in user 1001 (Zhang San, file 101) and runs
 * every job of the project once as the host would, printing what each shows.
 */
public final class Example {
    /**
     * Computed once, when the class loads; the sign dates, the abnormal payload and the time()
     * helper are built from it, so the printed dates change with the day the example runs.
     */
    private static final LocalDate YESTERDAY = LocalDate.now().minusDays(1);

    private Example() {
    }

    public static void main(String[] args) {
        System.setProperty("kd.log.quiet", "true");
        operations();
        checks();
        batchTask();
        mobileForms();
        pcFormsAndLists();
        cardMatch();
    }

    /** The bill operations: save, submit, submit with effect, the access-tag must-input. */
    private static void operations() {
        Seed.load();
        DynamicObject bill = Seed.selfBill(1);
        // run returns the OperationResult, which is printed through string concatenation, and
        // stored reloads the bill so that the saved status is shown.
        print("save", run("save", bill) + ", status " + stored(bill).getString("billstatus"));
        DynamicObject noPerson = Seed.selfBill(1);
        // Clearing the person makes the save return a message instead of saving, and that message
        // is what gets printed.
        noPerson.set("personid", null);
        print("save without person", run("save", noPerson).getMessage());
        DynamicObject submitted = Seed.selfBill(1);
        // pool() reads person 1's quota row; SupQuotaPoolTaskService counts any action other than
        // "submiteffect" as frozen, so this step should show the frozen count.
        print("submit", run("submit", submitted) + ", status " + stored(submitted).getString("billstatus")
                + ", submit date " + stored(submitted).getDate("submitdate") + ", quota pool " + pool());
        DynamicObject effective = Seed.selfBill(2);
        // "submiteffect" is the action that SupQuotaPoolTaskService counts as used rather than
        // frozen.
        print("submiteffect", run("submiteffect", effective) + ", status " + stored(effective).getString("billstatus") + ", quota pool " + pool());
        DynamicObject param = DataStore.load("wtbs_billsysparam", 1L);
        // The parameter is turned on only after the earlier saves, so only the last save runs with
        // the access-tag rule.
        param.set("accesstag", true);
        DataStore.save(param);
        print("save without access tag", run("save", Seed.selfBill(1)).getMessage());
    }

    /** The rule checks of a bill with a good row and a row before the time set's 30 days. */
    private static void checks() {
        Seed.load();
        DynamicObject bill = Seed.selfBill(1, 40);
        DataStore.save(bill);
        List<AdCheckVo> rows = AdCheckService.genAdCheckVoListForSingleBill(Collections.singletonList(bill));
        // Besides the overall result, the rows' isCheckPass and getErrorMsg are printed, showing
        // which row failed and why.
        boolean pass = new SupSignCheckServiceHandler(rows, SignCardBillTypeEnum.SELF_BILL).supSignCheck();
        print("supSignCheck", pass + " " + rows.stream().map(row -> row.isCheckPass() + " " + row.getErrorMsg())
                .collect(Collectors.toList()));
        // The reason change goes into the bill, and the rows are then rebuilt so that the new
        // reason reaches the batch check.
        bill.getDynamicObjectCollection("entryentity").get(0).set("applyreason", 1030L);
        rows = AdCheckService.genAdCheckVoListForSingleBill(Collections.singletonList(bill));
        print("supSignBatchCheck", new SupSignCheckServiceHandler(rows, SignCardBillTypeEnum.SELF_BILL).supSignBatchCheck()
                + " " + rows.get(0).getErrorMsg());
    }

    /** The batch task form of sign-card application 5001 and its finishing callback. */
    private static void batchTask() {
        Seed.load();
        FormView billView = FormView.open(form("wtpm_signcardapply"));
        print("no attendance file", taskForm(5002L, billView).getErrMsg());
        WTCTaskForm form = taskForm(5001L, billView);
        // The task id keys both the task log loaded below and the detail rows that are saved next.
        long taskId = form.getTaskRequest().getTaskId();
        print("task form", "task log " + DataStore.load("wtpm_signcardtasklog", taskId) + ", shards "
                + form.getSubTaskDispatchRequestList().size() + ", tip " + billView.getMessages());
        // Saves one succeeded detail (file 101) and one failed detail (file 201) for bill 5001, so
        // finish sees a mixed result.
        for (long file : new long[]{101L, 201L}) {
            DynamicObject detail = new DynamicObject("wtpm_signcardtaskdetail");
            detail.set("taskid", taskId);
            detail.set("billid", 5001L);
            detail.set("attfile", file);
            detail.set("success", file == 101L);
            DataStore.save(detail);
        }
        // Runs the finishing callback after the details exist; the print then shows the bill
        // status, the number of sign cards and the operation log.
        WTCTaskFormRunner.finish("wtpm_signcardapply", taskId);
        print("task finished", "bill status " + DataStore.load("wtpm_signcardapply", 5001L).getString("billstatus")
                + ", sign cards " + DataStore.query("wtpm_signcard").size() + ", operation log " + DataStore.query("wtpm_appoperatelog"));
    }

    /** The mobile forms for oneself, for another person, from an abnormal, and the temp view. */
    private static void mobileForms() {
        Seed.load();
        FormView self = FormView.open(mobile("wtpm_supsignself_m", null));
        IDataModel model = self.getModel();
        // Only the sign point is set; the print reads signdate, suppleworktime and signtimestip
        // back from the same row.
        model.setValue("signpoint", time(9, 30), 0);
        print("mobile self", "person " + text(self, "labelsignman") + ", sign date " + model.getValue("signdate", 0)
                + ", seconds " + model.getValue("suppleworktime", 0) + ", tip " + model.getValue("signtimestip", 0));
        // Opens the reason picker and clicks its entry list, then adds a row and deletes one with
        // a confirm, so the save below runs on the result.
        self.click("flexapplyreason");
        FormView reasons = self.getLastShownForm();
        reasons.click("entryentity");
        self.click("flexaddentry");
        self.click("vectordelete");
        self.answerConfirm(MessageBoxResult.OK);
        // The save opens the temp view, which is taken as the last form shown.
        self.invokeOperation("save");
        FormView temp = self.getLastShownForm();
        print("mobile self saved", "reason " + name(model.getValue("applyreason", 0)) + ", rows "
                + model.getEntryEntity("entryentity").size() + ", opened " + temp.getEntityId());

        print("mobile temp view", "status " + temp.getModel().getValue("billstatus") + ", card name "
                + temp.getModel().getValue("billentryname", 0) + ", collapse offered (one card) " + temp.isVisible("panelup"));
        temp.invokeOperation("modify");
        print("mobile temp view, modify", "opened " + temp.getLastShownForm().getEntityId());
        self.invokeOperation("submit");
        print("mobile self submitted", "opened " + self.getLastShownForm().getEntityId() + ", status "
                + DataStore.load("wtpm_supsignself", model.getDataEntity().getPkValue()).getString("billstatus"));

        FormView other = FormView.open(mobile("wtpm_supsignpc_addm", null));
        pickPerson(other);
        print("mobile other", "person " + text(other, "labelsignman") + ", file " + name(other.getModel().getValue("attfile")));
        // Switching the apply type to "0" and printing personid shows what the switch does to the
        // picked person.
        other.getModel().setValue("applytyperadio", "0");
        print("mobile other, apply type switched", "person " + other.getModel().getValue("personid"));
        // Li Si is picked again so that the org change below starts with a person set.
        pickPerson(other);
        // Opens the org picker, answers its prompt with OK, returns org 1 and closes the list,
        // then prints the org and the person.
        other.openF7("org");
        other.answerConfirm(MessageBoxResult.OK);
        FormView orgList = other.getLastShownForm();
        ListSelectedRowCollection orgs = new ListSelectedRowCollection();
        orgs.add(new ListSelectedRow(1L));
        orgList.returnDataToParent(orgs);
        orgList.close();
        print("mobile other, org changed", "org " + name(other.getModel().getValue("org")) + ", person " + other.getModel().getValue("personid"));

        // The same self form, opened with the Base64 abnormal payload, starts with rows built from
        // the abnormal.
        FormView abnormal = FormView.open(mobile("wtpm_supsignself_m", abnormal()));
        print("mobile abnormal", "rows " + abnormal.getModel().getEntryEntity("entryentity").size() + ", count "
                + text(abnormal, "labelsigntimes") + ", shift " + text(abnormal, "labelshiftperiod")
                + ", point " + abnormal.getModel().getValue("onoffwork", 0));
        abnormal.click("flexaddentry");
        FormView chooser = abnormal.getLastShownForm();
        print("mobile abnormal, chooser", "options " + chooser.getModel().getEntryEntity("entryentity").size()
                + ", second " + chooser.getModel().getValue("textfield", 1));
        // Ticks the second option (index 1) and saves the chooser, so the print below shows the
        // added row.
        chooser.getModel().setValue("checkboxfield", true, 1);
        chooser.click("btnsave");
        print("mobile abnormal, more", "rows " + abnormal.getModel().getEntryEntity("entryentity").size());

        // The file version is split first, so a sign point 15 days back falls in an earlier
        // version.
        Seed.splitFileVersion();
        FormView earlier = FormView.open(mobile("wtpm_supsignself_m", null));
        earlier.getModel().setValue("signpoint", WTCDateUtils.toDate(LocalDate.now().minusDays(15).atTime(9, 0)), 0);
        print("mobile self, date in an earlier file version", "messages " + earlier.getMessages() + ", tip "
                + earlier.getModel().getValue("signtimestip", 0));
    }

    /** The person picker returns Li Si, file 201 and its version 2011. */
    private static void pickPerson(FormView view) {
        view.click("flexsignmantext");
        Map<String, String> person = new HashMap<>();
        person.put("personid", "2");
        person.put("attfile", "201");
        person.put("id", "2011");
        FormView picker = view.getLastShownForm();
        picker.returnDataToParent(person);
        picker.close();
    }

    /** The PC bills for oneself and for others, the lists. */
    private static void pcFormsAndLists() {
        Seed.load();
        BillShowParameter selfParam = new BillShowParameter();
        selfParam.setFormId("wtpm_supsignself");
        FormView self = FormView.open(selfParam);
        print("PC self", "default file " + name(self.getModel().getValue("attfilebasef7")));
        // On the PC form the sign date is set before the sign point, both on row 0.
        self.getModel().setValue("signdate", WTCDateUtils.toDate(YESTERDAY), 0);
        self.getModel().setValue("signpoint", time(9, 30), 0);
        self.invokeOperation("save");
        BillShowParameter saved = new BillShowParameter();
        saved.setFormId("wtpm_supsignself");
        saved.setPkId(self.getModel().getDataEntity().getPkValue());
        FormView.open(saved);
        // The caption is read from the parameter object passed to open, not from the view.
        print("PC self reopened", "caption " + saved.getCaption());
        // Opens the mobile temp view on the saved bill's pk and runs modify there.
        MobileBillShowParameter temp = mobile("wtpm_supsignself_tempm", null);
        temp.setPkId(saved.getPkId());
        FormView tempView = FormView.open(temp);
        tempView.invokeOperation("modify");
        print("PC self, modify on mobile", "opened " + tempView.getLastShownForm().getEntityId());
        // Reuses selfParam, which has no pk, so this is a new empty bill saved without a sign
        // date.
        FormView empty = FormView.open(selfParam);
        empty.invokeOperation("save");
        print("PC self, save without sign date", empty.getMessages().toString());
        BillShowParameter fromAbnormal = new BillShowParameter();
        fromAbnormal.setFormId("wtpm_supsignself");
        // Same abnormal params as the mobile() helper, plus "action" set to "save", so opening the
        // form also saves it.
        fromAbnormal.setCustomParam("isAbnormal", true);
        fromAbnormal.setCustomParam("abnormalDetail", abnormal());
        fromAbnormal.setCustomParam("action", "save");
        FormView abnormalBill = FormView.open(fromAbnormal);
        print("PC self from an abnormal, action save", "messages " + abnormalBill.getMessages() + ", status "
                + DataStore.load("wtpm_supsignself", abnormalBill.getModel().getDataEntity().getPkValue()).getString("billstatus"));

        BillShowParameter otherParam = new BillShowParameter();
        otherParam.setFormId("wtpm_supsignpc");
        FormView other = FormView.open(otherParam);
        // The F7 opens a list, so the result is cast to ListView to read the files offered.
        ListView picker = (ListView) other.openF7("attfilebasef7");
        print("PC other", "no-person style " + other.isVisible("nopersoncontent") + ", files offered "
                + picker.getRows().stream().map(row -> row.getString("name")).collect(Collectors.toList()));
        // 2011 is the id pickPerson returns for Li Si's file version, set here directly without
        // the picker.
        other.getModel().setValue("attfilebasef7", 2011L);
        print("PC other, file chosen", "person " + name(other.getModel().getValue("personid")) + ", no-person style "
                + other.isVisible("nopersoncontent"));

        ListView list = (ListView) FormView.open(form("wtpm_supsignself_list"));
        // The date filter is a from-to list: one year back, with null as the upper end.
        list.search(Collections.singletonMap("wtpm_supsigninfoself.signdate",
                Arrays.asList(WTCDateUtils.toDate(LocalDate.now().minusYears(1)), null)));
        list.clickHyperLink(0);
        print("self list", "rows " + list.getRows().size() + ", forms opened by the hyperlink " + list.getShownForms().size());
    }

    /** The card-match overview of task 9101 and the task click. */
    private static void cardMatch() {
        Seed.load();
        FormView parent = FormView.open(form("wtpm_cardmatchtaskdetail"));
        FormShowParameter overviewParam = form("wtpm_cardmatchoverview");
        // The overview reads the task id from this custom param.
        overviewParam.setCustomParam("taskId", 9101L);
        parent.showForm(overviewParam);
        FormView overview = parent.getLastShownForm();
        // Prints the five count labels as key=value pairs.
        print("overview", Arrays.asList("allnum", "runnum", "oknum", "norunnum", "failnum").stream()
                .map(key -> key + "=" + text(overview, key)).collect(Collectors.toList()));
        overview.click("viewdetail");
        print("view detail", "opened " + parent.getLastShownForm().getFormShowParameter().getCaption());

        JobFormInfo job = new JobFormInfo();
        // The click reads the task id from the job params under "wtcTaskId".
        job.getParams().put("wtcTaskId", 9101L);
        TaskInfo task = new TaskInfo();
        MatchTaskClick click = new MatchTaskClick();
        FormView portal = FormView.open(form("wtpm_cardmatchtaskdetail"));
        click.init(job, task, portal);
        // The first click runs while the task has not ended; the second, after setTaskEnd(true),
        // uses a fresh ClickEventArgs whose isClearTask is printed.
        click.click(new ClickEventArgs());
        print("task click while running", "opened " + portal.getShownForms().size());
        task.setTaskEnd(true);
        ClickEventArgs ended = new ClickEventArgs();
        click.click(ended);
        print("task click after the end", "cleared " + ended.isClearTask() + ", opened " + portal.getLastShownForm().getFormShowParameter().getCaption());
    }

    private static OperationResult run(String opKey, DynamicObject bill) {
        // Every operation targets "wtpm_supsignself" with a single bill and default options.
        return OperationServiceHelper.executeOperate(opKey, "wtpm_supsignself", new DynamicObject[]{bill}, OperateOption.create());
    }

    private static DynamicObject stored(DynamicObject bill) {
        return DataStore.load("wtpm_supsignself", bill.getPkValue());
    }

    private static String pool() {
        // Assumes person 1 already has a pool row; get(0) throws when the query returns none.
        DynamicObject pool = DataStore.query("wtpm_supquotapool", new QFilter("personid", "=", 1L)).get(0);
        return "used " + pool.getInt("normalused") + ", frozen " + pool.getInt("normalfreeze");
    }

    private static WTCTaskForm taskForm(long billId, FormView view) {
        // The keys match ApplyReqVo's property names (taskCategory, billId, opType), the names its
        // values are read back under.
        Map<String, Object> params = new HashMap<>();
        params.put("taskCategory", "wtpm_signcardapply");
        params.put("billId", billId);
        params.put("opType", "submit");
        return WTCTaskFormRunner.run("wtpm_signcardapply", params, view);
    }

    private static FormShowParameter form(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return parameter;
    }

    private static MobileBillShowParameter mobile(String formId, String abnormalDetail) {
        MobileBillShowParameter parameter = new MobileBillShowParameter();
        parameter.setFormId(formId);
        // A null abnormalDetail gives a plain form; otherwise both abnormal params are set
        // together.
        if (abnormalDetail != null) {
            parameter.setCustomParam("isAbnormal", true);
            parameter.setCustomParam("abnormalDetail", abnormalDetail);
        }
        return parameter;
    }

    /** Yesterday's abnormals: a late arrival chosen, a late return from the break and a missing off-duty card pending. */
    private static String abnormal() {
        AbnormalDealModel deal = new AbnormalDealModel();
        // LocalDate.toString gives the ISO form, for example "2024-03-14", and the same date
        // prefixes each should-card time.
        deal.setAbnormalDate(YESTERDAY.toString());
        deal.setAllTimeRange(Collections.singletonList("09:00-18:00"));
        deal.setSelectedAbnormal(detail("09:00:00", "1", "On duty", "Late"));
        // Both other abnormals fall after the selected 09:00 one, and the chooser offers them as
        // options.
        deal.setOtherAbnormal(Arrays.asList(detail("13:00:00", "1", "On duty", "Late"), detail("18:00:00", "2", "Off duty", "Missing")));
        return SerializationUtils.serializeToBase64(deal);
    }

    private static AbnormalDealModel.AbnormalDetail detail(String shouldTime, String cardType, String cardTypeName, String status) {
        AbnormalDealModel.AbnormalDetail detail = new AbnormalDealModel.AbnormalDetail();
        detail.setTimeRange("09:00-18:00");
        // Builds a "yyyy-MM-dd HH:mm:ss" string by concatenating YESTERDAY's ISO text with the
        // time passed in.
        detail.setShouldCardTime(YESTERDAY + " " + shouldTime);
        detail.setCardType(cardType);
        detail.setCardTypeName(cardTypeName);
        // substring(0, 5) keeps HH:mm, so "13:00:00" with "On duty" gives "On duty 13:00".
        detail.setCardTypePointName(cardTypeName + " " + shouldTime.substring(0, 5));
        detail.setAbnormalStatusName(status);
        return detail;
    }

    private static Date time(int hour, int minute) {
        // Yesterday at the given hour and minute, with zero seconds, converted to a Date.
        return WTCDateUtils.toDate(LocalDateTime.of(YESTERDAY, LocalTime.of(hour, minute)));
    }

    private static String text(FormView view, String key) {
        // Works only for Label controls; any other control type throws ClassCastException.
        return ((Label) view.getControl(key)).getText();
    }

    private static String name(Object value) {
        // Null passes through as null; any other value must be a DynamicObject with a "name"
        // field.
        return value == null ? null : ((DynamicObject) value).getString("name");
    }

    private static void print(String step, Object shown) {
        // Each line is prefixed with the step in brackets, for example "[save] ...".
        System.out.println("[" + step + "] " + shown);
    }
}
