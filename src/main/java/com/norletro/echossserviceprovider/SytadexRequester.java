/*
 * Starts a network request on a background thread and delivers its outcome to a listener through a
 * Handler. request first checks connectivity and a non-null url, and reports ESP03 straight away
 * if either fails. Otherwise it passes the url, params, a ResponseHandler and the language to a
 * NetworkThread. The messages that thread posts reach ResponseHandler, whose what value selects an
 * error callback or a success callback. The LocalizedMessages reference used for error texts is
 * stored statically the first time request runs.
 */
package com.norletro.echossserviceprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 외부 모듈에서 데이터 요청 처리 클래스
 */
class SytadexRequester {
    private static SytadexRequester instance = null;
    private static LocalizedMessages messages;

    static SytadexRequester getInstance(){
        if (instance == null) {
            synchronized (SytadexRequester.class) {
                instance = new SytadexRequester();
            }
        }
        return instance;
    }

    static void request(Context context, String url, JSONObject params, SytadexServiceProvider.OnDataListener listener, int language) {

        // forLanguage is reached only on the first request, so later calls with a different
        // language do not change the stored language.
        if(messages == null) {
            messages = LocalizedMessages.forLanguage(language);
        }

        if (NetworkChecker.isConnected(context) && url != null) {
            // A Handler built without a Looper argument binds to the calling thread's Looper, so
            // request must run on a thread that has one, such as the main thread.
            ResponseHandler responseHandler = new ResponseHandler(listener);
            NetworkThread networkThread = new NetworkThread(url, params, responseHandler, language);
            networkThread.start();
        } else {
            listener.onError("ESP03", messages.getMessage("ESP03"));
        }
    }

    /**
     * 요청 결과를 리스너에 전달하는 핸들러
     */
    private static final class ResponseHandler extends Handler {
        private SytadexServiceProvider.OnDataListener listener = null;

        ResponseHandler(SytadexServiceProvider.OnDataListener listener ) {
            this.listener = listener;
        }

        /*
         * 발생되는 메시지들을 발송한 순서대로 처리하는 메소드
         */
        @Override
        public final void handleMessage( Message msg ) {
            // The what codes map as follows: -3 gives ESP04; -2 and -1 give ESP03; 0 forwards the
            // resCd and resMsg carried in the JSON; 1 reports success; any other value is ignored.
            int cmd = msg.what;

            if( cmd == -3 ) {
                try {
                    if(listener != null) {
                        listener.onError("ESP04" , messages.getMessage("ESP04"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if( cmd == -2 || cmd == -1 ) {
                try {
                    if(listener != null) {
                        listener.onError("ESP03" , messages.getMessage("ESP03"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if( cmd == 0 ) {
                try {
                    if(listener != null) {

                        // If obj is not a JSONObject or lacks resCd or resMsg, the exception is
                        // caught below and the listener gets no callback.
                        JSONObject obj = (JSONObject) msg.obj;
                        listener.onError(obj.getString("resCd") , obj.getString("resMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if( cmd == 1 ) {
                try {
                    if(listener != null) {
                        listener.onSuccess(msg.obj.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
