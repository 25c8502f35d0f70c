/*
 * Stores the current baby profile as encrypted JSON in preferences and derives age text from a
 * "yyyy-MM-dd" birthday. setBabyInfo, getBabyInfo and clearBabyInfo share one preference key.
 * clearBabyInfo stores an empty string, which getBabyInfo reads as no baby.
 */
package cn.drabevex.childfood.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.childfood.entity.Baby;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

public class ChildFoodUtils {

    /**
     * A null baby is ignored and leaves any stored profile in place; serialization or storage
     * errors are only logged.
     */
    public static void setBabyInfo(Context context, Baby baby){
        if(baby!=null) {
            try {
                String jsonString = GsonUtils.toJson(baby);
                PreferencesUtils.setEncrypt(context, "sp_cur_user_baby", jsonString);
            } catch (Exception e) {
                LogUtils.e(e, e.getMessage());
            }
        }
    }

    /**
     * Returns null when nothing is stored, after clearBabyInfo, or when the stored text does not
     * parse into a Baby.
     */
    public static Baby getBabyInfo(Context context){
        String jsonStr = PreferencesUtils.getDecrypt(context, "sp_cur_user_baby", "");
        if(!TextUtils.isEmpty(jsonStr)){
            try{
                Baby baby = GsonUtils.fromJson(jsonStr, Baby.class);
                if(baby!=null){
                    return baby;
                }
            }catch (Exception ignored){}
        }
        return null;
    }

    public static void clearBabyInfo(Context context){
        try {
            PreferencesUtils.setEncrypt(context, "sp_cur_user_baby", "");
        } catch (Exception e) {
            LogUtils.e(e, e.getMessage());
        }
    }

    public static String getLifeStr(String birthday){
        return getLifeStr(birthday, LocalDate.now());
    }

    public static String getLifeStr(String birthday, LocalDate dateNow){
        // Throws if the birthday is not in yyyy-MM-dd form. Years, months and days are each added
        // only when above zero: one year, two months and five days gives "1岁2个月5天", and a birthday
        // of today or in the future gives "".
        LocalDate date = LocalDate.parse(birthday, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        Period period = Period.between(date, dateNow);
        StringBuilder builder = new StringBuilder();
        if(period.getYears()>0){
            builder.append(period.getYears()).append("岁");
        }
        if(period.getMonths()>0){
            builder.append(period.getMonths()).append("个月");
        }
        if(period.getDays()>0){
           builder.append(period.getDays()).append("天");
        }
        return builder.toString();
    }

    public static long getBabyMonthAge(String birthday){
        LocalDate date = LocalDate.parse(birthday, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        LocalDate dateNow = LocalDate.now();
        // Counts whole months only, so a birthday on the 15th gives 0 until the 15th of the next
        // month.
        return ChronoUnit.MONTHS.between(date, dateNow);
    }
}
