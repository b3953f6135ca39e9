/*
 * A Serializable contact entry holding a name, a phone number and a selection flag, with its file
 * type fixed at construction to Constants_Utills.CONTACTS_FILES.
 */
package com.melsaren.sharefiles.modelclasses

import android.graphics.drawable.Drawable
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import java.io.Serializable

class Contact_ModelClass(name: String, phoneNumber: String) : Serializable {


    var checkSelected=false

    companion object
    {
         // Kept in the companion, so every contact shares one icon and it is not serialized with
         // an instance.
         var contactIcon: Drawable?=null
    }


    var contactName= ""
    var contactPhoneNumber= ""


    var contactFileType= ""

    init {

        this.contactFileType = Constants_Utills.CONTACTS_FILES
        this.contactName = name
        this.contactPhoneNumber = phoneNumber

    }



}
