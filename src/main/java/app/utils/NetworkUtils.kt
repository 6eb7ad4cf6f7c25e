/*
 * Permission and connectivity checks on a Context.
 */
package app.utils

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import s1.a_2

/**
 * Any result from a_2.a other than -1 counts as granted.
 */
fun Context.hasAccessNetworkStatePermission():Boolean = a_2.a(this, Manifest.permission.ACCESS_NETWORK_STATE) != -1

fun Context.hasInternetPermission():Boolean = a_2.a(this, Manifest.permission.INTERNET) != -1

fun Context.isConnectionAvailable():Boolean{
    // The network permission is checked first, so ConnectivityManager is only queried when it
    // passes.
    return hasAccessNetworkStatePermission() && (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo != null
}
