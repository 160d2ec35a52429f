/*
 * Passes history-list requests from the view to a WebSiteInfoRepository and sends each
 * asynchronous result back to the view. Query, single delete and delete-all each map to a matching
 * success or failure method on the view. Every error object is handed over as its toString text.
 * The constructor registers this presenter with the view it is given. destroy releases the
 * repository before the base class cleanup runs.
 */
package org.chromium.chrome.maxbrowser.websitehistory;

import com.mivetor.guangchangwu.lib.base.api.OnLoadDataCallback;

import java.util.List;

import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteGroupInfo;
import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteInfo;
import org.chromium.chrome.maxbrowser.websitehistory.data.source.local.WebSiteInfoRepository;

public class WebSitePresenter  extends WebSiteContract.BaseWebSitePresenter {

    /**
     * Each presenter creates its own repository and releases it in destroy.
     */
    private final WebSiteInfoRepository repository = new WebSiteInfoRepository();

    WebSitePresenter(WebSiteContract.BaseWebSiteView view) {
        super(view);
        // Registration happens during construction, so the view holds this presenter as soon as it
        // is created.
        view.setPresenter(this);
    }

    @Override
    void queryWebSiteInfoList() {
        repository.queryWebSiteInfoList(new OnLoadDataCallback<List<WebSiteGroupInfo>>() {
            @Override
            public void onSuccess(List<WebSiteGroupInfo> data) {
                // The view receives the grouped list exactly as the repository delivered it.
                mView.onQueryWebSiteInfoListSuccess(data);
            }

            @Override
            public void onError(Object o) {
                mView.onQueryWebSiteInfoListFailure(o.toString());
            }
        });

    }

    @Override
    void deleteWebSite(WebSiteInfo webSiteInfo) {
        repository.deleteWebSiteInfo(webSiteInfo, new OnLoadDataCallback<WebSiteInfo>() {
            @Override
            public void onSuccess(WebSiteInfo data) {
                // The deleted record from the repository is echoed back so the view can remove
                // that one entry.
                mView.onDeleteWebSiteInfoSuccess(data);
            }

            @Override
            public void onError(Object o) {
                mView.onDeleteWebSiteInfoFailure(o.toString());
            }
        });

    }

    @Override
    void deleteAllWebSites() {
        repository.deleteAllWebSiteInfos(new OnLoadDataCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Delete-all returns no data, so success carries no argument.
                mView.onDeleteAllWebSitesSuccess();
            }

            @Override
            public void onError(Object o) {
                mView.onDeleteAllWebSitesFailure(o.toString());
            }
        });
    }

    @Override
    public void destroy() {
        // The repository is released first, and then the base presenter runs its own cleanup.
        repository.destroy();
        super.destroy();
    }
}
