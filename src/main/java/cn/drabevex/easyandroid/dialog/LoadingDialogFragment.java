/*
 * Holds the show and dismiss helpers that the alert and input dialogs also use, each under its own
 * tag, plus a loading dialog of its own. show dismisses whatever sits under the tag and then adds
 * the new dialog, so each tag has at most one dialog on screen.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;

/**
 * A modal spinner with a line of text, shown while a request is under way; one at a time per
 * screen.
 */
public class LoadingDialogFragment extends DialogFragment {
    private static final String TAG = "LoadingDialogFragment";

    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(new Bundle());
        // Not cancelable: back presses and outside taps leave it up, so it goes away only through
        // dismissCurrent.
        fragment.setCancelable(false);
        return fragment;
    }

    public LoadingDialogFragment text(int stringRes) {
        getArguments().putInt("textId", stringRes);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireContext());
        View view = getLayoutInflater().inflate(R.layout.easy_loading_dialog, null);
        int textId = getArguments().getInt("textId");
        // With textId 0 the layout's own text is kept.
        if (textId != 0) {
            ViewFindUtils.setText(view, R.id.easy_loading_text, textId);
        }
        dialog.setContentView(view);
        return dialog;
    }

    public void show(EasyActivity activity) {
        show(activity, this, TAG);
    }

    public static void dismissCurrent(EasyActivity activity) {
        dismiss(activity, TAG);
    }

    /**
     * Shows the dialog under the tag, in place of the one shown under it before.
     */
    static void show(EasyActivity activity, DialogFragment dialog, String tag) {
        dismiss(activity, tag);
        // commitNow adds the fragment at once, so a dismiss straight after the show finds it by
        // tag; allowing state loss lets this run after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
    }

    static void dismiss(EasyActivity activity, String tag) {
        Fragment current = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // instanceof is false for null, so a tag with nothing shown is ignored.
        if (current instanceof DialogFragment) {
            ((DialogFragment) current).dismissAllowingStateLoss();
        }
    }
}
