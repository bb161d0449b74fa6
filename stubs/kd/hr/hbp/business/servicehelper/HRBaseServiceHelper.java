// Stand-in for the host platform: the data service of one entity over one in-memory store for the whole JVM; a row saved without createtime gets the time of saving.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.IDService;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    /**
     * All entities share this one static in-memory map for the whole JVM, keyed by entity name and
     * then by id, unlike the platform helper, which reads and writes the database; so saved rows
     * last only while the JVM runs.
     */
    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<Long, DynamicObject> table() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public void saveOne(DynamicObject row) {
        Object id = row.get("id");
        if (id == null || ((Number) id).longValue() == 0L) {
            row.set("id", IDService.get().genLongIds(1)[0]);
        }
        if (row.get("createtime") == null) {
            row.set("createtime", new Date());
        }
        table().put(row.getLong("id"), row.copy());
    }

    public void save(DynamicObjectCollection rows) {
        rows.forEach(this::saveOne);
    }

    public void update(DynamicObject[] rows) {
        Arrays.stream(rows).forEach(this::saveOne);
    }

    public DynamicObject loadSingle(Object pk) {
        DynamicObject row = pk == null ? null : table().get(((Number) pk).longValue());
        return row == null ? null : row.copy();
    }

    public DynamicObject loadDynamicObject(QFilter... filters) {
        DynamicObject[] rows = loadDynamicObjectArray(filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return find(filters, null).stream().map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null, -1);
    }

    /** New rows holding only the named fields, a reference given as its id. */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy, int limit) {
        List<DynamicObject> rows = find(filters, orderBy);
        return rows.stream().limit(limit < 0 ? rows.size() : limit).map(row -> pick(row, fields)).toArray(DynamicObject[]::new);
    }

    public DynamicObject queryOriginalOne(String fields, Object pk) {
        DynamicObject row = loadSingle(pk);
        return row == null ? null : pick(row, fields);
    }

    /** Every field; a reference F as F (its id) and as F_P for each property P of it. */
    public DynamicObject queryOne(Object pk) {
        DynamicObject row = loadSingle(pk);
        if (row == null) {
            return null;
        }
        DynamicObject result = new DynamicObject(entityName);
        row.getValues().forEach((name, value) -> {
            if (value instanceof DynamicObject) {
                ((DynamicObject) value).getValues().forEach((property, inner) -> result.set(name + "_" + property, inner));
                value = ((DynamicObject) value).get("id");
            }
            result.set(name, value);
        });
        return result;
    }

    private DynamicObject pick(DynamicObject row, String fields) {
        DynamicObject result = new DynamicObject(entityName);
        for (String field : fields.split(",")) {
            Object value = row.get(field.trim());
            result.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
        }
        return result;
    }

    private List<DynamicObject> find(QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table().values()) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.match(row))) {
                rows.add(row);
            }
        }
        sort(rows, orderBy);
        return rows;
    }

    /** Orders rows by an order string such as "field desc, field2". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.isBlank()) {
            return;
        }
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String part : orderBy.trim().split("\\s*,\\s*")) {
            String[] words = part.trim().split("\\s+");
            // A key F_P that is no field of the row names the property P of the reference F.
            Comparator<DynamicObject> one = Comparator.comparing(row -> (Comparable) row.get(
                    row.getValues().containsKey(words[0]) ? words[0] : words[0].replaceFirst("_", ".")),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? one.reversed() : one);
        }
        rows.sort(order);
    }
}
