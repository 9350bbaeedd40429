/*
 * Lets the user choose a source station, a destination station and a travel date, then requests
 * the trains running between them and opens TrainListActivity with the result. onCreate wires
 * every view, restores the last stations from the "myPref" preferences and pre-fills today's date.
 * The search button and the keyboard's done action on the destination field run the same steps.
 * Each saves the typed text, takes the part after the first "-" of each entry, builds a URL from
 * the stored DOMAIN and API_KEY and enqueues the call. A 200 response goes through a Google
 * interstitial before the list opens, and other known codes show a toast. Back navigation either
 * returns to MainActivity when launched with PUSH=1, or shows a Facebook interstitial that is
 * loaded in onCreate and destroyed in onDestroy.
 */
package com.solridor.train.Activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import retrofit2.Response

import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import com.dd.processbutton.iml.ActionProcessButton
import com.facebook.ads.AdError
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TrainBetweenStationActivity : AppCompatActivity() {

    lateinit var atDestination: AutoCompleteTextView
    lateinit var atSource: AutoCompleteTextView
    lateinit var btnSearch: ActionProcessButton
    lateinit var etDate: EditText
    /**
     * Handle on "myPref" opened in onCreate. It restores and stores TRAIN_SOURCE and
     * TRAIN_DESTINATION, while the search handlers read DOMAIN and API_KEY through their own
     * MODE_PRIVATE handle on the same file name.
     */
    private var preferences: SharedPreferences? = null
    private lateinit var adView: AdView
    /**
     * Uses dd-MM-yyyy with Locale.US so the digits do not depend on the device locale. It formats
     * both the pre-filled date and each picked date, and that text goes straight into the request
     * path.
     */
    private var dateFormat: SimpleDateFormat? = null
    /**
     * Created and loaded once in onCreate, shown only from onBackPressed when the intent has no
     * extras, and destroyed in onDestroy.
     */
    private var facebookInterstitial: com.facebook.ads.InterstitialAd? = null
    /**
     * A single editor shared by both search paths. Each putString is followed by commit, which
     * writes synchronously, so the saved text persists whatever the request later returns.
     */
    var editor: SharedPreferences.Editor? = null
    /**
     * The ad unit is set once in onCreate. A new load is started on every 200 response, and each
     * time the listener is replaced by one that holds that response.
     */
    lateinit var interstitialAd: InterstitialAd
    /**
     * One resource array backs both dropdowns, so source and destination suggest the same entries.
     */
    lateinit var stations: Array<String>
    lateinit var apiService: TrainApi
    lateinit var btnClearSource: ImageView
    lateinit var btnClearDestination: ImageView
    lateinit var ivSwap: ImageView

    /**
     * Handles three cases. Extras with PUSH == 1 start MainActivity. Extras without PUSH == 1 fall
     * through to plain back handling with no ad, because getInt returns 0 for a missing key. No
     * extras at all shows the Facebook interstitial and then runs the default back handling.
     */
    override fun onBackPressed() {
        if (intent.extras != null) {
            if (intent.extras!!.getInt("PUSH") == 1) {
                // Starts MainActivity explicitly, then returns before super.onBackPressed, so the
                // default back handling is skipped for this case.
                startActivity(Intent(this@TrainBetweenStationActivity, MainActivity::class.java))
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                finish()
                return
            }
        } else {
            // The ad is shown and super.onBackPressed still runs in the same call, so the activity
            // finishes while the interstitial is up.
            facebookInterstitial!!.show()
            facebookInterstitial!!.setAdListener(InterstitialCallback())
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_train_between_station)

        preferences = getSharedPreferences("myPref", Context.MODE_MULTI_PROCESS)
        editor = preferences?.edit()
        facebookInterstitial = com.facebook.ads.InterstitialAd(this@TrainBetweenStationActivity, getString(R.string.fb_inter_general))
        // Loading starts here so the ad has the whole visit to finish loading before a back press
        // shows it.
        facebookInterstitial!!.loadAd()

        // Built from the shared Retrofit instance. Each search passes getTrainStatus one complete
        // URL string rather than separate parameters.
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)

        interstitialAd = InterstitialAd(this@TrainBetweenStationActivity)
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen))
        adView = findViewById(R.id.adView)

        stations = resources.getStringArray(R.array.list_of_stations)
        atSource = findViewById(R.id.atSource)
        // With threshold 1, suggestions appear after the first typed character. Each field gets
        // its own adapter, so filtering in one field does not change the other's list.
        val arrayAdapter = ArrayAdapter(this@TrainBetweenStationActivity, android.R.layout.simple_spinner_dropdown_item, stations)
        atSource.threshold = 1
        atSource.setAdapter<ArrayAdapter<String>>(arrayAdapter)
        atDestination = findViewById(R.id.atDestination)
        val arrayAdapter2 = ArrayAdapter(this@TrainBetweenStationActivity, android.R.layout.simple_spinner_dropdown_item, stations)
        atDestination.threshold = 1
        atDestination.setAdapter<ArrayAdapter<String>>(arrayAdapter2)
        etDate = findViewById(R.id.etDate)
        // Not focusable but clickable, so the keyboard never opens for the date and a tap goes to
        // the click listener that shows the picker.
        etDate.isFocusable = false
        etDate.isClickable = true

        dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val currentCal = Calendar.getInstance()
        currentCal.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DAY_OF_MONTH))
        // Pre-filling today's date lets a search run without ever opening the picker.
        etDate.setText(dateFormat!!.format(currentCal.time))

        btnClearDestination = findViewById(R.id.btnClear2)

        this.atDestination.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only onTextChanged does any work: the clear button is shown while the field has
                // text and hidden when it is empty.
                btnClearDestination.visibility = if (s.length != 0) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Hidden after the watcher is attached. The restore below then fires the watcher, so the
        // button ends visible only if restored text is non-empty.
        btnClearDestination.visibility = View.GONE
        btnClearDestination.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // setText("") also fires the watcher, which hides the button because the text is
                // now empty.
                atDestination.setText("")
                btnClearDestination.visibility = View.GONE
            }
        })

        btnClearSource = findViewById(R.id.btnClear1)
        this.atSource.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                btnClearSource.visibility = if (s.length != 0) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Hidden after its watcher is attached, like the destination button, so the restore
        // further down decides the button's final state.
        btnClearSource.visibility = View.GONE
        btnClearSource.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                atSource.setText("")
                btnClearSource.visibility = View.GONE
            }
        })
        etDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // One "now" instant supplies the picker's starting day and its minimum date.
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                val dateSetListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
                    // The picker's month is zero-based like Calendar's, so it passes straight
                    // through. For example, month 0 becomes January and is formatted as "01".
                    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                        val calendar = Calendar.getInstance()
                        calendar.set(year, month, dayOfMonth)
                        etDate.setText(dateFormat!!.format(calendar.time))
                    }
                }
                val datePickerDialog = DatePickerDialog(this@TrainBetweenStationActivity, dateSetListener, year, month, dayOfMonth)
                val datePicker = datePickerDialog.datePicker
                // Setting minDate to the current instant blocks earlier days, so the date in the
                // request is never before today.
                datePicker.minDate = calendar.timeInMillis
                datePickerDialog.show()
            }
        })
        btnSearch = findViewById(R.id.btnSearch)
        // The button starts idle at progress 0. Both search paths raise it to 25 while a request
        // is running and set it back to 0 when the request ends.
        btnSearch.setMode(ActionProcessButton.Mode.ENDLESS)
        btnSearch.progress = 0

        ivSwap = findViewById(R.id.iv_swap)
        ivSwap.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both values are read before either field is written, so the second setText does
                // not see the first one's result. Each setText fires that field's watcher, so the
                // clear buttons follow the swapped text.
                val source = atSource.text.toString()
                val destination = atDestination.text.toString()
                atSource.setText(destination)
                atDestination.setText(source)
            }
        })

        // Restores the last searched entries. A missing key yields null, and a TextView shows null
        // as empty text, so the clear buttons stay hidden on first launch.
        atSource.setText(preferences?.getString("TRAIN_SOURCE", null))
        atDestination.setText(preferences?.getString("TRAIN_DESTINATION", null))

        // Returns false, so the done action is not consumed and the default editor-action handling
        // still runs after the search starts.
        atDestination.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // The keyboard's done key on the destination field runs the same search as
                // btnSearch.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val source = atSource.text.toString()
                    // The source is saved before any check, so even an invalid entry comes back on
                    // the next launch. The destination is saved only once the source has parsed.
                    editor?.putString("TRAIN_SOURCE", source)
                    editor?.commit()
                    try {
                        // Each field needs at least two characters. For example, "A" fails and
                        // shows the Invalid_Station_Name toast without touching the progress.
                        if (source.length > 1 && atDestination.text.toString().length > 1) {
                            btnSearch.setProgress(25)
                            // For example, "ABC-XYZ" splits to ["ABC","XYZ"] and gives "XYZ", and
                            // "A-B-C" gives "B". An entry with no "-", or with only a trailing one
                            // such as "ABC-", keeps one element after dropLastWhile, so index 1
                            // throws and the outer catch shows Invalid_Station_Name.
                            val result = source.split("-".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                            // second "-"-separated part of the station entry
                            val actualSource = result[1]

                            val destination = this@TrainBetweenStationActivity.atDestination.text.toString()
                            editor?.putString("TRAIN_DESTINATION", destination)
                            editor?.commit()

                            val destinationInfo = destination.split("-".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                            val actualDestination = destinationInfo[1]
                            // For example, source "XYZ" and destination "PQR" give
                            // "between/source/XYZ/dest/PQR/date/" followed by the dd-MM-yyyy text
                            // from etDate.
                            val path = "between/source/$actualSource/dest/$actualDestination/date/${etDate.text}"

                            val preferences = this@TrainBetweenStationActivity.getSharedPreferences("myPref", Context.MODE_PRIVATE)

                            // The three parts are joined with nothing added between them, so
                            // DOMAIN has to end where the path begins and API_KEY has to carry its
                            // own leading separator. A missing key is concatenated as the text
                            // "null".
                            val call = apiService.getTrainStatus(preferences.getString("DOMAIN", null) + path + preferences.getString("API_KEY", null))
                            call.enqueue(object : retrofit2.Callback<LiveTrainStatus> {
                                override fun onResponse(call: retrofit2.Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {
                                    Log.d(">>>> ", "onResponse: " + response.body())
                                    // Progress goes back to 0 before the body is read, so the
                                    // button is idle on every response outcome, including ones
                                    // that throw below.
                                    btnSearch.setProgress(0)

                                    try {
                                        // A null body throws on the !! and lands in the catch. A
                                        // responseCode outside the listed values matches no
                                        // branch, so nothing is shown.
                                        when (response.body()!!.responseCode) {
                                            200 -> {
                                                // For 200 the results screen opens only from the
                                                // listener's onAdFailedToLoad or onAdClosed callbacks. It
                                                // does not open directly.
                                                val adRequest = AdRequest.Builder().build()
                                                interstitialAd.loadAd(adRequest)
                                                // The listener is attached after loadAd is called.
                                                // It captures this response, so whichever callback
                                                // fires later opens the list with this search's
                                                // trains.
                                                interstitialAd.setAdListener(object : AdListener() {
                                                    override fun onAdLoaded() {
                                                        // Shows the interstitial only once loading
                                                        // succeeded. Its close then leads to onAdClosed,
                                                        // which opens the list.
                                                        if (interstitialAd.isLoaded()) {
                                                            interstitialAd.show()
                                                        }
                                                    }

                                                    override fun onAdFailedToLoad(errorCode: Int) {
                                                        super.onAdFailedToLoad(errorCode)
                                                        val dataValue = response.body()!!.trains

                                                        val intent = Intent(this@TrainBetweenStationActivity, TrainListActivity::class.java)
                                                        intent.putExtra("DATA", dataValue as Serializable)
                                                        intent.putExtra("DAY", etDate.text.toString())
                                                        // onAdFailedToLoad and onAdClosed both start
                                                        // TrainListActivity with the same three extras:
                                                        // DATA, DAY and FLAG=false.
                                                        intent.putExtra("FLAG", false)
                                                        this@TrainBetweenStationActivity.startActivity(intent)
                                                    }

                                                    override fun onAdClosed() {
                                                        super.onAdClosed()
                                                        val dataValue = response.body()!!.trains

                                                        val intent = Intent(this@TrainBetweenStationActivity, TrainListActivity::class.java)
                                                        intent.putExtra("DATA", dataValue as Serializable)
                                                        intent.putExtra("DAY", etDate.text.toString())
                                                        intent.putExtra("FLAG", false)
                                                        this@TrainBetweenStationActivity.startActivity(intent)
                                                    }
                                                })
                                            }
                                            // Each listed non-200 code shows its own string
                                            // resource as a long toast, and no screen change
                                            // follows.
                                            230 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()

                                            405 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_405_beetween), Toast.LENGTH_LONG).show()

                                            404 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()

                                            500 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()

                                            501 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()

                                            502 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()

                                            221 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()

                                            220 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()

                                            211 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()

                                            210 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                        }
                                    } catch (e: Exception) {
                                        // Catches failures from the body read and the when only.
                                        // The ad callbacks run after this block returns, outside
                                        // its reach.
                                        Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                                    }

                                }

                                // Called when no response arrives. It resets the progress and
                                // shows the same generic error toast as the catch in onResponse.
                                override fun onFailure(call: retrofit2.Call<LiveTrainStatus>, t: Throwable) {
                                    btnSearch.setProgress(0)
                                    Log.d(">>", "onFailure: $t")
                                    Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                                }
                            })
                        } else {
                            // Either field was too short. The progress was never raised on this
                            // path, so there is nothing to reset.
                            Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show()
                        }
                    } catch (e2: Exception) {
                        // The progress may already be 25 here because the split index can throw
                        // after setProgress(25), so it is reset before the toast.
                        btnSearch.setProgress(0)
                        Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show()
                    }

                }
                return false
            }
        })
        // Runs the same steps as the done-action handler above: saving, length check, split, URL,
        // response codes and interstitial gating. It differs only in the onFailure log tag, so a
        // change to one path needs the same change in the other.
        btnSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val source = atSource.text.toString()
                editor?.putString("TRAIN_SOURCE", source)
                editor?.commit()
                try {
                    if (source.length > 1 && atDestination.text.toString().length > 1) {
                        btnSearch.setProgress(25)
                        val result = source.split("-".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                        // second "-"-separated part of the station entry
                        val actualSource = result[1]

                        val destination = this@TrainBetweenStationActivity.atDestination.text.toString()
                        editor?.putString("TRAIN_DESTINATION", destination)
                        editor?.commit()

                        // Parsed by the same rule as the source: an entry without a second
                        // "-"-separated part throws here and is caught at the end of onClick.
                        val destinationInfo = destination.split("-".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                        val actualDestination = destinationInfo[1]
                        val path = "between/source/$actualSource/dest/$actualDestination/date/${etDate.text}"

                        val preferences = this@TrainBetweenStationActivity.getSharedPreferences("myPref", Context.MODE_PRIVATE)

                        // The URL is assembled the same way as in the editor-action path: DOMAIN,
                        // path and API_KEY with no separator added.
                        val call = apiService.getTrainStatus(preferences.getString("DOMAIN", null) + path + preferences.getString("API_KEY", null))
                        call.enqueue(object : retrofit2.Callback<LiveTrainStatus> {
                            override fun onResponse(call: retrofit2.Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {
                                Log.d(">>>> ", "onResponse: " + response.body())
                                // As in the other path, the button returns to idle before the body
                                // is parsed.
                                btnSearch.setProgress(0)

                                try {
                                    when (response.body()!!.responseCode) {
                                        200 -> {
                                            // Same interstitial gating as the editor-action path:
                                            // the list opens from onAdFailedToLoad or onAdClosed.
                                            val adRequest = AdRequest.Builder().build()
                                            interstitialAd.loadAd(adRequest)
                                            interstitialAd.setAdListener(object : AdListener() {
                                                override fun onAdLoaded() {
                                                    if (interstitialAd.isLoaded()) {
                                                        interstitialAd.show()
                                                    }
                                                }

                                                override fun onAdFailedToLoad(errorCode: Int) {
                                                    super.onAdFailedToLoad(errorCode)
                                                    // Read inside the ad callback, so the trains come
                                                    // from the response captured when this listener was
                                                    // set.
                                                    val dataValue = response.body()!!.trains

                                                    val intent = Intent(this@TrainBetweenStationActivity, TrainListActivity::class.java)
                                                    intent.putExtra("DATA", dataValue as Serializable)
                                                    intent.putExtra("DAY", etDate.text.toString())
                                                    intent.putExtra("FLAG", false)
                                                    this@TrainBetweenStationActivity.startActivity(intent)
                                                }

                                                override fun onAdClosed() {
                                                    super.onAdClosed()
                                                    val dataValue = response.body()!!.trains

                                                    val intent = Intent(this@TrainBetweenStationActivity, TrainListActivity::class.java)
                                                    intent.putExtra("DATA", dataValue as Serializable)
                                                    intent.putExtra("DAY", etDate.text.toString())
                                                    intent.putExtra("FLAG", false)
                                                    this@TrainBetweenStationActivity.startActivity(intent)
                                                }
                                            })
                                        }
                                        230 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()

                                        405 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_405_beetween), Toast.LENGTH_LONG).show()

                                        404 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()

                                        500 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()

                                        501 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()

                                        502 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()

                                        221 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()

                                        220 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()

                                        211 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()

                                        210 -> Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                                    }
                                } catch (e: Exception) {
                                    // Covers a null body or any throw while matching the code. It
                                    // shows the generic error toast.
                                    Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                                }

                            }

                            override fun onFailure(call: retrofit2.Call<LiveTrainStatus>, t: Throwable) {
                                btnSearch.setProgress(0)
                                Log.d(">> ", "onFailure: $t")
                                Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                            }
                        })
                    } else {
                        Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show()
                    }
                } catch (e2: Exception) {
                    // Needed because the exception can occur after setProgress(25), while the
                    // button is still showing progress.
                    btnSearch.setProgress(0)
                    Toast.makeText(this@TrainBetweenStationActivity, getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show()
                }

            }
        })
    }

    /**
     * Calls destroy() on the interstitial only if it was created, before the activity is torn down.
     */
    protected override fun onDestroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Every override is empty. An instance only fills the InterstitialAdListener argument passed in
     * onBackPressed.
     */
    class InterstitialCallback : InterstitialAdListener {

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
