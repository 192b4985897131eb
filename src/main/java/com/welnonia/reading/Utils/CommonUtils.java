/*
 * Stateless helpers: an emptiness check for lists that also accepts null, and a call that closes
 * the on-screen keyboard for the window that holds a given view.
 */
package com.welnonia.reading.Utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class CommonUtils {

    /**
     * True for null as well as for an empty list.
     */
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
