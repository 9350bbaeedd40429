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
import com.appizona.yehiahd.fastsave.b_2
import com.solridor.train.Activity.MainActivity
import com.solridor.train.Util.NetworkUtil
import com.google.android.gms.ads.d
import com.google.android.gms.ads.h
import com.google.android.gms.ads.i
import com.google.firebase.remoteconfig.a_2
import com.google.firebase.remoteconfig.g
import java.util.Locale

class SplaceActivity : AppCompatActivity() {
    var prefs: SharedPreferences? = null
    var prefsEditor: SharedPreferences.Editor? = null
    var interstitialAd: h? = null
    private var mainLayout: RelativeLayout? = null
    private var upLayout: RelativeLayout? = null
    private var remoteConfig: a_2? = null
    var languageDialog: AlertDialog? = null
    private var englishButton: Button? = null
    private var hindiButton: Button? = null
    private var locale: Locale? = null
    private val domainKey = "main_domain"
    private val apiKeyName = "api_key"
    var language = ""
    private val prefName = "Locale_Preference"
    private val localeKey = "Saved_Locale"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splace)
        b_2.a(applicationContext)
        setupLanguageDialog()

        i.a(this, getString(R.string.app_id))

        remoteConfig = a_2.a()
        val remoteConfigSettings = g.a_2()
            .a(true)
            .a()
        remoteConfig?.a(remoteConfigSettings)
        // When online, this second fetch runs a separate chain alongside the first; both write to
        // the same editor.
        fetchRemoteConfig()

        mainLayout = findViewById<View>(R.id.layout_relative) as RelativeLayout
        upLayout = findViewById<View>(R.id.layout_relative_up) as RelativeLayout
        prefs = getSharedPreferences("myPref", MODE_PRIVATE)
        prefsEditor = prefs?.edit()
        interstitialAd = h(this)
        interstitialAd?.a(this.getString(R.string.interstitial_full_screen))
        if (NetworkUtil.isOnline(this.applicationContext)) {
            mainLayout?.visibility = View.INVISIBLE
            upLayout?.visibility = View.VISIBLE
            fetchRemoteConfig()
            // The request, the MainActivity start and the listener all run only after a 2000 ms
            // delay.
            Handler().postDelayed(Runnable {
                val adRequest = d.a_2().a()
                interstitialAd?.a(adRequest)
                val splashIntent: Intent =
                        Intent(this@SplaceActivity, MainActivity::class.java)
                    startActivity(splashIntent)
                interstitialAd?.a(object : com.google.android.gms.ads.b_2() {
                    override fun b() {
                        super.b()

                        // The language picker is shown only on the first launch
                        if (!b_2.a()
                                .a("lang_def")
                        ) {
                            // The flag is written before the dialog appears, and the dialog is
                            // cancelable, so dismissing it without a choice still stops the picker
                            // from showing on later launches.
                            b_2.a()
                                .a("lang_def", 0)
                            languageDialog?.show()
                        } else {
                            startMainActivity()
                        }
                    }

                    override fun a() {
                        if (interstitialAd!!.a()) {
                            interstitialAd?.b()
                        }
                    }

                    override fun a(i: Int) {
                        super.a(i)
                        val intent: Intent
                        intent = if (prefs?.getBoolean("START_APP", false) == false) {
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
            // Retry recreates the activity, so onCreate checks the network again.
            val reload = findViewById<View>(R.id.retry_app) as Button
            val info = findViewById<View>(R.id.text_info) as TextView
            info.text = getString(R.string.internet_check)
            info.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha1))
            reload.setOnClickListener { recreate() }
        }
    }

    private fun fetchRemoteConfig() {
        var cacheExpiration: Long = 3600
        if (remoteConfig!!.c().a().a()) {
            cacheExpiration = 0
        }
        remoteConfig?.a(cacheExpiration)
            ?.a(this, object : com.google.android.gms.b.c_2<Void> {
                // Any failure or empty key calls fetchRemoteConfig again with no count or delay,
                // so this repeats until a non-empty key arrives.
                override fun a(task: com.google.android.gms.b.h<Void>) {
                    if (task.b()) {
                        remoteConfig?.b()
                        val apiKey = remoteConfig?.a(apiKeyName)
                        Log.d("testx ", "onComplete: $apiKey")
                        // API_KEY and DOMAIN are stored together, and only when the key is
                        // non-empty.
                        if (apiKey!!.isNotEmpty()) {
                            prefsEditor?.putString(
                                "API_KEY",
                                remoteConfig?.a(apiKeyName)
                            )
                            val domainKeyValue = remoteConfig?.a(domainKey)

                            prefsEditor?.putString("DOMAIN", domainKeyValue)

                            // commit() writes synchronously, so the values are on disk before the
                            // callback returns.
                            prefsEditor?.commit()
                            return
                        }
                    }
                    // Fetch again when it failed or returned no API key
                    fetchRemoteConfig()
                }
            })
    }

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
        // Each choice first restarts MainActivity through setAppLocale, then starts it once more
        // here.
        englishButton?.setOnClickListener {
            language = "en"
            setAppLocale(language)
            startMainActivity()
        }
        hindiButton?.setOnClickListener {
            language = "hi"
            setAppLocale(language)
            startMainActivity()
        }
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    @SuppressLint("NewApi")
    fun restartMainActivity(oldContext: Activity) {
        val refresh = Intent(this, MainActivity::class.java)
        // CLEAR_TOP drops activities above an existing MainActivity. NO_ANIMATION and the two
        // overridePendingTransition(0, 0) calls make the restart look instant.
        refresh.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        refresh.putExtra("KEY", 0)
        // The caller finishes before the start; the start call still works because the activity
        // object remains usable.
        oldContext.finish()
        oldContext.overridePendingTransition(0, 0)
        oldContext.startActivity(refresh)
        oldContext.overridePendingTransition(0, 0)
    }

    fun setAppLocale(localeCode: String?) {
        // An empty code returns before anything is saved or applied.
        if (localeCode.equals("", ignoreCase = true)) {
            return
        }
        locale = Locale(localeCode)
        // The code is stored under Saved_Locale in the "myPref" file, through the same editor as
        // the remote values.
        saveLanguage(localeCode)
        // setDefault changes the default locale for the whole process.
        Locale.setDefault(locale)
        // A fresh Configuration that carries only the locale is applied to the base context
        // resources.
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(
            config,
            baseContext.resources.displayMetrics
        )
        restartMainActivity(this)
    }

    fun saveLanguage(language: String?) {
        Log.d(">> LANGUAGE SAVE ", "onClick: $language")
        prefsEditor!!.putString(localeKey, language)
        prefsEditor!!.commit()
    }
}
