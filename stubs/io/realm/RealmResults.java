/*
 * Stand-in for the Realm Java runtime (io.realm): the result of a query, usable as a read-only
 * List. It is live: after a commit (or inside a write transaction) it reflects what is stored
 * now; iterating walks a snapshot taken when the iteration starts, so deleting while iterating is
 * safe.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmStore store;
    private final RealmQuery<E> query;
    private final String[] sortFields;
    private final Sort[] sortOrders;
    private List<E> rows;
    private long rowsVersion = Long.MIN_VALUE;

    RealmResults(RealmStore store, RealmQuery<E> query, String[] sortFields, Sort[] sortOrders) {
        this.store = store;
        this.query = query;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
    }

    private synchronized List<E> rows() {
        long version = store.version();
        if (rows == null || version != rowsVersion || store.isInWriteTransaction()) {
            rows = query.evaluate(sortFields, sortOrders);
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isManaged() {
        return true;
    }

    public E first() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(0);
    }

    public E first(E defaultValue) {
        List<E> current = rows();
        return current.isEmpty() ? defaultValue : current.get(0);
    }

    public E last() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(current.size() - 1);
    }

    public E last(E defaultValue) {
        List<E> current = rows();
        return current.isEmpty() ? defaultValue : current.get(current.size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (String name : fieldNames) {
            query.getClassInfo().field(name);
        }
        return new RealmResults<>(store, query, fieldNames.clone(), sortOrders.clone());
    }

    public boolean deleteAllFromRealm() {
        store.checkWritable();
        List<E> current = new ArrayList<>(rows());
        for (E row : current) {
            store.delete((RealmModel) row);
        }
        return !current.isEmpty();
    }

    public void deleteFromRealm(int location) {
        store.checkWritable();
        store.delete((RealmModel) rows().get(location));
    }

    public boolean deleteFirstFromRealm() {
        store.checkWritable();
        List<E> current = rows();
        if (current.isEmpty()) {
            return false;
        }
        store.delete((RealmModel) current.get(0));
        return true;
    }

    public boolean deleteLastFromRealm() {
        store.checkWritable();
        List<E> current = rows();
        if (current.isEmpty()) {
            return false;
        }
        store.delete((RealmModel) current.get(current.size() - 1));
        return true;
    }

    public Number max(String fieldName) {
        return RealmQuery.aggregate(rows(), query.getClassInfo(), fieldName, true);
    }

    public Number min(String fieldName) {
        return RealmQuery.aggregate(rows(), query.getClassInfo(), fieldName, false);
    }

    public Number sum(String fieldName) {
        return RealmQuery.sum(rows(), query.getClassInfo(), fieldName);
    }

    public double average(String fieldName) {
        return RealmQuery.average(rows(), query.getClassInfo(), fieldName);
    }
}
