package com.alipay.android.mini.skin;

import java.util.HashMap;
import java.util.Map;

/**
 * A theme file: its package and the resource each "type/name" stands for.
 */
public class SkinDescriptor {

    String description;

    String packageName;

    int packageHash;

    private final Map<String, String> symbols = new HashMap<String, String>();

    public void put(String key, String value) {
        symbols.put(key, value);
    }

    /**
     * A name the theme doesn't hold gives the empty symbol, which no resource has.
     */
    public String lookup(String key) {
        String symbol = symbols.get(key);
        // Gives empty rather than null, so callers can use the result without a null check.
        return symbol == null ? "" : symbol;
    }
}
