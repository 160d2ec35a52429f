/*
 * Mutable holder for a finished concat: an id string, a tsArray string, an int error code, and a
 * pause flag that starts false and changes only through setPressPause.
 */
package org.chromium.chrome.maxbrowser.download.event;

import android.text.TextUtils;

public class ConcatFinishEvent {
    private String uuid;
    private String tsArray;
    private int error;
    private boolean isPressPause = false;

    public ConcatFinishEvent(String uuid, String tsArray, int error) {
        this.uuid = uuid;
        this.tsArray = tsArray;
        this.error = error;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * A null or empty id gives 0, and so does any text Integer.parseInt rejects, like "abc" or a
     * value past int range, while "42" gives 42. A result of 0 therefore can't tell a bad id from
     * a real "0".
     */
    public int getUUIDValue() {
        if (TextUtils.isEmpty(uuid)) return 0;
        try {
            return Integer.parseInt(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTsArray() {
        return tsArray;
    }

    public void setTsArray(String tsArray) {
        this.tsArray = tsArray;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean isPressPause() {
        return isPressPause;
    }

    public void setPressPause(boolean pressPause) {
        isPressPause = pressPause;
    }
}
