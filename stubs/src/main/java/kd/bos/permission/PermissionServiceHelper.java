// Stand-in for the host platform's org permission: the orgs a user may see, from table perm_userorg.
package kd.bos.permission;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public final class PermissionServiceHelper {
    private PermissionServiceHelper() {
    }

    /** The ids of the orgs the user may see; null when the user has no rows, i.e. sees all. */
    public static Set<Long> getAllowedOrgIds(long userId) {
        Set<Long> orgIds = new HashSet<>();
        for (DynamicObject row : DataStore.query("perm_userorg", new QFilter("user", "=", userId))) {
            orgIds.add(row.getLong("org.id"));
        }
        return orgIds.isEmpty() ? null : orgIds;
    }
}
