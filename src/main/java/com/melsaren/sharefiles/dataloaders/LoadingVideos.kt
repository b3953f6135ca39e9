/*
 * Reads the device's video entries from MediaStore on an AsyncTask into a shared companion list,
 * then notifies the owning Context through MyUtills_Interface. loadingData starts LoadVideos,
 * which queries only while the shared list is empty, so later runs reuse it. onPostExecute then
 * calls videosLoadingComplete on the main thread. getAllVideos also accepts another uri and target
 * list. getSize sums the sizes in the shared list.
 */
package com.melsaren.sharefiles.dataloaders

import android.content.ContentUris
import android.os.AsyncTask
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.melsaren.sharefiles.interfaces.MyUtills_Interface
import com.melsaren.sharefiles.modelclasses.ImageVideoAudio_ModelClass
import java.io.File

class LoadingVideos(var ctx:Context) {

    var myutillsInterface:MyUtills_Interface

    init {
        // The cast throws ClassCastException at construction unless ctx implements
        // MyUtills_Interface.
        this.myutillsInterface = ctx as MyUtills_Interface
    }


    companion object
    {
         // Lives in the companion, so every instance reads and fills the same list.
         var imageVideoAudioModelClassList = ArrayList<ImageVideoAudio_ModelClass>()
    }

    /**
     * Accumulates across every getAllVideos call on this instance, including zero-length files,
     * and is never reset here.
     */
    var totalSendingOrReceivingBytes = 0L


     /**
      * Covers only the companion list, not a list passed to getAllVideos; for example, sizes 100
      * and 250 give 350.
      */
     fun getSize():Long
     {
         var totalSize = 0L
         for ( ivamc:ImageVideoAudio_ModelClass in imageVideoAudioModelClassList)
         {
             totalSize += ivamc.imageVideoAudioSize!!
         }

         return totalSize
     }


    fun loadingData()
    {
        LoadVideos().execute()
    }


    inner class LoadVideos : AsyncTask<Void,Void,Void>()
    {
        override fun doInBackground(vararg params: Void?): Void? {


            // When the list is already filled, no query runs, but onPostExecute still reports
            // completion.
            if(imageVideoAudioModelClassList.isEmpty())
            {
                getAllVideos()
            }

            return null
        }




        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)

            myutillsInterface.videosLoadingComplete()


        }
    }


    // Images share these MediaStore columns, so LoadingImages passes its own uri and list here.
    fun getAllVideos(uri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI, list: ArrayList<ImageVideoAudio_ModelClass> = imageVideoAudioModelClassList) {


        // Clearing first keeps a rerun from duplicating entries.
        list.clear()

        val contentResolver = ctx.getContentResolver()


        // No selection or sort order is given, so every row comes back; the !! throws if the
        // provider returns a null cursor.
        val cursor =  contentResolver.query(uri, arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE), null, null, null)!!

        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
        // projection above.
        val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)

        val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
        val dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)
        val mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)

        val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)
        val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)
        val titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)

        val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)

        val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)

        if(cursor.moveToFirst())
        { do {

            val ivamc = ImageVideoAudio_ModelClass()

            val id = cursor.getLong(idColumn)

            // Appends the row id to the queried uri, so id 42 yields that uri followed by /42.
            val contentUri = ContentUris.withAppendedId(
                uri, id

            )
            ivamc.imageVideoAudioUri = contentUri.toString()

            ivamc.imageVideoAudioDateAdded = cursor.getString(dateAddedColumn)
            ivamc.imageVideoAudioPath = cursor.getString(dataColumn)
            ivamc.imageVideoAudioDateTaken = cursor.getString(dateTakenColumn)
            ivamc.imageVideoAudioType = cursor.getString(mimeTypeColumn)

            ivamc.imageVideoAudioWidth = cursor.getString(widthColumn)
            ivamc.imageVideoAudioHeight = cursor.getString(heightColumn)
            ivamc.imageVideoAudioTitle = cursor.getString(titleColumn)

            ivamc.imageVideoAudioName = cursor.getString(displayNameColumn)
            // The size comes from the file at the DATA path rather than the SIZE column;
            // File.length returns 0 for a missing or unreadable file, so such rows are filtered
            // below.
            ivamc.imageVideoAudioSize = File(ivamc.imageVideoAudioPath).length()
            ivamc.setSizeInProperFormat()
            // Added before the zero-size check, so the total also counts rows that are skipped.
            totalSendingOrReceivingBytes += ivamc.imageVideoAudioSize!!

            // Only non-empty files are listed
            if (ivamc.imageVideoAudioSize!! != 0L)
            {
                list.add(ivamc)
            }


        }
        while (cursor.moveToNext())
        }

        cursor.close()

    }

}
