/*
 * Shows the items of one category (contacts, images, videos, audios or apps) chosen on the
 * previous screen and lets the user tick them one by one or all at once. onCreate reads the
 * category and an initial select-all flag from the intent, then loadingViews groups media by
 * parent folder, applies the flag through the matching performSelectionOf method and attaches
 * either a folder adapter or a flat adapter. Every selection change, whether from a row callback
 * or the select-all box, is written into the class-level lists on SelectFiles_Activity and
 * followed by the matching manageSellectionOf call, which refreshes the count text and re-syncs
 * the box. Wherever the box's state is set in code, its listener is detached first, so only user
 * taps reach onCheckBoxChanged.
 */
package com.melsaren.sharefiles.activities

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.adapters.ShowItems_Adapter
import com.melsaren.sharefiles.adapters.ViewingFolder_Adapter
import com.melsaren.sharefiles.modelclasses.Apps_ModelClass
import com.melsaren.sharefiles.modelclasses.Contact_ModelClass
import com.melsaren.sharefiles.modelclasses.ImageVideoAudio_ModelClass
import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass

class ViewSubFiles_Activity : AppCompatActivity() {
    var generalRecyclerView: RecyclerView? = null
    var viewingfolderAdapter: ViewingFolder_Adapter? = null
    var showitemsAdapter: ShowItems_Adapter? = null
    /**
     * Images or videos grouped by nameOfParent, filled only for those two categories. For example,
     * parents A, A, B give {A: [first, second], B: [third]}. As a HashMap, folder order follows
     * hashing, not the order of the source list.
     */
    var folderImageVideos = HashMap<String, ArrayList<ImageVideoAudio_ModelClass>>()
    /**
     * Same grouping for audio rows, keyed by parentName instead.
     */
    var folderAudioDoc = HashMap<String, ArrayList<ShareFiles_ModelClass>>()
    var checkboxSelectAllItems: CheckBox? = null
    var btnDone: TextView? = null
    var progressBar: ProgressBar? = null
    var tvItemcount: TextView? = null
    /**
     * Assigned only when the intent carries TYPE_OF_FILE. The select-all listener that reads it is
     * attached inside that same branch, so a tap cannot reach onCheckBoxChanged before it is set.
     */
    lateinit var TypeOfFile: String
    /**
     * Select-all state passed in by the caller, false when the extra is absent. It seeds both the
     * box and the performSelectionOf call made by loadingViews.
     */
    var checkSelected = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_sub_files_activity)
        checkboxSelectAllItems = findViewById(R.id.checkbox_select_all)
        btnDone = findViewById(R.id.tv_done)
        generalRecyclerView = findViewById(R.id.recycler)
        progressBar = findViewById(R.id.progress)
        tvItemcount = findViewById(R.id.tv_itemcount)
        if (intent.hasExtra(Constants_Utills.TYPE_OF_FILE)) {
            val typeoffiles = intent.getStringExtra(Constants_Utills.TYPE_OF_FILE)
            checkSelected = intent.getBooleanExtra(
                Constants_Utills.CHECK_SELECTED,
                false
            )
            // The listener is removed before the initial state is set so that setChecked does not
            // run onCheckBoxChanged, which would overwrite the selection lists before
            // performSelectionOf applies its own rule.
            checkboxSelectAllItems!!.setOnCheckedChangeListener(null)
            checkboxSelectAllItems!!.setChecked(checkSelected)
            checkboxSelectAllItems!!.setOnCheckedChangeListener(checkBoxActionListener)
            TypeOfFile = typeoffiles!!
            // The category is copied to a class-level field on ShowItems_Adapter before
            // loadingViews builds any adapter.
            ShowItems_Adapter.TYPE_OF_FILE = typeoffiles
            loadingViews()
            // Done only closes the screen; selections are written into SelectFiles_Activity's
            // lists as they change, so nothing is returned as a result.
            btnDone!!.setOnClickListener {
                finish()
            }
            checkboxSelectAllItems!!.setOnCheckedChangeListener(checkBoxActionListener)
        }
    }

    /**
     * Hides the list and box behind the progress bar, regroups media, and builds an adapter only
     * while viewingfolderAdapter is null. For contacts and apps that field stays null, because
     * those branches fill showitemsAdapter instead. Visibility is swapped back at the end of the
     * same call.
     */
    fun loadingViews() {
        generalRecyclerView!!.visibility = View.GONE
        checkboxSelectAllItems!!.visibility = View.GONE
        progressBar!!.visibility = View.VISIBLE
        // Both maps are emptied on every call, before the null check that decides whether they are
        // refilled.
        folderImageVideos.clear()
        folderAudioDoc.clear()
        if (viewingfolderAdapter == null) {
            if (TypeOfFile == Constants_Utills.IMAGES_FILES) {
                // Each image is appended to its folder's list, and the list is created on the
                // first image seen for that folder, so items keep their source order within a
                // folder.
                for (ivamc in SelectFiles_Activity.imageModelClassList) {
                    if (folderImageVideos.containsKey(ivamc.nameOfParent)) {
                        folderImageVideos[ivamc.nameOfParent]!!.add(ivamc)
                    } else {
                        val folderItems = ArrayList<ImageVideoAudio_ModelClass>()
                        folderItems.add(ivamc)
                        folderImageVideos[ivamc.nameOfParent] = folderItems
                    }
                }
            } else if (TypeOfFile == Constants_Utills.VIDEOS_FILES) {
                // Videos are grouped into the same map as images, since both use
                // ImageVideoAudio_ModelClass.
                for (ivamc in SelectFiles_Activity.videoModelClassList) {
                    if (folderImageVideos.containsKey(ivamc.nameOfParent)) {
                        folderImageVideos[ivamc.nameOfParent]!!.add(ivamc)
                    } else {
                        val folderItems = ArrayList<ImageVideoAudio_ModelClass>()
                        folderItems.add(ivamc)
                        folderImageVideos[ivamc.nameOfParent] = folderItems
                    }
                }
            } else if (TypeOfFile == Constants_Utills.AUDIOS_FILES) {
                // Audio rows go into the separate map because they are ShareFiles_ModelClass and
                // use parentName as the key.
                for (sfmc in SelectFiles_Activity.audiosModelClassList) {
                    if (folderAudioDoc.containsKey(sfmc.parentName)) {
                        folderAudioDoc[sfmc.parentName]!!.add(sfmc)
                    } else {
                        val folderItems = ArrayList<ShareFiles_ModelClass>()
                        folderItems.add(sfmc)
                        folderAudioDoc[sfmc.parentName] = folderItems
                    }
                }
            }
            //Logic  Of Contacts
            if (TypeOfFile == Constants_Utills.CONTACTS_FILES) {
                // Apply the incoming select-all flag to the contacts
                performSelectionOfContacts(checkSelected)
                // The icon is stored in a class-level field of Contact_ModelClass before the
                // adapter that shows contacts is created.
                Contact_ModelClass.contactIcon =
                    applicationContext.resources.getDrawable(R.drawable.ic_contacts, null)
                generalRecyclerView!!.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                // Contacts are not grouped; the whole list goes to the flat adapter in a vertical
                // list.
                showitemsAdapter = ShowItems_Adapter(
                    this,
                    SelectFiles_Activity.contactModelClassList,  //All Contact Row ko De dia jisko hum ne array me store karwaya hai
                    object : CallBackOfShowItems {
                        override fun itemSelectionChanged(
                            typeOfFile: String,
                            checked: Boolean,
                            row: Any
                        ) {
                            // typeOfFile is ignored here; row is cast to Contact_ModelClass, so
                            // the adapter must pass contact rows. A checked row is appended with
                            // no duplicate check.
                            val cmc = row as Contact_ModelClass
                            if (checked) {
                                SelectFiles_Activity.selectedContactsModelClassList.add(cmc)
                            } else {
                                // checkSelected is flipped only for the duration of remove and
                                // flipped back after it, so the list is searched while the row
                                // carries its opposite flag, and the row's flag ends unchanged by
                                // this callback.
                                cmc.checkSelected = !cmc.checkSelected
                                SelectFiles_Activity.selectedContactsModelClassList.remove(cmc)
                                cmc.checkSelected = !cmc.checkSelected
                            }
                            // The count text and the select-all box are recomputed after every
                            // single tick.
                            manageSellectionOfContacts()
                        }
                    }
                )
                generalRecyclerView!!.adapter = showitemsAdapter
                viewingfolderAdapter?.notifyDataSetChanged()
            } else if (TypeOfFile == Constants_Utills.IMAGES_FILES) {
                // Selection is applied before the adapter is built, so rows are bound with their
                // final checkSelected values.
                performSelectionOfImages(checkSelected)
                // This constructor takes the context first and the image/video map second.
                viewingfolderAdapter = ViewingFolder_Adapter(this, folderImageVideos, object :
                    CallBackOfShowItems {
                    override fun itemSelectionChanged(
                        typeOfFile: String,
                        checked: Boolean,
                        row: Any
                    ) {
                        val ivamc = row as ImageVideoAudio_ModelClass
                        if (checked) {
                            SelectFiles_Activity.selectedImagesModelClassList.add(ivamc)
                        } else {
                            ivamc.checkSelected = !ivamc.checkSelected
                            SelectFiles_Activity.selectedImagesModelClassList.remove(ivamc)
                            ivamc.checkSelected = !ivamc.checkSelected
                        }
                        manageSellectionOfImages()
                    }
                })
                generalRecyclerView!!.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                generalRecyclerView!!.adapter = viewingfolderAdapter
                viewingfolderAdapter?.notifyDataSetChanged()
            } else if (TypeOfFile == Constants_Utills.VIDEOS_FILES) {
                // Same order as images: flags first, then a folder adapter over the regrouped
                // videos.
                performSelectionOfVideos(checkSelected)
                viewingfolderAdapter = ViewingFolder_Adapter(this, folderImageVideos, object :
                    CallBackOfShowItems {
                    override fun itemSelectionChanged(
                        typeOfFile: String,
                        checked: Boolean,
                        row: Any
                    ) {
                        val ivamc = row as ImageVideoAudio_ModelClass
                        if (checked) {
                            SelectFiles_Activity.selectedVideosModelClassList.add(ivamc)
                        } else {
                            ivamc.checkSelected = !ivamc.checkSelected
                            SelectFiles_Activity.selectedVideosModelClassList.remove(ivamc)
                            ivamc.checkSelected = !ivamc.checkSelected
                        }
                        manageSellectionOfVideos()
                    }
                })
                generalRecyclerView!!.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                generalRecyclerView!!.adapter = viewingfolderAdapter
                viewingfolderAdapter?.notifyDataSetChanged()
            } else if (TypeOfFile == Constants_Utills.AUDIOS_FILES) {
                performSelectionOfAudios(checkSelected)
                // The audio map uses the constructor that takes the map first and the context
                // second.
                viewingfolderAdapter = ViewingFolder_Adapter(folderAudioDoc, this, object :
                    CallBackOfShowItems {
                    override fun itemSelectionChanged(
                        typeOfFile: String,
                        checked: Boolean,
                        row: Any
                    ) {
                        // Audio rows arrive as ShareFiles_ModelClass, so the cast differs from the
                        // image and video callbacks.
                        val sfmc = row as ShareFiles_ModelClass
                        if (checked) {
                            SelectFiles_Activity.selectedAudiosModelClassList.add(sfmc)
                        } else {
                            sfmc.checkSelected = !sfmc.checkSelected
                            SelectFiles_Activity.selectedAudiosModelClassList.remove(sfmc)
                            sfmc.checkSelected = !sfmc.checkSelected
                        }
                        manageSellectionOfAudios()
                    }
                })
                generalRecyclerView!!.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                generalRecyclerView!!.adapter = viewingfolderAdapter
                viewingfolderAdapter?.notifyDataSetChanged()
            } else if (TypeOfFile == Constants_Utills.APPS_FILES) {
                // Apps are not grouped by folder; they go straight to the flat adapter.
                performSelectionOfApps(checkSelected)
                // Apps are laid out in a grid of three columns, unlike the vertical lists of the
                // other categories.
                generalRecyclerView!!.layoutManager = GridLayoutManager(this, 3)
                showitemsAdapter = ShowItems_Adapter(
                    this,
                    SelectFiles_Activity.AppsModelClassList,
                    object : CallBackOfShowItems {
                        override fun itemSelectionChanged(
                            typeOfFile: String,
                            checked: Boolean,
                            row: Any
                        ) {
                            val amc = row as Apps_ModelClass
                            if (checked) {
                                SelectFiles_Activity.selectedAppsModelClassList.add(amc)
                            } else {
                                amc.checkSelected = !amc.checkSelected
                                SelectFiles_Activity.selectedAppsModelClassList.remove(amc)
                                amc.checkSelected = !amc.checkSelected
                            }
                            manageSellectionOfApps()
                        }
                    })
                generalRecyclerView!!.adapter = showitemsAdapter
                viewingfolderAdapter?.notifyDataSetChanged()
            }
        }
        // Restored on every path, including when no adapter was built because one already existed.
        generalRecyclerView!!.visibility = View.VISIBLE
        checkboxSelectAllItems!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE
    }

    //FUNCTIONS TO SHOW ITEMS COUNT IN ACTIVITY
    fun performSelectionOfContacts(checkSelection: Boolean) {
        // Three cases. Select-all with a non-empty selection marks every contact and copies the
        // whole list; an empty selection clears every flag, even when select-all was asked;
        // otherwise the earlier selection is kept. For example, with 10 contacts and 3 chosen,
        // true gives 10 and false keeps 3; with 0 chosen both give 0.
        if (checkSelection && SelectFiles_Activity.selectedContactsModelClassList.size != 0) {
            for (cmc in SelectFiles_Activity.contactModelClassList) {
                cmc.checkSelected = true
            }
            SelectFiles_Activity.selectedContactsModelClassList.clear()
            SelectFiles_Activity.selectedContactsModelClassList.addAll(
                SelectFiles_Activity.contactModelClassList
            )
        } else if (SelectFiles_Activity.selectedContactsModelClassList.size == 0) {
            for (cmc in SelectFiles_Activity.contactModelClassList) {
                cmc.checkSelected = false
            }
            SelectFiles_Activity.selectedContactsModelClassList.clear()
        }
        // The count reflects whichever of the three cases ran, e.g. "10 Item Selected".
        tvItemcount!!.text = SelectFiles_Activity.selectedContactsModelClassList.size.toString() + " Item Selected"
    }

    fun performSelectionOfImages(checkSelection: Boolean) {
        // Same three-case rule as for contacts, applied to images; the selected list is rebuilt as
        // a copy of the full image list, not shared with it.
        if (checkSelection && SelectFiles_Activity.selectedImagesModelClassList.size != 0) {
            for (ivamc in SelectFiles_Activity.imageModelClassList) {
                ivamc.checkSelected = true
            }
            SelectFiles_Activity.selectedImagesModelClassList.clear()
            SelectFiles_Activity.selectedImagesModelClassList.addAll(
                SelectFiles_Activity.imageModelClassList
            )
        } else if (SelectFiles_Activity.selectedImagesModelClassList.size == 0) {
            for (ivamc in SelectFiles_Activity.imageModelClassList) {
                ivamc.checkSelected = false
            }
            SelectFiles_Activity.selectedImagesModelClassList.clear()
        }
        tvItemcount!!.text =
            SelectFiles_Activity.selectedImagesModelClassList.size.toString() + " Item Selected"
    }

    fun performSelectionOfVideos(checkSelection: Boolean) {
        // Same rule for videos; with 5 videos, 2 chosen and select-all true, all 5 are flagged and
        // the count reads 5.
        if (checkSelection && SelectFiles_Activity.selectedVideosModelClassList.size != 0) {
            for (ivamc in SelectFiles_Activity.videoModelClassList) {
                ivamc.checkSelected = true
            }
            SelectFiles_Activity.selectedVideosModelClassList.clear()
            SelectFiles_Activity.selectedVideosModelClassList.addAll(
                SelectFiles_Activity.videoModelClassList
            )
        } else if (SelectFiles_Activity.selectedVideosModelClassList.size == 0) {
            for (ivamc in SelectFiles_Activity.videoModelClassList) {
                ivamc.checkSelected = false
            }
            SelectFiles_Activity.selectedVideosModelClassList.clear()
        }
        tvItemcount!!.text = SelectFiles_Activity.selectedVideosModelClassList.size.toString() + " Item Selected"
    }

    fun performSelectionOfAudios(checkSelection: Boolean) {
        // Same rule for audios; select-all with nothing chosen yet falls into the clearing branch
        // and leaves the count at 0.
        if (checkSelection && SelectFiles_Activity.selectedAudiosModelClassList.size != 0) {
            for (sfmc in SelectFiles_Activity.audiosModelClassList) {
                sfmc.checkSelected = true
            }
            SelectFiles_Activity.selectedAudiosModelClassList.clear()
            SelectFiles_Activity.selectedAudiosModelClassList.addAll(
                SelectFiles_Activity.audiosModelClassList
            )
        } else if (SelectFiles_Activity.selectedAudiosModelClassList.size == 0) {
            for (sfmc in SelectFiles_Activity.audiosModelClassList) {
                sfmc.checkSelected = false
            }
            SelectFiles_Activity.selectedAudiosModelClassList.clear()
        }
        tvItemcount!!.text =
            SelectFiles_Activity.selectedAudiosModelClassList.size.toString() + " Item Selected"
    }

    fun performSelectionOfApps(checkSelection: Boolean) {
        // Same rule for apps, over AppsModelClassList.
        if (checkSelection && SelectFiles_Activity.selectedAppsModelClassList.size != 0) {
            for (amc in SelectFiles_Activity.AppsModelClassList) {
                amc.checkSelected = true
            }
            SelectFiles_Activity.selectedAppsModelClassList.clear()
            SelectFiles_Activity.selectedAppsModelClassList.addAll(
                SelectFiles_Activity.AppsModelClassList
            )
        } else if (SelectFiles_Activity.selectedAppsModelClassList.size == 0) {
            for (amc in SelectFiles_Activity.AppsModelClassList) {
                amc.checkSelected = false
            }
            SelectFiles_Activity.selectedAppsModelClassList.clear()
        }
        tvItemcount!!.text =
            SelectFiles_Activity.selectedAppsModelClassList.size.toString() + " Item Selected"
    }

    /**
     * Sets the box without running onCheckBoxChanged. Every manageSellectionOf method calls this,
     * including from inside onCheckBoxChanged, so leaving the listener attached would re-enter the
     * handler and redo select-all or clear-all.
     */
    fun setStateOfCheckBox(ifChecked: Boolean) {
        checkboxSelectAllItems!!.setOnCheckedChangeListener(null)
        checkboxSelectAllItems!!.setChecked(ifChecked)
        checkboxSelectAllItems!!.setOnCheckedChangeListener(checkBoxActionListener)
    }

    //THIS FUNCTIONS MANAGE SELECTION FUNCTIONALITY
    fun manageSellectionOfContacts() {
        // Count text is refreshed first, then the box is matched to the selection.
        tvItemcount!!.text = SelectFiles_Activity.selectedContactsModelClassList.size.toString() + " Item Selected"
        // The box is checked only when the sizes match; 12 of 12 checks it, 11 of 12 unchecks it.
        // Sizes are compared, not contents, and two empty lists count as all selected.
        if (SelectFiles_Activity.contactModelClassList.size == SelectFiles_Activity.selectedContactsModelClassList.size) {
            setStateOfCheckBox(true)
        } else {
            setStateOfCheckBox(false)
        }
    }

    fun manageSellectionOfImages() {
        tvItemcount!!.text =
            SelectFiles_Activity.selectedImagesModelClassList.size.toString() + " Item Selected"
        // Same size comparison for images; unticking one image after select-all unchecks the box.
        if (SelectFiles_Activity.imageModelClassList.size == SelectFiles_Activity.selectedImagesModelClassList.size) {
            setStateOfCheckBox(true)
        } else {
            setStateOfCheckBox(false)
        }
    }

    fun manageSellectionOfVideos() {
        tvItemcount!!.text = SelectFiles_Activity.selectedVideosModelClassList.size.toString() + " Item Selected"
        // Same comparison for videos.
        if (SelectFiles_Activity.videoModelClassList.size == SelectFiles_Activity.selectedVideosModelClassList.size) {
            setStateOfCheckBox(true)
        } else {
            setStateOfCheckBox(false)
        }
    }

    fun manageSellectionOfAudios() {
        tvItemcount!!.text =
            SelectFiles_Activity.selectedAudiosModelClassList.size.toString() + " Item Selected"
        // Same comparison for audios, against audiosModelClassList.
        if (SelectFiles_Activity.audiosModelClassList.size == SelectFiles_Activity.selectedAudiosModelClassList.size) {
            setStateOfCheckBox(true)
        } else {
            setStateOfCheckBox(false)
        }
    }

    fun manageSellectionOfApps() {
        tvItemcount!!.text =
            SelectFiles_Activity.selectedAppsModelClassList.size.toString() + " Item Selected"
        // Same comparison for apps, against AppsModelClassList.
        if (SelectFiles_Activity.AppsModelClassList.size == SelectFiles_Activity.selectedAppsModelClassList.size) {
            setStateOfCheckBox(true)
        } else {
            setStateOfCheckBox(false)
        }
    }

    /**
     * Held in a field so the same instance can be detached and reattached around every setChecked
     * call made in code.
     */
    val checkBoxActionListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onCheckBoxChanged(
            buttonView,
            isChecked
        )
    }

    /**
     * Runs only on user taps. Checking flags every item of the current category and replaces its
     * selected list with a copy of the full list; unchecking clears every flag and empties the
     * list. buttonView is not used.
     */
    private fun onCheckBoxChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (TypeOfFile == Constants_Utills.CONTACTS_FILES) {
                for (cmc in SelectFiles_Activity.contactModelClassList) {
                    cmc.checkSelected = true
                }
                SelectFiles_Activity.selectedContactsModelClassList.clear()
                SelectFiles_Activity.selectedContactsModelClassList.addAll(
                    SelectFiles_Activity.contactModelClassList
                )
            } else if (TypeOfFile == Constants_Utills.IMAGES_FILES) {
                for (ivamc in SelectFiles_Activity.imageModelClassList) {
                    ivamc.checkSelected = true
                }
                SelectFiles_Activity.selectedImagesModelClassList.clear()
                SelectFiles_Activity.selectedImagesModelClassList.addAll(
                    SelectFiles_Activity.imageModelClassList
                )
            } else if (TypeOfFile == Constants_Utills.VIDEOS_FILES) {
                for (ivamc in SelectFiles_Activity.videoModelClassList) {
                    ivamc.checkSelected = true
                }
                SelectFiles_Activity.selectedVideosModelClassList.clear()
                SelectFiles_Activity.selectedVideosModelClassList.addAll(
                    SelectFiles_Activity.videoModelClassList
                )
            } else if (TypeOfFile == Constants_Utills.AUDIOS_FILES) {
                for (sfmc in SelectFiles_Activity.audiosModelClassList) {
                    sfmc.checkSelected = true
                }
                SelectFiles_Activity.selectedAudiosModelClassList.clear()
                SelectFiles_Activity.selectedAudiosModelClassList.addAll(
                    SelectFiles_Activity.audiosModelClassList
                )
            } else if (TypeOfFile == Constants_Utills.APPS_FILES) {
                for (amc in SelectFiles_Activity.AppsModelClassList) {
                    amc.checkSelected = true
                }
                SelectFiles_Activity.selectedAppsModelClassList.clear()
                SelectFiles_Activity.selectedAppsModelClassList.addAll(
                    SelectFiles_Activity.AppsModelClassList
                )
            }
        } else {
            if (TypeOfFile == Constants_Utills.CONTACTS_FILES) {
                for (cmc in SelectFiles_Activity.contactModelClassList) {
                    cmc.checkSelected = false
                }
                SelectFiles_Activity.selectedContactsModelClassList.clear()
            } else if (TypeOfFile == Constants_Utills.IMAGES_FILES) {
                for (ivamc in SelectFiles_Activity.imageModelClassList) {
                    ivamc.checkSelected = false
                }
                SelectFiles_Activity.selectedImagesModelClassList.clear()
            } else if (TypeOfFile == Constants_Utills.VIDEOS_FILES) {
                for (ivamc in SelectFiles_Activity.videoModelClassList) {
                    ivamc.checkSelected = false
                }
                SelectFiles_Activity.selectedVideosModelClassList.clear()
            } else if (TypeOfFile == Constants_Utills.AUDIOS_FILES) {
                for (sfmc in SelectFiles_Activity.audiosModelClassList) {
                    sfmc.checkSelected = false
                }
                SelectFiles_Activity.selectedAudiosModelClassList.clear()
            } else if (TypeOfFile == Constants_Utills.APPS_FILES) {
                for (amc in SelectFiles_Activity.AppsModelClassList) {
                    amc.checkSelected = false
                }
                SelectFiles_Activity.selectedAppsModelClassList.clear()
            }
        }
        // Both the flat and the folder adapter are redrawn, and the count is shown again.
        showitemsAdapter?.notifyDataSetChanged()
        viewingfolderAdapter?.notifyDataSetChanged()
        // The manageSellectionOf call recomputes the count and sets the box to the value it
        // already has, with the listener detached, so this handler does not run a second time.
        when (TypeOfFile) {
            Constants_Utills.CONTACTS_FILES -> manageSellectionOfContacts()
            Constants_Utills.IMAGES_FILES -> manageSellectionOfImages()
            Constants_Utills.VIDEOS_FILES -> manageSellectionOfVideos()
            Constants_Utills.AUDIOS_FILES -> manageSellectionOfAudios()
            Constants_Utills.APPS_FILES -> manageSellectionOfApps()
        }
    }

    /**
     * Adapters report a row tick through this. Every implementation in this activity ignores
     * typeOfFile and casts row to the model class of the current category, so the adapter must
     * pass rows of that type.
     */
    interface CallBackOfShowItems {
        fun itemSelectionChanged(typeOfFile: String, checked: Boolean, row: Any)
    }
}
