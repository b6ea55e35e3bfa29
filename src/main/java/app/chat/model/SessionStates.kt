package app.chat.model

/** No session is running. */
object Idle : AuthState

/** A session is being set up. */
object Connecting : AuthState
