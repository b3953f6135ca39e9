/*
 * Runs the receiving side of a Wi-Fi Direct transfer: it makes sure Wi-Fi is on, builds a
 * WifiDirectCreater_Utills marked as group creator, clears any old group and starts peer
 * discovery. The helper reports back through MyWifiDirect_Interface, and this screen uses only the
 * device-name callback. Connection state sits in static sockets on WifiDirectCreater_Utills,
 * shared with other screens. Back, destroy and a returning ACTIVITY_CODE result close and null
 * them. If nothing stops the 20-second timer first, a retry button appears that restarts this
 * activity.
 */
package com.melsaren.sharefiles.activities

import android.content.Intent
import android.net.wifi.p2p.WifiP2pDevice
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.activities.Ads.AdsManager
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.interfaces.MyWifiDirect_Interface
import com.melsaren.sharefiles.utills.WifiDirectCreater_Utills
import com.melsaren.sharefiles.utills.WifiManager_Utills

class GroupCreatingReciever_Activity : AppCompatActivity(), MyWifiDirect_Interface {
    /**
     * Stays null until Wi-Fi is known to be on, so every later use is null-checked.
     */
    var wifidirectcreaterUtills: WifiDirectCreater_Utills? = null
    var tvDeviceName: TextView? = null
    var retryButton: TextView? = null
    /**
     * True only while the activity is in the foreground; the delayed retry check reads it.
     */
    var checkRunning: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_creating_reciever_activity)

        val adContainer = findViewById<FrameLayout>(R.id.adNative)
                AdsManager.getInstance().showFacebookNativeAd(this,adContainer,R.layout.fb_banner_size_native)


        retryButton = findViewById<TextView>(R.id.btnRetry)
        tvDeviceName = findViewById<TextView>(R.id.tvNameOfDevice)
        creatingGroupForConnection()

        //==== take care of handler because it may cause a potential leak
        Handler().postDelayed(Runnable {
            // Fires 20 * 1000 = 20000 ms after creation; if the screen is paused at that moment,
            // no button is shown.
            if (checkRunning) {
                retryButton!!.visibility = View.VISIBLE
                retryButton!!.setOnClickListener {

                    // Starts a fresh copy of this screen, and finish() then lets onDestroy close
                    // the sockets and remove the group.
                    startActivity(
                        Intent(
                            this@GroupCreatingReciever_Activity,
                            GroupCreatingReciever_Activity::class.java
                        )
                    )
                    finish()


                }

            }
        }, 20 * 1000)



        // Runs after group setup has begun, emptying the shared queue so nothing from an earlier
        // session carries over.
        Constants_Utills.SHARING_FILES.clear()
    }

    fun creatingGroupForConnection() {
        var checkConnection: Boolean = WifiManager_Utills(this@GroupCreatingReciever_Activity
        ).getWifiState()
        // Wi-Fi already on: resumed() runs before removeGroup() and discoverPeers(), so the helper
        // is active before discovery starts.
        if (checkConnection) {
            wifidirectcreaterUtills = WifiDirectCreater_Utills(
                this@GroupCreatingReciever_Activity
            )
            wifidirectcreaterUtills!!.groupcreator = true

            wifidirectcreaterUtills!!.resumed()

            wifidirectcreaterUtills!!.removeGroup()



            wifidirectcreaterUtills!!.discoverPeers()

        } else {

            // From Android Q on, only Wi-Fi is switched on here and no helper is created. The else
            // branch of onActivityResult builds it later, once Wi-Fi reads as on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiManager_Utills(this@GroupCreatingReciever_Activity)
                    .changeWifiState(true)


            } else {


                WifiManager_Utills(this@GroupCreatingReciever_Activity)
                    .changeWifiState(true)

                wifidirectcreaterUtills = WifiDirectCreater_Utills(
                    this@GroupCreatingReciever_Activity
                )
                wifidirectcreaterUtills!!.groupcreator = true

                wifidirectcreaterUtills!!.removeGroup()
                wifidirectcreaterUtills!!.discoverPeers()

            }


        }

    }

    override fun checkClickedDevices(pos: Int) {
    }

    override fun peersDevicesAvailable(wifiP2pDeviceList: Collection<WifiP2pDevice>) {
    }

    /**
     * Called by the helper with this phone's own Wi-Fi Direct details; the name shown tells the
     * sender which device to pick.
     */
    override fun ownDeviceInformation(wifiP2pDevice: WifiP2pDevice) {
        tvDeviceName!!.setText(wifiP2pDevice.deviceName)
    }

    /**
     * ACTIVITY_CODE is the end-of-session path. Any other result code is treated as a return from
     * turning on Wi-Fi, and setup is retried.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants_Utills.ACTIVITY_CODE) {

            // Each socket is closed before its static reference is set to null below, so the
            // connection is not left open after the reference is gone.
            if (WifiDirectCreater_Utills.server != null) {
                WifiDirectCreater_Utills.server!!.close()
            }
            if (WifiDirectCreater_Utills.socket != null) {
                WifiDirectCreater_Utills.socket!!.close()
            }
            if (WifiDirectCreater_Utills.clientSocket != null) {
                WifiDirectCreater_Utills.clientSocket!!.close()
            }

            WifiDirectCreater_Utills.socket = null
            WifiDirectCreater_Utills.server = null
            WifiDirectCreater_Utills.clientSocket = null
            // Empties the selection and source lists kept statically on SelectFiles_Activity, so
            // the next session starts with nothing selected.
            SelectFiles_Activity.selectedContactsModelClassList.clear()
            SelectFiles_Activity.selectedImagesModelClassList.clear()
            SelectFiles_Activity.selectedVideosModelClassList.clear()
            SelectFiles_Activity.selectedAppsModelClassList.clear()


            SelectFiles_Activity.contactModelClassList.clear();
            SelectFiles_Activity.imageModelClassList.clear();
            SelectFiles_Activity.videoModelClassList.clear();
            SelectFiles_Activity.AppsModelClassList.clear();


            // Safe call, since the helper may never have been built on the Android Q path.
            wifidirectcreaterUtills?.removeGroup()



            finish()
        } else {
            // resumed() is not called here; Android calls onActivityResult before onResume, and
            // onResume calls it on the new helper.
            var checkConnection: Boolean = WifiManager_Utills(
                this@GroupCreatingReciever_Activity
            ).getWifiState()


            if (checkConnection) {
                wifidirectcreaterUtills = WifiDirectCreater_Utills(
                    this@GroupCreatingReciever_Activity
                )
                wifidirectcreaterUtills!!.groupcreator = true
                wifidirectcreaterUtills!!.removeGroup()
                wifidirectcreaterUtills!!.discoverPeers()


            }

        }
    }

    /**
     * Same teardown as onDestroy, done before the activity leaves so no socket stays open while it
     * closes.
     */
    override fun onBackPressed() {

        if (WifiDirectCreater_Utills.server != null) {
            WifiDirectCreater_Utills.server!!.close()
        }
        if (WifiDirectCreater_Utills.socket != null) {
            WifiDirectCreater_Utills.socket!!.close()
        }
        if (WifiDirectCreater_Utills.clientSocket != null) {
            WifiDirectCreater_Utills.clientSocket!!.close()
        }

        WifiDirectCreater_Utills.socket = null
        WifiDirectCreater_Utills.server = null
        WifiDirectCreater_Utills.clientSocket = null

        super.onBackPressed()

    }

    override fun onResume() {
        super.onResume()
        if (wifidirectcreaterUtills != null) {
            wifidirectcreaterUtills!!.resumed()
        }

        // Set again here so the retry check can fire after the user comes back to the screen.
        checkRunning = true

    }

    override fun onPause() {
        super.onPause()
        // Discovery is stopped on pause, and onResume only calls resumed() without starting
        // discovery again.
        checkRunning = false

        if (wifidirectcreaterUtills != null) {
            wifidirectcreaterUtills!!.paused()
        }

        if (wifidirectcreaterUtills != null) {
            wifidirectcreaterUtills!!.stopPeerDiscovery()
        }

    }

    /**
     * Sockets are closed and nulled even if onBackPressed already did so; the null checks make
     * this repeat harmless.
     */
    override fun onDestroy() {
        super.onDestroy()


        if (WifiDirectCreater_Utills.server != null) {
            WifiDirectCreater_Utills.server!!.close()
        }
        if (WifiDirectCreater_Utills.socket != null) {
            WifiDirectCreater_Utills.socket!!.close()
        }
        if (WifiDirectCreater_Utills.clientSocket != null) {
            WifiDirectCreater_Utills.clientSocket!!.close()
        }

        WifiDirectCreater_Utills.socket = null
        WifiDirectCreater_Utills.server = null
        WifiDirectCreater_Utills.clientSocket = null

        checkRunning = false

        // Removes the Wi-Fi Direct group this screen created, so the device does not stay as group
        // owner after the screen is gone.
        if (wifidirectcreaterUtills != null) {
            wifidirectcreaterUtills!!.removeGroup()
        }

    }
}
