/*
 * Stand-in for the Realm Java runtime (io.realm): sort order of query results.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
