// Replacement for the maker's personal attendance period: one person's period, both bounds inclusive.
package kd.wtc.wtbs.common.model.period;

import java.util.Date;

public class PerAttPeriod {
    private final Long personId;
    private final Date perAttBeginDate;
    private final Date perAttEndDate;

    public PerAttPeriod(Long personId, Date perAttBeginDate, Date perAttEndDate) {
        this.personId = personId;
        this.perAttBeginDate = perAttBeginDate;
        this.perAttEndDate = perAttEndDate;
    }

    public Long getPersonId() {
        return personId;
    }

    public Date getPerAttBeginDate() {
        return perAttBeginDate;
    }

    public Date getPerAttEndDate() {
        return perAttEndDate;
    }
}
