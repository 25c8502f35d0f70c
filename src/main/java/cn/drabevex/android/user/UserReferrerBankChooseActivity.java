/*
 * Lists bank names from a string array and returns the tapped one to the caller. Each item is
 * "name|code". The adapter shows the part before the bar. The click handler splits the same array
 * item again, found by position, and puts both parts in the result.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Lists the banks of the array user_referrer_banks ("name|code" items) and returns the chosen one
 * as "bankName" and "bankCode".
 */
public class UserReferrerBankChooseActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_referrer_bank_choose_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_referrer_bank_choose_title);
        titleBar.setFirstAction(new TitleBar.BackAction(activity));
        String[] banks = getResources().getStringArray(R.array.user_referrer_banks);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        for (String bank : banks) {
            // The bar is escaped because split takes a regular expression; an item "Alpha Bank|AB"
            // shows "Alpha Bank".
            adapter.add(bank.split("\\|")[0]);
        }
        ListView listView = ViewFindUtils.findView(view, R.id.user_referrer_bank_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Positions match array indexes because the names were added to the adapter in array
            // order, one per item.
            String[] bank = banks[position].split("\\|");
            setResult(RESULT_OK, new Intent().putExtra("bankName", bank[0]).putExtra("bankCode", bank[1]));
            finish();
        });
    }
}
