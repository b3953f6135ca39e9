/*
 * Checks both sides of Wi-Fi Direct pairing under Robolectric with P2pShadow installed. It covers
 * the sender listing peers and connecting to the tapped one, the receiver showing its own name,
 * and each side opening its socket and then its transfer screen. Framework events come from
 * sending the P2P broadcasts to the application and idling the main looper. Real loopback sockets
 * on WifiDirectCreater_Utills.PORT play the other device. The static sockets are closed and
 * cleared after each test.
 */
package com.melsaren.sharefiles

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.activities.GroupCreatingReciever_Activity
import com.melsaren.sharefiles.activities.GroupJoiningSender_Activity
import com.melsaren.sharefiles.activities.RecieveData_Activity
import com.melsaren.sharefiles.activities.SendData_Activity
import com.melsaren.sharefiles.utills.WifiDirectCreater_Utills
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [P2pShadow::class])
class FindEachOtherTest {
    val app = RuntimeEnvironment.getApplication()
    val loopback: InetAddress = InetAddress.getLoopbackAddress()

    @After
    fun closeSockets() {
        // Clearing these lets the next test's connected() get past its guard, and closing them
        // frees the port.
        WifiDirectCreater_Utills.server?.close()
        WifiDirectCreater_Utills.socket?.close()
        WifiDirectCreater_Utills.clientSocket?.close()
        WifiDirectCreater_Utills.server = null
        WifiDirectCreater_Utills.socket = null
        WifiDirectCreater_Utills.clientSocket = null
    }

    /**
     * The address ends in 0 plus the name's last character; for example, "Phone 3" gets
     * 02:00:00:00:00:03, so addresses differ only while the last characters differ.
     */
    fun device(name: String) = WifiP2pDevice().apply { deviceName = name; deviceAddress = "02:00:00:00:00:0" + name.last() }

    fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        // Receivers run on the main looper, so it is idled before any result is checked.
        shadowMainLooper().idle()
    }

    /**
     * Builds a connected P2P network info and a formed group whose owner address is loopback, so a
     * non-owner dials this machine.
     */
    fun groupFormed(owner: Boolean) = broadcast(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED))
        .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, WifiP2pInfo().apply { groupFormed = true; isGroupOwner = owner; groupOwnerAddress = loopback }))

    @Test
    fun senderListsPeersConnectsToTheTappedOneAndOpensSending() {
        val sender = Robolectric.buildActivity(GroupJoiningSender_Activity::class.java).setup().get()
        val peers = (1..5).map { device("Phone $it") }
        // Five peers arrive in one broadcast and fill the list with five rows.
        broadcast(Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, WifiP2pDeviceList(ArrayList(peers))))
        assertEquals(5, sender.nearbydevicesAdapter!!.itemCount)
        val bubbles = listOf(R.id.tv_p1, R.id.tv_p2, R.id.tv_p3, R.id.tv_p4, R.id.tv_p5).map { sender.findViewById<TextView>(it) }
        val listed = sender.nearbydevicesAdapter!!.wifiP2pDeviceList
        // Only four peers get a bubble, and which four is taken from the adapter's own order
        // rather than the broadcast order.
        assertEquals(listed.take(4).map { it.deviceName }.toSet(), bubbles.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }.toSet())

        shadowMainLooper().idleFor(Duration.ofMillis(100))
        // Tapping row 2 must connect to the device at index 2 of the adapter's list.
        sender.deviceListRecyclerview!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowMainLooper().idleFor(Duration.ofSeconds(1))
        // P2pShadow.connectedTo holds the address the connect call used.
        assertEquals(listed[2].deviceAddress, P2pShadow.connectedTo)

        // A loopback server on the port plays the group owner, and it is listening before
        // groupFormed makes the sender dial it.
        ServerSocket(WifiDirectCreater_Utills.PORT, 1, loopback).use { receiver ->
            groupFormed(owner = false)
            // Accepting shows that the sender connected; the screen start follows later on the
            // main looper.
            receiver.accept().close()
            waitUntil("the send screen") { shadowOf(sender).peekNextStartedActivityForResult() != null }
        }
        val started = shadowOf(sender).nextStartedActivityForResult
        assertEquals(SendData_Activity::class.java.name, started.intent.component!!.className)
        // The sender is not the owner, so the extra is false. The default here is true, so a
        // missing extra would fail the check.
        assertEquals(false, started.intent.getBooleanExtra("owner", true))
        assertEquals(Constants_Utills.ACTIVITY_CODE, started.requestCode)

        // The main looper is run 20 seconds ahead, so any delayed posts on the screen have run
        // before the retry tap.
        shadowMainLooper().idleFor(Duration.ofSeconds(20))
        sender.retryButton!!.performClick()
        // Retry on the sender returns JOIN_RESTART as its result.
        assertEquals(Constants_Utills.JOIN_RESTART, shadowOf(sender).resultCode)
    }

    @Test
    fun receiverShowsItsNameAcceptsTheSenderAndOpensReceiving() {
        val receiver = Robolectric.buildActivity(GroupCreatingReciever_Activity::class.java).setup().get()
        broadcast(Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device("Receiver 9")))
        assertEquals("Receiver 9", receiver.tvDeviceName!!.text.toString())

        // As owner, connected binds the server while handling this broadcast, so the client socket
        // below connects at once even before accept runs.
        groupFormed(owner = true)
        Socket(loopback, WifiDirectCreater_Utills.PORT).close()
        waitUntil("the receive screen") { shadowOf(receiver).peekNextStartedActivityForResult() != null }
        val started = shadowOf(receiver).nextStartedActivityForResult
        assertEquals(RecieveData_Activity::class.java.name, started.intent.component!!.className)
        assertEquals(true, started.intent.getBooleanExtra("owner", false))

        shadowMainLooper().idleFor(Duration.ofSeconds(20))
        receiver.retryButton!!.performClick()
        // Retry on the receiver starts its own screen again and finishes the current one.
        assertEquals(GroupCreatingReciever_Activity::class.java.name, shadowOf(receiver).nextStartedActivity.component!!.className)
        assertTrue(receiver.isFinishing)
    }

    @Test
    fun receiverWithWifiOffAsksForItThenMakesTheGroup() {
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        // With Wi-Fi off, the receiver asks for the Wi-Fi panel and builds no Wi-Fi Direct helper
        // yet.
        val receiver = Robolectric.buildActivity(GroupCreatingReciever_Activity::class.java).setup().get()
        val asked = shadowOf(receiver).nextStartedActivityForResult
        assertEquals(Settings.Panel.ACTION_WIFI, asked.intent.action)
        assertEquals(null, receiver.wifidirectcreaterUtills)

        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
        // Returning the panel's result with Wi-Fi now on makes the screen build the helper as
        // group creator.
        shadowOf(receiver).receiveResult(asked.intent, 0, null)
        assertTrue(receiver.wifidirectcreaterUtills!!.groupcreator)
    }
}
