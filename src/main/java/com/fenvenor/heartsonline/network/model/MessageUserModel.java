/*
 * Pairs a user id with an int turn value; the fields are public, so the getters and setters are
 * optional routes to the same data.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class MessageUserModel  implements Serializable {
    public int turn;
    public String userId;

    public int getTurn() { return turn; }
    public String getUserId() { return userId; }

    public void setTurn(int turn) { this.turn = turn; }
    public void setUserId(String userId) { this.userId = userId; }
}
