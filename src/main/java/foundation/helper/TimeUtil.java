/*
 * Reformats time strings from seconds precision to minutes precision.
 */
package foundation.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String formatTime3(String time) {
        try {
            // Parses "yyyy-MM-dd HH:mm:ss" and prints "yyyy-MM-dd HH:mm", so only the seconds are
            // dropped; Locale.US keeps the digits ASCII.
            return dateformatTime5(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException e) {
            // Text that does not match the pattern is returned unchanged.
            return time;
        }
    }

    public static String dateformatTime5(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }
}
