package com.alipay.android.app.pay;

/**
 * The result string a pay hands back to its caller.
 */
public class Result {

    public static final Object LOCK = new Object();

    /**
     * resultStatus={code};memo={memo};result={result}, e.g. resultStatus={6001};memo={…};result={}.
     */
    public static String build(int code, String memo, String result) {
        // Values go in as they are; braces inside memo or result are not escaped.
        return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
    }
}
