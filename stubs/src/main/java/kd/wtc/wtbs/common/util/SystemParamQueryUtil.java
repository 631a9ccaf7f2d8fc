// Replacement for the maker's system parameter query: the one row of wtbs_billsysparam (defaults when none).
package kd.wtc.wtbs.common.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;

public final class SystemParamQueryUtil {
    private SystemParamQueryUtil() {
    }

    public static BillSystemParam getBillSystemParam() {
        List<DynamicObject> rows = DataStore.query("wtbs_billsysparam");
        if (rows.isEmpty()) {
            return new BillSystemParam(false, false, 0);
        }
        DynamicObject row = rows.get(0);
        return new BillSystemParam(row.getBoolean("accesstag"), row.getBoolean("partsuccesssubmit"), row.getInt("supplequerymonths"));
    }
}
