/*
 * Collects a PNR, checks its length and opens PNR_DetailActivity with a relative request path. The
 * last entry is saved to and restored from the "myPref" preferences, and a watcher shows the clear
 * button only while the field has text. A valid search first loads an AdMob interstitial.
 * Navigation happens when that ad fails to load or is closed, so the detail screen opens only
 * through the ad listener. A Facebook interstitial is loaded at creation, shown on some back
 * presses and destroyed in onDestroy.
 */
package com.solridor.train.Activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.solridor.train.R
import com.dd.processbutton.iml.ActionProcessButton
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.yinglan.keyboard.KeyboardUtils

class PNR_StatusActivity : AppCompatActivity() {

    lateinit var pnrInput: EditText
    lateinit var searchButton: ActionProcessButton
    lateinit var interstitialAd: InterstitialAd
    private var adView: AdView? = null
    private var preferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    private var facebookInterstitialAd: com.facebook.ads.InterstitialAd? = null
    /**
     * Every callback is empty, so attaching this listener has no effect on behaviour.
     */
    class FacebookAdListener : InterstitialAdListener {
        override fun onAdLoaded(ad: Ad) {
        }
        override fun onError(ad: Ad, adError: AdError) {
        }
        override fun onAdClicked(ad: Ad) {
        }
        override fun onLoggingImpression(ad: Ad) {
        }
        override fun onInterstitialDisplayed(ad: Ad) {
        }
        override fun onInterstitialDismissed(ad: Ad) {
        }
    }

    /**
     * There are three cases. An extra PUSH of 1 opens MainActivity, finishes and returns before
     * super. Extras with any other PUSH value (getInt gives 0 if the key is absent) fall through
     * to the default back behaviour. No extras shows the Facebook interstitial and then goes back.
     */
    override fun onBackPressed() {
        if (intent.extras != null) {
            val bundle = intent.extras
            val data = bundle!!.getInt("PUSH")
            if (data == 1) {
                val intent = Intent(this@PNR_StatusActivity, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_right)
                finish()
                return
            }
        }else{
            facebookInterstitialAd!!.show()
            facebookInterstitialAd!!.setAdListener(FacebookAdListener())
        }

        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right,
            R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE) //will hide the title
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_pnr__status)

        KeyboardUtils.setUp(this)

        // Loaded at creation so that it can be shown on a later back press.
        facebookInterstitialAd = com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter_general))
        facebookInterstitialAd!!.loadAd()

        // Only the unit id is set here. The ad is requested only when a valid search is made.
        interstitialAd = InterstitialAd(this)
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen))
        adView = findViewById<View>(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        adView!!.loadAd(adRequest)
        pnrInput = findViewById<View>(R.id.etPnr) as EditText
        val clearButton = findViewById<View>(R.id.btnClear) as ImageView
        pnrInput.addTextChangedListener(ClearButtonWatcher(clearButton))
        // The clear button starts hidden. Because the watcher is attached before the prefill
        // below, a restored PNR makes it visible.
        clearButton.visibility = View.GONE
        clearButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                pnrInput.setText("")
                clearButton.visibility = View.GONE
            }
        })
        // This is the same "myPref" file from which PNR_DetailActivity reads DOMAIN and API_KEY.
        preferences = getSharedPreferences(
                "myPref", Context.MODE_MULTI_PROCESS)
        editor = preferences?.edit()
        searchButton = findViewById<View>(R.id.btnSearch) as ActionProcessButton
        // Endless mode animates without a set end. Progress 0 is the idle state that the ad
        // callbacks restore.
        searchButton.setMode(ActionProcessButton.Mode.ENDLESS)
        searchButton.setProgress(0)
        // Restores the last submitted PNR. A null stored value leaves the field empty.
        pnrInput.setText(preferences?.getString("TRAIN_PNR", null))
        searchButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hide(this@PNR_StatusActivity)
                val input = pnrInput.text.toString()
                // The entry is saved before validation, so an invalid entry is also restored next
                // time. commit writes synchronously.
                editor?.putString("TRAIN_PNR", input)
                editor?.commit()

                // check for valid pnr number
                if (input.length in 10..10) {
                    // Reached only for exactly 10 characters (a range of 10..10). For example, 9
                    // or 11 characters show the toast below instead.
                    searchButton.setProgress(25)
                    // A relative path only: PNR_DetailActivity adds the domain before it and the
                    // API key after it. For 1234567890 the path is "pnr-status/pnr/1234567890".
                    val url = "pnr-status/pnr/$input"
                    val adRequest = AdRequest.Builder().build()
                    interstitialAd.loadAd(adRequest)
                    interstitialAd.setAdListener(object : AdListener() {
                        // The ad is shown as soon as it loads. Navigation waits for onAdClosed.
                        override fun onAdLoaded() {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show()
                            }
                        }

                        // onAdFailedToLoad and onAdClosed both open the detail screen, carrying
                        // the path built above.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            super.onAdFailedToLoad(errorCode)
                            // Resetting progress to 0 returns the button to idle before leaving
                            // the screen.
                            searchButton.setProgress(0)
                            val intent1 = Intent(this@PNR_StatusActivity, PNR_DetailActivity::class.java)
                            intent1.putExtra("DATA", url)
                            startActivity(intent1)
                        }

                        override fun onAdClosed() {
                            super.onAdClosed()
                            searchButton.setProgress(0)
                            val intent1 = Intent(this@PNR_StatusActivity, PNR_DetailActivity::class.java)
                            intent1.putExtra("DATA", url)
                            startActivity(intent1)
                        }
                    })
                } else {
                    Toast.makeText(
                            this@PNR_StatusActivity,
                            getString(R.string.Enter_PNR_Number),
                            Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Destroys the Facebook interstitial only when one was created in onCreate.
     */
    override fun onDestroy() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Only onTextChanged acts. The other two callbacks are empty.
     */
    class ClearButtonWatcher internal constructor(private val clearButton: ImageView) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // For example, typing a first character shows the button, and setText("") from the
            // clear click hides it again.
            clearButton.visibility = if (s.length != 0) View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(s: Editable) {

        }
    }
}
