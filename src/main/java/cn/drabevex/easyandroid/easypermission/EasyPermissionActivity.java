/*
 * A short-lived activity that runs a single permission request. It reads a request code and
 * permission names from its launching Intent, then onInitData either asks the system, opens the
 * unknown-sources settings screen for the install-packages permission, or reports a grant at once.
 * The outcome comes back through onRequestPermissionsResult or onActivityResult. Each path reports
 * granted, denied, rationale or never-ask to EasyPermission and then finishes with the hold and
 * fade-out animations.
 */
package cn.drabevex.easyandroid.easypermission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

/**
 * {@link EasyPermission} 权限申请辅助类
 */
public class EasyPermissionActivity extends EasyActivity {
    /**
     * Intent extra key for the int request code, which defaults to 0. onActivityResult only
     * handles results whose code matches it.
     */
    public static final String EX_REQUEST_CODE = "EX_REQUEST_CODE";
    /**
     * Intent extra key for the String array of permission names to request.
     */
    public static final String EX_PERMISSIONS = "EX_PERMISSIONS";

    protected int requestCode;
    protected String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = BundleUtils.getExtra(getIntent(), EX_REQUEST_CODE, 0);
        // The empty-array default means a missing extra reaches the check below, which shows a
        // toast and closes the activity.
        permissions = BundleUtils.getExtra(getIntent(), EX_PERMISSIONS, new String[0]);

        if (permissions == null || permissions.length < 1) {
            ToastUtils.show(activity, "permissions is null");
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        }
    }

    @Override
    public void onInitData() {
        // REQUEST_INSTALL_PACKAGES takes its own path only when it is the sole entry. Mixed with
        // other names, it goes through the normal runtime request.
        if (permissions.length == 1 && TextUtils.equals(permissions[0], Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            // Below API 26 the install check is skipped and the permission is reported as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppUtils.canRequestPackageInstalls(activity)) {
                // The "package:" URI opens the settings page for this app. The user's choice is
                // read back in onActivityResult under the same requestCode.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), requestCode);
            } else {
                EasyPermission.onPermissionGranted(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            }
        } else {
            if (!EasyPermission.hasPermissions(activity, permissions)) {
                // The system dialog's answer arrives in onRequestPermissionsResult.
                EasyPermission.requestPermissions(activity, requestCode, permissions);
            } else {
                EasyPermission.onPermissionGranted(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // These checks use the arrays passed to the callback, not the fields. When
        // hasConfigPermissions fails, denial is reported before any grant is checked.
        if (!PackageManagerUtils.hasConfigPermissions(activity, permissions)) {
            EasyPermission.onPermissionDenied(activity, requestCode, permissions);
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        } else if (EasyPermission.hasPermissions(activity, permissions)) {
            EasyPermission.onPermissionGranted(activity, requestCode, permissions);
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        } else {
            // After a refusal, a false rationale flag normally means the user chose not to be
            // asked again, so the never-ask path is taken.
            if (EasyPermission.shouldShowRationale(activity, permissions)) {
                EasyPermission.showRationale(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            } else {
                EasyPermission.showNeverAsk(activity, requestCode, permissions);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code are ignored and the activity stays open.
        if (requestCode == this.requestCode) {
            if (permissions.length == 1 && TextUtils.equals(permissions[0], Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                // This repeats the onInitData check after the user returns from settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppUtils.canRequestPackageInstalls(activity)) {
                    EasyPermission.onPermissionDenied(activity, requestCode, permissions);
                    finish(R.anim.easy_hold, R.anim.easy_fade_out);
                } else {
                    EasyPermission.onPermissionGranted(activity, requestCode, permissions);
                    finish(R.anim.easy_hold, R.anim.easy_fade_out);
                }
            } else {
                // For other permissions, the current grant state decides the outcome and
                // resultCode is not consulted.
                if (!EasyPermission.hasPermissions(activity, permissions)) {
                    EasyPermission.onPermissionDenied(activity, requestCode, permissions);
                    finish(R.anim.easy_hold, R.anim.easy_fade_out);
                } else {
                    EasyPermission.onPermissionGranted(activity, requestCode, permissions);
                    finish(R.anim.easy_hold, R.anim.easy_fade_out);
                }
            }
        }
    }
}
