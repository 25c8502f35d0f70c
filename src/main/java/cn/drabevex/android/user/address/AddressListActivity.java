/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list, either for managing them
 * or, when the "choose" extra is 1, for picking one to hand back to the caller. onInitData checks
 * the network and calls onRefresh. onRefresh requests the list filtered by addressType and passes
 * each result or error through onEventMainThread into the adapter, which also drives the loading
 * and refresh views. Adding and editing happen in other screens and deleting is a server call; an
 * OK result in onActivityResult or a successful delete runs onRefresh again. The view fields and
 * mode fields set in onCreate are read by every later callback.
 */
package cn.drabevex.android.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class AddressListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes for the add and update screens. onActivityResult never compares them, so a
     * RESULT_OK from either screen refreshes the list.
     */
    public static final int REQUEST_ADDRESS_ADD = 20021;
    public static final int REQUEST_ADDRESS_UPDATE = 20022;

    /**
     * 1 puts the screen in pick mode: the title changes, and tapping a row returns that address
     * and closes the screen. Any other value, including the default 0, makes a row tap open the
     * update screen.
     */
    private int choose;
    /**
     * Sent with the list request, and when it is 1 or 2 it also fixes the type of any new address;
     * 0 when the extra is absent.
     */
    private int addressType;
    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private AddressListAdapter mAdapter;
    private TitleBar mTitleBar;

    /**
     * Without a current user the sign-in screen opens and this one closes before any layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserBaseUtils.getCurUser(activity) == null) {
            finish();
            return;
        }
        // Both extras default to 0, which means manage mode with no fixed address type.
        choose = BundleUtils.getExtra(getIntent(), "choose", 0);
        addressType = BundleUtils.getExtra(getIntent(), "addressType", 0);

        setContentView(R.layout.address_list_activity);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view,  R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(view,  R.id.titlebar);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
        if (choose == 1) {
            mTitleBar.setTitle(R.string.address_list_choose_title);
        } else {
            mTitleBar.setTitle(R.string.address_list_title);
        }
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        mAdapter = new AddressListAdapter(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        // The activity is its own refresh listener, so a pull-down gesture calls onRefresh
        // directly.
        mRefreshLayout.setOnRefreshListener(this);
        ViewFindUtils.setOnClickListener(view, R.id.address_list_add_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseAddressTypeDialog();
            }
        });
    }

    @Override
    public void onInitData() {
        // Without a connection the loading layout shows a no-network message, and tapping it runs
        // this method again, so the user can retry until a connection is found.
        if (NetworkUtils.isConnected(activity)) {
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoadingLayout.hide();
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Called from a pull-down, from onInitData, after a child screen returns OK and after a
     * delete. It returns quietly once the activity is destroyed, so no request starts for a dead
     * screen.
     */
    @Override
    public void onRefresh() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (UserBaseUtils.getCurUser(activity) != null) {
            // observeToEasyList turns the response into Address items. Both the success and the
            // error path end in onEventMainThread, so the adapter alone decides what the loading
            // and refresh views show.
            AddressHttpClient.addressList(activity, addressType).observeToEasyList(Address.class)
                    .subscribe(new Consumer<EasyListEvent<Address>>() {
                        @Override
                        public void accept(EasyListEvent<Address> event) throws Throwable {
                            onEventMainThread(event);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // A failure becomes an event with code -1, the throwable's message and
                            // a null list, so setPageItems handles it like any other unsuccessful
                            // page.
                            onEventMainThread(new EasyListEvent<>(-1, throwable.getMessage(), null, null));
                        }
                    });
        } else {
            // With no current user the request is skipped, but both indicators are still cleared
            // so a spinner started by a pull-down does not stay on.
            mLoadingLayout.hide();
            mRefreshLayout.setRefreshing(false);
        }
    }

    public void showChooseAddressTypeDialog() {
        // A fixed address type opens the add form directly, otherwise the user picks one first
        if (addressType >= 1 && addressType <= 2) {
            // The event label is built from the fixed type, e.g. addressType 2 gives
            // "ADDRESS_LIST_ADD_2".
            AppAgentUtils.onEvent(activity, "ADDRESS_LIST", "ADDRESS_LIST_ADD_" + addressType);
            activity.startActivityForResult(new Intent(activity, AddressAddActivity.class).putExtra("addressType", addressType), REQUEST_ADDRESS_ADD);
        } else {
            // The item order matters: position 0 below maps to type 1 and position 1 maps to type
            // 2.
            final String[] type = new String[]{
                    getString(R.string.tips_address_add_dialog_type_1),
                    getString(R.string.tips_address_add_dialog_type_2)
            };
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.tips_address_add_dialog_title)
                    .items(type, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fragment, int position) {
                            if (position == 0) {
                                AppAgentUtils.onEvent(activity, "ADDRESS_LIST", "ADDRESS_LIST_ADD_1");
                                activity.startActivityForResult(new Intent(activity, AddressAddActivity.class).putExtra("addressType", "1"), REQUEST_ADDRESS_ADD);
                            } else if (position == 1) {
                                AppAgentUtils.onEvent(activity, "ADDRESS_LIST", "ADDRESS_LIST_ADD_2");
                                activity.startActivityForResult(new Intent(activity, AddressAddActivity.class).putExtra("addressType", "2"), REQUEST_ADDRESS_ADD);
                            }
                        }
                    }).show(activity);
        }
    }

    public void onEventMainThread(EasyListEvent<Address> event) {
        // Network callbacks can arrive after the screen is gone, so results for a destroyed
        // activity are dropped before any view is touched.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // Each load is handed over as page 1. The retry listener runs onInitData rather than
        // onRefresh, so a retry checks the network again first.
        mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message,
                event.list, 1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the list untouched. On OK the spinner is switched on by
        // hand, because calling onRefresh in code does not show it the way a pull gesture does.
        if (resultCode == RESULT_OK) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * A non-static inner class, so its listeners can read choose and call onRefresh, setResult and
     * finish on the enclosing activity.
     */
    class AddressListAdapter extends CommonAdapter<Address> {

        public AddressListAdapter(EasyActivity activity) {
            super(activity, R.layout.address_list_item);
        }

        @Override
        public void convert(final ViewHolder holder, final Address item, int position) {
            // Null items get no text and no listeners.
            if (item != null) {
                // Type 1 shows name plus phone and an address composed by AddressUtils, and hides
                // the type label. Every other type shows the title and the raw address text with
                // the label visible. For example, an item of type 2 shows the type_2 label above
                // its title.
                if (item.getAddressType() == 1) {
                    holder.setVisible(R.id.address_list_item_type, false);
                    holder.setText(R.id.address_list_item_type , R.string.tips_address_add_dialog_type_1);
                    holder.setText(R.id.address_list_item_title, item.getName() + " " + item.getPhone());
                    holder.setText(R.id.address_list_item_address_detail, AddressUtils.getAddressContent(item));
                } else {
                    holder.setVisible(R.id.address_list_item_type, true);
                    holder.setText(R.id.address_list_item_type , R.string.tips_address_add_dialog_type_2);
                    holder.setText(R.id.address_list_item_title, item.getTitle());
                    holder.setText(R.id.address_list_item_address_detail, item.getAddress());
                }
                holder.setOnClickListener(R.id.address_list_item_address_update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFastClick drops rapid repeat taps, so one double tap cannot open two
                        // update screens.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        AppAgentUtils.onEvent(activity, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_UPDATE");
                        activity.startActivityForResult(new Intent(activity, AddressUpdateActivity.class).putExtra("addressId", item.getAddressId()), REQUEST_ADDRESS_UPDATE);
                    }
                });
                holder.setOnClickListener(R.id.address_list_item_address_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same fast-click guard keeps a double tap from stacking two
                        // confirmation dialogs.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).message(R.string.address_edit_remove_message)
                                .positiveButton(R.string.button_delete, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment fragment, int which) {
                                        // The loading dialog opened here is dismissed on both the
                                        // success path and the error path, so it cannot stay on
                                        // screen after the call finishes.
                                        LoadingDialogFragment.newInstance().text(R.string.tips_deleting).show(activity);
                                        AddressHttpClient.addressDelete(activity, item.getAddressId()).observeToEasyBase()
                                                .subscribe(new Consumer<EasyBaseEvent>() {
                                                    @Override
                                                    public void accept(EasyBaseEvent event) throws Throwable {
                                                        LoadingDialogFragment.dismissCurrent(activity);
                                                        // The server's message is shown whether or not the
                                                        // delete worked. Only code 0 reloads the list.
                                                        ToastUtils.show(activity, event.message);
                                                        if (event.code == 0) {
                                                            onRefresh();
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Throwable {
                                                        LoadingDialogFragment.dismissCurrent(activity);
                                                        ToastUtils.show(activity, throwable.getMessage());
                                                    }
                                                });
                                    }
                                })
                                .negativeButton(R.string.dialog_cancel, null).show(activity);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        // In pick mode the row tap ends the screen instead of opening the editor.
                        if (choose == 1) {
                            AppAgentUtils.onEvent(activity, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_CHOOSE");
                            // The whole Address is serialized with Gson into the "address" extra,
                            // so the caller must parse that JSON back into an Address.
                            setResult(RESULT_OK, new Intent().putExtra("address", GsonUtils.toJson(item)));
                            finish();
                        } else {
                            AppAgentUtils.onEvent(activity, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_UPDATE");
                            activity.startActivityForResult(new Intent(activity, AddressUpdateActivity.class).putExtra("addressId", item.getAddressId()), REQUEST_ADDRESS_UPDATE);
                        }
                    }
                });
            }
        }

    }
}
