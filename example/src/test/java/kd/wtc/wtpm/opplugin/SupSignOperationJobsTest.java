package kd.wtc.wtpm.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.example.Seed;

/** Jobs 1-4: the bill operations of wtpm_supsignself / wtpm_supsignpc as the host runs them. */
class SupSignOperationJobsTest {

    @BeforeEach
    void seed() {
        Seed.load();
    }

    /** A bill of person 1 (file 101) with one row per "days ago". */
    private static DynamicObject bill(int... daysAgo) {
        DynamicObject bill = new DynamicObject("wtpm_supsignself");
        bill.set("billno", "SUP-1");
        bill.set("applytyperadio", "0");
        bill.set("org", 1L);
        bill.set("personid", 1L);
        bill.set("attfile", 101L);
        bill.set("attfilebasef7", 1011L);
        for (int days : daysAgo) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            LocalDate day = LocalDate.now().minusDays(days);
            row.set("signdate", Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
            row.set("signpoint", Date.from(day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant()));
            row.set("applyreason", 1010L);
        }
        return bill;
    }

    private static OperationResult run(String opKey, DynamicObject bill) {
        return OperationServiceHelper.executeOperate(opKey, "wtpm_supsignself", new DynamicObject[]{bill}, OperateOption.create());
    }

    /** Person 1's quota pool row. */
    private static DynamicObject pool() {
        return new HRBaseServiceHelper("wtpm_supquotapool").loadDynamicObject(new QFilter[]{new QFilter("personid", "=", 1L)});
    }

    @Test
    void saveStoresAGoodBillInStatusA() {
        DynamicObject bill = bill(1);
        OperationResult result = run("save", bill);
        assertTrue(result.isSuccess(), result.toString());
        assertEquals("A", DataStore.load("wtpm_supsignself", bill.getPkValue()).getString("billstatus"));
    }

    @Test
    void saveRefusesABillWithoutPersonOrRows() {
        DynamicObject noPerson = bill(1);
        noPerson.set("personid", null);
        OperationResult result = run("save", noPerson);
        assertFalse(result.isSuccess());
        assertEquals(SupSignKDString.selectPerson(), result.getMessage());
        assertNull(DataStore.load("wtpm_supsignself", noPerson.getPkValue()));

        assertEquals(SupSignKDString.mustOne(), run("save", bill()).getMessage());
    }

    @Test
    void saveIsBlockedByTheFirstFailingRow() {
        // row 1 lies before the time set's 30 days
        OperationResult result = run("save", bill(1, 40));
        assertFalse(result.isSuccess());
        assertEquals(1, result.getAllErrorInfo().size());
        assertFalse(result.getMessage().isEmpty());
    }

    @Test
    void submitStampsTheDateSetsStatusDAndFreezesTheQuota() {
        DynamicObject bill = bill(1);
        assertTrue(run("submit", bill).isSuccess());
        DynamicObject stored = DataStore.load("wtpm_supsignself", bill.getPkValue());
        assertEquals("D", stored.getString("billstatus"));
        assertNotNull(stored.getDate("submitdate"));
        DynamicObject pool = pool();
        assertEquals(1, pool.getInt("normalfreeze"));
        assertEquals(0, pool.getInt("normalused"));
    }

    @Test
    void submitEffectSetsStatusCAndUsesTheQuota() {
        DynamicObject bill = bill(1, 2);
        assertTrue(run("submiteffect", bill).isSuccess());
        DynamicObject stored = DataStore.load("wtpm_supsignself", bill.getPkValue());
        assertEquals("C", stored.getString("billstatus"));
        assertNotNull(stored.getDate("submitdate"));
        assertEquals(2, pool().getInt("normalused"));
    }

    @Test
    void accessTagIsRequiredRowByRowOnlyWhenTheParameterSaysSo() {
        DynamicObject bill = bill(1, 2);
        bill.getDynamicObjectCollection("entryentity").get(0).set("accesstag", "1");
        assertTrue(run("save", bill).isSuccess());

        DynamicObject param = new HRBaseServiceHelper("wtbs_billsysparam").loadDynamicObjectArray(null)[0];
        param.set("accesstag", true);
        DataStore.save(param);
        OperationResult result = run("save", bill);
        assertFalse(result.isSuccess());
        assertEquals(String.format(SupSignKDString.mustInputAccessTag(), 2), result.getMessage());
    }
}
