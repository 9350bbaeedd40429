package com.solridor.train.api

import android.content.Context
import com.solridor.train.App
import com.solridor.train.Model.LiveTrainStatus
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The main screen's between-stations search, as an RxJava 2 Observable. It asks the same service
 * for the same path as TrainBetweenStationActivity: DOMAIN (from "myPref") + path + API key.
 */
class RailwayApiClient {

    interface StationApi {
        fun findTrains(src: String, dst: String, date: String, apiKey: String?): Observable<LiveTrainStatus>
    }

    internal interface BetweenStationsService {
        @GET
        fun findTrains(@Url url: String): Observable<LiveTrainStatus>
    }

    fun getStationApi(): StationApi {
        val service = ApiServiceProvider.retrofit.create(BetweenStationsService::class.java)
        return object : StationApi {
            override fun findTrains(src: String, dst: String, date: String, apiKey: String?): Observable<LiveTrainStatus> {
                val preferences = App.appContext.getSharedPreferences("myPref", Context.MODE_PRIVATE)
                // Joined as text like the other requests: an absent DOMAIN or key reads "null".
                return service.findTrains(preferences.getString("DOMAIN", null) + "between/source/$src/dest/$dst/date/$date" + apiKey)
            }
        }
    }
}
