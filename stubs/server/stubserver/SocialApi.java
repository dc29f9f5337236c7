/*
 * Stand-in for the social side of the app's backend (part of Backend): the fun feed with uploads,
 * likes, shares, views, spam reports, comments, follows, profiles, tags and hashtag campaigns,
 * topic discussions and one-to-one chat. Posts, comments, follows and messages live in memory,
 * starting from seed.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.Backend.Part;
import stubserver.Backend.User;
import stubserver.StubServer.Request;

import static stubserver.Backend.decode;
import static stubserver.Backend.err;
import static stubserver.Backend.list;
import static stubserver.Backend.media;
import static stubserver.Backend.num;
import static stubserver.Backend.ok;
import static stubserver.Backend.p;
import static stubserver.Backend.unknownUser;

final class SocialApi {

    static final class Post {
        String id, type, title, data, thumb, tags;
        int uid, shares, views;
        boolean adult;
        long time;
        final Set<Integer> likes = new LinkedHashSet<>(), reporters = new HashSet<>();
        final List<Msg> comments = new ArrayList<>();
    }

    /** A comment, a chat message (to a user) or a discussion message (in a topic). */
    static final class Msg {
        long id;
        int from, to;
        String topic, text;
        long time;
        boolean read;
        Integer repliedTo;
        final Set<Integer> hiddenFor = new HashSet<>(), agree = new LinkedHashSet<>(), disagree = new LinkedHashSet<>();
    }

    private final Backend b;
    private final List<Post> posts = new ArrayList<>();
    private final List<Msg> chats = new ArrayList<>(), discussion = new ArrayList<>();
    private final Map<String, JSONObject> topics = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> blocked = new java.util.HashMap<>();
    private final List<JSONObject> fbShares = new ArrayList<>();
    private long nextId = 1;

    SocialApi(Backend b) throws JSONException {
        this.b = b;
        for (JSONObject o : list(b.seed.getJSONArray("posts"))) {
            Post p = new Post();
            p.id = o.getString("id");
            p.uid = o.getInt("uid");
            p.type = o.getString("content_type");
            p.title = o.getString("title");
            p.tags = o.getString("tags");
            p.adult = o.optBoolean("adult");
            p.time = b.seedTime(o);
            p.shares = o.getInt("shares");
            p.views = o.getInt("views");
            p.thumb = media("post_" + p.id + "_thumb.jpg");
            p.data = p.type.equals("text") ? o.getString("text") : p.type.equals("video")
                    ? Backend.BASE + "/media/post_" + p.id + ".mp4" : media("post_" + p.id + ".jpg");
            JSONArray likes = o.getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) p.likes.add(likes.getInt(i));
            long at = p.time;
            for (JSONObject c : list(o.getJSONArray("comments"))) {
                at += 10 * 60_000L;
                p.comments.add(msg(c.getInt("uid"), 0, null, c.getString("comment"), at));
            }
            posts.add(p);
        }
        for (JSONObject t : list(b.seed.getJSONArray("discussion_topics"))) {
            topics.put(t.getString("id"), t);
            for (JSONObject m : list(t.getJSONArray("messages"))) {
                discussion.add(msg(m.getInt("uid"), 0, t.getString("id"), m.getString("message"), b.seedTime(m)));
            }
        }
        for (JSONObject c : list(b.seed.getJSONArray("chats"))) {
            Msg m = msg(c.getInt("from"), c.getInt("to"), null, c.getString("message"), b.seedTime(c));
            m.read = true;
            chats.add(m);
        }
        registerFeed();
        registerPeople();
        registerChat();
    }

    private Msg msg(int from, int to, String topic, String text, long time) {
        Msg m = new Msg();
        m.id = nextId++;
        m.from = from;
        m.to = to;
        m.topic = topic;
        m.text = text;
        m.time = time;
        return m;
    }

    private Post post(String id) {
        for (Post p : posts) if (p.id.equals(id)) return p;
        return null;
    }

    private static Set<String> tagSet(String tags) {
        Set<String> out = new LinkedHashSet<>();
        for (String t : tags.split("[\\s,]+")) {
            t = t.replace("#", "").trim().toLowerCase(Locale.US);
            if (!t.isEmpty()) out.add(t);
        }
        return out;
    }

    private int followers(int uid) {
        int n = 0;
        for (User u : b.users.values()) if (u.following.contains(uid)) n++;
        return n;
    }

    private boolean follows(User viewer, int uid) {
        return viewer != null && viewer.following.contains(uid);
    }

    private JSONObject postJson(Post p, User viewer) throws JSONException {
        User owner = b.users.get(p.uid);
        return new JSONObject().put("comment_count", p.comments.size()).put("userHandleImageURL", owner.image)
                .put("like_count", String.valueOf(p.likes.size())).put("totalNoOfFollowers", String.valueOf(followers(p.uid)))
                .put("title", p.title).put("mood_status", owner.mood).put("tags", p.tags).put("share_count", p.shares)
                .put("catId", "1").put("userHandleName", owner.displayName()).put("content_type", p.type)
                .put("userHandler_uid", String.valueOf(p.uid)).put("id", p.id).put("time", Backend.stamp(p.time))
                .put("content_data", p.data).put("time_difference", Backend.ago(p.time)).put("isGif", p.data.endsWith(".gif"))
                .put("isLiked", viewer != null && p.likes.contains(viewer.uid)).put("isBeingFollowed", follows(viewer, p.uid))
                .put("view_count", String.valueOf(p.views)).put("thumbnail", p.thumb);
    }

    private JSONObject personJson(User u, User viewer) throws JSONException {
        return new JSONObject().put("userHandleName", u.displayName()).put("totalNoOfFollowers", String.valueOf(followers(u.uid)))
                .put("userHandleImageURL", u.image).put("userHandler_uid", String.valueOf(u.uid))
                .put("mood_status", u.mood).put("isBeingFollowed", follows(viewer, u.uid));
    }

    private boolean visible(Post p, User viewer) {
        return p.reporters.size() < 3 && (viewer == null || !p.reporters.contains(viewer.uid));
    }

    // ------------------------------------------------------------------------------------------
    // Fun feed, uploads, likes, spam

    private void registerFeed() throws JSONException {
        b.on("/ugc/getFunnyContent", r -> {
            User viewer = b.user(r);
            User owner = b.user(p(r, "uid2"));
            boolean onlyOwner = p(r, "isOnlyMyHandlerContent").equals("true");
            if (onlyOwner && owner == null) return err("201", "No such user.");
            String tag = p(r, "type").equals("tag") ? decode(p(r, "tag")).replace("#", "").trim().toLowerCase(Locale.US) : "";
            boolean following = p(r, "feed").equals("1") && viewer != null;
            List<Post> all = new ArrayList<>();
            for (Post p : posts) {
                if (!visible(p, viewer)) continue;
                if (p.adult && p(r, "isAdult").equals("0")) continue;
                if (p.type.equals("video") && !p(r, "isVideoEnable").equals("true") && !onlyOwner) continue;
                if (onlyOwner && p.uid != owner.uid) continue;
                if (!tag.isEmpty() && !tagSet(p.tags).contains(tag)) continue;
                if (following && p.uid != viewer.uid && !viewer.following.contains(p.uid)) continue;
                all.add(p);
            }
            all.sort((x, y) -> Long.compare(y.time, x.time));
            // Paging runs below the newest post the app already holds, so new posts don't shift pages.
            Post last = post(p(r, "last_id"));
            int fresh = 0;
            if (last != null) {
                List<Post> older = new ArrayList<>();
                for (Post p : all) {
                    if (p.time > last.time) fresh++;
                    else older.add(p);
                }
                all = older;
            }
            int start = num(r, "start", 0);
            List<Post> page = Backend.page(all, start, num(r, "count", 7));
            if (page.isEmpty()) return err("201", "No more posts.");
            JSONArray data = new JSONArray();
            for (Post p : page) data.put(postJson(p, viewer));
            JSONObject o = ok().put("data", data).put("new_content_count", String.valueOf(fresh));
            if (start == 0 && !onlyOwner && tag.isEmpty()) feedExtras(o, viewer, r);
            return o;
        });

        b.on("/ugc/uploadFunnyContentAPI", r -> {
            Map<String, Part> parts = Backend.multipart(r);
            Map<String, String> f = new java.util.HashMap<>(r.params);
            for (Part part : parts.values()) if (part.filename == null) f.put(part.name, part.text());
            User u = b.user(f.getOrDefault("uid", ""));
            if (u == null || !u.registered) return err("201", "Please register to post.");
            String type = f.getOrDefault("content_type", "");
            if (!type.matches("text|image|video")) return err("400", "content_type must be text, image or video.");
            Post p = new Post();
            Part file = parts.get("content_data");
            if (type.equals("text")) {
                p.data = file != null ? file.text() : f.getOrDefault("content_data", "");
                if (p.data.trim().isEmpty()) return err("400", "Please write something to post.");
            } else {
                if (file == null || file.filename == null || file.bytes.length == 0) return err("400", "Please choose a file to upload.");
                long limitKb = Long.parseLong(b.cfg.getJSONObject("splash").getString("FunVideoSupportingSize"));
                if (file.bytes.length > limitKb * 1024) return err("400", "The file is larger than " + limitKb / 1024 + " MB.");
                p.data = b.store(file, type.equals("video") ? "mp4" : "jpg");
            }
            Part thumb = parts.get("content_thumb");
            p.thumb = thumb != null && thumb.bytes.length > 0 ? b.store(thumb, "jpg") : type.equals("image") ? p.data : media("video_thumb.png");
            p.id = "p" + (posts.size() + 1) + "_" + nextId++;
            p.uid = u.uid;
            p.type = type;
            p.title = f.getOrDefault("title", "");
            StringBuilder tags = new StringBuilder();
            Set<String> seen = new HashSet<>();
            for (String t : f.getOrDefault("tags", "").split("[\\s,]+")) {
                t = t.replace("#", "").trim();
                if (!t.isEmpty() && seen.add(t.toLowerCase(Locale.US))) tags.append(tags.length() == 0 ? "#" : " #").append(t);
            }
            p.tags = tags.toString();
            p.adult = "1".equals(f.get("isAdult"));
            p.time = System.currentTimeMillis();
            posts.add(p);
            StubServer.log("uid " + u.uid + " posted " + type + " " + p.id + " " + p.tags);
            return ok().put("content_id", p.id).put("message", "Your post is live.");
        });

        b.on("/ugc/tags", r -> {
            JSONObject t = b.cfg.getJSONObject("tags");
            StringBuilder campaign = new StringBuilder();
            for (String tag : b.cfg.getJSONObject("campaign").getString("HashTags").split(",")) campaign.append(",").append(tag.replace("#", "").trim());
            return ok().put("textTags", t.getString("textTags") + campaign).put("imageTags", t.getString("imageTags") + campaign);
        });

        b.on("/ugc/spam/type", r -> ok().put("data", b.cfg.getJSONArray("spam_types")));

        b.on("/ugc/reportSpam", r -> {
            User u = b.member(r);
            Post p = post(p(r, "content_id"));
            if (u == null) return unknownUser();
            if (p == null) return err("201", "This post was removed.");
            if (p.uid == u.uid) return err("201", "You can not report your own post.");
            boolean known = false;
            for (JSONObject t : list(b.cfg.getJSONArray("spam_types"))) known |= t.getString("spamTypeId").equals(p(r, "spam_type"));
            if (!known) return err("201", "Please choose a reason.");
            p.reporters.add(u.uid);
            StubServer.log("post " + p.id + " reported by uid " + u.uid + " (type " + p(r, "spam_type") + "), reports: " + p.reporters.size());
            return ok().put("message", "Thanks, we will review this post.");
        });

        b.on("/ugc/deleteContent", r -> {
            User u = b.member(r);
            Post p = post(p(r, "content_id"));
            if (u == null) return unknownUser();
            if (p == null || p.uid != u.uid) return err("201", "You can only delete your own posts.");
            posts.remove(p);
            return ok().put("message", "Post deleted.");
        });

        for (String path : new String[]{"/ugc/count/like/increase", "/ugc/count/like/decrease"}) {
            boolean like = path.endsWith("increase");
            b.on(path, r -> {
                User u = b.member(r);
                Post p = post(p(r, "content_id"));
                if (u == null) return unknownUser();
                if (p == null) return err("201", "This post was removed.");
                if (like) p.likes.add(u.uid);
                else p.likes.remove(u.uid);
                return ok().put("like_count", String.valueOf(p.likes.size()));
            });
        }

        b.on("/ugc/count/share", r -> {
            Post p = post(p(r, "content_id"));
            if (p == null) return err("201", "This post was removed.");
            return ok().put("share_count", ++p.shares);
        });

        b.on("/ugc/count/view/increase", r -> {
            String ids = p(r, "content_ids").isEmpty() ? p(r, "content_id") : p(r, "content_ids");
            if (ids.isEmpty()) return err("201", "content_id is required.");
            int counted = 0;
            for (String id : ids.split(",")) {
                Post p = post(id.trim());
                if (p != null) {
                    p.views++;
                    counted++;
                }
            }
            return ok().put("count", counted);
        });

        b.on("/ugc/fbShare/save/info", r -> {
            User u = b.member(r);
            Post p = post(p(r, "contId"));
            if (u == null) return unknownUser();
            if (p == null) return err("201", "This post was removed.");
            fbShares.add(new JSONObject().put("uid", u.uid).put("contId", p.id).put("hashtag", p(r, "hashtag")));
            p.shares++;
            return ok().put("message", "Share saved.");
        });
    }

    /** The first page of the main feed also carries the carousels, the campaign and the topics. */
    private void feedExtras(JSONObject o, User viewer, Request r) throws JSONException {
        List<User> people = new ArrayList<>();
        for (User u : b.users.values()) if (u.registered && !u.handler.isEmpty() && (viewer == null || u.uid != viewer.uid)) people.add(u);
        people.sort((x, y) -> Integer.compare(followers(y.uid), followers(x.uid)));
        JSONArray suggest = new JSONArray(), popular = new JSONArray();
        for (User u : people) {
            if (!follows(viewer, u.uid) && suggest.length() < 5) suggest.put(personJson(u, viewer));
            if (popular.length() < 5) popular.put(personJson(u, viewer));
        }
        o.put("Follow Suggestion", new JSONObject().put("tagline", "People you may like").put("data", suggest));
        o.put("DON Handlers", new JSONObject().put("tagline", "Popular on the app").put("data", popular));
        JSONObject campaign = b.cfg.getJSONObject("campaign");
        if (p(r, "winner_list").equals("1")) {
            String tag = campaign.getString("winner_hashtag");
            List<Post> tagged = new ArrayList<>();
            for (Post p : posts) if (tagSet(p.tags).contains(tag.replace("#", "").toLowerCase(Locale.US))) tagged.add(p);
            tagged.sort((x, y) -> Integer.compare(y.likes.size(), x.likes.size()));
            JSONArray winners = new JSONArray();
            for (Post p : Backend.page(tagged, 0, 3)) winners.put(postJson(p, viewer));
            o.put("HashTag Winner List", new JSONObject().put("hashtag", tag)
                    .put("winning_amount", campaign.getInt("winning_amount")).put("winning_user_details", winners));
        }
        if (p(r, "hashtag").equals("1")) {
            o.put("Campaign HashTag", new JSONObject().put("hashFlag", campaign.getBoolean("hashFlag"))
                    .put("Image URL", campaign.getString("Image URL")).put("Message", campaign.getString("Message"))
                    .put("HashTags", campaign.getString("HashTags")));
            JSONObject topicsJson = new JSONObject();
            JSONArray subs = new JSONArray();
            for (JSONObject t : topics.values()) {
                Set<Integer> talkers = new HashSet<>();
                for (Msg m : discussion) if (t.getString("id").equals(m.topic)) talkers.add(m.from);
                JSONObject tj = new JSONObject().put("id", t.getString("id")).put("image_url", t.getString("image_url"))
                        .put("topic_name", t.getString("topic_name")).put("unique_users", talkers.size());
                if (t.optBoolean("main")) topicsJson.put("Main Topic", tj);
                else subs.put(tj);
            }
            o.put("Discussion Topics", topicsJson.put("Sub Topics", subs));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Comments, likers, profiles, follows, top followers, user search

    private JSONObject follow(Request r, boolean on) throws JSONException {
        User who = b.user(p(r, "uid_following")), whom = b.user(p(r, "uid_followed"));
        if (who == null || !who.registered) return err("201", "Please register to follow people.");
        if (whom == null || !whom.registered) return err("201", "No such user.");
        if (who == whom) return err("201", "You can not follow yourself.");
        if (on && !who.following.add(whom.uid)) return err("201", "You already follow " + whom.displayName() + ".");
        if (!on && !who.following.remove(whom.uid)) return err("201", "You don't follow " + whom.displayName() + ".");
        return ok().put("message", (on ? "You now follow " : "You unfollowed ") + whom.displayName() + ".")
                .put("FollowersCount", String.valueOf(followers(whom.uid)));
    }

    private JSONObject people(Request r, List<User> all) throws JSONException {
        User viewer = b.user(r);
        List<User> page = Backend.page(all, num(r, "start", 0), num(r, "count", 10));
        if (page.isEmpty()) return err("201", all.isEmpty() ? "Nobody here yet." : "No more people.");
        JSONArray data = new JSONArray();
        for (User u : page) data.put(personJson(u, viewer));
        return ok().put("data", data).put("count", String.valueOf(all.size()));
    }

    private void registerPeople() throws JSONException {
        b.on("/ugc/follow", r -> follow(r, true));
        b.on("/ugc/unfollow", r -> follow(r, false));

        b.on("/ugc/getComment", r -> {
            Post p = post(p(r, "content_id"));
            if (p == null) return err("201", "This post was removed.");
            int count = num(r, "count", 10), start = num(r, "start", 0), size = p.comments.size();
            // Newest first in pages, each page in time order: start 0 is the latest ones.
            int to = Math.max(0, size - start), from = Math.max(0, to - count);
            JSONArray data = new JSONArray();
            for (Msg c : p.comments.subList(from, to)) {
                User u = b.users.get(c.from);
                data.put(new JSONObject().put("userHandleImageURL", u.image).put("comment_time", Backend.ago(c.time))
                        .put("userHandleName", u.displayName()).put("userHandler_uid", String.valueOf(u.uid))
                        .put("commentId", String.valueOf(c.id)).put("comment", c.text));
            }
            return ok().put("data", data).put("count", String.valueOf(size));
        });

        b.on("/ugc/setComment", r -> {
            User u = b.member(r);
            Post p = post(p(r, "content_id"));
            if (u == null) return err("400", "Please register to comment.");
            if (p == null) return err("400", "This post was removed.");
            if (decode(p(r, "comment")).trim().isEmpty()) return err("400", "Please write a comment.");
            Msg c = msg(u.uid, p.uid, null, p(r, "comment"), System.currentTimeMillis());
            p.comments.add(c);
            return ok().put("comment_id", String.valueOf(c.id)).put("updatedCommentCount", String.valueOf(p.comments.size()))
                    .put("message", "Comment posted.");
        });

        b.on("/ugc/deleteComment", r -> {
            User u = b.member(r);
            Post p = post(p(r, "content_id"));
            if (u == null) return unknownUser();
            if (p == null) return err("201", "This post was removed.");
            for (Msg c : p.comments) {
                if (String.valueOf(c.id).equals(p(r, "commentId"))) {
                    if (c.from != u.uid && p.uid != u.uid) return err("201", "You can only delete your own comments.");
                    p.comments.remove(c);
                    return ok().put("updatedCommentCount", String.valueOf(p.comments.size())).put("message", "Comment deleted.");
                }
            }
            return err("201", "No such comment.");
        });

        b.on("/ugc/like/details", r -> {
            Post p = post(p(r, "contid"));
            if (p == null) return err("201", "This post was removed.");
            List<User> likers = new ArrayList<>();
            for (int uid : p.likes) likers.add(b.users.get(uid));
            return people(r, likers);
        });

        b.on("/ugc/getUserHandlerProfile", r -> {
            User viewer = b.user(r), u = b.user(p(r, "uid2"));
            if (u == null) return err("201", "No such user.");
            int postsCount = 0;
            for (Post p : posts) if (p.uid == u.uid) postsCount++;
            return ok().put("userHandleName", u.displayName()).put("uploadedPostsCount", String.valueOf(postsCount))
                    .put("userHandleImageURL", u.image).put("FollowingCount", String.valueOf(u.following.size()))
                    .put("FollowersCount", String.valueOf(followers(u.uid))).put("isBeingFollowed", String.valueOf(follows(viewer, u.uid)))
                    .put("mood_status", u.mood);
        });

        b.on("/ugc/getFollowingV2", r -> {
            User u = b.user(p(r, "uid2"));
            if (u == null) return err("201", "No such user.");
            List<User> out = new ArrayList<>();
            for (int uid : u.following) if (b.users.containsKey(uid)) out.add(b.users.get(uid));
            return people(r, out);
        });

        b.on("/ugc/getFollowersV2", r -> {
            User u = b.user(p(r, "uid2"));
            if (u == null) return err("201", "No such user.");
            List<User> out = new ArrayList<>();
            for (User x : b.users.values()) if (x.following.contains(u.uid)) out.add(x);
            return people(r, out);
        });

        b.on("/ugc/top/followers/list", r -> {
            String condition = p(r, "condition");
            if (!condition.equals("1") && !condition.equals("2")) return err("201", "condition must be 1 or 2.");
            Map<Integer, Integer> score = new java.util.HashMap<>();
            long since = System.currentTimeMillis() - (condition.equals("1") ? 7 : 1) * Backend.DAY;
            List<User> all = new ArrayList<>();
            for (User u : b.users.values()) {
                if (!u.registered || u.handler.isEmpty()) continue;
                int s = followers(u.uid);
                if (condition.equals("2")) {
                    s = 0;
                    for (Post p : posts) if (p.uid == u.uid && p.time >= since) s += p.likes.size() + p.comments.size() + p.shares;
                }
                score.put(u.uid, s);
                all.add(u);
            }
            all.sort((x, y) -> Integer.compare(score.get(y.uid), score.get(x.uid)));
            return people(r, all);
        });

        for (String path : new String[]{"/ugc/search/user", "/ugc/search/user/v2"}) {
            b.on(path, r -> {
                String q = p(r, "q").toLowerCase(Locale.US).replace("@", "");
                if (q.isEmpty()) return err("201", "Please type a name to search.");
                List<User> out = new ArrayList<>();
                for (User u : b.users.values()) {
                    if (!u.registered || (b.user(r) != null && u.uid == b.user(r).uid)) continue;
                    if (u.handler.toLowerCase(Locale.US).contains(q) || u.name.toLowerCase(Locale.US).contains(q)) out.add(u);
                }
                if (out.isEmpty()) return err("201", "No one found for \"" + p(r, "q") + "\".");
                return people(r, out);
            });
        }
    }

    // ------------------------------------------------------------------------------------------
    // Topic discussions and one-to-one chat

    private static String clock(long t) {
        return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(t));
    }

    private static String calendar(long t) {
        return new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date(t));
    }

    private boolean blocks(int who, int whom) {
        Set<Integer> s = blocked.get(who);
        return s != null && s.contains(whom);
    }

    /** Pages a time-ordered thread from its end: start 0 is the latest messages, in time order. */
    private static List<Msg> tail(List<Msg> all, int start, int count) {
        int to = Math.max(0, all.size() - start), from = Math.max(0, to - Math.max(1, count));
        return new ArrayList<>(all.subList(from, to));
    }

    private List<Msg> thread(int a, int c, int viewer) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : chats) {
            if (((m.from == a && m.to == c) || (m.from == c && m.to == a)) && !m.hiddenFor.contains(viewer)) out.add(m);
        }
        return out;
    }

    private JSONObject chatJson(Msg m) throws JSONException {
        return new JSONObject().put("sender_id", String.valueOf(m.from)).put("chat_id", String.valueOf(m.id))
                .put("chat_time", clock(m.time)).put("chat_date", calendar(m.time)).put("chat_message", m.text)
                .put("receiver_id", String.valueOf(m.to));
    }

    private JSONObject discussionJson(Msg m, User viewer) throws JSONException {
        User u = b.users.get(m.from);
        return new JSONObject().put("userHandler_uid", String.valueOf(m.from)).put("message_id", String.valueOf(m.id))
                .put("message_time", clock(m.time)).put("message_date", calendar(m.time)).put("message", m.text)
                .put("userHandleName", u.displayName()).put("userHandleImageURL", u.image)
                .put("isAgreedFlag", viewer != null && m.agree.contains(viewer.uid))
                .put("isDisagreedFlag", viewer != null && m.disagree.contains(viewer.uid))
                .put("isAgreeCount", String.valueOf(m.agree.size())).put("isDisagreeCount", String.valueOf(m.disagree.size()));
    }

    private void registerChat() throws JSONException {
        b.on("/ugc/discussion/box", r -> {
            User viewer = b.user(r);
            JSONObject topic = topics.get(p(r, "topic_id"));
            if (topic == null) return err("201", "This discussion has ended.");
            List<Msg> all = new ArrayList<>();
            for (Msg m : discussion) {
                if (topic.getString("id").equals(m.topic) && (viewer == null || !blocks(viewer.uid, m.from))) all.add(m);
            }
            List<Msg> page;
            long lastId = (long) Backend.parse(p(r, "lastMsgId"), -1);
            if (lastId >= 0) {
                page = new ArrayList<>();
                for (Msg m : all) if (m.id > lastId) page.add(m);
            } else {
                page = tail(all, num(r, "start", 0), num(r, "count", 20));
            }
            JSONArray data = new JSONArray();
            for (Msg m : page) data.put(discussionJson(m, viewer));
            return ok().put("data", data).put("count", all.size()).put("message", "");
        });

        b.on("/ugc/discussion/send", r -> {
            User u = b.member(r);
            JSONObject topic = topics.get(p(r, "topic_id"));
            if (u == null) return unknownUser();
            if (topic == null) return err("201", "This discussion has ended.");
            if (decode(p(r, "message")).trim().isEmpty()) return err("201", "Please write a message.");
            Msg m = msg(u.uid, 0, topic.getString("id"), p(r, "message"), System.currentTimeMillis());
            if (b.user(p(r, "replied_to_uid")) != null) m.repliedTo = b.user(p(r, "replied_to_uid")).uid;
            discussion.add(m);
            return ok().put("message_id", String.valueOf(m.id));
        });

        b.on("/ugc/discussion/action", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            for (Msg m : discussion) {
                if (String.valueOf(m.id).equals(p(r, "msg_id")) && m.topic.equals(p(r, "topic_id"))) {
                    String type = p(r, "type").toLowerCase(Locale.US);
                    if (type.startsWith("agree")) {
                        m.disagree.remove(u.uid);
                        if (!m.agree.add(u.uid)) m.agree.remove(u.uid);
                    } else if (type.startsWith("disagree")) {
                        m.agree.remove(u.uid);
                        if (!m.disagree.add(u.uid)) m.disagree.remove(u.uid);
                    } else {
                        return err("201", "type must be agree or disagree.");
                    }
                    return ok().put("isAgreeCount", String.valueOf(m.agree.size())).put("isDisagreeCount", String.valueOf(m.disagree.size()));
                }
            }
            return err("201", "No such message.");
        });

        for (String path : new String[]{"/ugc/chat/allow", "/ugc/chat/block"}) {
            boolean block = path.endsWith("block");
            b.on(path, r -> {
                User who = b.user(p(r, "request_uid")), whom = b.user(p(r, "blocked_uid"));
                if (who == null || !who.registered) return unknownUser();
                if (whom == null || whom == who) return err("201", "No such user.");
                Set<Integer> s = blocked.computeIfAbsent(who.uid, k -> new HashSet<>());
                if (block) s.add(whom.uid);
                else s.remove(whom.uid);
                return ok().put("message", (block ? "You blocked " : "You allowed ") + whom.displayName() + ".");
            });
        }

        b.on("/ugc/chat/delete", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            int done = 0;
            for (String id : p(r, "chat_id").split(",")) {
                for (Msg m : new ArrayList<>(chats)) {
                    if (!String.valueOf(m.id).equals(id.trim())) continue;
                    if (m.from == u.uid) chats.remove(m);
                    else if (m.to == u.uid) m.hiddenFor.add(u.uid);
                    else continue;
                    done++;
                }
                for (Msg m : new ArrayList<>(discussion)) {
                    if (String.valueOf(m.id).equals(id.trim()) && m.from == u.uid) {
                        discussion.remove(m);
                        done++;
                    }
                }
            }
            if (done == 0) return err("201", "You can only delete your own messages.");
            return ok().put("message", done + " message(s) deleted.");
        });

        b.on("/ugc/chat/history", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            Map<Integer, Msg> last = new LinkedHashMap<>();
            Map<Integer, Integer> unread = new java.util.HashMap<>();
            List<Msg> mine = new ArrayList<>();
            for (Msg m : chats) if ((m.from == u.uid || m.to == u.uid) && !m.hiddenFor.contains(u.uid)) mine.add(m);
            mine.sort((x, y) -> Long.compare(y.time, x.time));
            for (Msg m : mine) {
                int other = m.from == u.uid ? m.to : m.from;
                last.putIfAbsent(other, m);
                if (m.to == u.uid && !m.read) unread.merge(other, 1, Integer::sum);
            }
            List<JSONObject> rows = new ArrayList<>();
            String today = Backend.day(System.currentTimeMillis());
            for (Map.Entry<Integer, Msg> e : last.entrySet()) {
                User other = b.users.get(e.getKey());
                Msg m = e.getValue();
                rows.add(new JSONObject().put("userHandleName", other.displayName()).put("chat_time", Backend.stamp(m.time))
                        .put("userHandleImageURL", other.image).put("sender_id", String.valueOf(m.from))
                        .put("userHandler_uid", String.valueOf(other.uid))
                        .put("chat_time_slot", Backend.day(m.time).equals(today) ? clock(m.time) : new SimpleDateFormat("dd MMM", Locale.US).format(new Date(m.time)))
                        .put("unread_msg_count", unread.getOrDefault(other.uid, 0)).put("chat_message", m.text).put("read_flag", m.read ? 1 : 0));
            }
            return ok().put("data", Backend.array(Backend.page(rows, num(r, "start", 0), num(r, "count", 10))));
        });

        b.on("/ugc/chat/box", r -> {
            User u = b.member(r), other = b.user(p(r, "uid2"));
            if (u == null) return unknownUser();
            if (other == null || other == u) return err("201", "No such user.");
            List<Msg> all = thread(u.uid, other.uid, u.uid), page;
            long lastId = (long) Backend.parse(p(r, "lastChatId"), -1);
            if (lastId >= 0) {
                page = new ArrayList<>();
                for (Msg m : all) if (m.id > lastId) page.add(m);
            } else {
                page = tail(all, num(r, "start", 0), num(r, "count", 20));
            }
            JSONArray data = new JSONArray();
            for (Msg m : page) {
                if (m.to == u.uid) m.read = true;
                data.put(chatJson(m));
            }
            return ok().put("data", data).put("count", all.size()).put("status", blocks(u.uid, other.uid) ? "Blocked" : "Allowed");
        });

        b.on("/ugc/chat/send", r -> {
            User u = b.member(r), other = b.user(p(r, "uid2"));
            if (u == null) return unknownUser();
            if (other == null || other == u || !other.registered) return err("201", "No such user.");
            if (decode(p(r, "message")).trim().isEmpty()) return err("201", "Please write a message.");
            if (blocks(other.uid, u.uid)) return err("202", other.displayName() + " is not accepting your messages.");
            Msg m = msg(u.uid, other.uid, null, p(r, "message"), System.currentTimeMillis());
            chats.add(m);
            if (!"0".equals(other.notify.get("chat:" + u.uid)) && !"0".equals(other.notify.get("chat"))) {
                StubServer.log("push to uid " + other.uid + ": new message from " + u.displayName());
            }
            return ok().put("chat_id", String.valueOf(m.id)).put("chat_time", clock(m.time)).put("chat_date", calendar(m.time));
        });

        b.on("/ugc/chat/notification", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            String flag = p(r, "flag");
            if (!flag.matches("[01]")) return err("201", "flag must be 1 or 0.");
            User other = b.user(p(r, "uid2"));
            u.notify.put(other == null ? "chat" : "chat:" + other.uid, flag);
            return ok().put("message", flag.equals("1") ? "Chat notifications on." : "Chat notifications off.");
        });

        b.on("/ugc/nearByFriends", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            double lat = Backend.parse(p(r, "latitude").isEmpty() ? u.lat : p(r, "latitude"), Double.NaN);
            double lng = Backend.parse(p(r, "longitude").isEmpty() ? u.lng : p(r, "longitude"), Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) return err("201", "Please turn on location to see people near you.");
            List<JSONObject> rows = new ArrayList<>();
            for (User x : b.users.values()) {
                double xl = Backend.parse(x.lat, Double.NaN), xg = Backend.parse(x.lng, Double.NaN);
                if (x == u || !x.registered || Double.isNaN(xl) || Double.isNaN(xg)) continue;
                double d = Backend.distanceKm(lat, lng, xl, xg);
                if (d > 50) continue;
                rows.add(personJson(x, u).put("distance", String.format(Locale.US, "%.1f km", d)).put("gender", x.gender).put("_d", d));
            }
            rows.sort((x, y) -> Double.compare(x.optDouble("_d"), y.optDouble("_d")));
            for (JSONObject o : rows) o.remove("_d");
            List<JSONObject> page = Backend.page(rows, num(r, "start", 0), num(r, "count", 10));
            if (page.isEmpty()) return err("201", "Nobody near you yet.");
            return ok().put("data", Backend.array(page));
        });
    }
}
