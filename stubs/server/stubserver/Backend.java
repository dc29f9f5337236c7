/*
 * Stand-in for the app's own backend (the hosts behind utils/ApisNew and the literal URLs at each
 * call site): one Route that answers by path, whatever the host. State (users, OTPs, wallets,
 * tickets, follows, posts, chats...) lives in memory; content comes from stubs/server/seed.json.
 * Each answer is computed from that state and the request's parameters, in the JSON shape the
 * app's parsing reads. The SMS gateway and the missed-call line are devices: the OTP is printed
 * with StubServer.log. This class holds the shared state, the helpers, the account and start-up
 * endpoints and the growth/support ones; the other areas live in ContentApi, EarnApi, SocialApi.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class Backend implements StubServer.Route {

    /** One endpoint: returns a JSONObject (sent as JSON) or a ready Reply. */
    interface Api {
        Object call(Request r) throws Exception;
    }

    /** Base of every URL the stand-in hands out for files it serves itself. */
    static final String BASE = "https://www.app-host.example";
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    final JSONObject seed, cfg;
    public final long started = System.currentTimeMillis();
    final Random random = new Random();
    private final Map<String, Api> apis = new HashMap<>();

    final Map<Integer, User> users = new LinkedHashMap<>();
    int nextUid = 1001;
    int nextTicket = 800001;
    final Map<String, Upload> uploads = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();

    final ContentApi content;
    final EarnApi earn;
    final SocialApi social;

    public Backend() throws IOException, JSONException {
        this(System.getProperty("stub.seed", "stubs/server/seed.json"));
    }

    public Backend(String seedPath) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        cfg = seed.getJSONObject("config");
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject o = seedUsers.getJSONObject(i);
            User u = new User(o.getInt("uid"));
            u.registered = true;
            u.mobile = o.getString("mobile");
            u.email = o.getString("email");
            u.name = o.getString("name");
            u.handler = o.getString("handler_name");
            u.gender = o.getString("gender");
            u.dob = o.getString("dob");
            u.mood = o.getString("mood");
            u.location = o.getString("location");
            u.state = o.getString("state");
            u.lat = o.getString("latitude");
            u.lng = o.getString("longitude");
            u.refCode = o.getString("referral_code");
            u.country = o.getString("country");
            u.quizLevel = o.getString("quiz_level");
            u.image = media("user_" + u.uid + ".png");
            u.registeredAt = started - 30 * DAY;
            JSONArray f = o.getJSONArray("following");
            for (int j = 0; j < f.length(); j++) u.following.add(f.getInt(j));
            JSONArray installed = o.optJSONArray("installs");
            for (int j = 0; installed != null && j < installed.length(); j++) {
                u.installs.put(installed.getString(j), started - 7 * DAY);
                giveTicket(u, "DOWNLOAD APP").date = started - 7 * DAY;
            }
            credit(u, "welcome", o.getDouble("balance"), "Welcome Bonus", "Joined the app", started - 30 * DAY);
            users.put(u.uid, u);
        }
        registerAccount();
        registerGrowth();
        content = new ContentApi(this);
        earn = new EarnApi(this);
        social = new SocialApi(this);
    }

    /** Registers an endpoint under its path; the doubled slash of the UGC paths is folded. */
    void on(String path, Api api) {
        apis.put(path.replaceAll("/+", "/"), api);
    }

    @Override
    public Reply handle(Request r) throws Exception {
        // The ad services' hosts belong to their own stand-ins (TellalinAdService, DorveroAdServer).
        if (r.host != null && r.host.matches("(vdo\\.tellalin\\.com|notifications\\.example|([a-z]+\\.)?adserver\\.example|geo\\.example)(:\\d+)?")) {
            return null;
        }
        String path = r.path.replaceAll("/+", "/");
        Api api = apis.get(path);
        synchronized (this) {
            if (api == null) return files(path);
            if ("2".equals(r.param("ver")) && r.params.containsKey("token") && !tokenOk(r)) {
                return Reply.json(err("205", "Your session has expired. Please login again."));
            }
            Object out = api.call(r);
            return out instanceof Reply ? (Reply) out : Reply.json(out);
        }
    }

    /** Request token: lower-case hex MD5 of uid + the URL's path, e.g. md5("17/api/send_otp.php"). */
    boolean tokenOk(Request r) throws Exception {
        if (md5(r.param("uid") + r.path).equals(r.param("token"))) return true;
        StubServer.log("token mismatch on " + r.path + " for uid " + r.param("uid"));
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // State

    static final class User {
        final int uid;
        boolean registered;
        String mobile = "", email = "", name = "", handler = "", image = "", dob = "", gender = "", mood = "";
        String location = "", state = "", lat = "", lng = "", isAdult = "1", country = "IN";
        String deviceId = "", gcmToken = "", gaid = "", appVersion = "", refCode = "";
        String otp = "";
        int otpSends, missedCallPolls;
        boolean missedCallVerified;
        Integer pendingReferrer, referredBy;
        boolean referralPaid;
        String newsCats, offerCats;
        double balance, totalEarning;
        long registeredAt;
        final List<Txn> txns = new ArrayList<>();
        final List<Ticket> tickets = new ArrayList<>();
        final Set<Integer> following = new LinkedHashSet<>();
        final Set<String> followedBrands = new LinkedHashSet<>();
        final Map<String, Long> installs = new LinkedHashMap<>();
        final Map<String, Long> clicks = new LinkedHashMap<>();
        final Map<String, Integer> daily = new HashMap<>();
        final Map<String, String> notify = new LinkedHashMap<>();
        final List<JSONObject> contacts = new ArrayList<>();
        final Map<String, Integer> contestAnswers = new HashMap<>();
        final Set<String> leadsDone = new LinkedHashSet<>();
        String quizLanguage = "english", quizMusic = "1", quizLevel = "1", lastMatch = "", quizCategory = "";
        int winStreak;

        User(int uid) {
            this.uid = uid;
        }

        String displayName() {
            return !handler.isEmpty() ? handler : !name.isEmpty() ? name : "user" + uid;
        }

        /** Counts today's uses of a daily allowance, e.g. "video" or "session". */
        int today(String key) {
            Integer n = daily.get(key + ":" + day(System.currentTimeMillis()));
            return n == null ? 0 : n;
        }

        void useToday(String key) {
            daily.put(key + ":" + day(System.currentTimeMillis()), today(key) + 1);
        }
    }

    /** One wallet entry: an earning (kind "earn") or a redemption (kind "redeem"). */
    static final class Txn {
        String kind, source, details, description, icon = "", status = "Success";
        String redeemOn = "", circle = "", operator = "";
        double amount;
        long time;
    }

    static final class Ticket {
        String id, source;
        long date;
        boolean played;
    }

    static final class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    User user(Request r) {
        try {
            return users.get(Integer.parseInt(r.param("uid").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    User user(String uid) {
        try {
            return users.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The registered user the request names, or null. */
    User member(Request r) {
        User u = user(r);
        return u != null && u.registered ? u : null;
    }

    User newUser() {
        User u = new User(nextUid++);
        users.put(u.uid, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User byRefCode(String code) {
        for (User u : users.values()) if (u.registered && u.refCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    Txn credit(User u, String source, double amount, String details, String description, long time) {
        Txn t = new Txn();
        t.kind = "earn";
        t.source = source;
        t.amount = amount;
        t.details = details;
        t.description = description;
        t.time = time;
        t.icon = media("earn_" + source + ".png");
        u.txns.add(0, t);
        u.balance += amount;
        u.totalEarning += amount;
        return t;
    }

    Txn debit(User u, double amount, String details, String redeemOn, String operator, String circle) {
        Txn t = new Txn();
        t.kind = "redeem";
        t.source = redeemOn;
        t.amount = amount;
        t.details = details;
        t.description = details;
        t.redeemOn = redeemOn;
        t.operator = operator;
        t.circle = circle;
        t.time = System.currentTimeMillis();
        t.icon = media("redeem_" + redeemOn.toLowerCase(Locale.US) + ".png");
        u.txns.add(0, t);
        u.balance -= amount;
        return t;
    }

    Ticket giveTicket(User u, String source) {
        Ticket t = new Ticket();
        t.id = String.valueOf(nextTicket++);
        t.source = source;
        t.date = System.currentTimeMillis();
        u.tickets.add(0, t);
        return t;
    }

    /** The referrer's bonus is held until the referred user installs a first app offer. */
    void payReferral(User u) {
        if (u.referredBy == null || u.referralPaid) return;
        User ref = users.get(u.referredBy);
        u.referralPaid = true;
        if (ref != null) {
            credit(ref, "referral", cfg.optDouble("referral_amount", 10), "Referal Bonus",
                    u.displayName() + " joined with your code", System.currentTimeMillis());
            giveTicket(ref, "REFER FRIEND");
        }
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("response_code", "200");
    }

    static JSONObject err(String code, String message) throws JSONException {
        return new JSONObject().put("response_code", code).put("message", message);
    }

    static JSONObject unknownUser() throws JSONException {
        return err("201", "Please register to continue.");
    }

    static String p(Request r, String name) {
        return r.param(name).trim();
    }

    static int num(Request r, String name, int def) {
        try {
            return Integer.parseInt(p(r, name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String lang(Request r) {
        String l = p(r, "language");
        return l.isEmpty() ? "en" : l;
    }

    static <T> List<T> page(List<T> all, int start, int count) {
        if (start < 0) start = 0;
        if (count <= 0) count = 10;
        if (start >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + count)));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String stamp(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
    }

    static String ago(long t) {
        long s = Math.max(0, (System.currentTimeMillis() - t) / 1000);
        if (s < 60) return s + "s";
        if (s < 3600) return (s / 60) + "m";
        if (s < 86400) return (s / 3600) + "h";
        return (s / 86400) + "d";
    }

    /** Seed times are relative: "hours_ago" or "days_ago" back from the server start. */
    long seedTime(JSONObject o) {
        if (o.has("days_ago")) return started - o.optLong("days_ago") * DAY;
        return started - (long) (o.optDouble("hours_ago", 0) * HOUR);
    }

    static String media(String name) {
        return BASE + "/media/" + name;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static JSONArray array(List<?> l) {
        JSONArray a = new JSONArray();
        for (Object o : l) a.put(o);
        return a;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double parse(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A part of a multipart/form-data body. */
    static final class Part {
        String name, filename, type;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body at its boundary (Request.body holds the raw bytes). */
    static Map<String, Part> multipart(Request r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        List<String> types = r.headers.get("Content-Type");
        String type = types == null || types.isEmpty() ? "" : types.get(0);
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) return parts;
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = r.body, delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary line
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            int end = next - 2; // CRLF before the next boundary
            part.bytes = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, part.bytes, 0, part.bytes.length);
            if (part.name != null) parts.put(part.name, part);
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        int i = line.indexOf(" " + key + "=\"");
        if (i < 0) i = line.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3, e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file and returns the URL it is served under. */
    String store(Part part, String fallbackExt) {
        String ext = fallbackExt;
        if (part.filename != null && part.filename.contains(".")) {
            ext = part.filename.substring(part.filename.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        }
        String name = "u" + (uploads.size() + 1) + "_" + System.currentTimeMillis() + "." + ext;
        uploads.put(name, new Upload(part.type == null ? "application/octet-stream" : part.type, part.bytes));
        return BASE + "/uploads/" + name;
    }

    /** Files the stand-in serves: uploads as stored, /media/*.png|jpg as a plain picture. */
    private Reply files(String path) throws IOException {
        if (path.startsWith("/uploads/")) {
            Upload up = uploads.get(path.substring(9));
            return up == null ? null : new Reply(200, up.type, up.bytes);
        }
        if (path.startsWith("/media/") && (path.endsWith(".png") || path.endsWith(".jpg"))) {
            return new Reply(200, "image/png", png(path.hashCode()));
        }
        if (path.startsWith("/live/") && path.endsWith(".m3u8")) {
            // A live channel's stream: a short playlist over the stand-in's own media path.
            String id = path.substring(6, path.length() - 5);
            String list = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + BASE + "/media/live_" + id + ".ts\n";
            return new Reply(200, "application/vnd.apple.mpegurl", list.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/go/")) {
            // Landing pages of offers and deals: a lead form posts to its thank-you page.
            String page = path.endsWith("/thankyou") ? "<h2>Thank you!</h2><p>Your details were received.</p>"
                    : "<h2>" + path.substring(4) + "</h2><form action=\"" + path + "/thankyou\"><input name=\"name\"/><button>Submit</button></form>";
            return new Reply(200, "text/html; charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** An 8x8 PNG of one colour, picked from the name so each picture looks the same each time. */
    static byte[] png(int seedColour) throws IOException {
        int w = 8, h = 8;
        int r = 64 + ((seedColour >> 16) & 0x7f), g = 64 + ((seedColour >> 8) & 0x7f), b = 64 + (seedColour & 0x7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        byte[] buf = new byte[1024];
        int n = def.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ------------------------------------------------------------------------------------------
    // Account and start-up

    JSONObject userInfo(User u) throws JSONException {
        return new JSONObject().put("name", u.name).put("dob", u.dob).put("gender", u.gender)
                .put("email", u.email).put("location", u.location).put("image", u.image)
                .put("latitude", u.lat).put("longitude", u.lng).put("state", u.state)
                .put("handler_name", u.handler).put("mood", u.mood).put("isAdult", Integer.parseInt(u.isAdult));
    }

    String newRefCode(User u) {
        String letters = (u.name + u.handler + "USER").replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
        String code;
        do {
            code = letters.substring(0, 4) + (1000 + random.nextInt(9000));
        } while (byRefCode(code) != null);
        return code;
    }

    /** The contest whose day is today (days_ago 0 in the seed), or null. */
    JSONObject contestToday() throws JSONException {
        for (JSONObject c : list(seed.getJSONArray("contests"))) if (c.optInt("days_ago", -1) == 0) return c;
        return null;
    }

    /** A contest card as the list parsers read it (info_type "contest"). */
    JSONObject contestCard(JSONObject c, User u) throws JSONException {
        JSONArray answers = new JSONArray();
        for (JSONObject a : list(c.getJSONArray("answers"))) {
            answers.put(new JSONObject().put("text", a.getString("text")).put("image", a.optString("image")));
        }
        return new JSONObject().put("info_type", "contest").put("id", c.getString("id"))
                .put("contest_type", c.getString("type")).put("participation_amount", c.getString("participation_amount"))
                .put("winning_amount", c.getString("winning_amount")).put("no_winners", c.getString("no_winners"))
                .put("question", c.getString("question")).put("right_answer", c.getString("right_answer"))
                .put("image", media("contest_" + c.getString("id") + ".png")).put("terms", c.getString("terms"))
                .put("isparticipated", u != null && u.contestAnswers.containsKey(c.getString("id")) ? 1 : 0)
                .put("question_type", c.getString("question_type")).put("answers", answers);
    }

    /** An app or lead offer as the card parsers read it; goals are completed from the user's state. */
    JSONObject offerCard(JSONObject app, User u) throws JSONException {
        String id = app.getString("offer_id");
        boolean done = u != null && (u.installs.containsKey(app.getString("package")) || u.leadsDone.contains(id));
        JSONArray goals = new JSONArray().put(new JSONObject().put("terms", app.getString("headline"))
                .put("amount", app.getInt("user_income")).put("completed", done));
        return new JSONObject().put("info_type", "offer").put("offer_id", id).put("name", app.getString("name"))
                .put("redirect_url", BASE + "/go/offer/" + id + "?uid=" + (u == null ? "" : u.uid))
                .put("icon_url", media("app_" + id + ".png")).put("user_income", app.getString("user_income"))
                .put("description", app.getString("description")).put("logo_url", media("app_" + id + "_logo.png"))
                .put("package", app.getString("package")).put("type", app.getString("type"))
                .put("button_text", app.optString("button_text", "Install"))
                .put("thankyoupagecontent", app.optString("thankyoupagecontent"))
                .put("thankyoumessage", app.optString("thankyoumessage"))
                .put("ua", app.optString("ua")).put("typage", app.optString("typage"))
                .put("InApp", app.optBoolean("InApp")).put("exitFromWebOnThankyou", app.optBoolean("exitFromWebOnThankyou"))
                .put("user_income_with_goals", goals);
    }

    /** The invite card shown in the feeds (info_type "referal_bonus"). */
    JSONObject referralCard() throws JSONException {
        return new JSONObject().put("info_type", "referal_bonus")
                .put("amount_new_user", String.valueOf(cfg.getInt("referred_user_amount")))
                .put("amount_invitee", String.valueOf(cfg.getInt("referral_amount")))
                .put("image", media("invite_card.png")).put("title", "Invite friends and earn ₹" + cfg.getInt("referral_amount"));
    }

    /** The apps the user may see: seed offers, limited to the offer's locations when it names any. */
    List<JSONObject> apps(String location) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : list(seed.getJSONArray("apps"))) {
            JSONArray where = a.optJSONArray("locations");
            boolean ok = where == null || where.length() == 0 || location.isEmpty();
            for (int i = 0; !ok && i < where.length(); i++) ok = where.getString(i).equalsIgnoreCase(location);
            if (ok) out.add(a);
        }
        return out;
    }

    /** Puts cards into a content stream at fixed places (2, 5, 8), so paging stays stable. */
    List<JSONObject> withCards(List<JSONObject> items, User u, String location) throws JSONException {
        List<JSONObject> cards = new ArrayList<>();
        JSONObject contest = contestToday();
        if (contest != null) cards.add(contestCard(contest, u));
        for (JSONObject a : apps(location)) {
            if (a.getString("type").equals("3") && (u == null || !u.leadsDone.contains(a.getString("offer_id")))) {
                cards.add(offerCard(a, u));
                break;
            }
        }
        cards.add(referralCard());
        List<JSONObject> out = new ArrayList<>(items);
        for (int i = 0, at = 2; i < cards.size() && at <= out.size(); i++, at += 3) out.add(at, cards.get(i));
        return out;
    }

    boolean handlerTaken(String handler, User self) {
        for (User u : users.values()) {
            if (u != self && u.handler.equalsIgnoreCase(handler)) return true;
        }
        return false;
    }

    private void registerAccount() {
        on("/api/validateRefCode.php", r -> {
            String code = p(r, "ref_code");
            if (code.isEmpty()) return err("201", "Please enter a referral code.");
            User ref = byRefCode(code);
            if (ref == null) return err("201", "Invalid referral code.");
            return ok().put("message", "Referral code of " + ref.displayName() + " applied.");
        });

        on("/api/registerV2.php", r -> {
            String mobile = p(r, "ph_num"), email = p(r, "email"), code = p(r, "ref_code");
            if (!mobile.matches("[6-9][0-9]{9}")) return err("201", "Please enter a valid 10 digit mobile number.");
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("201", "Please enter a valid email id.");
            User referrer = code.isEmpty() ? null : byRefCode(code);
            if (!code.isEmpty() && referrer == null) return err("201", "Invalid referral code.");
            User u = byMobile(mobile);
            if (u == null) {
                User device = user(r);
                u = device != null && !device.registered && device.mobile.isEmpty() ? device : newUser();
                u.mobile = mobile;
            }
            if (referrer == u) return err("201", "You can not use your own referral code.");
            if (!email.isEmpty()) u.email = email;
            if (!p(r, "device_id").isEmpty()) u.deviceId = p(r, "device_id");
            if (u.location.isEmpty()) u.location = p(r, "location");
            u.otp = "";
            u.otpSends = 0;
            u.missedCallPolls = 0;
            u.missedCallVerified = false;
            JSONObject o = ok().put("uid", String.valueOf(u.uid))
                    .put("isNewRegistrationOnNewDevice", String.valueOf(!u.registered));
            if (referrer != null && !u.registered) {
                u.pendingReferrer = referrer.uid;
                o.put("referal_message", "You get ₹" + cfg.optInt("referred_user_amount", 5)
                        + " for joining with the code of " + referrer.displayName() + ".");
            }
            StubServer.log("registration started for +91" + mobile + " as uid " + u.uid);
            return o;
        });

        on("/api/send_otp.php", r -> {
            User u = user(r);
            if (u == null || u.mobile.isEmpty()) return err("201", "Please enter your mobile number first.");
            if (u.otpSends >= cfg.optInt("otp_max_sends", 4)) return err("201", "OTP limit reached. Please try again later.");
            u.otp = String.format(Locale.US, "%04d", random.nextInt(10000));
            u.otpSends++;
            StubServer.log("SMS gateway (otpdon) to +91" + u.mobile + ": Your OTP is " + u.otp);
            return ok().put("message", "OTP sent to +91" + u.mobile);
        });

        on("/ugc/miss-call/_validate", r -> {
            User u = byMobile(p(r, "m"));
            if (u == null) return new JSONObject().put("message", "FAIL: number not registered");
            if (u.missedCallVerified) return new JSONObject().put("message", "SUCCESS");
            if (u.missedCallPolls++ == 0) {
                StubServer.log("missed-call line: waiting for a call from +91" + u.mobile);
                return new JSONObject().put("message", "WAIT");
            }
            u.missedCallVerified = true;
            StubServer.log("missed-call line: call received from +91" + u.mobile);
            return new JSONObject().put("message", "SUCCESS");
        });

        on("/api/verify_reg.php", r -> {
            User u = user(r);
            if (u == null || u.mobile.isEmpty()) return err("201", "Please register first.");
            String otp = p(r, "otp");
            boolean byCall = otp.equalsIgnoreCase("auto") && u.missedCallVerified;
            if (!byCall && (otp.isEmpty() || !otp.equals(u.otp))) return err("201", "Incorrect OTP. Please try again.");
            u.otp = "";
            boolean first = !u.registered;
            String newRef = "FALSE";
            if (first) {
                u.registered = true;
                u.registeredAt = System.currentTimeMillis();
                u.refCode = newRefCode(u);
                credit(u, "welcome", cfg.optDouble("welcome_bonus", 10), "Welcome Bonus", "Welcome to the app", u.registeredAt);
                if (u.pendingReferrer != null) {
                    u.referredBy = u.pendingReferrer;
                    credit(u, "referral", cfg.optDouble("referred_user_amount", 5), "Referal Bonus",
                            "Joined with a friend's code", u.registeredAt);
                    newRef = "TRUE";
                }
                StubServer.log("uid " + u.uid + " registered with +91" + u.mobile);
            }
            return ok().put("id", String.valueOf(u.uid)).put("new_ref_reg", newRef)
                    .put("message", "Verified").put("userinfo", userInfo(u));
        });

        on("/api/getUserPrefrences.php", r -> {
            User u = user(r);
            if (u == null) return unknownUser();
            if (u.newsCats == null && u.offerCats == null) return err("201", "No preferences saved yet.");
            return ok().put("data", new JSONObject().put("news", u.newsCats == null ? "" : u.newsCats)
                    .put("offers", u.offerCats == null ? "" : u.offerCats));
        });

        on("/api/getUserHandlerName.php", r -> {
            User u = member(r);
            if (u == null) return unknownUser();
            String wanted = p(r, "handler_name"), name = p(r, "name").isEmpty() ? u.name : p(r, "name");
            String base = (wanted.isEmpty() ? (name.isEmpty() ? "user" : name) : wanted)
                    .toLowerCase(Locale.US).replaceAll("[^a-z0-9_]+", "_").replaceAll("^_+|_+$", "");
            if (base.isEmpty()) base = "user";
            if (!wanted.isEmpty() && !wanted.matches("[A-Za-z0-9_.]{3,20}")) {
                return err("201", "A handler name has 3 to 20 letters, digits, '_' or '.'.");
            }
            JSONArray suggestions = new JSONArray();
            for (int n = 1; suggestions.length() < 3; n++) {
                String s = base + (n == 1 && !handlerTaken(base, u) ? "" : String.valueOf(n * 7 + u.uid % 100));
                if (!handlerTaken(s, u) && !s.equalsIgnoreCase(wanted)) suggestions.put(s);
            }
            if (!wanted.isEmpty() && handlerTaken(wanted, u)) {
                return err("201", "This handler name is already taken.").put("suggestions", suggestions);
            }
            return ok().put("handler_name", wanted.isEmpty() ? suggestions.getString(0) : wanted)
                    .put("available", true).put("suggestions", suggestions);
        });

        on("/api/updateUserImage.php", r -> {
            Map<String, Part> parts = multipart(r);
            Part uid = parts.get("uid"), image = parts.get("image");
            User u = uid == null ? member(r) : user(uid.text());
            if (u == null || !u.registered) return unknownUser();
            if (image == null || image.bytes.length == 0) return err("201", "Please choose a picture.");
            u.image = store(image, "jpg");
            return ok().put("image", u.image).put("message", "Profile picture updated.");
        });

        on("/api/update_user_detailsV3.php", r -> {
            User u = member(r);
            if (u == null) return unknownUser();
            if (r.params.containsKey("name") && p(r, "name").isEmpty()) return err("201", "Please enter your name.");
            String handler = p(r, "handler_name");
            if (!handler.isEmpty()) {
                if (!handler.matches("[A-Za-z0-9_.]{3,20}")) return err("201", "A handler name has 3 to 20 letters, digits, '_' or '.'.");
                if (handlerTaken(handler, u)) return err("201", "This handler name is already taken.");
                u.handler = handler;
            }
            String gender = p(r, "gender");
            if (!gender.isEmpty() && !gender.matches("(?i)male|female|other")) return err("201", "Please choose a gender.");
            String email = p(r, "email");
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("201", "Please enter a valid email id.");
            if (r.params.containsKey("name")) u.name = p(r, "name");
            if (!gender.isEmpty()) u.gender = gender.toLowerCase(Locale.US);
            if (!email.isEmpty()) u.email = email;
            if (r.params.containsKey("dob")) u.dob = p(r, "dob");
            if (r.params.containsKey("mood")) u.mood = p(r, "mood");
            if (!p(r, "location").isEmpty()) u.location = p(r, "location");
            if (!p(r, "state").isEmpty()) u.state = p(r, "state");
            if (!p(r, "latitude").isEmpty()) u.lat = p(r, "latitude");
            if (!p(r, "longitude").isEmpty()) u.lng = p(r, "longitude");
            if (p(r, "isAdult").matches("[01]")) u.isAdult = p(r, "isAdult");
            return ok().put("message", "Profile updated.").put("userinfo", userInfo(u));
        });

        on("/api/getSplashData.php", r -> {
            User u = user(r);
            String lang = lang(r);
            JSONObject data = new JSONObject(cfg.getJSONObject("splash").toString());
            JSONObject texts = cfg.getJSONObject("texts");
            JSONObject t = texts.optJSONObject(lang) != null ? texts.getJSONObject(lang) : texts.getJSONObject("en");
            for (String key : new String[]{"NewUsageBonusText", "WelcomeUsageBonusText", "WelcomeInviteFriendText",
                    "WelcomeContestText", "FirstTimeRefMessage", "FirstTimeRefReminderMessage"}) {
                data.put(key, t.getString(key));
            }
            data.put("IsContestToday", contestToday() != null);
            data.put("QuizKey", cfg.getString("quiz_key"));
            data.put("QuizAmount", cfg.getString("quiz_amount"));
            data.put("QuizWinValues", cfg.getString("quiz_win_values"));
            data.put("FlipkartToken", cfg.getString("flipkart_token"));
            data.put("ChoiceBeforeThisUID", cfg.getString("choice_before_uid"));
            data.put("IsFirstTimeUser", u == null || !u.registered);
            // Popups the app may show on start: an interstitial, a download, and a lead offer not yet done.
            JSONObject popups = new JSONObject(cfg.getJSONObject("popups").toString());
            for (JSONObject a : apps(p(r, "location"))) {
                if (a.getString("type").equals("3") && (u == null || !u.leadsDone.contains(a.getString("offer_id")))) {
                    popups.put("cpl", new JSONObject().put("id", a.getString("offer_id")).put("imageUrl", media("cpl_" + a.getString("offer_id") + ".png")));
                    break;
                }
            }
            data.put("popups", popups);
            return ok().put("date", day(System.currentTimeMillis())).put("data", data);
        });

        on("/api/getImpValues.php", r -> {
            User u = user(r);
            JSONObject texts = cfg.getJSONObject("texts");
            JSONObject t = texts.optJSONObject(lang(r)) != null ? texts.getJSONObject(lang(r)) : texts.getJSONObject("en");
            // Keyed like the splash data: by the name of the Preferences setter that stores each value.
            JSONObject data = new JSONObject()
                    .put("ReferralBonus", String.valueOf(cfg.getInt("referral_amount")))
                    .put("ReferredUserBonus", String.valueOf(cfg.getInt("referred_user_amount")))
                    .put("RedeemLimit", cfg.getInt("redeem_limit"))
                    .put("PostpaidLimit", cfg.getInt("postpaid_limit"))
                    .put("RewardSessionTime", String.valueOf(cfg.getInt("session_time")))
                    .put("RewardSessionAmount", String.valueOf(cfg.get("session_benefit")))
                    .put("RewardDisplayMessage", t.getString("reward_msg"))
                    .put("FirstAppInstallMessage", t.getString("first_app_install_msg"))
                    .put("DisplayDetailsOldUser", t.getString("DisplayDetailsOldUser"))
                    .put("ListItemVisibleCount", 7)
                    .put("OTPTimerCount", 60);
            if (u != null && u.registered) {
                data.put("ReferralCode", u.refCode);
            }
            return ok().put("data", data);
        });

        on("/api/notification_gcm.php", r -> {
            String device = p(r, "device_id"), token = p(r, "token");
            if (device.isEmpty() || token.isEmpty()) return err("201", "device_id and token are required.");
            User u = num(r, "uid", 0) > 0 ? user(r) : null;
            if (u == null) {
                for (User x : users.values()) if (!x.registered && x.deviceId.equals(device)) u = x;
            }
            if (u == null) {
                u = newUser();
                u.deviceId = device;
                StubServer.log("new device " + device + " gets uid " + u.uid);
            }
            u.gcmToken = token;
            if (!p(r, "GAID").isEmpty()) u.gaid = p(r, "GAID");
            return ok().put("uid", u.uid);
        });

        on("/api/update_version_Details.php", r -> {
            User u = user(r);
            if (u == null) return unknownUser();
            if (p(r, "app_ver").isEmpty()) return err("201", "app_ver is required.");
            u.appVersion = p(r, "app_ver");
            return ok().put("message", "Version updated.");
        });

        on("/api/getWallet.php", r -> {
            User u = member(r);
            if (u == null) return unknownUser();
            return ok().put("wallet_balance", money(u.balance)).put("total_earning", money(u.totalEarning));
        });

        on("/api/getReferalCode.php", r -> {
            User u = member(r);
            if (u == null) return unknownUser();
            return ok().put("code", u.refCode)
                    .put("referral_amount", String.valueOf(cfg.getInt("referral_amount")))
                    .put("referred_user_amount", String.valueOf(cfg.getInt("referred_user_amount")));
        });

        on("/api/invite_messagesV2.php", r -> {
            String changed = cfg.getString("invite_change_date");
            if (changed.equals(p(r, "date"))) return err("201", "Invite texts unchanged.");
            User u = member(r);
            JSONObject texts = cfg.getJSONObject("texts");
            JSONObject t = texts.optJSONObject(lang(r)) != null ? texts.getJSONObject(lang(r)) : texts.getJSONObject("en");
            JSONObject data = new JSONObject();
            for (String key : new String[]{"InviteScreenText", "InvitationText", "SubOfInvitation"}) {
                data.put(key, t.getString(key).replace("%amount%", String.valueOf(cfg.getInt("referral_amount")))
                        .replace("%referred%", String.valueOf(cfg.getInt("referred_user_amount")))
                        .replace("%code%", u == null ? "" : u.refCode)
                        .replace("%link%", cfg.getString("invite_link") + (u == null ? "" : "?code=" + u.refCode)));
            }
            return ok().put("date", changed).put("data", data);
        });
    }

    // ------------------------------------------------------------------------------------------
    // Invite, feedback, notification settings, install tracking

    private void registerGrowth() {
        on("/api/setUserContacts.php", r -> {
            User u = member(r);
            if (u == null) return unknownUser();
            JSONArray given;
            try {
                given = new JSONArray(p(r, "contacts"));
            } catch (JSONException e) {
                return err("201", "contacts must be a JSON array of {name, number}.");
            }
            int onApp = 0;
            for (int i = 0; i < given.length(); i++) {
                JSONObject c = given.getJSONObject(i);
                String number = c.optString("number").replaceAll("[^0-9]", "");
                if (number.length() > 10) number = number.substring(number.length() - 10);
                u.contacts.add(new JSONObject().put("name", c.optString("name")).put("number", number));
                if (byMobile(number) != null) onApp++;
            }
            return ok().put("count", given.length()).put("on_app", onApp).put("message", "Contacts saved.");
        });

        on("/api/getFeedbackQnA.php", r -> {
            JSONObject f = cfg.getJSONObject("feedback");
            return new JSONObject().put("status_code", "200").put("options", f.getJSONArray("options"))
                    .put("questions", f.getJSONArray("questions")).put("answers", f.getJSONArray("answers"));
        });

        on("/api/feedback.php", r -> {
            User u = user(r);
            if (u == null) return unknownUser();
            String message = r.param("message");
            // The app sends "Concern : <question>\nFeedback : <answer>" and appends the device details
            // (" \nPhone Manufacturer : ..."); the answer is what the user wrote.
            String answer = message.replaceFirst("(?s)\nPhone Manufacturer.*", "").replaceFirst("(?s)^Concern : .*?\nFeedback : ", "");
            if (answer.trim().isEmpty()) return err("201", "Please write your feedback.");
            JSONObject f = new JSONObject().put("uid", u.uid).put("type", p(r, "type")).put("feel", p(r, "feel"))
                    .put("message", message).put("email", p(r, "email")).put("mobile", p(r, "mobile"))
                    .put("time", stamp(System.currentTimeMillis()));
            feedback.add(f);
            StubServer.log("feedback #" + feedback.size() + " from uid " + u.uid + " [" + p(r, "type") + "]: " + message.split("\n")[0]);
            return ok().put("message", "Thank you for your feedback.");
        });

        on("/api/setNotificationPrefrences.php", r -> {
            User u = user(r);
            if (u == null) return unknownUser();
            for (String key : new String[]{"all", "news", "coupons", "viral"}) {
                String v = p(r, key);
                if (!v.matches("[01]")) return err("201", key + " must be 1 or 0.");
                u.notify.put(key, v);
            }
            return ok().put("message", "Notification settings saved.");
        });

        on("/api/setLatAndLong.php", r -> geo(r));
        on("/api/updateGEODetailsV2.php", r -> geo(r));

        on("/api/setInstalledPackageDetails.php", r -> {
            User u = user(r);
            if (u == null) return unknownUser();
            String pkgs = p(r, "packages");
            if (pkgs.isEmpty()) return err("201", "packages is required.");
            int offers = 0;
            for (String pkg : pkgs.split(",")) {
                for (JSONObject a : list(seed.getJSONArray("apps"))) if (a.getString("package").equalsIgnoreCase(pkg.trim())) offers++;
            }
            return ok().put("count", pkgs.split(",").length).put("offer_apps_installed", offers);
        });
    }

    /** What the stand-in holds of a user's notification settings, contacts and feedback, for checks from outside. */
    public synchronized JSONObject recorded(int uid) throws JSONException {
        User u = users.get(uid);
        JSONArray sent = new JSONArray();
        for (JSONObject f : feedback) if (f.getInt("uid") == uid) sent.put(f);
        return new JSONObject().put("notify", new JSONObject(u.notify)).put("contacts", new JSONArray(u.contacts)).put("feedback", sent);
    }

    /** Stores the device's place: latitude/longitude, and city/state when sent. */
    private JSONObject geo(Request r) throws JSONException {
        User u = user(r);
        if (u == null) return unknownUser();
        double lat = parse(p(r, "latitude"), Double.NaN), lng = parse(p(r, "longitude"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) return err("201", "A valid latitude and longitude are required.");
        u.lat = p(r, "latitude");
        u.lng = p(r, "longitude");
        if (!p(r, "location").isEmpty()) u.location = p(r, "location");
        if (!p(r, "state").isEmpty()) u.state = p(r, "state");
        return ok().put("message", "Location saved.");
    }
}
