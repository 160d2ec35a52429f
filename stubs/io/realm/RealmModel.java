/*
 * Stand-in for the Realm Java runtime (io.realm): marker interface of the classes the store keeps.
 */
package io.realm;

public interface RealmModel {
}
