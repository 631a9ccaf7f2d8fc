// Stand-in for the host platform's data-lock helper over the bos_datalock table of the in-memory store.
package kd.bos.form.operate;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public final class MutexHelper {
    private MutexHelper() {
    }

    /** Removes the current user's lock of that object and operation; true when one was removed. */
    public static boolean release(String entityKey, String operationKey, String pkId) {
        List<DynamicObject> locks = DataStore.query("bos_datalock", new QFilter("entitykey", "=", entityKey),
                new QFilter("operationkey", "=", operationKey), new QFilter("objectid", "=", pkId),
                new QFilter("user", "=", RequestContext.get().getCurrUserId()));
        for (DynamicObject lock : locks) {
            DataStore.delete("bos_datalock", lock.getPkValue());
        }
        return !locks.isEmpty();
    }
}
