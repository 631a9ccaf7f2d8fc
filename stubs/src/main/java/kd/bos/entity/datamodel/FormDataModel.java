// Stand-in for the host platform's form data model: one DynamicObject, typed writes that report real
// changes, entry rows and the focused row of each entry.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class FormDataModel implements IDataModel {
    private DynamicObject data;
    private final Consumer<PropertyChangedArgs> onChange;
    private final Map<String, Integer> focusRows = new HashMap<>();

    public FormDataModel(DynamicObject data, Consumer<PropertyChangedArgs> onChange) {
        this.data = data;
        this.onChange = onChange;
    }

    public void setDataEntity(DynamicObject data) {
        this.data = data;
        focusRows.clear();
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return data;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public Object getValue(String key) {
        String entry = entryKeyOf(key);
        return entry == null ? data.get(key) : getValue(key, getFocusRow(entry));
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject target = target(key, row);
        return target == null ? null : target.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = entryKeyOf(key);
        setValue(key, value, entry == null ? 0 : getFocusRow(entry));
    }

    /** Converts the value to the field's kind; propertyChanged fires only when the value changed. */
    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject target = target(key, row);
        if (target == null) {
            return;
        }
        Object old = target.get(key);
        target.set(key, value);
        Object now = target.get(key);
        if (!Objects.equals(plain(old), plain(now))) {
            onChange.accept(new PropertyChangedArgs(getProperty(key), new ChangeData[]{new ChangeData(row, now)}));
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        focusRows.remove(entryKey);
    }

    /** Appends an empty row, focuses it and returns its index. */
    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        setFocusRow(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    public void deleteEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        if (row >= 0 && row < rows.size()) {
            rows.remove(row);
            setFocusRow(entryKey, Math.max(0, Math.min(row, rows.size() - 1)));
        }
    }

    public int getFocusRow(String entryKey) {
        return focusRows.getOrDefault(entryKey, 0);
    }

    public void setFocusRow(String entryKey, int row) {
        focusRows.put(entryKey, row);
    }

    /** The first entry of the entity: the one newentry and deleteentry act on. */
    public String getEntryKey() {
        for (DynamicProperty property : data.getDataEntityType().getProperties()) {
            if (property.getKind() == DynamicProperty.Kind.ENTRY) {
                return property.getName();
            }
        }
        return null;
    }

    /** A header field, or the field of an entry's rows. */
    public DynamicProperty getProperty(String key) {
        String entry = entryKeyOf(key);
        DynamicObjectType type = data.getDataEntityType();
        return entry == null ? type.getProperty(key) : type.getProperty(entry).getEntryType().getProperty(key);
    }

    /** The header, or the entry row that holds the field (null when there is no such row). */
    private DynamicObject target(String key, int row) {
        String entry = entryKeyOf(key);
        if (entry == null) {
            return data;
        }
        DynamicObjectCollection rows = getEntryEntity(entry);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** The entry whose rows declare the field; null for a header field. */
    private String entryKeyOf(String key) {
        DynamicObjectType type = data.getDataEntityType();
        if (type.getProperty(key) != null) {
            return null;
        }
        for (DynamicProperty property : type.getProperties()) {
            if (property.getKind() == DynamicProperty.Kind.ENTRY && property.getEntryType().getProperty(key) != null) {
                return property.getName();
            }
        }
        return null;
    }

    private static Object plain(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }
}
