/*
 * Collects a title string and button ids in the arguments and the listeners in fields, then builds
 * an AlertDialog around a single EditText. Button clicks pass on that EditText so the listener can
 * read what was typed; a button whose id is 0 or never set is left out.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * A titled dialog with one text field; its buttons' listeners get this dialog and the field.
 */
public class EasyInputDialogFragment extends DialogFragment {
    private static final String TAG = "EasyInputDialogFragment";

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public static EasyInputDialogFragment newInstance() {
        EasyInputDialogFragment fragment = new EasyInputDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public EasyInputDialogFragment title(String title) {
        getArguments().putString("title", title);
        return this;
    }

    public EasyInputDialogFragment positiveButton(int textRes, OnClickListener listener) {
        getArguments().putInt("positiveId", textRes);
        positiveListener = listener;
        return this;
    }

    public EasyInputDialogFragment negativeButton(int textRes, OnClickListener listener) {
        getArguments().putInt("negativeId", textRes);
        negativeListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A new field is made on every onCreateDialog, and both button lambdas capture this one
        // instance.
        EditText editText = new EditText(requireContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setView(editText);
        if (args.getInt("positiveId") != 0) {
            builder.setPositiveButton(args.getInt("positiveId"), (dialog, which) -> {
                if (positiveListener != null) {
                    // AlertDialog closes after the click, so the listener is the point to read the
                    // field.
                    positiveListener.onClick(this, editText);
                }
            });
        }
        if (args.getInt("negativeId") != 0) {
            builder.setNegativeButton(args.getInt("negativeId"), (dialog, which) -> {
                if (negativeListener != null) {
                    negativeListener.onClick(this, editText);
                }
            });
        }
        return builder.create();
    }

    /**
     * Replaces any input dialog already shown under this class's tag.
     */
    public void show(EasyActivity activity) {
        LoadingDialogFragment.show(activity, this, TAG);
    }

    public interface OnClickListener {
        void onClick(EasyInputDialogFragment dialog, EditText editText);
    }
}
