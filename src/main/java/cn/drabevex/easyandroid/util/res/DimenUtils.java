/*
 * Converts dp to pixels by screen density and rounds, so 10 dp at 2.75 gives 28.
 */
package cn.drabevex.easyandroid.util.res;

import android.content.Context;

public class DimenUtils {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
