/*
 * Checks that a cookie whose Set-Cookie names another domain is still sent back on the next
 * request to the same loopback address through the shared HttpClientWrapper. A local server
 * records each request's Cookie header, and the second recorded header must hold the cookie.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class HttpClientWrapperTest {

    @Test
    public void gatewayCookieIsSentBackToItsAddress() throws Exception {
        // A copy-on-write list, because the server's handler thread adds to it while the test
        // thread reads it.
        List<String> cookies = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gateway.do", exchange -> {
            // String.valueOf turns a missing header into "null", so the first request, sent before
            // any cookie exists, still fills index 0.
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            // the gateway names its domain, while the client asks it by address
            exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Domain=gateway.example; Path=/");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway.do";
            for (int i = 0; i < 2; i++) {
                HttpResponse response = HttpClientWrapper.getInstance().execute(new HttpGet(url), null);
                // Consuming the entity frees the connection for the second request.
                EntityUtils.consumeQuietly(response.getEntity());
            }
            // Index 1 is the second request, the first one sent after the cookie was set.
            assertEquals("session=s1", cookies.get(1));
        } finally {
            server.stop(0);
        }
    }
}
