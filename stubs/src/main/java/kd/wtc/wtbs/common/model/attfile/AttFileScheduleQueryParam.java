// Replacement for the maker's schedule query parameter: one attendance file (BO) and a date range.
package kd.wtc.wtbs.common.model.attfile;

import java.util.Date;

public class AttFileScheduleQueryParam {
    private long boId;
    private Date startDate;
    private Date endDate;

    public long getBoId() {
        return boId;
    }

    public void setBoId(long boId) {
        this.boId = boId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
