package unnamed;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class CookieSpecFactoryImpl implements CookieSpecFactory {
    final CookieSpecProvider provider;

    CookieSpecFactoryImpl(CookieSpecProvider provider) {
        this.provider = provider;
    }

    @Override
    public CookieSpec newInstance(HttpParams params) {
        // The params are ignored. Each call returns a new CustomCookieSpec bound to provider.
        return this.provider.new CustomCookieSpec();
    }
}
