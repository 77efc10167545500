package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's community and store server, which can't be had here: the JDK's HTTP server
 * over data.json beside it. It pages the home topics, hot cards, a user's collections (with their
 * counters) and followings, issues a token at login for a name, refuses collections and followings
 * without a token it issued, answers an item's price by package name, records reported purchases,
 * and serves the one picture its data names.
 */
public class StandInServer {

    private static final int PAGE_SIZE = 3;

    private final JSONObject data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Reported purchases, each "gmail commodityId". */
    public final List<String> purchases = new CopyOnWriteArrayList<>();

    private StandInServer() throws IOException, JSONException {
        data = new JSONObject(new String(read("data.json"), "UTF-8"));
    }

    /**
     * Starts a server on the port, on this machine's loopback address.
     */
    public static StandInServer start(int port) throws IOException, JSONException {
        StandInServer standIn = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                standIn.handle(exchange);
            } catch (JSONException e) {
                reply(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
            }
        });
        server.start();
        return standIn;
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        JSONObject body;
        if (path.equals("picture.png")) {
            reply(exchange, 200, "image/png", read("picture.png"));
            return;
        } else if (path.equals("home") || path.equals("hot")) {
            body = page(path.equals("home") ? "topics" : "feeds", query.get("page"));
        } else if ((path.equals("collections") || path.equals("followings")) && tokens.contains(query.get("token"))) {
            body = page(path, query.get("page"));
            if (path.equals("collections")) {
                body.put("counters", new JSONArray()
                        .put(new JSONObject().put("type", 1001).put("count", data.getJSONArray("collections").length()))
                        .put(new JSONObject().put("type", 1002).put("count", data.getJSONArray("followings").length())));
            }
        } else if (path.equals("login") && query.containsKey("name") && !query.get("name").isEmpty()) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            body = new JSONObject().put("token", token).put("name", query.get("name")).put("avatar", "{base}picture.png");
        } else if (path.equals("price") && data.getJSONObject("prices").has(query.get("pkg"))) {
            reply(exchange, 200, "text/plain", data.getJSONObject("prices").getString(query.get("pkg")).getBytes("UTF-8"));
            return;
        } else if (path.equals("purchase")) {
            purchases.add(query.get("gmail") + " " + query.get("id"));
            body = new JSONObject();
        } else {
            reply(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        reply(exchange, 200, "application/json", body.toString().replace("{base}", base).getBytes("UTF-8"));
    }

    /**
     * @param number a page number from 1; a page out of range has no items
     */
    private JSONObject page(String list, String number) throws JSONException {
        JSONArray all = data.getJSONArray(list);
        int page = Integer.parseInt(number);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.length(), page * PAGE_SIZE); i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("page", page).put("pages", (all.length() + PAGE_SIZE - 1) / PAGE_SIZE)
                .put("items", items);
    }
}
