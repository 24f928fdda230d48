/*
 * Static helpers that copy JSON to a map, convert dp to pixels, read the screen width, format
 * money to two decimals, and check whole strings as email or mobile text.
 */
package foundation.helper;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Utils {

    /**
     * Copies only the top-level keys; nested objects and arrays stay as the values that json.get
     * returns.
     */
    public static Map<String, Object> transformJsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results, so 1 dp at density 1.5 gives 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String formatBalance(String balance) {
        try {
            // HALF_UP at scale 2 turns "12.345" into "12.35", and unparsable text gives "0.00".
            return new BigDecimal(balance).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    public static boolean isEmail(String text) {
        return text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isMobile(String text) {
        return text.matches("1[3-9]\\d{9}");
    }
}
