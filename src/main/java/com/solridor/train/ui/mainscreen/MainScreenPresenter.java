package com.solridor.train.ui.mainscreen;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.conductor.h;
import com.solridor.train.App;
import com.solridor.train.Model.LiveTrainStatus;
import com.solridor.train.api.RailwayApiClient;

public class MainScreenPresenter {

    Context context;
    MainScreen screen;
    h router;

    RailwayApiClient api = new RailwayApiClient();
    a.b.b.a_2 subscriptions = new a.b.b.a_2();
    App app = new App();

    public MainScreenPresenter(Context context, MainScreen screen, h router) {
        this.context = context;
        this.screen = screen;
        this.router = router;
    }

    /**
     * src, dst and date go to findTrains unchanged, together with the key from app.getApiKey().
     * What c(...) returns is handed to subscriptions.a.
     */
    public void searchTrains(String src, String dst, String date) {

        subscriptions.a(api.getStationApi()
                .findTrains(src, dst, date, app.getApiKey())
                .b(a.b.h.a_2.a())
                .a(a.b.a.b.a_2.a())
                .c(new a.b.f.a_2() {
                    @Override
                    public void d_() {

                    }

                    public void onStatusReceived(LiveTrainStatus liveTrainStatus) {

                    }

                    @Override
                    public void a(Throwable e) {
                        // String.valueOf turns a null message into "null". Log.d rejects a null
                        // message with NullPointerException.
                        Log.d("testx", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void a_(Object liveTrainStatus) {
                        // a_ receives an Object. The cast throws ClassCastException if anything
                        // other than a LiveTrainStatus arrives.
                        onStatusReceived((LiveTrainStatus) liveTrainStatus);
                    }
                }));
    }
}
