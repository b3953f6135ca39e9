/*
 * Shows each file-category entry as a RecyclerView row with its type, size, item count, an icon
 * loaded through Glide, and a selection checkbox. Checkbox toggles and row taps both go to the
 * activity's callback, keyed by the entry's typeOfFile. The adapter never writes checkSelected
 * itself. The list is shared by reference, so rows refresh only after the caller changes it and
 * calls a notify method.
 */
package com.melsaren.sharefiles.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.activities.SelectFiles_Activity
import com.melsaren.sharefiles.modelclasses.FileSharing_ModelClass

class Selection_Adapter(
    var ctx: Context,
    var fileSharingModelClassList: ArrayList<FileSharing_ModelClass>,
    var callBack: SelectFiles_Activity.CallBackSelection
) :
    RecyclerView.Adapter<Selection_Adapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(ctx).inflate(R.layout.selection_adapter_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = fileSharingModelClassList[position]
        holder.tvTypeOfFile.text = obj.typeOfFile
        holder.tvSizeOfFile.text = obj.sizeInfo
        holder.tvTotaItems.text = obj.countItemsInfo

        // Glide loads the icon asynchronously, and loading into the same ImageView replaces any
        // earlier request still pending for the recycled row.
        Glide.with(ctx).load(obj.myIcon).into(holder.imageView)
        // Clearing the listener before setting isChecked stops a recycled row's old listener from
        // firing and reporting the previous entry's typeOfFile during rebinding.
        holder.checkboxSelectAllIems.setOnCheckedChangeListener(null)
        holder.checkboxSelectAllIems.isChecked = obj.checkSelected
        // The lambda captures this bind's obj, so a toggle reports the entry shown now.
        holder.checkboxSelectAllIems.setOnCheckedChangeListener { _, isChecked ->
            callBack.itemChangeSelection(obj.typeOfFile, isChecked)
        }
    }

    override fun getItemCount(): Int {
        return fileSharingModelClassList.size
    }


    /**
     * Declared inner so the click listener can read fileSharingModelClassList from the adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkboxSelectAllIems: CheckBox
        val imageView: ImageView
        val tvTypeOfFile: TextView
        val tvSizeOfFile: TextView
        val tvTotaItems: TextView

        init {

            checkboxSelectAllIems = itemView.findViewById(R.id.checkbox_select)
            imageView = itemView.findViewById(R.id.imageView)
            tvTypeOfFile = itemView.findViewById(R.id.tv_typeOfFile)
            tvSizeOfFile = itemView.findViewById(R.id.tv_sizeOfFile)
            tvTotaItems = itemView.findViewById(R.id.tv_noOfItems)

            // A row tap passes the entry's typeOfFile and current checkSelected to
            // openSelectedItem.
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while a row is being removed or not yet laid
                // out, so this check avoids indexing the list with -1.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    //open selected item
                    if (fileSharingModelClassList[adapterPosition].typeOfFile == Constants_Utills.VIDEOS_FILES ||
                        fileSharingModelClassList[adapterPosition].typeOfFile == Constants_Utills.IMAGES_FILES ||
                        fileSharingModelClassList[adapterPosition].typeOfFile == Constants_Utills.AUDIOS_FILES
                    ) {

                        callBack.openSelectedItem(
                            fileSharingModelClassList[adapterPosition].typeOfFile,
                            fileSharingModelClassList[adapterPosition].checkSelected
                        )

                    } else {
                        callBack.openSelectedItem(
                            fileSharingModelClassList[adapterPosition].typeOfFile,
                            fileSharingModelClassList[adapterPosition].checkSelected
                        )
                    }
                }
            }
        }
    }
}
