/*
 * Bus event telling the conversation list that the stored conversations changed.
 */
package app.util;

public class MessagesResponse {
}
