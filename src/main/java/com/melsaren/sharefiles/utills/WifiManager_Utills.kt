package com.melsaren.sharefiles.utills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills

class WifiManager_Utills(var ctx: Context) {

    /**
     * Taken from the application context, so the manager does not hold on to the activity.
     */
    var wifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun getWifiState(): Boolean {
        return wifiManager.isWifiEnabled
    }

    /**
     * From Android Q on apps may not switch Wi-Fi themselves, so the system Wi-Fi panel is opened
     * for a result; the calling screen carries on in onActivityResult.
     */
    fun changeWifiState(state: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            (ctx as Activity).startActivityForResult(Intent(Settings.Panel.ACTION_WIFI), Constants_Utills.TURN_ON_WIFI)
        } else {
            // Below Q the switch is made directly, and onActivityResult is not called.
            @Suppress("DEPRECATION")
            wifiManager.isWifiEnabled = state
        }
    }
}
