/*
 * showSmallBanner posts the device parameters with a banner position. When the answer arrives, it
 * checks that the activity and the container still exist before building an image view inside the
 * container. Errors are only logged, so the container keeps its hidden state. Nothing is kept
 * between calls.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.android.special.Special;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Banners the server places on the user's pages.
 */
public class UserBannerUtils {

    /**
     * Shows the first banner of the position "user_small_banner" in the container, which the
     * screen's layout holds hidden; a tap opens the banner's action. With none it stays hidden.
     */
    public static void showSmallBanner(Activity activity, int containerId) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("position", "user_small_banner");
        EasyHttp.post(activity).url("/api/special/specialList").params(params).observeToEasyList(Special.class)
                .subscribe(new Consumer<EasyListEvent<Special>>() {
                    @Override
                    public void accept(EasyListEvent<Special> event) throws Throwable {
                        // The container is looked up when the answer arrives, not when the call is
                        // made, because the screen may have gone in between.
                        ViewGroup container = activity.findViewById(containerId);
                        // A destroyed activity, a missing container, or a null or empty list all
                        // end here with nothing shown.
                        if (ActivityUtils.isDestroyed(activity) || container == null || event.list == null || event.list.isEmpty()) {
                            return;
                        }
                        // Only the first banner is shown, and any others in the list are ignored.
                        Special special = event.list.get(0);
                        ImageView imageView = new ImageView(activity);
                        imageView.setOnClickListener(v -> EasyTypeAction.startAction(activity, special.getTitle(), special.getType(), special.getAction(), ""));
                        // Clearing first means a repeated call replaces the previous banner
                        // instead of stacking a second one.
                        container.removeAllViews();
                        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        container.setVisibility(View.VISIBLE);
                        // The default picture shows while loading and also when the picture fails
                        // to load.
                        GlideUtils.with(activity).load(special.getPicture()).placeholder(R.drawable.user_banner_default).error(R.drawable.user_banner_default).centerCrop().into(imageView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LogUtils.e(throwable, throwable.getMessage());
                    }
                });
    }
}
