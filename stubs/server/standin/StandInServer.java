// Stand-in for the app's catalogue server (not the real one): serves the JSON and files under its data folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Run as {@code java stubs/server/standin/StandInServer.java [port] [dataDir]} (defaults 8089 and
 * stubs/server/data, relative to the working directory), or from a test with {@link #start} and
 * {@link #stop}. Files are read on every request, so a test may change them while it runs.
 */
public final class StandInServer {
    /** A flat JSON object, as each entry of videos.json is. */
    private static final Pattern FLAT_OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern VIEW_CNT = Pattern.compile("(\"view_cnt\"\\s*:\\s*\")((?:[^\"\\\\]|\\\\.)*)(\")");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final Object writeLock = new Object();

    private StandInServer(HttpServer server, ExecutorService executor, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /** Starts serving dataDir on 127.0.0.1:port; port 0 picks a free port (see {@link #getPort}). */
    public static StandInServer start(int port, File dataDir) throws IOException {
        File dir = dataDir.getCanonicalFile();
        if (!dir.isDirectory()) {
            throw new IOException("data folder not found: " + dir);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StandInServer");
            t.setDaemon(true);
            return t;
        });
        final StandInServer s = new StandInServer(http, pool, dir);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer s = start(port, dir);
        System.out.println("StandInServer on http://127.0.0.1:" + s.getPort() + "/ serving " + dir.getCanonicalPath());
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            byte[] body = readAll(ex.getRequestBody());
            status = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), body);
        } catch (Exception e) {
            status = send(ex, 500, "application/json", json("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    private int route(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        boolean get = method.equals("GET") || method.equals("HEAD");
        switch (path) {
            case "/api/categories":
                return get ? file(ex, dataDir, "categories.json") : notAllowed(ex);
            case "/api/videos":
                return get ? file(ex, dataDir, "videos.json") : notAllowed(ex);
            case "/api/music_categories":
                return get ? file(ex, dataDir, "music_categories.json") : notAllowed(ex);
            case "/api/music":
                return get ? file(ex, dataDir, "music.json") : notAllowed(ex);
            case "/update.json":
                return get ? file(ex, dataDir, "update.json") : notAllowed(ex);
            case "/api/count":
                return method.equals("POST") ? count(ex, form(body)) : notAllowed(ex);
            case "/api/token":
                return method.equals("POST") ? token(ex, form(body)) : notAllowed(ex);
            default:
                if (get && path.startsWith("/assets/")) {
                    return file(ex, new File(dataDir, "assets"), path.substring("/assets/".length()));
                }
                if (get && path.startsWith("/music/")) {
                    return file(ex, new File(dataDir, "music"), path.substring("/music/".length()));
                }
                return send(ex, 404, "application/json", json("error", "not found"));
        }
    }

    /** Sends folder/relative, refusing any path that resolves outside that folder. */
    private static int file(HttpExchange ex, File folder, String relative) throws IOException {
        File f = new File(folder, relative).getCanonicalFile();
        if (!f.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            return send(ex, 403, "application/json", json("error", "forbidden"));
        }
        if (!f.isFile()) {
            return send(ex, 404, "application/json", json("error", "not found"));
        }
        return send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    /** Adds one to the view_cnt of the template with the given id in videos.json. */
    private int count(HttpExchange ex, Map<String, String> form) throws IOException {
        String id = form.get("id");
        if (id == null || !"view_cnt".equals(form.get("type"))) {
            return send(ex, 400, "application/json", json("error", "expected id and type=view_cnt"));
        }
        synchronized (writeLock) {
            File f = new File(dataDir, "videos.json");
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            Matcher objects = FLAT_OBJECT.matcher(text);
            while (objects.find()) {
                String obj = objects.group();
                Matcher idm = ID.matcher(obj);
                if (!idm.find() || !idm.group(1).equals(id)) {
                    continue;
                }
                Matcher cnt = VIEW_CNT.matcher(obj);
                if (!cnt.find()) {
                    break;
                }
                long n;
                try {
                    n = Long.parseLong(cnt.group(2).trim());
                } catch (NumberFormatException e) {
                    n = 0;
                }
                String updated = obj.substring(0, cnt.start(2)) + (n + 1) + obj.substring(cnt.end(2));
                text = text.substring(0, objects.start()) + updated + text.substring(objects.end());
                Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
                return send(ex, 200, "application/json", json("status", "ok"));
            }
        }
        return send(ex, 404, "application/json", json("error", "unknown id"));
    }

    /** Appends "app_id TAB device_token" to tokens.txt. */
    private int token(HttpExchange ex, Map<String, String> form) throws IOException {
        String line = oneLine(form.get("app_id")) + "\t" + oneLine(form.get("device_token")) + "\n";
        synchronized (writeLock) {
            Files.write(new File(dataDir, "tokens.txt").toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return send(ex, 200, "application/json", json("status", "ok"));
    }

    private static String oneLine(String s) {
        return s == null ? "" : s.replaceAll("[\\t\\r\\n]", " ");
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static int notAllowed(HttpExchange ex) throws IOException {
        return send(ex, 405, "application/json", json("error", "method not allowed"));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        return status;
    }

    private static byte[] json(String key, String value) {
        String escaped = value.replace("\\", "\\\\").replace("\"", "\\\"");
        return ("{\"" + key + "\":\"" + escaped + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
