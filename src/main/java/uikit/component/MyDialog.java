/*
 * Shows a dialog with no title, a message and two buttons from my_dialog. The buttons are public
 * views, so the caller attaches its own click listeners and also decides when to dismiss.
 */
package uikit.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

public class MyDialog {

    public View positive;
    public View negative;
    private final Dialog mDialog;

    public MyDialog(Context context, String message) {
        mDialog = new Dialog(context);
        // Android requires the window feature to be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.my_dialog);
        ((TextView) mDialog.findViewById(R.id.my_dialog_message)).setText(message);
        positive = mDialog.findViewById(R.id.my_dialog_positive);
        negative = mDialog.findViewById(R.id.my_dialog_negative);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
