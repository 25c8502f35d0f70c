package cn.drabevex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.login.UserLoginActivity;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.stub.server.StubServer;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run screens against the replacement server: one server per test class on
 * a free port, which the app finds through its "http_base_url" setting.
 */
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @Before
    public void pointAtServer() {
        System.setProperty("config.http_base_url", "http://127.0.0.1:" + server.port());
    }

    /**
     * Points the app at a port where nothing listens, so that its requests fail until the test
     * ends, as with the server down.
     */
    protected static void serverDown() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("config.http_base_url", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("config.http_base_url");
    }

    /**
     * Runs the main looper until the condition holds, while answers arrive from the server.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Lets pending answers arrive and the screens settle.
     */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    /**
     * Signs a user of that name in through the sign-in screen, as a user would.
     */
    protected static void signIn(String name) {
        UserLoginActivity login = start(UserLoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.user_login_name)).setText(name);
        login.findViewById(R.id.user_login_submit).performClick();
        waitFor(() -> UserBaseUtils.getCurUser(login, false) != null);
    }

    /**
     * The screen the given one started last, as the intent it sent.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Taps the view as a new tap: past the fast-click window of any earlier tap, also one made in
     * an earlier test, whose clock may have run further.
     */
    protected static void tap(View view) {
        ClickUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * The picture that Glide has loaded into the view, once it has (not a placeholder shown while
     * loading or after a failure).
     */
    protected static Bitmap picture(View root, int id) {
        ImageView view = root.findViewById(id);
        waitFor(() -> {
            Request request = new DrawableImageViewTarget(view).getRequest();
            return request != null && request.isComplete();
        });
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
