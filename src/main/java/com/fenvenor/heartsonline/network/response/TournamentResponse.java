package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.TournamentControllerModel;
import com.fenvenor.heartsonline.network.model.TournamentPropertiesModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer on the tournament socket (onConnectedTournament, onNewTourStart). tag says which change
 * it carries: the tournament list, the players of one tournament (connectedUsers), one player who
 * connected or left (user), updated players or the final ranking (users). Its tag is a string, so
 * it is not a BaseResponse, whose tag is the request's number.
 */
public class TournamentResponse implements Serializable {
    private String tag;
    private TournamentPropertiesModel properties;
    private ArrayList<TournamentControllerModel> tournaments;
    private ArrayList<BaseUserModel> connectedUsers;
    private ArrayList<BaseUserModel> users;
    private BaseUserModel user;

    public String getTag() {
        return tag;
    }

    public TournamentPropertiesModel getProperties() {
        return properties;
    }

    public ArrayList<TournamentControllerModel> getTournaments() {
        return tournaments;
    }

    public ArrayList<BaseUserModel> getConnectedUsers() {
        return connectedUsers;
    }

    public ArrayList<BaseUserModel> getUsers() {
        return users;
    }

    public BaseUserModel getUser() {
        return user;
    }
}
