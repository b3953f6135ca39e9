/*
 * Describes one file queued for sharing. The constructor stores the source path, type and save
 * path, derives a name when none is given, and reads the file's size from disk. Helper methods
 * turn byte counts into decimal-unit labels and turn paths into forms relative to external
 * storage.
 */
package com.melsaren.sharefiles.modelclasses

import android.os.Environment
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import java.io.File
import java.io.Serializable

class ShareFiles_ModelClass(pathOfFile: String?, typeOfFile: String, fileSavingPath: String, nameOfFile: String = "")
    : Serializable {
    var pathOfFile: String?=null
    var typeOfFile: String=""
    var fileSavingPath: String = ""
    var nameOfFile: String = ""
    var totalSizeInFormat: String = ""
    var parentFilePath: String = ""
    var checkSelected : Boolean = false
    var totalSizeinBytes: Long = 0

    init {
        this.pathOfFile = pathOfFile
        this.typeOfFile = typeOfFile
        this.fileSavingPath = fileSavingPath
        this.nameOfFile = nameOfFile

        // getFileName calls getRealPath(""), which rewrites fileSavingPath, so it must run after
        // fileSavingPath is assigned above.
        if (nameOfFile.isEmpty()) {
            this.nameOfFile = getFileName()
        }

        // pathOfFile must be non-null here or !! throws. File.length() gives 0 for a file that
        // does not exist.
        totalSizeinBytes = File(this.pathOfFile!!).length()
        totalSizeInFormat = convertStorageType(totalSizeinBytes.toDouble())
    }


    fun getFileName(): String {
        val filenameIndex = pathOfFile?.lastIndexOf("/")
        parentFilePath = getRealPath("")
        // filenameIndex is null only when the path is null. A path with no slash gives -1, so the
        // whole path becomes the name.
        return if (filenameIndex != null) {
            pathOfFile!!.substring(filenameIndex + 1)
        } else ""
    }

    /**
     * Uses the same decimal scale as InformationDetail_ModelClass: 1500 bytes gives "1.50 KB".
     */
    fun convertStorageType(data: Double): String {
        return if (data >= 1.0E12) {
            String.format("%.2f", data / 1.0E12) + " TB"
        } else if (data >= 1.0E9) {
            String.format("%.2f", data / 1.0E9) + " GB"
        } else if (data >= 1000000) {
            String.format("%.2f", data / 1.0E6) + " MB"
        } else if (data >= 1000) {
            String.format("%.2f", data / 1000) + " KB"
        } else {
            String.format("%.2f", data) + " B"
        }
    }


    val myFileName: String
    get() {
        // App entries get .apk appended, so the name Notes becomes Notes.apk.
        var myFileName = nameOfFile
        if (typeOfFile == Constants_Utills.APPS_FILES)
            myFileName += ".apk"
        return myFileName
    }

    val parentName: String
    get() = File(pathOfFile!!).parentFile.name


    /**
     * Unlike the overload below, this changes no field, and a null path gives "".
     */
    fun getRealPath():String {
        return pathOfFile?.replace(Environment.getExternalStorageDirectory().absolutePath, "") ?: ""
    }

    // Strips the external storage root from the path, stores it and returns its directory part
    fun getRealPath(path:String): String {
        // Example: with a storage root of /storage/emulated/0, the path
        // /storage/emulated/0/Download/a.jpg stores /Download/a.jpg and returns /Download/.
        val sourcePath = if (path.isEmpty()) fileSavingPath else path
        fileSavingPath = sourcePath.replace(Environment.getExternalStorageDirectory().absolutePath, "")
        val filenameIndex = fileSavingPath.lastIndexOf("/") + 1

        return fileSavingPath.substring(0, filenameIndex)
    }
}
