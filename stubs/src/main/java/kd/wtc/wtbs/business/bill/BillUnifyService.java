// Replacement for the maker's bill service: fills a bill's person and attendance file from the signed-in user.
package kd.wtc.wtbs.business.bill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public final class BillUnifyService {
    private BillUnifyService() {
    }

    /** initAttFileByDate with each file's latest version (greatest bsed). */
    public static int initAttFileTopVersion(IFormView view, Long userId, String appId, String entityTypeId, String attFileF7Key) {
        return initAttFile(view, userId, attFileF7Key, null);
    }

    /**
     * Counts the attendance files (BO) of the user's person that have a version valid on the date; when
     * there is one, the first file fills personid, attfile (BO id) and the F7 field (version id).
     */
    public static int initAttFileByDate(IFormView view, Long userId, String appId, String entityTypeId, String attFileF7Key, Date date) {
        return initAttFile(view, userId, attFileF7Key, date);
    }

    private static int initAttFile(IFormView view, Long userId, String attFileF7Key, Date date) {
        DynamicObject user = new HRBaseServiceHelper("bos_user").queryOne(userId);
        long personId = user == null ? 0L : user.getLong("person");
        if (personId == 0L) {
            return 0;
        }
        DynamicObject[] files = new HRBaseServiceHelper("wtp_attfile")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("attperson", "=", personId)});
        Arrays.sort(files, Comparator.comparingLong(file -> file.getLong("id")));
        HRBaseServiceHelper versionHelper = new HRBaseServiceHelper("wtp_attfilebase");
        List<DynamicObject> versions = new ArrayList<>();
        for (DynamicObject file : files) {
            QFilter filter = new QFilter("boid", "=", file.getLong("id"));
            if (date != null) {
                Date day = WTCDateUtils.getZeroDate(date);
                filter.and(new QFilter("bsed", "<=", day)).and(new QFilter("bsled", ">=", day));
            }
            Optional<DynamicObject> version = Arrays.stream(versionHelper.loadDynamicObjectArray(new QFilter[]{filter}))
                    .max(Comparator.comparing(row -> row.getDate("bsed")));
            version.ifPresent(versions::add);
        }
        if (!versions.isEmpty()) {
            IDataModel model = view.getModel();
            model.setValue("personid", personId);
            model.setValue("attfile", versions.get(0).getLong("boid"));
            model.setValue(attFileF7Key, versions.get(0).getLong("id"));
        }
        return versions.size();
    }
}
