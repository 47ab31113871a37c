package app.util;

/**
 * Bus event telling the conversation list that the stored conversations changed.
 */
public class MessagesResponse {
}
