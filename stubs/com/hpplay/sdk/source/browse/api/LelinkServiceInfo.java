/*
 * Stand-in for the Lebo casting SDK (com.hpplay.sdk.source.browse.api): one casting receiver found
 * by a browse.
 */
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private final String name;

    public LelinkServiceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
