/*
 * Hosts the VIP info screen in a blank layout. onCreate reads seven launch extras with defaults
 * and then picks one of two fragments by channel: the Google-channel fragment gets six of the
 * values, and the other fragment also gets useReferrer. The fragment is committed at once,
 * allowing state loss and without adding to the back stack.
 */
package cn.drabevex.android.user;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;

/**
 * Vip信息
 */
public class UserVipInfoActivity extends EasyActivity {
    /**
     * Launch extras kept as strings and passed unchanged to whichever fragment is shown.
     */
    protected String useReferrer;
    protected String cacheOnly;
    protected String canExchangeVip;
    protected String from;
    protected String goodsType;
    protected String template;
    protected String normalStrokeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useReferrer = BundleUtils.getExtra(getIntent(), "useReferrer", "");
        // cacheOnly defaults to "1", and canExchangeVip defaults to the "user_vip_exchange_enable"
        // config value when the extra is absent.
        cacheOnly = BundleUtils.getExtra(getIntent(), "cacheOnly", "1");
        canExchangeVip = BundleUtils.getExtra(getIntent(), "canExchangeVip", ConfigUtils.getConfig(activity, "user_vip_exchange_enable"));
        from = BundleUtils.getExtra(getIntent(), "from", "");
        goodsType = BundleUtils.getExtra(getIntent(), "goodsType", "");
        template = BundleUtils.getExtra(getIntent(), "template", "");
        normalStrokeColor = BundleUtils.getExtra(getIntent(), "normalStrokeColor", "#E0E0E0"); 
        setContentView(R.layout.blank_activity);
        // On the Google channel the Google fragment is used and useReferrer is not passed to it.
        if (ChannelUtils.isChannelGoogle(activity)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, new UserVipInfoGoogleFragment().put("cacheOnly", cacheOnly).put("canExchangeVip", canExchangeVip).put("from", from).put("goodsType", goodsType).put("template", template).put("normalStrokeColor", normalStrokeColor)).disallowAddToBackStack().commitNowAllowingStateLoss();
        }else {
            getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, new UserVipInfoFragment().put("useReferrer", useReferrer).put("cacheOnly", cacheOnly).put("canExchangeVip", canExchangeVip).put("from", from).put("goodsType", goodsType).put("template", template).put("normalStrokeColor", normalStrokeColor)).disallowAddToBackStack().commitNowAllowingStateLoss();
        }
    }
}
