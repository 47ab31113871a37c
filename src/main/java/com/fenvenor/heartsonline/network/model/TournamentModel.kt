/*
 * Model tying a tournament id and a tag to a copy of a user.
 */
package com.fenvenor.heartsonline.network.model

class TournamentModel : BaseModel() {
    var tournamentId: String? = null
    var user: BaseUserModel? = null
    var tag: String = ""

    /**
     * Keeps a fresh BaseUserModel built from six of the argument's fields, not the argument
     * itself.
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
