/*
 * Works out the date windows that sup-sign limits are counted in: either a person's attendance
 * periods read from wtp_perattperiod, or a calendar day, week, month or year built around one
 * date. The mobile count limit uses the first for period scopes and the second for every other
 * scope.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.service;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.enums.TimeRangeEnum;

/**
 * <p>补签时间范围、计数范围的计算
 */
public class LimitationRangeService {

    /**
     * The attendance periods of the persons that overlap [begin, end] (whole days), as a mutable
     * list.
     */
    public static List<PerAttPeriod> getPerAttPeriodList(List<Long> personIds, Date begin, Date end) {
        QFilter filter = new QFilter("personid", "in", personIds);
        // The end is compared as given while begin is cut to 00:00, so a period ending on begin's
        // day still matches when begin carries a time, such as 15:30 on that day.
        filter.and(new QFilter("perattbegindate", "<=", end));
        filter.and(new QFilter("perattenddate", ">=", WTCDateUtils.getZeroDate(begin)));
        DynamicObject[] rows = new HRBaseServiceHelper("wtp_perattperiod")
                .query("personid,perattbegindate,perattenddate", new QFilter[]{filter});
        List<PerAttPeriod> periods = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            periods.add(new PerAttPeriod(row.getLong("personid"), row.getDate("perattbegindate"), row.getDate("perattenddate")));
        }
        return periods;
    }

    /**
     * The day, week (Monday to Sunday), month or year around anchor as (first day, last day), both
     * at 00:00. Any other code is taken as the day itself.
     */
    public static Tuple<Date, Date> getTimeScope(String scopeCode, Date anchor) {
        // Conversion to LocalDate drops the time of day, so the returned bounds hold no time.
        LocalDate day = WTCDateUtils.toLocalDate(anchor);
        LocalDate begin = day;
        LocalDate end = day;
        if (TimeRangeEnum.WEEK.getCode().equals(scopeCode)) {
            // previousOrSame keeps a Monday and goes back otherwise, so a Sunday anchor belongs to
            // the week that began six days earlier; end is begin plus 6, that Sunday.
            begin = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            end = begin.plusDays(6);
        } else if (TimeRangeEnum.MONTH.getCode().equals(scopeCode)) {
            begin = day.withDayOfMonth(1);
            // lastDayOfMonth follows month lengths, so a February anchor in a leap year ends on
            // the 29th.
            end = day.with(TemporalAdjusters.lastDayOfMonth());
        } else if (TimeRangeEnum.YEAR.getCode().equals(scopeCode)) {
            begin = day.withDayOfYear(1);
            end = day.with(TemporalAdjusters.lastDayOfYear());
        }
        // Both ends are day starts, so a time later on the last day lies after item2.
        return new Tuple<>(WTCDateUtils.toDate(begin), WTCDateUtils.toDate(end));
    }
}
