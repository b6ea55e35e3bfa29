// Stands for the WhatsApp servers behind the native bridge "wabridge" (not available). A small
// working replacement on 127.0.0.1 for the stand-in wabridge.Client: pairing (QR or code), send,
// delivery and read receipts, incoming messages, chat history; state in memory (users by phone,
// the paired account and its session, the account's dialogs, the event queue of the session).
package stubs.wa;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Client endpoints (POST JSON): qr -> {code}; pair_code {phone} -> {code}; send {phone, text} ->
 * {messageId, date, startParam} or {error: "no such user"}; history {chatId} -> {messages} (the
 * dialog's stored messages, oldest first); events -> {events: [{type: connected|message|receipt,
 * detail}]}; logout ends the session (with or without it: also the operator's way to revoke it).
 * The session token goes in header X-Session; send, events_peek and history answer 401 without it.
 * Admin (tests, or POST /admin/...): approve(phone) pairs the waiting session as the user of that
 * phone (the QR, or the code asked for that phone); addUser(phone, name); incoming(phone, text);
 * receipt(messageId, "delivered" | "read"). Admin errors answer 400 {error}.
 */
public final class WaStubServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> users = new LinkedHashMap<>();
    /** messageId -> {phone, text} of what the phone sent */
    public final Map<String, JsonObject> sent = new LinkedHashMap<>();
    /** account phone + " " + peer phone -> the dialog's messages (the onMessage shape), oldest first */
    private final Map<String, List<JsonObject>> chats = new LinkedHashMap<>();
    private final List<JsonObject> queue = new ArrayList<>();
    private boolean waiting;
    /** The phone the waiting pairing code was asked for; null while a QR waits. */
    private String codePhone;
    private String token;
    /** Phone digits of the paired account. */
    private String account;
    private long nextId = 1;

    public WaStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Address for the stand-in bridge's setting wabridge.Wabridge.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void addUser(String phone, String name) {
        users.put(digits(phone), name);
    }

    /**
     * The owner of this phone confirms the QR, or the code that was asked for this phone: the
     * session is paired as that user.
     */
    public synchronized void approve(String phone) {
        String me = digits(phone);
        if (!users.containsKey(me)) throw new IllegalArgumentException("no such user: " + phone);
        if (!waiting || codePhone != null && !codePhone.equals(me)) {
            throw new IllegalStateException("no pairing waits for " + phone);
        }
        account = me;
        token = UUID.randomUUID().toString();
        JsonObject detail = new JsonObject();
        detail.addProperty("token", token);
        detail.addProperty("id", me + "@s.whatsapp.net");
        detail.addProperty("name", users.get(me));
        detail.addProperty("phone", me);
        event("connected", detail);
        waiting = false;
        codePhone = null;
    }

    /** The user of this phone writes to the paired account: stored in their dialog and queued. */
    public synchronized void incoming(String fromPhone, String text) {
        event("message", message("in-" + (nextId++), digits(fromPhone), false, text));
    }

    /** A message of the account's dialog with peer, stored in that dialog. */
    private JsonObject message(String id, String peer, boolean fromMe, String text) {
        String sender = fromMe ? account : peer;
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("chatId", peer + "@s.whatsapp.net");
        m.addProperty("chatKind", "DIALOG");
        m.addProperty("fromMe", fromMe);
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("text", text);
        m.addProperty("senderId", sender + "@s.whatsapp.net");
        m.addProperty("senderName", users.get(sender));
        m.addProperty("senderPhone", sender);
        m.addProperty("peerPhone", peer);
        m.add("attachments", new JsonArray());
        chats.computeIfAbsent(account + " " + peer, k -> new ArrayList<>()).add(m);
        return m;
    }

    /** The recipient's phone reports a sent message delivered or read. */
    public synchronized void receipt(String messageId, String type) {
        JsonObject r = new JsonObject();
        r.addProperty("chatId", sent.get(messageId).get("phone").getAsString() + "@s.whatsapp.net");
        JsonArray ids = new JsonArray();
        ids.add(messageId);
        r.add("ids", ids);
        r.addProperty("type", type);
        r.addProperty("time", System.currentTimeMillis());
        event("receipt", r);
    }

    private void event(String type, JsonObject detail) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.add("detail", detail);
        queue.add(e);
    }

    private static String digits(String phone) {
        return phone.replaceAll("\\D", "");
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject out = new JsonObject();
        int code = 200;
        synchronized (this) {
            boolean paired = token != null && token.equals(ex.getRequestHeaders().getFirst("X-Session"));
            try {
                switch (path) {
                    case "qr":
                    case "pair_code":
                        waiting = true;
                        codePhone = path.equals("qr") ? null : digits(in.get("phone").getAsString());
                        out.addProperty("code", path.equals("qr") ? "2@stub-qr-" + (nextId++) : "STUB-" + (1000 + nextId++));
                        break;
                    case "events": {
                        JsonArray list = new JsonArray();
                        if (paired || waiting || !queue.isEmpty() && token != null) {
                            for (JsonObject e : queue) list.add(e);
                            queue.clear();
                        }
                        out.add("events", list);
                        break;
                    }
                    case "send": {
                        if (!paired) {
                            code = 401;
                            break;
                        }
                        String phone = digits(in.get("phone").getAsString());
                        if (!users.containsKey(phone)) {
                            out.addProperty("error", "no such user");
                            break;
                        }
                        String id = "out-" + (nextId++);
                        JsonObject m = new JsonObject();
                        m.addProperty("phone", phone);
                        m.addProperty("text", in.get("text").getAsString());
                        sent.put(id, m);
                        message(id, phone, true, m.get("text").getAsString());
                        out.addProperty("messageId", id);
                        out.addProperty("date", System.currentTimeMillis());
                        out.addProperty("startParam", phone + "@s.whatsapp.net");
                        break;
                    }
                    case "events_peek":
                        // A stored session logs in: valid only while the server still knows it.
                        if (!paired) code = 401;
                        break;
                    case "history": {
                        if (!paired) {
                            code = 401;
                            break;
                        }
                        JsonArray list = new JsonArray();
                        String peer = digits(in.get("chatId").getAsString());
                        for (JsonObject m : chats.getOrDefault(account + " " + peer, new ArrayList<>())) list.add(m);
                        out.add("messages", list);
                        break;
                    }
                    case "logout":
                        token = null;
                        break;
                    case "admin/approve":
                        approve(in.get("phone").getAsString());
                        break;
                    case "admin/user":
                        addUser(in.get("phone").getAsString(), in.get("name").getAsString());
                        break;
                    case "admin/incoming":
                        incoming(in.get("phone").getAsString(), in.get("text").getAsString());
                        break;
                    case "admin/receipt":
                        receipt(in.get("messageId").getAsString(), in.get("type").getAsString());
                        break;
                    default:
                        code = 404;
                }
            } catch (RuntimeException e) {
                code = 400;
                out.addProperty("error", String.valueOf(e.getMessage()));
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** Runs the server by itself: java stubs.wa.WaStubServer [port] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        WaStubServer stub = new WaStubServer(port);
        System.out.println("WhatsApp stub server on " + stub.url() + " (wabridge.Wabridge.server / -Dwabridge.server)");
        Thread.currentThread().join();
    }
}
