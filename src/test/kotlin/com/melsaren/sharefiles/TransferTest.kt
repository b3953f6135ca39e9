/*
 * Drives the app's send and receive screens end to end, with the test playing the peer over a
 * loopback socket. Each test puts the app's end into a static socket field of
 * WifiDirectCreater_Utills before building the activity, then plays the other side on a thread or
 * inline. The wire order the tests follow is an object stream carrying the details object and then
 * the file list, then each file's raw bytes on the socket's plain stream, with one ok line per
 * file and a final finish line coming back. Failure tests cut the exchange at different points and
 * check the error panel.
 */
package com.melsaren.sharefiles

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.activities.RecieveData_Activity
import com.melsaren.sharefiles.activities.SelectDevice_Activity
import com.melsaren.sharefiles.activities.SendData_Activity
import com.melsaren.sharefiles.modelclasses.InformationDetail_ModelClass
import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass
import com.melsaren.sharefiles.utills.WifiDirectCreater_Utills
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.PrintWriter
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread

/** The other phone is played by the test over a loopback socket pair. */
@RunWith(RobolectricTestRunner::class)
class TransferTest {
    lateinit var photo: File
    lateinit var apk: File
    lateinit var files: ArrayList<ShareFiles_ModelClass>

    @Before
    fun twoFiles() {
        photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(50_000) { (it % 97).toByte() }) }
        apk = File.createTempFile("notes", ".apk").apply { writeBytes(ByteArray(20_000) { (it % 13).toByte() }) }
        // The photo carries a saving path under storage, while the app file has an empty path and
        // the name Notes, which the receive test expects back as ShareFile/Notes.apk.
        files = arrayListOf(ShareFiles_ModelClass(photo.path, Constants_Utills.IMAGES_FILES, "/DCIM/Camera/photo.jpg"),
            ShareFiles_ModelClass(apk.path, Constants_Utills.APPS_FILES, "", "Notes"))
        // SHARING_FILES is static, so it is emptied before each test; the sending tests fill it
        // themselves.
        Constants_Utills.SHARING_FILES.clear()
    }

    // Returns the app's end and the test's end of one connection.
    fun socketPair(): Pair<Socket, Socket> = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { listener ->
        val test = Socket(InetAddress.getLoopbackAddress(), listener.localPort)
        // Port 0 lets the OS pick a free port and backlog 1 suffices for one client; use closes
        // only the listener after accept, leaving both connected sockets open.
        listener.accept() to test
    }

    @Test
    fun sendingSendsDetailsListAndBytesThenShowsSuccess() {
        Constants_Utills.SHARING_FILES.addAll(files)
        val (appEnd, peer) = socketPair()
        WifiDirectCreater_Utills.clientSocket = appEnd
        var received: List<ByteArray> = emptyList()
        val receiver = thread {
            val ins = ObjectInputStream(peer.getInputStream())
            // 50,000 plus 20,000 bytes: the details object must report the sum of both files.
            assertEquals(70_000L, (ins.readObject() as InformationDetail_ModelClass).sizeInBytes)
            val list = ins.readObject() as ArrayList<*>
            val out = PrintWriter(peer.getOutputStream(), true)
            val raw = DataInputStream(peer.getInputStream())
            // Each file's length comes from its totalSizeinBytes, its bytes are read off the raw
            // stream beside the object stream, and one ok line answers each file.
            received = list.map { f -> ByteArray((f as ShareFiles_ModelClass).totalSizeinBytes.toInt()).also { raw.readFully(it); out.println("ok") } }
            out.println("finish")
        }
        val send = Robolectric.buildActivity(SendData_Activity::class.java, Intent().putExtra("owner", false)).setup().get()
        // Joins with a 10-second cap; a stuck peer lets the test go on and fail at the later
        // checks.
        receiver.join(10_000)
        waitUntil("the success dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertArrayEquals(photo.readBytes(), received[0])
        assertArrayEquals(apk.readBytes(), received[1])
        assertEquals("100%", send.tvPercentAge!!.text.toString())
        assertEquals(listOf(0, 100, 0, 0, 100), send.dataTransferModelclassList.map { it.dataProgress })

        // Advances fake time by two seconds so delayed main-looper work after the success dialog
        // has run before the result is checked.
        shadowMainLooper().idleFor(Duration.ofSeconds(2))
        assertEquals(Constants_Utills.ACTIVITY_CODE, shadowOf(send).resultCode)
        assertTrue(send.isFinishing)
        peer.close()
    }

    // After the error panel's OK, the elapsed-time label must stop (at most one tick is pending).
    fun assertClockStopped(clock: TextView) {
        // The first second lets any pending tick land; the label read after it must then hold
        // through three more seconds.
        shadowMainLooper().idleFor(Duration.ofSeconds(1))
        val stopped = clock.text.toString()
        shadowMainLooper().idleFor(Duration.ofSeconds(3))
        assertEquals(stopped, clock.text.toString())
    }

    @Test
    fun receiverClosingAfterAFileShowsTheErrorPanelAndStopsTheClock() {
        Constants_Utills.SHARING_FILES.addAll(files)
        val (appEnd, peer) = socketPair()
        WifiDirectCreater_Utills.clientSocket = appEnd
        val receiver = thread {
            // Reads both objects and only the photo's 50,000 bytes, then closes, so the sender's
            // write of the app file meets a closed peer.
            ObjectInputStream(peer.getInputStream()).apply { readObject(); readObject() }
            DataInputStream(peer.getInputStream()).readFully(ByteArray(50_000))
            peer.close()
        }
        val send = Robolectric.buildActivity(SendData_Activity::class.java, Intent().putExtra("owner", false)).setup().get()
        receiver.join(10_000)
        waitUntil("the error panel") { send.errorConstraintLayout!!.visibility == View.VISIBLE }
        send.btnErrorOk!!.performClick()
        assertTrue(send.isFinishing)
        assertClockStopped(send.tv_timer!!)
    }

    fun startReceiving(): Pair<RecieveData_Activity, Socket> {
        val (appEnd, peer) = socketPair()
        // The receiving screen takes its connection from the socket field, not from clientSocket
        // as the sending screen does.
        WifiDirectCreater_Utills.socket = appEnd
        return Robolectric.buildActivity(RecieveData_Activity::class.java, Intent().putExtra("owner", true)).setup().get() to peer
    }

    /**
     * Builds the details object as a sender would: totalSizeOfSendingFiles works from
     * SHARING_FILES, so the list is loaded only for that call and emptied after.
     */
    fun detailsOf(list: List<ShareFiles_ModelClass>) = InformationDetail_ModelClass().apply {
        Constants_Utills.SHARING_FILES.addAll(list)
        totalSizeOfSendingFiles()
        Constants_Utills.SHARING_FILES.clear()
    }

    @Test
    fun receivingSavesEachFileAtItsPathAndShowsSuccess() {
        val details = detailsOf(files)
        val (receive, peer) = startReceiving()
        val out = ObjectOutputStream(peer.getOutputStream())
        out.writeObject(details)
        out.writeObject(files)
        out.flush()
        // The bytes go on the raw stream, beside the object stream, as ClientSocket sends them.
        files.forEach { peer.getOutputStream().write(File(it.pathOfFile!!).readBytes()) }
        // readLine blocks until the app answers, so reading three lines also waits until both
        // files are handled.
        val answers = peer.getInputStream().bufferedReader().let { r -> List(3) { r.readLine() } }
        assertEquals(listOf("ok", "ok", "finish"), answers)

        val root = Environment.getExternalStorageDirectory()
        assertArrayEquals(photo.readBytes(), File(root, "DCIM/Camera/photo.jpg").readBytes())
        // An app file with no saving path lands in ShareFile under its name plus .apk.
        assertArrayEquals(apk.readBytes(), File(root, "ShareFile/Notes.apk").readBytes())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(File(root, "DCIM/Camera/photo.jpg").path))
        waitUntil("the success dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("100%", receive.tvDataRecievingPercentage!!.text.toString())
        assertEquals(5, receive.findViewById<RecyclerView>(R.id.rv_data).adapter!!.itemCount)
        shadowMainLooper().idleFor(Duration.ofSeconds(2))
        // A finished receive moves on by starting SelectDevice_Activity.
        assertEquals(SelectDevice_Activity::class.java.name, shadowOf(receive).nextStartedActivity.component!!.className)
    }

    @Test
    fun streamCutOffShowsTheErrorPanelAndBackOffersCancel() {
        val (receive, peer) = startReceiving()
        val list = ByteArrayOutputStream().also { ObjectOutputStream(it).apply { writeObject(files); flush() } }.toByteArray()
        val out = ObjectOutputStream(peer.getOutputStream())
        out.writeObject(detailsOf(files))
        out.flush()
        // Offset 4 skips the header this separate stream wrote, since the peer's object stream
        // already sent one; only about half of the serialized list follows before the socket
        // closes.
        peer.getOutputStream().write(list, 4, list.size / 2)
        peer.close()
        waitUntil("the error panel") { receive.constrainLayoutError!!.visibility == View.VISIBLE }

        // Back while the error panel shows opens a confirm dialog whose OK just closes it without
        // finishing; the panel's own OK then finishes with ACTIVITY_CODE.
        receive.onBackPressed()
        val cancel = ShadowDialog.getLatestDialog()
        cancel.findViewById<Button>(R.id.btn_ok).performClick()
        assertTrue(!cancel.isShowing && !receive.isFinishing)
        receive.btnErrorOk!!.performClick()
        assertEquals(Constants_Utills.ACTIVITY_CODE, shadowOf(receive).resultCode)
        assertTrue(receive.isFinishing)
        assertClockStopped(receive.tv_timer!!)
    }

    @Test
    fun fileCutShortShowsTheErrorPanelWithoutOk() {
        val (receive, peer) = startReceiving()
        val out = ObjectOutputStream(peer.getOutputStream())
        out.writeObject(detailsOf(files))
        out.writeObject(files)
        out.flush()
        // Only 20,000 of the photo's 50,000 bytes arrive and output is shut down, so the app meets
        // end of stream mid-file.
        peer.getOutputStream().write(photo.readBytes(), 0, 20_000)
        peer.shutdownOutput()
        waitUntil("the error panel") { receive.constrainLayoutError!!.visibility == View.VISIBLE }
        // No ok line may have come back for the partial file.
        assertEquals(0, peer.getInputStream().available())
        peer.close()
    }

    @Test
    fun receivingRefusesASavingPathOutsideStorage() {
        // A saving path whose .. would resolve above external storage; the test checks that
        // nothing named escaped appears in storage's parent.
        val escaping = arrayListOf(ShareFiles_ModelClass(photo.path, Constants_Utills.IMAGES_FILES, "/../escaped/photo.jpg"))
        val (receive, peer) = startReceiving()
        val out = ObjectOutputStream(peer.getOutputStream())
        out.writeObject(detailsOf(escaping))
        out.writeObject(escaping)
        out.flush()
        waitUntil("the error panel") { receive.constrainLayoutError!!.visibility == View.VISIBLE }
        assertTrue(!File(Environment.getExternalStorageDirectory().parentFile, "escaped").exists())
        peer.close()
    }
}
