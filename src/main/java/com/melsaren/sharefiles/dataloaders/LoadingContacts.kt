/*
 * Reads every phone number from the contacts provider into a process-wide list on a background
 * task, then calls contactsLoadingComplete on the hosting context, which must implement
 * MyUtills_Interface. The query runs only while the shared list is empty, so later loads reuse the
 * rows already read.
 */
package com.melsaren.sharefiles.dataloaders

import android.content.Context
import android.os.AsyncTask
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.melsaren.sharefiles.interfaces.MyUtills_Interface
import com.melsaren.sharefiles.modelclasses.Contact_ModelClass

class LoadingContacts(var ctx: Context) {

    var myutillsInterface: MyUtills_Interface = ctx as MyUtills_Interface

    companion object {
        var contactModelClassList = ArrayList<Contact_ModelClass>()
    }

    fun loadingData() {
        LoadContacts().execute()
    }

    inner class LoadContacts : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            if (contactModelClassList.isEmpty()) getAllContacts()
            return null
        }

        override fun onPostExecute(result: Void?) {
            myutillsInterface.contactsLoadingComplete()
        }
    }

    // One row per phone number, with the name of the contact it belongs to.
    fun getAllContacts() {
        contactModelClassList.clear()
        // Sorted by display name, so a contact with two numbers gives two adjacent rows. A null
        // cursor leaves the list empty.
        val cursor = ctx.contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, Phone.DISPLAY_NAME) ?: return
        val nameColumn = cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME)
        val numberColumn = cursor.getColumnIndexOrThrow(Phone.NUMBER)
        while (cursor.moveToNext()) {
            // A missing name or number becomes an empty string rather than causing the row to be
            // skipped.
            contactModelClassList.add(Contact_ModelClass(cursor.getString(nameColumn) ?: "", cursor.getString(numberColumn) ?: ""))
        }
        cursor.close()
    }
}
