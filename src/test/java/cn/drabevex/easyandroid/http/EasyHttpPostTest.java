/*
 * Starts a JDK HttpServer on a free loopback port for each test, points config.http_base_url at it
 * and builds an EasyActivity. Each test sets status and answer, sends a post through EasyHttp and
 * polls the main looper until the event or error arrives. The handler stores each request body in
 * lastBody, so a test can check what was sent. tearDown stops the server and clears the property,
 * so later tests do not use the stale address.
 */
package cn.drabevex.easyandroid.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The envelope parsing and the error path of the framework's HTTP client, against a real local
 * HTTP server that answers what each test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyHttpPostTest {
    private HttpServer server;
    /**
     * volatile because the handler reads these on the server's thread while tests write them on
     * the test thread; status stays 200 unless a test sets it.
     */
    private volatile int status = 200;
    /**
     * Must be set before any request, since the handler calls getBytes on it.
     */
    private volatile String answer;
    private volatile String lastBody;
    private EasyActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // building the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before answering, so lastBody holds the form fields of the
            // latest request.
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count; a Chinese
            // character such as those in a message takes three bytes.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("config.http_base_url", "http://127.0.0.1:" + server.getAddress().getPort());
        // Built after the property is set, so the activity's requests go to this server.
        activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("config.http_base_url");
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds: the sleep gives the HTTP thread time to
     * answer, and idle delivers the callback on the main looper. If nothing arrives, it returns
     * null, and the caller's next use of the result fails.
     */
    private <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void listAnswerKeepsItsItemsAndTheKeysBesideThem() throws Exception {
        // The data object holds the item array beside another key, topBannerList.
        answer = "{\"code\":0,\"message\":\"ok\",\"data\":{\"list\":[{\"a\":\"1\"},{\"a\":\"2\"}],\"topBannerList\":[]}}";
        AtomicReference<EasyListEvent<JsonObject>> event = new AtomicReference<>();
        // sign(true) asks for a signature field to be sent along with the page parameter.
        EasyHttp.post(activity).url("/api/list").params(Collections.singletonMap("page", "2")).sign(true)
                .observeToEasyList(JsonObject.class).subscribe(event::set);
        EasyListEvent<JsonObject> result = await(event);
        assertEquals(0, result.code);
        assertEquals(2, result.list.size());
        // Items keep the server's order, so index 1 is the second entry.
        assertEquals("2", result.list.get(1).get("a").getAsString());
        // Keys beside the item array inside data come back in extra.
        assertTrue(((JsonObject) result.extra).has("topBannerList"));
        // The body carries both the given parameter and the added sign field.
        assertTrue(lastBody.contains("page=2") && lastBody.contains("sign="));
    }

    @Test
    public void failedAnswerKeepsItsCodeAndMessageWithNoData() throws Exception {
        // An answer with no data key at all.
        answer = "{\"code\":401,\"message\":\"请先登录\"}";
        AtomicReference<EasyObjectEvent<JsonObject>> object = new AtomicReference<>();
        EasyHttp.post(activity).url("/api/object").observeToEasyObject(JsonObject.class).subscribe(object::set);
        // code and message are copied from the envelope even though the call failed, and data
        // stays null.
        assertEquals(401, await(object).code);
        assertEquals("请先登录", object.get().message);
        assertNull(object.get().data);
        AtomicReference<EasyListEvent<JsonObject>> list = new AtomicReference<>();
        EasyHttp.post(activity).url("/api/list").observeToEasyList(JsonObject.class).subscribe(list::set);
        // On a failed list answer the list is null, while extra is still filled in.
        assertNull(await(list).list);
        assertNotNull(list.get().extra);
    }

    @Test
    public void httpErrorReachesTheErrorConsumer() throws Exception {
        // A 500 status with a body that is not JSON.
        status = 500;
        answer = "oops";
        AtomicReference<Throwable> error = new AtomicReference<>();
        EasyHttp.post(activity).url("/api/base").observeToEasyBase().subscribe(event -> { }, error::set);
        // The HTTP failure goes to the error consumer, and its message contains the status code.
        assertTrue(await(error).getMessage().contains("500"));
    }
}
