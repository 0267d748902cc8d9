package com.norletro.echossserviceprovider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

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

    private Result request(SytadexServiceProvider esp, int region, String licenseId) {
        Result result = new Result();
        esp.getSytadexServiceURL(context, region, licenseId, "TEST01", "sytadex", null, "", null, result);
        return result;
    }

    @Test
    public void regionAndLicenceChooseGatewayOrError() {
        SytadexServiceProvider esp = new SytadexServiceProvider();
        assertEquals("ESP01", request(esp, 0, "pLICENSE").code);
        assertEquals("ESP01", request(esp, 99, "pLICENSE").code);
        assertEquals("ESP01", request(esp, 99, "dLICENSE").code);
        assertEquals("ESP02", request(esp, esp.REGION_CODE_TYPE.KOREA, null).code);
        assertEquals("ESP02", request(esp, esp.REGION_CODE_TYPE.KOREA, "xLICENSE").code);
    }

    private String optionError(Consumer<SytadexServiceProvider> option) {
        SytadexServiceProvider esp = new SytadexServiceProvider();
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
        esp.setLanguage(-1);
        assertEquals("Region Code is invalid.", request(esp, 0, "pLICENSE").msg);

        Set<String> texts = new HashSet<>();
        for (int language : new int[] {languages.KOREAN, languages.ENGLISH, languages.CHINESE, languages.TAIWAN, languages.JAPANESE}) {
            esp.setLanguage(language);
            texts.add(request(esp, 0, "pLICENSE").msg);
        }
        assertEquals(5, texts.size());
    }
}
