/*
 * Runs one gateway request off the calling thread and reports its outcome only through the
 * handler, with one message per run. The language is added to the body and the body is posted as
 * UTF-8 JSON. The answer text is parsed only after the connection is done, so transport failures
 * and parse failures get different codes. A successful answer passes just the url string as the
 * message object, while a refusal passes the whole parsed JSONObject.
 */
package com.norletro.echossserviceprovider;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the request body to the gateway and sends the handler one message, with the codes that
 * SytadexRequester.ResponseHandler reads: 1 with the page url, 0 with the gateway's refusal
 * (resCd, resMsg), -1 for a failed connection, -2 for a timeout, -3 for an unreadable answer.
 */
class NetworkThread extends Thread {
    private static final int TIMEOUT_MILLIS = 10000;

    private final String url;
    private final JSONObject body;
    private final Handler handler;
    private final int language;

    NetworkThread(String url, JSONObject body, Handler handler, int language) {
        this.url = url;
        this.body = body;
        this.handler = handler;
        this.language = language;
    }

    @Override
    public void run() {
        String answer;
        try {
            // Writes into the caller's own JSONObject. A JSONException here falls into the general
            // catch and gives -1.
            body.put("language", language);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Statuses of 400 and above are read from the error stream, so a gateway's error body
            // can still be parsed. If that stream is null the answer becomes empty, which fails
            // parsing and gives -3.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            answer = in == null ? "" : read(in);
            connection.disconnect();
        } catch (SocketTimeoutException e) {
            // This catch sits above the general one, as Java requires for a subclass, so timeouts
            // get their own code.
            handler.sendEmptyMessage(-2);
            return;
        } catch (Exception e) {
            handler.sendEmptyMessage(-1);
            return;
        }

        try {
            JSONObject result = new JSONObject(answer);
            String resCd = result.getString("resCd");
            // The value is read only so that an answer without resMsg throws and counts as
            // unreadable (-3).
            result.getString("resMsg");
            if (resCd.equals("0000")) {
                handler.sendMessage(handler.obtainMessage(1, result.getString("url")));
            } else {
                handler.sendMessage(handler.obtainMessage(0, result));
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(-3);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at the end of the stream. The text is
            // decoded as UTF-8 only once all bytes are in, so a multi-byte character split across
            // chunks stays intact.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
