/*
 * Keeps one joined Cookie header per gateway URL in a static map shared by all callers. An empty
 * or null gateway URL maps to a fixed pre-link key, so addCookies, getCookie and clearCookie all
 * share that fallback slot. addCookies joins a list of Apache Cookie objects into one header
 * string and replaces whatever was stored for the key.
 */
package com.alipay.android.app.refact.datasource.utils;

import android.text.TextUtils;

import com.alipay.android.app.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class CookieManager {
    
    /**
     * Values are whole header strings, never Cookie objects; keys are gateway URLs or the pre-link
     * key.
     */
    private static Map  cookies            = new HashMap();
    
    private final static String preLinkCookieKey = "pre_link_cookie";                                                                 
    
    /**
     * 获取cookie
     */
    public static String getCookie( String mspGwUrl ) {
        
        String cookie;
        
        // A null or empty URL reads the pre-link slot; an unknown URL gives null.
        if ( TextUtils.isEmpty( mspGwUrl) ) {
            cookie = (String) cookies.get( preLinkCookieKey );
        }
        else {
            cookie = (String) cookies.get( mspGwUrl );
        }
        
        return cookie;
    }
    
    /**
     * 添加cookie
     */
    public static void addCookies( String mspGwUrl, List cookieList ) {
        // A null or empty list leaves any stored header untouched rather than clearing it.
        if ( cookieList == null || cookieList.size() == 0 ) {
            return;
        }
        
        String header = null;
        
        // Cookies a=1 and b=2 build "a=1; b=2"; the first cookie starts the header, each later one
        // adds "; name=value".
        for ( int i = 0, size = cookieList.size(); i < size; i++ ) {
            Cookie cookie = (Cookie) cookieList.get( i );
            if ( header == null ) {
                header = cookie.getName() + "=" + cookie.getValue();
                continue;
            }
            
            header += "; " + cookie.getName() + "=" + cookie.getValue();
        }
        
        LogUtils.debug("cookie", "Add cookie  [" + mspGwUrl + "]");
        
        // The new header fully replaces the old one for the key; cookies are not merged across
        // calls.
        if ( TextUtils.isEmpty( mspGwUrl) ) {
            cookies.remove(preLinkCookieKey);
            cookies.put( preLinkCookieKey, header );
        }
        else {
            cookies.remove(mspGwUrl);
            cookies.put( mspGwUrl, header );
        }
    }
    
    /**
     * 清除cookie
     */
    public static void clearCookie( String mspGwUrl ) {
    	// The pre-link slot is always cleared, even when a specific gateway URL is given.
    	cookies.remove(preLinkCookieKey);
    	if(!TextUtils.isEmpty(mspGwUrl))
    		cookies.remove(mspGwUrl);
    }
    
}
