package app.connect.sync

/** Outcome of a MAX session run (connectMax): SuccessResult, NotLoggedInResult, LostLoginResult or FailedResult. */
interface SyncResult

/** The block ran; count is what it reported (tasks sent, messages taken in). */
data class SuccessResult(val count: Int) : SyncResult

/** No MAX account is logged in. */
object NotLoggedInResult : SyncResult

/** The server dropped the login while connecting. */
object LostLoginResult : SyncResult
