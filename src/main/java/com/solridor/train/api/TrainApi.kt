/*
 * Declares the railway service's GET requests. @Url makes Retrofit use the given URL in place of
 * its base URL, and each method returns a Call the caller enqueues or executes. PNR and
 * station-trains answers parse into PnrStatus; all others parse into LiveTrainStatus.
 */
package com.solridor.train.api

import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.Model.PnrStatus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The railway service's requests. Each method takes the whole URL (DOMAIN + path + API_KEY).
 */
interface TrainApi {
    @GET
    fun getPnrStatus(@Url url: String): Call<PnrStatus>

    @GET
    fun getTrainRoute(@Url url: String): Call<LiveTrainStatus>

    @GET
    fun getFareInquiry(@Url url: String): Call<LiveTrainStatus>

    @GET
    fun getTrainStatus(@Url url: String): Call<LiveTrainStatus>

    @GET
    fun getSeatAvailability(@Url url: String): Call<LiveTrainStatus>

    @GET
    fun getStationTrains(@Url url: String): Call<PnrStatus>
}
