package kd.wtc.wtpm.business.supquotapool;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.enums.SignCardBillTypeEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>补签额度池(wtpm_supquotapool)：每个人员、考勤档案、补签原因（仅按原因限制时，否则为0）与计数范围一行，
 * 记录已用(normalused)与冻结(normalfreeze)的补签次数
 */
public class SupQuotaPoolTaskService {

    private static final String POOL_ENTITY = "wtpm_supquotapool";

    /**
     * Counts each entry row of the bills in its pool row: "submiteffect" as used, any other action
     * ("submit") as frozen; isAdd false takes the rows back. Rows whose rule sets no count limit are
     * skipped. The count range of a row is the one the sup-sign checks work out for it.
     */
    public static void dispatchUpdateQuotaPoolTask(DynamicObject[] bills, String action, SignCardBillTypeEnum billType, boolean isAdd) {
        List<AdCheckVo> adCheckVoList = AdCheckService.genAdCheckVoListForSingleBill(Arrays.asList(bills));
        new SupSignCheckServiceHandler(adCheckVoList, billType).supSignCheck();
        String countKey = "submiteffect".equals(action) ? "normalused" : "normalfreeze";
        HRBaseServiceHelper poolHelper = new HRBaseServiceHelper(POOL_ENTITY);
        for (AdCheckVo adCheckVo : adCheckVoList) {
            if (adCheckVo.getCountSetDy() == null || adCheckVo.getCountBeginDate() == null) {
                continue;
            }
            long reasonId = "B".equals(adCheckVo.getCountSetDy().getString("limittype")) ? adCheckVo.getReason().getLong("id") : 0L;
            DynamicObject pool = queryPool(adCheckVo.getPersonId(), adCheckVo.getAttFileId(), reasonId,
                    adCheckVo.getCountBeginDate(), adCheckVo.getCountEndDate());
            if (pool == null) {
                pool = poolHelper.generateEmptyDynamicObject();
                pool.set("personid", adCheckVo.getPersonId());
                pool.set("attfile", adCheckVo.getAttFileId());
                pool.set("reason", reasonId);
                pool.set("timescopebegin", adCheckVo.getCountBeginDate());
                pool.set("timescopeend", adCheckVo.getCountEndDate());
            }
            pool.set(countKey, pool.getInt(countKey) + (isAdd ? 1 : -1));
            poolHelper.saveOne(pool);
        }
    }

    /**
     * The sign cards used and frozen in the pool row of that person, file, reason and range.
     */
    public static int getUsedCount(long personId, long attFileId, long reasonId, Date begin, Date end) {
        DynamicObject pool = queryPool(personId, attFileId, reasonId, begin, end);
        return pool == null ? 0 : pool.getInt("normalused") + pool.getInt("normalfreeze");
    }

    private static DynamicObject queryPool(long personId, long attFileId, long reasonId, Date begin, Date end) {
        QFilter filter = new QFilter("personid", "=", personId);
        filter.and(new QFilter("attfile", "=", attFileId));
        filter.and(new QFilter("reason", "=", reasonId));
        filter.and(new QFilter("timescopebegin", "=", begin));
        filter.and(new QFilter("timescopeend", "=", end));
        return new HRBaseServiceHelper(POOL_ENTITY).loadDynamicObject(new QFilter[]{filter});
    }
}
