package ricky.easybrowser.entity.bo;

/**
 * What a long click on a page hit: the hit test type ({@link android.webkit.WebView.HitTestResult}),
 * the link or image address and the point pressed, in view pixels.
 */
public class ClickInfo {
    public String url;
    public int type;
    public float pointX;
    public float pointY;
}
