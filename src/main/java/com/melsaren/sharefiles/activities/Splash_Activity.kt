/*
 * Entry screen that lets the user reach SelectDevice_Activity only after runtime permissions are
 * granted and Wi-Fi and location are on. onCreate makes the AdsManager calls, caches the
 * WifiManager and wires the start and privacy buttons. A start tap runs requestPermissions, which
 * either asks the system for what is missing or lets openActivity run. The system's answer reaches
 * onRequestPermissionsResult, which calls openActivity or offers a dialog to ask again.
 * openActivity opens Wi-Fi or location settings until both are on, and only then starts the next
 * screen and finishes this one.
 */
package com.melsaren.sharefiles.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

import com.melsaren.datatransfer.sharefile.R
import com.melsaren.datatransfer.sharefile.activities.Ads.AdsManager

class Splash_Activity : AppCompatActivity() {
    var button: TextView? = null
    /**
     * Set in onCreate; openActivity force-unwraps it, so openActivity must not run before
     * onCreate.
     */
    var wifiManager: WifiManager? = null
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; the result handler
     * reacts only to this value.
     */
    val REQUEST_ID_PERMISSIONS = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        // Each call force-unwraps getInstance(), so a null instance throws here, before either
        // button is wired.
        AdsManager.getInstance()!!.initializationOfSdkForAdmobAD(this@Splash_Activity)
        AdsManager.getInstance()!!.loadAdmobInterstitial(this@Splash_Activity)
        AdsManager.getInstance()!!.loadFacebookInterstitial(this@Splash_Activity)
       AdsManager.getInstance()!!.showFacebookNativeAd(this@Splash_Activity, findViewById<FrameLayout>(R.id.adNative), R.layout.fb_banner_size_native)

        wifiManager =
            applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        button = findViewById(R.id.iv_start)
        button!!.setOnClickListener {
            // On API 23 and up this is true only when all five checked permissions are already
            // granted; otherwise the flow continues in onRequestPermissionsResult.
            if (requestPermissions())
            {
                openActivity()
            }
        }

        val tvPrivacy = findViewById<TextView>(R.id.tvPrivacy)
        tvPrivacy.setOnClickListener {
            // If no installed app handles a browsable VIEW intent, startActivity throws
            // ActivityNotFoundException, which this catch turns into a toast.
            try {
                val browserIntent = Intent()
                browserIntent.action = Intent.ACTION_VIEW
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                browserIntent.data =
                    Uri.parse("https://apps.example/privacy-policy.html")
                startActivity(browserIntent)
            } catch (e: Exception) {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_ID_PERMISSIONS -> {
                // Seeded with GRANTED so permissions left out of this request, because they were
                // already granted, still pass the check below. Example: if only WRITE_CONTACTS and
                // ACCESS_FINE_LOCATION were requested and both are granted, the seeded entries
                // stay GRANTED and openActivity runs; if WRITE_CONTACTS is denied, its entry
                // becomes DENIED and the check fails.
                val perms: MutableMap<String, Int> =
                    HashMap()
                // Initial
                perms[android.Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                perms[android.Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.READ_CONTACTS] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.WRITE_CONTACTS] = PackageManager.PERMISSION_GRANTED
                // An interrupted request delivers empty arrays, so nothing is done.
                if (grantResults.isNotEmpty()) {
                    for (i in permissions.indices) perms[permissions[i]] = grantResults[i]
                    // Check for Storage and Contacts
                    if (perms[android.Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                        && perms[android.Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.READ_CONTACTS] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.WRITE_CONTACTS] == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Permissions granted
                        openActivity()
                    } // Permission Denied
                    else {
                        // Without a rationale for either permission, a denial ends here with no
                        // prompt and the user stays on this screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.READ_PHONE_STATE
                            )
                        ) {
                            okDialog(
                                "Contacts and Storage permissions required for this app"
                            ) { dialog, which ->
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Re-checks all five permissions and requests only those still
                                    // missing.
                                    requestPermissions()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * OK and Cancel share one listener, so the caller must test the which argument to tell them
     * apart.
     */
    private fun okDialog(
        message: String,
        okListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", okListener)
            .create()
            .show()
    }

    /**
     * Gathers each of the five permissions not yet granted into one system request. Example:
     * storage granted, contacts and location not, gives a three-entry array and a false return.
     * Nothing missing returns true. Below API 23 it calls openActivity itself and returns false,
     * so the click handler does not call it again.
     */
    private fun requestPermissions(): Boolean {
        var permissionenable = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission1 = ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val permission2 = ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val permission3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
            val permission4 =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
            val permission5 =
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            val listPermissionsNeeded = ArrayList<String?>()
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (permission2 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (permission3 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS)
            }
            if (permission4 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS)
            }
            if (permission5 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    this,
                    listPermissionsNeeded.toArray(arrayOfNulls<String>(listPermissionsNeeded.size)),
                    REQUEST_ID_PERMISSIONS
                )
                return false
            } else {
                permissionenable = true
            }
        } else {
            openActivity()
        }
        return permissionenable
    }

    fun openActivity() {
        // Wi-Fi is checked before location, so with both off only the Wi-Fi settings screen opens
        // on this call.
        if (!wifiManager!!.isWifiEnabled) {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivityForResult(intent, 1)
            Toast.makeText(this, "Please Enable WiFi", Toast.LENGTH_SHORT).show()
        } else if (!isLocationEnabled(this)) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(intent, 2)
            Toast.makeText(this, "Please Enable Location", Toast.LENGTH_SHORT).show()
        } else {
            // Reached only with both on; finish() keeps back from SelectDevice_Activity from
            // returning here.
            startActivity(Intent(this, SelectDevice_Activity::class.java))
            finish()
             AdsManager.getInstance()!!.showAdmobInterstitial(this@Splash_Activity)

        }
    }

    /**
     * LocationManagerCompat also works on API levels where LocationManager.isLocationEnabled does
     * not exist.
     */
    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager =
            context.getSystemService(LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }
}
