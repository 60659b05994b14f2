package com.alipay.android.mini.util;

import android.text.TextUtils;

import com.alipay.android.mini.uielement.BaseComponent;
import com.alipay.android.mini.uielement.BaseElement;

/**
 * What a block in edit mode shows of its rows.
 */
public class BlockEditModeUtil {

    private static BlockEditModeUtil instance = new BlockEditModeUtil();

    public static BlockEditModeUtil getInstance() {
        return instance;
    }

    /**
     * The element of the component named name, or null.
     */
    public BaseElement findElement(BaseComponent component, String name) {
        // Looks only at the component's direct elements, and the first match wins. A null name
        // matches an element whose name is null.
        for (Object item : component.getElements()) {
            if (TextUtils.equals(name, ((BaseElement) item).getName())) {
                return (BaseElement) item;
            }
        }
        return null;
    }
}
