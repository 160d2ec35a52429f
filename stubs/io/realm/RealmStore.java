/*
 * Stand-in for the Realm Java runtime (io.realm): the object store behind every Realm instance
 * opened on one file. Objects are kept per class, keyed by their @PrimaryKey field (classes
 * without one get a row key per object), in insertion order. Each commit writes the whole store
 * to the realm file as JSON (Gson; @Ignore, static and transient fields are left out), so the data
 * survives a restart; a file replaced from outside (e.g. restored from a backup) is read again
 * the next time the store is opened or written.
 */
package io.realm;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Object NULL_KEY = new Object();
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, ClassInfo> CLASS_INFOS = new HashMap<>();

    static final Gson GSON = new GsonBuilder()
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

    final RealmConfiguration configuration;
    private final File file;
    private final Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private long fileStamp = -1;
    private long fileLength = -1;
    private volatile long version;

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

    static boolean deleteFile(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore store = STORES.remove(configuration.getPath());
            if (store != null) {
                synchronized (store) {
                    store.tables.clear();
                    store.version++;
                }
            }
            File f = new File(configuration.getPath());
            return !f.exists() || f.delete();
        }
    }

    long version() {
        return version;
    }

    // ---------------------------------------------------------------- transactions

    boolean isInWriteTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkWritable() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void begin() {
        writeLock.lock();
        reloadIfChanged();
    }

    void commit() {
        checkWritable();
        try {
            synchronized (this) {
                version++;
                save();
            }
        } finally {
            writeLock.unlock();
        }
    }

    void cancel() {
        checkWritable();
        try {
            synchronized (this) {
                load();
            }
        } finally {
            writeLock.unlock();
        }
    }

    // ---------------------------------------------------------------- reading

    synchronized void reloadIfChanged() {
        if (writeLock.isLocked() && !writeLock.isHeldByCurrentThread()) {
            return;
        }
        long stamp = file.exists() ? file.lastModified() : -1;
        long length = file.exists() ? file.length() : -1;
        if (stamp != fileStamp || length != fileLength) {
            load();
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> entry : tables.entrySet()) {
            if (clazz.isAssignableFrom(entry.getKey())) {
                for (RealmModel model : entry.getValue().values()) {
                    rows.add((E) model);
                }
            }
        }
        return rows;
    }

    synchronized boolean isEmpty() {
        for (LinkedHashMap<Object, RealmModel> table : tables.values()) {
            if (!table.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    synchronized boolean manages(Object object) {
        if (object == null) {
            return false;
        }
        LinkedHashMap<Object, RealmModel> table = tables.get(object.getClass());
        if (table == null) {
            return false;
        }
        for (RealmModel model : table.values()) {
            if (model == object) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- writing

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E create(Class<E> clazz, boolean withKey, Object primaryKeyValue) {
        checkWritable();
        ClassInfo info = info(clazz);
        if (withKey && info.primaryKey == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " does not have a primary key.");
        }
        if (!withKey && info.primaryKey != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz.getName(), e);
        }
        if (withKey) {
            info.setPrimaryKey(object, primaryKeyValue);
            if (table(clazz).containsKey(keyOf(object))) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        table(clazz).put(keyOf(object), object);
        markManaged(object);
        version++;
        return object;
    }

    /**
     * Stores a copy of the object (or, for an update, copies its fields into the stored object
     * that has the same primary key) and returns the stored object. Objects it links to are stored
     * the same way.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E upsert(E object, boolean update) {
        checkWritable();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (manages(object)) {
            attachLinks(object);
            version++;
            return object;
        }
        Class<E> clazz = (Class<E>) object.getClass();
        LinkedHashMap<Object, RealmModel> table = table(clazz);
        Object key = keyOf(object);
        RealmModel existing = table.get(key);
        if (existing != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + info(clazz).primaryKeyValue(object));
        }
        E copy = deepCopy(object);
        attachLinks(copy);
        E result;
        if (existing != null) {
            info(clazz).copyFields(copy, existing);
            result = (E) existing;
        } else {
            table.put(key, copy);
            markManaged(copy);
            result = copy;
        }
        version++;
        return result;
    }

    synchronized void delete(RealmModel object) {
        checkWritable();
        LinkedHashMap<Object, RealmModel> table = tables.get(object.getClass());
        if (table != null) {
            Iterator<RealmModel> iterator = table.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == object) {
                    iterator.remove();
                    markDeleted(object);
                    version++;
                    return;
                }
            }
        }
        throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
    }

    synchronized void deleteAll(Class<?> clazz) {
        checkWritable();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> entry : tables.entrySet()) {
            if (clazz == null || clazz.isAssignableFrom(entry.getKey())) {
                for (RealmModel model : entry.getValue().values()) {
                    markDeleted(model);
                }
                entry.getValue().clear();
            }
        }
        version++;
    }

    // ---------------------------------------------------------------- copies and links

    @SuppressWarnings("unchecked")
    static <E> E deepCopy(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        return GSON.fromJson(GSON.toJsonTree(object, clazz), clazz);
    }

    /**
     * Replaces each linked model (field or list element) with the stored object for it.
     */
    @SuppressWarnings("unchecked")
    private void attachLinks(Object object) {
        ClassInfo info = info(object.getClass());
        for (Field field : info.fields) {
            try {
                Object value = field.get(object);
                if (value instanceof RealmModel) {
                    field.set(object, upsert((RealmModel) value, true));
                } else if (value instanceof List) {
                    List<Object> list = (List<Object>) value;
                    for (int i = 0; i < list.size(); i++) {
                        Object element = list.get(i);
                        if (element instanceof RealmModel) {
                            list.set(i, upsert((RealmModel) element, true));
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * After a load, links point at the stored object with the same primary key instead of the
     * copy written inline with their owner.
     */
    @SuppressWarnings("unchecked")
    private void relink(Object object) {
        ClassInfo info = info(object.getClass());
        for (Field field : info.fields) {
            try {
                Object value = field.get(object);
                if (value instanceof RealmModel) {
                    field.set(object, storedFor((RealmModel) value));
                } else if (value instanceof List) {
                    List<Object> list = (List<Object>) value;
                    for (int i = 0; i < list.size(); i++) {
                        Object element = list.get(i);
                        if (element instanceof RealmModel) {
                            list.set(i, storedFor((RealmModel) element));
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private RealmModel storedFor(RealmModel linked) {
        if (info(linked.getClass()).primaryKey == null) {
            return linked;
        }
        LinkedHashMap<Object, RealmModel> table = table(linked.getClass());
        Object key = keyOf(linked);
        RealmModel stored = table.get(key);
        if (stored == null) {
            table.put(key, linked);
            markManaged(linked);
            return linked;
        }
        return stored;
    }

    private void markManaged(Object object) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).realm$store = this;
            ((RealmObject) object).realm$deleted = false;
        }
    }

    private static void markDeleted(Object object) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).realm$store = null;
            ((RealmObject) object).realm$deleted = true;
        }
    }

    private LinkedHashMap<Object, RealmModel> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static Object keyOf(Object object) {
        ClassInfo info = info(object.getClass());
        if (info.primaryKey == null) {
            return new Object();
        }
        Object value = info.primaryKeyValue(object);
        if (value == null) {
            return NULL_KEY;
        }
        if (value instanceof Number && !(value instanceof Float) && !(value instanceof Double)) {
            return ((Number) value).longValue();
        }
        return value;
    }

    // ---------------------------------------------------------------- file

    /**
     * Reads the file again. A stored object that is still in the file keeps its identity (its
     * fields are refreshed), so references held by callers stay valid; the others are deleted.
     */
    private void load() {
        Map<Class<?>, LinkedHashMap<Object, RealmModel>> previous = new HashMap<>(tables);
        tables.clear();
        try {
            read(previous);
        } finally {
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> entry : previous.entrySet()) {
                LinkedHashMap<Object, RealmModel> current = tables.get(entry.getKey());
                for (RealmModel model : entry.getValue().values()) {
                    if (current == null || !current.containsValue(model)) {
                        markDeleted(model);
                    }
                }
            }
        }
    }

    private void read(Map<Class<?>, LinkedHashMap<Object, RealmModel>> previous) {
        version++;
        if (!file.exists()) {
            fileStamp = -1;
            fileLength = -1;
            return;
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), UTF_8);
            JsonObject root;
            try {
                root = new JsonParser().parse(reader).getAsJsonObject();
            } finally {
                reader.close();
            }
            JsonObject jsonTables = root.getAsJsonObject("tables");
            List<RealmModel> loaded = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : jsonTables.entrySet()) {
                Class<?> clazz;
                try {
                    clazz = Class.forName(entry.getKey(), true, RealmStore.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                LinkedHashMap<Object, RealmModel> table = table(clazz);
                LinkedHashMap<Object, RealmModel> before = previous.get(clazz);
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    RealmModel model = (RealmModel) GSON.fromJson(element, clazz);
                    Object key = keyOf(model);
                    RealmModel kept = before == null ? null : before.get(key);
                    if (kept != null) {
                        info(clazz).copyFields(model, kept);
                        model = kept;
                    }
                    table.put(key, model);
                    markManaged(model);
                    loaded.add(model);
                }
            }
            for (RealmModel model : loaded) {
                relink(model);
            }
            fileStamp = file.lastModified();
            fileLength = file.length();
        } catch (Exception e) {
            tables.clear();
            if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                file.delete();
                fileStamp = -1;
                fileLength = -1;
            } else {
                throw new IllegalStateException("Realm file " + file + " cannot be read and needs a migration", e);
            }
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", configuration.getSchemaVersion());
        JsonObject jsonTables = new JsonObject();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> entry : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmModel model : entry.getValue().values()) {
                rows.add(GSON.toJsonTree(model, entry.getKey()));
            }
            jsonTables.add(entry.getKey().getName(), rows);
        }
        root.add("tables", jsonTables);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File temp = new File(file.getPath() + ".tmp");
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(temp), UTF_8);
            try {
                GSON.toJson(root, writer);
            } finally {
                writer.close();
            }
            if (!temp.renameTo(file)) {
                file.delete();
                if (!temp.renameTo(file)) {
                    throw new IOException("Cannot replace " + file);
                }
            }
            fileStamp = file.lastModified();
            fileLength = file.length();
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the Realm file " + file, e);
        }
    }

    // ---------------------------------------------------------------- class metadata

    static synchronized ClassInfo info(Class<?> clazz) {
        ClassInfo info = CLASS_INFOS.get(clazz);
        if (info == null) {
            info = new ClassInfo(clazz);
            CLASS_INFOS.put(clazz, info);
        }
        return info;
    }

    static final class ClassInfo {

        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        ClassInfo(Class<?> clazz) {
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(Ignore.class) || byName.containsKey(field.getName())) {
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

        Field field(String name) {
            Field field = byName.get(name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found.");
            }
            return field;
        }

        Object value(Object object, String name) {
            try {
                return field(name).get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object primaryKeyValue(Object object) {
            try {
                return primaryKey.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setPrimaryKey(Object object, Object value) {
            try {
                Class<?> type = primaryKey.getType();
                if (value instanceof Number) {
                    Number n = (Number) value;
                    if (type == long.class || type == Long.class) {
                        value = n.longValue();
                    } else if (type == int.class || type == Integer.class) {
                        value = n.intValue();
                    } else if (type == short.class || type == Short.class) {
                        value = n.shortValue();
                    } else if (type == byte.class || type == Byte.class) {
                        value = n.byteValue();
                    }
                } else if (value instanceof String && type != String.class) {
                    value = Long.valueOf((String) value);
                    setPrimaryKey(object, value);
                    return;
                }
                primaryKey.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void copyFields(Object from, Object to) {
            try {
                for (Field field : fields) {
                    field.set(to, field.get(from));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
