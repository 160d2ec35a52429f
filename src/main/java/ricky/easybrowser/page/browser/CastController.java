package ricky.easybrowser.page.browser;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Casting a local video or photo, or the video playing.
 */
public class CastController {

    public CastController(FragmentActivity activity, int previewContainerId) {
    }

    public void pick(boolean isVideo) {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void castVideo(String url, String title) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void destroy() {
    }
}
