package com.melsaren.sharefiles.modelclasses

import android.os.Environment
import java.io.File

/**
 * One image or video row from the MediaStore; the loaders fill the fields one by one.
 */
class ImageVideoAudio_ModelClass {
    var imageVideoAudioUri: String? = null
    var imageVideoAudioDateAdded: String? = null
    /**
     * A path of <storage root>/DCIM/Camera/a.jpg gives nameOfParent "Camera" and realPath
     * "/DCIM/Camera/a.jpg".
     */
    var imageVideoAudioPath: String? = null
    var imageVideoAudioDateTaken: String? = null
    var imageVideoAudioType: String? = null
    var imageVideoAudioWidth: String? = null
    var imageVideoAudioHeight: String? = null
    var imageVideoAudioTitle: String? = null
    var imageVideoAudioName: String? = null
    /**
     * Null until a loader sets it, and LoadingImages.getSize throws on a null.
     */
    var imageVideoAudioSize: Long? = null
    /**
     * Stays empty until setSizeInProperFormat runs.
     */
    var imageVideoAudioSizeInFormat = ""
    var checkSelected = false

    // Name of the folder holding the file; ViewSubFiles_Activity groups the rows by it.
    val nameOfParent: String
        get() = File(imageVideoAudioPath ?: "").parentFile?.name ?: ""

    // The path less the external storage root, which the receiver saves the file under.
    val realPath: String
        get() = imageVideoAudioPath?.replace(Environment.getExternalStorageDirectory().absolutePath, "") ?: ""

    /**
     * Call this after imageVideoAudioSize is set, or the formatted text is built from a null size.
     */
    fun setSizeInProperFormat() {
        imageVideoAudioSizeInFormat = InformationDetail_ModelClass().getSizeInMenFormat(imageVideoAudioSize?.toDouble())
    }
}
