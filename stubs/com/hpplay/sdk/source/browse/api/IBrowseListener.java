/*
 * Stand-in for the Lebo casting SDK (com.hpplay.sdk.source.browse.api): hears the receivers a
 * browse finds.
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {

    int BROWSE_SUCCESS = 1;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
