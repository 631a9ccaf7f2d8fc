/*
 * Runs the save, submit and submiteffect operations on self bills built by Seed.selfBill through
 * OperationServiceHelper, the way the host runs them. It then checks the operation result, the
 * stored bill status and the quota pool row of person 1. The statuses checked are A after save, D
 * after submit and C after submiteffect.
 */
package kd.wtc.wtpm.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/** The bill operations of wtpm_supsignself / wtpm_supsignpc as the host runs them. */
class SupSignOperationTest {

    @BeforeEach
    void seed() {
        Seed.load();
    }

    private static OperationResult run(String opKey, DynamicObject bill) {
        // Every run uses the wtpm_supsignself entity, one bill and a default OperateOption.
        return OperationServiceHelper.executeOperate(opKey, "wtpm_supsignself", new DynamicObject[]{bill}, OperateOption.create());
    }

    /** Person 1's quota pool row. */
    private static DynamicObject pool() {
        // The pool row is filtered by personid = 1, the person of the seeded self bills.
        return new HRBaseServiceHelper("wtpm_supquotapool").loadDynamicObject(new QFilter[]{new QFilter("personid", "=", 1L)});
    }

    @Test
    void saveStoresAGoodBillInStatusA() {
        DynamicObject bill = Seed.selfBill(1);
        OperationResult result = run("save", bill);
        assertTrue(result.isSuccess(), result.toString());
        assertEquals("A", DataStore.load("wtpm_supsignself", bill.getPkValue()).getString("billstatus"));
    }

    @Test
    void saveRefusesABillWithoutPersonOrRows() {
        DynamicObject noPerson = Seed.selfBill(1);
        // A bill without a person fails with the selectPerson message and is not stored.
        noPerson.set("personid", null);
        OperationResult result = run("save", noPerson);
        assertFalse(result.isSuccess());
        assertEquals(SupSignKDString.selectPerson(), result.getMessage());
        assertNull(DataStore.load("wtpm_supsignself", noPerson.getPkValue()));

        // A bill with no rows gets the mustOne message.
        assertEquals(SupSignKDString.mustOne(), run("save", Seed.selfBill()).getMessage());

        // the bill after one without a person is still checked: row 1 lies before the time set
        DynamicObject late = Seed.selfBill(1, 40);
        // Both bills fail in one batch, one error each, so the checks go on after the first bill
        // and the second bill is not stored either.
        result = OperationServiceHelper.executeOperate("save", "wtpm_supsignself", new DynamicObject[]{noPerson, late}, OperateOption.create());
        assertEquals(2, result.getAllErrorInfo().size());
        assertNull(DataStore.load("wtpm_supsignself", late.getPkValue()));
    }

    @Test
    void saveIsBlockedByTheFirstFailingRow() {
        // row 1 lies before the time set's 30 days
        OperationResult result = run("save", Seed.selfBill(1, 40));
        assertFalse(result.isSuccess());
        // Only one error is expected, because checking stops at the first failing row.
        assertEquals(1, result.getAllErrorInfo().size());
        assertFalse(result.getMessage().isEmpty());
    }

    @Test
    void submitStampsTheDateSetsStatusDAndFreezesTheQuota() {
        DynamicObject bill = Seed.selfBill(1);
        // Submit freezes one unit of the pool (normalfreeze 1) and uses none (normalused 0).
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
        // Submit-effect on the two-row bill adds 2 to normalused directly.
        DynamicObject bill = Seed.selfBill(1, 2);
        assertTrue(run("submiteffect", bill).isSuccess());
        DynamicObject stored = DataStore.load("wtpm_supsignself", bill.getPkValue());
        assertEquals("C", stored.getString("billstatus"));
        assertNotNull(stored.getDate("submitdate"));
        assertEquals(2, pool().getInt("normalused"));
    }

    @Test
    void accessTagIsRequiredRowByRowOnlyWhenTheParameterSaysSo() {
        DynamicObject bill = Seed.selfBill(1, 2);
        // Only row 0 gets an access tag and row 1 stays empty, yet the save passes while the
        // parameter is off.
        bill.getDynamicObjectCollection("entryentity").get(0).set("accesstag", "1");
        assertTrue(run("save", bill).isSuccess());

        // Turning on accesstag in the first bill system parameter row makes the same bill fail on
        // the untagged row, reported as row 2.
        DynamicObject param = new HRBaseServiceHelper("wtbs_billsysparam").loadDynamicObjectArray(null)[0];
        param.set("accesstag", true);
        DataStore.save(param);
        OperationResult result = run("save", bill);
        assertFalse(result.isSuccess());
        assertEquals(String.format(SupSignKDString.mustInputAccessTag(), 2), result.getMessage());
    }
}
