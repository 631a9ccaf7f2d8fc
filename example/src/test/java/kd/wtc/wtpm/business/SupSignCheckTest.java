/*
 * Runs the sup-sign rule checks of SupSignCheckServiceHandler on rows built from bills, asserting
 * the check's boolean and each row's pass flag and error text. bill builds an unsaved other-person
 * bill with a fresh global id and one entry row per sign date; rows turns bills into AdCheckVo
 * rows through AdCheckService, and handler wraps them for OTHER_BILL. Dates are mostly relative to
 * today, so they stay inside the 30-day plan window and the seeded 60 days of rosters; fixed dates
 * are used where a test needs a day before or inside a file's fixed range. str formats dates as
 * yyyy-MM-dd to rebuild the expected messages.
 */
package kd.wtc.wtpm.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.business.supquotapool.SupQuotaPoolTaskService;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.example.Seed;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * The sup-sign rule checks, with the rows built from bills as SupSignValidator builds them.
 * Seed: Zhang San (person 1, file 101) and Li Si (person 2, file 201, 2 of 3 sign cards used) are
 * in Org One, which user 1001 may see; Li Si's file 202 is in Org Two; Wang Wu's file 301 is
 * stopped. The plan allows reasons 1010 and 1020 within the last 30 days.
 */
class SupSignCheckTest {

    /**
     * Yesterday sits inside the 30-day window and the seeded rosters, so it passes every date
     * rule.
     */
    private static final Date YESTERDAY = daysAgo(1);

    @BeforeEach
    void setUp() {
        // A fresh seed each time, since some tests delete periods, add rosters or take quota.
        Seed.load();
    }

    @Test
    void supSignCheckPassesAGoodBill() {
        List<AdCheckVo> rows = rows(bill(1, 101, 1011, 1010, YESTERDAY));
        assertTrue(handler(rows).supSignCheck());
        assertTrue(rows.get(0).isCheckPass());
        assertNull(rows.get(0).getErrorMsg());
    }

    @Test
    void singleBillEditCheckRefusesASignOutsideTheTimeSet() {
        // Forty days back is ten days before the window, whose bounds in the message are 30 days
        // ago and today.
        Date longAgo = daysAgo(40);
        List<AdCheckVo> rows = rows(bill(1, 101, 1011, 1010, longAgo));
        assertFalse(handler(rows).singleBillEditCheck());
        assertEquals("补签日期" + str(longAgo) + "不在可补签时间范围" + str(daysAgo(30)) + "至" + str(daysAgo(0)) + "内。",
                rows.get(0).getErrorMsg());
    }

    @Test
    void supSignBatchCheckRefusesAReasonTheRuleDoesNotAllow() {
        // Reason 1030 is neither of the allowed reasons 1010 and 1020.
        List<AdCheckVo> rows = rows(bill(1, 101, 1011, 1030, YESTERDAY));
        assertFalse(handler(rows).supSignBatchCheck());
        assertEquals(str(YESTERDAY) + "的补签原因不在补签规则允许的原因内。", rows.get(0).getErrorMsg());
    }

    @Test
    void signCardApplyCheckRefusesAFrozenDate() {
        Date frozen = WTCDateUtils.str2Date("2020-01-15", "yyyy-MM-dd");
        // The seeded rosters cover only the last 60 days, so this older day needs its own roster
        // row.
        roster(101, frozen);
        List<AdCheckVo> rows = rows(bill(1, 101, 1011, 1010, frozen));
        assertFalse(handler(rows).signCardApplyCheck());
        assertEquals("2020-01-15的考勤数据已冻结，不能补签。", rows.get(0).getErrorMsg());
    }

    @Test
    void aFailingRowIsNotLostAmongPassingOnes() {
        // With Li Si's period gone, only his row fails; the check as a whole returns false while
        // Zhang San's row still passes.
        DataStore.delete("wtp_perattperiod", 2L); // Li Si has no attendance period
        List<AdCheckVo> rows = rows(bill(1, 101, 1011, 1010, YESTERDAY), bill(2, 201, 2011, 1010, YESTERDAY));
        assertFalse(handler(rows).supSignCheck());
        assertTrue(rows.get(0).isCheckPass());
        // Rows follow the order of the bills passed in, so index 1 is Li Si's.
        assertEquals(str(YESTERDAY) + "不存在考勤期间。", rows.get(1).getErrorMsg());
    }

    @Test
    void noAttendanceFileOnTheDate() {
        // The day falls before the file's start of 2020-01-01 that the message reports.
        List<AdCheckVo> rows = rows(bill(1, 101, 1011, 1010, WTCDateUtils.str2Date("2019-12-20", "yyyy-MM-dd")));
        assertFalse(handler(rows).supSignCheck());
        assertEquals("补签日期2019-12-20不在考勤档案生效日期范围2020-01-01至2099-12-31内。", rows.get(0).getErrorMsg());
    }

    @Test
    void aStoppedFileIsRefused() {
        // Person 3 with file 301 is the stopped file.
        List<AdCheckVo> rows = rows(bill(3, 301, 3011, 1010, YESTERDAY));
        assertFalse(handler(rows).supSignCheck());
        assertEquals(str(YESTERDAY) + "考勤档案已停止考勤，不能补签。", rows.get(0).getErrorMsg());
    }

    @Test
    void aFileOutsideTheUsersOrgsIsRefused() {
        // File 202 is in Org Two, outside what user 1001 may see, and the message names the
        // person.
        List<AdCheckVo> rows = rows(bill(2, 202, 2021, 1010, YESTERDAY));
        assertFalse(handler(rows).supSignCheck());
        assertEquals("您没有Li Si在" + str(YESTERDAY) + "的考勤档案权限。", rows.get(0).getErrorMsg());
    }

    @Test
    void aSignOverTheCountLimitIsRefusedOnceTheQuotaIsTaken() {
        DynamicObject lastAllowed = bill(2, 201, 2011, 1010, YESTERDAY);
        // Li Si has used 2 of 3 sign cards, so one more still passes.
        assertTrue(handler(rows(lastAllowed)).supSignCheck());
        // Recording the submit takes the third sign card from the quota pool, leaving none.
        SupQuotaPoolTaskService.dispatchUpdateQuotaPoolTask(new DynamicObject[]{lastAllowed}, "submit",
                SignCardBillTypeEnum.OTHER_BILL, true);

        // Two sign dates give two rows; both exceed the limit and get the same message.
        List<AdCheckVo> rows = rows(bill(2, 201, 2011, 1010, YESTERDAY, daysAgo(2)));
        assertFalse(handler(rows).supSignCheck());
        assertEquals("2020-01-01至2099-12-31的补签次数已超过上限3次。", rows.get(0).getErrorMsg());
        assertEquals(rows.get(0).getErrorMsg(), rows.get(1).getErrorMsg());
    }

    private static SupSignCheckServiceHandler handler(List<AdCheckVo> rows) {
        return new SupSignCheckServiceHandler(rows, SignCardBillTypeEnum.OTHER_BILL);
    }

    private static List<AdCheckVo> rows(DynamicObject... bills) {
        return AdCheckService.genAdCheckVoListForSingleBill(Arrays.asList(bills));
    }

    /** A bill for another person with one entry row per sign date. */
    private static DynamicObject bill(long person, long attFile, long attFileVersion, long reason, Date... signDates) {
        DynamicObject bill = new DynamicObject("wtpm_supsignpc");
        // A fresh global id keeps each built bill distinct.
        bill.set("id", DB.genGlobalLongId());
        // Value "1" marks a bill for another person, unlike the self bills of Seed, which use "0".
        bill.set("applytyperadio", "1");
        bill.set("personid", person);
        bill.set("attfile", attFile);
        bill.set("attfilebasef7", attFileVersion);
        for (Date signDate : signDates) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            row.set("signdate", signDate);
            row.set("applyreason", reason);
        }
        return bill;
    }

    /** The seed has rosters for the last 60 days only. */
    private static void roster(long attFile, Date day) {
        DynamicObject roster = new DynamicObject("wtp_roster");
        roster.set("attfile", attFile);
        roster.set("rosterdate", day);
        roster.set("daytype", "A");
        DataStore.save(roster);
    }

    private static Date daysAgo(int days) {
        // Relative to the current date, so expected messages shift with the day of the run.
        return WTCDateUtils.toDate(LocalDate.now().minusDays(days));
    }

    private static String str(Date date) {
        return WTCDateUtils.date2Str(date, "yyyy-MM-dd");
    }
}
