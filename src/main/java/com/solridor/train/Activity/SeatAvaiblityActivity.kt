/*
 * Runs the seat-availability search screen: the user picks source and destination stations, a
 * travel date, a quota and a class, and a search asks the remote API for trains between the two
 * stations on that date. On a 200 result an interstitial ad is loaded and shown, and
 * TrainListActivity opens with the trains and the selected codes once the ad is closed or fails to
 * load. Any other result code maps to a toast. The last source and destination are stored in the
 * "myPref" preferences and restored on the next launch, and the same store supplies the DOMAIN
 * prefix and API_KEY suffix that wrap every request path. A search starts either from the
 * keyboard's Done action on the destination field or from the search button, and both run the same
 * request flow.
 */
package com.solridor.train.Activity

import android.app.DatePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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

import retrofit2.Response

import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.Model.TrainConstants
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import com.dd.processbutton.iml.ActionProcessButton
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SeatAvaiblityActivity : AppCompatActivity() {
    private lateinit var adView: com.google.android.gms.ads.AdView
    /**
     * Set from classCodes by the class spinner listener. It is read only when the result screen is
     * started, so it holds the spinner's value at the moment the ad closes or fails, not at the
     * moment of the search.
     */
    var classCode: String? = null
    /**
     * Created and loaded in onCreate, shown from onBackPressed when the launching intent has no
     * extras, and released in onDestroy.
     */
    private var facebookInterstitial: com.facebook.ads.InterstitialAd? = null
    /**
     * Assigned only by the quota spinner listener. Reading it before the spinner reports a
     * selection throws, because it is lateinit.
     */
    lateinit var quotaCode: String
    /**
     * The same dd-MM-yyyy pattern serves both the visible date text and the date segment of the
     * request path. Locale.US keeps that text independent of the device locale.
     */
    private lateinit var dateFormat: SimpleDateFormat
    /**
     * Holds a 1-based month (January is 1), because both writers add 1 to Calendar's 0-based
     * value. It is sent as the MONTH extra.
     */
    var month: Int = 0
    /**
     * Day of month of the current selection. It is written at startup and by the picker; the
     * request and the extras use the full date text instead.
     */
    var day: Int = 0

    lateinit var sourceField: AutoCompleteTextView
    lateinit var destinationField: AutoCompleteTextView
    /**
     * Station entries from R.array.list_of_stations that feed both autocomplete adapters. A search
     * expects the chosen text to hold a hyphen followed by the station code.
     */
    lateinit var stations: Array<String>
    /**
     * Its ad unit is set in onCreate, but it is loaded only after a search returns code 200. Its
     * listener then drives navigation to the result screen.
     */
    lateinit var interstitialAd: InterstitialAd
    lateinit var spinnerQuota: Spinner
    lateinit var spinnerClass: Spinner
    lateinit var searchButton: ActionProcessButton
    lateinit var swapButton: ImageView
    lateinit var dateField: EditText

    /**
     * The "myPref" store holds the saved SEAT_TRAIN_SOURCE and SEAT_TRAIN_DESTINATION and is
     * reread for DOMAIN and API_KEY on every search.
     */
    private var preferences: SharedPreferences? = null
    var preferencesEditor: SharedPreferences.Editor? = null
    lateinit var apiService: TrainApi

    /**
     * When the intent carries PUSH == 1, the screen replaces itself with MainActivity and returns
     * early, so super.onBackPressed is skipped. With any other extras it simply goes back. With no
     * extras it shows the Facebook interstitial before going back.
     */
    override fun onBackPressed() {
        if (getIntent().extras != null) {
            if (getIntent().extras!!.getInt("PUSH") == 1) {
                startActivity(Intent(this, MainActivity::class.java))
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                finish()
                return;
            }
        } else {
            // show() is called without checking whether the ad has finished loading. The listener
            // it gets has empty callbacks, so it changes nothing about navigation.
            facebookInterstitial!!.show()
            facebookInterstitial!!.setAdListener(AdListener())
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    /**
     * Shows the source clear icon while the field has text and hides it when the field is empty.
     * It also reacts to programmatic setText calls, such as restore and swap.
     */
    class SourceClearWatcher(private val clearButton: ImageView) : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        override fun beforeTextChanged(char: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable) {}

    }

    /**
     * Same visibility rule as SourceClearWatcher, applied to the destination clear icon.
     */
    class DestinationClearWatcher(private val clearButton: ImageView) : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        override fun beforeTextChanged(char: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable) {}

    }

    /**
     * Wires the whole screen: ads, API client, autocomplete fields, today's date, clear and swap
     * buttons, the date picker, the spinners, the saved stations, and the two search entry points.
     * The order matters in one place: watchers are attached before the saved values are restored,
     * so restored text updates the clear icons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_seat_avaiblity)

        preferences = getSharedPreferences("myPref", MODE_PRIVATE)
        preferencesEditor = preferences!!.edit()

        facebookInterstitial = com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter_general))
        facebookInterstitial!!.loadAd()

        interstitialAd = InterstitialAd(this)
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen))

        // A single TrainApi instance built from the shared Retrofit client serves every search
        // made from this screen.
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        stations = resources.getStringArray(R.array.list_of_stations)

        sourceField = findViewById(R.id.atSource) as AutoCompleteTextView
        var adapter = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_dropdown_item, stations)
        // Suggestions appear after the first typed character.
        sourceField.threshold = 1
        sourceField.setAdapter(adapter)

        //----------AdView-------------------------------------------------------------------------------------------

        adView = findViewById(R.id.adView) as com.google.android.gms.ads.AdView

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)


        //----------AdView End-------------------------------------------------------------------------------------------


        destinationField = findViewById(R.id.atDestination) as AutoCompleteTextView
        adapter = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_dropdown_item, stations)
        destinationField.threshold = 1
        destinationField.setAdapter(adapter)


        dateField = findViewById(R.id.etDate) as EditText
        // A non-focusable but clickable field never opens the keyboard, so the date can only
        // change through the picker set up below.
        dateField.isFocusable = false
        dateField.isClickable = true
        dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        // Initializes the date text and the month/day fields from today. For example, day 5 of
        // month index 2 is stored as day 5 and month 3 and shown as 05-03 followed by the year.
        val calendar = Calendar.getInstance()
        val mYear = calendar.get(Calendar.YEAR)
        val mMonth = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        month = mMonth + 1
        calendar.set(mYear, mMonth, day)
        dateField.setText(dateFormat.format(calendar.time))


        val clear2 = findViewById(R.id.btnClear2) as ImageView
        destinationField.addTextChangedListener(DestinationClearWatcher(clear2))
        // The icon starts hidden. It becomes visible only when the watcher sees text, which
        // includes the restore a few steps later.
        clear2.visibility = View.GONE
        clear2.setOnClickListener {
            destinationField.setText("")
            clear2.visibility = View.GONE
        }

        val clear1 = findViewById(R.id.btnClear1) as ImageView
        sourceField.addTextChangedListener(SourceClearWatcher(clear1))
        clear1.visibility = View.GONE
        clear1.setOnClickListener {
            sourceField.setText("")
            clear1.visibility = View.GONE
        }

        swapButton = findViewById(R.id.iv_swap) as ImageView
        // Exchanges the two texts through setText. This fires both watchers, so the clear icons
        // follow the new contents.
        swapButton.setOnClickListener {
            val source = sourceField.text.toString()
            val destination = destinationField.text.toString()

            sourceField.setText(destination)
            destinationField.setText(source)

        }

        // Opens a picker at today's date on every tap, not at the date already shown.
        dateField.setOnClickListener {
            val cal = Calendar.getInstance()
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)
            // Inside this lambda, the year, month and day parameters shadow the outer locals.
            // Because it is a lambda and not an object, this.day and this.month refer to the
            // activity's fields.
            val dateSetListener =
                DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->

                    val calendar = Calendar.getInstance()
                    calendar.set(year, month, day)
                    this.day = day
                    // The picker reports a 0-based month, so choosing the third month stores 3.
                    this.month = month + 1
                    dateField.setText(dateFormat.format(calendar.time))

                }

            val dialog = DatePickerDialog(
                this, dateSetListener,
                year, month, day
            )
            // Past dates cannot be picked
            dialog.datePicker.minDate = cal.timeInMillis
            dialog.show()

        }

        spinnerQuota = findViewById(R.id.sp_quoto) as Spinner
        spinnerClass = findViewById(R.id.sp_class) as Spinner

        // Spinner positions come straight from quotaNames, so quotaCodes must list its codes in
        // the same order and with the same length.
        val quotaAdapter = ArrayAdapter(this, R.layout.spinner_item,
            TrainConstants.INSTANCE.quotaNames)
        quotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerQuota.setAdapter(quotaAdapter)


        // Each class label is resolved from a string resource id. Position i therefore lines up
        // with classCodes[i], and the two lists must stay parallel.
        val classAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item,
                TrainConstants.INSTANCE.classStringIds.map { getString(it) })
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerClass.setAdapter(classAdapter)

        spinnerQuota.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int,
                                        id: Long) {
                // Uses the position as an index into quotaCodes. For example, position 0 picks
                // quotaCodes[0].
                quotaCode = TrainConstants.INSTANCE.quotaCodes[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })

        spinnerClass.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int,
                                        id: Long) {
                classCode = TrainConstants.INSTANCE.classCodes[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })


        searchButton = findViewById(R.id.btnSearch) as ActionProcessButton
        // ENDLESS mode animates while progress is between 1 and 99. Searches set 25 while the call
        // is in flight and 0 when it ends.
        searchButton.setMode(ActionProcessButton.Mode.ENDLESS)
        searchButton.setProgress(0)

        // Restores the stations from the last search. A missing key yields null, which leaves the
        // field empty and the clear icon hidden.
        sourceField.setText(preferences?.getString("SEAT_TRAIN_SOURCE", null))
        destinationField.setText(preferences?.getString("SEAT_TRAIN_DESTINATION", null))


        // Runs a search when the keyboard's Done action fires on the destination field. It repeats
        // the button's flow, except that short input is ignored silently instead of producing a
        // toast.
        destinationField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val source = sourceField.text.toString()

                // The source is saved before any validation, so even text that later fails parsing
                // is restored next time. commit writes synchronously.
                preferencesEditor?.putString("SEAT_TRAIN_SOURCE", source)
                preferencesEditor?.commit()

                try {
                    // Both texts must be longer than one character. In this path, shorter input
                    // does nothing.
                    if (source.length > 1 && destinationField.text.toString().length > 1) {
                        // Splits on hyphens, drops trailing empty pieces, and takes the second
                        // piece. "Name-CODE" yields "CODE", and "A-B-C" yields "B". Text with no
                        // hyphen throws an index exception, which the outer catch turns into the
                        // invalid-station toast.
                        val sourceStationCode =
                            source.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

                        searchButton.setProgress(25)

                        val destination = destinationField.text.toString()

                        // The destination is saved only after the source code parsed. A bad source
                        // therefore leaves the previously stored destination in place.
                        preferencesEditor?.putString("SEAT_TRAIN_DESTINATION", destination)
                        preferencesEditor?.commit()

                        val destinationStationCode =
                            destination.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]


                        // Builds the path between/source/X/dest/Y/date/ followed by the date text
                        // as shown, for example 05-03 and the year. DOMAIN is prepended and
                        // API_KEY appended to it below.
                        val url = "between/source/$sourceStationCode/dest/$destinationStationCode/date/" +
                                dateField.text.toString()

                        val mPreferences = getSharedPreferences("myPref", MODE_PRIVATE)
                        val call = apiService.getTrainStatus(mPreferences.getString("DOMAIN",
                            null) + url + mPreferences.getString("API_KEY", null))
                        // enqueue runs the request off the main thread. Retrofit delivers
                        // onResponse and onFailure on the main thread on Android, which allows the
                        // UI calls made inside them.
                        call.enqueue(object : retrofit2.Callback<LiveTrainStatus> {
                            override fun onResponse(call: retrofit2.Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {

                                // The button's progress is reset for every response, whichever
                                // code the body carries.
                                searchButton.setProgress(0)
                                try {


                                    // The body's own responseCode decides the outcome, not the
                                    // HTTP status. A null body throws here and falls to the
                                    // generic error toast.
                                    if (response.body()!!.responseCode == 200) {


                                        val adRequest = AdRequest.Builder().build()
                                        interstitialAd.loadAd(adRequest)


                                        // TrainListActivity is started only from inside this
                                        // listener. onAdFailedToLoad and onAdClosed start it with
                                        // identical extras, so any change to the extras must be
                                        // made in both.
                                        interstitialAd.setAdListener(object : com.google.android.gms.ads.AdListener() {

                                            override fun onAdLoaded() {
                                                // Shows the ad only if it reports loaded. Navigation
                                                // then waits for onAdClosed.
                                                if (interstitialAd.isLoaded()) {
                                                    interstitialAd.show()
                                                }

                                            }

                                            override fun onAdFailedToLoad(errorCode: Int) {
                                                super.onAdFailedToLoad(errorCode)
                                                // The trains list is cast to Serializable to travel
                                                // as the DATA extra, so its runtime type must
                                                // implement Serializable or the cast throws.
                                                val trains = response.body()!!.trains

                                                val intent = Intent(this@SeatAvaiblityActivity,
                                                    TrainListActivity::class.java)
                                                intent.putExtra("DATA", trains as Serializable)
                                                intent.putExtra("DAY", dateField.text.toString())
                                                // MONTH is the 1-based month field, while DAY
                                                // carries the full dd-MM-yyyy text rather than a day
                                                // number.
                                                intent.putExtra("MONTH", month)
                                                intent.putExtra("FLAG", true)
                                                intent.putExtra("CLASS_CODE", classCode)
                                                intent.putExtra("QUOTA_CODE", quotaCode)
                                                startActivity(intent)


                                            }

                                            override fun onAdClosed() {
                                                super.onAdClosed()
                                                val trains = response.body()!!.trains

                                                val intent = Intent(this@SeatAvaiblityActivity,
                                                    TrainListActivity::class.java)
                                                intent.putExtra("DATA", trains as Serializable)
                                                intent.putExtra("DAY", dateField.text.toString())
                                                intent.putExtra("MONTH", month)
                                                intent.putExtra("FLAG", true)
                                                intent.putExtra("CLASS_CODE", classCode)
                                                intent.putExtra("QUOTA_CODE", quotaCode)
                                                startActivity(intent)
                                            }
                                        })


                                    } else {

                                        // Codes not listed here show nothing. The search then ends
                                        // with only the progress reset.
                                        when (response.body()!!.responseCode) {
                                            405 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_405_class), Toast.LENGTH_LONG).show()
                                            404 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                            210 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                            211 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                            220 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                            221 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                            230 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                            502 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_502), Toast.LENGTH_LONG).show()
                                            501 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                            500 -> Toast.makeText(this@SeatAvaiblityActivity,
                                                getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                        }

                                    }
                                } catch (e: Exception) {
                                    // Any exception while reading the body or starting the ad flow
                                    // ends in the generic error toast.
                                    Toast.makeText(this@SeatAvaiblityActivity,
                                        getString(R.string.error), Toast.LENGTH_LONG).show()
                                }


                            }

                            override fun onFailure(call: retrofit2.Call<LiveTrainStatus>, throwable: Throwable) {
                                // Network or conversion failures reset the progress and show the
                                // generic error toast. Nothing else changes.
                                searchButton.setProgress(0)
                                Toast.makeText(this@SeatAvaiblityActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                            }
                        })
                    }
                } catch (e: Exception) {

                    // Reached when parsing a station code throws. It also resets progress, which
                    // may already be 25 if the destination failed after the source parsed.
                    searchButton.setProgress(0)
                    Toast.makeText(this, getString(R.string.Invalid_Station_Name),
                        Toast.LENGTH_LONG).show()
                }


            }
            // Returning false leaves the Done action unconsumed, so the system's default handling
            // still runs after the search starts.
            false
        }



        // Same request, ad and navigation flow as the Done action above, with identical extras in
        // its ad callbacks. Any change to the request or the extras needs to be made in both
        // places.
        searchButton.setOnClickListener {

            val source = sourceField.text.toString()

            // As in the keyboard path, the source is stored before validation, and the destination
            // is stored only once the source code has parsed.
            preferencesEditor?.putString("SEAT_TRAIN_SOURCE", source)
            preferencesEditor?.commit()

            try {
                if (source.length > 1 && destinationField.text.toString().length > 1) {
                    val sourceStationCode =
                        source.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

                    searchButton.setProgress(25)

                    val destination = destinationField.text.toString()

                    preferencesEditor?.putString("SEAT_TRAIN_DESTINATION", destination)
                    preferencesEditor?.commit()

                    val destinationStationCode =
                        destination.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]


                    val url = "between/source/$sourceStationCode/dest/$destinationStationCode/date/" +
                            dateField.text.toString()

                    val mPreferences = getSharedPreferences("myPref", MODE_PRIVATE)
                    val call = apiService.getTrainStatus(mPreferences.getString("DOMAIN",
                        null) + url + mPreferences.getString("API_KEY", null))
                    call.enqueue(object : retrofit2.Callback<LiveTrainStatus> {
                        override fun onResponse(call: retrofit2.Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {

                            searchButton.setProgress(0)
                            try {


                                // Code 200 loads the interstitial. The result screen opens from
                                // onAdClosed or onAdFailedToLoad, never directly from this branch.
                                if (response.body()!!.responseCode == 200) {


                                    val adRequest = AdRequest.Builder().build()
                                    interstitialAd.loadAd(adRequest)


                                    interstitialAd.setAdListener(object : com.google.android.gms.ads.AdListener() {

                                        override fun onAdLoaded() {
                                            if (interstitialAd.isLoaded()) {
                                                interstitialAd.show()
                                            }

                                        }

                                        override fun onAdFailedToLoad(errorCode: Int) {
                                            super.onAdFailedToLoad(errorCode)
                                            val trains = response.body()!!.trains

                                            val intent = Intent(this@SeatAvaiblityActivity,
                                                TrainListActivity::class.java)
                                            intent.putExtra("DATA", trains as Serializable)
                                            intent.putExtra("DAY", dateField.text.toString())
                                            intent.putExtra("MONTH", month)
                                            intent.putExtra("FLAG", true)
                                            intent.putExtra("CLASS_CODE", classCode)
                                            intent.putExtra("QUOTA_CODE", quotaCode)
                                            startActivity(intent)


                                        }

                                        override fun onAdClosed() {
                                            super.onAdClosed()
                                            val trains = response.body()!!.trains

                                            val intent = Intent(this@SeatAvaiblityActivity,
                                                TrainListActivity::class.java)
                                            intent.putExtra("DATA", trains as Serializable)
                                            intent.putExtra("DAY", dateField.text.toString())
                                            intent.putExtra("MONTH", month)
                                            intent.putExtra("FLAG", true)
                                            intent.putExtra("CLASS_CODE", classCode)
                                            intent.putExtra("QUOTA_CODE", quotaCode)
                                            startActivity(intent)
                                        }
                                    })


                                } else {

                                    when (response.body()!!.responseCode) {
                                        405 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_405_class), Toast.LENGTH_LONG).show()
                                        404 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                        210 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                        211 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                        220 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                        221 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                        230 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                        502 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_502), Toast.LENGTH_LONG).show()
                                        501 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                        500 -> Toast.makeText(this@SeatAvaiblityActivity,
                                            getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                    }

                                }
                            } catch (e: Exception) {
                                Toast.makeText(this@SeatAvaiblityActivity,
                                    getString(R.string.error), Toast.LENGTH_LONG).show()
                            }


                        }

                        override fun onFailure(call: retrofit2.Call<LiveTrainStatus>, throwable: Throwable) {
                            searchButton.setProgress(0)
                            Toast.makeText(this@SeatAvaiblityActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                        }
                    })
                } else {
                    // Unlike the keyboard path, input of one character or less gets the
                    // invalid-station toast here.
                    Toast.makeText(this, getString(R.string.Invalid_Station_Name),
                        Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {

                // Covers station text with no hyphen, resetting progress that the source step may
                // already have set to 25.
                searchButton.setProgress(0)
                Toast.makeText(this, getString(R.string.Invalid_Station_Name),
                    Toast.LENGTH_LONG).show()
            }
        }


    }

    /**
     * Implements every callback as empty. Attaching it to the Facebook interstitial therefore
     * reacts to no ad event.
     */
    class AdListener : InterstitialAdListener {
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
     * Releases the Facebook interstitial created in onCreate. The null check covers a screen
     * destroyed before it was assigned.
     */
    override fun onDestroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial!!.destroy()
        }
        super.onDestroy()
    }
}
