/*
 * Completion callbacks, one per data category; LoadingVideos calls videosLoadingComplete on its
 * Context.
 */
package com.melsaren.sharefiles.interfaces

interface MyUtills_Interface {

    fun imagesLoadingComplete()
    fun videosLoadingComplete()
    fun audiosLoadingComplete()

    fun contactsLoadingComplete()

    fun appsLoadingComplete()
}
