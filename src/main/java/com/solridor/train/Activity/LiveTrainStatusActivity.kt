/*
 * Lets the user pick a train from an autocomplete list and look up its live running status. A
 * search, started by the Search button or the keyboard's Done action, first fetches the train's
 * route to learn its running days. It can then move the journey date back to the most recent day
 * the train ran, requests live status for that train and date, and opens LiveTrainDetailActivity
 * with the result. Both requests build their full URL from DOMAIN and API_KEY in the "myPref"
 * preferences, and one shared editor also stores the last typed train, the START_APP flag and the
 * chosen language. A language dialog, shown only on first open, switches between English and Hindi
 * by saving the locale, updating the configuration and restarting the activity.
 */
package com.solridor.train.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.dd.processbutton.iml.ActionProcessButton
import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Silences deprecation warnings for the configuration, transition and back-press calls used below.
 */
@Suppress("DEPRECATION")
class LiveTrainStatusActivity : AppCompatActivity() {
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to the request made in
     * requestStoragePermissions.
     */
    private val PERMISSION_REQUEST_CODE = 23
    /**
     * The first space-separated token of this field's text is sent to the API as the train id in
     * both search paths.
     */
    lateinit var trainName: AutoCompleteTextView
    /**
     * Runs in ENDLESS mode. Progress 25 marks a running request, and every exit from a search path
     * sets it back to 0.
     */
    lateinit var btnSearch: ActionProcessButton
    private lateinit var btnHindi: Button
    private lateinit var btnEnglish: Button
    /**
     * Holds the journey date as dd-MM-yyyy. Its text goes straight into the live-status URL, so it
     * must stay in that form.
     */
    lateinit var etDate: EditText
    /**
     * Set in onCreate and used both to format and to parse dates, so it must match the pattern
     * used by formatPreviousDays.
     */
    private lateinit var dateFormat: SimpleDateFormat
    /**
     * Filled from the current date in onCreate. monthOfYear is stored 1-based there.
     */
    private var dayOfMonth: Int = 0
    private var monthOfYear: Int = 0
    lateinit var dateOptions: Array<String>
    /**
     * Language picker built in onCreate from the mlanguage layout. It is shown only when APP_OPEN
     * is unset, and onDestroy dismisses it.
     */
    var dialog: AlertDialog? = null
    /**
     * When checked, a search moves the journey date to the most recent day on which the train runs
     * before asking for live status.
     */
    var checkBox: CheckBox? = null
    private val localePrefName = "Locale_Preference"
    /**
     * Key under which saveLocale writes the chosen language code into the "myPref" file.
     */
    private val localePrefKey = "Saved_Locale"
    /**
     * Editor on "myPref". It stays null until onCreate, so saveLocale and the search handlers
     * write nothing before then. Every write here uses commit, which is synchronous.
     */
    var prefsEditor: SharedPreferences.Editor? = null
    /**
     * Set by changeLanguage and installed as the JVM default locale.
     */
    private lateinit var locale: Locale
    /**
     * Last language code picked in the dialog, either "en" or "hi".
     */
    var language: String = ""
    /**
     * Created in onCreate from the shared Retrofit instance. It must exist before either search
     * listener can fire.
     */
    lateinit var apiService: TrainApi
    /**
     * Suggestion entries for the train field, read from the list_of_train string array.
     */
    lateinit var trainNamedata: Array<String>
    private var fallbackTrain: String? = null
    private val logTag: String = ""

    // Builds the six dates before the given day, most recent first.
    private fun formatPreviousDays(calendar: Calendar): Array<String> {
        // Same pattern as dateFormat, so the search loop can parse these strings back with
        // dateFormat.
        val daySdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val daysBefore: Int = 6
        val array = Array(daysBefore) { "" }
        // Works on a copy, so the caller's calendar keeps its time. The search paths pass their
        // "today" calendar in and keep using it afterwards.
        val dayCalendar = Calendar.getInstance()
        dayCalendar.time = calendar.time
        for (daysBack in array.indices) {
            // The step back comes before formatting, so the given day itself is never included.
            // For a Wednesday, the entries run Tuesday, Monday, Sunday, Saturday, Friday and then
            // the previous Thursday. Calendar.add rolls over month and year ends.
            dayCalendar.add(Calendar.DATE, -1)
            array[daysBack] = daySdf.format(dayCalendar.time)
        }
        return array
    }

    /**
     * Called on every onCreate, including the restart after a language change. The rationale toast
     * appears only when the system reports that the user has already refused the read permission
     * once. The request itself is made every time.
     */
    private fun requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            Toast.makeText(this, "Reqired Strorage Access", Toast.LENGTH_LONG).show()
        }
        // All four permissions go in one request. The answer arrives in onRequestPermissionsResult
        // tagged with PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            PERMISSION_REQUEST_CODE
        )
    }

    /**
     * Restarts the activity in place so that views are inflated again with resources for the newly
     * set locale.
     */
    @SuppressLint("NewApi")
    fun Activity.restartActivity() {
        // Inside this extension, intent resolves to the receiver's launch intent, so the restarted
        // instance gets the same extras plus "KEY" set to 0.
        val intent = intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.putExtra("KEY", 0)
        finish()
        // Zero transitions around both finish and startActivity make the restart appear without an
        // animation.
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * An empty code leaves the language unchanged and does not restart. Otherwise the steps run in
     * order: save the code, set the default locale, update the base resources, then restart so
     * already-inflated views pick up the new strings.
     */
    fun changeLanguage(language: String?) {
        if (language.equals("", ignoreCase = true)) return
        locale = Locale(language)
        // Saved before the restart so the choice is in "myPref" once the new instance starts.
        saveLocale(language)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        // Only the base context's resources are updated. Text on screen changes only after
        // restartActivity recreates the views.
        baseContext.resources.updateConfiguration(
            config,
            baseContext.resources.displayMetrics
        )
        this.restartActivity()
    }

    /**
     * Does nothing while prefsEditor is null. commit writes synchronously before the restart that
     * follows in changeLanguage.
     */
    fun saveLocale(lang: String?) {
        prefsEditor?.putString(localePrefKey, lang)
        prefsEditor?.commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Setup order matters. apiService and prefsEditor are assigned before the listeners that use
     * them are attached, and the default date is written into etDate before any search can read
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_train_status)

        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)

        // Each creation asks again, including the one triggered by a language change.
        requestStoragePermissions()

        val layoutInflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent because it becomes the dialog's content view, not part of the
        // activity layout.
        val view: View = layoutInflater.inflate(R.layout.mlanguage, null)

        // Looked up in the activity layout, not in the dialog view.
        checkBox = findViewById(R.id.cbCheckbox_live)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // The same "myPref" file holds DOMAIN, API_KEY, APP_OPEN, START_APP and TRAIN_NAME_LIVE.
        val prefs: SharedPreferences? = getSharedPreferences("myPref", Context.MODE_PRIVATE)
        // The single editor shared by saveLocale, the first-open flag and both search paths.
        prefsEditor = prefs?.edit()

        builder.setView(view)
        builder.setCancelable(true)
        btnEnglish = view.findViewById(R.id.english)
        btnHindi = view.findViewById(R.id.hindi)
        // Only created here. Whether it is shown is decided at the APP_OPEN check near the end of
        // onCreate.
        dialog = builder.create()

        // Each language button stores its code and calls changeLanguage, which restarts the
        // activity.
        btnEnglish.setOnClickListener {
            language = "en"
            changeLanguage(language)
        }
        btnHindi.setOnClickListener {
            language = "hi"
            changeLanguage(language)
        }

        trainNamedata = resources.getStringArray(R.array.list_of_train)

        trainName = findViewById(R.id.trainName)
        val autoCompleteAdapter: ArrayAdapter<String> =
            ArrayAdapter(this@LiveTrainStatusActivity, android.R.layout.simple_spinner_dropdown_item, trainNamedata)

        // Suggestions appear after the first typed character.
        trainName.threshold = 1
        trainName.setAdapter(autoCompleteAdapter)

        etDate = findViewById(R.id.etDate)
        // Not focusable, so no keyboard opens for it. In this file its text is only ever set by
        // code.
        etDate.isFocusable = false
        etDate.isClickable = true

        val clearButton: ImageView = findViewById(R.id.btnClear)

        trainName.addTextChangedListener(SearchTextWatcher(clearButton))

        // Starts hidden because the field is empty. The click handler below clears the text and
        // hides the button again.
        clearButton.visibility = View.GONE

        clearButton.setOnClickListener {
            trainName.setText("")
            clearButton.visibility = View.GONE
        }

        // Today's date as the default journey date
        dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val calendar: Calendar = Calendar.getInstance()

        // Calendar.MONTH is 0-based. For March it returns 2, which is stored as 3, and the set
        // call below subtracts 1 again. The calendar therefore still points at today with its
        // current time of day.
        val year: Int = calendar.get(Calendar.YEAR)
        monthOfYear = calendar.get(Calendar.MONTH)
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

        monthOfYear += 1

        calendar.set(year, monthOfYear - 1, dayOfMonth)

        // Gives today's date in dd-MM-yyyy, the form the live-status URL path expects.
        val date: String = dateFormat.format(calendar.time)
        etDate.setText(date)



        btnSearch = findViewById(R.id.btnSearch)
        // Progress 25 shows the running state and 0 restores the normal button.
        btnSearch.setMode(ActionProcessButton.Mode.ENDLESS)
        btnSearch.progress = 0

        // Only the Done action starts a search. The body mirrors the Search button's click handler
        // below, so a change to one needs the same change in the other.
        trainName.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val trainNo = trainName.text.toString()
                // The typed text is saved as TRAIN_NAME_LIVE before the length check, so even
                // rejected input is stored.
                prefsEditor?.putString("TRAIN_NAME_LIVE", trainNo)
                prefsEditor?.commit()
                // Needs more than three characters. For example, "123" gives the toast in the else
                // branch, while "1234" starts a search.
                if (trainNo.length > 3) {
                    btnSearch.progress = 25
                    // For "12345 Some Express" the train id is "12345". Trailing empty tokens are
                    // dropped, and only index 0 is used.
                    val trainId = trainNo.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    val path = "route/train/" + trainId
                    // The URL is plain concatenation, DOMAIN + "route/train/<id>" + API_KEY, with
                    // no separators added. Both stored values must already carry whatever
                    // delimiters the server expects, and a key missing from prefs is concatenated
                    // as the text null.
                    val call = apiService?.getTrainRoute(
                        prefs?.getString(
                            "DOMAIN",
                            null
                        ) + path + prefs?.getString("API_KEY", null)
                    )
                    // Retrofit on Android delivers these callbacks on the main thread, which is
                    // why they can update views and show toasts directly.
                    call?.enqueue(object : Callback<LiveTrainStatus?> {
                        override fun onResponse(
                            call: Call<LiveTrainStatus?>,
                            response: Response<LiveTrainStatus?>
                        ) {
                            val rs = response.body()!!
                            // Live status is requested only when the route response has a train
                            // and code 200. A null train goes to the last else branch, and any
                            // other code goes to the block after the return below.
                            if (rs.train != null) {
                                if (rs.responseCode == 200) {
                                    val days = rs.train?.days
                                    val cal = Calendar.getInstance()
                                    // Taken from a fresh calendar at response time, not from the
                                    // date shown in etDate.
                                    val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)

                                    // When unchecked, etDate keeps whatever date it already holds.
                                    if (checkBox?.isChecked == true) {
                                        // Calendar.DAY_OF_WEEK starts at Sunday (1), the running days list at Monday (0)
                                        var count = 0
                                        // For example, a Wednesday is value 4 in Calendar and maps
                                        // to index 2 in the running-days list.
                                        when (dayOfWeek) {
                                            Calendar.SUNDAY -> count = 6
                                            Calendar.MONDAY -> count = 0
                                            Calendar.TUESDAY -> count = 1
                                            Calendar.WEDNESDAY -> count = 2
                                            Calendar.THURSDAY -> count = 3
                                            Calendar.FRIDAY -> count = 4
                                            Calendar.SATURDAY -> count = 5
                                        }

                                        // If the train runs today, today's date stays the journey
                                        // date. Otherwise the six days before are scanned for the
                                        // most recent running day.
                                        if (days?.get(count)?.runs == "Y") {
                                            // Resets the field to today, even if an earlier search
                                            // had moved it back.
                                            etDate.setText(dateFormat.format(cal.time))
                                        } else {
                                            // cal still points at today afterwards, because
                                            // formatPreviousDays works on its own copy.
                                            val dateList: Array<String> = formatPreviousDays(cal)

                                            if (dayOfWeek != Calendar.MONDAY)
                                                Toast.makeText(this@LiveTrainStatusActivity, ">>>> " + dateList.size, Toast.LENGTH_LONG).show()

                                            // Stays null when none of the six earlier days is a
                                            // running day.
                                            var nextRunDate: String? = null
                                            // Reads exactly six entries from dateList, so
                                            // formatPreviousDays must return at least six dates in the
                                            // dd-MM-yyyy form of dateFormat. Fewer entries, or
                                            // another format, throws here outside any try.
                                            for (i in 0 until 6) {
                                                val date = dateList[i]
                                                // The string is parsed back only to get its weekday.
                                                val parsedDate: Date = dateFormat.parse(date)
                                                val cal2 = Calendar.getInstance()
                                                cal2.time = parsedDate
                                                val candidateDayOfWeek: Int = cal2.get(Calendar.DAY_OF_WEEK)
                                                if (nextRunDate == null) {
                                                    Log.e(" >>>>> ", "DATE : " + date)
                                                    Log.e(" >>>>> ", "DAY : " + candidateDayOfWeek)
                                                    Log.e(" >>>>> ", "count day : " + days?.get(i)?.code)

                                                    // Worked example: today is a Wednesday and the train
                                                    // runs only on Mondays. At i=0, Tuesday maps to
                                                    // index 1 with runs not "Y". At i=1, Monday maps to
                                                    // index 0 with runs "Y", so Monday's string becomes
                                                    // nextRunDate.
                                                    when (candidateDayOfWeek) {
                                                        Calendar.SUNDAY -> count = 6
                                                        Calendar.MONDAY -> count = 0
                                                        Calendar.TUESDAY -> count = 1
                                                        Calendar.WEDNESDAY -> count = 2
                                                        Calendar.THURSDAY -> count = 3
                                                        Calendar.FRIDAY -> count = 4
                                                        Calendar.SATURDAY -> count = 5
                                                    }

                                                    if (days?.get(count)?.runs == "Y") {
                                                        nextRunDate = date
                                                        break
                                                    }
                                                }
                                            }

                                            // With no running day found, etDate keeps its earlier
                                            // text, which is usually today's date set in onCreate.
                                            if (nextRunDate != null) {
                                                etDate.setText(nextRunDate)
                                            }
                                        }
                                    }

                                    // Reads etDate after any adjustment above, giving DOMAIN +
                                    // "live/train/<id>/date/<dd-MM-yyyy>" + API_KEY.
                                    val path = "live/train/" + trainId + "/date/" + etDate.text.toString()
                                    // Same "myPref" file as prefs, read again here.
                                    val livePrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                                    val liveCall = apiService?.getFareInquiry(
                                        livePrefs.getString(
                                            "DOMAIN",
                                            null
                                        ) + path + livePrefs.getString("API_KEY", null)
                                    )
                                    liveCall?.enqueue(object : Callback<LiveTrainStatus?> {
                                        override fun onResponse(
                                            call: Call<LiveTrainStatus?>,
                                            response: Response<LiveTrainStatus?>
                                        ) {
                                            // Reset first, so the button returns to normal
                                            // whatever the outcome.
                                            btnSearch.progress = 0

                                            // Any exception in this block, including a null body
                                            // or a failed cast below, ends in the generic error
                                            // toast.
                                            try {
                                                val rs = response.body()!!
                                                if (rs.responseCode == 200) {
                                                    btnSearch.progress = 0
                                                    // Written only after a successful live-status
                                                    // response.
                                                    prefsEditor?.putBoolean("START_APP", true)
                                                    prefsEditor?.commit()
                                                    val intent = Intent(this@LiveTrainStatusActivity, LiveTrainDetailActivity::class.java)
                                                    // Each of these values is cast to Serializable so it
                                                    // fits in the intent. A value that is null or not
                                                    // Serializable throws and reaches the catch.
                                                    intent.putExtra("DATA", rs.train as Serializable)
                                                    intent.putExtra("ROUTES", rs.route as Serializable)
                                                    intent.putExtra("currentStation", rs.currentStation as Serializable)
                                                    intent.putExtra("POSITION", rs.position)
                                                    // NEW_TASK with CLEAR_TASK starts the detail screen
                                                    // in a fresh task, so this activity is removed and
                                                    // Back from the detail screen does not return here.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    startActivity(intent)
                                                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
                                                } else {
                                                    // Codes not listed produce no message. The button
                                                    // has already been reset above.
                                                    when (rs.responseCode) {
                                                        210 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                                        211 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                                        220 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                                        221 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                                        230 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                                        404 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                                        405 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_405_beetween), Toast.LENGTH_LONG).show()
                                                        500 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                                        501 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                                        502 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                                            }
                                        }

                                        override fun onFailure(
                                            call: Call<LiveTrainStatus?>,
                                            t: Throwable
                                        ) {
                                            btnSearch.progress = 0
                                            Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                                        }
                                    })
                                    // Ends the route callback here, so the error mapping below
                                    // runs only when the route response was not usable.
                                    return
                                }
                                // Reached when the route response has a train but its code is not
                                // 200.
                                btnSearch.progress = 0
                                when (rs.responseCode) {
                                    210 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                    211 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                    220 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                    221 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                    230 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                    404 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                    405 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_405_beetween), Toast.LENGTH_LONG).show()
                                    500 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                    501 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                    502 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                                }
                            } else {
                                // Reached when the route response has no train, whatever its code.
                                btnSearch.progress = 0
                                when (rs.responseCode) {
                                    210 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                    211 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                    220 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                    221 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                    230 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                    404 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                    405 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_405_beetween), Toast.LENGTH_LONG).show()
                                    500 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                    501 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                    502 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                                }
                            }
                        }

                        // Covers network or conversion failures of the route request. Only a
                        // generic error is shown.
                        override fun onFailure(call: Call<LiveTrainStatus?>, t: Throwable) {
                            btnSearch.progress = 0
                            Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                        }
                    })
                } else {
                    // Input of three characters or fewer sends no request.
                    Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.Enter_Train_Name_Number), Toast.LENGTH_LONG).show()
                }
            }
            // Returning false leaves the action unconsumed, so the system's own handling for it
            // still runs.
            false
        }

        // First-open check. The language dialog appears only while APP_OPEN is unset, and if prefs
        // were null the dialog is never shown.
        if (prefs != null && !prefs.getBoolean("APP_OPEN", false)) {
            // onCreate already runs on the main thread, so this runs immediately. Any exception
            // from show is dropped.
            runOnUiThread {
                try {
                    dialog?.show()
                } catch (ignore: Exception) {
                }
            }
            // Set even if show failed, so later creations never show the dialog again. That
            // includes the restart after a language choice.
            prefsEditor?.putBoolean("APP_OPEN", true)
            prefsEditor?.commit()
        }

        // Same flow as the Done action above. It saves the text, checks its length, fetches the
        // route, optionally adjusts the date, then fetches live status.
        btnSearch.setOnClickListener {
            val trainNo = trainName.text.toString()
            prefsEditor?.putString("TRAIN_NAME_LIVE", trainNo)
            prefsEditor?.commit()
            if (trainNo.length > 3) {
                btnSearch.progress = 25
                val trainId = trainNo.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                val path = "route/train/" + trainId
                val call = apiService?.getTrainRoute(
                    prefs?.getString(
                        "DOMAIN",
                        null
                    ) + path + prefs?.getString("API_KEY", null)
                )
                call?.enqueue(object : Callback<LiveTrainStatus?> {
                    override fun onResponse(
                        call: Call<LiveTrainStatus?>,
                        response: Response<LiveTrainStatus?>
                    ) {
                        val rs = response.body()!!
                        if (rs.train != null) {
                            if (rs.responseCode == 200) {
                                val days = rs.train?.days
                                val cal = Calendar.getInstance()
                                val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)

                                // The optional date adjustment, identical to the one in the Done
                                // handler.
                                if (checkBox?.isChecked == true) {
                                    // Calendar.DAY_OF_WEEK starts at Sunday (1), the running days list at Monday (0)
                                    var count = 0
                                    when (dayOfWeek) {
                                        Calendar.SUNDAY -> count = 6
                                        Calendar.MONDAY -> count = 0
                                        Calendar.TUESDAY -> count = 1
                                        Calendar.WEDNESDAY -> count = 2
                                        Calendar.THURSDAY -> count = 3
                                        Calendar.FRIDAY -> count = 4
                                        Calendar.SATURDAY -> count = 5
                                    }

                                    // If the train runs today, the journey date is reset to today.
                                    if (days?.get(count)?.runs == "Y") {
                                        etDate.setText(dateFormat.format(cal.time))
                                    } else {
                                        // These dates come most recent first, so the first running
                                        // day found is the latest one before today.
                                        val dateList: Array<String> = formatPreviousDays(cal)

                                        if (dayOfWeek != Calendar.MONDAY)
                                            Toast.makeText(this@LiveTrainStatusActivity, ">>>> " + dateList.size, Toast.LENGTH_LONG).show()

                                        var nextRunDate: String? = null
                                        // Reads exactly six entries from dateList, the count
                                        // formatPreviousDays returns. The first one whose weekday
                                        // is a running day wins.
                                        for (i in 0 until 6) {
                                            val date = dateList[i]
                                            val parsedDate: Date = dateFormat.parse(date)
                                            val cal2 = Calendar.getInstance()
                                            cal2.time = parsedDate
                                            val candidateDayOfWeek: Int = cal2.get(Calendar.DAY_OF_WEEK)
                                            if (nextRunDate == null) {
                                                Log.e(" >>>>> ", "DATE : " + date)
                                                Log.e(" >>>>> ", "DAY : " + candidateDayOfWeek)
                                                Log.e(" >>>>> ", "count day : " + days?.get(i)?.code)

                                                when (candidateDayOfWeek) {
                                                    Calendar.SUNDAY -> count = 6
                                                    Calendar.MONDAY -> count = 0
                                                    Calendar.TUESDAY -> count = 1
                                                    Calendar.WEDNESDAY -> count = 2
                                                    Calendar.THURSDAY -> count = 3
                                                    Calendar.FRIDAY -> count = 4
                                                    Calendar.SATURDAY -> count = 5
                                                }

                                                if (days?.get(count)?.runs == "Y") {
                                                    nextRunDate = date
                                                    break
                                                }
                                            }
                                        }

                                        if (nextRunDate != null) {
                                            etDate.setText(nextRunDate)
                                        }
                                    }
                                }

                                // Uses etDate as it stands after the optional adjustment, in the
                                // dd-MM-yyyy form.
                                val path = "live/train/" + trainId + "/date/" + etDate.text.toString()
                                val livePrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                                val liveCall = apiService?.getFareInquiry(
                                    livePrefs.getString(
                                        "DOMAIN",
                                        null
                                    ) + path + livePrefs.getString("API_KEY", null)
                                )
                                liveCall?.enqueue(object : Callback<LiveTrainStatus?> {
                                    override fun onResponse(
                                        call: Call<LiveTrainStatus?>,
                                        response: Response<LiveTrainStatus?>
                                    ) {
                                        // Reset before parsing, so the button is normal again even
                                        // if an exception follows.
                                        btnSearch.progress = 0

                                        try {
                                            val rs = response.body()!!
                                            // On code 200 the flag is stored and the detail screen
                                            // replaces this task. Any other code falls to the
                                            // message map.
                                            if (rs.responseCode == 200) {
                                                btnSearch.progress = 0
                                                prefsEditor?.putBoolean("START_APP", true)
                                                prefsEditor?.commit()
                                                val intent = Intent(this@LiveTrainStatusActivity, LiveTrainDetailActivity::class.java)
                                                intent.putExtra("DATA", rs.train as Serializable)
                                                intent.putExtra("ROUTES", rs.route as Serializable)
                                                intent.putExtra("currentStation", rs.currentStation as Serializable)
                                                intent.putExtra("POSITION", rs.position)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                startActivity(intent)
                                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
                                            } else {
                                                // Codes outside the listed ones show nothing.
                                                btnSearch.progress = 0
                                                when (rs.responseCode) {
                                                    210 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                                    211 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                                    220 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                                    221 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                                    230 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                                    404 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                                    405 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_405_beetween), Toast.LENGTH_LONG).show()
                                                    500 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                                    501 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                                    502 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                                        }
                                    }

                                    override fun onFailure(
                                        call: Call<LiveTrainStatus?>,
                                        t: Throwable
                                    ) {
                                        btnSearch.progress = 0
                                        Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                                    }
                                })
                                // Skips the route-level error mapping below on the path that went
                                // on to request live status.
                                return
                            }
                            // Route response had a train but a code other than 200.
                            btnSearch.progress = 0
                            when (rs.responseCode) {
                                210 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                211 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                220 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                221 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                230 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                404 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                405 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_405_beetween), Toast.LENGTH_LONG).show()
                                500 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                501 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                502 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                            }
                        } else {
                            // Route response had no train.
                            btnSearch.progress = 0
                            when (rs.responseCode) {
                                210 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                211 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                                220 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                                221 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                                230 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                                404 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                                405 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_405_beetween), Toast.LENGTH_LONG).show()
                                500 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                                501 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                                502 -> Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                    // Route request failed before any response. The button is reset and a generic
                    // error is shown.
                    override fun onFailure(call: Call<LiveTrainStatus?>, t: Throwable) {
                        btnSearch.progress = 0
                        Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                    }
                })
            } else {
                // Three characters or fewer sends no request.
                Toast.makeText(this@LiveTrainStatusActivity, getString(R.string.Enter_Train_Name_Number), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Dismisses the dialog so its window does not outlive the activity, for example when a
     * language button restarts it while the dialog is showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    /**
     * Runs after the user answers the request from requestStoragePermissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Replies for other request codes are ignored.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, the one for READ_EXTERNAL_STORAGE since it was requested
            // first, is checked. An empty result array, which the system returns when the request
            // is interrupted, is also treated as a denial. Either case only shows a toast, and the
            // activity keeps running.
            if (grantResults.size <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.oops), Toast.LENGTH_LONG).show()
            }
        }
    }
}
