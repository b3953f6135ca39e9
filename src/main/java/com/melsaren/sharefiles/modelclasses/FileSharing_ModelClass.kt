/*
 * Builds one summary entry for a category of shareable data, turning a category key, an item count
 * and a byte total into display strings and an icon. The constructor does all this work once,
 * calling convertStorageType to format the byte total. Later changes to shareDataInBytes or
 * totalNoOfItems do not refresh dataFormat, sizeInfo or countItemsInfo. A typeOfFile matching none
 * of the five constants leaves sizeInfo and countItemsInfo empty and myIcon null. checkSelected,
 * arrayList, selectionInfo and totalSelectionInfo start at their defaults and are not set here.
 */
package com.melsaren.sharefiles.modelclasses

import android.content.Context
import android.graphics.drawable.Drawable

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills

class FileSharing_ModelClass {
    var dataFormat=""
    var ctx: Context
    var typeOfFile: String=""
    var totalNoOfItems: Int=0
    var shareDataInBytes: Long?=null
    var sizeInfo: String=""
    var countItemsInfo: String=""
    var myIcon: Drawable?=null
    var checkSelected=false
    var arrayList:ArrayList<Any> = ArrayList<Any>()
    var selectionInfo: String=""
    var totalSelectionInfo: String=""

    constructor(ctx: Context,typeOfFile:String, myItem: Int, bytes: Long?) {
        this.ctx = ctx
        this.typeOfFile=typeOfFile
        this.shareDataInBytes=bytes
        this.totalNoOfItems=myItem
        // dataFormat is computed before the branches so that each size label below can reuse it; a
        // null byte total yields "0.00 B".
        dataFormat= convertStorageType(shareDataInBytes?.toDouble())

        if (typeOfFile== Constants_Utills.APPS_FILES){
            sizeInfo="Size : "+dataFormat
            countItemsInfo=" "+totalNoOfItems+" Items"
            myIcon= this.ctx.applicationContext.resources.getDrawable(R.drawable.ic_apps,null)
        }
        else if (typeOfFile== Constants_Utills.VIDEOS_FILES){
            sizeInfo="Size : "+dataFormat
            countItemsInfo=" "+totalNoOfItems+" Items"
            myIcon= this.ctx.applicationContext.resources.getDrawable(R.drawable.ic_videos,null)
        }
        else if (typeOfFile== Constants_Utills.IMAGES_FILES){
            sizeInfo="Size : "+dataFormat
            countItemsInfo=" "+totalNoOfItems+" Items"
            myIcon= this.ctx.applicationContext.resources.getDrawable(R.drawable.ic_photos,null)
        }
        else if (typeOfFile== Constants_Utills.CONTACTS_FILES){
            // Contacts get a fixed placeholder instead of dataFormat, so their byte total is never
            // shown.
            sizeInfo="size : --- "
            countItemsInfo=" "+totalNoOfItems+" Items"
            myIcon= this.ctx.applicationContext.resources.getDrawable(R.drawable.ic_contacts,null)
        }
        else if (typeOfFile== Constants_Utills.AUDIOS_FILES){
            sizeInfo="Size : "+dataFormat
            countItemsInfo=" "+totalNoOfItems+" Items"
            myIcon=this.ctx.applicationContext.resources.getDrawable(R.drawable.ic_audio,null)
        }
    }


    //====================Convert data function============
    fun convertStorageType(myData:Double?):String{

        if (myData==null){
            return "0.00"+" B"
        }
        // Units step by powers of 1000, not 1024, and are tested from largest to smallest so each
        // value lands in the highest unit it reaches. For example, 1,500,000 fails the TB and GB
        // tests and returns "1.50 MB".
        if (myData>=1000000000000){
            val inTeraBytes = myData / 1000000000000
            // String.format without a locale uses the default locale, so the decimal separator may
            // be a comma.
            val formatted = String.format("%.2f", inTeraBytes)
            return "$formatted TB"
        }
        if (myData>=1000000000){
            val inGigaBytes = myData / 1000000000
            val formatted = String.format("%.2f", inGigaBytes)
            return "$formatted GB"
        }
        if (myData>=1000000){
            val inMegaBytes = myData / 1000000
            val formatted = String.format("%.2f", inMegaBytes)
            return "$formatted MB"
        }
        if (myData>=1000){
            val inKiloBytes = myData / 1000
            val formatted = String.format("%.2f", inKiloBytes)
            return "$formatted KB"
        }
        // Values under 1000 bytes show their byte count.
        val formatted = String.format("%.2f", myData)
        return "$formatted B"
    }

}
