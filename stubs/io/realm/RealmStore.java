/*
 * Stand-in for the Realm Java runtime (io.realm): the object store behind every Realm instance
 * opened on one file. Objects are kept per class, keyed by their @PrimaryKey field, in insertion
 * order. Each commit writes the whole store to the realm file as JSON (Gson; @Ignore, static and
 * transient fields are left out), so the data survives a restart; a file replaced from outside
 * (e.g. restored from a backup) is read again at the next query, refresh or transaction.
 */
package io.realm;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, ClassInfo> CLASS_INFOS = new HashMap<>();

    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .serializeSpecialFloatingPointValues()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Ignore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private final RealmConfiguration configuration;
    private final File file;
    private final Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private long fileStamp;
    private long fileLength;

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.file = new File(configuration.getPath());
        load();
    }

    static RealmStore get(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore store = STORES.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore(configuration);
                STORES.put(configuration.getPath(), store);
            }
            return store;
        }
    }

    // ---------------------------------------------------------------- transactions

    /**
     * Starts a write transaction: one thread at a time, on what the file holds now.
     */
    void begin() {
        // The lock is reentrant, so begin on a thread already in a transaction nests without
        // error, where Realm throws IllegalStateException; every begin needs its own end.
        writeLock.lock();
        synchronized (this) {
            if (changed()) {
                load();
            }
        }
    }

    void end() {
        writeLock.unlock();
    }

    synchronized void reloadIfChanged() {
        if (!writeLock.isLocked() && changed()) {
            load();
        }
    }

    private boolean changed() {
        return file.lastModified() != fileStamp || file.length() != fileLength;
    }

    // ---------------------------------------------------------------- reading and writing

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> clazz) {
        return new ArrayList<>((Collection<E>) (Collection<?>) table(clazz).values());
    }

    /**
     * Stores a copy of the object, or copies its fields into the stored object that has the same
     * primary key, and returns the stored object. The objects in its lists are stored the same way.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E upsert(E object) {
        // Nothing checks that a write transaction is open, unlike Realm, which throws
        // IllegalStateException for writes outside one; the change stays in memory until save is
        // called.
        E copy = deepCopy(object);
        ClassInfo info = info(copy.getClass());
        try {
            for (Field field : info.fields) {
                if (field.get(copy) instanceof List) {
                    List<Object> list = (List<Object>) field.get(copy);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof RealmModel) {
                            list.set(i, upsert((RealmModel) list.get(i)));
                        }
                    }
                }
            }
            Object key = info.primaryKey.get(copy);
            RealmModel stored = table(copy.getClass()).get(key);
            if (stored == null) {
                table(copy.getClass()).put(key, copy);
                return copy;
            }
            for (Field field : info.fields) {
                field.set(stored, field.get(copy));
            }
            return (E) stored;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void delete(RealmModel object) {
        table(object.getClass()).values().removeIf(stored -> stored == object);
    }

    synchronized void deleteAll(Class<?> clazz) {
        tables.remove(clazz);
    }

    @SuppressWarnings("unchecked")
    static <E> E deepCopy(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        return GSON.fromJson(GSON.toJsonTree(object, clazz), clazz);
    }

    private LinkedHashMap<Object, RealmModel> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        return table;
    }

    // ---------------------------------------------------------------- file

    /**
     * Reads the file again (the last commit). A file that cannot be read is deleted when the
     * configuration says so.
     */
    synchronized void load() {
        tables.clear();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : GSON.fromJson(reader, JsonObject.class).entrySet()) {
                    Class<?> clazz = Class.forName(entry.getKey(), true, RealmStore.class.getClassLoader());
                    for (JsonElement element : entry.getValue().getAsJsonArray()) {
                        Object model = GSON.fromJson(element, clazz);
                        table(clazz).put(info(clazz).primaryKey.get(model), (RealmModel) model);
                    }
                }
            } catch (Exception e) {
                tables.clear();
                // Any read failure counts here, a damaged file or an unknown class name included,
                // whereas Realm deletes the file under deleteRealmIfMigrationNeeded only when the
                // schema needs a migration.
                if (!configuration.deleteRealmIfMigrationNeeded) {
                    throw new IllegalStateException("Realm file " + file + " cannot be read and needs a migration", e);
                }
                file.delete();
            }
        }
        fileStamp = file.lastModified();
        fileLength = file.length();
    }

    /**
     * Writes the store to a temporary file that then replaces the realm file.
     */
    synchronized void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> entry : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmModel model : entry.getValue().values()) {
                rows.add(GSON.toJsonTree(model, entry.getKey()));
            }
            root.add(entry.getKey().getName(), rows);
        }
        File temp = new File(file.getPath() + ".tmp");
        try {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            if (!temp.renameTo(file) && !(file.delete() && temp.renameTo(file))) {
                throw new IOException("Cannot replace " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the Realm file " + file, e);
        }
        fileStamp = file.lastModified();
        fileLength = file.length();
    }

    // ---------------------------------------------------------------- class metadata

    static Object value(Object object, String fieldName) {
        Field field = info(object.getClass()).byName.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found.");
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized ClassInfo info(Class<?> clazz) {
        ClassInfo info = CLASS_INFOS.get(clazz);
        if (info == null) {
            info = new ClassInfo(clazz);
            CLASS_INFOS.put(clazz, info);
        }
        return info;
    }

    /**
     * The stored fields of a model class (not static, transient or @Ignore) and its primary key.
     */
    private static final class ClassInfo {

        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        ClassInfo(Class<?> clazz) {
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                    byName.put(field.getName(), field);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = field;
                    }
                }
            }
        }
    }
}
