// Stand-in for the host platform: a query condition that matches in-memory rows.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {
    private String property;
    private String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value instanceof Collection ? new ArrayList<>((Collection<?>) value) : value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest(filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public List<QFilterNest> getNests(boolean all) {
        return nests;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setCP(String cp) {
        this.cp = cp;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    /** Whether the row meets this condition and every condition joined to it. */
    public boolean match(DynamicObject row) {
        boolean own = values(row, property).stream().anyMatch(this::test);
        return own && nests.stream().allMatch(nest -> nest.getFilter().match(row));
    }

    private boolean test(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case "in":
                return elements(value).stream().anyMatch(element -> same(actual, element));
            case "not in":
                return elements(value).stream().noneMatch(element -> same(actual, element));
            default:
                if (actual == null || value == null) {
                    return false;
                }
                int order = compare(actual, value);
                return cp.equals("<") ? order < 0 : cp.equals(">") ? order > 0 : cp.equals("<=") ? order <= 0 : order >= 0;
        }
    }

    private static List<Object> values(Object current, String path) {
        if (current instanceof DynamicObjectCollection) {
            List<Object> all = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) current) {
                all.addAll(values(row, path));
            }
            return all;
        }
        if (!(current instanceof DynamicObject)) {
            return "id".equals(path) ? Collections.singletonList(current) : Collections.singletonList(null);
        }
        DynamicObject row = (DynamicObject) current;
        int dot = path.indexOf('.');
        if (dot < 0 || row.getValues().containsKey(path)) {
            Object value = row.get(path);
            return value instanceof DynamicObject || value instanceof DynamicObjectCollection
                    ? values(value, "id") : Collections.singletonList(value);
        }
        Object head = row.get(path.substring(0, dot));
        return head == null ? Collections.singletonList(null) : values(head, path.substring(dot + 1));
    }

    private static Collection<?> elements(Object value) {
        return value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return Objects.equals(a == null ? null : String.valueOf(a), b == null ? null : String.valueOf(b));
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " and " + nests);
    }

    public static class QFilterNest {
        private final QFilter filter;

        public QFilterNest(QFilter filter) {
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }

        @Override
        public String toString() {
            return "(" + filter + ")";
        }
    }
}
