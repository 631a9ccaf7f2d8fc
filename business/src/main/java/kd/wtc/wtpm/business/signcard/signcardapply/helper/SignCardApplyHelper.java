package kd.wtc.wtpm.business.signcard.signcardapply.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Queries of the sign card application bill.
 */
public final class SignCardApplyHelper {
    private SignCardApplyHelper() {
    }

    /**
     * The wtpm_signcardapply bill with its entry rows, or null when there is none.
     */
    public static DynamicObject querySignCardApply(long billId) {
        return new HRBaseServiceHelper("wtpm_signcardapply").queryOne(billId);
    }
}
