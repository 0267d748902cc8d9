/*
 * Stand-in for the platform's gateway, a remote host that can't be reached here. It listens on
 * 127.0.0.1 at a free port, answers POST /fcm/gateway/initialize from what it is sent and serves the
 * page that its answer names; in this JVM it routes the SDK's fixed gateway hosts (http and https)
 * to itself. Compiled with the tests; a test or the start calls start().
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class GatewayStandIn {
    /** The port that the gateway hosts go to, read at call time: Robolectric may load this class once per sandbox. */
    public static final String PORT = "gateway.standin.port";
    private static final String[] GATEWAY_DOMAINS = {"sytadex.co.kr", "12cm.jp", "12cm.tw", "sytadex.cn", "12cmglobal.com"};
    private static final String[] REQUIRED = {"application", "return", "user", "page"};
    private static final Map<String, JSONObject> pages = new ConcurrentHashMap<>();

    private GatewayStandIn() {
    }

    /** Starts the stand-in and the routing once per JVM; returns the port it listens on. */
    public static synchronized int start() throws IOException {
        String running = System.getProperty(PORT);
        if (running != null) {
            return Integer.parseInt(running);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fcm/gateway/initialize", GatewayStandIn::initialize);
        server.createContext("/page/", GatewayStandIn::page);
        server.start();
        route();
        int port = server.getAddress().getPort();
        System.setProperty(PORT, String.valueOf(port));
        return port;
    }

    private static void route() throws IOException {
        // Made before the factory is set, so they keep the JDK's own handlers.
        URL http = new URL("http://127.0.0.1/");
        URL https = new URL("https://127.0.0.1/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                    : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            if (isGateway(url.getHost())) {
                                return new URL(http, "http://127.0.0.1:" + System.getProperty(PORT) + url.getFile()).openConnection();
                            }
                            return new URL(protocol.equals("http") ? http : https, url.toString()).openConnection();
                        }
                    });
        } catch (Error alreadySet) {
            // Set by an earlier sandbox of this JVM; it reads the port at call time too.
        }
    }

    private static boolean isGateway(String host) {
        for (String domain : GATEWAY_DOMAINS) {
            if (host.endsWith(domain)) {
                return true;
            }
        }
        return false;
    }

    private static void initialize(HttpExchange exchange) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", "The body is not JSON.");
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            for (String field : REQUIRED) {
                if (request.optString(field).isEmpty()) {
                    answer.put("resCd", "GW01").put("resMsg", field + " is missing.");
                    send(exchange, 200, "application/json", answer.toString());
                    return;
                }
            }
            String id = String.valueOf(pages.size() + 1);
            pages.put(id, request);
            String url = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/page/" + id;
            answer.put("resCd", "0000").put("resMsg", "OK").put("url", url);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    private static void page(HttpExchange exchange) throws IOException {
        JSONObject request = pages.get(exchange.getRequestURI().getPath().substring("/page/".length()));
        if (request == null) {
            send(exchange, 404, "text/plain", "No such page.");
            return;
        }
        String back = escape(request.optString("return")) + "://sytadex/";
        String html = "<!DOCTYPE html><html><body style=\"background-color:" + escape(request.optString("bgColor"))
                + ";opacity:" + escape(request.optString("bgOpacity")) + "\">"
                + "<p>" + escape(URLDecoder.decode(request.optString("description"), StandardCharsets.UTF_8)) + "</p>"
                + "<p>" + escape(request.optString("options")) + "</p>"
                + "<a href=\"" + back + "initsuccess\">initsuccess</a> <a href=\"" + back + "close\">close</a>"
                + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
