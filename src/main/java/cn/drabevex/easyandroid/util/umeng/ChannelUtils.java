package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

/**
 * The release channel, from the manifest's UMENG_CHANNEL meta-data.
 */
public class ChannelUtils {

    public static boolean isChannelGoogle(Context context) {
        return "google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL"));
    }
}
