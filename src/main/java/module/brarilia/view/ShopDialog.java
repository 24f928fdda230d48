/*
 * Wraps a Dialog with no title bar, built from shop_dialog, and fills its four texts from the
 * constructor arguments. The cancel and confirm views are public fields so callers can attach
 * click handlers before show(). Nothing here dismisses the dialog on a tap, so those handlers must
 * call dismiss().
 */
package module.brarilia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

/** A dialog with a title, a message and two buttons; callers set the buttons' listeners. */
public class ShopDialog {

    public TextView dialog_title;
    public TextView dialog_cancel;
    public TextView dialog_sure;
    private final Dialog mDialog;

    public ShopDialog(Context context, String title, String message, String cancel, String confirm) {
        mDialog = new Dialog(context);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.shop_dialog);
        dialog_title = (TextView) mDialog.findViewById(R.id.dialog_title);
        dialog_cancel = (TextView) mDialog.findViewById(R.id.dialog_cancel);
        dialog_sure = (TextView) mDialog.findViewById(R.id.dialog_sure);
        dialog_title.setText(title);
        ((TextView) mDialog.findViewById(R.id.dialog_message)).setText(message);
        dialog_cancel.setText(cancel);
        dialog_sure.setText(confirm);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
