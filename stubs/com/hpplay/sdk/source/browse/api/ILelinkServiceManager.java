/*
 * Stand-in for the Lebo casting SDK (com.hpplay.sdk.source.browse.api): searches casting
 * receivers.
 */
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {

    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();
}
