/*
 * Stand-in for the authorisation page (com.alipay.sdk.auth.AuthActivity's url), served by tests
 * on this machine (127.0.0.1) only. The sign-in service is not rebuilt: this is one plain page
 * whose button asks the app, through the page's bridge, for a toast (TOAST_CALL) and writes the
 * app's answer, which comes back through the page's callback, under the button.
 */
package authpage;

import com.alipay.sdk.auth.AuthActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AuthPage {

    /** What the page's button sends through the bridge. */
    public static final String TOAST_CALL = "{\"clientId\":\"toast-1\",\"func\":\"toast\","
            + "\"param\":{\"content\":\"Authorised\",\"duration\":2000},\"bundleName\":\"auth\"}";

    public static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Authorisation</title></head>\n"
            + "<body><p>Stand-in authorisation page</p>\n"
            + "<button onclick='" + AuthActivity.BRIDGE + ".handleMessage(JSON.stringify(" + TOAST_CALL + "))'>Authorise</button>\n"
            + "<p id=\"answer\"></p>\n"
            + "<script>function " + AuthActivity.CALLBACK + "(answer) {\n"
            + "  document.getElementById(\"answer\").textContent = answer.clientId + \": error \" + answer.param.error;\n"
            + "}</script></body></html>\n";

    private HttpServer server;

    /** Starts on a free port of 127.0.0.1; returns the page's URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth.htm", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth.htm";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
