// Stand-in for the app's backend server (the hosts behind ConfigServer's base URLs): a small
// HTTP server for this machine that answers the endpoints the app calls from a folder of test
// data (stubs/server-data). Start: java org.dradelor.videoeditor.server.BackendServer [port] [data dir]
package org.dradelor.videoeditor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Routes:
 * <ul>
 * <li>{@code .../xxxClient/yyy.htm} (and every other {@code /a/b.htm(l)} action): the JSON in
 * {@code api/a/b.json}; a POST body (the request param, JSON, encrypted by the app with its request
 * cipher) is read when it can be, and {@code api/a/b.<materialType>.json} is preferred when present;</li>
 * <li>query-style actions on the ads/material/badge URLs ({@code ...?getMemcCode&lang=..} or
 * {@code ...?act=getMemcCode&..}): the JSON in {@code api/q/<action>.json};</li>
 * <li>{@code .../downloadMaterial.htm?materialId=N}, {@code ?downMaterialItem&materialId=N} and
 * {@code /files/material/N.zip}: a zip made from the folder {@code materials/N};</li>
 * <li>{@code /files/icon/NAME.png}: a small generated picture; other {@code /files/...}: the file;</li>
 * <li>a web page {@code .../NAME.html} (discover, FAQ) that {@code pages/NAME.html} holds: that page;</li>
 * <li>Giphy's API, {@code /v1/gifs/search} and {@code /v1/gifs/trending} (the app's Giphy client is
 * pointed here): the GIFs of {@code files/gifs};</li>
 * <li>the keyword translation the GIF search asks first ({@code .../api/trans/vip/translate?q=..}):
 * the keyword unchanged.</li>
 * </ul>
 * A JSON answer may hold {@code ${base}}, replaced with this server's own address. An action with no
 * file answers {@code {"ret":1,"retCode":1}}. A list answer (key {@code materiallist}) asked for a
 * later page ({@code startId} above 0, above 1 for fonts, or {@code page} above 1) comes back with an empty list,
 * unless the data folder holds that later page beside it ({@code api/a/b.later.json}).
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 18090;
    private static final Pattern ACTION = Pattern.compile("/([A-Za-z0-9_]+)/([A-Za-z0-9_]+)\\.html?$");

    private final File dataDir;
    private HttpServer server;
    private String base;

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server-data");
        BackendServer backend = new BackendServer(data);
        backend.start(port);
        System.out.println("backend stand-in on " + backend.base + " serving " + data.getAbsolutePath());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String getBase() {
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> query = parseQuery(rawQuery);
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = readParams(body);
            params.putAll(query);
            if (query.containsKey("param")) {
                params.putAll(readParams(query.get("param").getBytes(StandardCharsets.UTF_8)));
            }
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + params);

            if (path.startsWith("/v1/gifs/") || path.startsWith("/v1/stickers/")) {
                String giphy = giphyList(path.substring(path.lastIndexOf('/') + 1), params);
                send(exchange, 200, "application/json; charset=utf-8", giphy.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.endsWith("/api/trans/vip/translate")) {
                // The text comes back as it went: this stand-in has no translation of its own.
                String q = params.getOrDefault("q", "").replace("\\", "\\\\").replace("\"", "\\\"");
                String answer = "{\"from\":\"" + params.getOrDefault("from", "auto") + "\",\"to\":\""
                        + params.getOrDefault("to", "en") + "\",\"trans_result\":[{\"src\":\"" + q + "\",\"dst\":\"" + q + "\"}]}";
                send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
            int files = path.indexOf("/files/");
            if (files >= 0) {
                serveFile(exchange, path.substring(files + "/files/".length()));
                return;
            }
            String queryAction = firstAction(rawQuery);
            if (queryAction == null && rawQuery == null) {
                // A query-style action glued to the path without "?": .../getMemcCode&lang=en
                String last = path.substring(path.lastIndexOf('/') + 1);
                if (!last.contains(".")) {
                    queryAction = firstAction(last);
                    params.putAll(parseQuery(last));
                }
            }
            if (path.endsWith("/downloadMaterial.htm") || "downMaterialItem".equals(queryAction)) {
                serveMaterialZip(exchange, params.get("materialId"));
                return;
            }
            File page = new File(dataDir, "pages/" + path.substring(path.lastIndexOf('/') + 1));
            if (path.endsWith(".html") && page.isFile()) {
                String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).replace("${base}", base);
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Matcher m = ACTION.matcher(path);
            File json = null;
            if (m.find()) {
                File dir = new File(dataDir, "api/" + m.group(1));
                String type = params.get("materialType");
                if (type != null) {
                    json = new File(dir, m.group(2) + "." + type.replace(',', '_') + ".json");
                }
                if (json == null || !json.isFile()) {
                    json = new File(dir, m.group(2) + ".json");
                }
            } else if (queryAction != null) {
                String type = params.get("materialType");
                if (type != null) {
                    json = new File(dataDir, "api/q/" + queryAction + "." + type + ".json");
                }
                if (json == null || !json.isFile()) {
                    json = new File(dataDir, "api/q/" + queryAction + ".json");
                }
            }
            File later = json == null ? null : new File(json.getParentFile(), json.getName().replaceAll("\\.json$", ".later.json"));
            if (isLaterPage(params) && later != null && later.isFile()) {
                json = later;
            }
            String text = json != null && json.isFile()
                    ? new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)
                    : "{\"ret\":1,\"retCode\":1,\"msg\":\"ok\"}";
            text = text.replace("${base}", base);
            if (isLaterPage(params) && json != later) {
                text = text.replaceAll("\"materiallist\"\\s*:\\s*\\[[\\s\\S]*?\\]\\s*(,|\\})", "\"materiallist\":[]$1");
            }
            send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Giphy's API (search and trending, as the Giphy core client asks them): the GIFs in
     * {@code files/gifs}, a search keeping those whose name holds a word of {@code q}; {@code offset}
     * and {@code limit} page the list.
     */
    private String giphyList(String action, Map<String, String> params) throws IOException {
        File[] gifs = new File(dataDir, "files/gifs").listFiles((dir, name) -> name.toLowerCase().endsWith(".gif"));
        if (gifs == null) {
            gifs = new File[0];
        }
        java.util.Arrays.sort(gifs);
        java.util.List<File> found = new java.util.ArrayList<>();
        String q = params.get("q");
        for (File gif : gifs) {
            String name = gif.getName().toLowerCase();
            boolean match = !"search".equals(action) || q == null || q.trim().isEmpty();
            for (String word : q == null ? new String[0] : q.toLowerCase().split("[\\s+]+")) {
                match |= !word.isEmpty() && name.contains(word);
            }
            if (match) {
                found.add(gif);
            }
        }
        int offset = Math.max(0, toInt(params.get("offset")));
        int limit = params.containsKey("limit") ? toInt(params.get("limit")) : 25;
        StringBuilder data = new StringBuilder();
        int count = 0;
        for (int i = offset; i < found.size() && count < limit; i++, count++) {
            File gif = found.get(i);
            byte[] head = new byte[10];
            try (InputStream in = Files.newInputStream(gif.toPath())) {
                in.read(head);
            }
            int width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
            int height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
            String id = gif.getName().substring(0, gif.getName().length() - 4);
            // The address of a file name with spaces is escaped, as a GIF host's addresses are.
            String image = "{\"url\":\"" + base + "/files/gifs/" + gif.getName().replace(" ", "%20") + "\",\"width\":" + width
                    + ",\"height\":" + height + ",\"size\":" + gif.length() + ",\"frames\":1}";
            StringBuilder images = new StringBuilder();
            for (String rendition : new String[]{"fixed_height", "fixed_height_still", "fixed_width", "fixed_width_still",
                    "downsized", "downsized_still", "original", "original_still", "preview"}) {
                images.append(images.length() == 0 ? "" : ",").append('"').append(rendition).append("\":").append(image);
            }
            data.append(data.length() == 0 ? "" : ",").append("{\"type\":\"gif\",\"id\":\"").append(id)
                    .append("\",\"title\":\"").append(id).append("\",\"images\":{").append(images).append("}}");
        }
        return "{\"data\":[" + data + "],\"pagination\":{\"total_count\":" + found.size() + ",\"count\":" + count
                + ",\"offset\":" + offset + "},\"meta\":{\"status\":200,\"msg\":\"OK\",\"response_id\":\"local\"}}";
    }

    private static boolean isLaterPage(Map<String, String> params) {
        // The font list's first page asks from startId 1, the other lists' from 0.
        int first = String.valueOf(params.get("actionId")).contains("fontClient") ? 1 : 0;
        return toInt(params.get("startId")) > first || toInt(params.get("page")) > 1;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The action of a query-style URL: the first item without '=', or else the first item's value. */
    static String firstAction(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return null;
        }
        String first = rawQuery.split("&")[0];
        int eq = first.indexOf('=');
        String action = eq < 0 ? first : first.substring(eq + 1);
        return action.matches("[A-Za-z0-9_]+") ? action : null;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String item : rawQuery.split("&")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                map.put(decode(item.substring(0, eq)), decode(item.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The request param of a POST: plain JSON, or JSON under the app's own request cipher. */
    static Map<String, String> readParams(byte[] body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body.length == 0) {
            return map;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) {
            text = decrypt(body);
        }
        if (text == null) {
            return map;
        }
        Matcher m = Pattern.compile("\"([A-Za-z0-9_]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+)").matcher(text);
        while (m.find()) {
            map.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
        }
        return map;
    }

    private static String decrypt(byte[] body) {
        try {
            Class<?> cipher = Class.forName("crypto.ByteCipher");
            Method decrypt = cipher.getMethod("decrypt", byte[].class, byte[].class);
            // The same key the request threads derive (Utils.encodeString(.., 3, "UTF-8") is Base64, no wrap).
            byte[] key = Base64.getEncoder().encodeToString("REPLACE_WITH_REQUEST_KEY".getBytes(StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            byte[] plain = (byte[]) decrypt.invoke(null, key, body);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return null;
        }
    }

    private void serveMaterialZip(HttpExchange exchange, String materialId) throws IOException {
        File dir = materialId == null ? null : new File(dataDir, "materials/" + materialId.replaceAll("[^0-9A-Za-z_]", ""));
        if (dir == null || !dir.isDirectory()) {
            send(exchange, 404, "text/plain", "no such material".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/zip", zip(dir));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        name = name.replace("..", "");
        if (name.startsWith("material/") && name.endsWith(".zip")) {
            serveMaterialZip(exchange, name.substring("material/".length(), name.length() - 4));
            return;
        }
        if (name.startsWith("icon/") && name.endsWith(".png")) {
            send(exchange, 200, "image/png", icon(name));
            return;
        }
        File file = new File(dataDir, "files/" + name);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            addToZip(zip, dir, "");
        }
        return out.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                addToZip(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** A 96x96 picture whose colour follows the name, so each item shows its own icon. */
    static byte[] icon(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }
}
