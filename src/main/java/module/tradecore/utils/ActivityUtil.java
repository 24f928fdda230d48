/*
 * Keeps one static, process-wide list of activities: addActivity appends an activity, and
 * removeAll drops every copy of the one it is given.
 */
package module.tradecore.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityUtil {

    private static final List<Activity> sActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeAll(Activity activity) {
        // Removes every copy of the activity, not only the first one.
        sActivities.removeAll(Collections.singleton(activity));
    }
}
