package com.solridor.train.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the one Retrofit every request goes through. Each call passes a whole URL
 * (DOMAIN + path + API_KEY from "myPref"), so the base URL below never resolves one.
 */
class ApiServiceProvider {
    companion object {
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
