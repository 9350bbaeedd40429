package com.solridor.train.Util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
	/**
	 * Returns true whenever an active network is reported; its connected state is not read.
	 */
	fun isOnline(context: Context): Boolean {
		val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val netInfo = cm.activeNetworkInfo
		return netInfo != null
	}
}
