package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the recipe app's server, which can't be reached here. It runs on 127.0.0.1 and is
 * reached as the app's proxy (pref "proxy" = "127.0.0.1:port"), so it gets every request of the
 * app whatever host the request names, and tells the calls apart by their query parameters only.
 * It answers from the app's recipe data file (src/main/assets/recipes.json) and keeps in memory
 * what it is sent. The onboarding's pictures are the placeholders onboarding_home.png and
 * onboarding_signup.png in stubs/server (read from the working directory). An unknown call gets a 404.
 */
public class RecipeServer {

    private static final String SUCCESS = "{\"success\":true}";
    private static final List<String> ONBOARDING_PICTURES = Arrays.asList("home", "signup");
    // A leading quantity: mixed number ("1 1/2"), fraction ("1/2"), whole or decimal ("2", "1.5").
    private static final Pattern QUANTITY = Pattern.compile("(\\d+ \\d+/\\d+|\\d+/\\d+|\\d+(\\.\\d+)?)");

    // What the app has sent: followed categories, favourites (short code -> favourited),
    // collections of a recipe (short code -> names), shopping list (short code -> ingredients)
    // and meal plans (the parameters of each report).
    public final Map<String, Boolean> follows = new ConcurrentHashMap<>();
    public final Map<String, Boolean> favourites = new ConcurrentHashMap<>();
    public final Map<String, List<String>> collections = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> shoppingList = new ConcurrentHashMap<>();
    public final List<Map<String, String>> mealPlans = new CopyOnWriteArrayList<>();

    private final JSONArray categories;
    private final Map<String, JSONObject> recipes = new HashMap<>();
    private final HttpServer httpServer;

    private RecipeServer(int port, String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        categories = data.getJSONArray("categories");
        JSONArray recipeArray = data.getJSONArray("recipes");
        for (int i = 0; i < recipeArray.length(); i++)
            recipes.put(recipeArray.getJSONObject(i).getString("shortCode"), recipeArray.getJSONObject(i));
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this::handle);
    }

    /**
     * Starts a server on the given port (0: a free one) with the data file at dataFile (null:
     * src/main/assets/recipes.json under the working directory).
     */
    public static RecipeServer start(int port, String dataFile) throws IOException, JSONException {
        RecipeServer server = new RecipeServer(port, dataFile == null ? "src/main/assets/recipes.json" : dataFile);
        server.httpServer.start();
        return server;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /**
     * Arguments: [port (default 8080)] [data file (default src/main/assets/recipes.json)].
     */
    public static void main(String[] args) throws Exception {
        RecipeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("Recipe server stand-in: set the app's pref \"proxy\" to 127.0.0.1:" + server.getPort());
        // Runs until the process is stopped (Ctrl+C).
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String body = null;
        byte[] picture = null;
        try {
            if (ONBOARDING_PICTURES.contains(q.get("onboarding")))
                picture = Files.readAllBytes(Paths.get("stubs/server/onboarding_" + q.get("onboarding") + ".png"));
            else
                body = answer(q);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = picture != null ? picture : (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", picture != null ? "image/png"
                : body != null && body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(picture == null && body == null ? 404 : 200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null)
            return q;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // The answer to a call, or null for an unknown call.
    private String answer(Map<String, String> q) throws JSONException {
        String type = q.get("type");
        if (q.containsKey("mealplanner")) {
            mealPlans.add(q);
            return SUCCESS;
        }
        if (q.containsKey("shoppinglist"))
            return shoppingListChanged(q.get("code"), q.get("ingredient"), q.get("added").equals("true"));
        if (q.containsKey("followCat")) {
            follows.put(q.get("category"), q.get("follow").equals("true"));
            return "true";
        }
        if (q.containsKey("adjust") && recipes.containsKey(q.get("code")))
            return servings(recipes.get(q.get("code")), Integer.parseInt(q.get("adjust")));
        if (q.containsKey("added_time")) {
            String names = q.get("collections");
            collections.put(q.get("code"), names.isEmpty() ? new ArrayList<String>() : Arrays.asList(names.split(",")));
            return SUCCESS;
        }
        if ("setFavourite".equals(type)) {
            favourites.put(q.get("page"), q.get("favstatus").equals("1"));
            return SUCCESS;
        }
        if ("json".equals(type) && recipes.containsKey(q.get("code"))) {
            JSONArray comments = recipes.get(q.get("code")).optJSONArray("comments");
            if (comments == null)
                comments = new JSONArray();
            return new JSONObject().put("count", comments.length()).put("comments", comments).toString();
        }
        if ("attr".equals(type) && recipes.containsKey(q.get("page")) && recipes.get(q.get("page")).has("info"))
            return new JSONObject().put("attr", recipes.get(q.get("page")).getJSONObject("info")).toString();
        if ("onboard".equals(type) && "home".equals(q.get("page")))
            return topChips();
        return null;
    }

    // Ingredient "1" stands for all of the recipe's ingredients.
    private String shoppingListChanged(String shortCode, String ingredient, boolean added) throws JSONException {
        Set<String> list = shoppingList.computeIfAbsent(shortCode, k -> ConcurrentHashMap.newKeySet());
        if (ingredient.equals("1")) {
            list.clear();
            if (added) {
                JSONArray ingredients = recipes.get(shortCode).getJSONArray("ingredients");
                for (int i = 0; i < ingredients.length(); i++)
                    list.add(ingredients.getString(i));
            }
        } else if (added)
            list.add(ingredient);
        else
            list.remove(ingredient);
        return SUCCESS;
    }

    // The recipe's ingredient lines, each leading quantity scaled from the recipe's own servings.
    private static String servings(JSONObject recipe, int servings) throws JSONException {
        double factor = servings / quantity(recipe.getString("servings"));
        JSONArray ingredients = recipe.getJSONArray("ingredients");
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < ingredients.length(); i++) {
            String line = ingredients.getString(i);
            Matcher m = QUANTITY.matcher(line);
            if (m.lookingAt())
                line = plain(quantity(m.group()) * factor) + line.substring(m.end());
            if (i > 0)
                lines.append("\n");
            lines.append(line);
        }
        return new JSONObject().put("ingredients", lines.toString()).toString();
    }

    private static double quantity(String text) {
        Matcher m = QUANTITY.matcher(text.trim());
        m.lookingAt();
        double value = 0;
        for (String part : m.group().split(" ")) {
            String[] fraction = part.split("/");
            value += fraction.length == 2 ? Double.parseDouble(fraction[0]) / Double.parseDouble(fraction[1]) : Double.parseDouble(part);
        }
        return value;
    }

    // Up to two decimals, no trailing zeros: 3, 1.5, 0.75.
    private static String plain(double value) {
        return BigDecimal.valueOf(Math.round(value * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    // The categories grouped by their "group", in the order of the data file.
    private String topChips() throws JSONException {
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            groups.computeIfAbsent(category.getString("group"), k -> new JSONArray())
                    .put(new JSONObject().put("name", category.getString("name")).put("category", category.getString("dbname")));
        }
        JSONArray topChips = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet())
            topChips.put(new JSONObject().put("name", group.getKey()).put("children", group.getValue()));
        return new JSONObject().put("home", new JSONObject().put("topChips", topChips)).toString();
    }
}
