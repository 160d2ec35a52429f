package org.chromium.chrome.maxbrowser.websitehistory;

import java.util.List;

import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteGroupInfo;
import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteInfo;

/**
 * The visited-sites screen: the presenter loads and deletes records, the view shows the outcome.
 */
public interface WebSiteContract {

    abstract class BaseWebSitePresenter {

        /**
         * Cleared by destroy(); the repository answers synchronously, so no answer arrives after.
         */
        protected BaseWebSiteView mView;

        BaseWebSitePresenter(BaseWebSiteView view) {
            this.mView = view;
        }

        /**
         * Loads all records grouped by day, newest first.
         */
        abstract void queryWebSiteInfoList();

        abstract void deleteWebSite(WebSiteInfo webSiteInfo);

        abstract void deleteAllWebSites();

        public void destroy() {
            mView = null;
        }
    }

    interface BaseWebSiteView {

        void setPresenter(BaseWebSitePresenter presenter);

        void onQueryWebSiteInfoListSuccess(List<WebSiteGroupInfo> data);

        void onQueryWebSiteInfoListFailure(String error);

        void onDeleteWebSiteInfoSuccess(WebSiteInfo webSiteInfo);

        void onDeleteWebSiteInfoFailure(String error);

        void onDeleteAllWebSitesSuccess();

        void onDeleteAllWebSitesFailure(String error);
    }
}
