/*
 * Keeps food search terms as one list in preferences. Each method delegates to PreferencesUtils
 * with the same "sp_food_search_history" key, so add, remove, clear and read all act on that
 * shared list.
 */
package cn.drabevex.childfood.utils;

import android.content.Context;

import cn.drabevex.easyandroid.util.PreferencesUtils;

import java.util.List;

public class FoodSearchHistoryUtils {

    public static void historyAdd(Context context, String key){
        PreferencesUtils.listItemAdd(context, "sp_food_search_history", key, "");
    }

    public static void historyRemove(Context context, String key){
        PreferencesUtils.listItemRemove(context, "sp_food_search_history", key);
    }

    public static void historyClear(Context context){
        PreferencesUtils.listClear(context, "sp_food_search_history");
    }

    public static List<String> historyList(Context context){
        return PreferencesUtils.listGet(context, "sp_food_search_history", String.class, true, true);
    }
}
