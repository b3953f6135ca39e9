/*
 * Shows the Wi-Fi Direct peers as a list of device names and turns a tap on a row into a call to
 * checkClickedDevices on the hosting context, passing the row's position. The context must
 * implement MyWifiDirect_Interface, and the position means something only as an index into
 * wifiP2pDeviceList, so whoever handles the call has to read the device from that same list.
 */
package com.melsaren.sharefiles.adapters

import android.content.Context
import android.net.wifi.p2p.WifiP2pDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.sharefiles.interfaces.MyWifiDirect_Interface

/**
 * One row per nearby device; a tap hands the row's position to the screen, which connects.
 */
class NearByDevices_Adapter(var ctx: Context, wifiP2pDevices: List<WifiP2pDevice>) :
    RecyclerView.Adapter<NearByDevices_Adapter.ViewHolder>() {

    /**
     * A copy of the list passed in, so later changes to the caller's list do not reach the rows;
     * positions sent to checkClickedDevices index this copy.
     */
    var wifiP2pDeviceList: ArrayList<WifiP2pDevice> = ArrayList(wifiP2pDevices)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.nearby_devices_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDeviceName.text = wifiP2pDeviceList[position].deviceName
    }

    override fun getItemCount(): Int {
        return wifiP2pDeviceList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDeviceName: TextView = itemView.findViewById(R.id.tv_device_name)

        init {
            itemView.setOnClickListener {
                // A holder that is being removed or is not yet laid out reports NO_POSITION (-1),
                // which is not a valid index, so such taps are dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (ctx as MyWifiDirect_Interface).checkClickedDevices(adapterPosition)
                }
            }
        }
    }
}
