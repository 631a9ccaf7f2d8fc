// Replacement for the maker's work-day request: an attendance file (BO), "now" and the date to count from.
package kd.wtc.wtbs.common.model.evaluation;

import java.util.Date;

public class RosterRepairAndAdvance {
    private final Long attFileBoId;
    private final Date now;
    private final Date compareDate;
    private int needRepairDays;
    private int workDays;
    private Date latestDate;

    public RosterRepairAndAdvance(Long attFileBoId, Date now, Date compareDate) {
        this.attFileBoId = attFileBoId;
        this.now = now;
        this.compareDate = compareDate;
    }

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public Date getNow() {
        return now;
    }

    public Date getCompareDate() {
        return compareDate;
    }

    public int getNeedRepairDays() {
        return needRepairDays;
    }

    public void setNeedRepairDays(int needRepairDays) {
        this.needRepairDays = needRepairDays;
    }

    /** Work days from the compare date up to now, both days counted. */
    public int getWorkDays() {
        return workDays;
    }

    public void setWorkDays(int workDays) {
        this.workDays = workDays;
    }

    /** The earliest day still inside the last needRepairDays work days up to now; null when there are fewer. */
    public Date getLatestDate() {
        return latestDate;
    }

    public void setLatestDate(Date latestDate) {
        this.latestDate = latestDate;
    }
}
