/*
 * Callbacks that deliver the available Wi-Fi Direct peers, a clicked list position, and this
 * device's own WifiP2pDevice.
 */
package com.melsaren.sharefiles.interfaces

import android.net.wifi.p2p.WifiP2pDevice

interface MyWifiDirect_Interface {

    fun peersDevicesAvailable(wifiP2pDeviceList: Collection<WifiP2pDevice>)


    fun checkClickedDevices(pos: Int)


    fun ownDeviceInformation(wifiP2pDevice: WifiP2pDevice)
}
