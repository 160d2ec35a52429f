/*
 * Serializable holder for one video item: id, media type, file name, url and error code. It also
 * has the same urlfiles, duration, key data and keytype fields as GetHlsInfoEvent, plus an int
 * isSetHlsInfo marker. Every field has a getter and setter, and getMediaType is the only getter
 * here that replaces null.
 */
package org.chromium.chrome.maxbrowser.download.event;

import android.text.TextUtils;

import java.io.Serializable;

public class GetVideoInfoEvent implements Serializable {
    private int isSetHlsInfo;
    private String uuid;
    private String mediaType;
    private String fileName;
    private String url;
    private int error;
    private String urlfiles;
    private float duration;
    private byte[] keyData;
    private byte[] viData;
    private String keytype;

    /**
     * With eleven arguments, several adjacent Strings and two byte arrays, swapped arguments still
     * compile. The order is uuid, mediaType, fileName, url, urlfiles, duration, keyData, viData,
     * keytype, isSetHlsInfo, error.
     */
    public GetVideoInfoEvent(String uuid, String mediaType, String fileName, String url, String urlfiles, float duration, byte[] keyData, byte[] viData, String keytype, int isSetHlsInfo, int error) {
        this.uuid = uuid;
        this.mediaType = mediaType;
        this.fileName = fileName;
        this.url = url;
        this.error = error;
        this.isSetHlsInfo = isSetHlsInfo;
        this.urlfiles = urlfiles;
        this.duration = duration;
        this.keyData = keyData;
        this.viData = viData;
        this.keytype = keytype;
    }

    public String getUrlfiles(){
        return urlfiles;
    }

    public void setUrlfiles(String urlfiles){
        this.urlfiles = urlfiles;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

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

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public void setIsSetHlsInfo(int isSetHlsInfo){
        this.isSetHlsInfo = isSetHlsInfo;
    }

    /**
     * Returned exactly as stored; nothing here limits the int to 0 or 1.
     */
    public int getIsSetHlsInfo(){
        return isSetHlsInfo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Same parsing as the other events: a null, empty or non-integer id, including one beyond int
     * range, gives 0.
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

    public String getUuid() {
        return uuid;
    }

    /**
     * Null becomes "", so callers can call String methods on the result without a null check.
     * fileName and url have no such guard and may return null.
     */
    public String getMediaType() {
        return mediaType == null ? "" : mediaType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public int getError() {
        return error;
    }
}
