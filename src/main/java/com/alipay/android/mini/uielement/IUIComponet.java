package com.alipay.android.mini.uielement;

/**
 * An element of a form that holds other elements.
 */
public interface IUIComponet extends IUIElement {
}
