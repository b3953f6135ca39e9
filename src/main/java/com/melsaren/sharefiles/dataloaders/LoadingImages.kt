/*
 * Fills a process-wide image list on a background task by handing the MediaStore images URI and
 * this class's own list to LoadingVideos.getAllVideos. It then calls imagesLoadingComplete on the
 * hosting context, which must implement MyUtills_Interface.
 */
package com.melsaren.sharefiles.dataloaders

import android.content.Context
import android.os.AsyncTask
import android.provider.MediaStore
import com.melsaren.sharefiles.interfaces.MyUtills_Interface
import com.melsaren.sharefiles.modelclasses.ImageVideoAudio_ModelClass

class LoadingImages(var ctx: Context) {

    var myutillsInterface: MyUtills_Interface = ctx as MyUtills_Interface

    companion object {
        var imageVideoAudioModelClassList = ArrayList<ImageVideoAudio_ModelClass>()
    }

    /**
     * Every listed row must carry a size, because a null imageVideoAudioSize makes this sum throw.
     */
    fun getSize(): Long = imageVideoAudioModelClassList.sumOf { it.imageVideoAudioSize!! }

    fun loadingData() {
        LoadImages().execute()
    }

    inner class LoadImages : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            // Only an empty list is refilled; a filled one is kept for the rest of the process.
            if (imageVideoAudioModelClassList.isEmpty()) {
                LoadingVideos(ctx).getAllVideos(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageVideoAudioModelClassList)
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            myutillsInterface.imagesLoadingComplete()
        }
    }
}
