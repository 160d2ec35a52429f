package org.chromium.chrome.maxbrowser.util.media;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A video found on a web page: its media address, the address of the page or frame it plays in
 * and the page title. Two of them are equal when their media addresses are.
 */
public class MaxMediaData implements Serializable {

    private String sourceUrl;
    private String frameUrl;
    private String title;

    public MaxMediaData(String sourceUrl, String frameUrl, String title) {
        this.sourceUrl = sourceUrl;
        this.frameUrl = frameUrl;
        this.title = title;
    }

    /** address of the media itself */
    public String getSourceUrl() {
        return sourceUrl;
    }

    /** address of the page or frame the video was found in */
    public String getFrameUrl() {
        return frameUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MaxMediaData)) return false;
        return TextUtils.equals(sourceUrl, ((MaxMediaData) o).sourceUrl);
    }

    @Override
    public int hashCode() {
        return sourceUrl == null ? 0 : sourceUrl.hashCode();
    }

    @Override
    public String toString() {
        return "MaxMediaData{sourceUrl='" + sourceUrl + "', frameUrl='" + frameUrl + "', title='" + title + "'}";
    }
}
