/*
 * Stand-in for the Realm Java runtime (io.realm), whose native core does not run on the JVM: a
 * small object store keyed by @PrimaryKey (see RealmStore). Realm.init(Context) picks the files
 * dir that configurations use; every instance opened on the same file shares one store. Writes
 * go through executeTransaction: it writes the realm file, or goes back to the last commit when
 * the transaction fails.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {

    static File filesDir;
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmStore store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.store = RealmStore.get(configuration);
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static synchronized void removeDefaultConfiguration() {
        sDefaultConfiguration = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.setDefaultConfiguration(...)` first.");
        }
        return new Realm(sDefaultConfiguration);
    }

    public String getPath() {
        return configuration.getPath();
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        store.begin();
        try {
            transaction.execute(this);
            store.save();
        } catch (RuntimeException | Error e) {
            store.load();
            throw e;
        } finally {
            store.end();
        }
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store.upsert(object);
    }

    public void insertOrUpdate(RealmModel object) {
        store.upsert(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.deleteAll(clazz);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        store.reloadIfChanged();
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Returns an unmanaged deep copy: changing it does not change what is stored.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        return RealmStore.deepCopy(object);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(RealmStore.deepCopy(object));
        }
        return result;
    }

    public void refresh() {
        checkOpen();
        store.reloadIfChanged();
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public interface Transaction {

        void execute(Realm realm);
    }
}
