// Stand-in for the app's experience server, the one HttpRequests calls under https://webtv-wsl2.tvservice.example/:
// the menu, the pages of swim lanes (start page), the VOD search and the VOD autosuggest, the providers overview and
// each provider's or genre's theme page, the folder browser with its folders (filter by genre, sort, pages), an
// asset's details (episode and sequel selectors, star rating) and each account's watchlist (list, add, remove) and
// ratings. The menu and pages
// come from experience-data.json; the VOD items from ApiService's ITVAssets, the providers from its ITVStudios, the
// genres from its ITVGenres. It answers only OAuth-signed requests (the app signs each one) whose access token, if
// any, LoginService issued in this run (else 401, as for an expired session); the signature itself is not checked,
// the account is the one LoginService gave the request's token to. Images of every host (/images/...) are plain
// placeholders; guidance icons and channel logos come at the size of the app's own placeholders for them.
package nl.prirotor.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

final class ExperienceService {

    private static final String IMAGES = "https://webtv-wsl2.tvservice.example/images/";

    /** Where the app sends watchlist changes as given, without its own prefix. */
    private static final String BASE = "https://webtv-wsl2.tvservice.example/experience/";

    /** Items per page of a folder. */
    private static final int PAGE = 2;

    /** Each account's watchlist: asset ids in the order they were added. */
    private static final Map<String, Set<Integer>> WATCHLISTS = new HashMap<String, Set<Integer>>();

    /** The stars each account gave, by asset id. */
    private static final Map<Integer, Map<String, Integer>> RATINGS = new HashMap<Integer, Map<String, Integer>>();

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final JsonNode DATA = load();

    private ExperienceService() {
    }

    static void register(HttpsServer server) {
        server.createContext("/experience/", ExperienceService::handle);
        server.createContext("/catalog/", ExperienceService::handle);
        server.createContext("/images/", ExperienceService::image);
    }

    /**
     * Any image of any host: a plain placeholder, one solid colour that follows from the path; guidance icons 30x20 and
     * channel logos 60x40 (as parental_transparent_placeholder and channel_logo_placeholder), others 160x90.
     */
    private static void image(HttpExchange exchange) {
        try {
            StandInServer.record(exchange.getRequestHeaders().getFirst("Host"), exchange.getRequestURI().getRawPath());
            String path = exchange.getRequestURI().getPath();
            boolean guidance = path.startsWith("/images/pg/");
            boolean logo = path.matches("/images/channels/(icon|image|iconLarge)/.*");
            BufferedImage image = new BufferedImage(guidance ? 30 : logo ? 60 : 160, guidance ? 20 : logo ? 40 : 90,
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.6f));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            StandInServer.send(exchange, 200, "image/png", png.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static void handle(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String query = uri.getRawQuery();
            StandInServer.record(exchange.getRequestHeaders().getFirst("Host"),
                    uri.getRawPath() + (query == null ? "" : "?" + query));
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            JsonNode answer = null;
            int status = 401;
            String user = LoginService.user(authorization);
            if (authorization != null && authorization.startsWith("OAuth ") && LoginService.isIssued(authorization)
                    && (user != null || !uri.getPath().matches("/experience/(watchlist|rating).*"))) {
                answer = answer(exchange.getRequestMethod(), uri.getPath(), ApiService.parameters(query), user);
                status = answer != null ? 200 : 404;
            }
            byte[] bytes = MAPPER.writeValueAsBytes(answer != null ? answer : ApiService.refusal(status, uri.getPath()));
            StandInServer.send(exchange, status, "application/json; charset=UTF-8", bytes);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
                // the answer has started already
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonNode answer(String method, String path, Map<String, String> q, String user) {
        if (path.equals("/catalog/autosuggest/")) {
            return suggestions(q.get("keyword"));
        }
        String name = path.substring("/experience/".length());
        if (name.equals("menu")) {
            return DATA.get("menu");
        }
        if (name.equals("search")) {
            return search(q.get("query"));
        }
        String[] parts = name.split("/");
        switch (parts[0] + "/" + parts.length) {
        case "providers/1":
            return providers();
        case "providers/2":
            JsonNode studio = find(ApiService.DATA.get("ITVStudios"), parts[1]);
            return studio == null ? null : theme("provider", studio, "studioId", studio.get("name").asText(),
                    "Films en series van " + studio.get("name").asText());
        case "themes/2":
            JsonNode genre = find(ApiService.DATA.get("ITVGenres"), parts[1]);
            return genre == null ? null : theme("theme", genre, "itvGenre", genre.get("name").asText(),
                    "Het beste uit het genre " + genre.get("name").asText());
        case "folders/2":
            return folders(parts[1]);
        case "folder/2":
            return folder(parts[1], q.get("genre"));
        case "folder/3":
            return page(parts[1], q.get("genre"), q.get("sort"), Integer.parseInt(q.get("page")));
        case "details/2":
            return details(Integer.parseInt(parts[1]), q.get("episode"), user);
        case "watchlist/1":
            return watchlist(user);
        case "watchlist/2":
            return toggle(method, user, Integer.parseInt(parts[1]));
        case "rating/2":
            return "PUT".equals(method) ? rate(user, Integer.parseInt(parts[1]), Integer.parseInt(q.get("rating"))) : null;
        default:
            break;
        }
        return path.startsWith("/experience/") && DATA.get("pages").has(name) ? page(DATA.get("pages").get(name)) : null;
    }

    /** A page whose lanes with "_assets" get those assets as their items. */
    private static JsonNode page(JsonNode page) {
        ObjectNode copy = page.deepCopy();
        for (JsonNode lane : copy.get("content").get("swimlanes")) {
            if (lane.has("_assets")) {
                ArrayNode items = MAPPER.createArrayNode();
                for (JsonNode id : lane.get("_assets")) {
                    ObjectNode item = item(asset(id.asInt()), "posterSwimlaneItem");
                    item.put("highlighted", id.equals(lane.get("_highlighted")));
                    items.add(item);
                }
                ((ObjectNode) lane).set("content", content(items));
                ((ObjectNode) lane).remove("_assets");
                ((ObjectNode) lane).remove("_highlighted");
            }
        }
        return copy;
    }

    /** The assets whose title holds the query, one category per asset type; the first one is the default. */
    private static JsonNode search(String term) {
        Map<String, ArrayNode> found = new LinkedHashMap<String, ArrayNode>();
        for (JsonNode asset : ApiService.DATA.get("ITVAssets")) {
            if (ApiService.live(asset) && ApiService.contains(asset.get("title").asText(), term)) {
                String type = asset.get("type").asText();
                if (!found.containsKey(type)) {
                    found.put(type, MAPPER.createArrayNode());
                }
                found.get(type).add(item(asset, "searchResultPoster").put("descriptionLabel", asset.get("description").asText()));
            }
        }
        ObjectNode answer = ApiService.object().put("component", "searchResult").put("label", "Zoeken");
        ArrayNode categories = answer.putArray("categories");
        for (Map.Entry<String, ArrayNode> category : found.entrySet()) {
            ObjectNode results = ApiService.object().put("component", "searchResultPoster")
                    .put("label", category.getValue().size() + " resultaten voor <b>" + term + "</b>");
            results.set("content", content(category.getValue()));
            boolean first = categories.size() == 0;
            categories.addObject().put("component", "searchResultCategory")
                    .put("label", DATA.get("searchCategories").get(category.getKey()).asText())
                    .put("default", first).set("results", results);
        }
        return answer;
    }

    private static JsonNode suggestions(String keyword) {
        Set<String> titles = new TreeSet<String>();
        for (JsonNode asset : ApiService.DATA.get("ITVAssets")) {
            if (ApiService.live(asset) && ApiService.contains(asset.get("title").asText(), keyword)) {
                titles.add(asset.get("title").asText());
            }
        }
        ObjectNode answer = ApiService.object();
        ArrayNode items = answer.putArray("Items");
        for (String title : titles) {
            items.addObject().put("Keyword", title);
        }
        return answer;
    }

    /** The active providers, each opening its own theme page. */
    private static JsonNode providers() {
        ArrayNode items = MAPPER.createArrayNode();
        for (JsonNode studio : ApiService.DATA.get("ITVStudios")) {
            if (studio.path("active").asInt() == 1) {
                ObjectNode item = ApiService.object().put("component", "providerItem")
                        .put("label", studio.get("name").asText()).put("image", IMAGES + "providers/" + studio.get("icon").asText());
                item.putObject("action").put("component", "provider").put("url", "providers/" + studio.get("id").asText());
                items.add(item);
            }
        }
        ObjectNode answer = ApiService.object().put("component", "providerOverview").put("label", "Aanbieders");
        answer.putObject("content").put("component", "providerGrid").set("content", content(items));
        return answer;
    }

    /** A theme page: a header and one lane of the assets whose field (a value or a list) holds the owner's id. */
    private static JsonNode theme(String component, JsonNode owner, String field, String label, String description) {
        ArrayNode items = MAPPER.createArrayNode();
        double lowest = Double.MAX_VALUE;
        for (JsonNode asset : ApiService.DATA.get("ITVAssets")) {
            JsonNode value = asset.path(field);
            boolean holds = value.isArray() ? value.toString().matches(".*[\\[,]" + owner.get("id").asInt() + "[,\\]].*")
                    : value.asInt() == owner.get("id").asInt();
            if (ApiService.live(asset) && holds) {
                items.add(item(asset, "posterSwimlaneItem"));
                lowest = Math.min(lowest, asset.get("products").get(0).get("price").asDouble());
            }
        }
        ObjectNode answer = ApiService.object().put("component", component).put("label", label);
        ObjectNode header = answer.putObject("header").put("component", "themeHeader").put("label", label)
                .put("descriptionLabel", description).put("summationLabel", items.size() + " titels")
                .put("priceLabel", items.size() == 0 ? "" : "Vanaf " + price(lowest))
                .put("background", IMAGES + "themes/" + owner.get("icon").asText());
        header.putObject("howToOrderButton").put("component", "howToOrder").put("label", "Hoe bestel ik?")
                .put("contentTitleLabel", label);
        answer.putObject("content").put("component", "mixedSwimlane").put("label", "Alles van " + label)
                .set("content", content(items));
        return answer;
    }

    /** One folder per asset type, each with a filter per genre its assets have; the named one is the default. */
    private static JsonNode folders(String name) {
        ObjectNode answer = ApiService.object().put("component", "folderBrowser").put("label", "On Demand");
        ArrayNode folders = answer.putArray("folders");
        Iterator<Map.Entry<String, JsonNode>> types = DATA.get("searchCategories").fields();
        while (types.hasNext()) {
            Map.Entry<String, JsonNode> type = types.next();
            ObjectNode folder = folders.addObject().put("component", "folder").put("label", type.getValue().asText())
                    .put("default", type.getValue().asText().equalsIgnoreCase(name));
            ArrayNode filters = folder.putArray("filters");
            Set<Integer> genres = new TreeSet<Integer>();
            for (JsonNode asset : assets(type.getKey(), null)) {
                for (JsonNode genre : asset.get("itvGenre")) {
                    genres.add(genre.asInt());
                }
            }
            filters.addObject().put("component", "filter").put("label", "Alle genres").put("default", true)
                    .putObject("action").put("component", "folder").put("url", "folder/" + type.getKey());
            for (Integer genre : genres) {
                filters.addObject().put("component", "filter").put("label", find(ApiService.DATA.get("ITVGenres"),
                        genre.toString()).get("name").asText()).putObject("action").put("component", "folder")
                        .put("url", "folder/" + type.getKey() + "?genre=" + genre);
            }
        }
        return answer;
    }

    /** A folder's grid: its first page under each sort option, title first. */
    private static JsonNode folder(String type, String genre) {
        ObjectNode grid = ApiService.object().put("component", "sort").put("label", DATA.get("searchCategories").path(type)
                .asText()).put("default", true);
        ArrayNode sorts = grid.putArray("sortOptions");
        String[][] options = {{"title", "A-Z"}, {"new", "Nieuwste"}};
        for (String[] option : options) {
            sorts.addObject().put("component", "posterGrid").put("label", option[1]).put("default", option == options[0])
                    .set("content", page(type, genre, option[0], 1));
        }
        ObjectNode answer = ApiService.object().put("component", "folder");
        answer.set("content", grid);
        return answer;
    }

    /** One page of a folder's assets of the type (and genre), sorted by title or newest first. */
    private static ObjectNode page(String type, String genre, String sort, int page) {
        List<JsonNode> assets = assets(type, genre);
        assets.sort("new".equals(sort) ? Comparator.comparing((JsonNode a) -> a.get("premiereDate").asText()).reversed()
                : Comparator.comparing((JsonNode a) -> a.get("title").asText()));
        ArrayNode items = MAPPER.createArrayNode();
        for (JsonNode asset : assets.subList(Math.min((page - 1) * PAGE, assets.size()), Math.min(page * PAGE, assets.size()))) {
            items.add(item(asset, "posterGridItem").put("descriptionLabel", asset.get("runTime").asText()));
        }
        ObjectNode content = content(items).put("totalCount", assets.size());
        if (page * PAGE < assets.size()) {
            content.put("nextPage", "folder/" + type + "/items?sort=" + sort + "&page=" + (page + 1)
                    + (genre == null ? "" : "&genre=" + genre));
        }
        return content;
    }

    private static List<JsonNode> assets(String type, String genre) {
        List<JsonNode> assets = new ArrayList<JsonNode>();
        for (JsonNode asset : ApiService.DATA.get("ITVAssets")) {
            if (ApiService.live(asset) && asset.get("type").asText().equals(type)
                    && (genre == null || asset.get("itvGenre").toString().matches(".*[\\[,]" + genre + "[,\\]].*"))) {
                assets.add(asset);
            }
        }
        return assets;
    }

    /**
     * An asset's details: a serie's episodes by season (the chosen episode, else the first), a film's sequels (the
     * films it refers to), else its product; the watchlist button for a signed-in account, how to order when it costs.
     */
    private static JsonNode details(int id, String episode, String user) {
        JsonNode asset = asset(id);
        String title = asset.get("title").asText();
        JsonNode product = asset.get("products").get(0);
        for (JsonNode each : asset.get("products")) {
            if (each.get("id").asText().equals(episode)) {
                product = each;
            }
        }
        ObjectNode answer = ApiService.object().put("component", "detail").put("label", title).put("GAMetaData", title)
                .put("posterURL", IMAGES + asset.get("poster").asText() + "?")
                .put("descriptionLabel", asset.get("description").asText()).put("priceLabel", price(product.get("price").asDouble()));
        if ("Serie".equals(asset.get("type").asText())) {
            ObjectNode selector = answer.putObject("episodeSelector").put("component", "episodeSelector").put("label", title);
            ArrayNode seasons = selector.putArray("seasons");
            ObjectNode season = null;
            for (JsonNode each : asset.get("products")) {
                String number = each.get("seasonNumber").asText();
                if (season == null || !season.get("shortLabel").asText().equals(number)) {
                    season = seasons.addObject().put("component", "season").put("label", "Seizoen " + number)
                            .put("shortLabel", number);
                    season.putArray("episodes");
                }
                season.put("selected", season.path("selected").asBoolean() || each == product);
                ((ArrayNode) season.get("episodes")).add(mediaItem(each, "Aflevering " + each.get("episodeNumber").asText()
                        + ": " + each.get("episodeName").asText(), "details/" + id + "?episode=" + each.get("id").asText(),
                        each == product));
            }
        } else if (asset.get("itvReferencedTitle").size() > 0) {
            ArrayNode sequels = answer.putObject("sequelSelector").put("component", "sequelSelector").put("label", "Delen")
                    .putArray("sequels");
            sequels.add(mediaItem(product, title, "details/" + id, true));
            for (JsonNode sequel : asset.get("itvReferencedTitle")) {
                JsonNode other = asset(sequel.asInt());
                sequels.add(mediaItem(other.get("products").get(0), other.get("title").asText(), "details/" + sequel.asText(), false));
            }
        } else {
            answer.putObject("mediaDetail").put("component", "mediaDetail").put("packageLabel", packageLabel(product));
        }
        answer.set("starRating", rating(id, user));
        if (user != null) {
            boolean listed = listed(user).contains(id);
            answer.putObject("watchlistButton").put("component", "watchlistButton")
                    .put("label", listed ? "Op je kijklijst" : "Zet op kijklijst").put("partOfWatchlist", listed)
                    .put("toggleWatchlistURL", BASE + "watchlist/" + id);
        }
        if (product.get("price").asDouble() > 0) {
            answer.putObject("howToOrderButton").put("component", "howToOrder").put("label", "Hoe bestel ik?")
                    .put("contentTitleLabel", title);
        }
        return answer;
    }

    /** The asset's average stars and their count; a signed-in account that has not rated it yet gets the URL to rate. */
    private static synchronized JsonNode rating(int id, String user) {
        Map<String, Integer> ratings = RATINGS.containsKey(id) ? RATINGS.get(id) : new HashMap<String, Integer>();
        int sum = 0;
        for (Integer stars : ratings.values()) {
            sum += stars;
        }
        boolean rated = ratings.containsKey(user);
        ObjectNode rating = ApiService.object().put("component", "starRating").put("label", "Beoordeling")
                .put("rating", ratings.isEmpty() ? 0 : Math.round((float) sum / ratings.size()))
                .put("countLabel", ratings.size() + " beoordelingen").put("rateLabel", "Geef je oordeel")
                .put("ratedByUser", rated);
        rating.putArray("levelLabels").add("Slecht").add("Matig").add("Redelijk").add("Goed").add("Uitstekend");
        if (user != null && !rated) {
            rating.put("doRatingURL", BASE + "rating/" + id + "?rating=");
        }
        return rating;
    }

    private static synchronized JsonNode rate(String user, int id, int stars) {
        asset(id);
        if (stars < 1 || stars > 5) {
            return null;
        }
        if (!RATINGS.containsKey(id)) {
            RATINGS.put(id, new HashMap<String, Integer>());
        }
        RATINGS.get(id).put(user, stars);
        return rating(id, user);
    }

    private static ObjectNode mediaItem(JsonNode product, String label, String url, boolean selected) {
        ObjectNode item = ApiService.object().put("component", "mediaDetailItem").put("label", label)
                .put("packageLabel", packageLabel(product)).put("selected", selected);
        item.putObject("action").put("component", "detail").put("url", url);
        return item;
    }

    private static String packageLabel(JsonNode product) {
        return product.get("format").asText() + " - " + price(product.get("price").asDouble())
                + (product.get("description").asText().isEmpty() ? "" : "<br>" + product.get("description").asText());
    }

    private static String price(double price) {
        return price == 0 ? "Gratis" : String.format(Locale.ROOT, "\u20ac %.2f", price).replace('.', ',');
    }

    /** The account's watchlist: all of it first, then one category per asset type on it. */
    private static JsonNode watchlist(String user) {
        Map<String, ArrayNode> found = new LinkedHashMap<String, ArrayNode>();
        found.put("Alles", MAPPER.createArrayNode());
        for (Integer id : new ArrayList<Integer>(listed(user))) {
            JsonNode asset = asset(id);
            String type = DATA.get("searchCategories").get(asset.get("type").asText()).asText();
            if (!found.containsKey(type)) {
                found.put(type, MAPPER.createArrayNode());
            }
            for (String category : new String[] {"Alles", type}) {
                found.get(category).add(item(asset, "watchlistItem").put("removeURL", BASE + "watchlist/" + id)
                        .put("priceLabel", price(asset.get("products").get(0).get("price").asDouble())));
            }
        }
        ObjectNode answer = ApiService.object().put("component", "watchlist");
        ArrayNode categories = answer.putArray("categories");
        for (Map.Entry<String, ArrayNode> category : found.entrySet()) {
            categories.addObject().put("component", "watchlistCategory").put("label", category.getKey())
                    .put("default", category.getKey().equals("Alles")).putObject("items").put("component", "watchlistItems")
                    .set("content", content(category.getValue()));
        }
        return answer;
    }

    private static synchronized Set<Integer> listed(String user) {
        if (!WATCHLISTS.containsKey(user)) {
            WATCHLISTS.put(user, new LinkedHashSet<Integer>());
        }
        return WATCHLISTS.get(user);
    }

    /** PUT puts the asset on the account's watchlist, DELETE takes it off. */
    private static synchronized JsonNode toggle(String method, String user, int id) {
        asset(id);
        if ("PUT".equals(method)) {
            listed(user).add(id);
        } else if ("DELETE".equals(method)) {
            listed(user).remove(id);
        } else {
            return null;
        }
        return ApiService.object().put("partOfWatchlist", listed(user).contains(id));
    }

    private static JsonNode find(JsonNode list, String id) {
        for (JsonNode each : list) {
            if (each.get("id").asText().equals(id)) {
                return each;
            }
        }
        return null;
    }

    /** An item of an asset, opening its details. */
    private static ObjectNode item(JsonNode asset, String component) {
        ObjectNode item = ApiService.object().put("component", component)
                .put("label", asset.get("title").asText()).put("image", IMAGES + asset.get("poster").asText() + "?");
        item.putObject("action").put("component", "detail").put("url", "details/" + asset.get("id").asText());
        return item;
    }

    private static ObjectNode content(ArrayNode items) {
        ObjectNode content = ApiService.object().put("totalCount", items.size()).put("nextPage", "");
        content.set("items", items);
        return content;
    }

    private static JsonNode asset(int id) {
        for (JsonNode asset : ApiService.DATA.get("ITVAssets")) {
            if (asset.get("id").asInt() == id) {
                return asset;
            }
        }
        throw new IllegalStateException("no asset " + id);
    }

    private static JsonNode load() {
        try (InputStream in = ExperienceService.class.getResourceAsStream("/experience-data.json")) {
            return MAPPER.readTree(in);
        } catch (Exception e) {
            throw new IllegalStateException("experience-data.json", e);
        }
    }
}
