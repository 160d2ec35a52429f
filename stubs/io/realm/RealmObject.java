/*
 * Stand-in for the Realm Java runtime (io.realm): base class of stored model classes. An object
 * returned by the store (query result, copyToRealm...) is "managed": it is the stored object
 * itself, so changes made to it inside a transaction are saved on commit.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient RealmStore realm$store;
    transient boolean realm$deleted;

    public final boolean isManaged() {
        return realm$store != null;
    }

    public final boolean isValid() {
        return !realm$deleted;
    }

    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm$store.delete(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).isManaged();
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ((RealmObject) object).deleteFromRealm();
    }
}
