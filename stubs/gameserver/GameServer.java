/* Stand-in (stubs/) for the game's server (plain): an HTTP server on 127.0.0.1 that keeps its
   users in memory and answers the request codes that the app sends. It ignores the signature. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request under /ptap/ is routed by the number after its last slash: handle reads the
 * form-encoded body, parse splits it into decoded lists of values, and answer acts on the shared
 * user map, creating a user the first time an id appears. Any exception, such as a missing key
 * from param or an unknown code, becomes a 400 reply of {"error": message}. Code 327 alone needs
 * no "s" sender. Oil sent by 308 or 324 waits in the receiver's messages until 310 names its
 * sender in base 36 and moves it into extraOil. start must run before stop, since stop uses the
 * server that start creates.
 */
public class GameServer {
    /** The port that the app's server_url setting names. */
    public static final int PORT = 18301;

    public static class User {
        public final String id;
        public String name;
        public long bestScore;
        public long totalScore;
        public long extraOil;
        /** Received oil: sender, name, extra. */
        public final List<JSONObject> messages = new ArrayList<>();
        public final List<String> purchases = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<String> pushRegistrations = new ArrayList<>();
    public HttpServer http;

    public GameServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/ptap/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User user(String id) {
        User user = users.get(id);
        if (user == null) {
            user = new User(id);
            users.put(id, user);
        }
        return user;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int status = 200;
        JSONObject answer;
        try {
            answer = answer(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), parse(body));
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject(Map.of("error", String.valueOf(e.getMessage())));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, List<String>> parse(String body) {
        Map<String, List<String>> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }

    static String param(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        if (values == null) {
            throw new IllegalArgumentException("missing " + key);
        }
        return values.get(0);
    }

    synchronized JSONObject answer(int code, Map<String, List<String>> params) throws Exception {
        JSONObject answer = new JSONObject();
        if (code == 327) {
            pushRegistrations.add(param(params, "ri"));
            return answer.put("result", "ok");
        }
        User sender = user(param(params, "s"));
        switch (code) {
            case 301: {
                sender.name = param(params, "sn");
                List<String> friends = params.containsKey("f") && !param(params, "f").isEmpty()
                        ? Arrays.asList(param(params, "f").split(",")) : new ArrayList<>();
                JSONObject scores = new JSONObject();
                for (String id : friends) {
                    if (users.containsKey(id)) {
                        scores.put(id, users.get(id).bestScore);
                    }
                }
                JSONArray messages = new JSONArray();
                for (JSONObject m : sender.messages) {
                    messages.put(new JSONObject().put("id", Long.toString(Long.parseLong(m.getString("sender")), 36))
                            .put("name", m.getString("name")).put("extra", m.getLong("extra")));
                }
                JSONArray recommended = new JSONArray();
                for (User u : users.values()) {
                    if (u != sender && u.name != null && !friends.contains(u.id)) {
                        recommended.put(new JSONObject().put("id", u.id).put("name", u.name).put("picture", ""));
                    }
                }
                return answer.put("score", sender.bestScore).put("extra_oil", sender.extraOil).put("scores", scores)
                        .put("messages", messages).put("recommended", recommended);
            }
            case 308:
                user(param(params, "r")).messages.add(new JSONObject().put("sender", sender.id)
                        .put("name", param(params, "sn")).put("extra", 1));
                return answer.put("result", "ok");
            case 310: {
                String from = Long.toString(Long.parseLong(param(params, "r"), 36));
                for (JSONObject m : sender.messages) {
                    if (m.getString("sender").equals(from)) {
                        sender.messages.remove(m);
                        sender.extraOil += Long.parseLong(param(params, "e"));
                        break;
                    }
                }
                return answer.put("extra_oil", sender.extraOil);
            }
            case 313: {
                long score = Long.parseLong(param(params, "sc"));
                long level = 1 + sender.totalScore / 10000;
                long bonus = score * (level - 1) / 10;
                sender.totalScore += score + bonus;
                sender.bestScore = Math.max(sender.bestScore, score);
                sender.extraOil = Long.parseLong(param(params, "po"));
                long newLevel = 1 + sender.totalScore / 10000;
                return answer.put("sum_score", sender.totalScore).put("bonus_score", bonus)
                        .put("level_up", newLevel > level).put("level", newLevel);
            }
            case 318:
                sender.purchases.add(param(params, "p") + "," + param(params, "o"));
                return answer.put("result", "ok");
            case 324: {
                if (!"0".equals(param(params, "po"))) {
                    sender.extraOil = Long.parseLong(param(params, "po"));
                }
                if (!"0".equals(param(params, "r"))) {
                    user(param(params, "r")).messages.add(new JSONObject().put("sender", sender.id)
                            .put("name", String.valueOf(sender.name)).put("extra", 1));
                }
                return answer.put("extra_oil", sender.extraOil);
            }
            default:
                throw new IllegalArgumentException("unknown request " + code);
        }
    }
}
