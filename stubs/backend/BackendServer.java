/*
 * Stand-in for the app's backend API server, which cannot be had here: a small working replacement
 * that the start and the tests run on 127.0.0.1 over HTTPS (a self-signed certificate made once per JVM
 * with the JDK's keytool; the app trusts any certificate when its domain is an IPv4 literal).
 * It speaks the app's protocol: request bodies XOR-ed with the "rennin" header from index 5 and
 * Base64-encoded (some calls send reversed Base64 or plain JSON), replies in the {code,msg,result}
 * envelope, Base64-encoded and XOR-ed with its own "rennin" header from index 6. It keeps real state:
 * per-device tokens, email/password accounts with at most 5 devices, user status with expiry, type
 * and vip level, activation codes and purchase tokens (none valid unless a test adds one), the server
 * list, nodes and settings from backend-data.json, feedback uploads and reports.
 * Units and values as the app reads them: expiry timestamps in milliseconds (AccountStore,
 * ExpiryDateFormatter); user type "charge" for time bought through the store and "purchase" for time
 * from an activation code (the two types the app treats as pro), "free" otherwise. A token that the
 * server did not issue, or revoked at logout, gets code 10013 (sign in again) where one is needed.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    public static final int MAX_DEVICES = 5;
    private static final long DAY = 86_400_000L;

    /** One account: email, password, the devices signed in to it, and its paid time. */
    static final class Account {
        final String email;
        String password;
        final Set<String> devices = new LinkedHashSet<>();
        long expireAt = -1L;
        /** "charge" (store purchase) or "purchase" (activation code): what the paid time came from. */
        String paidType = "free";

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /** One device: its name and the account it is signed in to, if any. */
    static final class Device {
        final String id;
        String name = "";
        String email;
        long expireAt = -1L;
        String paidType = "free";

        Device(String id) {
            this.id = id;
        }
    }

    private final HttpsServer server;
    private final JsonObject data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> activationCodes = new ConcurrentHashMap<>();
    private final Map<String, String> validPurchases = new ConcurrentHashMap<>();
    private final Map<String, String> purchaseOwners = new ConcurrentHashMap<>();
    /** Every request that reached the server, as "METHOD path", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Mails the server "sent" (forgot password / account), one address each. */
    public final List<String> mails = new CopyOnWriteArrayList<>();
    /** Feedback uploads and reports, as received. */
    public final List<String> uploads = new CopyOnWriteArrayList<>();

    private BackendServer(HttpsServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on 127.0.0.1, on port 443 when it is free (the nodes' ping port), else on any port. */
    public static BackendServer start() throws Exception {
        SSLContext ssl = selfSignedContext();
        HttpsServer https;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        } catch (IOException busy) {
            https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        BackendServer backend = new BackendServer(https, loadData());
        https.createContext("/", backend::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        https.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's domain setting: host, and the port unless it is 443. */
    public String domain() {
        return port() == 443 ? "127.0.0.1" : "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: an account that was registered before (a user who signed up earlier). */
    public void addAccount(String email, String password) {
        accounts.put(email, new Account(email, password));
    }

    /** A test's own call: makes an activation code valid for the given days. */
    public void addActivationCode(String code, int days) {
        activationCodes.put(code, days);
    }

    /** A test's own call: a purchase token that the billing stand-in issued is valid for a SKU. */
    public void addValidPurchase(String purchaseToken, String sku) {
        validPurchases.put(purchaseToken, sku);
    }

    /** Replaces one value of the served data (e.g. "update", "announcement"), for a test. */
    public void setData(String key, String json) {
        data.add(key, JsonParser.parseString(json));
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/backend/backend-data.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The certificate is made once per JVM (keytool is slow) and shared by the servers started in it. */
    private static SSLContext sharedContext;

    private static synchronized SSLContext selfSignedContext() throws Exception {
        if (sharedContext == null) sharedContext = newSelfSignedContext();
        return sharedContext;
    }

    private static SSLContext newSelfSignedContext() throws Exception {
        File store = File.createTempFile("backend", ".p12");
        store.delete();
        store.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + path);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String rennin = ex.getRequestHeaders().getFirst("rennin");
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            int v1 = path.indexOf("/v1/");
            String endpoint = v1 < 0 ? parts[parts.length - 1] : path.substring(v1 + 4).replaceAll("/+$", "").replace('/', '_');
            if (path.equals("/json")) {
                // The app's third-party IP lookup (R.string.url_third_ip_api), answered locally as plain JSON.
                JsonObject info = new JsonObject();
                info.addProperty("ip", "127.0.0.1");
                info.addProperty("country", data.has("country") ? data.get("country").getAsString() : "US");
                replyPlain(ex, info);
                return;
            }
            if (parts[0].equals("fa") || endpoint.equals("track")) {
                uploads.add(path + " " + new String(raw, StandardCharsets.UTF_8));
                reply(ex, 200, envelope(0, "ok", new JsonObject()));
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && (contentType.startsWith("multipart/") || contentType.startsWith("application/x-www-form"))) {
                uploads.add(endpoint + " " + new String(raw, StandardCharsets.ISO_8859_1));
                reply(ex, 200, envelope(0, "ok", new JsonObject()));
                return;
            }
            JsonObject body = decodeBody(new String(raw, StandardCharsets.UTF_8).trim(), rennin);
            Device device = deviceOf(ex, body);
            String token = tokenOf(ex);
            Object[] answer = token != null && !tokens.containsKey(token) && NEEDS_TOKEN.contains(endpoint)
                    ? fail(200, 10013, "please sign in again")
                    : route(endpoint, body, device, token);
            reply(ex, (Integer) answer[0], (JsonObject) answer[1]);
        } catch (Exception e) {
            reply(ex, 500, envelope(500, String.valueOf(e), null));
        }
    }

    /** Plain JSON, XOR with the header from index 5 under Base64, or reversed Base64. */
    static JsonObject decodeBody(String raw, String rennin) {
        if (raw.isEmpty()) return new JsonObject();
        if (raw.startsWith("{")) return JsonParser.parseString(raw).getAsJsonObject();
        byte[] decoded;
        try {
            decoded = Base64.getDecoder().decode(raw);
        } catch (IllegalArgumentException e) {
            return new JsonObject();
        }
        if (rennin != null && rennin.length() >= 6) {
            byte[] key = rennin.substring(5).getBytes(StandardCharsets.UTF_8);
            byte[] plain = new byte[decoded.length];
            for (int i = 0; i < decoded.length; i++) plain[i] = (byte) (decoded[i] ^ key[i % key.length]);
            String text = new String(plain, StandardCharsets.UTF_8);
            if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
        }
        String reversed = new StringBuilder(new String(decoded, StandardCharsets.UTF_8)).reverse().toString();
        if (reversed.startsWith("{")) return JsonParser.parseString(reversed).getAsJsonObject();
        return new JsonObject();
    }

    /** Endpoints that act on the caller's session: a token the server does not know gets 10013. */
    private static final Set<String> NEEDS_TOKEN = Set.of("user_status", "refresh_account", "refresh_token",
            "change_pwd", "logout_url", "active_code", "bind_account", "billing_restore");

    /** The token the request carries ("token" header, else "Authorization: Bearer"), or null. */
    private static String tokenOf(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if ((token == null || token.isEmpty()) && auth != null && auth.startsWith("Bearer ")) {
            token = auth.substring(7);
        }
        return token == null || token.isEmpty() ? null : token;
    }

    private Device deviceOf(HttpExchange ex, JsonObject body) {
        String token = tokenOf(ex);
        String id = token == null ? null : tokens.get(token);
        if (id == null) id = str(body, "dev_id");
        if (id == null) id = ex.getRequestHeaders().getFirst("rot");
        if (id == null) id = ex.getRequestHeaders().getFirst("device");
        if (id == null || id.isEmpty()) return null;
        return devices.computeIfAbsent(id, Device::new);
    }

    private Object[] route(String endpoint, JsonObject body, Device device, String token) {
        switch (endpoint) {
            case "admin_check":
                return ok(new JsonObject());
            case "token_free":
            case "refresh_token": {
                if (device == null) return fail(400, 400, "no device");
                if (endpoint.equals("refresh_token") && !tokens.containsKey(String.valueOf(str(body, "token")))) {
                    return fail(200, 10013, "please sign in again");
                }
                if (body.has("name")) device.name = str(body, "name");
                JsonObject r = new JsonObject();
                r.addProperty("token", newToken(device));
                return ok(r);
            }
            case "user_status":
            case "refresh_account":
                return device == null ? fail(401, 401, "no token") : ok(status(device, null));
            case "login_by_account":
                return login(device, str(body, "username"), str(body, "password"));
            case "register":
            case "update_billing_user":
                // update_billing_user: sign-up that binds this (paying) device to the new account.
                return register(device, str(body, "email"), str(body, "password"));
            case "change_pwd": {
                Account a = accountOf(device);
                if (a == null) return fail(200, 10013, "please sign in again");
                if (!a.password.equals(str(body, "old"))) return fail(200, 10018, "old password is wrong");
                a.password = str(body, "new");
                return ok(new JsonObject());
            }
            case "forgot_pwd": {
                String email = str(body, "email");
                if (email == null || !accounts.containsKey(email)) return fail(200, 10017, "unknown email");
                mails.add(email);
                return ok(new JsonObject());
            }
            case "forgot_account": {
                String email = str(body, "email");
                String order = str(body, "order_id");
                if (email == null || !accounts.containsKey(email)) return fail(200, 10017, "unknown email");
                if (order == null || !purchaseOwners.containsKey(order)) return fail(200, 10088, "unknown order");
                mails.add(email);
                return ok(new JsonObject());
            }
            case "logout_url": {
                Account a = accountOf(device);
                if (a != null) a.devices.remove(device.id);
                if (device != null) device.email = null;
                if (token != null) tokens.remove(token);
                return ok(new JsonObject());
            }
            case "active_code": {
                Integer days = activationCodes.remove(String.valueOf(str(body, "code")));
                if (days == null || device == null) return fail(200, 10020, "invalid code");
                Account a = accountOf(device);
                long base = Math.max(System.currentTimeMillis(), a != null ? a.expireAt : device.expireAt);
                if (a != null) setPaid(a, base + days * DAY, "purchase"); else setPaid(device, base + days * DAY, "purchase");
                JsonObject r = new JsonObject();
                r.addProperty("days", days);
                return ok(r);
            }
            case "login_by_order":
            case "bind_account":
            case "billing_restore":
                return purchase(endpoint, device, body);
            case "orders_check":
            case "api_orders_check": {
                // {"orderId":[...]} -> {orderId: {code, msg}}: 0 for an order the server verified.
                JsonObject r = new JsonObject();
                JsonElement ids = body.get("orderId");
                for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                    JsonObject one = new JsonObject();
                    boolean known = purchaseOwners.containsKey(id.getAsString());
                    one.addProperty("code", known ? 0 : 10088);
                    one.addProperty("msg", known ? "success" : "unknown order");
                    r.add(id.getAsString(), one);
                }
                return ok(r);
            }
            case "connect_server":
            case "connect_smart":
                return connect(endpoint, device, body);
            case "server_list_v4":
            case "setting":
            case "ads_ab_config":
            case "marquee":
            case "update":
            case "live_chat_messages":
            case "announcement":
                return ok(data.has(endpoint) ? data.get(endpoint) : new JsonObject());
            case "parse_ip": {
                JsonObject r = new JsonObject();
                r.addProperty("ip", "127.0.0.1");
                r.addProperty("mall", data.has("country") ? data.get("country").getAsString() : "US");
                return ok(r);
            }
            default:
                return fail(404, 404, "not found: " + endpoint);
        }
    }

    private Object[] login(Device device, String email, String password) {
        Account a = email == null ? null : accounts.get(email);
        if (device == null || a == null || !a.password.equals(password)) {
            return fail(200, 10001, "wrong email or password");
        }
        if (!a.devices.contains(device.id) && a.devices.size() >= MAX_DEVICES) {
            return fail(200, 10030, "too many devices");
        }
        Account old = accountOf(device);
        if (old != null && old != a) old.devices.remove(device.id);
        a.devices.add(device.id);
        device.email = a.email;
        return ok(status(device, newToken(device)));
    }

    private Object[] register(Device device, String email, String password) {
        if (device == null || email == null || password == null) return fail(200, 10001, "bad request");
        if (accounts.containsKey(email)) return fail(200, 10011, "email exists");
        Account a = new Account(email, password);
        accounts.put(email, a);
        Account old = accountOf(device);
        if (old != null) old.devices.remove(device.id);
        // A device that paid before signing up brings its time into the new account.
        if (device.expireAt > System.currentTimeMillis()) setPaid(a, device.expireAt, device.paidType);
        a.devices.add(device.id);
        device.email = email;
        return ok(status(device, newToken(device)));
    }

    private Object[] purchase(String endpoint, Device device, JsonObject body) {
        String receipt = str(body, "receipt");
        String sku = validPurchases.get(String.valueOf(receipt));
        String product = str(body, "product_id");
        if (device == null || sku == null || (product != null && !product.equals(sku))) {
            return fail(200, 10084, "invalid purchase");
        }
        String order = str(body, "orderId") != null ? str(body, "orderId") : str(body, "order_id");
        if (order != null) purchaseOwners.put(order, device.id);
        long until = System.currentTimeMillis() + (sku.contains("year") ? 365 : sku.contains("month") ? 31 : 7) * DAY;
        Account a = accountOf(device);
        if (a != null) setPaid(a, until, "charge"); else setPaid(device, until, "charge");
        return ok(status(device, endpoint.equals("bind_account") ? null : newToken(device)));
    }

    private Object[] connect(String endpoint, Device device, JsonObject body) {
        if (device == null) return fail(401, 401, "no token");
        boolean paid = paidUntil(device) > System.currentTimeMillis();
        String wanted = str(body, "modei");
        JsonArray options = new JsonArray();
        JsonArray nodes = data.getAsJsonArray("nodes");
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            String tag = str(node, "tag");
            boolean usable = paid || "free".equals(tag) || "limit".equals(tag);
            if (endpoint.equals("connect_server")) {
                if (wanted == null || !(wanted.equals(str(node, "iodin")) || wanted.equals(str(node, "chesty")))) continue;
                if (!usable) return fail(200, 10004, "premium location");
            } else if (!"free".equals(tag) && !paid) {
                continue;
            }
            JsonObject option = node.deepCopy();
            option.remove("tag");
            option.remove("iodin");
            options.add(option);
        }
        if (options.size() == 0) return fail(200, 10040, "no server available");
        JsonObject r = new JsonObject();
        JsonArray modes = new JsonArray();
        if (body.has("ssmodel")) modes = body.getAsJsonArray("ssmodel");
        r.add("kipper", modes);
        r.add("calms", options);
        return ok(r);
    }

    // ---- state helpers ----

    private String newToken(Device device) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, device.id);
        return token;
    }

    private Account accountOf(Device device) {
        return device == null || device.email == null ? null : accounts.get(device.email);
    }

    private static void setPaid(Account a, long until, String type) {
        a.expireAt = until;
        a.paidType = type;
    }

    private static void setPaid(Device d, long until, String type) {
        d.expireAt = until;
        d.paidType = type;
    }

    private long paidUntil(Device device) {
        Account a = accountOf(device);
        return a != null ? a.expireAt : device.expireAt;
    }

    private String paidType(Device device) {
        Account a = accountOf(device);
        return a != null ? a.paidType : device.paidType;
    }

    /** The user status (keys as UserStatusInfo declares them). */
    private JsonObject status(Device device, String token) {
        Account a = accountOf(device);
        long until = paidUntil(device);
        boolean paid = until > System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("coyol", a == null ? "" : a.email);
        r.addProperty("agamas", a == null);
        JsonArray list = new JsonArray();
        for (String id : a == null ? List.of(device.id) : new ArrayList<>(a.devices)) {
            JsonObject d = new JsonObject();
            d.addProperty("dev_id", id);
            Device known = devices.get(id);
            d.addProperty("name", known == null ? "" : known.name);
            list.add(d);
        }
        r.add("orwell", list);
        r.addProperty("loop", paid ? "vip" : "free");
        r.addProperty("type", paid ? paidType(device) : "free");
        // Timestamps in milliseconds, as AccountStore keeps and ExpiryDateFormatter shows them.
        JsonObject expired = new JsonObject();
        expired.addProperty("timestamp", until > 0 ? until : -1);
        expired.addProperty("utc_ts", System.currentTimeMillis());
        expired.addProperty("extend", 0);
        r.add("wavies", expired);
        if (until > 0 && !paid) {
            // The plan that ran out: its end and type (PaymentStatusActivity shows it once).
            JsonObject last = new JsonObject();
            last.addProperty("wavies", until);
            last.addProperty("type", paidType(device));
            r.add("putoff", last);
        }
        if (token != null) r.addProperty("token", token);
        return r;
    }

    // ---- replies ----

    /** A plain JSON reply without the envelope or encoding (the third-party IP lookup). */
    private static void replyPlain(HttpExchange ex, JsonObject body) throws IOException {
        byte[] out = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object[] ok(JsonElement result) {
        return new Object[]{200, envelope(0, "success", result)};
    }

    private static Object[] fail(int http, int code, String msg) {
        return new Object[]{http, envelope(code, msg, null)};
    }

    private static JsonObject envelope(int code, String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (result != null) o.add("result", result);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Sends the envelope Base64-encoded and XOR-ed with a fresh "rennin" header from index 6. */
    private static void reply(HttpExchange ex, int status, JsonObject envelope) throws IOException {
        String key = UUID.randomUUID().toString();
        byte[] plain = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
        byte[] k = key.substring(6).getBytes(StandardCharsets.UTF_8);
        byte[] mixed = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) mixed[i] = (byte) (plain[i] ^ k[i % k.length]);
        byte[] out = Base64.getEncoder().encode(mixed);
        ex.getResponseHeaders().add("rennin", key);
        ex.getResponseHeaders().add("ip-country", "US");
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
