// Plain stand-in for the outside services the app shares through (build/hosts maps their host names here): the
// link shortener (api-ssl.bitly.com: /v3/shorten answers a short link computed from the long one) and Twitter
// (api.twitter.com: an OAuth 1.0a sign-in that hands a token to any sign-in, and statuses/update, which keeps each
// post and answers its id; an app-only sign-in that hands a bearer token to anyone, and search/tweets, which
// answers the posts kept that hold the query) and Facebook's dialogs (m.facebook.com: the sign-in hands a token to
// anyone, the feed dialog keeps the post). LoginService hands it the /oauth/ requests of the Twitter host.
package nl.prirotor.stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class SocialService {

    static final String TWITTER = "api.twitter.com";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Verifiers handed out on authorize, by request token. */
    private static final Map<String, String> VERIFIERS = new HashMap<String, String>();

    /** The texts posted to Twitter and Facebook, oldest first. */
    private static final List<String> POSTS = Collections.synchronizedList(new ArrayList<String>());

    private SocialService() {
    }

    static void register(HttpsServer server) {
        server.createContext("/v3/shorten", SocialService::handle);
        server.createContext("/1.1/", SocialService::handle);
        server.createContext("/oauth2/", SocialService::handle);
        server.createContext("/v2.2/dialog/", SocialService::handle);
    }

    /** The texts posted so far. */
    public static List<String> posts() {
        synchronized (POSTS) {
            return new ArrayList<String>(POSTS);
        }
    }

    static void handle(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            StandInServer.record(exchange.getRequestHeaders().getFirst("Host"),
                    uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            Map<String, String> q = ApiService.parameters(uri.getRawQuery());
            q.putAll(ApiService.parameters(LoginService.body(exchange.getRequestBody())));
            String reply = null;
            String location = null;
            String type = "application/x-www-form-urlencoded";
            switch (exchange.getRequestMethod() + " " + uri.getPath()) {
            case "GET /v3/shorten":
                reply = "http://bit.ly/" + Integer.toString(q.get("longUrl").hashCode() & 0x7fffffff, 36) + "\n";
                type = "text/plain";
                break;
            case "POST /oauth/request_token":
                String token = token();
                VERIFIERS.put(token, token());
                reply = "oauth_token=" + token + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true";
                break;
            case "GET /oauth/authorize":
                // the sign-in page accepts anyone and sends the browser back to the app with the verifier
                if (VERIFIERS.containsKey(q.get("oauth_token"))) {
                    location = "z-twitter-call://callback?oauth_token=" + q.get("oauth_token") + "&oauth_verifier="
                            + VERIFIERS.get(q.get("oauth_token"));
                }
                break;
            case "GET /v2.2/dialog/oauth":
                location = q.get("redirect_uri") + "#access_token=" + token() + "&expires_in=5184000";
                break;
            case "GET /v2.2/dialog/stream.publish":
                if (q.get("access_token") != null) {
                    POSTS.add(q.get("name") + " " + q.get("link"));
                    location = q.get("redirect_uri") + "?post_id=" + POSTS.size();
                }
                break;
            case "POST /oauth/access_token":
                reply = "oauth_token=" + token() + "&oauth_token_secret=" + token() + "&user_id=1&screen_name=kijker";
                break;
            case "POST /1.1/statuses/update.json":
                POSTS.add(q.get("status"));
                reply = MAPPER.writeValueAsString(status(POSTS.size(), q.get("status")));
                type = "application/json; charset=UTF-8";
                break;
            case "POST /oauth2/token":
                Map<String, Object> bearer = new LinkedHashMap<String, Object>();
                bearer.put("token_type", "bearer");
                bearer.put("access_token", token());
                reply = MAPPER.writeValueAsString(bearer);
                type = "application/json; charset=UTF-8";
                break;
            case "GET /1.1/search/tweets.json":
                // the posts that hold the query, newest first
                List<Object> found = new ArrayList<Object>();
                List<String> posts = posts();
                for (int i = posts.size() - 1; i >= 0; i--) {
                    if (posts.get(i).toLowerCase(Locale.ROOT).contains(q.get("q").toLowerCase(Locale.ROOT))) {
                        found.add(status(i + 1, posts.get(i)));
                    }
                }
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("statuses", found);
                result.put("search_metadata", Collections.singletonMap("count", found.size()));
                reply = MAPPER.writeValueAsString(result);
                type = "application/json; charset=UTF-8";
                break;
            default:
                break;
            }
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            byte[] bytes = (reply != null ? reply : "not found").getBytes("UTF-8");
            StandInServer.send(exchange, reply != null ? 200 : 404, type, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** A post as Twitter answers it, by the one user of the stand-in's sign-in. */
    private static Map<String, Object> status(int id, String text) {
        Map<String, Object> status = new LinkedHashMap<String, Object>();
        status.put("id", id);
        status.put("text", text);
        status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", 1);
        user.put("screen_name", "kijker");
        status.put("user", user);
        return status;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
