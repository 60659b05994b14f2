/*
 * Holds one lazily created, shared Apache HTTP client with a pooled connection manager, 30-second
 * connect and read timeouts and a custom cookie spec, and exposes its parameters and request
 * execution. Callers reach it only through getInstance, which is synchronized so that concurrent
 * first calls still create a single instance.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client the SDK shares for its gateway calls, so connections and cookies are
 * kept between requests.
 */
public class HttpClientWrapper {

    private static final String COOKIE_POLICY = "msp";

    private static HttpClientWrapper instance;

    private final DefaultHttpClient client;

    private HttpClientWrapper() {
        // The pooling manager lets the one shared client run requests from several threads at
        // once.
        client = new DefaultHttpClient(new PoolingClientConnectionManager());
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        // The spec must be registered under this name before the policy selects it; setting the
        // policy is what makes the client use the spec.
        client.getCookieSpecs().register(COOKIE_POLICY, new CookieSpecFactoryImpl(new CookieSpecProvider()));
        HttpClientParams.setCookiePolicy(params, COOKIE_POLICY);
    }

    public static synchronized HttpClientWrapper getInstance() {
        if (instance == null) {
            instance = new HttpClientWrapper();
        }
        return instance;
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    /**
     * context may be null.
     */
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return client.execute(request, context);
    }
}
