package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import java.util.Arrays;

/**
 * The release channel, from the manifest's UMENG_CHANNEL meta-data.
 */
public class ChannelUtils {

    public static boolean isChannelGoogle(Context context) {
        return "google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL"));
    }

    /**
     * True for the channels that the config "rating_hidden_channels" lists, comma-separated: their
     * market takes no rating prompt.
     */
    public static boolean isRatingHidden(Context context) {
        String channel = PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL");
        return !channel.isEmpty() && Arrays.asList(ConfigUtils.getConfig(context, "rating_hidden_channels").split(",")).contains(channel);
    }
}
