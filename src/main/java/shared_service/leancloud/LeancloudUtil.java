// The LeanCloud analytics service is not called from this class: page and event names are only logged.
package shared_service.leancloud;

import android.content.Context;
import android.util.Log;

public class LeancloudUtil {

    private static final String TAG = "LeancloudUtil";

    public static void onFragmentStart(String page) {
        Log.d(TAG, "start " + page);
    }

    public static void onFragmentEnd(String page) {
        Log.d(TAG, "end " + page);
    }

    public static void onEvent(Context context, String page, String label) {
        Log.d(TAG, "event " + page + " " + label);
    }
}
