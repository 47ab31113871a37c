/*
 * Settings model for one tournament, where every field starts at zero, false, empty or null until
 * it is set.
 */
package com.fenvenor.heartsonline.network.model

class TournamentPropertiesModel : BaseModel() {
    var tournamentId: String = ""
    var remainingTime: Long = 0L
    var gameMode: Int = 0
    var playerCount: Int = 0
    var handCount: Int = 0
    var createdAt: Long = 0L
    var isDailyTournament: Boolean = false
    var passingIndex: Int = 0
    /**
     * Stays null until assigned.
     */
    var points: ArrayList<Int>? = null
    var winnerCount:Int = 0
    var state: Int = 0
}
