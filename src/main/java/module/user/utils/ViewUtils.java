/*
 * Switches an EditText between masked and plain password display.
 */
package module.user.utils;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class ViewUtils {

    /**
     * Returns true when the password is now shown in clear.
     */
    public static boolean showOrHide(EditText editText) {
        // A password transformation means the text is masked now, so the toggle shows it; any
        // other method, or none at all, leads to masking.
        boolean show = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Moves the cursor back to the end of the text after the change.
        editText.setSelection(editText.length());
        return show;
    }
}
