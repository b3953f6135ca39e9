/*
 * Serves as the app's start screen, choosing between sending and receiving files. Its layout has a
 * side drawer, a native ad slot and two cards. The send card opens SelectFiles_Activity and the
 * receive card opens GroupCreatingReciever_Activity; each also sets the newDevice/oldDevice pair.
 * Pressing back closes the drawer first if it is open, and otherwise shows an exit dialog carrying
 * its own ads.
 */
package com.melsaren.sharefiles.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.activities.Ads.AdsManager

class SelectDevice_Activity: AppCompatActivity() {
    var sender: ConstraintLayout? = null
    var reciever: ConstraintLayout? = null
    var newDevice = false
    var oldDevice = false
    var mBuilder: AlertDialog.Builder? = null
    var dialog: AlertDialog? = null

    @SuppressLint("StaticFieldLeak")
    companion object{
        /**
         * Kept in the companion object, so all instances share one reference, and each onCreate
         * overwrites it; being lateinit, reading it before any onCreate throws.
         */
        lateinit var drawerLayout: DrawerLayout
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drawer_activity)
        drawerLayout = findViewById(R.id.drawerlayout)
        var toggle_icon = findViewById<ImageView>(R.id.toggle_icon)
        toggle_icon.setOnClickListener{
            drawerLayout.openDrawer(GravityCompat.START)
        }

        //admob native
        val adNatvie: FrameLayout = findViewById(R.id.adNative)
        AdsManager.getInstance().showAdmobNative(this, adNatvie, R.layout.admob_native_main)
        sender = findViewById(R.id.send_cv)
        reciever = findViewById(R.id.rec_cv)
        // The two flags are always set as opposites, here oldDevice true and newDevice false,
        // before the next screen starts.
        sender!!.setOnClickListener {
            newDevice = false
            oldDevice = true

            startActivity(Intent(this, SelectFiles_Activity::class.java))
        }
        reciever!!.setOnClickListener {
            newDevice = true
            oldDevice = false
            startActivity(Intent(this, GroupCreatingReciever_Activity::class.java))
        }
    }

    /**
     * The drawer check comes first, so one back press only closes an open drawer and a second one
     * reaches the exit dialog.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START)
        }else{
            showQuitDialog()
        }
    }
    /**
     * Each call builds a fresh builder and dialog, replacing the fields; the button handlers read
     * the dialog field lazily, and it is assigned before show, so they dismiss this dialog.
     */
    fun showQuitDialog() {

        //facebook interstitial
        AdsManager.getInstance().showFacebookInterstitial(this)


        //alert dialog exit box
        mBuilder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.alertdialogbox_exit, null)

        //admob native
        val adNative: FrameLayout = view.findViewById(R.id.nativeAdExit)
        AdsManager.getInstance().showAdmobNative(this, adNative, R.layout.admob_native_main)
        // finish() ends only this activity; the dialog is closed first so its window goes with it.
        view.findViewById<TextView>(R.id.btn_yes).setOnClickListener { dialog!!.dismiss(); finish() }
        view.findViewById<TextView>(R.id.btn_no).setOnClickListener { dialog!!.dismiss() }

        mBuilder!!.setView(view)
        dialog = mBuilder!!.create()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        } else {
            dialog!!.window!!
                .setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog!!.show()
    }
}
