package kd.wtc.wtpm.business.signcard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;

/**
 * Shared services of the batch sign card and sup-sign tasks.
 */
public final class SignCardBatchService {
    /** The query permission item the data rules are read for. */
    private static final String QUERY_PERM_ITEM = "47150e89000000ac";

    private SignCardBatchService() {
    }

    /**
     * One work item (billid, attfile) per distinct attendance file of the bill's entry rows that no
     * earlier task of the bill has processed successfully. A null bill gives an empty list.
     */
    public static List<Map<String, Object>> getCurrentAttFilesBoIds(DynamicObject bill) {
        List<Map<String, Object>> workItems = new ArrayList<>();
        if (bill == null) {
            return workItems;
        }
        long billId = bill.getLong("id");
        Set<Long> handled = new HashSet<>();
        DynamicObject[] successDetails = new HRBaseServiceHelper("wtpm_signcardtaskdetail").query("attfile",
                new QFilter[]{new QFilter("billid", "=", billId), new QFilter("success", "=", Boolean.TRUE)});
        for (DynamicObject detail : successDetails) {
            handled.add(detail.getLong("attfile"));
        }
        for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
            long attFileBoId = row.getLong("attfile");
            // handled.add also keeps a file that several rows share to one work item.
            if (attFileBoId != 0L && handled.add(attFileBoId)) {
                Map<String, Object> workItem = new HashMap<>(2);
                workItem.put("billid", billId);
                workItem.put("attfile", attFileBoId);
                workItems.add(workItem);
            }
        }
        return workItems;
    }

    /**
     * The part-success submit switch of the bill system parameters: submit when at least one
     * detail succeeded instead of only when all did.
     */
    public static boolean isPartSuccessSubmit() {
        return SystemParamQueryUtil.getBillSystemParam().isPartSuccessSubmit();
    }

    /**
     * All versions (wtp_attfilebase) of the attendance files, limited by the extra filter when one
     * is given.
     */
    public static List<DynamicObject> getAttFiles(List<Long> attFileBoIds, String selectProperties, QFilter filter) {
        DynamicObject[] versions = new HRBaseServiceHelper("wtp_attfilebase").query(selectProperties,
                new QFilter[]{new QFilter("boid", "in", attFileBoIds), filter});
        return Arrays.asList(versions);
    }

    /**
     * The current user's data rule for the base data field, as set on the permission entity in
     * the app; a filter that keeps every row when no rule applies.
     */
    public static QFilter getDataRuleForBdProp(String fieldKey, String permEntityId, String appId) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("bdProp", fieldKey);
        QFilter dataRule = new HRCSMServiceImpl().getDataRule(RequestContext.get().getCurrUserId(), appId,
                permEntityId, QUERY_PERM_ITEM, params);
        return dataRule == null ? new QFilter("id", "is not null", null) : dataRule;
    }
}
