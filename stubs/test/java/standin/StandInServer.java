package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;

/**
 * Stand-in for the SDK servers (api.gamehub.example, g.sdkserver.example), the bug server
 * (bugreport.example:8080) and the game's notice server: one HTTP server on 127.0.0.1. The app
 * reaches it through the JVM's proxy setting (http.proxyHost, http.proxyPort), which it sets while
 * it runs (a JUnit rule); a URL on 127.0.0.1 reaches it at its port. It keeps every request and
 * answers by path as the app sends it.
 */
public class StandInServer extends ExternalResource {

    /** One request as the server saw it. */
    public static class Request {
        public final String host;
        public final String path;
        public final Map<String, String> form;
        public final Map<String, String> cookies;

        Request(String host, String path, Map<String, String> form, Map<String, String> cookies) {
            this.host = host;
            this.path = path;
            this.form = form;
            this.cookies = cookies;
        }

        @Override
        public String toString() {
            return host + " " + path + " " + form + (cookies.isEmpty() ? "" : " cookies " + cookies);
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The answer of any path that is not the SDK's or the bug server's. */
    public volatile String notice = "";
    private HttpServer server;
    private int orders;

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The last request to path, or null. */
    public Request last(String path) {
        Request found = null;
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Request request = new Request(exchange.getRequestHeaders().getFirst("Host"), path,
                split(read(exchange.getRequestBody()), "&", true),
                split(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")), "; ", false));
        requests.add(request);
        Map<String, Object> json = new LinkedHashMap<>();
        String text;
        switch (path) {
            case "//OtherUser/GetLoginInfo":
                String appuser = request.form.getOrDefault("appuser", "");
                if (appuser.isEmpty()) {
                    json.put("status", 1);
                    json.put("msg", "用户不存在");
                } else {
                    Map<String, String> data = new LinkedHashMap<>();
                    data.put("uid", "cd" + appuser);
                    data.put("username", "user_" + appuser);
                    data.put("signkey", "key" + Integer.toHexString(appuser.hashCode()));
                    json.put("status", 0);
                    json.put("data", data);
                }
                text = new Gson().toJson(json);
                break;
            case "//Order/Create":
                String user = request.cookies.getOrDefault("user", "");
                if (user.isEmpty()) {
                    json.put("status", 2);
                    json.put("msg", "请先登录");
                } else {
                    json.put("status", 0);
                    json.put("data", Collections.singletonMap("orderId", "order" + (++orders)));
                }
                text = new Gson().toJson(json);
                break;
            case "//Game/Info":
            case "//Game/Role":
                text = "{\"status\":0,\"msg\":\"ok\"}";
                break;
            case "/bugreport/bugreport":
                text = "ok";
                break;
            default:
                text = notice;
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> split(String text, String separator, boolean decode) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                map.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return map;
    }
}
