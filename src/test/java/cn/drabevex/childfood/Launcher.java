/*
 * Runs the app outside the test suite. main starts StubServer, points config.http_base_url at it,
 * runs App through JUnitCore, prints any failure traces, stops the server and exits with 0 on
 * success or 1 otherwise. App.run builds SplashActivity and idles the main looper until the splash
 * finishes, then builds MainActivity from the Intent the splash started. Once the feed holds at
 * least two items, it prints the bottom tab labels and up to six foods.
 */
package cn.drabevex.childfood;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.adplus.AdPlusNativeAdapter;
import cn.drabevex.childfood.entity.Food;
import cn.drabevex.childfood.ui.MainActivity;
import cn.drabevex.childfood.ui.SplashActivity;
import cn.drabevex.easyandroid.view.bottomnavbar.BottomNavBar;
import cn.drabevex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way a device would, with Robolectric as the host: the replacement server on
 * the port given (default: a free one), then SplashActivity, which opens MainActivity; prints what the
 * main screen shows. Only the host's part is here; the screens run as the app joins them.
 */
public class Launcher {

    public static void main(String[] args) {
        // A port argument is parsed as an int; without one, 0 is passed, and server.port() below
        // reports the port actually bound.
        StubServer server = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // Set before JUnitCore runs the app, so the screens' requests go to this server.
        System.setProperty("config.http_base_url", "http://127.0.0.1:" + server.port());
        Result result = JUnitCore.runClasses(App.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The server is stopped before System.exit, since nothing after exit would run.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {

        @Test
        public void run() throws InterruptedException {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Polls until the splash finishes on its own; idle gives other threads time between
            // passes over the looper.
            while (!splash.isFinishing()) {
                idle();
            }
            // The Intent the splash launched becomes MainActivity's starting Intent, as on a
            // device.
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView feed = main.findViewById(R.id.swipe_target);
            // At least two items must be present before printing, so that the feed has data to
            // show.
            while (feed.getAdapter().getItemCount() < 2) {
                idle();
            }
            BottomNavBar tabs = main.findViewById(cn.drabevex.android.R.id.main_bottomnavbar);
            StringBuilder screen = new StringBuilder("MainActivity tabs:");
            for (int i = 0; i < tabs.getChildCount(); i++) {
                screen.append(' ').append(((TextView) tabs.getChildAt(i)).getText());
            }
            screen.append("\nHome feed:");
            AdPlusNativeAdapter<?> adapter = (AdPlusNativeAdapter<?>) feed.getAdapter();
            // Prints adapter items only, without headers, and at most six; for example, 21 items
            // with one header gives min(6, 20), so six lines.
            for (int i = 0; i < Math.min(6, adapter.getItemCount() - adapter.getHeadersCount()); i++) {
                Food food = (Food) adapter.getItem(i);
                screen.append("\n  ").append(food.getName()).append("  ").append(food.getTagStr());
            }
            System.out.println(screen);
        }

        private static void idle() throws InterruptedException {
            // The sleep lets background work finish, and idle then runs on the main thread
            // whatever that work posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
