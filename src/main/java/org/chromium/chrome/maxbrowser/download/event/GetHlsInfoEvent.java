/*
 * Serializable holder for one item's info: an id string, a urlfiles string, a float duration, a
 * keytype string, two byte arrays and an int error code. Every field has a setter, so any of them
 * can change after construction.
 */
package org.chromium.chrome.maxbrowser.download.event;

import android.text.TextUtils;

import java.io.Serializable;

public class GetHlsInfoEvent implements Serializable {
    private String uuid;
    private String urlfiles;
    private float duration;
    private byte[] keyData;
    private byte[] viData;
    private int error;
    private String keytype;

    /**
     * keytype comes before the two byte arrays here, but after them in GetVideoInfoEvent's
     * constructor, so check the order when building one event from the other.
     */
    public GetHlsInfoEvent(String uuid, String urlfiles, float duration, String keytype, byte[] keyData, byte[] viData, int error) {
        this.uuid = uuid;
        this.urlfiles = urlfiles;
        this.duration = duration;
        this.keyData = keyData;
        this.viData = viData;
        this.keytype = keytype;
        this.error = error;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the parsed id, so "7" gives 7. A null, empty or unparseable id such as "12a" or
     * "99999999999" gives 0.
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

    public String getUrlfiles() {
        return urlfiles;
    }

    public void setUrlfiles(String urlfiles) {
        this.urlfiles = urlfiles;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it also changes this event's
     * data.
     */
    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public byte[] getViData() {
        return viData;
    }

    public void setViData(byte[] viData) {
        this.viData = viData;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }
}
