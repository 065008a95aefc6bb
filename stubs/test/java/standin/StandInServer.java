package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.normelor.panda.cd.Game;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dispatcher;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.rules.ExternalResource;

/**
 * Stand-in for the SDK servers (api.gamehub.example, g.sdkserver.example), the bug server
 * (bugreport.example:8080) and the game's notice server: one HTTP and one HTTPS server on
 * 127.0.0.1. The app reaches them through the JVM's proxy settings (http.proxyHost,
 * https.proxyHost and their ports), which it sets while it runs (a JUnit rule), HTTPS through a
 * CONNECT tunnel to a certificate for the SDK hosts that the JVM's trust store then holds; a URL
 * on 127.0.0.1 reaches the HTTP server at its port. It keeps every request and answers by path as
 * the app sends it.
 */
public class StandInServer extends ExternalResource {

    /** One request as the server saw it. */
    public static class Request {
        public final String host;
        public final String path;
        public final Map<String, String> form;
        public final Map<String, String> cookies;
        /** Whether it came over TLS. */
        public final boolean secure;

        Request(String host, String path, Map<String, String> form, Map<String, String> cookies, boolean secure) {
            this.host = host;
            this.path = path;
            this.form = form;
            this.cookies = cookies;
            this.secure = secure;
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
    private HttpsServer secureServer;
    private ServerSocket tunnel;
    private int orders;

    @Override
    protected void before() throws IOException, GeneralSecurityException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));

        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("api.gamehub.example")
                .addSubjectAlternativeName("g.sdkserver.example")
                .build();
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(
                new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
        secureServer.createContext("/", this::handle);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::acceptTunnels).start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", certificate.certificate());
        File file = File.createTempFile("standin", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
    }

    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                new Thread(() -> connect(client)).start();
            }
        } catch (IOException closed) {
            // after() closed the socket
        }
    }

    /** Answers a proxy's CONNECT, then relays the bytes both ways to the HTTPS server. */
    private void connect(Socket client) {
        try (Socket from = client; Socket to = new Socket("127.0.0.1", secureServer.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> relay(to, from));
            back.start();
            relay(from, to);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the app or the server closed the connection
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed the connection
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    protected void after() {
        // the app's calls end while the server answers, and their answers reach the app in this
        // run: a call that failed after the stop would reach the next run's app
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        Game.await(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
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
                split(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")), "; ", false),
                exchange instanceof HttpsExchange);
        requests.add(request);
        Map<String, Object> json = new LinkedHashMap<>();
        String text;
        switch (path) {
            case "/OtherUser/GetLoginInfo":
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
            case "/Order/Create":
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
            case "/Game/Info":
            case "/Game/Role":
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
