/*
 * Holds app-wide constants in a companion object: request codes, string keys and folder labels, a
 * contacts file name, a read buffer size, and one shared mutable list of files queued for sharing.
 */
package com.melsaren.datatransfer.sharefile.utills

import com.melsaren.sharefiles.modelclasses.ShareFiles_ModelClass

class Constants_Utills {

    companion object {
        val ACTIVITY = 7343
        /**
         * Process-wide mutable list that any screen can read or change;
         * GroupCreatingReciever_Activity empties it on creation.
         */
        val SHARING_FILES: java.util.ArrayList<ShareFiles_ModelClass> = java.util.ArrayList()
        val ACTIVITY_CODE = 3464
        val TURN_ON_WIFI = 9434
        val JOIN_RESTART = 7378
        val TAG22: String = "72729"
        val TAG11: String = "92727"


        val NameOFContactsFile: String = "Contacts.csv"

        val AUDIOS_FILES:String="Audios"
        val VIDEOS_FILES:String="Videos"
        val IMAGES_FILES:String="Images"
        val CONTACTS_FILES:String="Contacts"
        val APPS_FILES:String="Applications"


        val TYPE_OF_FILE:String="FILE_TYPE"
        val CHECK_SELECTED:String="IS_SELECTED"


        /**
         * 8 * 1024 = 8192 bytes.
         */
        val sizeOfByteArray:Int=8 * 1024

    }
}
