package com.melsaren.sharefiles.sockets

import android.content.Context
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.interfaces.MyClient_Interface
import com.melsaren.sharefiles.modelclasses.InformationDetail_ModelClass
import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.ObjectOutputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.Socket
import kotlin.text.Charsets

class ClientSocket(
    var ctx: Context,
    // for knowing the information about the file being send to server socket.
    var informationdetailModelclass: InformationDetail_ModelClass
) {
    var requestThread: Thread? = null
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null
    var connectionRequestObj: ConnectionRequest? = null

    // for updating the views.
    var myclientInterface: MyClient_Interface?

    companion object {
        var socket: Socket? = null
    }

    init {
        myclientInterface = ctx as MyClient_Interface
    }

    /**
     * for composing the thread object of ConnectionRequest class and then run that thread so that this is a non-blocking thread.
     */
    fun startSendingConnectionRequest() {
        connectionRequestObj = ConnectionRequest()
        requestThread = Thread(connectionRequestObj)
        requestThread!!.start()
    }

    /**
     * This class runs as a thread so that the sending file of files can take place in an non-blocking manner.
     * Apart from sending files, it sends the transfer information and the list of files to share.
     */
    inner class ConnectionRequest : Runnable {
        override fun run() {
            try {
                // The socket is shared through the companion object and must be connected before
                // this thread starts; with no socket the thread ends quietly without calling
                // finishingTransfer or errorFound.
                if (socket == null) return
                inputStream = socket!!.getInputStream()
                outputStream = socket!!.getOutputStream()
                // File bytes go straight to the underlying stream after the two objects, so the
                // ObjectOutputStream is flushed first to keep the headers ahead of the raw data.
                val oos = ObjectOutputStream(outputStream)
                val br =
                    BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
                // Order is fixed: the receiver reads the transfer information first, then the file
                // list, then the raw bytes of each file in list order.
                oos.writeObject(informationdetailModelclass)
                oos.flush()
                oos.writeObject(Constants_Utills.SHARING_FILES)
                oos.flush()

                // for loop for sharing all the files one by one.
                for (sfmodelclass in Constants_Utills.SHARING_FILES) {
                    sendingFile(sfmodelclass)
                    // No "ok" is awaited after the last file because the receiver sends "finish"
                    // right after it; indexOf finds the first equal entry, so a duplicate entry
                    // earlier in the list could also end the loop early.
                    if (Constants_Utills.SHARING_FILES.indexOf(sfmodelclass) ==
                        Constants_Utills.SHARING_FILES.size - 1
                    ) break

                    // waiting till  we do not get the confirmation from the server that it has received the file
                    // and has stored it on its phone. A closed stream gives null and ends in errorFound.
                    while ((br.readLine() ?: throw IOException("Connection closed")) != "ok");
                }

                // waiting till  we do not get the confirmation from the server that all the files do get received and
                // stored by him successfully
                while ((br.readLine() ?: throw IOException("Connection closed")) != "finish");

                myclientInterface?.finishingTransfer()
            } catch (e: ConnectException) {
                e.printStackTrace()
                myclientInterface?.errorFound()
            } catch (e: IOException) {
                e.printStackTrace()
                myclientInterface?.errorFound()
            }
        }
    }

    /**
     * This method sends the file to the server socket.
     */
    @Throws(IOException::class)
    fun sendingFile(sharefilesModelclass: ShareFiles_ModelClass) {
        val file = File(sharefilesModelclass.pathOfFile)
        val bytes = ByteArray(Constants_Utills.sizeOfByteArray)
        val fileIn = FileInputStream(file)
        var count = 0
        var chunksSent: Long = 0

        // reading the file chunk by chunk and writing each chunk to the socket
        try {
            while (fileIn.read(bytes).also { count = it } != -1) {
                outputStream?.write(bytes, 0, count)
                outputStream?.flush()
                chunksSent++
                informationdetailModelclass.updateAllProgress(
                    count,
                    sharefilesModelclass.typeOfFile
                )
                // Views refresh every 30 chunks to limit UI calls, plus once after the last chunk.
                if (chunksSent % 30 == 0L) myclientInterface?.updatingViews(
                    informationdetailModelclass
                )
            }
        } finally {
            fileIn.close()
        }
        myclientInterface?.updatingViews(informationdetailModelclass)
    }
}
