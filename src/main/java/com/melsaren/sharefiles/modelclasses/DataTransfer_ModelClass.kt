/*
 * Mutable list-row model for a transfer item, holding a title, info text, a selection flag, an
 * icon id and a progress value.
 */
package com.melsaren.sharefiles.modelclasses

class DataTransfer_ModelClass {

    var dataTitle=""
    var dataItemInfo=""
    var checkSelected=false
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    var dataIconsIds=-1

    var dataProgress=0

    constructor()

    constructor(dataTitle: String,dataItemInfo:String, dataIconsIds:Int) {
        this.dataTitle = dataTitle
        this.dataItemInfo = dataItemInfo
        this.dataIconsIds = dataIconsIds
    }


}
