/*
 * Holds one notification as a plain bean: a type tag, two text fields, an optional room token, an
 * achievement and a user, plus an unread counter. Every field is private and reached only through
 * its matching getter and setter, with no logic between them, so the object carries exactly what
 * was last set.
 */
package com.fenvenor.heartsonline.network.model;

import com.fenvenor.heartsonline.util.NotificationType;

import java.io.Serializable;

public class NotificationModel implements Serializable {
    private AchievementModel achievement;
    private String message;
    private String notificationText;
    private String roomToken;
    /**
     * Null until setType is called, so code that switches on the type must handle a missing value.
     */
    private NotificationType type;
    /**
     * Starts at 0 and is stored as given; no bound or sign check is made.
     */
    private int unreadCount;
    private UserModel user;

    public AchievementModel getAchievement() {
        
        return achievement;
    }
    public String getMessage() {
        
        return message;
    }
    public String getNotificationText() {
        
        return notificationText;
    }
    public String getRoomToken() {
        
        return roomToken;
    }
    public NotificationType getType() {
        
        return type;
    }
    public int getUnreadCount() {
        
        return unreadCount;
    }
    public UserModel getUser() {
        
        return user;
    }
    public void setAchievement(AchievementModel achievement) {
        
        this.achievement = achievement;
    }
    public void setMessage(String message) {
        
        this.message = message;
    }
    public void setNotificationText(String notificationText) {
        
        this.notificationText = notificationText;
    }
    public void setRoomToken(String roomToken) {
        
        this.roomToken = roomToken;
    }
    public void setType(NotificationType type) {
        
        this.type = type;
    }
    public void setUnreadCount(int unreadCount) {
        
        this.unreadCount = unreadCount;
    }
    public void setUser(UserModel user) {
        
        this.user = user;
    }
}
