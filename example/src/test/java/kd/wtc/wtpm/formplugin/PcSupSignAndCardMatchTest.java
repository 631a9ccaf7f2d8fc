/*
 * Tests the PC supplementary-sign bills for oneself (wtpm_supsignself) and for others
 * (wtpm_supsignpc), their lists, the card-match overview form and the match task click handler,
 * against data that Seed loads before every test. Each test opens a form through FormView and
 * drives it by setting values, running operations or clicking. It then checks model fields,
 * control visibility, messages, shown forms or stored rows. The private helpers build the show
 * parameters, write bills straight to DataStore without running form operations, and read back row
 * ids or label text.
 */
package kd.wtc.wtpm.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Label;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.wtc.wtbs.common.enums.signcard.PointTagEnum;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.example.Seed;
import kd.wtc.wtpm.formplugin.cardmatch.task.MatchTaskClick;

/**
 * The PC sup-sign bills and lists, the card-match overview and task click. Seed: user
 * 1001 is Zhang San (file 101, version 1011) and sees Org One only; Li Si has file 201 (version 2011,
 * Org One) and 202 (version 2021, Org Two); the lists may query 3 months back; card-match task 9101
 * (result 9111, version V1) has 4 files: 2 succeeded, 1 failed, 1 not run.
 */
class PcSupSignAndCardMatchTest {

    /**
     * The current day as a Date built from LocalDate, used as the sign date of bills saved
     * directly.
     */
    private static final Date TODAY = WTCDateUtils.toDate(LocalDate.now());

    @BeforeEach
    void setUp() {
        // Tests that count stored bills, expecting none or exactly one, depend on the state loaded
        // here before each test.
        Seed.load();
    }

    @Test
    void selfBillGetsTheUsersFileAndShowsItInTheCaption() {
        // A new self bill with no pk fills in the current user's file version, file and person
        // without any picker being used.
        FormView bill = FormView.open(bill("wtpm_supsignself", null));
        DynamicObject data = bill.getModel().getDataEntity();
        assertEquals(1011L, data.getLong("attfilebasef7.id"));
        assertEquals(101L, data.getLong("attfile.id"));
        assertEquals(1L, data.getLong("personid.id"));
        assertTrue(bill.isVisible("flexpanelap11"));
        assertFalse(bill.isVisible("nopersoncontent"));

        // The bill is stored directly, then reopened by pk, so the caption is built from the
        // stored person and org rather than the form's own edits.
        long pk = saveBill("wtpm_supsignself", 1011, TODAY);
        BillShowParameter saved = bill("wtpm_supsignself", pk);
        FormView.open(saved);
        assertEquals("补签申请-Zhang San - Org One", saved.getCaption());
    }

    @Test
    void aBillSavedOnThePcOpensForEditingFromTheMobileTempPage() {
        FormView bill = FormView.open(bill("wtpm_supsignself", null));
        // Row 0 gets yesterday's date and a 9:30 sign point so the save checks pass, unlike the
        // empty row in the next test.
        bill.getModel().setValue("signdate", WTCDateUtils.toDate(LocalDate.now().minusDays(1)), 0);
        bill.getModel().setValue("signpoint", WTCDateUtils.toDate(LocalDate.now().minusDays(1).atTime(9, 30)), 0);
        assertTrue(bill.invokeOperation("save").isSuccess());

        // Opening the mobile temp page with the PC bill's pk and running modify is expected to
        // move on to the mobile edit form.
        MobileBillShowParameter temp = new MobileBillShowParameter();
        temp.setFormId("wtpm_supsignself_tempm");
        temp.setPkId(bill.getModel().getDataEntity().getPkValue());
        FormView tempView = FormView.open(temp);
        tempView.invokeOperation("modify");
        assertEquals("wtpm_supsignself_m", tempView.getLastShownForm().getEntityId());
    }

    @Test
    void aRowWithoutASignDateIsRefusedBeforeTheChecks() {
        FormView bill = FormView.open(bill("wtpm_supsignself", null));
        // The row is counted from 1 in the message, although it is entry index 0, and nothing
        // reaches the store.
        assertFalse(bill.invokeOperation("save").isSuccess());
        assertEquals(Collections.singletonList("Please fill in \"signdate\" in row 1 of \"entryentity\"."), bill.getMessages());
        assertTrue(DataStore.query("wtpm_supsignself").isEmpty());
    }

    @Test
    void selfBillFromAnAbnormalPrefillsRowZeroAndRunsTheAction() {
        // LocalDate.toString gives yyyy-MM-dd, the same pattern used to parse the expected sign
        // date below.
        String day = LocalDate.now().minusDays(1).toString();
        AbnormalDealModel.AbnormalDetail detail = new AbnormalDealModel.AbnormalDetail();
        // The should-card time 08:30:00 becomes 8 * 3600 + 30 * 60 = 30600 seconds in
        // suppleworktime.
        detail.setShouldCardTime(day + " 08:30:00");
        detail.setCardType("1");
        AbnormalDealModel abnormal = new AbnormalDealModel();
        abnormal.setAbnormalDate(day);
        abnormal.setSelectedAbnormal(detail);
        BillShowParameter parameter = bill("wtpm_supsignself", null);
        parameter.setCustomParam("isAbnormal", true);
        // The abnormal model is passed in the custom parameter as Base64-serialized text.
        parameter.setCustomParam("abnormalDetail", SerializationUtils.serializeToBase64(abnormal));
        parameter.setCustomParam("attfile", 101L);
        // With action "save" the bill runs save as it opens, so one bill is stored in status A and
        // no message is shown.
        parameter.setCustomParam("action", "save");

        FormView view = FormView.open(parameter);
        DynamicObject row = view.getModel().getEntryEntity("entryentity").get(0);
        assertEquals(WTCDateUtils.str2Date(day, "yyyy-MM-dd"), row.getDate("signdate"));
        assertEquals(8 * 3600 + 30 * 60, row.getInt("suppleworktime"));
        assertEquals(1010L, row.getLong("applyreason.id"));
        assertEquals("1", row.getString("accesstag"));
        assertEquals(PointTagEnum.MANUAL_CURRENT.getCode(), row.getString("pointtag"));
        assertEquals(1L, row.getLong("timezone.id"));
        assertEquals(Collections.emptyList(), view.getMessages());
        List<DynamicObject> stored = DataStore.query("wtpm_supsignself");
        assertEquals(1, stored.size());
        assertEquals("A", stored.get(0).getString("billstatus"));
    }

    @Test
    void otherBillShowsNoPersonUntilAFileIsChosenInTheLimitedPicker() {
        // The for-others bill starts with no person, so the no-person content shows and the apply
        // reason of row 0 stays disabled.
        FormView bill = FormView.open(bill("wtpm_supsignpc", null));
        assertTrue(bill.isVisible("nopersoncontent"));
        assertFalse(bill.isVisible("personsum"));
        assertFalse(bill.isEnabled("applyreason", 0));

        // the user sees Org One only: Li Si's Org Two version 2021 is not offered
        FormView picker = bill.openF7("attfilebasef7");
        // The picker offers only Org One versions (1011, 2011, 3011) in this order; version 2021
        // of Org Two is left out.
        assertEquals(Arrays.asList(1011L, 2011L, 3011L), ids(((ListView) picker).getRows()));
        assertEquals("wtpm_supsignpcqueryconf", picker.getFormShowParameter().getCustomParam("orgEntityId"));

        // Picking version 2011 copies person 2 and file 201 onto the bill, shows the person panel
        // and enables the row 0 apply reason.
        bill.getModel().setValue("attfilebasef7", 2011L);
        DynamicObject data = bill.getModel().getDataEntity();
        assertEquals(2L, data.getLong("personid.id"));
        assertEquals(201L, data.getLong("attfile.id"));
        assertTrue(bill.isVisible("personsum"));
        assertFalse(bill.isVisible("nopersoncontent"));
        assertTrue(bill.isEnabled("applyreason", 0));
    }

    @Test
    void selfListKeepsTheUsersDataRuleAndItsHyperlinkOpensNothing() {
        // One bill is stored for the user's own version and one for version 2021 of another
        // person, and the self list returns only the first.
        long own = saveBill("wtpm_supsignself", 1011, TODAY);
        saveBill("wtpm_supsignself", 2021, TODAY);
        ListView list = (ListView) FormView.open(form("wtpm_supsignself_list"));
        assertEquals(Collections.singletonList(own), ids(list.getRows()));
        // Clicking the hyperlink on the self list is expected to open no form.
        list.clickHyperLink(0);
        assertTrue(list.getShownForms().isEmpty());
    }

    @Test
    void otherListHyperlinkOpensTheBillWithItsCaption() {
        saveBill("wtpm_supsignpc", 2011, TODAY);
        ListView list = (ListView) FormView.open(form("wtpm_supsignpc_list"));
        list.clickHyperLink(0);
        // The caption starts with the for-others operation name, followed by the person and the
        // org of version 2011.
        assertEquals("为他人申请补签-Li Si - Org One", list.getLastShownForm().getFormShowParameter().getCaption());
    }

    @Test
    void listsSearchSignDatesOnlyWithinTheSystemParameterMonths() {
        // One bill is signed today and one four months back. The search from a year ago with an
        // open end (null) still returns only today's bill, because the lists may look back just 3
        // months.
        long recent = saveBill("wtpm_supsignpc", 2011, TODAY);
        saveBill("wtpm_supsignpc", 2011, WTCDateUtils.toDate(LocalDate.now().minusMonths(4)));
        ListView list = (ListView) FormView.open(form("wtpm_supsignpc_list"));
        list.search(Collections.singletonMap("wtpm_supsigninfo.signdate",
                Arrays.asList(WTCDateUtils.toDate(LocalDate.now().minusYears(1)), null)));
        assertEquals(Collections.singletonList(recent), ids(list.getRows()));
    }

    @Test
    void overviewShowsTheCountsAndViewDetailOpensTheDetailInTheParent() {
        FormView parent = FormView.open(form("wtpm_supsignpc_list"));
        // With no parentView, the overview shows the counts of task 9101 in the order total,
        // running, succeeded, not run and failed: 4, 0, 2, 1, 1.
        parent.showForm(overview(null, false));
        FormView overview = parent.getLastShownForm();
        assertEquals(Arrays.asList("4", "0", "2", "1", "1"), Arrays.asList(text(overview, "allnum"),
                text(overview, "runnum"), text(overview, "oknum"), text(overview, "norunnum"), text(overview, "failnum")));

        // View detail opens the detail form in the parent with result id 9111 and closes the
        // overview.
        overview.click("viewdetail");
        FormShowParameter detail = parent.getLastShownForm().getFormShowParameter();
        assertEquals("wtpm_cardmatchtaskdetail", detail.getFormId());
        assertEquals("\u67e5\u770b\u53d6\u5361\u5339\u914d-V1", detail.getCaption());
        assertEquals(9111L, detail.getCustomParam("id"));
        assertTrue(overview.isClosed());
    }

    @Test
    void closingTheOverviewRefreshesOrClosesTheOpener() {
        ListView opener = (ListView) FormView.open(form("wtpm_supsignpc_list"));
        // The opener's page id is passed with needClose false, so closing the overview only
        // refreshes the list, and the bill saved after the list opened now appears.
        opener.showForm(overview(opener.getPageId(), false));
        long added = saveBill("wtpm_supsignpc", 2011, TODAY);
        opener.getLastShownForm().close();
        assertEquals(Collections.singletonList(added), ids(opener.getRows()));
        assertFalse(opener.isClosed());

        // With needClose true, closing the overview also closes the opener.
        opener.showForm(overview(opener.getPageId(), true));
        opener.getLastShownForm().close();
        assertTrue(opener.isClosed());
    }

    @Test
    void taskClickOpensTheMatchDetailOnlyOnceTheJobEnded() {
        FormView portal = FormView.open(form("wtpm_cardmatchtaskdetail"));
        JobFormInfo job = new JobFormInfo();
        // The handler finds the task through wtcTaskId in the job parameters.
        job.getParams().put("wtcTaskId", 9101L);
        TaskInfo task = new TaskInfo();
        MatchTaskClick handler = new MatchTaskClick();
        handler.init(job, task, portal);

        // Before the job ends, a click keeps the task and opens nothing.
        ClickEventArgs early = new ClickEventArgs();
        handler.click(early);
        assertFalse(early.isClearTask());
        assertNull(portal.getLastShownForm());

        // Once the task is marked as ended, a click clears the task and opens the match detail of
        // result 9111.
        task.setTaskEnd(true);
        ClickEventArgs ended = new ClickEventArgs();
        handler.click(ended);
        assertTrue(ended.isClearTask());
        assertEquals(9111L, portal.getLastShownForm().getFormShowParameter().getCustomParam("id"));
    }

    /**
     * A null pk opens a new bill, and a stored id opens that bill.
     */
    private static BillShowParameter bill(String formId, Object pk) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        return parameter;
    }

    private static FormShowParameter form(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return parameter;
    }

    /**
     * parentView and needClose are set together and only when an opener is given; without one the
     * overview has nothing to refresh or close.
     */
    private static FormShowParameter overview(String parentView, boolean needClose) {
        FormShowParameter parameter = form("wtpm_cardmatchoverview");
        parameter.setCustomParam("taskId", 9101L);
        if (parentView != null) {
            parameter.setCustomParam("parentView", parentView);
            parameter.setCustomParam("needClose", needClose);
        }
        return parameter;
    }

    /** A stored bill of the file version's person, file and org with one row signed on that date. */
    private static long saveBill(String entity, long attFileBaseId, Date signDate) {
        // The version record supplies the file id (boid), the person and the org copied onto the
        // bill.
        DynamicObject version = DataStore.load("wtp_attfilebase", attFileBaseId);
        DynamicObject bill = new DynamicObject(entity);
        bill.set("attfilebasef7", attFileBaseId);
        bill.set("attfile", version.getLong("boid"));
        bill.set("personid", version.getLong("attperson.id"));
        bill.set("org", version.getLong("org.id"));
        bill.getDynamicObjectCollection("entryentity").addNew().set("signdate", signDate);
        // Because DataStore.save skips the bill operations, any sign date can be stored, including
        // one four months back.
        return DataStore.save(bill).getLong("id");
    }

    private static List<Long> ids(List<DynamicObject> rows) {
        // The ids keep the list's row order, since tests compare whole lists.
        return rows.stream().map(row -> row.getLong("id")).collect(Collectors.toList());
    }

    private static String text(FormView view, String key) {
        // The control under this key must be a Label, or the cast fails.
        return ((Label) view.getControl(key)).getText();
    }
}
