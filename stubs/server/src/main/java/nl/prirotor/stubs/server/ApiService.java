// Stand-in for the app's API server: the operations PrirotorAPIImpl calls under its base URL
// (https://api2.tvapps.example, or whatever host the settings move it to: answered by path alone), the TV-guide
// autosuggest of HttpRequests, and playable_policy on https://secure.example. The answers come from the small data
// set in api-data.json; programmes are computed for any day from each channel's schedule there.
package nl.prirotor.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

final class ApiService {

    /** One API operation: its JSON answer to the request's query parameters, or null for 404 (unknown item). */
    private interface Operation {
        JsonNode answer(Map<String, String> query) throws Exception;
    }

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Dates travel in UTC ("yyyy-MM-dd HH:mm:ss"); the app shows them in CET, where a TV day runs 06:00-06:00. */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone CET = TimeZone.getTimeZone("CET");
    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    static final JsonNode DATA = load();

    /** "last-modified" of the fixed data; the app sends it back as lastUpdate and skips a section it already has. */
    private static final String VERSION = DATA.get("version").asText();

    private ApiService() {
    }

    static void register(HttpServer server) {
        serve(server, "base_data", ApiService::baseData);
        serve(server, "programs", ApiService::programs);
        serve(server, "programs_list", ApiService::currentPrograms);
        serve(server, "programs_by_genre", ApiService::programs);
        serve(server, "programs_in_series", ApiService::programs);
        serve(server, "program_details", ApiService::programDetails);
        serve(server, "program_search", ApiService::searchPrograms);
        serve(server, "overall_search", ApiService::overallSearch);
        serve(server, "autosuggest", ApiService::suggestions);
        serve(server, "featured_programs", ApiService::featuredPrograms);
        serve(server, "news", ApiService::news);
        serve(server, "static_html", q -> section("StaticHTML"));
        serve(server, "faq", q -> section("FAQ"));
        serve(server, "regions", ApiService::regions);
        serve(server, "alert_service", ApiService::alerts);
        serve(server, "on_demand_base_data", q -> section("ITVSeries", "ITVGenres", "ITVStudios", "ITVAssetTypes",
                "ITVAssetPromoCategories", "ITVSections"));
        serve(server, "on_demand_assets", ApiService::onDemandAssets);
        serve(server, "on_demand_assets_in_promo_categories", ApiService::promoCategories);
        serve(server, "device_check", ApiService::deviceCheck);
        serve(server, "bitrate", q -> DATA.get("bitrates").has(q.get("deviceModel"))
                ? DATA.get("bitrates").get(q.get("deviceModel")) : DATA.get("bitrates").get("default"));
        serve(server, "feedback", q -> object().put("response", isEmpty(q.get("message")) ? "empty message" : "ok"));
        serve(server, "crash_report", q -> object().put("response", "ok"));
        serve(server, "playable_policy", ApiService::playablePolicy);
    }

    private static void serve(HttpServer server, final String name, final Operation operation) {
        server.createContext("/" + name, exchange -> {
            try {
                URI uri = exchange.getRequestURI();
                String query = uri.getRawQuery();
                StandInServer.record(exchange.getRequestHeaders().getFirst("Host"),
                        uri.getRawPath() + (query == null ? "" : "?" + query));
                try (InputStream body = exchange.getRequestBody()) {
                    while (body.read() != -1) {
                        // a crash report's body is read and dropped
                    }
                }
                JsonNode answer = uri.getPath().equals("/" + name) ? operation.answer(parameters(query)) : null;
                byte[] bytes = MAPPER.writeValueAsBytes(answer != null ? answer : object().put("error", "not found"));
                StandInServer.send(exchange, answer != null ? 200 : 404, "application/json; charset=UTF-8", bytes);
            } catch (Exception e) {
                // a parameter missing or malformed
                e.printStackTrace();
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        });
    }

    // ---- base data: configuration, URL prefixes, packages, channels (with the requested region's channel), genres

    private static JsonNode baseData(Map<String, String> q) {
        ObjectNode answer = section("Configuration", "SplitProgramsDevices",
                "URLConfiguration", "ParentalGuidances", "Packages", "ChannelPreferencesVersion", "Genres");
        String region = q.get("region");
        ArrayNode channels = answer.putArray("Channels");
        for (JsonNode channel : DATA.get("Channels")) {
            ObjectNode copy = channel.deepCopy();
            if (channel.get("regional").asInt() == 1) {
                // the regional channel takes the chosen region's name and is selected once a region is chosen
                JsonNode chosen = region(region);
                copy.setAll((ObjectNode) (chosen != null ? chosen : DATA.get("Regions").get(0)).get("_channel"));
                copy.put("selected", chosen != null ? 1 : 0);
            }
            channels.add(copy);
        }
        return answer.put("last-modified", region(region) != null ? VERSION + "/" + region : VERSION);
    }

    // ---- programmes

    /**
     * Programmes overlapping date (UTC "yyyy-MM-dd HH") plus period hours (default 24): of the channels in
     * channelIDs, or of all channels in genreID, or of all episodes of seriesKey.
     */
    private static JsonNode programs(Map<String, String> q) throws ParseException {
        long from = time(q.get("date"));
        long to = from + (isEmpty(q.get("period")) ? 24 : Integer.parseInt(q.get("period"))) * HOUR;
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode channel : DATA.get("Channels")) {
            if (q.containsKey("channelIDs") && !("," + q.get("channelIDs") + ",").contains("," + channel.get("id") + ",")) {
                continue;
            }
            long length = slotLength(channel);
            for (long start = from - Math.floorMod(from, length); start < to; start += length) {
                ObjectNode program = program(channel, start);
                if (matches(program, "genre", q.get("genreID")) && matches(program, "series_key", q.get("seriesKey"))) {
                    list.add(program);
                }
            }
        }
        return object().put("last-modified", VERSION).set("Programs", list);
    }

    /** For each channel in channelIDs, the programme running at dateTime (UTC) and the one after it. */
    private static JsonNode currentPrograms(Map<String, String> q) throws ParseException {
        long now = time(q.get("dateTime"));
        ArrayNode list = MAPPER.createArrayNode();
        for (String id : q.get("channelIDs").split(",")) {
            JsonNode channel = channel(Integer.parseInt(id.trim()));
            if (channel != null) {
                long start = now - Math.floorMod(now, slotLength(channel));
                list.add(program(channel, start));
                list.add(program(channel, start + slotLength(channel)));
            }
        }
        return object().put("last-modified", VERSION).set("Programs", list);
    }

    /** Details of programID ("channel-yyyyMMddHHmm"), with the programmes before and after it. */
    private static JsonNode programDetails(Map<String, String> q) throws ParseException {
        String[] id = q.get("programID").split("-");
        JsonNode channel = channel(Integer.parseInt(id[0]));
        long start = parse(id[1], "yyyyMMddHHmm", UTC);
        if (channel == null || Math.floorMod(start, slotLength(channel)) != 0) {
            return null;
        }
        ObjectNode program = program(channel, start);
        ObjectNode details = DATA.get("programDetails").deepCopy();
        details.setAll((ObjectNode) show(channel, start).path("details"));
        details.put("id", program.get("id").asText());
        details.put("description", program.get("description").asText());
        details.set("previousProgram", program(channel, start - slotLength(channel)));
        details.set("nextProgram", program(channel, start + slotLength(channel)));
        ObjectNode answer = object().put("last-modified", VERSION);
        answer.putArray("ProgramDetails").add(details);
        return answer;
    }

    /** Programmes from now to a week ahead whose title contains searchTerm, soonest first, at most limit. */
    private static JsonNode searchPrograms(Map<String, String> q) {
        ArrayNode list = MAPPER.createArrayNode().addAll(week(q.get("searchTerm")));
        return object().put("last-modified", VERSION).set("Programs", page(list, q));
    }

    /** The next airing of each programme title, then the on-demand movies, matching searchTerm; offset/limit page. */
    private static JsonNode overallSearch(Map<String, String> q) {
        ArrayNode all = MAPPER.createArrayNode();
        Set<String> titles = new HashSet<String>();
        for (ObjectNode program : week(q.get("searchTerm"))) {
            if (titles.add(program.get("title").asText())) {
                program.put("series_key", program.path("series_key").asText(""));
                all.addObject().put("type", "Programs").set("data", program);
            }
        }
        for (JsonNode asset : DATA.get("ITVAssets")) {
            if (live(asset) && "Movie".equals(asset.get("type").asText())
                    && contains(asset.get("title").asText(), q.get("searchTerm"))) {
                all.addObject().put("type", "Movie").set("data", publicPart(asset));
            }
        }
        return object().put("last-modified", VERSION).set("SearchResults", page(all, q));
    }

    /** Programme and movie titles containing keyword, each once. */
    private static JsonNode suggestions(Map<String, String> q) {
        ObjectNode answer = object();
        ArrayNode items = answer.putArray("Items");
        Set<String> titles = new TreeSet<String>();
        for (JsonNode schedule : DATA.get("schedules")) {
            for (JsonNode show : schedule.get("shows")) {
                titles.add(show.get("title").asText());
            }
        }
        for (JsonNode asset : DATA.get("ITVAssets")) {
            if (live(asset)) {
                titles.add(asset.get("title").asText());
            }
        }
        for (String title : titles) {
            if (contains(title, q.get("keyword"))) {
                items.addObject().put("Keyword", title);
            }
        }
        return answer;
    }

    /** Today's tips: per entry, the programme on its channel at its CET time of today's TV day. */
    private static JsonNode featuredPrograms(Map<String, String> q) throws ParseException {
        long today = dayStart(System.currentTimeMillis());
        String day = format(today, "yyyy-MM-dd", CET);
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode tip : DATA.get("featured")) {
            JsonNode channel = channel(tip.get("channelId").asInt());
            long at = parse(day + " " + tip.get("_time").asText(), "yyyy-MM-dd HH:mm", CET);
            at += at < today ? DAY : 0;
            ObjectNode program = program(channel, at - Math.floorMod(at, slotLength(channel)));
            ObjectNode featured = publicPart(tip);
            featured.put("title", program.get("title").asText());
            featured.put("description", program.get("description").asText());
            featured.put("programId", program.get("id").asText());
            featured.put("startDateTime", program.get("startDateTime").asText());
            featured.put("endDateTime", program.get("endDateTime").asText());
            list.add(featured);
        }
        return object().put("last-modified", format(today, "yyyy-MM-dd HH:mm:ss", UTC))
                .set("FeaturedPrograms", page(list, q));
    }

    /** The news, newest first, dated hours before now as the data set says. */
    private static JsonNode news(Map<String, String> q) {
        long hour = System.currentTimeMillis() / HOUR * HOUR;
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode item : DATA.get("TVNews")) {
            long time = hour - item.get("_hoursAgo").asLong() * HOUR;
            list.add(publicPart(item).put("dateTime", format(time, "yyyy-MM-dd HH:mm:ss", UTC)));
        }
        return object().put("last-modified", format(hour, "yyyy-MM-dd HH:mm:ss", UTC)).set("TVNews", page(list, q));
    }

    // ---- regions, alerts, device checks, entitlement

    /** All regions; with lat/lng the nearest one; with postcode the ones serving that postcode. */
    private static JsonNode regions(Map<String, String> q) {
        ArrayNode list = MAPPER.createArrayNode();
        JsonNode nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonNode region : DATA.get("Regions")) {
            if (q.containsKey("postcode")) {
                String postcode = q.get("postcode").replace(" ", "");
                for (JsonNode prefix : region.get("_postcodes")) {
                    if (!postcode.isEmpty() && postcode.startsWith(prefix.asText())) {
                        list.add(publicPart(region));
                        break;
                    }
                }
            } else if (q.containsKey("lat") && q.containsKey("lng")) {
                double dLat = region.get("_lat").asDouble() - Double.parseDouble(q.get("lat"));
                double dLng = region.get("_lng").asDouble() - Double.parseDouble(q.get("lng"));
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    nearest = region;
                }
            } else {
                list.add(publicPart(region));
            }
        }
        if (nearest != null) {
            list.add(publicPart(nearest));
        }
        return object().put("last-modified", VERSION).set("Regions", list);
    }

    /** The alert messages meant for this platform and app version. */
    private static JsonNode alerts(Map<String, String> q) {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode alert : DATA.get("AlertMessages")) {
            boolean platform = !alert.has("_platform") || alert.get("_platform").asText().equals(q.get("platform"));
            boolean version = !alert.has("_belowAppVersion")
                    || compareVersions(q.get("appVersion"), alert.get("_belowAppVersion").asText()) < 0;
            if (platform && version) {
                list.add(publicPart(alert));
            }
        }
        return object().set("AlertMessages", list);
    }

    /** Whether the device (deviceModel, osVersion) can play the streams. */
    private static JsonNode deviceCheck(Map<String, String> q) {
        String model = q.get("deviceModel");
        String os = q.get("osVersion");
        ObjectNode check = object();
        if (isEmpty(model) || isEmpty(os)) {
            check.put("Result", "Unknown").put("Message", "Uw toestel kon niet worden herkend.");
        } else if (compareVersions(os, "4.1") < 0) {
            check.put("Result", "not_supported").put("Message", "Android " + os + " wordt niet ondersteund.");
        } else {
            check.put("Result", "supported").put("Message", "Uw " + model + " met Android " + os + " wordt ondersteund.");
        }
        return object().set("DeviceCheck", check);
    }

    /** Entitled when the channel allows viewing where the viewer is: at home, in the country, or abroad. */
    private static JsonNode playablePolicy(Map<String, String> q) {
        JsonNode channel = channel(Integer.parseInt(q.get("channelID")));
        boolean abroad = "false".equals(q.get("inCountry"))
                || q.containsKey("countryCode") && !"NL".equalsIgnoreCase(q.get("countryCode"));
        String flag = "true".equals(q.get("atHome")) ? "channelInHome" : abroad ? "channelOutOfCountry" : "channelOutOfHome";
        return object().put("Entitled", channel != null && "1".equals(channel.get(flag).asText()))
                .put("last-modified", VERSION);
    }

    // ---- on demand

    /**
     * The assets changed after lastUpdate (all of them without it; none when lastUpdate is the current version),
     * with "operation":"delete" entries for assets withdrawn since then; limit/offset page the list.
     */
    private static JsonNode onDemandAssets(Map<String, String> q) {
        String since = q.get("lastUpdate");
        String latest = "";
        ArrayNode changed = MAPPER.createArrayNode();
        for (JsonNode asset : DATA.get("ITVAssets")) {
            String modified = asset.get("_modified").asText();
            latest = modified.compareTo(latest) > 0 ? modified : latest;
            if (isEmpty(since) ? live(asset) : modified.compareTo(since) > 0) {
                changed.add(publicPart(asset));
            }
        }
        return object().put("last-modified", latest).set("ITVAssets", page(changed, q));
    }

    /** The promotion categories, each with its ranked assets in full. */
    private static JsonNode promoCategories(Map<String, String> q) {
        ArrayNode categories = MAPPER.createArrayNode();
        for (JsonNode category : DATA.get("ITVAssetPromoCategories")) {
            ObjectNode copy = category.deepCopy();
            ArrayNode assets = copy.putArray("itvAssets");
            int rank = 1;
            for (JsonNode id : category.get("_assets")) {
                for (JsonNode asset : DATA.get("ITVAssets")) {
                    if (asset.get("id").equals(id)) {
                        assets.add(publicPart(asset).put("rank", rank++));
                    }
                }
            }
            copy.remove("_assets");
            categories.add(copy);
        }
        return object().put("last-modified", VERSION).set("ITVAssetPromoCategories", categories);
    }

    // ---- the schedule

    private static long slotLength(JsonNode channel) {
        return DATA.get("schedules").get(channel.get("id").asText()).get("slotMinutes").asLong() * MINUTE;
    }

    /** The show a channel airs in the slot starting at start: its shows follow each other round the clock. */
    private static JsonNode show(JsonNode channel, long start) {
        JsonNode shows = DATA.get("schedules").get(channel.get("id").asText()).get("shows");
        return shows.get((int) ((start / slotLength(channel)) % shows.size()));
    }

    /** The programme in the channel's slot starting at start (ms, UTC), as Program.parse reads it. */
    private static ObjectNode program(JsonNode channel, long start) {
        JsonNode show = show(channel, start);
        ObjectNode program = object();
        program.put("id", channel.get("id").asInt() + "-" + format(start, "yyyyMMddHHmm", UTC));
        program.put("title", show.get("title").asText());
        program.put("description", show.get("description").asText()
                + (show.has("series_key") ? " Aflevering " + (start / DAY - 19722) + "." : "")); // day 1: 2024-01-01
        program.put("startDate", format(dayStart(start), "yyyy-MM-dd", CET));
        program.put("startDateTime", format(start, "yyyy-MM-dd HH:mm:ss", UTC));
        program.put("endDateTime", format(start + slotLength(channel), "yyyy-MM-dd HH:mm:ss", UTC));
        program.put("channel", channel.get("id").asInt());
        program.put("genre", show.get("genre").asInt());
        // every programme belongs to a series, as the app reads them: a one-off show to its own, keyed by its title
        program.put("series_key", show.path("series_key").asText(show.get("title").asText()));
        program.put("inHome", channel.get("channelInHome").asText());
        program.put("outOfHome", channel.get("channelOutOfHome").asText());
        program.put("outOfCountry", channel.get("channelOutOfCountry").asText());
        return program;
    }

    /** Programmes from now to seven TV days ahead whose title contains term, soonest first. */
    private static List<ObjectNode> week(String term) {
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        long now = System.currentTimeMillis();
        for (JsonNode channel : DATA.get("Channels")) {
            long length = slotLength(channel);
            for (long start = now - Math.floorMod(now, length); start < dayStart(now) + 7 * DAY; start += length) {
                if (contains(show(channel, start).get("title").asText(), term)) {
                    found.add(program(channel, start));
                }
            }
        }
        found.sort((a, b) -> a.get("startDateTime").asText().compareTo(b.get("startDateTime").asText()));
        return found;
    }

    /** Start (06:00 CET) of the TV day that t falls in. */
    private static long dayStart(long t) {
        Calendar day = Calendar.getInstance(CET, Locale.US);
        day.setTimeInMillis(t);
        if (day.get(Calendar.HOUR_OF_DAY) < 6) {
            day.add(Calendar.DATE, -1);
        }
        day.set(Calendar.HOUR_OF_DAY, 6);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** A UTC "yyyy-MM-dd HH[:mm[:ss]]" as the app sends it; a bare "yyyy-MM-dd" is that TV day; none is now. */
    private static long time(String value) throws ParseException {
        if (isEmpty(value)) {
            return System.currentTimeMillis();
        }
        if (value.length() == 10) {
            return parse(value + " 06", "yyyy-MM-dd HH", CET);
        }
        return parse(value, "yyyy-MM-dd HH:mm:ss".substring(0, value.length()), UTC);
    }

    // ---- helpers

    private static JsonNode load() {
        try (InputStream in = ApiService.class.getResourceAsStream("/api-data.json")) {
            return MAPPER.readTree(in);
        } catch (Exception e) {
            throw new IllegalStateException("api-data.json", e);
        }
    }

    /** The named top-level sections of the data set, with its version as "last-modified". */
    private static ObjectNode section(String... names) {
        ObjectNode answer = object();
        for (String name : names) {
            if (DATA.get(name).isArray()) {
                ArrayNode list = answer.putArray(name);
                for (JsonNode item : DATA.get(name)) {
                    list.add(item.isObject() ? publicPart(item) : item);
                }
            } else {
                answer.set(name, DATA.get(name).deepCopy());
            }
        }
        return answer.put("last-modified", VERSION);
    }

    /** The items from the "offset" parameter on (default 0), at most "limit" of them (default all). */
    private static ArrayNode page(ArrayNode items, Map<String, String> q) {
        int offset = isEmpty(q.get("offset")) ? 0 : Integer.parseInt(q.get("offset"));
        int limit = isEmpty(q.get("limit")) ? items.size() : Integer.parseInt(q.get("limit"));
        ArrayNode page = MAPPER.createArrayNode();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** A copy without the data set's own "_" fields (used here to select and compute, never sent). */
    private static ObjectNode publicPart(JsonNode item) {
        ObjectNode copy = item.deepCopy();
        for (Iterator<String> names = item.fieldNames(); names.hasNext(); ) {
            String name = names.next();
            if (name.startsWith("_")) {
                copy.remove(name);
            }
        }
        return copy;
    }

    private static JsonNode channel(int id) {
        for (JsonNode channel : DATA.get("Channels")) {
            if (channel.get("id").asInt() == id) {
                return channel;
            }
        }
        return null;
    }

    private static JsonNode region(String id) {
        for (JsonNode region : DATA.get("Regions")) {
            if (region.get("id").asText().equals(id)) {
                return region;
            }
        }
        return null;
    }

    /** False for an asset the data set lists as withdrawn ("operation":"delete"). */
    static boolean live(JsonNode asset) {
        return !"delete".equals(asset.path("operation").asText());
    }

    private static boolean matches(JsonNode program, String field, String wanted) {
        return wanted == null || wanted.equals(program.path(field).asText());
    }

    static boolean contains(String title, String term) {
        return !isEmpty(term) && title.toLowerCase(Locale.ROOT).contains(term.trim().toLowerCase(Locale.ROOT));
    }

    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0)
                    - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    static Map<String, String> parameters(String rawQuery) throws Exception {
        Map<String, String> parameters = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return parameters;
    }

    private static String format(long t, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date(t));
    }

    private static long parse(String value, String pattern, TimeZone zone) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.parse(value).getTime();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    static ObjectNode object() {
        return MAPPER.createObjectNode();
    }

    /** The error body the app's error dialog reads (ErrorModel): {"code", "title", "message"}. */
    static ObjectNode error(int code, String title, String message) {
        return object().put("code", code).put("title", title).put("message", message);
    }

    /** The body of a 401 (not signed in, or an expired session) or a 404 for the path. */
    static ObjectNode refusal(int status, String path) {
        return status == 401 ? error(401, "Niet ingelogd", "Je sessie is verlopen. Log opnieuw in.")
                : error(404, "Niet gevonden", path);
    }
}
