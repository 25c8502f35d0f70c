package cn.drabevex.android.user;

import cn.drabevex.android.pay.PayUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The VIP screen of the Google channel: the order's goods are bought as the store's product at its
 * base plan.
 */
public class UserVipInfoGoogleFragment extends UserVipInfoFragment {

    @Override
    protected void pay(JsonObject order, Consumer<Boolean> consumer) throws Throwable {
        PayUtils.payGoogle(activity, GsonUtils.get(order, "payProductId", ""), GsonUtils.get(order, "payBasePlanId", ""), GsonUtils.get(order, "orderId", ""), consumer);
    }
}
