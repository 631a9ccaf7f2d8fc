// Replacement for the maker's attendance-file query service: versions (wtp_attfilebase) by BO id, date/status limits, the user's org permission.
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.PermissionServiceHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;

public class AttFileQueryServiceImpl implements IAttFileQueryService {
    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public List<DynamicObject> queryAttFilesByCustomAuth(AttFileF7QueryParam param) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("boid", "in", param.getSetBoIds()));
        if (param.getStartDate() != null) {
            filters.add(new QFilter("enddate", ">=", param.getStartDate()));
        }
        if (param.getEndDate() != null) {
            filters.add(new QFilter("startdate", "<=", param.getEndDate()));
        }
        if (param.getAttStatus() != null) {
            filters.add(new QFilter("atttag.attendstatus", "=", param.getAttStatus()));
        }
        if (param.isOrgAuthCheck()) {
            Set<Long> orgIds = PermissionServiceHelper.getAllowedOrgIds(RequestContext.get().getCurrUserId());
            if (orgIds != null) {
                filters.add(new QFilter("org", "in", orgIds));
            }
        }
        return DataStore.query("wtp_attfilebase", filters.toArray(new QFilter[0]));
    }

    /** Puts the orgs the current user may see into the F7's custom param "orgIds" (none when all). */
    public void setFileF7OrgPerm(FormShowParameter f7Param, String permEntityId, String appId) {
        Set<Long> orgIds = PermissionServiceHelper.getAllowedOrgIds(RequestContext.get().getCurrUserId());
        if (orgIds != null) {
            f7Param.setCustomParam("orgIds", new ArrayList<>(orgIds));
        }
    }
}
