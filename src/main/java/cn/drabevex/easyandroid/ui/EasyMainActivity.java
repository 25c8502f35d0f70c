package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;

/**
 * The main screen: fragments in main_frameLayout above the main_bottomnavbar tabs. With
 * {@link #showExitDialog} back asks before leaving; with {@link #isActivityResultToFragment()}
 * results that reach this screen are passed on to its fragments.
 */
public class EasyMainActivity extends EasyActivity {
    public boolean showExitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_main_activity);
    }

    @Override
    public void onBackPressed() {
        if (!showExitDialog) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.easy_exit_message)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> finish())
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    public boolean isActivityResultToFragment() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isActivityResultToFragment()) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
