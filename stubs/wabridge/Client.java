// Stands for the Java binding of the native WhatsApp bridge "wabridge" (gomobile; not available):
// one WhatsApp session. This replacement keeps the session in the given SQLite file and talks
// HTTP JSON to stubs.wa.WaStubServer (Wabridge.server), through the proxy set: pairing by QR or
// code, send, history, and the events (messages, receipts) it polls from the server and hands to Events.
package wabridge;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;

public final class Client {
    private final String dbPath;
    private final Events events;
    private volatile Thread poller;
    private volatile String session;
    /** The paired account ({id, name, phone}) kept with the session. */
    private volatile String account = "{}";
    private volatile boolean syncedSent;
    private volatile Proxy proxy = Proxy.NO_PROXY;
    private volatile String proxyUser, proxyPass;

    Client(String dbPath, Events events) {
        this.dbPath = dbPath;
        this.events = events;
        this.session = readSession();
    }

    public boolean hasSession() {
        return session != null;
    }

    /** The proxy ("http" | "socks5"; "": none) that the next connections to the server go through. */
    public void setProxy(String scheme, String host, long port, String user, String pass) {
        proxy = Wabridge.proxy(scheme, host, port, user, pass);
        proxyUser = user;
        proxyPass = pass;
    }

    /**
     * Connects: with a session it logs in at once (the server answers 401 -> need_login when the
     * session ended there), without one it asks for a QR. After the first poll it reports "synced".
     */
    public synchronized void connect() throws Exception {
        events.onState("connecting", "");
        syncedSent = false;
        if (session == null) {
            JSONObject qr = call("qr", new JSONObject());
            events.onQR(qr.getString("code"));
            events.onState("qr", "");
        } else {
            try {
                call("events_peek", new JSONObject());
            } catch (Exception e) {
                if (session == null) return; // 401: need_login is reported
                throw e;
            }
            events.onState("connected", account);
        }
        startPolling();
    }

    /** Pairing by code for a phone number instead of the QR. */
    public String requestPairingCode(String phone) throws Exception {
        JSONObject out = call("pair_code", new JSONObject().put("phone", phone));
        startPolling();
        return out.getString("code");
    }

    /** Sends text to a phone; {messageId, date, startParam} as JSON. Go-style errors. */
    public String send(String phone, String text) throws Exception {
        JSONObject out = call("send", new JSONObject().put("phone", phone).put("text", text));
        if (out.has("error")) throw new Exception(out.getString("error"));
        return out.toString();
    }

    /** The chat's recent messages as a JSON array (the onMessage shape). */
    public String fetchChat(String chatId) throws Exception {
        return call("history", new JSONObject().put("chatId", chatId)).getJSONArray("messages").toString();
    }

    public synchronized void disconnect() {
        Thread t = poller;
        poller = null;
        if (t != null) t.interrupt();
        events.onState("disconnected", "");
    }

    public void logout() throws Exception {
        if (session != null) call("logout", new JSONObject());
        disconnect();
        session = null;
        new File(dbPath).delete();
        events.onState("logged_out", "");
    }

    private synchronized void startPolling() {
        if (poller != null) return;
        Thread t = new Thread(this::pollLoop, "wabridge-stub");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private void pollLoop() {
        while (poller == Thread.currentThread()) {
            try {
                JSONObject out = call("events", new JSONObject());
                JSONArray list = out.getJSONArray("events");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject e = list.getJSONObject(i);
                    switch (e.getString("type")) {
                        case "connected":
                            session = e.getJSONObject("detail").getString("token");
                            account = e.getJSONObject("detail").toString();
                            writeSession(session);
                            events.onState("connected", e.getJSONObject("detail").toString());
                            break;
                        case "message":
                            events.onMessage(e.getJSONObject("detail").toString());
                            break;
                        case "receipt":
                            events.onReceipt(e.getJSONObject("detail").toString());
                            break;
                        default:
                            events.onState(e.getString("type"), e.optString("detail"));
                            break;
                    }
                }
                if (!syncedSent && session != null && poller == Thread.currentThread()) {
                    syncedSent = true;
                    events.onState("synced", "");
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                events.onLog("poll: " + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private JSONObject call(String path, JSONObject body) throws Exception {
        Proxy proxy = this.proxy;
        HttpURLConnection c = Wabridge.open(path, proxy, proxyUser, proxyPass);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (session != null) c.setRequestProperty("X-Session", session);
        try {
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() == 401) {
                session = null;
                events.onState("need_login", "");
                throw new Exception("401: logged out");
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return new JSONObject(bytes.toString("UTF-8"));
            }
        } catch (IOException e) {
            throw Wabridge.error(e, proxy);
        }
    }

    private String readSession() {
        if (!new File(dbPath).exists()) return null;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY)) {
            try (android.database.Cursor c = db.rawQuery("SELECT token, account FROM session LIMIT 1", null)) {
                if (!c.moveToFirst()) return null;
                if (c.getString(1) != null) account = c.getString(1);
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void writeSession(String token) {
        File file = new File(dbPath);
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS session (token TEXT, account TEXT)");
            db.execSQL("DELETE FROM session");
            db.execSQL("INSERT INTO session (token, account) VALUES (?, ?)", new Object[]{token, account});
        }
    }
}
