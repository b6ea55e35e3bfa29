/*
 * Kinds of failure a conversations load can report: missing permission or a provider error.
 */
package app.conversations;

public enum ConversationsProblem {
    NO_PERMISSION, PROVIDER_ERROR;

    ConversationsProblem() {
    }
}
