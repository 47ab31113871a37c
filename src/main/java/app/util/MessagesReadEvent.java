/*
 * Posted on the bus when a conversation's messages are marked read; it carries nothing.
 */
package app.util;

public class MessagesReadEvent {
}
