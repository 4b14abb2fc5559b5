// Stand-in for the customer paths of the app's WSL2 server (HttpRequests): the boot-up context (/context), the
// parental-control age pincode (/pincodes/age: set or change it with the age limit, reset it with the account's
// user name and password, verify it) and the personal-suggestions setting (/customer/settings/useRecommendations/),
// kept per account: the account is the one LoginService gave the request's OAuth token to.
package nl.prirotor.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

final class CustomerService {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Per user name: its age pincode (null until set), age limit and recommendations setting (null until chosen). */
    private static final class Settings {
        String pin;
        int age;
        Boolean useRecommendations;
    }

    private static final Map<String, Settings> SETTINGS = new HashMap<String, Settings>();

    private CustomerService() {
    }

    /** Forgets every account's settings, as for a new run. */
    static void reset() {
        synchronized (SETTINGS) {
            SETTINGS.clear();
        }
    }

    static void register(HttpsServer server) {
        for (String prefix : new String[] {"/context", "/pincodes/", "/customer/settings/"}) {
            server.createContext(prefix, CustomerService::handle);
        }
    }

    private static void handle(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String query = uri.getRawQuery();
            StandInServer.record(exchange.getRequestHeaders().getFirst("Host"),
                    uri.getRawPath() + (query == null ? "" : "?" + query));
            try (InputStream body = exchange.getRequestBody()) {
                while (body.read() != -1) {
                    // no body is read
                }
            }
            String user = LoginService.user(exchange.getRequestHeaders().getFirst("Authorization"));
            int status = 401;
            JsonNode answer = null;
            if (user != null) {
                synchronized (SETTINGS) {
                    if (!SETTINGS.containsKey(user)) {
                        SETTINGS.put(user, new Settings());
                    }
                    answer = answer(exchange.getRequestMethod() + " " + uri.getPath(), ApiService.parameters(query),
                            user, SETTINGS.get(user));
                }
                status = answer == null ? 404 : answer.has("code") ? answer.get("code").asInt() : 200;
            }
            byte[] bytes = MAPPER.writeValueAsBytes(answer != null ? answer : ApiService.refusal(status, uri.getPath()));
            StandInServer.send(exchange, status, "application/json; charset=UTF-8", bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static JsonNode answer(String request, Map<String, String> q, String user, Settings settings) {
        if (request.equals("GET /context")) {
            // useRecommendations only once the account has chosen: without it the app shows the first-time screen
            ObjectNode context = ApiService.object().put("agePincodeSet", settings.pin != null)
                    .put("agePincodeAge", settings.age);
            return settings.useRecommendations == null ? context
                    : context.put("useRecommendations", settings.useRecommendations);
        }
        if (request.equals("PUT /pincodes/age")) {
            // a change gives the current pin as oldpin; a first pin or a reset gives the account's credentials
            if (q.containsKey("oldpin") ? settings.pin == null || !settings.pin.equals(q.get("oldpin"))
                    : !user.equals(q.get("user")) || !LoginService.isPassword(user, q.get("password"))) {
                return ApiService.error(403, "Pincode of wachtwoord onjuist",
                        "De pincode of het wachtwoord klopt niet. Probeer het opnieuw.");
            }
            if (q.get("pin") == null || !q.get("pin").matches("\\d{4}") || !q.get("age").matches("0|6|9|12|16")) {
                return ApiService.error(400, "Ongeldige pincode of leeftijd",
                        "Kies een pincode van vier cijfers en een leeftijd van 0, 6, 9, 12 of 16.");
            }
            settings.pin = q.get("pin");
            settings.age = Integer.parseInt(q.get("age"));
            return ApiService.object();
        }
        if (request.startsWith("GET /pincodes/age/")) {
            return settings.pin != null && request.endsWith("/" + settings.pin) ? ApiService.object()
                    : ApiService.error(403, "Pincode onjuist", "De pincode klopt niet. Probeer het opnieuw.");
        }
        if (request.matches("PUT /customer/settings/useRecommendations/(true|false)")) {
            settings.useRecommendations = request.endsWith("true");
            return ApiService.object();
        }
        return null;
    }
}
