/*
 * Lists train schedules from the launching intent as cards through TrainCardAdapter, along with a
 * day string and class and quota codes. The codes start as SL and GN, and the intent replaces them
 * only when its FLAG extra is true. All setup happens in onCreate, and back presses add a
 * slide-right transition.
 */
package com.solridor.train.Activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.R
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.adapter.TrainCardAdapter

class TrainListActivity : AppCompatActivity() {
    private lateinit var trainList: RecyclerView
    private var adapter: RecyclerView.Adapter<*>? = null
    private var flag: Boolean = false
    /**
     * These are the default class and quota codes, kept unless FLAG is set.
     */
    private var classCode: String? = "SL"
    private var quotaCode: String? = "GN"

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_list)
        // DATA must be a serialized ArrayList of TrainSchedule and DAY must be present, or this cast or
        // the !! below throws.
        var dataArray = intent.getSerializableExtra("DATA") as ArrayList<TrainSchedule>
        var day: String =  intent.extras!!.getString("DAY")!!.toString()
        flag = intent.extras!!.getBoolean("FLAG")
        // When FLAG is true, a missing CLASS_CODE or QUOTA_CODE extra sets that code to null
        // instead of keeping the default, and the null goes on to the adapter.
        if(flag == true){
            classCode = intent.extras!!.getString("CLASS_CODE")
            quotaCode = intent.extras!!.getString("QUOTA_CODE")
        }
        trainList = findViewById<RecyclerView>(R.id.my_List_view)
        trainList.setLayoutManager(GridLayoutManager(this, 1))
        adapter = TrainCardAdapter(dataArray,this, day, quotaCode, classCode)
        trainList.setAdapter(adapter)
    }
}
