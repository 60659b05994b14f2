/*
 * Resolves a gateway URL into one whose host is replaced by an IP address, and caches the result
 * per gateway. hostIps is a static map keyed by gateway URL, with a pre-link key used when no
 * gateway URL is given. resolveUrl first tries that cache (unless overrideDns is set), then falls
 * back to the default gateway and asks MspAssistUtil for the host's IP. Each result is stored
 * through saveIp. cacheIp lets other code store a URL directly, and clearIp drops the entries.
 */
package com.alipay.android.app.refact.datasource.utils;

import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.util.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    
    //cacheip
    private static Map       hostIps                = new HashMap();
    private final static String preLinkIpKey = "pre_link_ip";                                                                 
    
    /**
     * 处理url
     */
    public static String resolveUrl( String url, String mspGwUrl, boolean overrideDns ) {
        // Without overrideDns only the global gateway URL is looked up in the cache; any other URL
        // is returned as is.
        if ( !overrideDns ) {
            if ( !TextUtils.equals( url, GlobalConstant.gatewayUrl ) ) {
                return url;
            }
            
            //取cache
            String tempUrl=null;
            String cacheip = (String) hostIps.get(preLinkIpKey);
            
            // With no gateway key, a cached pre-link URL is reused; if none exists, the URL is
            // returned with no DNS lookup and nothing is cached.
            if ( TextUtils.isEmpty(mspGwUrl) ) {
                if ( !TextUtils.isEmpty(cacheip) ) {
                    tempUrl = cacheip;
                }
                else {
                    return url;
                }
            }
            else {
                if ( !TextUtils.isEmpty((CharSequence) hostIps.get(mspGwUrl)) ) {
                    tempUrl = (String) hostIps.get(mspGwUrl);
                }
                else {
                    // A gateway with no entry of its own inherits the pre-link URL, which is
                    // copied under the gateway key so later calls find it directly.
                    if ( !TextUtils.isEmpty(cacheip) ) {
                        tempUrl = cacheip;
                        hostIps.put( mspGwUrl, cacheip );
                    }
                }
            }
            
            // Falls through to a fresh resolve only when a gateway key was given but neither entry
            // held a value.
            if ( !TextUtils.isEmpty(tempUrl) ){
            	return tempUrl;
            }
        }
        
        String tempUrl = url;
        
        /**
         * 当没有设置网关地址时设置默认网关
         */
        if ( TextUtils.isEmpty( tempUrl) ) {
            // An empty URL is replaced by GlobalConstant.gatewayUrl; when that is empty too,
            // MspAssistUtil.setGatewayDomain is called with the default domain before the field is
            // read.
            if ( TextUtils.isEmpty( GlobalConstant.gatewayUrl) ) {
                String domain = MspAssistUtil.getDefaultDomain();
                MspAssistUtil.setGatewayDomain( domain );
            }
            tempUrl = GlobalConstant.gatewayUrl;
        }
        
        
        // A URL whose host is already an IPv4 address is cached and returned without a lookup.
        if ( isIpUrl(tempUrl) ) {
        	saveIp(mspGwUrl, tempUrl);
            return tempUrl;
        }
        
        //通知wireless处理主机名解析问题
        String ip = MspAssistUtil.getHostIp( tempUrl);
        // A failed lookup or a non-IP answer keeps the hostname URL, but it is still cached, so
        // the cache path returns it on later calls.
        if ( TextUtils.isEmpty(ip) ) {
        	saveIp(mspGwUrl, tempUrl);
            return tempUrl;
        }
        
        ip = ip.trim();
        if ( !isIpAddress(ip) ) {
        	saveIp(mspGwUrl, tempUrl);
            return tempUrl;
        }
        
        URI uri;
        try {
            uri = new URI( tempUrl );
        }
        catch ( URISyntaxException e ) {
            e.printStackTrace();
            saveIp(mspGwUrl, tempUrl);
            return tempUrl;
        }
        
        String hostStr = uri.getHost();
        
        /**
         * 替换后的地址 (a url without a host, such as a file: url, stays as it is)
         */
        String replacedUrl = hostStr == null ? tempUrl : tempUrl.replace( hostStr, ip );
        LogUtils.debug("new url:"+replacedUrl);
        
        /**
         * 缓存替换后的地址
         */
        
        saveIp(mspGwUrl, replacedUrl);
        
        return replacedUrl;
    }
    
    /**
     * 缓存网关对应的地址
     */
    public static void cacheIp( String mspGwUrl, String replacedUrl ) {
        // Unlike saveIp, the key is used exactly as given, so a null or empty gateway URL becomes
        // its own key instead of the pre-link key.
        hostIps.put( mspGwUrl, replacedUrl );
        
    }
    
    
    /**
     * 是否是ip地址
     */
    public static boolean isIpUrl( String url ) {
        URI uri;
        try {
            uri = new URI( url );
        }
        catch ( URISyntaxException e ) {
            e.printStackTrace();
            return false;
        }
        
        // Unparsable URLs and URLs without a host both give false.
        return isIpAddress( uri.getHost() );
    }
    
    /**
     * 保存域名对应的ip路径
     */
    private static void saveIp(final String mspGwUrl,String replacedUrl){
    	// 缓存替换后的地址
        if ( !TextUtils.isEmpty( mspGwUrl) ) { 
            hostIps.put( mspGwUrl, replacedUrl);
        }
        else {
            hostIps.put( preLinkIpKey, replacedUrl );
        }	
    }
    
    /**
     * 是否是ip地址
     */
    public static boolean isIpAddress(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            String []sns = str.split("\\.");
            if(str.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}") && Integer.parseInt(sns[0]) < 255 && Integer.parseInt(sns[1]) < 255 && Integer.parseInt(sns[2]) < 255 && Integer.parseInt(sns[3]) < 255) {
                return true;
            }
            
            return false;
        }
        
        return result;
    }
    
    public static void clearIp( String mspGwUrl) {
    	// The pre-link entry is always removed, even when a specific gateway is named.
    	hostIps.remove(preLinkIpKey);
    	if(!TextUtils.isEmpty(mspGwUrl))
    		hostIps.remove(mspGwUrl);
    }
}
