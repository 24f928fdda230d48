/*
 * A shared base class for activities that adds nothing to Activity itself.
 */
package uikit.component;

import android.app.Activity;

public class BaseActivity extends Activity {
}
