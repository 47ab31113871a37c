/*
 * Model holding tournament properties, users and an ad flag.
 */
package com.fenvenor.heartsonline.network.model

class TournamentControllerModel : BaseModel() {
    var properties: TournamentPropertiesModel? = null
        private set
    var users: ArrayList<BaseUserModel>? = null
        get() {
            if (field == null) field = arrayListOf()
            return field
        }
    @get:JvmName("getIsAd")
    @set:JvmName("setIsAd")
    var isAd: Boolean = false
}
