/*
 * Lets the user pick a station, either by typing it into an autocomplete field or from a list of
 * stations near the device, and then requests that station's arrivals for the next two hours with
 * a Retrofit call. onCreate loads the station rows from DatabaseAccess and seeds the list with the
 * top stations. It also wires the search button and the keyboard Done action to the same sequence:
 * parse the code, record it, then send the request. Each network location fix rebuilds the shared
 * nearbyStations list in place from the top stations plus unlisted stations within 100 km, sorts
 * it by distance and refreshes the adapter. A 200 response opens StationTrainListActivity only
 * after an interstitial ad closes or fails to load, and the known error codes each map to a toast.
 */
package com.solridor.train.Activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.solridor.train.Model.StationLocation2
import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.R
import com.solridor.train.adapter.StationAdapter
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import com.solridor.train.Util.DatabaseAccess
import com.dd.processbutton.iml.ActionProcessButton
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Locale

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The activity is its own LocationListener, so the same instance is registered in
 * startLocationUpdates and removed in onDestroy.
 */
class LiveStationInfoActivity : AppCompatActivity(), LocationListener {

    lateinit var btnSearch: ActionProcessButton
    lateinit var stationName: AutoCompleteTextView
    /**
     * Filled from the list_of_stations string array and used only as the autocomplete source. The
     * typed text must still contain a "-" followed by a code for a search to proceed.
     */
    lateinit var stationNames: Array<String>
    lateinit var apiService: TrainApi
    /**
     * The Google Mobile Ads interstitial. Its unit id is set in onCreate, but it is loaded only
     * after a search returns code 200, and its listener then decides when the result screen opens.
     */
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Kept as a field so that onDestroy can unregister the same manager that
     * requestLocationUpdates was called on.
     */
    private var locationManager: LocationManager? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the StationAdapter. onLocationChanged calls notifyDataSetChanged on it after it
     * rebuilds nearbyStations.
     */
    private var adapter: RecyclerView.Adapter<*>? = null
    private var prefs: SharedPreferences? = null
    private var prefsEditor: SharedPreferences.Editor? = null
    /**
     * Every station row, loaded once in onCreate. onLocationChanged scans all of them on each fix
     * and dereferences this with !!.
     */
    private var stations: List<StationLocation2>? = null
    /**
     * The com.facebook.ads interstitial. It is created and loaded in onCreate, shown from
     * onBackPressed, and destroyed in onDestroy.
     */
    private var interstitialAd: com.facebook.ads.InterstitialAd? = null
    /**
     * Both coordinates start at 0.0, which fails the greater-than-zero check in onLocationChanged
     * until a real fix replaces them.
     */
    private var latitude: Double? = 0.0
    private var longitude: Double? = 0.0

    /**
     * Shared with StationAdapter. Each location update rebuilds it in place.
     */
    private var nearbyStations: MutableList<StationLocation2> = ArrayList()
    /**
     * Returns the great-circle distance in kilometres between two points given in degrees.
     * Example: (28.0, 77.0) to (29.0, 77.0) gives deltaLat ≈ 0.017453 rad, and a = sin(0.0087266)²
     * ≈ 7.615e-5. Then c = asin(0.0087265) ≈ 0.0087266, and 0.0087266 × 12745.6 ≈ 111.2 km.
     */
    fun haversineDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val lat1Rad = Math.toRadians(lat1)
        val lat2Rad = Math.toRadians(lat2)
        val deltaLat = Math.toRadians(lat2 - lat1)
        val deltaLon = Math.toRadians(lon2 - lon1)

        // a is the haversine term. It combines the squared half-angle sines of both deltas, and
        // the longitude part is scaled by the cosines of both latitudes because meridians converge
        // toward the poles.
        val a =
            sin(deltaLat / 2).pow(2.0) + sin(deltaLon / 2).pow(2.0) * cos(lat1Rad) * cos(lat2Rad)
        // Because c is asin of the square root of a, it is half the central angle. Multiplying by
        // the diameter rather than the radius gives the arc length.
        val c = asin(sqrt(a))

        return c * 12745.6 // Diameter of the Earth in kilometers
    }

    /**
     * Asks the network provider for fixes at most every 5000 ms, and only after the device moves
     * at least 5 metres. No looper is passed, so callbacks come through the calling thread's
     * looper, which is the main thread when this is called from onCreate.
     */
    fun startLocationUpdates() {

        try {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // When the location permission has not been granted, this call throws
            // SecurityException. The catch below only logs it, so the screen keeps the seeded
            // top-station list and never receives a fix.
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                5000, 5f,
                this
            )
        } catch (ex: SecurityException) {

            ex.printStackTrace()

        }
    }

    /**
     * Back has three outcomes. A PUSH extra of 1 jumps to MainActivity and finishes this screen.
     * Other extras just go back. When the intent has no extras at all, the Facebook interstitial
     * is shown before going back.
     */
    override fun onBackPressed() {

        if (intent!!.extras != null) {
            // getInt returns 0 when PUSH is absent, so extras that lack that key fall through to
            // the plain super.onBackPressed below.
            if (intent!!.extras!!.getInt("PUSH") == 1) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_right
                )
                finish()
                return
            }
        } else {
            // The ad is shown before its listener is attached. Whether it is loaded by now depends
            // on the loadAd call made in onCreate.
            interstitialAd!!.show()
            interstitialAd!!.setAdListener(AdEventListener())
        }
        // This runs for every path except the PUSH redirect, which returns early. The slide
        // animation after it applies to the normal back transition.
        super.onBackPressed()
        overridePendingTransition(
            R.anim.anim_slide_in_right,
            R.anim.anim_slide_out_right
        )


    }

    /**
     * Setup order matters. The Retrofit service, ads and location updates come first. Station data
     * is loaded next, then the list adapter that shares nearbyStations. Preferences must be ready
     * before the two search listeners, which use both prefsEditor and databaseAccess.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_station_info)

        // TrainApi is created from the shared Retrofit instance. The full URL of each request is
        // built per call from preferences rather than from a base URL here.
        apiService = ApiServiceProvider.retrofit.create(
            TrainApi::class.java
        )
        // Loading the Facebook interstitial now gives it time to become ready before onBackPressed
        // shows it.
        interstitialAd = com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter_general))
        interstitialAd!!.loadAd()
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen))
        recyclerView = findViewById<View>(R.id.my_List_view) as RecyclerView
        // Updates are requested before stations is assigned. Callbacks arrive through the main
        // looper, so onLocationChanged cannot run until onCreate has returned and stations is set.
        startLocationUpdates()

        // The same databaseAccess instance is captured by both search listeners below. Each use
        // opens and closes the database around a single call.
        val databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess.openDatabase()
        stations = databaseAccess.getAllStations()
        databaseAccess.closeDatabase()
        stationNames = resources.getStringArray(R.array.list_of_stations)
        stationName = findViewById(R.id.atStationName)
        // This local ArrayAdapter feeds the autocomplete field and shadows the adapter field. The
        // field is set explicitly through this.adapter further down.
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stationNames)
        stationName.threshold = 1 //will start working from first character
        stationName.setAdapter(adapter);
        databaseAccess.openDatabase()
        // These top stations seed the list before any location fix. onLocationChanged rebuilds
        // this same list.
        nearbyStations = ArrayList<StationLocation2>(databaseAccess.getTopStations())
        databaseAccess.closeDatabase()

        // A one-column grid, so the station rows display as a single vertical list.
        recyclerView!!.layoutManager = GridLayoutManager(this, 1)
        // The adapter receives the nearbyStations object itself. onLocationChanged must therefore
        // mutate this list rather than assign a new one, or the adapter would keep showing the old
        // rows.
        this.adapter = StationAdapter(nearbyStations, this, stationName)
        recyclerView!!.adapter = this.adapter


        // The same "myPref" file holds STATION_INFO, DOMAIN and API_KEY.
        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE)
        // A single editor is kept and reused. Both search paths write STATION_INFO through it with
        // commit, which writes synchronously.
        prefsEditor = prefs?.edit()

        val btnClear = findViewById<ImageView>(R.id.btnClear)
        // The watcher toggles the clear icon with the text, so any change, including a tapped
        // suggestion, shows or hides it.
        stationName.addTextChangedListener(ClearButtonWatcher(btnClear))
        // The icon is hidden at start to match the empty field, since the watcher only reacts to
        // later changes.
        btnClear.visibility = View.GONE
        btnClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // setText("") also fires ClearButtonWatcher, which hides the icon on its own as
                // well.
                stationName.setText("")
                btnClear.visibility = View.GONE
            }
        })

        btnSearch = findViewById<View>(R.id.btnSearch) as ActionProcessButton
        // ENDLESS mode shows an indeterminate animation for any progress between 1 and 99. The
        // code sets 25 while a request is in flight and 0 to return to the idle state.
        btnSearch.setMode(ActionProcessButton.Mode.ENDLESS)
        btnSearch.progress = 0

        // This keyboard handler runs the same sequence as the search button's click listener
        // further down. The exception is that it returns false on every path.
        stationName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action triggers a search. Any other IME action returns false
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val myInfo = stationName.text.toString()
                    // The raw text is saved before it is validated, so even input that is rejected
                    // below is stored as STATION_INFO.
                    prefsEditor?.putString("STATION_INFO", myInfo)
                    prefsEditor?.commit()
                    try {
                        // The text must be longer than 3 characters. For example, "A-B" (length 3)
                        // is rejected here with the invalid-name toast, while "AB-C" passes on to
                        // parsing.
                        if (myInfo.length > 3) {
                            // The input is "NAME-CODE" (or a nearby row's "Name - CODE"), and the
                            // code is taken from the second piece. With no "-" in the text,
                            // parts[1] throws an out-of-bounds exception, and the catch below shows
                            // the invalid-name toast.
                            val parts = myInfo.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            // Example: "NEW DELHI-NDLS" splits to ["NEW DELHI", "NDLS"], giving
                            // the code NDLS. With more than one "-", only the second piece is
                            // used.
                            val stationCode = parts[1].trim()
                            // This switches the button into its animating state. onResponse and
                            // onFailure both set it back to 0.
                            btnSearch.progress = 25
                            // The request path names the station code and a two-hour window. For
                            // NDLS it is "arrivals/station/NDLS/hours/2".
                            val path = "arrivals/station/$stationCode/hours/2"
                            // The station code is recorded with the current time before the
                            // request is sent. It happens even if the call later fails.
                            databaseAccess.openDatabase()
                            databaseAccess.updateStationAvailability(
                                stationCode,
                                System.currentTimeMillis()
                            )
                            databaseAccess.closeDatabase()

                            val pref = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                            // The full URL is built by concatenation: the DOMAIN preference, then
                            // the path, then API_KEY. Both preferences are read from the same
                            // myPref file at call time.
                            val call = apiService.getSeatAvailability(
                                pref.getString("DOMAIN", null) + path + pref.getString(
                                    "API_KEY",
                                    null
                                )
                            )

                            // enqueue runs the request off the main thread. Retrofit on Android
                            // delivers onResponse and onFailure back on the main thread, so they
                            // may update views directly.
                            call.enqueue(object :
                                Callback<LiveTrainStatus> {
                                override fun onResponse(
                                    call: Call<LiveTrainStatus>,
                                    response: Response<LiveTrainStatus>
                                ) {
                                    // The button is reset first, so it stops animating whatever
                                    // the response turns out to be.
                                    btnSearch.progress = 0
                                    try {
                                        // A null body throws at !! here. The catch at the end of
                                        // this method then shows the generic error toast.
                                        if (response.body()!!.responseCode != null && response.body()!!
                                                .responseCode == 200
                                        ) {

                                            // On code 200 the result screen does not open straight
                                            // away. The ad is requested, and its listener starts
                                            // StationTrainListActivity either when the ad closes
                                            // or when it fails to load.
                                            val adRequest = AdRequest.Builder().build();
                                            mInterstitialAd.loadAd(adRequest)
                                            // The listener is attached after loadAd is called.
                                            // These callbacks run later, outside the surrounding
                                            // try, so an exception inside them is not caught
                                            // there.
                                            mInterstitialAd.setAdListener(object : AdListener() {
                                                // isLoaded is checked again before show, as the ad
                                                // object may no longer be ready.
                                                override fun onAdLoaded() {
                                                    if (mInterstitialAd.isLoaded) {
                                                        mInterstitialAd.show()
                                                    }
                                                }

                                                // If no ad can be shown, the user still reaches the
                                                // train list. The trains from this response are
                                                // passed as the Serializable extra "DATA".
                                                override fun onAdFailedToLoad(errorCode: Int) {
                                                    super.onAdFailedToLoad(errorCode)
                                                    val data =
                                                        response.body()!!.trains
                                                    val intent =
                                                        Intent(
                                                            this@LiveStationInfoActivity,
                                                            StationTrainListActivity::class.java
                                                        )
                                                    intent.putExtra("DATA", data as Serializable)
                                                    startActivity(intent)
                                                }

                                                // The same hand-off as the failure case: after the
                                                // user dismisses the ad, the trains from the
                                                // captured response are opened in
                                                // StationTrainListActivity.
                                                override fun onAdClosed() {
                                                    super.onAdClosed()

                                                    val data =
                                                        response.body()!!.trains
                                                    val intent =
                                                        Intent(
                                                            this@LiveStationInfoActivity,
                                                            StationTrainListActivity::class.java
                                                        )
                                                    intent.putExtra("DATA", data as Serializable)
                                                    startActivity(intent)
                                                }
                                            })


                                        } else {
                                            // Each code the API is known to return is checked in
                                            // turn and mapped to its own error string. A code not
                                            // in this chain shows nothing, and the user only sees
                                            // the button stop animating.
                                            if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 210
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_210),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 211
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_211),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 220
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_220),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 221
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_221),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 230
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_230),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 404
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_404),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 405
                                            ) {
                                                // Only 405 uses a message variant specific to this
                                                // live screen, error_405_live. The other codes use
                                                // the shared error_NNN strings.
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_405_live),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 500
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_500),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 501
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_501),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            } else if (response.body()?.responseCode != null && response.body()
                                                    ?.responseCode == 502
                                            ) {
                                                Toast.makeText(
                                                    this@LiveStationInfoActivity,
                                                    getString(R.string.error_502),
                                                    Toast.LENGTH_LONG
                                                )
                                                    .show()
                                            }
                                        }

                                    } catch (ignored: Exception) {
                                        // This catches a null body or any other failure while the
                                        // response is being read, and shows the generic error
                                        // message.
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }

                                }

                                // Network errors and failures to parse the body arrive here
                                // instead of in onResponse. The button is reset and a generic
                                // error is shown.
                                override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {
                                    btnSearch.progress = 0
                                    Toast.makeText(
                                        this@LiveStationInfoActivity,
                                        getString(R.string.error),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            })

                        } else {
                            // Input of 3 characters or fewer never reaches parsing or the network.
                            val toast = Toast.makeText(
                                this@LiveStationInfoActivity,
                                getString(R.string.Invalid_Station_Name),
                                Toast.LENGTH_LONG
                            )
                            toast.show()
                            return false
                        }
                    } catch (ex: Exception) {
                        // This is reached when the text has no "-" or when the database update
                        // throws. The button is reset because it may already have been set to 25.
                        btnSearch.progress = 0
                        val toast = Toast.makeText(
                            this@LiveStationInfoActivity,
                            getString(R.string.Invalid_Station_Name),
                            Toast.LENGTH_LONG
                        )
                        toast.show()
                        return false
                    }
                    // Returning false leaves the Done action unconsumed, so the view's default
                    // handling for it still runs.
                    return false
                }
                return false
            }
        })
        // The button runs the same validation, parsing, recording and request as the keyboard Done
        // handler. Unlike that handler, it has no return value.
        btnSearch.setOnClickListener(View.OnClickListener {
            // As on the keyboard path, the text is saved to STATION_INFO before any check is made.
            val myInfo = stationName.text.toString()
            prefsEditor?.putString("STATION_INFO", myInfo)
            prefsEditor?.commit()
            try {
                // The same rule applies here: more than 3 characters, then a "-" followed by a
                // code.
                if (myInfo.length > 3) {
                    // This is the same parsing as the keyboard path. Text without "-" throws at
                    // parts[1], and the outer catch resets the button and shows the invalid-name
                    // toast.
                    val parts = myInfo.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val stationCode = parts[1].trim()
                    btnSearch.progress = 25
                    // On this path the availability update runs before the path string is built.
                    // No call depends on that order.
                    databaseAccess.openDatabase()
                    databaseAccess.updateStationAvailability(
                        stationCode,
                        System.currentTimeMillis()
                    )
                    databaseAccess.closeDatabase()
                    val path = "arrivals/station/$stationCode/hours/2"
                    val pref = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                    // The URL is built from DOMAIN, then the path, then API_KEY, exactly as on the
                    // keyboard path.
                    val call = apiService.getSeatAvailability(
                        pref.getString("DOMAIN", null) + path + pref.getString(
                            "API_KEY", null
                        )
                    )

                    call.enqueue(object :
                        Callback<LiveTrainStatus> {
                        // The body is handled the same way as the keyboard path's callback. Code
                        // 200 waits on the ad, and other known codes show their own toasts.
                        override fun onResponse(
                            call: Call<LiveTrainStatus>,
                            response: Response<LiveTrainStatus>
                        ) {
                            btnSearch.progress = 0
                            try {
                                // A null body throws at !! and ends in the generic error toast in
                                // the catch below.
                                if (response.body()!!.responseCode != null && response.body()!!
                                        .responseCode == 200
                                ) {

                                    val adRequest = AdRequest.Builder().build();
                                    mInterstitialAd.loadAd(adRequest)
                                    // These ad callbacks run later, outside this try. Navigation
                                    // happens only in onAdFailedToLoad or onAdClosed.
                                    mInterstitialAd.setAdListener(object : AdListener() {
                                        override fun onAdLoaded() {
                                            if (mInterstitialAd.isLoaded) {
                                                mInterstitialAd.show()
                                            }
                                        }

                                        // If the ad cannot load, the train list is opened straight
                                        // away with the response's trains under "DATA".
                                        override fun onAdFailedToLoad(errorCode: Int) {
                                            super.onAdFailedToLoad(errorCode)
                                            val data =
                                                response.body()!!.trains
                                            val intent =
                                                Intent(
                                                    this@LiveStationInfoActivity,
                                                    StationTrainListActivity::class.java
                                                )
                                            intent.putExtra("DATA", data as Serializable)
                                            startActivity(intent)
                                        }

                                        // After the ad is dismissed, the same train list opens
                                        // with the trains captured from the response.
                                        override fun onAdClosed() {
                                            super.onAdClosed()

                                            val data =
                                                response.body()!!.trains
                                            val intent =
                                                Intent(
                                                    this@LiveStationInfoActivity,
                                                    StationTrainListActivity::class.java
                                                )
                                            intent.putExtra("DATA", data as Serializable)
                                            startActivity(intent)
                                        }
                                    })


                                } else {
                                    // The same ordered code-to-message chain as on the keyboard
                                    // path. Unlisted codes produce no message.
                                    if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 210
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_210),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 211
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_211),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 220
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_220),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 221
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_221),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 230
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_230),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 404
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_404),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 405
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_405_live),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 500
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_500),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 501
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_501),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (response.body()?.responseCode != null && response.body()
                                            ?.responseCode == 502
                                    ) {
                                        Toast.makeText(
                                            this@LiveStationInfoActivity,
                                            getString(R.string.error_502),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    }
                                }

                            } catch (ignored: Exception) {
                                // This covers a null body or any other exception raised while the
                                // response is being branched on.
                                Toast.makeText(
                                    this@LiveStationInfoActivity,
                                    getString(R.string.error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        }

                        // Transport or parsing failure: the button is reset and the generic error
                        // toast is shown.
                        override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {
                            btnSearch.progress = 0
                            Toast.makeText(
                                this@LiveStationInfoActivity,
                                getString(R.string.error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    })
                } else {
                    // Text of 3 characters or fewer is rejected before anything is written to the
                    // database or sent.
                    val toast = Toast.makeText(
                        this@LiveStationInfoActivity,
                        getString(R.string.Invalid_Station_Name),
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                }
            } catch (ex: Exception) {
                // Reached for text without "-" (index 1 is out of bounds) or for a database error.
                // The button is reset from 25 if it had already advanced.
                btnSearch.progress = 0
                val toast = Toast.makeText(
                    this@LiveStationInfoActivity,
                    getString(R.string.Invalid_Station_Name),
                    Toast.LENGTH_LONG
                )
                toast.show()
            }
        })
    }

    /**
     * Releases both resources this screen holds: the Facebook interstitial and the location
     * listener registration.
     */
    override fun onDestroy() {
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
        }
        // The location updates registered in onCreate end with the screen.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    /**
     * Runs for each fix from the network provider. It replaces the contents of nearbyStations and
     * refreshes the shared adapter.
     */
    override fun onLocationChanged(location: Location) {
        latitude = location.latitude
        longitude = location.longitude //set latitude and longitude on have location
        // The list is rebuilt only when both coordinates are strictly positive. A fix such as
        // (28.6, 77.2) qualifies, while a zero or negative latitude or longitude leaves the
        // current list as it was.
        if (latitude!! > 0.0 && longitude!! > 0.0) {
            var closestStation = 0
            // Each update rebuilds the list from the top stations, so the stations in range are
            // not appended again.
            val databaseAccess = DatabaseAccess.getInstance(this)
            databaseAccess.openDatabase()
            // clear and addAll keep the same list object that StationAdapter was given in
            // onCreate. Assigning a new list would leave the adapter showing the old rows.
            nearbyStations.clear()
            nearbyStations.addAll(databaseAccess.getTopStations())
            databaseAccess.closeDatabase()
            // The scan begins at index 0. closestStation keeps 0 when no station is under 100 km.
            for (i in 0 until stations!!.size) {
                val stationLatitude = stations!![i].latitude.toDouble()
                val stationLongitude = stations!![i].longitude.toDouble()
                // The distance is truncated to whole kilometres. For example, 99.9 km becomes 99
                // and passes the check below, while 100.4 becomes 100 and fails it.
                val distance = haversineDistance(latitude!!, longitude!!, stationLatitude, stationLongitude).toInt()

                // Only stations within 100 km are considered. For each one, the database is opened
                // and closed around a single count query.
                if (distance < 100) {
                    databaseAccess.openDatabase()
                    // The count is looked up by the station's code, the same code that
                    // updateStationAvailability records during a search.
                    val availableCount = databaseAccess.countAvailableStations(stations!![i].code)
                    databaseAccess.closeDatabase()

                    // A station is appended only when its count is zero, so stations with a
                    // non-zero count are not added a second time by the distance scan.
                    if (availableCount.toString() == "0") {
                        // The new row copies the station's name, code and coordinates, and stores
                        // the truncated distance as km. DistanceComparator later parses that
                        // string.
                        var topStation = StationLocation2()
                        topStation.km = distance.toString()
                        topStation.stationName = stations!![i].displayName
                        topStation.stationCode = stations!![i].code
                        topStation.longitude = stations!![i].longitude
                        topStation.latitude = stations!![i].latitude
                        nearbyStations.add(topStation)
                    }

                    // closestStation ends on the last in-range index in station-list order, not on
                    // the smallest distance.
                    closestStation = i
                }
            }
            // The list is sorted ascending by km, so the top stations and the in-range stations
            // interleave by distance. Each row's km must hold an integer string for the sort to
            // succeed.
            Collections.sort(nearbyStations, DistanceComparator())
            // A full refresh is needed because both the contents and the order of the shared list
            // have changed.
            adapter?.notifyDataSetChanged()
            var name = stations!![closestStation].displayName
        }

        try {
            val geocoder = Geocoder(this, Locale.getDefault())
        } catch (e: Exception) {
        }


    }

    /**
     * Orders rows by their km string parsed as an Int, nearest first.
     */
    class DistanceComparator : Comparator<StationLocation2> {
        override fun compare(self: StationLocation2, other: StationLocation2): Int {
            // The strings are compared as numbers: "7" sorts before "12", whereas a plain string
            // compare would put "12" first. toInt throws NumberFormatException on a value such as
            // "7.5" or an empty string.
            return self.km.toInt().compareTo(other.km.toInt())
        }
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    /**
     * Every provider status change shows this toast, whatever the new status is.
     */
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        Toast.makeText(
            this@LiveStationInfoActivity,
            "Please Enable GPS and Internet",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Passed to the Facebook interstitial in onBackPressed. Every callback is empty, so showing
     * the ad does not trigger any further action.
     */
    class AdEventListener : InterstitialAdListener {
        override fun onInterstitialDisplayed(ad: Ad) {}
        override fun onInterstitialDismissed(ad: Ad) {}
        override fun onAdLoaded(ad: Ad) {}
        override fun onAdClicked(ad: Ad) {}
        override fun onLoggingImpression(ad: Ad) {}
        override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
    }

    /**
     * Keeps the clear icon in step with the field: shown while there is text, gone when it is
     * empty.
     */
    class ClearButtonWatcher(val view: ImageView) : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // onTextChanged runs on every edit, so the icon also reappears when an autocomplete
            // suggestion or a nearby row fills in the text.
            if (s.length != 0) view.visibility = View.VISIBLE else view.visibility = View.GONE
        }

    }
}
