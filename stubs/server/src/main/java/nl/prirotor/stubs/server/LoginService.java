// Stand-in for the app's sign-in and entitlement servers, the ones TraxisLoginApiImpl calls at the URLs of
// base_data's Configuration: OAuth 1.0a sign-in with user name and password (request token, app verification,
// login, verifier, access token, logout) under /oauth/, and on the look server under /look/ the customer's
// packages and entitled channels, live channels, top channels, provisioned devices (up to a maximum per
// account), stream URLs and the IP check; play heartbeats under /heartbeat/. It answers on
// https://webtv-wsl2.tvservice.example/ only, with accounts of its own (ACCOUNTS).
// Channels are named by their look id; a package's channels are those api-data.json's Channels list it under. OAuth
// signatures are not checked, only the token a request carries.
package nl.prirotor.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LoginService {

    private static final String HOST = "webtv-wsl2.tvservice.example";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final Pattern OAUTH_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** The channels of each package, by the package's look id, as base_data's Packages and Channels give them. */
    private static final Map<String, List<String>> PACKAGES = new LinkedHashMap<String, List<String>>();

    /** The accounts, by user name. */
    private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();

    static {
        for (JsonNode pkg : ApiService.DATA.get("Packages")) {
            List<String> channels = new ArrayList<String>();
            for (JsonNode channel : ApiService.DATA.get("Channels")) {
                for (JsonNode id : channel.get("packages")) {
                    if (id.asInt() == pkg.get("id").asInt()) {
                        channels.add(channel.get("lookID").asText());
                    }
                }
            }
            PACKAGES.put(pkg.get("lookID").asText(), channels);
        }
        ACCOUNTS.put("kijker@example.com", new Account("kijken123", true, 3, "pkg-standaard", "pkg-plus"));
        ACCOUNTS.put("basis@example.com", new Account("basis123", false, 1, "pkg-standaard"));
        ACCOUNTS.put("gezin@example.com", new Account("gezin123", false, 1, "pkg-royaal"));
    }

    /** Request tokens: {user name once the login authorized it, verifier once handed out}. */
    private static final Map<String, String[]> REQUEST_TOKENS = new HashMap<String, String[]>();

    /** Access tokens: the user name each belongs to. */
    private static final Map<String, String> ACCESS_TOKENS = new HashMap<String, String>();

    /** Every access token this run has issued, also after its logout. */
    private static final Set<String> ISSUED = Collections.synchronizedSet(new HashSet<String>());

    /** Stream sessions: the channel each was opened for. */
    private static final Map<String, String> SESSIONS = new HashMap<String, String>();

    /** Play starts per channel, which rank the top channels. */
    private static final Map<String, Integer> PLAYS = new HashMap<String, Integer>();

    private static final class Account {
        final String password;
        final boolean hasInternet;
        final int maxDevices;
        final List<String> packages;
        /** Provisioned devices by id: {friendly name, last seen}. */
        final Map<String, String[]> devices = new LinkedHashMap<String, String[]>();

        Account(String password, boolean hasInternet, int maxDevices, String... packages) {
            this.password = password;
            this.hasInternet = hasInternet;
            this.maxDevices = maxDevices;
            this.packages = Arrays.asList(packages);
        }

        List<String> channels() {
            List<String> channels = new ArrayList<String>();
            for (String pkg : packages) {
                channels.addAll(PACKAGES.get(pkg));
            }
            return channels;
        }
    }

    /** A status with a JSON body, or with a form-encoded one when body is a String. */
    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private LoginService() {
    }

    /** Forgets the devices provisioned so far, as for a new run. */
    static synchronized void reset() {
        for (Account account : ACCOUNTS.values()) {
            account.devices.clear();
        }
    }

    static void register(HttpsServer server) {
        for (String prefix : new String[] {"/oauth/", "/look/", "/heartbeat/"}) {
            server.createContext(prefix, LoginService::handle);
        }
    }

    private static void handle(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.startsWith(SocialService.TWITTER)) {
                SocialService.handle(exchange);
                return;
            }
            StandInServer.record(host, uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            Map<String, String> parameters = parameters(uri.getRawQuery());
            parameters.putAll(parameters(body(exchange.getRequestBody())));
            // the request is read before the accounts are locked: a client that stops half-way holds up no other
            Reply reply;
            synchronized (LoginService.class) {
                reply = host != null && host.startsWith(HOST)
                        ? answer(exchange, uri.getPath(), parameters, oauth(exchange.getRequestHeaders().getFirst("Authorization")))
                        : error(404, "Niet gevonden", uri.getPath());
            }
            byte[] bytes = reply.body instanceof String ? ((String) reply.body).getBytes("UTF-8")
                    : MAPPER.writeValueAsBytes(reply.body);
            StandInServer.send(exchange, reply.status, reply.body instanceof String
                    ? "application/x-www-form-urlencoded" : "application/json; charset=UTF-8", bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static Reply answer(HttpExchange exchange, String path, Map<String, String> q, Map<String, String> oauth) {
        String method = exchange.getRequestMethod();
        String[] request = REQUEST_TOKENS.get(oauth.get("oauth_token"));
        String user = ACCESS_TOKENS.get(oauth.get("oauth_token"));
        Account account = user == null ? null : ACCOUNTS.get(user);
        String device = exchange.getRequestHeaders().getFirst("X-Prirotor-DeviceID");
        if (account != null && account.devices.containsKey(device)) {
            account.devices.get(device)[1] = now();
        }

        switch (method + " " + path) {
        case "POST /oauth/request_token":
            // a clock more than five minutes off is refused, as OAuth servers do
            String timestamp = oauth.get("oauth_timestamp");
            if (timestamp == null || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) > 300) {
                return error(401, "Datum en tijd onjuist", "Zet de datum en tijd van je toestel goed en probeer het opnieuw.");
            }
            String token = newToken();
            REQUEST_TOKENS.put(token, new String[2]);
            return new Reply(200, "oauth_token=" + token + "&oauth_token_secret=" + newToken()
                    + "&oauth_callback_confirmed=true");
        case "POST /oauth/app_verify":
            // AppVerify's token: a 20-byte digest followed by the 20 random bytes it was mixed with
            if (request == null || !isAppToken(q.get("token"))) {
                return error(403, "App niet herkend", "Deze app kan niet inloggen.");
            }
            return ok();
        case "POST /oauth/login":
            if (request == null) {
                return error(401, "Inloggen mislukt", "De inlogsessie is verlopen; probeer het opnieuw.");
            }
            Account login = ACCOUNTS.get(q.get("username"));
            if (login == null || !login.password.equals(q.get("password"))) {
                return error(401, "Inloggen mislukt", "De gebruikersnaam of het wachtwoord is onjuist.");
            }
            request[0] = q.get("username");
            return ok();
        case "GET /oauth/verifier":
            if (request == null || request[0] == null) {
                return error(401, "Inloggen mislukt", "Er is niet ingelogd.");
            }
            request[1] = newToken();
            return new Reply(200, map("oauth_verifier", request[1]));
        case "POST /oauth/access_token":
            if (request == null || request[1] == null || !request[1].equals(oauth.get("oauth_verifier"))) {
                return error(401, "Inloggen mislukt", "Onbekende verifier.");
            }
            REQUEST_TOKENS.remove(oauth.get("oauth_token"));
            token = newToken();
            ACCESS_TOKENS.put(token, request[0]);
            ISSUED.add(token);
            return new Reply(200, "oauth_token=" + token + "&oauth_token_secret=" + newToken());
        case "POST /oauth/logout":
            ACCESS_TOKENS.remove(oauth.get("oauth_token"));
            return ok();
        case "GET /look/channels":
            // the channels streamed live: of one package, or all of them
            Set<String> live = new LinkedHashSet<String>();
            for (Map.Entry<String, List<String>> pkg : PACKAGES.entrySet()) {
                if (q.get("productId") == null || pkg.getKey().equals(q.get("productId"))) {
                    live.addAll(pkg.getValue());
                }
            }
            return new Reply(200, map("Channels", channels(new ArrayList<String>(live))));
        case "GET /look/channels/top":
            Set<String> all = new LinkedHashSet<String>();
            for (List<String> channels : PACKAGES.values()) {
                all.addAll(channels);
            }
            List<String> top = new ArrayList<String>(all);
            Collections.sort(top, (a, b) -> PLAYS.getOrDefault(b, 0) - PLAYS.getOrDefault(a, 0));
            List<Object> list = new ArrayList<Object>();
            for (String channel : top) {
                list.add(map("listIndex", list.size() + 1, "lookId", channel));
            }
            return new Reply(200, map("topChannelList", list));
        case "GET /look/ipcheck":
            // this machine counts as the home network, any other address as abroad; the setting
            // standin.location (home, out or abroad) puts this machine elsewhere for a run
            String where = System.getProperty("standin.location",
                    exchange.getRemoteAddress().getAddress().isLoopbackAddress() ? "home" : "abroad");
            int inNetwork = where.equals("abroad") ? 0 : 1;
            return new Reply(200, map("prirotorIpType", inNetwork, "entitled", inNetwork, "atHome",
                    where.equals("home") ? 1 : 0));
        default:
            break;
        }

        if (account == null) {
            return error(401, "Niet ingelogd", "Log opnieuw in.");
        }
        switch (method + " " + path) {
        case "GET /look/customer":
            List<Object> products = new ArrayList<Object>();
            for (String pkg : account.packages) {
                products.add(map("lookId", pkg));
            }
            return new Reply(200, map("hasInternet", account.hasInternet, "hasMyPrime", false, "hasTv", true,
                    "isEntitled", !products.isEmpty(), "productList", products));
        case "GET /look/customer/products":
            List<Object> product = new ArrayList<Object>();
            for (String pkg : account.packages) {
                product.add(map("Aliases", map("Alias", Arrays.asList(map("type", "SUBSCRIPTION_PACKAGE_ID", "Value", pkg))),
                        "Channels", channels(PACKAGES.get(pkg))));
            }
            return new Reply(200, map("Products", map("Product", product)));
        case "GET /look/devices":
            return devices(account, device);
        case "POST /look/devices":
            String id = q.get("deviceId");
            if (!account.devices.containsKey(id) && account.devices.size() >= account.maxDevices) {
                return error(409, "Maximum aantal apparaten", "Verwijder eerst een apparaat.");
            }
            account.devices.put(id, new String[] {q.get("friendlyName"), now()});
            return ok();
        case "GET /look/stream":
            String channel = q.get("channel");
            if (!account.channels().contains(channel)) {
                return error(403, "Zender niet in abonnement", "Deze zender zit niet in je abonnement.");
            }
            String session = newToken();
            SESSIONS.put(session, channel);
            return new Reply(200, map("url", "https://" + HOST + "/live/" + channel + "/index.m3u8?session=" + session,
                    "session", session));
        case "POST /heartbeat/start":
        case "POST /heartbeat/stop":
            channel = q.get("channel");
            if (channel == null || !channel.equals(SESSIONS.get(q.get("session")))) {
                return error(404, "Onbekende sessie", "Geen stream voor deze zender.");
            }
            if (path.endsWith("start")) {
                PLAYS.put(channel, PLAYS.getOrDefault(channel, 0) + 1);
            }
            return ok();
        default:
            break;
        }

        if (method.equals("DELETE") && path.startsWith("/look/devices/")) {
            account.devices.remove(path.substring("/look/devices/".length()));
            return devices(account, device);
        }
        return error(404, "Niet gevonden", path);
    }

    /**
     * Whether an OAuth header carries no access token or one this run issued: a token of an earlier run, as after
     * a restart of the service, belongs to an expired session.
     */
    static boolean isIssued(String authorization) throws Exception {
        String token = oauth(authorization).get("oauth_token");
        return token == null || ISSUED.contains(token);
    }

    static boolean isPassword(String user, String password) {
        return ACCOUNTS.containsKey(user) && ACCOUNTS.get(user).password.equals(password);
    }

    private static Reply devices(Account account, String current) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, String[]> device : account.devices.entrySet()) {
            list.add(map("id", device.getKey(), "friendlyName", device.getValue()[0], "lastSeen", device.getValue()[1],
                    "currentDevice", device.getKey().equals(current)));
        }
        return new Reply(200, map("maxDevices", account.maxDevices, "deviceList", list));
    }

    /** Traxis' channel list: {"Channel": [{"id": look id}, ...]}. */
    private static Map<String, Object> channels(List<String> lookIds) {
        List<Object> list = new ArrayList<Object>();
        for (String lookId : lookIds) {
            list.add(map("id", lookId));
        }
        return map("Channel", list);
    }

    private static boolean isAppToken(String token) {
        try {
            return token != null && Base64.getMimeDecoder().decode(token).length == 40;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The body the app reads in handleResponseError: {"code", "title", "message"}. */
    private static Reply error(int status, String title, String message) {
        return new Reply(status, map("code", status, "title", title, "message", message));
    }

    private static Reply ok() {
        return new Reply(200, map());
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The oauth_* parameters of an "Authorization: OAuth ..." header. */
    private static Map<String, String> oauth(String header) throws Exception {
        Map<String, String> parameters = new HashMap<String, String>();
        if (header != null) {
            Matcher matcher = OAUTH_PARAMETER.matcher(header);
            while (matcher.find()) {
                parameters.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
            }
        }
        return parameters;
    }

    /** The user name the access token of an "Authorization: OAuth ..." header belongs to; null when none. */
    static synchronized String user(String authorization) throws Exception {
        return ACCESS_TOKENS.get(oauth(authorization).get("oauth_token"));
    }

    static String body(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream body = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = body.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.size() == 0 ? null : bytes.toString("UTF-8");
    }

    private static Map<String, String> parameters(String raw) throws Exception {
        Map<String, String> parameters = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return parameters;
    }
}
