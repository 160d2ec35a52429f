/*
 * Fetches one page of browsing history from the app database on an io thread and shows it on the
 * main thread. getHistory starts a new subscription for each call and stores it in a shared
 * CompositeDisposable. onDestroy clears those subscriptions and drops the context and view, and it
 * has to come after the last getHistory call.
 */
package ricky.easybrowser.page.history;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ricky.easybrowser.EasyApplication;
import ricky.easybrowser.entity.dao.History;

public class HistoryPresenterImpl implements HistoryContract.Presenter {
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Strong references, released only by onDestroy.
     */
    private Context mContext;
    private HistoryContract.View view;

    public HistoryPresenterImpl(Context context, HistoryContract.View view) {
        mContext = context;
        this.view = view;
    }

    @Override
    public void getHistory(int pageNo, int pageSize) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<History>>() {
            @Override
            public void subscribe(ObservableEmitter<List<History>> emitter) throws Exception {
                // The page arguments are passed straight to historyDao().getHistory without any
                // range check.
                emitter.onNext(((EasyApplication) mContext.getApplicationContext())
                        .getAppDatabase()
                        .historyDao()
                        .getHistory(pageNo, pageSize));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<History>>() {
                    @Override
                    public void accept(List<History> list) throws Exception {
                        // A null result and an empty page both lead to the empty-state view, so
                        // page numbers past the last entry also show it.
                        if (list == null || list.size() == 0) {
                            view.showEmptyResult();
                        } else {
                            view.showHistory(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // 忽略错误
                    }
                });
        mDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        // clear() disposes every pending query, so no callback reaches the view after the
        // references below are set to null.
        mDisposable.clear();
        mContext = null;
        view = null;
    }
}
