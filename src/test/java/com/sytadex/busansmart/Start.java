package com.sytadex.busansmart;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import gateway.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: opens MainActivity under Robolectric with the gateway stand-in in place,
 * clicks each button and prints what the screen then shows. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("Gateway stand-in on 127.0.0.1:" + GatewayStandIn.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout layout = activity.findViewById(R.id.layout);
        System.out.println("MainActivity \"" + activity.getTitle() + "\" opened; layout holds " + layout.getChildCount() + " views");

        for (int button : new int[] {R.id.button1, R.id.button2}) {
            System.out.println("Click on \"" + activity.<Button>findViewById(button).getText() + "\"");
            WebView webview = AppTest.click(activity, button);
            String url = shadowOf(webview).getLastLoadedUrl();
            System.out.println("  WebView " + layout.indexOfChild(webview) + " in layout loads " + url);
            System.out.println("  " + AppTest.fetch(url));
        }
    }
}
