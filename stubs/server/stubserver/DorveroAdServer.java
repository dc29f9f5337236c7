/*
 * Stand-in for the com.dorvero ad server (a.adserver.example, adserver.example, geo.example). Each
 * ad spot serves one plain ad of the kind its id names: bnr an HTML banner, int an HTML
 * interstitial, vid a VAST interstitial, rwd a rewarded VAST interstitial, ins an instream VAST
 * video, bil a billboard (VAST in a banner), nat a native ad, nvd a native ad with a VAST video,
 * med a mediation partner (TellalinRewardVideo, its rewarded video served by the Tellalin stand-in);
 * any other spot gets no fill. The trackers the ads name (imp, click, event, fill, conv, error)
 * point back here, and every request is kept in requests.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DorveroAdServer implements StubServer.Route {

    public static final String BASE = "http://a.adserver.example/delivery/";
    static final String[] VAST_EVENTS = {"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete",
            "pause", "resume", "close", "skip", "mute", "unmute", "fullscreen", "exitFullscreen"};

    public final List<StubServer.Request> requests = new CopyOnWriteArrayList<>();

    /** Requests to the path (e.g. "imp.php") whose parameters include all the given key=value pairs. */
    public long count(String path, String... params) {
        return requests.stream().filter(r -> r.path.equals("/delivery/" + path)).filter(r -> {
            for (String param : params) {
                String[] kv = param.split("=", 2);
                if (!kv[1].equals(r.param(kv[0]))) return false;
            }
            return true;
        }).count();
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        if (request.path.equals("/get-iso-country.php")) {
            requests.add(request);
            return text("IN");
        }
        if (!request.path.startsWith("/delivery/")) {
            return null;
        }
        requests.add(request);
        String path = request.path.substring("/delivery/".length());
        String zone = request.param("zoneid").isEmpty() ? request.param("z") : request.param("zoneid");
        switch (path) {
            case "adapi.php":
                return ad(zone);
            case "vast.php":
                return new StubServer.Reply(200, "application/xml", vast(zone).getBytes(StandardCharsets.UTF_8));
            case "rdb.php":
                return token(new JSONObject(new String(request.body, StandardCharsets.UTF_8)));
            case "imp.php":
            case "click.php":
            case "event.php":
            case "fill.php":
            case "conv.php":
            case "error.php":
            case "media/ad.mp4":
                return text("");
            default:
                // Realtime Database REST reads (rdb/<path>.json): every conversion is recorded
                return path.startsWith("rdb/") ? StubServer.Reply.json("{\"insert_ts\":1}") : null;
        }
    }

    private static StubServer.Reply text(String body) {
        return new StubServer.Reply(200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String tracker(String path, String zone) {
        return BASE + path + "?z=" + zone;
    }

    private StubServer.Reply ad(String zone) throws Exception {
        String kind = zone.replaceAll("[0-9]", "");
        StubServer.Reply reply;
        switch (kind) {
            case "bnr":
            case "int":
                reply = new StubServer.Reply(200, "text/html", ("<html><body><a href=\"http://www.example.com/landing\">"
                        + zone + "</a></body></html>").getBytes(StandardCharsets.UTF_8));
                reply.headers.put("X-VSERV-AD-TYPE", "xhtml");
                reply.headers.put("X-VSERV-ZONE-TYPE", kind.equals("bnr") ? "0" : "1");
                reply.headers.put("X-VSERV-IMPRESSION", "new Image().src='" + tracker("imp.php", zone) + "';");
                reply.headers.put("X-VSERV-EVENT", new JSONObject().put("event-url",
                        new JSONArray().put(tracker("event.php", zone) + "&e=<EVENTID>")).toString());
                reply.headers.put("X-VSERV-BODY", new JSONObject()
                        .put("click-url", new JSONArray().put(tracker("click.php", zone)))
                        .put("fill-notification-url", new JSONArray().put(tracker("fill.php", zone) + "&s=<FILL>")).toString());
                return reply;
            case "vid":
            case "rwd":
            case "ins":
            case "bil":
                reply = new StubServer.Reply(200, "application/xml", vast(zone).getBytes(StandardCharsets.UTF_8));
                reply.headers.put("X-VSERV-AD-TYPE", "vast");
                reply.headers.put("X-VSERV-ZONE-TYPE", kind.equals("bil") ? "0" : "1");
                reply.headers.put("X-VSERV-DELAY", "5");
                if (kind.equals("rwd")) {
                    reply.headers.put("X-VSERV-REWARD", new JSONObject().put("daily-max-point", "100")
                            .put("reward_url", tracker("conv.php", zone)).put("completed-view-reward-point", "10").toString());
                    reply.headers.put("X-VSERV-POINTS", "coins");
                }
                return reply;
            case "nat":
            case "nvd":
                JSONObject nativeAd = new JSONObject().put("title", "Ad " + zone).put("desc", "A plain native ad")
                        .put("ctaText", "Open").put("imageIcon", BASE + "media/icon.png").put("imageMain", BASE + "media/main.png")
                        .put("linkUrl", "http://www.example.com/landing")
                        .put("impTrackers", new JSONArray().put(tracker("imp.php", zone)))
                        .put("clickTrackers", new JSONArray().put(tracker("click.php", zone)));
                if (kind.equals("nvd")) {
                    nativeAd.put("video", tracker("vast.php", zone));
                }
                reply = StubServer.Reply.json(nativeAd);
                reply.headers.put("X-VSERV-AD-TYPE", "native");
                return reply;
            case "med":
                reply = text("");
                reply.headers.put("X-VSERV-ZONE-TYPE", "1");
                reply.headers.put("X-VSERV-MEDIATION", new JSONObject()
                        .put("adnetwork_class", "com.vserv.android.ads.mediation.partners.TellalinRewardVideo")
                        .put("adnetwork_params", new JSONObject().put("appid", "42").put("securitykey", "s3cret-key")
                                .put("reward-point", "10").put("reward_url", tracker("conv.php", zone))
                                .put("impression", new JSONArray().put(tracker("imp.php", zone) + "&p=partner"))
                                .put("fill-notification-url", new JSONArray().put(tracker("fill.php", zone) + "&s=<FILL>"))
                                .put("nofill-notification-url", new JSONArray().put(tracker("fill.php", zone) + "&s=<NOFILL>"))).toString());
                return reply;
            default:
                return text("");
        }
    }

    private static String vast(String zone) {
        StringBuilder events = new StringBuilder();
        for (String event : VAST_EVENTS) {
            events.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(tracker("event.php", zone))
                    .append("&e=").append(event).append("]]></Tracking>");
        }
        return "<VAST version=\"2.0\"><Ad id=\"" + zone + "\"><InLine><AdSystem>stub</AdSystem><AdTitle>" + zone + "</AdTitle>"
                + "<Error><![CDATA[" + tracker("error.php", zone) + "]]></Error>"
                + "<Impression><![CDATA[" + tracker("imp.php", zone) + "]]></Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:30</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[http://www.example.com/landing]]></ClickThrough>"
                + "<ClickTracking><![CDATA[" + tracker("click.php", zone) + "]]></ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA["
                + BASE + "media/ad.mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** A custom token for the account and device, with the Realtime Database behind this server. */
    private static StubServer.Reply token(JSONObject request) throws Exception {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String uid = request.optString("accountkey") + "-" + request.optString("advid");
        String jwt = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(new JSONObject().put("uid", uid).toString().getBytes(StandardCharsets.UTF_8)) + ".";
        return StubServer.Reply.json(new JSONObject().put("status", "0").put("1", new JSONObject().put("token", jwt)
                .put("database_url", "https://adserver.example/delivery/rdb").put("app_id", "1:100:android:0001")
                .put("app_key", "key-" + request.optString("accountkey"))));
    }
}
