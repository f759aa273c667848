/*
 * Stand-in for the licence server (not the real one): a small HTTP server on Java SE alone, for
 * trying and testing the licence form here. It answers the program's server check for real and
 * refuses every activation and deactivation, always with the same code; it never licenses.
 *
 *   java stubs/LicenceServer.java PORT      (port 0 takes a free one; the port is printed)
 *
 * Point the MIDlet's HTTP at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class LicenceServer {

    /** The one answer to every activation and deactivation: A03, an order error. */
    static final String REFUSAL = "6";

    /** The keyed hash that the program signs requests with and checks the server's answer by. */
    static int hash(String text, int seed) {
        int carry = 0;
        int hash = seed;
        for (byte b : text.getBytes()) {
            int value = carry & -256 | b;
            int t = (hash ^ value) + value;
            int shifted = value << 8;
            t = (t ^ shifted) - (shifted << 8);
            carry = shifted << 16;
            t ^= carry;
            hash = t << (t & 31) | t >>> 32 - (t & 31);
        }
        return hash;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes();
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void protector(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String action = params.get("a");
        if ("gsph".equals(action)) {
            try {
                int nonce = Integer.parseInt(params.get("s"));
                answer(exchange, 200, String.valueOf(hash("SERVER_SHARED_SECRET", nonce)));
            } catch (RuntimeException e) {
                answer(exchange, 400, "");
            }
        } else if ("a".equals(action) || "d".equals(action)) {
            answer(exchange, 200, REFUSAL);
        } else {
            answer(exchange, 400, "");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth/mprotector.php", LicenceServer::protector);
        server.createContext("/auth/loger.php", exchange -> answer(exchange, 200, "OK"));
        server.start();
        System.out.println("LicenceServer listening on " + server.getAddress().getPort());
    }
}
