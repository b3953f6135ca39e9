/*
 * Shows the sending list of DataTransfer_ModelClass entries as loading_data_item rows, one per
 * entry in list order. The constructor's list replaces the default one and is kept by reference,
 * so the caller's changes appear once RecyclerView is notified. onCreateViewHolder inflates a row,
 * the holder resolves its views once, and onBindViewHolder copies the entry's title, info,
 * progress and icon into them.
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

class DataSending_Adapter(
    ctx: Context,
    dataTransferModelClassList: ArrayList<DataTransfer_ModelClass>
) : RecyclerView.Adapter<DataSending_Adapter.MyViewHolder>() {
    var ctx: Context
    var dataTransferModelClassList: ArrayList<DataTransfer_ModelClass> =
        ArrayList<DataTransfer_ModelClass>()

    init {
        this.ctx = ctx
        this.dataTransferModelClassList = dataTransferModelClassList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataSending_Adapter.MyViewHolder {
        val view: View =
            LayoutInflater.from(ctx).inflate(R.layout.loading_data_item, parent, false)
        return MyViewHolder(view)
    }


    /**
     * Every bind sets both visibility cases because holders are reused for other positions.
     * Example: dataProgress 70 shows the bar at 70 and "70%"; 0 makes both INVISIBLE, keeping
     * their layout space, while the text is still set to "0%".
     */
    override fun onBindViewHolder(holder: DataSending_Adapter.MyViewHolder, position: Int) {
        holder.tvTitle.setText(dataTransferModelClassList.get(position).dataTitle)
        holder.tvInfo.setText(dataTransferModelClassList.get(position).dataItemInfo)
        holder.progressBar.setProgress(dataTransferModelClassList.get(position).dataProgress)

        if (dataTransferModelClassList.get(position).dataProgress > 0) {
            holder.tvPercentProgress.setVisibility(View.VISIBLE)
            holder.progressBar.setVisibility(View.VISIBLE)
        } else {
            holder.tvPercentProgress.setVisibility(View.INVISIBLE)
            holder.progressBar.setVisibility(View.INVISIBLE)
        }

        holder.tvPercentProgress.setText(dataTransferModelClassList.get(position).dataProgress.toString() + "%")
        // dataIconsIds is passed as a drawable resource id to the context.
        holder.appIcon.setImageDrawable(ctx.getDrawable(dataTransferModelClassList.get(position).dataIconsIds))
    }

    override fun getItemCount(): Int {
        return dataTransferModelClassList.size
    }

    /**
     * Declared inner, so each holder carries a reference to its adapter.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView
        var tvInfo: TextView
        var progressBar : ProgressBar
        var materialCardView : MaterialCardView
        var appIcon: ImageView
        var tvPercentProgress: TextView

        /**
         * Lookups happen once per holder rather than on each bind, so onBindViewHolder only
         * assigns values.
         */
        init {
            tvTitle =itemView.findViewById(R.id.tv_data_title)
            tvInfo =itemView.findViewById(R.id.tv_data_info)
            progressBar = itemView.findViewById(R.id.pbar)
            materialCardView = itemView.findViewById(R.id.cardview)
            appIcon =itemView.findViewById(R.id.iv_data)
            tvPercentProgress =itemView.findViewById(R.id.tv_pbar_percent)
        }
    }
}
