/*
 * Stand-in for the Realm Java runtime (io.realm): a query over the stored objects of one class.
 * Conditions are joined with AND unless or() is put between them; beginGroup/endGroup nest them
 * and not() negates the next condition or group. Fields are named as declared in the model class.
 */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class RealmQuery<E> {

    private interface Condition {
        boolean test(Object row);
    }

    private static final class Group implements Condition {
        final List<List<Condition>> clauses = new ArrayList<>();
        boolean negateNext;
        boolean negated;

        Group() {
            clauses.add(new ArrayList<Condition>());
        }

        @Override
        public boolean test(Object row) {
            for (List<Condition> clause : clauses) {
                boolean all = true;
                for (Condition condition : clause) {
                    if (!condition.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final RealmStore store;
    private final Class<E> clazz;
    private final RealmStore.ClassInfo info;
    private final Group root = new Group();
    private final Deque<Group> groups = new ArrayDeque<>();
    private String[] sortFields;
    private Sort[] sortOrders;
    private long limit = -1;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        this.info = RealmStore.info(clazz);
        groups.push(root);
    }

    // ---------------------------------------------------------------- grouping

    public RealmQuery<E> or() {
        Group group = groups.peek();
        if (group.clauses.get(group.clauses.size() - 1).isEmpty()) {
            throw new IllegalArgumentException("Missing left-hand side of OR");
        }
        group.clauses.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        Group group = groups.peek();
        group.negateNext = !group.negateNext;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Group parent = groups.peek();
        Group group = new Group();
        group.negated = parent.negateNext;
        parent.negateNext = false;
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        final Group group = groups.pop();
        final boolean negated = group.negated;
        groups.peek().clauses.get(groups.peek().clauses.size() - 1).add(new Condition() {
            @Override
            public boolean test(Object row) {
                return group.test(row) != negated;
            }
        });
        return this;
    }

    private RealmQuery<E> add(final String fieldName, final Condition condition) {
        info.field(fieldName);
        Group group = groups.peek();
        final boolean negated = group.negateNext;
        group.negateNext = false;
        group.clauses.get(group.clauses.size() - 1).add(new Condition() {
            @Override
            public boolean test(Object row) {
                return condition.test(info.value(row, fieldName)) != negated;
            }
        });
        return this;
    }

    // ---------------------------------------------------------------- equality

    private RealmQuery<E> equal(String fieldName, final Object value, final boolean caseSensitive, final boolean wanted) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                return valuesEqual(fieldValue, value, caseSensitive) == wanted;
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return equal(fieldName, value, casing != Case.INSENSITIVE, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, byte[] value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return equal(fieldName, value, casing != Case.INSENSITIVE, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, byte[] value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return equal(fieldName, value, true, false);
    }

    private RealmQuery<E> anyOf(String fieldName, final Object[] values, final boolean caseSensitive) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                for (Object value : values) {
                    if (valuesEqual(fieldValue, value, caseSensitive)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        return anyOf(fieldName, values, casing != Case.INSENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, Byte[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Short[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Double[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Float[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Date[] values) {
        return anyOf(fieldName, values, true);
    }

    // ---------------------------------------------------------------- null / empty

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                return fieldValue == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                return fieldValue != null;
            }
        });
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                return isEmptyValue(fieldValue);
            }
        });
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                return fieldValue != null && !isEmptyValue(fieldValue);
            }
        });
    }

    // ---------------------------------------------------------------- ordering comparisons

    private RealmQuery<E> compared(String fieldName, final Object value, final int min, final int max) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                if (fieldValue == null || value == null) {
                    return false;
                }
                int c = compareValues(fieldValue, value);
                return c >= min && c <= max;
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compared(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compared(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return compared(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return compared(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compared(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compared(fieldName, value, 0, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compared(fieldName, value, 0, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return compared(fieldName, value, 0, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return compared(fieldName, value, 0, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, 0, 1);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compared(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compared(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return compared(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return compared(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compared(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compared(fieldName, value, -1, 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compared(fieldName, value, -1, 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return compared(fieldName, value, -1, 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return compared(fieldName, value, -1, 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, -1, 0);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to);
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to);
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to);
    }

    // ---------------------------------------------------------------- strings

    private static final int CONTAINS = 0;
    private static final int BEGINS = 1;
    private static final int ENDS = 2;

    private RealmQuery<E> text(String fieldName, final String value, Case casing, final int mode) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null value required.");
        }
        final boolean insensitive = casing == Case.INSENSITIVE;
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                if (!(fieldValue instanceof String)) {
                    return false;
                }
                String s = (String) fieldValue;
                String v = value;
                if (insensitive) {
                    s = s.toLowerCase(Locale.ROOT);
                    v = v.toLowerCase(Locale.ROOT);
                }
                switch (mode) {
                    case BEGINS:
                        return s.startsWith(v);
                    case ENDS:
                        return s.endsWith(v);
                    default:
                        return s.contains(v);
                }
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, CONTAINS);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, CONTAINS);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, BEGINS);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, BEGINS);
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return text(fieldName, value, Case.SENSITIVE, ENDS);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, ENDS);
    }

    /**
     * '*' matches any run of characters, '?' one character.
     */
    public RealmQuery<E> like(String fieldName, String value) {
        return like(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null value required.");
        }
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        final Pattern pattern = Pattern.compile(regex.toString(),
                (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0) | Pattern.DOTALL);
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object fieldValue) {
                return fieldValue instanceof String && pattern.matcher((String) fieldValue).matches();
            }
        });
    }

    // ---------------------------------------------------------------- sorting and limits

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (String name : fieldNames) {
            info.field(name);
        }
        this.sortFields = fieldNames.clone();
        this.sortOrders = sortOrders.clone();
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    // ---------------------------------------------------------------- results

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, this, sortFields, sortOrders);
    }

    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> rows = evaluate(sortFields, sortOrders);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return evaluate(null, null).size();
    }

    public Number max(String fieldName) {
        return aggregate(evaluate(null, null), info, fieldName, true);
    }

    public Number min(String fieldName) {
        return aggregate(evaluate(null, null), info, fieldName, false);
    }

    public Number sum(String fieldName) {
        return sum(evaluate(null, null), info, fieldName);
    }

    public double average(String fieldName) {
        return average(evaluate(null, null), info, fieldName);
    }

    public boolean isValid() {
        return true;
    }

    Class<E> getModelClass() {
        return clazz;
    }

    RealmStore.ClassInfo getClassInfo() {
        return info;
    }

    List<E> evaluate(String[] fields, Sort[] orders) {
        if (groups.size() != 1) {
            throw new IllegalStateException("Missing endGroup()");
        }
        List<E> rows = new ArrayList<>();
        for (E row : store.all(clazz)) {
            if (root.test(row)) {
                rows.add(row);
            }
        }
        sortRows(rows, info, fields, orders);
        if (limit > 0 && rows.size() > limit) {
            rows = new ArrayList<>(rows.subList(0, (int) limit));
        }
        return rows;
    }

    // ---------------------------------------------------------------- value helpers

    static <T> void sortRows(List<T> rows, final RealmStore.ClassInfo info, final String[] fields, final Sort[] orders) {
        if (fields == null || fields.length == 0) {
            return;
        }
        Collections.sort(rows, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                for (int i = 0; i < fields.length; i++) {
                    Object va = info.value(a, fields[i]);
                    Object vb = info.value(b, fields[i]);
                    int c;
                    if (va == null || vb == null) {
                        c = va == null ? (vb == null ? 0 : -1) : 1;
                    } else {
                        c = compareValues(va, vb);
                    }
                    if (c != 0) {
                        return orders[i] == Sort.DESCENDING ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    static Number aggregate(List<?> rows, RealmStore.ClassInfo info, String fieldName, boolean max) {
        Number best = null;
        for (Object row : rows) {
            Object value = info.value(row, fieldName);
            if (value instanceof Number) {
                int c = best == null ? 0 : compareValues(value, best);
                if (best == null || (max ? c > 0 : c < 0)) {
                    best = (Number) value;
                }
            }
        }
        return best;
    }

    static Number sum(List<?> rows, RealmStore.ClassInfo info, String fieldName) {
        Class<?> type = info.field(fieldName).getType();
        boolean integral = type == int.class || type == long.class || type == short.class || type == byte.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
        long longSum = 0;
        double doubleSum = 0;
        for (Object row : rows) {
            Object value = info.value(row, fieldName);
            if (value instanceof Number) {
                longSum += ((Number) value).longValue();
                doubleSum += ((Number) value).doubleValue();
            }
        }
        return integral ? (Number) longSum : (Number) doubleSum;
    }

    static double average(List<?> rows, RealmStore.ClassInfo info, String fieldName) {
        double total = 0;
        int count = 0;
        for (Object row : rows) {
            Object value = info.value(row, fieldName);
            if (value instanceof Number) {
                total += ((Number) value).doubleValue();
                count++;
            }
        }
        return count == 0 ? 0 : total / count;
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    static boolean valuesEqual(Object a, Object b, boolean caseSensitive) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareValues(a, b) == 0;
        }
        if (a instanceof String && b instanceof String) {
            return caseSensitive ? a.equals(b) : ((String) a).equalsIgnoreCase((String) b);
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number na = (Number) a;
            Number nb = (Number) b;
            if (isIntegral(na) && isIntegral(nb)) {
                return Long.compare(na.longValue(), nb.longValue());
            }
            return Double.compare(na.doubleValue(), nb.doubleValue());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        throw new IllegalArgumentException("Cannot compare " + a.getClass().getSimpleName()
                + " with " + b.getClass().getSimpleName());
    }

    private static boolean isEmptyValue(Object value) {
        if (value instanceof String) {
            return ((String) value).isEmpty();
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).length == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return false;
    }
}
