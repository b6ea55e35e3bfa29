// Stands for the Java binding of the native WhatsApp bridge "wabridge" (a gomobile AAR with
// libgojni.so, not available): the callbacks the bridge makes into the app.
package wabridge;

public interface Events {
    void onLog(String line);

    void onQR(String code);

    /** connecting | qr | qr_expired | connected (detail JSON {id, name, phone}) | logged_out | synced | disconnected | need_login */
    void onState(String state, String detail);

    /** {id, chatId, chatKind, fromMe, time, text, senderId, senderName, senderPhone, chatTitle, peerPhone, attachments} */
    boolean onMessage(String json);

    /** {chatId, ids: [msgId], type: delivered | read | read_self, time} */
    boolean onReceipt(String json) throws Exception;
}
