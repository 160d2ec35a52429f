/*
 * Stand-in for the Lebo casting SDK (com.hpplay.sdk.source.browse.api): one casting receiver found
 * by a browse.
 */
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private final String name;
    private final String ip;
    private final int port;

    public LelinkServiceInfo(String name, String ip, int port) {
        this.name = name;
        this.ip = ip;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUid() {
        return ip + ":" + port;
    }

    @Override
    public String toString() {
        return name + " (" + getUid() + ")";
    }
}
