/*
 * Reads and updates station and train rows in a SQLite database supplied by TrainDatabaseHelper,
 * mapping cursor rows into StationLocation2 and Train objects. The companion creates one instance
 * on the first getInstance call and returns that same object afterwards. openDatabase must run
 * before any query or update, because each one dereferences database with !! and throws while it
 * is still null. The two update methods set a flag column and write a number into title_soundex.
 * getTopStations and getPopularTrains then read only the flagged rows, ordered by that number from
 * highest down.
 */
package com.solridor.train.Util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.solridor.train.Model.StationLocation2
import com.solridor.train.Model.Train

class DatabaseAccess private constructor(context: Context) {
	private val dbHelper: SQLiteOpenHelper =
		TrainDatabaseHelper(context)
	private var database: SQLiteDatabase? = null
	/**
	 * Counts station_info rows with this code whose uber_available is '1', returned as a boxed
	 * Int. For example, 0 means the code is absent or not flagged. use closes the cursor even if
	 * count throws.
	 */
	fun countAvailableStations(stationCode: String): Any {
		val cursor = database!!.rawQuery(
			"SELECT * FROM station_info WHERE uber_available = '1' AND station_code = ?",
			arrayOf(stationCode)
		)
		return cursor.use { it.count }
	}
	fun getAllStations(): List<StationLocation2>? {
		val stationLocation2s: MutableList<StationLocation2> = ArrayList()
		val cursor = database!!.rawQuery("SELECT * FROM station_info", null)
		// On an empty result moveToFirst fails and the cursor is already after the last row, so
		// the loop is skipped and an empty list is returned.
		cursor.moveToFirst()
		while (!cursor.isAfterLast) {
			val stationLocation2 = StationLocation2()
			stationLocation2.stationCode = cursor.getString(0)
			stationLocation2.stationName = cursor.getString(1)
			// Columns 2 and 3 are skipped. The indices follow the table's column order under
			// SELECT *, so reordering station_info columns changes what lands in each field.
			stationLocation2.latitude = cursor.getString(4)
			stationLocation2.longitude = cursor.getString(5)
			stationLocation2s.add(stationLocation2)
			cursor.moveToNext()
		}
		cursor.close()
		return stationLocation2s
	}
	/**
	 * Flags the station and stores soundex as text. A code with no matching row changes nothing
	 * and raises no error.
	 */
	fun updateStationAvailability(stationCode: String, soundex: Long) {
		val query =
			"UPDATE station_info SET uber_available = '1',title_soundex = ? WHERE station_code = ?"
		database!!.execSQL(query, arrayOf<Any>(soundex.toString(), stationCode))
	}
	/**
	 * Matches searchString as a substring of train_name, with " - " turned into a single space and
	 * the name lowercased, or as a substring of train_no. For example, "rajdhani express" matches
	 * the name "Rajdhani - Express". The input is bound twice, once per placeholder.
	 */
	fun searchTrains(searchString: String): ArrayList<Train> {
		val trains: ArrayList<Train> = ArrayList()
		val cursor = database!!.rawQuery(
			"SELECT * FROM train_info WHERE lower(REPLACE(train_name, ' - ',' ')) LIKE  '%' || ? || '%' OR train_no LIKE '%' || ? || '%'",
			arrayOf(searchString, searchString)
		)
		cursor.moveToFirst()
		while (!cursor.isAfterLast) {
			val train = Train()
			train.trainCode = cursor.getString(0)
			train.trainName = cursor.getString(1)
			trains.add(train)
			cursor.moveToNext()
		}
		cursor.close()
		return trains
	}
	fun getTopStations(): MutableList<StationLocation2> {
		val stationLocation2s: MutableList<StationLocation2> = ArrayList()
		val query =
			"SELECT * FROM station_info WHERE uber_available = '1' ORDER BY title_soundex DESC"
		// LIMIT 5 caps the result at the five highest title_soundex values among flagged stations.
		val cursor =
			database!!.rawQuery("$query Limit 5", null)
		cursor.moveToFirst()
		while (!cursor.isAfterLast) {
			val stationLocation2 = StationLocation2()
			stationLocation2.stationCode = cursor.getString(0)
			stationLocation2.stationName = cursor.getString(1)
			stationLocation2.latitude = cursor.getString(4)
			stationLocation2.longitude = cursor.getString(5)
			stationLocation2s.add(stationLocation2)
			cursor.moveToNext()
		}
		cursor.close()
		return stationLocation2s
	}
	fun updateTrainPopularity(trainNo: String, soundex: Long) {
		val query =
			"UPDATE train_info SET pop = '1',title_soundex = ? WHERE train_no = ?"
		database!!.execSQL(query, arrayOf<Any>(soundex.toString(), trainNo))
	}
	/**
	 * Unlike getTopStations, this query has no row limit, so every train with pop = '1' is
	 * returned.
	 */
	fun getPopularTrains(): ArrayList<Train> {
		val trains: ArrayList<Train> = ArrayList()
		val cursor = database!!.rawQuery(
			"SELECT * FROM train_info WHERE pop = '1' ORDER BY title_soundex DESC ",
			null
		)
		cursor.moveToFirst()
		while (!cursor.isAfterLast) {
			val train = Train()
			train.trainCode = cursor.getString(0)
			train.trainName = cursor.getString(1)
			trains.add(train)
			cursor.moveToNext()
		}
		cursor.close()
		return trains
	}
	/**
	 * Must precede every query. Calling it again reassigns the field from the helper.
	 */
	fun openDatabase() {
		database = dbHelper.writableDatabase
	}
	/**
	 * The field still holds the closed object afterwards, so openDatabase has to run again before
	 * further queries.
	 */
	fun closeDatabase() {
		if (database != null) {
			database!!.close()
		}
	}
	companion object {
		private var instance: DatabaseAccess? = null
		/**
		 * The context is used only on the first call. Later calls return the existing instance and
		 * ignore their argument.
		 */
		fun getInstance(context: Context): DatabaseAccess {
			if (instance == null) {
				instance = DatabaseAccess(context)
			}
			return instance as DatabaseAccess
		}
	}
}
