/*
 * Stand-in for the AppShare service (an ad service that can't be had here): a small HTTP server on
 * 127.0.0.1 port 80 serving what AppShareCommons.SERVER_URL names; stubs/hosts maps its host name to
 * this machine. The recommended apps come from apps.json beside this file, the icons from icon/.
 * Alone, after a build: java -cp target/classes appshare.AppShareServer
 */
package appshare;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppShareServer {
    static final String DIR = "stubs/appshare/";
    /** The nend icon spot id and key that get_recommend.php hands out. */
    static final String NEND_SPOT = "1001-a1b2c3d4e5f6";
    /** Icons uploaded through upload_icon.php, by file name. */
    public static final Map<String, byte[]> KEPT = new ConcurrentHashMap<String, byte[]>();
    /** The form fields of the last get_recommend.php request. */
    public static volatile Map<String, String> lastForm;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/recommend/", AppShareServer::handle);
            server.start();
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("AppShare stand-in listening on 127.0.0.1:80");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/recommend/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer = null;
        String type = "text/plain; charset=UTF-8";
        if (path.equals("get_recommend.php")) {
            Map<String, String> form = new LinkedHashMap<String, String>();
            for (String pair : new String(body, UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
            lastForm = form;
            System.out.println("AppShare stand-in: get_recommend.php " + form);
            String ask = icon(form.get("app_name") + ".png") == null ? "i" : "";
            answer = (ask + NEND_SPOT + new String(Files.readAllBytes(Paths.get(DIR + "apps.json")), UTF_8)).getBytes(UTF_8);
        } else if (path.equals("upload_icon.php")) {
            String boundary = exchange.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1].split(";")[0];
            for (String part : new String(body, ISO_8859_1).split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head >= 0 && part.substring(0, head).contains("name=\"app_icon\"")) {
                    String name = part.split("filename=\"")[1].split("\"")[0];
                    KEPT.put(name, part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
                    System.out.println("AppShare stand-in: upload_icon.php kept " + name);
                }
            }
            answer = new byte[0];
        } else if (path.startsWith("icon/")) {
            answer = icon(path.substring("icon/".length()));
            type = "image/png";
        } else if (path.equals("premium_cover.png")) {
            answer = Files.readAllBytes(Paths.get(DIR + path));
            // The client reads it through URL.getContent(), which on the JDK would turn an image type into an image producer.
            type = "application/octet-stream";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    /** A kept or shipped icon, or null. */
    static byte[] icon(String name) throws IOException {
        Path shipped = Paths.get(DIR + "icon", name);
        return KEPT.containsKey(name) ? KEPT.get(name) : Files.isRegularFile(shipped) ? Files.readAllBytes(shipped) : null;
    }
}
