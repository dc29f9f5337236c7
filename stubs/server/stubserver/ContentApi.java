/*
 * Stand-in for the content side of the app's backend (part of Backend): news categories and
 * feeds, coupons, brands, partner and local deals, viral stories, memes, jokes, recommendation
 * cards, live TV and the short-video service. Items come from seed.json; each list is filtered by
 * the request's language, category, location and paged by start/count.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.Backend.User;
import stubserver.StubServer.Request;

import static stubserver.Backend.err;
import static stubserver.Backend.list;
import static stubserver.Backend.media;
import static stubserver.Backend.num;
import static stubserver.Backend.ok;
import static stubserver.Backend.p;

final class ContentApi {

    private final Backend b;
    private final Map<String, Integer> newsViews = new HashMap<>();

    ContentApi(Backend b) throws JSONException {
        this.b = b;
        registerNews();
    }

    // ------------------------------------------------------------------------------------------
    // News (J4-J6)

    private static final String[][] LANGS = {{"en", "news"}, {"hi", "news_hi"}, {"ta", "news_tamil"}, {"be", "news_bengali"}};

    /** The state a user's news tab is named after: the profile's, else the one the city lies in. */
    private String stateOf(User u, String city) throws JSONException {
        if (u != null && !u.state.isEmpty()) return u.state;
        for (JSONObject n : list(b.seed.getJSONArray("news"))) {
            if (!city.isEmpty() && n.getString("city").equalsIgnoreCase(city)) return n.getString("state");
        }
        return "";
    }

    private void registerNews() throws JSONException {
        b.on("/api/getAllCategoriesV2.php", r -> {
            User u = b.user(r);
            JSONObject cats = b.seed.getJSONObject("news_categories");
            Set<String> chosen = new HashSet<>();
            if (u != null && u.newsCats != null) chosen.addAll(Arrays.asList(u.newsCats.split(",")));
            JSONObject data = new JSONObject();
            for (String[] l : LANGS) {
                // The user's chosen categories come first, so the News tab leads with them.
                List<JSONObject> all = list(cats.getJSONArray(l[0])), first = new ArrayList<>(), rest = new ArrayList<>();
                for (JSONObject c : all) (chosen.contains(c.getString("categoryID")) ? first : rest).add(c);
                first.addAll(rest);
                data.put(l[1], Backend.array(first));
            }
            data.put("coupons", b.seed.getJSONArray("coupon_categories"));
            JSONObject o = ok().put("data", data);
            String state = stateOf(u, p(r, "location"));
            JSONObject names = b.seed.getJSONObject("state_tab_names");
            for (String[] l : LANGS) {
                o.put("tabname_" + l[0], state.isEmpty() ? "" : state + "," + names.getString(l[0]).replace("%state%", state));
            }
            return o;
        });

        b.on("/api/setUserPreferences.php", r -> {
            User u = b.user(r);
            if (u == null) return Backend.unknownUser();
            String what = p(r, "category_for"), given = p(r, "categories");
            if (!what.equals("news") && !what.equals("offers")) return err("201", "category_for must be news or offers.");
            if (given.isEmpty()) return err("201", "Please choose at least one category.");
            Set<String> known = new HashSet<>();
            if (what.equals("news")) {
                JSONObject cats = b.seed.getJSONObject("news_categories");
                for (String[] l : LANGS) for (JSONObject c : list(cats.getJSONArray(l[0]))) known.add(c.getString("categoryID"));
            } else {
                for (JSONObject c : list(b.seed.getJSONArray("coupon_categories"))) known.add(c.getString("categoryID"));
            }
            for (String id : given.split(",")) if (!known.contains(id.trim())) return err("201", "Unknown category " + id);
            if (what.equals("news")) u.newsCats = given.replace(" ", "");
            else u.offerCats = given.replace(" ", "");
            return ok().put("message", "Preferences saved.");
        });

        b.on("/api/getMyNews.php", r -> {
            Set<String> cats = new HashSet<>(Arrays.asList(p(r, "category_id").split(",")));
            cats.remove("");
            if (cats.isEmpty()) return err("201", "No categories selected.");
            return newsPage(r, n -> cats.contains(n.getString("category")) && local(n, p(r, "location")));
        });

        b.on("/api/getTopNewsV3.php", r -> newsPage(r, n -> n.optBoolean("top") && local(n, p(r, "location"))));

        b.on("/api/getNewsByLocation.php", r -> {
            String city = p(r, "city"), state = p(r, "state");
            if (city.isEmpty() && state.isEmpty()) return err("201", "No location given.");
            return newsPage(r, n -> (!state.isEmpty() && n.getString("state").equalsIgnoreCase(state))
                    || (!city.isEmpty() && n.getString("city").equalsIgnoreCase(city)));
        });

        b.on("/api/getNewsByCategoryV3.php", r -> {
            String cat = p(r, "category_id");
            if (cat.isEmpty()) return err("201", "category_id is required.");
            return newsPage(r, n -> n.getString("category").equals(cat) && local(n, p(r, "location")));
        });

        b.on("/api/getNewsByIdV2.php", r -> {
            for (JSONObject n : list(b.seed.getJSONArray("news"))) {
                if (n.getString("news_id").equals(p(r, "id"))) {
                    newsViews.merge(n.getString("news_id"), 1, Integer::sum);
                    return ok().put("data", new JSONArray().put(encoded(newsJson(n), n.getString("language"))));
                }
            }
            return err("201", "No such news.");
        });
    }

    interface NewsFilter {
        boolean test(JSONObject n) throws JSONException;
    }

    /** National news (no city) everywhere; a city's own news only there (or when no city is sent). */
    private static boolean local(JSONObject n, String location) throws JSONException {
        return location.isEmpty() || n.getString("city").isEmpty() || n.getString("city").equalsIgnoreCase(location);
    }

    private JSONObject newsPage(Request r, NewsFilter filter) throws Exception {
        String lang = Backend.lang(r);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : list(b.seed.getJSONArray("news"))) {
            if (n.getString("language").equals(lang) && filter.test(n)) items.add(n);
        }
        items.sort((x, y) -> Long.compare(b.seedTime(y), b.seedTime(x)));
        List<JSONObject> stream = new ArrayList<>();
        for (JSONObject n : items) stream.add(newsJson(n));
        if (!stream.isEmpty()) stream = b.withCards(stream, b.user(r), p(r, "location"));
        List<JSONObject> page = Backend.page(stream, num(r, "start", 0), num(r, "count", 7));
        if (page.isEmpty()) return err("201", "No more news.");
        JSONArray data = new JSONArray();
        for (JSONObject o : page) data.put(encoded(o, lang));
        return ok().put("data", data);
    }

    private JSONObject newsJson(JSONObject n) throws JSONException {
        String id = n.getString("news_id");
        Integer seen = newsViews.get(id);
        String cat = n.getString("category"), catName = "";
        for (JSONObject c : list(b.seed.getJSONObject("news_categories").getJSONArray(n.getString("language")))) {
            if (c.getString("categoryID").equals(cat)) catName = c.getString("name");
        }
        return new JSONObject().put("info_type", "news").put("news_id", id).put("time", Backend.stamp(b.seedTime(n)))
                .put("title", n.getString("title")).put("description", n.getString("description"))
                .put("icons", media("news_" + id + "_icon.png")).put("background_banner", media("news_" + id + ".jpg"))
                .put("source", n.getString("source")).put("source_url", n.getString("source_url"))
                .put("source_logo_url", media("source_" + n.getString("source").hashCode() + ".png"))
                .put("category", cat).put("category_name", catName).put("location", n.getString("city"))
                .put("tags", n.getString("tags")).put("view_count", String.valueOf(n.getInt("views") + (seen == null ? 0 : seen)));
    }

    /** The app URL-decodes the whole reply for Hindi, Tamil and Bengali, so those strings go encoded. */
    private static JSONObject encoded(JSONObject o, String lang) throws Exception {
        if (lang.equals("en")) return o;
        JSONObject out = new JSONObject();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.get(k);
            out.put(k, v instanceof String ? URLEncoder.encode((String) v, "UTF-8") : v);
        }
        return out;
    }
}
