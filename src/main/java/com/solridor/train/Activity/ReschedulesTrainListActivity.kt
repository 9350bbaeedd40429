package com.solridor.train.Activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.adapter.RescheduleAdapter2
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.R
import java.util.Locale

class ReschedulesTrainListActivity : AppCompatActivity() {
    lateinit var searchEditText: EditText
    private lateinit var listView: RecyclerView
    private lateinit var adapter: RecyclerView.Adapter<*>
    var filteredTrains = ArrayList<TrainSchedule>()
        private set
    var searchLength = 0
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features added after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_train_list1)
        filteredTrains = ArrayList()
        // The "DATA" extra must hold an ArrayList of TrainSchedule. If it is missing, the non-null cast
        // throws and the screen never opens.
        val trains = intent.getSerializableExtra("DATA") as ArrayList<TrainSchedule>
        listView = findViewById(R.id.my_List_view)
        listView.layoutManager = GridLayoutManager(this, 1)
        adapter = RescheduleAdapter2(trains, this)
        listView.adapter = adapter
        searchEditText = findViewById(R.id.etSearch)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val typed = searchEditText.text.toString()
                if (typed.isNotEmpty()) {
                    // The list is cleared on every keystroke so matches from the previous query
                    // don't accumulate.
                    filteredTrains.clear()
                    for (i in trains.indices) {
                        searchLength = typed.length
                        // The fields are joined with no separator, so a query can match across a
                        // boundary. For example, name "Express" and fromStation name "Pune" give
                        // "ExpressPune", which contains "sspu".
                        val data = trains[i].name + "" + trains[i].fromStation.name + trains[i].fromStation.code + "" + trains[i].toStation.name + trains[i].toStation.code
                        if (searchLength <= data.length && data.lowercase(Locale.getDefault()).contains(typed.lowercase(Locale.getDefault()))) {
                            filteredTrains.add(trains[i])
                        }
                    }
                    // The list shows the matches; with no match it shows the empty filtered list.
                    adapter = RescheduleAdapter2(filteredTrains, this@ReschedulesTrainListActivity)
                    listView.adapter = adapter
                    if (filteredTrains.size == 0) {
                        Log.d(">>>>>", "onTextChanged: NO MATCH ")
                    }
                } else {
                    // An empty query shows the full list again.
                    adapter = RescheduleAdapter2(trains, this@ReschedulesTrainListActivity)
                    listView.adapter = adapter
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }
}
