/*
 * Displays one category of selectable items in a three-column grid and keeps that category's
 * selected list in sync with the user's ticks. onCreate reads the category and a preselect flag
 * from the launching intent, then starts CreateArrayLists. That task shows a progress layout,
 * optionally sets every item's flag off the main thread, and then, back on the UI thread, builds
 * ShowItems_Adapter with a callback that updates the selected list, the count label and the
 * select-all box. All item and selection lists are class-level lists on SelectFiles_Activity, so
 * edits made here are still there after finish().
 */
package com.melsaren.sharefiles.activities

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.activities.ViewSubFiles_Activity.CallBackOfShowItems
import com.melsaren.sharefiles.adapters.ShowItems_Adapter
import com.melsaren.sharefiles.modelclasses.ImageVideoAudio_ModelClass
import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass

class ShowAllFiles_Activity : AppCompatActivity() {
    var tvTypeOfFile: TextView? = null
    var btnDone: TextView? = null
    var tvCountItem: TextView? = null
    var checkboxSelectAll: CheckBox? = null
    var mainConstraintLayout: ConstraintLayout? = null
    var progressConstraintLayout: ConstraintLayout? = null
    var filesRecyclerView: RecyclerView? = null
    var list = ArrayList<Any>()
    /**
     * Preselect flag from the intent; when true, CreateArrayLists marks every item's flag and the
     * select-all box starts checked.
     */
    var checkSelected = false
    /**
     * Stays null until onPostExecute builds it, and is only built for images, videos and audios;
     * the select-all listener null-checks it for that reason.
     */
    var showitemsAdapter: ShowItems_Adapter? = null
    /**
     * Category key compared against the Constants_Utills constants to choose which
     * SelectFiles_Activity lists are read and written.
     */
    var typeOfFile = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_all_files_activity)
        tvTypeOfFile = findViewById(R.id.tv_typeOfFile)
        btnDone = findViewById(R.id.tv_done)
        tvCountItem = findViewById(R.id.tv_itemcount)
        checkboxSelectAll = findViewById(R.id.cb_select_all)
        mainConstraintLayout = findViewById(R.id.layoutMain)
        progressConstraintLayout = findViewById(R.id.layoutProgress)
        filesRecyclerView = findViewById(R.id.rv_files)
        // The !! throws if the intent carries no TYPE_OF_FILE extra, so every caller must supply
        // one.
        typeOfFile =
            intent.getStringExtra(Constants_Utills.TYPE_OF_FILE)!!
        checkSelected =
            intent.getBooleanExtra(Constants_Utills.CHECK_SELECTED, false)
        // Set on the adapter class itself rather than on an instance, before CreateArrayLists
        // builds the adapter.
        ShowItems_Adapter.TYPE_OF_FILE = typeOfFile
        tvTypeOfFile!!.text = "Select Your $typeOfFile"
        // Done only closes the screen; selections were already written to the shared lists as they
        // changed, so nothing needs saving here.
        btnDone!!.setOnClickListener { finish() }
        // Returns right away; the list stays hidden behind the progress layout until onPostExecute
        // runs.
        CreateArrayLists().execute()
    }

    /**
     * Select-all handler. For the current category, checking sets every item's flag and makes the
     * selected list equal the full list, and unchecking clears both. It is attached only from
     * setingStateOfCheckBox and onPostExecute, so the box has no effect until loading ends.
     */
    val checkBoxActionListener =
        CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (typeOfFile == Constants_Utills.CONTACTS_FILES) {
                if (isChecked) {
                    for (cmc in SelectFiles_Activity.contactModelClassList) {
                        cmc.checkSelected = true
                    }
                    // Clearing before addAll keeps entries unique: with 2 of 5 already selected,
                    // clear then addAll gives 5 entries, not 7.
                    SelectFiles_Activity.selectedContactsModelClassList.clear()
                    SelectFiles_Activity.selectedContactsModelClassList.addAll(
                        SelectFiles_Activity.contactModelClassList
                    )
                } else {
                    for (cmc in SelectFiles_Activity.contactModelClassList) {
                        cmc.checkSelected = false
                    }
                    SelectFiles_Activity.selectedContactsModelClassList.clear()
                }
            } else if (typeOfFile == Constants_Utills.IMAGES_FILES) {
                if (isChecked) {
                    for (ivamc in SelectFiles_Activity.imageModelClassList) {
                        ivamc.checkSelected = true
                    }
                    // Same clear-then-addAll step as the contacts branch, so re-checking never
                    // duplicates images.
                    SelectFiles_Activity.selectedImagesModelClassList.clear()
                    SelectFiles_Activity.selectedImagesModelClassList.addAll(
                        SelectFiles_Activity.imageModelClassList
                    )
                } else {
                    for (ivamc in SelectFiles_Activity.imageModelClassList) {
                        ivamc.checkSelected = false
                    }
                    SelectFiles_Activity.selectedImagesModelClassList.clear()
                }
            } else if (typeOfFile == Constants_Utills.VIDEOS_FILES) {
                if (isChecked) {
                    for (ivamc in SelectFiles_Activity.videoModelClassList) {
                        ivamc.checkSelected = true
                    }
                    SelectFiles_Activity.selectedVideosModelClassList.clear()
                    SelectFiles_Activity.selectedVideosModelClassList.addAll(
                        SelectFiles_Activity.videoModelClassList
                    )
                } else {
                    for (ivamc in SelectFiles_Activity.videoModelClassList) {
                        ivamc.checkSelected = false
                    }
                    SelectFiles_Activity.selectedVideosModelClassList.clear()
                }
            } else if (typeOfFile == Constants_Utills.AUDIOS_FILES) {
                if (isChecked) {
                    for (sfmc in SelectFiles_Activity.audiosModelClassList) {
                        sfmc.checkSelected = true
                    }
                    SelectFiles_Activity.selectedAudiosModelClassList.clear()
                    SelectFiles_Activity.selectedAudiosModelClassList.addAll(
                        SelectFiles_Activity.audiosModelClassList
                    )
                } else {
                    for (sfmc in SelectFiles_Activity.audiosModelClassList) {
                        sfmc.checkSelected = false
                    }
                    SelectFiles_Activity.selectedAudiosModelClassList.clear()
                }
            } else if (typeOfFile == Constants_Utills.APPS_FILES) {
                if (isChecked) {
                    for (amc in SelectFiles_Activity.AppsModelClassList) {
                        amc.checkSelected = true
                    }
                    SelectFiles_Activity.selectedAppsModelClassList.clear()
                    SelectFiles_Activity.selectedAppsModelClassList.addAll(
                        SelectFiles_Activity.AppsModelClassList
                    )
                } else {
                    for (amc in SelectFiles_Activity.AppsModelClassList) {
                        amc.checkSelected = false
                    }
                    SelectFiles_Activity.selectedAppsModelClassList.clear()
                }
            }
            // Redraws the rows so their check marks follow the flags just rewritten; skipped when
            // no adapter exists for this category.
            if (showitemsAdapter != null) showitemsAdapter!!.notifyDataSetChanged()
        }

    /**
     * Sets the box without running checkBoxActionListener. Otherwise, deselecting one of 10 items
     * would uncheck the box, fire the listener and clear the entire selected list.
     */
    fun setingStateOfCheckBox(bool: Boolean) {
        checkboxSelectAll!!.setOnCheckedChangeListener(null)
        checkboxSelectAll!!.isChecked = bool
        checkboxSelectAll!!.setOnCheckedChangeListener(checkBoxActionListener)
    }

    /**
     * Runs in three stages: the UI is hidden, flags are optionally set in the background, then the
     * grid is built on the UI thread. doInBackground only touches item flags and leaves views to
     * the other two stages.
     */
    inner class CreateArrayLists : AsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // Hides the grid and shows progress until onPostExecute swaps them back.
            mainConstraintLayout!!.visibility = View.GONE
            progressConstraintLayout!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg voids: Void?): Void? {
            // When checkSelected is false, nothing runs and each item keeps whatever flag it
            // already had.
            if (checkSelected) {
                if (typeOfFile == Constants_Utills.IMAGES_FILES) {
                    for (ivamc in SelectFiles_Activity.imageModelClassList) {
                        // Only the flags change here; the selected lists are left as they were,
                        // and contacts and apps are not handled in this branch.
                        ivamc.checkSelected = checkSelected
                    }
                } else if (typeOfFile == Constants_Utills.VIDEOS_FILES) {
                    for (ivamc in SelectFiles_Activity.videoModelClassList) {
                        ivamc.checkSelected = checkSelected
                    }
                } else if (typeOfFile == Constants_Utills.AUDIOS_FILES) {
                    for (sfmc in SelectFiles_Activity.audiosModelClassList) {
                        sfmc.checkSelected = checkSelected
                    }
                }
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            // Runs on the UI thread after doInBackground returns, so views and the adapter can be
            // set up here.
            mainConstraintLayout!!.visibility = View.VISIBLE
            progressConstraintLayout!!.visibility = View.GONE
            if (typeOfFile == Constants_Utills.IMAGES_FILES) {
                // Matches the box to the preselect flag without firing the select-all listener,
                // which would otherwise rewrite the selected list during setup.
                setingStateOfCheckBox(checkSelected)
                // Count comes from the selected list, not from the flags; with 3 entries it reads
                // "3 Items Selected  ".
                tvCountItem!!.text =
                    SelectFiles_Activity.selectedImagesModelClassList.size.toString() + " Items Selected  "
                // The adapter gets the full image list, and selection changes come back through
                // the callback below.
                showitemsAdapter = ShowItems_Adapter(
                    this@ShowAllFiles_Activity,
                    SelectFiles_Activity.imageModelClassList,
                    object : CallBackOfShowItems {
                        override fun itemSelectionChanged(
                            type: String,
                            selected: Boolean,
                            row: Any
                        ) {
                            // Image and video rows are cast to ImageVideoAudio_ModelClass; a row
                            // of another type would throw ClassCastException.
                            val ivamc =
                                row as ImageVideoAudio_ModelClass
                            if (selected) //if true
                                SelectFiles_Activity.selectedImagesModelClassList.add(
                                    ivamc
                                ) else {
                                // The flag is flipped before remove() and flipped back after it,
                                // so remove() sees the same checkSelected value the entry had
                                // when it was added; if the model's equality includes that flag,
                                // removing without the flip would find no match and leave a stale
                                // entry in the selected list.
                                ivamc.checkSelected = !ivamc.checkSelected
                                SelectFiles_Activity.selectedImagesModelClassList.remove(
                                    ivamc
                                )
                                ivamc.checkSelected = !ivamc.checkSelected
                            }
                            // Refreshes the count after each add or remove, so the label tracks
                            // the list's size.
                            tvCountItem!!.text =
                                SelectFiles_Activity.selectedImagesModelClassList.size.toString() + " Items Selected  "
                            // The box is checked only when every image is selected. With 10 images
                            // and 10 selected it stays checked; deselecting one gives 9 against 10
                            // and unchecks it without clearing the rest.
                            setingStateOfCheckBox(SelectFiles_Activity.imageModelClassList.size == SelectFiles_Activity.selectedImagesModelClassList.size)
                        }
                    })
            } else if (typeOfFile == Constants_Utills.VIDEOS_FILES) {
                // Video branch, same setup as images but backed by the video lists.
                setingStateOfCheckBox(checkSelected)
                tvCountItem!!.text =
                    SelectFiles_Activity.selectedVideosModelClassList.size.toString() + " Items Selected  "
                showitemsAdapter = ShowItems_Adapter(
                    this@ShowAllFiles_Activity,
                    SelectFiles_Activity.videoModelClassList,
                    object : CallBackOfShowItems {
                        override fun itemSelectionChanged(
                            type: String,
                            selected: Boolean,
                            row: Any
                        ) {
                            val ivamc =
                                row as ImageVideoAudio_ModelClass
                            if (selected) //if true
                                SelectFiles_Activity.selectedVideosModelClassList.add(
                                    ivamc
                                ) else {
                                // Same flip-remove-flip sequence as the image callback, applied to
                                // the video selection list.
                                ivamc.checkSelected = !ivamc.checkSelected
                                SelectFiles_Activity.selectedVideosModelClassList.remove(
                                    ivamc
                                )
                                ivamc.checkSelected = !ivamc.checkSelected
                            }
                            tvCountItem!!.text =
                                SelectFiles_Activity.selectedVideosModelClassList.size.toString() + " Items Selected  "
                            // Box checked only when the video selected list is as long as the full
                            // video list.
                            setingStateOfCheckBox(SelectFiles_Activity.videoModelClassList.size == SelectFiles_Activity.selectedVideosModelClassList.size)
                        }
                    })
            } else if (typeOfFile == Constants_Utills.AUDIOS_FILES) {
                // Audio branch; its rows are ShareFiles_ModelClass instead of
                // ImageVideoAudio_ModelClass.
                setingStateOfCheckBox(checkSelected)
                tvCountItem!!.text =
                    SelectFiles_Activity.selectedAudiosModelClassList.size.toString() + " Items Selected  "
                showitemsAdapter = ShowItems_Adapter(
                    this@ShowAllFiles_Activity,
                    SelectFiles_Activity.audiosModelClassList,
                    object : CallBackOfShowItems {
                        override fun itemSelectionChanged(
                            type: String,
                            selected: Boolean,
                            row: Any
                        ) {
                            // Audio rows are cast to ShareFiles_ModelClass to match
                            // audiosModelClassList.
                            val sfmc =
                                row as ShareFiles_ModelClass
                            if (selected) //if true
                                SelectFiles_Activity.selectedAudiosModelClassList.add(
                                    sfmc
                                ) else {
                                // Flipping checkSelected around remove() lets the lookup match
                                // the entry as it was when added; the same pattern as the image
                                // callback.
                                sfmc.checkSelected = !sfmc.checkSelected
                                SelectFiles_Activity.selectedAudiosModelClassList.remove(
                                    sfmc
                                )
                                sfmc.checkSelected = !sfmc.checkSelected
                            }
                            tvCountItem!!.text =
                                SelectFiles_Activity.selectedAudiosModelClassList.size.toString() + " Items Selected  "
                            // Box checked only when every audio item is in the selected list.
                            setingStateOfCheckBox(SelectFiles_Activity.audiosModelClassList.size == SelectFiles_Activity.selectedAudiosModelClassList.size)
                        }
                    })
            }
            // For images, videos and audios the helper has already attached this listener; for any
            // other category, this is the only place it gets attached.
            checkboxSelectAll!!.setOnCheckedChangeListener(checkBoxActionListener)
            // Lays the items out in a grid with three columns.
            filesRecyclerView!!.layoutManager = GridLayoutManager(
                this@ShowAllFiles_Activity,
                3
            )
            // Assigned last, after the layout manager is set; for categories without a branch
            // above, this is null and the grid shows no rows.
            filesRecyclerView!!.adapter = showitemsAdapter
        }
    }
}
