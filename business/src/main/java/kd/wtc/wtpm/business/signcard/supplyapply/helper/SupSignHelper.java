package kd.wtc.wtpm.business.signcard.supplyapply.helper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * <p>补签相关数据查询
 */
public class SupSignHelper {

    public static DynamicObject[] queryCountSet(Set<Long> ids) {
        return new HRBaseServiceHelper("wtp_supsigncountset").loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)});
    }

    public static List<DynamicObject> queryTimeSet(Set<Long> ids) {
        return Arrays.asList(new HRBaseServiceHelper("wtp_supsigntimeset").loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)}));
    }

    /**
     * All versions of the attendance files of the BO ids; the caller picks the version of its
     * date. Empty, never null, when there is none.
     */
    public static List<DynamicObject> queryAttFile(Set<Long> attFileBoIds) {
        return Arrays.asList(new HRBaseServiceHelper("wtp_attfilebase")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("boid", "in", attFileBoIds)}));
    }

    /**
     * The sup-sign plan assignments (wtp_attfileplan) of the attendance files, all dates.
     */
    public static List<DynamicObject> queryAttFilePlan(Collection<Long> attFileBoIds) {
        return Arrays.asList(new HRBaseServiceHelper("wtp_attfileplan").loadDynamicObjectArray(new QFilter[]{new QFilter("attfile", "in", attFileBoIds)}));
    }

    /**
     * The stored sup-sign bill, self-service or for another person; null when it no longer exists.
     */
    public static DynamicObject querySupSignBillById(Long billId) {
        DynamicObject bill = new HRBaseServiceHelper("wtpm_supsignself").queryOne(billId);
        return bill != null ? bill : new HRBaseServiceHelper("wtpm_supsignpc").queryOne(billId);
    }

    /**
     * 批量补签单
     */
    public static DynamicObject queryBatchBillById(long billId) {
        return new HRBaseServiceHelper("wtpm_supsignbatch").queryOne(billId);
    }
}
