/*
 * Stand-in for the payment gateway's services beside the cashier, run by tests on this machine
 * (127.0.0.1) only: the update check, the update download and the log upload. It is not the
 * real service: it answers the update check (MiniUpdateManager's request, action
 * {"type":"update","method":"check"}) of an SDK older than msp.apk's version 4.0.4 with one update
 * of the given type whose url is its own /msp.apk, and an SDK at that version with none; it serves
 * that file: msp.apk beside this file, a placeholder APK that holds only a manifest. It keeps the log lines it is sent and answers them with the status it is told.
 *
 * Update in:  POST {"data":{…,"params":{"req_data":<3DES of the request JSON>}}}
 * Update out: {"data":{"code":0,"params":{"res_data":<3DES of {"updateInfo":{"url":…,"type":…}}>}}}
 * Logs in:    POST {"data":{"namespace":"com.alipay.logs","api_name":"log",…,"logs":[…]}}
 * GET /msp.apk answers a Range header with 206 and the rest of the file.
 */
package mspservices;

import com.alipay.android.app.encrypt.TriDes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceGateway {

    /** The version of the SDK that msp.apk holds. */
    private static final String APK_VERSION = "4.0.4";

    private final String key;
    private final byte[] apk;
    private final String type;
    private volatile int cutAt = -1;
    private volatile int logStatus = 200;
    private HttpServer server;
    private String base;

    /** The log lines it was sent. */
    public final List<JSONObject> logs = new CopyOnWriteArrayList<JSONObject>();

    /** The Range headers of the downloads, "" for none. */
    public final List<String> ranges = new CopyOnWriteArrayList<String>();

    /** key: the Triple-DES key the SDK's settings hold; type: "choice" or "must". */
    public ServiceGateway(String key, String type) throws IOException {
        this.key = key;
        this.type = type;
        this.apk = Files.readAllBytes(Paths.get("stubs/mspservices/msp.apk"));
    }

    /** Starts on a free port of 127.0.0.1; returns the gateway URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gateway.do", this::post);
        server.createContext("/msp.apk", this::download);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base + "/gateway.do";
    }

    public void stop() {
        server.stop(0);
    }

    public byte[] apk() {
        return apk;
    }

    /** A download from the file's first byte drops the connection after this many bytes. */
    public void cutFromStartAt(int bytes) {
        cutAt = bytes;
    }

    /** The HTTP status of the answers to log uploads. */
    public void answerLogsWith(int status) {
        logStatus = status;
    }

    private void post(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        try {
            JSONObject data = new JSONObject(body).getJSONObject("data");
            if ("com.alipay.logs".equals(data.optString("namespace"))) {
                JSONArray lines = data.getJSONArray("logs");
                for (int i = 0; i < lines.length(); i++) {
                    logs.add(lines.getJSONObject(i));
                }
                exchange.sendResponseHeaders(logStatus, -1);
                exchange.close();
                return;
            }
            JSONObject params = data.getJSONObject("params");
            JSONObject request = new JSONObject(TriDes.decrypt(key, params.getString("req_data")));
            JSONObject action = request.getJSONObject("action");
            if (!"update".equals(action.optString("type")) || !"check".equals(action.optString("method"))) {
                throw new IllegalArgumentException("not an update check");
            }
            boolean current = request.optString("user_agent").startsWith("Msp/" + APK_VERSION + " ");
            JSONObject info = new JSONObject().put("updateInfo",
                    new JSONObject().put("url", base + "/msp.apk").put("type", current ? "" : type));
            answer = new JSONObject().put("data", new JSONObject().put("code", 0)
                    .put("params", new JSONObject().put("res_data", TriDes.encrypt(key, info.toString()))))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private void download(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        int from = 0;
        int to = apk.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-");
            from = Integer.parseInt(bounds[0]);
            if (bounds.length > 1 && !bounds[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(bounds[1]));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        OutputStream out = exchange.getResponseBody();
        if (from == 0 && cutAt >= 0) {
            out.write(apk, 0, cutAt);
            out.flush();
            exchange.close();
            return;
        }
        out.write(apk, from, to - from + 1);
        out.close();
    }
}
