// Stands for the Connect server (the app's Connect backend: SyncApi and ExchangeApi of app.api).
// A small working replacement on 127.0.0.1, state kept in memory: registered devices and their
// SIMs, a task queue, the states the phone reported and the events it uploaded.
package stubs.connect;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints (paths as the app's ApiClient builds them):
 * POST /api/android/connect/register {installId, token, sims:[{slot, subId, operator}],
 * messengers:[{kind, accountId, name, phone}]}: registers the install id (409 if it is reserved),
 * one device id per SIM and per messenger account (kept for the account when it comes again; the
 * accounts not reported are left out of the state and get no tasks);
 * POST /api/android/connect/state, /device {id_device, pause_sec | limit, limit_period | dop_name},
 * /unlink {id_device}; POST /connect/api/exchange (ExchangeRequest). All answer StateResponse; a
 * request without a known X-Install-Id gets 401.
 * Admin: POST /admin/queue {phone, msg[, idDevice | kind]} queues a task (kind "max" / "whatsapp":
 * on the device of that messenger account); GET /admin/tasks lists all tasks with the states the
 * phone reported.
 */
public final class ConnectStubServer implements AutoCloseable {

    /** One task of the queue, with what the phone reported about it. */
    public static final class Task {
        public final long id;
        public final long idDevice;
        public final String phone;
        public final String msg;
        public boolean confirmed;
        public int state;
        public Long sentAt;
        public Long deliveredAt;
        public Long errorAt;
        public Integer parts;

        Task(long id, long idDevice, String phone, String msg) {
            this.id = id;
            this.idDevice = idDevice;
            this.phone = phone;
            this.msg = msg;
        }
    }

    static final class Device {
        final String installId;
        String token;
        final Map<Integer, JsonObject> sims = new LinkedHashMap<>();
        /** "kind:accountId" -> messenger account {kind, accountId, idDevice, linked, pauseSec, ...} */
        final Map<String, JsonObject> messengers = new LinkedHashMap<>();
        /** The accounts of the last registration (logged in on the phone). */
        final Set<String> live = new HashSet<>();

        Device(String installId) {
            this.installId = installId;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Long, Task> tasks = new LinkedHashMap<>();
    private final Set<String> reserved = new HashSet<>();
    public final List<JsonObject> events = new ArrayList<>();
    private long nextDeviceId = 100;
    private long nextTaskId = 1;

    public ConnectStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base address for the app's "server" setting, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The next registration with this install id gets 409. */
    public synchronized void reserveInstallId(String installId) {
        reserved.add(installId);
    }

    /** Queues a message for a number on the device of the first linked SIM (or the given device). */
    public synchronized long queue(String phone, String msg, Long idDevice) {
        long device = idDevice != null ? idDevice : firstDeviceId();
        Task task = new Task(nextTaskId++, device, phone, msg);
        tasks.put(task.id, task);
        return task.id;
    }

    /** Queues a message for a number on the device of the phone's logged-in account of this messenger kind. */
    public synchronized long queueFor(String kind, String phone, String msg) {
        Long device = messengerDevice(kind);
        if (device == null) throw new IllegalStateException("no " + kind + " account");
        return queue(phone, msg, device);
    }

    /** The device id of the logged-in account of this messenger kind that a phone reported last, or null. */
    public synchronized Long messengerDevice(String kind) {
        for (Device d : devices.values()) {
            for (String key : d.live) {
                JsonObject m = d.messengers.get(key);
                if (m.get("kind").getAsString().equals(kind)) return m.get("idDevice").getAsLong();
            }
        }
        return null;
    }

    public synchronized Task task(long id) {
        return tasks.get(id);
    }

    public synchronized boolean isRegistered(String installId) {
        return devices.containsKey(installId);
    }

    private long firstDeviceId() {
        for (Device d : devices.values()) {
            for (JsonObject sim : d.sims.values()) {
                if (sim.get("linked").getAsBoolean()) return sim.get("idDevice").getAsLong();
            }
        }
        return 0;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            synchronized (this) {
                if (path.equals("/admin/queue")) {
                    Long dev = in.has("idDevice") ? in.get("idDevice").getAsLong() : null;
                    JsonObject out = new JsonObject();
                    out.addProperty("id", in.has("kind")
                            ? queueFor(in.get("kind").getAsString(), in.get("phone").getAsString(), in.get("msg").getAsString())
                            : queue(in.get("phone").getAsString(), in.get("msg").getAsString(), dev));
                    reply(ex, 200, out);
                    return;
                }
                if (path.equals("/admin/tasks")) {
                    reply(ex, 200, gson.toJsonTree(new ArrayList<>(tasks.values())));
                    return;
                }
                if (path.equals("/api/android/connect/register")) {
                    String installId = in.get("installId").getAsString();
                    if (reserved.remove(installId)) {
                        reply(ex, 409, new JsonObject());
                        return;
                    }
                    Device device = devices.get(installId);
                    if (device == null) {
                        device = new Device(installId);
                        devices.put(installId, device);
                    }
                    device.token = in.has("token") && !in.get("token").isJsonNull() ? in.get("token").getAsString() : null;
                    if (in.has("sims")) {
                        for (JsonElement e : in.getAsJsonArray("sims")) {
                            int slot = e.getAsJsonObject().get("slot").getAsInt();
                            if (!device.sims.containsKey(slot)) {
                                JsonObject sim = new JsonObject();
                                sim.addProperty("slot", slot);
                                sim.addProperty("idDevice", nextDeviceId++);
                                sim.addProperty("linked", true);
                                sim.addProperty("pauseSec", 0);
                                device.sims.put(slot, sim);
                            }
                        }
                    }
                    if (in.has("messengers")) {
                        device.live.clear();
                        for (JsonElement e : in.getAsJsonArray("messengers")) {
                            JsonObject m = e.getAsJsonObject();
                            String key = m.get("kind").getAsString() + ":" + m.get("accountId").getAsString();
                            if (!device.messengers.containsKey(key)) {
                                JsonObject account = new JsonObject();
                                account.add("kind", m.get("kind"));
                                account.add("accountId", m.get("accountId"));
                                account.addProperty("idDevice", nextDeviceId++);
                                account.addProperty("linked", true);
                                account.addProperty("pauseSec", 0);
                                device.messengers.put(key, account);
                            }
                            device.live.add(key);
                        }
                    }
                    reply(ex, 200, state(device, false));
                    return;
                }
                Device device = devices.get(ex.getRequestHeaders().getFirst("X-Install-Id"));
                if (device == null) {
                    reply(ex, 401, new JsonObject());
                    return;
                }
                switch (path) {
                    case "/api/android/connect/state":
                        reply(ex, 200, state(device, false));
                        return;
                    case "/api/android/connect/device": {
                        JsonObject sim = simOf(device, in.get("id_device").getAsLong());
                        if (sim == null) break;
                        if (in.has("pause_sec")) sim.addProperty("pauseSec", in.get("pause_sec").getAsInt());
                        if (in.has("limit")) sim.add("limitValue", in.get("limit"));
                        if (in.has("limit_period")) sim.add("limitPeriod", in.get("limit_period"));
                        if (in.has("dop_name")) sim.add("dopName", in.get("dop_name"));
                        reply(ex, 200, state(device, false));
                        return;
                    }
                    case "/api/android/connect/unlink": {
                        if (!in.has("id_device")) {
                            // The whole install: the server forgets it; "delete": 1 also drops
                            // the tasks and uploaded events of its devices.
                            devices.remove(device.installId);
                            if (in.has("delete") && in.get("delete").getAsInt() == 1) {
                                Set<Long> ids = new HashSet<>();
                                for (JsonObject s : device.sims.values()) ids.add(s.get("idDevice").getAsLong());
                                tasks.values().removeIf(t -> ids.contains(t.idDevice));
                                events.removeIf(e -> e.has("idDevice") && ids.contains(e.get("idDevice").getAsLong()));
                            }
                            reply(ex, 200, new JsonObject());
                            return;
                        }
                        JsonObject sim = simOf(device, in.get("id_device").getAsLong());
                        if (sim == null) break;
                        sim.addProperty("linked", false);
                        reply(ex, 200, state(device, false));
                        return;
                    }
                    case "/connect/api/exchange": {
                        if (in.has("confirmedTaskIds")) {
                            for (JsonElement e : in.getAsJsonArray("confirmedTaskIds")) {
                                Task t = tasks.get(e.getAsLong());
                                if (t != null) t.confirmed = true;
                            }
                        }
                        if (in.has("reportedTaskStates")) {
                            for (JsonElement e : in.getAsJsonArray("reportedTaskStates")) {
                                JsonObject s = e.getAsJsonObject();
                                Task t = tasks.get(s.get("localTaskId").getAsLong());
                                if (t == null) continue;
                                t.state = s.get("state").getAsInt();
                                t.sentAt = optLong(s, "confirmationSentAt");
                                t.deliveredAt = optLong(s, "confirmationDeliveredAt");
                                t.errorAt = optLong(s, "errorAt");
                                t.parts = s.has("parts") && !s.get("parts").isJsonNull() ? s.get("parts").getAsInt() : null;
                            }
                        }
                        if (in.has("tasks")) {
                            for (JsonElement e : in.getAsJsonArray("tasks")) events.add(e.getAsJsonObject());
                        }
                        boolean include = !in.has("includeTasks") || in.get("includeTasks").getAsBoolean();
                        reply(ex, 200, state(device, include, optLong(in, "slotMap"), optLong(in, "waSlotMap")));
                        return;
                    }
                    default:
                        break;
                }
                reply(ex, 404, new JsonObject());
            }
        } catch (RuntimeException e) {
            reply(ex, 400, new JsonObject());
        }
    }

    private static Long optLong(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : null;
    }

    private static JsonObject simOf(Device device, long idDevice) {
        for (JsonObject sim : device.sims.values()) {
            if (sim.get("idDevice").getAsLong() == idDevice) return sim;
        }
        for (JsonObject account : device.messengers.values()) {
            if (account.get("idDevice").getAsLong() == idDevice) return account;
        }
        return null;
    }

    private JsonObject state(Device device, boolean includeTasks) {
        return state(device, includeTasks, null, null);
    }

    /**
     * StateResponse: sims, logged-in messenger accounts, tasks not yet confirmed (if asked for), pace per device.
     * A given slot mask (bit 1 << slot; the WhatsApp mask: bit n for the n-th WhatsApp account) holds back
     * the tasks of the devices whose bit is clear: they are neither handed out nor counted.
     */
    private JsonObject state(Device device, boolean includeTasks, Long slotMap, Long waSlotMap) {
        JsonObject out = new JsonObject();
        JsonArray sims = new JsonArray();
        JsonArray messengers = new JsonArray();
        JsonArray list = new JsonArray();
        JsonArray pace = new JsonArray();
        List<JsonObject> all = new ArrayList<>(device.sims.values());
        for (String key : device.live) all.add(device.messengers.get(key));
        int wa = 0;
        for (JsonObject sim : all) {
            (sim.has("kind") ? messengers : sims).add(sim);
            long id = sim.get("idDevice").getAsLong();
            boolean isWa = sim.has("kind") && sim.get("kind").getAsString().equals("whatsapp");
            Long mask = sim.has("slot") ? slotMap : isWa ? waSlotMap : null;
            boolean off = mask != null && (mask >> (sim.has("slot") ? sim.get("slot").getAsInt() : wa) & 1) == 0;
            if (isWa) wa++;
            int pending = 0;
            for (Task t : tasks.values()) {
                if (t.idDevice != id || t.confirmed || off) continue;
                if (includeTasks) {
                    JsonObject task = new JsonObject();
                    task.addProperty("id", t.id);
                    task.addProperty("idDevice", t.idDevice);
                    task.addProperty("phone", t.phone);
                    task.addProperty("msg", t.msg);
                    task.addProperty("wantDelivery", true);
                    list.add(task);
                } else {
                    pending++;
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("idDevice", id);
            p.addProperty("pending", pending);
            pace.add(p);
        }
        out.add("sims", sims);
        out.add("messengers", messengers);
        out.add("tasks", list);
        out.add("pace", pace);
        out.addProperty("aiReplyEnabled", false);
        out.addProperty("aiWhatsappEnabled", false);
        return out;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private void reply(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server by itself: java stubs.connect.ConnectStubServer [port] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ConnectStubServer stub = new ConnectStubServer(port);
        System.out.println("Connect stub server on " + stub.url() + " (set the app's \"server\" setting to it)");
        Thread.currentThread().join();
    }
}
