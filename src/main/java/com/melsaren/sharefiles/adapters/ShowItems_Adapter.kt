/*
 * Shows a selectable list of contacts, images, videos, audio files or apps in a RecyclerView. The
 * shared companion field TYPE_OF_FILE decides both the row layout inflated in onCreateViewHolder
 * and the branch that binds each row in onBindViewHolder. It must be set to match the contents of
 * arrayList before any views are created, and because it lives in the companion it applies to
 * every instance at once. Selection state is held in each model's checkSelected flag. Tapping a
 * row or its checkbox flips that flag, redraws the row and reports the change through
 * callBackOfShowItems.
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
import com.melsaren.sharefiles.activities.ViewSubFiles_Activity
import com.melsaren.sharefiles.modelclasses.Apps_ModelClass
import com.melsaren.sharefiles.modelclasses.Contact_ModelClass
import com.melsaren.sharefiles.modelclasses.ImageVideoAudio_ModelClass
import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass

import java.util.ArrayList

class ShowItems_Adapter (
    var ctx: Context,
    var arrayList: ArrayList<*>,
    var callBackOfShowItems: ViewSubFiles_Activity.CallBackOfShowItems
) : RecyclerView.Adapter<ShowItems_Adapter.ViewHolder>(){
    companion object{
        // Selects the row layout and how each item is bound
        var TYPE_OF_FILE = ""
    }
    /**
     * Looks up the ids of every row layout, whichever layout was inflated; an id missing from that
     * layout gives null, so a bind branch may only touch views its own layout contains.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var checkBoxSelection = itemView.findViewById<CheckBox>(R.id.cb_selection)

        var tvContactName = itemView.findViewById<TextView>(R.id.tv_contact_name)
        var tvPhonenumber = itemView.findViewById<TextView>(R.id.tv_phonenumber)

        var tvName = itemView.findViewById<TextView>(R.id.tv_name)
        var tvSize = itemView.findViewById<TextView>(R.id.tv_sizeOfFile)
        var ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)

        /**
         * Made visible only in the video branch; no branch here sets it back to hidden.
         */
        var ivVideoPlayButton = itemView.findViewById<ImageView>(R.id.iv_video_play_button)

    }

    /**
     * The viewType argument is ignored and the layout comes from TYPE_OF_FILE alone; images and
     * videos share one layout, and an unmatched type falls back to the contacts layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (TYPE_OF_FILE == Constants_Utills.CONTACTS_FILES){
            val view = LayoutInflater.from(ctx).inflate(R.layout.show_contacts_adapter_item,parent,false)
            return ViewHolder(view)
        }else if (TYPE_OF_FILE == Constants_Utills.IMAGES_FILES){
            val view = LayoutInflater.from(ctx).inflate(R.layout.show_pics_video_adapter_item,parent,false)
            return ViewHolder(view)
        }else if(TYPE_OF_FILE == Constants_Utills.VIDEOS_FILES){
            val view = LayoutInflater.from(ctx).inflate(R.layout.show_pics_video_adapter_item,parent,false)
            return ViewHolder(view)
        }else if(TYPE_OF_FILE == Constants_Utills.AUDIOS_FILES){
            val view = LayoutInflater.from(ctx).inflate(R.layout.show_genaric_adapter_item,parent,false)
            return ViewHolder(view)
        }else if(TYPE_OF_FILE == Constants_Utills.APPS_FILES){
            val view = LayoutInflater.from(ctx).inflate(R.layout.show_apps_adapter_item,parent,false)
            return ViewHolder(view)
        }else {
            val view = LayoutInflater.from(ctx).inflate(R.layout.show_contacts_adapter_item,parent,false)
            return ViewHolder(view)
        }


    }

    /**
     * Binds by the same TYPE_OF_FILE test as onCreateViewHolder, so changing the type between
     * creating and binding rows would pair a layout with the wrong branch.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (TYPE_OF_FILE == Constants_Utills.CONTACTS_FILES){
            val model_class_of_contact = arrayList[position] as Contact_ModelClass
            holder.tvContactName.text = model_class_of_contact.contactName
            holder.tvPhonenumber.text = model_class_of_contact.contactPhoneNumber
            // The icon is read from the class, not from the item, so every contact row loads the
            // same image.
            Glide
                .with(ctx)
                .load(Contact_ModelClass.contactIcon)
                .into(holder.ivIcon)


            // The listener is removed before isChecked is set because a recycled holder still
            // carries the previous row's listener; setting the state with it attached would write
            // this row's value into the other row's model and fire a false callback.
            holder.checkBoxSelection.setOnCheckedChangeListener(null)
            holder.checkBoxSelection.isChecked = model_class_of_contact.checkSelected
            // The lambda captures this model and the bind-time position; notifyItemChanged then
            // rebinds the row so its views match the stored flag.
            holder.checkBoxSelection.setOnCheckedChangeListener { _, isChecked ->
                model_class_of_contact.checkSelected = isChecked
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,isChecked,model_class_of_contact)
            }

            // Tapping anywhere on the row toggles the flag. For example, an unchecked item becomes
            // true, the rebind sets the checkbox to checked while its listener is detached, and
            // the callback receives true exactly once.
            holder.itemView.setOnClickListener {
                model_class_of_contact.checkSelected = !model_class_of_contact.checkSelected
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,model_class_of_contact.checkSelected,model_class_of_contact)
            }

        }else if (TYPE_OF_FILE == Constants_Utills.IMAGES_FILES){
            val imageVideoAudio_modelClass = arrayList[position] as ImageVideoAudio_ModelClass

            // The title goes into the size view; this branch sets no name.
            holder.tvSize.text = imageVideoAudio_modelClass.imageVideoAudioTitle
            Glide
                .with(ctx)
                .load(imageVideoAudio_modelClass.imageVideoAudioPath)
                .into(holder.ivIcon)

            holder.checkBoxSelection.setOnCheckedChangeListener(null)
            holder.checkBoxSelection.isChecked = imageVideoAudio_modelClass.checkSelected
            holder.checkBoxSelection.setOnCheckedChangeListener { _, isChecked ->
                imageVideoAudio_modelClass.checkSelected = isChecked
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,isChecked,imageVideoAudio_modelClass)
            }

            holder.itemView.setOnClickListener {
                imageVideoAudio_modelClass.checkSelected = !imageVideoAudio_modelClass.checkSelected
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,imageVideoAudio_modelClass.checkSelected,imageVideoAudio_modelClass)
            }
        }
        else if (TYPE_OF_FILE == Constants_Utills.VIDEOS_FILES){
            val imageVideoAudio_modelClass = arrayList[position] as ImageVideoAudio_ModelClass

            holder.tvSize.text = imageVideoAudio_modelClass.imageVideoAudioTitle
            // Shows the play overlay so video thumbnails can be told apart from images, which use
            // the same layout.
            holder.ivVideoPlayButton.visibility = View.VISIBLE
            Glide
                .with(ctx)
                .load(imageVideoAudio_modelClass.imageVideoAudioPath)
                .into(holder.ivIcon)

            holder.checkBoxSelection.setOnCheckedChangeListener(null)
            holder.checkBoxSelection.isChecked = imageVideoAudio_modelClass.checkSelected
            holder.checkBoxSelection.setOnCheckedChangeListener { _, isChecked ->
                imageVideoAudio_modelClass.checkSelected = isChecked
                // Unlike the other branches, the callback runs before the row is redrawn here.
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,isChecked,imageVideoAudio_modelClass)
                notifyItemChanged(position)
            }

            holder.itemView.setOnClickListener {
                imageVideoAudio_modelClass.checkSelected = !imageVideoAudio_modelClass.checkSelected
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,imageVideoAudio_modelClass.checkSelected,imageVideoAudio_modelClass)
            }
        }
        else if (TYPE_OF_FILE == Constants_Utills.AUDIOS_FILES){
            val shareFiles_modelClass = arrayList[position] as ShareFiles_ModelClass
            // Audio rows show a preformatted size string and the file name, not a thumbnail.
            holder.tvSize.text = shareFiles_modelClass.totalSizeInFormat
            holder.tvName.text = shareFiles_modelClass.nameOfFile
            // Sets the icon as the view's background rather than its image source, so no Glide
            // load happens for audio rows.
            holder.ivIcon.setBackgroundResource(R.drawable.ic_audio)
            // Selecting the TextView starts marquee scrolling of a long name when the layout sets
            // marquee ellipsizing.
            holder.tvName.isSelected = true

            holder.checkBoxSelection.setOnCheckedChangeListener(null)
            holder.checkBoxSelection.isChecked = shareFiles_modelClass.checkSelected
            holder.checkBoxSelection.setOnCheckedChangeListener { _, isChecked ->
                shareFiles_modelClass.checkSelected = isChecked
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,isChecked,shareFiles_modelClass)
            }

            holder.itemView.setOnClickListener {
                shareFiles_modelClass.checkSelected = !shareFiles_modelClass.checkSelected
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,shareFiles_modelClass.checkSelected,shareFiles_modelClass)
            }
        }
        else if (TYPE_OF_FILE == Constants_Utills.APPS_FILES){
            // App rows bind the app's name, its formatted size and an icon loaded through Glide.
            val apps_modelClass = arrayList[position] as Apps_ModelClass
            holder.tvSize.text = apps_modelClass.appSizeInFormat
            holder.tvName.text = apps_modelClass.appName

            Glide
                .with(ctx)
                .load(apps_modelClass.appIcon)
                .into(holder.ivIcon)

            holder.checkBoxSelection.setOnCheckedChangeListener(null)
            holder.checkBoxSelection.isChecked = apps_modelClass.checkSelected
            holder.checkBoxSelection.setOnCheckedChangeListener { _, isChecked ->
                apps_modelClass.checkSelected = isChecked
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,isChecked,apps_modelClass)
            }

            holder.itemView.setOnClickListener {
                apps_modelClass.checkSelected = !apps_modelClass.checkSelected
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,apps_modelClass.checkSelected,apps_modelClass)
            }
        }

        else {
            // The fallback binds contacts like the first branch but loads no icon.
            val model_class_of_contact = arrayList[position] as Contact_ModelClass
            holder.tvContactName.text = model_class_of_contact.contactName
            holder.tvPhonenumber.text = model_class_of_contact.contactPhoneNumber

            holder.checkBoxSelection.setOnCheckedChangeListener(null)
            holder.checkBoxSelection.isChecked = model_class_of_contact.checkSelected
            holder.checkBoxSelection.setOnCheckedChangeListener { _, isChecked ->
                model_class_of_contact.checkSelected = isChecked
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,isChecked,model_class_of_contact)
            }

            holder.itemView.setOnClickListener {
                model_class_of_contact.checkSelected = !model_class_of_contact.checkSelected
                notifyItemChanged(position)
                callBackOfShowItems.itemSelectionChanged(TYPE_OF_FILE,model_class_of_contact.checkSelected,model_class_of_contact)
            }


        }
    }

    /**
     * The count follows the list's current size, so an empty list shows no rows; after the list
     * changes, the adapter must be notified for the display to update.
     */
    override fun getItemCount(): Int {
        return arrayList.size
    }
}
