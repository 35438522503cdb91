/*
 * Stand-in for the app's API server: a small working replacement, in memory, on loopback. It
 * answers every call of the app's ArbbApi (accounts with phone and password, expiring access
 * tokens and refresh tokens, SMS codes printed to the log, babies and their binding, avatar
 * uploads, discover and tool lists, the analyses), the update check and download of
 * oms.mmc.version.update, the launch ad/popup info of com.velviria.core.share, and push messages
 * (push/send from the user, push/receive for the host driver; see Push).
 * Content comes from the data file apiserver/data.json on the class path.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The replacement server. {@link #ensureStarted()} starts it once per JVM on 127.0.0.1 at the
 * port of API_BASE_URL in the settings file (src/main/assets/app.properties relative to the working
 * directory, or the file named by the system property {@value #SETTINGS_PROPERTY}); its threads are
 * daemon threads. Each request is logged as one line "[api] METHOD /path params".
 * <p>
 * System property {@value #TOKEN_EXPIRE_PROPERTY} sets the access token lifetime in seconds
 * (default 7200).
 */
public final class ApiServer {
    public static final String SETTINGS_PROPERTY = "apiserver.settings";
    public static final String TOKEN_EXPIRE_PROPERTY = "apiserver.tokenExpireIn";
    static final String DEFAULT_SETTINGS = "src/main/assets/app.properties";
    static final String KEY_BASE_URL = "API_BASE_URL";
    private static final long DEFAULT_TOKEN_SECONDS = 7200;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ApiServer instance;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final int port;
    final Accounts accounts;
    final Content content;
    final Push push = new Push();

    /** A multipart part: its field name, file name (null for plain fields), type and bytes. */
    static final class Part {
        String name, fileName, contentType;
        byte[] bytes;
    }

    /** Starts the server unless this JVM already runs it; returns it. */
    public static synchronized ApiServer ensureStarted() {
        if (instance == null) {
            try {
                instance = new ApiServer(loadSettings());
            } catch (IOException e) {
                throw new IllegalStateException("API server could not start: " + e.getMessage(), e);
            }
        }
        return instance;
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer s = ensureStarted();
        log("listening on " + s.getBaseUrl() + " (Ctrl-C stops)");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    /** Base address, e.g. http://127.0.0.1:18765/ */
    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        return port;
    }

    /** Stops the server; a later ensureStarted starts a fresh one (empty accounts). */
    public void stop() {
        synchronized (ApiServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (instance == this) {
                instance = null;
            }
        }
    }

    private ApiServer(Properties settings) throws IOException {
        String base = settings.getProperty(KEY_BASE_URL, "").trim();
        if (base.isEmpty()) {
            throw new IOException(KEY_BASE_URL + " missing in the settings file");
        }
        URI uri = URI.create(base);
        port = uri.getPort() > 0 ? uri.getPort() : 80;
        baseUrl = base.endsWith("/") ? base : base + "/";
        long tokenSeconds = Long.getLong(TOKEN_EXPIRE_PROPERTY, DEFAULT_TOKEN_SECONDS);
        accounts = new Accounts(baseUrl, tokenSeconds);
        content = new Content(baseUrl);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server-" + (++count));
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new Dispatcher());
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "api-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("API server on " + baseUrl + " (access tokens last " + tokenSeconds + " s)");
    }

    static Properties loadSettings() throws IOException {
        String path = System.getProperty(SETTINGS_PROPERTY, DEFAULT_SETTINGS);
        Properties p = new Properties();
        InputStream in = new FileInputStream(path);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    static void log(String line) {
        System.out.println("[api] " + line);
    }

    /** {"code":1,"msg":msg,"data":data} */
    static JsonObject ok(String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    /** {"code":code,"msg":msg,"data":{}} (an empty data object, which the listeners read safely). */
    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", new JsonObject());
        return o;
    }

    // ------------------------------------------------------------------ requests

    /** One answer: status, type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=utf-8",
                    GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Reply reply;
            String path = ex.getRequestURI().getPath();
            try {
                Map<String, String> params = new LinkedHashMap<String, String>();
                List<Part> parts = new ArrayList<Part>();
                parseQuery(ex.getRequestURI().getRawQuery(), params);
                byte[] body = Content.readAll(ex.getRequestBody());
                parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, params, parts);
                // push/receive is polled by the host driver (twice a second): not logged
                if (!"/push/receive".equals(path)) {
                    log(ex.getRequestMethod() + " " + path + describe(params, parts));
                }
                reply = route(path, params, parts);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.json(500, fail(Accounts.CODE_FAIL, "服务器出错了，请稍后再试"));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
            OutputStream out = ex.getResponseBody();
            if (!head) {
                out.write(reply.body);
            }
            out.close();
        }
    }

    private Reply route(String path, Map<String, String> p, List<Part> parts) throws IOException {
        // Accounts and babies
        if ("/oauth/token".equals(path)) {
            return Reply.json(200, accounts.tempToken());
        } else if ("/oauth/refresh".equals(path)) {
            JsonObject o = accounts.refresh(p);
            return o != null ? Reply.json(200, o)
                    : Reply.json(401, fail(Accounts.CODE_AUTH, "登录已过期，请重新登录"));
        } else if ("/sms/send".equals(path)) {
            return Reply.json(200, accounts.sendCode(p));
        } else if ("/sms/check".equals(path)) {
            return Reply.json(200, accounts.checkCode(p));
        } else if ("/member/register".equals(path)) {
            return Reply.json(200, accounts.register(p));
        } else if ("/member/login".equals(path)) {
            return Reply.json(200, accounts.login(p));
        } else if ("/member/login/open".equals(path)) {
            return Reply.json(200, accounts.openLogin(p));
        } else if ("/member/password/reset".equals(path)) {
            return Reply.json(200, accounts.resetPassword(p));
        } else if ("/member/password/edit".equals(path)) {
            return Reply.json(200, accounts.editPassword(p));
        } else if ("/member/edit".equals(path)) {
            return Reply.json(200, accounts.editMember(p));
        } else if ("/member/logout".equals(path)) {
            return Reply.json(200, accounts.logout(p));
        } else if ("/member/avatar".equals(path)) {
            return Reply.json(200, accounts.uploadMemberAvatar(p, parts));
        } else if ("/baby/register".equals(path)) {
            return Reply.json(200, accounts.registerBaby(p));
        } else if ("/baby/bind".equals(path)) {
            return Reply.json(200, accounts.bindBabies(p));
        } else if ("/baby/edit".equals(path)) {
            return Reply.json(200, accounts.editBaby(p));
        } else if ("/baby/list".equals(path)) {
            return Reply.json(200, accounts.listBabies(p));
        } else if ("/baby/delete".equals(path)) {
            return Reply.json(200, accounts.deleteBaby(p));
        } else if ("/baby/avatar".equals(path)) {
            return Reply.json(200, accounts.uploadBabyAvatar(p));
        }
        // Content
        if ("/home/ads".equals(path)) {
            return Reply.json(200, content.homeAds());
        } else if ("/discover/index".equals(path)) {
            return Reply.json(200, content.discover());
        } else if ("/tools/list".equals(path)) {
            return Reply.json(200, content.tools());
        } else if ("/analysis/env".equals(path)) {
            return Reply.json(200, content.env());
        } else if ("/handle/innate".equals(path)) {
            return Reply.json(200, content.innate(p.get("rigan")));
        } else if ("/handle/babyhealth".equals(path)) {
            return Reply.json(200, content.babyHealth(p.get("rigan")));
        } else if ("/app/version".equals(path)) {
            return Reply.json(200, content.update(p));
        } else if ("/share/info".equals(path)) {
            // {} when there is nothing of that type (the app then drops what it kept).
            JsonObject o = content.share(p.get("type"));
            return Reply.json(200, o != null ? o : new JsonObject());
        } else if ("/push/send".equals(path)) {
            return Reply.json(200, push.send(p));
        } else if ("/push/receive".equals(path)) {
            return Reply.json(200, push.receive());
        } else if (path.startsWith("/app/download/")) {
            byte[] b = content.download(path.substring("/app/download/".length()));
            if (b != null) {
                return new Reply(200, "application/vnd.android.package-archive", b);
            }
        } else if (path.startsWith("/files/")) {
            Accounts.StoredFile f = accounts.file(path.substring("/files/".length()));
            if (f != null) {
                return new Reply(200, f.contentType, f.bytes);
            }
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            return new Reply(200, "image/png", content.picture(path.substring(5, path.length() - 4)));
        } else if (path.startsWith("/page/")) {
            String html = content.page(path.substring("/page/".length()));
            if (html != null) {
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.json(404, fail(Accounts.CODE_FAIL, "接口不存在：" + path));
    }

    // ------------------------------------------------------------------ parsing

    private static void parseQuery(String raw, Map<String, String> params) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Form, multipart or JSON bodies; plain fields go to params, files to parts. */
    private static void parseBody(String type, byte[] body, Map<String, String> params, List<Part> parts)
            throws UnsupportedEncodingException {
        if (body.length == 0) {
            return;
        }
        String t = type == null ? "" : type.toLowerCase();
        if (t.startsWith("multipart/")) {
            int b = t.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
                parseMultipart(body, boundary, params, parts);
            }
        } else if (t.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                    JsonElement v = x.getValue();
                    params.put(x.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       List<Part> parts) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.fileName = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.bytes = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, part.bytes, 0, part.bytes.length);
            if (part.fileName == null && part.name != null) {
                params.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            } else {
                parts.add(part);
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String name) {
        for (String piece : line.split(";")) {
            String s = piece.trim();
            if (s.startsWith(name + "=")) {
                return s.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** " k=v k=v ..." for the log: passwords hidden, long values shortened, files by size. */
    private static String describe(Map<String, String> params, List<Part> parts) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            if (e.getKey().contains("password")) {
                v = "***";
            } else if (v.length() > 48) {
                v = v.substring(0, 16) + "…(" + v.length() + " chars)";
            }
            sb.append(' ').append(e.getKey()).append('=').append(v);
        }
        for (Part part : parts) {
            sb.append(' ').append(part.name).append("=<file ").append(part.fileName).append(", ")
                    .append(part.bytes.length).append(" bytes>");
        }
        return sb.toString();
    }
}
