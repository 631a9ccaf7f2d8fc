// Replacement for the maker's evaluation service: work-day counts over the roster rows in the in-memory store.
package kd.wtc.wtbs.business.web.evaluation;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.RosterRepairAndAdvance;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public final class EvaluationServiceHelper {
    private EvaluationServiceHelper() {
    }

    /**
     * Fills workDays and latestDate of every request from the file's work days (roster daytype "A")
     * up to the request's now, and returns the same requests.
     */
    public static Set<RosterRepairAndAdvance> getWorkDays(Set<RosterRepairAndAdvance> requests) {
        HRBaseServiceHelper rosterHelper = new HRBaseServiceHelper("wtp_roster");
        for (RosterRepairAndAdvance request : requests) {
            QFilter filter = new QFilter("attfile", "=", request.getAttFileBoId())
                    .and(new QFilter("daytype", "=", "A"))
                    .and(new QFilter("rosterdate", "<=", request.getNow()));
            // latest first
            List<Date> workDays = Arrays.stream(rosterHelper.loadDynamicObjectArray(new QFilter[]{filter}))
                    .map(row -> row.getDate("rosterdate"))
                    .sorted(Comparator.reverseOrder())
                    .collect(Collectors.toList());
            Date from = WTCDateUtils.getZeroDate(request.getCompareDate());
            request.setWorkDays((int) workDays.stream().filter(day -> !day.before(from)).count());
            int need = request.getNeedRepairDays();
            request.setLatestDate(need > 0 && need <= workDays.size() ? workDays.get(need - 1) : null);
        }
        return new HashSet<>(requests);
    }
}
