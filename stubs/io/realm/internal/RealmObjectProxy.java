/*
 * Stand-in for the Realm Java runtime (io.realm): the interface of the proxy classes that Realm's
 * annotation processor generates. This store keeps the model classes themselves, so no class
 * implements it here; model constructors only test for it.
 */
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
