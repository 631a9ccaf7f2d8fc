// Stand-in for the host platform's DynamicObject: an entity type plus a property map; dotted paths walk references.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.exception.ORMDesignException;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.DataStore;

public class DynamicObject implements Serializable {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    /** A new empty object of the entity the metadata describes. */
    public DynamicObject(String entityName) {
        this(EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return get("id");
    }

    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object head = get(key.substring(0, dot));
            if (head == null) {
                return null;
            }
            if (!(head instanceof DynamicObject)) {
                throw new ORMDesignException(type.getName() + ": " + key.substring(0, dot) + " is not a reference");
            }
            return ((DynamicObject) head).get(key.substring(dot + 1));
        }
        DynamicProperty property = property(key);
        if (property.getKind() == DynamicProperty.Kind.ENTRY) {
            return values.computeIfAbsent(key, k -> new DynamicObjectCollection(property.getEntryType()));
        }
        return values.get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /**
     * This stub returns the plain string, unlike the platform, whose getLocaleString returns a
     * multilingual ILocaleString.
     */
    public String getLocaleString(String key) {
        return getString(key);
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || "".equals(value) ? 0L : Long.parseLong(value.toString());
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value != null && ("true".equals(value.toString()) || "1".equals(value.toString()));
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) get(key);
    }

    /** Sets a property, converting the value to the field's kind (an id to the referenced object, text to a date). */
    public void set(String key, Object value) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            DynamicObject head = getDynamicObject(key.substring(0, dot));
            if (head != null) {
                head.set(key.substring(dot + 1), value);
            }
            return;
        }
        DynamicProperty property = property(key);
        values.put(key, convert(property, value));
    }

    /** True when the type declares the property (no exception). */
    public boolean containsProperty(String key) {
        return type.getProperty(key) != null;
    }

    private DynamicProperty property(String key) {
        DynamicProperty property = type.getProperty(key);
        if (property == null) {
            throw new ORMDesignException(type.getName() + " has no property " + key);
        }
        return property;
    }

    private static Object convert(DynamicProperty property, Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        switch (property.getKind()) {
            case DATE:
                if (value instanceof Date) {
                    return value;
                }
                return text.isEmpty() ? null : parseDate(text);
            case INT:
                return value instanceof Number ? ((Number) value).intValue() : (text.isEmpty() ? null : Integer.valueOf(text));
            case LONG:
                if (value instanceof DynamicObject) {
                    return ((DynamicObject) value).getLong("id");
                }
                return value instanceof Number ? ((Number) value).longValue() : (text.isEmpty() ? null : Long.valueOf(text));
            case BOOLEAN:
                return value instanceof Boolean ? value : Boolean.valueOf("true".equals(text) || "1".equals(text));
            case REF:
                if (value instanceof DynamicObject) {
                    return value;
                }
                if (text.isEmpty() || "0".equals(text)) {
                    return null;
                }
                return DataStore.load(property.getRefEntity(), Long.valueOf(text));
            case ENTRY:
                return value;
            default:
                return value instanceof String || value instanceof Map ? value : text;
        }
    }

    private static Date parseDate(String text) {
        String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(text.length() == 16 ? text + ":00" : text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
