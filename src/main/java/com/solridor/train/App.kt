package com.solridor.train

import android.app.Application
import android.content.Context

/**
 * The application class. Its context is kept in the companion when the application starts, so an
 * App made with `new App()` (as MainScreenPresenter does) still reads the running application's
 * "myPref".
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    fun getApiKey(): String? {
        return appContext.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("API_KEY", null)
    }

    companion object {
        lateinit var appContext: Context
            private set
    }
}
