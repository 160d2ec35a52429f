/*
 * Stand-in for the Realm Java runtime (io.realm), whose native core does not run on the JVM: a
 * small object store keyed by @PrimaryKey (see RealmStore). Realm.init(Context) picks the files
 * dir that configurations default to; every instance opened on the same file shares one store.
 * Writes need a transaction (beginTransaction/commitTransaction or executeTransaction); a commit
 * writes the realm file, cancelTransaction goes back to the last commit.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {

    private static File sFilesDir;
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmStore store;
    private final RealmConfiguration configuration;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    // ---------------------------------------------------------------- setup

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sFilesDir = appContext.getFilesDir();
    }

    static synchronized File getFilesDir() {
        return sFilesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static synchronized void removeDefaultConfiguration() {
        sDefaultConfiguration = null;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return sDefaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            if (getFilesDir() == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            configuration = new RealmConfiguration.Builder().build();
            setDefaultConfiguration(configuration);
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore store = RealmStore.get(configuration);
        store.reloadIfChanged();
        return new Realm(store, configuration);
    }

    /**
     * Deletes the realm file and everything stored from it.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.deleteFile(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
        store.cancel();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) {
                cancelTransaction();
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof Error) {
                throw (Error) e;
            }
            throw new IllegalStateException(e);
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Runs the transaction on a background thread with its own instance; the callbacks come back
     * on the calling thread's looper (or on the background thread when the caller has none).
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        final Handler handler = looper != null ? new Handler(looper) : null;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                Realm bgRealm = Realm.getInstance(configuration);
                try {
                    bgRealm.executeTransaction(transaction);
                } catch (Throwable e) {
                    error = e;
                } finally {
                    bgRealm.close();
                }
                final Throwable result = error;
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            if (onSuccess != null) {
                                onSuccess.onSuccess();
                            }
                        } else if (onError != null) {
                            onError.onError(result);
                        }
                    }
                };
                if (handler != null) {
                    handler.post(callback);
                } else {
                    callback.run();
                }
            }
        }, "RealmAsyncTransaction");
        worker.start();
    }

    // ---------------------------------------------------------------- writing

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkOpen();
        return store.create(clazz, false, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        return store.create(clazz, true, primaryKeyValue);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkOpen();
        return store.upsert(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkOpen();
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(store.upsert(object, false));
        }
        return result;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        checkHasPrimaryKey(object);
        return store.upsert(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkOpen();
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            checkHasPrimaryKey(object);
            result.add(store.upsert(object, true));
        }
        return result;
    }

    public void insert(RealmModel object) {
        checkOpen();
        store.upsert(object, false);
    }

    public void insert(Iterable<? extends RealmModel> objects) {
        checkOpen();
        for (RealmModel object : objects) {
            store.upsert(object, false);
        }
    }

    public void insertOrUpdate(RealmModel object) {
        checkOpen();
        store.upsert(object, true);
    }

    public void insertOrUpdate(Iterable<? extends RealmModel> objects) {
        checkOpen();
        for (RealmModel object : objects) {
            store.upsert(object, true);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        store.deleteAll(clazz);
    }

    public void deleteAll() {
        checkOpen();
        store.deleteAll(null);
    }

    // ---------------------------------------------------------------- reading

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        if (!inTransaction) {
            store.reloadIfChanged();
        }
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Returns an unmanaged deep copy: changing it does not change what is stored.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        return RealmStore.deepCopy(object);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(RealmStore.deepCopy(object));
        }
        return result;
    }

    public boolean isEmpty() {
        checkOpen();
        return store.isEmpty();
    }

    public void refresh() {
        checkOpen();
        if (!inTransaction) {
            store.reloadIfChanged();
        }
    }

    // ---------------------------------------------------------------- closing

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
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

    private static void checkHasPrimaryKey(Object object) {
        if (object != null && RealmStore.info(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
