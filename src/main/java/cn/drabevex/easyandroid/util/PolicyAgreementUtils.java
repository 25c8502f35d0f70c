package cn.drabevex.easyandroid.util;

import android.content.Context;

/**
 * The user's answer to the agreement and policy dialog: 1 once agreed, 0 before.
 */
public class PolicyAgreementUtils {
    private static final String KEY = "policy_agreement_allow";

    public static int getPolicyAgreementAllow(Context context) {
        return PreferencesUtils.get(context, KEY, 0);
    }

    public static void setPolicyAgreementAllow(Context context, int allow) {
        PreferencesUtils.set(context, KEY, allow);
    }
}
