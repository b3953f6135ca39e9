package com.melsaren.sharefiles.sockets

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.interfaces.MyServer_Interface
import com.melsaren.sharefiles.modelclasses.InformationDetail_ModelClass
import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.io.OutputStream
import java.io.PrintWriter
import java.net.ConnectException
import java.net.Socket

class ServerSocket(var ctx: Context) {
    // use in to listen the files sent by the client socket
    // our server must always listen to the incoming files. So this object will run in the background
    // as a thread.
    var acceptConnections: AcceptConnections? = null

    // To know about the file being sent.
    var informationdetailModelclass: InformationDetail_ModelClass? = null

    var thread: Thread? = null

    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null
    var socket: Socket? = null

    // myserverinterface interface is used to alter the items on the view
    var myserverInterface: MyServer_Interface?

    init {
        myserverInterface = ctx as MyServer_Interface
    }

    /**
     * This simply initiates a thread while it runs the AcceptConnections runnable.
     */
    fun acceptingConnections() {
        acceptConnections = AcceptConnections()
        thread = Thread(acceptConnections)
        thread!!.start()
    }

    /**
     * This class runs as a thread so that the accepting files can take place in an non-blocking manner.
     * Apart from getting files, it also gets the transfer information and the list of shared files.
     */
    inner class AcceptConnections : Runnable {
        override fun run() {
            incomingConnections()
        }

        /**
         * This method automatically receive files and all other related information.
         */
        fun incomingConnections() {
            try {
                // With no socket the method returns without notifying the interface.
                if (socket == null) return
                inputStream = socket!!.getInputStream()
                outputStream = socket!!.getOutputStream()
                // Only classes under java.lang, java.util and com.melsaren may be deserialized;
                // primitives and primitive arrays pass because their descriptor names are one
                // character after trimming.
                val ois = object : ObjectInputStream(inputStream) {
                    override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                        val name = desc.name.trimStart('[').removePrefix("L")
                        if (name.length > 1 &&
                            !name.startsWith("java.lang.") &&
                            !name.startsWith("java.util.") &&
                            !name.startsWith("com.melsaren.")
                        ) throw InvalidClassException(desc.name, "Unexpected class")
                        return super.resolveClass(desc)
                    }

                    // Proxy classes are always rejected.
                    override fun resolveProxyClass(interfaces: Array<String>): Class<*> {
                        throw InvalidClassException("Unexpected proxy class")
                    }
                }
                val pw = PrintWriter(outputStream!!)

                // getting the information about the sender and its content.
                informationdetailModelclass = ois.readObject() as InformationDetail_ModelClass
                myserverInterface?.receivedFileInfo(informationdetailModelclass!!)

                // receiving all the files one by one.
                Constants_Utills.SHARING_FILES.addAll((ois.readObject() as ArrayList<ShareFiles_ModelClass>))
                for (sfmodelclass in Constants_Utills.SHARING_FILES) {
                    receivingFile(sfmodelclass)
                    // One "ok" per file, then "finish", matching the sender's waiting loops.
                    pw.println("ok")
                    pw.flush()
                }
                pw.println("finish")
                pw.flush()
                myserverInterface?.fileTransferingEnded()
            } catch (e: ConnectException) {
                // connection could not be established.
                e.printStackTrace()
                myserverInterface?.errorFound()
            } catch (e: IOException) {
                e.printStackTrace()
                myserverInterface?.errorFound()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                myserverInterface?.errorFound()
            }
        }
    }

    /**
     * This function is solely dedicated to the receiving the file and storing on the receiver's
     * phone. it uses the class files in the java.io package and the inputStream/outputStream variables
     * of this class.
     */
    @Throws(IOException::class)
    fun receivingFile(sharefilesModelclass: ShareFiles_ModelClass) {
        val targetFile = getTargetFile(sharefilesModelclass)
        val fileOutputStream = FileOutputStream(targetFile)
        val bytes = ByteArray(Constants_Utills.sizeOfByteArray)
        var count = -1
        var bytesReceived: Long = 0
        var loops: Long = 0
        val fileLength = sharefilesModelclass.totalSizeinBytes

        // while for accepting the file.
        try {
            while (bytesReceived < fileLength) {
                // A null inputStream skips the read, leaving count at its last value and writing that
                // stale buffer again.
                if (inputStream != null && inputStream!!.read(bytes).also { count = it } == -1) throw IOException("Stream ended before the file did")
                fileOutputStream.write(bytes, 0, count)
                fileOutputStream.flush()

                bytesReceived += count.toLong()
                loops++
                if (informationdetailModelclass != null) {
                    informationdetailModelclass!!.updateAllProgress(
                        count,
                        sharefilesModelclass.typeOfFile
                    )
                }

                // to update the views after certain number of counts.  (update views after every 10 loops execute once.)
                if (loops % 10 == 0L) {
                    myserverInterface?.updatingViews(informationdetailModelclass)
                }
            }
        } finally {
            fileOutputStream.close()
        }

        myserverInterface?.updatingViews(informationdetailModelclass)

        // this is used to set the video file or image file inside the mediastore so that the file will be
        // visible in the gallery as well.
        if (sharefilesModelclass.typeOfFile == Constants_Utills.IMAGES_FILES) {
            MediaScannerConnection.scanFile(
                ctx.getApplicationContext(),
                arrayOf(
                    sharefilesModelclass.pathOfFile.toString()
                ),
                arrayOf("image/*")
            ) { path, uri -> }
        } else if (sharefilesModelclass.typeOfFile == Constants_Utills.VIDEOS_FILES) {
            MediaScannerConnection.scanFile(
                ctx.getApplicationContext(),
                arrayOf(
                    sharefilesModelclass.pathOfFile.toString()
                ),
                arrayOf("video/*")
            ) { path, uri -> }
        }
    }

    /**
     * This method returns that specific file on which all the streams of data will be thrown as well.
     */
    @Throws(IOException::class)
    fun getTargetFile(sharefilesModelclass: ShareFiles_ModelClass): File {
        var f: File
        if (sharefilesModelclass.typeOfFile == Constants_Utills.APPS_FILES) {
            val path = (Environment.getExternalStorageDirectory().absolutePath + "/"
                    + ctx.applicationContext.resources.getString(R.string.app_name) + "/")
            // Each check resolves the path canonically and rejects names that escape the base,
            // such as "../" segments; it runs before any directory or file is created.
            requireInside(path, path + sharefilesModelclass.myFileName)
            f = File(path)
            if (!f.exists()) f.mkdirs()
            sharefilesModelclass.pathOfFile = path + sharefilesModelclass.myFileName
        } else {
            val root = Environment.getExternalStorageDirectory().absolutePath
            val path =
                Environment.getExternalStorageDirectory().absolutePath + sharefilesModelclass.parentFilePath
            // Both the parent directory and the final saving path are checked against storage
            // root, since they come separately from the sender.
            requireInside(root, path)
            requireInside(root, root + sharefilesModelclass.fileSavingPath)
            f = File(path)
            if (!f.exists()) f.mkdirs()
            sharefilesModelclass.pathOfFile =
                (Environment.getExternalStorageDirectory().absolutePath + sharefilesModelclass.fileSavingPath)
        }
        f = File(sharefilesModelclass.pathOfFile)
        // createNewFile does nothing if the file exists; FileOutputStream then truncates it.
        if (!f.exists()) f.createNewFile()
        return f
    }

    @Throws(IOException::class)
    private fun requireInside(base: String, path: String) {
        val baseDir = File(base).canonicalFile
        val target = File(path).canonicalFile
        // The separator is appended so that a sibling like "/root2" does not pass as inside
        // "/root"; the base itself is allowed.
        if (target != baseDir && !target.path.startsWith(baseDir.path + File.separator)) {
            throw IOException("Invalid file path: $path")
        }
    }
}
