/*
 * Shows the signed-in user's VIP state, lists the goods to buy, and places and pays an order for
 * the selected one. onViewCreated binds views and sets visibility from the arguments. onInitData
 * runs once, when the fragment is first shown: it checks for a user, refreshes the user from the
 * server unless told to use the cache, and loads the goods into goodsLayout, selecting the first.
 * Buying posts an order for selectedGoods, hands the order to pay, which a subclass may replace,
 * and refreshes the user when paid. onResume redraws the state from the stored user each time.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.android.pay.PayUtils;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The signed-in user's VIP state and the goods of "goodsType" to buy, one selected (outlined in the
 * theme colour, the others in "normalStrokeColor"). "useReferrer" "1" shows a referrer code field,
 * "canExchangeVip" "1" the code exchange entry; "cacheOnly" "1" shows the stored user without
 * asking the server; "from" goes with the purchase's analytics event. "template" is not read.
 */
public class UserVipInfoFragment extends EasyFragment implements View.OnClickListener {
    private TextView stateView;
    private LinearLayout goodsLayout;
    /**
     * Found even when hidden; its trimmed text goes with every order, whether the field is shown
     * or not.
     */
    private EditText referrerView;
    /**
     * The goods object tagged on the selected row. It stays null until a list with at least one
     * item loads, and buying is refused while it is null.
     */
    private JsonObject selectedGoods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_vip_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_vip_info_title);
        titleBar.setFirstAction(new TitleBar.BackAction(activity));
        stateView = ViewFindUtils.findView(view, R.id.user_vip_info_state);
        goodsLayout = ViewFindUtils.findView(view, R.id.user_vip_info_goods);
        referrerView = ViewFindUtils.findView(view, R.id.user_vip_info_referrer_code);
        // Only exactly "1" shows the field; a missing argument falls back to "" and hides it.
        ViewFindUtils.setVisible(view, R.id.user_vip_info_referrer_code, "1".equals(arg("useReferrer", "")));
        ViewFindUtils.setVisible(view, R.id.user_vip_info_code_use, "1".equals(arg("canExchangeVip", "")));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_buy, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_code_use, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_info_orders, this);
    }

    private String arg(String key, String def) {
        return BundleUtils.getExtra(getArguments(), key, def);
    }

    @Override
    public void onInitData() {
        // With no user the sign-in screen opens and this one closes, as the code exchange does.
        if (UserBaseUtils.getCurUser(activity) == null) {
            activity.finish();
            return;
        }
        // Any value but "1", a missing one included, asks the server, and the answer then replaces
        // the stored state that onResume drew.
        if (!"1".equals(arg("cacheOnly", ""))) {
            refreshUser();
        }
        // The goods list loads even while the refresh runs; the two answers may arrive in either
        // order, and they write to different views.
        UserVipHttpClient.vipUserGoodsList(activity, arg("goodsType", ""), new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject json) throws Throwable {
                if (!accepted(json)) {
                    return;
                }
                // Rows appear in the server's order. Each row keeps its goods object as its tag,
                // which select and the buy click read back.
                for (JsonElement element : GsonUtils.getJsonObject(json, "data").getAsJsonArray("list")) {
                    JsonObject goods = element.getAsJsonObject();
                    // The row is inflated against goodsLayout but not attached (false), so it gets
                    // that parent's layout params before addView adds it.
                    TextView goodsView = (TextView) getLayoutInflater().inflate(R.layout.user_vip_goods_item, goodsLayout, false);
                    goodsView.setText(getString(R.string.user_vip_info_goods, GsonUtils.get(goods, "payGoodsName", ""), GsonUtils.get(goods, "price", ""), GsonUtils.get(goods, "desc", "")));
                    goodsView.setTag(goods);
                    goodsView.setOnClickListener(UserVipInfoFragment.this);
                    goodsLayout.addView(goodsView);
                }
                // With an empty list nothing is selected and selectedGoods stays null, so a buy
                // tap only shows the choose-goods toast.
                if (goodsLayout.getChildCount() > 0) {
                    select(goodsLayout.getChildAt(0));
                }
            }
        });
    }

    /**
     * Shows the stored user, also after the code exchange screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // super.onResume has already run onInitData on the first resume, which handled a missing
        // user, so false keeps sign-in from opening a second time.
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        if (user != null) {
            showUser(user);
        }
    }

    private void showUser(UserBase user) {
        stateView.setText(getString(R.string.user_vip_info_state, user.getNickName(), user.getVipStateDesc()));
        // The end date is appended only when present; a user without one sees just the name and
        // state.
        if (!TextUtils.isEmpty(user.getVipEndAt())) {
            stateView.append(getString(R.string.user_vip_info_end_at, user.getVipEndAt()));
        }
    }

    private void refreshUser() {
        UserApi.refreshUserInfo(activity, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject json) throws Throwable {
                // The answer can arrive after the screen is gone, and this check keeps showUser
                // from writing to views of a destroyed activity.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                // Merges the refreshed fields into the stored user, with replace false and the
                // token kept, so a later onResume shows the same data.
                UserApi.UserInfoEvent event = UserBaseUtils.handleUserInfo(activity, json, "", false);
                // A null user means a non-zero code or an answer without a userId; both cases show
                // the server's message.
                if (event.user != null) {
                    showUser(event.user);
                } else {
                    ToastUtils.show(activity, event.message);
                }
            }
        });
    }

    /**
     * Whether an answer is to be shown: the screen is still there and the server accepted the
     * request. A refusal is told in a toast.
     */
    private boolean accepted(JsonObject json) {
        if (ActivityUtils.isDestroyed(activity)) {
            return false;
        }
        // A missing code reads as -1 and counts as a refusal.
        if (GsonUtils.get(json, "code", -1) != 0) {
            ToastUtils.show(activity, GsonUtils.get(json, "message", ""));
            return false;
        }
        return true;
    }

    /**
     * Every row gets a new outline with 4 dp corners and a 2 dp stroke, so the previous selection
     * loses its colour. With three rows and the third tapped, the third is outlined in
     * colorPrimary and the other two in normalStrokeColor, #E0E0E0 by default.
     */
    private void select(View goodsView) {
        for (int i = 0; i < goodsLayout.getChildCount(); i++) {
            View child = goodsLayout.getChildAt(i);
            GradientDrawable outline = new GradientDrawable();
            outline.setCornerRadius(DimenUtils.dp2px(activity, 4));
            // normalStrokeColor must be a form Color.parseColor accepts, such as "#RRGGBB"; any
            // other value makes it throw IllegalArgumentException.
            outline.setStroke(DimenUtils.dp2px(activity, 2), child == goodsView ? ContextCompat.getColor(activity, R.color.colorPrimary) : Color.parseColor(arg("normalStrokeColor", "#E0E0E0")));
            child.setBackground(outline);
        }
        selectedGoods = (JsonObject) goodsView.getTag();
    }

    @Override
    public void onClick(View v) {
        // Goods rows are matched by the id of their item layout, so this one check covers every
        // row.
        if (v.getId() == R.id.user_vip_goods_item) {
            select(v);
        } else if (v.getId() == R.id.user_vip_info_buy) {
            // Checked before the fast-click guard, so a tap with nothing selected always shows the
            // hint.
            if (selectedGoods == null) {
                ToastUtils.show(activity, R.string.user_vip_info_goods_choose);
                return;
            }
            // Drops a repeated tap inside the guard's interval, so one burst of taps places one
            // order.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // The analytics event carries the "from" argument, or "" when it is absent.
            AppAgentUtils.onEvent(activity, "user_vip_buy", arg("from", ""));
            // The goods id, product id and base plan id come from the selected goods object, each
            // "" when absent; the referrer is the field's trimmed text.
            UserVipHttpClient.vipUserOrderAdd(activity, GsonUtils.get(selectedGoods, "payGoodsId", ""), "1", GsonUtils.get(selectedGoods, "payProductId", ""),
                    GsonUtils.get(selectedGoods, "payBasePlanId", ""), referrerView.getText().toString().trim(), new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject json) throws Throwable {
                            if (!accepted(json)) {
                                return;
                            }
                            // Only an accepted answer reaches payment, and its data object is
                            // passed as the order.
                            pay(GsonUtils.getJsonObject(json, "data"), new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean paid) throws Throwable {
                                    // When paid, the user is fetched again so the new VIP state
                                    // shows; otherwise a toast says the payment did not finish.
                                    if (paid) {
                                        refreshUser();
                                    } else {
                                        ToastUtils.show(activity, R.string.pay_unfinished);
                                    }
                                }
                            });
                        }
                    });
        } else if (v.getId() == R.id.user_vip_info_code_use) {
            startActivity(new Intent(activity, UserVipCodeUseActivity.class));
        } else if (v.getId() == R.id.user_vip_info_orders) {
            // The order list is filtered by the same goodsType as the goods shown here.
            startActivity(new Intent(activity, UserVipOrderListActivity.class).putExtra("payGoodsType", arg("goodsType", "")));
        }
    }

    /**
     * Pays the server's order through the payment service.
     */
    protected void pay(JsonObject order, Consumer<Boolean> consumer) throws Throwable {
        // Passes the order's orderId and amount, each "" when absent; UserVipInfoGoogleFragment
        // overrides this method to pay with the store's product and base plan instead.
        PayUtils.pay(activity, GsonUtils.get(order, "orderId", ""), GsonUtils.get(order, "amount", ""), consumer);
    }
}
