// Stand-in for the app's experience server, the one HttpRequests calls under https://webtv-wsl2.tvservice.example/:
// the menu, the pages of swim lanes (start page), the VOD search and the VOD autosuggest. The menu and pages come
// from experience-data.json; their VOD items, the search and the suggestions from ApiService's ITVAssets. It answers
// only OAuth-signed requests (the app signs each one) whose access token, if any, LoginService issued in this run
// (else 401, as for an expired session); the signature itself is not checked. Images of every host
// (/images/...) are plain placeholders.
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
import java.io.OutputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

final class ExperienceService {

    private static final String IMAGES = "https://webtv-wsl2.tvservice.example/images/";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final JsonNode DATA = load();

    private ExperienceService() {
    }

    static void register(HttpsServer server) {
        server.createContext("/experience/", ExperienceService::handle);
        server.createContext("/catalog/", ExperienceService::handle);
        server.createContext("/images/", ExperienceService::image);
    }

    /** Any image of any host: a plain placeholder, one solid colour that follows from the path. */
    private static void image(HttpExchange exchange) {
        try {
            StandInServer.record(exchange.getRequestHeaders().getFirst("Host"), exchange.getRequestURI().getRawPath());
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.5f, 0.6f));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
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
            if (authorization != null && authorization.startsWith("OAuth ") && LoginService.isIssued(authorization)) {
                answer = answer(uri.getPath(), ApiService.parameters(query));
                status = answer != null ? 200 : 404;
            }
            byte[] bytes = MAPPER.writeValueAsBytes(answer != null ? answer
                    : ApiService.object().put("error", status == 401 ? "not signed" : "not found"));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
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

    private static JsonNode answer(String path, Map<String, String> q) {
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
