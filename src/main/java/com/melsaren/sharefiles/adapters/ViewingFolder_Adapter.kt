/*
 * Lists folders as rows, each with the folder's name, an item count and a nested three-column grid
 * of that folder's items. Row order is the iteration order of the folders map's keys, captured
 * once in folderNames, so the map must not gain or lose keys after construction. Every bind gives
 * the row's grid a new ShowItems_Adapter built with the same context and callback this adapter
 * holds.
 */
package com.melsaren.sharefiles.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.sharefiles.activities.ViewSubFiles_Activity

/**
 * One row per folder, holding that folder's items in a ShowItems_Adapter grid; the items are
 * bound by ShowItems_Adapter.TYPE_OF_FILE, which the screen sets before building this adapter.
 */
class ViewingFolder_Adapter(
    var ctx: Context,
    var folders: Map<String, ArrayList<*>>,
    var callBackOfShowItems: ViewSubFiles_Activity.CallBackOfShowItems
) : RecyclerView.Adapter<ViewingFolder_Adapter.ViewHolder>() {

    // Audio folders hold ShareFiles_ModelClass rows and come in through this form.
    constructor(
        folders: Map<String, ArrayList<*>>,
        ctx: Context,
        callBackOfShowItems: ViewSubFiles_Activity.CallBackOfShowItems
    ) : this(ctx, folders, callBackOfShowItems)

    /**
     * Snapshot of the map's keys: position n is the n-th key in the map's iteration order.
     */
    val folderNames = ArrayList(folders.keys)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.viewing_folder_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The key came from the map itself, so the lookup finds a list as long as the map has not
        // changed since construction.
        val items = folders[folderNames[position]]!!
        holder.tvFolderName.text = folderNames[position]
        // A plain count with no singular form: a folder holding 1 item reads "1 Items".
        holder.tvFolderCount.text = items.size.toString() + " Items"
        holder.rvFolderItems.adapter = ShowItems_Adapter(ctx, items, callBackOfShowItems)
    }

    override fun getItemCount(): Int {
        return folderNames.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFolderName: TextView = itemView.findViewById(R.id.tv_folder_name)
        val tvFolderCount: TextView = itemView.findViewById(R.id.tv_folder_count)
        val rvFolderItems: RecyclerView = itemView.findViewById(R.id.rv_folder_items)

        init {
            // Set once per holder because holders are reused across rows, so onBindViewHolder only
            // has to swap the grid's adapter.
            rvFolderItems.layoutManager = GridLayoutManager(ctx, 3)
        }
    }
}
