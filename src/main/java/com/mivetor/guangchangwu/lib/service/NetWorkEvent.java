/*
 * Mutable holder pairing a NetworkInfo with a connected flag; both are stored as given, and the
 * flag is not derived from the NetworkInfo, so they can disagree.
 */
package com.mivetor.guangchangwu.lib.service;

import android.net.NetworkInfo;

public class NetWorkEvent {

    private NetworkInfo networkInfo;
    private boolean isConnected;

    public NetWorkEvent(NetworkInfo networkInfo, boolean isConnected) {
        this.networkInfo = networkInfo;
        this.isConnected = isConnected;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
