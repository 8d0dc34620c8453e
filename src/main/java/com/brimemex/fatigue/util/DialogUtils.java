/*
 * Builds a title-less loading dialog from a layout found by name, without showing it; the caller
 * shows and dismisses it.
 */
package com.brimemex.fatigue.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The SDK's loading dialog: a spinner and a message; a tap on it calls the listener.
 */
public class DialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layout or view name that is not found gives id 0, and the inflate or setText call then
        // throws.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "lib_fatigue_dialog_loading"), null);
        ((TextView) view.findViewById(ResourceUtil.getId(context, "lib_fatigue_message"))).setText(msg);
        view.setOnClickListener(listener);
        dialog.setContentView(view);
        // Because it is not cancelable, the back key does not close it; only dismiss does.
        dialog.setCancelable(false);
        return dialog;
    }
}
