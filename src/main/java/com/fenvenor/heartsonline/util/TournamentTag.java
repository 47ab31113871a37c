package com.fenvenor.heartsonline.util;

/**
 * What a connectTournament request asks for, and which change an onConnectedTournament answer
 * carries; tag is the string sent in the payload's tag field.
 */
public enum TournamentTag {
    TOURNAMENTS("TOURNAMENTS"),
    TOURNAMENTS_LEAVE("TOURNAMENTS_LEAVE"),
    CONNECT("CONNECT"),
    USERS("USERS"),
    LEAVE("LEAVE"),
    USER_LEAVED_TOURNAMENTS("USER_LEAVED_TOURNAMENTS"),
    UPDATED("UPDATED"),
    FINISH("FINISH");

    private final String tag;

    TournamentTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
