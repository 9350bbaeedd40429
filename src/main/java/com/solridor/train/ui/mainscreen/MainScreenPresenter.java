/*
 * Asks the station API for trains between a source and destination on a date, and forwards each
 * result to the screen it was built with. The request runs on the IO scheduler and its callbacks
 * run on the Android main thread. Each search's subscription is kept in a shared
 * CompositeDisposable. On success every LiveTrainStatus reaches screen.onStatusReceived; on
 * failure the error is logged and the screen shows a generic message.
 */
package com.solridor.train.ui.mainscreen;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.conductor.Router;
import com.solridor.train.App;
import com.solridor.train.Model.LiveTrainStatus;
import com.solridor.train.R;
import com.solridor.train.api.RailwayApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MainScreenPresenter {

    Context context;
    MainScreen screen;
    Router router;

    /**
     * The API key is read from this App instance on each search.
     */
    RailwayApiClient api = new RailwayApiClient();
    /**
     * Collects the subscription of every search, so in-flight requests can be disposed together.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();
    App app = new App();

    public MainScreenPresenter(Context context, MainScreen screen, Router router) {
        this.context = context;
        this.screen = screen;
        this.router = router;
    }

    /**
     * src, dst and date go to findTrains unchanged, together with the key from app.getApiKey().
     * What subscribeWith(...) returns is handed to subscriptions.add.
     */
    public void searchTrains(String src, String dst, String date) {

        subscriptions.add(api.getStationApi()
                .findTrains(src, dst, date, app.getApiKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<LiveTrainStatus>() {
                    // Nothing happens on completion, because each result was already forwarded in
                    // onNext.
                    @Override
                    public void onComplete() {

                    }

                    // onNext calls this helper, not the Observer contract. Because of observeOn it
                    // runs on the main thread, so the screen may update its views here.
                    public void onStatusReceived(LiveTrainStatus liveTrainStatus) {
                        screen.onStatusReceived(liveTrainStatus);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text "null" before logging.
                        Log.d("testx", String.valueOf(e.getMessage()));
                        // The user sees the generic error resource, never the exception text.
                        screen.showMessage(R.string.error);
                    }

                    @Override
                    public void onNext(LiveTrainStatus liveTrainStatus) {
                        onStatusReceived(liveTrainStatus);
                    }
                }));
    }
}
