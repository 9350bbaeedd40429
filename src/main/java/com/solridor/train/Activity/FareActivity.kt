/*
 * Lets the user pick source and destination stations, a travel date and a quota, then requests
 * train fares between them and opens TrainFareListActivity with the results. onCreate wires every
 * view: autocomplete station lists, clear and swap buttons, a date picker limited to today onward,
 * and the quota spinner that sets quota. The search button and the Done key on the destination
 * field run the same flow. That flow saves the inputs to shared preferences, keeps the second
 * hyphen-separated piece of each station entry, builds a URL from the stored DOMAIN and API_KEY,
 * and enqueues it through Retrofit. A successful reply loads a Google interstitial, and the result
 * screen opens when that ad closes or fails to load. A Facebook interstitial is loaded in
 * onCreate, shown on some back presses and destroyed in onDestroy.
 */
package com.solridor.train.Activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.Model.TrainConstants
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import com.dd.processbutton.iml.ActionProcessButton
import com.google.android.gms.ads.InterstitialAd
import com.yinglan.keyboard.KeyboardUtils

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Inputs and ad objects are fields so the listeners built in onCreate and the Retrofit callbacks
 * can still reach them after onCreate returns.
 */
class FareActivity : AppCompatActivity() {

    lateinit var sourceStation: AutoCompleteTextView
    lateinit var destinationStation: AutoCompleteTextView
    lateinit var dateInput: EditText
    /**
     * One dd-MM-yyyy formatter writes both the initial date and each picked date, and its text
     * goes straight into the request path and the DAY extra.
     */
    private lateinit var dateFormat: SimpleDateFormat

    lateinit var searchButton: ActionProcessButton
    /**
     * Nullable because it is created in onCreate; onBackPressed calls show() on it and onDestroy
     * releases it.
     */
    private var facebookAd: com.facebook.ads.InterstitialAd? = null
    /**
     * Created with only a unit id in onCreate; it is loaded only after a fare reply with
     * responseCode 200, and its listener decides when the result screen opens.
     */
    lateinit var interstitialAd: InterstitialAd
    lateinit var apiService: TrainApi

    /**
     * Station names from resources; both autocomplete fields get their own adapter over this same
     * array.
     */
    lateinit var stations: Array<String>

    lateinit var quotaSpinner: Spinner
    /**
     * Set from TrainConstants.quotaCodes whenever the spinner reports a selection, and read when
     * the result intent is built.
     */
    lateinit var quota: String

    /**
     * Day of month and one-based month of the chosen date, updated together with the date text.
     */
    var day: Int = 0
    var month: Int = 0

    /**
     * Three outcomes: extras with PUSH equal to 1 open MainActivity and finish, skipping the
     * default back; other extras go straight to default back; no extras shows the Facebook
     * interstitial first. getInt gives 0 when PUSH is absent.
     */
    override fun onBackPressed() {
        if (intent.extras != null) {
            if (intent.extras!!.getInt("PUSH") == 1) {
                startActivity(Intent(this, MainActivity::class.java))
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                finish()
                return
            }
        } else {
            facebookAd!!.show()
            // Attached after show(); every callback in this listener is empty.
            val adListener = InterstitialAdListener()
            facebookAd!!.setAdListener(adListener)
        }
        super.onBackPressed()
        // Runs right after the default back handling so the exit uses the slide-right animation
        // instead of the default transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    /**
     * Both point at the "myPref" file, which also holds the DOMAIN and API_KEY values read during
     * a search.
     */
    private var prefs: SharedPreferences? = null
    var prefsEditor: SharedPreferences.Editor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before the content view is set, since Android rejects window features requested
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_fare)


        KeyboardUtils.setUp(this)

        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE)
        prefsEditor = prefs!!.edit()

        facebookAd = com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter_general))
        // Loading starts here so the same object can be shown later from onBackPressed.
        facebookAd!!.loadAd()

        interstitialAd = InterstitialAd(this)
        // No ad request is made here; loadAd is called only after a successful fare search.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen))

        val retrofit = ApiServiceProvider.retrofit

        apiService = retrofit.create(TrainApi::class.java)

        quotaSpinner = findViewById(R.id.sp_quoto)
        stations = resources.getStringArray(R.array.list_of_stations)
        val quotaName = TrainConstants.INSTANCE.quotaNames
        val adapter1 = ArrayAdapter(this, R.layout.spinner_item, quotaName)
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        quotaSpinner.adapter = adapter1
        quotaSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes quotaCodes directly, so quotaNames and quotaCodes must list
                // quotas in the same order; picking the third name stores quotaCodes[2].
                quota = TrainConstants.INSTANCE.quotaCodes[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        sourceStation = findViewById(R.id.atSource)
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stations)
        // Suggestions appear after a single typed character.
        sourceStation.threshold = 1
        sourceStation.setAdapter(adapter)

        destinationStation = findViewById(R.id.atDestination)
        val adapter2 = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stations)
        destinationStation.threshold = 1
        destinationStation.setAdapter(adapter2)

        dateInput = findViewById(R.id.etDate)
        // Not focusable, so the date can't be typed; clicking opens the picker instead.
        dateInput.isFocusable = false
        dateInput.isClickable = true

        val clearButton2 = findViewById<ImageView>(R.id.btnClear2)

        // The watcher is attached before the button is hidden and before saved text is restored,
        // so restoring a non-empty value later makes the button visible again.
        destinationStation.addTextChangedListener(
            DestinationClearWatcher(clearButton2)
        )
        clearButton2.visibility = View.GONE

        clearButton2.setOnClickListener {
            // setText("") also fires the watcher, which hides the button on its own; the next line
            // repeats that.
            destinationStation.setText("")
            clearButton2.visibility = View.GONE
        }

        val clearButton1 = findViewById<ImageView>(R.id.btnClear1)

        sourceStation.addTextChangedListener(
            SourceClearWatcher(clearButton1)
        )
        clearButton1.visibility = View.GONE

        clearButton1.setOnClickListener {
            sourceStation.setText("")
            clearButton1.visibility = View.GONE
        }

        // The formatter uses Locale.US, so the digits and layout do not change with the device
        // language.
        dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val calendar = Calendar.getInstance()

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        this.day = day
        // Calendar.MONTH is zero-based, so one is added: March reads as 2 and is kept as 3,
        // matching the 03 shown in the text.
        this.month = month + 1

        calendar.set(year, month, day)
        dateInput.setText(dateFormat.format(calendar.time))

        dateInput.setOnClickListener {
            // A fresh Calendar on each click makes the picker open on today, not on the last
            // chosen date.
            val calendarInner = Calendar.getInstance()

            val yearInner = calendarInner.get(Calendar.YEAR)
            val monthInner = calendarInner.get(Calendar.MONTH)
            val dayInner = calendarInner.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, yearF, monthOfYearF, dayOfMonthF ->
                val calendar2 = Calendar.getInstance()

                // Only the date fields are set; the leftover current time of day has no effect
                // because the formatter prints day, month and year only.
                calendar2.set(yearF, monthOfYearF, dayOfMonthF)

                // Keeps day and month in step with the shown text.
                this.day = dayOfMonthF
                this.month = monthOfYearF + 1
                dateInput.setText(dateFormat.format(calendar2.time))
            }, yearInner, monthInner, dayInner)
            val datePicker = datePickerDialog.datePicker
            // minDate is the current moment, so days before today can't be picked.
            datePicker.minDate = calendarInner.timeInMillis
            datePickerDialog.show()
        }

        val swap = findViewById<ImageView>(R.id.iv_swap)
        // Swaps the raw texts; both setText calls fire the clear watchers, so each clear button
        // follows its field's new text.
        swap.setOnClickListener {
            val source = sourceStation.text.toString()
            val destination = destinationStation.text.toString()

            sourceStation.setText(destination)
            destinationStation.setText(source)

        }


        searchButton = findViewById(R.id.btnSearch)
        searchButton.setMode(ActionProcessButton.Mode.ENDLESS)
        // Progress 0 is the idle state; a search sets 25 while the request runs, and the reply,
        // failure and exception paths set it back to 0.
        searchButton.progress = 0

        // Restores the last saved stations; a missing key gives null, which the field shows as
        // empty.
        sourceStation.setText(prefs?.getString("FARE_SOURCE", null))
        destinationStation.setText(prefs?.getString("FARE_DESTINATION", null))

        // Done on the destination keyboard runs the same search as the button but does not hide
        // the keyboard.
        destinationStation.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val sourceText = sourceStation.text.toString()

                // The source is saved before any check, so even an unparseable entry is
                // remembered; the destination is saved only after the source parses.
                prefsEditor?.putString("FARE_SOURCE", sourceText)
                prefsEditor?.commit()

                try {
                    // Both entries need at least two characters; shorter input shows the
                    // invalid-station message and sends no request.
                    if (sourceText.length > 1 && destinationStation.text.toString().length > 1) {
                        // Keeps the second hyphen-separated piece: "A-B" and "A-B-C" both give
                        // "B". Text with no hyphen, or only a trailing one as in "A-", leaves a
                        // single piece, so [1] throws and the catch shows the invalid-station
                        // message.
                        val source = sourceText.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

                        searchButton.setProgress(25)

                        val destinationText = destinationStation.text.toString()
                        prefsEditor?.putString("FARE_DESTINATION", destinationText)
                        prefsEditor?.commit()
                        val destination = destinationText.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

                        // Source X and destination Y give "between/source/X/dest/Y/date/" followed
                        // by the shown dd-MM-yyyy text.
                        val uri = "between/source/$source/dest/$destination/date/${dateInput.text}"

                        val sp = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                        // The full URL is the stored DOMAIN, then the path, then the stored
                        // API_KEY, read again from the preferences file on every search.
                        val url = sp.getString("DOMAIN", null) + uri + sp.getString("API_KEY", null)

                        val listCall = apiService.getTrainStatus(url)

                        // enqueue runs the call in the background, and Retrofit on Android
                        // delivers the callbacks on the main thread, so they can update views and
                        // show toasts.
                        listCall.enqueue(object : Callback<LiveTrainStatus> {

                            override fun onResponse(call: Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {
                                searchButton.setProgress(0)

                                try {

                                    // Success is decided by responseCode in the body, not by the
                                    // HTTP status; a null body makes !! throw, and the catch shows
                                    // the generic error.
                                    if (response.body()!!.responseCode != 200) {
                                        // Only the listed codes get a message; any other non-200
                                        // code returns from onResponse silently, with the button
                                        // already reset.
                                        val errorMessage = when (response.body()!!.responseCode) {
                                            220 -> R.string.error_220
                                            404 -> R.string.error_404
                                            502 -> R.string.error_502
                                            405 -> R.string.error_405_beetween
                                            230 -> R.string.error_230
                                            211 -> R.string.error_211
                                            221 -> R.string.error_221
                                            500 -> R.string.error_500
                                            501 -> R.string.error_501
                                            210 -> R.string.error_210
                                            else -> return
                                        }
                                        Toast.makeText(this@FareActivity, getString(errorMessage), Toast.LENGTH_LONG).show()
                                    } else {
                                        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                                        // The ad shows as soon as it loads, and the result screen
                                        // opens only when the ad is closed or fails to load, so
                                        // the fares appear after the ad.
                                        interstitialAd.loadAd(adRequest)
                                        val adListener = object : com.google.android.gms.ads.AdListener() {
                                            override fun onAdLoaded() {
                                                if (interstitialAd.isLoaded()) {
                                                    interstitialAd.show()
                                                }
                                            }

                                            // This path and onAdClosed() send the same extras:
                                            // DAY as the "dd-MM-yyyy" text, plus QUOTA.
                                            override fun onAdFailedToLoad(i: Int) {
                                                super.onAdFailedToLoad(i)

                                                val fareList = response.body()!!.trains
                                                val intent = Intent(this@FareActivity, TrainFareListActivity::class.java)

                                                // DATA carries the trains list, cast to Serializable
                                                // so putExtra can store it.
                                                intent.putExtra("DATA", fareList as Serializable)
                                                intent.putExtra("DAY", dateInput.text.toString())
                                                intent.putExtra("QUOTA", quota)
                                                startActivity(intent)
                                            }

                                            override fun onAdClosed() {
                                                super.onAdClosed()

                                                val fareList = response.body()!!.trains
                                                val intent = Intent(this@FareActivity, TrainFareListActivity::class.java)

                                                intent.putExtra("DATA", fareList as Serializable)
                                                intent.putExtra("DAY", dateInput.text.toString())
                                                intent.putExtra("QUOTA", quota)
                                                startActivity(intent)
                                            }
                                        }

                                        interstitialAd.setAdListener(adListener)
                                    }
                                } catch (e: Exception) {
                                    // Any exception while reading the reply, including a null
                                    // body, ends in this generic error toast.
                                    Toast.makeText(this@FareActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                                }

                            }

                            // Network or conversion failures reset the button and show the generic
                            // error.
                            override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {
                                searchButton.setProgress(0)
                                Toast.makeText(this@FareActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                            }
                        })


                    } else {
                        Toast.makeText(this@FareActivity, getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show()
                    }

                } catch (e: Exception) {
                    searchButton.setProgress(0)
                    Toast.makeText(this@FareActivity, getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show()
                }


            }
            // Returning false leaves the Done action unconsumed, so the editor's default handling
            // still runs.
            false
        }

        searchButton.setOnClickListener {
            // Hides the soft keyboard before searching; the Done handler above does not.
            KeyboardUtils.hide(this@FareActivity)
            val sourceText = sourceStation.text.toString()

            prefsEditor?.putString("FARE_SOURCE", sourceText)
            prefsEditor?.commit()
            try {
                // Same validation, parsing, saving and request flow as the Done handler; a change
                // to one must be mirrored in the other.
                if (sourceText.length > 1 && destinationStation.text.toString().length > 1) {
                    val source = sourceText.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

                    searchButton.setProgress(25)

                    val destinationText = destinationStation.text.toString()
                    prefsEditor?.putString("FARE_DESTINATION", destinationText)
                    prefsEditor?.commit()
                    val destination = destinationText.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

                    val uri = "between/source/$source/dest/$destination/date/${dateInput.text}"

                    val sp = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                    val url = sp.getString("DOMAIN", null) + uri + sp.getString("API_KEY", null)

                    val listCall = apiService.getTrainStatus(url)

                    listCall.enqueue(object : Callback<LiveTrainStatus> {

                        override fun onResponse(call: Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {
                            searchButton.setProgress(0)

                            try {

                                // As above, the body's responseCode decides between an error toast
                                // and the ad-then-results path.
                                if (response.body()!!.responseCode != 200) {
                                    val errorMessage = when (response.body()!!.responseCode) {
                                        220 -> R.string.error_220
                                        404 -> R.string.error_404
                                        502 -> R.string.error_502
                                        405 -> R.string.error_405_beetween
                                        230 -> R.string.error_230
                                        211 -> R.string.error_211
                                        221 -> R.string.error_221
                                        500 -> R.string.error_500
                                        501 -> R.string.error_501
                                        210 -> R.string.error_210
                                        else -> return
                                    }
                                    Toast.makeText(this@FareActivity, getString(errorMessage), Toast.LENGTH_LONG).show()
                                } else {
                                    val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                                    // The listener below is set right after loadAd, and the result
                                    // screen opens from onAdClosed or onAdFailedToLoad.
                                    interstitialAd.loadAd(adRequest)
                                    val adListener = object : com.google.android.gms.ads.AdListener() {
                                        override fun onAdLoaded() {
                                            if (interstitialAd.isLoaded()) {
                                                interstitialAd.show()
                                            }
                                        }

                                        override fun onAdFailedToLoad(i: Int) {
                                            super.onAdFailedToLoad(i)

                                            val fareList = response.body()!!.trains
                                            val intent = Intent(this@FareActivity, TrainFareListActivity::class.java)

                                            intent.putExtra("DATA", fareList as Serializable)
                                            intent.putExtra("DAY", dateInput.text.toString())
                                            intent.putExtra("QUOTA", quota)
                                            startActivity(intent)
                                        }

                                        override fun onAdClosed() {
                                            super.onAdClosed()

                                            val fareList = response.body()!!.trains
                                            val intent = Intent(this@FareActivity, TrainFareListActivity::class.java)

                                            intent.putExtra("DATA", fareList as Serializable)
                                            intent.putExtra("DAY", dateInput.text.toString())
                                            intent.putExtra("QUOTA", quota)
                                            startActivity(intent)
                                        }
                                    }

                                    interstitialAd.setAdListener(adListener)
                                }
                            } catch (e: Exception) {
                                Toast.makeText(this@FareActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                            }
                        }

                        override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {
                            searchButton.setProgress(0)
                            Toast.makeText(this@FareActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                        }
                    })

                } else {
                    Toast.makeText(this@FareActivity, getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show()
                }


            } catch (e: Exception) {
                searchButton.setProgress(0)
                Toast.makeText(this@FareActivity, getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show()
            }

        }


    }

    /**
     * Releases the Facebook interstitial created in onCreate; the null check skips this when it
     * was never created.
     */
    override fun onDestroy() {
        if (facebookAd != null) {
            facebookAd!!.destroy()
        }
        super.onDestroy()
    }
}
