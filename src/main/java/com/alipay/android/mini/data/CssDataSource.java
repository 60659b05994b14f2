/*
 * Keeps style strings in one static map keyed by name, filled from an Android-specific JSON file
 * and a common one. The first getInstance copies each file from a same-named raw resource if it is
 * missing, parses every top-level key into the map and records a digest of the text. updateCss
 * merges new JSON into the map and rewrites the files, and getCssVersion joins both digests.
 */
package com.alipay.android.mini.data;

import android.content.Context;
import android.os.Environment;

import com.alipay.android.app.encrypt.MD5;
import com.alipay.android.app.monitor.MonitorThread;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CssDataSource {

    private static final int   COMMON_CSS_TYPE  = 1;
    private static final int   ANDROID_CSS_TYPE = 2;

    /**
     * Guards creation, lookups, updates and the version read; the constructor also runs under it,
     * through getInstance.
     */
    private static Object      LOCK             = new Object();
    private static CssDataSource instance;

    //  css_key->css_content
    private static Map         cssCache         = new HashMap();

    /**
     * Default location under external storage, used only when no Context is available; both paths
     * are static, so the constructor's reassignment lasts for the process.
     */
    private static String      androidCssPath   = Environment.getExternalStorageDirectory()
                                                        + "/mspjson/androidcss.json";
    private static String      commonCssPath    = Environment.getExternalStorageDirectory()
                                                        + "/mspjson/commoncss.json";

    private static final String cssFileNames[]   = new String[] { "androidcss", "commoncss" };

    private boolean            initialized      = false;

    /**
     * Digest of the last Android text that was parsed and then loaded or saved; it keeps its
     * initial value if none was.
     */
    private String androidCssMd5 = "";

    private String commonCssMd5 = "";

    // load css from raw resources and local files
    private CssDataSource() {
        if (!initialized) {
            Context context = GlobalContext.getInstance().getContext();
            if (context != null) {
                // With a Context, the files live in the app's private files directory, named after
                // the raw resources plus ".json".
                androidCssPath = context.getFilesDir().getAbsolutePath() + File.separator
                                 + "androidcss.json";
                commonCssPath = context.getFilesDir().getAbsolutePath() + File.separator
                                + "commoncss.json";

            }

            if (!new File(androidCssPath).exists()) {
                copyRawToFile(cssFileNames[0], androidCssPath);
            }
            // Android styles load first and common ones second, so at startup a key present in
            // both files keeps the common value.
            loadCss(androidCssPath, ANDROID_CSS_TYPE);

            if (!new File(commonCssPath).exists()) {
                copyRawToFile(cssFileNames[1], commonCssPath);
            }
            loadCss(commonCssPath, COMMON_CSS_TYPE);

            initialized = true;
        }
    }

    public static CssDataSource getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CssDataSource();
            }
            return instance;
        }
    }

    private boolean loadCss(String path, int type) {
        boolean loadFlag = false;
        // 加载css json 至cache
        try {
            // A null result from readFile makes parsing fail, which leaves the digest unchanged
            // and reports no error.
            String cssJson = JsonUtil.readFile(path);
            loadFlag = parseCssJson(cssJson);

            if (loadFlag) {
                String md5 = computeMd5(cssJson);
                switch (type) {
                    case COMMON_CSS_TYPE:
                        commonCssMd5 = md5;
                        break;
                    case ANDROID_CSS_TYPE:
                        androidCssMd5 = md5;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            MonitorThread.getInstance().reportError(e, "update css error");
            onError();
            loadFlag = false;
        }

        return loadFlag;
    }

    /**
     * 从raw资源中拷贝css文件至本地文件
     * @param fileName
     * @param cssPath
     */
    private void copyRawToFile(String fileName, String cssPath) {
        try (InputStream inputStream = GlobalContext.getInstance().getContext().getResources()
                .openRawResource(ResUtils.getRawId(fileName));
            FileOutputStream fileOutputStream = new FileOutputStream(cssPath)) {
            // Copies in 1024-byte chunks until read returns -1; try-with-resources closes both
            // streams even on failure.
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                fileOutputStream.write(buff, 0, len);
            }

        } catch (Exception e) {
            // If copying fails, or there is no context to read the raw resource from, a partial
            // file is removed, so the following loadCss call finds no file and fails on its own,
            // and the next start copies again.
            new File(cssPath).delete();
            MonitorThread.getInstance().reportError(e, "load assert css error");
            onError();
        }
    }

    /**
     * 解析css文件
     * @param cssJson
     * @return
     */
    private boolean parseCssJson(String cssJson) {
        if (cssJson == null) {
            return false;
        }

        try {
            // A malformed string throws here, before any key is stored, so the cache is left as it
            // was and false is returned.
            JSONObject cssJsonObj = new JSONObject(cssJson);
            Iterator<String> it = cssJsonObj.keys();
            if (it != null) {
                while (it.hasNext()) {
                    String key = it.next();
                    if (key == null) {
                        break;
                    }
                    // optString turns non-string values into text, so a nested object is cached as
                    // its JSON source; for example {"a":{"b":1}} caches the text {"b":1} under key
                    // a.
                    String value = cssJsonObj.optString(key);
                    // Entries are only added or replaced, never removed, so keys that are missing
                    // from newer JSON keep their earlier values.
                    cssCache.put(key, value);
                }
            }

            return true;
        } catch (JSONException e) {
        }

        return false;
    }

    private String computeMd5(String cssJson) {
        String md5 = "";
        try {
            md5 = cssJson == null ? "" : MD5.encryptMd5_32_byte(cssJson.getBytes());
        } catch (Exception e) {
            //保持默认值
        }

        return md5;
    }

    private static boolean writeFile(String cssJson, String filePath) {
        try {
            File cssFile = new File(filePath);
            if (cssFile.exists()) {
                cssFile.delete();
            }
            cssFile.createNewFile();
            // The old file is deleted and recreated first, so shorter new content leaves no
            // trailing bytes from the old one.
            RandomAccessFile rf = new RandomAccessFile(cssFile, "rw");
            byte[] bjson = cssJson.getBytes();
            try {
                rf.write(bjson);
            } finally {
                rf.close();
            }
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 异常处理
     */
    private void onError() {
    }

    /**
     * 获取css对应的key的样式属性
     * @param key
     * @return
     */
    public String getCss(String key) {
        synchronized (LOCK) {
            // Returns null for a key that no loaded or updated JSON defined.
            return (String) cssCache.get(key);
        }
    }

    /**
     * 更新css内容并保存到本地文件
     * @param commonCss
     * @param androidCss
     */
    public void updateCss(String commonCss, String androidCss) {
        synchronized (LOCK) {
            // Each argument is handled on its own; a null or unparsable one leaves its file and
            // digest untouched.
            if (commonCss == null && androidCss == null) {
                return;
            }
            // 解析css至css cache
            if (commonCss != null && parseCssJson(commonCss)) {
                // save css; the digest changes only once the file is saved
                if (writeFile(commonCss, commonCssPath)) {
                    commonCssMd5 = computeMd5(commonCss);
                }
            }
            // Android text is merged after common text, so in an update a key found in both ends
            // up with the Android value.
            if (androidCss != null && parseCssJson(androidCss)) {
                // save css; the digest changes only once the file is saved
                if (writeFile(androidCss, androidCssPath)) {
                    androidCssMd5 = computeMd5(androidCss);
                }
            }
        }
    }

    public void release() {
    }

    public void refresh() {

    }

    public String getCssVersion() {
        synchronized (LOCK) {
            // Android digest first, then common; the result changes whenever either digest is
            // replaced.
            return androidCssMd5 + commonCssMd5;
        }
    }
}
