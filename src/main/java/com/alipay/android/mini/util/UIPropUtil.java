package com.alipay.android.mini.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.event.MiniEventArgs;
import com.alipay.android.mini.uielement.BaseElement;
import com.alipay.android.mini.uielement.ElementAction;
import com.alipay.android.mini.window.IFormShower;
import com.alipay.android.mini.window.IUIForm;

import java.io.InputStream;
import java.net.URL;

/**
 * Sizes, colours, images, the keyboard and the small dialogs of the payment window.
 */
public class UIPropUtil {

    /**
     * The screen size the window measured, -1 until it measures again.
     */
    public static int cachedHeight = -1;

    /**
     * Filled together with cachedHeight the first time getScreenWidth runs; it is read again only
     * while it is 0 or less.
     */
    public static int cachedWidth = -1;

    /**
     * Receives an image loadImage loaded.
     */
    public interface ImageCallback {
        void onImageLoaded(Drawable drawable);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Activity activity) {
        // Both sizes are read together once; later calls return the cached width even if the
        // display changes.
        if (cachedWidth <= 0) {
            cachedWidth = activity.getResources().getDisplayMetrics().widthPixels;
            cachedHeight = activity.getResources().getDisplayMetrics().heightPixels;
        }
        return cachedWidth;
    }

    /**
     * A dialog window takes nine tenths of the screen's width.
     */
    public static int getDialogWidth(Activity activity) {
        // For example, a 1080-pixel screen gives 972; the integer division rounds down.
        return getScreenWidth(activity) * 9 / 10;
    }

    public static int parseColor(String color) {
        // Accepts "#RRGGBB", "#AARRGGBB" and a few colour names; anything else throws
        // IllegalArgumentException.
        return Color.parseColor(color);
    }

    /**
     * left, center or right as a gravity; no gravity for any other.
     */
    public static int parseGravity(String align) {
        // Matching ignores case; null and any other text fall through to NO_GRAVITY.
        if ("left".equalsIgnoreCase(align)) {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if ("center".equalsIgnoreCase(align)) {
            return Gravity.CENTER;
        } else if ("right".equalsIgnoreCase(align)) {
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        return Gravity.NO_GRAVITY;
    }

    public static void setTextShadow(TextView view, float radius, float dx, float dy, int color) {
        view.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * The first drawable (by name) for the normal state, the second for pressed.
     */
    public static StateListDrawable createStateListDrawable(Context context, String[] names) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must come first. A StateListDrawable uses the first state that
        // matches, and the empty set matches everything, so in reverse order pressed would never
        // show.
        drawable.addState(new int[] { android.R.attr.state_pressed },
                context.getResources().getDrawable(ResUtils.getDrawableId(names[1])));
        drawable.addState(new int[0], context.getResources().getDrawable(ResUtils.getDrawableId(names[0])));
        return drawable;
    }

    /**
     * The first colour for the normal state, the second for pressed.
     */
    public static ColorStateList createColorStateList(Context context, String[] colors) {
        // Same ordering rule: pressed first, the empty state set last.
        return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
                new int[] { parseColor(colors[1]), parseColor(colors[0]) });
    }

    /**
     * A size such as "16" or "16dp", in dip.
     */
    public static float parseSize(String size) {
        // Everything but digits and dots is dropped, so "16dp" and "16px" both give 16. Text with
        // no digits throws NumberFormatException.
        return Float.parseFloat(size.replaceAll("[^0-9.]", ""));
    }

    /**
     * A height such as "200" or "200dp" (dip), in pixels.
     */
    public static int parseHeight(String height, Context context) {
        // For example, "200dp" at density 2.0 gives 400 pixels; the cast truncates instead of
        // rounding.
        return (int) (parseSize(height) * getDensity(context));
    }

    public static int parseWidth(String width, Context context) {
        // Widths convert exactly as heights do.
        return parseHeight(width, context);
    }

    /**
     * Loads an image as loadImage does and shows it in view before callback gets it.
     */
    public static void loadImageInto(String image, final ImageView view,
                                     final ImageCallback callback) {
        loadImage(image, new ImageCallback() {
            @Override
            public void onImageLoaded(Drawable drawable) {
                // A failed load keeps the view's current image, but callback still gets the null.
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                }
                callback.onImageLoaded(drawable);
            }
        });
    }

    /**
     * Loads an image, a drawable by name or a picture at an http(s) address (either may carry
     * a "local:" or "net:" prefix), and hands it to callback on the main thread.
     */
    public static void loadImage(String source, final ImageCallback callback) {
        // Only a leading prefix is stripped: "local:icon" becomes "icon".
        final String image = source.replaceFirst("^(local|net):", "");
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call loads on a new thread, so a network fetch doesn't block the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = GlobalContext.getInstance().getContext();
                Drawable drawable = null;
                try {
                    // Any text starting with "http" is fetched from the network; everything else
                    // is looked up as a drawable name.
                    if (image.startsWith("http")) {
                        InputStream in = new URL(image).openStream();
                        drawable = new BitmapDrawable(context.getResources(), in);
                        in.close();
                    } else {
                        drawable = context.getResources().getDrawable(ResUtils.getDrawableId(image));
                    }
                } catch (Exception e) {
                    // Any failure, whether a network error or an unknown name, still delivers null
                    // to callback.
                    LogUtils.printException(e);
                }
                final Drawable loaded = drawable;
                // The callback always runs on the main thread, where it may touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(loaded);
                    }
                });
            }
        }).start();
    }

    public static void requestInputFocus(View view) {
        if (view != null) {
            view.requestFocus();
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            hideSoftInput(view.getWindowToken(), view.getContext());
        }
    }

    public static void hideSoftInput(IBinder token, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(token, 0);
    }

    /**
     * Shows or hides the window's form.
     */
    public static void setVisibility(Activity activity, int visibility, IUIForm form) {
        // Shows or hides the activity's mini_layout view; nothing changes if the activity has no
        // such view.
        View layout = activity.findViewById(ResUtils.getId("mini_layout"));
        if (layout != null) {
            layout.setVisibility(visibility);
        }
    }

    /**
     * Asks whether to leave targetName (or the pay); leaving exits. With noAlert it leaves at
     * once.
     */
    public static void showExitDialog(Activity activity, String targetName, IFormShower shower,
                                      boolean noAlert, IUIForm form) {
        // Both paths use the same Exit action: with noAlert it is dispatched directly, otherwise
        // it becomes the dialog's OK action and Cancel carries no actions.
        ActionType[] exit = new ActionType[] { new ActionType(ActionType.Type.Exit) };
        if (noAlert) {
            form.dispatchEvent(form, new MiniEventArgs(exit[0]));
            return;
        }
        String message = activity.getString(ResUtils.getStringId("msp_exit"));
        shower.showDialog(targetName, message, activity.getString(ResUtils.getStringId("mini_cancel")),
                new ActionType[0], activity.getString(ResUtils.getStringId("msp_btn_ok")), exit);
    }

    /**
     * A list of messages; the one picked runs its action (by name).
     */
    public static void showSheet(Activity activity, int icon, String title, String[] messages,
                                 final String[] actions, final IUIForm form) {
        // actions and messages pair by index; each action text is parsed by ElementAction.parse.
        ElementAction[] parsed = new ElementAction[actions.length];
        for (int i = 0; i < actions.length; i++) {
            parsed[i] = ElementAction.parse(actions[i]);
        }
        showMenu(activity, parsed, messages, form);
    }

    /**
     * A list of texts; the one picked runs its action.
     */
    public static void showMenu(Activity activity, final ElementAction[] actions, String[] texts,
                                final IUIForm form) {
        new AlertDialog.Builder(activity).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null action makes that item only close the list.
                if (actions[which] != null) {
                    form.dispatchEvent(form, ActionType.createEventArgs(actions[which]));
                }
            }
        }).show();
    }

    /**
     * A list of names titled title; the one picked becomes the submitted value (its key) of the
     * element named name, which shows the name.
     */
    public static void showPicker(Activity activity, final String[] names, final String[] keys,
                                  String title, final String name, final IUIForm form, String extra) {
        // names and keys pair by index: keys[which] is submitted while names[which] is shown.
        new AlertDialog.Builder(activity).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseElement element = form.findElement(name);
                if (element != null) {
                    element.setSubmitValue(keys[which]);
                    // Only an element whose view is a TextView shows the picked name; other
                    // elements get just the value.
                    if (element.getView() instanceof TextView) {
                        ((TextView) element.getView()).setText(names[which]);
                    }
                }
            }
        }).show();
    }

    /**
     * Where the safe code is found on a card.
     */
    public static void showSafeCode(Activity activity) {
        // The title, message and button text are passed as string resource ids, not as text.
        new AlertDialog.Builder(activity)
                .setTitle(ResUtils.getStringId("msp_mini_safty_code_title"))
                .setMessage(ResUtils.getStringId("msp_mini_safty_code_info"))
                .setPositiveButton(ResUtils.getStringId("msp_btn_ok"), null).show();
    }
}
