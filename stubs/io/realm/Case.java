/*
 * Stand-in for the Realm Java runtime (io.realm): case sensitivity of string conditions.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
