/*
 * Stand-in for the Realm Java runtime (io.realm): the list type of to-many fields. Stored with its
 * owner; objects in it are also stored in their own class when the owner is saved.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public RealmList() {
        super();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(objects == null ? new ArrayList<E>() : Arrays.asList(objects));
    }

    public RealmList(Collection<? extends E> objects) {
        super(objects);
    }

    public boolean isManaged() {
        return false;
    }

    public boolean isValid() {
        return true;
    }
}
