/*
 * Maps each socket event to two strings: the method name sent to the server and the action name of
 * the matching reply or callback. Several constants share a server name, such as connectRoom,
 * disconnectRoom and tournamentMessage, and CONNECT_TO_ROOM and CONNECT_TO_RANDOM_ROOM share an
 * action. So a lookup by just one string can match more than one constant.
 */
package com.fenvenor.heartsonline.network;

public enum Method {
    ERROR_STATE("onErrorState", "onErrorState"),
    SEND_MESSAGE_TO_ROOM("sendMessageRoom", "onMessage"),
    CONNECT_TO_ROOM("connectRoom", "onConnectedRoom"),
    CONNECT_TO_RANDOM_ROOM("connectToRandomRoom", "onConnectedRoom"),
    CONNECT_TO_TOURNAMENT("connectTournament", "onConnectedTournament"),
    DISCONNECT_TO_ROOM("disconnectRoom", "onDisconnectedRoom"),
    USER_CONNECTED_TO_ROOM("connectRoom", "onUserConnectedRoom"),
    USER_PAUSED_TO_ROOM("pausedUserRoom", "onUserPausedRoom"),
    USER_RESUME_TO_ROOM("resumeUserRoom", "onUserResumedRoom"),
    USER_DISCONNECTED_TO_ROOM("disconnectRoom", "onUserDisconnectedRoom"),
    UPDATE_ROOM("updateRoom", "onUpdateRoom"),
    UPDATE_ROOM_CARDS("updateRoomCard", "onUpdateRoomCard"),
    UPDATE_USER("updateUser", "onUpdateUser"),
    PLAY_BOT("onPlayBotMessage", "onPlayBotMessage"),
    INFO_MESSAGE("infoMessage", "onInfoMessage"),
    TOURNAMENT_NEW_TOUR("tournamentMessage", "onNewTourStart"),
    TOURNAMENT_MESSAGE("tournamentMessage", "onTournamentMessage");
    
    private String action;
    private String serverMethodName;

    /**
     * The first argument is the server method name and the second is the action, which is the
     * reverse of the field order above.
     */
    Method(String serverMethodName, String action) {
        this.serverMethodName = serverMethodName;
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public String getMethodName() {
        return this.serverMethodName;
    }
}
