/*
 * Stand-in for the Realm Java runtime (io.realm): the list type of to-many fields. Stored with its
 * owner; objects in it are also stored in their own class when the owner is saved.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
