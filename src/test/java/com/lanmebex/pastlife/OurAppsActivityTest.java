/*
 * Checks OurAppsActivity against a loopback HTTP server started once for the whole class. The
 * server answers the apps query with a status and body chosen per test, and serves a real PNG for
 * any .png path. The pastlife.host system property is set to that server, and connectivity is
 * faked through the ConnectivityManager shadow. The download runs on a background thread while its
 * result is posted to the main looper, so waitFor alternates real sleeps with simulated looper
 * time. Offline, on a server error, and on an empty or unparsable answer, the built-in list of
 * four apps must appear.
 */
package com.lanmebex.pastlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OurAppsActivityTest {

    private static HttpServer server;
    /**
     * Set by the test thread and read by the server's handler thread, so these fields are
     * volatile.
     */
    private static volatile int status;
    private static volatile String answer;
    /**
     * The last non-icon path and query the server received, so the request format can be checked.
     */
    private static volatile String askedQuery;
    /**
     * Starts already open, so the server replies at once unless a test swaps in a closed latch to
     * hold the reply.
     */
    private static volatile CountDownLatch answerHeld = new CountDownLatch(0);

    /** A loopback apps server of the test's own, which DbUtils.HOST is pointed at. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A drawable from the app's own resources is served as every icon, so the image loader
        // gets bytes it can decode. The path is relative, so the tests must run from the module
        // directory.
        byte[] icon = Files.readAllBytes(Path.of("src/main/res/drawable/psychology.png"));
        server.createContext("/", exchange -> {
            boolean isIcon = exchange.getRequestURI().getPath().endsWith(".png");
            byte[] body = isIcon ? icon : answer.getBytes(StandardCharsets.UTF_8);
            if (!isIcon) {
                // Recorded before waiting, so the test can check the request while the answer is
                // still held.
                askedQuery = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
                awaitQuietly(answerHeld);
            }
            // Icons always get 200 whatever status is set. An empty body is sent with length -1,
            // which HttpServer takes as no response body.
            exchange.sendResponseHeaders(isIcon ? 200 : status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("pastlife.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/server");
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            // The wait is capped at five seconds, so a latch that is never released cannot hang
            // the server thread.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void goOnline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times. Each round is a 50 ms real sleep for the worker thread plus 250
        // ms of looper time for posted results, about five real seconds in all. On timeout it
        // returns quietly and leaves the failure to the asserts that follow.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static String title(ListAdapter adapter, int position, ListView list) {
        // Passing a null convertView makes the adapter build a fresh row on each call.
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.appTitle)).getText().toString();
    }

    private static void assertBuiltInList(OurAppsActivity activity) {
        ListView list = activity.findViewById(R.id.listViewApps);
        // The built-in list has four apps, Party in Bed first and BetBulls last. Its second row
        // shows the psychology drawable from its resource id.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Party in Bed", title(list.getAdapter(), 0, list));
        assertEquals("BetBulls", title(list.getAdapter(), 3, list));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.psychology,
                shadowOf(((ImageView) row.findViewById(R.id.appImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void onlineTheDownloadedListIsShownWithIconsFromTheirUrls() throws Exception {
        // Manifest providers are created as a device would, before the activity that loads the
        // icons starts.
        LaunchApp.installContentProviders(RuntimeEnvironment.getApplication());
        goOnline();
        status = 200;
        answer = "[{\"imageUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/server/icons/a.png\","
                + "\"title\":\"Horoscope\",\"description\":\"Stars\",\"downloadUrl\":\"com.example.horoscope\"}]";
        // Holding the reply lets the test see the progress bar while the download is still
        // waiting.
        answerHeld = new CountDownLatch(1);
        OurAppsActivity activity = Robolectric.buildActivity(OurAppsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pBar).getVisibility());
        answerHeld.countDown();

        ListView list = activity.findViewById(R.id.listViewApps);
        waitFor(() -> list.getAdapter() != null);
        // The query carries the app's package and the device language, en here.
        assertEquals("/server/restapi/getAppsInfo.php?appPackage=com.lanmebex.pastlife&lang=en", askedQuery);
        assertEquals(View.GONE, activity.findViewById(R.id.pBar).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Horoscope", title(list.getAdapter(), 0, list));

        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.appImage);
        // The icon arrives through a second request to its .png url, so it is awaited separately.
        waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void offlineOnAServerErrorOrAnEmptyOrBrokenAnswerTheBuiltInListIsShown() throws Exception {
        // Checked right after setup, before this test calls goOnline.
        assertBuiltInList(Robolectric.buildActivity(OurAppsActivity.class).setup().get());

        goOnline();
        // Each entry is a three-digit status, a space and a body: a 500, an empty 200 and a 200
        // carrying HTML must all fall back to the built-in list.
        for (String statusAndAnswer : new String[] {"500 ", "200 ", "200 <html>Busy</html>"}) {
            status = Integer.parseInt(statusAndAnswer.substring(0, 3));
            // substring(4) gives an empty body for the first two entries, which the server then
            // sends with no body.
            answer = statusAndAnswer.substring(4);
            OurAppsActivity activity = Robolectric.buildActivity(OurAppsActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.listViewApps);
            // Waiting for an adapter lets the background request finish before the list is
            // checked.
            waitFor(() -> list.getAdapter() != null);
            assertBuiltInList(activity);
        }
    }

    @Test
    public void tappingARowOpensItsStorePage() {
        OurAppsActivity activity = Robolectric.buildActivity(OurAppsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewApps);
        list.getAdapter().getView(2, null, list).performClick();

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lanmebex.groot.translator", market.getDataString());
    }
}
