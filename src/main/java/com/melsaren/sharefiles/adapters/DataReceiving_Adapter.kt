/*
 * Shows a list of DataTransfer_ModelClass entries as loading_data_item rows, one row per entry in
 * list order. The adapter keeps the caller's list by reference, so changes made to it appear once
 * RecyclerView is notified. Each holder looks up its views once when created, and onBindViewHolder
 * fills them from the entry at the bound position.
 */
package com.melsaren.sharefiles.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.sharefiles.modelclasses.DataTransfer_ModelClass

class DataReceiving_Adapter(
    ctx: Context,
    dataTransferModelClassList: ArrayList<DataTransfer_ModelClass>
) : RecyclerView.Adapter<DataReceiving_Adapter.MyViewHolder>() {
    var ctx: Context
    var dataTransferModelClassList: ArrayList<DataTransfer_ModelClass> =
        ArrayList<DataTransfer_ModelClass>()

    init {
        this.ctx = ctx
       this .dataTransferModelClassList = dataTransferModelClassList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataReceiving_Adapter.MyViewHolder {
         val view: View =
            LayoutInflater.from(ctx).inflate(R.layout.loading_data_item, parent, false)
        return DataReceiving_Adapter.MyViewHolder(view)
    }


    /**
     * Both visibility cases are set on every bind because holders are reused; without the else, a
     * recycled row would keep an earlier row's bar. Example: dataProgress 45 shows the bar at 45
     * with "45%"; 0 hides both with INVISIBLE, which keeps their space, though the text still
     * becomes "0%".
     */
    override fun onBindViewHolder(holder: DataReceiving_Adapter.MyViewHolder, position: Int) {
        holder.tvTitle.setText(dataTransferModelClassList[position].dataTitle)
        holder.tvInfo.setText(dataTransferModelClassList[position].dataItemInfo)
        holder.progressBar.progress = dataTransferModelClassList[position].dataProgress

        if (dataTransferModelClassList[position].dataProgress > 0) {
            holder.tvProgressPercenage.visibility = View.VISIBLE
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.tvProgressPercenage.visibility = View.INVISIBLE
            holder.progressBar.visibility = View.INVISIBLE
        }

        holder.tvProgressPercenage.text =
            dataTransferModelClassList[position].dataProgress.toString() + "%"
        // dataIconsIds is read as a drawable resource id; ivAppIcon is nullable and
        // force-unwrapped, so a row without iv_data throws here.
        holder.ivAppIcon!!.setImageDrawable(ctx.getDrawable(dataTransferModelClassList[position].dataIconsIds))
    }

    override fun getItemCount(): Int {
        return dataTransferModelClassList.size
    }

        /**
         * Nested rather than inner, so a holder keeps no reference to the adapter.
         */
        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
             var tvTitle: TextView
             var tvInfo: TextView
             var progressBar : ProgressBar
             var materialCardView : MaterialCardView
             var ivAppIcon: ImageView?
             var tvProgressPercenage: TextView

            init {
                tvTitle =itemView.findViewById(R.id.tv_data_title)
                tvInfo =itemView.findViewById(R.id.tv_data_info)
                progressBar = itemView.findViewById(R.id.pbar)
                materialCardView = itemView.findViewById(R.id.cardview)
                ivAppIcon =itemView.findViewById(R.id.iv_data)
                tvProgressPercenage =itemView.findViewById(R.id.tv_pbar_percent)
            }
        }
    }
