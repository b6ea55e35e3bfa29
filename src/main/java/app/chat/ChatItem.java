package app.chat;

/**
 * One row inside the chat list: a date header [ChatHeader], a call pill or a message bubble.
 */
public abstract class ChatItem {}
