/*
 * Loads the whole area file into a nested map once in onCreate, then walks it in three taps on a
 * single list. On each tap the adapter is cleared and refilled with the next level down. The
 * province and city fields hold the choices so far, and the third tap ends the activity with the
 * result.
 */
package cn.drabevex.android.choosearea;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Picks a province, then one of its cities, then one of its districts, from the area file shipped
 * with the app (res/raw/area.json: province → city → districts), and returns the three names as
 * "province", "city" and "district".
 */
public class ChooseAreaActivity extends EasyActivity {

    /**
     * Maps province name to city name to district names, as parsed by Gson from the raw resource.
     */
    private Map<String, Map<String, List<String>>> areas;
    private ArrayAdapter<String> mAdapter;
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_area_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.choose_area_title);
        titleBar.setFirstAction(new TitleBar.BackAction(activity));
        areas = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.area), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, List<String>>>>() {
                }.getType());
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        // The list starts with the province names, in the map's key order.
        mAdapter.addAll(areas.keySet());
        ListView listView = ViewFindUtils.findView(view, R.id.choose_area_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> onAreaClick(mAdapter.getItem(position)));
    }

    /**
     * Which step runs depends on which fields are still null. For example, taps on A, then B, then
     * C return province A, city B and district C.
     */
    private void onAreaClick(String name) {
        mAdapter.clear();
        if (province == null) {
            province = name;
            mAdapter.addAll(areas.get(province).keySet());
        } else if (city == null) {
            city = name;
            mAdapter.addAll(areas.get(province).get(city));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", name));
            finish();
        }
    }
}
