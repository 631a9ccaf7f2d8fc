// Stand-in for the host platform's query filter: property (dotted path) + compare op + value,
// tested in memory. and(...) adds the condition to this filter.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.exception.ORMDesignException;

public class QFilter implements Serializable {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            ands.add(other);
        }
        return this;
    }

    /** True when the object passes every (non-null) filter. */
    public static boolean test(DynamicObject obj, QFilter... filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(obj)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean test(DynamicObject obj) {
        boolean self = matchesSelf(obj);
        for (QFilter and : ands) {
            self = self && and.test(obj);
        }
        return self;
    }

    private boolean matchesSelf(DynamicObject obj) {
        for (Object fieldValue : values(obj, property)) {
            if (compare(fieldValue)) {
                return true;
            }
        }
        return false;
    }

    /** The values under a dotted path; an entry on the way yields one value per row. */
    private static List<Object> values(Object current, String path) {
        if (current == null) {
            return Collections.singletonList(null);
        }
        if (current instanceof Collection) {
            List<Object> all = new ArrayList<>();
            for (Object row : (Collection<?>) current) {
                all.addAll(values(row, path));
            }
            return all;
        }
        if (!(current instanceof DynamicObject)) {
            return Collections.emptyList();
        }
        DynamicObject obj = (DynamicObject) current;
        int dot = path.indexOf('.');
        String head = dot > 0 ? path.substring(0, dot) : path;
        if (!obj.containsProperty(head)) {
            throw new ORMDesignException(obj.getDataEntityType().getName() + " has no property " + head);
        }
        Object value = obj.get(head);
        return dot > 0 ? values(value, path.substring(dot + 1)) : Collections.singletonList(value);
    }

    private boolean compare(Object fieldValue) {
        switch (cp) {
            case "=":
                return equal(fieldValue, value);
            case "in":
                return items().stream().anyMatch(item -> equal(fieldValue, item));
            case "is not null":
                return fieldValue != null && !"".equals(fieldValue);
            default:
                if (fieldValue == null || value == null) {
                    return false;
                }
                int result = order(fieldValue, value);
                switch (cp) {
                    case ">=":
                        return result >= 0;
                    case "<=":
                        return result <= 0;
                    // Only =, in, is not null, >= and <= are handled here; other operators that
                    // the platform's QFilter accepts, such as >, <, != or like, throw
                    // IllegalArgumentException in this stub.
                    default:
                        throw new IllegalArgumentException("unknown compare op " + cp);
                }
        }
    }

    private List<Object> items() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            List<Object> list = new ArrayList<>();
            for (long item : (long[]) value) {
                list.add(item);
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        return value;
    }

    private static boolean equal(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b;
        }
        return order(a, b) == 0;
    }

    private static int order(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return String.valueOf(a).equals(String.valueOf(b)) ? 0 : 1;
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
