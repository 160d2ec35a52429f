/*
 * Stand-in for the Realm Java runtime (io.realm): the result of a query, usable as a read-only
 * List of the stored objects that matched when the query ran.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmStore store;
    private final List<E> rows;

    RealmResults(RealmStore store, List<E> rows) {
        this.store = store;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(store, RealmQuery.sorted(new ArrayList<>(rows), fieldName, sortOrder));
    }

    public boolean deleteAllFromRealm() {
        for (E row : rows) {
            store.delete((RealmModel) row);
        }
        return !rows.isEmpty();
    }
}
