/*
 * Shows a full-screen list of train schedules passed in the launching intent, with each row bound
 * by TrainAdapter along with the day and quota strings from the same intent. onCreate reads the
 * extras, builds a single-column RecyclerView and attaches the adapter. Pressing back plays a
 * slide-to-the-right transition.
 */
package com.solridor.train.Activity

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.solridor.train.R
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.adapter.TrainAdapter

class TrainFareListActivity : AppCompatActivity() {
    private lateinit var trainList: androidx.recyclerview.widget.RecyclerView
    private lateinit var adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>
    private var flag: Boolean = false
    private lateinit var quota: String

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to come before setContentView, so it runs even ahead of
        // super.onCreate. The fullscreen flag then hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_train_list)
        // Callers must supply DATA as a serialized ArrayList of TrainSchedule, plus DAY and QUOTA
        // strings. A missing extra makes the cast or the !! throw.
        var dataArray = intent.getSerializableExtra("DATA") as ArrayList<TrainSchedule>
        var day: String =  intent.extras!!.getString("DAY")!!.toString()
        flag = intent.extras!!.getBoolean("FLAG")
        quota = intent.extras!!.getString("QUOTA")!!.toString()
        trainList = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.my_List_view)
        // A GridLayoutManager with a span count of 1 lays the rows out as one vertical column.
        trainList.setLayoutManager(androidx.recyclerview.widget.GridLayoutManager(this, 1))
        // The adapter receives this activity as its context. The quota is also kept in a field for
        // the activity's lifetime.
        adapter = TrainAdapter(dataArray,this, day, quota)
        trainList.setAdapter(adapter)
    }
}
