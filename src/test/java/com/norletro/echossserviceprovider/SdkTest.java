/*
 * Exercises SytadexServiceProvider under Robolectric through its public listener. It covers input
 * checks that answer synchronously, error texts per language, a full round trip to the local
 * gateway from GatewayStandIn.start(), and the codes for refused, unreadable and unconnected
 * requests. request() returns without waiting, so its Result holds only errors raised before any
 * network thread starts; answer() waits on the main looper for the asynchronous reply. A test that
 * changes the gateway port property restores it in a finally block, because the routing reads that
 * property on every connection.
 */
package com.norletro.echossserviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.sytadex.busansmart.AppTest;

import gateway.GatewayStandIn;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps whichever callback fired. When url and code are both null, no answer has arrived yet,
     * and answer() polls for exactly that.
     */
    static final class Result implements SytadexServiceProvider.OnDataListener {
        String url;
        String code;
        String msg;

        @Override
        public void onSuccess(String url) {
            this.url = url;
        }

        @Override
        public void onError(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * All other arguments are fixed, so each case differs only in region and licence id.
     */
    private Result request(SytadexServiceProvider esp, int region, String licenseId) {
        Result result = new Result();
        esp.getSytadexServiceURL(context, region, licenseId, "TEST01", "sytadex", null, "", null, result);
        return result;
    }

    @Test
    public void regionAndLicenceChooseGatewayOrError() {
        SytadexServiceProvider esp = new SytadexServiceProvider();
        // Region 0 and the unlisted region 99 are both expected to give ESP01, with either licence
        // id.
        assertEquals("ESP01", request(esp, 0, "pLICENSE").code);
        assertEquals("ESP01", request(esp, 99, "pLICENSE").code);
        assertEquals("ESP01", request(esp, 99, "dLICENSE").code);
        // With a valid region, a null licence and "xLICENSE" both give ESP02, while "pLICENSE"
        // passes these checks in the tests below.
        assertEquals("ESP02", request(esp, esp.REGION_CODE_TYPE.KOREA, null).code);
        assertEquals("ESP02", request(esp, esp.REGION_CODE_TYPE.KOREA, "xLICENSE").code);
    }

    private String optionError(Consumer<SytadexServiceProvider> option) {
        SytadexServiceProvider esp = new SytadexServiceProvider();
        // A fresh provider per option keeps an earlier bad setting from masking the code under
        // test. The error shows up only when the URL is requested; the setter itself does not
        // throw.
        option.accept(esp);
        return request(esp, esp.REGION_CODE_TYPE.KOREA, "pLICENSE").code;
    }

    @Test
    public void badDisplayOptionsGiveTheirErrors() {
        assertEquals("ESP05", optionError(esp -> esp.setBackgroundColor("red")));
        assertEquals("ESP06", optionError(esp -> esp.setBackgroundOpacity("1.5")));
        assertEquals("ESP06", optionError(esp -> esp.setBackgroundOpacity("half")));
        assertEquals("ESP08", optionError(esp -> esp.setLoadingYn("yes")));
        assertEquals("ESP09", optionError(esp -> esp.setIconYn("X")));
        assertEquals("ESP10", optionError(esp -> esp.setAnimateYn("")));
    }

    @Test
    public void errorTextComesInTheLanguageSet() {
        SytadexServiceProvider esp = new SytadexServiceProvider();
        LanguageCodeType languages = esp.LANGUAGE_CODE_TYPE;
        esp.setLanguage(languages.KOREAN);
        assertEquals("Region Code가 적절하지 않습니다.", request(esp, 0, "pLICENSE").msg);
        // -1 is none of the LanguageCodeType values and is expected to give the English text.
        esp.setLanguage(-1);
        assertEquals("Region Code is invalid.", request(esp, 0, "pLICENSE").msg);

        Set<String> texts = new HashSet<>();
        for (int language : new int[] {languages.KOREAN, languages.ENGLISH, languages.CHINESE, languages.TAIWAN, languages.JAPANESE}) {
            esp.setLanguage(language);
            texts.add(request(esp, 0, "pLICENSE").msg);
        }
        // Five distinct messages for the five languages show that no two languages share a text.
        // The same provider is reused, so each setLanguage call replaces the previous choice.
        assertEquals(5, texts.size());
    }

    private Result answer(SytadexServiceProvider esp, String user) throws Exception {
        Result result = new Result();
        esp.getSytadexServiceURL(context, esp.REGION_CODE_TYPE.KOREA, "pLICENSE", user, "sytadex", null, "", null, result);
        // Polls up to 1000 times, about ten seconds, and returns even if nothing came, leaving the
        // caller's assertions to fail.
        AppTest.await(() -> result.url != null || result.code != null);
        return result;
    }

    @Test
    public void requestReachesGatewayAndItsAnswerTheListener() throws Exception {
        GatewayStandIn.start();
        SytadexServiceProvider esp = new SytadexServiceProvider();
        esp.setDescription("Busan Smart");
        esp.setBackgroundColor("#123456");
        // The page is fetched from the url the gateway returned and must show the description and
        // background colour set before the request.
        String page = AppTest.fetch(answer(esp, "TEST01").url);
        assertTrue(page.contains("Busan Smart"));
        assertTrue(page.contains("#123456"));

        // A null user passes the provider's own checks and reaches the gateway, whose refusal code
        // and text come back unchanged through onError.
        Result refused = answer(new SytadexServiceProvider(), null);
        assertEquals("GW01", refused.code);
        assertEquals("user is missing.", refused.msg);
    }

    @Test
    public void networkFailuresGiveTheirErrors() throws Exception {
        int port = GatewayStandIn.start();
        SytadexServiceProvider esp = new SytadexServiceProvider();
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers 200 with an empty body, which NetworkThread cannot parse; its unreadable-answer
        // case is expected here as ESP04.
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().close();
        });
        broken.start();
        // Binding and then closing a ServerSocket yields a local port with nothing listening.
        // Routed gateway requests are then refused, which is expected as ESP03.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(GatewayStandIn.PORT, String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEquals("ESP03", answer(esp, "TEST01").code);
            System.setProperty(GatewayStandIn.PORT, String.valueOf(broken.getAddress().getPort()));
            assertEquals("ESP04", answer(esp, "TEST01").code);

            // With no active network, request() needs no waiting, because the error is expected
            // before any network thread runs.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            assertEquals("ESP03", request(esp, esp.REGION_CODE_TYPE.KOREA, "pLICENSE").code);
        } finally {
            // Restores the original port so later tests in this JVM reach the working gateway
            // again.
            System.setProperty(GatewayStandIn.PORT, String.valueOf(port));
            broken.stop(0);
        }
    }
}
