/*
 * Lets the user pick a travel date, fetches the trains cancelled on that date from a remote API,
 * and opens CancelTrainListActivity with the result. The Done key on the train-name field and the
 * search button send the same request. The URL is built from the stored DOMAIN and API_KEY around
 * a path that holds only the formatted date; the train-name text is not part of the request. A
 * response code of 200 loads an interstitial ad, and the list screen opens once that ad closes or
 * fails to load; each other listed code shows its own toast. A banner and a second interstitial
 * load in onCreate, and that second interstitial is shown on back press unless the screen was
 * started with extras.
 */
package com.solridor.train.Activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds the date state and the two ad objects as fields, so the listeners created in onCreate can
 * reach them.
 */
class CancelTrainActivity : AppCompatActivity() {
    /**
     * Filled from R.array.list_of_train in onCreate and used only as the autocomplete adapter's
     * data.
     */
    lateinit var trainNamedata: Array<String>
    lateinit var trainName: AutoCompleteTextView
    lateinit var btnSearch: ActionProcessButton
    /**
     * Nullable, but it is assigned in onCreate and dereferenced with !! in both request paths, so
     * any request must happen after onCreate has run.
     */
    var apiService: TrainApi? = null
    /**
     * The day and month fields are set for the initial date and again on each pick. Month is
     * stored 1-based: Calendar gives March as 2, which is stored as 3.
     */
    var day: Int = 0
    var month: Int = 0
    /**
     * Uses the dd-MM-yyyy pattern with Locale.US, so the digits stay ASCII on any device locale;
     * the formatted text becomes a path segment of the request URL.
     */
    private var dateFormat: SimpleDateFormat? = null
    lateinit var etDate: EditText
    /**
     * Created and loaded in onCreate, shown from onBackPressed, and released in onDestroy.
     */
    private var facebookInterstitial: com.facebook.ads.InterstitialAd? = null
    /**
     * Its unit id is set once in onCreate. It is loaded again for every 200 response, and its
     * listener is replaced each time so that it points at the latest response.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private var adView: AdView? = null
    /**
     * Handles three cases: extras with PUSH 1, extras with any other or missing PUSH, and no
     * extras at all.
     */
    override fun onBackPressed() {
        // When extras exist but PUSH is not 1 (getInt returns 0 if the key is absent), neither
        // branch below runs: no ad is shown and only the normal back handling happens.
        if (getIntent().extras != null) {
            // The PUSH 1 case starts MainActivity and returns early, so super.onBackPressed is
            // skipped and finish() closes this screen instead.
            if (getIntent().extras!!.getInt("PUSH") == 1) {
                startActivity(Intent(this, MainActivity::class.java))
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                finish()
                return
            }
        } else {
            // The ad is shown only when the activity was started with no extras.
            facebookInterstitial!!.show()
            // The listener is attached after show() and every callback is empty, so dismissing the
            // ad triggers nothing here; the activity closes through super below either way.
            facebookInterstitial!!.setAdListener(object : InterstitialAdListener {
                override fun onAdLoaded(ad: Ad) {}
                override fun onError(ad: Ad, adError: AdError) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
                override fun onInterstitialDisplayed(ad: Ad) {}
                override fun onInterstitialDismissed(ad: Ad) {}
            })
        }

        // Default back handling finishes the activity, and the slide transition is applied after
        // it.
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_train)

        // The "" + prefix turns the resource lookup into a plain String for the placement id;
        // loadAd starts the fetch right away, so the ad may be ready by the time back is pressed.
        facebookInterstitial = com.facebook.ads.InterstitialAd(this, "" + getString(R.string.fb_inter_general))
        facebookInterstitial!!.loadAd()
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen))
        // The banner gets a plain request with no targeting.
        adView = findViewById(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        adView!!.loadAd(adRequest)

        trainNamedata = resources.getStringArray(R.array.list_of_train)
        trainName = findViewById(R.id.trainName) as AutoCompleteTextView

        // Suggestions come only from the fixed resource array, not from the network.
        val adapter = ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,trainNamedata)
        trainName.setThreshold(1)//set the number of characters to be typed before it starts suggesting, currently its 1
        trainName.setAdapter(adapter)

        // Builds the TrainApi implementation from the shared Retrofit instance; both request paths
        // below use it.
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        etDate = findViewById(R.id.etDate)
        // Making the field non-focusable stops the keyboard from opening, so a tap goes to the
        // click listener that shows the date picker.
        etDate.setFocusable(false);
        etDate.setClickable(true);
        dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US);
        val cal = Calendar.getInstance()
        val mYear = cal.get(Calendar.YEAR)
        val mMonth = cal.get(Calendar.MONTH)
        val mDay = cal.get(Calendar.DAY_OF_MONTH)
        // These seed the day and month fields with today's values before the user picks anything.
        day = mDay
        month = mMonth + 1
        cal.set(mYear, mMonth, mDay);
        // The field starts at today's date, so a search run without opening the picker asks for
        // today.
        etDate.setText(dateFormat!!.format(cal.getTime()));
        etDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The picker always opens at today, not at the previously picked date.
                val c = Calendar.getInstance()
                val mYear = c.get(Calendar.YEAR)
                val mMonth = c.get(Calendar.MONTH)
                val mDay = c.get(Calendar.DAY_OF_MONTH)
                val dialog = DatePickerDialog(
                    this@CancelTrainActivity,
                    object : DatePickerDialog.OnDateSetListener {
                        // The day and month parameters shadow the fields with the same names, so
                        // the fields are written through this@CancelTrainActivity.
                        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                            val cal = Calendar.getInstance()
                            // The Calendar keeps the current time of day; only the date part
                            // reaches the text because of the pattern.
                            cal.set(year, month, day);

                            this@CancelTrainActivity.day = day
                            this@CancelTrainActivity.month = month + 1
                            etDate.setText(dateFormat!!.format(cal.getTime()));
                        }

                    },
                    mYear, mMonth, mDay
                )
                // Dates before today cannot be picked
                dialog.datePicker.minDate = c.timeInMillis
                dialog.show()
            }
        })
        btnSearch = findViewById(R.id.btnSearch) as ActionProcessButton
        // ENDLESS mode shows an indeterminate animation. Progress 25 marks a running request and 0
        // returns the button to its normal state.
        btnSearch.setMode(ActionProcessButton.Mode.ENDLESS)
        btnSearch.setProgress(0)

        trainName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action sends a request; every other action goes straight to return
                // false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSearch.setProgress(25)
                    // With a date picked as day 5 of month index 2, this path becomes
                    // cancelled/date/05-03- followed by the four-digit year.
                    val url =
                        "cancelled/date/" + etDate.text.toString()
                    val preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE)

                    // The parts are joined with nothing in between, so the stored DOMAIN must end
                    // where the path begins and API_KEY must carry its own leading separator or
                    // query syntax.
                    apiService!!.getTrainStatus(preferences.getString("DOMAIN", null) + url + preferences.getString("API_KEY", null))
                        .enqueue(object : Callback<LiveTrainStatus> {
                            override fun onResponse(
                                call: Call<LiveTrainStatus>,
                                response: Response<LiveTrainStatus>
                            ) {
                                // The button resets before the body is inspected, so every
                                // outcome, including an unlisted code, clears the running state.
                                btnSearch.setProgress(0)
                                try {
                                    // A null body makes !! throw, and the catch below turns that
                                    // into the generic error. Codes that match no branch leave the
                                    // screen unchanged apart from the reset.
                                    when (response.body()!!.responseCode) {
                                        // The list screen is never started directly here. It
                                        // starts only from the ad listener below: either when
                                        // loading fails or in onAdClosed(). The response is captured so
                                        // either path can read the same trains.
                                        200 -> {
                                            // Load an interstitial before opening the list of cancelled trains
                                            val adRequest = AdRequest.Builder().build()
                                            // The listener is set right after loadAd on the same
                                            // object. Each callback captures this response, so the
                                            // trains it reads are the ones from this request.
                                            mInterstitialAd.loadAd(adRequest)
                                            mInterstitialAd.setAdListener(object :
                                                AdListener() {
                                                // If the ad cannot load, the list still opens, so a
                                                // missing ad never blocks the result.
                                                override fun onAdFailedToLoad(errorCode: Int) {
                                                    super.onAdFailedToLoad(errorCode)
                                                    val listData = response.body()!!.trains
                                                    val i = Intent(
                                                        this@CancelTrainActivity,
                                                        CancelTrainListActivity::class.java
                                                    )
                                                    // The cast selects the Serializable overload of
                                                    // putExtra; the trains go under the extra key DATA.
                                                    i.putExtra("DATA", listData as Serializable)
                                                    startActivity(i)
                                                }

                                                // A shown ad delays the list screen until the user
                                                // closes it.
                                                override fun onAdClosed() {
                                                    super.onAdClosed()
                                                    val listData = response.body()!!.trains
                                                    val i = Intent(
                                                        this@CancelTrainActivity,
                                                        CancelTrainListActivity::class.java
                                                    )
                                                    i.putExtra("DATA", listData as Serializable)
                                                    startActivity(i)
                                                }

                                                // show() is called only after isLoaded confirms the
                                                // ad is ready.
                                                override fun onAdLoaded() {
                                                    if (mInterstitialAd.isLoaded()) {
                                                        mInterstitialAd.show()
                                                    }
                                                }
                                            })
                                        }
                                        // Each listed code maps to its own string resource; 405
                                        // reads error_405_beetween.
                                        210 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_210),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        211 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_211),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        220 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_220),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        221 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_221),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        230 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_230),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        404 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_404),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        405 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_405_beetween),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        500 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_500),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        501 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_501),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        502 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_502),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                } catch (e: Exception) {
                                    // This catches the null-body case and any exception thrown
                                    // while a branch runs, and shows one generic message.
                                    Toast.makeText(
                                        this@CancelTrainActivity,
                                        getString(R.string.error),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }

                            // onFailure receives a Throwable rather than a response. Like the
                            // response path, it resets the button before showing the generic
                            // error.
                            override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {
                                btnSearch.setProgress(0)
                                Toast.makeText(
                                    this@CancelTrainActivity,
                                    getString(R.string.error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs after the request is sent.
                return false;
            }
        });

        // The button click sends the same date-only request as the Done key, with the same URL
        // assembly and response handling.
        btnSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                btnSearch.setProgress(25)
                val url =
                    "cancelled/date/" + etDate.text.toString()
                val preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                // This outer try covers exceptions thrown synchronously while the call is built or
                // enqueued, before any callback could reset the button.
                try {
                    apiService!!.getTrainStatus(preferences.getString("DOMAIN", null) + url + preferences.getString("API_KEY", null))
                        .enqueue(object : Callback<LiveTrainStatus> {
                            override fun onResponse(
                                call: Call<LiveTrainStatus>,
                                response: Response<LiveTrainStatus>
                            ) {
                                // The reset happens first here too, so the spinner stops whichever
                                // code comes back.
                                btnSearch.setProgress(0)
                                try {
                                    // The same code table as the Done-key path: 200 opens the list
                                    // via the ad listener, and the listed error codes each show
                                    // their own toast.
                                    when (response.body()!!.responseCode) {
                                        200 -> {
                                            // Load an interstitial before opening the list of cancelled trains
                                            val adRequest = AdRequest.Builder().build()
                                            mInterstitialAd.loadAd(adRequest)
                                            mInterstitialAd.setAdListener(object :
                                                AdListener() {
                                                // A load failure still delivers the trains to the
                                                // list screen, using the response captured by this
                                                // callback.
                                                override fun onAdFailedToLoad(errorCode: Int) {
                                                    super.onAdFailedToLoad(errorCode)
                                                    val listData =
                                                        response.body()!!.trains
                                                    val i = Intent(
                                                        this@CancelTrainActivity,
                                                        CancelTrainListActivity::class.java
                                                    )
                                                    i.putExtra("DATA", listData as Serializable)
                                                    startActivity(i)
                                                }

                                                // Closing a shown ad is the only other way the list
                                                // screen opens from this path.
                                                override fun onAdClosed() {
                                                    super.onAdClosed()
                                                    val listData =
                                                        response.body()!!.trains
                                                    val i = Intent(
                                                        this@CancelTrainActivity,
                                                        CancelTrainListActivity::class.java
                                                    )
                                                    i.putExtra("DATA", listData as Serializable)
                                                    startActivity(i)
                                                }

                                                // The same readiness check as in the Done-key path
                                                // guards show().
                                                override fun onAdLoaded() {
                                                    if (mInterstitialAd.isLoaded()) {
                                                        mInterstitialAd.show()
                                                    }
                                                }
                                            })
                                        }
                                        210 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_210),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        211 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_211),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        220 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_220),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        221 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_221),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        230 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_230),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        404 -> Toast.makeText(
                                            this@CancelTrainActivity, getString(
                                                R.string.error_404
                                            ), Toast.LENGTH_LONG
                                        ).show()
                                        405 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_405_beetween),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        500 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_500),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        501 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_501),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        502 -> Toast.makeText(
                                            this@CancelTrainActivity,
                                            getString(R.string.error_502),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                } catch (e: Exception) {
                                    // Covers a null body or a failing branch, with the generic
                                    // message.
                                    Toast.makeText(
                                        this@CancelTrainActivity,
                                        getString(R.string.error),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }

                            // A transport failure carries no code, so only the generic message can
                            // be shown after the reset.
                            override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {
                                btnSearch.setProgress(0)
                                Toast.makeText(
                                    this@CancelTrainActivity,
                                    getString(R.string.error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })
                } catch (e: Exception) {
                    // Reached only when enqueuing itself throws; the button would otherwise stay
                    // in its running state, since no callback would fire.
                    btnSearch.setProgress(0)
                    Toast.makeText(
                        this@CancelTrainActivity,
                        getString(R.string.error),
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        })

    }

    /**
     * The null check covers an activity destroyed before onCreate assigned the field; destroy()
     * releases the ad before the framework tears down the activity.
     */
    override fun onDestroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial!!.destroy()
        }
        super.onDestroy()
    }
}
