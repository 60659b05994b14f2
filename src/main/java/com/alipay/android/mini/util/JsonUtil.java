package com.alipay.android.mini.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Puts the values of from (which may be null) into into.
     */
    public static void merge(JSONObject into, JSONObject from) {
        // A null from leaves into unchanged; keys already in into are overwritten with from's
        // values.
        for (Iterator<String> keys = from == null ? null : from.keys(); keys != null && keys.hasNext();) {
            String key = keys.next();
            try {
                into.put(key, from.get(key));
            } catch (JSONException e) {
                // a key of from always has its value
            }
        }
    }

    /**
     * The UTF-8 text of a file.
     */
    public static String readFile(String path) throws IOException {
        // Reads the whole file into memory at once.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
