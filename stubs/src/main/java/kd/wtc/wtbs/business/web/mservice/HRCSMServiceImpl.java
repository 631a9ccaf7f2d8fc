// Replacement for the maker's permission micro-service: the data rule is the user's org permission.
package kd.wtc.wtbs.business.web.mservice;

import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.PermissionServiceHelper;

public class HRCSMServiceImpl implements IHRCSMService {
    /** org in (the orgs the user may see); null when the user sees all. */
    @Override
    public QFilter getDataRule(long userId, String appId, String entityNumber, String permItemId, Map<String, Object> params) {
        Set<Long> orgIds = PermissionServiceHelper.getAllowedOrgIds(userId);
        return orgIds == null ? null : new QFilter("org", "in", orgIds);
    }
}
