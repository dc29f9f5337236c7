/*
 * Stand-in for the earning side of the app's backend (part of Backend): app and lead offers,
 * install and conversion tracking, watch-and-earn, the wallet and its histories, recharge and
 * PayTM transfers (the payment services are not rebuilt: they answer from the wallet state),
 * usage bonus and tickets, contests, the ticket game, winners and the quiz's HTTP endpoints.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Backend.Ticket;
import stubserver.Backend.Txn;
import stubserver.Backend.User;
import stubserver.StubServer.Request;

import static stubserver.Backend.err;
import static stubserver.Backend.list;
import static stubserver.Backend.media;
import static stubserver.Backend.money;
import static stubserver.Backend.num;
import static stubserver.Backend.ok;
import static stubserver.Backend.p;
import static stubserver.Backend.unknownUser;

final class EarnApi implements QuizSocketServer.Listener {

    private final Backend b;
    private final Map<Integer, List<JSONObject>> quizNotes = new java.util.HashMap<>(), quizStats = new java.util.HashMap<>();
    private final Map<String, Integer> highScores = new java.util.HashMap<>();
    private final java.util.Set<String> finishedMatches = new java.util.HashSet<>();
    private int nextQuiz = 1;

    EarnApi(Backend b) throws JSONException {
        this.b = b;
        registerOffers();
        registerWallet();
        registerContests();
        registerQuiz();
    }

    private JSONObject app(String id) throws JSONException {
        for (JSONObject a : list(b.seed.getJSONArray("apps"))) if (a.getString("offer_id").equals(id)) return a;
        return null;
    }

    private JSONObject appByPackage(String pkg) throws JSONException {
        for (JSONObject a : list(b.seed.getJSONArray("apps"))) if (a.getString("package").equalsIgnoreCase(pkg)) return a;
        return null;
    }

    /** An app offer as DataParser.parseAppsDataArray reads it. */
    private JSONObject appJson(JSONObject a, User u) throws JSONException {
        JSONObject card = b.offerCard(a, u);
        Long installed = u == null ? null : u.installs.get(a.getString("package"));
        JSONArray retention = new JSONArray();
        for (JSONObject g : list(a.getJSONArray("retention_goals"))) {
            boolean done = installed != null && System.currentTimeMillis() - installed >= g.getInt("days") * Backend.DAY;
            retention.put(new JSONObject().put("terms", g.getString("terms")).put("amount", g.getInt("amount"))
                    .put("days", g.getInt("days")).put("completed", String.valueOf(done)));
        }
        card.remove("info_type");
        return card.put("offer_rating", a.getString("offer_rating")).put("status", installed == null ? "active" : "installed")
                .put("banner_url", media("app_" + a.getString("offer_id") + "_banner.jpg")).put("headline", a.getString("headline"))
                .put("showDetailScreen", "1").put("is_retention_required", retention.length() > 0 ? "1" : "0")
                .put("retention_goals", retention);
    }

    // ------------------------------------------------------------------------------------------
    // App and lead offers, install tracking

    private void registerOffers() throws JSONException {
        b.on("/api/getAppOffers.php", r -> {
            User u = b.user(r);
            List<JSONObject> open = new ArrayList<>();
            for (JSONObject a : b.apps(p(r, "location"))) {
                if (a.getString("type").equals("1") && (u == null || !u.installs.containsKey(a.getString("package")))) {
                    open.add(appJson(a, u));
                }
            }
            List<JSONObject> page = Backend.page(open, num(r, "start", 0), num(r, "count", 30));
            if (page.isEmpty()) return err("201", "No offers for now");
            return ok().put("data", Backend.array(page));
        });

        b.on("/api/getAppOffersByIdV2.php", r -> {
            JSONObject a = app(p(r, "id"));
            if (a == null) return err("201", "This offer has ended.");
            return ok().put("data", new JSONArray().put(appJson(a, b.user(r))));
        });

        b.on("/api/getLeadOfferById.php", r -> {
            JSONObject a = app(p(r, "id"));
            if (a == null || !a.getString("type").equals("3")) return err("201", "This offer has ended.");
            return ok().put("data", appJson(a, b.user(r)));
        });

        b.on("/api/conversion_lead.php", r -> {
            User u = b.member(r);
            JSONObject a = app(p(r, "offer_id"));
            if (u == null) return err("202", "Please register to earn from offers.");
            if (a == null || !a.getString("type").equals("3")) return err("202", "No such offer.");
            if (!u.leadsDone.add(a.getString("offer_id"))) return err("201", "You have already availed this offer.");
            b.credit(u, "cpl", a.getDouble("user_income"), a.getString("name"), a.getString("headline"), System.currentTimeMillis());
            return ok().put("message", a.optString("thankyoumessage")).put("wallet_balance", money(u.balance));
        });

        b.on("/api/register_clickid.php", r -> {
            User u = b.user(r);
            if (u == null) return unknownUser();
            if (p(r, "click_id").isEmpty()) return err("201", "click_id is required.");
            u.clicks.put(p(r, "click_id"), System.currentTimeMillis());
            return ok().put("message", "Click registered.");
        });

        for (String path : new String[]{"/api/retention_eligibility_check.php", "/api/user_retention_benefit.php"}) {
            boolean pay = path.contains("benefit");
            b.on(path, r -> {
                User u = b.member(r);
                if (u == null) return unknownUser();
                JSONArray done = new JSONArray();
                for (JSONObject a : list(b.seed.getJSONArray("apps"))) {
                    Long at = u.installs.get(a.getString("package"));
                    if (at == null || (!p(r, "offer_id").isEmpty() && !p(r, "offer_id").equals(a.getString("offer_id")))) continue;
                    for (JSONObject g : list(a.getJSONArray("retention_goals"))) {
                        String key = "retention:" + a.getString("offer_id") + ":" + g.getInt("days");
                        if (System.currentTimeMillis() - at < g.getInt("days") * Backend.DAY || u.daily.containsKey(key)) continue;
                        if (pay) {
                            u.daily.put(key, 1);
                            b.credit(u, "app_download", g.getInt("amount"), a.getString("name"), g.getString("terms"), System.currentTimeMillis());
                        }
                        done.put(new JSONObject().put("offer_id", a.getString("offer_id")).put("name", a.getString("name"))
                                .put("icon", media("app_" + a.getString("offer_id") + ".png")).put("package", a.getString("package"))
                                .put("goal", g.getString("terms")).put("amount", String.valueOf(g.getInt("amount"))));
                    }
                }
                if (done.length() == 0) return err("201", "No retention goals completed yet.");
                return ok().put("goals_completed", done);
            });
        }

        b.on("/api/appInstallNotificationV2.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            JSONObject a = appByPackage(p(r, "package"));
            if (a == null || !a.getString("type").equals("1")) return err("201", "This app is not one of our offers.");
            if (u.installs.containsKey(a.getString("package"))) return err("201", "You already got the reward for this app.");
            long now = System.currentTimeMillis();
            u.installs.put(a.getString("package"), now);
            b.credit(u, "app_download", a.getDouble("user_income"), a.getString("name"), "Installed " + a.getString("name"), now);
            Ticket t = b.giveTicket(u, "DOWNLOAD APP");
            b.payReferral(u);
            StubServer.log("install of " + a.getString("package") + " by uid " + u.uid + " converted, ticket " + t.id);
            return ok().put("message", "You got ₹" + a.getString("user_income") + " and a lucky-draw ticket.")
                    .put("tickets_number", t.id);
        });

        b.on("/api/app_conversion_details.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Long> e : u.installs.entrySet()) {
                JSONObject a = appByPackage(e.getKey());
                out.put(new JSONObject().put("package", e.getKey()).put("time", Backend.stamp(e.getValue()))
                        .put("App_name", a == null ? e.getKey() : a.getString("name")));
            }
            return ok().put("conversions", out);
        });
    }

    // ------------------------------------------------------------------------------------------
    // Wallet, histories, video, recharge, PayTM, usage bonus and tickets

    private static final String[][] FILTERS = {
            {"contest_participation", "earning_history_contest", "contest"},
            {"loyalty_bonus", "earning_history_loyalty", "loyalty"},
            {"referral", "earning_history_referral", "referral"},
            {"video", "earning_history_video", "video"},
            {"app_download", "earning_history_app_download", "app_download"}};

    private static JSONObject txnJson(Txn t) throws JSONException {
        JSONObject o = new JSONObject().put("details", t.details).put("amount", money(t.amount))
                .put("time", Backend.stamp(t.time)).put("icon_url", t.icon).put("description", t.description).put("status", t.status);
        if (t.kind.equals("redeem")) o.put("redeem_on", t.redeemOn).put("circle", t.circle).put("operator", t.operator);
        return o;
    }

    private static double total(User u, String source) {
        double sum = 0;
        for (Txn t : u.txns) {
            if (t.kind.equals("earn") && (t.source.equals(source) || (source.equals("app_download") && t.source.equals("cpl")))) sum += t.amount;
        }
        return sum;
    }

    private static boolean rooted(Request r) {
        return p(r, "device_type").equalsIgnoreCase("rooted");
    }

    private Ticket ticket(User u, String id) {
        for (Ticket t : u.tickets) if (t.id.equals(id)) return t;
        return null;
    }

    private void registerWallet() throws JSONException {
        b.on("/api/videoview.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            if (u.today("video") >= b.cfg.getInt("video_daily_limit")) {
                return err("201", "You have reached today's limit for video rewards. Come back tomorrow!");
            }
            u.useToday("video");
            double amount = b.cfg.getDouble("video_amount");
            b.credit(u, "video", amount, "Video", "Watched a video", System.currentTimeMillis());
            return ok().put("balance", money(u.balance)).put("message", "₹" + money(amount) + " added to your wallet.");
        });

        b.on("/api/getWalletHistory.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            String type = p(r, "type");
            if (!type.equals("earn") && !type.equals("redeem")) return err("201", "type must be earn or redeem.");
            List<JSONObject> earned = new ArrayList<>(), redeemed = new ArrayList<>();
            Txn last = null;
            for (Txn t : u.txns) {
                if (t.kind.equals("earn")) earned.add(txnJson(t));
                else {
                    redeemed.add(txnJson(t));
                    if (last == null) last = t;
                }
            }
            List<JSONObject> page = Backend.page(type.equals("earn") ? earned : redeemed, num(r, "start", 0), num(r, "count", 10));
            if (page.isEmpty()) return err("201", type.equals("earn") ? "No earnings yet." : "No redemptions yet.");
            JSONObject data = new JSONObject()
                    .put("earning_history", Backend.array(type.equals("earn") ? page : new ArrayList<>()))
                    .put("redeem_history", Backend.array(type.equals("redeem") ? page : new ArrayList<>()))
                    .put("wallet_balance", money(u.balance)).put("total_earning", money(u.totalEarning))
                    .put("last_withdrawl", last == null ? "0" : money(last.amount));
            return ok().put("data", data);
        });

        b.on("/api/getWalletHistoryFilter.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            String[] f = null;
            for (String[] x : FILTERS) if (x[0].equals(p(r, "filter_type"))) f = x;
            if (f == null) return err("201", "Unknown filter_type.");
            List<JSONObject> rows = new ArrayList<>();
            for (Txn t : u.txns) {
                if (t.kind.equals("earn") && (t.source.equals(f[2]) || (f[2].equals("app_download") && t.source.equals("cpl")))) rows.add(txnJson(t));
            }
            List<JSONObject> page = Backend.page(rows, num(r, "start", 0), num(r, "count", 10));
            if (page.isEmpty()) return err("201", "Nothing earned this way yet.");
            JSONObject data = new JSONObject().put(f[1], Backend.array(page))
                    .put("total_earning", money(u.totalEarning)).put("total_app_earning", money(total(u, "app_download")))
                    .put("total_loyalty_earning", money(total(u, "loyalty"))).put("total_referral_earning", money(total(u, "referral")))
                    .put("total_contest_earning", money(total(u, "contest"))).put("total_video_earning", money(total(u, "video")));
            return ok().put("data", data);
        });

        b.on("/api/getUserPendingBalanceInfo.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            List<JSONObject> referred = new ArrayList<>();
            int pending = 0;
            for (User x : b.users.values()) {
                if (x.referredBy == null || x.referredBy != u.uid) continue;
                String mobile = x.mobile.length() == 10 ? x.mobile.substring(0, 2) + "XXXXXX" + x.mobile.substring(8) : x.mobile;
                referred.add(new JSONObject().put("name", x.displayName()).put("mobile", mobile).put("registration_time", Backend.stamp(x.registeredAt)));
                if (!x.referralPaid) pending += b.cfg.getInt("referral_amount");
            }
            return ok().put("referred_user_details", Backend.array(Backend.page(referred, num(r, "start", 0), num(r, "count", 10))))
                    .put("Referral_Bonus", pending).put("Extra_Welcome_Bonus", 0).put("Daily_Bonus", 0).put("Contest_Bonus", 0)
                    .put("remaining_welcome_bonus", false).put("contest_participation_bonus_on_hold", false)
                    .put("loyality_balance_on_hold", false).put("total_reffred_users_count", referred.size());
        });

        b.on("/api/UserTicketCount.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            if (u.tickets.isEmpty()) return err("201", "No tickets yet. Download an app or use the app for 5 minutes to get one.");
            JSONArray rows = new JSONArray();
            for (Ticket t : u.tickets) {
                rows.put(new JSONObject().put("message", t.played ? "Played" : "Tap to play").put("reward_source", t.source)
                        .put("ticket_id", t.id).put("date", Backend.day(t.date)).put("PlayFlag", t.played ? "1" : "0"));
            }
            return ok().put("data", new JSONObject().put("message", rows));
        });

        b.on("/api/getMobileOperator.php", r -> ok().put("data", b.cfg.getJSONObject("operators")));

        b.on("/api/recharge_request.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            if (rooted(r)) return err("201", "Recharge is not available on rooted devices.");
            String phone = p(r, "ph_num"), op = p(r, "op"), circle = p(r, "circle");
            if (!phone.matches("[6-9][0-9]{9}")) return err("201", "Please enter a valid 10 digit mobile number.");
            JSONObject ops = b.cfg.getJSONObject("operators");
            boolean postpaid = circle.equals("*");
            String opName = null;
            for (JSONObject o : list(ops.getJSONArray(postpaid ? "postpaid_operators" : "prepaid_operators"))) {
                if (o.getString("Id").equals(op) || o.getString("Name").equalsIgnoreCase(op)) {
                    opName = o.getString("Name");
                    op = o.getString("Id");
                }
            }
            if (opName == null) return err("201", "Please select an operator.");
            String circleName = "All Circle";
            if (!postpaid) {
                circleName = null;
                JSONArray circles = ops.getJSONObject("circles").optJSONArray(op);
                for (int i = 0; circles != null && i < circles.length(); i++) {
                    JSONObject c = circles.getJSONObject(i);
                    if (c.getString("Id").equals(circle) || c.getString("Name").equalsIgnoreCase(circle)) circleName = c.getString("Name");
                }
                if (circleName == null) return err("201", "Please select a circle.");
            }
            double amount = Backend.parse(p(r, "amount"), -1);
            int min = postpaid ? b.cfg.getInt("postpaid_limit") : b.cfg.getInt("redeem_limit");
            if (amount < min) return err("201", "The minimum amount is ₹" + min + ".");
            if (amount > u.balance) return err("201", "You don't have enough balance. Your balance is ₹" + money(u.balance) + ".");
            b.debit(u, amount, (postpaid ? "Postpaid bill " : "Recharge ") + phone, "Recharge", opName, circleName);
            StubServer.log("recharge of ₹" + money(amount) + " for " + phone + " (" + opName + ", " + circleName + ") by uid " + u.uid);
            return ok().put("message", "Your recharge of ₹" + money(amount) + " for " + phone + " is being processed.")
                    .put("wallet_balance", money(u.balance));
        });

        b.on("/api/paytm_message.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            double amount = Backend.parse(p(r, "amount"), -1);
            if (amount < b.cfg.getInt("redeem_limit")) return err("201", "The minimum amount is ₹" + b.cfg.getInt("redeem_limit") + ".");
            return ok().put("message", "₹" + money(amount) + " will be moved from your wallet (balance ₹" + money(u.balance)
                    + ") to your PayTM wallet. " + b.cfg.getJSONObject("splash").getString("payTMTransferFeeTerms"));
        });

        b.on("/api/paytm-transfer.php", r -> {
            if (!b.tokenOk(r)) return err("205", "Your session has expired. Please login again.");
            User u = b.member(r);
            if (u == null) return unknownUser();
            if (rooted(r)) return err("201", "Transfers are not available on rooted devices.");
            String phone = p(r, "ph_num");
            if (!phone.matches("[6-9][0-9]{9}")) return err("201", "Please enter the 10 digit mobile number of your PayTM wallet.");
            double amount = Backend.parse(p(r, "amount"), -1);
            if (amount < b.cfg.getInt("redeem_limit")) return err("201", "The minimum amount is ₹" + b.cfg.getInt("redeem_limit") + ".");
            if (amount > u.balance) {
                return err("201", "You don't have enough balance. Download apps to earn more.").put("showButton", true);
            }
            b.debit(u, amount, "PayTM transfer to " + phone, "PayTM", "PayTM", "");
            StubServer.log("PayTM transfer of ₹" + money(amount) + " to " + phone + " by uid " + u.uid);
            return ok().put("message", "₹" + money(amount) + " has been sent to the PayTM wallet of " + phone + ".")
                    .put("remaining_balance", u.balance == 0 ? "0" : money(u.balance));
        });

        b.on("/api/session_benefitV3.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            String key = "session:" + (p(r, "date").isEmpty() ? Backend.day(System.currentTimeMillis()) : p(r, "date"));
            if (u.daily.containsKey(key)) return err("201", "You have already got today's usage bonus.");
            u.daily.put(key, 1);
            double amount = b.cfg.getDouble("session_benefit");
            b.credit(u, "loyalty", amount, "session", "Used the app for " + b.cfg.getInt("session_time") / 60 + " minutes", System.currentTimeMillis());
            return ok().put("get_benefit", true).put("benefit", String.valueOf(b.cfg.getInt("session_benefit")))
                    .put("display_message", "₹" + money(amount) + " usage bonus added to your wallet.").put("message", "");
        });

        b.on("/api/isRewardedToday.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            String today = Backend.day(System.currentTimeMillis());
            boolean done = p(r, "checkDailyBonus").equals("1") ? u.daily.containsKey("session:" + today)
                    : u.daily.containsKey("ticket:session:" + today);
            return ok().put("isRewardedToday", done);
        });

        b.on("/api/setUserRewardedTickets.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            String source = p(r, "reward_source");
            if (source.isEmpty()) return err("201", "reward_source is required.");
            String key = "ticket:" + source + ":" + Backend.day(System.currentTimeMillis());
            if (u.daily.containsKey(key)) return err("201", "You have already got today's ticket for this.");
            u.daily.put(key, 1);
            Ticket t = b.giveTicket(u, source.equals("fb_post") ? "SHARE ON FB" : source.equals("session") ? "5 MIN USAGE" : source.toUpperCase(Locale.US));
            return ok().put("tickets_number", t.id).put("message", "You won a lucky-draw ticket!")
                    .put("msg1", "Congratulations! You got ticket").put("msg2", "Play it from your wallet's ticket tab.");
        });
    }

    // ------------------------------------------------------------------------------------------
    // Contests, the ticket game, lucky draws and winners

    private JSONObject contest(String id) throws JSONException {
        for (JSONObject c : list(b.seed.getJSONArray("contests"))) if (c.getString("id").equals(id)) return c;
        return null;
    }

    /** Finished contests (not today's), newest first. */
    private List<JSONObject> pastContests() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list(b.seed.getJSONArray("contests"))) if (c.getInt("days_ago") > 0) out.add(c);
        out.sort((x, y) -> Integer.compare(x.optInt("days_ago"), y.optInt("days_ago")));
        return out;
    }

    private static String masked(String mobile) {
        return mobile.length() == 10 ? mobile.substring(0, 2) + "XXXXXX" + mobile.substring(8) : mobile;
    }

    private int participants(JSONObject c) throws JSONException {
        int n = c.getInt("participants");
        for (User u : b.users.values()) if (u.contestAnswers.containsKey(c.getString("id"))) n++;
        return n;
    }

    private JSONObject contestHistory(JSONObject c) throws JSONException {
        JSONArray winners = new JSONArray();
        for (JSONObject w : list(c.getJSONArray("winners"))) {
            User u = b.users.get(w.getInt("uid"));
            winners.put(new JSONObject().put("uid", String.valueOf(u.uid)).put("name", u.name).put("image", u.image)
                    .put("wining_amount", w.getString("wining_amount")).put("mobile", masked(u.mobile)));
        }
        String answer = c.getJSONArray("answers").getJSONObject(c.getInt("right_answer") - 1).getString("text");
        return new JSONObject().put("id", c.getString("id")).put("question", c.getString("question")).put("answer", answer)
                .put("contest_date", Backend.stamp(b.seedTime(c))).put("winners", winners);
    }

    private static String weekday(long t) {
        return new java.text.SimpleDateFormat("EEEE", Locale.US).format(new java.util.Date(t));
    }

    private JSONObject guide(Request r, String key) throws JSONException {
        JSONObject g = b.cfg.getJSONObject("guides").getJSONObject(key);
        return ok().put("data", g.has(Backend.lang(r)) ? g.getString(Backend.lang(r)) : g.getString("en"));
    }

    private List<JSONObject> luckyWinners(JSONObject draw) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : list(draw.getJSONArray("winners"))) {
            User u = b.users.get(w.getInt("uid"));
            out.add(new JSONObject().put("name", u.name).put("image", u.image).put("amount", w.getString("amount"))
                    .put("ticket_id", w.getString("ticket_id")));
        }
        return out;
    }

    private void registerContests() throws JSONException {
        for (String path : new String[]{"/api/getContest.php", "/api/getContentforpop.php"}) {
            boolean popup = path.contains("pop");
            b.on(path, r -> {
                User u = b.user(r);
                JSONObject c = b.contestToday();
                if (c == null) return err("201", "No contest today.");
                if (popup && u != null && u.contestAnswers.containsKey(c.getString("id"))) return err("201", "Already participated.");
                JSONObject card = b.contestCard(c, u);
                card.put("type", card.remove("contest_type"));
                card.remove("info_type");
                return ok().put("data", new JSONArray().put(card));
            });
        }

        b.on("/api/sendContestAnswerV2.php", r -> {
            User u = b.member(r);
            if (u == null) return err("201", "Please register to take part.").put("isEligibleForContest", false).put("message_s", "Register first.");
            JSONObject c = contest(p(r, "contest_id"));
            if (c == null || c.getInt("days_ago") != 0) return err("201", "This contest has ended.").put("isEligibleForContest", true);
            int pick = num(r, "CorrectAnswerPosition", 0);
            if (pick < 1 || pick > c.getJSONArray("answers").length()) return err("202", "Please choose an answer.");
            if (u.contestAnswers.containsKey(c.getString("id"))) {
                return err("201", "You have already participated in today's contest. Results are out tomorrow.").put("isEligibleForContest", true);
            }
            if (u.installs.isEmpty()) {
                return err("201", "Download any one app from the Apps tab to take part in the contest.")
                        .put("isEligibleForContest", false).put("message_s", "Download one app to be eligible.");
            }
            u.contestAnswers.put(c.getString("id"), pick);
            boolean right = c.getString("question_type").equals("2") || String.valueOf(pick).equals(c.getString("right_answer"));
            String text;
            if (right) {
                b.credit(u, "contest", c.getDouble("participation_amount"), "Contest", c.getString("question"), System.currentTimeMillis());
                text = "Correct! ₹" + c.getString("participation_amount") + " is added to your wallet and you are in today's lucky draw of ₹"
                        + c.getString("winning_amount") + ".";
            } else {
                text = "Sorry, that's not the right answer. Try again in the next contest!";
            }
            StubServer.log("contest " + c.getString("id") + ": uid " + u.uid + " answered " + pick + (right ? " (right)" : " (wrong)"));
            return ok().put("isEligibleForContest", true).put("message", text).put("message_s", "")
                    .put("buttonText", right ? "Earn more" : "Got it");
        });

        b.on("/api/contestGuide.php", r -> guide(r, "contest"));
        b.on("/api/PlayNEarnGuide.php", r -> guide(r, "tickets"));
        b.on("/api/luckyDrawGuide.php", r -> guide(r, "lucky_draw"));
        b.on("/api/quizGameRules.php", r -> guide(r, "quiz"));

        b.on("/api/getWinnerList.php", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject c : pastContests()) data.put(contestHistory(c));
            if (data.length() == 0) return err("201", "No winners yet.");
            return ok().put("data", data);
        });

        b.on("/api/getWinnersByContest.php", r -> {
            JSONObject c = contest(p(r, "contest_id"));
            if (c == null) return err("202", "No such contest.");
            if (c.getInt("days_ago") == 0) return err("201", "Winners of this contest are announced tomorrow.");
            return ok().put("data", contestHistory(c));
        });

        b.on("/api/contest_winner_annoucement.php", r -> {
            List<JSONObject> past = pastContests();
            if (past.isEmpty()) return err("201", "No winners yet.");
            JSONObject c = past.get(0);
            return ok().put("contest_id", c.getString("id")).put("total_participants", String.valueOf(participants(c)))
                    .put("day_of_contest", weekday(b.seedTime(c))).put("data", contestHistory(c).getJSONArray("winners"));
        });

        b.on("/api/winnerList.php", r -> {
            JSONArray lucky = new JSONArray();
            List<JSONObject> draws = list(b.seed.getJSONArray("lucky_draws"));
            draws.sort((x, y) -> Integer.compare(x.optInt("days_ago"), y.optInt("days_ago")));
            if (!draws.isEmpty()) {
                Map<String, List<JSONObject>> byAmount = new java.util.LinkedHashMap<>();
                for (JSONObject w : luckyWinners(draws.get(0))) byAmount.computeIfAbsent(w.getString("amount"), k -> new ArrayList<>()).add(w);
                JSONArray groups = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> e : byAmount.entrySet()) {
                    groups.put(new JSONObject().put("winner_amount_count", String.valueOf(e.getValue().size()))
                            .put("amount", e.getKey()).put("details", Backend.array(e.getValue())));
                }
                lucky.put(new JSONObject().put("date", Backend.day(b.seedTime(draws.get(0)))).put("message", groups));
            }
            JSONArray contests = new JSONArray();
            for (JSONObject c : pastContests()) {
                contests.put(new JSONObject().put("total_participants", String.valueOf(participants(c))).put("contest_id", c.getString("id"))
                        .put("day_of_contest", weekday(b.seedTime(c))).put("winner_type", "contest")
                        .put("message", contestHistory(c).getJSONArray("winners")));
                break;
            }
            return ok().put("lucky_winner_details", lucky).put("contest_winner_details", contests);
        });

        b.on("/api/luckyDrawList.php", r -> {
            List<JSONObject> draws = list(b.seed.getJSONArray("lucky_draws"));
            draws.sort((x, y) -> Integer.compare(x.optInt("days_ago"), y.optInt("days_ago")));
            JSONArray out = new JSONArray();
            for (JSONObject d : Backend.page(draws, 0, num(r, "count", 10))) {
                List<JSONObject> winners = luckyWinners(d);
                out.put(new JSONObject().put("date", Backend.day(b.seedTime(d))).put("count", String.valueOf(winners.size()))
                        .put("details", Backend.array(winners)));
            }
            if (out.length() == 0) return err("201", "No lucky draw yet.");
            return ok().put("message", out);
        });

        b.on("/api/winnerListByDate.php", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : list(b.seed.getJSONArray("lucky_draws"))) {
                if (!Backend.day(b.seedTime(d)).equals(p(r, "date"))) continue;
                for (JSONObject w : luckyWinners(d)) if (p(r, "amount").isEmpty() || w.getString("amount").equals(p(r, "amount"))) rows.add(w);
            }
            List<JSONObject> page = Backend.page(rows, num(r, "start", 0), num(r, "count", 7));
            if (page.isEmpty()) return err("201", rows.isEmpty() ? "No winners on this date." : "No more winners.");
            return ok().put("message", Backend.array(page));
        });

        b.on("/api/TicketPlay.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            boolean open = false;
            for (Ticket t : u.tickets) open |= !t.played;
            if (!open) return err("201", "You have no ticket to play.");
            JSONObject game = b.cfg.getJSONObject("ticket_game");
            List<JSONObject> cards = list(game.getJSONArray("cards"));
            Collections.shuffle(cards, b.random);
            JSONObject shown = cards.get(b.random.nextInt(cards.size()));
            return ok().put("message", game.getString("message")).put("coverImage", game.getString("coverImage"))
                    .put("flag", true).put("visibleImage", new JSONObject(shown.toString())).put("imageList", Backend.array(cards));
        });

        b.on("/api/TicketPlayCredit.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            Ticket t = ticket(u, p(r, "ticket_id"));
            if (t == null) return err("202", "This ticket is not yours.");
            if (t.played) return err("202", "This ticket has already been played.");
            t.played = true;
            if (!p(r, "status").equals("1")) return err("201", "Better luck next time!");
            JSONArray prizes = b.cfg.getJSONObject("ticket_game").getJSONArray("prizes");
            int prize = prizes.getInt(b.random.nextInt(prizes.length()));
            b.credit(u, "ticket", prize, "Lucky ticket", "Ticket " + t.id, System.currentTimeMillis());
            return ok().put("message", "Congratulations! You won ₹" + prize + ".").put("amount", String.valueOf(prize));
        });

        b.on("/api/ProcessTickets.php", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            Ticket t = ticket(u, p(r, "ticket_id"));
            if (t == null || t.played) return err("202", "This ticket can not be used.");
            if (p(r, "used_in").isEmpty()) return err("202", "used_in is required.");
            t.played = true;
            t.source = t.source + " (" + p(r, "used_in") + ")";
            for (Ticket next : u.tickets) if (!next.played) return ok().put("ticket_id", next.id);
            return err("201", "That was your last ticket.");
        });
    }

    // ------------------------------------------------------------------------------------------
    // Quiz HTTP endpoints; the real-time match runs over socket.io elsewhere

    private JSONObject category(String id) throws JSONException {
        for (JSONObject c : list(b.seed.getJSONArray("quiz_categories"))) if (c.getString("category_id").equals(id)) return c;
        return null;
    }

    private JSONObject player(User u) throws JSONException {
        return new JSONObject().put("country", u.country).put("handler_image", u.image).put("user_id", String.valueOf(u.uid))
                .put("level", u.quizLevel).put("handler_name", u.displayName()).put("country_flag", media("flag_" + u.country.toLowerCase(Locale.US) + ".png"));
    }

    private JSONObject userInfo(User u) throws JSONException {
        int unread = 0;
        for (JSONObject n : quizNotes.getOrDefault(u.uid, Collections.emptyList())) if (n.getString("read_status").equals("0")) unread++;
        return player(u).put("language", u.quizLanguage).put("last_match_status", u.lastMatch)
                .put("continous_win_count", String.valueOf(u.winStreak))
                .put("notification_message", unread == 0 ? "" : "You have " + unread + " new quiz invite" + (unread == 1 ? "" : "s") + ".")
                .put("music_flag", u.quizMusic);
    }

    /** Questions of a category in the shape both quiz screens read (answers as JSON array text). */
    @Override
    public List<JSONObject> quizQuestions(String categoryId, int n) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : list(b.seed.getJSONArray("quiz_questions"))) {
            if (!q.getString("category_id").equals(categoryId)) continue;
            out.add(new JSONObject().put("id", q.getString("id")).put("question_en", q.getString("question_en"))
                    .put("question_hi", q.getString("question_hi")).put("image_url", q.getString("image_url"))
                    .put("answer_en", q.getJSONArray("answers_en").toString()).put("answer_hi", q.getJSONArray("answers_hi").toString())
                    .put("right_answer", q.getString("right_answer")));
        }
        Collections.shuffle(out, b.random);
        return Backend.page(out, 0, n);
    }

    /** Records a finished match (result win, lose or tie for uid) in both players' statistics. */
    void recordMatch(User u, User opponent, String categoryId, int selfPoints, int opponentPoints) throws JSONException {
        JSONObject cat = category(categoryId);
        String quizId = "quiz" + nextQuiz++;
        for (User[] pair : new User[][]{{u, opponent}, {opponent, u}}) {
            if (pair[0] == null || pair[1] == null) continue;
            int mine = pair[0] == u ? selfPoints : opponentPoints, theirs = pair[0] == u ? opponentPoints : selfPoints;
            String result = mine > theirs ? "win" : mine < theirs ? "lose" : "tie";
            pair[0].lastMatch = result;
            pair[0].winStreak = result.equals("win") ? pair[0].winStreak + 1 : 0;
            quizStats.computeIfAbsent(pair[0].uid, k -> new ArrayList<>()).add(0, new JSONObject().put("result", result)
                    .put("quiz_id", quizId).put("opponent_player", player(pair[1]).put("points", String.valueOf(theirs)))
                    .put("points", String.valueOf(mine)).put("thumb_image", cat == null ? "" : cat.getString("image"))
                    .put("category", new JSONObject().put("image", cat == null ? "" : cat.getString("image"))
                            .put("category_id", categoryId).put("name", cat == null ? "" : cat.getString("name")))
                    .put("self_points", String.valueOf(mine)).put("play_time", Backend.stamp(System.currentTimeMillis())));
        }
    }

    private void registerQuiz() throws JSONException {
        QuizSocketServer.setListener(this);
        QuizSocketServer.setDailyLimit(b.cfg.getInt("quiz_daily_matches"));
        b.on("/quiz/getCategoryAndUserDetails", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            // the socket.io stand-in names the players (and picks a stand-in opponent) from what the backend knows
            for (User o : b.users.values()) {
                if (o.registered) QuizSocketServer.setUser(String.valueOf(o.uid), player(o).put("name", o.displayName())
                        .put("image", o.image).put("language", o.quizLanguage));
            }
            return ok().put("user_info", userInfo(u)).put("category_list", b.seed.getJSONArray("quiz_categories"));
        });

        b.on("/quiz/user/info", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            List<User> players = new ArrayList<>();
            for (JSONObject s : quizStats.getOrDefault(u.uid, Collections.emptyList())) {
                User o = b.user(s.getJSONObject("opponent_player").getString("user_id"));
                if (o != null && !players.contains(o)) players.add(o);
            }
            for (User o : b.users.values()) if (o.registered && o != u && !o.handler.isEmpty() && !players.contains(o)) players.add(o);
            JSONArray list = new JSONArray();
            for (User o : Backend.page(players, num(r, "start", 0), num(r, "count", 10))) list.put(player(o));
            return ok().put("user_info", userInfo(u)).put("already_played_user_list", list);
        });

        b.on("/quiz/chooseCategoryApi", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            if (category(p(r, "category_id")) == null) return err("201", "No such category.");
            u.quizCategory = p(r, "category_id");
            return ok();
        });

        b.on("/quiz/invite", r -> {
            User u = b.member(r), other = b.user(p(r, "uid2"));
            JSONObject cat = category(p(r, "category_id"));
            if (u == null) return unknownUser();
            if (other == null || other == u || !other.registered) return err("201", "No such player.");
            if (cat == null) return err("201", "No such category.");
            List<JSONObject> notes = quizNotes.computeIfAbsent(other.uid, k -> new ArrayList<>());
            String id = String.valueOf(nextQuiz++);
            notes.add(0, new JSONObject().put("notification_type", "invite").put("category_image", cat.getString("image"))
                    .put("category_name", cat.getString("name")).put("category_id", cat.getString("category_id"))
                    .put("user_image", u.image).put("read_status", "0").put("notification_id", id)
                    .put("sent", System.currentTimeMillis())
                    .put("message", u.displayName() + " invited you to a " + cat.getString("name") + " quiz.")
                    .put("user_uid", String.valueOf(u.uid)));
            StubServer.log("quiz invite " + id + " from uid " + u.uid + " to uid " + other.uid + " (" + cat.getString("name") + ")");
            return ok().put("message", "Invitation sent to " + other.displayName() + ".").put("notification_id", id);
        });

        b.on("/quiz/questions", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            if (category(p(r, "category_id")) == null) return err("201", "No such category.");
            Integer high = highScores.get(u.uid + ":" + p(r, "category_id"));
            return ok().put("last_high_score", String.valueOf(high == null ? 0 : high))
                    .put("questions", Backend.array(quizQuestions(p(r, "category_id"), 5)));
        });

        b.on("/quiz/player/points", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            if (category(p(r, "category_id")) == null) return err("201", "No such category.");
            int points = num(r, "points", -1);
            if (points < 0) return err("201", "points must be a number.");
            String key = u.uid + ":" + p(r, "category_id");
            int high = Math.max(points, highScores.getOrDefault(key, 0));
            highScores.put(key, high);
            JSONObject cat = category(p(r, "category_id"));
            quizStats.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(0, new JSONObject().put("result", "single")
                    .put("quiz_id", "single" + nextQuiz++).put("opponent_player", player(u).put("points", "0"))
                    .put("points", String.valueOf(points)).put("thumb_image", cat.getString("image"))
                    .put("category", new JSONObject().put("image", cat.getString("image")).put("category_id", cat.getString("category_id"))
                            .put("name", cat.getString("name")))
                    .put("self_points", String.valueOf(points)).put("play_time", Backend.stamp(System.currentTimeMillis())));
            return ok().put("high_score", String.valueOf(high));
        });

        b.on("/quiz/notification/list", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            List<JSONObject> page = Backend.page(quizNotes.getOrDefault(u.uid, Collections.emptyList()), num(r, "start", 0), num(r, "count", 10));
            if (page.isEmpty()) return err("201", "No notifications yet.");
            for (JSONObject n : page) n.put("invite_time", Backend.ago(n.getLong("sent"))); // the app adds " ago"
            return ok().put("data", Backend.array(page));
        });

        b.on("/quiz/getUserStatistics", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            List<JSONObject> page = Backend.page(quizStats.getOrDefault(u.uid, Collections.emptyList()), num(r, "start", 0), num(r, "count", 10));
            if (page.isEmpty()) return err("201", "Play a quiz to see your statistics.");
            return ok().put("data", Backend.array(page));
        });

        b.on("/quiz/setGameMusic", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            if (!p(r, "flag").matches("[01]")) return err("201", "flag must be 1 or 0.");
            u.quizMusic = p(r, "flag");
            return ok().put("message", u.quizMusic.equals("1") ? "Music on." : "Music off.");
        });

        b.on("/quiz/setGameLanguage", r -> {
            User u = b.member(r);
            if (u == null) return unknownUser();
            String lang = p(r, "language").toLowerCase(Locale.US);
            if (!lang.equals("english") && !lang.equals("hindi")) return err("201", "language must be english or hindi.");
            u.quizLanguage = lang;
            return ok().put("message", "Quiz language set to " + lang + ".");
        });
    }

    /** Marks a quiz invite as read (the socket.io "read-notification" event does this). */
    void readQuizNotification(String id) throws JSONException {
        for (List<JSONObject> notes : quizNotes.values()) {
            for (JSONObject n : notes) if (n.getString("notification_id").equals(id)) n.put("read_status", "1");
        }
    }

    // The socket.io stand-in's events, on its own threads

    @Override
    public void balanceDeducted(String uid, String amount) {
        synchronized (b) {
            User u = b.user(uid);
            double fee = Double.parseDouble(amount);
            if (u != null && u.balance >= fee) b.debit(u, fee, "Quiz entry fee", "Quiz", "", "");
        }
    }

    @Override
    public void notificationRead(String notificationId) {
        synchronized (b) {
            try {
                readQuizNotification(notificationId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Each live player's result comes in; the match is recorded once, for both. */
    @Override
    public void matchFinished(ObjectNode r) {
        synchronized (b) {
            if (!finishedMatches.add(r.path("quiz_id").asText())) return;
            try {
                recordMatch(b.user(r.path("uid").asText()), b.user(r.path("opponent_uid").asText()), r.path("category_id").asText(),
                        r.path("points").asInt(), r.path("opponent_points").asInt());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
