// Stand-in for the host platform's filter-container search event: the search values per field key
// (a date field holds [from, to]; a null bound is open), readable and narrowable by plug-ins.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class FilterContainerSearchClickArgs extends EventObject {
    private final Map<String, List<Object>> filterValues;

    public FilterContainerSearchClickArgs(Object source, Map<String, List<Object>> filterValues) {
        super(source);
        this.filterValues = filterValues;
    }

    /** The values searched on that field, or null. */
    public List<Object> getFilterValue(String fieldKey) {
        return filterValues.get(fieldKey);
    }

    public void setFilterValue(String fieldKey, List<Object> values) {
        filterValues.put(fieldKey, values);
    }
}
