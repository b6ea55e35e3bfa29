package app.chat.model;

/** Event of a messenger session: MessageReceived or ReadMark. */
public interface ChatEvent {
}
