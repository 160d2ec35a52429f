package org.chromium.chrome.maxbrowser.download;

import androidx.fragment.app.Fragment;

/**
 * The downloads screen.
 */
public class DownloadListFragment extends Fragment {
}
