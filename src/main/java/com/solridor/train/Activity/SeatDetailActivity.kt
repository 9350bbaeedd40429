/*
 * Shows seat availability for one train on one date and quota, using journey details that arrive
 * as intent extras. onCreate reads the extras, fills the quota spinner and the date field, and
 * then calls requestSeatAvailability. That method is also called when a spinner item is selected
 * and when a date is picked. Each request reads the date from the date field at call time and the
 * quota from the quota field, which the spinner listener updates. Each response either puts a new
 * SeatAdapter on the list or shows a toast.
 */
package com.solridor.train.Activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.adapter.SeatAdapter
import com.solridor.train.Model.PnrStatus
import com.solridor.train.Model.TrainConstants
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SeatDetailActivity : AppCompatActivity() {
    /**
     * This is replaced with a new SeatAdapter on every successful response, so the list always
     * shows only the latest result.
     */
    private var adapter: RecyclerView.Adapter<*>? = null
    lateinit var fromTextView: TextView
    lateinit var toTextView: TextView
    lateinit var trainTextView: TextView
    lateinit var dateEditText: EditText
    lateinit var quotaSpinner: Spinner
    private lateinit var seatListView: RecyclerView
    lateinit var apiService: TrainApi
    /**
     * These journey values are set once in onCreate from the extras and are then passed unchanged
     * to every request.
     */
    var travelClass: String? = null
        private set
    var trainName: String? = null
        private set
    var sourceCode: String? = null
        private set
    var destinationCode: String? = null
        private set
    private var sourceName: String? = null
    private var destinationName: String? = null
    var trainNumber: String? = null
        private set
    /**
     * The spinner listener overwrites this, and the date picker callback reads it, so a new date
     * is sent with the quota selected last.
     */
    var quota: String? = null
    private var date: String? = null
    /**
     * This is created in onCreate before the date field gets its click listener, so the picker
     * callback always finds it set.
     */
    private lateinit var dateFormat: SimpleDateFormat

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    /**
     * Builds a relative path and sends it asynchronously. Each argument is joined in by string
     * concatenation, so a null argument appears as the text "null" in the path. For example, train
     * "12345" from "AAA" to "BBB" gives a path that begins
     * "check-seat/train/12345/source/AAA/dest/BBB/date/".
     */
    private fun requestSeatAvailability(
        sourceCode: String?,
        destinationCode: String?,
        date: String?,
        travelClass: String?,
        quota: String?,
        trainNumber: String?
    ) {
        val url = "check-seat/train/" + trainNumber + "/source/" + sourceCode + "/dest/" + destinationCode + "/date/" +
                date + "/pref/" + travelClass + "/quota/" + quota
        val myPref = getSharedPreferences("myPref", MODE_PRIVATE)
        // The full address is the stored DOMAIN, then the path, then the stored API_KEY, joined
        // with no separator. A missing preference adds the text "null".
        val call: Call<PnrStatus> = apiService.getStationTrains(myPref.getString("DOMAIN", null) + url + myPref.getString("API_KEY", null))
        call.enqueue(object : Callback<PnrStatus> {
            override fun onResponse(call: Call<PnrStatus>, response: Response<PnrStatus>) {
                //setting the appropriate adapter to the list view
                try {
                    // A null body, or a null journeyClass below, throws inside this try and the
                    // catch shows the generic error.
                    if (response.body()!!.responseCode == 200) {
                        // A response code of 200 with no availability list means the train does
                        // not run on that date, so a toast is shown instead of a list.
                        val availabilities = response.body()!!.availability
                        if (availabilities != null) {
                            seatListView.layoutManager = GridLayoutManager(this@SeatDetailActivity, 1)
                            // The response's journeyClass is passed to the adapter with
                            // availabilities.
                            adapter = SeatAdapter(availabilities, this@SeatDetailActivity, response.body()!!.journeyClass!!)
                            seatListView.adapter = adapter
                        } else {
                            Toast.makeText(this@SeatDetailActivity, "Train not available on this date.", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // Each listed service code shows its own string resource. Any other code
                        // shows nothing, and the list is left as it was.
                        when (response.body()!!.responseCode) {
                            210 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                            211 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                            220 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                            221 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                            230 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                            404 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                            405 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_405_seat), Toast.LENGTH_LONG).show()
                            500 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                            501 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                            502 -> Toast.makeText(this@SeatDetailActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                            else -> {
                            }
                        }
                    }
                } catch (e: Exception) {
                    // This catch also handles a null body, because the !! on the body throws
                    // inside the try.
                    Toast.makeText(this@SeatDetailActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                }
            }

            // This runs when no usable response arrives, for example on a network error. The list
            // is not changed.
            override fun onFailure(call: Call<PnrStatus>, t: Throwable) {
                Log.d("fail", t.message.toString())
                Toast.makeText(this@SeatDetailActivity, "Something Wrong ", Toast.LENGTH_LONG)
                    .show()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_seat_detail)
        // The service must exist before the first requestSeatAvailability call, which happens at
        // the end of onCreate and when the spinner is first laid out.
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        quotaSpinner = findViewById(R.id.sp_quoto)
        val quotaAdapter = ArrayAdapter(
            this, R.layout.spinner_item,
            TrainConstants.INSTANCE.quotaNames
        )
        quotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        quotaSpinner.adapter = quotaAdapter
        dateEditText = findViewById(R.id.etDate)
        // Because the field cannot take focus, a tap runs the click listener and opens the date
        // picker instead of the keyboard.
        dateEditText.isFocusable = false
        dateEditText.isClickable = true
        seatListView = findViewById(R.id.my_List_view)
        fromTextView = findViewById(R.id.tvFrom)
        toTextView = findViewById(R.id.tvTo)
        trainTextView = findViewById(R.id.tvTrain)
        // The !! throws if the intent has no extras at all. A missing single key only leaves that
        // field null.
        travelClass = intent.extras!!.getString("CLASS")
        trainName = intent.extras!!.getString("TRAIN_NAME")
        trainNumber = intent.extras!!.getString("TRAIN_NUM")
        sourceCode = intent.extras!!.getString("SOURCE_CODE")
        destinationCode = intent.extras!!.getString("DESTINATION_CODE")
        sourceName = intent.extras!!.getString("SOURCE_NAME")
        destinationName = intent.extras!!.getString("DESTINATION_NAME")
        date = intent.extras!!.getString("DATE")
        // The spinner starts at this quota. The spinner listener replaces it with the code for the
        // selected position.
        quota = intent.extras!!.getString("QUOTA")
        // The index is looked up in quotaCodes and used as a position in the name list. This works
        // only while both lists keep the same order.
        quotaSpinner.setSelection(TrainConstants.INSTANCE.quotaCodes.indexOf(quota))
        // The title is the train name followed by the number in parentheses, for example
        // "Express(12345)".
        trainTextView.text = "$trainName($trainNumber)"
        fromTextView.text = sourceCode
        toTextView.text = destinationCode
        // Android calls onItemSelected once when the spinner is first laid out, so a request for
        // the starting quota is sent besides the one at the end of onCreate. quotaCodes must stay
        // index-aligned with quotaNames.
        quotaSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // i is the spinner position, so it indexes quotaCodes directly.
                quota = TrainConstants.INSTANCE.quotaCodes[i]
                requestSeatAvailability(
                    sourceCode, destinationCode, dateEditText.text.toString(),
                    travelClass, quota, trainNumber
                )
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        // Locale.US keeps the digits ASCII in the date text sent in the path.
        dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)

        // the journey date it was given
        dateEditText.setText(date)
        dateEditText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The picker always opens at the current date, not at the date already in the
                // field.
                val selectedCal = Calendar.getInstance()
                val year = selectedCal[Calendar.YEAR]
                val month = selectedCal[Calendar.MONTH]
                // This local value hides the field named date, so the picked date changes only the
                // text field and not the field.
                val date = selectedCal[Calendar.DATE]
                val dateSetListener = DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                    val cal = Calendar.getInstance()
                    // DatePicker months are 0-based like Calendar months, so month is used without
                    // adjustment.
                    cal[year, month] = dayOfMonth
                    // The pattern gives a two-digit day and month with a four-digit year, which
                    // matches the format of the path segment.
                    dateEditText.setText(dateFormat.format(cal.time))
                    Log.d(
                        ">>>>>>",
                        "onCreate: " + quota + ">>" + travelClass + " : " + trainName + " : " + trainNumber
                                + " : " + destinationCode + " : " + sourceCode + " : " + travelClass + " : " + dateEditText.text.toString() + " : " + trainNumber
                    )
                    // Picking a date sends a new request right away, using the quota selected
                    // last.
                    requestSeatAvailability(
                        sourceCode, destinationCode, dateEditText.text.toString(),
                        travelClass, quota, trainNumber
                    )
                }
                val picker =
                    DatePickerDialog(this@SeatDetailActivity, dateSetListener, year, month, date)
                // Setting minDate to the current time stops dates in the past from being picked.
                picker.datePicker.minDate = selectedCal.timeInMillis
                picker.show()
            }
        })
        Log.d(
            ">>>>>>", "onCreate: " + travelClass + " : " + trainName + " : " + trainNumber
                    + " : " + sourceCode + " : " + destinationCode + " : " + sourceCode + " : " + travelClass + " : " + date + " : " + trainNumber
        )
        // The first request uses the DATE extra, now in the field.
        requestSeatAvailability(
            sourceCode, destinationCode, dateEditText.text.toString(),
            travelClass, quota, trainNumber
        )
    }
}
