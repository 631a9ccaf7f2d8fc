// Stand-in for the host platform's database: one in-memory table per entity. Rows are kept as plain
// maps (references as ids, entries as row lists) and loaded back as DynamicObjects with their
// references resolved. seed(...) reads a JSON file {"<entity>": [{field: value, ...}, ...], ...}.
package kd.bos.orm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public final class DataStore {
    private static final int MAX_DEPTH = 4;
    /**
     * Rows live only in this static map, so they last only while the class is loaded and clear()
     * or a restart loses them all, unlike the platform's database, which keeps them; each save or
     * delete also takes effect at once, with no transaction to roll back.
     */
    private static final Map<String, Map<Long, Map<String, Object>>> TABLES = new ConcurrentHashMap<>();

    private DataStore() {
    }

    public static void clear() {
        TABLES.clear();
    }

    /** Writes the object (new objects and entry rows get an id first) and returns it. */
    public static DynamicObject save(DynamicObject obj) {
        Map<String, Object> row = toRow(obj);
        table(obj.getDataEntityType().getName()).put((Long) row.get("id"), row);
        return obj;
    }

    public static DynamicObject load(String entity, Object pk) {
        return load(entity, pk, 0);
    }

    public static boolean delete(String entity, Object pk) {
        return table(entity).remove(toLong(pk)) != null;
    }

    /** Every row of the entity that passes all the filters (null filters are skipped). */
    public static List<DynamicObject> query(String entity, QFilter... filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (Long id : new ArrayList<>(table(entity).keySet())) {
            DynamicObject obj = load(entity, id);
            if (QFilter.test(obj, filters)) {
                result.add(obj);
            }
        }
        return result;
    }

    public static void seed(InputStream json) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = json.read(buffer); n > 0; n = json.read(buffer)) {
            out.write(buffer, 0, n);
        }
        JSONObject root = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        for (String entity : root.keySet()) {
            JSONArray rows = root.getJSONArray(entity);
            for (int i = 0; i < rows.size(); i++) {
                save(fromJson(EntityMetadataCache.getDataEntityType(entity), rows.getJSONObject(i)));
            }
        }
    }

    private static DynamicObject fromJson(DynamicObjectType type, JSONObject json) {
        DynamicObject obj = new DynamicObject(type);
        for (String key : json.keySet()) {
            DynamicProperty property = type.getProperty(key);
            if (property != null && property.getKind() == DynamicProperty.Kind.ENTRY) {
                JSONArray rows = json.getJSONArray(key);
                DynamicObjectCollection collection = obj.getDynamicObjectCollection(key);
                for (int i = 0; i < rows.size(); i++) {
                    collection.add(fromJson(property.getEntryType(), rows.getJSONObject(i)));
                }
            } else if (property != null && property.getKind() == DynamicProperty.Kind.REF) {
                // kept as a bare id until loaded, so the seed's order does not matter
                DynamicObject ref = new DynamicObject(EntityMetadataCache.getDataEntityType(property.getRefEntity()));
                ref.set("id", json.get(key));
                obj.set(key, ref);
            } else {
                obj.set(key, json.get(key));
            }
        }
        return obj;
    }

    private static Map<Long, Map<String, Object>> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new ConcurrentHashMap<>());
    }

    private static Map<String, Object> toRow(DynamicObject obj) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", DB.genGlobalLongId());
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (DynamicProperty property : obj.getDataEntityType().getProperties()) {
            Object value = obj.get(property.getName());
            if (property.getKind() == DynamicProperty.Kind.REF) {
                value = value == null ? null : ((DynamicObject) value).getLong("id");
            } else if (property.getKind() == DynamicProperty.Kind.ENTRY) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (DynamicObject entryRow : (DynamicObjectCollection) value) {
                    rows.add(toRow(entryRow));
                }
                value = rows;
            }
            row.put(property.getName(), value);
        }
        return row;
    }

    private static DynamicObject load(String entity, Object pk, int depth) {
        Map<String, Object> row = table(entity).get(toLong(pk));
        return row == null ? null : fromRow(EntityMetadataCache.getDataEntityType(entity), row, depth);
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject fromRow(DynamicObjectType type, Map<String, Object> row, int depth) {
        DynamicObject obj = new DynamicObject(type);
        for (DynamicProperty property : type.getProperties()) {
            Object value = row.get(property.getName());
            if (value == null) {
                continue;
            }
            if (property.getKind() == DynamicProperty.Kind.REF) {
                DynamicObject ref = depth < MAX_DEPTH ? load(property.getRefEntity(), value, depth + 1) : null;
                if (ref == null) {
                    ref = new DynamicObject(EntityMetadataCache.getDataEntityType(property.getRefEntity()));
                    ref.set("id", value);
                }
                obj.set(property.getName(), ref);
            } else if (property.getKind() == DynamicProperty.Kind.ENTRY) {
                DynamicObjectCollection collection = obj.getDynamicObjectCollection(property.getName());
                for (Map<String, Object> entryRow : (List<Map<String, Object>>) value) {
                    collection.add(fromRow(property.getEntryType(), entryRow, depth));
                }
            } else {
                obj.set(property.getName(), value);
            }
        }
        return obj;
    }

    private static Long toLong(Object pk) {
        return pk instanceof Number ? ((Number) pk).longValue() : Long.valueOf(pk.toString());
    }
}
