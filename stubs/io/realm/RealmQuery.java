/*
 * Stand-in for the Realm Java runtime (io.realm): a query over the stored objects of one class.
 * Its conditions are all joined with AND; fields are named as declared in the model class.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {

    private interface Condition {
        boolean test(Object fieldValue);
    }

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * Field names are not checked when a condition is added; a bad name throws
     * IllegalArgumentException only when evaluate tests a row, so on an empty table the query just
     * finds nothing, while Realm rejects the name at once.
     */
    private RealmQuery<E> add(String fieldName, Condition condition) {
        fields.add(fieldName);
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> value == null ? v == null : v instanceof Number && compare(v, value.longValue()) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> value == null ? v == null : v instanceof Number && compare(v, value) == 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, v -> v instanceof Number && compare(v, value) >= 0);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        // The results hold the rows matched now and never update, unlike Realm's live
        // RealmResults.
        return new RealmResults<>(store, evaluate());
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Number max(String fieldName) {
        Number best = null;
        for (E row : evaluate()) {
            Object value = RealmStore.value(row, fieldName);
            if (value instanceof Number && (best == null || compare(value, best) > 0)) {
                best = (Number) value;
            }
        }
        return best;
    }

    private List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (E row : store.all(clazz)) {
            boolean all = true;
            for (int i = 0; i < conditions.size() && all; i++) {
                all = conditions.get(i).test(RealmStore.value(row, fields.get(i)));
            }
            if (all) {
                rows.add(row);
            }
        }
        return sortField == null ? rows : sorted(rows, sortField, sortOrder);
    }

    static <T> List<T> sorted(List<T> rows, String fieldName, Sort sortOrder) {
        int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        rows.sort((a, b) -> sign * compare(RealmStore.value(a, fieldName), RealmStore.value(b, fieldName)));
        return rows;
    }

    /**
     * Orders values of one field (nulls first); whole numbers of any width compare by value.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
