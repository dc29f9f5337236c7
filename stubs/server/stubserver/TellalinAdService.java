/*
 * Stand-in for the Tellalin ad service (an ad service, not rebuilt): the config, access-key,
 * network-list and campaign server and the trackers under vdo.tellalin.com, the media files it
 * hands out, and the notifications server at notifications.example. It answers only those hosts,
 * checks that each request carries the parameters the SDK sends, and answers in the JSON the SDK
 * parses, built from the request (app id, screen name, ad format). Every request is kept so tests
 * can see what the SDK sent.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class TellalinAdService implements StubServer.Route {

    static final String BASE = "https://vdo.tellalin.com";

    private static TellalinAdService installed;
    private final List<Request> requests = new ArrayList<>();

    /** Registers the service with StubServer once per JVM. */
    public static synchronized TellalinAdService install() {
        if (installed == null) {
            installed = new TellalinAdService();
            StubServer.addRoute(installed);
        }
        return installed;
    }

    /** Forgets the requests received so far. */
    public synchronized void clear() {
        requests.clear();
    }

    /** The requests received since the last clear whose path starts with the prefix. */
    public synchronized List<Request> requests(String pathPrefix) {
        List<Request> matching = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.startsWith(pathPrefix)) matching.add(request);
        }
        return matching;
    }

    @Override
    public Reply handle(Request r) throws Exception {
        String host = r.host == null ? "" : r.host.split(":")[0];
        if (!host.equals("vdo.tellalin.com") && !host.equals("notifications.example")) return null;
        synchronized (this) {
            requests.add(r);
        }
        if (r.path.startsWith("/media/")) return media(r.path);
        if (r.path.startsWith("/click/")) return new Reply(200, "text/html", "<html><body>advertiser</body></html>".getBytes(StandardCharsets.UTF_8));
        if (r.path.startsWith("/track/")) return tracked(r, "offer");
        switch (r.path) {
            case "/api/sdkConfig":
                return answer(r, new JSONObject().put("appKey", "app-" + r.param("appId")).put("prefetch", true)
                        .put("creativeSettings", new JSONObject().put("closeButton", true).toString())
                        .put("userOptedOut", false), "appId", "token");
            case "/api/accessKey":
                return answer(r, new JSONObject().put("accessKey", "ak-" + r.param("appId")), "appId", "token");
            case "/api/adNetworks":
                return answer(r, networks(), "accessKey", "appId");
            case "/api/campaign":
                return answer(r, standardCampaign(r), "accessKey", "screenName", "adFormat");
            case "/api/campaign/alternate":
                return answer(r, alternateCampaign(r), "accessKey", "screenName");
            case "/api/notification/getNotifications":
                return answer(r, notifications(), "token", "os_id", "appId");
            case "/api/submitFeedback":
                return tracked(r, "appId", "offerId", "feedback");
            case "/api/iapTracker/track":
                return tracked(r, "key", "appId", "productId", "productPrice", "productStore");
            case "/api/igaTracker/track":
                return tracked(r, "appId", "token", "stat");
            case "/api/NetworkEventTracker":
                new JSONArray(r.param("network_event_count"));
                return tracked(r, "key", "appId");
            case "/api/NotificationEventsTracker/track":
                return tracked(r, "notification_id", "token", "event");
            case "/api/sessionTracker/track":
                return tracked(r, "appId", "token", "stat");
            case "/api/urlTracker/track":
            case "/api/downloadTracker/track":
                return tracked(r, "appId", "url");
            case "/nielsen/tag":
                return tracked(r, "ci", "c9");
            default:
                return new Reply(404, "text/plain", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Reply missing(Request r, String... names) {
        for (String name : names) {
            if (r.param(name).isEmpty())
                return new Reply(400, "application/json", ("{\"status\":\"error\",\"message\":\"missing " + name + "\"}")
                        .getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private static Reply answer(Request r, Object json, String... required) {
        Reply error = missing(r, required);
        return error != null ? error : Reply.json(json);
    }

    private static Reply tracked(Request r, String... required) throws Exception {
        return answer(r, new JSONObject().put("status", "ok"), required);
    }

    /**
     * Rewarded video, non-rewarded video (alternate format), interstitial, banner and in-game
     * branding, one network each.
     */
    private static JSONArray networks() throws Exception {
        return new JSONArray()
                .put(network("TELLALIN", "1", 0, 1, 0, 0, "/api/campaign"))
                .put(network("TELLALIN_VIDEO", "2", 0, 0, 1, 1, "/api/campaign/alternate"))
                .put(network("TELLALIN_INTERSTITIAL", "3", 1, 1, 1, 0, "/api/campaign"))
                .put(network("TELLALIN_BANNER", "4", 2, 0, 1, 0, "/api/campaign"))
                .put(network("TELLALIN_IGA", "5", 3, 0, 1, 0, "/api/campaign"));
    }

    private static JSONObject network(String name, String id, int adFormat, int incent, int nonIncent, int responseFormat,
                                      String path) throws Exception {
        return new JSONObject().put("name", name).put("networkId", id).put("adFormat", adFormat)
                .put("isIncent", incent).put("isNonIncent", nonIncent).put("responseFormat", responseFormat)
                .put("networkType", 1).put("requestUrl", BASE + path)
                .put("customData", new JSONObject().put("region", "in"));
    }

    private static JSONObject trackers(String offerId, String... events) throws Exception {
        JSONObject trackers = new JSONObject();
        for (String event : events)
            trackers.put(event, new JSONArray().put(BASE + "/track/" + event + "?offer=" + offerId + "&sid=[TELLALIN_SESSION_ID]"));
        return trackers;
    }

    /** Screen "no_fill" has no ad; otherwise the campaign depends on the ad format. */
    private static JSONObject standardCampaign(Request r) throws Exception {
        String screen = r.param("screenName");
        if (screen.equals("no_fill")) return new JSONObject();
        int adFormat = r.param("adFormat").isEmpty() ? 0 : Integer.parseInt(r.param("adFormat"));
        String offerId = "fmt" + adFormat + "-" + screen;
        JSONObject campaign = new JSONObject().put("offer_id", offerId).put("title", "Offer for " + screen);
        switch (adFormat) {
            case 0:
                return campaign.put("media_url", BASE + "/media/" + screen + ".mp4").put("skip", "5").put("vc", "10")
                        .put("gratification_message", "Watch the whole video to earn 10 coins")
                        .put("click_url", BASE + "/click/" + offerId)
                        .put("trackers", trackers(offerId, "impression", "start", "complete", "skip", "close", "click"))
                        .put("nielsen", new JSONObject().put("url", BASE + "/nielsen/tag").put("clientId", "tellalin-in")
                                .put("campaign", "c-" + offerId).put("creative", "video").put("placement", screen)
                                .put("asid", "as-" + r.param("networkId")));
            case 1:
            case 2:
                return campaign.put("interstitial_creative", "<a href=\"" + BASE + "/click/" + offerId + "\"><img src=\"" + offerId
                        + ".png\"/></a><a href=\"mraid://close\">Close</a>")
                        .put("interstitial_base_url", BASE + "/media/").put("refresh_rate", 30000)
                        .put("trackers", trackers(offerId, "impression", "close"));
            default:
                return campaign.put("media_url", BASE + "/media/" + screen + ".png");
        }
    }

    private static JSONObject alternateCampaign(Request r) throws Exception {
        String screen = r.param("screenName");
        if (screen.equals("no_fill")) return new JSONObject();
        String offerId = "alt-" + screen;
        return new JSONObject().put("offerId", offerId)
                .put("mediaFiles", new JSONArray().put(new JSONObject().put("url", BASE + "/media/" + screen + ".mp4")
                        .put("width", 1280).put("height", 720)))
                .put("skip", 5000).put("vc", 0).put("gratificationTime", "0").put("viewabilityAction", "0")
                .put("videoClickUrl", BASE + "/click/" + offerId)
                .put("trackers", trackers(offerId, "impression", "complete", "close"));
    }

    /** One notification with an image, shown now, and one without, shown monthly from tomorrow. */
    private static JSONArray notifications() throws Exception {
        long now = System.currentTimeMillis();
        return new JSONArray()
                .put(new JSONObject().put("notification_id", "501").put("header", "New offers")
                        .put("body", "Three new offers are waiting").put("image_url", "https://notifications.example/media/offer_501.png")
                        .put("frequency", "once").put("update_time", "1700").put("uuid", "u-501").put("timestamp", String.valueOf(now)))
                .put(new JSONObject().put("notification_id", "502").put("header", "Monthly bonus")
                        .put("body", "Your monthly bonus is here").put("image_url", "")
                        .put("frequency", "monthly").put("update_time", "1700").put("uuid", "u-502")
                        .put("timestamp", String.valueOf(now + 24 * 3600_000L)));
    }

    /** A small PNG for images; 64 KB of data for videos. */
    private static Reply media(String path) throws Exception {
        if (path.endsWith(".png")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        }
        byte[] video = new byte[64 * 1024];
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31 + path.length());
        return new Reply(200, "video/mp4", video);
    }
}
