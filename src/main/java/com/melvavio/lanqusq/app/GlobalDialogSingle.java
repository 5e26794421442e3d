package com.melvavio.lanqusq.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message and one button that runs the listener.
 */
public class GlobalDialogSingle {
    private final AlertDialog dialog;

    public GlobalDialogSingle(Context context, String title, String message, String buttonText,
                              DialogInterface.OnClickListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
