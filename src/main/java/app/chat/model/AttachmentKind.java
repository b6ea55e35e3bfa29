/*
 * Closed set of categories that an Attachment's kind field can take.
 */
package app.chat.model;

public enum AttachmentKind { PHOTO, VIDEO, AUDIO, FILE, STICKER, CONTACT, VOICE, LOCATION, OTHER }
