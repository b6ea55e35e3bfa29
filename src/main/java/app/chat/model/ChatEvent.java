package app.chat.model;

/** Event of a messenger session: MessageReceived, ReadMark, and the WhatsApp bridge's events. */
public interface ChatEvent extends app.bridge2.BridgeHandle {
}
