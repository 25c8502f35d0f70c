package cn.drabevex.adplus;

import android.view.ViewGroup;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * Stand-in for the ad library's entry (ad services are not rebuilt here): a banner request shows
 * nothing and leaves its container empty.
 */
public class AdPlus {

    public void loadBannerAd(EasyActivity activity, ViewGroup container, Object listener) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
