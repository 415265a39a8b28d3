package foodapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the food API server at http://api.foodapp.example/, which can't be had here. It
 * listens on 127.0.0.1 only and answers from stubs/food_data.json; the app reaches it through the
 * JVM's proxy setting (http.proxyHost/http.proxyPort), so the app's URLs stay as written.
 */
public class FoodApiServer {
    private static final int PAGE_SIZE = 4;
    private final HttpServer server;
    private final JSONArray cuisines;
    private final JSONArray recipes;

    public FoodApiServer() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "food_data.json")), StandardCharsets.UTF_8));
        cuisines = data.getJSONArray("cuisines");
        recipes = data.getJSONArray("recipes");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A proxy request carries the absolute URI; its path and query read as usual.
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/photo/")) {
                body = Files.readAllBytes(Paths.get("stubs", "photo.png"));
                type = "image/png";
            } else if (path.equals("/search/api") && "recipe".equals(query.get("type"))) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < recipes.length(); i++) {
                    JSONObject recipe = recipes.getJSONObject(i);
                    list.put(new JSONObject().put("categorie_id", recipe.getInt("categorie_id"))
                            .put("categorie_name", recipe.getString("categorie_name"))
                            .put("categorie_photo", recipe.getString("categorie_photo")));
                }
                body = utf8(list);
            } else if (path.equals("/search/api")) {
                body = utf8(searchCuisines(query));
            } else if (path.equals("/cuisine/recipe")) {
                body = utf8(recipeCuisines(Integer.parseInt(query.get("id")), Integer.parseInt(query.get("page"))));
            } else if (path.equals("/ingredient/api")) {
                body = utf8(ingredients(Integer.parseInt(query.get("id"))));
            } else {
                status = 404;
                body = utf8("not found");
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = utf8(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * type=cuisine: every cuisine; type=like: names starting with fchar, where "az" means a Latin
     * letter.
     */
    private JSONArray searchCuisines(Map<String, String> query) throws JSONException {
        String fChar = "like".equals(query.get("type")) ? query.get("fchar") : null;
        JSONArray found = new JSONArray();
        for (int i = 0; i < cuisines.length(); i++) {
            JSONObject cuisine = cuisines.getJSONObject(i);
            String name = cuisine.getString("cuisine_name");
            boolean latin = !name.isEmpty() && name.substring(0, 1).matches("[A-Za-z]");
            if (fChar == null || (fChar.equals("az") ? latin : name.startsWith(fChar))) {
                found.put(new JSONObject().put("cuisine", cuisineFields(cuisine)).put("recipe_list", recipeList(cuisine.getInt("cuisine_id"))));
            }
        }
        return page(found, Integer.parseInt(query.get("page")));
    }

    private JSONArray recipeCuisines(int recipeId, int page) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            if (recipe.getInt("categorie_id") == recipeId) {
                JSONArray ids = recipe.getJSONArray("cuisines");
                for (int j = 0; j < ids.length(); j++) {
                    found.put(cuisineFields(cuisine(ids.getInt(j))));
                }
            }
        }
        return page(found, page);
    }

    private JSONArray ingredients(int cuisineId) throws JSONException {
        JSONObject cuisine = cuisine(cuisineId);
        if (cuisine == null || !cuisine.has("ingredient_list")) return empty();
        JSONArray result = new JSONArray().put(new JSONObject().put("ingredient_list", cuisine.getString("ingredient_list")));
        return new JSONArray().put(new JSONObject().put("result", result));
    }

    private JSONObject cuisine(int id) throws JSONException {
        for (int i = 0; i < cuisines.length(); i++) {
            if (cuisines.getJSONObject(i).getInt("cuisine_id") == id) return cuisines.getJSONObject(i);
        }
        return null;
    }

    private JSONObject cuisineFields(JSONObject cuisine) throws JSONException {
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"cuisine_id", "cuisine_name", "cuisine_description", "cuisine_procedure", "cuisine_note", "cuisine_photo"}) {
            fields.put(key, cuisine.get(key));
        }
        return fields;
    }

    /** The recipes that name this cuisine. */
    private JSONArray recipeList(int cuisineId) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            JSONArray ids = recipe.getJSONArray("cuisines");
            for (int j = 0; j < ids.length(); j++) {
                if (ids.getInt(j) == cuisineId) {
                    list.put(new JSONObject().put("categorie_id", recipe.getInt("categorie_id")).put("categorie_name", recipe.getString("categorie_name")));
                }
            }
        }
        return list;
    }

    /** Page 1 is the first PAGE_SIZE items; a page past the last, or no items, is "empty". */
    private JSONArray page(JSONArray items, int page) throws JSONException {
        int totalPage = (items.length() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page < 1 || page > totalPage) return empty();
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.length(), page * PAGE_SIZE); i++) {
            result.put(items.get(i));
        }
        return new JSONArray().put(new JSONObject().put("result", result).put("total_page", totalPage));
    }

    private static JSONArray empty() throws JSONException {
        return new JSONArray().put(new JSONObject().put("empty", "No record found"));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] utf8(Object text) {
        return String.valueOf(text).getBytes(StandardCharsets.UTF_8);
    }
}
