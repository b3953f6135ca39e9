/*
 * Server-side transfer callbacks: errors, view updates whose detail may be null, the end of file
 * transfer, and details of a received file.
 */
package com.melsaren.sharefiles.interfaces

import com.melsaren.sharefiles.modelclasses.InformationDetail_ModelClass

interface MyServer_Interface {

    fun errorFound()
    fun updatingViews(transferClassHS: InformationDetail_ModelClass?)
    fun fileTransferingEnded()
    fun receivedFileInfo(informationdetailModelclass: InformationDetail_ModelClass)



}
