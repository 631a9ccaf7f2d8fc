// Stand-in for the host platform's list view (a form whose metadata says list=true, entity=...): shows the
// rows of its entity that the plug-ins' filters, the search values and a picker's filters let through.
package kd.bos.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView {
    private final List<QFilter> fixedFilters;
    private final Map<String, List<Object>> searchValues = new LinkedHashMap<>();
    private List<DynamicObject> rows = new ArrayList<>();

    public ListView(FormView parent, FormShowParameter param, List<QFilter> fixedFilters) {
        super(parent, param);
        this.fixedFilters = new ArrayList<>(fixedFilters);
    }

    /** The rows shown, by id. */
    public List<DynamicObject> getRows() {
        return rows;
    }

    /**
     * Host side: the user searches. Values per field key: one value means equal, two are [from, to] (a null
     * bound is open). Fires filterContainerSearchClick (plug-ins may narrow the values), then reloads.
     */
    public void search(Map<String, List<Object>> values) {
        searchValues.clear();
        searchValues.putAll(values);
        fire(AbstractListPlugin.class, p -> p.filterContainerSearchClick(new FilterContainerSearchClickArgs(this, searchValues)));
        refresh();
    }

    /** Host side: the user clicks the hyperlink of a row. */
    public void clickHyperLink(int rowIndex) {
        fire(AbstractListPlugin.class, p -> p.billListHyperLinkClick(new HyperLinkClickArgs(this, rowIndex)));
    }

    @Override
    protected void bindData() {
        refresh();
    }

    /** Fires setFilter and queries the entity with all filters. */
    @Override
    protected void refresh() {
        SetFilterEvent event = new SetFilterEvent(this);
        fire(AbstractListPlugin.class, p -> p.setFilter(event));
        String entityId = EntityMetadataCache.getEntityId(getEntityId());
        List<QFilter> filters = new ArrayList<>(fixedFilters);
        filters.addAll(event.getCustomQFilters());
        // the allowed orgs a caller put on the parameter limit the rows' orgField ("f7key.field"), else their id
        Object orgIds = getFormShowParameter().getCustomParam("orgIds");
        if (orgIds != null) {
            Object orgField = getFormShowParameter().getCustomParam("orgField");
            filters.add(new QFilter(orgField == null ? "id" : orgField.toString().substring(orgField.toString().indexOf('.') + 1), "in", orgIds));
        }
        for (Map.Entry<String, List<Object>> search : searchValues.entrySet()) {
            String field = fieldPath(EntityMetadataCache.getDataEntityType(entityId), search.getKey());
            List<Object> values = search.getValue();
            if (values.size() == 1) {
                filters.add(new QFilter(field, "=", values.get(0)));
            } else {
                if (values.get(0) != null) {
                    filters.add(new QFilter(field, ">=", values.get(0)));
                }
                if (values.get(1) != null) {
                    filters.add(new QFilter(field, "<=", values.get(1)));
                }
            }
        }
        rows = DataStore.query(entityId, filters.toArray(new QFilter[0]));
        rows.sort(Comparator.comparingLong(row -> row.getLong("id")));
    }

    // A key whose first segment is no field of the entity ("wtpm_supsigninfo.signdate") names an entry field: "entryentity.signdate".
    private static String fieldPath(DynamicObjectType type, String key) {
        int dot = key.indexOf('.');
        if (dot < 0 || type.getProperty(key.substring(0, dot)) != null) {
            return key;
        }
        String field = key.substring(dot + 1);
        for (DynamicProperty property : type.getProperties()) {
            if (property.getKind() == DynamicProperty.Kind.ENTRY && property.getEntryType().getProperty(field) != null) {
                return property.getName() + "." + field;
            }
        }
        return key;
    }
}
