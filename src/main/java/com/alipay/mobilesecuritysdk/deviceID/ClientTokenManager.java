/*
 * Builds an encrypted, time-stamped token from a device record. The HMAC-SHA1 digest of apdid
 * followed by apdidc is joined to the current time, then encrypted with the seed from
 * SecurityUtils.
 */
package com.alipay.mobilesecuritysdk.deviceID;

import com.alipay.mobilesecuritysdk.model.ApdidInfo;
import com.alipay.mobilesecuritysdk.util.CommonUtils;
import com.alipay.mobilesecuritysdk.util.CryptoUtil;

public class ClientTokenManager {
    public static String generateToken(ApdidInfo apdidinfo) {

        String encryptedToken = null;
        String digest = null;
        String secret = "";

        if( apdidinfo != null && !CommonUtils.isBlank(apdidinfo.getApdidc()) && !CommonUtils.isBlank(apdidinfo.getApdid()) ) {

            digest = CryptoUtil.digestWithHmacSha1(apdidinfo.getApdid() + apdidinfo.getApdidc() );

            // Null is returned when the record is null, either field is blank, or the digest is
            // null. For digest "ab12" at 1000 ms the plain token is "ab12_1000".
            if( digest != null ) {
                long currentTime = System.currentTimeMillis();
                String token = digest + "_"+ currentTime;
                secret = SecurityUtils.getSeed();
                encryptedToken = SecurityUtils.encrypt(secret,token);

            }

        }

        return encryptedToken;


    }
}
