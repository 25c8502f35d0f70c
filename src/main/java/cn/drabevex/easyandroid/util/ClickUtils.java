package cn.drabevex.easyandroid.util;

import android.os.SystemClock;

/**
 * Tells a second tap within half a second from the first, so a screen does not open twice.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
