/*
 * Resolves, for each remaining sign-card row, the date windows implied by its rule's time set and
 * count set, stamps the begin and end dates onto the row, and fails the row when a window based on
 * the attendance period cannot be found. init() loads everything once. It attaches the matching
 * count-set and time-set objects to each row. It asks EvaluationServiceHelper for work-day counts
 * when a custom time set counts working days. It loads per-person attendance periods only for
 * people whose time or count scope is the current period. check() then walks the rows; a row whose
 * window cannot be resolved gets an error message and clears the shared checkResult flag. The two
 * constructor flags switch the time-set and count-set halves on or off.
 */
package kd.wtc.wtpm.business.signcard.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.RosterRepairAndAdvance;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.service.LimitationRangeService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.enums.TimeRangeEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * 考勤期间进行判断
 *
 */

public class AttPeriodCheckService extends AbstractSupSignCheckService {

    /**
     * Both flags keep their default of true, so this form runs the time-set half and the count-set
     * half.
     */
    public AttPeriodCheckService(AdCheckContext ctx) {
        super(ctx);
    }

    /**
     * 指定是进行方案检查或者计数项检查
     * checkTimeSet为true检查方案判断的考勤期间
     * checkCountSet为true检查计数项判断的考勤期间
     *
     * @param checkTimeSet
     * @param checkCountSet
     */
    public AttPeriodCheckService(AdCheckContext ctx, boolean checkTimeSet, boolean checkCountSet) {
        // A false flag skips that half's loading in init() and its resolution in checkAttPeriod,
        // even for a row that already carries a time set or count set.
        super(ctx);
        this.checkTimeSet = checkTimeSet;
        this.checkCountSet = checkCountSet;
    }

    /**
     * 是否进行考勤期间的方案判断
     */
    private boolean checkTimeSet = true;

    /**
     * 是否进行考勤期间的计数项判断
     */
    private boolean checkCountSet = true;

    /**
     * 人员ID为Key，考勤期间为Value的Map对象，只有时间范围或计数范围为考勤期间的人员才有数据
     */
    private Map<Long, List<PerAttPeriod>> personPerAttPeriodMap = new HashMap<>(0);

    /**
     * Starts true and is only ever ANDed with each window result, so one failing row makes check()
     * return false for the whole batch; nothing resets it, so it stays false on later calls to
     * check().
     */
    private boolean checkResult = true;

    /**
     * 按考勤档案分组的排班数据
     */
    private Map<Long, List<RosterRepairAndAdvance>> rosterInfoGroupByAttFileMap;

    @Override
    public void init() {
        // A non-null list means init() already ran on this instance, so the loading below happens
        // at most once.
        if (remainAdCheckVoList != null) {
            return;
        }
        // The inherited call fills remainAdCheckVoList; when it comes back empty there is nothing
        // to prepare, and check() will return true.
        this.getRemainAdCheckVoList();
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
        if (checkCountSet) {
            // Every count set referenced in the context is read in one query and then matched to
            // rows in memory by id.
            DynamicObject[] countSetArr = SupSignHelper.queryCountSet(ctx.getCountSetIdSet());

            for (AdCheckVo adCheckVo : remainAdCheckVoList) {
                long countSetId = SignCardCommonService.getObjectId(adCheckVo.getAdRuleDy(), "countset");
                // A rule that yields id 0 leaves the row without a count-set object, so
                // checkAttPeriod skips its count resolutions.
                if (countSetId == 0) {
                    continue;
                }
                Optional<DynamicObject> any = Arrays.stream(countSetArr)
                        .filter(countSetDy -> countSetId == (countSetDy.getLong("id"))).findAny();
                // An id not found among the queried count sets also leaves the row without a count
                // set.
                if (any.isPresent()) {
                    DynamicObject countSetDy = any.get();
                    adCheckVo.setCountSetDy(countSetDy);
                }
            }
        }
        // Must run before the person list is built, because initNeedQueryPeriodPersonList reads
        // the time sets attached here as well as the count sets attached above.
        initTimeSet();

        // Only people whose time scope, count scope or any per-reason count scope is the current
        // attendance period need period data; the other scopes come from LimitationRangeService
        // without it.
        List<Long> needQueryPeriodPersonList = initNeedQueryPeriodPersonList(remainAdCheckVoList);
        if (!CollectionUtils.isEmpty(needQueryPeriodPersonList)) {
            Date beginDate = ctx.getBillMaxDateRange().item1;// 申请单中最小日期数据
            Date endDate = ctx.getBillMaxDateRange().item2; // 申请单中最大日期数据
            // The span covers the earliest to latest shift-belong date of all rows, as set by the
            // handler's constructor.
            List<PerAttPeriod> perAttPeriodList = LimitationRangeService.getPerAttPeriodList(needQueryPeriodPersonList, beginDate, endDate);
            Date now = new Date();
            // The time-set period lookup searches for the period containing today, not the sign
            // date. When today lies before the earliest or after the latest bill date, a second
            // query for today alone is appended. For example, bills from last month checked today
            // would otherwise find no current period.
            if (now.compareTo(beginDate) < 0 || now.compareTo(endDate) > 0) { // 数据未覆盖时间，需要单独查询一下
                List<PerAttPeriod> nowPerAttPeriodList = LimitationRangeService.getPerAttPeriodList(needQueryPeriodPersonList, now, now);
                perAttPeriodList.addAll(nowPerAttPeriodList);
            }
            // A person with no periods is absent from the map, so their rows get null and fail any
            // current-period lookup.
            this.personPerAttPeriodMap = perAttPeriodList.stream().collect(Collectors.groupingBy(PerAttPeriod::getPersonId));
        }
    }


    @Override
    public boolean check() {
        // With no rows, init() loaded nothing, so there is nothing to reject.
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            LOG.info("AbstractSupSignCheckService AttPeriodCheckService remainAdCheckVoList isEmpty");
            return true;
        }
        // A failing row clears the shared checkResult flag for good and sets its own error message.
        for (int index = remainAdCheckVoList.size() - 1; index >= 0; index--) {
            AdCheckVo adCheckVo = remainAdCheckVoList.get(index);
            checkAttPeriod(adCheckVo);
        }

        LOG.info("AbstractSupSignCheckService AttPeriodCheckService check result:{}", checkResult);
        return checkResult;
    }

    /**
     * Runs up to three resolutions in order: time set, count set by time range, then count set by
     * reason. Each is gated on isCheckPass() as it stands at that moment, so the flag is re-read
     * between steps.
     */
    private void checkAttPeriod(AdCheckVo adCheckVo) {

        // Null when the person needed no period query or had no periods; the period branches below
        // treat null as having no matching period.
        List<PerAttPeriod> perAttPeriods = personPerAttPeriodMap.get(adCheckVo.getPersonId());
        DynamicObject timeSetDy = adCheckVo.getTimeSetDy();
        if (adCheckVo.isCheckPass() && timeSetDy != null && checkTimeSet) {
            setDateRangeByTime(adCheckVo, perAttPeriods);
        }

        DynamicObject countSetDy = adCheckVo.getCountSetDy();
        // The two count resolutions split on limittype: A uses the single count scope and B uses
        // the per-reason entries, so at most one of them writes count dates.
        if (countSetDy != null && checkCountSet) {
            if (adCheckVo.isCheckPass()) {
                setDateRangeByCount(adCheckVo, perAttPeriods);
            }

            if (adCheckVo.isCheckPass()) {
                setDateRangeByCountReason(adCheckVo, perAttPeriods);
            }
        }
    }

    /**
     * 根据有效方案来判断计算是否在当前日期内
     */
    private void setDateRangeByTime(AdCheckVo adCheckVo, List<PerAttPeriod> perAttPeriods) {
        DynamicObject timeSetDy = adCheckVo.getTimeSetDy();
        boolean hasAttPeriod = true;
        String timeScope = timeSetDy.getString("timescope");
        Date nowDate = WTCDateUtils.toDate(LocalDate.now());
        // A custom scope never consults attendance periods and cannot fail: hasAttPeriod stays
        // true even when the start is left null.
        if (TimeRangeEnum.CUSTOM.getCode().equals(timeScope)) {// 自定义
            String dayType = timeSetDy.getString("daytype");
            int advDaySco = timeSetDy.getInt("advdaysco");
            Date signDate = adCheckVo.getShiftBelongDate();
            Date timeRangeStart = null;
            // 按工作日计算
            if ("B".equals(dayType)) {
                // Working-day mode reads the roster counts fetched in initTimeSet; the entry whose
                // compare date equals the row's shift-belong date is the one built for this row.
                List<RosterRepairAndAdvance> rosterRepairAndAdvances = rosterInfoGroupByAttFileMap.get(adCheckVo.getAttFileId());
                Optional<RosterRepairAndAdvance> first = rosterRepairAndAdvances.stream().filter(item -> item.getCompareDate().equals(signDate)).findFirst();
                if (first.isPresent()) {
                    RosterRepairAndAdvance rosterRepairAndAdvance = first.get();
                    // The start is set only when the roster shows more working days than the
                    // advdaysco limit. With workDays 5 and needRepairDays 3 the start becomes
                    // latestDate; with 3 and 3 it stays null.
                    if (rosterRepairAndAdvance.getWorkDays() > rosterRepairAndAdvance.getNeedRepairDays()) {
                        timeRangeStart = rosterRepairAndAdvance.getLatestDate();
                    }
                }
            } else {
                // Natural-day mode offsets today by minus advdaysco through getCustomDate and
                // takes that date's zero time; with advdaysco 3 the window runs from midnight
                // three days before today to today.
                timeRangeStart = WTCDateUtils.getZeroDate(WTCDateUtils.getCustomDate(nowDate, advDaySco * -1));
            }
            adCheckVo.setTimeBeginDate(timeRangeStart);
            adCheckVo.setTimeEndDate(nowDate);
        } else {
            // Every non-custom scope is resolved relative to today, not to the row's sign date.
            hasAttPeriod = setTimeLimitPerAttPeriodDate(timeScope, perAttPeriods, adCheckVo);
        }
        checkResult &= hasAttPeriod;
        if (!hasAttPeriod) {
            // The message carries today's date, unlike the count resolutions, which report the
            // row's sign date.
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttPeriodCheck, date2Str(nowDate));
        }
    }

    /**
     * 根据计数项来判断申请日期是否在上个期间、当前考勤期间、自定义内
     */
    private void setDateRangeByCount(AdCheckVo adCheckVo, List<PerAttPeriod> perAttPeriods) {
        DynamicObject countSetDy = adCheckVo.getCountSetDy();
        // Only limit type A is handled here; type B rows are left to setDateRangeByCountReason.
        String limitType = countSetDy.getString("limittype");
        if ("A".equals(limitType)) {// 计时间范围计算
            boolean hasAttPeriod = true;
            String countSco = countSetDy.getString("countsco");
            // Count windows are anchored on the shift-belong date, whereas the time windows above
            // are anchored on today.
            Date signDate = adCheckVo.getShiftBelongDate();
            if (TimeRangeEnum.PERIOD.getCode().equals(countSco)) {//当前考勤期间
                Optional<PerAttPeriod> any = Optional.empty();
                if (!CollectionUtils.isEmpty(perAttPeriods)) {
                    // Both period ends are inclusive, so a sign date on the first or last day of a
                    // period matches it.
                    any = perAttPeriods.stream().filter(attPeriod -> attPeriod.getPerAttBeginDate().compareTo(signDate) <= 0
                            && attPeriod.getPerAttEndDate().compareTo(signDate) >= 0).findAny();
                }
                if (any.isPresent()) {
                    PerAttPeriod perAttPeriod = any.get();
                    adCheckVo.setCountBeginDate(perAttPeriod.getPerAttBeginDate());
                    adCheckVo.setCountEndDate(perAttPeriod.getPerAttEndDate());
                } else {
                    hasAttPeriod = false;
                }
            } else {//其他时间范围
                // Scopes other than the current period come from LimitationRangeService and always
                // count as found.
                Tuple<Date, Date> tuple = LimitationRangeService.getTimeScope(countSco, signDate);
                adCheckVo.setCountBeginDate(tuple.item1);
                adCheckVo.setCountEndDate(tuple.item2);
            }

            checkResult &= hasAttPeriod;

            setAttPeriodCheckErrorMsg(adCheckVo, hasAttPeriod);
        }
    }

    /**
     * 根据事由不同,使用不同的计数项
     */
    private void setDateRangeByCountReason(AdCheckVo adCheckVo, List<PerAttPeriod> perAttPeriods) {
        DynamicObject countSetDy = adCheckVo.getCountSetDy();
        String limitType = countSetDy.getString("limittype");
        if (!"B".equals(limitType)) {
            return;
        }

        boolean hasAttPeriod = true;
        DynamicObjectCollection reasonCountSetColl = countSetDy.getDynamicObjectCollection("entryentity");

        DynamicObject reason = adCheckVo.getReason();
        // A row without a reason gets no count window and passes, because checkResult and the
        // message are untouched on this path.
        if (reason == null) {
            return;
        }
        long applyReasonId = reason.getLong("id");
        // Each entry whose reason matches is applied in turn: with duplicates, the last match's
        // dates win, while hasAttPeriod, once false, stays false. If no entry matches, no dates
        // are set and the row passes.
        for (DynamicObject reasonCountSet : reasonCountSetColl) {
            long reasonId = reasonCountSet.getLong("reason.id");
            if (reasonId != applyReasonId) {
                continue;
            }
            String entryCountSco = reasonCountSet.getString("enticountsco");
            Date signDate = adCheckVo.getShiftBelongDate();
            if (TimeRangeEnum.PERIOD.getCode().equals(entryCountSco)) {//当前考勤期间
                Optional<PerAttPeriod> any = Optional.empty();
                if (!CollectionUtils.isEmpty(perAttPeriods)) {
                    any = perAttPeriods.stream().filter(attPeriod -> attPeriod.getPerAttBeginDate().compareTo(signDate) <= 0
                            && attPeriod.getPerAttEndDate().compareTo(signDate) >= 0).findAny();
                }
                if (any.isPresent()) {
                    PerAttPeriod perAttPeriod = any.get();
                    adCheckVo.setCountBeginDate(perAttPeriod.getPerAttBeginDate());
                    adCheckVo.setCountEndDate(perAttPeriod.getPerAttEndDate());
                } else {
                    hasAttPeriod = false;
                }

            } else {
                Tuple<Date, Date> tuple = LimitationRangeService.getTimeScope(entryCountSco, signDate);
                adCheckVo.setCountBeginDate(tuple.item1);
                adCheckVo.setCountEndDate(tuple.item2);
            }
        }
        checkResult &= hasAttPeriod;
        setAttPeriodCheckErrorMsg(adCheckVo, hasAttPeriod);
    }


    /**
     * Returns false only for the current-period scope when none of the person's periods contains
     * today; this is why init() also loads today's period when today lies outside the bill range.
     */
    private boolean setTimeLimitPerAttPeriodDate(String timeScope,
                                                 List<PerAttPeriod> perAttPeriods,
                                                 AdCheckVo adCheckVo) {

        Date now = WTCDateUtils.toDate(LocalDate.now());
        boolean hasAttPeriod = true;
        if (TimeRangeEnum.PERIOD.getCode().equals(timeScope)) {//当前考勤期间
            Optional<PerAttPeriod> any = Optional.empty();
            if (!CollectionUtils.isEmpty(perAttPeriods)) {
                any = perAttPeriods.stream().filter(attPeriod -> attPeriod.getPerAttBeginDate().compareTo(now) <= 0
                        && attPeriod.getPerAttEndDate().compareTo(now) >= 0).findAny();
            }
            if (any.isPresent()) {
                PerAttPeriod perAttPeriod = any.get();
                adCheckVo.setTimeBeginDate(perAttPeriod.getPerAttBeginDate());
                adCheckVo.setTimeEndDate(perAttPeriod.getPerAttEndDate());
            } else {
                hasAttPeriod = false;
            }
        } else {//其他时间范围
            // Here the scope is evaluated against today, whereas the count resolutions pass the
            // shift-belong date.
            Tuple<Date, Date> tuple = LimitationRangeService.getTimeScope(timeScope, now);
            adCheckVo.setTimeBeginDate(tuple.item1);
            adCheckVo.setTimeEndDate(tuple.item2);
        }
        return hasAttPeriod;
    }

    /**
     * Reports the row's sign date, and does nothing when the window was found.
     */
    private void setAttPeriodCheckErrorMsg(AdCheckVo adCheckVo, boolean hasAttPeriod) {
        if (!hasAttPeriod) {
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttPeriodCheck,
                    date2Str(adCheckVo.getSignDate()));
        }
    }

    /**
     * Attaches each row's time set, unless the time-set half is switched off. For a custom scope
     * counted in working days (daytype B), it also queues one roster request carrying the att
     * file, the current time and the shift-belong date, with advdaysco as the needed days.
     */
    private void initTimeSet() {
        if (checkTimeSet) {
            List<DynamicObject> timeSetList = SupSignHelper.queryTimeSet(ctx.getTimeSetIdSet());
            Set<RosterRepairAndAdvance> rosterRepairAndAdvances = Sets.newHashSetWithExpectedSize(remainAdCheckVoList.size());

            Date nowDate = new Date();
            for (AdCheckVo adCheckVo : remainAdCheckVoList) {
                long timeSetId = SignCardCommonService.getObjectId(adCheckVo.getAdRuleDy(), "timeset");
                if (timeSetId == 0) {
                    continue;
                }
                Optional<DynamicObject> any = timeSetList.stream().filter(timeSetDy -> timeSetId == (timeSetDy.getLong("id"))).findAny();
                if (any.isPresent()) {
                    DynamicObject timeSetDy = any.get();
                    adCheckVo.setTimeSetDy(timeSetDy);
                    String timeScope = timeSetDy.getString("timescope");
                    if (TimeRangeEnum.CUSTOM.getCode().equals(timeScope)) {// 自定义
                        String dayType = timeSetDy.getString("daytype");
                        // 按工作日计算
                        if ("B".equals(dayType)) {
                            RosterRepairAndAdvance rosterRepairAndAdvance = new RosterRepairAndAdvance(adCheckVo.getAttFileId(), nowDate, adCheckVo.getShiftBelongDate());
                            rosterRepairAndAdvance.setNeedRepairDays(timeSetDy.getInt("advdaysco"));
                            rosterRepairAndAdvances.add(rosterRepairAndAdvance);
                        }
                    }
                }
            }

            // When no row counts working days the map stays null; it is read only for such rows,
            // inside the time-set half.
            if (!CollectionUtils.isEmpty(rosterRepairAndAdvances)) {
                // One batched call returns the roster entries with their work-day counts; grouping
                // by getAttFileBoId lets setDateRangeByTime find a row's entries and then match by
                // compare date.
                Set<RosterRepairAndAdvance> workDays = EvaluationServiceHelper.getWorkDays(rosterRepairAndAdvances);
                LOG.info("AttPeriodCheckService.EvaluationServiceHelper.getWorkDays.end，rosterRepairAndAdvances size ={},workDays size={}",
                        rosterRepairAndAdvances.size(), workDays.size());
                this.rosterInfoGroupByAttFileMap = workDays.stream().collect(Collectors.groupingBy(RosterRepairAndAdvance::getAttFileBoId));
            }

        }
    }


    /**
     * A set removes duplicate people, so a person with several rows is queried once.
     */
    private List<Long> initNeedQueryPeriodPersonList(List<AdCheckVo> remainAdCheckVoList) {
        Set<Long> needQueryPeriodPersonList = Sets.newHashSetWithExpectedSize(remainAdCheckVoList.size());

        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            initNeedQueryPeriodPersonListByCountSet(adCheckVo, needQueryPeriodPersonList);

            DynamicObject timeSetDy = adCheckVo.getTimeSetDy();
            if (timeSetDy != null) {
                String timeScope = timeSetDy.getString("timescope");
                if (TimeRangeEnum.PERIOD.getCode().equals(timeScope)) {
                    needQueryPeriodPersonList.add(adCheckVo.getPersonId());
                }
            }
        }
        return Lists.newArrayList(needQueryPeriodPersonList);
    }

    /**
     * Adds the person when the count set's main scope is the current period, or else when any
     * per-reason entry is, whatever the row's reason or limittype.
     */
    private void initNeedQueryPeriodPersonListByCountSet(AdCheckVo adCheckVo, Set<Long> needQueryPeriodPersonList) {
        DynamicObject countSetDy = adCheckVo.getCountSetDy();
        if (countSetDy != null) {
            String countSco = countSetDy.getString("countsco");
            if (TimeRangeEnum.PERIOD.getCode().equals(countSco)) {
                needQueryPeriodPersonList.add(adCheckVo.getPersonId());
                return;
            }
            DynamicObjectCollection byReasonColl = countSetDy.getDynamicObjectCollection("entryentity");
            for (DynamicObject byReasonDy : byReasonColl) {
                String byReasonCountSco = byReasonDy.getString("enticountsco");
                if (TimeRangeEnum.PERIOD.getCode().equals(byReasonCountSco)) {
                    needQueryPeriodPersonList.add(adCheckVo.getPersonId());
                    break;
                }
            }
        }
    }
}
