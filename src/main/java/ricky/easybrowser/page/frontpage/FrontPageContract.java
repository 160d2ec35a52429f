/*
 * Pairs a presenter that loads saved web sites with a view that displays them.
 */
package ricky.easybrowser.page.frontpage;

import java.util.List;

import ricky.easybrowser.entity.dao.WebSite;

public interface FrontPageContract {
    interface Presenter {
        void getWebSite();
    }

    interface View {
        void showWebSite(List<WebSite> objects);
    }
}
