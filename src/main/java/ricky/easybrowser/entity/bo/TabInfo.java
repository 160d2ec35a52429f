package ricky.easybrowser.entity.bo;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * A browser tab's identity (its tag, unique per tab) and the title and address of the page it
 * shows.
 */
public class TabInfo {
    private final String tag;
    private String title;
    private String url;

    public TabInfo() {
        this.tag = UUID.randomUUID().toString();
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TabInfo)) {
            return false;
        }
        return tag.equals(((TabInfo) o).tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "TabInfo{tag='" + tag + "', title='" + title + "', url='" + url + "'}";
    }
}
