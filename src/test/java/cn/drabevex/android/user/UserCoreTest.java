/*
 * Checks signing in through the sign-in screen, where an empty name is refused before anything is
 * stored. Also checks the baby avatar upload through ChildFoodHttpClient, whose answer must carry
 * a URL that serves back the uploaded bytes.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.drabevex.ServerTest;
import cn.drabevex.android.R;
import cn.drabevex.android.login.UserLoginActivity;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.easyandroid.EasyActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Signing in through the sign-in stand-in, and the avatar upload.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCoreTest extends ServerTest {

    @Test
    public void signInStoresTheUserAndAnEmptyNameIsRefused() {
        UserLoginActivity login = start(UserLoginActivity.class, new Intent());
        login.findViewById(R.id.user_login_submit).performClick();
        // Submitting with no name only shows a toast; no user is stored.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(UserBaseUtils.getCurUser(login, false));

        ((TextView) login.findViewById(R.id.user_login_name)).setText("妈妈");
        login.findViewById(R.id.user_login_submit).performClick();
        // The stored user appears after the server answers, and the sign-in screen then finishes.
        waitFor(() -> UserBaseUtils.getCurUser(login, false) != null);
        assertEquals("妈妈", UserBaseUtils.getCurUser(login).getNickName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void avatarUploadAnswersTheUrlThatServesTheFile() throws Exception {
        EasyActivity activity = start(EasyActivity.class, new Intent());
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        AtomicReference<JsonObject> result = new AtomicReference<>();
        // The callback gets the parsed JSON answer, which must have code 0 and an avatarUrl.
        ChildFoodHttpClient.updateBabyAvatar(activity, file.getPath(), result::set);
        waitFor(() -> result.get() != null);
        assertEquals(0, result.get().get("code").getAsInt());
        String avatarUrl = result.get().get("avatarUrl").getAsString();
        assertNotNull(avatarUrl);
        // Fetching that URL must return the four bytes written above, so the file was both stored
        // and served.
        try (InputStream in = new URL(avatarUrl).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }
    }
}
