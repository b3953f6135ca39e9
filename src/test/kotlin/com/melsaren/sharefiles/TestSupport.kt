/*
 * Gives Robolectric tests a fake device. serveDeviceContent writes real files under external
 * storage, puts their list and the contacts into the provider's companion-object state, registers
 * the provider under both authorities and installs an app, so it must run before anything queries.
 * waitUntil lets tests wait on work that other threads post back to the main looper, which
 * Robolectric runs only when idled.
 */
package com.melsaren.sharefiles

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import android.os.Environment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowWifiP2pManager
import java.io.File

/** Background work (AsyncTask, socket threads) posts to the main looper: poll until done. */
fun waitUntil(what: String = "condition", done: () -> Boolean) {
    // Up to 400 rounds with a 25 ms sleep each, so roughly ten seconds plus looper time, before
    // failing; the looper is idled before each check so posted callbacks have run.
    repeat(400) {
        shadowMainLooper().idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out waiting for $what")
}

fun storageFile(relative: String, size: Int): File {
    val f = File(Environment.getExternalStorageDirectory(), relative)
    f.parentFile!!.mkdirs()
    // Each byte is its index modulo 251, so a copy can be compared byte for byte with the
    // original.
    f.writeBytes(ByteArray(size) { (it % 251).toByte() })
    return f
}

/** The "media" authority (images, videos, audios: one column value per name asked) and the contacts one. */
class DeviceContentProvider : ContentProvider() {
    companion object {
        /**
         * Keyed by the kind taken from a media URI's path (images, video, audio); a kind with no
         * entry gives an empty cursor.
         */
        val files = HashMap<String, List<File>>()
        val contacts = ArrayList<Pair<String, String>>()
    }

    override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection)
        if (uri.authority != "media") {
            // Any authority other than media is answered as contacts: a display_name column gets
            // the name and every other requested column gets the number.
            contacts.forEach { (name, number) -> cursor.addRow(projection!!.map { if (it == "display_name") name else number }) }
            return cursor
        }
        // The kind is the second path segment, so a media URI with fewer than two segments throws
        // here.
        val kind = uri.pathSegments[1]
        files[kind].orEmpty().forEachIndexed { i, f ->
            cursor.addRow(projection!!.map { col ->
                when (col) {
                    "_id" -> i + 1
                    "_data" -> f.path
                    "title", "_display_name" -> f.name
                    "mime_type" -> "$kind/*"
                    else -> "0"
                }
            })
        }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Two contacts, two images in two folders, a video, an audio and one installed app. */
fun serveDeviceContent() {
    DeviceContentProvider.contacts.clear()
    DeviceContentProvider.contacts.add("Ann" to "555-0101")
    DeviceContentProvider.contacts.add("Bob" to "555-0102")
    DeviceContentProvider.files["images"] = listOf(storageFile("DCIM/Camera/a.jpg", 3000), storageFile("Pictures/Shots/b.jpg", 1500))
    DeviceContentProvider.files["video"] = listOf(storageFile("Movies/v.mp4", 2_500_000))
    DeviceContentProvider.files["audio"] = listOf(storageFile("Music/s.mp3", 1200))
    Robolectric.setupContentProvider(DeviceContentProvider::class.java, "media")
    Robolectric.setupContentProvider(DeviceContentProvider::class.java, "com.android.contacts")
    // The installed app's sourceDir points at a real 4000-byte temp file, so code that sizes or
    // copies the apk reads actual bytes.
    val apk = File.createTempFile("notes", ".apk").apply { writeBytes(ByteArray(4000)) }
    val info = PackageInfo()
    info.packageName = "com.example.notes"
    info.applicationInfo = ApplicationInfo().apply { packageName = "com.example.notes"; sourceDir = apk.path; name = "Notes" }
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
}

/** discoverPeers and stopPeerDiscovery are left bare by Robolectric; connect is recorded. */
@Implements(WifiP2pManager::class)
class P2pShadow : ShadowWifiP2pManager() {
    companion object {
        /**
         * Static, so it keeps the last connect's device address across tests in the same run until
         * another connect sets it.
         */
        var connectedTo: String? = null
    }

    /**
     * Empty bodies: no listener callback is ever called, so discovery neither succeeds nor fails.
     */
    @Implementation
    fun discoverPeers(c: WifiP2pManager.Channel, l: WifiP2pManager.ActionListener?) {}

    @Implementation
    fun stopPeerDiscovery(c: WifiP2pManager.Channel, l: WifiP2pManager.ActionListener?) {}

    @Implementation
    override fun connect(c: WifiP2pManager.Channel, config: WifiP2pConfig, l: WifiP2pManager.ActionListener?) {
        connectedTo = config.deviceAddress
    }
}
