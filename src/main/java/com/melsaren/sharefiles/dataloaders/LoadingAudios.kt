/*
 * Collects the paths of audio files from the MediaStore into a process-wide list on a background
 * task, then calls audiosLoadingComplete on the hosting context, which must implement
 * MyUtills_Interface. Because the list sits in the companion object, the query runs only while it
 * is empty. getSize totals totalSizeinBytes over whatever is listed at the time.
 */
package com.melsaren.sharefiles.dataloaders

import android.content.Context
import android.os.AsyncTask
import android.provider.MediaStore
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.interfaces.MyUtills_Interface
import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass

class LoadingAudios(var ctx: Context) {

    var myutillsInterface: MyUtills_Interface = ctx as MyUtills_Interface

    companion object {
        var shareFilesModelClassList = ArrayList<ShareFiles_ModelClass>()
    }

    fun getSize(): Long = shareFilesModelClassList.sumOf { it.totalSizeinBytes }

    fun loadingData() {
        LoadAudios().execute()
    }

    inner class LoadAudios : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            // Loaded once per process; onPostExecute reports completion either way.
            if (shareFilesModelClassList.isEmpty()) getAllAudios()
            return null
        }

        override fun onPostExecute(result: Void?) {
            myutillsInterface.audiosLoadingComplete()
        }
    }

    fun getAllAudios() {
        shareFilesModelClassList.clear()
        // Only the file path column is requested. A null cursor leaves the list empty, so the next
        // load tries the query again.
        val cursor = ctx.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media.DATA), null, null, null) ?: return
        // Throws IllegalArgumentException if the provider does not return the DATA column.
        val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
        while (cursor.moveToNext()) {
            // Rows without a path are skipped.
            val path = cursor.getString(dataColumn) ?: continue
            // The absolute path doubles as the saving path; the model strips the storage root.
            val sfmc = ShareFiles_ModelClass(path, Constants_Utills.AUDIOS_FILES, path)
            // Only non-empty files are listed, as for videos.
            if (sfmc.totalSizeinBytes != 0L) shareFilesModelClassList.add(sfmc)
        }
        cursor.close()
    }
}
