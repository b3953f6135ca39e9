/*
 * Runs the sending side of a transfer and shows its progress. onCreate computes size totals in an
 * InformationDetail_ModelClass, builds five category rows from it, starts a one-second
 * elapsed-time ticker and hands a socket to ClientSocket to begin sending. ClientSocket reports
 * back through MyClient_Interface: updatingViews copies overall and per-category progress into the
 * views and rows, finishingTransfer shows a success dialog and closes, and errorFound reveals the
 * error layout. The back dialog, both end callbacks and the ticker share the stoping flag, and
 * once it is set the ticker stops rescheduling.
 */
package com.melsaren.sharefiles.activities

import android.app.Dialog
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
import com.melsaren.sharefiles.adapters.DataSending_Adapter
import com.melsaren.sharefiles.interfaces.MyClient_Interface
import com.melsaren.sharefiles.modelclasses.DataTransfer_ModelClass
import com.melsaren.sharefiles.modelclasses.InformationDetail_ModelClass
import com.melsaren.sharefiles.sockets.ClientSocket
import com.melsaren.sharefiles.utills.WifiDirectCreater_Utills

class SendData_Activity : AppCompatActivity(), MyClient_Interface {
    /**
     * Elapsed milliseconds shown by the ticker; each tick adds 1000, so it counts whole seconds
     * since onCreate.
     */
    var countTimer = 0L
    
    var totalprogress: ProgressBar? = null
    var tv_timer: TextView? = null
    var tvPercentAge: TextView? = null
    var tvDataSent: TextView? = null
    var tvSendData: TextView? = null
    var btnErrorOk: Button? = null
    var receivingconnectionConstraintLayout: ConstraintLayout? = null
    var receivingListConstraintLayout: ConstraintLayout? = null
    var errorConstraintLayout: ConstraintLayout? = null
    
    var datasendingAdapter: DataSending_Adapter? = null
    var dataTransferModelclassList: ArrayList<DataTransfer_ModelClass> = ArrayList()
    var informationdetailModelclass: InformationDetail_ModelClass? = null
    var clientSocket: ClientSocket? =null

    /**
     * Set by the back dialog's exit button, finishingTransfer and the error OK button; the ticker
     * checks it after each update, so one more tick is still displayed.
     */
    var stoping= false
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_data_activity)
        val frameLayout: FrameLayout = findViewById(R.id.adBanner)
        AdsManager.getInstance().showFacebookSmartBanner(this@SendData_Activity, frameLayout)

        tvSendData = findViewById(R.id.tv_totalSentData)
        receivingconnectionConstraintLayout = findViewById(R.id.layoutRecievingConnection)
        receivingListConstraintLayout = findViewById(R.id.layoutreceivingList)
        errorConstraintLayout = findViewById(R.id.layoutError)
        totalprogress=findViewById(R.id.totalprogress)
        btnErrorOk=findViewById(R.id.btn_ok)
        tvPercentAge = findViewById(R.id.tvPercentage)
        tvDataSent = findViewById(R.id.tv_dataSent)
        tv_timer = findViewById(R.id.tv_time)

        // The totals must be computed here, before initializeView reads the byte fields and
        // properFormat to build the row labels and the total-size text.
        informationdetailModelclass= InformationDetail_ModelClass()

        informationdetailModelclass?.totalSizeOfSendingFiles()
        informationdetailModelclass?.convertStorageType()

        // The contacts count comes from the static selection list in SelectFiles_Activity, not
        // from the model's own totals.
        informationdetailModelclass?.totalContactsToShare = SelectFiles_Activity.selectedContactsModelClassList.size

        // initializeView must run before sendingConnectionRequest so the five rows exist before
        // any updatingViews callback writes to indexes 0 to 4.
        initializeView()
        startTimer()
        sendingConnectionRequest()
    }


    fun initializeView() {
        // Row order is fixed: contacts 0, images 1, videos 2, audios 3, apps 4. updatingViews
        // writes progress by these indexes, so adding or reordering rows means changing both
        // places.
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.CONTACTS_FILES,
                "Size " + informationdetailModelclass?.getSizeInMenFormat(informationdetailModelclass?.contactsBytes) + "," + informationdetailModelclass?.totalContactsToShare + " items",
                InformationDetail_ModelClass.ICON_OF_CONTACTS
            )
        )
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.IMAGES_FILES,
                "Size " + informationdetailModelclass?.getSizeInMenFormat(informationdetailModelclass?.photosBytes) + "," + informationdetailModelclass?.totalPhotosToShare + " items",
                InformationDetail_ModelClass.ICON_OF_IMAGES
            )
        )
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.VIDEOS_FILES,
                "Size " + informationdetailModelclass?.getSizeInMenFormat(informationdetailModelclass?.videosBytes) + "," + informationdetailModelclass?.totalVideosToShare + " items",
                InformationDetail_ModelClass.ICON_OF_VIDEOS
            )
        )
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.AUDIOS_FILES,
                "Size " + informationdetailModelclass?.getSizeInMenFormat(informationdetailModelclass?.audiosBytes) + "," + informationdetailModelclass?.totalAudiosToShare + " items",
                InformationDetail_ModelClass.ICON_OF_AUDIOS
            )
        )
        dataTransferModelclassList.add(
            DataTransfer_ModelClass(
                Constants_Utills.APPS_FILES,
                "Size " + informationdetailModelclass?.getSizeInMenFormat(informationdetailModelclass?.appsBytes) + "," + informationdetailModelclass?.totalAppsToShare + " items",
                InformationDetail_ModelClass.ICON_OF_APPS
            )
        )
        datasendingAdapter = DataSending_Adapter(this@SendData_Activity, dataTransferModelclassList)
        findViewById<RecyclerView>(R.id.rv_data).adapter = datasendingAdapter
        tvSendData!!.text="${informationdetailModelclass?.properFormat} Data"


        // The connecting layout is swapped for the list straight away, before the socket has
        // reported anything.
        receivingconnectionConstraintLayout!!.visibility=View.GONE
        receivingListConstraintLayout!!.visibility=View.VISIBLE
    }

    fun sendingConnectionRequest()
    {
        // If the model were null, clientSocket stays null and the start call below is skipped by
        // the safe call.
        clientSocket = informationdetailModelclass?.let { ClientSocket(this, it) }
        // The "owner" extra selects which shared socket ClientSocket uses: true takes
        // WifiDirectCreater_Utills.socket, false takes its clientSocket. Without the extra,
        // ClientSocket.socket keeps whatever it already held. The assignment has to happen before
        // startSendingConnectionRequest.
        if(intent.hasExtra("owner"))
        {
            if(intent.getBooleanExtra("owner", false))
            {
                ClientSocket.socket = WifiDirectCreater_Utills.socket
            }
            else
            {
                ClientSocket.socket = WifiDirectCreater_Utills.clientSocket
            }
        }
        clientSocket?.startSendingConnectionRequest()

    }

    /**
     * super is not called, so back never closes the screen by itself; OK only dismisses the dialog
     * and the transfer keeps going, while exit sets stoping and finishes.
     */
    override fun onBackPressed() {

        val dialog = Dialog(this)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.cancal_data_send_reciev_dialog)
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btn_ok = dialog.findViewById<Button>(R.id.btn_ok)
        val btn_exit = dialog.findViewById<Button>(R.id.btn_exit)

        btn_ok.setOnClickListener { dialog.dismiss() }

        btn_exit.setOnClickListener {
            stoping= true
            dialog.dismiss()
            finish()

        }
        dialog.setOnCancelListener { dialog.cancel() }
        dialog.show()
    }

    fun startTimer() {

        // Each tick schedules the next one rather than using a repeating timer. After three ticks
        // countTimer is 3000 and the label reads "Time Taken 00:00:03".
        Handler(Looper.getMainLooper()).postDelayed({
            countTimer += 1000
            val timetoSHow: String = getTimeTaken(countTimer)
            runOnUiThread { tv_timer!!.text = "Time Taken $timetoSHow" }
            if (!stoping) {
                startTimer()
            }
        }, 1000)
    }

    // Formats elapsed milliseconds as hh:mm:ss
    fun getTimeTaken(millis: Long?): String {
        var second: Long
        var minute: Long
        val hour: Long
        // Example: 3725000 ms gives second 3725, minute 62, hour 1, then second 5, which formats
        // as "01:02:05". Hours are not wrapped, so 100 hours prints "100". A null argument throws
        // at the !!.
        second = millis!! / 1000
        minute = second / 60
        hour = minute / 60
        second %= 60
        var h: String = "$hour"
        var m: String = "${minute % 60}"
        var s: String = "$second"
        if (hour < 10) h = "0" + hour
        if (minute % 60 < 10) m = "0" + (minute % 60)
        if (second < 10) s = "0" + second
        return "$h:$m:$s"
    }

    /**
     * The body goes through runOnUiThread, so the views are updated on the UI thread whichever
     * thread calls this.
     */
    override fun updatingViews(informationdetailModelclass: InformationDetail_ModelClass) {
        runOnUiThread{
            val progressOfTotalFiles  = informationdetailModelclass.progressOfTotalFiles
            totalprogress!!.progress = progressOfTotalFiles
            tvDataSent!!.text = "${informationdetailModelclass.getSizeInMenFormat(informationdetailModelclass.bytesTransferred.toDouble())} Sent"
            tvPercentAge!!.text="${progressOfTotalFiles}%"

            // These indexes depend on the row order set up in initializeView.
            dataTransferModelclassList[0].dataProgress= informationdetailModelclass.progressOfContacts
            dataTransferModelclassList[1].dataProgress = informationdetailModelclass.progressOfPhotos
            dataTransferModelclassList[2].dataProgress = informationdetailModelclass.progressOfVideos
            dataTransferModelclassList[3].dataProgress = informationdetailModelclass.progressOfAudios
            dataTransferModelclassList[4].dataProgress = informationdetailModelclass.progressOfApps
            // Rows are refreshed as a whole because each one may have changed.
            datasendingAdapter?.notifyDataSetChanged()

        }

    }

    override fun finishingTransfer() {
        // stoping is set before the dialog so the ticker halts and the shown time freezes at
        // completion.
        stoping=true
        runOnUiThread {
            val sucessfullDialog = Dialog(this)
            sucessfullDialog.setCancelable(false)
            sucessfullDialog.setContentView(R.layout.transfer_sucessfully_dialogbox)
            val window1 = sucessfullDialog.window!!
            window1.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Handler() takes the current thread's looper, which is the main one inside
            // runOnUiThread. After 2000 ms it dismisses the dialog, returns ACTIVITY_CODE and
            // finishes.
            Handler().postDelayed({
                sucessfullDialog.dismiss()
                setResult(Constants_Utills.ACTIVITY_CODE)
                finish()
            }, 2000)
            // If the activity is already finishing, the dialog is not shown, but the delayed
            // result and finish still run.
            if (!isFinishing) sucessfullDialog.show()
        }
    }

    /**
     * Showing the error layout does not stop the ticker. Only pressing OK sets stoping, returns
     * ACTIVITY_CODE and closes the screen.
     */
    override fun errorFound() {
        runOnUiThread{
            errorConstraintLayout!!.visibility = View.VISIBLE
            btnErrorOk!!.setOnClickListener {
                stoping = true
                setResult(Constants_Utills.ACTIVITY_CODE)
                finish()
            }
        }
    }
}
