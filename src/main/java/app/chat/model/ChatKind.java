/*
 * Categories of chat, shared by Chat.kind and Message2.chatKind.
 */
package app.chat.model;

public enum ChatKind { DIALOG, GROUP, CHANNEL, SAVED, UNKNOWN }
