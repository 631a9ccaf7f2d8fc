// Stand-in for the maker's HR base service helper: queries and saves one entity in the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return DataStore.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    /** The first object that passes the filters, or null. */
    public DynamicObject loadDynamicObject(QFilter[] filters) {
        List<DynamicObject> list = DataStore.query(entityName, filters);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The matching objects; every property is loaded whatever the selection. */
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return loadDynamicObjectArray(filters);
    }

    public DynamicObject queryOne(Object pk) {
        return pk == null ? null : DataStore.load(entityName, pk);
    }

    public Object saveOne(DynamicObject obj) {
        return DataStore.save(obj).getPkValue();
    }

    public void updateOne(DynamicObject obj) {
        DataStore.save(obj);
    }
}
