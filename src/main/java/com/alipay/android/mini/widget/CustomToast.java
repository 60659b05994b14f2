/*
 * Shows long-duration toasts. Callers either give an icon and a message in an inflated custom
 * layout with a see-through background at a chosen gravity and offset, or give plain text centred
 * on screen.
 */
package com.alipay.android.mini.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.util.ResUtils;

public class CustomToast {

    public static void showIconToast(Activity context, int icon, String msg) {
        showToastWithGravity(context, icon, msg, Gravity.CENTER, 0, 0);
    }

    public static void showToastWithGravity(Activity context, int icon, String msg, int gravity,
                                            int xOffset, int yOffset) {
        // The custom variant needs an Activity for its LayoutInflater. The plain variant takes any
        // Context.
        LayoutInflater inflater = context.getLayoutInflater();
        View toastView = inflater.inflate(ResUtils.getLayoutId("mini_ui_custom_toast"), null);
        ImageView img = (ImageView) toastView.findViewById(ResUtils.getId("mini_toast_icon"));
        img.setImageResource(icon);
        TextView text = (TextView) toastView.findViewById(ResUtils.getId("mini_toast_text"));
        text.setText(msg);
        Drawable bg = toastView.getBackground();
        // 0xc0 is 192 of 255, so the layout's background drawable is drawn at about 75% opacity.
        // This assumes the layout root has a background.
        bg.setAlpha(0xc0);
        // The toast is built on the application context, while the view was inflated from the
        // Activity.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
