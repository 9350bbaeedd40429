/*
 * Shows one train's details. The TrainSchedule from the DATA extra fills the name, class and
 * run-day labels, and the ROUTES extra fills a single-column list of stops through
 * LiveCardAdapter. The class and day summaries are built by appending matching codes to two string
 * fields and then trimming the final separator. The header code sits in a try that swallows any
 * exception, so a bad schedule can leave the labels partly set while the route list still loads.
 */
package com.solridor.train.Activity

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Model.ClassAvailability
import com.solridor.train.Model.RouteStop
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.Model.TrainRun
import com.solridor.train.R
import com.solridor.train.adapter.LiveCardAdapter

class TrainSchedulesListActivity : AppCompatActivity() {
    private lateinit var trainList: RecyclerView
    private var adapter: RecyclerView.Adapter<*>? = null
    private lateinit var trainName: TextView
    private lateinit var trainType: TextView
    private lateinit var runsOn: TextView
    private lateinit var coaches: TextView
    /**
     * These accumulate comma-joined codes. They start empty and are only appended to in onCreate.
     */
    private var trainClasses: String = ""
    private var runDays: String = ""

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_schedules_list)
        var dataObj = intent.getSerializableExtra("DATA") as TrainSchedule
        Log.d(">>> ", "onCreate: ${dataObj.name}")
        trainName = findViewById(R.id.trainName)
        trainType = findViewById(R.id.trainType)
        runsOn = findViewById(R.id.trainRunsOn)
        coaches = findViewById(R.id.trainCoaches)
        try {
            trainName.text = dataObj.name
            val list: List<ClassAvailability> = dataObj.classes!!
            for (item in list.indices){
                // A class counts as available when its available text contains Y anywhere. For
                // example, classes SL(Y), 2A(N) and 3A(Y) produce "SL, 3A, ".
                if(list.get(item).available.contains("Y")){
                    trainClasses += "${list.get(item).code}, "
                }
            }
            val list2: List<TrainRun> = dataObj.days!!
            for (item in list2.indices){
                // Days follow the same rule: a day is listed when its runs text contains Y.
                if(list2.get(item).runs.contains("Y")){
                    runDays += "${list2.get(item).code}, "
                }
            }
            // The trailing ", " is dropped, so "SL, 3A, " becomes "SL, 3A". If nothing matched,
            // the label shows no entries.
            trainType.text = "Train Class : ${trainClasses.removeSuffix(", ")}"
            runsOn.text = "Runs day : ${runDays.removeSuffix(", ")}"
        }catch (e: Exception){}

        trainList = findViewById<RecyclerView>(R.id.my_List_view)
        trainList.setLayoutManager(GridLayoutManager(this, 1))
        // The route stops sent as ROUTES, with no current stop marked.
        adapter = LiveCardAdapter(intent.getSerializableExtra("ROUTES") as List<RouteStop>, this, null, -1)
        trainList.setAdapter(adapter)
    }
}
