/*
 * Produces and persists the device's apdidc string. getApdidc first reads the encrypted copy from
 * private SharedPreferences. Only when that is blank does it derive a new value from the IMEI, or
 * from a random UUID if the IMEI is blank. A new value is a 24-byte tag, version and digest block
 * with six code bytes woven in, Base64-encoded.
 */
package com.alipay.mobilesecuritysdk.deviceID;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.app.sys.DeviceInfo;

import com.alipay.mobilesecuritysdk.util.Base64Util;
import com.alipay.mobilesecuritysdk.util.ByteUtil;
import com.alipay.mobilesecuritysdk.util.CommonUtils;
import com.alipay.mobilesecuritysdk.util.HotpExUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceClientIdManager {
    private static final int DEFAULT_VERCODE_LENGTH = 6; //验证码长度为6
    private static final int FORMAL_APDIDC_LENGTH = 30; //全长30的完整ApdidC
    private static final int UNVERIF_APDIDC_LENGTH = 24; //无验证码的ApdidC
    private static final byte[] TAG_BYTE = { (byte) 0x7f, (byte) 0x7e }; //Tag 固定127 126
    private static final byte[] VERSION_BYTE = { (byte) 0x90, (byte) 0x86 };

    public static final String PREFS_NAME = "apdidc_id";
    public static final String PRIVATE_NAME = "apdidc_id";

    public static String getApdidc(Context context) {
        String apdidc = getPrivateApdidc(context);
        if(CommonUtils.isBlank(apdidc)) {
            String imei = DeviceInfo.getInstance(context).getImei();
            apdidc = generateApdidc(imei);
        }
        // Runs even when a stored value was found, so each call re-encrypts the value and rewrites
        // the preference file.
        setPrivateApdidc(context,apdidc);
        return apdidc;
    }

    public static String generateApdidc(String imei) {
        if (CommonUtils.isBlank(imei)) {
            imei = UUID.randomUUID().toString();
        }
        byte[] shaBytes = CommonUtils.sha1ByByte(imei);
        // Tag at offsets 0-1, version at 2-3 and digest from offset 4, which leaves room for 20
        // digest bytes.
        byte[] ori_apdidc  = new byte[UNVERIF_APDIDC_LENGTH];
        ByteUtil.appendByteArray(ori_apdidc, TAG_BYTE, 0);
        ByteUtil.appendByteArray(ori_apdidc, VERSION_BYTE, TAG_BYTE.length);
        ByteUtil.appendByteArray(ori_apdidc, shaBytes, (TAG_BYTE.length + VERSION_BYTE.length));
        byte[] full_apdidc = mixVerifyCode(ori_apdidc);
        String apdidc = null;
        if(full_apdidc != null) {
            // Thirty bytes encode to a 40-character Base64 string. A null from mixVerifyCode makes
            // this method return null.
            apdidc = Base64Util.encode(full_apdidc);
        }
        return apdidc;
    }

    //7 14 15 17 21 23 替换为验证码
    private static final int[] CODE_DICTIONARY_001 =  new int[]{7,14,15,17,21,23};
    /**
     * Spreads the 24 input bytes over 30 output positions and puts the bytes from
     * HotpExUtil.process at the six dictionary positions in order. Trace: outputs 0-6 take input
     * 0-6, 7 takes code 0, 8-13 take input 7-12, 14 and 15 take codes 1 and 2, and 24-29 take
     * input 18-23.
     */
    private static byte[] mixVerifyCode( byte[] ori_apdidc) {
        byte[] apdidc = null;
        if ( ori_apdidc == null ) {
            return null;
        }
        apdidc = new byte[FORMAL_APDIDC_LENGTH];
        try {
            byte[] apdidcVer = HotpExUtil.process(ori_apdidc, DEFAULT_VERCODE_LENGTH);
            int apdidc_i = 0;
            int dic_i = 0;
            int[] useDictionary = CODE_DICTIONARY_001;

            for(int i = 0; i < FORMAL_APDIDC_LENGTH; i++) {
                boolean isCover = false;
                for (int j = 0; j < useDictionary.length; j++) {
                    if(i == useDictionary[j]) {
                        isCover = true;
                        break;
                    }
                }
                if(isCover) {
                    apdidc[i] =  apdidcVer[dic_i];
                    dic_i++;
                } else {
                    apdidc[i] =  ori_apdidc[apdidc_i];
                    apdidc_i++;
                }
                // Stops once every input byte is placed. With this dictionary that happens at
                // output 29, so all 30 bytes get filled.
                if(apdidc_i >= ori_apdidc.length) {
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a code shorter than six bytes, yields null rather than a partly
            // filled array.
            apdidc = null;
        }

        return apdidc;
    }


    public static String getPrivateApdidc(Context context){
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String apdidc = profile.GetDataFromSharedPre(preferences, PRIVATE_NAME);
        // A blank stored value returns null, which makes getApdidc generate a fresh id.
        if( CommonUtils.isBlank(apdidc) ) {
            return null;
        }
        String secret = SecurityUtils.getSeed();
        apdidc = SecurityUtils.decrypt(secret, apdidc);
        return apdidc;
    }

    private static Profile profile = new  Profile();
    public static void setPrivateApdidc(Context context,String str){
        try{
            String secret = SecurityUtils.getSeed();
            String encryptedStr = SecurityUtils.encrypt(secret, str);
            if(CommonUtils.isBlank(encryptedStr)){
                return ;
            }
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editorTmp = preferences.edit();
            if(editorTmp != null){
                // clear() drops every key in the apdidc_id file before the new value is put.
                // commit() writes synchronously.
                editorTmp.clear();
            }
            editorTmp.putString(PRIVATE_NAME, encryptedStr);
            editorTmp.commit();
        }catch(Exception ex){
            // Failures are only logged, and the caller gets no sign that nothing was saved.
            Log(LOG.getStackString(ex));
        }
    }

    private static void Log(String ex){
        List<String> arr = new ArrayList<String>();
        arr.add(ex);
        LOG.logMessage(arr);
    }
}
