/*
 * Shows a searchable list of trains backed by the local database through DatabaseAccess. The list
 * starts with the popular trains, switches to search results while the text box holds text, and
 * returns to popular trains when it is emptied. Each query opens the database, reads into the
 * shared trains list, closes it again, and then swaps in a new TrainSearchAdapter. Pressing Done
 * with more than three characters records the first word as a train number with the current time.
 */
package com.solridor.train.Activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Model.Train
import com.solridor.train.R
import com.solridor.train.adapter.TrainSearchAdapter
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import com.solridor.train.Util.DatabaseAccess
import com.dd.processbutton.iml.ActionProcessButton
import java.util.Locale

class TrainSearchActivity : AppCompatActivity() {

    lateinit var trainNameView: AutoCompleteTextView
    lateinit var searchButton: ActionProcessButton
    lateinit var apiInterface: TrainApi
    private lateinit var recyclerView: RecyclerView
    private var adapter: RecyclerView.Adapter<*>? = null
    private var trains = ArrayList<Train>()

    /**
     * Plays the reverse slide animation when the screen is left with the back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_search)

        apiInterface = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        recyclerView = findViewById(R.id.my_List_view) as RecyclerView
        trainNameView = findViewById(R.id.trainName) as AutoCompleteTextView

        val databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess.openDatabase()
        trains =  databaseAccess.getPopularTrains()
        databaseAccess.closeDatabase()

        // A span count of 1 lays the grid out as a single vertical column.
        recyclerView.layoutManager = GridLayoutManager(this, 1)
        adapter = TrainSearchAdapter(trains,this@TrainSearchActivity, trainNameView)
        recyclerView.adapter = adapter
        val btnClear = findViewById(R.id.btnClear) as ImageView

        // Fires on every edit, including the programmatic clear from btnClear. Each keystroke
        // therefore runs a fresh database query and rebuilds the adapter.
        trainNameView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    btnClear.visibility = View.VISIBLE
                    trains.clear()
                    databaseAccess.openDatabase()
                    // The query is lowercased with the default locale before it is passed to
                    // searchTrains.
                    trains = databaseAccess.searchTrains(trainNameView.text.toString().lowercase(Locale.getDefault()))
                    databaseAccess.closeDatabase()

                    Log.d(">>> ", "onCreate:  ON TEXT CHANGE" + trains.size)
                    adapter = TrainSearchAdapter(trains, this@TrainSearchActivity, trainNameView)
                    recyclerView.adapter = adapter
                } else {
                    btnClear.visibility = View.GONE
                    trains.clear()
                    databaseAccess.openDatabase()
                    trains = databaseAccess.getPopularTrains()
                    databaseAccess.closeDatabase()

                    Log.d(">>> ", "onCreate:  ON TEXT CHANGE" + trains.size)
                    adapter = TrainSearchAdapter(trains, this@TrainSearchActivity, trainNameView)
                    recyclerView.adapter = adapter

                }

            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        // Starts hidden because the field starts empty, and the watcher shows it again once text
        // appears.
        btnClear.visibility = View.GONE
        btnClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Setting empty text triggers onTextChanged with an empty sequence, which reloads
                // the popular trains.
                trainNameView.setText("")
                btnClear.visibility = View.GONE
            }
        })

        searchButton = this.findViewById(R.id.btnSearch) as ActionProcessButton
        searchButton.setMode(ActionProcessButton.Mode.ENDLESS)
        searchButton.setProgress(0)

        trainNameView.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val trainName = trainNameView.text.toString()
                // Inputs of three characters or fewer show a toast instead of updating popularity.
                if (trainName.length > 3) {
                    // the first word of the entry is taken as the train number
                    val parts = trainName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val trainNumber = parts[0]
                    databaseAccess.openDatabase()
                    databaseAccess.updateTrainPopularity(trainNumber, System.currentTimeMillis())
                    databaseAccess.closeDatabase()
                } else {
                    val toast = Toast.makeText(this@TrainSearchActivity, this@TrainSearchActivity?.getString(R.string.Enter_Train_Name_Number), Toast.LENGTH_LONG)
                    toast.show()
                }
            }
            // Returning false leaves the action unconsumed, so the default editor-action handling
            // still runs.
            false
        })

        searchButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val trainName = trainNameView.getText().toString()
                // Only the too-short case is handled here, and longer input produces no action
                // from this button.
                if (trainName.length <= 3) {
                    val toast = Toast.makeText(this@TrainSearchActivity, this@TrainSearchActivity?.getString(R.string.Enter_Train_Name_Number), Toast.LENGTH_LONG)
                    toast.show()
                }
            }

        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs after onCreate and on every return to the screen. It always replaces the list with
     * popular trains, whatever text the field holds.
     */
    override fun onResume() {
        super.onResume()
        trains.clear()
        val databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess.openDatabase()
        trains =  databaseAccess.getPopularTrains()
        databaseAccess.closeDatabase()

        Log.d(">>> ", "onCreate:  ON TEXT CHANGE" + trains.size)
        adapter = TrainSearchAdapter(trains, this@TrainSearchActivity, trainNameView)
        recyclerView.adapter = adapter
    }
}
