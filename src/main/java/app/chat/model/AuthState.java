package app.chat.model;

/** Login state of a messenger session: NeedLogin, AwaitingQr, AwaitingPassword, Connected, Failed, Idle, Connecting. */
public interface AuthState extends AppState {
}
