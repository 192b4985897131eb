package com.welnonia.reading.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class CustomTitleAlertDialogBuilder {

    /**
     * The builder for the app's dialogs, in the device's light dialog theme.
     */
    public static AlertDialog.Builder newBaseThemeAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }
}
