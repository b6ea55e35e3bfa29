// Stands for the WhatsApp servers behind the native bridge "wabridge" (not available). A small
// working replacement on 127.0.0.1 for the stand-in wabridge.Client: pairing (QR or code), send,
// delivery and read receipts, incoming messages; state in memory (users by phone, sent messages,
// the event queue of the paired session).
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

/**
 * Client endpoints (POST JSON): qr -> {code}; pair_code {phone} -> {code}; send {phone, text} ->
 * {messageId, date, startParam} or {error: "no such user"}; history {chatId} -> {messages};
 * events -> {events: [{type: connected|message|receipt, detail}]}; logout.
 * Admin (tests, or POST /admin/...): approve() pairs the waiting session; addUser(phone, name);
 * incoming(phone, text); receipt(messageId, "delivered" | "read").
 */
public final class WaStubServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> users = new LinkedHashMap<>();
    /** messageId -> {phone, text} of what the phone sent */
    public final Map<String, JsonObject> sent = new LinkedHashMap<>();
    private final List<JsonObject> queue = new ArrayList<>();
    private boolean waiting;
    private String token;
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

    /** The phone owner confirms the QR or the code: the session is paired. */
    public synchronized void approve() {
        token = "wa-session-" + (nextId++);
        JsonObject detail = new JsonObject();
        detail.addProperty("token", token);
        detail.addProperty("id", "70000000002@s.whatsapp.net");
        detail.addProperty("name", "Stub WhatsApp");
        detail.addProperty("phone", "70000000002");
        event("connected", detail);
        waiting = false;
    }

    /** Pairs as the user of this phone; a thin overload until that form lands. */
    public synchronized void approve(String phone) {
        approve();
    }

    public synchronized void incoming(String fromPhone, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", "in-" + (nextId++));
        m.addProperty("chatId", digits(fromPhone) + "@s.whatsapp.net");
        m.addProperty("chatKind", "DIALOG");
        m.addProperty("fromMe", false);
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("text", text);
        m.addProperty("senderId", digits(fromPhone) + "@s.whatsapp.net");
        m.addProperty("senderName", users.get(digits(fromPhone)));
        m.addProperty("senderPhone", digits(fromPhone));
        m.addProperty("peerPhone", digits(fromPhone));
        m.add("attachments", new JsonArray());
        event("message", m);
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
            switch (path) {
                case "qr":
                case "pair_code":
                    waiting = true;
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
                    out.addProperty("messageId", id);
                    out.addProperty("date", System.currentTimeMillis());
                    out.addProperty("startParam", phone + "@s.whatsapp.net");
                    break;
                }
                case "events_peek":
                    // A stored session logs in: valid only while the server still knows it.
                    if (!paired) code = 401;
                    break;
                case "history":
                    out.add("messages", new JsonArray());
                    break;
                case "logout":
                    token = null;
                    break;
                case "admin/approve":
                    approve();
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
