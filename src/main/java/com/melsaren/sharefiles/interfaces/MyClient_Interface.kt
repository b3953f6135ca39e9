/*
 * Client transfer callbacks: an error, a progress update carrying an InformationDetail_ModelClass,
 * and the end of the transfer.
 */
package com.melsaren.sharefiles.interfaces

import com.melsaren.sharefiles.modelclasses.InformationDetail_ModelClass

interface MyClient_Interface {


    fun errorFound()

    fun updatingViews(informationdetailModelclass: InformationDetail_ModelClass)

    fun finishingTransfer()


}
