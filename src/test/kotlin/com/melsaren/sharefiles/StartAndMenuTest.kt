/*
 * Covers the start screen and the main menu under Robolectric. The start tap checks Wi-Fi, then
 * location, then permissions before it opens the menu. The privacy link opens a view intent or
 * shows an error, and the menu's drawer, quit dialog and send and receive buttons each lead where
 * expected. Every test begins with all five permissions granted, and single tests turn one thing
 * off to reach a branch.
 */
package com.melsaren.sharefiles

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.melsaren.datatransfer.sharefile.R
import com.melsaren.sharefiles.activities.GroupCreatingReciever_Activity
import com.melsaren.sharefiles.activities.SelectDevice_Activity
import com.melsaren.sharefiles.activities.SelectFiles_Activity
import com.melsaren.sharefiles.activities.Splash_Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartAndMenuTest {
    val app = RuntimeEnvironment.getApplication()
    /**
     * These are granted before each test, so a test only has to deny what it needs.
     */
    val all = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION)

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(*all)
    }

    fun tapStart(): Splash_Activity {
        val splash = Robolectric.buildActivity(Splash_Activity::class.java).setup().get()
        splash.findViewById<TextView>(R.id.iv_start).performClick()
        return splash
    }

    @Test
    fun startOpensMainMenuWhenAllIsOn() {
        val splash = tapStart()
        // Every check passes, so the menu opens and the splash screen finishes.
        assertEquals(SelectDevice_Activity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun startAsksForWifiThenLocation() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = false
        var splash = tapStart()
        // Wi-Fi is checked before location: with Wi-Fi off, the Wi-Fi settings screen is requested
        // for a result and a toast is shown.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).nextStartedActivityForResult.intent.action)
        assertEquals("Please Enable WiFi", ShadowToast.getTextOfLatestToast())

        wifi.isWifiEnabled = true
        // Location is only reached once Wi-Fi is on.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        splash = tapStart()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).nextStartedActivityForResult.intent.action)
        assertEquals("Please Enable Location", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun startAsksForMissingPermissionsAndExplainsADenial() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        val splash = tapStart()
        // Only the missing permission is requested.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(splash).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)
        // Feeding back a denial for request code 1 brings up an explanation dialog with OK and
        // Cancel buttons.
        splash.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        // Drains every recorded activity start; after a denial, none of them may be the menu.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == SelectDevice_Activity::class.java.name })
    }

    @Test
    fun privacyLinkOpensThePageOrShowsError() {
        val splash = Robolectric.buildActivity(Splash_Activity::class.java).setup().get()
        val privacy = splash.findViewById<TextView>(R.id.tvPrivacy)
        privacy.performClick()
        val browser = shadowOf(splash).nextStartedActivity
        // The tap sends ACTION_VIEW carrying the privacy page's address.
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://apps.example/privacy-policy.html"), browser.data)

        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves an intent, and the screen turns that into an "Error" toast.
        shadowOf(app).checkActivities(true)
        privacy.performClick()
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mainMenuDrawerQuitDialogAndBothWays() {
        val menu = Robolectric.buildActivity(SelectDevice_Activity::class.java).setup().get()
        val drawer = menu.findViewById<DrawerLayout>(R.id.drawerlayout)
        menu.findViewById<View>(R.id.toggle_icon).performClick()
        // settle lets the drawer animation finish before the drawer's state is read.
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // When the drawer is open, back closes it instead of leaving the screen.
        menu.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // With the drawer closed, back shows the quit dialog, where No dismisses it and Yes
        // finishes the menu.
        menu.onBackPressed()
        var quit = ShadowDialog.getLatestDialog() as AlertDialog
        quit.findViewById<View>(R.id.btn_no).performClick()
        assertFalse(quit.isShowing)
        menu.onBackPressed()
        quit = ShadowDialog.getLatestDialog() as AlertDialog
        quit.findViewById<View>(R.id.btn_yes).performClick()
        assertTrue(menu.isFinishing)

        // Robolectric still records activity starts from a finishing activity, so the buttons can
        // be checked after Yes.
        menu.findViewById<View>(R.id.send_cv).performClick()
        assertEquals(SelectFiles_Activity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        menu.findViewById<View>(R.id.rec_cv).performClick()
        assertEquals(GroupCreatingReciever_Activity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }

    // The drawer slides by scroller steps that only advance when computeScroll runs.
    fun settle(drawer: DrawerLayout) {
        // 100 steps of 20 ms give the slide two seconds of looper time.
        repeat(100) {
            shadowMainLooper().idleFor(java.time.Duration.ofMillis(20))
            drawer.computeScroll()
        }
    }
}
