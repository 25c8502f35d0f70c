/*
 * Shows the signed-in user's referrer status and lets them join, edit, raise their level, read
 * help or list their referral orders. onCreate fills the header from the locally cached user and
 * wires five buttons. onInitData then fetches referrer details from the server. A response code of
 * 0 shows the details and the management buttons; any other code shows the join prompt instead.
 * Screens started for a result that come back with RESULT_OK trigger a fresh fetch through
 * onActivityResult, so a successful join updates this screen.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.help.HelpListActivity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserReferrerInfoActivity extends EasyActivity implements View.OnClickListener{
    /**
     * The "data" object from the latest successful referrer response. It is null until then and is
     * replaced on each success, but a failed response leaves it unchanged.
     */
    JsonObject userReferrerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_referrer_info_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_referrer_info_title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));

        ViewFindUtils.setOnClickListener(view, R.id.user_referrer_info_join, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_referrer_info_update, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_referrer_info_update_level, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_referrer_info_help, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_referrer_info_order, this);

        // The header is filled from the cached user before any network call, so the avatar and
        // name appear while the referrer request is still pending.
        refreshUserInfo();

        setThemeColor(R.id.user_referrer_info_user_info);

        // DimenUtils converts 5 dp to pixels for the current screen density; the value is then
        // passed along with the four management button ids.
        setViewBackground(true, DimenUtils.dp2px(activity, 5), R.id.user_referrer_info_update, R.id.user_referrer_info_update_level, R.id.user_referrer_info_help, R.id.user_referrer_info_order);
        setViewTextColor(R.id.user_referrer_info_update, R.id.user_referrer_info_update_level, R.id.user_referrer_info_help, R.id.user_referrer_info_order);
    }

    @Override
    public void onInitData(){
        super.onInitData();

        // Starts the server fetch of referrer details. onActivityResult repeats this call after a
        // RESULT_OK return.
        userReferrerInfo();
    }

    public void refreshUserInfo(){
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        if (user != null) {
            ViewFindUtils.setImageUrl(view, R.id.user_referrer_info_avatar, activity, user.getAvatar(), R.drawable.avatar_default, true);
            ViewFindUtils.setText(view, R.id.user_referrer_info_nick_name, user.getNickName());
            ViewFindUtils.setText(view, R.id.user_referrer_info_user_id, "　ID："+user.getUserId());
        } else {
            ViewFindUtils.setImageUrl(view, R.id.user_referrer_info_avatar, activity, "", R.drawable.avatar_default, true);
            ViewFindUtils.setText(view, R.id.user_referrer_info_nick_name, R.string.user_type_0);
            ViewFindUtils.setText(view, R.id.user_referrer_info_user_id, "");
        }
    }

    /**
     * Each callback first dismisses the current loading dialog. The success callback treats a
     * missing "code" field as -1, so it falls into the non-referrer branch. The error callback
     * only logs, so the views keep whatever they showed before.
     */
    public void userReferrerInfo(){
        UserBaseHttpClient.userReferrerInfo(activity)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject eventJson) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        // Only code 0 counts as an existing referrer. Any other value switches the
                        // screen to the join layout below.
                        if (GsonUtils.get(eventJson, "code", -1) == 0) {
                            refreshUserInfo();
                            userReferrerInfo = GsonUtils.getJsonObject(eventJson, "data");
                            ViewFindUtils.setText(view, R.id.user_referrer_info_state, GsonUtils.get(userReferrerInfo, "referrerStateDesc", ""));
                            // A referrerLevel of 3 renders as "<level label>：Lv.3". If the field
                            // is missing, the text ends at "Lv." with nothing after it.
                            ViewFindUtils.setText(view, R.id.user_referrer_info_level, activity.getString(R.string.user_referrer_info_level)+"：Lv."+ GsonUtils.get(userReferrerInfo, "referrerLevel", ""));
                            ViewFindUtils.setText(view, R.id.user_referrer_info_code, activity.getString(R.string.user_referrer_info_code)+"："+ GsonUtils.get(userReferrerInfo, "referrerCode", ""));
                            // Type 1 selects the discount rate fields in formatRateText and type 2
                            // selects the commission rate fields.
                            ViewFindUtils.setText(view, R.id.user_referrer_info_discount, activity.getString(R.string.user_referrer_info_discount)+"："+ formatRateText(userReferrerInfo, 1));
                            ViewFindUtils.setText(view, R.id.user_referrer_info_commission, activity.getString(R.string.user_referrer_info_commission)+"："+ formatRateText(userReferrerInfo, 2));

                            // The visibility set here is the exact mirror of the else branch:
                            // referrers lose the join tip and join button and gain the state line
                            // and the four management buttons.
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_join_tips, false);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_join, false);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_state, true);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_update, true);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_update_level, true);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_help, true);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_order, true);
                        } else {
                            // Placeholders for non-referrers: level 0, a fixed code text, and
                            // formatRateText(null, ...) gives "0%" for both rates.
                            ViewFindUtils.setText(view, R.id.user_referrer_info_state, "");
                            ViewFindUtils.setText(view, R.id.user_referrer_info_level, activity.getString(R.string.user_referrer_info_level)+"： Lv.0");
                            ViewFindUtils.setText(view, R.id.user_referrer_info_code, activity.getString(R.string.user_referrer_info_code)+"： 无");
                            ViewFindUtils.setText(view, R.id.user_referrer_info_discount, activity.getString(R.string.user_referrer_info_discount)+"："+ formatRateText(null, 1));
                            ViewFindUtils.setText(view, R.id.user_referrer_info_commission, activity.getString(R.string.user_referrer_info_commission)+"："+ formatRateText(null, 2));

                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_join_tips, true);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_join, true);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_state, false);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_update, false);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_update_level, false);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_help, false);
                            ViewFindUtils.setVisible(view, R.id.user_referrer_info_order, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        // Failures are only logged; no message is shown to the user.
                        LogUtils.e(throwable, throwable.getMessage());
                    }
                });
    }

    /**
     * Type 1 reads the discount first/repeat fields and any other type reads the commission
     * fields. Both fill the same user_referrer_info_commission_text format with two arguments. For
     * example, first "10" and repeat "5" become "10%" and "5%". A missing field defaults to "",
     * which yields just "%". A null object yields "0%" for both arguments.
     */
    public String formatRateText(JsonObject userReferrerInfo, int type) {
        if (userReferrerInfo != null) {
            if (type == 1) {
                String firstRate = GsonUtils.get(userReferrerInfo, "referrerDiscountRateFirst", "");
                String repeatRate = GsonUtils.get(userReferrerInfo, "referrerDiscountRateRepeat", "");
                return String.format(activity.getString(R.string.user_referrer_info_commission_text), firstRate+"%", repeatRate+"%");
            }else{
                String firstRate = GsonUtils.get(userReferrerInfo, "referrerCommissionRateFirst", "");
                String repeatRate = GsonUtils.get(userReferrerInfo, "referrerCommissionRateRepeat", "");
                return String.format(activity.getString(R.string.user_referrer_info_commission_text), firstRate+"%", repeatRate+"%");
            }
        } else {
            return String.format(activity.getString(R.string.user_referrer_info_commission_text), "0%", "0%");
        }
    }

    @Override
    public void onClick(View v) {
        // The five branches match the five ids wired in onCreate; clicks on other ids do nothing.
        if (v.getId() == R.id.user_referrer_info_join) {
            activity.startActivityForResult(new Intent(activity, UserReferrerJoinActivity.class), UserReferrerJoinActivity.REQUEST_USER_REFERRER_JOIN);
        } else if (v.getId() == R.id.user_referrer_info_update) {
            activity.startActivityForResult(new Intent(activity, UserReferrerUpdateActivity.class), UserReferrerUpdateActivity.REQUEST_USER_REFERRER_UPDATE);
        } else if (v.getId() == R.id.user_referrer_info_update_level) {
            // Opens the feedback screen with a "tag" extra under request code 20071. A RESULT_OK
            // from it also triggers a refetch in onActivityResult.
            activity.startActivityForResult(new Intent(activity, FeedbackActivity.class).putExtra("tag", "提升推广等级"), 20071);
        } else if (v.getId() == R.id.user_referrer_info_help) {
            // The help list gets "type" = "referrer" and the title as a string resource id (an int
            // extra), not as text.
            activity.startActivity(new Intent(activity, HelpListActivity.class).putExtra("type", "referrer").putExtra("title", R.string.user_referrer_info_help));
        } else if (v.getId() == R.id.user_referrer_info_order) {
            activity.startActivity(new Intent(activity, UserReferrerOrderListActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any child screen returning RESULT_OK causes the
        // referrer details to be fetched again.
        if (resultCode == RESULT_OK) {
            userReferrerInfo();
        }
    }
}
