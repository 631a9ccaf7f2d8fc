/*
 * Opens the mobile sup-sign forms with FormView.open and drives them as a user would, by setting
 * values, clicking controls, answering confirms and returning data from child forms, then checks
 * model values, labels, messages and stored bills. open builds a MobileBillShowParameter and, when
 * given an abnormal payload, adds the isAbnormal flag and the Base64 text from abnormal; openTemp
 * opens the temp page for a stored bill. Child forms such as the person picker and org list hand
 * data back through returnDataToParent followed by close. Sign times are built on yesterday's date
 * with time, so they fall inside the plan window and the seeded rosters.
 */
package kd.wtc.wtpm.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Label;
import kd.bos.form.field.FieldEdit;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.example.Seed;

/**
 * The mobile sup-sign forms, opened and used as the host does. Seed: user 1001 is Zhang San
 * (file 101, Beijing zone); Li Si has file 201 (Tokyo zone, 2 of 3 sign cards used) and file 202 with
 * no plan; Wang Wu (user 1003) has file 301 with no plan. The plan allows reasons 1010 and 1020 within
 * the last 30 days, 3 sign cards a period.
 */
class MobileSupSignFormTest {

    /**
     * Fixed once per class; every sign point and abnormal time is built on this day.
     */
    private static final Date YESTERDAY = WTCDateUtils.toDate(LocalDate.now().minusDays(1));
    /**
     * Text form of YESTERDAY, used as the date part of the abnormal card times.
     */
    private static final String DAY = WTCDateUtils.date2Str(YESTERDAY, "yyyy-MM-dd");

    @BeforeEach
    void setUp() {
        Seed.load();
    }

    @Test
    void selfFormSignsForTheUserSavesAndSubmits() {
        // With accesstag turned on in system param 1, the field becomes required and the first
        // card shows labelmustinput.
        DynamicObject sysParam = DataStore.load("wtbs_billsysparam", 1L);
        sysParam.set("accesstag", true);
        DataStore.save(sysParam);
        // Without an abnormal payload the self form fills the signed-in user, file 101 and
        // timezone 1.
        FormView view = open("wtpm_supsignself_m", null);
        IDataModel model = view.getModel();
        CardEntry cards = view.getControl("entryentity");
        assertEquals("Zhang San", text(view, "labelsignman"));
        assertEquals(101L, id(model.getValue("attfile")));
        assertEquals(1L, id(model.getValue("timezone", 0)));
        assertTrue(((FieldEdit) view.getControl("accesstag")).isMustInput());
        assertTrue(cards.isChildVisible(0, "labelmustinput"));

        // Seconds are dropped: 9:30:45 becomes 9:30:00, the date becomes yesterday and
        // suppleworktime is 9 × 3600 + 30 × 60 = 34200 seconds; none of the 3 sign cards is used
        // yet.
        model.setValue("signpoint", time(9, 30, 45), 0);
        assertEquals(YESTERDAY, model.getValue("signdate", 0));
        assertEquals(time(9, 30, 0), model.getValue("signpoint", 0));
        assertEquals(34200, model.getValue("suppleworktime", 0));
        assertEquals("2020-01-01至2099-12-31可补签3次，剩余3次。", model.getValue("signtimestip", 0));

        view.click("flexapplyreason");
        FormView reasons = view.getLastShownForm();
        assertEquals(2, reasons.getModel().getEntryEntity("entryentity").size());
        ((CardEntry) reasons.getControl("entryentity")).getEntryState().selectRow(1);
        reasons.click("entryentity");
        assertEquals(1020L, id(model.getValue("applyreason", 0)));
        assertEquals(1L, id(model.getValue("attpolicy", 0)));
        model.setValue("accesstag", "1", 0);

        view.click("flexaddentry");
        assertEquals(2, model.getEntryEntity("entryentity").size());
        // Deleting needs the confirm answered OK before the second card goes.
        view.click("vectordelete");
        view.answerConfirm(MessageBoxResult.OK);
        assertEquals(1, model.getEntryEntity("entryentity").size());

        // Saving leads to the temp page of the saved bill, still in status A.
        view.invokeOperation("save");
        FormView temp = view.getLastShownForm();
        assertEquals("wtpm_supsignself_tempm", temp.getEntityId());
        assertEquals("A", temp.getModel().getValue("billstatus"));

        // Submitting shows the feedback form and moves the stored bill to status D.
        view.invokeOperation("submit");
        assertEquals("wtbs_submitfeedback", view.getLastShownForm().getEntityId());
        assertEquals("D", DataStore.load("wtpm_supsignself", model.getDataEntity().getPkValue()).getString("billstatus"));
    }

    @Test
    void otherFormTakesThePickedPersonAndStartsOverOnTypeOrOrgChange() {
        FormView view = open("wtpm_supsignpc_addm", null);
        IDataModel model = view.getModel();
        assertNull(model.getValue("personid"));
        assertTrue(view.isVisible("labelchoose"));

        pickPerson(view, "2", "201", "2011");
        assertEquals("Li Si", text(view, "labelsignman"));
        assertEquals(201L, id(model.getValue("attfile")));
        // Li Si's file 201 gives timezone 2, and 1 sign card is left since 2 of 3 are used.
        model.setValue("signpoint", time(18, 0, 0), 0);
        assertEquals(2L, id(model.getValue("timezone", 0)));
        assertEquals("2020-01-01至2099-12-31可补签3次，剩余1次。", model.getValue("signtimestip", 0));
        view.click("flexaddentry");

        model.setValue("applytyperadio", "0");
        assertNull(model.getValue("personid"));
        assertEquals(1, model.getEntryEntity("entryentity").size());
        assertNull(model.getValue("signdate", 0));

        pickPerson(view, "2", "201", "2011");
        // Picking the org gives no F7; answering Yes opens the org list instead.
        assertNull(view.openF7("org"));
        view.answerConfirm(MessageBoxResult.Yes);
        FormView orgList = view.getLastShownForm();
        assertEquals("bos_mobileorglist", orgList.getEntityId());
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(new ListSelectedRow(1L));
        // Choosing org 1 clears the person, file and label and shows labelchoose again.
        orgList.returnDataToParent(rows);
        orgList.close();
        assertEquals(1L, id(model.getValue("org")));
        assertNull(model.getValue("personid"));
        assertNull(model.getValue("attfile"));
        assertEquals("", text(view, "labelsignman"));
        assertTrue(view.isVisible("labelchoose"));
    }

    @Test
    void abnormalFormFillsRowsFromTheAbnormalsAndGivesDeletedOnesBack() {
        // The single row comes from the selected late arrival; the 1 and 2 in the shift details
        // follow the order of the day's time ranges, 09:00-12:00 then 13:00-18:00.
        FormView view = open("wtpm_supsignself_m", abnormal());
        IDataModel model = view.getModel();
        assertEquals(1, model.getEntryEntity("entryentity").size());
        assertEquals(YESTERDAY, model.getValue("signdate", 0));
        assertEquals("1", model.getValue("accesstag", 0));
        assertEquals("On duty 09:00", model.getValue("onoffwork", 0));
        assertEquals("应出勤时段1: On duty 09:10 Late", model.getValue("shifttimedetail", 0));
        assertEquals("2020-01-01至2099-12-31可补签3次，剩余3次。", text(view, "labelsigntimes"));
        assertEquals("09:00-12:00 13:00-18:00", text(view, "labelshiftperiod"));
        assertTrue(view.isVisible("abnormalflex"));

        view.click("flexaddentry");
        FormView chooser = view.getLastShownForm();
        // The Missing entry has no abnormal time, which leaves two spaces in its text.
        assertEquals(Arrays.asList("应出勤时段1: Off duty  Missing", "应出勤时段2: Off duty 17:30 Early"),
                chooser.getFormShowParameter().getCustomParam("supAbnormalOption"));
        assertEquals("应出勤时段2: Off duty 17:30 Early", chooser.getModel().getValue("textfield", 1));
        // Ticking chooser row 1 and saving adds only the early-leave row.
        chooser.getModel().setValue("checkboxfield", true, 1);
        chooser.click("btnsave");
        assertEquals(2, model.getEntryEntity("entryentity").size());
        assertEquals("应出勤时段2: Off duty 17:30 Early", model.getValue("shifttimedetail", 1));

        view.click("vectordelete");
        // Deleting an abnormal row gives it back, so the chooser offers two options again.
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(1, model.getEntryEntity("entryentity").size());
        view.click("flexaddentry");
        assertEquals(2, ((List<?>) view.getLastShownForm().getFormShowParameter().getCustomParam("supAbnormalOption")).size());
    }

    @Test
    void tempViewShowsTheBillReadOnlyAndLeadsToEditFeedbackSavedViewAndHome() {
        long id = savedSelfBill();
        // A modify lock held by user 1001 on this bill; opening the edit form removes it.
        DynamicObject lock = new DynamicObject("bos_datalock");
        lock.set("entitykey", "wtpm_supsignself");
        lock.set("operationkey", "modify");
        lock.set("objectid", String.valueOf(id));
        lock.set("user", Seed.USER_ID);
        DataStore.save(lock);

        FormView temp = openTemp(id);
        assertEquals(BillOperationStatus.VIEW, ((MobileBillShowParameter) temp.getFormShowParameter()).getBillStatus());
        assertEquals("Zhang San", text(temp, "labelap"));
        // The entry name of the second card is its 1-based number.
        assertEquals("2", temp.getModel().getValue("billentryname", 1));
        assertTrue(temp.isVisible("mtoolbarap"));
        assertFalse(temp.isVisible("unsubmitbuttonflex"));
        CardEntry cards = temp.getControl("entryentity");
        // panelup collapses card 1's view panel and paneldown shows it again.
        temp.click("panelup");
        assertFalse(cards.isChildVisible(1, "cardviewpanel"));
        temp.click("paneldown");
        assertTrue(cards.isChildVisible(1, "cardviewpanel"));

        temp.invokeOperation("modify");
        FormView edit = temp.getLastShownForm();
        assertEquals("wtpm_supsignself_m", edit.getEntityId());
        assertEquals(BillOperationStatus.EDIT, ((MobileBillShowParameter) edit.getFormShowParameter()).getBillStatus());
        assertTrue(DataStore.query("bos_datalock").isEmpty());

        // Submitting from the temp page shows the feedback form and closes the temp page.
        temp.invokeOperation("submit");
        assertEquals("wtbs_submitfeedback", temp.getLastShownForm().getEntityId());
        assertTrue(temp.isClosed());

        // Reopened after submit, unsubmit is offered; modify is refused with one message and opens
        // no form.
        FormView submitted = openTemp(id);
        assertTrue(submitted.isVisible("unsubmitbuttonflex"));
        submitted.invokeOperation("modify");
        assertEquals(Collections.singletonList("\u5f53\u524d\u5355\u636e\u72b6\u6001\u5df2\u53d8\u5316\uff0c\u4e0d\u5141\u8bb8\u4fee\u6539\uff0c\u8bf7\u91cd\u65b0\u6253\u5f00\u3002"), submitted.getMessages());
        submitted.invokeOperation("unsubmit");
        FormView saved = submitted.getLastShownForm();
        assertEquals("wtpm_supsignself_tempm", saved.getEntityId());
        assertEquals("A", saved.getModel().getValue("billstatus"));

        // Deleting the saved bill leads to the mobile home page and removes it from the store.
        saved.invokeOperation("delete");
        assertEquals("wtss_mobilehomepage", saved.getLastShownForm().getEntityId());
        assertNull(DataStore.load("wtpm_supsignself", id));
    }

    @Test
    void saveNeedsAPersonAndASignTime() {
        FormView view = open("wtpm_supsignpc_addm", null);
        // The first save fails on the person, the second on row 1's missing sign time; only the
        // picker was ever shown and nothing was stored.
        view.invokeOperation("save");
        pickPerson(view, "2", "201", "2011");
        view.invokeOperation("save");
        assertEquals(Arrays.asList("请先选择补签人员。", "请填写“单据分录”第1行：“补签时间”。"), view.getMessages());
        assertEquals(1, view.getShownForms().size());
        assertTrue(DataStore.query("wtpm_supsignpc").isEmpty());
    }

    @Test
    void atMostTenRows() {
        FormView view = open("wtpm_supsignself_m", null);
        // The form opens with one card, so ten clicks try to make eleven; the last click is
        // refused with the single message and the count stays at 10.
        for (int i = 0; i < 10; i++) {
            view.click("flexaddentry");
        }
        assertEquals(10, view.getModel().getEntryEntity("entryentity").size());
        assertEquals(Collections.singletonList("补签信息数量最大为10条。"), view.getMessages());
    }

    @Test
    void aReasonNeedsASignTimeFirst() {
        FormView view = open("wtpm_supsignself_m", null);
        // Asking for a reason with no sign time gives a message and opens no form.
        view.click("flexapplyreason");
        assertEquals(Collections.singletonList("请先选择补签时间。"), view.getMessages());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void aSignTimeOutsideTheFileOrWithoutAPlanIsTold() {
        FormView view = open("wtpm_supsignpc_addm", null);
        pickPerson(view, "2", "202", "2021");
        // File 202 has no plan, and 2019-12-20 is also before the file's range, so each value
        // gives its own message and the tip stays empty.
        view.getModel().setValue("signpoint", time(9, 0, 0), 0);
        view.getModel().setValue("signpoint", WTCDateUtils.str2Date("2019-12-20 09:00:00", "yyyy-MM-dd HH:mm:ss"), 0);
        assertEquals(Arrays.asList("当前日期不存在补签方案。", "补签日期不在考勤档案生效日期范围内。"), view.getMessages());
        assertEquals("", view.getModel().getValue("signtimestip", 0));

        // Wang Wu's file 301 has no plan either, so the abnormal form reports it on opening.
        RequestContext.get().setCurrUserId(1003L);
        FormView abnormal = open("wtpm_supsignself_m", abnormal());
        assertEquals(Collections.singletonList("当前日期不存在补签方案。"), abnormal.getMessages());
    }

    @Test
    void aSignDateInAnEarlierVersionOfTheFileIsAccepted() {
        // File 101 is split into version 1011 ending 10 days ago and 1012 from 9 days ago.
        Seed.splitFileVersion();
        FormView view = open("wtpm_supsignself_m", null);
        // Fifteen days ago lies only in the earlier version, yet no message appears and all 3 sign
        // cards remain.
        view.getModel().setValue("signpoint", WTCDateUtils.toDate(LocalDate.now().minusDays(15).atTime(9, 0)), 0);
        assertEquals(Collections.emptyList(), view.getMessages());
        assertEquals("2020-01-01至2099-12-31可补签3次，剩余3次。", view.getModel().getValue("signtimestip", 0));
    }

    private static FormView open(String formId, String abnormalDetail) {
        MobileBillShowParameter param = new MobileBillShowParameter();
        param.setFormId(formId);
        if (abnormalDetail != null) {
            param.setCustomParam("isAbnormal", true);
            param.setCustomParam("abnormalDetail", abnormalDetail);
        }
        return FormView.open(param);
    }

    /** The temp page as the edit form opens it after a save. */
    private static FormView openTemp(long id) {
        MobileBillShowParameter param = new MobileBillShowParameter();
        param.setFormId("wtpm_supsignself_tempm");
        param.setPkId(id);
        // flagWorkFlow false as the edit form passes it after a save.
        param.setCustomParam("flagWorkFlow", false);
        return FormView.open(param);
    }

    /** The person picker returns the person, the attendance file and its version as text. */
    private static void pickPerson(FormView view, String personId, String attFile, String version) {
        view.click("flexsignmantext");
        FormView picker = view.getLastShownForm();
        assertEquals("wtbs_selectperson", picker.getEntityId());
        Map<String, String> chosen = new HashMap<>();
        chosen.put("personid", personId);
        chosen.put("attfile", attFile);
        // The file version travels under the key id.
        chosen.put("id", version);
        picker.returnDataToParent(chosen);
        picker.close();
    }

    /** Zhang San's saved bill with two rows of yesterday. */
    private static long savedSelfBill() {
        DynamicObject bill = new DynamicObject("wtpm_supsignself");
        bill.set("billstatus", "A");
        bill.set("applytyperadio", "0");
        bill.set("org", 1L);
        bill.set("personid", 1L);
        bill.set("attfile", 101L);
        bill.set("attfilebasef7", 1011L);
        for (int hour : new int[]{9, 18}) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            row.set("signdate", YESTERDAY);
            // Work time in seconds: 32400 for 9:00 and 64800 for 18:00.
            row.set("suppleworktime", hour * 3600);
            row.set("signpoint", time(hour, 0, 0));
            row.set("applyreason", 1010L);
            row.set("attpolicy", 1L);
            row.set("timezone", 1L);
            row.set("accesstag", "1");
        }
        return DataStore.save(bill).getLong("id");
    }

    /** Yesterday's abnormals: a late arrival picked, a missing off-duty card and an early leave pending. */
    private static String abnormal() {
        AbnormalDealModel deal = new AbnormalDealModel();
        deal.setAbnormalDate(DAY);
        deal.setAllTimeRange(Arrays.asList("09:00-12:00", "13:00-18:00"));
        // Only the late arrival is selected; the two other abnormals are offered later by the
        // chooser.
        deal.setSelectedAbnormal(detail("09:00-12:00", "09:00:00", "1", "On duty", "09:10", "Late"));
        deal.setOtherAbnormal(Arrays.asList(detail("09:00-12:00", "12:00:00", "2", "Off duty", null, "Missing"),
                detail("13:00-18:00", "18:00:00", "2", "Off duty", "17:30", "Early")));
        // The form reads the model back from this Base64 text passed as abnormalDetail.
        return SerializationUtils.serializeToBase64(deal);
    }

    private static AbnormalDealModel.AbnormalDetail detail(String range, String shouldTime, String cardType,
                                                           String cardTypeName, String abnormalTime, String status) {
        AbnormalDealModel.AbnormalDetail detail = new AbnormalDealModel.AbnormalDetail();
        detail.setTimeRange(range);
        detail.setShouldCardTime(DAY + " " + shouldTime);
        detail.setCardType(cardType);
        detail.setCardTypeName(cardTypeName);
        // The point name joins the card type with HH:mm of the expected time, e.g. Off duty and
        // 18:00:00 give Off duty 18:00.
        detail.setCardTypePointName(cardTypeName + " " + shouldTime.substring(0, 5));
        detail.setAbnormalTime(abnormalTime);
        detail.setAbnormalStatusName(status);
        return detail;
    }

    private static Date time(int hour, int minute, int second) {
        // Joins yesterday's date with the given clock time.
        return WTCDateUtils.toDate(LocalDateTime.of(WTCDateUtils.toLocalDate(YESTERDAY), LocalTime.of(hour, minute, second)));
    }

    private static long id(Object ref) {
        // Reference fields hold a DynamicObject, so their id is read from it.
        return ((DynamicObject) ref).getLong("id");
    }

    private static String text(FormView view, String label) {
        return ((Label) view.getControl(label)).getText();
    }
}
