package uikit.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Wraps a ProgressDialog that shows a message, with a loading text when none is given. The static
 * helpers return only the Dialog, which is the type NormalSubscriber accepts.
 */
public class MyProgressDialog {

    public Dialog mDialog;

    public MyProgressDialog(Context context) {
        this(context, "加载中...");
    }

    public MyProgressDialog(Context context, String message) {
        // The dialog is created but not shown; show, or a subscriber's onStart, displays it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        mDialog = dialog;
    }

    public static Dialog getProgressDialog(Context context) {
        return new MyProgressDialog(context).mDialog;
    }

    public static Dialog getProgressDialog(Context context, String message) {
        return new MyProgressDialog(context, message).mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
