/*
 * Dialog that shows one image with a close button. When both a type and an action are set, tapping
 * the image starts that action through EasyTypeAction. The chained setters only write into a
 * private Bundle. show() turns that Bundle into the fragment's arguments, dismisses the dialog
 * that was shown before, and adds this one under a fresh tag. onCreateDialog reads everything from
 * getArguments(), so the dialog has to be shown through show() for it to find its settings. The
 * static TAG is shared by every instance and always names the most recently shown dialog.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewFindUtils;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.view.squareview.SquareImageView;

public class EasyTypeBigImageDialogFragment extends AppCompatDialogFragment {
    /**
     * Mutable and static: each show() replaces it with a time-based tag, and dismissCurrent looks
     * the previous dialog up by it.
     */
    public static String TAG = EasyTypeBigImageDialogFragment.class.getSimpleName();
    /**
     * Builder state, which becomes the arguments only when show() runs.
     */
    private Bundle bundle = new Bundle();

    public static void dismissCurrent(EasyActivity activity) {
        if (activity != null) {
            Fragment lastFragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (lastFragment != null && lastFragment instanceof EasyTypeBigImageDialogFragment) {
                EasyTypeBigImageDialogFragment dialog = (EasyTypeBigImageDialogFragment) lastFragment;
                // A dialog that was found but isn't showing is left in place.
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    public static EasyTypeBigImageDialogFragment newInstance() {
        return new EasyTypeBigImageDialogFragment();
    }

    public EasyTypeBigImageDialogFragment cancelable(boolean cancelable) {
        bundle.putBoolean("cancelable", cancelable);
        return this;
    }

    public EasyTypeBigImageDialogFragment img(String img) {
        bundle.putString("img", img);
        return this;
    }

    public EasyTypeBigImageDialogFragment type(String type) {
        bundle.putString("type", type);
        return this;
    }

    public EasyTypeBigImageDialogFragment action(String action) {
        bundle.putString("action", action);
        return this;
    }

    public EasyTypeBigImageDialogFragment args(String args) {
        bundle.putString("args", args);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.EasyAndroid_Dialog_Translucent_BackgroundDimEnabled);
        // The default is false, so without cancelable(true) neither back nor an outside touch
        // closes the dialog, only the delete button.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancelable", false));
        dialog.setCancelable(getArguments().getBoolean("cancelable", false));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.easy_type_big_image_dialog_layout, null);
        SquareImageView image = ViewFindUtils.findView(view, R.id.easy_type_big_image_dialog_image);
        ImageLoader.with(getContext()).load(getArguments().getString("img")).into(image);
        ViewFindUtils.setOnClickListener(view, R.id.easy_type_big_image_dialog_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.easy_type_big_image_dialog_image, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both type and action must be non-empty. None of the setters above writes
                // "title", so it is passed as whatever the arguments hold under that key.
                if (!TextUtils.isEmpty(getArguments().getString("type")) && !TextUtils.isEmpty(getArguments().getString("action"))) {
                    // The dialog stays open after the action starts.
                    EasyTypeAction.startActionWithArgs(getActivity(), getArguments().getString("title"), getArguments().getString("type"), getArguments().getString("action"), getArguments().getString("args"));
                }
            }
        });

        dialog.setContentView(view);
        return dialog;
    }

    public void show(EasyActivity activity) {
        // Showing on a finishing activity does nothing.
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }

        // Runs before TAG changes, so the lookup still uses the previous dialog's tag.
        dismissCurrent(activity);
        EasyTypeBigImageDialogFragment.TAG = "" + System.currentTimeMillis();
        // Keys ending in "sId" / "Id" hold resource ids; store the resolved text under the key without "Id"
        for (String key : bundle.keySet()) {
            // "sId" is tested first because every such key also ends in "Id". For example,
            // "itemsId" has 7 characters, and cutting 2 gives "items", which receives the string
            // array.
            if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                String name = key.substring(0, key.length() - 2);
                bundle.putCharSequenceArray(name, activity.getResources().getStringArray(bundle.getInt(key, 0)));
            } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                String name = key.substring(0, key.length() - 2);
                bundle.putCharSequence(name, activity.getString(bundle.getInt(key, 0)));
            }
        }
        // onCreateDialog reads only these arguments, not the bundle field.
        setArguments(bundle);
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(this, TAG);
            // Commits at once, so this dialog is registered under TAG before show() returns and a
            // later dismissCurrent can find it.
            transaction.commitNowAllowingStateLoss();
        } catch (Exception ex) {
            // Any failure is logged and swallowed. The dialog is then not shown and the caller
            // gets no exception.
            LogUtils.logError(ex, ex.getMessage());
        }
    }
}
