/*
 * Builds an alert dialog, titled with the app name, that asks aMessage with OK and Cancel buttons
 * and is returned unshown.
 */
package com.baidu.guidebook.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.thailand.R;

/**
 * 对话框工具
 */
public class DialogUtils {
    public static AlertDialog getQueryDialog(Context aContext, String aMessage,
                                             DialogInterface.OnClickListener aOKHandler, DialogInterface.OnClickListener aCancelHandler,
                                             boolean aCancelable) {
        // Cancel sits on the neutral button, not the negative one; aCancelable only controls
        // whether back or an outside tap can dismiss the dialog.
        AlertDialog dialog = new AlertDialog.Builder(aContext)
                .setPositiveButton(android.R.string.ok, aOKHandler)
                .setNeutralButton(android.R.string.cancel, aCancelHandler)
                .setTitle(R.string.app_name).setMessage(aMessage)
                .create();
        dialog.setCancelable(aCancelable);
        return dialog;
    }
}
