/*
 * Binds a list of train schedules to cards in a RecyclerView, one card per TrainSchedule, showing
 * times, station codes, colored run days and a nested list of seat classes. On each bind it works
 * out from the journey date whether the train runs that weekday, and this result picks both the
 * tint of the menu button and which popup menu a card click opens. A class item in that menu
 * stores the class code and starts SeatDetailActivity, while the route item fetches the route
 * through the TrainApi made in onCreateViewHolder and opens TrainSchedulesListActivity. Tapping
 * the menu area captures the card as a PNG on external storage and offers it to a share chooser.
 */
package com.solridor.train.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.SeatDetailActivity
import com.solridor.train.Activity.TrainSchedulesListActivity
import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * trains is read by position on every bind and every later click, so its order and size must not
 * change while the list is shown; mDate must be in dd-MM-yyyy form for the run-day check, and it
 * is passed on to SeatDetailActivity along with quota.
 */
class TrainCardAdapter(
    val trains: List<TrainSchedule>,
    context: FragmentActivity,
    private val mDate: String,
    private val quota: String?,
    private var seatClass: String?
) : RecyclerView.Adapter<TrainViewHolder>() {

    /**
     * The activity is kept as a plain Context and used for string resources, dialogs, toasts,
     * preferences and starting activities.
     */
    val context: Context = context
    /**
     * Set in onCreateViewHolder, which runs before any card exists, so it is ready by the time
     * loadRoutes can be reached from a click; each new view holder replaces it with a fresh
     * instance.
     */
    lateinit var apiService: TrainApi
    /**
     * Set on each bind to whether that card's train runs on the journey date; each card's click
     * listener keeps the value of its own bind.
     */
    private var available = false

    /**
     * Called from the class menu just before startSeatDetail, which reads seatClass into its
     * intent; the value stays until the next call replaces it.
     */
    fun setSeatClass(seatClass: String?) {
        this.seatClass = seatClass
    }

    /**
     * Returns whatever the most recent bind computed, so it reflects the card RecyclerView bound
     * last, not any given position.
     */
    fun isAvailable(): Boolean {
        return available
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainViewHolder {

        /*inflate a train_card_view layout*/
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.train_card_view, parent, false)

        val cvh = TrainViewHolder(itemView)

        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)

        return cvh
    }

    override fun onBindViewHolder(holder: TrainViewHolder, position: Int) {

        /*train Name and Number*/
        holder.trainName?.text = trains[position].name + " (" + trains[position].number + ")"

        /*departure time*/
        val sdf = SimpleDateFormat("HH:mm")
        // sdf uses the default locale and time zone; only hour and minute are kept because the
        // value is formatted straight back to a time of day.
        var date: Date? = null
        try {
            date = sdf.parse(trains[position].srcDepartureTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Converts 24-hour to 12-hour time, e.g. "14:05" becomes "02:05 PM". If parsing failed,
        // date is still null here and the time is shown as it came.
        val departure = date?.let { android.text.format.DateFormat.format("hh:mm a", it) as String } ?: trains[position].srcDepartureTime.orEmpty()
        holder.travelTime?.text = departure
        /*arrival time*/
        val sdf1 = SimpleDateFormat("HH:mm")
        var date1: Date? = null
        try {
            date1 = sdf1.parse(trains[position].destArrivalTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val arrival = date1?.let { android.text.format.DateFormat.format("hh:mm a", it) as String } ?: trains[position].destArrivalTime.orEmpty()
        holder.arrivalTime?.text = arrival
        /*travel time*/
        holder.speed?.text = trains[position].travelTime + " hr"

        /*source code*/
        holder.sourceCode?.text = trains[position].fromStation!!.code
        /*destination code*/
        holder.destinationCode?.text = trains[position].toStation!!.code
        // The distance view gets the TO string resource, not a computed distance.
        holder.distance?.text = context.getText(R.string.TO)
        /*--------------run days ------------*/
        val monday = trains[position].days?.get(0)?.runs
        // days is read by index, 0 to 6 as Monday through Sunday; runs "Y" gives the textday color
        // and anything else, including a null days list, gives textday1. Both strings must hold a
        // form Color.parseColor accepts, such as "#RRGGBB".
        if (monday == "Y") {
            holder.mon?.setTextColor(Color.parseColor(context.getString(R.string.textday)))
        } else {
            holder.mon?.setTextColor(Color.parseColor(context.getString(R.string.textday1)))
        }
        val tuesday = trains[position].days?.get(1)?.runs
        if (tuesday == "Y") {
            holder.tue?.setTextColor(Color.parseColor(context.getString(R.string.textday)))
        } else {
            holder.tue?.setTextColor(Color.parseColor(context.getString(R.string.textday1)))
        }
        val wednesday = trains[position].days?.get(2)?.runs
        if (wednesday == "Y") {
            holder.wed?.setTextColor(Color.parseColor(context.getString(R.string.textday)))
        } else {
            holder.wed?.setTextColor(Color.parseColor(context.getString(R.string.textday1)))
        }
        val thursday = trains[position].days?.get(3)?.runs
        if (thursday == "Y") {
            holder.thu?.setTextColor(Color.parseColor(context.getString(R.string.textday)))
        } else {
            holder.thu?.setTextColor(Color.parseColor(context.getString(R.string.textday1)))
        }
        val friday = trains[position].days?.get(4)?.runs
        if (friday == "Y") {
            holder.fri?.setTextColor(Color.parseColor(context.getString(R.string.textday)))
        } else {
            holder.fri?.setTextColor(Color.parseColor(context.getString(R.string.textday1)))
        }
        val saturday = trains[position].days?.get(5)?.runs
        if (saturday == "Y") {
            holder.sat?.setTextColor(Color.parseColor(context.getString(R.string.textday)))
        } else {
            holder.sat?.setTextColor(Color.parseColor(context.getString(R.string.textday1)))
        }
        val sunday = trains[position].days?.get(6)?.runs
        if (sunday == "Y") {
            holder.sun?.setTextColor(Color.parseColor(context.getString(R.string.textday)))
        } else {
            holder.sun?.setTextColor(Color.parseColor(context.getString(R.string.textday1)))
        }


        /*list of available seat classes*/
        holder.trainList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)


        /*creating a new trainclass adapter*/
        val list = trains[position].classes
        // A new TrainClassAdapter is built on every bind, so a recycled card's inner list is
        // replaced rather than updated.
        val trainClassAdapter = TrainClassAdapter(list, context)

        holder.trainList?.adapter = trainClassAdapter


        // The weekday of mDate in short English form, e.g. "Mon", is uppercased to "MON" and
        // compared with each day's code; the train runs if that day's runs is "Y".
        var day: String?
        available = false
        // Reset to false before parsing, so a date that fails to parse, or a day code that matches
        // no entry, leaves the train treated as not running and the card gets the reduced menu.
        try {
            /*parsing the journey date*/
            val journeyDate = SimpleDateFormat("dd-MM-yyyy").parse(mDate)
            /*getting the day from above stored date and store into day variable*/
            day = SimpleDateFormat("EE", Locale.ENGLISH).format(journeyDate)

            Log.d(">>>> ", "onCreate: " + day.toUpperCase())

            /*finding the available day in trains*/
            for (j in trains[position].days!!.indices) {
                // If several entries carry the same code, the last one decides.
                if (trains[position].days!![j].code == day.toUpperCase()) {
                    available = trains[position].days!![j].runs == "Y"
                }
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        /*tint the menu button if the train does not run on that day*/
        if (!available) {
            // MULTIPLY blends the notavailable color into the icon, marking cards whose train does
            // not run on the journey date.
            holder.menuButton?.setColorFilter(
                context.resources.getColor(R.color.notavailable),
                android.graphics.PorterDuff.Mode.MULTIPLY
            )
        } else {
            holder.menuButton?.clearColorFilter()
        }
        // Copied into a local so each card's click listener keeps its own bind result; reading the
        // field at click time would give the result of the card bound last.
        val runsOnDate = available
        holder.menuLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The menu area is hidden while the card is captured so it stays out of the shared
                // image, and it is shown again only after the chooser has been started.
                holder.menuLayout?.visibility = View.GONE
                // The whole card layout is captured, not just the view that was clicked.
                val bm = captureView(holder.layout!!)

                val fileImage = saveBitmap(bm)

                shareImage(fileImage)

                holder.menuLayout?.visibility = View.VISIBLE
            }
        })
        holder.layout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var popup: PopupMenu? = null
                var listeners: PopupMenu.OnMenuItemClickListener? = null
                // Running trains get the full menu with class items, and the others get
                // options_menu1, which only offers the route.
                if (runsOnDate) {
                    popup = PopupMenu(context, holder.menuLayout as View)
                    popup.inflate(R.menu.options_menu)

                    val trainClasses = trains[position].classes!!
                    // Items are made visible only for class codes the train lists; a code outside
                    // these seven leaves the menu unchanged, and which items start visible comes
                    // from options_menu.
                    for (a in trainClasses.indices) {
                        when (trainClasses[a].code) {
                            "SL" -> popup.menu.findItem(R.id.menu4).isVisible = true
                            "2S" -> popup.menu.findItem(R.id.menu5).isVisible = true
                            "1A" -> popup.menu.findItem(R.id.menu1).isVisible = true
                            "2A" -> popup.menu.findItem(R.id.menu2).isVisible = true
                            "3A" -> popup.menu.findItem(R.id.menu3).isVisible = true
                            "CC" -> popup.menu.findItem(R.id.menu6).isVisible = true
                            "FC" -> popup.menu.findItem(R.id.menu7).isVisible = true
                        }
                    }

                    listeners = object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            // Each class item maps to its code, while menu0 maps to "", which
                            // selects the route lookup instead of a class; an unknown item returns
                            // false before doing anything.
                            var key = "1A"
                            when (item.itemId) {
                                R.id.menu1 -> key = "1A"
                                R.id.menu2 -> key = "2A"
                                R.id.menu3 -> key = "3A"
                                R.id.menu4 -> key = "SL"
                                R.id.menu5 -> key = "2S"
                                R.id.menu6 -> key = "CC"
                                R.id.menu7 -> key = "FC"
                                R.id.menu0 -> key = ""
                                else -> return false
                            }
                            if (key == "") {
                                loadRoutes(trains[position].number)
                                // Both branches return false after their action has already
                                // started, which reports the click as unhandled to PopupMenu.
                                return false
                            } else {
                                // Must come before startSeatDetail, since that method puts the
                                // seatClass field, not key, into the intent.
                                setSeatClass(key)
                                startSeatDetail(position)

                                return false
                            }
                        }
                    }

                } else {
                    popup = PopupMenu(context, holder.menuLayout as View)
                    popup.inflate(R.menu.options_menu1)

                    listeners = object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            when (item.itemId) {
                                // In options_menu1, menu1 is the route item, not first class as in
                                // options_menu.
                                R.id.menu1 -> {
                                    loadRoutes(trains[position].number)
                                }

                            }
                            return false
                        }
                    }
                }
                // Exactly one of the two branches has set both popup and listeners, so they are
                // never null here.
                popup.setOnMenuItemClickListener(listeners)
                popup.show()
            }
        })

    }

    override fun getItemCount(): Int {
        return trains.size

    }

    /**
     * Sends the train name, number, both stations' codes and names, the journey date, quota and
     * the current seatClass as string extras under fixed keys.
     */
    private fun startSeatDetail(position: Int) {
        val intent = Intent(context, SeatDetailActivity::class.java)
        intent.putExtra("CLASS", seatClass)
        intent.putExtra("TRAIN_NAME", trains[position].name)
        intent.putExtra("TRAIN_NUM", trains[position].number)

        intent.putExtra("SOURCE_CODE", trains[position].fromStation!!.code)
        intent.putExtra("DESTINATION_CODE", trains[position].toStation!!.code)
        intent.putExtra("SOURCE_NAME", trains[position].fromStation!!.name)
        intent.putExtra("DESTINATION_NAME", trains[position].toStation!!.name)

        intent.putExtra("DATE", mDate)
        intent.putExtra("QUOTA", quota)
        context.startActivity(intent)
    }

    /**
     * Asks the API for the route of trainNo and on success opens TrainSchedulesListActivity with
     * the train and its stops; every outcome dismisses the progress dialog first.
     */
    private fun loadRoutes(trainNo: String?) {

        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("loading")
        progressDialog.show()

        // The request string joins the saved DOMAIN, this path and the saved API_KEY with no
        // separators, so with DOMAIN "D/" and key "K", train "12345" gives "D/route/train/12345K".
        val url = "route/train/$trainNo"
        val pref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE)
        val routeCall = apiService.getTrainRoute(
            pref.getString("DOMAIN", null) +
                    url + pref.getString("API_KEY", null)
        )
        // enqueue returns at once and runs the request in the background; Retrofit on Android
        // delivers these callbacks on the main thread, so they may touch views and start
        // activities.
        routeCall.enqueue(object : Callback<LiveTrainStatus> {
            override fun onResponse(call: Call<LiveTrainStatus>, response: Response<LiveTrainStatus>) {
                progressDialog.dismiss()
                try {
                    // This checks the responseCode inside the body, not the HTTP status. A null
                    // body throws, and the catch below shows the generic error.
                    if (response.body()!!.responseCode != 200) {

                        // Shows ">>" followed by the body's code, for example ">>404".
                        Toast.makeText(
                            context,
                            ">>" + response.body()!!.responseCode,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // train goes to the DATA extra and route to the ROUTES extra, the keys
                        // TrainSchedulesListActivity reads.
                        val mTrain = response.body()!!.train
                        val mRoute = response.body()!!.route

                        val intent = Intent(context, TrainSchedulesListActivity::class.java)
                        // Both values must be Serializable to go into the intent. A failed cast is
                        // also caught below.
                        intent.putExtra("DATA", mTrain as Serializable)
                        intent.putExtra("ROUTES", mRoute as Serializable)
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show()
                }


            }

            // Called for network or conversion failures, where no response body is available.
            override fun onFailure(call: Call<LiveTrainStatus>, t: Throwable) {
                progressDialog.dismiss()
                Toast.makeText(context, "Something ", Toast.LENGTH_LONG).show()
            }
        })
    }

    //create a bitmap screenshot
    fun captureView(rootView: View): Bitmap {
        // Enabling the drawing cache makes drawingCache return a bitmap of the view as it was last
        // drawn; the cache is left enabled after the call.
        rootView.isDrawingCacheEnabled = true
        return rootView.drawingCache
    }

    //save bitmap to file
    fun saveBitmap(bitmap: Bitmap): File {

        // Every share writes to the same share.png in the root of external storage, replacing the
        // previous image.
        val imagePath = File(Environment.getExternalStorageDirectory().toString() + "/share.png")

        try {
            val fos = FileOutputStream(imagePath)
            // PNG, as the file name says; it is lossless and ignores the quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()

        } catch (e: FileNotFoundException) {
            // On a write error the error is only logged and the path is still returned, so
            // shareImage receives it whether or not the file was written.
            Log.e("GREC", e.message, e)
        } catch (e: IOException) {
            Log.e("GREC", e.message, e)
        }

        return imagePath
    }

    //function to share screenshot
    private fun shareImage(file: File) {
        // The authority is the package name plus ".provider"; getUriForFile throws unless a
        // FileProvider with that authority is declared and its paths cover this file.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        // The shared text is the share string followed, on a new line, by the app's store link
        // built from its package name.
        val string = context.getString(R.string.share) + "\n https://play.google.com/store/apps/details?id=" + context.packageName
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, string)
        intent.putExtra(Intent.EXTRA_STREAM, uri)

        // The chooser lets the user pick the receiving app; the content URI carries the image, and
        // the subject and text go alongside it.
        context.startActivity(Intent.createChooser(intent, "Share via"))
    }

}
