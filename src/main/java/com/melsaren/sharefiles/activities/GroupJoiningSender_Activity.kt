/*
 * Finds nearby Wi-Fi Direct peers, shows up to four of them in five fixed name bubbles and in a
 * horizontal list, and connects to the one the user taps. onCreate loads a native ad, wires the
 * views, arms a 20-second retry timer, builds a WifiDirectCreater_Utills and starts discovery.
 * Peer results arrive through peersDevicesAvailable, and a tap on a bubble or a list item drops
 * any group, shows a blocking dialog and connects one second later. The static server and socket
 * fields on WifiDirectCreater_Utills are shared with other screens, so this screen closes and
 * nulls them whenever it ends its part of the flow.
 */
package com.melsaren.sharefiles.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.wifi.p2p.WifiP2pDevice
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.activities.Ads.AdsManager
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.adapters.NearByDevices_Adapter
import com.melsaren.sharefiles.interfaces.MyWifiDirect_Interface
import com.melsaren.sharefiles.utills.WifiDirectCreater_Utills
import com.melsaren.sharefiles.utills.WifiManager_Utills

import java.util.Random

class GroupJoiningSender_Activity : AppCompatActivity(), MyWifiDirect_Interface {


    /**
     * Stays hidden until the 20-second timer fires while checkRunning is true; tapping it returns
     * JOIN_RESTART to the caller.
     */
    var retryButton: TextView? = null
    /**
     * Set false in onPause and onDestroy and true in onResume, so a retry task that fires after
     * the screen is left does nothing.
     */
    var checkRunning = true

    /**
     * The five bubbles are addressed as slots 0 to 4 by showNearByDevices.
     */
    var tv_pp1: TextView? = null
    var tv_pp2: TextView? = null
    var tv_pp3: TextView? = null
    var tv_pp4: TextView? = null
    var tv_pp5: TextView? = null


    /**
     * Replaced on every showConnectingDialog call, and dismissed and nulled in onPause and
     * onDestroy.
     */
    var myDialogBox: Dialog? = null
    var deviceListRecyclerview: RecyclerView? = null
    var nearbydevicesAdapter: NearByDevices_Adapter? = null
    /**
     * checkClickedDevices reads the tapped device from this snapshot by the adapter position.
     */
    var p2pDevices: List<WifiP2pDevice> = ArrayList()

    /**
     * Built in onCreate and again in onActivityResult; pause and resume are forwarded to it.
     */
    var wifidirectcreaterUtills: WifiDirectCreater_Utills? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_joining_sender_activity)

        val adNative = findViewById<FrameLayout>(R.id.adNative)
        AdsManager.getInstance()
            .showFacebookNativeAd(
                this,
                adNative,
                R.layout.fb_banner_size_native
            )


        //------Initializing Views--------
        retryButton = findViewById<TextView>(R.id.btnRetry)
        tv_pp1 = findViewById<TextView>(R.id.tv_p1)
        tv_pp2 = findViewById<TextView>(R.id.tv_p2)
        tv_pp3 = findViewById<TextView>(R.id.tv_p3)
        tv_pp4 = findViewById<TextView>(R.id.tv_p4)
        tv_pp5 = findViewById<TextView>(R.id.tv_p5)
        deviceListRecyclerview = findViewById<RecyclerView>(R.id.deviceListRecycler)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        deviceListRecyclerview?.layoutManager = layoutManager
        nearbydevicesAdapter = NearByDevices_Adapter(this, p2pDevices)
        deviceListRecyclerview?.adapter = nearbydevicesAdapter
        // Offer a retry if no connection was made within 20 seconds
        Handler().postDelayed({
            if (checkRunning) {
                retryButton!!.visibility = View.VISIBLE
                retryButton!!.setOnClickListener {
                    setResult(Constants_Utills.JOIN_RESTART, Intent())
                    finish()
                }
            }
        }, 20000)

        wifidirectcreaterUtills = WifiDirectCreater_Utills(this)
        // onResume calls resumed() again right after onCreate on first launch.
        wifidirectcreaterUtills!!.resumed()
        joiningGroupForConnection()
    }

    /**
     * With Wi-Fi on, drops any group and starts discovery. With it off, Wi-Fi is switched on, and
     * only below Android 10 is discovery started straight after.
     */
    fun joiningGroupForConnection() {
        if (WifiManager_Utills(this).getWifiState()) {
            wifidirectcreaterUtills?.removeGroup()
            wifidirectcreaterUtills?.discoverPeers()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiManager_Utills(this).changeWifiState(true)
            } else {
                WifiManager_Utills(this).changeWifiState(true)
                wifidirectcreaterUtills?.removeGroup()
                wifidirectcreaterUtills?.discoverPeers()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing and nulling the shared sockets lets later code see null instead of a closed
        // socket.
        WifiDirectCreater_Utills.server?.close()
        WifiDirectCreater_Utills.socket?.close()
        WifiDirectCreater_Utills.clientSocket?.close()
        WifiDirectCreater_Utills.server = null
        WifiDirectCreater_Utills.socket = null
        WifiDirectCreater_Utills.clientSocket = null

        // Keeps the pending retry task from showing the button.
        checkRunning = false
        if (myDialogBox != null) {
            myDialogBox!!.dismiss()
            myDialogBox = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ACTIVITY_CODE ends the session: sockets are closed, all selections and cached lists are
        // emptied, the group is removed and ACTIVITY is passed to the caller.
        if (resultCode == Constants_Utills.ACTIVITY_CODE) {
            WifiDirectCreater_Utills.server?.close()
            WifiDirectCreater_Utills.socket?.close()
            WifiDirectCreater_Utills.clientSocket?.close()
            WifiDirectCreater_Utills.server = null
            WifiDirectCreater_Utills.socket = null
            WifiDirectCreater_Utills.clientSocket = null

            // Both the selected items and the full catalogs are cleared, so the next session
            // starts from nothing.
            SelectFiles_Activity.selectedContactsModelClassList.clear()
            SelectFiles_Activity.selectedImagesModelClassList.clear()
            SelectFiles_Activity.selectedVideosModelClassList.clear()
            SelectFiles_Activity.selectedAppsModelClassList.clear()

            SelectFiles_Activity.imageModelClassList.clear()
            SelectFiles_Activity.contactModelClassList.clear()
            SelectFiles_Activity.videoModelClassList.clear()
            SelectFiles_Activity.AppsModelClassList.clear()

            Constants_Utills.SHARING_FILES.clear()

            wifidirectcreaterUtills?.removeGroup()
            setResult(Constants_Utills.ACTIVITY, Intent())
            finish()
        } else {
            // Any other result builds a fresh creator and rediscovers peers, but only while Wi-Fi
            // is on.
            if (WifiManager_Utills(this).getWifiState()) {
                // Any other result builds a fresh creator and rediscovers peers, but only while
                // Wi-Fi is on.
                wifidirectcreaterUtills = WifiDirectCreater_Utills(this)
                wifidirectcreaterUtills?.removeGroup()
                wifidirectcreaterUtills?.discoverPeers()
            }
        }
    }

    //------ Callbacks -------
    override fun peersDevicesAvailable(wifiP2pDeviceList: Collection<WifiP2pDevice>) {

        p2pDevices = wifiP2pDeviceList.toList()
        // The adapter gets its own copy, so p2pDevices and the adapter list can later differ.
        nearbydevicesAdapter!!.wifiP2pDeviceList = ArrayList<WifiP2pDevice>(wifiP2pDeviceList.toList())
        nearbydevicesAdapter?.notifyDataSetChanged()

        val random = Random()
        clearConnectedDevices()
        // Slots already taken by a device, so each device gets its own bubble
        val values = ArrayList<Int>()
        // Indices 0 to 3 get a bubble, so at most four devices; each takes a random free slot by
        // retrying nextInt(5). With three peers, draws of 2, 2, 0, 4 give slots 2, 0 and 4, the
        // repeated 2 being rejected. With no more than four of five slots taken, the retry loop
        // always finds a free one.
        for (number in nearbydevicesAdapter?.wifiP2pDeviceList?.indices!!) {
            if (number == 4) {
                break
            } else {
                var slot: Int
                while (true) {
                    slot = random.nextInt(5)
                    if (!values.contains(slot)) break
                }
                values.add(slot)
                showNearByDevices(slot, nearbydevicesAdapter?.wifiP2pDeviceList!!.get(number))
            }
        }
        // Fewer than five peers empties the list so only bubbles show; five or more keeps them all
        // in the list.
        if ((nearbydevicesAdapter?.wifiP2pDeviceList?.size)!! < 5) {
            nearbydevicesAdapter?.wifiP2pDeviceList = ArrayList<WifiP2pDevice>()
            nearbydevicesAdapter?.notifyDataSetChanged()


        }

    }

    /**
     * Invisible bubbles keep their old listeners but get no touches.
     */
    fun clearConnectedDevices() {
        tv_pp1?.visibility = View.INVISIBLE
        tv_pp2?.visibility = View.INVISIBLE
        tv_pp3?.visibility = View.INVISIBLE
        tv_pp4?.visibility = View.INVISIBLE
        tv_pp5?.visibility = View.INVISIBLE
    }

    /**
     * Slot values outside 0 to 4 show nothing; each listener captures the device it was set for.
     */
    fun showNearByDevices(element: Int, wifiP2pDevice: WifiP2pDevice) {

        when (element) {
            0 -> {
                tv_pp1!!.visibility = View.VISIBLE
                tv_pp1!!.text = wifiP2pDevice.deviceName
                tv_pp1?.setOnClickListener { connectDevices(wifiP2pDevice) }
            }
            1 -> {
                tv_pp2!!.visibility = View.VISIBLE
                tv_pp2!!.text = wifiP2pDevice.deviceName
                tv_pp2?.setOnClickListener { connectDevices(wifiP2pDevice) }
            }
            2 -> {
                tv_pp3!!.visibility = View.VISIBLE
                tv_pp3!!.text = wifiP2pDevice.deviceName
                tv_pp3?.setOnClickListener { connectDevices(wifiP2pDevice) }
            }
            3 -> {
                tv_pp4!!.visibility = View.VISIBLE
                tv_pp4!!.text = wifiP2pDevice.deviceName
                tv_pp4?.setOnClickListener { connectDevices(wifiP2pDevice) }
            }
            4 -> {
                tv_pp5!!.visibility = View.VISIBLE
                tv_pp5!!.text = wifiP2pDevice.deviceName
                tv_pp5?.setOnClickListener { connectDevices(wifiP2pDevice) }
            }

        }

    }

    /**
     * The connect waits one second after removeGroup, and the dialog is dismissed after 20 seconds
     * whatever the outcome.
     */
    fun connectDevices(wifiP2pDevice: WifiP2pDevice) {
        wifidirectcreaterUtills?.removeGroup()
        showConnectingDialog()
        Handler().postDelayed({
            wifidirectcreaterUtills?.connect(wifiP2pDevice)
        }, 1000)
        Handler().postDelayed({
            myDialogBox?.dismiss()
        }, 20000)
    }

    /**
     * The same flow as connectDevices for a list tap, using the position in p2pDevices.
     */
    override fun checkClickedDevices(pos: Int) {
        showConnectingDialog()
        wifidirectcreaterUtills?.removeGroup()
        Handler().postDelayed({
            wifidirectcreaterUtills?.connect(p2pDevices.get(pos))
        }, 1000)
        Handler().postDelayed({
            myDialogBox?.dismiss()
        }, 20000)
    }

    /**
     * This screen ignores its own device details.
     */
    override fun ownDeviceInformation(wifiP2pDevice: WifiP2pDevice) {

    }
    //------ Callbacks end  -------

    fun showConnectingDialog() {
        // The 20-second timers read myDialogBox when they fire, so they dismiss whichever dialog
        // is current then.
        myDialogBox =
            Dialog(this)
        // Not cancelable, so the back key cannot close it while connecting.
        myDialogBox!!.setCancelable(false)
        myDialogBox?.setContentView(R.layout.connection_dialogbox)
        // A transparent window background lets the layout's own shape show.
        myDialogBox?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val message =
            myDialogBox?.findViewById<TextView>(R.id.tv_message)
        message?.text = "Please wait while establishing Connection"
        myDialogBox?.show()
    }

    override fun onResume() {
        super.onResume()
        // The dialog was already dismissed in onPause, so only the reference is cleared.
        myDialogBox = null
        wifidirectcreaterUtills?.resumed()
        checkRunning = true
    }

    override fun onPause() {
        if (myDialogBox != null) {
            myDialogBox!!.dismiss()
            myDialogBox = null
        }
        wifidirectcreaterUtills?.paused()
        // Discovery is stopped while the screen is hidden; onResume only calls resumed() and does
        // not restart it.
        wifidirectcreaterUtills?.stopPeerDiscovery()
        checkRunning = false
        super.onPause()
    }

    override fun onBackPressed() {
        WifiDirectCreater_Utills.server?.close()
        WifiDirectCreater_Utills.socket?.close()
        WifiDirectCreater_Utills.clientSocket?.close()
        WifiDirectCreater_Utills.server = null
        WifiDirectCreater_Utills.socket = null
        WifiDirectCreater_Utills.clientSocket = null
        // Back reports ACTIVITY, as a finished session does, after closing the shared sockets.
        setResult(Constants_Utills.ACTIVITY, Intent())
        finish()
        super.onBackPressed()
    }

}
