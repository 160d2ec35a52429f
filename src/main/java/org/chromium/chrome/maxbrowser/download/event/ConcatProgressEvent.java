/*
 * Carries an id string and a float time for a concat in progress. getUUIDValue turns the id into
 * an int the same way the other event classes do, giving 0 for a null, empty or unparseable id.
 */
package org.chromium.chrome.maxbrowser.download.event;

import android.text.TextUtils;

public class ConcatProgressEvent {
    private String uuid;
    private float time;

    public ConcatProgressEvent(String uuid, float time) {
        this.uuid = uuid;
        this.time = time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public int getUUIDValue() {
        if (TextUtils.isEmpty(uuid)) return 0;
        try {
            return Integer.parseInt(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
