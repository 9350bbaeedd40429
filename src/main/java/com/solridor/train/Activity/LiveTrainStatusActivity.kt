package com.solridor.train.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.solridor.train.api.TrainApi
import com.dd.processbutton.iml.ActionProcessButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class LiveTrainStatusActivity : AppCompatActivity() {
    private val PERMISSION_REQUEST_CODE = 23
    lateinit var trainName: AutoCompleteTextView
    lateinit var btnSearch: ActionProcessButton
    private lateinit var btnOk: Button
    private lateinit var btnCancel: Button
    lateinit var etDate: EditText
    private lateinit var dateFormat: SimpleDateFormat
    private var dayOfMonth: Int = 0
    private var monthOfYear: Int = 0
    lateinit var dateOptions: Array<String>
    var dialog: AlertDialog? = null
    var checkBox: CheckBox? = null
    private val localePrefName = "Locale_Preference"
    private val localePrefKey = "Saved_Locale"
    var prefsEditor: SharedPreferences.Editor? = null
    private lateinit var locale: Locale
    var language: String = ""
    lateinit var apiService: TrainApi

    // Builds the six dates before the given day, most recent first.
    private fun formatPreviousDays(calendar: Calendar): Array<String> {
        // Locale.US keeps the digits and format fixed whatever app language is chosen.
        val daySdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val daysBefore: Int = 6
        val array = Array(daysBefore) { "" }
        val dayCalendar = Calendar.getInstance()
        // Copies the time into a new calendar so the caller's calendar is left unchanged.
        dayCalendar.time = calendar.time
        for (daysBack in array.indices) {
            // Steps back before formatting, so index 0 is the day before and index 5 is six days
            // before.
            dayCalendar.add(Calendar.DATE, -1)
            array[daysBack] = daySdf.format(dayCalendar.time)
        }
        return array
    }

    private fun requestStoragePermissions() {
        // The toast appears only when the platform asks for a rationale. The request is made
        // either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            Toast.makeText(this, "Reqired Strorage Access", Toast.LENGTH_LONG).show()
        }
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

    @SuppressLint("NewApi")
    fun Activity.restartActivity() {
        // Relaunches with the intent that started this activity, so its extras are kept.
        val intent = intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.putExtra("KEY", 0)
        finish()
        // Called after finish and again after startActivity, so neither the exit nor the entry
        // animation plays.
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    fun changeLanguage(language: String?) {
        // An empty language changes nothing and skips the restart.
        if (language.equals("", ignoreCase = true)) return
        locale = Locale(language)
        saveLocale(language)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(
            config,
            baseContext.resources.displayMetrics
        )
        // The restart comes last, so the new screen is built with the updated configuration.
        this.restartActivity()
    }

    fun saveLocale(lang: String?) {
        // Does nothing while prefsEditor is null. commit writes synchronously.
        prefsEditor?.putString(localePrefKey, lang)
        prefsEditor?.commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
