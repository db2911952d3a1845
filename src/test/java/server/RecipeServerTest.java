package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RecipeServerTest {
    private RecipeServer server;

    @Before
    public void start() throws Exception {
        server = RecipeServer.start(0, "src/test/resources/recipes-fixture.json");
    }

    @After
    public void stop() {
        server.stop();
    }

    private String get(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api.php?" + query + "&lang=en").openConnection();
        if (c.getResponseCode() != 200)
            return String.valueOf(c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void servingsScaleLeadingQuantitiesFromTheRecipesOwnServings() throws Exception {
        assertEquals("3 cups red lentils\n2.25 tsp salt\n0.75 tsp cumin\n0.75 l water\nbaker's yeast",
                new JSONObject(get("ajax&adjust=6&code=red-lentil-soup")).getString("ingredients"));
        assertEquals("3 cup flour\n6 eggs", new JSONObject(get("adjust=6&code=sponge-cake")).getString("ingredients"));
    }

    @Test
    public void unknownCallsGet404() throws Exception {
        assertEquals("404", get("foo=bar"));
        assertEquals("404", get("adjust=2&code=no-such-recipe"));
    }

    @Test
    public void commentsAttributesAndChipsComeFromTheData() throws Exception {
        JSONObject comments = new JSONObject(get("type=json&code=red-lentil-soup"));
        assertEquals("2", comments.getString("count"));
        assertEquals("Good with bread", comments.getJSONArray("comments").getJSONObject(1).getString("value"));
        assertEquals("Soak the lentils first.", new JSONObject(get("page=red-lentil-soup&type=attr")).getJSONObject("attr").getString("desc"));
        JSONArray chips = new JSONObject(get("page=home&type=onboard")).getJSONObject("home").getJSONArray("topChips");
        assertEquals(2, chips.length());
        assertEquals("Meals", chips.getJSONObject(0).getString("name"));
        JSONArray meals = chips.getJSONObject(0).getJSONArray("children");
        assertEquals("Salads", meals.getJSONObject(1).getString("name"));
        assertEquals("salads", meals.getJSONObject(1).getString("category"));
        assertEquals("cakes", chips.getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("category"));
    }

    @Test
    public void whatTheAppSendsIsKept() throws Exception {
        assertTrue(get("followCat=true&category=soups&follow=true").contains("true"));
        assertEquals(true, server.follows.get("soups"));
        assertTrue(get("followCat=false&category=soups&follow=false").contains("true"));
        assertEquals(false, server.follows.get("soups"));
        get("type=setFavourite&page=sponge-cake&favstatus=1");
        assertEquals(true, server.favourites.get("sponge-cake"));
        get("code=sponge-cake-fork&added_time=17&collections=Party%2CWeek");
        assertEquals(Arrays.asList("Party", "Week"), server.collections.get("sponge-cake-fork"));
        get("srcloc=x&mealplanner&event=Lunch&eventdate=01/02/25&eventtime=12%3A30&code=sponge-cake&ingredients=1");
        assertEquals("12:30", server.mealPlans.get(0).get("eventtime"));
    }
}
