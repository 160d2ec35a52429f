/*
 * Stand-in for the Realm Java runtime (io.realm): the accessor interface Realm's annotation
 * processor generates for MediaDataInfo (one realmGet$/realmSet$ pair per stored field).
 */
package io.realm;

public interface org_chromium_chrome_maxbrowser_mediahistory_data_MediaDataInfoRealmProxyInterface {

    long realmGet$id();

    void realmSet$id(long value);

    String realmGet$mediaWebUrl();

    void realmSet$mediaWebUrl(String value);

    String realmGet$mediaName();

    void realmSet$mediaName(String value);

    String realmGet$mediaUrl();

    void realmSet$mediaUrl(String value);

    String realmGet$firstFrame();

    void realmSet$firstFrame(String value);

    long realmGet$createdTime();

    void realmSet$createdTime(long value);
}
