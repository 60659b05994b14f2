/*
 * Stand-in payment gateway for the payment SDK (com.alipay.android.app.refact), run by tests on
 * this machine (127.0.0.1) only. It is not the real billing service: it speaks the
 * SDK's envelope as the SDK builds and reads it and makes plain windows from the order it is sent.
 * Every pay submission is answered unpaid; only a test's own setPaid call marks an order paid.
 * A pay submission's password, when it has one, must be six digits under the SDK's password key
 * (GlobalConstant.passwordKey, whose private half is here); the answer's actions hand the result
 * (ReturnData: 9000 paid, 4000 unpaid) to the SDK and end the pay.
 *
 * In:  POST {"data":{…,"params":{"req_data":<3DES of the request JSON>}}}
 * Out: {"data":{"code":0,"params":{"res_data":<3DES of the window JSON>}}}, or {"data":{"code":n,
 *      "error_msg":…}} for a request it can't serve. With "gzip":true asked, the window's form goes
 *      as form.quickpay (gzip, Base64) with its MD5, and the style sheets as css.android and
 *      css.common when the client's css_md5 differs.
 * A first request without a tid gets one in its window JSON ("tid", hex, one per new_client_key).
 * Windows are chosen by the request's action "type/method"; on() adds more. Besides the cashier
 * (main, pay, and fullpay, the full cashier), "window/<names>" makes a window of the form elements
 * and actions that its method names (see namedWindow), "window/echo" shows the values a window
 * submitted, and /files/ serves a page for any name and a placeholder file for "*.apk".
 */
package paygateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayGateway {

    /** Error codes of the answer's "code". */
    public static final int NO_SESSION = 2;
    public static final int NO_ACTION = 3;
    public static final int BAD_REQUEST = 4;

    /** Makes the window JSON for one action. */
    public interface Window {
        JSONObject make(JSONObject request, Order order) throws JSONException;
    }

    /** An order as its order string (external_info) gives it. */
    public static class Order {
        public final String tradeNo;
        public final String subject;
        public final String amount;
        volatile boolean paid;

        Order(String externalInfo) {
            tradeNo = value(externalInfo, "out_trade_no");
            subject = value(externalInfo, "subject");
            amount = value(externalInfo, "total_fee");
        }
    }

    private static final String PASSWORD_KEY = "MIICeQIBADANBgkqhkiG9w0BAQEFAASCAmMwggJfAgEAAoGBAL4uQk/tkUiEzZdcVmZ7N3aENnSWhhe9Swhhutv4CDecDiumzew4G+sddjzRlKljEjuySd3l/b023awjPTUdw4mZejxL/yAv7IcEVcTwxqSjlbhWtHz1xtZFCZtY3havEWgfCEPX7ayfk1lLBdphtTCIAFaPwS4oTEFLoWt4PGmlAgMBAAECgYEAvdXbJ4GSRfsaZX4sWHuiL1FmMhaWn1e6cBFtvmjleuzxUC1e2+5eH+D2x1rEtBhKeQBMr40GLTt5Jny+eijNpvG5Lmb3vQHo8eaCnQpHPbwNPQE1QEBM6gBhD83QNkTwNeTwID9LVCVTBNzXtlvl22HQDDasFzOLDKZFsH3+P3kCQQDi6YVH0WuOSrleFtLikw/cVm49iPxRUyCOtNgmfRSQbI7hO93W2oi263rmQhzLAXGPeLSiy/hd8HoNXW5U2e+PAkEA1o9WQW3MMtjJLrtX2Dpr6x7aFxhKU91mIFqRsK82FXIhB7117v87Ssfu/I0hNwNsas7gvTDjbMJiWG+2hye5iwJBALEnm/TMHWrEECDTNOXL5xAhMoQ8VLGxcrO3oSG7ebif6JUURkgd6arWAeePKiecAur+VBjdohTFUKTqkt8QHyUCQQCISBUWjAImzdHDkBV07266sib+glw7tqX2qPBfFHs61foq62lsO8vSbPncilvtkIwdr3fKU7Iw06sZ1yNN56qPAkEA2ypeH/kMOC/B7sU0iC8rd4AhrYAcxUKqtzk4JBaFAKsVVoGMr+4rD2JVmLyZ14qbLFKcGcHFu/5EUfRE8WQuyQ==";

    private final String key;
    private final Map<String, Window> windows = new ConcurrentHashMap<String, Window>();
    private final Map<String, Order> sessions = new ConcurrentHashMap<String, Order>();
    private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private final Map<String, String> tids = new ConcurrentHashMap<String, String>();
    private String androidCss = "{\"label\":{\"font-size\":\"16\"}}";
    private String commonCss = "{\"button\":{\"color\":\"#ffffff\"}}";
    private HttpServer server;

    /** key: the Triple-DES key the SDK's settings hold (GlobalConstant.requestKey). */
    public PayGateway(String key) {
        this.key = key;
        on("cashier/main", this::cashierWindow);
        on("cashier/pay", this::payResultWindow);
        on("cashier/fullpay", this::fullPayWindow);
        on("window/*", this::namedWindow);
        on("window/echo", this::echoWindow);
    }

    /** action: "type/method", or "type/*" for the methods of type with no window of their own. */
    public void on(String action, Window window) {
        windows.put(action, window);
    }

    /** Starts on a free port of 127.0.0.1; returns the gateway URL for the SDK's setting. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gateway.do", this::serve);
        server.createContext("/files/", this::serveFile);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway.do";
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: the order is paid from now on. */
    public void setPaid(String tradeNo) {
        orders.get(tradeNo).paid = true;
    }

    private JSONObject cashierWindow(JSONObject request, Order order) throws JSONException {
        JSONArray elements = new JSONArray()
                .put(label(order.subject))
                .put(label(order.amount))
                .put(new JSONObject().put("type", "simplepassword").put("name", "pwd").put("required", true)
                        .put("format_msg", "Enter the six-digit payment password"))
                .put(new JSONObject().put("type", "button").put("text", "Pay")
                        .put("action", new JSONObject().put("type", "cashier").put("method", "pay")));
        return window("cashier", order, elements);
    }

    private JSONObject payResultWindow(JSONObject request, Order order) throws JSONException {
        if (request.has("pwd") && !password(request.getString("pwd")).matches("[0-9]{6}")) {
            throw new JSONException("no six-digit password");
        }
        JSONObject window = window("result", order, new JSONArray().put(label(order.paid ? "Paid" : "Not paid")));
        window.getJSONObject("form").put("paid", order.paid);
        window.put("actions", new JSONArray().put(new JSONObject().put("name", "ReturnData")
                .put("code", order.paid ? "9000" : "4000")
                .put("result", "out_trade_no=\"" + order.tradeNo + "\"&paid=\"" + order.paid + "\""))
                .put("Exit"));
        return window;
    }

    /** The full cashier: the order, a choice of how to pay, and the pay button. */
    private JSONObject fullPayWindow(JSONObject request, Order order) throws JSONException {
        JSONArray elements = new JSONArray().put(label("Full cashier")).put(label(order.subject))
                .put(label(order.amount))
                .put(json("type", "radio", "name", "channel", "text", "balance",
                        "value", json("Balance", "balance", "Card", "card")))
                .put(json("type", "button", "text", "Pay", "action", json("type", "cashier", "method", "pay")));
        return window("fullpay", order, elements);
    }

    /**
     * A window of the comma-separated names of the request's method: a form element of each
     * element type named (label, link, button …, block, component, title), a link for each action
     * named (its name as ActionType names it, e.g. "Sheet"), with the elements that the action
     * works on, and the helper's window flags named (notExitWhenBack, blockBack, noAlert,
     * keepForm, keep_previous). It starts with a label of the names and ends with a submit button
     * that sends its values to "window/echo".
     */
    private JSONObject namedWindow(JSONObject request, Order order) throws JSONException {
        String names = request.getJSONObject("action").getString("method");
        JSONArray elements = new JSONArray().put(label(names));
        JSONObject window = window("window", order, elements);
        JSONObject form = window.getJSONObject("form");
        for (String name : names.split(",")) {
            if (name.matches("notExitWhenBack|blockBack|noAlert|keepForm|keep_previous")) {
                form.put(name, true).put("targetName", order.subject);
            } else if (Character.isUpperCase(name.charAt(0)) || name.equals("tel")) {
                JSONObject action = action(name, order, request.optString("session"), elements, form);
                elements.put(json("type", "link", "name", name.toLowerCase(), "text", name, "extra", name,
                        "action", action));
            } else {
                elements.put(element(name, order).put("type", name).put("name", name));
            }
        }
        elements.put(json("type", "button", "name", "submit", "text", "Submit", "submit", true,
                "action", json("type", "window", "method", "echo")));
        return window;
    }

    /** A form element of type (its keys but type and name), with values from the order. */
    private JSONObject element(String type, Order order) throws JSONException {
        switch (type) {
            case "label":
                return json("text", URLEncoder.encode("<b>" + order.subject + "</b>", StandardCharsets.UTF_8),
                        "encoded", true, "text-align", "center", "text-decoration", "line-through",
                        "marquee", true, "action", json("true", "ShowSafeCode", "false", "Exit"));
            case "link":
                return json("text", "Terms of " + order.subject, "underline", true, "value", "read");
            case "button":
                return json("text", "Send code", "sms", true, "color", "#FFFFFF;#BDBDBD",
                        "image", "mini_block_not_margin_middle;mini_input_bg",
                        "action", json("name", "Toast", "message", "Code sent for " + order.tradeNo));
            case "checkbox":
                return json("must", true, "value", "agreed");
            case "combobox":
                return json("label", "Card", "text", "Card 5678", "value",
                        json("Card 1234", "c1234", "Card 5678", "c5678"));
            case "icon":
                return json("image", "local:mini_ui_check_mark", "filter", "gray", "action", "ShowSafeCode");
            case "line":
                return json("image", "mini_input_bg");
            case "radio":
                return json("text", "card", "value", json("Balance", "balance", "Card", "card"));
            case "richtext":
                return json("value", new JSONArray()
                        .put(json("text", order.subject, "color", "#E53935", "size", "20",
                                "text-decoration", "underline"))
                        .put(json("text", " " + order.amount, "color", "#222222")));
            case "selectbutton":
                JSONArray options = new JSONArray();
                for (String bank : new String[] { "A", "B", "C", "D", "E" }) {
                    options.put(json("text", "Bank " + bank, "val", bank.toLowerCase()));
                }
                return json("value", options, "style", json("max-height", "80"));
            case "simplepassword":
                String cents = String.format("%06d", Math.round(Double.parseDouble(order.amount) * 100));
                return json("auto", true, "format", cents, "format_msg",
                        "Enter the amount in cents as six digits", "action", json("type", "window", "method", "echo"));
            case "textarea":
                return json("label", "A note", "value", "For " + order.subject);
            case "webview":
                return json("value", files() + "page", "height", "120", "alt", order.subject);
            case "input":
                return json("label", "Name", "value", order.subject);
            case "password":
                return json("label", "Password", "required", true);
            case "block":
                return rows(order, "input").put("text", "Details");
            case "component":
                return json("image", "mini_list_coner_bg");
            case "title":
                return json("color", "#1565C0", "elements", new JSONArray().put(label(order.subject)));
            default:
                throw new JSONException("no element " + type);
        }
    }

    /** A block "rows" of two elements of type, row1 and row2, with the order's number and amount. */
    private static JSONObject rows(Order order, String type) throws JSONException {
        return json("type", "block", "name", "rows", "elements", new JSONArray()
                .put(json("type", type, "name", "row1", "value", order.tradeNo, "text", order.tradeNo))
                .put(json("type", type, "name", "row2", "value", order.amount, "text", order.amount)));
    }

    /**
     * The action of name, with parameters from the order and the session; the elements it works
     * on go into elements, a menu into form.
     */
    private JSONObject action(String name, Order order, String session, JSONArray elements,
                              JSONObject form) throws JSONException {
        JSONObject action = json("name", name);
        switch (name) {
            case "WapPay":
            case "FindPwd":
                return action.put("params", files() + name.toLowerCase());
            case "DownLoad":
                return action.put("params", files() + "app.apk");
            case "OpenWeb":
                return action.put("params", files() + "page,session=" + session);
            case "OpenUri":
                return action.put("params", "mailto:shop@example.com?subject=" + order.tradeNo);
            case "tel":
                return action.put("params", "4000000000");
            case "StartApp":
                return action.put("params", "com.eg.android.AlipayGphone");
            case "ReturnData":
                return action.put("code", order.paid ? "9000" : "4000")
                        .put("result", "out_trade_no=\"" + order.tradeNo + "\"");
            case "Alert":
            case "Confirm":
                return action.put("title", order.subject).put("message", "Pay " + order.amount + "?")
                        .put("ok", "Exit");
            case "Toast":
                return action.put("message", "Order " + order.tradeNo);
            case "Sheet":
                return action.put("params", "Refresh,Ask again,Exit,Leave");
            case "Pick":
                return action.put("params", "01=January&02=February,Month,pick");
            case "OpenMenu":
                form.put("menus", new JSONArray().put(json("text", "Ask again", "action", "Refresh"))
                        .put(json("text", "Leave", "action", "Exit")));
                return action;
            case "ReadBankCard":
            case "ReadSms":
            case "ChangeHint":
                elements.put(json("type", "input", "name", "field", "label", "Card", "value", "x"));
                return action.put("params", name.equals("ChangeHint") ? "field,Card number" : "field");
            case "SetText":
            case "ChangeSubmitValue":
                elements.put(json("type", "label", "name", "target", "text", order.subject));
                return action.put("params", "target," + order.tradeNo);
            case "EditMode":
                JSONArray channels = new JSONArray();
                for (String channel : new String[] { "Savings card", "Credit card" }) {
                    channels.put(json("type", "component", "elements", new JSONArray().put(
                            json("type", "label", "name", "channels", "text", channel, "color", "#222222"))));
                }
                elements.put(json("type", "block", "name", "channels", "editable", true, "elements", channels));
                return action.put("params", "true");
            case "Show":
            case "Hide":
                if (!elements.toString().contains("\"rows\"")) {
                    elements.put(rows(order, "label"));
                }
                return action.put("params", "row2");
            default:
                return action;
        }
    }

    /** The values the window sent; a password (encryptType RSA) as it decrypts. */
    private JSONObject echoWindow(JSONObject request, Order order) throws JSONException {
        JSONArray elements = new JSONArray().put(label("echo"));
        TreeSet<String> keys = new TreeSet<String>();
        request.keys().forEachRemaining(keys::add);
        keys.removeAll(Arrays.asList("action", "gzip", "session", "tid", "encryptType"));
        for (String key : keys) {
            String value = request.getString(key);
            String plain = request.has("encryptType") ? password(value) : "";
            elements.put(label(key + "=" + (plain.isEmpty() ? value : plain)));
        }
        return window("echo", order, elements);
    }

    /** A JSON object of keys and values, in turn. */
    private static JSONObject json(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private String files() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    /** A page for any name, a placeholder file for "*.apk". */
    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] body = (name.endsWith(".apk") ? "placeholder package " + name
                : "<html><head><title>" + name + "</title></head><body>" + name + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "text/html;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The password a pay submission sends (RSA, Base64), or "" when it doesn't decrypt.
     */
    private static String password(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PASSWORD_KEY))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject label(String text) throws JSONException {
        return new JSONObject().put("type", "label").put("text", text);
    }

    private static JSONObject window(String name, Order order, JSONArray elements) throws JSONException {
        JSONObject form = new JSONObject().put("name", name).put("out_trade_no", order.tradeNo)
                .put("subject", order.subject).put("total_fee", order.amount).put("elements", elements);
        return new JSONObject().put("name", name).put("win", new JSONObject().put("type", "default"))
                .put("form", form);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer = error(BAD_REQUEST, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            body = gzip(body);
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String body) throws Exception {
        String envelope = body.substring(body.indexOf('{'));
        JSONObject params = new JSONObject(envelope).getJSONObject("data").getJSONObject("params");
        JSONObject request = new JSONObject(new String(
                cipher(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(params.getString("req_data"))),
                StandardCharsets.UTF_8));
        JSONObject action = request.getJSONObject("action");
        Window window = windows.get(action.optString("type") + "/" + action.optString("method"));
        window = window != null ? window : windows.get(action.optString("type") + "/*");
        if (window == null) {
            return error(NO_ACTION, "no window for this action");
        }
        String session = request.optString("session");
        Order order = sessions.get(session);
        if (request.has("external_info")) {
            order = new Order(request.getString("external_info"));
            session = UUID.randomUUID().toString();
            sessions.put(session, order);
            orders.put(order.tradeNo, order);
        }
        if (order == null) {
            return error(NO_SESSION, "no order in this session");
        }
        JSONObject payload = window.make(request, order).put("session", session);
        if (request.optString("tid").isEmpty() && request.has("new_client_key")) {
            payload.put("tid", tids.computeIfAbsent(request.getString("new_client_key"),
                    clientKey -> UUID.randomUUID().toString().replace("-", "")));
        }
        if (request.optBoolean("gzip")) {
            compress(payload, request.optString("css_md5"));
        }
        String resData = Base64.getEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE, payload.toString().getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("data", new JSONObject().put("code", 0)
                .put("params", new JSONObject().put("res_data", resData)));
    }

    protected void compress(JSONObject payload, String clientCss) throws Exception {
        byte[] form = payload.getJSONObject("form").toString().getBytes(StandardCharsets.UTF_8);
        payload.put("gzip", true).put("md5", md5(form))
                .put("form", new JSONObject().put("quickpay", packed(form)));
        byte[] android = androidCss.getBytes(StandardCharsets.UTF_8);
        byte[] common = commonCss.getBytes(StandardCharsets.UTF_8);
        if (!(md5(android) + md5(common)).equals(clientCss)) {
            payload.put("css", new JSONObject().put("android", packed(android)).put("common", packed(common)));
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("data", new JSONObject().put("code", code).put("error_msg", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] cipher(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        return cipher.doFinal(input);
    }

    private static String packed(byte[] data) throws IOException {
        return Base64.getEncoder().encodeToString(gzip(data));
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** A value of an order string: key="value" pairs joined by '&'. */
    static String value(String externalInfo, String key) {
        for (String pair : externalInfo.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1).replace("\"", "");
            }
        }
        return "";
    }
}
