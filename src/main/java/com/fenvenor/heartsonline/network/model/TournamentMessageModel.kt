/*
 * Model pairing a tournament id and message text with a copy of a user.
 */
package com.fenvenor.heartsonline.network.model

class TournamentMessageModel : BaseModel() {
    var tournamentId: String? = null
    var user: BaseUserModel? = null
    var message: String = ""

    /**
     * Stores a new BaseUserModel with six fields copied in, so later reassignments of the
     * argument's fields do not reach this copy.
     */
    fun setUserWithModify(user: BaseUserModel) {
        this.user = BaseUserModel()
        this.user!!.userId = user.userId
        this.user!!.name = user.name
        this.user!!.avatarUrl = user.avatarUrl
        this.user!!.avatarIndex = user.avatarIndex
        this.user!!.scores = user.scores
        this.user!!.turn = user.turn
    }
}
