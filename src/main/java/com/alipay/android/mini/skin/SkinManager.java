/*
 * Resolves named drawables and colors from either a skin APK bundled in the app's assets or the
 * app's own resources. On the first getInstance call, the constructor reads the default_theme.xml
 * asset into one descriptor. It then copies skin.apk to the cache directory, opens it through a
 * DexClassLoader-backed SkinContext and parses its theme.xml into a second descriptor. Each lookup
 * maps "type/name" through a descriptor to a resource symbol and then to an id, whose sign tells
 * getDrawable and getColor which Resources to ask. An IOException before a skin field is assigned
 * leaves that field null, so lookups use only client resources.
 */
package com.alipay.android.mini.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alipay.android.app.sys.GlobalContext;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.SkinContext;

public class SkinManager {
    private static final String DEFAULT_THEME_FILE = "default_theme.xml";

    private Context context;

    private SkinContext skinContext;

    private SkinDescriptor defaultDescriptor;

    private SkinDescriptor themeDescriptor;

    private static SkinManager instance;

    /**
     * The first call runs all asset and skin loading inside the constructor, so GlobalContext must
     * already hold a Context by then.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    private SkinManager() {
        // The context must be set before both loads, because they read its assets and cache
        // directory; the default theme loads first so it exists even if the skin fails.
        this.context = GlobalContext.getInstance().getContext();
        loadDefaultTheme();
        loadSkinPackage();
    }

    /**
     * Resolves a resource id. Ids found in the skin package are returned negated,
     * ids from the client itself are positive; 0 means not found.
     */
    private int resolveResourceId(String type, String name) {
        int resId = 0;

        // The key matches those built in parseDescriptor from tag name plus "/" plus the name
        // attribute, for example "drawable/bg".
        String ref = type + "/" + name;

        // 如果皮肤补丁不存在，直接使用客户端的默认值
        if (skinContext == null || themeDescriptor == null) {
            String symbol = defaultDescriptor.lookup(ref);
            resId = context.getResources()
                .getIdentifier(symbol, type, context.getPackageName());
            return resId;
        }

        // 否则，首先从皮肤补丁里取
        String symbol = themeDescriptor.lookup(ref);
        resId = skinContext.getResources().getIdentifier(symbol, type,
            themeDescriptor.packageName);

        // getIdentifier returns 0 when nothing matches. A found skin id such as 0x7f020001 is
        // returned as -0x7f020001 to mark that it belongs to skinContext.
        if (resId > 0) {
            return resId * -1;
        }

        // 如果皮肤补丁里取不到，使用客户端默认值

        symbol = defaultDescriptor.lookup(ref);
        resId = context.getResources().getIdentifier(symbol, type,
            context.getPackageName());

        return resId;
    }

    private void parseDescriptor(InputStream is, SkinDescriptor descriptor) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            Document document = documentBuilder.parse(is);
            Element rootElement = document.getDocumentElement();
            String description = rootElement.getAttribute("description");
            String packageName = rootElement.getAttribute("packageName");
            descriptor.description = description;
            descriptor.packageName = packageName;
            descriptor.packageHash = packageName.hashCode();
            // "*" yields every descendant element in document order. Only elements with a name
            // attribute and non-empty text become entries, so <drawable
            // name="bg">skin_bg</drawable> stores "drawable/bg" mapped to "skin_bg".
            NodeList nodes = rootElement.getElementsByTagName("*");
            int length = nodes.getLength();
            for (int i = 0; i < length; i++) {
                Node node = nodes.item(i);
                Node nameNode = node.getAttributes().getNamedItem("name");
                if (nameNode == null) {
                    continue;
                }

                String name = nameNode.getNodeValue();
                String value = node.getTextContent();
                String symbol = node.getNodeName() + "/" + name;
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(symbol)) {
                    descriptor.put(symbol, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeStreamToFile(InputStream is, String filename) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(filename);
            outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[2048];
            int nread = -1;
            // The stream is copied in 2048-byte chunks until read returns 0 or -1.
            while ((nread = is.read(buffer)) > 0) {
                outputStream.write(buffer, 0, nread);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed as well, so passing it in hands over ownership.
            try {
                if (is != null) {
                    is.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadDefaultTheme() {
        defaultDescriptor = new SkinDescriptor();
        AssetManager assetManager = context.getAssets();
        try {
            // If the asset is absent, open throws and defaultDescriptor stays empty but non-null.
            InputStream inputStream = assetManager.open(DEFAULT_THEME_FILE);
            parseDescriptor(inputStream, defaultDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadSkinPackage() {
        try {
            String cacheDirPath = context.getCacheDir().getCanonicalPath();
            String filename = cacheDirPath + File.separator + "skin.apk";
            AssetManager assetManager = context.getAssets();
            // AssetManager.open throws rather than returning null when the file is missing, so a
            // missing skin.apk ends in the catch block with skinContext null.
            InputStream inputStream = assetManager.open("skin.apk");
            if (inputStream == null) {
                return;
            }
            writeStreamToFile(inputStream, filename);
            // The cache directory doubles as the optimized dex output directory, and this class's
            // loader is the parent.
            DexClassLoader classLoader = new DexClassLoader(filename,
                cacheDirPath, null, getClass().getClassLoader());
            skinContext = new SkinContext(context, 0, filename, classLoader);

            assetManager = skinContext.getAssets();
            if (assetManager != null) {
                // theme.xml comes from the skin package's own assets. themeDescriptor is assigned
                // only after this open succeeds.
                inputStream = assetManager.open("theme.xml");
                themeDescriptor = new SkinDescriptor();
                parseDescriptor(inputStream, themeDescriptor);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Drawable getDrawable(String name) {
        Drawable drawable = null;
        int resId = resolveResourceId("drawable", name);
        // A positive id reads from the client and a negative id reads from the skin with its sign
        // flipped back. Zero leaves the result null.
        if (resId > 0) {
            drawable = context.getResources().getDrawable(resId);
        } else if (resId < 0) {
            drawable = skinContext.getResources().getDrawable(resId * -1);
        }
        return drawable;
    }

    public int getColor(String name) {
        // -1 is returned when unresolved; as a color int it equals 0xFFFFFFFF, opaque white.
        int color = -1;
        int resId = resolveResourceId("color", name);
        if (resId > 0) {
            color = context.getResources().getColor(resId);
        } else if (resId < 0) {
            color = skinContext.getResources().getColor(resId * -1);
        }
        return color;
    }
}
