/*
 * Stand-in for the Realm Java runtime (io.realm): base class of stored model classes.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
