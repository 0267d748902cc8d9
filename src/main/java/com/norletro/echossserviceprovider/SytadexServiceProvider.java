/*
 * Checks a caller's region and license id, picks a base URL from the region and the license id's
 * first letter, then checks the display settings from the setters. It then builds a JSON request
 * body and hands it, the listener and the language to SytadexRequester. Each failed check calls
 * listener.onError once with a code and a message in the set language, then returns. Setters only
 * store values, so a bad value shows up only when getSytadexServiceURL runs, and null settings are
 * reset to defaults in place.
 */
package com.norletro.echossserviceprovider;

import android.content.Context;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SytadexServiceProvider {

    public interface OnDataListener {
        public void onSuccess(String url);
        public void onError(String code, String msg);
    }


    /**
     * Instance fields, not constants; both must be initialized before `language` below, whose
     * initializer reads LANGUAGE_CODE_TYPE.
     */
    public RegionCodeType REGION_CODE_TYPE = new RegionCodeType();
    public LanguageCodeType LANGUAGE_CODE_TYPE = new LanguageCodeType();


    /**
     * Defaults that getSytadexServiceURL also writes back when a setter has left a field null.
     */
    private String backgroundColor = "#000000";
    private String backgroundOpacity = "0.4";
    private String description = "";
    private String loadingYn = "Y";
    private String iconYn = "Y";
    private String animateYn = "Y";

    /**
     * Works only because LANGUAGE_CODE_TYPE is declared, and so initialized, earlier in field
     * order; moving it below would give a NullPointerException here.
     */
    private int language = LANGUAGE_CODE_TYPE.ENGLISH;

    // setter 선언부 start
    public void setLanguage(int languageCode) {
        // Unknown codes fall back to English instead of failing, e.g. an unlisted value such as 99
        // is stored as LANGUAGE_CODE_TYPE.ENGLISH.
        if(languageCode != LANGUAGE_CODE_TYPE.KOREAN
                && languageCode != LANGUAGE_CODE_TYPE.ENGLISH
                && languageCode != LANGUAGE_CODE_TYPE.CHINESE
                && languageCode != LANGUAGE_CODE_TYPE.TAIWAN
                && languageCode != LANGUAGE_CODE_TYPE.JAPANESE) {
            languageCode = LANGUAGE_CODE_TYPE.ENGLISH;
        }

        this.language = languageCode;
    }

    /**
     * These setters accept anything, including null; the format checks happen later in
     * getSytadexServiceURL.
     */
    public void setBackgroundColor(String strBackgroundColor) {
        this.backgroundColor = strBackgroundColor;
    }

    public void setBackgroundOpacity(String strBackgroundOpacity) {
        this.backgroundOpacity = strBackgroundOpacity;
    }

    public void setDescription(String strDescription) {
        this.description = strDescription;
    }

    public void setLoadingYn(String strLoadingYn) {
        this.loadingYn = strLoadingYn;
    }

    public void setIconYn(String strIconYn) {
        this.iconYn = strIconYn;
    }

    public void setAnimateYn(String strAnimateYn) {
        this.animateYn = strAnimateYn;
    }
    // setter 선언부 end


    public void getSytadexServiceURL(
            Context ctx,
            int region,
            String licenseId,
            String user,
            String scheme,
            String merchantCode,
            String authKey,
            JSONObject options,
            OnDataListener listener
    ) {
        // Set first so every message looked up below, including the early region and license
        // errors, uses this instance's language.
        LocalizedMessages.forLanguage(this.language);
        String sytadexUrl = "";

        /* Region, LicenseId가 유효한지 검사합니다. */
        if(region == 0) {
            // Region 0 is rejected before any URL lookup, and a null licenseId must be caught here
            // because startsWith below would throw.
            listener.onError("ESP01", LocalizedMessages.getMessage("ESP01"));
            return;
        }
        if(licenseId == null) {
            listener.onError("ESP02", LocalizedMessages.getMessage("ESP02"));
            return;
        }

        /* Region과 LicenseId을 기준으로 sytadexUrl(System URL)을 추출합니다. */
        if(licenseId.startsWith("p")) {
            // In both prefix branches a region matching no listed constant stores the sentinel
            // "ESP01" in place of a URL, which the check after the branches turns into an error
            // callback.
            if(region == REGION_CODE_TYPE.KOREA) sytadexUrl = "https://platform-function.sytadex.co.kr";
            else if(region == REGION_CODE_TYPE.JAPAN) sytadexUrl = "https://platform-function.12cm.jp";
            else if(region == REGION_CODE_TYPE.TAIWAN) sytadexUrl = "https://platform-function.12cm.tw";
            else if(region == REGION_CODE_TYPE.CHINA) sytadexUrl = "https://platform-function.sytadex.cn";
            else if(region == REGION_CODE_TYPE.EUROPE) sytadexUrl = "https://pm.europe.12cmglobal.com";
            else if(region == REGION_CODE_TYPE.APSE1) sytadexUrl = "https://pm.apse1.12cmglobal.com";
            else if(region == REGION_CODE_TYPE.APSE2) sytadexUrl = "https://pm.apse2.12cmglobal.com";
            else if(region == REGION_CODE_TYPE.DEV) sytadexUrl = "http://mdev.sytadex.co.kr";
            else sytadexUrl = "ESP01";
        } else if(licenseId.startsWith("d")) {
            // A license id starting with "d" selects this second table; DEV maps to the same host
            // in both tables.
            if(region == REGION_CODE_TYPE.KOREA) sytadexUrl = "http://platform-function-dev.sytadex.co.kr";
            else if(region == REGION_CODE_TYPE.JAPAN) sytadexUrl = "https://platform-function-dev.12cm.jp";
            else if(region == REGION_CODE_TYPE.TAIWAN) sytadexUrl = "https://platform-function-dev.12cm.tw";
            else if(region == REGION_CODE_TYPE.CHINA) sytadexUrl = "https://platform-function-dev.sytadex.cn";
            else if(region == REGION_CODE_TYPE.EUROPE) sytadexUrl = "https://pm-dev.europe.12cmglobal.com";
            else if(region == REGION_CODE_TYPE.APSE1) sytadexUrl = "https://pm-stg.apse1.12cmglobal.com";
            else if(region == REGION_CODE_TYPE.APSE2) sytadexUrl = "https://pm-stg.apse2.12cmglobal.com";
            else if(region == REGION_CODE_TYPE.DEV) sytadexUrl = "http://mdev.sytadex.co.kr";
            else sytadexUrl = "ESP01";
        } else {
            // Any other first letter, and also an empty licenseId, ends with ESP02, e.g. "x123".
            sytadexUrl = "ESP02";
        }

        // The sentinels are compared only here, so no real base URL may equal "ESP01" or "ESP02".
        if(sytadexUrl.equals("ESP01")) {
            listener.onError("ESP01", LocalizedMessages.getMessage("ESP01"));
            return;
        } else if(sytadexUrl.equals("ESP02")) {
            listener.onError("ESP02", LocalizedMessages.getMessage("ESP02"));
            return;
        }

        /* optional parameter 를 검사합니다. */
        if(this.backgroundColor == null) {
            // Writing the default back means later calls on this same instance see "#000000" too.
            this.backgroundColor = "#000000";
        } else {
            try {
                // Needs "#" plus exactly six hex digits: "#00FF7a" passes, while "#FFF" and
                // "000000" fail with ESP05.
                Pattern pattern = Pattern.compile("^#[0-9A-Fa-f]{6}$");
                Matcher matcher = pattern.matcher(this.backgroundColor);
                if(!matcher.find()) {
                    listener.onError("ESP05", LocalizedMessages.getMessage("ESP05"));
                    return;
                }
            } catch (Exception e) {
                listener.onError("ESP05", LocalizedMessages.getMessage("ESP05"));
                return;
            }
        }

        if(this.backgroundOpacity == null) {
            this.backgroundOpacity = "0.4";
        } else {
            try {
                // Range 0 to 1 is inclusive: "0" and "1" pass, "1.5" fails the range test, and
                // "abc" throws NumberFormatException; both failures give ESP06.
                float fBackgroundOpacity = Float.parseFloat(this.backgroundOpacity);
                if(fBackgroundOpacity < 0F || fBackgroundOpacity > 1F) {
                    listener.onError("ESP06", LocalizedMessages.getMessage("ESP06"));
                    return;
                }
            } catch (Exception e) {
                listener.onError("ESP06", LocalizedMessages.getMessage("ESP06"));
                return;
            }
        }

        String encodedDescription = "";
        if(this.description == null) {
            this.description = "";
        } else {
            try {
                // Form-style encoding, so "a b&c" becomes "a+b%26c"; a null description is sent as
                // "".
                encodedDescription = URLEncoder.encode(this.description, "utf-8");
            } catch (Exception e) {
                listener.onError("ESP07", LocalizedMessages.getMessage("ESP07"));
                return;
            }
        }

        if(this.loadingYn == null) {
            this.loadingYn = "Y";
        } else {
            // Only the four exact one-letter values pass, so "yes" or "" gives ESP08; the letter
            // is sent in the case given.
            if(!this.loadingYn.equals("Y") && !this.loadingYn.equals("N") && !this.loadingYn.equals("y") && !this.loadingYn.equals("n")) {
                listener.onError("ESP08", LocalizedMessages.getMessage("ESP08"));
                return;
            }
        }

        if(this.iconYn == null) {
            this.iconYn = "Y";
        } else {
            if(!this.iconYn.equals("Y") && !this.iconYn.equals("N") && !this.iconYn.equals("y") && !this.iconYn.equals("n")) {
                listener.onError("ESP09", LocalizedMessages.getMessage("ESP09"));
                return;
            }
        }

        if(this.animateYn == null) {
            this.animateYn = "Y";
        } else {
            if(!this.animateYn.equals("Y") && !this.animateYn.equals("N") && !this.animateYn.equals("y") && !this.animateYn.equals("n")) {
                listener.onError("ESP10", LocalizedMessages.getMessage("ESP10"));
                return;
            }
        }

        /* API를 호출합니다. */
        String url = sytadexUrl + "/fcm/gateway/initialize";
        // Null scheme, merchantCode, user, authKey or options are left out of the body, since
        // org.json's put with a null value removes the key instead of storing it.
        JSONObject params = new JSONObject();
        try {
            params.put("application", ctx.getPackageName());
            params.put("return", scheme);
            params.put("merchant", merchantCode);
            params.put("user", user);
            params.put("page", licenseId);
            params.put("authKey", authKey);
            params.put("options", options);
            params.put("bgColor", this.backgroundColor);
            params.put("bgOpacity", this.backgroundOpacity);
            params.put("description", encodedDescription);
            params.put("loadingYn", this.loadingYn);
            params.put("eiconYn", this.iconYn);
            params.put("animationYn", this.animateYn);
        } catch (JSONException e) {
            // A failure here is only printed, and the request below is still sent with whatever
            // keys were set.
            e.printStackTrace();
        }

        SytadexRequester.getInstance();
        // The same listener and language go on with the URL and body, so this method itself
        // reports only validation errors.
        SytadexRequester.request(ctx, url, params, listener, this.language);
    }
}
