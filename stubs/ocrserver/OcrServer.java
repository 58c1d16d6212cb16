// Stand-in for the cloud OCR HTTP API that TencentOcrUtil calls, which can't be reached here. It
// serves the same form request on a loopback port: it checks the request's signature the way the
// app signs it (key YOUR_APP_KEY), decodes the base64 image and recognises its text with Debian's
// tesseract, one item per recognised line:
// {"ret":0,"msg":"ok","data":{"item_list":[{"itemstring":..,"itemcoord":[{"x":..,"y":..,"width":..,"height":..}]}]}}
// A bad signature gets {"ret":16389,"msg":"invalid sign","data":{}}.
// Run: java -cp <classes> ocrserver.OcrServer [port], then point the app at it with the system
// property ocr.url=http://127.0.0.1:<port>/
package ocrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class OcrServer {

    private final HttpServer server;
    private final String appKey;

    private OcrServer(HttpServer server, String appKey) {
        this.server = server;
        this.appKey = appKey;
    }

    /**
     * Starts serving on the loopback port (0 picks a free one), checking signatures made with
     * appKey (the app's is YOUR_APP_KEY).
     */
    public static OcrServer start(int port, String appKey) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        OcrServer server = new OcrServer(http, appKey);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OcrServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, "YOUR_APP_KEY");
        System.out.println("OCR server at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            // The signature is checked against the one appKey this server was started with,
            // whatever app_id the form carries, whereas the cloud service picks the key by app_id.
            if (!sign(form, appKey).equals(form.get("sign"))) {
                reply.put("ret", 16389).put("msg", "invalid sign").put("data", new JSONObject());
            } else {
                byte[] image = Base64.getDecoder().decode(form.get("image"));
                reply.put("ret", 0).put("msg", "ok").put("data", new JSONObject().put("item_list", recognise(image)));
            }
        } catch (Exception e) {
            try {
                reply.put("ret", -1).put("msg", String.valueOf(e.getMessage())).put("data", new JSONObject());
            } catch (Exception ignored) {
                // a JSONObject put of these values cannot fail
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * Sorted non-empty pairs except sign, values URL-encoded, "&app_key=" appended, then MD5 in
     * upper-case hex.
     */
    static String sign(Map<String, String> form, String appKey) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            String key = entry.getKey().trim();
            String value = entry.getValue() == null ? "" : entry.getValue().trim();
            if (key.isEmpty() || value.isEmpty() || key.equals("sign")) {
                continue;
            }
            text.append(key).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
        }
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
            text.append("&app_key=").append(appKey);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * One item per line of tesseract's TSV output: the line's words and its box.
     */
    private static JSONArray recognise(byte[] image) throws Exception {
        File file = File.createTempFile("ocr", ".jpg");
        try {
            Files.write(file.toPath(), image);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "tsv").redirectErrorStream(false).start();
            String tsv = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            process.waitFor();
            Map<String, JSONObject> lines = new LinkedHashMap<>();
            for (String row : tsv.split("\n")) {
                String[] cells = row.split("\t", -1);
                if (cells.length < 12 || !cells[0].matches("\\d+")) {
                    continue;
                }
                String key = cells[2] + "/" + cells[3] + "/" + cells[4];
                // Level 4 rows (a line) set the item's box and level 5 rows (a word) append their
                // text, so text, order and boxes follow tesseract's layout rather than the cloud
                // service's recogniser.
                if (cells[0].equals("4")) {
                    JSONObject coord = new JSONObject().put("x", Integer.parseInt(cells[6])).put("y", Integer.parseInt(cells[7]))
                            .put("width", Integer.parseInt(cells[8])).put("height", Integer.parseInt(cells[9]));
                    lines.put(key, new JSONObject().put("itemstring", "").put("itemcoord", new JSONArray().put(coord)));
                } else if (cells[0].equals("5") && !cells[11].trim().isEmpty() && lines.containsKey(key)) {
                    JSONObject line = lines.get(key);
                    String text = line.getString("itemstring");
                    line.put("itemstring", text.isEmpty() ? cells[11].trim() : text + " " + cells[11].trim());
                }
            }
            JSONArray items = new JSONArray();
            for (JSONObject line : lines.values()) {
                if (!line.getString("itemstring").isEmpty()) {
                    items.put(line);
                }
            }
            return items;
        } finally {
            file.delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
