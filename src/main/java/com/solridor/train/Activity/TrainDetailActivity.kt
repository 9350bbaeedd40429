/*
 * Screen where the user picks a travel date and asks a train API for rescheduled trains on that
 * date, then opens ReschedulesTrainListActivity with the returned list. onCreate builds
 * everything: the views, a banner ad, a Facebook interstitial, a Google interstitial, a Retrofit
 * TrainApi, and two search triggers (the Go button and the keyboard's done key) that send the same
 * request. The request URL comes from the date text plus DOMAIN and API_KEY values read from the
 * "myPref" SharedPreferences. A responseCode of 200 starts a Google interstitial, and the result
 * screen opens only once that ad closes or fails to load; other codes show an error toast. The
 * Facebook interstitial is loaded in onCreate, shown on back press and destroyed in onDestroy.
 */
package com.solridor.train.Activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import com.dd.processbutton.iml.ActionProcessButton
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.yinglan.keyboard.KeyboardUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TrainDetailActivity : AppCompatActivity() {

    /**
     * Suggestion strings from R.array.list_of_train that back the autocomplete adapter for the
     * train name field.
     */
    lateinit var trainNamedata: Array<String>
    lateinit var trainName: AutoCompleteTextView

    lateinit var btnSearch: ActionProcessButton
    /**
     * Holds the chosen date as dd-MM-yyyy text; both search paths append this text directly to the
     * request path.
     */
    lateinit var etDate: EditText

    /**
     * Nullable, but assigned in onCreate before either date listener exists, so the !! uses inside
     * those listeners depend on that order.
     */
    private var dateFormat: SimpleDateFormat? = null
    /**
     * Day of month and a 1-based month; Calendar.MONTH is 0-based, so the code adds one, e.g.
     * January comes back as 0 and is stored as 1.
     */
    private var selectedDay: Int = 0
    private var selectedMonth: Int = 0

    lateinit var apiService: TrainApi
    private var adView: AdView? = null

    /**
     * Nullable because it is created in onCreate; onBackPressed dereferences it with !!, while
     * onDestroy checks for null first.
     */
    private var fbInterstitialAd: com.facebook.ads.InterstitialAd? = null
    /**
     * Google interstitial whose ad unit is set in onCreate, but it is loaded only after a search
     * returns responseCode 200.
     */
    lateinit var mInterstitialAd: InterstitialAd

    /*
    * Show the Facebook interstitial ad when the user presses back
    */
    override fun onBackPressed() {
        // Swapping in NoOpAdListener means nothing runs in response to this ad's callbacks, so
        // showing it starts no further work.
        fbInterstitialAd!!.show()
        fbInterstitialAd!!.setAdListener(NoOpAdListener())
        super.onBackPressed()
        // Sets the transition for the finish that super.onBackPressed has just started, so it must
        // follow that call.
        this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before any content is added, which is
        // why this comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)


        // The fullscreen flag hides the status bar for this screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_train_detail)

        KeyboardUtils.setUp(this)


        fbInterstitialAd = com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter_general))
        // Loaded at startup so it has time to become ready before the user presses back.
        fbInterstitialAd!!.loadAd()
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitial_full_screen)

        adView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        // The banner is loaded once per creation of the activity and is not refreshed by searches.
        adView!!.loadAd(adRequest)

        trainNamedata = resources.getStringArray(R.array.list_of_train)

        trainName = findViewById(R.id.trainName)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, trainNamedata)
        trainName.setThreshold(1)//will start working from first character
        trainName.setAdapter(adapter)//setting the adapter data into the AutoCompleteTextView

        etDate = findViewById(R.id.etDate)
        // Not focusable but clickable, so a tap runs the click listener that opens the date picker
        // instead of raising the keyboard; the text changes only through the picker.
        etDate.setFocusable(false)
        etDate.setClickable(true)

        // Locale.US keeps the digits ASCII whatever the device locale is, so the date segment of
        // the URL keeps one form.
        dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // The first selection is today, matching the text written into etDate just below.
        selectedDay = day
        selectedMonth = month + 1
        calendar.set(year, month, day)
        etDate.setText(dateFormat!!.format(calendar.time))
        etDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each time it opens, the picker starts from the current date rather than the
                // previously chosen one.
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day = c.get(Calendar.DAY_OF_MONTH)

                val datePickerDialog = DatePickerDialog(
                    this@TrainDetailActivity,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                            val newDate = Calendar.getInstance()
                            // DatePicker and Calendar.set both use 0-based months, so month passes
                            // through unchanged; only selectedMonth is shifted by one.
                            newDate.set(year, month, dayOfMonth)
                            selectedDay = dayOfMonth
                            selectedMonth = month + 1

                            etDate.setText(dateFormat!!.format(newDate.time))
                        }

                    },
                    year, month, day
                )

                val datePicker = datePickerDialog.datePicker
                // Setting minDate to the current moment disables every earlier day while today
                // stays selectable.
                datePicker.minDate = c.timeInMillis
                datePickerDialog.show()
            }
        })

        btnSearch = findViewById<ActionProcessButton>(R.id.btnSearch)
        // Progress 0 is the idle state; each search sets 25 while its request runs, and both
        // callbacks set it back to 0.
        btnSearch.setMode(ActionProcessButton.Mode.ENDLESS)
        btnSearch.progress = 0

        /*
        * The keyboard's done action on the train name also starts a search
        */
        trainName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the done action starts a search; every other editor action falls through to
                // return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSearch.progress = 25
                    // The path is built from the date text alone; the train name typed in this
                    // field is not part of the request.
                    val url = "rescheduled/date/" + etDate.text.toString()
                    val prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                    // The keys are joined with no separator, as DOMAIN + "rescheduled/date/" +
                    // date + API_KEY, so any slash or query prefix must already be part of the
                    // stored values; a missing key becomes the literal text null through Kotlin
                    // string concatenation.
                    val requestUrl = prefs.getString("DOMAIN", null) + url + prefs.getString(
                        "API_KEY",
                        null
                    )
                    // enqueue runs the call asynchronously, and on Android Retrofit delivers the
                    // callbacks on the main thread, which is what lets them touch the button and
                    // show toasts.
                    apiService.getTrainStatus(requestUrl).enqueue(object : Callback<LiveTrainStatus> {
                        override fun onResponse(call: Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {
                            // The button is reset before the body is read, so it goes back to idle
                            // whatever the outcome.
                            btnSearch.progress = 0
                            try {
                                // responseCode is a field in the parsed body, not the HTTP status;
                                // if body() is null, the !! throws and the catch below shows the
                                // generic error toast.
                                if (response.body()!!.responseCode == 200) {
                                    val adRequest = AdRequest.Builder().build()
                                    // Navigation waits on the ad: the result screen opens in
                                    // onAdClosed once the shown ad is dismissed, or in
                                    // onAdFailedToLoad when no ad arrives, so each path starts the
                                    // activity once.
                                    mInterstitialAd.loadAd(adRequest)
                                    mInterstitialAd.adListener = object : AdListener() {
                                        override fun onAdLoaded() {
                                            if (mInterstitialAd.isLoaded) {
                                                mInterstitialAd.show()
                                            }
                                        }

                                        override fun onAdFailedToLoad(errorCode: Int) {
                                            super.onAdFailedToLoad(errorCode)
                                            // The closure keeps the response, so the list is read
                                            // again only when the ad callback fires, and it is
                                            // sent as a Serializable extra under the key DATA.
                                            val rescheduledTrains = response.body()!!.trains
                                            val intent = Intent(
                                                this@TrainDetailActivity,
                                                ReschedulesTrainListActivity::class.java
                                            )
                                            intent.putExtra("DATA", rescheduledTrains as Serializable)
                                            startActivity(intent)

                                        }

                                        override fun onAdClosed() {
                                            super.onAdClosed()
                                            val rescheduledTrains = response.body()!!.trains
                                            val intent = Intent(
                                                this@TrainDetailActivity,
                                                ReschedulesTrainListActivity::class.java
                                            )
                                            intent.putExtra("DATA", rescheduledTrains as Serializable)
                                            startActivity(intent)
                                        }
                                    }


                                } else if (response.body()!!.responseCode == 210) {
                                    // Each recognised non-200 code gets its own string resource; a
                                    // code outside this chain ends the handler with no message,
                                    // leaving only the reset button.
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 211) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 220) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 221) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 230) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 404) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 405) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_405_live), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 500) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 501) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                } else if (response.body()!!.responseCode == 502) {
                                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                                }

                            } catch (e: Exception) {

                                // Reached when the body is null or any step inside the try throws;
                                // it reuses the same generic string as onFailure.
                                Toast.makeText(this@TrainDetailActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                            }

                        }

                        // Retrofit calls this when no response could be obtained or processed, for
                        // example a network error, so there is no body to inspect.
                        override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {

                            btnSearch.progress = 0
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                        }

                    })

                }
                // Returning false leaves the done action to the editor's default handling after
                // the request has been queued.
                return false
            }
        })

        /*
        * Go button which also has a loading progress bar
        */
        btnSearch.setOnClickListener {
            // Only the button path hides the keyboard before searching; the done-key path does not
            // call this.
            KeyboardUtils.hide(this@TrainDetailActivity)
            btnSearch.progress = 25


            // The URL is built exactly as in the done-key handler, so a change to the request
            // format has to be made in both places.
            val url = "rescheduled/date/" + etDate.text.toString()
            val prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE)

            val requestUrl = prefs.getString("DOMAIN", null) + url + prefs.getString("API_KEY", null)

            // This callback repeats the done-key callback, including the reset to 0, the ad-gated
            // navigation and the code-to-toast mapping.
            apiService.getTrainStatus(requestUrl).enqueue(object : Callback<LiveTrainStatus> {
                override fun onResponse(call: Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {
                    btnSearch.progress = 0
                    try {
                        // Same rule as the other path: a null body throws here and falls into the
                        // catch.
                        if (response.body()!!.responseCode == 200) {
                            val adRequest = AdRequest.Builder().build()
                            mInterstitialAd.loadAd(adRequest)
                            // The listener is attached right after loadAd, and navigation happens
                            // only from the dismissed or failed-to-load callbacks below.
                            mInterstitialAd.adListener = object : AdListener() {
                                override fun onAdLoaded() {
                                    if (mInterstitialAd.isLoaded) {
                                        mInterstitialAd.show()
                                    }
                                }

                                override fun onAdFailedToLoad(errorCode: Int) {
                                    super.onAdFailedToLoad(errorCode)
                                    // The trains list is read from the captured response at
                                    // callback time and passed as the DATA extra.
                                    val rescheduledTrains = response.body()!!.trains
                                    val intent = Intent(this@TrainDetailActivity, ReschedulesTrainListActivity::class.java)
                                    intent.putExtra("DATA", rescheduledTrains as Serializable)
                                    startActivity(intent)

                                }

                                override fun onAdClosed() {
                                    super.onAdClosed()
                                    val rescheduledTrains = response.body()!!.trains
                                    val intent = Intent(this@TrainDetailActivity, ReschedulesTrainListActivity::class.java)
                                    intent.putExtra("DATA", rescheduledTrains as Serializable)
                                    startActivity(intent)
                                }
                            }


                        } else if (response.body()!!.responseCode == 210) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 211) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 220) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 221) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 230) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 404) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 405) {
                            // Code 405 uses the error_405_live string rather than a plain
                            // error_405 entry.
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_405_live), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 500) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 501) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                        } else if (response.body()!!.responseCode == 502) {
                            Toast.makeText(this@TrainDetailActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Exception) {

                        Toast.makeText(this@TrainDetailActivity, getString(R.string.error), Toast.LENGTH_LONG).show()

                    }
                }

                override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {
                    // The progress reset comes before the toast so the button is idle again even
                    // when the request never got a response.
                    btnSearch.progress = 0
                    Toast.makeText(this@TrainDetailActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                }

            })
        }

    }

    /**
     * Destroying the Facebook interstitial frees its resources; the null check covers an onCreate
     * that never reached the assignment.
     */
    override fun onDestroy() {
        if (fbInterstitialAd != null) {
            fbInterstitialAd!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Implements every InterstitialAdListener callback with an empty body, so attaching it makes
     * the Facebook ad's events do nothing.
     */
    class NoOpAdListener : InterstitialAdListener {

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

}
