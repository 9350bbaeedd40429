/*
 * Runs a launch screen that, when the device is online, waits two seconds, then loads and shows a
 * full-screen interstitial ad and moves on to MainActivity, either directly or, on first launch,
 * through a language choice. Offline, it shows a retry message instead. Alongside, it fetches
 * remote config values and stores the API key and domain in the "myPref" preferences, through the
 * same editor that saveLanguage uses. The language dialog is built at the start of onCreate so the
 * ad's close handler can show it. Picking a language sets the locale and restarts MainActivity in
 * a new task.
 */
package com.solridor.train

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.appizona.yehiahd.fastsave.FastSave
import com.solridor.train.Activity.MainActivity
import com.solridor.train.Util.NetworkUtil
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.Locale

class SplaceActivity : AppCompatActivity() {
    /**
     * Both point at the "myPref" file once onCreate has run; the remote config callback and
     * saveLanguage share this one editor, and each commits its own writes.
     */
    var prefs: SharedPreferences? = null
    var prefsEditor: SharedPreferences.Editor? = null
    var interstitialAd: InterstitialAd? = null
    private var mainLayout: RelativeLayout? = null
    private var upLayout: RelativeLayout? = null
    private var remoteConfig: FirebaseRemoteConfig? = null
    var languageDialog: AlertDialog? = null
    private var englishButton: Button? = null
    private var hindiButton: Button? = null
    private var locale: Locale? = null
    /**
     * Names of remote config entries whose values are copied into prefs as "DOMAIN" and "API_KEY".
     */
    private val domainKey = "main_domain"
    private val apiKeyName = "api_key"
    var language = ""
    private val prefName = "Locale_Preference"
    /**
     * Key under which the chosen locale code is kept in "myPref".
     */
    private val localeKey = "Saved_Locale"
    /**
     * Created with the activity, so it is bound to the main thread's looper and posted runnables
     * run on the UI thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splace)
        // Must run before the ad close listener calls FastSave.getInstance().
        FastSave.init(applicationContext)
        setupLanguageDialog()

        MobileAds.initialize(this, getString(R.string.app_id))

        remoteConfig = FirebaseRemoteConfig.getInstance()
        // With developer mode on, fetchRemoteConfig sets a cache expiration of 0, so each fetch
        // goes to the server instead of reusing cached values.
        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(true)
            .build()
        remoteConfig?.setConfigSettings(remoteConfigSettings)
        // This fetch starts whether or not the device is online.
        fetchRemoteConfig()

        mainLayout = findViewById<View>(R.id.layout_relative) as RelativeLayout
        upLayout = findViewById<View>(R.id.layout_relative_up) as RelativeLayout
        prefs = getSharedPreferences("myPref", MODE_PRIVATE)
        prefsEditor = prefs?.edit()
        interstitialAd = InterstitialAd(this)
        interstitialAd?.setAdUnitId(this.getString(R.string.interstitial_full_screen))
        // The online check decides which of the two overlapping layouts is visible and whether the
        // ad flow starts at all.
        if (NetworkUtil.isOnline(this.applicationContext)) {
            mainLayout?.visibility = View.INVISIBLE
            upLayout?.visibility = View.VISIBLE
            fetchRemoteConfig()
            // The request and the listener both run only after a 2000 ms delay; MainActivity
            // starts from the listener.
            handler.postDelayed(Runnable {
                val adRequest = AdRequest.Builder().build()
                interstitialAd?.loadAd(adRequest)
                interstitialAd?.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()

                        // The language picker is shown only on the first launch
                        if (!FastSave.getInstance()
                                .isKeyExists("lang_def")
                        ) {
                            // The flag is saved before the dialog is shown, so a user who cancels
                            // the dialog will not see it again on the next launch.
                            FastSave.getInstance()
                                .saveInt("lang_def", 0)
                            languageDialog?.show()
                        } else {
                            startMainActivity()
                        }
                    }

                    // The ad is shown as soon as it loads, and closing it leads on through
                    // onAdClosed.
                    override fun onAdLoaded() {
                        if (interstitialAd!!.isLoaded()) {
                            interstitialAd?.show()
                        }
                    }

                    // On any load failure the app goes straight to MainActivity, whatever
                    // "START_APP" holds, so the language dialog is not shown on this path.
                    override fun onAdFailedToLoad(i: Int) {
                        super.onAdFailedToLoad(i)
                        val intent = if (prefs?.getBoolean("START_APP", false) == false) {
                            Intent(this@SplaceActivity, MainActivity::class.java)
                        } else {
                            Intent(this@SplaceActivity, MainActivity::class.java)
                        }
                        startActivity(intent)
                    }
                })
            }, 2000)
        } else {
            mainLayout?.visibility = View.VISIBLE
            upLayout?.visibility = View.INVISIBLE
            val reload = findViewById<View>(R.id.retry_app) as Button
            val info = findViewById<View>(R.id.text_info) as TextView
            info.text = getString(R.string.internet_check)
            info.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha1))
            // recreate reruns onCreate, including the online check, so a retry after reconnecting
            // takes the ad path.
            reload.setOnClickListener { recreate() }
        }
    }

    override fun onDestroy() {
        // A screen left within the delay starts neither the ad nor MainActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Example: with developer mode off, values fetched within the last 3600 seconds come from the
     * cache; here developer mode is on, so the expiration is 0. On a successful fetch that returns
     * a non-empty key, the key and domain are written and the method stops. Otherwise it calls
     * itself again. The listener is tied to this activity, so callbacks stop once the activity
     * stops.
     */
    private fun fetchRemoteConfig() {
        var cacheExpiration: Long = 3600
        if (remoteConfig!!.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0
        }
        remoteConfig?.fetch(cacheExpiration)
            ?.addOnCompleteListener(this, object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    if (task.isSuccessful()) {
                        // Activation comes first so the getString calls below read the newly
                        // fetched values rather than the old ones.
                        remoteConfig?.activateFetched()
                        val apiKey = remoteConfig?.getString(apiKeyName)
                        Log.d("testx ", "onComplete: $apiKey")
                        if (apiKey!!.isNotEmpty()) {
                            prefsEditor?.putString(
                                "API_KEY",
                                remoteConfig?.getString(apiKeyName)
                            )
                            val domainKeyValue = remoteConfig?.getString(domainKey)

                            prefsEditor?.putString("DOMAIN", domainKeyValue)

                            // commit writes synchronously, so the values are on disk before
                            // MainActivity can read them.
                            prefsEditor?.commit()
                            return
                        }
                    }
                    // Fetch again when it failed or returned no API key
                    fetchRemoteConfig()
                }
            })
    }

    /**
     * The dialog is cancelable, so dismissing it without a choice leaves the user on this screen.
     */
    private fun setupLanguageDialog() {
        val layoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = layoutInflater.inflate(R.layout.mlanguage, null)
        val dialogBuilder =
            AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(true)
        englishButton = dialogView.findViewById<View>(R.id.english) as Button
        hindiButton = dialogView.findViewById<View>(R.id.hindi) as Button
        languageDialog = dialogBuilder.create()
        // Each choice starts MainActivity through setAppLocale's restart.
        englishButton?.setOnClickListener {
            language = "en"
            setAppLocale(language)
        }
        hindiButton?.setOnClickListener {
            language = "hi"
            setAppLocale(language)
        }
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Finishes the given activity and starts MainActivity with new-task and clear-top flags and an
     * extra "KEY" of 0; the zero transitions around both calls suppress the animations.
     */
    @SuppressLint("NewApi")
    fun restartMainActivity(oldContext: Activity) {
        val refresh = Intent(this, MainActivity::class.java)
        refresh.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        refresh.putExtra("KEY", 0)
        oldContext.finish()
        oldContext.overridePendingTransition(0, 0)
        oldContext.startActivity(refresh)
        oldContext.overridePendingTransition(0, 0)
    }

    /**
     * An empty code returns at once with nothing saved. Otherwise the code ("en" or "hi" from the
     * dialog) is saved, set as the default locale and applied to the base resources before the
     * restart.
     */
    fun setAppLocale(localeCode: String?) {
        if (localeCode.equals("", ignoreCase = true)) {
            return
        }
        locale = Locale(localeCode)
        saveLanguage(localeCode)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(
            config,
            baseContext.resources.displayMetrics
        )
        restartMainActivity(this)
    }

    /**
     * Commits synchronously so the choice is stored before restartMainActivity finishes this
     * screen; the editor exists only after onCreate has opened the preferences.
     */
    fun saveLanguage(language: String?) {
        Log.d(">> LANGUAGE SAVE ", "onClick: $language")
        prefsEditor!!.putString(localeKey, language)
        prefsEditor!!.commit()
    }
}
