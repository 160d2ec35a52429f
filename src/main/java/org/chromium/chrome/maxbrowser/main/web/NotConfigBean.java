package org.chromium.chrome.maxbrowser.main.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the config's "notConfig" list: the settings ("conifg") that apply to the pages of
 * one host ("host"). MaxJSHandler and UserApiUtil pick the entry whose host contains the page's
 * host.
 */
public class NotConfigBean implements Serializable {

    private String host;

    /**
     * The getter keeps the "Conifg" spelling; the JSON key may be spelled either way.
     */
    @SerializedName(value = "conifg", alternate = {"config"})
    private ConifgBean conifg;

    public String getHost() {
        return host;
    }

    public ConifgBean getConifg() {
        return conifg;
    }

    /**
     * Per-host settings. "isUseApi" is "1" when the host's videos are played through the API lines;
     * "beginTime"/"endTime" are hours of day bounding when that applies
     * (BrowserConfigManager.checkTimeVaild). The url is not read from JSON: MaxJSHandler sets it to
     * the page the entry was matched for.
     */
    public static class ConifgBean implements Serializable {

        private String isUseApi;
        private String beginTime;
        private String endTime;
        private String url;

        public String getIsUseApi() {
            return isUseApi;
        }

        /**
         * True only when "isUseApi" is exactly "1".
         */
        public boolean isNeedUseApi() {
            return "1".equals(isUseApi);
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
