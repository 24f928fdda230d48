/*
 * Reports whether this call comes less than one second after the previous call, using one shared
 * static timestamp.
 */
package module.tradecore.utils;

public class ClickUtil {

    private static long sLastClick;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The timestamp starts at 0, so the first call always returns false.
        boolean fast = now - sLastClick < 1000;
        sLastClick = now;
        return fast;
    }
}
