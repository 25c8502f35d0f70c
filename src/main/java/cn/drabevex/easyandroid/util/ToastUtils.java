/*
 * Shows a short toast from either text or a string resource; the resource overload resolves the
 * text and passes it to the text overload.
 */
package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        // The application context keeps the toast from holding a reference to the caller's
        // context.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int stringRes) {
        show(context, context.getText(stringRes));
    }
}
