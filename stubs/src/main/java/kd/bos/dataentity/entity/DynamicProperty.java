// Stand-in for the host platform's field metadata: name, kind, referenced entity or entry row type.
package kd.bos.dataentity.entity;

import java.io.Serializable;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, Serializable {
    public enum Kind { TEXT, DATE, INT, LONG, BOOLEAN, REF, ENTRY }

    private final String name;
    private final Kind kind;
    private final String refEntity;
    private final DynamicObjectType entryType;

    public DynamicProperty(String name, Kind kind, String refEntity, DynamicObjectType entryType) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.entryType = entryType;
    }

    @Override
    public String getName() {
        return name;
    }

    public Kind getKind() {
        return kind;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getEntryType() {
        return entryType;
    }
}
