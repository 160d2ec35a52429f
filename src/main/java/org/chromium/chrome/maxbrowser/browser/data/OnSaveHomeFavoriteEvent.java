/*
 * Event object that carries one HomeFavoriteInfo, set at construction and read back through
 * getInfo, with no other behaviour.
 */
package org.chromium.chrome.maxbrowser.browser.data;

import org.chromium.chrome.maxbrowser.main.bean.HomeFavoriteInfo;

public class OnSaveHomeFavoriteEvent {
    private HomeFavoriteInfo info;

    public OnSaveHomeFavoriteEvent(HomeFavoriteInfo info) {
        this.info = info;
    }

    public HomeFavoriteInfo getInfo() {
        return info;
    }
}
