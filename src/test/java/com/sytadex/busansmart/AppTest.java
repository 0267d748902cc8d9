/*
 * Drives MainActivity under Robolectric: layout and manifest values at start, the page each button
 * loads, and how the WebViewClient handles the page's callback urls. The static helpers await,
 * fetch and click are shared with SdkTest and Start. click depends on await, because the
 * provider's answer is posted from a network thread to the main looper, which Robolectric runs
 * only when idled.
 */
package com.sytadex.busansmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import gateway.GatewayStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Runs the main looper until done holds: the SDK's answer comes from its network thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeps 10 ms between checks to give the network thread time, then idles the main looper
        // to deliver any posted answer. After 1000 rounds it gives up silently.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Clicks the button and returns the WebView that its answer puts last in layout. */
    static WebView click(MainActivity activity, int button) throws InterruptedException {
        LinearLayout layout = activity.findViewById(R.id.layout);
        // Remembers the current last child so a change can be detected. If the layout is empty,
        // getChildAt(-1) gives null and any appended view counts as the change.
        View last = layout.getChildAt(layout.getChildCount() - 1);
        activity.findViewById(button).performClick();
        await(() -> layout.getChildAt(layout.getChildCount() - 1) != last);
        // Assumes the answer appended a WebView. If nothing changed in time, the old last child is
        // returned and the cast may fail.
        return (WebView) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void startShowsLayoutWithBothButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        LinearLayout layout = activity.findViewById(R.id.layout);
        assertNotNull(layout);
        assertEquals(layout, activity.<Button>findViewById(R.id.button1).getParent());
        assertEquals(layout, activity.<Button>findViewById(R.id.button2).getParent());
        assertEquals("BusanSmart", activity.getTitle().toString());
        assertEquals(R.style.AppTheme, activity.getApplicationInfo().theme);
        assertEquals(R.mipmap.ic_launcher, activity.getApplicationInfo().icon);
    }

    @Test
    public void eachButtonShowsThePageForItsCouponInLayout() throws Exception {
        GatewayStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Both clicks run on the same activity, so the second WebView is appended after the first.
        String page1 = shadowOf(click(activity, R.id.button1)).getLastLoadedUrl();
        String page2 = shadowOf(click(activity, R.id.button2)).getLastLoadedUrl();
        // Each page must contain its own identifier, showing that the two buttons send different
        // requests.
        assertTrue(fetch(page1).contains("2020052818195860000192"));
        assertTrue(fetch(page2).contains("2020052818201175500193"));
    }

    @Test
    public void pageCallbacksAreHandled() throws Exception {
        GatewayStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout layout = activity.findViewById(R.id.layout);
        WebView webview = click(activity, R.id.button1);
        WebViewClient client = shadowOf(webview).getWebViewClient();

        // An initerror url with a message is logged under the tag sytadex as "[code] message". One
        // with only a code is consumed but not logged, as the single log entry shows.
        assertTrue(client.shouldOverrideUrlLoading(webview, "sytadex://sytadex/initerror?E01&failed"));
        assertTrue(client.shouldOverrideUrlLoading(webview, "sytadex://sytadex/initerror?E02"));
        assertEquals(1, ShadowLog.getLogsForTag("sytadex").size());
        assertEquals("[E01] failed", ShadowLog.getLogsForTag("sytadex").get(0).msg);
        // Any other url returns false, leaving the WebView to load it.
        assertFalse(client.shouldOverrideUrlLoading(webview, "http://127.0.0.1/other"));

        assertTrue(client.shouldOverrideUrlLoading(webview, "sytadex://sytadex/close"));
        // The close callback removes the WebView from layout, so indexOfChild gives -1.
        assertEquals(-1, layout.indexOfChild(webview));
    }
}
