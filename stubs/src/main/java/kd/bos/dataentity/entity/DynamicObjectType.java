// Stand-in for the host platform's dynamic entity type: the fields an entity (or entry row) declares.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType implements Serializable {
    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
        addProperty(new DynamicProperty("id", DynamicProperty.Kind.LONG, null, null));
    }

    public String getName() {
        return name;
    }

    public void addProperty(DynamicProperty property) {
        properties.put(property.getName(), property);
    }

    public DynamicProperty getProperty(String key) {
        return properties.get(key);
    }

    public Collection<DynamicProperty> getProperties() {
        return properties.values();
    }
}
