package app.chat.model;

/** How a messenger peer is addressed: Phone, UserId or ChatId. */
public interface Identifier {
}
