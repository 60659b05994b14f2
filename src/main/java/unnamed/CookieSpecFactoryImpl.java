package unnamed;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class CookieSpecFactoryImpl implements CookieSpecFactory {
    final CookieSpecProvider registry;

    CookieSpecFactoryImpl(CookieSpecProvider registry) {
        this.registry = registry;
    }

    @Override // org.apache.http.cookie.CookieSpecFactory
    public CookieSpec newInstance(HttpParams params) {
        // The params are ignored. Each call returns a new CustomCookieSpec bound to registry.
        return this.registry.new CustomCookieSpec();
    }
}
