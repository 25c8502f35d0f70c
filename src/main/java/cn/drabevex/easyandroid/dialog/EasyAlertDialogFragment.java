/*
 * Builds an AlertDialog from settings collected before showing: resource ids go into the arguments
 * bundle, where 0 means unset, while the item array and the listeners are kept in fields.
 * onCreateDialog adds only the parts that were set, and each platform click is passed to the
 * matching listener with this fragment in place of the platform dialog.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * An alert built fluently: a title, a message or a list of items, and up to two buttons whose
 * listeners get this dialog and the button or item tapped.
 */
public class EasyAlertDialogFragment extends DialogFragment {
    private static final String TAG = "EasyAlertDialogFragment";

    private String[] items;
    private OnClickListener itemsListener;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    /**
     * Starts with an empty arguments bundle, which the fluent setters need because they write into
     * getArguments().
     */
    public static EasyAlertDialogFragment newInstance() {
        EasyAlertDialogFragment fragment = new EasyAlertDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public EasyAlertDialogFragment title(int stringRes) {
        getArguments().putInt("titleId", stringRes);
        return this;
    }

    public EasyAlertDialogFragment message(int stringRes) {
        getArguments().putInt("messageId", stringRes);
        return this;
    }

    /**
     * Same as message: both write messageId.
     */
    public EasyAlertDialogFragment content(int stringRes) {
        return message(stringRes);
    }

    public EasyAlertDialogFragment items(String[] items, OnClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
        return this;
    }

    public EasyAlertDialogFragment positiveButton(int textRes, OnClickListener listener) {
        getArguments().putInt("positiveId", textRes);
        positiveListener = listener;
        return this;
    }

    public EasyAlertDialogFragment negativeButton(int textRes, OnClickListener listener) {
        getArguments().putInt("negativeId", textRes);
        negativeListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (args.getInt("titleId") != 0) {
            builder.setTitle(args.getInt("titleId"));
        }
        if (args.getInt("messageId") != 0) {
            builder.setMessage(args.getInt("messageId"));
        }
        if (items != null) {
            // Here which is the index of the tapped item.
            builder.setItems(items, (dialog, which) -> {
                // A null listener still lets the tap close the dialog, as AlertDialog does for
                // list items and buttons.
                if (itemsListener != null) {
                    itemsListener.onClick(this, which);
                }
            });
        }
        if (args.getInt("positiveId") != 0) {
            // For the buttons which is the platform's button constant,
            // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, not an index.
            builder.setPositiveButton(args.getInt("positiveId"), (dialog, which) -> {
                if (positiveListener != null) {
                    positiveListener.onClick(this, which);
                }
            });
        }
        if (args.getInt("negativeId") != 0) {
            builder.setNegativeButton(args.getInt("negativeId"), (dialog, which) -> {
                if (negativeListener != null) {
                    negativeListener.onClick(this, which);
                }
            });
        }
        return builder.create();
    }

    /**
     * Goes through the shared show, which first dismisses any alert already shown under this
     * class's tag, so one alert is up at a time.
     */
    public void show(EasyActivity activity) {
        LoadingDialogFragment.show(activity, this, TAG);
    }

    public interface OnClickListener {
        void onClick(EasyAlertDialogFragment dialog, int which);
    }
}
