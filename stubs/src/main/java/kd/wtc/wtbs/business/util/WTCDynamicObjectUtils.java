// Replacement for the maker's DynamicObject utilities.
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public final class WTCDynamicObjectUtils {
    private WTCDynamicObjectUtils() {
    }

    /** The id of the base-data object under the key; 0 when there is none. */
    public static long getBaseDataId(DynamicObject obj, String key) {
        return obj.getLong(key);
    }
}
