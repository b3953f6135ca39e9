/*
 * Implements the screen where the user picks contacts, images, videos, audios and apps to send,
 * and queues the choices for the sender screen. Loading runs as a chain: each completion callback
 * copies its loader's list into a companion-object list and starts the next loader, and the last
 * one builds five summary rows and the adapter. The full and selected lists live in the companion
 * object, so they outlive this activity, and every path that starts or leaves the screen clears
 * them. Done writes the selected contacts to a CSV file on a background task. A second task then
 * adds one entry per other selected item to Constants_Utills.SHARING_FILES before
 * GroupJoiningSender_Activity opens.
 */
package com.melsaren.sharefiles.activities

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.activities.Ads.AdsManager
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.adapters.Selection_Adapter
import com.melsaren.sharefiles.dataloaders.LoadingApplications
import com.melsaren.sharefiles.dataloaders.LoadingAudios
import com.melsaren.sharefiles.dataloaders.LoadingContacts
import com.melsaren.sharefiles.dataloaders.LoadingImages
import com.melsaren.sharefiles.dataloaders.LoadingVideos
import com.melsaren.sharefiles.interfaces.MyUtills_Interface
import com.melsaren.sharefiles.modelclasses.Apps_ModelClass
import com.melsaren.sharefiles.modelclasses.Contact_ModelClass
import com.melsaren.sharefiles.modelclasses.FileSharing_ModelClass
import com.melsaren.sharefiles.modelclasses.ImageVideoAudio_ModelClass
import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass
import java.io.File

/**
 * The activity passes itself to each loader as MyUtills_Interface, and the overridden
 * *LoadingComplete methods carry the loading chain forward.
 */
class SelectFiles_Activity : AppCompatActivity(), MyUtills_Interface {

    lateinit var selectFilesRecyclerView: RecyclerView
    lateinit var btnDone: TextView
    lateinit var checkBox: CheckBox
    lateinit var viewProgressConstraintLayout: ConstraintLayout
    lateinit var viewMainConstraintLayout: ConstraintLayout

    lateinit var loadingContacts: LoadingContacts
    lateinit var loadingImages: LoadingImages
    lateinit var loadingVideos: LoadingVideos
    lateinit var loadingAudios: LoadingAudios
    lateinit var loadingApplications: LoadingApplications
    /**
     * Stays null until appsLoadingComplete, so the notifyDataSetChanged calls before that point
     * use ?. and do nothing.
     */
    var selectionAdapter: Selection_Adapter? = null
    lateinit var tvProgressInfo: TextView

    /**
     * Holds one summary row per category in a fixed order: 0 contacts, 1 images, 2 videos, 3
     * audios, 4 apps. It is empty until establishingSelectionDetails runs. After that it always
     * has five rows, which is why the code checks only isNotEmpty before it indexes up to 4.
     */
    var fileSharingModelClassList: ArrayList<FileSharing_ModelClass> = ArrayList()

    /**
     * Handles the select-all checkbox. Checking it copies every full list into its selected list,
     * and unchecking it clears them all. Either way, every row's checkSelected flag is set to
     * match and the adapter is told to redraw.
     */
    var ifChangingListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
        if (isChecked) {
            // Each selected list is cleared before addAll, so it ends up with exactly the elements
            // of the full list and never a duplicate of one already picked.
            selectedContactsModelClassList.clear()
            selectedContactsModelClassList.addAll(contactModelClassList)

            selectedImagesModelClassList.clear()
            selectedImagesModelClassList.addAll(imageModelClassList)

            selectedVideosModelClassList.clear()
            selectedVideosModelClassList.addAll(videoModelClassList)

            selectedAudiosModelClassList.clear()
            selectedAudiosModelClassList.addAll(audiosModelClassList)

            selectedAppsModelClassList.clear()
            selectedAppsModelClassList.addAll(AppsModelClassList)

            for (fileSharing in fileSharingModelClassList) {
                fileSharing.checkSelected = true
            }
        } else {
            selectedAppsModelClassList.clear()
            selectedContactsModelClassList.clear()
            selectedImagesModelClassList.clear()
            selectedVideosModelClassList.clear()
            selectedAudiosModelClassList.clear()

            for (fileSharing in fileSharingModelClassList) {
                fileSharing.checkSelected = false
            }
        }
        // The count is split over two strings: with 2 of 5 contacts picked, selectionInfo becomes
        // "(2" and totalSelectionInfo "/5)".
        if (fileSharingModelClassList.isNotEmpty()) {
            fileSharingModelClassList[0].selectionInfo = "(" + selectedContactsModelClassList.size
            fileSharingModelClassList[0].totalSelectionInfo =
                "/" + contactModelClassList.size + ")"


            fileSharingModelClassList[1].selectionInfo = "(" + selectedImagesModelClassList.size
            fileSharingModelClassList[2].selectionInfo = "(" + selectedVideosModelClassList.size
            fileSharingModelClassList[2].totalSelectionInfo =
                "/" + videoModelClassList.size + ")"

            fileSharingModelClassList[3].selectionInfo = "(" + selectedAudiosModelClassList.size
            fileSharingModelClassList[3].totalSelectionInfo =
                "/" + audiosModelClassList.size + ")"

            fileSharingModelClassList[4].selectionInfo = "(" + selectedAppsModelClassList.size
            fileSharingModelClassList[4].totalSelectionInfo =
                "/" + AppsModelClassList.size + ")"

        }
        selectionAdapter?.notifyDataSetChanged()
    }


    /**
     * Clears old state, binds the views and starts the loading chain. Later steps depend on the
     * list clearing coming before startLoadingAllData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_files_activity)
        var bannerAdContainer: FrameLayout = findViewById(R.id.adBanner)

        // The banner ad is placed in the adBanner frame.
        AdsManager.getInstance().showAdmobBanner( this, bannerAdContainer)

        checkBox = findViewById(R.id.checkBox_selectAll)
        viewMainConstraintLayout = findViewById(R.id.layoutMain)
        viewProgressConstraintLayout = findViewById(R.id.layoutProgress)
        selectFilesRecyclerView = findViewById(R.id.recyclerView)
        btnDone = findViewById(R.id.tv_done)
        tvProgressInfo = findViewById(R.id.textView7)
        // The loader lists and the companion lists are static. Without this clearing, items from
        // an earlier visit would still be listed or selected.
        Constants_Utills.SHARING_FILES.clear()
        LoadingContacts.contactModelClassList.clear()

        LoadingImages.imageVideoAudioModelClassList.clear()
        LoadingVideos.imageVideoAudioModelClassList.clear()

        LoadingAudios.shareFilesModelClassList.clear()
        LoadingApplications.appsModelClassList.clear()

        contactModelClassList.clear()
        selectedContactsModelClassList.clear()
        imageModelClassList.clear()
        selectedImagesModelClassList.clear()
        videoModelClassList.clear()
        selectedVideosModelClassList.clear()
        audiosModelClassList.clear()
        selectedAudiosModelClassList.clear()
        AppsModelClassList.clear()
        selectedAppsModelClassList.clear()

        // The loaders must exist before startLoadingAllData calls loadingContacts.loadingData().
        initializeHandlers()
        startLoadingAllData()
    }

    /**
     * The adapter receives this callback. openSelectedItem opens a detail screen for a category,
     * and itemChangeSelection selects or clears a whole category.
     */
    interface CallBackSelection {
        fun openSelectedItem(typeOfFile: String, checkSelected: Boolean)
        /*
        to change selection
        */
        fun itemChangeSelection(typeOfFile: String, checkSelected: Boolean)
    }

    /**
     * Brings the select-all box and the count strings in line with the current selected lists.
     */
    fun manageSelection() {
        // The listener is removed while isChecked is set from code, so the change does not run
        // ifChangingListener, which would select or clear every category. Then it is attached
        // again.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = checkAllFilesSelectedOrNot()
        checkBox.setOnCheckedChangeListener(ifChangingListener)

        // Same "(n" and "/m)" format as in ifChangingListener. It is rebuilt from the list sizes
        // each time, so counts changed on other screens show up here.
        if (fileSharingModelClassList.isNotEmpty()) {
            fileSharingModelClassList[0].selectionInfo = "(" + selectedContactsModelClassList.size
            fileSharingModelClassList[0].totalSelectionInfo =
                "/" + contactModelClassList.size + ")"

            fileSharingModelClassList[1].selectionInfo = "(" + selectedImagesModelClassList.size
            fileSharingModelClassList[1].totalSelectionInfo =
                "/" + imageModelClassList.size + ")"

            fileSharingModelClassList[2].selectionInfo = "(" + selectedVideosModelClassList.size
            fileSharingModelClassList[2].totalSelectionInfo =
                "/" + videoModelClassList.size + ")"

            fileSharingModelClassList[3].selectionInfo = "(" + selectedAudiosModelClassList.size
            fileSharingModelClassList[3].totalSelectionInfo =
                "/" + audiosModelClassList.size + ")"

            fileSharingModelClassList[4].selectionInfo = "(" + selectedAppsModelClassList.size
            fileSharingModelClassList[4].totalSelectionInfo =
                "/" + AppsModelClassList.size + ")"

        }
        selectionAdapter?.notifyDataSetChanged()
    }


    /**
     * Delegates to the contacts check, which starts a chain through images, videos, audios and
     * apps.
     */
    fun checkAllFilesSelectedOrNot():Boolean
    {
        return checkContactsSelectedOrNot()
    }

    // Each check updates its category's row and continues down the chain;
    // true only when every category is non-empty and fully selected
    fun checkContactsSelectedOrNot():Boolean{
        // For example, with contacts 2 of 2, images 3 of 5 and the rest complete: row 0 is set
        // true, row 1 false, rows 2 to 4 true, and the result is false.
        if (contactModelClassList.size != 0) {
            if (contactModelClassList.size == selectedContactsModelClassList.size) {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[0].checkSelected = true
                return checkImagesSelectedOrNot()
            } else {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[0].checkSelected = false
                checkImagesSelectedOrNot()
                return false
            }
        } else {
            checkImagesSelectedOrNot()
            return false
        }
    }

    fun checkImagesSelectedOrNot():Boolean{
        if (imageModelClassList.size != 0) {
            if (imageModelClassList.size == selectedImagesModelClassList.size) {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[1].checkSelected = true
                return checkVideosSelectedOrNot()
            } else {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[1].checkSelected = false
                checkVideosSelectedOrNot()
                return false
            }
        } else {
            checkVideosSelectedOrNot()
            return false
        }
    }
    fun checkVideosSelectedOrNot():Boolean{
        if (videoModelClassList.size != 0) {
            if (videoModelClassList.size == selectedVideosModelClassList.size) {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[2].checkSelected = true
                return checkAudiosSelectedOrNot()
            } else {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[2].checkSelected = false
                checkAudiosSelectedOrNot()
                return false
            }
        } else {
            checkAudiosSelectedOrNot()
            return false
        }
    }

    fun checkAudiosSelectedOrNot():Boolean{
        if (audiosModelClassList.size != 0) {
            if (audiosModelClassList.size == selectedAudiosModelClassList.size) {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[3].checkSelected = true
                return checkAppsSelectedOrNot()
            } else {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[3].checkSelected = false
                checkAppsSelectedOrNot()
                return false
            }
        } else {
            checkAppsSelectedOrNot()
            return false
        }
    }

    /**
     * This is the end of the chain. An empty category always yields false, so the select-all box
     * stays unchecked whenever any category has no items.
     */
    fun checkAppsSelectedOrNot():Boolean{
        if (AppsModelClassList.size != 0) {
            if (AppsModelClassList.size == selectedAppsModelClassList.size) {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[4].checkSelected = true
                return true
            } else {
                if (fileSharingModelClassList.isNotEmpty())
                    fileSharingModelClassList[4].checkSelected = false
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Each loader is given this activity, which also serves as the completion callback.
     */
    fun initializeHandlers() {
        loadingContacts = LoadingContacts(this)
        loadingImages = LoadingImages(this)
        loadingVideos = LoadingVideos(this)
        loadingAudios = LoadingAudios(this)
        loadingApplications = LoadingApplications(this)
    }


    /**
     * Shows the progress layout and hides the main layout until appsLoadingComplete swaps them
     * back. Only the contacts loader is started here; the callbacks start the others in turn.
     */
    fun startLoadingAllData() {
        viewProgressConstraintLayout.visibility = View.VISIBLE
        viewMainConstraintLayout.visibility = View.GONE

        loadingContacts.loadingData()

    }

    /**
     * The loading order is contacts, images, videos, audios, apps. Each callback replaces its
     * companion list with a copy of the loader's static list, then starts the next loader.
     */
    override fun contactsLoadingComplete() {
        // ArrayList(...) makes a new list, so clearing the loader's list later leaves this one
        // intact.
        contactModelClassList = ArrayList(LoadingContacts.contactModelClassList)
        loadingImages.loadingData()
    }

    override fun imagesLoadingComplete() {
        imageModelClassList = ArrayList(LoadingImages.imageVideoAudioModelClassList)
        loadingVideos.loadingData()
    }

    override fun videosLoadingComplete() {
        videoModelClassList = ArrayList(LoadingVideos.imageVideoAudioModelClassList)
        loadingAudios.loadingData()
    }

    override fun audiosLoadingComplete() {
        audiosModelClassList = ArrayList(LoadingAudios.shareFilesModelClassList)
        loadingApplications.loadData()

    }

    /**
     * The last step of the chain. It shows the main layout, builds the summary rows, and only then
     * creates the adapter and the Done handler.
     */
    override fun appsLoadingComplete() {
        AppsModelClassList = ArrayList(LoadingApplications.appsModelClassList)
        viewProgressConstraintLayout.visibility = View.GONE
        viewMainConstraintLayout.visibility = View.VISIBLE

        // This must run before the adapter is built, so the adapter receives the five filled rows.
        establishingSelectionDetails()


        selectionAdapter =
            Selection_Adapter(
                this,
                fileSharingModelClassList, object : CallBackSelection {
                    // A row toggle selects every item of that category, clearing first to avoid
                    // duplicates, or clears the category. manageSelection then recomputes the
                    // select-all box, row flags and counts.
                    override fun itemChangeSelection(typeOfFile: String, checkSelected: Boolean) {
                        if (typeOfFile == Constants_Utills.CONTACTS_FILES) {
                            fileSharingModelClassList[0].checkSelected = false
                            if (checkSelected){
                                selectedContactsModelClassList.clear()
                                selectedContactsModelClassList.addAll(contactModelClassList)
                            }
                            else
                                selectedContactsModelClassList.clear()
                        } else if (typeOfFile == Constants_Utills.IMAGES_FILES) {
                            fileSharingModelClassList[1].checkSelected = checkSelected
                            if (checkSelected){
                                selectedImagesModelClassList.clear()
                                selectedImagesModelClassList.addAll(imageModelClassList)
                            }
                            else
                                selectedImagesModelClassList.clear()
                        } else if (typeOfFile == Constants_Utills.VIDEOS_FILES) {
                            fileSharingModelClassList[2].checkSelected = checkSelected
                            if (checkSelected){
                                selectedVideosModelClassList.clear()
                                selectedVideosModelClassList.addAll(videoModelClassList)
                            } else
                                selectedVideosModelClassList.clear()
                        } else if (typeOfFile == Constants_Utills.AUDIOS_FILES) {
                            fileSharingModelClassList[3].checkSelected = checkSelected
                            if (checkSelected){
                                selectedAudiosModelClassList.clear()
                                selectedAudiosModelClassList.addAll(audiosModelClassList)
                            }
                            else
                                selectedAudiosModelClassList.clear()
                        } else if (typeOfFile == Constants_Utills.APPS_FILES) {
                            fileSharingModelClassList[4].checkSelected = checkSelected
                            if (checkSelected){
                                selectedAppsModelClassList.clear()
                                selectedAppsModelClassList.addAll(AppsModelClassList)
                            }
                            else
                                selectedAppsModelClassList.clear()
                        }
                        manageSelection()
                        selectionAdapter?.notifyDataSetChanged()
                    }

                    // Contacts open ViewSubFiles_Activity only when the device has contacts; with
                    // none they fall through to ShowAllFiles_Activity. Apps always open the
                    // sub-files screen, and images, videos and audios open the all-files screen.
                    override fun openSelectedItem(typeOfFile: String, checkSelected: Boolean) {
                        if (typeOfFile == Constants_Utills.CONTACTS_FILES && contactModelClassList.isNotEmpty()) {
                            openViewSubFilesActivity(typeOfFile, checkSelected)
                        } else if (typeOfFile == Constants_Utills.APPS_FILES) {
                            openViewSubFilesActivity(typeOfFile, checkSelected)
                        } else {
                            openViewAllFilesActivity(typeOfFile, checkSelected)
                        }
                    }


                }
            )
        // The adapter is attached only after loading has finished, so the list first appears with
        // complete counts.
        selectFilesRecyclerView.layoutManager = LinearLayoutManager(this)
        selectFilesRecyclerView.adapter = selectionAdapter

        // Preparation starts only if at least one category has a selection. The interstitial ad is
        // requested on every tap, including taps with nothing selected.
        btnDone.setOnClickListener {
            if ((selectedImagesModelClassList.isNotEmpty()) || (selectedVideosModelClassList.isNotEmpty()) || (selectedAppsModelClassList.isNotEmpty()) || (selectedContactsModelClassList.isNotEmpty()) || (selectedAudiosModelClassList.isNotEmpty())) {
                tvProgressInfo.text = "Preparing Data"
                viewProgressConstraintLayout.visibility = View.VISIBLE
                viewMainConstraintLayout.visibility = View.GONE
                // Starts the preparation chain: the contacts CSV, then the other files, then the
                // sender screen.
                establishingContactsFiles()
            }
            AdsManager.getInstance().showAdmobInterstitial(this)
        }
    }

    /**
     * Back clears the same static lists as onCreate, including the queued SHARING_FILES, before
     * the activity closes.
     */
    override fun onBackPressed() {

        LoadingContacts.contactModelClassList.clear()

        LoadingImages.imageVideoAudioModelClassList.clear()
        LoadingVideos.imageVideoAudioModelClassList.clear()

        LoadingAudios.shareFilesModelClassList.clear()
        LoadingApplications.appsModelClassList.clear()

        selectedContactsModelClassList.clear()
        selectedImagesModelClassList.clear()
        selectedVideosModelClassList.clear()
        selectedAudiosModelClassList.clear()
        selectedAppsModelClassList.clear()

        contactModelClassList.clear()
        imageModelClassList.clear()
        videoModelClassList.clear()
        audiosModelClassList.clear()
        AppsModelClassList.clear()

        Constants_Utills.SHARING_FILES.clear()
        super.onBackPressed()
    }

    /**
     * Both launchers pass the category and its current row flag as intent extras under
     * TYPE_OF_FILE and CHECK_SELECTED.
     */
    fun openViewSubFilesActivity(typeOfFile: String, checkSelected: Boolean) {
        val intent = Intent(
            this,
            ViewSubFiles_Activity::class.java
        )
        intent.putExtra(Constants_Utills.TYPE_OF_FILE, typeOfFile)
        intent.putExtra(Constants_Utills.CHECK_SELECTED, checkSelected)
        startActivity(intent)
    }

    fun openViewAllFilesActivity(typeOfFile: String, checkSelected: Boolean) {
        val intent = Intent(
            this,
            ShowAllFiles_Activity::class.java
        )
        intent.putExtra(Constants_Utills.TYPE_OF_FILE, typeOfFile)
        intent.putExtra(Constants_Utills.CHECK_SELECTED, checkSelected)
        startActivity(intent)
    }


    /**
     * The tasks invoke this from onPostExecute, so the next step of preparation runs on the main
     * thread.
     */
    interface AsyncTaskCallBack {
        fun taskCompletedOrNot()
    }

    /**
     * Writes the selected contacts to a CSV file under external storage, in a folder named after
     * the app. This is an inner class so it can read the activity's views and resources.
     */
    inner class ContactsPopulatingTask(var asyncTaskCallBack: AsyncTaskCallBack) :
        AsyncTask<Void, Void, Void>() {
        val CSV_HEADER = "name,phoneNumber"
        // Set once every contact is written; onPostExecute queues the file only then.
        var written = false

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            try {
                var fileWriter: java.io.FileWriter? = null
                try {
                    // The folder is created first when missing, because FileWriter cannot create
                    // parent directories.
                    val dir =
                        File(Environment.getExternalStorageDirectory().absolutePath + "/" + applicationContext.resources.getString(
                            R.string.app_name
                        ))

                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val csvFile =
                        File(Environment.getExternalStorageDirectory().absolutePath + "/" + applicationContext.resources.getString(
                            R.string.app_name
                        ) + "/" + Constants_Utills.NameOFContactsFile)
                    // FileWriter without an append flag replaces any earlier file of the same
                    // name.
                    fileWriter = java.io.FileWriter(csvFile)
                    // Output is a header line followed by one line per contact; for example a
                    // contact "Ann" with number "555" gives "Ann,555," followed by a newline. A name
                    // with a comma, quote or line break is put in quotes, its quotes doubled.
                    fileWriter.append(CSV_HEADER)
                    fileWriter.append('\n')
                    for (contactModel in selectedContactsModelClassList) {
                        // For example, the name Ann "A" is written as "Ann ""A""", and Bob, Jr
                        // becomes "Bob, Jr". The phone number is written as it stands.
                        fileWriter.append(contactModel.contactName.let { if (it.any { c -> c in ",\"\r\n" }) "\"" + it.replace("\"", "\"\"") + "\"" else it })
                        fileWriter.append(',')
                        fileWriter.append(contactModel.contactPhoneNumber)
                        fileWriter.append(',')
                        fileWriter.append('\n')
                    }
                    // This is reached only if every write succeeded. Any exception above skips it,
                    // so written stays false.
                    written = true
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The writer is flushed and closed whether or not writing failed. It is still
                    // null if the error happened before the FileWriter was created.
                    fileWriter?.flush()
                    fileWriter?.close()
                }
            } catch (e: Exception) {
                // The outer catch also takes exceptions thrown by flush or close in the finally
                // block. In that case written keeps the value it already had.
                e.printStackTrace()

                Log.d("TAG", "doInBackground: $e")
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // Called on the main thread after doInBackground returns. A file that could not be
            // written is not sent: the error is shown and the list comes back.
            if (written) asyncTaskCallBack.taskCompletedOrNot()
            else {
                viewProgressConstraintLayout.visibility = View.GONE
                viewMainConstraintLayout.visibility = View.VISIBLE
                Toast.makeText(this@SelectFiles_Activity, "Error", Toast.LENGTH_SHORT).show()
            }


        }
    }

    /**
     * With contacts selected, the CSV is written first and its entry goes to the front of
     * SHARING_FILES before the other files. With no contacts, the code goes straight to the other
     * files.
     */
    fun establishingContactsFiles() {

        if (selectedContactsModelClassList.isNotEmpty()) {
            ContactsPopulatingTask(object : AsyncTaskCallBack {
                override fun taskCompletedOrNot() {
                    // This path must match the one doInBackground wrote to. The entry holds the
                    // absolute path first and the storage-relative path third.
                    var sourceFileName =
                        "/" + applicationContext.resources.getString(R.string.app_name) + "/" + Constants_Utills.NameOFContactsFile
                    var finalPath =
                        Environment.getExternalStorageDirectory().absolutePath + sourceFileName

                    var shareFiles_modelClass =
                        ShareFiles_ModelClass(
                            finalPath,
                            Constants_Utills.CONTACTS_FILES,
                            sourceFileName
                        )
                    Constants_Utills.SHARING_FILES.add(shareFiles_modelClass)
                    establishingRemainingFiles()
                }
            }).execute()
        } else {
            establishingRemainingFiles()
        }


    }

    /**
     * Always runs after the contacts step. Once the other files are queued, the sender screen
     * opens with request code ACTIVITY.
     */
    fun establishingRemainingFiles() {
        OtherAllFilePopulationTask(object : AsyncTaskCallBack {
            override fun taskCompletedOrNot() {
                val intent = Intent(this@SelectFiles_Activity, GroupJoiningSender_Activity::class.java)
                startActivityForResult(intent,Constants_Utills.ACTIVITY)

            }

        }).execute()
    }

    /**
     * Adds one ShareFiles_ModelClass per selected item to SHARING_FILES. The order is apps,
     * videos, images, then audios, all after any contacts entry.
     */
    inner class OtherAllFilePopulationTask(var asyncTaskCallBack: AsyncTaskCallBack) :
        AsyncTask<Void, Void, Void>() {


        override fun doInBackground(vararg p0: Void?): Void? {
            if (selectedAppsModelClassList.isNotEmpty()) {
                // The loop runs over a copy of the selected list, not the shared list itself.
                val tempAppsModelClassList = ArrayList<Apps_ModelClass>(selectedAppsModelClassList)
                tempAppsModelClassList.forEach { apps_ModelClass: Apps_ModelClass ->

                    val shareFiles_modelClass=ShareFiles_ModelClass(
                        apps_ModelClass.sourceDirectory,
                        Constants_Utills.APPS_FILES,
                        "",
                        apps_ModelClass.appName
                    )
                    Constants_Utills.SHARING_FILES.add(shareFiles_modelClass)
                }
            }
            if (selectedVideosModelClassList.isNotEmpty()) {
                val tempvideoModelClassList = ArrayList<ImageVideoAudio_ModelClass>(selectedVideosModelClassList)
                tempvideoModelClassList.forEach { imageVideoAudio_modelClass: ImageVideoAudio_ModelClass ->

                    var shareFiles_modelClass =
                        ShareFiles_ModelClass(
                            imageVideoAudio_modelClass.imageVideoAudioPath,
                            Constants_Utills.VIDEOS_FILES,
                            imageVideoAudio_modelClass.realPath
                        )
                    Constants_Utills.SHARING_FILES.add(shareFiles_modelClass)
                }
            }
            if (selectedImagesModelClassList.isNotEmpty()) {
                val tempImageModelClassList = ArrayList<ImageVideoAudio_ModelClass>(selectedImagesModelClassList)
                tempImageModelClassList.forEach { imageVideoAudio_modelClass: ImageVideoAudio_ModelClass ->

                    var shareFiles_modelClass =
                        ShareFiles_ModelClass(
                            imageVideoAudio_modelClass.imageVideoAudioPath,
                            Constants_Utills.IMAGES_FILES,
                            imageVideoAudio_modelClass.realPath
                        )
                    Constants_Utills.SHARING_FILES.add(shareFiles_modelClass)
                }
            }
            if (selectedAudiosModelClassList.isNotEmpty()) {
                // Audio entries are rebuilt from the path and real path of the stored item, tagged
                // as AUDIOS_FILES.
                val tempaudiosModelClassList = ArrayList<ShareFiles_ModelClass>(selectedAudiosModelClassList)
                tempaudiosModelClassList.forEach { fileSharing_modelClass: ShareFiles_ModelClass ->

                    val shareFiles_modelClass: ShareFiles_ModelClass =
                        ShareFiles_ModelClass(
                            fileSharing_modelClass.pathOfFile,
                            Constants_Utills.AUDIOS_FILES,
                            fileSharing_modelClass.getRealPath()
                        )

                    Constants_Utills.SHARING_FILES.add(shareFiles_modelClass)
                }
            }
            return null
        }

        /**
         * Runs on the main thread once every entry is queued, which then opens the sender screen.
         */
        override fun onPostExecute(result: Void?) {
            asyncTaskCallBack.taskCompletedOrNot()
        }
    }

    /**
     * Rebuilds the five summary rows in the fixed index order the rest of the class relies on.
     * Contacts pass 0 as the last argument; the other rows take the value from their loader's size
     * method.
     */
    fun establishingSelectionDetails() {
        fileSharingModelClassList.clear()
        fileSharingModelClassList.add(
            FileSharing_ModelClass(
                this,
                Constants_Utills.CONTACTS_FILES,
                contactModelClassList.size,
                0
            )
        )

        fileSharingModelClassList.add(
            FileSharing_ModelClass(
                this,
                Constants_Utills.IMAGES_FILES,
                imageModelClassList.size,
                loadingImages.getSize()
            )
        )

        fileSharingModelClassList.add(
            FileSharing_ModelClass(
                this,
                Constants_Utills.VIDEOS_FILES,
                videoModelClassList.size,
                loadingVideos.getSize()
            )
        )
        fileSharingModelClassList.add(
            FileSharing_ModelClass(
                this,
                Constants_Utills.AUDIOS_FILES,
                audiosModelClassList.size,
                loadingAudios.getSize()
            )
        )

        fileSharingModelClassList.add(
            FileSharing_ModelClass(
                this,
                Constants_Utills.APPS_FILES,
                AppsModelClassList.size, loadingApplications.getSzie()
            )
        )

        // Copies at most three items into the audio, video and image rows' arrayList. For example,
        // with 10 videos the loop adds items while the row holds fewer than three, then stops.
        for (i in audiosModelClassList) {

            if (fileSharingModelClassList[3].arrayList.size < 3) {
                fileSharingModelClassList[3].arrayList.add(i)
            } else {
                break
            }
        }
        for (i in videoModelClassList) {

            if (fileSharingModelClassList[2].arrayList.size < 3) {
                fileSharingModelClassList[2].arrayList.add(i)
            } else {
                break
            }
        }
        // Only the images row gets its total string set here. The others get theirs from
        // manageSelection or ifChangingListener.
        fileSharingModelClassList[1].totalSelectionInfo = "/" + imageModelClassList.size + ")"
        for (i in imageModelClassList) {
            if (fileSharingModelClassList[1].arrayList.size < 3) {
                fileSharingModelClassList[1].arrayList.add(i)
            } else {
                break
            }
        }


    }


    /**
     * A result code equal to ACTIVITY closes this screen; JOIN_RESTART reopens the
     * sender screen; any other result returns to the main view with the selection kept.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so the ACTIVITY_CODE request started below is handled
        // by the same branches.
        if (resultCode == Constants_Utills.ACTIVITY) {
            viewMainConstraintLayout.visibility = View.VISIBLE
            viewProgressConstraintLayout.visibility = View.GONE
            finish()
        }
        else if (resultCode == Constants_Utills.JOIN_RESTART)
        {
            startActivityForResult(
                Intent(this, GroupJoiningSender_Activity::class.java),
                Constants_Utills.ACTIVITY_CODE
            )
        }
        else
        {
            viewMainConstraintLayout.visibility = View.VISIBLE
            viewProgressConstraintLayout.visibility = View.GONE
        }
    }

    /**
     * On the first resume the rows are still empty and the adapter is null, so only the select-all
     * box is set and its listener attached. On later resumes, the counts and flags are rebuilt
     * from the shared selected lists.
     */
    override fun onResume() {
        super.onResume()
        manageSelection()
    }

    /**
     * These lists live for the whole process and can be reached from other classes as
     * SelectFiles_Activity members. Each selected list holds references to elements of the
     * matching full list.
     */
    companion object {
        var contactModelClassList: ArrayList<Contact_ModelClass> = ArrayList()
        var selectedContactsModelClassList: ArrayList<Contact_ModelClass> = ArrayList()

        var imageModelClassList: ArrayList<ImageVideoAudio_ModelClass> = ArrayList()
        var selectedImagesModelClassList: ArrayList<ImageVideoAudio_ModelClass> = ArrayList()

        var videoModelClassList: ArrayList<ImageVideoAudio_ModelClass> = ArrayList()
        var selectedVideosModelClassList: ArrayList<ImageVideoAudio_ModelClass> = ArrayList()

        var audiosModelClassList: ArrayList<ShareFiles_ModelClass> = ArrayList()
        var selectedAudiosModelClassList: ArrayList<ShareFiles_ModelClass> = ArrayList()

        var AppsModelClassList: ArrayList<Apps_ModelClass> = ArrayList()
        var selectedAppsModelClassList: ArrayList<Apps_ModelClass> = ArrayList()

    }
}
