/*
 * Builds a process-wide list of installed non-system apps on a background task, then tells the
 * hosting context, which must implement MyUtills_Interface, that the apps are ready. The list
 * lives in the companion object, so every instance shares it. A later loadData finds the list
 * filled and skips the scan, while the completion callback still fires every time. getSzie totals
 * the listed apk sizes.
 */
package com.melsaren.sharefiles.dataloaders

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.AsyncTask
import com.melsaren.sharefiles.interfaces.MyUtills_Interface
import com.melsaren.sharefiles.modelclasses.Apps_ModelClass
import com.melsaren.sharefiles.modelclasses.InformationDetail_ModelClass
import java.io.File

class LoadingApplications(var ctx: Context) {

    var myutillsInterface: MyUtills_Interface = ctx as MyUtills_Interface

    companion object {
        /**
         * Shared by all instances; only getAllApps clears and refills it.
         */
        var appsModelClassList = ArrayList<Apps_ModelClass>()
    }

    fun getSzie(): Long = appsModelClassList.sumOf { it.appSize }

    fun loadData() {
        LoadApps().execute()
    }

    inner class LoadApps : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            // Loaded once per process: a list that is already filled is reused as it is.
            if (appsModelClassList.isEmpty()) getAllApps()
            return null
        }

        override fun onPostExecute(result: Void?) {
            // Runs on the main thread after the background work, whether or not a scan took place.
            myutillsInterface.appsLoadingComplete()
        }
    }

    // The user's own installed apps, each with the apk that will be sent.
    fun getAllApps() {
        appsModelClassList.clear()
        val pm = ctx.packageManager
        for (info in pm.getInstalledApplications(0)) {
            // This groups as (flags and FLAG_SYSTEM) != 0, so system apps are skipped.
            if (info.flags and ApplicationInfo.FLAG_SYSTEM != 0) continue
            // An app with no sourceDir has no apk to send and is skipped.
            val apk = File(info.sourceDir ?: continue)
            val amc = Apps_ModelClass(info.loadLabel(pm).toString(), apk.path, info.loadIcon(pm))
            amc.appSize = apk.length()
            amc.appSizeInFormat = InformationDetail_ModelClass().getSizeInMenFormat(amc.appSize.toDouble())
            // Only apps whose apk can be read are listed, as with the media files.
            if (amc.appSize != 0L) appsModelClassList.add(amc)
        }
    }
}
