/*
 * Tracks one sharing session's totals and progress. totalSizeOfSendingFiles walks the shared
 * Constants_Utills.SHARING_FILES list and fills the per-category counts and byte totals.
 * convertStorageType turns the overall size into a label. updateAllProgress adds each transferred
 * chunk to its category and to the overall counter. The progress getters divide those transferred
 * counters by the totals, so the totals must be computed before progress is read.
 */
package com.melsaren.sharefiles.modelclasses

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import java.io.Serializable

class InformationDetail_ModelClass : Serializable {
    /**
     * Overall byte total of the queued files. totalSizeOfSendingFiles sets it, and
     * progressOfTotalFiles divides by it.
     */
    var sizeInBytes = 0L
    var bytesTransferred = 0L
    var noOfFilesToShare = 0
    var properFormat = ""
    var totalPhotosToShare = 0
    var totalVideosToShare = 0
    var totalAppsToShare = 0
    var totalAudiosToShare = 0
    var totalContactsToShare = 0

    /**
     * Per-category byte totals, used as the denominators of the matching progress getters.
     */
    var photosBytes: Double = 0.0
    var appsBytes: Double = 0.0
    var videosBytes: Double = 0.0
    var contactsBytes: Double = 0.0
    var audiosBytes: Double = 0.0

    /**
     * Per-category bytes moved so far. Only updateAllProgress grows them.
     */
    var transferPhotosBytes: Double = 0.0
    var transferVideosBytes: Double = 0.0
    var transferAppsBytes: Double = 0.0
    var transferContactsBytes: Double = 0.0
    var transferAudiosBytes: Double = 0.0


    fun totalSizeOfSendingFiles() {
        var totalSize: Long = 0
        // Counts restart from zero on each call, so calling again does not double them.
        totalAppsToShare = 0
        totalContactsToShare = 0
        totalPhotosToShare = 0
        totalVideosToShare = 0
        totalAudiosToShare = 0

        for (shareFiles in Constants_Utills.SHARING_FILES) {
            val typeOfFile = shareFiles.typeOfFile

            totalSize += shareFiles.totalSizeinBytes

            // A file whose type matches none of the five categories still adds to totalSize and
            // noOfFilesToShare, but to no category.
            if (typeOfFile == Constants_Utills.IMAGES_FILES) {
                totalPhotosToShare = totalPhotosToShare + 1
                photosBytes = photosBytes + shareFiles.totalSizeinBytes
            } else if (typeOfFile == Constants_Utills.VIDEOS_FILES) {
                totalVideosToShare = totalVideosToShare + 1
                videosBytes = videosBytes+ shareFiles.totalSizeinBytes
            } else if (typeOfFile == Constants_Utills.APPS_FILES) {
                totalAppsToShare = totalAppsToShare + 1
                appsBytes = appsBytes + shareFiles.totalSizeinBytes
            } else if (typeOfFile == Constants_Utills.CONTACTS_FILES) {
                totalContactsToShare = totalContactsToShare + 1
                contactsBytes = contactsBytes + shareFiles.totalSizeinBytes
            } else if (typeOfFile == Constants_Utills.AUDIOS_FILES) {
                totalAudiosToShare = totalAudiosToShare + 1
                audiosBytes = audiosBytes+ shareFiles.totalSizeinBytes
            }
        }
        sizeInBytes = totalSize
        noOfFilesToShare = Constants_Utills.SHARING_FILES.size
    }


    /**
     * Decimal units, not 1024-based: 2,500,000 bytes gives "2.50 MB" and 500 bytes "500.00 B".
     */
    fun convertStorageType() {
        // Reads sizeInBytes, so call totalSizeOfSendingFiles first; otherwise the label is "0.00
        // B".
        val data = sizeInBytes.toDouble()
        if (data >= 1.0E12) {
            properFormat = String.format("%.2f", data / 1.0E12) + " TB"
        } else if (data >= 1.0E9) {
            properFormat = String.format("%.2f", data / 1.0E9) + " GB"
        } else if (data >= 1000000) {
            properFormat = String.format("%.2f", data / 1.0E6) + " MB"
        } else if (data >= 1000) {
            properFormat = String.format("%.2f", data / 1000) + " KB"
        } else {
            properFormat = String.format("%.2f", data) + " B"
        }
    }

    /**
     * Every progress getter uses the same percentage formula. For example, 250 of 1000 bytes gives
     * 25, and 999 gives 99 because toInt truncates. When a category has no bytes, 0.0 / 0.0 is
     * NaN, which toInt turns into 0.
     */
    val progressOfContacts:Int
        get() {
            return (transferContactsBytes * 100.0 / contactsBytes).toInt()
        }

    val progressOfApps:Int
        get() {
            return (transferAppsBytes * 100.0 / appsBytes).toInt()
        }

    val progressOfPhotos:Int
        get() {
            return (transferPhotosBytes * 100.0 / photosBytes).toInt()
        }

    val progressOfVideos:Int
        get() {
            return (transferVideosBytes * 100.0 / videosBytes).toInt()
        }

    val progressOfAudios:Int
        get() {
            return (transferAudiosBytes * 100.0 / audiosBytes).toInt()
        }


    /**
     * Same decimal scale as convertStorageType. A null value gives "0.00 B".
     */
    fun getSizeInMenFormat(data: Double?): String {

        // The returns inside let leave the whole function, so the last line is reached only for
        // null.
        data?.let {
            if (it >= 1.0E12) {
                return String.format("%.2f", it / 1.0E12) + " TB"
            } else if (it >= 1.0E9) {
                return String.format("%.2f", it / 1.0E9) + " GB"
            } else if (it >= 1000000) {
                return String.format("%.2f", it / 1.0E6) + " MB"
            } else if (it >= 1000) {
                return String.format("%.2f", it / 1000) + " KB"
            } else {
                return String.format("%.2f", it) + " B"
            }
        }
        return "0.00 B"
    }


    val progressOfTotalFiles:Int
        get() {
            // Multiplying by 100.0 makes the division floating point, so the Long values are not
            // truncated to 0 before scaling.
            return (bytesTransferred * 100.0 / sizeInBytes).toInt()
        }

    fun updateAllProgress(lenght: Int, typeOfFile: String) {
        if (typeOfFile == Constants_Utills.IMAGES_FILES) {
            // lenght is widened to Double for the category counters and to Long for
            // bytesTransferred.
            transferPhotosBytes += lenght
        } else if (typeOfFile == Constants_Utills.VIDEOS_FILES) {
            transferVideosBytes += lenght
        } else if (typeOfFile == Constants_Utills.APPS_FILES) {
            transferAppsBytes += lenght
        } else if (typeOfFile == Constants_Utills.CONTACTS_FILES) {
            transferContactsBytes += lenght
        } else if (typeOfFile == Constants_Utills.AUDIOS_FILES) {
            transferAudiosBytes += lenght
        }
        // Types outside the five categories still count toward the overall total.
        bytesTransferred +=  lenght
    }



    /**
     * Drawable resource ids, one for each file category.
     */
    companion object {
        val ICON_OF_CONTACTS = R.drawable.ic_contacts
        val ICON_OF_IMAGES = R.drawable.ic_photos
        val ICON_OF_VIDEOS = R.drawable.ic_videos
        val ICON_OF_APPS = R.drawable.ic_apps
        val ICON_OF_AUDIOS = R.drawable.ic_audio
    }
}
