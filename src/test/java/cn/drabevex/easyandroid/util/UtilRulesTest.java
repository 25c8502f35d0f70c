/*
 * Checks BundleUtils.getExtra's conversion to the default's type, PreferencesUtils' encrypted
 * round trip, and its stored lists with their order and filter flags, all against the Robolectric
 * application context.
 */
package cn.drabevex.easyandroid.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The extras and preferences rules the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    /**
     * The application context backs the preference calls, so values persist between calls within
     * one test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void extrasReadAsTheTypeOfTheirDefault() {
        Intent intent = new Intent().putExtra("addressType", "2").putExtra("bad", "x").putExtra("choose", 1);
        // The string "2" is read as the int 2 because the default is an int.
        assertEquals(2, BundleUtils.getExtra(intent, "addressType", 1));
        // "x" cannot be read as an int, so the default 1 comes back.
        assertEquals(1, BundleUtils.getExtra(intent, "bad", 1));
        // An int extra with an int default is returned as it is.
        assertEquals(1, BundleUtils.getExtra(intent, "choose", 0));
        assertEquals(7, BundleUtils.getExtra(intent, "missing", 7));
        // The same int extra read with a string default comes back as the text "1".
        assertEquals("1", BundleUtils.getExtra(intent, "choose", ""));
        // A null Bundle gives the default instead of failing.
        assertEquals("d", BundleUtils.getExtra((Bundle) null, "dailyDate", "d"));
        // A key that is missing returns the array default that was passed in.
        assertArrayEquals(new String[0], BundleUtils.getExtra(intent, "EX_PERMISSIONS", new String[0]));
    }

    @Test
    public void encryptedValuesComeBackAndAreNotStoredPlain() {
        PreferencesUtils.setEncrypt(context, "sp_cur_user_baby", "{\"name\":\"小米\"}");
        assertEquals("{\"name\":\"小米\"}", PreferencesUtils.getDecrypt(context, "sp_cur_user_baby", ""));
        // The raw stored value does not contain the plain text, while getDecrypt above restores
        // it.
        assertFalse(PreferencesUtils.get(context, "sp_cur_user_baby", "").contains("小米"));
        // A key never set returns the default.
        assertEquals("none", PreferencesUtils.getDecrypt(context, "other", "none"));
    }

    @Test
    public void listsKeepTheirOrderAndFlags() {
        // Adds four items, one of them twice; all four are kept in the order added.
        for (String item : new String[]{"南瓜", "米粉", "南瓜", "鸡蛋"}) {
            PreferencesUtils.listItemAdd(context, "history", item, "");
        }
        // The first flag gives newest first and the second drops repeats: the reversed order is
        // 鸡蛋, 南瓜, 米粉, 南瓜, and dropping the later 南瓜 leaves three items.
        assertEquals(Arrays.asList("鸡蛋", "南瓜", "米粉"), PreferencesUtils.listGet(context, "history", String.class, true, true));
        assertEquals(Arrays.asList("南瓜", "米粉", "南瓜", "鸡蛋"), PreferencesUtils.listGet(context, "history", String.class, false, false));
        // Both 南瓜 entries are removed, leaving 米粉 and 鸡蛋 in their added order.
        PreferencesUtils.listItemRemove(context, "history", "南瓜");
        assertEquals(Arrays.asList("米粉", "鸡蛋"), PreferencesUtils.listGet(context, "history", String.class, false, true));
        PreferencesUtils.listClear(context, "history");
        // A cleared list reads back as empty, not null.
        assertEquals(0, PreferencesUtils.listGet(context, "history", String.class, true, true).size());
    }
}
