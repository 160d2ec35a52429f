/*
 * Stand-in for the Realm Java runtime (io.realm): where a store's file lives (the files dir given
 * to Realm.init) and whether an unreadable file is deleted instead of failing.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final String path;
    final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        this.path = new File(builder.directory, builder.fileName).getAbsolutePath();
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {

        private final File directory = Realm.filesDir;
        private String fileName = "default.realm";
        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
            if (directory == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            this.fileName = filename;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
