package org.chromium.chrome.maxbrowser.main;

import java.io.Serializable;

/**
 * A panel's "relativeData" group of sites. Nothing in the app reads its content yet, so Gson skips
 * the keys it carries. Serializable because MorePanelBean (and the whole config) is.
 */
public class WebGroupBean implements Serializable {
}
