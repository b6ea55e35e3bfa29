package app.chat.model;

/** State of a messenger client as the Connect screens show it. */
public interface AppState {
}
