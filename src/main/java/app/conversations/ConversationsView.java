/*
 * Display contract a presenter drives: a loading state, loaded items, or an error with its kind.
 */
package app.conversations;

import java.util.List;

public interface ConversationsView {
    void showLoading();
    void showItems(List items);
    void showError(ConversationsProblem problem, String details);
}
