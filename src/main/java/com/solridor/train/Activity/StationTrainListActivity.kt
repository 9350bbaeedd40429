/*
 * Shows the train schedules passed in the launching intent under "DATA" as a single-column list,
 * or a long toast when that extra is missing.
 */
package com.solridor.train.Activity

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.R
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.adapter.StationAdapter2

class StationTrainListActivity : AppCompatActivity() {

    private var trainList: RecyclerView? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super finishes the activity, so this slide replaces the default exit
        // transition.
        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView adds content, so this precedes
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_list)
        // A missing extra yields null, which leads to the toast branch.
        val trains =
            intent.getSerializableExtra("DATA") as ArrayList<TrainSchedule>?

        if(trains != null) {
            trainList = findViewById<View>(R.id.my_List_view) as RecyclerView
            // A span count of 1 makes the grid behave as a plain vertical list.
            trainList!!.setLayoutManager(GridLayoutManager(this, 1))
            adapter = StationAdapter2(trains, this)
            trainList!!.setAdapter(adapter)
        }
        else Toast.makeText(this,"No Data Found",Toast.LENGTH_LONG).show()
    }

}
