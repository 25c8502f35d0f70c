/*
 * Keeps a most-recent-first list of viewed foods in the app's cache directory. One file, named
 * from BROWSING_HISTORY, holds food ids, each followed by ";", and each food's JSON lives in its
 * own file named from its id. historyAdd writes both files, the clear methods only edit the id
 * list, and historyList reads the id list and then each food file.
 */
package cn.drabevex.childfood.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.childfood.entity.Food;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoodBrowsingHistoryUtils {

    public static final String BROWSING_HISTORY = "BROWSING_HISTORY_FOOD";

    public static void historyAdd(Context context, Food food){
        File cacheFile = new File(CacheUtils.getCacheDataDir(context)+ File.separator + CacheUtils.getCacheEnCodeString(BROWSING_HISTORY));
        String lists = FileUtils.readTextFile(context, cacheFile);
        if(TextUtils.isEmpty(lists)){
            lists ="";
        }
        // Removing the old entry first moves a food that is viewed again to the front instead of
        // listing it twice. A leading ";" makes only a whole id match, not the end of another one.
        if((";" + lists).contains(";" + food.getFoodId() + ";")){
            // Example: with "a;b;c;" stored and food b viewed, ";a;b;c;" becomes ";a;c;", and
            // dropping the added ";" leaves "a;c;".
            lists = (";" + lists).replace(";" + food.getFoodId() + ";", ";").substring(1);
        }
        String[] ids = lists.split(";");
        // Keeps 99 older ids, so with the new one in front the list holds at most 100.
        if(ids!=null && ids.length>99){
            ids = Arrays.copyOfRange(ids, 0, 99);
        }
        StringBuilder idList = new StringBuilder();
        // The new id goes first, so "a;c;" with b becomes "b;a;c;".
        idList.append(food.getFoodId()).append(";");
        for(String id : ids){
            idList.append(id).append(";");
        }
        FileUtils.writeTextFile(context, idList.toString(), cacheFile);
        // Rewriting the food's JSON on each view makes historyList return its latest data.
        FileUtils.writeTextFile(context, GsonUtils.toJson(food), new File(CacheUtils.getCacheDataDir(context)+ File.separator + CacheUtils.getCacheEnCodeString(food.getFoodId())));
    }


    /**
     * Removes only this food's id from the list; its JSON file stays in the cache.
     */
    public static void historyClear(Context context, Food food){
        File cacheFile = new File(CacheUtils.getCacheDataDir(context)+ File.separator + CacheUtils.getCacheEnCodeString(BROWSING_HISTORY));
        String lists = FileUtils.readTextFile(context, cacheFile);
        if(TextUtils.isEmpty(lists)){
            lists ="";
        }
        if(!TextUtils.isEmpty(lists) && (";" + lists).contains(";" + food.getFoodId()+";")){
            lists = (";" + lists).replace(";" + food.getFoodId()+";", ";").substring(1);
        }
        FileUtils.writeTextFile(context, lists, cacheFile);
    }

    public static void historyClear(Context context){
        File cacheFile = new File(CacheUtils.getCacheDataDir(context)+ File.separator + CacheUtils.getCacheEnCodeString(BROWSING_HISTORY));
        // Empties only the id list; the per-food files stay but are no longer reached by
        // historyList.
        FileUtils.writeTextFile(context, "", cacheFile);
    }

    public static List<Food> historyList(Context context){
        List<Food> list = new ArrayList<>();
        File cacheFile = new File(CacheUtils.getCacheDataDir(context)+ File.separator + CacheUtils.getCacheEnCodeString(BROWSING_HISTORY));
        String lists = FileUtils.readTextFile(context, cacheFile);
        if(TextUtils.isEmpty(lists)){
            lists ="";
        }
        String[] ids = lists.split(";");
        // Ids whose file is missing or empty, or whose food has no id, are skipped, so the result
        // can be shorter than the id list.
        for(String id : ids){
            File file = new File(CacheUtils.getCacheDataDir(context)+ File.separator + CacheUtils.getCacheEnCodeString(id));
            String data = FileUtils.readTextFile(context, file);
            if(!TextUtils.isEmpty(data)){
                Food food = GsonUtils.fromJson(data, Food.class);
                if(food!=null && !TextUtils.isEmpty(food.getFoodId())){
                    list.add(food);
                }
            }
        }
        return list;
    }
}
