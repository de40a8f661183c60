// Stand-in for the two servers that love2048 talks to and that can't be reached here: the game's
// server (BAOPIQIURL swaps a 360 authorization code for an access token) and 360's open API (USER360
// gives the user for a token). One small server on the loopback address at a free port; start()
// points the JVM's proxy settings at it, so love2048's URLs stay as written. https comes as CONNECT
// and goes on over TLS with a self-signed certificate for both hosts made with the JDK's keytool; the
// game's server answers over TLS alone, as it hands out access tokens.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class LocalServers {
    private static final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<String, JSONObject>();
    private static final AtomicInteger lastUserId = new AtomicInteger(10000);
    private static ServerSocket server = null;
    private static SSLSocketFactory tls = null;

    /** Starts the server once and points http(s).proxyHost/Port at it. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        tls = selfSignedTls("openapi.360.cn", "cn.game-server.example");
        HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = new ServerSocket(0, 50, loopback);
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", loopback.getHostAddress());
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "LocalServers");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static SSLSocketFactory selfSignedTls(String host, String otherHost) throws Exception {
        File store = File.createTempFile("stand-in", ".p12");
        store.delete();
        store.deleteOnExit();
        String password = "stand-in";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", host, "-keyalg", "RSA", "-dname", "CN=" + host,
                "-ext", "SAN=dns:" + host + ",dns:" + otherHost, "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", password).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    private static void serve(Socket socket) {
        try (Socket plain = socket) {
            String[] request = readRequest(plain);
            if (request[0].equals("CONNECT")) {
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                SSLSocket secure = (SSLSocket) tls.createSocket(plain, plain.getInetAddress().getHostAddress(), plain.getPort(), false);
                secure.setUseClientMode(false);
                answer(secure, readRequest(secure)[1], true);
                secure.close();
            } else {
                answer(plain, request[1], false);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /** The request line's parts; the headers are read past. */
    private static String[] readRequest(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] request = in.readLine().split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
        }
        return request;
    }

    private static void answer(Socket socket, String target, boolean secure) throws IOException, JSONException {
        URI uri = URI.create(target);
        Map<String, String> query = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        String status = "200 OK";
        JSONObject body;
        if (uri.getPath().equals("/api/2048-360key.php") && !secure) {
            status = "403 Forbidden";
            body = new JSONObject().put("error", "https only");
        } else if (uri.getPath().equals("/api/2048-360key.php")) {
            // the game's server: a new token, for a new 360 user, for each authorization code
            String code = query.get("code");
            if (code == null || code.isEmpty()) {
                body = new JSONObject().put("error", "invalid authorization code");
            } else {
                String token = UUID.randomUUID().toString();
                int id = lastUserId.incrementAndGet();
                usersByToken.put(token, new JSONObject().put("id", String.valueOf(id)).put("name", "360用户" + id));
                body = new JSONObject().put("access_token", token);
            }
        } else if (uri.getPath().equals("/user/me.json")) {
            // 360's open API: the user of a token that the game's server issued
            body = usersByToken.get(query.get("access_token"));
            if (body == null) {
                body = new JSONObject().put("error_code", "4010201").put("error", "invalid access token");
            }
        } else {
            status = "404 Not Found";
            body = new JSONObject().put("error", "not found");
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
