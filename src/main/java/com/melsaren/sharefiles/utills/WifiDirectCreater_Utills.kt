/*
 * Ties one screen to the Wi-Fi P2P framework. resumed and paused add and remove the broadcast
 * receiver, and discoverPeers and connect start framework work whose results arrive only as
 * broadcasts, because every manager call passes a null listener. Peer lists and this device's
 * details go straight to the screen through MyWifiDirect_Interface. A connection broadcast that
 * reports a formed group leads to connected, which opens the sockets and then starts the send or
 * receive screen. The sockets sit in the companion object, so they outlive this instance.
 */
package com.melsaren.sharefiles.utills

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import android.os.Looper
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.activities.RecieveData_Activity
import com.melsaren.sharefiles.activities.SendData_Activity
import com.melsaren.sharefiles.interfaces.MyWifiDirect_Interface
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

/**
 * Wi-Fi Direct for one screen: finds peers, connects, and once the group forms opens the socket
 * pair (the group owner listens, the other side dials the owner) and starts the transfer screen.
 */
class WifiDirectCreater_Utills(var ctx: Context) {

    companion object {
        /**
         * Both sides use this port: the group owner listens on it, and the other side dials the
         * owner's address on it.
         */
        const val PORT = 8988
        /**
         * socket holds the owner's accepted connection and clientSocket the non-owner's. Because
         * they are static, a set server or clientSocket makes later connected calls return at
         * once.
         */
        var socket: Socket? = null
        var server: ServerSocket? = null
        var clientSocket: Socket? = null
    }

    // Set by the receiving screen: the transfer screen it opens is RecieveData_Activity.
    var groupcreator = false
    /**
     * The context must implement MyWifiDirect_Interface, or construction throws
     * ClassCastException.
     */
    var myWifiDirectInterface = ctx as MyWifiDirect_Interface
    var manager = ctx.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
    /**
     * Framework callbacks for this channel run on the main looper.
     */
    var channel: WifiP2pManager.Channel = manager.initialize(ctx, Looper.getMainLooper(), null)
    /**
     * Tracks whether the receiver is registered, so resumed and paused stay paired.
     */
    var registered = false

    val intentFilter = IntentFilter().apply {
        addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
    }

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> intent.getParcelableExtra<WifiP2pDeviceList>(WifiP2pManager.EXTRA_P2P_DEVICE_LIST)
                    ?.let { myWifiDirectInterface.peersDevicesAvailable(it.deviceList) }
                WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> intent.getParcelableExtra<WifiP2pDevice>(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)
                    ?.let { myWifiDirectInterface.ownDeviceInformation(it) }
                WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiP2pManager.EXTRA_NETWORK_INFO)
                    val info = intent.getParcelableExtra<WifiP2pInfo>(WifiP2pManager.EXTRA_WIFI_P2P_INFO)
                    // Sockets are opened only when the link is up, the P2P info extra is present
                    // and a group has formed; any other connection change, such as a disconnect,
                    // is ignored.
                    if (networkInfo?.isConnected == true && info != null && info.groupFormed) connected(info)
                }
            }
        }
    }

    // Registers once, however often the screen resumes.
    fun resumed() {
        if (!registered) ctx.registerReceiver(receiver, intentFilter)
        registered = true
    }

    fun paused() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards this call.
        if (registered) ctx.unregisterReceiver(receiver)
        registered = false
    }

    fun discoverPeers() {
        // The peers that are found arrive later as a PEERS_CHANGED broadcast.
        manager.discoverPeers(channel, null)
    }

    fun stopPeerDiscovery() {
        manager.stopPeerDiscovery(channel, null)
    }

    fun removeGroup() {
        manager.removeGroup(channel, null)
    }

    fun connect(device: WifiP2pDevice) {
        // Only the peer's address is set. Success shows up as a CONNECTION_CHANGED broadcast that
        // reaches connected.
        manager.connect(channel, android.net.wifi.p2p.WifiP2pConfig().apply { deviceAddress = device.deviceAddress }, null)
    }

    // The sockets block, so they open off the main thread; a group already served is left alone.
    fun connected(info: WifiP2pInfo) {
        // The connection broadcast can arrive more than once; without this check a second
        // ServerSocket on the same port would fail to bind.
        if (server != null || clientSocket != null) return
        val owner = info.isGroupOwner
        // The server is bound here on the calling thread, so a peer can connect even before accept
        // runs. The client socket is created unconnected.
        if (owner) server = ServerSocket(PORT) else clientSocket = Socket()
        Thread {
            try {
                // accept blocks until the other side dials; the client gives up after 20000 ms,
                // that is 20 s.
                if (owner) socket = server!!.accept()
                else clientSocket!!.connect(InetSocketAddress(info.groupOwnerAddress, PORT), 20000)
            } catch (e: Exception) {
                // On failure no screen is started, and the companion fields keep their values.
                e.printStackTrace()
                return@Thread
            }
            // Activities are started on the main thread, so the thread posts the start back
            // through the main looper.
            Handler(Looper.getMainLooper()).post {
                // groupcreator picks the screen: true opens RecieveData_Activity and false opens
                // SendData_Activity. The "owner" extra carries whether this device is the group
                // owner.
                val screen = if (groupcreator) RecieveData_Activity::class.java else SendData_Activity::class.java
                (ctx as Activity).startActivityForResult(Intent(ctx, screen).putExtra("owner", owner), Constants_Utills.ACTIVITY_CODE)
            }
        }.start()
    }
}
