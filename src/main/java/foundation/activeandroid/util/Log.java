/*
 * Forwards error logs to android.util.Log.e with the same tag and message.
 */
package foundation.activeandroid.util;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
