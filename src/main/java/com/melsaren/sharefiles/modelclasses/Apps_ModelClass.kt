package com.melsaren.sharefiles.modelclasses

import android.graphics.drawable.Drawable

/**
 * One installed app: its label, its apk and that apk's size.
 */
class Apps_ModelClass(var appName: String, var sourceDirectory: String, var appIcon: Drawable?) {
    /**
     * Apk size in bytes; stays 0 until the loader sets it. Zero-sized apps are never listed.
     */
    var appSize: Long = 0
    var appSizeInFormat = ""
    var checkSelected = false
}
