/*
 * Loads one saved address by the id passed in the launching intent, fills an edit form with it and
 * sends the edited fields back as an update. onCreate reads the id and binds the views, then
 * onInitData fetches the detail, and the address type decides which rows show: type 1 shows
 * receiver, phone and area rows, and every other type shows a title row instead. Confirming checks
 * the fields for that type and submits them. Both the success and error paths of the submit end in
 * onEventMainThread, which closes the screen with RESULT_OK on code 0. The area row is filled from
 * the loaded detail or from a ChooseAreaActivity result, always as three space-joined parts that
 * onConfirmClick splits apart again.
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
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.ValidatorUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * @description 编辑地址
 */
public class AddressUpdateActivity extends EasyActivity implements View.OnClickListener {

    /**
     * Id of the address being edited, read once from the intent extra addressId and sent with both
     * the detail request and the update.
     */
    private String addressId;

    private TitleBar mTitleBar;
    private View mReceiverLayout;
    private View mPhoneLayout;
    private View mChooseAreaLayout;
    private EditText mTitleEdit;
    private EditText mReceiverEdit;
    private EditText mPhoneEdit;
    private TextView mChooseAreaText;
    private TextView mAddressTitle;
    private EditText mAddressEdit;
    /**
     * Detail returned by the server, held once onInitData succeeds.
     */
    private Address address;
    /**
     * Type from the loaded detail: 1 selects the receiver, phone and area form, and any other
     * value selects the title form. It stays 0 until the detail arrives, so a confirm before then
     * takes the non-1 branch.
     */
    private int addressType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an empty default, a missing extra and an empty one are treated alike: the activity
        // finishes without setting a layout, and the view fields below stay null.
        addressId = BundleUtils.getExtra(getIntent(), "addressId", "");
        if (TextUtils.isEmpty(addressId)) {
            finish();
        } else {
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
            // The form stays hidden until the detail loads; onInitData shows it again only on
            // success.
            ViewFindUtils.setVisible(view, R.id.address_edit_layout, false);
            ViewFindUtils.setOnClickListener(view, R.id.address_edit_choose_area, this);
            ViewFindUtils.setOnClickListener(view, R.id.address_edit_confirm, this);
            mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Requests the detail for addressId. A nonzero event code or a thrown error shows the
        // message and finishes, since there is nothing to edit; code 0 sets up the form for the
        // address type.
        AddressHttpClient.addressDetail(activity, addressId).observeToEasyObject(Address.class)
                .subscribe(new Consumer<EasyObjectEvent<Address>>() {
                    @Override
                    public void accept(EasyObjectEvent<Address> event) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        if (event.code != 0) {
                            ToastUtils.show(activity, event.message);
                            finish();
                        } else {
                            ViewFindUtils.setVisible(view, R.id.address_edit_layout, true);
                            address = event.data;
                            addressType = address.getAddressType();
                            // Type 1 shows the receiver, phone and area rows and hides the title
                            // row; the else branch does the reverse and relabels the address field
                            // for the other type.
                            if (addressType == 1) {
                                mAddressTitle.setText(R.string.address_edit_address_detail);
                                mAddressEdit.setHint(R.string.address_edit_address_detail_hint);
                                mReceiverLayout.setVisibility(View.VISIBLE);
                                mPhoneLayout.setVisibility(View.VISIBLE);
                                mChooseAreaLayout.setVisibility(View.VISIBLE);
                                ViewFindUtils.setVisible(view, R.id.address_edit_title_layout, false);
                            } else {
                                mAddressTitle.setText(R.string.address_edit_address_detail_virtual);
                                mAddressEdit.setHint(R.string.address_edit_address_detail_virtual_hint);
                                mReceiverLayout.setVisibility(View.GONE);
                                mPhoneLayout.setVisibility(View.GONE);
                                mChooseAreaLayout.setVisibility(View.GONE);
                                ViewFindUtils.setVisible(view, R.id.address_edit_title_layout, true);
                            }
                            mTitleBar.setTitle(R.string.address_edit_update_title);
                            mReceiverEdit.setText("" + address.getName());
                            mPhoneEdit.setText("" + address.getPhone());
                            // Writes the area in the space-joined three-part format that
                            // onConfirmClick splits. For example, province P, city C and district
                            // D give "P C D".
                            mChooseAreaText.setText(address.getProvince() + " " + address.getCity() + " " + address.getDistrict());
                            mAddressEdit.setText("" + address.getAddress());
                            // An empty stored title falls back to a default string chosen by the
                            // address type.
                            if (addressType == 1) {
                                mTitleEdit.setText(TextUtils.isEmpty(address.getTitle()) ? activity.getString(R.string.tips_address_add_dialog_type_1) : "" + address.getTitle());
                            } else {
                                mTitleEdit.setText(TextUtils.isEmpty(address.getTitle()) ? activity.getString(R.string.tips_address_add_dialog_type_2) : "" + address.getTitle());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        LogUtils.e(throwable, throwable.getMessage());
                        ToastUtils.show(activity, throwable.getMessage());
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks for which ClickUtils.isFastClick returns true are dropped; other clicks are
        // routed by view id to the confirm or area handler.
        if (!ClickUtils.isFastClick()) {
            if (v.getId() == R.id.address_edit_confirm) {
                onConfirmClick(v);
            } else if (v.getId() == R.id.address_edit_choose_area) {
                onChooseAreaClick(v);
            }
        }
    }

    public void onChooseAreaClick(View v) {
        // Records an event through AppAgentUtils before the picker opens.
        AppAgentUtils.onEvent(activity, "ADDRESS_UPDATE", "ADDRESS_UPDATE_CHOOSE_AREA");
        // Request code 20082 must match the check in onActivityResult, or the chosen area is never
        // written back.
        activity.startActivityForResult(new Intent(activity, ChooseAreaActivity.class), 20082);
    }

    public void onConfirmClick(View v) {
        AppAgentUtils.onEvent(activity, "ADDRESS_UPDATE", "ADDRESS_UPDATE_CONFIRM");
        // All five fields are read up front, although each type checks only some of them.
        final String title = mTitleEdit.getText().toString();
        final String name = mReceiverEdit.getText().toString();
        final String phone = mPhoneEdit.getText().toString();
        final String chooseArea = mChooseAreaText.getText().toString();
        final String addressDetail = mAddressEdit.getText().toString();

        // Type 1 checks the fields in a fixed order and stops at the first failure, which gets an
        // error and focus. Emptiness is checked before the phone format, so an empty phone shows
        // the input message and not the match message.
        if (addressType == 1) {
            if (TextUtils.isEmpty(name)) {
                mReceiverEdit.setError(getString(R.string.address_edit_tips_input_receiver));
                mReceiverEdit.requestFocus();
            } else if (TextUtils.isEmpty(phone)) {
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone));
                mPhoneEdit.requestFocus();
            } else if (TextUtils.isEmpty(chooseArea)) {
                mChooseAreaText.setError(getString(R.string.address_edit_tips_input_choose_area));
                mChooseAreaText.requestFocus();
            } else if (TextUtils.isEmpty(addressDetail)) {
                mAddressEdit.setError(getString(R.string.address_edit_address_detail_hint));
                mAddressEdit.requestFocus();
            } else if (!ValidatorUtils.isMobile(phone)) {
                mPhoneEdit.setError(getString(R.string.address_edit_tips_input_phone_match));
                mPhoneEdit.requestFocus();
            } else {
                // The area text is always written as province, city and district joined by single
                // spaces (onInitData and onActivityResult), so the split yields them at indexes 0,
                // 1 and 2, an empty part included. For example, "A B C" becomes ["A", "B", "C"] and
                // "A B " becomes ["A", "B", ""]. Keep both writers and this reader on the same
                // format.
                String[] chooseAreaData = chooseArea.split(" ", -1);
                // The submitting dialog stays up until onEventMainThread dismisses it on either
                // outcome.
                LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                // A type 1 update always sends an empty title. The other type sends empty
                // receiver, phone and area fields.
                AddressHttpClient.addressUpdate(activity, this.addressId, "", name, phone, chooseAreaData[0], chooseAreaData[1], chooseAreaData[2], addressDetail)
                        .observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                    @Override
                    public void accept(EasyBaseEvent event) throws Throwable {
                        // Success and failure both end in onEventMainThread, which dismisses the
                        // dialog and decides whether to finish.
                        onEventMainThread(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A thrown error is wrapped as code -1 with its message, so it takes the
                        // failure path there and the form stays open.
                        onEventMainThread(new EasyBaseEvent(-1, throwable.getMessage()));
                    }
                });
            }
        } else if (TextUtils.isEmpty(title)) {
            // Other types need only a title and detail; a failed check shows a toast here instead
            // of a field error.
            ToastUtils.show(activity, R.string.address_edit_title_hint);
        } else if (TextUtils.isEmpty(addressDetail)) {
            ToastUtils.show(activity, R.string.address_edit_address_detail_virtual_hint);
        } else {
            // Sends the title and detail with empty receiver, phone and area fields, the reverse
            // of the type 1 request.
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            AddressHttpClient.addressUpdate(activity, this.addressId, title, "", "", "", "", "", addressDetail)
                    .observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                @Override
                public void accept(EasyBaseEvent event) throws Throwable {
                    onEventMainThread(event);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Same wrapping as in the type 1 request: any thrown error becomes code -1 and
                    // keeps the form open.
                    onEventMainThread(new EasyBaseEvent(-1, throwable.getMessage()));
                }
            });
        }
    }


    /**
     * Shared end of both update requests. It returns early if the activity is already destroyed,
     * so a late response does not touch a closed screen. Otherwise it dismisses the loading dialog
     * and shows the message. Code 0 sets RESULT_OK for the caller and finishes; any other code
     * logs the message and leaves the form open for another try.
     */
    public void onEventMainThread(EasyBaseEvent event) {
        if (ActivityUtils.isDestroyed(activity)) return;
        LoadingDialogFragment.dismissCurrent(activity);

        ToastUtils.show(activity, event.message);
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
        // Only a RESULT_OK reply to request 20082 updates the area, so a cancel keeps the previous
        // text. Missing extras become empty strings, which keeps three parts: province P with no
        // city or district gives "P  ", which splits to ["P", "", ""].
        if (requestCode == 20082 && resultCode == Activity.RESULT_OK) {
            mChooseAreaText.setText(BundleUtils.getExtra(data, "province", "") + " " + BundleUtils.getExtra(data, "city", "") + " " + BundleUtils.getExtra(data, "district", ""));
        }
    }
}
