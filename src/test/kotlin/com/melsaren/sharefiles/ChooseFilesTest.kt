/*
 * Drives the file-picking flow under Robolectric: the category screen with its sizes and counts,
 * the per-category lists and folder grids that tick items, and the Done button. Done writes the
 * contacts CSV and queues everything in Constants_Utills.SHARING_FILES before it opens the sender
 * screen. Device content is served before each screen is built, and each test waits until
 * selectionAdapter exists, which marks the five loaders as finished. Selections are read back from
 * the static lists on SelectFiles_Activity, which every sub-screen here writes to.
 */
package com.melsaren.sharefiles

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.utills.Constants_Utills
import com.melsaren.sharefiles.activities.GroupJoiningSender_Activity
import com.melsaren.sharefiles.activities.SelectFiles_Activity
import com.melsaren.sharefiles.activities.ShowAllFiles_Activity
import com.melsaren.sharefiles.activities.ViewSubFiles_Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChooseFilesTest {
    lateinit var controller: org.robolectric.android.controller.ActivityController<SelectFiles_Activity>
    lateinit var select: SelectFiles_Activity

    @Before
    fun load() {
        serveDeviceContent()
        // setup() takes the screen through create, start and resume before the wait below.
        controller = Robolectric.buildActivity(SelectFiles_Activity::class.java).setup()
        select = controller.get()
        waitUntil("the five loaders") { select.selectionAdapter != null }
    }

    fun RecyclerView.row(i: Int): View {
        // A row is bound only once it is scrolled into view and laid out, which needs the main
        // looper to run; the holder lookup throws if the row is still unbound.
        scrollToPosition(i)
        shadowMainLooper().idleFor(Duration.ofMillis(100))
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    // Opens the screen SelectFiles_Activity starts for a tap on the given category row.
    fun <T : android.app.Activity> openRow(i: Int, screen: Class<T>): T {
        select.selectFilesRecyclerView.row(i).performClick()
        // nextStartedActivity consumes the recorded intent, so each row tap yields its screen only
        // once.
        val intent = shadowOf(select).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // The sub-screen is built from the very intent the row sent, extras included.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun rowsShowEachCategoryAndDoneQueuesTheSelection() {
        val rows = (0..4).map { select.selectFilesRecyclerView.row(it) }
        // Rows come in this fixed category order, which the indexes used later rely on: 0 is
        // contacts, 1 is images and 4 is apps.
        assertEquals(listOf("Contacts", "Images", "Videos", "Audios", "Applications"), rows.map { it.text(R.id.tv_typeOfFile) })
        // The apps are Notes (4000 bytes) and this app itself, whose apk is Robolectric's resource apk.
        val apps = String.format("%.2f KB", (File(select.applicationInfo.sourceDir).length() + 4000) / 1000.0)
        // Contacts have no size and show a lower-case "size : --- ", while every other category
        // uses "Size : ".
        assertEquals(listOf("size : --- ", "Size : 4.50 KB", "Size : 2.50 MB", "Size : 1.20 KB", "Size : $apps"), rows.map { it.text(R.id.tv_sizeOfFile) })
        // Each count carries a leading space and has no singular form.
        assertEquals(listOf(" 2 Items", " 2 Items", " 1 Items", " 1 Items", " 2 Items"), rows.map { it.text(R.id.tv_noOfItems) })

        select.btnDone.performClick()
        // Pressing Done with nothing ticked starts no screen.
        assertNull(shadowOf(select).nextStartedActivityForResult)

        // checkBox ticks every category, as the queue checked below holds every file.
        select.checkBox.performClick()
        select.btnDone.performClick()
        // The sender screen appears only after Done's work completes, so the test waits for it.
        waitUntil("the sender screen") { shadowOf(select).peekNextStartedActivityForResult() != null }
        assertEquals(GroupJoiningSender_Activity::class.java.name, shadowOf(select).nextStartedActivityForResult.intent.component!!.className)
        val csv = File(Environment.getExternalStorageDirectory(), "ShareFile/Contacts.csv")
        // A header line comes first, then one line per contact, each line ending in a comma.
        assertEquals("name,phoneNumber\nAnn,555-0101,\nBob,555-0102,\n", csv.readText())
        // Queue order is contacts, apps, videos, images, audios, which is not the order of the
        // rows.
        assertEquals(listOf("Contacts", "Applications", "Applications", "Videos", "Images", "Images", "Audios"), Constants_Utills.SHARING_FILES.map { it.typeOfFile })
        // Saving paths are relative to external storage: for example, <root>/DCIM/Camera/a.jpg
        // becomes /DCIM/Camera/a.jpg. Apps carry an empty path.
        assertEquals(listOf("/ShareFile/Contacts.csv", "", "", "/Movies/v.mp4", "/DCIM/Camera/a.jpg", "/Pictures/Shots/b.jpg", "/Music/s.mp3"),
            Constants_Utills.SHARING_FILES.map { it.fileSavingPath })
    }

    @Test
    fun contactsAndAppsListsTickItems() {
        val contacts = openRow(0, ViewSubFiles_Activity::class.java)
        // Row 1 of the contacts list is Bob, and ticking its checkbox selects him.
        contacts.generalRecyclerView!!.row(1).findViewById<CheckBox>(R.id.cb_selection).performClick()
        assertEquals(listOf("Bob"), SelectFiles_Activity.selectedContactsModelClassList.map { it.contactName })
        assertEquals("1 Item Selected", contacts.tvItemcount!!.text.toString())
        contacts.checkboxSelectAllItems!!.performClick()
        assertEquals(2, SelectFiles_Activity.selectedContactsModelClassList.size)

        val apps = openRow(4, ViewSubFiles_Activity::class.java)
        // In the apps list, a tap on the whole row ticks it; here the row is Notes.
        apps.generalRecyclerView!!.row(1).performClick()
        assertEquals("1 Item Selected", apps.tvItemcount!!.text.toString())
        assertEquals("Notes", SelectFiles_Activity.selectedAppsModelClassList.single().appName)
        apps.finish()
        // Pausing and resuming the category screen refreshes its summaries, after which row 4's
        // selectionInfo begins with "(1".
        controller.pause().resume()
        assertEquals("(1", select.fileSharingModelClassList[4].selectionInfo)
    }

    @Test
    fun imageFoldersListTheirItems() {
        // Opens the folder view directly, with TYPE_OF_FILE set to images.
        val intent = Intent(select, ViewSubFiles_Activity::class.java).putExtra(Constants_Utills.TYPE_OF_FILE, Constants_Utills.IMAGES_FILES)
        val folders = Robolectric.buildActivity(ViewSubFiles_Activity::class.java, intent).setup().get()
        val rows = (0..1).map { folders.generalRecyclerView!!.row(it) }
        // Folder order follows map iteration, so the names are compared as a set and rows are
        // found by name.
        assertEquals(setOf("Camera", "Shots"), rows.map { it.text(R.id.tv_folder_name) }.toSet())
        assertEquals(listOf("1 Items", "1 Items"), rows.map { it.text(R.id.tv_folder_count) })
        val camera = rows.first { it.text(R.id.tv_folder_name) == "Camera" }
        // Each folder row holds a nested grid; ticking the first item in the Camera grid selects
        // a.jpg.
        camera.findViewById<RecyclerView>(R.id.rv_folder_items).row(0).findViewById<CheckBox>(R.id.cb_selection).performClick()
        assertEquals("a.jpg", SelectFiles_Activity.selectedImagesModelClassList.single().imageVideoAudioTitle)
        assertEquals("1 Item Selected", folders.tvItemcount!!.text.toString())

        // Select-all also ticks items in other folders' grids, as the Shots check confirms.
        folders.checkboxSelectAllItems!!.performClick()
        assertEquals("2 Item Selected", folders.tvItemcount!!.text.toString())
        val shots = (0..1).map { folders.generalRecyclerView!!.row(it) }.first { it.text(R.id.tv_folder_name) == "Shots" }
        assertTrue(shots.findViewById<RecyclerView>(R.id.rv_folder_items).row(0).findViewById<CheckBox>(R.id.cb_selection).isChecked)
    }

    @Test
    fun contactsFileThatCannotBeWrittenShowsErrorAndSendsNothing() {
        // A directory at the CSV path makes writing the file fail.
        File(Environment.getExternalStorageDirectory(), "ShareFile/Contacts.csv").mkdirs()
        select.checkBox.performClick()
        select.btnDone.performClick()
        // On failure the category list becomes visible again.
        waitUntil("the list again") { select.viewMainConstraintLayout.visibility == View.VISIBLE }
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(select).nextStartedActivityForResult)
        // Nothing is queued when the contacts file cannot be written.
        assertTrue(Constants_Utills.SHARING_FILES.isEmpty())
    }

    @Test
    fun imageGridTicksItemsAndSelectsAll() {
        val grid = openRow(1, ShowAllFiles_Activity::class.java)
        // The grid adapter appears only after loading finishes, so the test waits for it.
        waitUntil("the grid") { grid.showitemsAdapter != null }
        assertEquals("Select Your Images", grid.tvTypeOfFile!!.text.toString())
        grid.filesRecyclerView!!.row(1).performClick()
        // The count text uses a plural form and ends with two spaces.
        assertEquals("1 Items Selected  ", grid.tvCountItem!!.text.toString())
        // Select-all stays unticked while only some of the images are picked.
        assertEquals(false, grid.checkboxSelectAll!!.isChecked)
        grid.checkboxSelectAll!!.performClick()
        assertEquals(2, SelectFiles_Activity.selectedImagesModelClassList.size)
        // Unticking row 0, which is a.jpg, leaves only b.jpg selected.
        grid.filesRecyclerView!!.row(0).findViewById<CheckBox>(R.id.cb_selection).performClick()
        assertEquals(listOf("b.jpg"), SelectFiles_Activity.selectedImagesModelClassList.map { it.imageVideoAudioTitle })
    }
}
