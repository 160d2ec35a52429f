package ricky.easybrowser.entity.bo;

/**
 * The title and address of the page a browser tab shows.
 */
public class TabInfo {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
