/*
 * Shows short toasts from plain text or from a string resource; the resource version resolves the
 * string and then calls the text version.
 */
package uikit.component;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastShow(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, int resId) {
        toastShow(context, context.getString(resId));
    }
}
