/*
 * Stand-in for libadblockplus-android (org.adblockplus.libadblockplus.android): hands the one
 * shared AdblockEngine to a web view.
 */
package org.adblockplus.libadblockplus.android;

public class SingleInstanceEngineProvider {

    private final AdblockEngine engine;

    public SingleInstanceEngineProvider(AdblockEngine engine) {
        this.engine = engine;
    }

    public AdblockEngine getEngine() {
        return engine;
    }
}
