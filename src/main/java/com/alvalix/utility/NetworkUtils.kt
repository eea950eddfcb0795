/*
 * Reports whether the device has an active network carried over cellular or Wi-Fi. It uses the
 * capabilities API from Android M on and the older network-info API below that.
 */
package com.alvalix.utility

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

class NetworkUtils {
    companion object {
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With no active network, activeNetwork is null and so are the capabilities, which
                // gives false. A network that has only Ethernet or another transport also gives
                // false.
                val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (networkCapabilities != null) {
                    if ((networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) || (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) {
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                val nwInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                // A null network info is not equal to true, so having no active network gives
                // false.
                nwInfo?.isConnected == true
            }
        }
    }
}
