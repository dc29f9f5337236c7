/*
 * Stand-in for the quiz game's real-time server (socket.io at fun.quizgame.example:8080, which the
 * test hosts file points at 127.0.0.1), on netty-socketio, which speaks socket.io 1.x like the app's
 * com.github.nkzawa client. It pairs two players who join a category (or an invited pair), gives a
 * player who waited in vain a stand-in opponent from the known users ("dummy-join"), sends both the
 * match with questions of the category from the backend (Listener.quizQuestions; the right answer and
 * the Hindi texts AES-encrypted as QuizPlayActivity.decrypt reads them), keeps and relays the scores,
 * finishes the match once each player still connected has reported, and answers rematches. All state
 * is in memory.
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class QuizSocketServer {

    /** The key the server encrypts with; the backend's splash data hands the same key to the app (QuizKey, seed.json's quiz_key). */
    public static final String KEY = "quiz-stand-in-key";
    public static final int DAILY_LIMIT = 10;
    private static final int QUESTIONS_PER_MATCH = 5;
    /** The opponent of a "dummy-join" when no other user is known. */
    private static final String STAND_IN_UID = "900001";

    /** What the server tells the backend stand-in (wallet, notifications, statistics); all optional. */
    public interface Listener {
        default void balanceDeducted(String uid, String amount) {
        }

        default void notificationRead(String notificationId) {
        }

        /** One player's result: quiz_id, category_id, uid, opponent_uid, points, opponent_points, result, play_time. */
        default void matchFinished(ObjectNode result) {
        }

        /** Up to n plain questions of the category: id, question_en/_hi, image_url, answer_en/_hi (JSON array text), right_answer. */
        default List<JSONObject> quizQuestions(String categoryId, int n) throws Exception {
            return Collections.emptyList();
        }
    }

    private static final class Player {
        final String uid;
        final SocketIOClient client; // null for the stand-in
        int score;
        String questionId = "";
        String status;
        String categoryId; // of an invite

        Player(String uid, SocketIOClient client) {
            this.uid = uid;
            this.client = client;
        }

        boolean live() {
            return client != null && client.isChannelOpen();
        }
    }

    private static final class Match {
        final String quizId, categoryId;
        final Player[] players;

        Match(String quizId, String categoryId, Player one, Player two) {
            this.quizId = quizId;
            this.categoryId = categoryId;
            this.players = new Player[]{one, two};
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Random RANDOM = new Random();
    /** Set by the backend while it holds its own lock, so not under this class's lock. */
    private static final Map<String, ObjectNode> USERS = new ConcurrentHashMap<>();
    private static final Map<String, SocketIOClient> ONLINE = new HashMap<>();
    /** category id -> the player waiting for an opponent there */
    private static final Map<String, Player> WAITING = new HashMap<>();
    /** "inviter>invitee" -> the inviter, waiting */
    private static final Map<String, Player> INVITES = new HashMap<>();
    /** "requester>opponent" -> category id */
    private static final Map<String, String> REMATCHES = new HashMap<>();
    private static final Map<String, Match> MATCHES = new HashMap<>();
    private static final Map<String, Integer> PLAYED_TODAY = new HashMap<>();
    private static LocalDate today = LocalDate.now();
    private static int dailyLimit = DAILY_LIMIT;
    private static int lastQuizId = 1000;
    private static volatile Listener listener = new Listener() {
    };
    private static String key;
    private static SocketIOServer server;

    private QuizSocketServer() {
    }

    public static void start() throws Exception {
        start(KEY);
    }

    /** Starts the server on 127.0.0.1:8080 once per JVM, encrypting with the given key. */
    public static synchronized void start(String quizKey) throws Exception {
        if (server != null) return;
        key = quizKey;

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(8080);
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer socketServer = new SocketIOServer(config);
        socketServer.addEventListener("join", JsonNode.class, (client, data, ack) -> join(client, data));
        socketServer.addEventListener("invite-join", JsonNode.class, (client, data, ack) -> inviteJoin(client, data));
        socketServer.addEventListener("dummy-join", JsonNode.class, (client, data, ack) -> dummyJoin(client, data));
        socketServer.addEventListener("read-notification", String.class, (client, id, ack) -> listener.notificationRead(id));
        socketServer.addEventListener("score-updation", JsonNode.class, (client, data, ack) -> score(data));
        socketServer.addEventListener("balance-deduction", JsonNode.class,
                (client, data, ack) -> listener.balanceDeducted(data.path("uid").asText(), data.path("amount").asText()));
        socketServer.addEventListener("finish-match", JsonNode.class, (client, data, ack) -> finish(data));
        socketServer.addEventListener("rematch-request", JsonNode.class, (client, data, ack) -> rematchRequest(client, data));
        socketServer.addEventListener("rematch-response", JsonNode.class, (client, data, ack) -> rematchResponse(client, data));
        socketServer.addDisconnectListener(QuizSocketServer::left);
        socketServer.start();
        server = socketServer;
    }

    public static void stop() {
        SocketIOServer running;
        synchronized (QuizSocketServer.class) {
            running = server;
            server = null;
        }
        // outside the lock: netty's threads may be waiting for it to report a disconnect
        if (running != null) running.stop();
    }

    /** Player data the backend knows (name, image, country, level, country_flag, language). */
    public static void setUser(String uid, JSONObject info) throws Exception {
        USERS.put(uid, (ObjectNode) JSON.readTree(info.toString()));
    }

    public static synchronized void setDailyLimit(int limit) {
        dailyLimit = limit;
    }

    public static synchronized void setListener(Listener newListener) {
        listener = newListener;
    }

    /** AES with the MD5 of the key, as hex: the inverse of QuizPlayActivity.decrypt. */
    public static String encrypt(String plain, String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    private static synchronized void join(SocketIOClient client, JsonNode data) throws Exception {
        String uid = online(client, data);
        String categoryId = data.path("categoryid").asText();
        if (!mayPlay(uid, client)) return;
        Player waiting = WAITING.get(categoryId);
        if (waiting != null && !waiting.uid.equals(uid) && waiting.live()) {
            WAITING.remove(categoryId);
            startMatch(categoryId, waiting, new Player(uid, client));
        } else {
            WAITING.put(categoryId, new Player(uid, client));
        }
    }

    private static synchronized void inviteJoin(SocketIOClient client, JsonNode data) throws Exception {
        String uid = online(client, data);
        String opponent = data.path("opponent_userid").asText();
        if (!mayPlay(uid, client)) return;
        Player inviter = INVITES.remove(opponent + ">" + uid);
        if (inviter != null && inviter.live()) {
            startMatch(inviter.categoryId, inviter, new Player(uid, client));
        } else {
            Player waiting = new Player(uid, client);
            waiting.categoryId = data.path("categoryid").asText();
            INVITES.put(uid + ">" + opponent, waiting);
        }
    }

    private static synchronized void dummyJoin(SocketIOClient client, JsonNode data) throws Exception {
        String uid = online(client, data);
        String categoryId = data.path("categoryid").asText();
        stopWaiting(client);
        if (!mayPlay(uid, client)) return;
        List<String> others = new ArrayList<>(USERS.keySet());
        others.remove(uid);
        String standIn = others.isEmpty() ? STAND_IN_UID : others.get(RANDOM.nextInt(others.size()));
        // the app plays the stand-in's side itself and expects to be player1
        startMatch(categoryId, new Player(uid, client), new Player(standIn, null));
    }

    private static synchronized void score(JsonNode data) {
        Match match = MATCHES.get(data.path("quizId").asText());
        if (match == null) return;
        ObjectNode reply = JSON.createObjectNode();
        for (int i = 0; i < 2; i++) {
            Player player = match.players[i];
            JsonNode sent = data.path("player" + (i + 1));
            player.score += sent.path("points").asInt(0);
            if (sent.has("questionid")) player.questionId = sent.path("questionid").asText();
            ObjectNode node = reply.putObject("player" + (i + 1));
            node.put("uid", player.uid);
            node.put("score", String.valueOf(player.score));
            if (!player.questionId.isEmpty()) node.put("questionid", player.questionId);
        }
        send(match, "score-updation", reply);
    }

    private static synchronized void finish(JsonNode data) {
        Match match = MATCHES.get(data.path("quizId").asText());
        if (match == null) return;
        for (Player player : match.players) {
            if (player.uid.equals(data.path("uid").asText())) player.status = data.path("status").asText();
        }
        finishIfReported(match);
    }

    private static void finishIfReported(Match match) {
        for (Player player : match.players) {
            if (player.live() && player.status == null) return;
        }
        MATCHES.remove(match.quizId);
        for (int i = 0; i < 2; i++) {
            Player self = match.players[i], other = match.players[1 - i];
            if (self.client == null) continue;
            String result = self.status != null ? self.status
                    : self.score > other.score ? "win" : self.score < other.score ? "lose" : "tie";
            ObjectNode record = JSON.createObjectNode();
            record.put("quiz_id", match.quizId);
            record.put("category_id", match.categoryId);
            record.put("uid", self.uid);
            record.put("opponent_uid", other.uid);
            record.put("points", self.score);
            record.put("opponent_points", other.score);
            record.put("result", result);
            record.put("play_time", System.currentTimeMillis() / 1000);
            listener.matchFinished(record);
            if (!self.live()) continue;
            String name = name(other.uid);
            String outcome = "win".equals(result) ? "You won against " + name
                    : "lose".equals(result) ? "You lost to " + name : "It's a tie with " + name;
            ObjectNode message = JSON.createObjectNode();
            message.put("uid", self.uid);
            message.put("message1", outcome + ", " + self.score + " : " + other.score + ".");
            message.put("message2", "Matches played today: " + played(self.uid) + " of " + dailyLimit + ".");
            self.client.sendEvent("finish-match", message);
        }
    }

    private static synchronized void rematchRequest(SocketIOClient client, JsonNode data) {
        String uid = online(client, data);
        String opponent = data.path("opponent_userid").asText();
        SocketIOClient other = ONLINE.get(opponent);
        if (played(uid) >= dailyLimit) {
            client.sendEvent("rematch-request", status("202", "You have played the maximum of " + dailyLimit + " matches today."));
        } else if (other == null || !other.isChannelOpen()) {
            client.sendEvent("rematch-request", status("201", name(opponent) + " has left the game."));
        } else {
            REMATCHES.put(uid + ">" + opponent, data.path("categoryid").asText());
            other.sendEvent("rematch-request", status("200", name(uid) + " wants a rematch!"));
        }
    }

    private static synchronized void rematchResponse(SocketIOClient client, JsonNode data) throws Exception {
        String uid = online(client, data);
        String requester = data.path("opponent_userid").asText();
        String categoryId = REMATCHES.remove(requester + ">" + uid);
        SocketIOClient other = ONLINE.get(requester);
        if (categoryId == null || other == null || !other.isChannelOpen()) return;
        if (!"accept".equals(data.path("message").asText())) {
            other.sendEvent("rematch-request", status("201", name(uid) + " declined the rematch."));
        } else if (mayPlay(uid, client)) {
            startMatch(categoryId, new Player(requester, other), new Player(uid, client));
        }
    }

    private static synchronized void left(SocketIOClient client) {
        String uid = client.get("uid");
        if (uid != null && ONLINE.get(uid) == client) ONLINE.remove(uid);
        stopWaiting(client);
        for (Match match : new ArrayList<>(MATCHES.values())) {
            for (Player player : match.players) {
                if (player.client == client) finishIfReported(match);
            }
        }
        for (Iterator<String> it = REMATCHES.keySet().iterator(); it.hasNext(); ) {
            String[] pair = it.next().split(">");
            if (!pair[1].equals(uid)) continue;
            it.remove();
            SocketIOClient requester = ONLINE.get(pair[0]);
            if (requester != null) requester.sendEvent("rematch-request", status("201", name(uid) + " has left the game."));
        }
    }

    private static String online(SocketIOClient client, JsonNode data) {
        String uid = data.path("userid").asText();
        client.set("uid", uid);
        ONLINE.put(uid, client);
        return uid;
    }

    private static void stopWaiting(SocketIOClient client) {
        WAITING.values().removeIf(player -> player.client == client);
        INVITES.values().removeIf(player -> player.client == client);
    }

    /** False (and the app told so) when the player has used up today's matches. */
    private static boolean mayPlay(String uid, SocketIOClient client) {
        if (played(uid) < dailyLimit) return true;
        client.sendEvent("connect-people", status("202", "You have played the maximum of " + dailyLimit
                + " matches today. Come back tomorrow!"));
        return false;
    }

    private static int played(String uid) {
        if (!LocalDate.now().equals(today)) {
            today = LocalDate.now();
            PLAYED_TODAY.clear();
        }
        Integer count = PLAYED_TODAY.get(uid);
        return count == null ? 0 : count;
    }

    private static void startMatch(String categoryId, Player one, Player two) throws Exception {
        Match match = new Match(String.valueOf(++lastQuizId), categoryId, one, two);
        MATCHES.put(match.quizId, match);
        ObjectNode data = JSON.createObjectNode();
        data.put("response_code", "200");
        data.put("quizId", match.quizId);
        for (int i = 0; i < 2; i++) {
            Player player = match.players[i];
            if (player.client != null) PLAYED_TODAY.put(player.uid, played(player.uid) + 1);
            ObjectNode known = USERS.get(player.uid);
            ObjectNode node = data.putObject("player" + (i + 1));
            node.put("uid", player.uid);
            node.put("name", name(player.uid));
            node.put("image", text(known, "image", ""));
            node.put("country", text(known, "country", ""));
            node.put("level", text(known, "level", "1"));
            node.put("country_flag", text(known, "country_flag", ""));
            node.put("language", text(known, "language", "english"));
            node.put("score", "0");
            node.put("socketid", player.client == null ? "" : player.client.getSessionId().toString());
        }
        data.set("questions", JSON.valueToTree(questionsOf(categoryId)));
        send(match, "connect-people", data);
    }

    /** Up to QUESTIONS_PER_MATCH questions of the category from the backend, encrypted as the app reads them; after start(). */
    public static synchronized List<ObjectNode> questionsOf(String categoryId) throws Exception {
        List<ObjectNode> chosen = new ArrayList<>();
        for (JSONObject question : listener.quizQuestions(categoryId, QUESTIONS_PER_MATCH)) {
            ObjectNode node = (ObjectNode) JSON.readTree(question.toString());
            for (String field : new String[]{"question_hi", "answer_hi", "right_answer"}) node.put(field, encrypt(node.path(field).asText(), key));
            chosen.add(node);
        }
        return chosen;
    }

    private static void send(Match match, String event, ObjectNode data) {
        for (Player player : match.players) {
            if (player.live()) player.client.sendEvent(event, data);
        }
    }

    private static ObjectNode status(String code, String message) {
        ObjectNode node = JSON.createObjectNode();
        node.put("response_code", code);
        node.put("message", message);
        return node;
    }

    private static String name(String uid) {
        return text(USERS.get(uid), "name", "Player " + uid);
    }

    private static String text(ObjectNode node, String field, String fallback) {
        return node != null && node.hasNonNull(field) ? node.get(field).asText() : fallback;
    }
}
