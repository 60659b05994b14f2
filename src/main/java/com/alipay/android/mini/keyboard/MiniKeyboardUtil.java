/*
 * Shows and hides one digit keyboard at a time, laid over the bottom of an activity's content
 * view. Three static fields record the open keyboard: its layout, the field it types into, and
 * whether one is showing. showKeyboard first removes any keyboard already open, then inflates and
 * wires a new one and records it. Every hide path funnels into hide, which detaches the layout and
 * resets all three records.
 */
package com.alipay.android.mini.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alipay.android.app.util.ResUtils;

/**
 * The SDK's own digit keyboard (layout mini_keyboard, keys xml/mini_keyboard_digits), shown at
 * the bottom of the window for the field it types into.
 */
public class MiniKeyboardUtil {

    public static boolean isShowing;

    public static View targetView;

    /**
     * Hides the keyboard whatever window it is in.
     */
    public static final boolean HIDE_FLAG = true;

    private static View keyboardLayout;

    /**
     * Shows the keyboard typing into field.
     */
    public static void showKeyboard(Activity activity, final EditText field) {
        // Removing the previous keyboard first keeps only one layout attached, so targetView never
        // refers to a field that has lost its keyboard.
        hide();
        View layout = activity.getLayoutInflater().inflate(ResUtils.getLayoutId("mini_keyboard"), null);
        KeyboardView keyboardView = (KeyboardView) layout.findViewById(ResUtils.getId("keyboard_view"));
        keyboardView.setKeyboard(new Keyboard(activity, ResUtils.getXmlId("mini_keyboard_digits")));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Keys edit the field's Editable directly: delete drops the last character, done
                // closes the keyboard, and any other code is appended as a char (a key with code
                // 55 appends '7').
                Editable text = field.getText();
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // On empty text there is nothing to delete, and delete(-1, 0) would throw.
                    if (text.length() > 0) {
                        text.delete(text.length() - 1, text.length());
                    }
                } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                    // Closing from the keyboard goes through hide, so targetView and isShowing are
                    // cleared just as when callers hide it.
                    hide();
                } else {
                    text.append((char) primaryCode);
                }
            }

            // The remaining callbacks have nothing to do; the listener interface requires them.
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The layout is recorded only after it is attached, so hide can find its parent and remove
        // it.
        keyboardLayout = layout;
        targetView = field;
        isShowing = true;
    }

    /**
     * Both overloads call hide, so the activity, the flag and the target don't change what is
     * removed.
     */
    public static void hideKeyboard(Activity activity, boolean fullScreen) {
        hide();
    }

    public static void hideKeyboard(Activity activity, View target) {
        hide();
    }

    private static void hide() {
        // The layout is detached only while it still has a parent, but the records are reset
        // either way, so hiding with nothing shown is harmless.
        if (keyboardLayout != null && keyboardLayout.getParent() != null) {
            ((ViewGroup) keyboardLayout.getParent()).removeView(keyboardLayout);
        }
        keyboardLayout = null;
        targetView = null;
        isShowing = false;
    }
}
