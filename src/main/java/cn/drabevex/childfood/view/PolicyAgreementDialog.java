/*
 * Shows a privacy-policy consent dialog and reports the user's choice through PolicyCallBack. The
 * dialog text links to the agreement and policy pages. Agreeing stores the consent flag and starts
 * the app-agent, social and, when configured, push SDKs through setPolicyAgreementAllow before
 * onAgreed runs. Declining only closes the dialog and calls onDisagreed without storing anything,
 * so the next showPolicyDialog call shows the dialog again.
 */
package cn.drabevex.childfood.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.drabevex.childfood.R;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.huawei.HuaweiPushUtils;
import cn.drabevex.easyandroid.oppo.OppoPushUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;

public class PolicyAgreementDialog {

    public static void showPolicyDialog(Context context, PolicyCallBack callBack) {
        // Skipped when consent is already stored as 1 or isStoreVerify is true; the caller then
        // gets onAgreed at once and no SDK setup runs here.
        if (!(PolicyAgreementUtils.getPolicyAgreementAllow(context)==1) && !EasyPreferences.isStoreVerify(context)){
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_policy, null);
            // The message is built from five string resources; the second and fourth parts are
            // colored and clickable and open the agreement and policy pages.
            Spanny contentAction = new Spanny(context.getString(R.string.policy_dialog_content_1))
                    .append(context.getString(R.string.policy_dialog_content_2), new ForegroundColorSpan(ContextCompat.getColor(context, R.color.easy_action_color)), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Opens the page given by the "url_agreement" config value, titled
                            // with the about_agreement string, and passes this app's package name.
                            EasyTypeAction.startAction(context, context.getString(cn.drabevex.android.R.string.about_agreement), "url", ConfigUtils.getConfig(context, "url_agreement"), "pkgname="+context.getPackageName());
                        }
                    })
                    .append(context.getString(R.string.policy_dialog_content_and))
                    .append(context.getString(R.string.policy_dialog_content_3), new ForegroundColorSpan(ContextCompat.getColor(context, R.color.easy_action_color)), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            EasyTypeAction.startAction(context, context.getString(cn.drabevex.android.R.string.about_policy), "url", ConfigUtils.getConfig(context, "url_policy"), "pkgname="+context.getPackageName());
                        }
                    })
                    .append(context.getString(R.string.policy_dialog_content_end))
                    ;
            final Dialog dialog = new Dialog(context, R.style.BottomSheetDialogStyle);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            win.setContentView(dialogView);
            // Centers the dialog and sizes its window to the full screen width and the content's
            // height after the layout view is set.
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);

            ViewFindUtils.setText(dialogView, R.id.content,  contentAction);
            ((TextView) ViewFindUtils.findView(dialogView, R.id.content)).setMovementMethod(LinkMovementMethod.getInstance());

            ViewFindUtils.setOnClickListener(dialogView, R.id.btn_agree, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is saved and the SDKs are started before the dialog closes, so
                    // onAgreed runs after they are set up.
                    setPolicyAgreementAllow(context);
                    dialog.dismiss();
                    callBack.onAgreed();
                }
            });
            ViewFindUtils.setOnClickListener(dialogView, R.id.btn_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBack.onDisagreed();
                }
            });
            dialog.show();
        } else {
            callBack.onAgreed();
        }
    }

    /**
     * Stores consent as 1, which makes later showPolicyDialog calls skip the dialog. It then sets
     * up the SDKs with the application context rather than the dialog's context.
     */
    private static void setPolicyAgreementAllow(Context context){
        //允许隐私保护和服务协议
        PolicyAgreementUtils.setPolicyAgreementAllow(context, 1);
        AppAgentUtils.initAppAgent(context.getApplicationContext());
        //分享sdk初始化
        SocialUtils.initSocial(context.getApplicationContext());
        //推送sdk初始化
        if (TextUtils.equals(ConfigUtils.getConfig(context, "register_push_agent"), "1")) {
            PushAgentUtils.registerPushAgent(context.getApplicationContext(), null);
            HuaweiPushUtils.registerPushAgent(context.getApplicationContext());
            OppoPushUtils.registerPushAgent(context.getApplicationContext());
            // 通知渠道
            PushNotificationUtils.createNotificationChannel(context.getApplicationContext(), context.getPackageName(), context.getString(cn.drabevex.android.R.string.notification_channel_default));
            PushNotificationUtils.createNotificationChannel(context.getApplicationContext(), context.getPackageName()+".update", context.getString(cn.drabevex.android.R.string.notification_channel_update));
        }
    }

    /**
     * Both methods have empty defaults, so a caller can override only the outcome it needs.
     */
    public interface PolicyCallBack{
        default void onAgreed() { }
        default void onDisagreed(){ }
    }
}
