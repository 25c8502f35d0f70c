package cn.drabevex.easyandroid.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.ToastUtils;

/**
 * Asks for runtime permissions through {@link EasyPermissionActivity}:
 * EasyPermission.with(activity).permissions(…).request(requestCode, callback). The callback
 * registered for the request code hears once whether they were granted or denied.
 */
public class EasyPermission {
    private static final SparseArray<PermissionCallback> CALLBACKS = new SparseArray<>();

    private final Activity activity;
    private String[] permissions = new String[0];

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Opens the permission screen; a later request under the same code replaces the callback.
     */
    public void request(int requestCode, PermissionCallback callback) {
        CALLBACKS.put(requestCode, callback);
        activity.startActivity(new Intent(activity, EasyPermissionActivity.class)
                .putExtra(EasyPermissionActivity.EX_REQUEST_CODE, requestCode)
                .putExtra(EasyPermissionActivity.EX_PERMISSIONS, permissions));
        activity.overridePendingTransition(0, 0);
    }

    static void onPermissionGranted(Activity activity, int requestCode, String[] permissions) {
        PermissionCallback callback = take(requestCode);
        if (callback != null) {
            callback.onPermissionGranted(requestCode, permissions);
        }
    }

    static void onPermissionDenied(Activity activity, int requestCode, String[] permissions) {
        PermissionCallback callback = take(requestCode);
        if (callback != null) {
            callback.onPermissionDenied(requestCode, permissions);
        }
    }

    private static PermissionCallback take(int requestCode) {
        PermissionCallback callback = CALLBACKS.get(requestCode);
        CALLBACKS.remove(requestCode);
        return callback;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The system's runtime dialog; the answer reaches the activity's onRequestPermissionsResult.
     */
    static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Whether the system would explain any of them, which it does only after a denial that did
     * not tick "don't ask again".
     */
    static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Denied this time, it may be asked again: says why it is needed and reports the denial.
     */
    static void showRationale(Activity activity, int requestCode, String[] permissions) {
        ToastUtils.show(activity, R.string.easy_permission_rationale);
        onPermissionDenied(activity, requestCode, permissions);
    }

    /**
     * Denied for good: only the app's settings page can allow it now, so says so and reports the
     * denial.
     */
    static void showNeverAsk(Activity activity, int requestCode, String[] permissions) {
        ToastUtils.show(activity, R.string.easy_permission_never_ask);
        onPermissionDenied(activity, requestCode, permissions);
    }

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, String[] permissions);

        void onPermissionDenied(int requestCode, String[] permissions);
    }
}
