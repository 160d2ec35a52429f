/*
 * Declares a paged history presenter with a teardown call, and a view that shows entries or an
 * empty state.
 */
package ricky.easybrowser.page.history;

import java.util.List;

import ricky.easybrowser.entity.dao.History;

public interface HistoryContract {
    interface Presenter {
        void getHistory(int pageNo, int pageSize);

        void onDestroy();
    }

    interface View {
        void showHistory(List<History> history);

        void showEmptyResult();
    }
}
