package app.bridge2;

/** What the WhatsApp bridge hands to its handler (CallFilterAction kind 1): every app.chat.model.ChatEvent. */
public interface BridgeHandle {
}
