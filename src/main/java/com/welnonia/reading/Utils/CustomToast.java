/*
 * Shows a toast at once, either from a literal message or from a string resource that is first
 * resolved through the context.
 */
package com.welnonia.reading.Utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
