package com.solridor.train.Util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
	/**
	 * Returns true when the active network is connected.
	 */
	fun isOnline(context: Context): Boolean {
		val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val netInfo = cm.activeNetworkInfo
		return netInfo != null && netInfo.isConnected
	}
}
