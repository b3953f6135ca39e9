/*
 * The receiving side of a file transfer. onCreate binds the views and calls
 * creatingConnectionBetweenDevices, which passes this activity to a ServerSocket, gives it a
 * socket held by WifiDirectCreater_Utills and starts a one-second elapsed timer. The
 * MyServer_Interface callbacks each switch to the UI thread. receivedFileInfo must come before
 * updatingViews, because updatingViews writes into the five rows that initializeView adds. The
 * shared flag checkStoping stops the timer once the user exits, the transfer ends or an error is
 * reported.
 */
package com.melsaren.sharefiles.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.activities.Ads.AdsManager
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.adapters.DataReceiving_Adapter
import com.melsaren.sharefiles.interfaces.MyServer_Interface
import com.melsaren.sharefiles.modelclasses.DataTransfer_ModelClass
import com.melsaren.sharefiles.modelclasses.InformationDetail_ModelClass
import com.melsaren.sharefiles.sockets.ServerSocket
import com.melsaren.sharefiles.utills.WifiDirectCreater_Utills

class RecieveData_Activity : AppCompatActivity(), MyServer_Interface {

    var tvTotalData: TextView? = null
    var constrainLayoutGroup: ConstraintLayout? = null
    var constrainLayoutList: ConstraintLayout? = null
    var tv_timer: TextView? = null
    var constrainLayoutError: ConstraintLayout? = null
    var tvDataRecievingPercentage: TextView? = null
    var tvReceiveData: TextView? = null
    var totalprogress: ProgressBar? = null
    var btnErrorOk: Button? = null
    var datareceivingAdapter: DataReceiving_Adapter? = null
    /**
     * The rows are in a fixed order: 0 contacts, 1 images, 2 videos, 3 apps, 4 audios.
     * updatingViews writes progress by these indices.
     */
    var dataTransferModelclassList: ArrayList<DataTransfer_ModelClass> = ArrayList()
    /**
     * Assigned in creatingConnectionBetweenDevices, which onCreate calls, so it is set before any
     * callback can use it.
     */
    lateinit var serverSocket: ServerSocket
    /**
     * Elapsed milliseconds, raised by 1000 on each timer tick.
     */
    var countTimer = 0L
    /**
     * Set by the exit button, the end of the transfer or the error OK button. Once it is true,
     * startingTime stops rescheduling itself.
     */
    var checkStoping = false

    /**
     * Holds the header given to initializeView. updatingViews reads its own parameter of the same
     * name, not this field.
     */
    var informationdetailModelclass: InformationDetail_ModelClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recieve_data_activity)

        val adBanner: FrameLayout = findViewById(R.id.adBanner)
        AdsManager.getInstance().showFacebookSmartBanner(this, adBanner)

        tvTotalData = findViewById(R.id.tvTotalReceivedData)
        constrainLayoutGroup = findViewById(R.id.layout_group)
        constrainLayoutList = findViewById(R.id.layout_list)
        tv_timer = findViewById(R.id.tv_time)
        constrainLayoutError = findViewById(R.id.layoutError)
        tvDataRecievingPercentage = findViewById(R.id.tvPercentage)
        tvReceiveData = findViewById(R.id.tvReceivedData)
        totalprogress = findViewById(R.id.totalprogress)
        btnErrorOk = findViewById(R.id.btn_ok)

        creatingConnectionBetweenDevices()
    }

    /**
     * Back does not leave at once. It opens the confirmation dialog, and only its exit button
     * finishes the activity.
     */
    override fun onBackPressed() {
        cancalDataSendingRecievingDialog()
    }

    /**
     * The dialog cannot be dismissed by tapping outside. OK only closes it, while exit stops the
     * timer, sets Constants_Utills.ACTIVITY_CODE as the result and finishes.
     */
    fun cancalDataSendingRecievingDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.cancal_data_send_reciev_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btn_ok = dialog.findViewById<Button>(R.id.btn_ok)
        val btn_exit = dialog.findViewById<Button>(R.id.btn_exit)
        btn_ok.setOnClickListener { dialog.dismiss() }
        btn_exit.setOnClickListener {
            checkStoping = true
            setResult(Constants_Utills.ACTIVITY_CODE)
            finish()
        }
        dialog.setOnCancelListener { dialog.cancel() }
        dialog.show()
    }

    // Ticks the elapsed-time label once a second until checkStoping is set
    fun startingTime() {
        // Each tick posts the next one after it runs, so ticks drift slightly. A tick already
        // pending when checkStoping turns true still adds one more second and then stops.
        Handler(Looper.getMainLooper()).postDelayed({
            countTimer += 1000
            val timer = getTimeTaken(countTimer)
            runOnUiThread { tv_timer!!.text = "Time Taken : $timer" }
            if (!checkStoping) startingTime()
        }, 1000)
    }

    /**
     * Example: 3725000 ms gives 3725 s, minute 62, second 5, hours 1, minutes 2, so the result is
     * "01:02:05". Hours of 100 or more print all their digits. A null argument throws through !!.
     */
    fun getTimeTaken(time: Long?): String {
        val seconds = time!! / 1000
        val minute = seconds / 60
        val second = seconds % 60
        val hours = minute / 60
        val minutes = minute % 60
        var hour = "" + hours
        var min = "" + minutes
        var sec = "" + second
        if (hours < 10) {
            hour = "0$hours"
        }
        if (minutes < 10) {
            min = "0$minutes"
        }
        if (second < 10) {
            sec = "0$second"
        }

        return "$hour:$min:$sec"
    }

    /**
     * If the "owner" extra is missing, serverSocket.socket is left as ServerSocket set it. true
     * selects the group-owner socket, and false selects the client socket.
     */
    fun creatingConnectionBetweenDevices() {
        serverSocket = ServerSocket(this)

        if (intent.hasExtra("owner")) {
            if (intent.getBooleanExtra("owner", false)) {
                serverSocket.socket = WifiDirectCreater_Utills.socket
            } else {
                serverSocket.socket = WifiDirectCreater_Utills.clientSocket
            }
        }

        // The timer starts right after acceptingConnections is called, without waiting for any
        // data to arrive.
        serverSocket.acceptingConnections()
        startingTime()
    }

    /**
     * Each call appends five more rows. A second call would add rows 5 to 9, which updatingViews
     * never updates.
     */
    fun initializeView(detail: InformationDetail_ModelClass) {
        informationdetailModelclass = detail
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.CONTACTS_FILES, "Size " + detail.getSizeInMenFormat(detail.contactsBytes) + "," + detail.totalContactsToShare + " items",
                InformationDetail_ModelClass.ICON_OF_CONTACTS
            ))
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.IMAGES_FILES, "Size " + detail.getSizeInMenFormat(detail.photosBytes) + "," + detail.totalPhotosToShare + " items",
                InformationDetail_ModelClass.ICON_OF_IMAGES
            ))
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.VIDEOS_FILES, "Size " + detail.getSizeInMenFormat(detail.videosBytes) + "," + detail.totalVideosToShare + " items",
                InformationDetail_ModelClass.ICON_OF_VIDEOS
            ))
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.APPS_FILES, "Size " + detail.getSizeInMenFormat(detail.appsBytes) + "," + detail.totalAppsToShare + " items",
                InformationDetail_ModelClass.ICON_OF_APPS
            ))
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.AUDIOS_FILES, "Size " + detail.getSizeInMenFormat(detail.audiosBytes) + "," + detail.totalAudiosToShare + " items",
                InformationDetail_ModelClass.ICON_OF_AUDIOS
            ))

        datareceivingAdapter =
            DataReceiving_Adapter(this, dataTransferModelclassList)
        findViewById<RecyclerView>(R.id.rv_data).adapter = datareceivingAdapter
        tvTotalData!!.text = detail.properFormat + " Data"

        // Swaps the waiting panel for the per-category list once the header is known.
        constrainLayoutGroup!!.visibility = View.GONE
        constrainLayoutList!!.visibility = View.VISIBLE
    }

    /**
     * initializeView touches views, so it is posted to the UI thread.
     */
    override fun receivedFileInfo(infoModel: InformationDetail_ModelClass) {
        runOnUiThread { initializeView(infoModel) }

    }

    /**
     * The flag is set before the UI post, so the timer stops even if the dialog is never shown.
     */
    override fun fileTransferingEnded() {
        checkStoping = true
        runOnUiThread() {
            val dialog = Dialog(this)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.transfer_sucessfully_dialogbox)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The no-argument Handler uses the current thread's looper, which is the UI thread
            // inside runOnUiThread. After 2 s it dismisses the dialog, opens SelectDevice_Activity
            // and finishes.
            val handler = Handler()
            handler.postDelayed({
                dialog.dismiss()
                startActivity(Intent(this, SelectDevice_Activity::class.java))
                finish()
            }, 2000)

            // The dialog is skipped if the activity is already finishing, but the delayed
            // navigation stays posted.
            if (!isFinishing) dialog.show()
        }
    }

    /**
     * The nullable argument is forced with !!, so null throws. Calling this before
     * receivedFileInfo makes get(0) throw, because the list is still empty.
     */
    override fun updatingViews(informationdetailModelclass: InformationDetail_ModelClass?) {

        runOnUiThread {
            val progressOfTotalFiles = informationdetailModelclass?.progressOfTotalFiles
            totalprogress!!.progress = progressOfTotalFiles!!
            tvReceiveData!!.text =
                informationdetailModelclass!!.getSizeInMenFormat(informationdetailModelclass.bytesTransferred.toDouble()) + " Received"
            tvDataRecievingPercentage!!.text = "$progressOfTotalFiles%"

            dataTransferModelclassList.get(0).dataProgress = informationdetailModelclass.progressOfContacts
            dataTransferModelclassList.get(1).dataProgress = informationdetailModelclass.progressOfPhotos
            dataTransferModelclassList.get(2).dataProgress = informationdetailModelclass.progressOfVideos
            dataTransferModelclassList.get(3).dataProgress = informationdetailModelclass.progressOfApps
            dataTransferModelclassList.get(4).dataProgress = informationdetailModelclass.progressOfAudios
            datareceivingAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Shows the error panel on top of the current layout. Its OK button finishes with the same
     * result code as the exit button in the back dialog.
     */
    override fun errorFound() {
        runOnUiThread {
            constrainLayoutError!!.visibility = View.VISIBLE
            btnErrorOk!!.setOnClickListener {
                checkStoping = true
                setResult(Constants_Utills.ACTIVITY_CODE)
                finish()
            }
        }
    }
}
