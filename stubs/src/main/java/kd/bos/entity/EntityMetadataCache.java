// Stand-in for the host platform's metadata service: reads entities, forms and operations from
// classpath files metadata/<id>.properties.
//   fields=<name>[:date|int|long|boolean|ref:<entity>|entry], ...   (id is implicit)
//   <entry>.fields=...          fields of the rows of entry <entry>
//   <entry>.mustinput=<field>,...  fields save, submit and submiteffect refuse to leave empty
//   entity=<id>                 the entity a form shows (default: the form id itself)
//   plugins=<class>,...         form plug-ins;  controls=<key>:<ControlType>,...
//   op.<key>=<class>,...        operation plug-ins;  op.<key>.billstatus=<status>;  op.<key>.type=save|delete
// Files of one id in several modules are merged, so a module can add the keys it owns.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.entity.DynamicProperty;

public final class EntityMetadataCache {
    private static final Map<String, Properties> FILES = new ConcurrentHashMap<>();
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    /** The raw metadata file of an entity or form; an error when there is none. */
    public static Properties getMetadata(String id) {
        return FILES.computeIfAbsent(id, EntityMetadataCache::read);
    }

    /** The entity a form shows: its own id when the file declares fields, else its "entity" key. */
    public static String getEntityId(String formId) {
        return getMetadata(formId).getProperty("entity", formId);
    }

    public static DynamicObjectType getDataEntityType(String entityId) {
        return TYPES.computeIfAbsent(entityId, id -> {
            Properties meta = getMetadata(getEntityId(id));
            return buildType(getEntityId(id), meta.getProperty("fields", ""), meta);
        });
    }

    /** A comma list from the file, empty when the key is absent. */
    public static List<String> getList(String id, String key) {
        List<String> list = new ArrayList<>();
        for (String item : getMetadata(id).getProperty(key, "").split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    private static DynamicObjectType buildType(String name, String fields, Properties meta) {
        DynamicObjectType type = new DynamicObjectType(name);
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.isEmpty()) {
                continue;
            }
            String[] parts = field.split(":");
            String kind = parts.length > 1 ? parts[1] : "text";
            switch (kind) {
                case "ref":
                    type.addProperty(new DynamicProperty(parts[0], DynamicProperty.Kind.REF, parts[2], null));
                    break;
                case "entry":
                    DynamicObjectType rowType = buildType(parts[0], meta.getProperty(parts[0] + ".fields", ""), meta);
                    type.addProperty(new DynamicProperty(parts[0], DynamicProperty.Kind.ENTRY, null, rowType));
                    break;
                default:
                    type.addProperty(new DynamicProperty(parts[0], DynamicProperty.Kind.valueOf(kind.toUpperCase()), null, null));
            }
        }
        return type;
    }

    private static List<URL> resources(String id) {
        try {
            return Collections.list(Thread.currentThread().getContextClassLoader()
                    .getResources("metadata/" + id + ".properties"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Properties read(String id) {
        List<URL> urls = resources(id);
        if (urls.isEmpty()) {
            throw new IllegalArgumentException("no metadata for " + id);
        }
        Properties properties = new Properties();
        for (URL url : urls) {
            try (InputStream in = url.openStream()) {
                Properties part = new Properties();
                part.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String key : part.stringPropertyNames()) {
                    // list keys (fields, plugins, controls) named in two files are joined
                    String old = properties.getProperty(key);
                    properties.setProperty(key, old == null || old.equals(part.getProperty(key)) ? part.getProperty(key)
                            : old + "," + part.getProperty(key));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return properties;
    }
}
