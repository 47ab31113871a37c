package com.fenvenor.heartsonline.util;

/**
 * What a connectTournament request asks for, and which change an onConnectedTournament answer
 * carries; tag is the string sent in the payload's tag field.
 */
public enum TournamentTag {
    TOURNAMENTS("tournaments"),
    TOURNAMENTS_LEAVE("tournamentsLeave"),
    CONNECT("connect"),
    USERS("users"),
    LEAVE("leave"),
    USER_LEAVED_TOURNAMENTS("userLeavedTournaments"),
    UPDATED("updated"),
    FINISH("finish");

    private final String tag;

    TournamentTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
