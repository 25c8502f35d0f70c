/*
 * Form for adding an address in one of two modes chosen by the "addressType" extra. Type 1, the
 * default, is a postal address with receiver, phone, area and detail; any other value is a titled
 * entry with only a title and detail. onInitData switches which inputs are shown, and the area
 * field is filled from ChooseAreaActivity's result under request code 20082. onConfirmClick
 * validates the inputs for the current mode and posts them through AddressHttpClient.addressAdd
 * behind a loading dialog. onEventMainThread closes the dialog, shows the message, and on code 0
 * returns RESULT_OK and finishes.
 */
package cn.drabevex.android.user.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.choosearea.ChooseAreaActivity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.ValidatorUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class AddressAddActivity extends EasyActivity implements View.OnClickListener {

    /**
     * Set in onInitData, so onConfirmClick depends on it having run first.
     */
    private int addressType;
    private TitleBar mTitleBar;
    private EditText mTitleEdit;
    private EditText mReceiverEdit;
    private EditText mPhoneEdit;
    private TextView mChooseAreaText;
    private TextView mAddressTitle;
    private EditText mAddressEdit;
    private View mReceiverLayout;
    private View mPhoneLayout;
    private View mChooseAreaLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_edit_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleEdit = ViewFindUtils.findView(view, R.id.address_edit_title);
        mReceiverEdit = ViewFindUtils.findView(view, R.id.address_edit_receiver);
        mPhoneEdit = ViewFindUtils.findView(view, R.id.address_edit_phone);
        mChooseAreaText = ViewFindUtils.findView(view, R.id.address_edit_choose_area);
        mAddressTitle = ViewFindUtils.findView(view, R.id.address_edit_address_title);
        mAddressEdit = ViewFindUtils.findView(view, R.id.address_edit_address_detail);
        mReceiverLayout = ViewFindUtils.findView(view, R.id.address_edit_receiver_layout);
        mPhoneLayout = ViewFindUtils.findView(view, R.id.address_edit_phone_layout);
        mChooseAreaLayout = ViewFindUtils.findView(view, R.id.address_edit_choose_area_layout);
        // The form container is made visible here; the rows inside it are switched per mode in
        // onInitData.
        ViewFindUtils.setVisible(view, R.id.address_edit_layout, true);
        ViewFindUtils.setOnClickListener(view, R.id.address_edit_choose_area, this);
        ViewFindUtils.setOnClickListener(view, R.id.address_edit_confirm, this);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Defaults to 1, the postal mode, when the extra is absent.
        addressType = BundleUtils.getExtra(getIntent(), "addressType", 1);
        mTitleBar.setTitle(R.string.address_edit_add_title);
        if (addressType == 1) {
            mAddressTitle.setText(R.string.address_edit_address_detail);
            mAddressEdit.setHint(R.string.address_edit_address_detail_hint);
            mReceiverLayout.setVisibility(View.VISIBLE);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mChooseAreaLayout.setVisibility(View.VISIBLE);

            // In postal mode the title row is hidden and the title is sent as an empty string.
            ViewFindUtils.setVisible(view, R.id.address_edit_title_layout, false);
        } else {
            mAddressTitle.setText(R.string.tips_address_add_dialog_type_2);
            mAddressEdit.setHint(R.string.address_edit_address_detail_virtual_hint);
            mReceiverLayout.setVisibility(View.GONE);
            mPhoneLayout.setVisibility(View.GONE);
            mChooseAreaLayout.setVisibility(View.GONE);

            // In the other mode only the title and detail rows remain visible.
            ViewFindUtils.setVisible(view, R.id.address_edit_title_layout, true);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when ClickUtils.isFastClick returns true, so a quick second tap
        // does not open the area picker or submit again.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.address_edit_confirm) {
            onConfirmClick(v);
        } else if (v.getId() == R.id.address_edit_choose_area) {
            onChooseAreaClick(v);
        }
    }


    public void onChooseAreaClick(View view) {
        AppAgentUtils.onEvent(activity, "ADDRESS_ADD", "ADDRESS_ADD_CHOOSE_AREA");
        // Request code 20082 must match the check in onActivityResult, or the chosen area is never
        // written back.
        activity.startActivityForResult(new Intent(activity, ChooseAreaActivity.class), 20082);
    }

    public void onConfirmClick(View v) {
        AppAgentUtils.onEvent(activity, "ADDRESS_ADD", "ADDRESS_ADD_CONFIRM");
        String title = mTitleEdit.getText().toString();
        String receiver = mReceiverEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        String chooseArea = mChooseAreaText.getText().toString();
        String addressDetail = mAddressEdit.getText().toString();

        // Postal checks run in order: receiver, phone, area, detail, then phone format. The first
        // failure marks that field, focuses it and stops, so nothing is sent.
        if (addressType == 1) {
            if (TextUtils.isEmpty(receiver)) {
                mReceiverEdit.setError(getString(R.string.address_edit_tips_input_receiver));
                mReceiverEdit.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone));
                mPhoneEdit.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(chooseArea)) {
                mChooseAreaText.setError(getString(R.string.address_edit_tips_input_choose_area));
                mChooseAreaText.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(addressDetail)) {
                mAddressEdit.setError(getString(R.string.address_edit_address_detail_hint));
                mAddressEdit.requestFocus();
                return;
            }

            // Format is checked only after every field is non-empty, so an empty phone shows the
            // "input" error rather than the "match" error.
            if (!ValidatorUtils.isMobile(phone)) {
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone_match));
                mPhoneEdit.requestFocus();
                return;
            }

            // The chosen area text is "province city district"; an empty part stays in its slot
            String[] areas = chooseArea.split(" ", -1);
            // The dialog stays open until onEventMainThread dismisses it, on both success and
            // failure.
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            // The title is sent empty in this mode; province, city and district go in as the three
            // split parts.
            AddressHttpClient.addressAdd(activity, addressType, "", receiver, phone, areas[0], areas[1], areas[2], addressDetail)
                    .observeToEasyBase()
                    .subscribe(new Consumer<EasyBaseEvent>() {
                        @Override
                        public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                            onEventMainThread(easyBaseEvent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // A thrown error becomes code -1 with its message, so it is toasted
                            // and logged like a failed reply.
                            onEventMainThread(new EasyBaseEvent(-1, throwable.getMessage()));
                        }
                    });
        } else {
            // The other mode reports missing input with a toast instead of a field error.
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(activity, R.string.address_edit_title_hint);
                return;
            }
            if (TextUtils.isEmpty(addressDetail)) {
                ToastUtils.show(activity, R.string.address_edit_address_detail_virtual_hint);
                return;
            }
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            // Receiver, phone and the three area parts are sent empty in this mode.
            AddressHttpClient.addressAdd(activity, addressType, title, "", "", "", "", "", addressDetail)
                    .observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                        @Override
                        public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                            onEventMainThread(easyBaseEvent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            onEventMainThread(new EasyBaseEvent(-1, throwable.getMessage()));
                        }
                    });
        }

    }

    /**
     * Dropped if the activity is already destroyed; otherwise the dialog is dismissed and the
     * server message is always toasted.
     */
    public void onEventMainThread(EasyBaseEvent event) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        LoadingDialogFragment.dismissCurrent(activity);
        ToastUtils.show(activity, event.message);
        // Only code 0 counts as success. The caller gets RESULT_OK and the screen closes, while
        // any other code leaves the form open for another try.
        if (event.code == 0) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            LogUtils.e(event.message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the area picker is used. Missing extras become empty strings, so
        // a reply with no district gives "P C ", which still splits into three parts.
        if (requestCode == 20082 && resultCode == Activity.RESULT_OK) {
            mChooseAreaText.setText(BundleUtils.getExtra(data, "province", "") + " " + BundleUtils.getExtra(data, "city", "") + " " + BundleUtils.getExtra(data, "district", ""));
        }
    }

}
