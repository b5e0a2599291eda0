// A small stand-in for the app's backend server (and the payment gateway), written for this project.
// JDK HttpServer on 127.0.0.1, data held in memory, seeded from seed.json (system property
// backend.seed, default stubs/server/seed.json). The API logic lives in Api.java.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Api api;
    /** Path tails (lower case) at which the gateway's result page is served; initTrans adds the ones it is given. */
    private final Set<String> resultTails = Collections.synchronizedSet(new HashSet<>(List.of("ccavresponsehandler.aspx")));

    private BackendServer(int port, JsonObject seed) throws IOException {
        api = new Api(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), seeded from the seed file. */
    public static BackendServer start(int port) {
        Path seed = Path.of(System.getProperty("backend.seed", "stubs/server/seed.json"));
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new BackendServer(port, JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException("backend: cannot start (seed " + seed.toAbsolutePath() + ")", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** What commands that leave no other trace have recorded, by endpoint name (case-insensitive):
     *  resetbuzzer / shiftdevicekerala → IMEIs, SubmitOTP → messages, bbAISAppLogout → dealer ids,
     *  initTrans → order ids, payment → "custId amount mode" of SubmitData calls carrying payment fields,
     *  gcmKey → "IMEI key" of SubmitData's vehicle records carrying a push token. */
    public List<String> recorded(String what) { return api.recorded(what); }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request: path, case-insensitive parameters (query, plus a urlencoded form body), JSON body, own base URL. */
    static final class Req {
        final String path, base, rawBody;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final JsonObject body;

        Req(String path, String base, String rawQuery, String rawBody, boolean form) {
            this.path = path; this.base = base; this.rawBody = rawBody;
            parseParams(rawQuery, params);
            if (form) parseParams(rawBody, params);
            JsonObject b = null;
            if (!form && !rawBody.isBlank()) {
                try {
                    JsonElement e = Api.unwrap(JsonParser.parseString(rawBody));
                    if (e.isJsonObject()) b = e.getAsJsonObject();
                } catch (RuntimeException ignored) { /* not JSON */ }
            }
            body = b == null ? new JsonObject() : b;
        }

        String param(String name) { return params.getOrDefault(name, "").trim(); }
    }

    // Free-text values the user types: a '+' in them is kept unless the client clearly used form
    // encoding (it sent %2B for real plus signs). For other values an unescaped '+' means a space
    // unless %20 shows that the client (OkHttp) encodes spaces as %20 and keeps '+' literal.
    private static final Set<String> FREE_TEXT = Set.of("ssearch", "custname", "otp");

    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq), true);
            if (k.isEmpty()) continue;
            String v = eq < 0 ? "" : part.substring(eq + 1);
            String lv = v.toLowerCase(Locale.ROOT);
            boolean plusIsSpace = lv.contains("%2b") || (!lv.contains("%20") && !FREE_TEXT.contains(k.toLowerCase(Locale.ROOT)));
            into.putIfAbsent(k, decode(v, plusIsSpace));
        }
    }

    /** Percent-decoding that tolerates raw characters and stray '%' (left as is). */
    static String decode(String s, boolean plusIsSpace) {
        byte[] out = new byte[s.length() * 3];
        int n = 0;
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            byte c = in[i];
            if (c == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out[n++] = (byte) (hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else out[n++] = (c == '+' && plusIsSpace) ? (byte) ' ' : c;
        }
        return new String(out, 0, n, StandardCharsets.UTF_8);
    }

    private static int hex(byte b) { return Character.digit((char) b, 16); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            // Taken from the raw target: a target like "//images//x.jpg" would otherwise parse as an authority.
            String target = ex.getRequestURI().toString(), rawQuery = null;
            if (target.indexOf('?') >= 0) { rawQuery = target.substring(target.indexOf('?') + 1); target = target.substring(0, target.indexOf('?')); }
            String path = target.replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceAll("/{2,}", "/");
            String[] seg = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).map(x -> decode(x, false)).toArray(String[]::new);
            String last = seg.length == 0 ? "" : seg[seg.length - 1].toLowerCase(Locale.ROOT);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            Req req = new Req(path, base, rawQuery, new String(raw, StandardCharsets.UTF_8),
                    ctype.contains("x-www-form-urlencoded"));

            if (seg.length >= 2 && seg[seg.length - 2].equalsIgnoreCase("images")) {
                byte[] img = api.image(last.replaceFirst("\\.(jpe?g|png)$", ""));
                if (img == null) send(ex, 404, "text/plain", "no such image");
                else send(ex, 200, "image/jpeg", img);
            } else if (last.equals("getrsakey") || last.equals("getrsa.aspx")) {
                send(ex, 200, "text/plain; charset=utf-8", rsaPublicKey());
            } else if (last.equals("inittrans")) {
                send(ex, 200, "text/html; charset=utf-8", initTrans(req));
            } else if (resultTails.contains(last)) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>Transaction Declined</h3><p>Status: Failure</p>"
                        + "<p>order_id: " + esc(req.param("order_id")) + "</p></body></html>");
            } else {
                Object reply;
                synchronized (api) { reply = api.call(last, req); }
                if (reply == null) send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"unknown path\"}");
                else send(ex, 200, "application/json; charset=utf-8",
                        reply instanceof String ? (String) reply : Api.GSON.toJson((JsonElement) reply));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            try { send(ex, 200, "application/json; charset=utf-8", "{\"error\":\"" + e.getClass().getSimpleName() + "\"}"); }
            catch (IOException | RuntimeException ignored) { }
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    // ---------------------------------------------------------------- payment gateway (always declines)

    private static String rsaPublicKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded());
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    /** Takes the gateway form and sends the browser straight on to redirect_url: the payment is never made. */
    private String initTrans(Req r) {
        String redirect = r.param("redirect_url").isEmpty() ? r.param("cancel_url") : r.param("redirect_url");
        for (String u : List.of(r.param("redirect_url"), r.param("cancel_url"))) {
            String t = u.replaceAll("[?#].*$", "").replaceAll("/+$", "");
            if (!t.isEmpty()) resultTails.add(t.substring(t.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT));
        }
        synchronized (api) { api.record("initTrans", r.param("order_id")); }
        String u = esc(redirect);
        return "<html><head><meta http-equiv=\"refresh\" content=\"2;url=" + u + "\"></head>"
                + "<body onload=\"document.forms[0].submit()\"><p>Processing payment...</p>"
                + "<form method=\"post\" action=\"" + u + "\">"
                + "<input type=\"hidden\" name=\"order_id\" value=\"" + esc(r.param("order_id")) + "\">"
                + "<input type=\"hidden\" name=\"order_status\" value=\"Failure\"></form></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
