/*
 * Enforces the count set's limit per person, file, reason and counting range: the quota pool's
 * used count plus one for each row checked here must stay at or under the limit. Rows carry their
 * count set and range from earlier checks, and rows lacking either are skipped. A running map
 * makes rows of one batch that share a key count against each other.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtpm.business.supquotapool.SupQuotaPoolTaskService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>补签次数校验：计数范围内已用与冻结的次数（补签额度池）加上本次校验的明细，不能超过计数设置的次数。
 * 限制方式 A 按时间范围取 count，B 按补签原因取该原因的 enticount
 */
public class CountSetCheckService extends AbstractSupSignCheckService {

    public CountSetCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    @Override
    public boolean check() {
        boolean checkResult = true;
        // person, file, reason (0 unless limited by reason), range -> sign cards counted so far
        Map<List<Object>, Integer> countMap = new HashMap<>(remainAdCheckVoList.size());
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            DynamicObject countSetDy = adCheckVo.getCountSetDy();
            // The attendance-period check sets the count range only where a limit applies.
            if (countSetDy == null || adCheckVo.getCountBeginDate() == null) {
                continue;
            }
            long reasonId = 0L;
            int limit = countSetDy.getInt("count");
            // For limit type B the matching reason entry's enticount replaces count, the last
            // match winning; with no matching entry the set's count stays the limit.
            if ("B".equals(countSetDy.getString("limittype"))) {
                reasonId = adCheckVo.getReason().getLong("id");
                for (DynamicObject reasonCountSet : countSetDy.getDynamicObjectCollection("entryentity")) {
                    if (reasonCountSet.getLong("reason.id") == reasonId) {
                        limit = reasonCountSet.getInt("enticount");
                    }
                }
            }
            // Copied into an effectively final local so the lambda below can read it.
            long quotaReasonId = reasonId;
            // The range dates are in the key, so rows with different counting ranges count apart;
            // type A keys all use reason 0 and so pool every reason.
            List<Object> key = Arrays.asList(adCheckVo.getPersonId(), adCheckVo.getAttFileId(), reasonId,
                    adCheckVo.getCountBeginDate(), adCheckVo.getCountEndDate());
            // The pool is queried once per key and each row adds one: with limit 2 and 1 used,
            // three rows of one key count 2, 3 and 4, so the first passes and the other two fail.
            int count = countMap.computeIfAbsent(key, k -> SupQuotaPoolTaskService.getUsedCount(adCheckVo.getPersonId(),
                    adCheckVo.getAttFileId(), quotaReasonId, adCheckVo.getCountBeginDate(), adCheckVo.getCountEndDate())) + 1;
            countMap.put(key, count);
            // A failing row keeps its increment, so it still uses up a place for the rows after
            // it.
            if (count > limit) {
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.CountSetCheck, date2Str(adCheckVo.getCountBeginDate()),
                        date2Str(adCheckVo.getCountEndDate()), String.valueOf(limit));
                checkResult = false;
            }
        }
        return checkResult;
    }
}
