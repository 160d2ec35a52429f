package org.chromium.chrome.maxbrowser.update;

import java.io.Serializable;

/**
 * The config's "appinfo" entry. Nothing in the app reads its content yet, so Gson skips the keys
 * it carries. Serializable because the whole config is Java-serializable.
 */
public class UpdateInfo implements Serializable {
}
