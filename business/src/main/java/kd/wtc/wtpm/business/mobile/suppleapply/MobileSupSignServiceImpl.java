/*
 * Answers the mobile sup-sign form's questions for one attendance file and date: which enabled
 * plan applies, how many sign cards its count set still allows, and which reasons its rule offers.
 * getPlan is the shared first step, and getCountLimit and getReasonByFile both read the rule of
 * the plan it returns, so a file with no plan in force on the date gives empty results from all
 * three. The count limit works out a counting range from the count set's scope and subtracts the
 * quota pool's used count from the limit.
 */
package kd.wtc.wtpm.business.mobile.suppleapply;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.service.LimitationRangeService;
import kd.wtc.wtpm.business.supquotapool.SupQuotaPoolTaskService;
import kd.wtc.wtpm.enums.TimeRangeEnum;
import kd.wtc.wtpm.vo.mobile.suppleapply.MultipleCountLimitVo;

/**
 * <p>移动端补签服务：补签方案、补签次数、可选原因
 */
public class MobileSupSignServiceImpl {

    /**
     * The enabled sup-sign plan (wtp_supsignpolicy) assigned to the attendance file on that date.
     */
    public Optional<DynamicObject> getPlan(long attFileBoId, Date signDate) {
        // Plan assignments are read for the file across all dates and kept only where the sign
        // date lies in startdate..enddate, a null bound being open; the first one whose policy
        // exists and is enabled wins, so overlapping assignments are decided by the order the
        // query returns.
        return SupSignHelper.queryAttFilePlan(Collections.singleton(attFileBoId)).stream()
                .filter(planDy -> SignCardCommonService.isInRange(signDate, planDy.getDate("startdate"), planDy.getDate("enddate")))
                .map(planDy -> planDy.getDynamicObject("supsignpolicy"))
                .filter(policy -> policy != null && policy.getBoolean("enable"))
                .findFirst();
    }

    /**
     * The count limit of the plan's rule for that person, file and date: limit type A by the count
     * set's range, B by the reason's entry (empty without a reason). Empty when no limit applies.
     */
    public Optional<MultipleCountLimitVo> getCountLimit(long personId, long attFileBoId, DynamicObject reasonDy, Date signDate) {
        // With no plan, or a plan lacking a rule or count set, the id becomes 0; the lookup below
        // then decides, and finding no count set returns empty.
        long countSetId = SignCardCommonService.getObjectId(getPlan(attFileBoId, signDate)
                .map(plan -> plan.getDynamicObject("rule")).orElse(null), "countset");
        DynamicObject[] countSets = SupSignHelper.queryCountSet(Collections.singleton(countSetId));
        if (countSets.length == 0) {
            return Optional.empty();
        }
        DynamicObject countSet = countSets[0];
        String scope = countSet.getString("countsco");
        int limit = countSet.getInt("count");
        long reasonId = 0L;
        // Limit type B swaps the set's scope and count for those of the entry matching the applied
        // reason, and returns empty when no entry matches; with no reason the id used is 0.
        // reasonId is also passed to the quota pool below, so type A passes 0.
        if ("B".equals(countSet.getString("limittype"))) {
            reasonId = reasonDy == null ? 0L : reasonDy.getLong("id");
            // Copied into an effectively final local so the lambda below can read it.
            long applyReasonId = reasonId;
            Optional<DynamicObject> reasonCountSet = countSet.getDynamicObjectCollection("entryentity").stream()
                    .filter(entry -> entry.getLong("reason.id") == applyReasonId).findFirst();
            if (!reasonCountSet.isPresent()) {
                return Optional.empty();
            }
            scope = reasonCountSet.get().getString("enticountsco");
            limit = reasonCountSet.get().getInt("enticount");
        }
        Tuple<Date, Date> range;
        // A PERIOD scope counts within the person's attendance period overlapping the sign date,
        // and no period means no limit is reported; every other scope uses the calendar day, week,
        // month or year around the date.
        if (TimeRangeEnum.PERIOD.getCode().equals(scope)) {
            List<PerAttPeriod> periods = LimitationRangeService.getPerAttPeriodList(Collections.singletonList(personId), signDate, signDate);
            if (periods.isEmpty()) {
                return Optional.empty();
            }
            range = new Tuple<>(periods.get(0).getPerAttBeginDate(), periods.get(0).getPerAttEndDate());
        } else {
            range = LimitationRangeService.getTimeScope(scope, signDate);
        }
        // remain may go negative and is returned as is, while the text floors it at 0: a limit of
        // 3 with 4 used gives remain -1 and a text saying 3 allowed, 0 left.
        int remain = limit - SupQuotaPoolTaskService.getUsedCount(personId, attFileBoId, reasonId, range.item1, range.item2);
        String desc = ResManager.loadKDString("{0}至{1}可补签{2}次，剩余{3}次。", "MobileSupSignServiceImpl_0", "wtc-wtpm-business",
                WTCDateUtils.date2Str(range.item1, "yyyy-MM-dd"), WTCDateUtils.date2Str(range.item2, "yyyy-MM-dd"),
                String.valueOf(limit), String.valueOf(Math.max(remain, 0)));
        return Optional.of(new MultipleCountLimitVo(remain, desc));
    }

    /**
     * The reasons the rule of the file's plan allows on that date; empty when there is no plan.
     */
    public Optional<List<DynamicObject>> getReasonByFile(long attFileBoId, Date signDate) {
        // A plan without a rule is empty just like no plan; a rule with no reason entries gives a
        // present, empty list.
        return getPlan(attFileBoId, signDate).map(plan -> plan.getDynamicObject("rule"))
                .map(rule -> rule.getDynamicObjectCollection("entryentity").stream()
                        .map(entry -> entry.getDynamicObject("reason")).collect(Collectors.toList()));
    }

    /**
     * 考勤标识是否必录，取单据系统参数
     */
    public boolean accessTagIsMustInput() {
        return SystemParamQueryUtil.getBillSystemParam().isAccessTag();
    }
}
