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
    private final Map<String, int[]> couponCounts = new HashMap<>(); // id -> {likes, dislikes, hits}
    private final Map<String, Set<Integer>> couponLikes = new HashMap<>(), couponDislikes = new HashMap<>();
    private final Map<String, Set<Integer>> socialLikes = new HashMap<>(), socialDislikes = new HashMap<>();
    private final Map<String, Integer> rolls = new HashMap<>();

    ContentApi(Backend b) throws JSONException {
        this.b = b;
        registerNews();
        registerOffers();
        registerMedia();
    }

    // ------------------------------------------------------------------------------------------
    // News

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
            // Only a registered user saves preferences; for any other uid the app's session is stale.
            User u = b.member(r);
            if (u == null) return err("205", "Your session has expired. Please login again.");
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

    // ------------------------------------------------------------------------------------------
    // Offers: coupons, brands, partner deals, local deals

    private int[] counts(JSONObject c) throws JSONException {
        int hits = c.optInt("hits");
        return couponCounts.computeIfAbsent(c.getString("id"), k -> new int[]{hits / 4, hits / 40, hits});
    }

    private int couponHits(JSONObject c) {
        int[] n = couponCounts.get(c.optString("id"));
        return n == null ? c.optInt("hits") : n[2];
    }

    private String categoryName(String id) throws JSONException {
        for (JSONObject c : list(b.seed.getJSONArray("coupon_categories"))) {
            if (c.getString("categoryID").equals(id)) return c.getString("name");
        }
        return "";
    }

    private JSONObject couponJson(JSONObject c) throws JSONException {
        String id = c.getString("id"), brand = c.getString("brand");
        int[] n = counts(c);
        return new JSONObject().put("info_type", "coupons").put("id", id).put("CouponCode", c.getString("CouponCode"))
                .put("CountSuccess", String.valueOf(n[0])).put("CountFail", String.valueOf(n[1])).put("Hits", String.valueOf(n[2]))
                .put("Title", c.getString("Title")).put("Description", c.getString("Description"))
                .put("WebsiteID", c.getString("brand_id")).put("Expiry", c.getString("Expiry"))
                .put("DateVerified", Backend.stamp(b.started)).put("IsOneTimeUse", "0").put("IsDeal", c.getString("IsDeal"))
                .put("FullTerms", c.getString("Description") + " Valid till " + c.getString("Expiry") + ".")
                .put("DiscountByValue", c.getString("DiscountByValue")).put("URLKeyword", brand.toLowerCase(Locale.US))
                .put("WebsiteName", brand).put("WebsiteTitle", brand).put("LogoBackgroundColor", "#FFFFFF")
                .put("LandingPageURL", Backend.BASE + "/go/coupon/" + id).put("CoverURL", media("coupon_" + id + "_cover.jpg"))
                .put("ImageURL", media("coupon_" + id + ".jpg")).put("DiscountByPercentage", c.getString("DiscountByPercentage"))
                .put("SmsText", c.getString("Title") + " " + c.getString("CouponCode")).put("Tags", c.getString("Tags"))
                .put("Categories", c.getString("category")).put("AppOnly", "0").put("specifications", c.getString("Description"))
                .put("deal_start_time", Backend.stamp(b.started - Backend.DAY)).put("logo_url", media("brand_" + c.getString("brand_id") + ".png"))
                .put("brand_name", brand).put("total_price", c.getString("total_price")).put("discount", c.getString("discount"));
    }

    private JSONObject coupons(Request r, List<JSONObject> matches, boolean withCards) throws Exception {
        List<JSONObject> stream = new ArrayList<>();
        for (JSONObject c : matches) stream.add(couponJson(c));
        if (withCards && !stream.isEmpty()) stream = b.withCards(stream, b.user(r), p(r, "location"));
        List<JSONObject> page = Backend.page(stream, num(r, "start", 0), num(r, "count", 7));
        if (page.isEmpty()) return err("201", matches.isEmpty() ? "No offers found." : "No more offers.");
        return ok().put("data", Backend.array(page)).put("total_results", matches.size());
    }

    private JSONObject coupon(String id) throws JSONException {
        for (JSONObject c : list(b.seed.getJSONArray("coupons"))) if (c.getString("id").equals(id)) return c;
        return null;
    }

    private void registerOffers() throws JSONException {
        b.on("/api/getTopSellingDealsV3.php", r -> {
            List<JSONObject> matches = new ArrayList<>();
            for (JSONObject c : list(b.seed.getJSONArray("coupons"))) {
                if (!p(r, "top").equals("1") || c.optBoolean("top")) matches.add(c);
            }
            matches.sort((x, y) -> Integer.compare(couponHits(y), couponHits(x)));
            JSONObject o = coupons(r, matches, true);
            if (num(r, "start", 0) == 0 && o.getString("response_code").equals("200")) {
                JSONArray offers = new JSONArray();
                for (JSONObject a : b.apps(p(r, "location"))) offers.put(b.offerCard(a, b.user(r)).put("info_type", "offers"));
                o.put("offers", offers);
            }
            return o;
        });

        b.on("/api/getCouponsById.php", r -> {
            JSONObject c = coupon(p(r, "id"));
            if (c == null) return err("201", "This offer has expired.");
            return ok().put("data", new JSONArray().put(couponJson(c)));
        });

        b.on("/api/getCouponsByCategory.php", r -> {
            String cat = p(r, "category_id");
            if (cat.isEmpty()) return err("201", "category_id is required.");
            List<JSONObject> matches = new ArrayList<>();
            for (JSONObject c : list(b.seed.getJSONArray("coupons"))) if (c.getString("category").equals(cat)) matches.add(c);
            return coupons(r, matches, false);
        });

        b.on("/api/searchCoupons.php", r -> {
            String words = p(r, "keywords").toLowerCase(Locale.US);
            if (words.isEmpty()) return err("201", "Please type something to search.");
            String cat = p(r, "category_id"), brand = p(r, "brand");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject c : list(b.seed.getJSONArray("coupons"))) {
                String text = (c.getString("Title") + " " + c.getString("Description") + " " + c.getString("brand") + " "
                        + c.getString("Tags") + " " + categoryName(c.getString("category"))).toLowerCase(Locale.US);
                boolean all = true;
                for (String w : words.split("\\s+")) all &= text.contains(w);
                if (all) hits.add(c);
            }
            // The filter lists cover every hit; the category and brand filters (comma-separated
            // choices) and the deal/coupon filter narrow the page.
            JSONArray catNames = new JSONArray(), catIds = new JSONArray(), brands = new JSONArray();
            Set<String> seen = new HashSet<>();
            List<JSONObject> matches = new ArrayList<>();
            for (JSONObject c : hits) {
                if (seen.add("c" + c.getString("category"))) {
                    catIds.put(c.getString("category"));
                    catNames.put(categoryName(c.getString("category")));
                }
                if (seen.add("b" + c.getString("brand"))) brands.put(c.getString("brand"));
                if (!cat.isEmpty() && !Arrays.asList(cat.split(",")).contains(c.getString("category"))) continue;
                if (!brand.isEmpty() && !Arrays.asList(brand.toLowerCase(Locale.US).split(",")).contains(c.getString("brand").toLowerCase(Locale.US))) continue;
                if (p(r, "isdeal").equals("1") && !c.getString("IsDeal").equals("1")) continue;
                if (p(r, "iscoupon").equals("1") && c.getString("IsDeal").equals("1")) continue;
                matches.add(c);
            }
            JSONObject o = coupons(r, matches, false);
            if (matches.isEmpty()) o.put("message", "No offers found for \"" + p(r, "keywords") + "\".");
            return o.put("unique_catNames", catNames).put("unique_catIds", catIds).put("unique_brands", brands);
        });

        b.on("/api/couponLikeDislike.php", r -> {
            User u = b.user(r);
            JSONObject c = coupon(p(r, "coupon_id"));
            if (u == null) return Backend.unknownUser();
            if (c == null) return err("201", "No such offer.");
            String id = c.getString("id");
            Set<Integer> likes = couponLikes.computeIfAbsent(id, k -> new HashSet<>());
            Set<Integer> dislikes = couponDislikes.computeIfAbsent(id, k -> new HashSet<>());
            int[] n = counts(c);
            String like = p(r, "like"), dislike = p(r, "dislike");
            if (like.equals("+1") && likes.add(u.uid)) n[0]++;
            if (like.equals("-1") && likes.remove(u.uid)) n[0]--;
            if (dislike.equals("+1") && dislikes.add(u.uid)) n[1]++;
            if (dislike.equals("-1") && dislikes.remove(u.uid)) n[1]--;
            if (!p(r, "reason").isEmpty()) StubServer.log("dislike reason for " + id + " from uid " + u.uid + ": " + p(r, "reason"));
            return ok().put("likes", String.valueOf(n[0])).put("dislikes", String.valueOf(n[1]));
        });

        b.on("/api/couponsViewCounter.php", r -> {
            JSONObject c = coupon(p(r, "coupon_id"));
            if (c == null) return err("201", "No such offer.");
            return ok().put("Hits", String.valueOf(++counts(c)[2]));
        });

        for (String path : new String[]{"/api/followBrand.php", "/api/unfollowBrand.php"}) {
            boolean follow = path.contains("/follow");
            b.on(path, r -> {
                User u = b.member(r);
                if (u == null) return Backend.unknownUser();
                String brand = p(r, "brand_id");
                boolean known = false;
                for (JSONObject c : list(b.seed.getJSONArray("coupons"))) known |= c.getString("brand_id").equals(brand);
                if (!known) return err("201", "No such brand.");
                if (follow) u.followedBrands.add(brand);
                else u.followedBrands.remove(brand);
                int followers = 0;
                for (User x : b.users.values()) if (x.followedBrands.contains(brand)) followers++;
                return ok().put("message", follow ? "You follow this brand now." : "You no longer follow this brand.")
                        .put("followers", followers);
            });
        }

        b.on("/api/getOffers.php", r -> {
            JSONObject deals = b.seed.getJSONObject("partner_deals");
            if (p(r, "type").equals("fkart")) {
                JSONArray out = new JSONArray();
                for (JSONObject d : list(deals.getJSONArray("flipkart"))) {
                    String img = media("fk_" + Math.abs(d.getString("title").hashCode()));
                    out.put(new JSONObject(d.toString()).put("imageUrls", new JSONArray()
                            .put(new JSONObject().put("resolutionType", "default").put("url", img + ".png"))
                            .put(new JSONObject().put("resolutionType", "mid").put("url", img + "_mid.png"))));
                }
                return new JSONObject().put("dotdList", out);
            }
            if (p(r, "type").equals("sdeal")) {
                int limit = Math.max(1, num(r, "limit", 2)), pageNo = Math.max(1, num(r, "page", 1));
                List<JSONObject> all = list(deals.getJSONArray("snapdeal"));
                JSONArray out = new JSONArray();
                for (JSONObject d : Backend.page(all, (pageNo - 1) * limit, limit)) {
                    out.put(new JSONObject(d.toString()).put("imageLink", media("sd_" + Math.abs(d.getString("title").hashCode()) + ".png")));
                }
                return new JSONObject().put("products", out).put("total_pages", (all.size() + limit - 1) / limit);
            }
            return err("201", "type must be fkart or sdeal.");
        });

        b.on("/affiliate/search/json", r -> {
            String token = header(r, "Fk-Affiliate-Token"), id = header(r, "Fk-Affiliate-Id");
            if (!b.cfg.getString("flipkart_token").equals(token) || !b.cfg.getString("flipkart_affiliate_id").equals(id)) {
                return new StubServer.Reply(401, "application/json",
                        "{\"error\":\"invalid affiliate id or token\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            String q = p(r, "query").toLowerCase(Locale.US);
            JSONArray out = new JSONArray();
            for (JSONObject d : list(b.seed.getJSONObject("partner_deals").getJSONArray("flipkart_products"))) {
                if (q.isEmpty() || (d.getString("title") + " " + d.getString("productDescription")).toLowerCase(Locale.US).contains(q)) {
                    String img = media("fkp_" + Math.abs(d.getString("title").hashCode()));
                    JSONObject attrs = new JSONObject().put("title", d.getString("title"))
                            .put("productDescription", d.getString("productDescription")).put("productUrl", d.getString("productUrl"))
                            .put("imageUrls", new JSONObject().put("200x200", img + ".png").put("400x400", img + "_big.png"))
                            .put("maximumRetailPrice", new JSONObject().put("amount", Double.parseDouble(d.getString("mrp"))).put("currency", "INR"))
                            .put("sellingPrice", new JSONObject().put("amount", Double.parseDouble(d.getString("price"))).put("currency", "INR"));
                    out.put(new JSONObject().put("productBaseInfo", new JSONObject().put("productAttributes", attrs)));
                }
            }
            return new JSONObject().put("productInfoList", out);
        });

        for (String base : new String[]{"/dealsintegration/", "/DonLittleIntegration/"}) {
            b.on(base + "littledon", r -> {
                List<JSONObject> near = littleDeals(r);
                List<JSONObject> page = Backend.page(near, num(r, "start", 0), num(r, "count", 7));
                if (page.isEmpty()) return err("201", near.isEmpty() ? "No deals near you yet." : "No more deals.");
                return ok().put("Data", Backend.array(page));
            });
            b.on(base + "getDealById", r -> {
                for (JSONObject d : list(b.seed.getJSONArray("little_deals"))) {
                    if (d.getString("dealId").equals(p(r, "id"))) return ok().put("Data", new JSONArray().put(littleJson(d, r)));
                }
                return err("202", "This deal has expired.");
            });
            b.on(base + "getAllCity", r -> ok().put("data", b.seed.getJSONArray("little_cities")));
            b.on(base + "getCitys", r -> {
                double lat = Backend.parse(p(r, "latitude"), Double.NaN), lng = Backend.parse(p(r, "longitude"), Double.NaN);
                List<JSONObject> cities = list(b.seed.getJSONArray("little_cities"));
                JSONArray out = new JSONArray();
                if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                    cities.sort((x, y) -> Double.compare(dist(x, lat, lng), dist(y, lat, lng)));
                }
                for (JSONObject c : cities) {
                    JSONObject o = new JSONObject(c.toString());
                    if (!Double.isNaN(lat) && !Double.isNaN(lng)) o.put("distance", String.format(Locale.US, "%.1f", dist(c, lat, lng)));
                    out.put(o);
                }
                return ok().put("data", out);
            });
        }
    }

    private static double dist(JSONObject o, double lat, double lng) {
        return Backend.distanceKm(lat, lng, o.optDouble("latitude"), o.optDouble("longitude"));
    }

    private static String header(Request r, String name) {
        List<String> v = r.headers.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** Deals within the radius of the given point, nearest first; without a point, the city's deals. */
    private List<JSONObject> littleDeals(Request r) throws JSONException {
        double lat = Backend.parse(p(r, "latitude"), Double.NaN), lng = Backend.parse(p(r, "longitude"), Double.NaN);
        double radius = Backend.parse(p(r, "radius"), 10);
        String city = p(r, "city");
        boolean point = !Double.isNaN(lat) && !Double.isNaN(lng) && !(lat == 0 && lng == 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : list(b.seed.getJSONArray("little_deals"))) {
            if (point ? dist(d, lat, lng) <= radius : d.getString("city").equalsIgnoreCase(city)) out.add(littleJson(d, r));
        }
        if (point) out.sort((x, y) -> Double.compare(x.optDouble("distance"), y.optDouble("distance")));
        return out;
    }

    private JSONObject littleJson(JSONObject d, Request r) throws JSONException {
        JSONObject o = new JSONObject().put("dealId", d.getString("dealId")).put("title", d.getString("title"))
                .put("subtitle", d.getString("subtitle")).put("description", d.getString("description"))
                .put("category", d.getString("category")).put("price", d.getString("price")).put("sale_price", d.getString("sale_price"))
                .put("imageURL", media("little_" + d.getString("dealId") + ".jpg"))
                .put("landingURL", Backend.BASE + "/go/little/" + d.getString("dealId"));
        double lat = Backend.parse(p(r, "latitude"), Double.NaN), lng = Backend.parse(p(r, "longitude"), Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) o.put("distance", String.format(Locale.US, "%.1f", dist(d, lat, lng)));
        return o;
    }

    // ------------------------------------------------------------------------------------------
    // Viral stories, recommendations, memes and jokes, live TV, short videos

    private JSONObject storyJson(JSONObject v) throws JSONException {
        JSONArray content = new JSONArray();
        for (JSONObject c : list(v.getJSONArray("content"))) content.put(new JSONObject(c.toString()));
        return new JSONObject().put("info_type", "story").put("time", Backend.stamp(b.seedTime(v)))
                .put("story_id", v.getString("story_id")).put("title", v.getString("title")).put("type", v.getString("type"))
                .put("isList", v.getString("isList")).put("category", v.getString("category")).put("source", v.getString("source"))
                .put("link", Backend.BASE + "/go/story/" + v.getString("story_id"))
                .put("source_logo_url", media("source_" + v.getString("source").hashCode() + ".png"))
                .put("count", content.length()).put("content", content);
    }

    private JSONObject feed(Request r, String key, String idKey, Map<String, Set<Integer>> likes, boolean jokes) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : list(b.seed.getJSONArray(key))) {
            if (!m.getString("language").equals(Backend.lang(r))) continue;
            String id = m.getString(idKey);
            int up = m.getInt("likes") + likes.getOrDefault(id, Collections.emptySet()).size();
            int down = m.getInt("dislikes") + socialDislikes.getOrDefault(id, Collections.emptySet()).size();
            JSONObject o = new JSONObject().put("id", id).put("title", m.getString("title"));
            if (jokes) o.put("content", m.getString("content"));
            else o.put("content", media("meme_" + id + (m.getBoolean("isGif") ? ".gif" : ".jpg"))).put("isGif", m.getBoolean("isGif"));
            all.add(o.put("likes", String.valueOf(up)).put("dislikes", String.valueOf(down)));
        }
        List<JSONObject> page = Backend.page(all, num(r, "start", 0), num(r, "count", 7));
        if (page.isEmpty()) return err("201", "That's all for now.");
        return ok().put("data", Backend.array(page));
    }

    private JSONObject channelJson(JSONObject c, Request r) throws JSONException {
        String id = c.getString("contentId");
        return new JSONObject().put("contentId", id).put("contentName", c.getString("contentName"))
                .put("contentUrl", "http://tvservice.example:9080/live/" + id + ".m3u8?session=" + p(r, "uid"))
                .put("imageUrl", media("tv_" + id + ".png")).put("priority", c.getString("priority")).put("status", c.getString("status"));
    }

    private void registerMedia() throws JSONException {
        b.on("/api/getViralStoriesV3.php", r -> {
            User u = b.user(r);
            String source = p(r, "source");
            boolean adultOk = !p(r, "isAdult").equals("0");
            List<JSONObject> stream = new ArrayList<>();
            for (JSONObject v : list(b.seed.getJSONArray("viral_stories"))) {
                if (!v.getString("language").equals(Backend.lang(r)) || (v.optBoolean("adult") && !adultOk)) continue;
                if (!source.isEmpty() && !v.getString("source").equalsIgnoreCase(source)) continue;
                stream.add(storyJson(v));
            }
            stream.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
            if (!stream.isEmpty() && source.isEmpty()) stream = b.withCards(stream, u, p(r, "location"));
            List<JSONObject> page = Backend.page(stream, num(r, "start", 0), num(r, "count", 7));
            if (page.isEmpty()) return err("201", "No more stories.");
            JSONObject o = ok().put("data", Backend.array(page));
            if (num(r, "start", 0) == 0) {
                JSONArray offers = new JSONArray();
                for (JSONObject a : b.apps(p(r, "location"))) if (a.getString("type").equals("1")) offers.put(b.offerCard(a, u));
                o.put("offers", offers);
            }
            return o;
        });

        b.on("/api/getViralStoriesById.php", r -> {
            for (JSONObject v : list(b.seed.getJSONArray("viral_stories"))) {
                if (v.getString("story_id").equals(p(r, "id"))) return ok().put("data", new JSONArray().put(storyJson(v)));
            }
            return err("201", "No such story.");
        });

        b.on("/1.2/json/YOUR_PUBLISHER_ID/recommendations.get", r -> {
            int count = Math.max(1, num(r, "rec.count", num(r, "count", 4)));
            JSONArray out = new JSONArray();
            for (JSONObject t : Backend.page(list(b.seed.getJSONArray("taboola")), 0, count)) {
                out.put(new JSONObject(t.toString()).put("thumbnail", new JSONArray()
                        .put(new JSONObject().put("url", media("tb_" + Math.abs(t.getString("name").hashCode()) + ".jpg")))));
            }
            return new JSONObject().put("id", "rec-" + System.currentTimeMillis()).put("list", out);
        });

        b.on("/api/getMemes.php", r -> feed(r, "memes", "id", socialLikes, false));
        b.on("/api/getJokes.php", r -> feed(r, "jokes", "id", socialLikes, true));

        b.on("/api/jokeslikedislike.php", r -> {
            User u = b.user(r);
            if (u == null) return Backend.unknownUser();
            String id = p(r, "id"), action = p(r, "action");
            boolean known = false;
            for (String key : new String[]{"memes", "jokes"}) for (JSONObject m : list(b.seed.getJSONArray(key))) known |= m.getString("id").equals(id);
            if (!known) return err("201", "No such item.");
            if (!action.equals("like") && !action.equals("dislike")) return err("201", "action must be like or dislike.");
            Set<Integer> likes = socialLikes.computeIfAbsent(id, k -> new HashSet<>());
            Set<Integer> dislikes = socialDislikes.computeIfAbsent(id, k -> new HashSet<>());
            (action.equals("like") ? likes : dislikes).add(u.uid);
            (action.equals("like") ? dislikes : likes).remove(u.uid);
            return ok().put("message", action.equals("like") ? "Liked." : "Disliked.");
        });

        for (String path : new String[]{"/service/donApi", "/bsnl/donApi"}) {
            b.on(path, r -> {
                String state = p(r, "state"), lang = Backend.lang(r);
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject c : list(b.seed.getJSONArray("live_tv"))) {
                    if (!p(r, "contentId").isEmpty()) {
                        if (c.getString("contentId").equals(p(r, "contentId"))) all.add(channelJson(c, r));
                        continue;
                    }
                    JSONArray states = c.getJSONArray("states");
                    boolean here = states.length() == 0;
                    for (int i = 0; i < states.length(); i++) here |= states.getString(i).equalsIgnoreCase(state);
                    if (c.getString("language").equals(lang) && here && c.getString("status").equals("live")) all.add(channelJson(c, r));
                }
                List<JSONObject> page = Backend.page(all, num(r, "startIndex", 0), num(r, "limit", 7));
                return new JSONObject().put("totalCount", all.size()).put("collectionContent", Backend.array(page));
            });
        }

        b.on("/cdsapis/SubscriberApiSevice", r -> {
            String action = p(r, "action");
            List<JSONObject> videos = list(b.seed.getJSONArray("videos"));
            if (action.equals("setRollsCount")) {
                // One played video's id per post; each play counts once.
                JSONObject donViews = new JSONObject();
                String id = p(r, "classId");
                for (JSONObject v : videos) {
                    if (v.getString("classId").equals(id)) donViews.put(id, String.valueOf(rolls.merge(id, 1, Integer::sum)));
                }
                if (donViews.length() == 0) return new JSONObject().put("errorCode", "404").put("errorMessage", "No such video.");
                return new JSONObject().put("donViews", donViews);
            }
            if (!action.equals("getContent")) return new JSONObject().put("errorCode", "400").put("errorMessage", "Unknown action.");
            List<JSONObject> page = Backend.page(videos, num(r, "startIndex", 0), num(r, "maxResults", 5));
            if (page.isEmpty()) return new JSONObject().put("errorCode", "204").put("errorMessage", "No more videos.");
            JSONArray contents = new JSONArray();
            for (JSONObject v : page) {
                String id = v.getString("classId");
                boolean youtube = v.getString("contentType").equals("youtube_video");
                String stream = youtube ? Backend.BASE + "/media/yt_" + id + ".mp4"
                        : Backend.BASE + "/media/" + id + "_720.mp4|" + Backend.BASE + "/media/" + id + "_360.mp4";
                contents.put(new JSONObject().put("classId", id).put("title", v.getString("title")).put("userName", v.getString("userName"))
                        .put("categoryName", v.getString("categoryName")).put("hashTag", v.getString("hashTag"))
                        .put("contentType", v.getString("contentType")).put("genericType", v.getString("genericType"))
                        .put("adaptiveUrl", "").put("streamingUrl", stream).put("largeIconUrl", media("hv_" + id + ".jpg"))
                        .put("wapUserIconUrl", media("hv_user_" + v.getString("userName") + ".png"))
                        .put("createDate", Backend.stamp(b.seedTime(v))).put("views", v.getString("views"))
                        .put("donViews", String.valueOf(rolls.getOrDefault(id, 0))).put("videoViewAngle", v.getString("videoViewAngle")));
            }
            return new JSONObject().put("totalResults", videos.size()).put("contents", contents);
        });
    }
}
