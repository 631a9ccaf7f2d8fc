// Replacement for the maker's attendance-file schedule service: schedule rows from the in-memory store.
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;

public final class AttFileScheduleServiceImpl {
    private static final AttFileScheduleServiceImpl INSTANCE = new AttFileScheduleServiceImpl();

    private AttFileScheduleServiceImpl() {
    }

    public static AttFileScheduleServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The file's schedule rows overlapping [start, end], earliest first, keyed by the file's BO id. */
    public Map<Long, List<DynamicObject>> queryAttFileSchedule(AttFileScheduleEnum type, AttFileScheduleQueryParam param) {
        QFilter filter = new QFilter("attfile", "=", param.getBoId())
                .and(new QFilter("startdate", "<=", param.getEndDate()))
                .and(new QFilter("enddate", ">=", param.getStartDate()));
        DynamicObject[] rows = new HRBaseServiceHelper(type.getEntityId()).loadDynamicObjectArray(new QFilter[]{filter});
        return Arrays.stream(rows)
                .sorted(Comparator.comparing(row -> row.getDate("startdate")))
                .collect(Collectors.groupingBy(row -> row.getLong("attfile")));
    }
}
