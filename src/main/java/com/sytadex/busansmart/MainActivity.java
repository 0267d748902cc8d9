/*
 * Activity whose two buttons each fill the shared extData with a fixed five-field JSON object,
 * then ask a fresh SytadexServiceProvider for a service URL in Korean for the KOREA region. On
 * success the current WebView, if any, is removed and destroyed, and a new transparent one fills
 * the layout and loads the URL. WebViewWebClient catches page navigations whose URL starts with
 * `scheme` and treats them as events: it logs init results and stamping events, and on close
 * removes the WebView and clears the `webview` field. The `webview` field is the state the
 * callbacks and the client share.
 */
package com.sytadex.busansmart;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norletro.echossserviceprovider.SytadexServiceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Container for the WebView; the close event casts the WebView's parent to LinearLayout, which
     * holds because the view is only ever added here.
     */
    private LinearLayout layout = null;
    /**
     * Null when no page is shown; set in onSuccess and cleared by the close event.
     */
    private WebView webview = null;
    private Context context = null;
    /**
     * Sent as the return value and also used by WebViewWebClient to spot event URLs, so both uses
     * depend on this one field.
     */
    private String scheme = null;
    /**
     * Never assigned in this class, so it reaches the provider as null.
     */
    private String merchantCode = null;
    private String userCode = null;
    private String licenseId = null;
    private String authKey = null;
    /**
     * Shared by both buttons; each click overwrites it before the provider call.
     */
    private JSONObject extData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        layout = findViewById(R.id.layout);

        context = this;
        // Production license ids start with "p"
        licenseId = "pYOUR_LICENSE_ID";
        userCode = "TEST01";
        scheme = "sytadex";
        authKey = "";


        Button button1 = findViewById(R.id.button1);
        button1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                JSONObject params = new JSONObject();
                try {
                    // Fixed values; the second button's object differs only in cpnNo.
                    params.put("cpnId", "V00A004S0049FCS00003");
                    params.put("cpnNo", "2020052818195860000192");
                    params.put("rsvDate", "20200528");
                    params.put("imdt", "Y");
                    params.put("limit", "Y");

                    // Assigned only after every put succeeds, so on an exception extData keeps the
                    // previous click's value, or null.
                    extData = params;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A new provider per click, so its settings start from their defaults every time.
                SytadexServiceProvider esp = new SytadexServiceProvider();

                esp.setLanguage(esp.LANGUAGE_CODE_TYPE.KOREAN);
                esp.getSytadexServiceURL(
                        context, esp.REGION_CODE_TYPE.KOREA, licenseId, userCode, scheme, merchantCode, authKey, extData,
                        new SytadexServiceProvider.OnDataListener() {
                            @Override
                            public void onSuccess(String url) {
                                // Removed from the layout before being destroyed, so at most one
                                // WebView is shown at a time.
                                if (webview != null) {
                                    layout.removeView(webview);
                                    webview.destroy();
                                }
                                webview = new WebView(context);
                                webview.setWebViewClient(new WebViewWebClient());
                                webview.setBackgroundColor(Color.TRANSPARENT);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);


                                // setWebContentsDebuggingEnabled exists from API 19, and it is
                                // enabled only for debuggable builds.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                        && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                    WebView.setWebContentsDebuggingEnabled(true);
                                }

                                WebSettings webSettings = webview.getSettings();
                                // Both settings are applied before loadUrl so they cover the first
                                // page load.
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setDomStorageEnabled(true);

                                layout.addView(
                                        webview,
                                        new RelativeLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT
                                        )
                                );

                                webview.loadUrl(url);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                // Errors are only logged; an existing WebView is left on screen.
                                Log.d("ERROR", msg + " ("+ code +")");
                            }
                        }
                );
            }
        });

        Button button2 = findViewById(R.id.button2);
        // Same flow as button1 apart from the cpnNo value.
        button2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                JSONObject params = new JSONObject();
                try {
                    params.put("cpnId", "V00A004S0049FCS00003");
                    params.put("cpnNo", "2020052818201175500193");
                    params.put("rsvDate", "20200528");
                    params.put("imdt", "Y");
                    params.put("limit", "Y");

                    extData = params;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SytadexServiceProvider esp = new SytadexServiceProvider();

                esp.setLanguage(esp.LANGUAGE_CODE_TYPE.KOREAN);
                esp.getSytadexServiceURL(
                        context, esp.REGION_CODE_TYPE.KOREA, licenseId, userCode, scheme, merchantCode, authKey, extData,
                        new SytadexServiceProvider.OnDataListener() {
                            @Override
                            public void onSuccess(String url) {
                                if (webview != null) {
                                    layout.removeView(webview);
                                    webview.destroy();
                                }
                                webview = new WebView(context);
                                webview.setWebViewClient(new WebViewWebClient());
                                webview.setBackgroundColor(Color.TRANSPARENT);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);


                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                        && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                    WebView.setWebContentsDebuggingEnabled(true);
                                }

                                WebSettings webSettings = webview.getSettings();
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setDomStorageEnabled(true);

                                layout.addView(
                                        webview,
                                        new RelativeLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT
                                        )
                                );

                                webview.loadUrl(url);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                Log.d("ERROR", msg + " ("+ code +")");
                            }
                        }
                );
            }
        });

    }

    private String[] getSplitStringsFrom(String stringUrl) {
        String params = stringUrl.substring(stringUrl.indexOf("?") + 1);
        return params.split("&");
    }

    private class WebViewWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                // Decoding first means the checks below see plain text; if decoding fails, the raw
                // URL is used.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("sytadex", "base64 decode error", e);
            }

            if (url.startsWith(scheme)) {
                String eventName = url.replaceFirst(scheme + "://", "").toLowerCase();
                if (eventName.startsWith("sytadex/initsuccess")) {
                    Log.d("sytadex", "success initialize");

                } else if (eventName.startsWith("sytadex/initerror")) {
                    String[] result = getSplitStringsFrom(url);
                    // An error URL with fewer than two parts is consumed without logging, which
                    // avoids reading past the array.
                    if(result.length < 2) {
                        return true;
                    }

                    Log.d("sytadex", "[" + result[0] + "] " + result[1]);

                } else if (eventName.startsWith("sytadex/close")) {

                    // Removes the page's own WebView from its parent, then destroys it.
                    LinearLayout parent = (LinearLayout)view.getParent();
                    parent.removeView(view);
                    view.destroy();
                    // Cleared so the next onSuccess does not try to remove or destroy a WebView
                    // that is already destroyed.
                    webview = null;

                } else if (eventName.startsWith("sytadex/accustamping")) {
                    Log.d("sytadex", "accuStamping : " + eventName);
                } else if (eventName.startsWith("sytadex/cancelstamping")) {
                    Log.d("sytadex", "cancelStamping : " + eventName);
                }

            } else {
                // Non-scheme URLs get the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true stops the WebView from loading any scheme URL, including event names
            // that match no branch.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // true also clears cached files on disk, after every page that finishes loading.
            view.clearCache(true);
        }
    }
}
