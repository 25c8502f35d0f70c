package cn.drabevex.android.pay;

import android.app.Activity;
import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Stand-in for the payment SDKs (in-app payment of an order; Google Play Billing on the Google
 * channel), which are not rebuilt here: no payment is ever made, and every call answers unpaid
 * (false) to its consumer.
 */
public class PayUtils {
    private static final String TAG = "PayUtils";

    /**
     * Pays the order of the server at its amount.
     */
    public static void pay(Activity activity, String orderId, String amount, Consumer<Boolean> consumer) throws Throwable {
        Log.i(TAG, "order " + orderId + " of " + amount + " not paid: no payment service here");
        consumer.accept(false);
    }

    /**
     * Buys the store product at its base plan for the order of the server.
     */
    public static void payGoogle(Activity activity, String productId, String basePlanId, String orderId, Consumer<Boolean> consumer) throws Throwable {
        Log.i(TAG, "product " + productId + "/" + basePlanId + " of order " + orderId + " not bought: no billing service here");
        consumer.accept(false);
    }
}
