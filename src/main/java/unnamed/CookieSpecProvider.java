package unnamed;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Cookie rules of the gateway client. Requests go to the gateway's address (see UrlUtil), not to
 * its domain, so the gateway's cookies are kept and sent back without matching their domain.
 */
public class CookieSpecProvider {

    public class CustomCookieSpec extends BrowserCompatSpec {

        @Override
        public void validate(Cookie cookie, CookieOrigin origin) {
        }

        @Override
        public boolean match(Cookie cookie, CookieOrigin origin) {
            // Every kept cookie goes with every request, whatever its domain or path.
            return true;
        }
    }
}
