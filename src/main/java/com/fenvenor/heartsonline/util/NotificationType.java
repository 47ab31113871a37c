/*
 * Lists notification kinds coded by declaration position: parse maps 0 to MESSAGE through 7 to
 * INVITE_GAME, and null otherwise.
 */
package com.fenvenor.heartsonline.util;

/**
 * Notification types
 */
public enum NotificationType {
    MESSAGE,
    FRIEND_REQUEST,
    FRIEND_ACCEPTED,
    INFO,
    FRIEND_REMOVED,
    ACHIEVEMENT,
    GENERAL,
    INVITE_GAME;

    public static NotificationType parse(int value) {
        for (NotificationType item : NotificationType.values()) {
            if (item.ordinal() == value)
                return item;
        }

        return null;
    }
}
