/*
 * Loads the saved web-site list for the front page and hands it to the view. getWebSite builds an
 * Observable whose work runs on an RxJava io thread: it seeds the database with a default site
 * list once, then queries all sites. The result goes to the view on the Android main thread.
 * Context and view are held only weakly, so each step checks whether they still exist before using
 * them. Each subscription is collected in a shared CompositeDisposable.
 */
package ricky.easybrowser.page.frontpage;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import ricky.easybrowser.EasyApplication;
import ricky.easybrowser.entity.dao.AppDatabase;
import ricky.easybrowser.entity.dao.DaoManager;
import ricky.easybrowser.entity.dao.WebSite;
import ricky.easybrowser.utils.SharedPreferencesUtils;

public class FrontPagePresenterImpl implements FrontPageContract.Presenter {
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Weak references let the context and view be garbage collected while a query is still
     * running, so every use must handle a null get().
     */
    private WeakReference<Context> mContext;
    private WeakReference<FrontPageContract.View> mView;

    public FrontPagePresenterImpl(Context context, FrontPageContract.View view) {
        mContext = new WeakReference<>(context);
        mView = new WeakReference<>(view);
    }

    @Override
    public void getWebSite() {
        // subscribeOn(Schedulers.io()) moves this subscribe body off the main thread, whatever its
        // position in the chain, while observeOn sends the accept callbacks to the main thread.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<WebSite>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WebSite>> emitter) throws Exception {
                Context context = mContext.get();
                // A context that has already been collected ends the stream with an error instead
                // of touching the database.
                if (context == null) {
                    emitter.onError(new NullPointerException());
                    return;
                }

                AppDatabase appDatabase = ((EasyApplication) context.getApplicationContext()).getAppDatabase();
                SharedPreferences settingSP = SharedPreferencesUtils.getSettingSP(context);

                // Without the settings preferences the seeding check cannot be made, so the stream
                // errors rather than guessing.
                if (settingSP == null) {
                    emitter.onError(new NullPointerException());
                    return;
                }

                boolean firstBoot = settingSP.getBoolean("first_boot", true);
                boolean siteListCreated = settingSP.getBoolean("site_list_created", false);
                // The defaults are written only when first_boot reads true and site_list_created
                // reads false. For example, a fresh install with neither key stored gives true and
                // false, so the sites are created and site_list_created is set to true. Every
                // later call then reads true and skips seeding, and nothing here ever writes
                // first_boot.
                if (firstBoot && !siteListCreated) {
                    DaoManager.createDefaultSiteList(appDatabase);
                    settingSP.edit().putBoolean("site_list_created", true).apply();
                }
                // Emits the full table once, which includes any defaults just inserted above.
                emitter.onNext(appDatabase.webSiteDao().getAll());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<WebSite>>() {
                    @Override
                    public void accept(List<WebSite> list) throws Exception {
                        // The view may have been collected by the time results arrive, and a null
                        // list is never passed to it.
                        FrontPageContract.View view = mView.get();
                        if (view != null && list != null) {
                            view.showWebSite(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // 忽略错误
                    }
                });
        // Keeping the subscription in mDisposable allows it to be disposed together with the
        // others in one call.
        mDisposable.add(disposable);
    }
}
