/*
 * Carries a device's apdid, apdidc and token. The setters are plain assignments with no checks.
 */
package com.alipay.mobilesecuritysdk.model;

public class ApdidInfo {
    private String apdid;
    private String apdidc;
    private String token;
    /**
     * Concatenates the three fields with no separator. A null field shows as "null".
     */
    public String toString() {
        return apdid+apdidc+token;
    }

    public String getApdid() {
        return apdid;
    }

    public void setApdid(String apdid) {
        this.apdid = apdid;
    }

    public String getApdidc() {
        return apdidc;
    }

    public void setApdidc(String apdidc) {
        this.apdidc = apdidc;
    }

    public String getToken( ) {
        return token;
    }

    public void setToken( String token) {
        this.token = token;
    }

}
