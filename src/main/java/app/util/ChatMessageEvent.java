package app.util;

/**
 * Posted on the bus when a chat message has been stored, so open conversation screens redraw.
 */
public class ChatMessageEvent {
}
