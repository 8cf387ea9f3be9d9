/*
 * Stand-in for all of the app's own servers (stubs/server): a small working replacement on loopback,
 * answered from the in-memory state of Backend. One HTTP port serves the API entrances (a
 * "parameter"/"params" query or form field holding the request JSON with its FuncTag), the room and
 * one-to-one socket address lookups ("/?roomId=", "/?userId="), the payment gateways
 * (/api/v1/NAME/init|inquire|callback), uploads and the files they stored, and the statistics,
 * analytics, crash and public-ip endpoints, the RTC channels' members (/rtc/CHANNEL); Sockets serves the room and pomelo sockets on a second
 * port. The app is pointed at it with -Dkk.server=BASE_URL (read by ServerUrls.local).
 * Start in process with BackendServer.start(0), or as a process: java server.BackendServer [port].
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Backend.obj;

public final class BackendServer {
    private static final Pattern GATEWAY = Pattern.compile(".*/api/v\\d+/(\\w+)/(init|inquire|callback|notify)");

    /** http://127.0.0.1:PORT, the value for -Dkk.server. */
    public final String baseUrl;
    /** ws://127.0.0.1:PORT of the room and pomelo sockets. */
    public final String socketUrl;
    public final Backend state;
    private final HttpServer http;
    private final Sockets sockets;

    private BackendServer(HttpServer http, Sockets sockets, Backend state) {
        this.http = http;
        this.sockets = sockets;
        this.state = state;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.socketUrl = "ws://127.0.0.1:" + sockets.getPort();
        state.baseUrl = baseUrl;
    }

    /** Starts the servers on loopback; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        Backend state = new Backend();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Sockets sockets = new Sockets(state);
        try {
            sockets.startAndWait();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        BackendServer server = new BackendServer(http, sockets, state);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        try {
            sockets.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubs/server on " + s.baseUrl + " (sockets " + s.socketUrl + "); run the app with -Dkk.server=" + s.baseUrl);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject params = Backend.parse(new String(body, StandardCharsets.UTF_8));
        boolean upload = body.length > 0 && params == null && !type.startsWith("application/x-www-form-urlencoded");
        if (body.length > 0 && !upload && params == null) {
            q.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        if (params == null || !params.has("FuncTag")) {
            params = Backend.parse(q.containsKey("parameter") ? q.get("parameter") : q.getOrDefault("params", ""));
        }
        Matcher gateway = GATEWAY.matcher(path);
        if (params != null && !upload) {
            json(ex, state.dispatch(params));
        } else if (upload) {
            JsonObject stored = store(path, type.contains("boundary=") ? part(body, type.substring(type.indexOf("boundary=") + 9)) : body);
            if (params != null) {
                params.add("fileUrl", stored.get("fileUrl"));
                stored.add("TagCode", state.dispatch(params).get("TagCode"));
            }
            json(ex, stored);
        } else if (path.startsWith("/files/")) {
            byte[] file;
            synchronized (state) {
                file = state.files.getOrDefault(path, state.held.get(path));
            }
            if (file == null) {
                reply(ex, 404, "text/plain", "not found");
            } else {
                send(ex, 200, "application/octet-stream", file);
            }
        } else if ("/".equals(path) && q.containsKey("roomId")) {
            long roomId = Long.parseLong(q.get("roomId"));
            synchronized (state) {
                long[] mode = state.roomModes.getOrDefault(roomId, new long[]{1, 1});
                json(ex, state.users.containsKey(roomId) ? obj("ErrTag", 0, "TagCode", Backend.OK, "roomId", roomId,
                        "roomSource", mode[0], "screenType", mode[1], "permit", 1, "ws", socketUrl + "/room/" + roomId)
                        : obj("ErrTag", Backend.NOT_FOUND));
            }
        } else if ("/".equals(path) && q.containsKey("userId")) {
            json(ex, obj("TagCode", Backend.OK, "ws", socketUrl + "/pomelo/" + q.get("userId")));
        } else if (gateway.matches()) {
            json(ex, gateway(gateway.group(1), gateway.group(2), q));
        } else if (path.endsWith("/md/LS")) {
            reply(ex, 200, "text/plain", "1");
        } else if (path.contains("/md/ANDROID") || path.endsWith("/messagePosted") || path.endsWith("/uploadCrash.action")) {
            synchronized (state) {
                state.stats.add(path + " " + q);
            }
            reply(ex, 200, "text/plain", "1");
        } else if (path.endsWith("/openplatform/oauth/getOpenplatformCode")) {
            json(ex, state.oauthCode(q.getOrDefault("appId", "")));
        } else if (path.endsWith("/kk_templates_onmic.json")) {
            json(ex, obj("templates", state.micTemplates));
        } else if (path.startsWith("/rtc/")) {
            json(ex, state.rtcMembers(path.substring(5), q));
        } else if (path.startsWith("/payoneer/")) {
            // the payout provider's sign-up stand-in (Backend.payoneerPage)
            String page = state.payoneerPage(path.substring(10), q.getOrDefault("key", ""));
            reply(ex, page == null ? 404 : 200, page == null ? "text/plain" : "text/html; charset=utf-8", page == null ? "no such sign-up" : page);
        } else if ("/json".equals(path)) {
            json(ex, obj("ip", ex.getRemoteAddress().getAddress().getHostAddress(), "country", "", "country_iso", ""));
        } else {
            reply(ex, 404, "text/plain", "no such page on stubs/server: " + path);
        }
    }

    /** Keeps an uploaded body; answers as UploadParser and the upload-token flow read it. */
    private JsonObject store(String path, byte[] body) {
        synchronized (state) {
            String name = path.startsWith("/files/") ? path : "/files/" + (state.files.size() + 1);
            state.files.put(name, body);
            String url = baseUrl + name;
            JsonObject thumb = obj("kktvPortraitMobile", url, "kktvPhotoMobile", url);
            com.google.gson.JsonArray thumbs = new com.google.gson.JsonArray();
            thumbs.add(thumb);
            // "key", "url" and "shortUrl": the stored file's key, address and path, as a cloud upload's answer body carries them
            return obj("rc", 0, "TagCode", Backend.OK, "fileUrl", url, "key", name.substring(1), "url", url, "shortUrl", name, "body",
                    obj("fileId", state.files.size(), "fileUrl", url, "thumbUrl", thumbs));
        }
    }

    /** The first file part of a multipart body. */
    private static byte[] part(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int start = s.indexOf("\r\n\r\n", s.indexOf("--" + boundary));
        int end = s.indexOf("\r\n--" + boundary, start + 4);
        return start < 0 || end < 0 ? body : s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Third-party pay gateways (their own success code "0"): init takes the app's order (or creates
     * it unpaid for userId) and answers what the gateway's client needs in "data"; the order stays
     * unpaid until Backend.payOrder. inquire answers result 0 paid / 1 pending / 2 failed; callback
     * checks a finished transaction against the order.
     */
    private JsonObject gateway(String name, String step, Map<String, String> q) {
        synchronized (state) {
            Backend.Order o = state.orders.get(q.getOrDefault("orderId", q.getOrDefault("ORDERID", "")));
            if ("init".equals(step) && o == null) {
                Backend.User u = q.containsKey("token") ? state.session(q.get("token"))
                        : state.users.get(Long.parseLong("0" + q.getOrDefault("userId", "").replaceAll("[^0-9]", "")));
                if (u == null) {
                    return obj("TagCode", Backend.NEED_LOGIN, "code", Backend.NEED_LOGIN);
                }
                o = new Backend.Order("KK" + (state.orders.size() + 1000001), u.id, u.id, 0, q.getOrDefault("amount", q.getOrDefault("payMoney", "")));
                state.orders.put(o.id, o);
            } else if (o == null) {
                return obj("TagCode", Backend.NOT_FOUND, "code", Backend.NOT_FOUND);
            }
            String amount = String.format(java.util.Locale.US, "%.2f", o.payMoney);
            JsonObject data;
            if ("inquire".equals(step)) {
                data = obj("result", o.paid ? 0 : 1);
            } else if ("callback".equals(step)) {
                String reported = q.getOrDefault("STATUS", "");
                o.gatewayStatus = reported;
                data = obj("STATUS", o.paid ? "TXN_SUCCESS" : reported.startsWith("TXN_") ? "TXN_FAILURE" : "PENDING",
                        "ORDERID", o.id);
            } else if ("paytm".equals(name)) {
                data = obj("MID", "SKTVPAYTM", "ORDER_ID", o.id, "CUST_ID", String.valueOf(o.userId),
                        "TXN_AMOUNT", amount, "CHANNEL_ID", "WAP", "INDUSTRY_TYPE_ID", "Retail", "WEBSITE", "APPSTAGING",
                        "CALLBACK_URL", baseUrl + "/api/v1/paytm/callback?ORDERID=" + o.id);
                data.addProperty("CHECKSUMHASH", checksum(data));
            } else {
                data = obj("vpa", name + "@sktv", "vpaName", "SKTV", "merchantCode", "5816", "transactionRefId", o.id, "amount", amount);
            }
            return obj("TagCode", "0", "code", 0, "orderId", o.id, "status", o.paid ? "SUCCESS" : "PENDING",
                    "gateway", name, "data", data);
        }
    }

    /** SHA-256 (Base64) of the fields in key order joined by '|', keyed with the gateway's merchant key. */
    private static String checksum(JsonObject fields) {
        StringBuilder s = new StringBuilder();
        for (String k : new java.util.TreeSet<>(fields.keySet())) {
            s.append(fields.get(k).getAsString()).append('|');
        }
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(s.append("stubs-merchant-key").toString().getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                m.put(pair, "");
            }
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", o.toString());
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
