/*
 * Stand-in backend state for stubs/server: users, sessions, rooms, follows, chat, balances, gifts,
 * orders, uploads and statistics kept in memory, and the HTTP API's one dispatcher keyed by the
 * FuncTag that every request of the app carries in its JSON "parameter"/"params". Each answer is
 * built from this state with the JSON keys the app's parsers read. Error codes: 30001005 invalid
 * token and 30001007 login required (as the app's own handlers treat them); 1130101 wrong
 * account/password, 1130102 account exists, 1130103 wrong verify code, 5100101 order not paid,
 * 1000101 not found are this server's own; 5100106 balance too low is the app's (ErrorCodeMessages).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public final class Backend {
    static final String OK = "00000000", BAD_TOKEN = "30001005", NEED_LOGIN = "30001007",
            BAD_LOGIN = "1130101", EXISTS = "1130102", BAD_CODE = "1130103", UNPAID = "5100101",
            NO_MONEY = "5100106", NOT_FOUND = "1000101";
    static final long COINS_PER_UNIT = 100;

    public static final class User {
        public final long id;
        public String nickname, phone, credential, signature = "", city = "";
        public int gender, richLevel = 1, actorLevel;
        public long money, earned, spent, registerTime = System.currentTimeMillis();
        /** The avatar's path under /files (an uploaded avatar, 40000027), null without one. */
        public String portrait;
        public boolean actor;
        public final Set<Long> follows = new LinkedHashSet<>();
        /** Private chats this user pinned. */
        public final Set<Long> topped = new LinkedHashSet<>();
        /** Users on this user's block list. */
        public final Set<Long> blocked = new LinkedHashSet<>();
        /** His room's theme, which the room info answers (the date room's seat panel shows it). */
        public String roomTheme;

        User(long id, String nickname) {
            this.id = id;
            this.nickname = nickname;
            this.roomTheme = nickname + "'s room";
        }

        /** Set for a user whose next password login comes from a new device: it must be verified by SMS. */
        public boolean newDevice;
    }

    public static final class Gift {
        final int id, price, catalogId;
        final String name, catalogName;

        Gift(int id, String name, int price, int catalogId, String catalogName) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.catalogId = catalogId;
            this.catalogName = catalogName;
        }
    }

    public static final class Order {
        public final String id;
        public final long userId, payer, coins, time = System.currentTimeMillis();
        final double payMoney;
        final int paymentMode;
        public boolean paid;
        /** The status the payment gateway last reported for this order's transaction. */
        public String gatewayStatus;

        /** The app sends order amounts in hundredths of the currency unit (payMoney 500 is 5.00). */
        Order(String id, long userId, long payer, int paymentMode, String hundredths) {
            this.id = id;
            this.userId = userId;
            this.payer = payer;
            this.paymentMode = paymentMode;
            this.payMoney = Double.parseDouble("0" + hundredths.replaceAll("[^0-9.]", "")) / 100;
            this.coins = Math.round(payMoney * COINS_PER_UNIT);
        }
    }

    /** Thrown by a handler to answer with an error TagCode. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Long, List<JsonObject>> chat = new HashMap<>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Long, List<JsonObject>> records = new HashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<String> stats = new ArrayList<>();
    /** Feedback to the service, oldest first, each with its replies (FuncTags 52011801, 51100110, 5101180x). */
    final List<JsonObject> feedback = new ArrayList<>();
    /** Payout accounts by user (FuncTags 51020308/51020309). */
    final Map<Long, JsonObject> payouts = new HashMap<>();
    /** The payout account types (51020312): 0 a bank, 99 cash, others e-wallets. */
    public final Map<Integer, String> paymentTypes = new LinkedHashMap<>();

    {
        paymentTypes.put(0, "Bank");
        paymentTypes.put(1, "E-wallet");
        paymentTypes.put(99, "Cash");
    }
    /** The users trusted to take others' payouts (51020311, asked without a session: the same for everyone). */
    public final Set<Long> consignors = new LinkedHashSet<>();
    /** Per home channel (locationType), its banners by id with their titles (50002002); nothing in the app or here
     * makes them but a test. Each one's picture is /files/banner<ID>.png and its page /files/banner<ID>.html, as uploaded. */
    public final Map<Integer, Map<Long, String>> banners = new HashMap<>();

    /** Per user, his top-up coupons (50010014), each an order id, its package and status (0 not yet received,
     * 1 received); nothing in the app or here gives them but a test, and none brings coins. */
    public final Map<Long, List<Coupon>> coupons = new HashMap<>();

    public static final class Coupon {
        public final String orderId;
        public final int packageId;
        public int status;

        public Coupon(String orderId, int packageId) {
            this.orderId = orderId;
            this.packageId = packageId;
        }
    }
    /** Per user, the messages friends shared with the user (52110107), oldest first: the sender and the IM message data. */
    public final Map<Long, List<JsonObject>> shares = new HashMap<>();
    /** A group ("squad"): its members and the users whose join applications wait. */
    public static final class Group {
        public final long id;
        public final String name;
        public final Set<Long> members = new LinkedHashSet<>(), applicants = new LinkedHashSet<>();
        public final long created = System.currentTimeMillis();
        /** Label ids ("1,3"), description, avatar and flag picture, as saved by the creation screens. */
        public String label = "", desc = "", portrait = "", mark = "";

        Group(long id, String name) {
            this.id = id;
            this.name = name;
        }

        /** Its managers (identity 1); its owner (identity 2) is its first member. */
        public final Set<Long> managers = new LinkedHashSet<>();
    }

    /** A join application: 0 waiting, 1 accepted, 2 refused (by operator). */
    public static final class Apply {
        public final long id, groupId, userId, time = System.currentTimeMillis();
        public int status;
        public long operator;

        public Apply(long id, long groupId, long userId) {
            this.id = id;
            this.groupId = groupId;
            this.userId = userId;
        }
    }

    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, Apply> applies = new LinkedHashMap<>();

    public synchronized Group group(long id, String name) {
        return groups.computeIfAbsent(id, k -> new Group(k, name));
    }

    /** Rooms that are on air: the actor's user id is the room id. */
    final Set<Long> live = new LinkedHashSet<>();
    /** Clients connected to each room's socket, kept by Sockets. */
    final Map<Long, Integer> online = new HashMap<>();
    private final Map<Integer, Function<Req, JsonObject>> api = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 20001, nextGuest = 900000001;
    private final Set<Integer> unknown = new HashSet<>();
    String baseUrl = "";

    Backend() {
        String[] actors = {"Mia", "Leo", "Zoe", "Kai"};
        for (int i = 0; i < actors.length; i++) {
            User a = new User(10001 + i, actors[i]);
            a.actor = true;
            a.actorLevel = 3 + i;
            a.gender = i % 2 == 0 ? 0 : 1;
            a.signature = "Live every evening";
            users.put(a.id, a);
            live.add(a.id);
        }
        String[][] catalog = {{"1", "Rose", "10", "1", "Popular"}, {"2", "Heart", "50", "1", "Popular"},
                {"3", "Crown", "500", "2", "Luxury"}, {"4", "Rocket", "2000", "2", "Luxury"}};
        for (String[] g : catalog) {
            gifts.put(Integer.valueOf(g[0]), new Gift(Integer.parseInt(g[0]), g[1], Integer.parseInt(g[2]),
                    Integer.parseInt(g[3]), g[4]));
        }
        routes();
    }

    // ---- the dispatcher -------------------------------------------------------------------------

    private void on(Function<Req, JsonObject> handler, int... tags) {
        for (int tag : tags) {
            api.put(tag, handler);
        }
    }

    /** Answers one API request (the decoded JSON parameter) from the state. */
    synchronized JsonObject dispatch(JsonObject params) {
        Req r = new Req(params);
        int tag = (int) r.l("FuncTag");
        Function<Req, JsonObject> handler = api.get(tag);
        if (handler == null && unknown.add(tag)) {
            System.out.println("stubs/server: no state behind FuncTag " + tag + ", answering plain success");
        }
        try {
            JsonObject out = handler == null ? ok() : handler.apply(r);
            if (!out.has("TagCode")) {
                out.addProperty("TagCode", OK);
            }
            return out;
        } catch (Fail f) {
            return obj("TagCode", f.code);
        } catch (NumberFormatException e) {
            return obj("TagCode", NOT_FOUND);
        }
    }

    private void routes() {
        // sign-in
        on(r -> {
            sendCode(r.need("phoneNum"));
            return ok();
        }, 40000020);
        on(r -> {
            String phone = r.need("phoneNum");
            if (!r.s("verifyCode").equals(smsCodes.remove(phone))) {
                throw new Fail(BAD_CODE);
            }
            User u = find(x -> phone.equals(x.phone));
            boolean isNew = u == null;
            if (isNew) {
                u = newUser("User");
                u.phone = phone;
            }
            return wrappedLogin(u, isNew);
        }, 40001011);
        // password recovery and phone binding check the code sent by 40000020
        on(r -> {
            String phone = r.need("phoneNum");
            if (!r.s("verifyCode").equals(smsCodes.remove(phone))) {
                throw new Fail(BAD_CODE);
            }
            User u = find(x -> phone.equals(x.phone));
            if (u == null) {
                throw new Fail(NOT_FOUND);
            }
            return login(u);
        }, 40000010);
        on(r -> {
            String phone = r.need("phoneNum");
            if (!r.s("verifyCode").equals(smsCodes.remove(phone))
                    || (r.l("FuncTag") == 10001042 && !phone.equals(r.me().phone))) {
                throw new Fail(BAD_CODE);
            }
            r.me().phone = phone;
            return ok();
        }, 40000025, 10001042);
        on(r -> {
            String up = r.need("up");
            User known = find(x -> up.equals(x.credential));
            if (known != null && known.newDevice && !r.s("verifyCode").isEmpty()) {
                // safe login: the code sent to the user's phone trusts the new device
                if (!r.s("verifyCode").equals(smsCodes.remove(known.phone))) {
                    throw new Fail(BAD_CODE);
                }
                known.newDevice = false;
                return login(known);
            }
            if (known != null) {
                throw new Fail(EXISTS);
            }
            User u = newUser("User");
            u.credential = up;
            u.phone = r.s("phoneNum").isEmpty() ? null : r.s("phoneNum");
            return login(u);
        }, 40000022);
        on(r -> {
            String up = r.need("up");
            // a start with a saved session sends its token
            User u = sessions.containsKey(up) ? users.get(sessions.get(up)) : find(x -> up.equals(x.credential));
            if (u == null) {
                throw new Fail(BAD_LOGIN);
            }
            if (u.newDevice) {
                // no code here: the safe-login screen asks for it (40000020) when it opens
                return obj("TagCode", "402101", "userId", u.id, "phoneNum", u.phone,
                        "verifyHint", "new device", "verifyKey", UUID.randomUUID().toString());
            }
            return login(u);
        }, 40000015);
        on(r -> {
            String key = "op:" + r.s("loginType") + r.s("openPlatform") + ":" + r.first("uuid", "unionid", "sessionId");
            User u = find(x -> key.equals(x.credential));
            boolean isNew = u == null;
            if (isNew) {
                u = newUser(r.s("nickname").isEmpty() ? "User" : r.s("nickname"));
                u.credential = key;
                u.gender = (int) r.l("gender");
            }
            return r.l("FuncTag") == 40001003 ? wrappedLogin(u, isNew) : login(u);
        }, 40000002, 40001003);
        on(r -> {
            long id = nextGuest++;
            return obj("userId", id, "guestCode", id, "needNotify", 0);
        }, 40000016, 10007006);
        on(r -> {
            sessions.remove(r.s("token"));
            return ok();
        }, 10001025);
        // users
        on(r -> profile(r.user(r.l("userId")), r.meOrNull()), 10005001, 20010013, 10005043);
        on(r -> {
            User u = r.me();
            if (!r.s("nickname").isEmpty()) {
                if (!r.s("nickname").equals(u.nickname)) {
                    profileChanges.computeIfAbsent(u.id, k -> new ArrayList<>()).add(new long[]{1, System.currentTimeMillis()});
                }
                u.nickname = r.s("nickname");
            }
            if (r.p.has("gender")) {
                u.gender = (int) r.l("gender");
            }
            if (!r.s("introduce").isEmpty()) {
                u.signature = r.s("introduce");
            }
            if (!r.s("city").isEmpty()) {
                u.city = r.s("city");
            }
            return profile(u, u);
        }, 10005002);
        on(r -> {
            r.me().credential = r.need("up");
            return ok();
        }, 40000012, 51020214);
        // the exchange password check (VerifyExchangePwdResult): state 0 right, 1 wrong
        on(r -> obj("state", r.s("up").equals(r.me().credential) ? 0 : 1), 51020218);
        // room lists (home feeds, search, star and room ranks)
        on(r -> {
            // a signed-in caller's followed rooms on air (online follows, the home page's live-follows
            // strip); without a session every room on air
            User me = r.meOrNull();
            List<Long> ids = new ArrayList<>(live);
            ids.removeIf(id -> me != null && !me.follows.contains(id));
            JsonObject o = userList(r, ids, "recommendRoomList", "roomList");
            o.addProperty("recommendRoomTotal", ids.size());
            return o;
        }, 55000001);
        on(r -> rooms(r, "actorNearby", "roomList"), 20010401);
        on(r -> rooms(r, "roomList"), 55000003, 10003012, 10002003, 10002008, 20010302, 10003013);
        // block list (main.blacklist): the page of blocked users, and taking one off the list
        on(r -> userList(r, ids(r.owner().blocked), "roomList"), 51011002);
        on(r -> {
            r.me().blocked.remove(r.l("blackUserId"));
            return ok();
        }, 51011001);
        // home channel tabs (main.homeFrag.m.HomeModel): popular (status 1), discovery (flags 1), party
        on(r -> {
            JsonArray tabs = new JsonArray();
            tabs.add(obj("id", 1275, "kind", 2, "flags", 0, "status", 1, "score", 0, "label", "Popular"));
            tabs.add(obj("id", 1280, "kind", 2, "flags", 1, "status", 0, "score", 0, "label", "Discovery"));
            tabs.add(obj("id", 1291, "kind", 2, "flags", 0, "status", 0, "score", 0, "label", "Party"));
            tabs.add(obj("id", 1300, "kind", 2, "flags", 2, "status", 0, "score", 1301, "label", "Recommend"));
            return obj("channelList", tabs);
        }, 55000004);
        // a channel's banner strip (50002002, asked by its locationType)
        on(r -> {
            JsonArray list = new JsonArray();
            banners.getOrDefault((int) r.l("locationType"), new LinkedHashMap<>()).forEach((id, title) -> list.add(obj("bannerId", id,
                    "androidBannerPath", baseUrl + "/files/banner" + id + ".png", "linkPath", baseUrl + "/files/banner" + id + ".html",
                    "bannerTitle", title)));
            return obj("bannerList", list);
        }, 50002002);
        // follows
        on(r -> {
            User me = r.me();
            JsonArray list = new JsonArray();
            for (String id : r.s("followedIds").split("\\D+")) {
                User u = r.user(id.isEmpty() ? 0 : Long.parseLong(id));
                if (u.id != me.id) {
                    me.follows.add(u.id);
                    followedInRoom(me, u, r.l("roomId"));
                }
                list.add(obj("followId", u.id, "followFansCount", fans(u).size(),
                        "followFriendsCount", me.follows.size(), "isFriend", u.follows.contains(me.id) ? 1 : 0));
            }
            return obj("followFansList", list);
        }, 10003001);
        on(r -> {
            User me = r.me();
            me.follows.add(r.user(r.l("toUserId")).id);
            return ok();
        }, 55010006);
        on(r -> {
            r.me().follows.remove(r.l(r.p.has("canceledId") ? "canceledId" : "toUserId"));
            return ok();
        }, 10003002, 55010007);
        on(r -> obj("count", r.user(r.l("userId")).follows.contains(r.l("followedId")) ? 1 : 0), 10003014);
        on(r -> {
            User u = r.p.has("userId") ? r.user(r.l("userId")) : r.me();
            return obj("followFansCount", fans(u).size(), "userFollowCount", u.follows.size(),
                    "followFriendsCount", friends(u), "boundAccounts", boundAccounts(u.id));
        }, 10001043);
        on(r -> userList(r, ids(r.owner().follows), "roomList"), 10003003);
        on(r -> userList(r, fans(r.owner()), "fansList", "roomList"), 10005042);
        // private messaging: IM signature, IM user info, pinned chats and the session lists (pinned,
        // friends, followed, and fans not followed back: strangers)
        on(r -> {
            if (r.me().id != r.l("userId")) {
                throw new Fail(BAD_TOKEN);
            }
            return obj("sig", UUID.randomUUID().toString());
        }, 50001009);
        on(r -> {
            User u = r.user(r.l("userId"));
            JsonArray list = new JsonArray();
            list.add(obj("userId", u.id, "nickName", u.nickname, "gender", u.gender, "actorTag", u.actor ? 1 : 0,
                    "actorLevel", u.actorLevel, "richLevel", u.richLevel));
            return obj("userList", list, "pathPrefix", baseUrl);
        }, 50001010);
        on(r -> {
            r.me().topped.add(r.user(r.l("topUserId")).id);
            return ok();
        }, 55010005);
        on(r -> {
            r.me().topped.remove(r.l("topUserId"));
            return ok();
        }, 55010004);
        on(r -> {
            User me = r.me();
            JsonArray familiar = new JsonArray(), general = new JsonArray(), strangers = new JsonArray(), top = new JsonArray();
            for (Long id : me.topped) {
                top.add(id);
            }
            for (Long id : me.follows) {
                if (!me.topped.contains(id)) {
                    (users.get(id).follows.contains(me.id) ? familiar : general).add(id);
                }
            }
            for (Long id : fans(me)) {
                if (!me.follows.contains(id) && !me.topped.contains(id)) {
                    strangers.add(id);
                }
            }
            return obj("sessionList", top, "familiarSessionList", familiar, "generalSessionList", general,
                    "strangerSessionList", strangers);
        }, 55010003);
        // gifts, balance, wallet
        on(r -> giftCatalog(), 50001103);
        // the punishments a PK loser may be given (room setting list read by PKPunishManager)
        on(r -> {
            JsonArray list = new JsonArray();
            String[] punish = {"Sing a song", "Dance for ten seconds", "Wear a funny hat"};
            for (int i = 0; i < punish.length; i++) {
                list.add(obj("id", i + 1, "name", punish[i], "content", punish[i] + " on camera"));
            }
            return obj("punishList", list);
        }, 51060610);
        on(r -> money(r.me()), 10002046, 10005030, 51030106);
        on(r -> obj("recordList", page(recordsOf(r.me().id, "recharge"), r.l("pageIndex"))), 10005005);
        // feedback to the service (main.freshdesk): posting one, the caller's records, a record's
        // replies and replying to it
        on(r -> {
            JsonObject f = obj("feedbackId", feedback.size() + 1, "userId", r.me().id, "createTime",
                    System.currentTimeMillis(), "type", r.l("type"), "description", r.need("description"), "state", 1,
                    "attachments", r.s("attachments"), "replyList", new JsonArray());
            feedback.add(f);
            return ok();
        }, 52011801);
        on(r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject f : feedback) {
                if (f.get("userId").getAsLong() == r.me().id) {
                    mine.add(0, f);
                }
            }
            JsonArray list = new JsonArray();
            int size = Math.max(1, (int) r.l("countPerPage")), from = (int) Math.max(0, r.l("pageIndex")) * size;
            for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                list.add(mine.get(i));
            }
            return obj("feedbackList", list);
        }, 51100110);
        on(r -> obj("replyList", myFeedback(r).get("replyList").deepCopy()), 51011803);
        on(r -> {
            myFeedback(r).getAsJsonArray("replyList").add(obj("replyRole", 1, "content", r.need("content"),
                    "createTime", System.currentTimeMillis()));
            return ok();
        }, 51011804);
        // a hired talent's payout account (main.hiredtalent.settle): the current one, and saving it
        on(r -> payouts.getOrDefault(r.me().id, ok()).deepCopy(), 51020309);
        on(r -> {
            JsonObject a = obj("userId", r.me().id);
            for (String k : new String[]{"paymentMethodType", "paymentType", "ifsc", "bankCardNum", "bankCardName",
                    "bankCardPictureFont", "bankName", "paymentAccount", "consignorUserId"}) {
                if (r.p.has(k)) {
                    a.add(k, r.p.get(k));
                }
            }
            long type = r.l("paymentType");
            a.addProperty("paymentName", paymentTypes.getOrDefault((int) type, "E-wallet"));
            payouts.put(r.me().id, a);
            return ok();
        }, 51020308);
        on(r -> {
            JsonArray list = new JsonArray();
            paymentTypes.forEach((type, name) -> list.add(obj("paymentType", type, "paymentName", name)));
            return obj("list", list);
        }, 51020312);
        on(r -> {
            JsonArray list = new JsonArray();
            for (Long id : consignors) {
                User u = r.user(id);
                list.add(obj("userId", u.id, "nickname", u.nickname, "gender", u.gender, "portrait", ""));
            }
            return obj("pathPrefix", baseUrl, "list", list);
        }, 51020311);
        on(r -> obj("isRechargedUser", recordsOf(r.me().id, "recharge").size() > 0 ? 1 : 0,
                "isRecharged", recordsOf(r.me().id, "recharge").size() > 0 ? 1 : 0), 51020310, 10005036);
        on(r -> {
            JsonArray list = new JsonArray();
            for (Coupon c : coupons.getOrDefault(r.me().id, new ArrayList<>())) {
                list.add(obj("orderId", c.orderId, "packageId", c.packageId, "status", c.status));
            }
            return obj("packageList", list);
        }, 50010014);
        // payment
        on(r -> {
            JsonArray modes = new JsonArray();
            int[] ids = {18, 57};
            String[] names = {"Google Play", "JazzCash"};
            for (int i = 0; i < ids.length; i++) {
                modes.add(obj("paymentMode", ids[i], "paymentName", names[i], "paymentRate", COINS_PER_UNIT,
                        "sortIndex", i, "upLimit", 100000, "paymentTip", ""));
            }
            return obj("paymentConfigs", modes);
        }, 10005072);
        on(r -> {
            // goods of a payment mode: amounts in money units; Google Play's carry the store SKU
            JsonArray goods = new JsonArray();
            int mode = (int) r.l("paymentMode");
            int[] amounts = {1, 5, 10, 50, 100};
            for (int i = 0; i < amounts.length; i++) {
                goods.add(obj("productId", mode == 18 ? "sktv.coins.pack." + (i + 1) : mode + "." + amounts[i],
                        "productPrice", amounts[i], "productType", "inapp", "productFlag", 0));
            }
            return obj("productList", goods);
        }, 10005034);
        on(r -> {
            // payout of earned coins ("kbi") to a withdraw account
            User me = r.me();
            long amount = r.l("kbi");
            if (amount <= 0 || amount > me.earned) {
                throw new Fail(NO_MONEY);
            }
            me.earned -= amount;
            JsonObject payout = obj("kind", "payout", "orderNumber", "PO" + System.currentTimeMillis(), "kbi", amount,
                    "time", System.currentTimeMillis(), "status", 1, "desc", "Payout");
            records.computeIfAbsent(me.id, k -> new ArrayList<>()).add(payout);
            return obj("kbi", me.earned, "orderNumber", payout.get("orderNumber").getAsString());
        }, 52020215);
        on(r -> {
            // the payer: the caller, or (a top-up for a friend, named in userId) fromUserId by his fromToken
            User me = r.s("token").isEmpty() && session(r.s("fromToken")) != null ? session(r.s("fromToken")) : r.me();
            Order o = new Order("KK" + (orders.size() + 1000001), r.owner().id, me.id, (int) r.l("paymentMode"), r.s("payMoney"));
            orders.put(o.id, o);
            return obj("orderId", o.id, "maxamount", 100000);
        }, 10005901);
        on(r -> {
            Order o = orders.get(r.first("orderId", "tokenPaypal"));
            if (o == null || o.payer != r.me().id) {
                throw new Fail(NOT_FOUND);
            }
            if (!o.paid) {
                throw new Fail(UNPAID);
            }
            return money(r.me());
        }, 10005902);
        // broadcasting: the push address of the signed-in actor (stream base + "/" + code)
        on(r -> {
            User me = r.me();
            if (me.id != r.l("userId")) {
                throw new Fail(BAD_TOKEN);
            }
            if (!liveHere.contains(me.id)) {
                live.remove(me.id); // on the air once he goes live (10010210), not while he prepares; a live's own asks (its PK's push mode) leave it on
            }
            return obj("pushStream", baseUrl.replaceFirst("^http", "rtmp") + "/live", "pushCode", "u" + me.id,
                    "cdnType", r.l("cdnType"), "redirect", 0);
        }, 60001004);
        // uploads
        on(r -> {
            r.me();
            String name = "/files/" + (files.size() + 1) + r.s("suffix");
            files.put(name, new byte[0]);
            // The token parser reads a nested config; eCloudType (uploadCloud) picks the cloud
            // stand-in that sends the file here.
            return obj("config", obj("upToken", UUID.randomUUID().toString(), "domain", baseUrl,
                    "fileUrl", name, "bucket", "local", "eCloudType", uploadCloud, "resUpload", 0));
        }, 52080101);
        // groups: the recommended list with the caller's join state, and join applications
        on(r -> {
            User me = r.me();
            JsonArray list = new JsonArray();
            for (Group g : r.page(new ArrayList<>(groups.values()))) {
                list.add(obj("id", g.id, "name", g.name, "memberNum", g.members.size(), "labelList", groupLabels(g),
                        "userStatus", g.members.contains(me.id) ? 2 : g.applicants.contains(me.id) ? 1 : 0));
            }
            return obj("count", groups.size(), "groupList", list);
        }, 51011907);
        on(r -> {
            Group g = groups.get(r.l("groupId"));
            if (g == null) {
                throw new Fail(NOT_FOUND);
            }
            apply(g, r.me().id);
            return ok();
        }, 51011902);
        // a group's page as the caller sees it: the first member owns it (identity 2), members joined
        // at its creation, and applyStatus 1 marks a waiting application
        on(r -> {
            long me = r.me().id;
            Group g = r.l("groupId") > 0 ? groups.get(r.l("groupId")) : ownGroup(me);
            if (g == null && r.l("groupId") <= 0) {
                return ok();
            }
            if (g == null) {
                throw new Fail(NOT_FOUND);
            }
            boolean member = g.members.contains(me);
            int identity = !member ? 0 : g.members.iterator().next() == me ? 2 : g.managers.contains(me) ? 1 : 0;
            return obj("groupInfo", obj("id", g.id, "name", g.name, "memberNum", g.members.size(),
                    "createTime", g.created, "joinTime", member ? g.created : 0, "identity", identity,
                    "applyStatus", g.applicants.contains(me) ? 1 : 0, "labelList", groupLabels(g), "desc", g.desc,
                    "portrait", g.portrait, "mark", g.mark, "bigMark", g.mark, "smallMark", g.mark));
        }, 51011904);
        on(r -> {
            List<Group> ranked = new ArrayList<>(groups.values());
            ranked.sort((a, b) -> b.members.size() - a.members.size());
            JsonArray list = new JsonArray();
            for (Group g : r.page(ranked)) {
                list.add(obj("id", g.id, "name", g.name, "memberNum", g.members.size()));
            }
            return obj("count", ranked.size(), "groupRank", list);
        }, 51011702);
        // the applications to the groups the caller belongs to, and accepting or refusing one
        on(r -> {
            User me = r.me();
            List<Apply> mine = new ArrayList<>();
            for (Apply a : applies.values()) {
                if (groups.get(a.groupId).members.contains(me.id)) {
                    mine.add(a);
                }
            }
            JsonArray list = new JsonArray();
            for (Apply a : r.page(mine, 0)) { // GroupJoinApplyActivity counts from 0
                User u = r.user(a.userId);
                list.add(obj("applyId", a.id, "applyUserId", u.id, "nickname", u.nickname, "gender", u.gender,
                        "applyTime", a.time, "status", a.status, "operatorId", a.operator));
            }
            return obj("count", mine.size(), "applyList", list, "portraitPrefix", baseUrl + "/files");
        }, 51011901);
        on(r -> {
            User me = r.me();
            Apply a = applies.get(r.l("applyId"));
            if (a == null || !groups.get(a.groupId).members.contains(me.id)) {
                throw new Fail(NOT_FOUND);
            }
            Group g = groups.get(a.groupId);
            if (a.status == 0) {
                a.status = r.l("operate") == 1 ? 1 : 2;
                a.operator = me.id;
                g.applicants.remove(a.userId);
                if (a.status == 1) {
                    g.members.add(a.userId);
                }
            }
            return obj("status", a.status, "operatorId", a.operator, "operatorGender", me.gender);
        }, 51011909);
        // what creating a group costs, and a group's members: its owner as manager, the rest after
        on(r -> obj("createGroupFreeMinLevel", groupFreeLevel, "createGroupCost", groupCost), 51011916);
        on(r -> {
            User me = r.me();
            Group g = r.l("groupId") > 0 ? groups.get(r.l("groupId")) : ownGroup(me.id);
            if (g == null) {
                throw new Fail(NOT_FOUND);
            }
            JsonArray managers = new JsonArray(), members = new JsonArray();
            // pages count from 0 here
            List<Long> ids = new ArrayList<>(g.members);
            int size = (int) Math.max(1, r.l("pageCount")), from = (int) Math.min(ids.size(), r.l("pageIndex") * size);
            for (Long id : ids.subList(from, Math.min(ids.size(), from + size))) {
                User u = r.user(id);
                (id.equals(ids.get(0)) || g.managers.contains(id) ? managers : members).add(obj("userId", u.id, "nickname", u.nickname,
                        "gender", u.gender, "identity", id.equals(ids.get(0)) ? 2 : g.managers.contains(id) ? 1 : 0, "city", 0));
            }
            return obj("count", ids.size(), "managerList", managers, "memberList", members,
                    "managerMaxCount", 5, "memberMaxCount", 100, "portraitPrefix", baseUrl + "/files");
        }, 51011910);
        // leaving the caller's group (its owner disbands it instead), and disbanding one's own group
        on(r -> {
            long me = r.me().id;
            Group g = ownGroup(me);
            if (g == null || (r.l("FuncTag") == 51011922) == (g.members.iterator().next() == me)) {
                throw new Fail(NOT_FOUND);
            }
            if (r.l("FuncTag") == 51011922) {
                g.members.remove(me);
            } else {
                groups.remove(g.id);
            }
            return ok();
        }, 51011922, 51011911);
    }

    /** Creation is free from this user level on, else it costs groupCost coins (FuncTag 51011916). */
    public int groupFreeLevel = 10;
    public long groupCost = 10000;

    /** The group the user belongs to, if any. */
    private Group ownGroup(long userId) {
        for (Group g : groups.values()) {
            if (g.members.contains(userId)) {
                return g;
            }
        }
        return null;
    }

    /** The caller's own feedback named by "feedbackId". */
    private JsonObject myFeedback(Req r) {
        long id = r.l("feedbackId");
        if (id < 1 || id > feedback.size() || feedback.get((int) id - 1).get("userId").getAsLong() != r.me().id) {
            throw new Fail(NOT_FOUND);
        }
        return feedback.get((int) id - 1);
    }

    // ---- answers --------------------------------------------------------------------------------

    static JsonObject ok() {
        return obj("TagCode", OK);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    /** A user's fields under the names the profile, room-list, room-owner and member parsers read. */
    JsonObject profile(User u, User viewer) {
        JsonObject o = obj("userId", u.id, "roomId", u.id, "nickname", u.nickname, "gender", u.gender,
                "signature", u.signature, "introduce", u.signature, "city", u.city, "richLevel", u.richLevel,
                "actorLevel", u.actorLevel, "actorTag", u.actor ? 1 : 0, "earnTotal", u.earned, "consumeTotal", u.spent, "fansCount", fans(u).size(),
                "followCount", u.follows.size(), "friendsCount", friends(u), "liveType", live.contains(u.id) ? 1 : 0,
                "roomSource", 1, "screenType", 1, "onlineCount", 0, "pathPrefix", baseUrl,
                "isFollowed", viewer != null && viewer.follows.contains(u.id) ? 1 : 0,
                "isFriend", viewer != null && viewer.follows.contains(u.id) && u.follows.contains(viewer.id) ? 1 : 0,
                "registerTime", u.registerTime, "portrait_path_128", u.portrait == null ? null : baseUrl + u.portrait,
                "portrait_path_1280", u.portrait == null ? null : baseUrl + u.portrait);
        if (viewer == u) {
            o.addProperty("money", u.money);
            o.addProperty("showMoney", u.money);
            o.addProperty("kbi", u.earned);
            o.addProperty("showRoomManager", !managers.getOrDefault(u.id, new HashSet<>()).isEmpty());
            o.addProperty("signTalentState", talents.containsKey(u.id) ? talents.get(u.id).signState : 0);
            if (u.phone != null) {
                o.addProperty("phoneNum", u.phone);
                o.addProperty("identifyPhone", u.phone);
            }
        }
        return o;
    }

    /** An SMS code to the phone (six digits, as the code screens take them). */
    private void sendCode(String phone) {
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        System.out.println("stubs/server: SMS to " + phone + ": " + smsCodes.get(phone));
    }

    /** LoginParser2's answer: a new session token beside the user's profile. */
    private JsonObject login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        JsonObject o = profile(u, u);
        o.addProperty("TagCode", OK);
        o.addProperty("token", token);
        o.addProperty("username", u.nickname);
        o.addProperty("noPwd", u.credential == null);
        return o;
    }

    /** LoginResultParser's answer: the login under "loginResult", with isNew and live rooms. */
    private JsonObject wrappedLogin(User u, boolean isNew) {
        JsonObject rooms = obj("roomList", roomNodes(new ArrayList<>(live), u));
        return obj("loginResult", login(u), "isNew", isNew ? 1 : 0, "getRecommendedListResult", rooms,
                "udpd", udpd(u));
    }

    JsonObject money(User u) {
        return obj("money", u.money, "showMoney", u.money, "showmoney", u.money, "leftMoney", u.money,
                "balance", u.money, "goldCoin", goldCoins.getOrDefault(u.id, 0L));
    }

    private JsonArray roomNodes(List<Long> ids, User viewer) {
        JsonArray a = new JsonArray();
        for (Long id : ids) {
            JsonObject o = profile(users.get(id), viewer);
            o.addProperty("onlineCount", onlineCount(id));
            o.addProperty("roomTitle", users.get(id).nickname + "'s room");
            if (dateRooms.contains(id)) {
                o.addProperty("roomSource", 14); // a date room opens as one
            }
            a.add(o);
        }
        return a;
    }

    private JsonObject rooms(Req r, String... keys) {
        String word = r.first("keyword", "nickname", "fuzzyString").toLowerCase();
        List<Long> ids = new ArrayList<>();
        for (Long id : live) {
            if ((word.isEmpty() || users.get(id).nickname.toLowerCase().contains(word) || String.valueOf(id).equals(word))
                    && (r.l("area") <= 0 || areaOf(id) == r.l("area"))) {
                ids.add(id);
            }
        }
        return userList(r, ids, keys);
    }

    private JsonObject userList(Req r, List<Long> ids, String... keys) {
        List<Long> page = r.page(ids);
        JsonArray nodes = roomNodes(page, r.meOrNull());
        JsonObject o = obj("pathPrefix", baseUrl, "roomTotal", ids.size(), "recordCount", ids.size(),
                "total", ids.size(), "pageTotal", (ids.size() + 19) / 20);
        for (String k : keys) {
            o.add(k, nodes);
        }
        return o;
    }

    private JsonObject giftCatalog() {
        JsonArray list = new JsonArray();
        Map<Integer, JsonObject> cats = new LinkedHashMap<>();
        for (Gift g : gifts.values()) {
            list.add(obj("giftId", g.id, "giftName", g.name, "sendPrice", g.price, "unit", "", "catalogId", g.catalogId,
                    "catalogName", g.catalogName, "valid", 1, "version", 1, "luxury", svgaGifts.contains(g.id) ? 9 : 0));
            JsonObject c = cats.computeIfAbsent(g.catalogId, k -> obj("catalogId", g.catalogId,
                    "catalogName", g.catalogName, "list", new JsonArray()));
            c.getAsJsonArray("list").add(g.id);
        }
        JsonArray catalogs = new JsonArray();
        cats.values().forEach(catalogs::add);
        return obj("giftVersion", 1, "giftList", list, "catalogList", catalogs, "giftListResourceURL", giftResources());
    }

    // ---- state changes shared with the sockets and the in-process API ---------------------------

    /** A new account, as a sign-up makes it. */
    public synchronized User newUser(String nick) {
        User u = new User(nextId++, nick);
        if ("User".equals(nick)) {
            u.nickname = "User" + u.id;
        }
        users.put(u.id, u);
        return u;
    }

    User session(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /** Moves the price of count gifts from sender to receiver; null when the balance is too low. */
    synchronized Gift sendGift(User from, User to, int giftId, int count) {
        Gift g = gifts.get(giftId);
        long cost = g == null ? 0 : (long) g.price * count;
        if (g == null || count <= 0 || from.money < cost) {
            return null;
        }
        from.money -= cost;
        from.spent += cost;
        to.earned += cost;
        dailyTask(to);
        groupTaskDone(from.id, 5);
        from.richLevel = 1 + (int) Math.min(30, from.spent / 1000);
        JsonObject r = obj("kind", "gift", "giftId", g.id, "giftName", g.name, "giftCount", count, "amount", cost,
                "fromUserId", from.id, "toUserId", to.id, "time", System.currentTimeMillis());
        records.computeIfAbsent(from.id, k -> new ArrayList<>()).add(r);
        records.computeIfAbsent(to.id, k -> new ArrayList<>()).add(r);
        return g;
    }

    List<JsonObject> chatOf(long roomId) {
        return chat.computeIfAbsent(roomId, k -> new ArrayList<>());
    }

    int onlineCount(long roomId) {
        return online.getOrDefault(roomId, 0);
    }

    /** Page pageIndex (from 1; 0 is the first) of 20 entries. */
    private static JsonArray page(JsonArray all, long pageIndex) {
        JsonArray page = new JsonArray();
        for (int i = (int) Math.max(0, pageIndex - 1) * 20; i < all.size() && page.size() < 20; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private JsonArray recordsOf(long userId, String type) {
        JsonArray a = new JsonArray();
        for (JsonObject r : records.getOrDefault(userId, new ArrayList<>())) {
            if (type.equals(r.get("kind").getAsString())) {
                a.add(r);
            }
        }
        return a;
    }

    private User find(java.util.function.Predicate<User> p) {
        for (User u : users.values()) {
            if (p.test(u)) {
                return u;
            }
        }
        return null;
    }

    private List<Long> fans(User u) {
        List<Long> ids = new ArrayList<>();
        for (User x : users.values()) {
            if (x.follows.contains(u.id)) {
                ids.add(x.id);
            }
        }
        return ids;
    }

    private int friends(User u) {
        int n = 0;
        for (Long id : u.follows) {
            n += users.get(id).follows.contains(u.id) ? 1 : 0;
        }
        return n;
    }

    private static List<Long> ids(Collection<Long> c) {
        return new ArrayList<>(c);
    }

    // ---- in-process API for tests ---------------------------------------------------------------

    /** The verify code the last SMS request for this phone number would have carried. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    /** A new session token of the user, as a sign-in would give it. */
    public synchronized String signIn(long id) {
        return login(users.get(id)).get("token").getAsString();
    }

    public synchronized List<Long> liveRooms() {
        return new ArrayList<>(live);
    }

    /** Marks an order paid (the payment provider's answer) and credits its coins once. */
    public synchronized boolean payOrder(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        users.get(o.userId).money += o.coins;
        records.computeIfAbsent(o.userId, k -> new ArrayList<>()).add(obj("kind", "recharge", "orderId", o.id,
                "miMoney", o.coins, "extraMiMoney", 0, "rechargeTime", System.currentTimeMillis(),
                "modeDesc", "mode " + o.paymentMode, "paymentMode", o.paymentMode, "type", 0, "relationName", ""));
        return true;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The chat lines relayed in a room, oldest first. */
    public synchronized List<JsonObject> chat(long roomId) {
        return new ArrayList<>(chatOf(roomId));
    }

    public synchronized List<String> stats() {
        return new ArrayList<>(stats);
    }

    // ---- one request --------------------------------------------------------------------------

    final class Req {
        final JsonObject p;

        Req(JsonObject p) {
            this.p = p;
        }

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String need(String k) {
            if (s(k).isEmpty()) {
                throw new Fail(BAD_LOGIN);
            }
            return s(k);
        }

        String first(String... keys) {
            for (String k : keys) {
                if (!s(k).isEmpty()) {
                    return s(k);
                }
            }
            return "";
        }

        User meOrNull() {
            return session(s("token"));
        }

        /** The signed-in caller: the token must be a live session of the user it names. */
        User me() {
            if (s("token").isEmpty()) {
                throw new Fail(NEED_LOGIN);
            }
            User u = session(s("token"));
            if (u == null) {
                throw new Fail(BAD_TOKEN);
            }
            return u;
        }

        User user(long id) {
            User u = users.get(id);
            if (u == null) {
                throw new Fail(NOT_FOUND);
            }
            return u;
        }

        /** The user a list is about: the named one, else the caller. */
        User owner() {
            return l("userId") > 0 ? user(l("userId")) : me();
        }

        <T> List<T> page(List<T> all) {
            return page(all, 1);
        }

        /** The page asked for (search asks pageNum), counting pages from base, the first page its caller asks. */
        <T> List<T> page(List<T> all, int base) {
            int size = (int) (l("offset") > 0 ? l("offset") : l("countPerPage") > 0 ? l("countPerPage")
                    : l("pageCount") > 0 ? l("pageCount") : 20);
            long from = p.has("start") ? l("start") : Math.max(0, l(p.has("pageNum") ? "pageNum" : "pageIndex") - base) * size;
            return all.subList((int) Math.min(from, all.size()), (int) Math.min(from + size, all.size()));
        }
    }

    static JsonObject parse(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- people: friends, fans, viewing history, recommended follows, room managers ------

    /** The room managers each actor appointed, by the actor's (room's) id. */
    public final Map<Long, Set<Long>> managers = new HashMap<>();

    {
        // friends: the users the owner follows who follow back
        on(r -> {
            User u = r.owner();
            List<Long> ids = new ArrayList<>();
            for (Long id : u.follows) {
                if (users.get(id).follows.contains(u.id)) {
                    ids.add(id);
                }
            }
            return obj("count", ids.size(), "friendsList", roomNodes(r.page(ids), r.meOrNull()));
        }, 51011005);
        // a share to friends (FriendShareDialog): its message goes to each chosen friend, or to all
        // of the sharer's friends when none is named, in the sharer's name
        on(r -> {
            User me = r.me();
            String content = r.need("content");
            List<Long> to = new ArrayList<>();
            for (String id : r.s("userIds").split("\\D+")) {
                if (!id.isEmpty()) {
                    to.add(r.user(Long.parseLong(id)).id);
                }
            }
            if (r.s("userIds").isEmpty()) {
                me.follows.stream().filter(id -> users.get(id).follows.contains(me.id)).forEach(to::add);
            }
            for (Long id : to) {
                shares.computeIfAbsent(id, k -> new ArrayList<>()).add(obj("fromUserId", me.id, "data", content));
            }
            return ok();
        }, 52110107);
        on(r -> userList(r, fans(r.owner()), "roomList"), 10003004);
        // the rooms in the viewing history the app keeps, by the ids it sends, in that order
        on(r -> {
            List<Long> ids = new ArrayList<>();
            for (String id : r.s("userIds").split("\\D+")) {
                if (!id.isEmpty() && users.containsKey(Long.parseLong(id))) {
                    ids.add(Long.parseLong(id));
                }
            }
            return userList(r, ids, "roomList");
        }, 10002033);
        // recommended follows: the rooms on air (the caller's own and followed ones left out when the
        // request names a session), as one group
        on(r -> {
            User me = r.meOrNull();
            JsonArray rooms = new JsonArray();
            for (Long id : live) {
                User a = users.get(id);
                if (me == null || id != me.id && !me.follows.contains(id)) {
                    rooms.add(obj("roomId", a.id, "userId", a.id, "nickname", a.nickname, "gender", a.gender,
                            "actorLevel", a.actorLevel, "cityId", this.homeCity));
                }
            }
            JsonArray groups = new JsonArray();
            if (rooms.size() > 0) {
                groups.add(obj("title", "Live now", "roomList", rooms));
            }
            return obj("recommendFollowList", groups);
        }, 51011004);
        // the managers of the caller's room, and dismissing one
        on(r -> userList(r, ids(managers.getOrDefault(r.owner().id, new HashSet<>())), "roomList"), 10003011);
        on(r -> {
            managers.getOrDefault(r.me().id, new HashSet<>()).remove(r.l("revokedId"));
            return ok();
        }, 10003010);
    }

    // ---- settings: who may send the user private messages, the accounts bound -----------

    /** Per user: receiveType 1 anyone, 2 followed users, 3 from actorLevel/richLevel up. */
    public final Map<Long, JsonObject> imSettings = new HashMap<>();
    /** The open platforms bound to each user's account. */
    public final Map<Long, Set<Integer>> bound = new HashMap<>();

    {
        on(r -> imSettings.getOrDefault(r.me().id, obj("receiveType", 1)).deepCopy(), 55010002);
        on(r -> {
            imSettings.put(r.me().id, obj("receiveType", r.l("receiveType"), "actorLevel", r.l("actorLevel"),
                    "richLevel", r.l("richLevel")));
            return ok();
        }, 55010001);
        // account binding: an open platform (45 Facebook, 48 Google, 50 Instagram, 61 WhatsApp) bound
        // to the caller, and unbinding one
        on(r -> {
            bound.computeIfAbsent(r.me().id, k -> new LinkedHashSet<>()).add((int) r.l("openPlatform"));
            return ok();
        }, 10001009);
        on(r -> {
            bound.getOrDefault(r.me().id, new LinkedHashSet<>()).remove((int) r.l("openPlatform"));
            return ok();
        }, 10001010);
    }

    JsonArray boundAccounts(long userId) {
        JsonArray list = new JsonArray();
        for (int type : bound.getOrDefault(userId, new LinkedHashSet<>())) {
            list.add(obj("type", type));
        }
        return list;
    }

    // ---- hired talent: actor registration, signing, the live agreement, skill applications

    public static final class Talent {
        /** Actor registration (51020320, 51020211): 0 none, 1 in review, 2 approved, 3 refused. */
        public int infoState;
        public JsonObject info;
        /** The hired talent application (51020318). */
        public JsonObject application;
        /** 1 while the application waits, 3 once the user signed as a talent (51020302, 51020313). */
        public int signState;
        public boolean liveAgreed;
        /** Skill application (51020314, 51020315): 3 waiting, 4 passed, 5 refused. */
        public int skillState;
        public JsonObject skill;
    }

    public final Map<Long, Talent> talents = new HashMap<>();

    public synchronized Talent talent(long userId) {
        return talents.computeIfAbsent(userId, k -> new Talent());
    }

    /** The payout account the user saved last (51020308), null before one. */
    public synchronized JsonObject payout(long userId) {
        return payouts.get(userId);
    }

    {
        on(r -> {
            Talent t = talent(r.me().id);
            t.info = r.p.deepCopy();
            t.infoState = 1;
            return ok();
        }, 51020320);
        on(r -> obj("state", talent(r.me().id).infoState, "result", ""), 51020211);
        // the hired talent application (the sign-up form with its payout): waits for review (1)
        on(r -> {
            Talent t = talent(r.me().id);
            t.application = r.p.deepCopy();
            t.signState = 1;
            return ok();
        }, 51020318);
        on(r -> obj("state", talent(r.me().id).signState, "kbiCount", r.me().earned, "minKbiCount", 0), 51020302);
        on(r -> obj("isAgreeLiveProtocol", talent(r.me().id).liveAgreed ? 1 : 0, "state", talent(r.me().id).signState),
                51020313);
        on(r -> {
            talent(r.me().id).liveAgreed = true;
            return ok();
        }, 51020303);
        // the skill types; checkState 1 not signed, 2 signed and not applied (or applying again)
        on(r -> {
            Talent t = talent(r.me().id);
            JsonArray types = new JsonArray();
            types.add(obj("id", 1, "name", "Singing"));
            types.add(obj("id", 2, "name", "Dancing"));
            int state = t.signState != 3 ? 1 : t.skillState == 0 || r.l("ifAgain") == 1 ? 2 : t.skillState;
            return obj("starTypeList", types, "checkState", state, "rejectReason", "");
        }, 51020314);
        on(r -> {
            Talent t = talent(r.me().id);
            if (t.signState != 3) {
                throw new Fail(NOT_FOUND);
            }
            t.skill = r.p.deepCopy();
            t.skillState = 3;
            return ok();
        }, 51020315);
    }

    // ---- news ("dynamics"): the feed's items, by author and group ------------------------------

    /** A published news item; groupId 0 when it belongs to no group. */
    public static final class News {
        public final long id, userId, groupId, time = System.currentTimeMillis();
        public final String content;
        /** Path of the news item's picture under /files, null for a text item. */
        public String picture;
        /** The video's address of a video item (mediaType 3), else null. */
        public String video;

        News(long id, long userId, long groupId, String content) {
            this.id = id;
            this.userId = userId;
            this.groupId = groupId;
            this.content = content;
        }
    }

    public final List<News> news = new ArrayList<>();

    /** Publishes a news item of the user, as the publish request does. */
    public synchronized News publish(long userId, long groupId, String content) {
        News n = new News(news.size() + 1, userId, groupId, content);
        news.add(n);
        return n;
    }

    /** A news item's picture as NewsParser reads it (picArray), its paths under the lists' pathPrefix (baseUrl/files); null for a text item. */
    static JsonArray picArray(News n) {
        if (n.picture == null) {
            return null;
        }
        String path = n.picture.replaceFirst("^/files", "");
        JsonArray pics = new JsonArray();
        pics.add(obj("imageUrl_128", path, "imageUrl_272", path, "imageUrl_400", path, "imageUrl_720", path,
                "imageUrl_1280", path));
        return pics;
    }

    /** A news row's comment and praise counts, whether the caller praised it, and its topic (topicList), under
     * NewsParser's names, or UserNews's own where the reader is Gson (gson). */
    JsonObject counted(JsonObject row, News n, Req r, boolean gson) {
        Set<Long> praised = newsPraises.getOrDefault(n.id, java.util.Collections.emptySet());
        boolean mine = r.meOrNull() != null && praised.contains(r.meOrNull().id);
        row.addProperty("commentCount", newsComments.getOrDefault(n.id, java.util.Collections.emptyList()).size());
        row.addProperty(gson ? "praiseCount" : "newsPraiseCount", praised.size());
        row.add("isPraise", gson ? new com.google.gson.JsonPrimitive(mine) : new com.google.gson.JsonPrimitive(mine ? 1 : 0));
        if (newsTopics.containsKey(n.id)) {
            JsonArray topicList = new JsonArray();
            topicList.add(obj("topicId", newsTopics.get(n.id), "topic", topics.get(newsTopics.get(n.id))));
            row.add("topicList", topicList);
        }
        return row;
    }

    {
        // a group's news, newest first: type 1 is the preview strip of their pictures, any other
        // type the items
        on(r -> {
            boolean preview = r.l("type") == 1;
            List<News> list = new ArrayList<>();
            for (News n : news) {
                if (n.groupId == r.l("groupId") && (!preview || n.picture != null)) {
                    list.add(0, n);
                }
            }
            List<News> page = r.page(list);
            JsonArray items = new JsonArray();
            for (News n : page) {
                User u = r.user(n.userId);
                items.add(preview ? obj("url", n.picture, "type", 1) : counted(obj("newsId", n.id, "userId", u.id,
                        "nickname", u.nickname, "gender", u.gender, "content", n.content, "publishedTime", n.time,
                        "newsType", 1, "picArray", picArray(n)), n, r, true));
            }
            boolean last = page.isEmpty() || page.get(page.size() - 1) == list.get(list.size() - 1);
            return obj("count", list.size(), "isLastPage", last, "pathPrefix", baseUrl + "/files",
                    preview ? "previewNewsList" : "newsList", items);
        }, 51011924);
    }

    // ---- room badges: the medals a user has earned, shown on the room's user card ---

    /** Medals by user, in the order they were earned. */
    public final Map<Long, List<JsonObject>> medals = new HashMap<>();

    /** The user's medals (those worn or not, or all for null) as the profile's medal parsers read them. */
    private JsonArray medalRows(long userId, Boolean worn) {
        JsonArray list = new JsonArray();
        for (JsonObject m : medals.getOrDefault(userId, new ArrayList<>())) {
            if (worn == null || worn == (m.get("isWear").getAsInt() == 1)) {
                list.add(obj("medalId", m.get("medalId"), "medalTitle", m.get("name"), "medalIcon", m.get("icon")));
            }
        }
        return list;
    }

    /** Gives the user a medal, worn or not, as an event or level reward does. */
    public synchronized void awardMedal(long userId, int medalId, String name, boolean worn) {
        medals.computeIfAbsent(userId, k -> new ArrayList<>()).add(obj("medalId", medalId, "name", name,
                "icon", "{\"phone_large\":\"" + baseUrl + "/files/medal" + medalId + ".png\"}", "isGet", 1,
                "isWear", worn ? 1 : 0, "getTime", System.currentTimeMillis()));
    }

    {
        on(r -> {
            JsonArray list = new JsonArray();
            medals.getOrDefault(r.user(r.l("userId")).id, new ArrayList<>()).forEach(list::add);
            return obj("medalList", list);
        }, 51011704);
        // a room's (its actor's) medals on his profile, and the caller's own, worn and not
        on(r -> obj("roomId", r.user(r.l("roomId")).id, "medalList", medalRows(r.l("roomId"), null)), 10005066);
        on(r -> obj("userId", r.me().id, "wearMedalList", medalRows(r.me().id, true),
                "noWearMedalList", medalRows(r.me().id, false)), 10005065);
    }

    // ---- room ranks: an actor's fans by the coins they gave, today / this month / ever --

    {
        on(r -> {
            User actor = r.user(r.l("userId"));
            int period = (int) r.l("slotType");
            java.time.LocalDate today = java.time.LocalDate.now();
            java.time.LocalDate from = period == 1 ? today : period == 2 ? today.withDayOfMonth(1) : null;
            long since = from == null ? 0 : from.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            JsonArray fans = new JsonArray();
            long total = 0;
            for (Map.Entry<Long, Long> e : fans(actor, since)) {
                User u = users.get(e.getKey());
                fans.add(obj("userId", u.id, "nickname", u.nickname, "gender", u.gender, "richLevel", u.richLevel,
                        "portrait_path_128", baseUrl + "/portrait/" + u.id + ".jpg", "contribution", e.getValue()));
                total += e.getValue();
            }
            return obj("totalCount", total, "fansList", fans);
        }, 51011008);
    }

    /** Who gave the actor gifts since that time, by the coins given, most first. */
    List<Map.Entry<Long, Long>> fans(User actor, long since) {
        Map<Long, Long> given = new HashMap<>();
        for (JsonObject g : records.getOrDefault(actor.id, new ArrayList<>())) {
            if ("gift".equals(g.get("kind").getAsString()) && g.get("toUserId").getAsLong() == actor.id
                    && g.get("time").getAsLong() >= since) {
                given.merge(g.get("fromUserId").getAsLong(), g.get("amount").getAsLong(), Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(given.entrySet());
        ranked.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        return ranked;
    }

    /** 10010233: the room's rank, its actor's fans by all the coins they gave (FansListParser's fansList). */
    JsonObject roomFans(long roomId) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : fans(users.get(roomId), 0)) {
            User u = users.get(e.getKey());
            list.add(obj("userId", u.id, "totalConsume", e.getValue(), "userInfo", obj("nickname", u.nickname,
                    "gender", u.gender, "richLevel", u.richLevel, "portrait_path_128", baseUrl + "/portrait/" + u.id + ".jpg").toString()));
        }
        return obj("MsgTag", 10010233, "fansList", list.toString());
    }

    // ---- the sign-in's saved credentials --------------------------------------------------------

    /**
     * The password a sign-in hands the app ("udpd"), per user; the app signs it with the user id
     * (the magic library's md5 of password and id) and later signs in with that as "up".
     */
    final Map<Long, String> passwords = new HashMap<>();

    /** The udpd part of a sign-in answer; the user signs in later with the signed password. */
    String udpd(User u) {
        String password = passwords.computeIfAbsent(u.id, k -> UUID.randomUUID().toString().substring(0, 8));
        u.credential = md5(password + u.id);
        return obj("userId", u.id, "password", password).toString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- where a client is: every client of this loopback server is in one home region ---------

    /** The country (City id of assets/kktv/city_new.dat) a client's IP is placed in. */
    public int homeCity = 1096;

    {
        on(r -> obj("area", homeCity, "city", homeCity), 51090401);
    }

    // ---- the app's remote configuration, by key -------------------------------------------------

    /** Config values by key (rechargeHotCity: the countries whose top-up lists every channel). */
    public final Map<String, JsonElement> configs = new HashMap<>();

    {
        configs.put("rechargeHotCity", JsonParser.parseString("[1096,1159,3]"));
        on(r -> {
            JsonElement value = configs.get(r.s("key"));
            return value == null ? ok() : obj("key", r.s("key"), "version", 1, "value", value);
        }, 50001101);
    }

    // ---- a user's news (dynamics) page ----------------------------------------------------------

    {
        // the news of the user the app names as "orderId" (the caller's own without it), newest first
        on(r -> {
            User owner = r.l("orderId") > 0 ? r.user(r.l("orderId")) : r.me();
            List<JsonObject> items = new ArrayList<>();
            for (int i = news.size() - 1; i >= 0; i--) {
                News n = news.get(i);
                if (n.userId == owner.id) {
                    items.add(counted(obj("newsId", n.id, "userId", owner.id, "content", n.content, "publishedTime", n.time,
                            "newsType", 1, "picArray", picArray(n)), n, r, false));
                }
            }
            JsonArray list = new JsonArray();
            r.page(items).forEach(list::add);
            return obj("countTotal", items.size(), "nickname", owner.nickname, "gender", owner.gender,
                    "actorLevel", owner.actorLevel, "richLevel", owner.richLevel, "actorTag", owner.actor ? 1 : 0,
                    "pathPrefix", baseUrl + "/files", "newsList", list);
        }, 20006004);
    }

    // ---- earnings ("kbi", the coins earned), lives, exchange and payouts --

    /** A finished live of an actor (ms); its income is the gifts received meanwhile. */
    public static final class Live {
        public final long userId, start, end;

        Live(long userId, long start, long end) {
            this.userId = userId;
            this.start = start;
            this.end = end;
        }
    }

    public final List<Live> lives = new ArrayList<>();
    /** Users who may cash their earnings out (the others only exchange them for coins). */
    public final Set<Long> payoutWhiteList = new HashSet<>();

    /** Coins an exchange gives for one earned coin (the app's tiers: 100 earned for 1000 coins). */
    public long exchangeRate = 10;

    /** Records a finished live of the user, as ending a broadcast does. */
    public synchronized Live live(long userId, long start, long end) {
        Live l = new Live(userId, start, end);
        lives.add(l);
        return l;
    }

    /** The gifts the user received from start to end (ms), oldest first. */
    private List<JsonObject> received(long userId, long start, long end) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : records.getOrDefault(userId, new ArrayList<>())) {
            if ("gift".equals(g.get("kind").getAsString()) && g.get("toUserId").getAsLong() == userId
                    && g.get("time").getAsLong() >= start && g.get("time").getAsLong() <= end) {
                list.add(g);
            }
        }
        return list;
    }

    private List<Live> livesOf(long userId, long start, long end) {
        List<Live> list = new ArrayList<>();
        for (Live l : lives) {
            if (l.userId == userId && l.start >= start && l.start <= end) {
                list.add(0, l);
            }
        }
        return list;
    }

    private static String month(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(new java.util.Date(time));
    }

    /** Records of the user of one kind, newest first. */
    private List<JsonObject> newest(long userId, String kind) {
        List<JsonObject> list = new ArrayList<>();
        recordsOf(userId, kind).forEach(e -> list.add(0, e.getAsJsonObject()));
        return list;
    }

    {
        // the caller's earnings by month, newest first: coins received and minutes live
        on(r -> {
            User me = r.me();
            Map<String, long[]> months = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (JsonObject g : received(me.id, 0, Long.MAX_VALUE)) {
                months.computeIfAbsent(month(g.get("time").getAsLong()), k -> new long[2])[0] += g.get("amount").getAsLong();
            }
            for (Live l : livesOf(me.id, 0, Long.MAX_VALUE)) {
                months.computeIfAbsent(month(l.start), k -> new long[2])[1] += (l.end - l.start) / 60000;
            }
            List<JsonObject> all = new ArrayList<>();
            months.forEach((m, v) -> all.add(obj("month", m, "kbi", v[0], "liveDuration", v[1])));
            JsonArray list = new JsonArray();
            r.page(all).forEach(list::add);
            return obj("count", all.size(), "profitList", list);
        }, 51020201);
        // a user's lives started up to "timestamp", newest first, each with its income
        on(r -> {
            User u = r.user(r.l("userId"));
            List<JsonObject> all = new ArrayList<>();
            for (Live l : livesOf(u.id, 0, r.l("timestamp") > 0 ? r.l("timestamp") : Long.MAX_VALUE)) {
                long money = 0;
                for (JsonObject g : received(u.id, l.start, l.end)) {
                    money += g.get("amount").getAsLong();
                }
                all.add(obj("startTime", l.start, "endTime", l.end, "money", money));
            }
            JsonArray list = new JsonArray();
            r.page(all).forEach(list::add);
            return obj("totalCount", all.size(), "liveList", list);
        }, 51010210);
        // a month's details: the lives in the range (usage) and the gifts received (reward)
        on(r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Live l : livesOf(r.user(r.l("userId")).id, r.l("startTime"), r.l("endTime"))) {
                all.add(obj("startTime", l.start, "endTime", l.end, "duration", l.end - l.start, "isValid", 1));
            }
            JsonArray list = new JsonArray();
            r.page(all).forEach(list::add);
            return obj("pageTotal", (all.size() + 19) / 20, "recordList", list);
        }, 10005016);
        on(r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject g : received(r.me().id, r.l("startTime"), r.l("endTime"))) {
                all.add(0, obj("incomeTime", g.get("time").getAsLong(), "type", 1, "amount", g.get("amount").getAsLong(),
                        "desc", g.get("giftCount").getAsLong() + " x " + g.get("giftName").getAsString()));
            }
            JsonArray list = new JsonArray();
            r.page(all).forEach(list::add);
            return obj("count", all.size(), "kbiIncomeList", list);
        }, 51010208);
        // exchanging earned coins for coins: the exchange password (the caller's signed password) must match
        on(r -> {
            User me = r.me();
            long amount = r.l("exchangeAmount");
            if (me.credential != null && !me.credential.equals(r.s("up"))) {
                throw new Fail(BAD_LOGIN);
            }
            if (amount <= 0 || amount > me.earned) {
                throw new Fail(NO_MONEY);
            }
            me.earned -= amount;
            me.money += amount * exchangeRate;
            records.computeIfAbsent(me.id, k -> new ArrayList<>()).add(obj("kind", "exchange", "consumerTime",
                    System.currentTimeMillis(), "type", 1, "amount", amount, "desc", amount * exchangeRate + " coins",
                    "showGem", 1));
            return obj("showMoney", me.money, "kbi", me.earned);
        }, 51020202);
        on(r -> {
            List<JsonObject> all = newest(r.me().id, "exchange");
            JsonArray list = new JsonArray();
            r.page(all).forEach(list::add);
            return obj("count", all.size(), "kbiConsumerList", list);
        }, 51010209);
        // cash-out settings: users on the white list may turn earnings into cash (handling fee 5%)
        on(r -> obj("ifWhiteList", payoutWhiteList.contains(r.me().id) ? 1 : 0, "exchangeRatio", 0.01,
                "handlingFee", 0.05, "minValue", 1000, "maxValue", 100000, "remainCount", 3), 51020221);
        // the exchange password and payout account state, and the payouts made (52020215)
        on(r -> obj("ifSetPassword", r.me().credential != null ? 1 : 0,
                "ifBindAccount", this.payoneerAccounts.containsKey(r.me().id) ? 1 : 0), 51020213);
        on(r -> {
            List<JsonObject> all = newest(r.me().id, "payout");
            JsonArray list = new JsonArray();
            r.page(all).forEach(list::add);
            return obj("totalCount", all.size(), "payoutRecords", list);
        }, 51020216);
    }

    /** Payout accounts made through the payout provider's sign-up (below), by user: the cash-out's accounts (51010905). */
    final Map<Long, List<JsonObject>> payoneerAccounts = new HashMap<>();
    /** The sign-ups handed out (51020212) and not yet finished: their key to the user who asked. */
    final Map<String, Long> payoneerSignUps = new HashMap<>();

    {
        // the payout provider's sign-up link for the caller (its stand-in page, payoneerPage) and the address it returns to
        on(r -> {
            String key = UUID.randomUUID().toString();
            payoneerSignUps.put(key, r.me().id);
            return obj("link", baseUrl + "/payoneer/signup?key=" + key, "redirectUrl", baseUrl + "/payoneer/done?key=" + key);
        }, 51020212);
        on(r -> {
            JsonArray list = new JsonArray();
            payoneerAccounts.getOrDefault(r.me().id, List.of()).forEach(a -> list.add(a.deepCopy()));
            return obj("accounts", list);
        }, 51010905);
    }

    /**
     * Stand-in for the payout provider's sign-up pages (an outside service): "signup" is a plain page
     * with one link, to the address the sign-up returns to; "done" (that address) records the account
     * of the user the key was handed to, already reviewed (status 1). Null for an unknown page or key.
     */
    public synchronized String payoneerPage(String page, String key) {
        Long userId = payoneerSignUps.get(key);
        if (userId == null) {
            return null;
        }
        if ("signup".equals(page)) {
            return "<html><body><p>Payout account sign-up (stand-in)</p><a href=\"" + baseUrl + "/payoneer/done?key=" + key
                    + "\">Finish sign-up</a></body></html>";
        }
        if (!"done".equals(page)) {
            return null;
        }
        payoneerSignUps.remove(key);
        List<JsonObject> mine = payoneerAccounts.computeIfAbsent(userId, k -> new ArrayList<>());
        long payeeId = userId * 100 + mine.size() + 1;
        mine.add(obj("payeeId", payeeId, "email", "payee" + payeeId + "@example.com", "country", users.get(userId).city, "status", 1));
        return "<html><body><p>Your payout account is ready.</p></body></html>";
    }

    // ---- publishing news, their review, and topics -----------------------

    /** Topics by id (their names), and the topic of each news item that has one. */
    public final Map<Long, String> topics = new LinkedHashMap<>();
    public final Map<Long, Long> newsTopics = new HashMap<>();

    /** The id of the topic of this name, new topics numbered from 1. */
    public synchronized long topic(String name) {
        for (Map.Entry<Long, String> t : topics.entrySet()) {
            if (t.getValue().equalsIgnoreCase(name)) {
                return t.getKey();
            }
        }
        topics.put(topics.size() + 1L, name);
        return topics.size();
    }

    /** Review state of published news by id: 3 while in review (the app's "checking"), 1 passed, 2 refused. */
    public final Map<Long, Integer> newsReview = new HashMap<>();

    {
        // publishing: the text, topic and first picture (or the video's cover) of the caller's news
        on(r -> {
            News n = publish(r.me().id, 0, r.s("content"));
            String topic = r.p.has("topicJsonArray") ? r.p.getAsJsonArray("topicJsonArray").get(0).getAsString() : r.s("topic");
            if (!topic.isEmpty()) {
                newsTopics.put(n.id, topic(topic));
            }
            String url = r.first("imageUrl", "mediaUrl");
            n.picture = url.isEmpty() ? null : url;
            n.video = r.l("mediaType") == 3 ? r.s("mediaUrl") : null;
            newsReview.put(n.id, 3);
            return obj("newsId", n.id);
        }, 20006002);
        // the video news, newest first (the discovery tab's videos), pages counted from 1
        on(r -> {
            List<News> videos = new ArrayList<>();
            for (News n : news) {
                if (n.video != null) {
                    videos.add(0, n);
                }
            }
            JsonArray list = new JsonArray();
            for (News n : r.page(videos)) {
                User u = r.user(n.userId);
                list.add(obj("id", n.id, "nickname", u.nickname, "gender", u.gender, "portrait", "", "imgUrl", n.picture,
                        "videoUrl", n.video, "praiseCount", this.newsPraises.getOrDefault(n.id, Set.of()).size()));
            }
            return obj("totalCount", videos.size(), "dynamicVideoList", list);
        }, 51060805);
        // a topic's page: its name and its news, newest first
        on(r -> {
            String name = topics.get(r.l("topicId"));
            if (name == null) {
                throw new Fail(NOT_FOUND);
            }
            List<JsonObject> items = new ArrayList<>();
            for (int i = news.size() - 1; i >= 0; i--) {
                News n = news.get(i);
                if (Long.valueOf(r.l("topicId")).equals(newsTopics.get(n.id))) {
                    User u = r.user(n.userId);
                    items.add(counted(obj("newsId", n.id, "userId", u.id, "nickname", u.nickname, "gender", u.gender,
                            "content", n.content, "topic", name, "publishedTime", n.time, "newsType", 1,
                            "picArray", picArray(n)), n, r, false));
                }
            }
            JsonArray list = new JsonArray();
            r.page(items).forEach(list::add);
            return obj("topic", name, "countTotal", items.size(), "pathPrefix", baseUrl + "/files", "newsList", list);
        }, 20006023);
        // a short comment's page: the news that say it, newest first
        on(r -> {
            String phrase = r.need("content").toLowerCase();
            List<JsonObject> items = new ArrayList<>();
            for (int i = news.size() - 1; i >= 0; i--) {
                News n = news.get(i);
                if (n.content.toLowerCase().contains(phrase)) {
                    User u = r.user(n.userId);
                    items.add(counted(obj("newsId", n.id, "userId", u.id, "nickname", u.nickname, "gender", u.gender,
                            "content", n.content, "publishedTime", n.time, "newsType", 1), n, r, false));
                }
            }
            JsonArray list = new JsonArray();
            r.page(items).forEach(list::add);
            return obj("countTotal", items.size(), "pathPrefix", baseUrl + "/files", "newsList", list);
        }, 20006024);
        on(r -> {
            JsonArray states = new JsonArray();
            for (String id : r.s("newsIds").split("\\D+")) {
                if (!id.isEmpty() && newsReview.containsKey(Long.parseLong(id))) {
                    states.add(obj("newsId", Long.parseLong(id), "state", newsReview.get(Long.parseLong(id))));
                }
            }
            return obj("stateArray", states);
        }, 20006025);
        // hot topics: the topics with the most news first
        on(r -> {
            List<JsonObject> hot = new ArrayList<>();
            topics.forEach((id, name) -> hot.add(obj("topicId", id, "content", name,
                    "countTotal", java.util.Collections.frequency(newsTopics.values(), id))));
            hot.sort((a, b) -> b.get("countTotal").getAsInt() - a.get("countTotal").getAsInt());
            JsonArray list = new JsonArray();
            r.page(hot).forEach(list::add);
            return obj("countTotal", hot.size(), "topicList", list);
        }, 20000406);
    }

    /** Comments on news by news id, in the order written, and who praised each news item. */
    public final Map<Long, List<JsonObject>> newsComments = new HashMap<>();
    public final Map<Long, Set<Long>> newsPraises = new HashMap<>();

    private News newsItem(long id) {
        if (id < 1 || id > news.size()) {
            throw new Fail(NOT_FOUND);
        }
        return news.get((int) id - 1);
    }

    {
        // a news item's detail: its text, author, comment and praise counts and whether the caller praised it
        on(r -> {
            News n = newsItem(r.l("newsId"));
            User u = r.user(n.userId);
            return counted(obj("newsId", n.id, "userId", u.id, "nickname", u.nickname, "gender", u.gender, "content", n.content,
                    "publishedTime", n.time, "newsType", 1, "pathPrefix", baseUrl + "/files", "picArray", picArray(n)), n, r, false);
        }, 20006012);
        // a news item's comments, newest first
        on(r -> {
            List<JsonObject> all = new ArrayList<>(newsComments.getOrDefault(newsItem(r.l("newsId")).id, new ArrayList<>()));
            java.util.Collections.reverse(all);
            JsonArray list = new JsonArray();
            r.page(all).forEach(list::add);
            return obj("commentCount", all.size(), "pathPrefix", baseUrl + "/files", "commentList", list);
        }, 20006007);
        // commenting on a news item
        on(r -> {
            User me = r.me();
            News n = newsItem(r.l("newsId"));
            List<JsonObject> comments = newsComments.computeIfAbsent(n.id, k -> new ArrayList<>());
            long id = newsComments.values().stream().mapToInt(List::size).sum() + 1;
            comments.add(obj("commentId", id, "newsId", n.id, "userId", me.id, "nickName", me.nickname,
                    "content", r.need("content"), "commentTime", System.currentTimeMillis()));
            return obj("commentId", id);
        }, 20006005);
        // praising a news item and taking the praise back
        on(r -> {
            newsPraises.computeIfAbsent(newsItem(r.l("newsId")).id, k -> new HashSet<>()).add(r.me().id);
            return ok();
        }, 20006026);
        on(r -> {
            newsPraises.getOrDefault(newsItem(r.l("newsId")).id, new HashSet<>()).remove(r.me().id);
            return ok();
        }, 20006027);
    }

    // ---- reports on users --------------------------------------------

    /** Reports in the order made: reporter, reported user, type, reason and evidence picture urls. */
    public final List<JsonObject> reports = new ArrayList<>();

    {
        on(r -> {
            User me = r.me();
            User to = r.user(r.l("toUserId"));
            // a user is reported with pictures, a news item by its id
            if (r.s("evidenceUrls").isEmpty() && r.l("newsId") == 0 || r.l("reportType") < 1) {
                throw new Fail(NOT_FOUND);
            }
            reports.add(obj("userId", me.id, "toUserId", to.id, "reportType", r.l("reportType"),
                    "reportTag", r.l("reportTag"), "reason", r.s("reason"), "evidenceUrls", r.s("evidenceUrls"),
                    "time", System.currentTimeMillis()));
            return ok();
        }, 51090101);
        // the caller's reports, newest first: whom, its state and when (both result screens' names)
        on(r -> {
            long me = r.me().id;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : reports) {
                if (o.get("userId").getAsLong() == me) {
                    User to = r.user(o.get("toUserId").getAsLong());
                    String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US)
                            .format(new java.util.Date(o.get("time").getAsLong()));
                    mine.add(0, obj("id", to.id, "name", to.nickname, "detail", "In review", "time", time,
                            "userId", to.id, "nickname", to.nickname, "processDesc", "In review", "recordstr", time));
                }
            }
            JsonArray list = new JsonArray();
            r.page(mine).forEach(list::add);
            return obj("recordList", list);
        }, 20000009);
    }

    // ---- gold tasks -----------------------------------------------------

    /** A gold task of the catalogue: id, text and the gold coins its reward gives. */
    static final class GoldTask {
        final long id;
        final String desc;
        final int gold;

        GoldTask(long id, String desc, int gold) {
            this.id = id;
            this.desc = desc;
            this.gold = gold;
        }
    }

    public final Map<Long, GoldTask> goldTasks = new LinkedHashMap<>();

    /** A prop on sale for gold coins (the gold task's prop page): its name, its price in gold and the days it lasts. */
    public static final class GoldProp {
        final long id;
        final String name;
        final int price, days;

        public GoldProp(long id, String name, int price, int days) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.days = days;
        }
    }

    /** The props on sale for gold coins by id (51030108); nothing in the app or here makes them but a test.
     * Each one's icon is /files/prop<ID>.png, as uploaded. */
    public final Map<Long, GoldProp> goldProps = new LinkedHashMap<>();
    /** The gold props each user bought (51030109): prop id to when it ends (ms). */
    public final Map<Long, Map<Long, Long>> goldPropsHeld = new HashMap<>();
    /** Gold coins by user, and per user the tasks done (status 1) or rewarded (status 2). */
    public final Map<Long, Long> goldCoins = new HashMap<>();
    public final Map<Long, Map<Long, Integer>> taskStatus = new HashMap<>();

    /** Marks a task done for the user, as doing it in the app does; its reward then waits. */
    public synchronized void finishTask(long userId, long taskId) {
        taskStatus.computeIfAbsent(userId, k -> new HashMap<>()).putIfAbsent(taskId, 1);
    }

    /** The user's tasks: 0 to do, 1 done (reward waiting), 2 rewarded; sending a gift does 10000022, and the sign-in's week. */
    private JsonObject taskList(User u) {
        for (JsonElement g : recordsOf(u.id, "gift")) {
            if (g.getAsJsonObject().get("fromUserId").getAsLong() == u.id) {
                finishTask(u.id, 10000022);
            }
        }
        // the daily sign-in (10000027) can be done once a day
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        if (!today.equals(lastSignIn.get(u.id))) {
            taskStatus.computeIfAbsent(u.id, k -> new HashMap<>()).put(10000027L, 1);
        }
        JsonArray list = new JsonArray();
        for (GoldTask t : goldTasks.values()) {
            int status = taskStatus.getOrDefault(u.id, new HashMap<>()).getOrDefault(t.id, 0);
            list.add(obj("taskId", t.id, "status", status, "taskdesc", t.desc, "taskReward", "+" + t.gold,
                    "getGoldCoin", t.gold, "versionCode", 0, "finishTimes", status > 0 ? 1 : 0, "times", 1));
        }
        JsonArray rewards = new JsonArray(), days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            rewards.add(obj(String.valueOf(d), 10 * d));
        }
        int signed = signInDays.getOrDefault(u.id, 0);
        for (int d = 1; d <= signed; d++) {
            days.add(d);
        }
        return obj("userTaskList", list, "goldCoin", goldCoins.getOrDefault(u.id, 0L), "checkIn_10000027_info",
                obj("checkinReward", rewards, "signInDays", days, "checkedDays", signed, "indexDay", signed % 7 + 1));
    }

    /** Days signed in a row (the seventh day's reward is the last), and the day last signed. */
    public final Map<Long, Integer> signInDays = new HashMap<>();
    final Map<Long, String> lastSignIn = new HashMap<>();

    {
        goldTasks.put(10000027L, new GoldTask(10000027, "Daily sign-in", 10));
        goldTasks.put(10000021L, new GoldTask(10000021, "Watch a live for five minutes", 20));
        goldTasks.put(10000022L, new GoldTask(10000022, "Send a gift", 50));
        goldTasks.put(10000030L, new GoldTask(10000030, "Follow a host", 30));
        on(r -> taskList(r.me()), 51010301);
        // the props on sale for gold coins, from the pageIndex-th (the prop page counts from 1 on by what it has)
        on(r -> {
            List<GoldProp> all = new ArrayList<>(goldProps.values());
            int from = (int) Math.min(Math.max(0, r.l("pageIndex") - 1), all.size());
            JsonArray list = new JsonArray();
            for (GoldProp p : all.subList(from, (int) Math.min(from + Math.max(1, r.l("countPerPage")), all.size()))) {
                list.add(obj("propId", p.id, "propName", p.name, "iconUrl", baseUrl + "/files/prop" + p.id + ".png",
                        "price", p.price, "vaildDay", p.days, "position", all.indexOf(p)));
            }
            return obj("count", all.size(), "propList", list);
        }, 51030108);
        // a prop bought for gold (PropListAdapter's exchange): the price leaves the balance, the
        // prop is held for its days; 5103010904 when the gold is short
        on(r -> {
            User me = r.me();
            GoldProp p = goldProps.get(r.l("propId"));
            if (p == null) {
                throw new Fail("5103010903");
            }
            long gold = goldCoins.getOrDefault(me.id, 0L);
            if (gold < p.price) {
                throw new Fail("5103010904");
            }
            goldCoins.put(me.id, gold - p.price);
            goldPropsHeld.computeIfAbsent(me.id, k -> new HashMap<>()).merge(p.id, p.days * 86400000L + System.currentTimeMillis(),
                    (until, added) -> Math.max(until, System.currentTimeMillis()) + p.days * 86400000L);
            return obj("goldCoin", String.valueOf(gold - p.price));
        }, 51030109);
        // taking a done task's reward; 5101030304 when it is not done or already taken
        on(r -> {
            User me = r.me();
            GoldTask t = goldTasks.get(r.l("taskId"));
            Map<Long, Integer> mine = taskStatus.computeIfAbsent(me.id, k -> new HashMap<>());
            if (t == null || mine.getOrDefault(t.id, 0) != 1) {
                throw new Fail("5101030304");
            }
            mine.put(t.id, 2);
            long gold = t.gold;
            if (t.id == 10000027L) {
                int day = signInDays.merge(me.id, 1, Integer::sum);
                gold = 10L * ((day - 1) % 7 + 1);
                lastSignIn.put(me.id, new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
            }
            goldCoins.merge(me.id, gold, Long::sum);
            return taskList(me);
        }, 51010303, 51010302);
    }

    // ---- the honor wall: the biggest single sends of each gift ---------

    /** Gift sends in a period (slotType 1 this week, 2 this month, else all time), biggest first. */
    private List<JsonObject> sends(long slotType, long giftId) {
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.set(java.util.Calendar.HOUR_OF_DAY, 0);
        from.set(java.util.Calendar.MINUTE, 0);
        from.set(java.util.Calendar.SECOND, 0);
        if (slotType == 1) {
            from.set(java.util.Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        } else if (slotType == 2) {
            from.set(java.util.Calendar.DAY_OF_MONTH, 1);
        } else {
            from.setTimeInMillis(0);
        }
        List<JsonObject> list = new ArrayList<>();
        records.forEach((owner, rs) -> rs.forEach(g -> {
            if ("gift".equals(g.get("kind").getAsString()) && g.get("fromUserId").getAsLong() == owner
                    && g.get("time").getAsLong() >= from.getTimeInMillis() && (giftId <= 0 || g.get("giftId").getAsLong() == giftId)) {
                list.add(g);
            }
        }));
        list.sort((a, b) -> Long.compare(b.get("giftCount").getAsLong(), a.get("giftCount").getAsLong()));
        return list;
    }

    private JsonObject wallEntry(JsonObject g) {
        User from = users.get(g.get("fromUserId").getAsLong()), to = users.get(g.get("toUserId").getAsLong());
        return obj("sUserId", from.id, "sNickname", from.nickname, "sGender", from.gender, "sRichLevel", from.richLevel,
                "dUserId", to.id, "dNickname", to.nickname, "dGender", to.gender, "dRichLevel", to.richLevel,
                "dActorLevel", to.actorLevel, "giftId", g.get("giftId").getAsLong(), "giftName", g.get("giftName").getAsString(),
                "totalCount", g.get("giftCount").getAsLong(), "sendTime", g.get("time").getAsLong());
    }

    {
        // the record of each gift: its biggest single send in the period
        on(r -> {
            Map<Long, JsonObject> best = new LinkedHashMap<>();
            for (JsonObject g : sends(r.l("slotType"), 0)) {
                best.putIfAbsent(g.get("giftId").getAsLong(), wallEntry(g));
            }
            List<JsonObject> all = new ArrayList<>(best.values());
            JsonArray list = new JsonArray();
            r.page(all).forEach(list::add);
            return obj("count", all.size(), "honorWallList", list);
        }, 51010211);
        // one gift's biggest sends in the period
        on(r -> {
            Gift gift = gifts.get((int) r.l("giftId"));
            if (gift == null) {
                throw new Fail(NOT_FOUND);
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : sends(r.l("slotType"), gift.id)) {
                if (list.size() < Math.max(1, r.l("count"))) {
                    list.add(wallEntry(g));
                }
            }
            return obj("giftId", gift.id, "giftName", gift.name, "honorWallRankingList", list);
        }, 51010207);
        // the wall's game records: the room games that keep records (the lucky shovel, code 1) ...
        on(r -> {
            JsonArray games = new JsonArray();
            games.add(obj("code", 1, "title", "Lucky shovel", "desc", "The most coins dug up in one go"));
            return obj("title", "Game records", "childCataList", games);
        }, 51051901);
        // ... and a game's record breakers: each user's best single dig (coins of the gifts won), best first
        on(r -> {
            if (r.l("code") != 1) {
                throw new Fail(NOT_FOUND);
            }
            Map<Long, long[]> best = new LinkedHashMap<>();
            for (long[] p : this.luckyPlays) {
                long coins = gifts.containsKey((int) p[3]) ? gifts.get((int) p[3]).price * p[4] : 0;
                if (!best.containsKey(p[0]) || coins > best.get(p[0])[0]) {
                    best.put(p[0], new long[]{coins, p[5]});
                }
            }
            List<Map.Entry<Long, long[]>> ranked = new ArrayList<>(best.entrySet());
            ranked.sort((x, y) -> Long.compare(y.getValue()[0], x.getValue()[0]));
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, long[]> e : ranked) {
                User u = users.get(e.getKey());
                list.add(obj("userId", u.id, "nickname", u.nickname, "gender", u.gender, "level", u.richLevel,
                        "portrait", "avatar" + u.id + ".png", "score", e.getValue()[0], "breakTime", e.getValue()[1]));
            }
            return obj("descTemplate", "Dug up %@ coins", "portraitPrefix", baseUrl + "/files/", "records", list);
        }, 51051902);
    }

    // ---- treasures: prizes users join for coins, one winner drawn at the end ---

    /** A treasure: its prize, the coins joining costs, its time (ms; answers give seconds) and who joined; winner 0 until drawn. */
    public static final class Treasure {
        public final int id, type;
        public final String name;
        public final long price, start, end;
        public final Set<Long> joined = new LinkedHashSet<>();
        public long winner;

        Treasure(int id, String name, int type, long price, long start, long end) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.price = price;
            this.start = start;
            this.end = end;
        }
    }

    public final Map<Integer, Treasure> treasures = new LinkedHashMap<>();

    /** Offers a treasure from now on for the given minutes. */
    public synchronized Treasure treasure(String name, long price, int minutes) {
        long now = System.currentTimeMillis();
        Treasure t = new Treasure(treasures.size() + 1, name, 1, price, now, now + minutes * 60_000L);
        treasures.put(t.id, t);
        return t;
    }

    private JsonObject treasureInfo(Treasure t, User viewer) {
        User w = users.get(t.winner);
        return obj("rewardId", t.id, "rewardName", t.name, "rewardType", t.type, "rewardPath", "/files/treasure" + t.id + ".png",
                "rewardPrice", t.price, "rewardValue", t.name, "startTime", t.start / 1000, "endTime", t.end / 1000,
                "rewardState", t.winner != 0 || System.currentTimeMillis() > t.end ? 1 : 0, "joinCount", t.joined.size(),
                "joinState", viewer != null && t.joined.contains(viewer.id) ? 2 : 0, "winnerId", t.winner,
                "winnerName", w == null ? "" : w.nickname, "gender", w == null ? 0 : w.gender);
    }

    {
        on(r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Treasure t : treasures.values()) {
                all.add(0, treasureInfo(t, r.meOrNull()));
            }
            JsonArray list = new JsonArray();
            r.page(all, 0).forEach(list::add); // TreasureActivity counts from 0
            return obj("count", all.size(), "pathPrefix", baseUrl, "rewardInfo", list);
        }, 51050702);
        on(r -> {
            JsonArray list = new JsonArray();
            for (Treasure t : treasures.values()) {
                User w = users.get(t.winner);
                if (w != null) {
                    list.add(obj("nickname", w.nickname, "gender", w.gender, "rewardName", t.name));
                }
            }
            return obj("pathPrefix", baseUrl, "winRewardInfo", list);
        }, 51050801);
        on(r -> {
            Treasure t = treasures.get((int) r.l("rewardId"));
            if (t == null) {
                throw new Fail(NOT_FOUND);
            }
            return obj("pathPrefix", baseUrl, "rewardInfo", treasureInfo(t, r.meOrNull()));
        }, 51050703);
        // joining: once, while it runs, for its price in coins
        on(r -> {
            User me = r.me();
            Treasure t = treasures.get((int) r.l("rewardId"));
            if (t == null || t.winner != 0 || System.currentTimeMillis() > t.end || t.joined.contains(me.id)) {
                throw new Fail(NOT_FOUND);
            }
            if (me.money < t.price) {
                throw new Fail(NO_MONEY);
            }
            me.money -= t.price;
            me.spent += t.price;
            t.joined.add(me.id);
            return money(me);
        }, 51050704);
    }

    // ---- messaging: creating a group -----------------------------------

    /** The labels a group may carry, and the words a group's name or description may not hold. */
    public final Map<Integer, String> groupLabels = new LinkedHashMap<>();
    public final Set<String> sensitiveWords = new LinkedHashSet<>();

    {
        String[] labels = {"New squad", "Growing fast", "Daily active", "Warm welcome", "Music", "Games"};
        for (int i = 0; i < labels.length; i++) {
            groupLabels.put(i + 1, labels[i]);
        }
        sensitiveWords.add("scam");
        on(r -> {
            JsonArray list = new JsonArray();
            groupLabels.forEach((id, name) -> list.add(obj("id", id, "name", name)));
            return obj("labelList", list);
        }, 51060601);
        on(r -> {
            String text = r.s("content");
            for (String w : sensitiveWords) {
                text = text.replaceAll("(?i)" + java.util.regex.Pattern.quote(w), w.replaceAll(".", "*"));
            }
            return obj("textAfterFilter", text);
        }, 51090206);
        // saving a group: the caller's own group is updated; a caller in no group creates one,
        // free from groupFreeLevel on, else for groupCost coins
        on(r -> {
            User me = r.me();
            Group g = ownGroup(me.id);
            if (r.l("groupId") > 0 && (g == null || g.id != r.l("groupId") || g.members.iterator().next() != me.id)) {
                throw new Fail(NOT_FOUND);
            }
            if (g == null) {
                if (me.richLevel < groupFreeLevel) {
                    if (me.money < groupCost) {
                        throw new Fail(NO_MONEY);
                    }
                    me.money -= groupCost;
                    me.spent += groupCost;
                }
                long id = groups.isEmpty() ? 1 : java.util.Collections.max(groups.keySet()) + 1;
                g = group(id, r.need("name"));
                g.members.add(me.id);
            } else if (r.l("groupId") <= 0) {
                throw new Fail(EXISTS);
            }
            g.label = r.s("label");
            g.desc = r.s("desc");
            g.portrait = r.s("portrait");
            g.mark = r.s("mark");
            return obj("groupId", g.id);
        }, 51011903);
    }

    // ---- cash bags: a viewer's red packet in a room, sent and grabbed -----------

    /** Extra coins for the "coins" option of a bag, and the delay (s) of a delayed bag. */
    public long bagOptionCost = 1000, bagDelay = 120;

    /** A bag: its coins are split among count grabs; grabs in order. */
    static final class Bag {
        final String id;
        final long roomId, senderId, money, time = System.currentTimeMillis();
        final int count;
        long left;
        final Map<Long, Long> grabs = new LinkedHashMap<>();

        Bag(String id, long roomId, long senderId, long money, int count) {
            this.id = id;
            this.roomId = roomId;
            this.senderId = senderId;
            this.money = money;
            this.count = count;
            this.left = money;
        }
    }

    final Map<String, Bag> bags = new LinkedHashMap<>();
    /** Sends a message to every client of a room's socket (Sockets sets it). */
    java.util.function.BiConsumer<Long, JsonObject> toRoom = (roomId, msg) -> { };

    /** The ids of the bags sent in a room, oldest first (the room socket carries them to viewers). */
    public synchronized List<String> bagIds(long roomId) {
        List<String> ids = new ArrayList<>();
        bags.values().forEach(bag -> {
            if (bag.roomId == roomId) {
                ids.add(bag.id);
            }
        });
        return ids;
    }

    /** The bag's state as the grab answer gives it, with what the caller got. */
    private JsonObject bagDetail(Bag b, long callerId, String code) {
        JsonArray list = new JsonArray();
        b.grabs.forEach((id, amount) -> {
            User g = users.get(id);
            list.add(obj("userId", id, "amount", amount, "nickName", g.nickname, "gender", g.gender,
                    "level", g.richLevel, "dtime", b.time));
        });
        User s = users.get(b.senderId);
        return obj("TagCode", code, "sendId", b.id, "userId", b.senderId, "nickName", s.nickname,
                "level", s.richLevel, "money", b.money, "amount", b.left, "count", b.count,
                "getAmount", b.grabs.getOrDefault(callerId, 0L), "state", b.left > 0 ? 1 : 0,
                "dtime", b.time, "getList", list);
    }

    {
        // the send dialog's settings
        on(r -> obj("amount", bagOptionCost, "timelag", bagDelay, "minCount", 1, "maxCount", 100,
                "maxMoney", 1000000, "validTime", 86400, "minRichLevel", 0), 20031005);
        // sending a bag: its coins and the option's leave the sender's balance
        on(r -> {
            User me = r.me();
            long money = r.l("amount");
            int count = (int) r.l("count");
            if (money <= 0 || count <= 0 || money < count) {
                throw new Fail(NOT_FOUND);
            }
            long cost = money + (r.l("sendSpeak") == 1 ? bagOptionCost : 0);
            synchronized (this) {
                if (me.money < cost) {
                    throw new Fail(NO_MONEY);
                }
                me.money -= cost;
                me.spent += cost;
                Bag b = new Bag("B" + (bags.size() + 1), r.l("roomId"), me.id, money, count);
                bags.put(b.id, b);
                if (r.l("isDelay") == 1) {
                    delayBag(b);
                } else {
                    bagSent(b);
                }
                return obj("money", me.money, "sendId", b.id);
            }
        }, 40000018);
        // grabbing: a random share (1 to twice the average left), the last grab takes the rest;
        // a second grab (31070002) or an empty bag (31070003) answers the bag as it is
        on(r -> {
            User me = r.me();
            synchronized (this) {
                Bag b = bags.get(r.s("sendId"));
                if (b == null || b.roomId != r.l("roomId")) {
                    throw new Fail(NOT_FOUND);
                }
                if (b.grabs.containsKey(me.id)) {
                    return bagDetail(b, me.id, "31070002");
                }
                int rest = b.count - b.grabs.size();
                if (rest <= 0) {
                    return bagDetail(b, me.id, "31070003");
                }
                long share = rest == 1 ? b.left
                        : Math.min(b.left - (rest - 1), 1 + (long) (random.nextDouble() * (2 * b.left / rest - 1)));
                b.left -= share;
                b.grabs.put(me.id, share);
                me.money += share;
                return bagDetail(b, me.id, OK);
            }
        }, 20031006);
    }

    // ---- broadcasts: an actor's broadcast from fetching the push address to its summary --

    /** A broadcast: when it started and the actor's income, fans and room shares then. */
    static final class Broadcast {
        final long start = System.currentTimeMillis(), earnedAtStart;
        final int fansAtStart, sharesAtStart;

        Broadcast(long earnedAtStart, int fansAtStart, int sharesAtStart) {
            this.earnedAtStart = earnedAtStart;
            this.fansAtStart = fansAtStart;
            this.sharesAtStart = sharesAtStart;
        }
    }

    final Map<Long, Broadcast> broadcasts = new HashMap<>();
    /** Per room, the times viewers shared it (52020222, each channel tapped in the room's share popup). */
    final Map<Long, Integer> roomShares = new HashMap<>();

    /** Rooms their actor put on air here (10010210) until he ends the live (endLive). */
    final Set<Long> liveHere = new HashSet<>();

    /** Going live (the actor's start message, 10010210, at Go Live) starts a broadcast and puts the room on air. */
    synchronized void startBroadcast(User actor) {
        broadcasts.put(actor.id, new Broadcast(actor.earned, fans(actor).size(), roomShares.getOrDefault(actor.id, 0)));
        live.add(actor.id);
        liveHere.add(actor.id);
    }

    /** The actor ends his live (his stop message, 61000064, or his room socket closing): the room goes off air. */
    synchronized void endLive(long actorId) {
        live.remove(actorId);
        liveHere.remove(actorId);
    }

    /** The shares of the actor's room since his broadcast started. */
    private int sharesDuring(long actorId, Broadcast b) {
        return roomShares.getOrDefault(actorId, 0) - b.sharesAtStart;
    }

    {
        on(r -> {
            roomShares.merge(r.user(r.l("roomId")).id, 1, Integer::sum);
            return ok();
        }, 52020222);
    }

    /** The gifts the actor received since the broadcast started. */
    private List<JsonObject> giftsDuring(long actorId, Broadcast b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : records.getOrDefault(actorId, new ArrayList<>())) {
            if ("gift".equals(g.get("kind").getAsString()) && g.get("toUserId").getAsLong() == actorId
                    && g.get("time").getAsLong() >= b.start) {
                list.add(g);
            }
        }
        return list;
    }

    {
        // an actor's gifts received, by gift: how many, his place among the actors for that gift and
        // how many more would lift him a place (the room's star rank popup)
        on(r -> {
            long actor = r.user(r.l("userId")).id;
            Map<Integer, Map<Long, Long>> counts = new LinkedHashMap<>();
            // each gift is kept by its sender and its receiver: counted once, from the receiver's records
            records.forEach((owner, list) -> list.stream().filter(g -> "gift".equals(g.get("kind").getAsString())
                            && g.get("toUserId").getAsLong() == owner)
                    .forEach(g -> counts.computeIfAbsent(g.get("giftId").getAsInt(), k -> new HashMap<>())
                            .merge(owner, g.get("giftCount").getAsLong(), Long::sum)));
            JsonArray list = new JsonArray();
            counts.forEach((giftId, byActor) -> {
                Long mine = byActor.get(actor);
                if (mine != null) {
                    long above = byActor.values().stream().filter(c -> c > mine).count();
                    long next = byActor.values().stream().filter(c -> c > mine).min(Long::compare).orElse(mine);
                    list.add(obj("userId", actor, "giftId", giftId, "giftName", gifts.get(giftId).name, "total", mine,
                            "ranking", above + 1, "needMore", above == 0 ? 0 : next - mine + 1));
                }
            });
            return obj("userGiftRankingList", list);
        }, 10005025);
    }

    /** A viewer's gift to the actor in the room, as the room's gift send does. */
    public synchronized boolean giveGift(long fromId, long toId, int giftId, int count) {
        return sendGift(users.get(fromId), users.get(toId), giftId, count) != null;
    }

    {
        // the summary of the caller's last broadcast: duration, viewers, income, new fans, the
        // gift senders by amount (first sender marked) and the level progress (1000 coins earned
        // per level step)
        on(r -> {
            User me = r.me();
            Broadcast b = broadcasts.get(me.id);
            if (b == null) {
                throw new Fail(NOT_FOUND);
            }
            Map<Long, Long> sent = new LinkedHashMap<>();
            for (JsonObject g : giftsDuring(me.id, b)) {
                sent.merge(g.get("fromUserId").getAsLong(), g.get("amount").getAsLong(), Long::sum);
            }
            Long first = sent.isEmpty() ? null : sent.keySet().iterator().next();
            List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sent.entrySet());
            ranked.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
            JsonArray rank = new JsonArray();
            for (Map.Entry<Long, Long> e : ranked) {
                User u = users.get(e.getKey());
                rank.add(obj("rank", rank.size() + 1, "userId", u.id, "nickname", u.nickname, "gender", u.gender,
                        "portrait", "/portrait/" + u.id + ".jpg", "level", u.richLevel,
                        "isFirstSend", e.getKey().equals(first) ? 1 : 0, "score", e.getValue()));
            }
            long income = me.earned - b.earnedAtStart;
            return obj("liveId", me.id + "-" + b.start, "liveDuration", System.currentTimeMillis() - b.start,
                    "totalPopularity", onlineCount(me.id), "income", income, "expIncrement", income,
                    "fansIncrement", fans(me).size() - b.fansAtStart, "shareCount", sharesDuring(me.id, b), "level", me.actorLevel,
                    "currExp", me.earned % 1000, "upgradeNeedExp", 1000, "portraitPrefix", baseUrl + "/files",
                    "giftRank", rank);
        }, 51020217);
        // the live stats of a room's broadcast (seconds on air, gifts and their coins, viewers)
        on(r -> {
            User actor = r.user(r.l("roomId"));
            Broadcast b = broadcasts.get(actor.id);
            if (b == null) {
                throw new Fail(NOT_FOUND);
            }
            long gifts = 0, coins = 0;
            for (JsonObject g : giftsDuring(actor.id, b)) {
                gifts += g.get("giftCount").getAsLong();
                coins += g.get("amount").getAsLong();
            }
            long seconds = (System.currentTimeMillis() - b.start) / 1000;
            return obj("livetime", seconds, "todayTotalTime", seconds, "giftcount", gifts, "gifttotal", coins,
                    "audiencecount", onlineCount(actor.id), "sharecount", sharesDuring(actor.id, b), "chatcount", chatOf(actor.id).size());
        }, 80010201);
        // may the user go live (51020305, before the preview's go-live): actors may, other users
        // from rich level LIVE_LEVEL on; the answer names that level to the others
        on(r -> {
            User u = r.user(r.l("userId"));
            return obj("hasAuth", u.actor || u.richLevel >= LIVE_LEVEL ? 1 : 0, "limitLevel", String.valueOf(LIVE_LEVEL));
        }, 51020305);
    }

    static final int LIVE_LEVEL = 3;

    /** Program rooms: the actor each one has on air now. */
    final Map<Long, Long> programs = new HashMap<>();

    /**
     * A program room's schedule puts the actor on (as the program's operators do): the actor's
     * room hears that the actor moves up to the program room (10010729).
     */
    public synchronized void putOnProgram(long programRoomId, long actorId) {
        Long down = programs.put(programRoomId, actorId);
        toRoom.accept(actorId, obj("MsgTag", 10010729, "upActorId", actorId, "downActorId", down == null ? 0 : down,
                "carouseRoomId", programRoomId, "roomSource", 1, "screenType", 1, "roomName", users.get(programRoomId).nickname));
        // the program room's viewers hear the actor now on air (10010726, ActorInfoParser's actorInfo)
        toRoom.accept(programRoomId, obj("MsgTag", 10010726, "actorInfo", profile(users.get(actorId), null).toString()));
    }

    {
    }

    // ---- the live room: who is in a room's socket -----------------------------------

    /** Clients logged in to the room's socket (10010201). */
    public synchronized int roomOnline(long roomId) {
        return onlineCount(roomId);
    }

    /** Who is in a room's socket, as Sockets found at its last login or leave. */
    final Map<Long, Set<Long>> roomUsers = new HashMap<>();

    /** Whether the user is logged in to the room's socket. */
    public synchronized boolean inRoom(long roomId, long userId) {
        return roomUsers.getOrDefault(roomId, Set.of()).contains(userId);
    }

    {
        // the stream addresses of a room (60001002): an actor on air streams from this server; a room
        // off the air has none (the app keeps an answer for good, and asks again after a failure)
        on(r -> {
            long roomId = r.l("roomId");
            if (!users.containsKey(roomId) || !live.contains(roomId)) {
                throw new Fail(NOT_FOUND);
            }
            String url = baseUrl.replaceFirst("^http", "rtmp") + "/live/u" + roomId;
            return obj("liveStream", url, "liveStream_5", url, "rtmpStream", url, "cdnType", 3, "redirect", 0);
        }, 60001002);
    }

    // ---- regions: the countries the actors broadcast from; a room list that names an
    // "area" lists only that country's rooms ---------------------------------------------------

    /** Countries by City id of assets/kktv/city_new.dat. */
    public final Map<Integer, String> regions = new LinkedHashMap<>();
    /** The country of each user who set one (others are in homeCity). */
    public final Map<Long, Integer> userRegion = new HashMap<>();

    int areaOf(long userId) {
        return userRegion.getOrDefault(userId, homeCity);
    }

    {
        regions.put(1096, "India");
        regions.put(1159, "Pakistan");
        userRegion.put(10003L, 1159);
        // the region list of the popular tab's country switch, with the actors on air in each
        on(r -> {
            JsonArray list = new JsonArray();
            regions.forEach((id, name) -> list.add(obj("areaId", id, "area", name,
                    "total", live.stream().filter(u -> areaOf(u) == id).count())));
            return obj("areaList", list);
        }, 10002036);
    }

    // ---- week stars: per gift, the actors who received most of it and the users who
    // sent most of it this week (type 1) or last week (type 2); weeks start on Monday --------------

    private JsonArray giftRanking(Map<Long, Long> counts) {
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : ranked.subList(0, Math.min(3, ranked.size()))) {
            User u = users.get(e.getKey());
            list.add(obj("userId", u.id, "roomId", u.id, "nickname", u.nickname, "actorLevel", u.actorLevel,
                    "richLevel", u.richLevel, "contribution", e.getValue()));
        }
        return list;
    }

    {
        on(r -> {
            java.time.ZonedDateTime monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY)
                    .atStartOfDay(java.time.ZoneId.systemDefault()).minusWeeks(r.l("type") == 2 ? 1 : 0);
            long from = monday.toInstant().toEpochMilli(), to = monday.plusWeeks(1).toInstant().toEpochMilli();
            Map<Integer, Map<Long, Long>> received = new LinkedHashMap<>(), sent = new LinkedHashMap<>();
            Set<JsonObject> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            records.values().forEach(list -> list.forEach(g -> {
                long t = g.get("time").getAsLong();
                if ("gift".equals(g.get("kind").getAsString()) && t >= from && t < to && seen.add(g)) {
                    long n = g.get("giftCount").getAsLong();
                    int id = g.get("giftId").getAsInt();
                    received.computeIfAbsent(id, k -> new HashMap<>()).merge(g.get("toUserId").getAsLong(), n, Long::sum);
                    sent.computeIfAbsent(id, k -> new HashMap<>()).merge(g.get("fromUserId").getAsLong(), n, Long::sum);
                }
            }));
            List<Gift> ranked = new ArrayList<>();
            gifts.values().forEach(g -> {
                if (received.containsKey(g.id)) {
                    ranked.add(g);
                }
            });
            // gifts "start" to "offset", counted from 1 (the app's pages are 1-10, 11-20, ...)
            int start = (int) Math.max(1, r.l("start")) - 1, end = (int) Math.max(start, r.l("offset"));
            JsonArray list = new JsonArray();
            for (Gift g : ranked.subList(Math.min(start, ranked.size()), Math.min(end, ranked.size()))) {
                list.add(obj("giftId", g.id, "giftName", g.name, "giftPrice", g.price,
                        "actorRankList", giftRanking(received.get(g.id)), "userRankList", giftRanking(sent.get(g.id))));
            }
            return obj("totalCount", ranked.size(), "rankList", list);
        }, 10002073);
    }

    // ---- uploads: the cloud the upload token names, and the picture a finished upload records

    /**
     * eCloudType of the upload token: 3 OSS (the app's callers read the url and picture id that
     * only the OSS/S3 paths add), 1 Qiniu, 4 S3 (a test may pick the cloud).
     */
    public int uploadCloud = 3;
    /** The url of each picture recorded after its upload, by picture id. */
    final Map<Long, String> pictures = new LinkedHashMap<>();

    {
        // the server step after an OSS/S3 upload: the uploaded file becomes the user's picture
        // (the request names its user by userId and carries no token)
        on(r -> {
            User owner = r.owner();
            if (!files.containsKey(r.s("url"))) {
                throw new Fail(NOT_FOUND);
            }
            if (r.l("pictureType") == 0) {
                // an avatar (the profile editor's, the go-live preview's) is the user's portrait from now on
                owner.portrait = r.s("url");
                this.profileChanges.computeIfAbsent(owner.id, k -> new ArrayList<>()).add(new long[]{2, System.currentTimeMillis()});
            }
            long id = pictures.size() + 1;
            pictures.put(id, r.s("url"));
            return obj("pictureId", id);
        }, 40000027);
    }

    // ---- seats: the seats of a voice party / multi-video room and who sits on them --

    /** Each seat room's seats in order (sortNo 1..n); null is an empty seat. */
    final Map<Long, User[]> seats = new HashMap<>();

    {
        // the date room's friend-room decorations (a config list the date room downloads): none yet
        configs.put("newFriendRoomMakeFriend", new JsonArray());
    }

    /** Gives a room n seats (a voice party or multi-video room), the first ones taken by sitters. */
    public synchronized void seatRoom(long roomId, int n, long... sitters) {
        seats.put(roomId, new User[n]);
        for (int i = 0; i < sitters.length; i++) {
            seats.get(roomId)[i] = users.get(sitters[i]);
        }
    }

    /** Seat rooms whose viewers queue for the mic (61000061) instead of taking free seats. */
    public final Set<Long> micQueueRooms = new HashSet<>();

    /** Who queues for the mic in each such room, first come first. */
    final Map<Long, Set<Long>> micQueue = new HashMap<>();

    /** Seat rooms that are date rooms: their seats are the date seats (61100021). */
    final Set<Long> dateRooms = new HashSet<>();

    /** Gives a date room n date seats, the first ones taken by sitters. */
    public synchronized void dateRoom(long roomId, int n, long... sitters) {
        seatRoom(roomId, n, sitters);
        dateRooms.add(roomId);
    }

    /**
     * The seat list as the room reads it: a date room's seats (61100021, DateUserListParser: seat
     * position from 0, an empty seat without a user), else 61000056 as GuestListParser2 reads it
     * (whether seats are free, each seat's sitter).
     */
    synchronized JsonObject seatList(long roomId) {
        JsonArray list = new JsonArray();
        User[] room = seats.get(roomId);
        if (dateRooms.contains(roomId)) {
            for (int i = 0; i < room.length; i++) {
                JsonObject seat = room[i] != null ? profile(room[i], null) : new JsonObject();
                seat.addProperty("position", i);
                list.add(seat);
            }
            list.add(obj("position", room.length, "type", 1)); // the sponsor seat, after the date seats
            return obj("MsgTag", 61100021, "users", list.toString());
        }
        for (int i = 0; i < room.length; i++) {
            JsonObject seat = obj("sortNo", i + 1, "isSilence", silencedSeats.getOrDefault(roomId, Set.of()).contains(i + 1) ? 1 : 0,
                    "isLock", lockedSeats.getOrDefault(roomId, Set.of()).contains(i + 1) ? 1 : 0);
            if (room[i] != null) {
                seat.add("userProfile", seatProfile(roomId, room[i]));
            }
            list.add(seat);
        }
        return obj("MsgTag", 61000056, "isFree", micQueueRooms.contains(roomId) ? 0 : 1, "list", list.toString());
    }

    /** 61100002: u leaves the seat it sits on; false when it sits on none. */
    synchronized boolean leaveSeat(long roomId, User u) {
        User[] room = seats.get(roomId);
        for (int i = 0; i < room.length; i++) {
            if (room[i] == u && u != null) {
                room[i] = null;
                return true;
            }
        }
        return false;
    }

    /** 61000053: u sits down on seat sortNo if it is empty (leaving any other seat). */
    synchronized boolean takeSeat(long roomId, User u, int sortNo) {
        User[] room = seats.get(roomId);
        if (u == null || sortNo < 1 || sortNo > room.length || room[sortNo - 1] != null) {
            return false;
        }
        for (int i = 0; i < room.length; i++) {
            if (room[i] == u) {
                room[i] = null;
            }
        }
        room[sortNo - 1] = u;
        return true;
    }

    // ---- the badge wall: the caller's medals (see awardMedal), worn ones apart ------

    {
        on(r -> {
            JsonArray worn = new JsonArray(), all = new JsonArray();
            for (JsonObject m : medals.getOrDefault(r.me().id, new ArrayList<>())) {
                all.add(m);
                if (m.get("isWear").getAsInt() == 1) {
                    worn.add(m);
                }
            }
            JsonArray groups = new JsonArray();
            if (all.size() > 0) {
                groups.add(obj("groupName", "Achievements", "medalList", all));
            }
            return obj("wearMedalList", worn, "medalGroupList", groups);
        }, 51011917);
        // the event tab's medals (asked without a session; nothing here gives event medals), and the
        // tabs' new-medal dots: none (-1), as no medal is kept unseen here
        on(r -> obj("count", 0, "medalList", new JsonArray()), 51060607);
        on(r -> obj("userId", r.me().id, "medalGroupRedPoint", -1), 51011706);
    }

    // ---- VIP: the VIP (100001) and SVIP (100004) price tables in coins, and buying a
    // period for oneself or a friend (dateUnit 1 weeks, 2 months) --------------------------------

    /** Until when each user holds each VIP prop (ms). */
    public final Map<Long, Map<Integer, Long>> vipUntil = new HashMap<>();
    final Map<Integer, String> vipNames = new LinkedHashMap<>();
    /** Prices by prop: {periodOfValidity, dateUnit, coins}. */
    final Map<Integer, long[][]> vipPrices = new LinkedHashMap<>();

    {
        vipNames.put(100001, "VIP");
        vipNames.put(100004, "SVIP");
        vipPrices.put(100001, new long[][]{{1, 2, 3000}, {3, 2, 8000}, {1, 1, 900}});
        vipPrices.put(100004, new long[][]{{1, 2, 9000}, {3, 2, 24000}});
        on(r -> {
            JsonArray props = new JsonArray();
            vipPrices.forEach((id, table) -> {
                JsonArray prices = new JsonArray();
                for (long[] p : table) {
                    prices.add(obj("periodOfValidity", p[0], "dateUnit", p[1], "propPrice", p[2], "originalPrice", p[2]));
                }
                props.add(obj("propId", id, "propName", vipNames.get(id), "propPriceList", prices.toString()));
            });
            return obj("propList", props);
        }, 10009001);
        on(r -> {
            User me = r.me();
            User to = r.l("friendId") > 0 ? r.user(r.l("friendId")) : me;
            int prop = (int) r.l("propId");
            for (long[] p : vipPrices.getOrDefault(prop, new long[0][])) {
                if (p[0] == r.l("periodOfValidity") && p[1] == r.l("dateUnit")) {
                    if (me.money < p[2]) {
                        throw new Fail(NO_MONEY);
                    }
                    me.money -= p[2];
                    me.spent += p[2];
                    long days = p[0] * (p[1] == 1 ? 7 : 30);
                    vipUntil.computeIfAbsent(to.id, k -> new HashMap<>()).merge(prop,
                            System.currentTimeMillis() + days * 86400000L, (old, add) -> Math.max(old, System.currentTimeMillis()) + days * 86400000L);
                    return money(me);
                }
            }
            throw new Fail(NOT_FOUND);
        }, 10005010);
    }

    // ---- room posters: an actor's uploaded posters and their review state (1 in
    // review, 2 approved, 3 refused with a reason, 4 the room's cover) -------------------------

    /** Posters by user, oldest first: resId, state, reason, posterPath. */
    public final Map<Long, List<JsonObject>> posters = new HashMap<>();

    /** A poster the user uploaded, in the given review state. */
    public synchronized long addPoster(long userId, String path, int state) {
        long resId = posters.values().stream().mapToInt(List::size).sum() + 1;
        posters.computeIfAbsent(userId, k -> new ArrayList<>()).add(obj("resId", resId, "state", state,
                "reason", state == 3 ? "Blurred picture" : "", "posterPath", baseUrl + path));
        return resId;
    }

    private JsonObject myPoster(Req r) {
        for (JsonObject p : posters.getOrDefault(r.me().id, new ArrayList<>())) {
            if (p.get("resId").getAsLong() == r.l("resId")) {
                return p;
            }
        }
        throw new Fail(NOT_FOUND);
    }

    {
        on(r -> {
            JsonArray list = new JsonArray();
            posters.getOrDefault(r.me().id, new ArrayList<>()).forEach(list::add);
            return obj("posterList", list);
        }, 10004015);
        // the cover: only an approved poster; the former cover goes back to approved
        on(r -> {
            JsonObject cover = myPoster(r);
            if (cover.get("state").getAsInt() != 2) {
                throw new Fail(NOT_FOUND);
            }
            posters.get(r.me().id).forEach(p -> {
                if (p.get("state").getAsInt() == 4) {
                    p.addProperty("state", 2);
                }
            });
            cover.addProperty("state", 4);
            return ok();
        }, 10004017);
        on(r -> {
            posters.get(r.me().id).remove(myPoster(r));
            return ok();
        }, 10004020);
    }

    // ---- lucky shovel ranks: the shovels users used in actors' rooms and the gifts
    // they dug up; rankType 1 today, 2 this week (talents: 1 this week, 2 all time) -------------

    /** One play: user, actor (room), shovels used, gift won and how many, when. */
    final List<long[]> luckyPlays = new ArrayList<>();

    /** A user's lucky shovel play in an actor's room, as the room's game records it. */
    public synchronized void luckyPlay(long userId, long actorId, int shovels, int giftId, int giftCount) {
        luckyPlays.add(new long[]{userId, actorId, shovels, giftId, giftCount, System.currentTimeMillis()});
    }

    private JsonObject luckyRank(Req r, int who, boolean talents, boolean byGifts) {
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate start = talents ? (r.l("rankType") == 1 ? today.with(java.time.DayOfWeek.MONDAY) : java.time.LocalDate.MIN)
                : r.l("rankType") == 1 ? today : today.with(java.time.DayOfWeek.MONDAY);
        long from = start == java.time.LocalDate.MIN ? 0 : start.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<Long, Long> score = new LinkedHashMap<>();
        Map<Long, Map<Integer, Long>> won = new HashMap<>();
        for (long[] p : luckyPlays) {
            if (p[5] >= from) {
                Gift g = gifts.get((int) p[3]);
                score.merge(p[who], byGifts ? (g == null ? 0 : g.price * p[4]) : p[2], Long::sum);
                won.computeIfAbsent(p[who], k -> new LinkedHashMap<>()).merge((int) p[3], p[4], Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(score.entrySet());
        ranked.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        JsonArray list = new JsonArray();
        JsonObject self = obj("rank", 0, "score", 0);
        for (Map.Entry<Long, Long> e : ranked) {
            User u = users.get(e.getKey());
            JsonArray giftInfo = new JsonArray();
            won.get(u.id).forEach((id, n) -> giftInfo.add(obj("count", n, "icon", baseUrl + "/files/gift" + id + ".png")));
            JsonObject row = obj("userId", u.id, "nickname", u.nickname, "gender", u.gender,
                    "level", talents ? u.actorLevel : u.richLevel, "rank", list.size() + 1, "score", e.getValue(),
                    "liveType", live.contains(u.id) ? 1 : 0, "roomSource", 1, "screenType", 1, "giftInfo", giftInfo);
            list.add(row);
            if (r.meOrNull() != null && u.id == r.meOrNull().id) {
                self = row;
            }
        }
        return obj("rankInfo", list, "selfInfo", self, "portraitPrefix", baseUrl + "/files");
    }

    {
        on(r -> luckyRank(r, 0, false, false), 51051702);
        on(r -> luckyRank(r, 0, false, true), 51051701);
        on(r -> luckyRank(r, 1, true, false), 51051704);
    }

    // ---- open platform: the code an outside app gets when the user authorizes it -----

    /** The outside apps that may ask for authorization, by app id: name and logo. */
    public final Map<String, String[]> openApps = new HashMap<>();
    /** Codes handed out, in order, with the app they are for. */
    public final List<String> oauthCodes = new ArrayList<>();

    {
        openApps.put("77", new String[]{"Lucky Cards", "/files/logo77.png"});
    }

    /** The open-platform answer: the app's name, logo and a fresh code; an unknown app is refused. */
    synchronized JsonObject oauthCode(String appId) {
        String[] app = openApps.get(appId);
        if (app == null) {
            return obj("errorCode", Long.parseLong(NOT_FOUND), "msg", "unknown app");
        }
        String code = "oc" + appId + "x" + (oauthCodes.size() + 1);
        oauthCodes.add(code);
        return obj("errorCode", 0, "data", obj("productName", app[0], "logo", baseUrl + app[1], "openplatformCode", code));
    }

    // ---- PK zone: the official PK matches between two actors and their state by
    // the clock (1 on now, 2 to come, 3 over), newest start first; "type" names a country --------

    /** Matches: left actor, right actor, start, end (ms). */
    final List<long[]> pkMatches = new ArrayList<>();

    /** An official match the operators scheduled. */
    public synchronized void schedulePk(long leftId, long rightId, long start, long end) {
        pkMatches.add(new long[]{leftId, rightId, start, end});
    }

    private JsonObject pkActor(long id) {
        User u = users.get(id);
        return obj("actorId", u.id, "nickname", u.nickname, "gender", u.gender, "actorLevel", u.actorLevel,
                "richLevel", u.richLevel, "portrait", "/portrait/" + u.id + ".jpg", "liveType", live.contains(u.id) ? 1 : 0,
                "screenType", 1, "roomSource", 1, "roomMode", 0);
    }

    {
        on(r -> {
            long now = System.currentTimeMillis();
            List<long[]> matches = new ArrayList<>();
            for (long[] m : pkMatches) {
                if (r.l("type") <= 0 || areaOf(m[0]) == r.l("type") || areaOf(m[1]) == r.l("type")) {
                    matches.add(m);
                }
            }
            matches.sort((x, y) -> Long.compare(y[2], x[2]));
            JsonArray list = new JsonArray();
            for (long[] m : r.page(matches)) {
                list.add(obj("startTime", m[2], "endTime", m[3], "pkState", now < m[2] ? 2 : now < m[3] ? 1 : 3,
                        "leftActorInfo", pkActor(m[0]), "rightActorInfo", pkActor(m[1])));
            }
            return obj("count", matches.size(), "advanceNotices", list, "pathPrefix", baseUrl + "/files",
                    "officialOperatorId", 10001);
        }, 51060611);
    }

    // ---- star and rich ranks: rankType 0 the actors by the gift coins they received,
    // 1 the users by the coins they gave, today (slotType 0), this week (1) or this month (2); other
    // rank types list the rooms on air -----------------------------------------------------------

    {
        on(r -> {
            int type = (int) r.l("rankType");
            if (type != 0 && type != 1) {
                return rooms(r, "roomList");
            }
            java.time.LocalDate today = java.time.LocalDate.now();
            java.time.LocalDate start = r.l("slotType") == 1 ? today.with(java.time.DayOfWeek.MONDAY)
                    : r.l("slotType") == 2 ? today.withDayOfMonth(1) : today;
            long from = start.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            Map<Long, Long> coins = new HashMap<>();
            Set<JsonObject> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            records.values().forEach(list -> list.forEach(g -> {
                if ("gift".equals(g.get("kind").getAsString()) && g.get("time").getAsLong() >= from && seen.add(g)) {
                    coins.merge(g.get(type == 0 ? "toUserId" : "fromUserId").getAsLong(), g.get("amount").getAsLong(), Long::sum);
                }
            }));
            List<Long> ranked = new ArrayList<>(coins.keySet());
            ranked.sort((x, y) -> Long.compare(coins.get(y), coins.get(x)));
            ranked = ranked.subList(0, (int) Math.min(ranked.size(), r.l("count") > 0 ? r.l("count") : 20));
            JsonArray nodes = roomNodes(ranked, r.meOrNull());
            for (int i = 0; i < nodes.size(); i++) {
                nodes.get(i).getAsJsonObject().addProperty("contribution", coins.get(ranked.get(i)));
            }
            return obj("roomList", nodes, "pathPrefix", baseUrl, "roomTotal", nodes.size());
        }, 10002004);
    }

    // ---- room games: the games a room's more panel offers, added with addRoomGame -------

    final List<JsonObject> roomGames = new ArrayList<>();

    /** Offers a game in every room's game list; gameType 2 opens its page. */
    public synchronized void addRoomGame(int gameId, String name, String url) {
        roomGames.add(obj("gameId", gameId, "gameName", name, "gameTitle", name, "gameType", 2, "gameUrl", url));
    }

    // ---- room events: what the server itself tells a room's socket -------------------

    /** A follow made in a room (10003001 with its roomId) is told to that room (10010321). */
    void followedInRoom(User me, User followed, long roomId) {
        if (roomId > 0) {
            toRoom.accept(roomId, obj("MsgTag", 10010321, "userId", me.id, "userNick", me.nickname, "action", 1,
                    "roomId", roomId, "followedId", followed.id, "followedNick", followed.nickname));
        }
    }

    /** The coins one gift send must be worth to make breaking news in every room (50010102). */
    public long newsCoins = 2000;

    /**
     * A send worth newsCoins or more is told to every room with clients as breaking news: type 1,
     * valueType 1 to 3 by its worth (1x, 5x, 25x newsCoins), the room it was sent in.
     */
    void giftNews(long roomId, User from, User to, Gift g, int count) {
        long total = (long) g.price * count;
        if (total < newsCoins) {
            return;
        }
        JsonArray msgs = new JsonArray();
        msgs.add(obj("type", 1, "roomId", roomId, "roomSource", 1, "screenType", 1, "time", System.currentTimeMillis(),
                "count", count, "valueType", total >= 25 * newsCoins ? 3 : total >= 5 * newsCoins ? 2 : 1,
                "totalMoney", total, "hitTimes", 1, "sUser", profile(from, null).toString(),
                "dUser", profile(to, null).toString(),
                "gift", obj("giftId", g.id, "giftName", g.name, "unit", "").toString()));
        JsonObject news = obj("MsgTag", 50010102, "MsgList", msgs.toString());
        for (Long room : new ArrayList<>(online.keySet())) {
            toRoom.accept(room, news);
        }
    }

    /** A bag sent in a room is told to the room (10010800), whose viewers may then grab it. */
    void bagSent(Bag bag) {
        User u = users.get(bag.senderId);
        toRoom.accept(bag.roomId, obj("MsgTag", 10010800, "sendId", bag.id, "count", bag.count, "userId", u.id,
                "nickname", u.nickname, "amount", bag.money, "dtime", bag.time, "bLevel", obj("level", u.richLevel)));
    }

    /** The H5 games the rooms' play menu lists after its own entries (80001001); none unless a test adds one. */
    {
        on(r -> {
            JsonArray list = new JsonArray();
            roomGames.forEach(list::add);
            return obj("gameList", list);
        }, 80001001);
    }

    // ---- assistant messages: a user's notices from the talent (msgType 11) and play
    // (12) assistants, newest first, added with addAssistantMessage --------------------------------

    final Map<Long, List<JsonObject>> assistantMessages = new HashMap<>();

    public synchronized void addAssistantMessage(long userId, int msgType, String title, String describe) {
        List<JsonObject> list = assistantMessages.computeIfAbsent(userId, k -> new ArrayList<>());
        list.add(0, obj("id", list.size() + 1, "msgType", msgType, "title", title, "describe", describe,
                "msgtime", System.currentTimeMillis(), "isnew", 1));
    }

    {
        on(r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : assistantMessages.getOrDefault(r.me().id, new ArrayList<>())) {
                if (m.get("msgType").getAsLong() == r.l("msgType")) {
                    mine.add(m);
                }
            }
            int per = (int) Math.max(1, r.l("perPageCount")), from = (int) Math.max(0, r.l("curPage") - 1) * per;
            JsonArray list = new JsonArray();
            mine.subList(Math.min(from, mine.size()), Math.min(from + per, mine.size())).forEach(list::add);
            return obj("total", mine.size(), "messageList", list);
        }, 50006104);
    }

    // ---- group invites: the users a group's members invited (51011925), by group id -----

    public final Map<Long, Set<Long>> groupInvites = new HashMap<>();

    {
        on(r -> {
            Group g = groups.get(r.l("groupId"));
            if (g == null || !g.members.contains(r.me().id)) {
                throw new Fail(NOT_FOUND);
            }
            groupInvites.computeIfAbsent(g.id, k -> new LinkedHashSet<>()).add(r.user(r.l("assignUserId")).id);
            groupTaskDone(r.me().id, 3);
            return ok();
        }, 51011925);
    }

    // ---- the bag: the props a user holds, from the VIP bought (vipUntil; the best
    // VIP held is the one in use) and the medals earned -------------------------------------------

    {
        on(r -> {
            JsonArray props = new JsonArray();
            long now = System.currentTimeMillis();
            java.util.TreeMap<Integer, Long> held = new java.util.TreeMap<>(vipUntil.getOrDefault(r.user(r.l("userId")).id, Map.of()));
            held.values().removeIf(until -> until <= now);
            held.forEach((prop, until) -> props.add(obj("propType", 1, "propId", prop, "code", vipNames.get(prop),
                    "leftTime", until - now, "useState", prop.equals(held.lastKey()) ? 1 : 2)));
            // the medals earned show as badge rows (prop type 4); their wear button asks 10005065
            medals.getOrDefault(r.user(r.l("userId")).id, new ArrayList<>()).forEach(m ->
                    props.add(obj("propType", 4, "propId", m.get("medalId"), "code", m.get("name"))));
            return obj("propList", props);
        }, 10005019);
    }

    /** Tickets held by user: lucky, gold and silver counts (the bag's ticket rows, 10005037). */
    public final Map<Long, int[]> tickets = new HashMap<>();
    /** Lucky ids held by user: the id number and when it ends (ms) (the bag's lucky-ID rows, 10005052). */
    public final Map<Long, Map<Integer, Long>> luckyIds = new HashMap<>();

    {
        // the caller's own tickets (TicketListParser)
        on(r -> {
            int[] held = tickets.getOrDefault(r.me().id, new int[3]);
            return obj("luckyTicketCount", held[0], "goldTicketCount", held[1], "silverTicketCount", held[2]);
        }, 10005037);
        // a user's lucky ids not yet ended (LuckIdParser's idList)
        on(r -> {
            JsonArray ids = new JsonArray();
            long now = System.currentTimeMillis();
            luckyIds.getOrDefault(r.user(r.l("userId")).id, Map.of()).forEach((id, until) -> {
                if (until > now) {
                    ids.add(obj("id", id, "leftTime", until - now, "endTime", until, "remainDays", (until - now) / 86400000L));
                }
            });
            return obj("idList", ids);
        }, 10005052);
    }

    // ---- profile changes: the changes a user made (type 1 nickname, 2 avatar: an
    // uploaded avatar, 40000027) and how many of a kind a user of a VIP type (0 none, else the VIP
    // prop held) may make in 30 days; a VIP type without a limit changes freely ------------------

    public final Map<Long, List<long[]>> profileChanges = new HashMap<>();
    public final Map<Integer, Integer> profileChangeLimits = new HashMap<>();

    {
        // may the caller change his nickname (type 1) or avatar (type 2): 5101130501 once his VIP type's limit is used
        on(r -> {
            User me = r.me();
            long now = System.currentTimeMillis();
            java.util.TreeMap<Integer, Long> held = new java.util.TreeMap<>(vipUntil.getOrDefault(me.id, Map.of()));
            held.values().removeIf(until -> until <= now);
            Integer limit = profileChangeLimits.get(held.isEmpty() ? 0 : held.lastKey());
            long made = profileChanges.getOrDefault(me.id, List.of()).stream()
                    .filter(c -> c[0] == r.l("type") && c[1] > now - 30 * 86400000L).count();
            if (limit != null && made >= limit) {
                throw new Fail("5101130501");
            }
            return ok();
        }, 51011305);
    }

    // ---- password change: the user named, no session; the old password signed with
    // the user id ("email") must be the user's; the new one comes plain ("up") and is kept signed -

    {
        on(r -> {
            User me = r.user(r.l("userId"));
            if (!r.s("email").equals(me.credential)) {
                throw new Fail(BAD_LOGIN);
            }
            me.credential = md5(r.need("up") + me.id);
            return ok();
        }, 10001005);
    }

    // ---- user cards: a room member's card as the room socket answers 10010320 --------

    /** The user's profile as the viewer sees it in roomId; the room's managers carry isRoomAdmin. */
    synchronized JsonObject userCard(long roomId, long userId, User viewer) {
        User u = users.get(userId);
        if (u == null) {
            return obj("MsgTag", 10010320, "TagCode", NOT_FOUND);
        }
        JsonObject info = profile(u, viewer);
        info.addProperty("isRoomAdmin", managers.getOrDefault(roomId, new HashSet<>()).contains(userId) ? 1 : 0);
        return obj("MsgTag", 10010320, "userInfo", info.toString());
    }

    // ---- gift combos: a sender's run of one gift to one receiver shares a hitId ------

    /** Per sender, receiver and gift: the run's start, its last send and its number of sends. */
    private final Map<String, long[]> hits = new HashMap<>();

    /** The combo a send belongs to: sends of the same gift to the same receiver within 3 s continue it. */
    synchronized JsonObject hit(long from, long to, int giftId) {
        String key = from + "-" + to + "-" + giftId;
        long now = System.currentTimeMillis();
        long[] run = hits.get(key);
        if (run == null || now - run[1] > 3000) {
            run = new long[]{now, now, 0};
            hits.put(key, run);
        }
        run[1] = now;
        run[2]++;
        return obj("hitId", key + "-" + run[0], "hitTimes", run[2]);
    }

    /** A magic lamp game in a room: while it runs, each of its lamp gifts sent there is a draw. */
    static final class Lamp {
        final String id;
        final long endTime;
        final List<JsonObject> draws = new ArrayList<>();

        Lamp(String id, long endTime) {
            this.id = id;
            this.endTime = endTime;
        }
    }

    final Map<Long, Lamp> lamps = new HashMap<>();
    private int lampCount;
    /** The gifts that draw from the lamp while a game runs. */
    public final Set<Integer> lampGifts = new LinkedHashSet<>(java.util.Arrays.asList(1, 2));

    private JsonObject lampInfo(Lamp l) {
        JsonArray list = new JsonArray();
        lampGifts.forEach(id -> list.add(obj("giftId", id, "catalogId", gifts.get(id).catalogId)));
        return obj("id", l.id, "endTime", l.endTime, "systemTime", System.currentTimeMillis(), "countdown", 10,
                "giftList", list, "recordDurationAfterOver", 0);
    }

    /** Starts a magic lamp game in the room for the given time; the room hears it (10010721). */
    public synchronized void startMagicLamp(long roomId, long millis) {
        Lamp l = new Lamp("L" + (++lampCount), System.currentTimeMillis() + millis);
        lamps.put(roomId, l);
        JsonObject start = lampInfo(l);
        start.addProperty("MsgTag", 10010721);
        toRoom.accept(roomId, start);
    }

    /** A lamp gift sent in a room whose game runs draws a random catalogue gift for the sender (10010722). */
    void lampDraw(long roomId, User from, Gift g, int count) {
        Lamp l = lamps.get(roomId);
        if (l == null || l.endTime < System.currentTimeMillis() || !lampGifts.contains(g.id)) {
            return;
        }
        JsonObject draw = drawReward(from, count);
        l.draws.add(draw);
        JsonObject msg = draw.deepCopy();
        msg.addProperty("MsgTag", 10010722);
        toRoom.accept(roomId, msg);
    }

    /** Ends the room's game: the room hears each drawer's winnings, the biggest first (10010724). */
    public synchronized void endMagicLamp(long roomId) {
        Lamp l = lamps.remove(roomId);
        if (l == null) {
            return;
        }
        Map<Long, JsonObject> byUser = new LinkedHashMap<>();
        for (JsonObject d : l.draws) {
            JsonObject u = byUser.computeIfAbsent(d.get("userId").getAsLong(), k -> {
                JsonObject o = d.deepCopy();
                o.addProperty("totalWorth", 0);
                o.add("rewardList", new JsonArray());
                return o;
            });
            u.addProperty("totalWorth", u.get("totalWorth").getAsLong() + d.get("totalWorth").getAsLong());
            u.getAsJsonArray("rewardList").addAll(d.getAsJsonArray("rewardList"));
        }
        List<JsonObject> ranked = new ArrayList<>(byUser.values());
        ranked.sort((x, y) -> Long.compare(y.get("totalWorth").getAsLong(), x.get("totalWorth").getAsLong()));
        JsonArray list = new JsonArray();
        ranked.forEach(list::add);
        toRoom.accept(roomId, obj("MsgTag", 10010724, "recordList", list, "portraitPrefix", ""));
    }

    {
        // the room's task info: its running game, or none (no id), and its actor's daily task (the
        // app reads this tag both as the magic lamp's game and as the actor's daily task)
        on(r -> {
            Lamp l = lamps.get(r.l("roomId"));
            JsonObject info = l == null || l.endTime < System.currentTimeMillis() ? obj() : lampInfo(l);
            User actor = users.get(r.l("roomId"));
            if (actor != null) {
                dailyTaskOf(actor).entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
            }
            return info;
        }, 51052202);
        // a game's records, newest first, from an offset: type 1 every draw of the round, 2 the grand
        // prizes (worth newsCoins or more), 3 the caller's own
        on(r -> {
            JsonArray list = new JsonArray();
            User me = r.meOrNull();
            for (Lamp l : lamps.values()) {
                if (l.id.equals(r.s("id"))) {
                    List<JsonObject> draws = new ArrayList<>(l.draws);
                    java.util.Collections.reverse(draws);
                    draws.removeIf(d -> r.l("type") == 2 && d.get("totalWorth").getAsLong() < newsCoins
                            || r.l("type") == 3 && (me == null || d.get("userId").getAsLong() != me.id));
                    draws.stream().skip(Math.max(0, r.l("pageIndex"))).limit(r.l("pageCount") > 0 ? r.l("pageCount") : 20)
                            .forEach(d -> list.addAll(d.getAsJsonArray("rewardList")));
                }
            }
            return obj("recordList", list);
        }, 51052201);
    }

    /** A draw of a random catalogue gift (count of it) for the user, as the lamp and shovel messages carry it. */
    private JsonObject drawReward(User from, int count) {
        List<Gift> all = new ArrayList<>(gifts.values());
        Gift won = all.get(random.nextInt(all.size()));
        JsonArray rewards = new JsonArray();
        rewards.add(obj("userId", from.id, "nickname", from.nickname, "gender", from.gender, "level", from.richLevel,
                "name", won.name, "rewardIcon", "", "rewardWorth", (long) won.price * count, "count", count, "type", 2));
        return obj("userId", from.id, "nickname", from.nickname, "gender", from.gender, "level", from.richLevel,
                "portrait", "", "totalWorth", (long) won.price * count, "rewardList", rewards);
    }

    /** Lucky shovel rooms: every gift sent there is a shovel that draws a reward for its sender. */
    public final Set<Long> shovelRooms = new LinkedHashSet<>();
    /** Per shovel room, the coins each user's shovels cost. */
    final Map<Long, Map<Long, Long>> shovelSpent = new HashMap<>();

    /** A shovel: the room hears the draw (10010715), the drawer's winnings (10010719) and the shovel rank (10010718). */
    void shovelDraw(long roomId, User from, Gift g, int count) {
        if (!shovelRooms.contains(roomId)) {
            return;
        }
        JsonObject draw = drawReward(from, count);
        draw.addProperty("MsgTag", 10010715);
        shovelWon(from, draw);
        toRoom.accept(roomId, draw);
        toRoom.accept(roomId, obj("MsgTag", 10010719, "userId", from.id, "totalWorth", draw.get("totalWorth")));
        Map<Long, Long> spent = shovelSpent.computeIfAbsent(roomId, k -> new HashMap<>());
        spent.merge(from.id, (long) g.price * count, Long::sum);
        List<Long> ranked = new ArrayList<>(spent.keySet());
        ranked.sort((x, y) -> Long.compare(spent.get(y), spent.get(x)));
        JsonArray list = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            User u = users.get(ranked.get(i));
            list.add(obj("userId", u.id, "nickname", u.nickname, "gender", u.gender, "level", u.richLevel, "portrait", "",
                    "rank", i + 1, "score", spent.get(u.id)));
        }
        toRoom.accept(roomId, obj("MsgTag", 10010718, "rankInfo", list));
    }

    /** Voice party rooms' title, label and notice, as their owners set them (51060801). */
    final Map<Long, JsonObject> partyRooms = new HashMap<>();

    public synchronized void partyRoom(long roomId, String title, String notice) {
        partyRooms.put(roomId, obj("roomTitle", title, "labelId", 1, "notice", notice));
    }

    {
        on(r -> {
            partyRooms.put(r.me().id, obj("roomTitle", r.s("roomTitle"), "labelId", r.l("labelId"), "notice", r.s("notice")));
            return ok();
        }, 51060801);
        on(r -> {
            JsonObject room = partyRooms.get(r.l("roomId"));
            if (room == null) {
                throw new Fail(NOT_FOUND);
            }
            return room.deepCopy();
        }, 51060802);
    }

    // ---- PKs and their season: a PK between two actors' rooms (gifts to a side score
    // for it; at the end the winner gets 3 season points, a draw 1 each), the season's standings
    // and each actor's record; a room's RTC channel (50001109) -----------------------------------

    /** One PK: actor a invited actor b; their scores; its end (ms); over once settled. */
    public static final class Pk {
        final long id, a, b, end;
        long scoreA, scoreB;
        boolean over;
        /** Each side's fans (the givers to that actor in this PK) and the coins they gave. */
        final Map<Long, Long> fansA = new HashMap<>(), fansB = new HashMap<>();

        Pk(long id, long a, long b, long end) {
            this.id = id;
            this.a = a;
            this.b = b;
            this.end = end;
        }

        /** The side with fewer points once over; 0 for a draw or a PK still on. */
        public long loser() {
            return !over || scoreA == scoreB ? 0 : scoreA < scoreB ? a : b;
        }
    }

    final List<Pk> pks = new ArrayList<>();
    /** Invitations not yet answered: the invited actor to the inviter and the PK's length (s). */
    final Map<Long, long[]> pkInvites = new HashMap<>();
    /** Each actor's season: PKs, wins, longest run of wins, current run, points. */
    final Map<Long, int[]> ladder = new HashMap<>();
    final long seasonStart = System.currentTimeMillis() - 24 * 3600 * 1000L, seasonEnd = seasonStart + 31 * 24 * 3600 * 1000L;
    /** The coins given to actors in PKs this season. */
    long seasonPool;

    synchronized Pk startPk(long a, long b, long seconds) {
        Pk pk = new Pk(pks.size() + 1, a, b, System.currentTimeMillis() + seconds * 1000);
        pks.add(pk);
        return pk;
    }

    /** Whether the actor has an invitation to a PK not yet answered. */
    public synchronized boolean pkInvited(long actorId) {
        return pkInvites.containsKey(actorId);
    }

    /** The actor's latest PK (on or over), or null. */
    public synchronized Pk pkOf(long actorId) {
        for (int i = pks.size() - 1; i >= 0; i--) {
            if (pks.get(i).a == actorId || pks.get(i).b == actorId) {
                return pks.get(i);
            }
        }
        return null;
    }

    /** Coins given to an actor of a running PK count for that side and for the giver among its fans; the giver's sum. */
    synchronized long pkScore(Pk pk, long fromId, long toId, long coins) {
        if (toId == pk.a) {
            pk.scoreA += coins;
        } else {
            pk.scoreB += coins;
        }
        seasonPool += coins;
        return (toId == pk.a ? pk.fansA : pk.fansB).merge(fromId, coins, Long::sum);
    }

    synchronized void settlePk(Pk pk) {
        pk.over = true;
        for (long id : new long[]{pk.a, pk.b}) {
            int[] l = ladder.computeIfAbsent(id, k -> new int[5]);
            l[0]++;
            if (pk.loser() == 0) {
                l[4] += 1;
                l[3] = 0;
            } else if (pk.loser() != id) {
                l[1]++;
                l[3]++;
                l[2] = Math.max(l[2], l[3]);
                l[4] += 3;
            } else {
                l[3] = 0;
            }
        }
    }

    /** The actors of the season by points, most first. */
    private List<Long> standings() {
        List<Long> ids = new ArrayList<>(ladder.keySet());
        ids.sort((x, y) -> ladder.get(y)[4] != ladder.get(x)[4] ? ladder.get(y)[4] - ladder.get(x)[4] : Long.compare(x, y));
        return ids;
    }

    /** The season entrance's movie (roomImg): a plain placeholder SVGA of two empty frames. */
    static byte[] placeholderMovie() {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":10,\"height\":10},\"fps\":20,\"frames\":2},\"images\":{},\"sprites\":[]}"
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private JsonObject seasonRow(long id) {
        User u = users.get(id);
        int rank = standings().indexOf(id) + 1;
        return obj("userId", id, "nickname", u.nickname, "gender", u.gender, "portrait", "/portrait/" + id + ".jpg",
                "rank", rank, "rankEn", rank > 0 ? "No." + rank : "", "integral", ladder.containsKey(id) ? ladder.get(id)[4] : 0);
    }

    {
        on(r -> obj("seasonId", 1, "seasonName", "Season 1", "startTime", seasonStart, "endTime", seasonEnd,
                "isOngoing", 1, "goldPool", seasonPool, "lastTimeGoldPool", 0, "isFirstSeason", 1), 51020319);
        // an actor's place this season (the app sends the actor as roomId); the next score to reach
        // is the one of the actor ranked above
        on(r -> {
            long id = r.l("roomId");
            if (!users.containsKey(id)) {
                throw new Fail(NOT_FOUND);
            }
            JsonObject row = seasonRow(id);
            int rank = row.get("rank").getAsInt();
            row.addProperty("isShow", rank > 0 ? 1 : 0);
            row.addProperty("haveInCurrentSeason", rank > 0 ? 1 : 0);
            row.addProperty("lastIntegral", rank > 1 ? ladder.get(standings().get(rank - 2))[4] : 0);
            row.addProperty("seasonId", 1);
            row.addProperty("isOngoing", 1);
            row.addProperty("startTime", seasonStart);
            row.addProperty("endTime", seasonEnd);
            row.addProperty("pathPrefix", baseUrl);
            row.addProperty("roomImg", baseUrl + "/files/season.svga");
            files.putIfAbsent("/files/season.svga", placeholderMovie()); // stored once asked, so uploads keep their numbers
            return row;
        }, 51060606);
        // the seasons (one so far) with their three best actors
        on(r -> {
            JsonArray top = new JsonArray();
            for (long id : standings().subList(0, Math.min(3, ladder.size()))) {
                top.add(seasonRow(id));
            }
            JsonArray list = new JsonArray();
            if (r.l("pageIndex") <= 1) {
                list.add(obj("seasonId", 1, "seasonName", "Season 1", "startTime", seasonStart, "endTime", seasonEnd,
                        "goldPool", seasonPool, "list", top));
            }
            return obj("count", 1, "pathPrefix", baseUrl, "list", list);
        }, 51060608);
        // an actor's record by season
        on(r -> {
            long id = r.l("userId");
            int[] l = ladder.get(id);
            JsonArray list = new JsonArray();
            if (l != null && r.l("pageIndex") <= 1) {
                JsonObject row = seasonRow(id);
                row.addProperty("seasonId", 1);
                row.addProperty("seasonName", "Season 1");
                row.addProperty("isOngoing", 1);
                row.addProperty("ladderMatchTime", l[0]);
                row.addProperty("winningTime", l[1]);
                row.addProperty("winningRate", 100 * l[1] / l[0]);
                row.addProperty("maxWinningStreak", l[2]);
                row.addProperty("startTime", seasonStart);
                row.addProperty("endTime", seasonEnd);
                list.add(row);
            }
            User u = users.get(id);
            return obj("count", list.size(), "pathPrefix", baseUrl, "portrait", "/portrait/" + id + ".jpg",
                    "nickname", u == null ? "" : u.nickname, "gender", u == null ? 0 : u.gender, "list", list);
        }, 51060605);
        // a season's actors by points, a page at a time (the season's rank detail)
        on(r -> {
            List<Long> ids = standings();
            int per = (int) Math.max(1, r.l("countPerPage")), from = (int) Math.min(ids.size(), (Math.max(1, r.l("pageIndex")) - 1) * per);
            JsonArray list = new JsonArray();
            for (long id : ids.subList(from, Math.min(from + per, ids.size()))) {
                list.add(seasonRow(id));
            }
            return obj("count", ids.size(), "pathPrefix", baseUrl, "giveReward", 0, "list", list);
        }, 51060602);
        // the season's givers by the coins they gave in its PKs, a page at a time (the rank's user tab)
        on(r -> {
            Map<Long, Long> given = new HashMap<>();
            for (Pk pk : pks) {
                pk.fansA.forEach((id, coins) -> given.merge(id, coins, Long::sum));
                pk.fansB.forEach((id, coins) -> given.merge(id, coins, Long::sum));
            }
            List<Long> ids = new ArrayList<>(given.keySet());
            ids.sort((x, y) -> !given.get(x).equals(given.get(y)) ? Long.compare(given.get(y), given.get(x)) : Long.compare(x, y));
            int per = (int) Math.max(1, r.l("countPerPage")), from = (int) Math.min(ids.size(), (Math.max(1, r.l("pageIndex")) - 1) * per);
            JsonArray list = new JsonArray();
            for (long id : ids.subList(from, Math.min(from + per, ids.size()))) {
                User u = users.get(id);
                int rank = ids.indexOf(id) + 1;
                list.add(obj("userId", id, "nickname", u.nickname, "gender", u.gender, "portrait", "/portrait/" + id + ".jpg",
                        "rank", rank, "rankEn", "No." + rank, "consume", given.get(id)));
            }
            return obj("count", ids.size(), "pathPrefix", baseUrl, "giveReward", 0, "list", list);
        }, 51060603);
        // the RTC app and channel of a room, in the order ChannelIdParser reads them (characters
        // 4/7 and 3/9 exchanged)
        on(r -> obj("appId", rtcOrder("loopbackrtc"), "channelId", rtcOrder(rtcChannel(r.l("roomId"), (int) r.l("roomSource")))), 50001109);
    }

    /** The RTC channel of a room opened from a room source. */
    public static String rtcChannel(long roomId, int roomSource) {
        return "room_" + roomId + "_" + roomSource;
    }

    // ---- RTC channels: who is in each channel of the RTC service and whether he sends video, as
    // the RTC stand-in's join and leave (or another device) tell it (/rtc/CHANNEL?uid=N&video=0|1,
    // &leave=1 to leave); each call answers the channel's members ---------------------------------

    final Map<String, Map<Long, Boolean>> rtcChannels = new HashMap<>();

    synchronized JsonObject rtcMembers(String channel, Map<String, String> q) {
        Map<Long, Boolean> members = rtcChannels.computeIfAbsent(channel, k -> new LinkedHashMap<>());
        if (q.containsKey("uid")) {
            long uid = Long.parseLong(q.get("uid"));
            if ("1".equals(q.get("leave"))) {
                members.remove(uid);
            } else {
                members.put(uid, "1".equals(q.get("video")));
            }
        }
        JsonArray list = new JsonArray();
        members.forEach((uid, video) -> list.add(obj("uid", uid, "video", video ? 1 : 0)));
        return obj("channel", channel, "members", list);
    }

    // ---- one-to-one calls: their price a started minute (asked before the call, 50001108, and on
    // the pomelo socket, 71100005), paid by the guest to the actor when the call ends ---------------

    public long callPrice = 100;

    {
        on(r -> obj("price", callPrice, "ticketNum", 0, "canUseTicket", false, "actorId", r.user(r.l("actorId")).id), 50001108);
    }

    /** Moves a call's coins (as far as the guest's balance goes) from guest to actor; returns what was paid. */
    synchronized long settleCall(User guest, User actor, long coins) {
        long paid = Math.min(coins, guest.money);
        guest.money -= paid;
        guest.spent += paid;
        actor.earned += paid;
        return paid;
    }

    private static String rtcOrder(String s) {
        char[] c = s.toCharArray();
        char t = c[4];
        c[4] = c[7];
        c[7] = t;
        t = c[3];
        c[3] = c[9];
        c[9] = t;
        return new String(c);
    }

    /** The length of an hour rank's period; a test may shorten it. */
    public long hourMillis = 3600_000;
    /** Praises of each period's top one, by period start: the users who praised. */
    final Map<Long, Set<Long>> praises = new HashMap<>();

    /** The actors (by coins received) or users (by coins given) of the gifts sent in [from, to), the most first. */
    private List<Map.Entry<Long, Long>> hourRanking(boolean actors, long from, long to) {
        Map<Long, Long> coins = new HashMap<>();
        Set<JsonObject> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        records.values().forEach(list -> list.forEach(g -> {
            long t = g.has("time") ? g.get("time").getAsLong() : 0;
            if ("gift".equals(g.get("kind").getAsString()) && t >= from && t < to && seen.add(g)) {
                coins.merge(g.get(actors ? "toUserId" : "fromUserId").getAsLong(), g.get("amount").getAsLong(), Long::sum);
            }
        }));
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(coins.entrySet());
        ranked.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        return ranked;
    }

    private JsonObject hourNode(Map.Entry<Long, Long> e, int rank) {
        User u = users.get(e.getKey());
        return obj("userId", u.id, "nickname", u.nickname, "portrait", "", "coinCount", e.getValue(), "rank", rank,
                "gender", u.gender, "richLevel", u.richLevel, "roomSource", 1, "screenType", 1, "liveType", live.contains(u.id) ? 1 : 0);
    }

    {
        // the last period's top actor and user, with their praises, and the current period's times
        on(r -> {
            long now = System.currentTimeMillis(), start = now - now % hourMillis, last = start - hourMillis;
            List<Map.Entry<Long, Long>> actors = hourRanking(true, last, start), givers = hourRanking(false, last, start);
            return obj("actorInfo", actors.isEmpty() ? null : hourNode(actors.get(0), 1),
                    "userInfo", givers.isEmpty() ? null : hourNode(givers.get(0), 1),
                    "praiseCount", praises.getOrDefault(last, java.util.Collections.emptySet()).size(),
                    "startTime", start, "endTime", start + hourMillis, "remainTime", (start + hourMillis - now) / 1000,
                    "lastStartTime", last, "lastEndTime", start);
        }, 51060701);
        // a board: type 1 last period's actors, 2 its users, 3 this period's actors, 4 its users, and the caller's place
        on(r -> {
            long now = System.currentTimeMillis(), start = now - now % hourMillis;
            int type = (int) r.l("type");
            long from = type <= 2 ? start - hourMillis : start;
            List<Map.Entry<Long, Long>> ranked = hourRanking(type % 2 == 1, from, from + hourMillis);
            JsonArray list = new JsonArray();
            JsonObject answer = obj("startTime", from, "endTime", from + hourMillis, "remainTime", (start + hourMillis - now) / 1000);
            User me = users.get(r.l("userId")); // the board names its caller without a session
            for (int i = 0; i < ranked.size(); i++) {
                list.add(hourNode(ranked.get(i), i + 1));
                if (me != null && ranked.get(i).getKey() == me.id) {
                    answer.addProperty("rank", i + 1);
                    answer.addProperty("coinCount", ranked.get(i).getValue());
                }
            }
            if (me != null) {
                answer.addProperty("nickname", me.nickname);
                answer.addProperty("gender", me.gender);
            }
            answer.add("hourRank", list);
            return answer;
        }, 51060702);
        // praising the last period's top one: the first praise of a user in a period is rewarded a Rose
        on(r -> {
            long now = System.currentTimeMillis(), last = now - now % hourMillis - hourMillis;
            boolean first = praises.computeIfAbsent(last, k -> new HashSet<>()).add(r.me().id);
            return obj("ifReward", first ? 1 : 0, "giftId", 1);
        }, 51060703);
    }

    // ---- pasters: the picture and text pasters an actor may put on the broadcast (51020401),
    // added with addPaster ------------------------------------------------------------------------

    final JsonArray picturePasters = new JsonArray(), textPasters = new JsonArray();

    /** Offers a paster: a text paster (type 0, its default text in a box on it) or a picture one (type 1, defaultText null). */
    public synchronized void addPaster(int id, String name, String defaultText) {
        JsonObject p = obj("id", id, "name", name, "url", baseUrl + "/files/paster" + id + ".png", "type", defaultText == null ? 1 : 0,
                "pictureWidth", 120, "pictureHeight", 60);
        if (defaultText != null) {
            p.addProperty("defaultText", defaultText);
            p.addProperty("textWidth", 100);
            p.addProperty("textHeight", 30);
        }
        (defaultText == null ? picturePasters : textPasters).add(p);
    }

    {
        on(r -> obj("picturePasterList", picturePasters.deepCopy(), "textPasterList", textPasters.deepCopy()), 51020401);
    }

    /** Per user, the rich level whose upgrade cards the user has seen (1 before any). */
    final Map<Long, Integer> cardsSeen = new HashMap<>();

    {
        // the caller's level-up cards not seen yet: one per rich level reached since, shown once
        on(r -> {
            User me = r.me();
            JsonArray cards = new JsonArray();
            for (int level = cardsSeen.getOrDefault(me.id, 1) + 1; level <= me.richLevel; level++) {
                // each level brings its level badge (type 1, shown on the badge wall)
                JsonArray now = new JsonArray(), next = new JsonArray();
                now.add(obj("type", 1, "icon", "", "name", "Level " + level + " badge", "url", ""));
                next.add(obj("type", 1, "icon", "", "name", "Level " + (level + 1) + " badge", "url", ""));
                cards.add(obj("upgradeLevel", level, "privilegeList", now, "nextPrivilegeLevel", level + 1, "nextPrivilegeList", next));
            }
            cardsSeen.put(me.id, me.richLevel);
            return obj("urlPrefix", baseUrl + "/files", "cardList", cards);
        }, 10007005);
    }

    // ---- news notifications: others' comments (msgType 3) and praises (9) on the caller's
    // news for MessageNotification (50006104; other types stay with the assistant messages above), and
    // when the caller last read each type (50006103) ----------------------------------------------

    /** Per user and msgType, when the user last opened that notification list (0 before). */
    final Map<String, Long> notificationsRead = new HashMap<>();

    /** Another user's comment on a news item, as the comment request records it. */
    public synchronized long commentNews(long userId, long newsId, String content) {
        User u = users.get(userId);
        long id = newsComments.values().stream().mapToInt(List::size).sum() + 1;
        newsComments.computeIfAbsent(newsItem(newsId).id, k -> new ArrayList<>()).add(obj("commentId", id, "newsId",
                newsId, "userId", u.id, "nickName", u.nickname, "content", content, "commentTime", System.currentTimeMillis()));
        return id;
    }

    {
        Function<Req, JsonObject> assistant = api.get(50006104);
        on(r -> obj("lastReadTime", notificationsRead.getOrDefault(r.me().id + "/" + r.l("msgType"), 0L)), 50006103);
        on(r -> {
            int type = (int) r.l("msgType");
            if (type != 3 && type != 9) {
                return assistant.apply(r);
            }
            User me = r.me();
            String key = me.id + "/" + type;
            // what is newer than the read time the app holds (else the one kept) is new
            long read = r.l("lastReadTime") > 0 ? r.l("lastReadTime") : notificationsRead.getOrDefault(key, 0L), now = System.currentTimeMillis();
            List<JsonObject> items = new ArrayList<>();
            for (News n : news) {
                if (n.userId != me.id) {
                    continue;
                }
                if (type == 3) {
                    for (JsonObject c : newsComments.getOrDefault(n.id, new ArrayList<>())) {
                        long from = c.get("userId").getAsLong(), at = c.get("commentTime").getAsLong();
                        if (from != me.id) {
                            items.add(0, obj("id", c.get("commentId").getAsLong(), "msgtime", at, "isnew", at > read ? 1 : 0,
                                    "nickname", r.user(from).nickname, "userId", from, "newsId", n.id,
                                    "message", c.get("content").getAsString(), "commentContent", n.content));
                        }
                    }
                } else {
                    for (long from : newsPraises.getOrDefault(n.id, new HashSet<>())) {
                        if (from != me.id) {
                            items.add(0, obj("id", n.id * 100000 + from, "msgtime", n.time, "isnew", n.time > read ? 1 : 0,
                                    "nickname", r.user(from).nickname, "userId", from, "newsId", n.id, "commentContent", n.content));
                        }
                    }
                }
            }
            notificationsRead.put(key, now);
            JsonArray list = new JsonArray();
            int per = (int) Math.max(1, r.l("perPageCount")), from = (int) Math.max(0, r.l("curPage") - 1) * per;
            items.subList(Math.min(from, items.size()), Math.min(from + per, items.size())).forEach(list::add);
            return obj("total", items.size(), "pathPrefix", baseUrl + "/files", "lastReadTime", now, "messageList", list);
        }, 50006104);
    }

    // ---- voice party income: the coins each seat's sitter received in a room, by sender --

    /** Per room, per receiver, the coins each sender gave it there. */
    final Map<Long, Map<Long, Map<Long, Long>>> income = new HashMap<>();

    private Map<Long, Long> givers(long roomId, long userId) {
        return income.computeIfAbsent(roomId, k -> new HashMap<>()).computeIfAbsent(userId, k -> new HashMap<>());
    }

    /** A seat's sitter as the seat lists carry it: the profile with its income in the room. */
    JsonObject seatProfile(long roomId, User u) {
        JsonObject o = profile(u, null);
        o.addProperty("income", givers(roomId, u.id).values().stream().mapToLong(Long::longValue).sum());
        return o;
    }

    /** A gift to a seat's sitter counts to its income there; the room hears the seat's new income (61000068). */
    void seatGift(long roomId, User from, User to, long coins) {
        int sortNo = seatNo(roomId, to);
        if (sortNo > 0) {
            givers(roomId, to.id).merge(from.id, coins, Long::sum);
            toRoom.accept(roomId, obj("MsgTag", 61000068, "sortNo", sortNo, "income", seatProfile(roomId, to).get("income")));
        }
    }

    /** The seat (sortNo from 1) u sits on in the room, 0 for none. */
    int seatNo(long roomId, User u) {
        User[] room = seats.get(roomId);
        for (int i = 0; room != null && u != null && i < room.length; i++) {
            if (room[i] == u) {
                return i + 1;
            }
        }
        return 0;
    }

    /** 61000069: the income of the sitter on seat sortNo and who gave it, most first (VoicePartyInComeListInfo). */
    JsonObject incomeList(long roomId, int sortNo) {
        User[] room = seats.get(roomId);
        User u = room == null || sortNo < 1 || sortNo > room.length ? null : room[sortNo - 1];
        JsonArray rank = new JsonArray();
        if (u != null) {
            givers(roomId, u.id).entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
                User s = users.get(e.getKey());
                rank.add(obj("userId", s.id, "nickname", s.nickname, "portrait", "/portrait/" + s.id + ".jpg",
                        "gender", s.gender, "level", s.richLevel, "score", e.getValue(), "rank", rank.size() + 1));
            });
        }
        return obj("MsgTag", 61000069, "income", u == null ? 0 : seatProfile(roomId, u).get("income"),
                "portraitPrefix", baseUrl + "/files", "rankInfo", rank);
    }

    // ---- lucky shovel wins: each user's own shovel draws, as "my wins" lists them (51051705)

    /** Per user, the shovel draws won, newest first: the time and the gifts won (count and icon). */
    final Map<Long, List<JsonObject>> shovelWins = new HashMap<>();

    void shovelWon(User from, JsonObject draw) {
        JsonArray won = new JsonArray();
        draw.getAsJsonArray("rewardList").forEach(w -> won.add(obj("count", w.getAsJsonObject().get("count"),
                "icon", w.getAsJsonObject().get("rewardIcon"))));
        shovelWins.computeIfAbsent(from.id, k -> new ArrayList<>()).add(0, obj("time", System.currentTimeMillis(), "giftInfo", won));
        draw.getAsJsonArray("rewardList").forEach(w -> luckyWins.add(0, w.getAsJsonObject()));
    }

    /** Every shovel's rewards, newest first (51051703: the winners' list, asked without a session). */
    final List<JsonObject> luckyWins = new ArrayList<>();

    {
        on(r -> {
            JsonArray list = new JsonArray();
            shovelWins.getOrDefault(r.me().id, new ArrayList<>()).forEach(list::add);
            return obj("winInfoList", list);
        }, 51051705);
        on(r -> {
            JsonArray list = new JsonArray();
            luckyWins.forEach(list::add);
            return obj("winInfoList", list, "portraitPrefix", baseUrl);
        }, 51051703);
    }

    // ---- delayed cash bags: a bag sent with the delay switch opens bagDelay seconds later;
    // until then the room counts it down (10040003, and 51011102 for who enters) ------------------

    /** Each room's bags still counting down, as DelayRedEnvelopeInfo reads them. */
    final Map<Long, List<JsonObject>> delayedBags = new HashMap<>();
    private final java.util.Timer bagClock = new java.util.Timer("bag clock", true);

    void delayBag(Bag b) {
        User u = users.get(b.senderId);
        JsonObject info = obj("userId", u.id, "nickName", u.nickname, "sendId", b.id, "amount", b.money, "dtime", b.time,
                "deadLine", b.time + bagDelay * 1000, "systemTime", System.currentTimeMillis());
        delayedBags.computeIfAbsent(b.roomId, k -> new ArrayList<>()).add(info);
        JsonObject told = info.deepCopy();
        told.addProperty("MsgTag", 10040003);
        toRoom.accept(b.roomId, told);
        bagClock.schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (Backend.this) {
                    delayedBags.get(b.roomId).remove(info);
                    bagSent(b);
                }
            }
        }, bagDelay * 1000);
    }

    {
        on(r -> {
            JsonArray list = new JsonArray();
            delayedBags.getOrDefault(r.l("roomId"), new ArrayList<>()).forEach(list::add);
            return obj("systemTime", System.currentTimeMillis(), "list", list);
        }, 51011102);
    }

    // ---- bullets: a bullet ("horn", 51010802) costs the sender bulletPrice coins and is
    // told to the room (10040002), whose viewers fly it over the room --------------------------------

    /** The coins one bullet costs (the input bar's tip names 200). */
    public long bulletPrice = 200;
    /** Per user, the horn tickets (ticket 100001) held; nothing in the app or here gives them but a test. */
    public final Map<Long, Integer> hornTickets = new HashMap<>();

    {
        on(r -> {
            User me = r.me();
            long roomId = r.l("roomId");
            if (!users.containsKey(roomId) || r.s("content").isEmpty()) {
                throw new Fail(NOT_FOUND);
            }
            if (me.money < bulletPrice) {
                throw new Fail(NO_MONEY);
            }
            me.money -= bulletPrice;
            me.spent += bulletPrice;
            toRoom.accept(roomId, obj("MsgTag", 10040002, "userId", me.id, "nickname", me.nickname,
                    "richLevel", me.richLevel, "gender", me.gender, "barrage", r.s("content")));
            return obj("money", me.money);
        }, 51010802);
        // the caller's tickets of the asked ids (the room's input bar asks its horn count, 100001)
        on(r -> {
            User me = r.me();
            JsonArray list = new JsonArray();
            if (r.s("ticketIds").equals("100001") && hornTickets.getOrDefault(me.id, 0) > 0) {
                list.add(obj("utId", me.id, "ticketId", 100001, "remainCount", hornTickets.get(me.id)));
            }
            return obj("userId", me.id, "list", list);
        }, 10006060);
    }

    // ---- moderation: who may mute and kick in a room (its owner, managers and
    // officials) and who is muted there until when ---------------------------------------------------

    /** Users who watch over every room (identity 4, as the room shows them). */
    public final Set<Long> officials = new HashSet<>();
    /** Per room and user ("room/user"): when the user's mute ends. */
    final Map<String, Long> mutes = new HashMap<>();

    /** The user's identity in the room: 3 its owner, 2 a manager, 4 an official, 0 none of these. */
    synchronized int identity(long roomId, long userId) {
        return userId == roomId ? 3 : managers.getOrDefault(roomId, new HashSet<>()).contains(userId) ? 2
                : officials.contains(userId) ? 4 : 0;
    }

    synchronized void mute(long roomId, long userId, long minutes) {
        mutes.put(roomId + "/" + userId, System.currentTimeMillis() + Math.max(1, minutes) * 60000);
    }

    public synchronized boolean muted(long roomId, long userId) {
        return mutes.getOrDefault(roomId + "/" + userId, 0L) > System.currentTimeMillis();
    }

    // ---- gift animations: the gift list names each gift's animation type (luxury; 9 is
    // SVGA) and where the files are: an SVGA gift's file is /files/gift<ID>.svga, as uploaded ----------

    /** The SVGA gifts (luxury 9); the others have no animation file. */
    public final Set<Integer> svgaGifts = new HashSet<>(java.util.Arrays.asList(3, 4));

    /** The gift list's addresses of the gifts' files (50001103, giftListResourceURL). */
    String giftResources() {
        return obj("android_svga_preURL", baseUrl + "/files/gift", "android_svga_sufURL", ".svga").toString();
    }

    /** The animated emoticons by id, with their names (50001104, the date room's emoji list); nothing in
     * the app or here makes them but a test. Each one's files are /files/emoticon<ID>.png and .zip, as uploaded. */
    public final Map<Long, String> emoticons = new LinkedHashMap<>();

    {
        on(r -> {
            JsonArray list = new JsonArray();
            emoticons.forEach((id, name) -> list.add(obj("id", id, "name", name,
                    "icon", "/files/emoticon" + id + ".png", "resource", "/files/emoticon" + id + ".zip")));
            return obj("domain", baseUrl, "emoticons", list);
        }, 50001104);
    }

    /** The room's emoticon packs (20000006, asked at each sign-in): id to version; nothing in the app or here
     * makes them but a test. Each one's file is /files/emo<ID>.zip, as uploaded, and its size the upload's. */
    public final Map<Integer, Integer> emoPacks = new LinkedHashMap<>();

    {
        on(r -> {
            JsonArray list = new JsonArray();
            emoPacks.forEach((id, version) -> {
                byte[] file = files.get("/files/emo" + id + ".zip");
                list.add(obj("id", id, "version", version, "path", "/files/emo" + id + ".zip",
                        "size", file == null ? 0 : file.length));
            });
            return obj("pathPrefix", baseUrl, "emoList", list);
        }, 20000006);
    }

    /** Keeps a file as an upload to that path (e.g. "/files/gift3.svga") would. */
    public synchronized void putFile(String path, byte[] body) {
        files.put(path, body);
    }

    // ---- push room: the program schedule's notice to the actor; voice party themes: the themes on sale (addTheme) in the store's pages (51011906),
    // bought for a user for a price's days (51060806), the caller's own still running (51060804), and
    // the one the caller's party room shows (51060807, told to the room as 61000067) ----------------

    /** The themes on sale by id, each with its prices (priceId, days as num, coins). */
    final Map<Integer, JsonObject> themes = new LinkedHashMap<>();
    /** Per user, the themes bought: theme id to the end of its time (ms). */
    final Map<Long, Map<Integer, Long>> themesOwned = new HashMap<>();

    /** The program room's schedule tells the live actor it moves up in that many seconds (10010727, before putOnProgram). */
    public synchronized void noticeProgram(long programRoomId, long actorId, int seconds) {
        toRoom.accept(actorId, obj("MsgTag", 10010727, "actorId", actorId, "carouselRoomId", programRoomId, "readyTime", seconds,
                "carouselRoomName", users.get(programRoomId).nickname));
    }

    /** Puts a theme on sale for one price: days of it for coins. */
    public synchronized void addTheme(int id, String title, int days, long coins) {
        JsonArray prices = new JsonArray();
        prices.add(obj("priceId", id * 10 + 1, "type", 1, "num", days, "price", coins));
        themes.put(id, obj("id", id, "title", title, "isEnable", 1, "isMotion", 0, "smallPicture", "", "largePicture", "",
                "resourceUrl", baseUrl + "/files/theme" + id + ".png", "priceList", prices));
    }

    {
        on(r -> {
            JsonArray page = new JsonArray();
            long per = Math.max(1, r.l("pageCount"));
            themes.values().stream().skip(r.l("pageIndex") * per).limit(per).forEach(t -> page.add(t.deepCopy()));
            return obj("themeList", page);
        }, 51011906);
        on(r -> {
            JsonArray mine = new JsonArray();
            long now = System.currentTimeMillis();
            themesOwned.getOrDefault(r.me().id, new HashMap<>()).forEach((id, end) -> {
                if (end > now) {
                    JsonObject t = themes.get(id).deepCopy();
                    t.addProperty("endTime", end);
                    mine.add(t);
                }
            });
            return obj("themeList", mine);
        }, 51060804);
        on(r -> {
            User me = r.me(), to = r.l("assignUserId") > 0 ? r.user(r.l("assignUserId")) : me;
            JsonObject theme = themes.get((int) r.l("themeId")), price = null;
            for (JsonElement p : theme == null ? new JsonArray() : theme.getAsJsonArray("priceList")) {
                if (p.getAsJsonObject().get("priceId").getAsLong() == r.l("priceId")) {
                    price = p.getAsJsonObject();
                }
            }
            if (price == null) {
                throw new Fail(NOT_FOUND);
            }
            long coins = price.get("price").getAsLong(), days = price.get("num").getAsLong();
            if (me.money < coins) {
                throw new Fail(NO_MONEY);
            }
            me.money -= coins;
            me.spent += coins;
            long now = System.currentTimeMillis();
            themesOwned.computeIfAbsent(to.id, k -> new HashMap<>())
                    .merge(theme.get("id").getAsInt(), now + days * 86400000L, (end, add) -> Math.max(end, now) + days * 86400000L);
            return ok();
        }, 51060806);
        on(r -> {
            User me = r.me();
            int id = (int) r.l("themeId");
            if (themesOwned.getOrDefault(me.id, new HashMap<>()).getOrDefault(id, 0L) < System.currentTimeMillis()) {
                throw new Fail(NOT_FOUND);
            }
            toRoom.accept(me.id, obj("MsgTag", 61000067, "userId", me.id, "themeInfo", themes.get(id).deepCopy()));
            return ok();
        }, 51060807);
    }

    // ---- on mic: a common room's mic mode (2: viewers may go on mic) and its users on
    // mic in the order they went on (the queue of requests is micQueue) ------------------------------

    final Map<Long, Integer> micMode = new HashMap<>();
    final Map<Long, List<Long>> onMic = new HashMap<>();

    /**
     * The mic templates the app downloads (kk_templates_onmic.json): the room's video split in
     * regions by position on mic (in percent), each showing its user's name (userInfo 1).
     */
    public final JsonArray micTemplates = parse("{\"t\":[{\"id\":20201,\"pw\":9,\"ph\":16,\"regions\":["
            + "{\"posid\":0,\"dx\":0,\"dy\":0,\"dw\":100,\"dh\":100,\"zd\":0,\"userInfo\":1},"
            + "{\"posid\":1,\"dx\":65,\"dy\":55,\"dw\":30,\"dh\":25,\"zd\":10,\"userInfo\":1}]}]}").getAsJsonArray("t");

    /** 61000015: a room's mic template, the first one downloaded. */
    JsonObject micTemplate() {
        return obj("MsgTag", 61000015, "templateId", micTemplates.get(0).getAsJsonObject().get("id"));
    }

    /** Whether the user asks for the room's mic (and is not on it yet). */
    public synchronized boolean micRequested(long roomId, long userId) {
        return micQueue.getOrDefault(roomId, new HashSet<>()).contains(userId);
    }

    /** Sends to one user's client in a room (set by the sockets). */
    TriConsumer toUser = (roomId, userId, msg) -> { };

    interface TriConsumer {
        void accept(long roomId, long userId, JsonObject msg);
    }

    /** The date seat (position from 0) each user of a date room was invited to, by room. */
    final Map<Long, Map<Long, Integer>> dateInvites = new HashMap<>();

    /**
     * A date room's actor invites a user to a date seat (as the actor's date tools do; the
     * broadcast screens have none): the user hears 61100022 with the seat.
     */
    public synchronized void inviteToDateSeat(long roomId, long userId, int position) {
        dateInvites.computeIfAbsent(roomId, k -> new HashMap<>()).put(userId, position);
        toUser.accept(roomId, userId, obj("MsgTag", 61100022, "position", position));
    }

    /** 61100023: whether the user was invited to that seat; the invite is used up. */
    boolean dateInvited(long roomId, long userId, int position) {
        Map<Long, Integer> invites = dateInvites.getOrDefault(roomId, new HashMap<>());
        return invites.containsKey(userId) && invites.remove(userId) == position;
    }

    /** A date room hears each gift as a transaction between sender and receiver (10010383), shown as a match. */
    void dateGift(long roomId, JsonObject sent) {
        if (dateRooms.contains(roomId)) {
            JsonObject transaction = sent.deepCopy();
            transaction.addProperty("MsgTag", 10010383);
            toRoom.accept(roomId, transaction);
        }
    }

    /** 61000018: the room's mic users, its actor first, as the mic room's regions take them. */
    JsonObject micUsers(long roomId) {
        JsonArray positions = new JsonArray();
        positions.add(roomId);
        onMic.getOrDefault(roomId, new ArrayList<>()).forEach(positions::add);
        return obj("MsgTag", 61000018, "positions", positions, "hide", new JsonArray(), "fullScreen", 0);
    }

    /** Each date room's sponsor (61100025): who bid most for the sponsor seat, the price and when. */
    final Map<Long, JsonObject> sponsors = new HashMap<>();

    /** The least raise over the sponsor's price, and how long a sponsor holds the seat (seconds). */
    public long sponsorStep = 10, sponsorSeconds = 3600;

    /** A bid beating the sponsor's price that the bidder's coins cover: the coins pay it and u is the new sponsor (null: refused). */
    synchronized JsonObject bid(long roomId, User u, int position, long amount) {
        JsonObject now = sponsors.get(roomId);
        if (amount <= (now == null ? 0 : now.get("price").getAsLong()) || u.money < amount) {
            return null;
        }
        u.money -= amount;
        u.spent += amount;
        JsonObject sponsor = obj("MsgTag", 61100025, "userId", u.id, "nickname", u.nickname, "price", amount,
                "step", sponsorStep, "time", System.currentTimeMillis(), "availableTime", sponsorSeconds, "position", position);
        sponsors.put(roomId, sponsor);
        return sponsor;
    }

    // ---- room notices: a room's notice, told to its room when set and to each entrant
    // (10010229) --------------------------------------------------------------------------------------

    final Map<Long, String> notices = new HashMap<>();

    /** The room's notice as 10010229 carries it, or null when it has none. */
    synchronized JsonObject notice(long roomId) {
        return notices.containsKey(roomId) ? obj("MsgTag", 10010229, "noticeContent", notices.get(roomId), "noticeHref", "") : null;
    }

    /** Sets the room's notice (as its actor would) and tells the room. */
    public synchronized void roomNotice(long roomId, String text) {
        notices.put(roomId, text);
        toRoom.accept(roomId, notice(roomId));
    }

    // ---- wheel game: a room's running wheel (10010703), as its actor started it -------

    final Map<Long, JsonObject> wheels = new HashMap<>();

    /** The actor starts a wheel of maxPeople seats at price coins a seat; the room hears its state. */
    public synchronized void startWheel(long roomId, long price, int maxPeople) {
        JsonObject w = obj("MsgTag", 10010703, "turntableId", wheels.size() + 1, "roomId", roomId, "actorId", roomId,
                "price", price, "maxPeople", maxPeople, "leftPeople", maxPeople, "realPeople", 0, "state", 0,
                "pathPrefix", "", "userList", new JsonArray());
        wheels.put(roomId, w);
        toRoom.accept(roomId, w);
    }

    // ---- super hot: an actor's room on the super-hot list after a sender's run of one
    // gift, for a time (51090404 answers its state by roomId) ---------------------------------------

    final Map<Long, JsonObject> superHots = new HashMap<>();

    /** Puts the actor's room on the list: sender's run of combo giftId, first in rank, for seconds. */
    public synchronized void superHot(long actorId, long senderId, int giftId, long combo, long seconds) {
        superHots.put(actorId, obj("giftId", giftId, "senderId", senderId, "comboNumber", combo, "rank", 1,
                "until", System.currentTimeMillis() + seconds * 1000, "total", seconds * 1000));
    }

    {
        on(r -> {
            JsonObject h = superHots.get(r.l("roomId"));
            long left = h == null ? 0 : h.get("until").getAsLong() - System.currentTimeMillis();
            if (left <= 0) {
                throw new Fail(NOT_FOUND);
            }
            return obj("giftId", h.get("giftId"), "rank", h.get("rank"), "comboNumber", h.get("comboNumber"),
                    "remainTime", left, "userInfo", profile(users.get(h.get("senderId").getAsLong()), null),
                    "actorInfo", profile(users.get(r.l("roomId")), null));
        }, 51090404);
        // the rooms on the list now (the popular tab's super-hot strip): sender, actor, when it ends
        on(r -> {
            JsonArray list = new JsonArray();
            superHots.forEach((actorId, h) -> {
                long until = h.get("until").getAsLong(), left = until - System.currentTimeMillis();
                if (left > 0) {
                    list.add(obj("userInfo", profile(users.get(h.get("senderId").getAsLong()), null),
                            "actorInfo", profile(users.get(actorId), null), "endTime", until, "remainTime", left,
                            "totalTime", h.get("total")));
                }
            });
            return obj("superPopularList", list);
        }, 51060612);
    }

    // ---- program schedule: a program room's acts, who is on when, as its room detail
    // lists them (50001013, roomActList) ------------------------------------------------------------

    final Map<Long, JsonArray> schedules = new HashMap<>();

    /** Adds an act to the program room's schedule: the actor on from start to end (ms). */
    public synchronized void scheduleAct(long programRoomId, long actorId, long start, long end) {
        JsonObject act = profile(users.get(actorId), null);
        act.addProperty("actorId", actorId);
        act.addProperty("startTime", start);
        act.addProperty("endTime", end);
        schedules.computeIfAbsent(programRoomId, k -> new JsonArray()).add(act);
    }

    {
        on(r -> {
            long roomId = r.l("roomId"), now = System.currentTimeMillis();
            if (!users.containsKey(roomId)) {
                throw new Fail(NOT_FOUND);
            }
            // each act's status now (as RoomActPopup reads it): -1 over, 0 on air, 1 the next, 2 later
            JsonArray acts = schedules.getOrDefault(roomId, new JsonArray()).deepCopy();
            int upcoming = 0;
            for (JsonElement a : acts) {
                JsonObject act = a.getAsJsonObject();
                act.addProperty("status", act.get("endTime").getAsLong() <= now ? -1 : act.get("startTime").getAsLong() <= now ? 0 : ++upcoming > 1 ? 2 : 1);
            }
            return obj("roomId", roomId, "systemTime", now, "roomActList", acts.toString());
        }, 50001013);
    }

    // ---- room guards: an actor's guards, each with its level and when it ends; the
    // guard list answers 20031003 by actorId -------------------------------------------------------

    /** Per actor: guard user id to {level, expiry ms}. */
    final Map<Long, Map<Long, long[]>> guards = new HashMap<>();

    /** Makes the user the actor's guard of that level for days more (as a purchase does). */
    public synchronized void guard(long actorId, long userId, int level, int days) {
        long[] g = guards.computeIfAbsent(actorId, k -> new java.util.LinkedHashMap<>()).get(userId);
        long from = g == null ? System.currentTimeMillis() : Math.max(g[1], System.currentTimeMillis());
        guards.get(actorId).put(userId, new long[] {level, from + days * 86400000L});
    }

    {
        on(r -> {
            JsonArray list = new JsonArray();
            guards.getOrDefault(r.l("actorId"), new HashMap<>()).forEach((id, g) -> {
                if (g[1] > System.currentTimeMillis()) {
                    list.add(obj("userId", id, "nickName", users.get(id).nickname, "gender", users.get(id).gender,
                            "guardInfo", obj("guardLevel", g[0], "guardExpireTime", g[1],
                                    "guardLeftTime", g[1] - System.currentTimeMillis()).toString()));
                }
            });
            return obj("userGuardList", list, "maxCount", GUARD_SEATS);
        }, 20031003);
    }

    // ---- guard purchase: the guard kinds on sale with a price per period in months
    // (20031001), and buying one for an actor (20031002): the coins leave the buyer, who becomes
    // the actor's guard of that kind (longer if already one) and the room hears it (10010366);
    // 8210014 when the actor's seats are full

    static final int GUARD_SEATS = 10;
    final Map<Integer, String> guardNames = new LinkedHashMap<>();
    /** Prices by guardId (its level): {period in months, extra days, original price, price}. */
    final Map<Integer, long[][]> guardPrices = new LinkedHashMap<>();

    {
        guardNames.put(1, "Guard");
        guardNames.put(2, "Gold guard");
        guardPrices.put(1, new long[][] {{1, 0, 300, 300}, {3, 0, 900, 800}, {12, 30, 3600, 3000}});
        guardPrices.put(2, new long[][] {{1, 0, 900, 900}, {3, 0, 2700, 2400}, {12, 30, 10800, 9000}});
        on(r -> {
            JsonArray kinds = new JsonArray();
            guardPrices.forEach((id, table) -> {
                JsonArray prices = new JsonArray();
                for (long[] p : table) {
                    prices.add(obj("period", p[0], "extraDays", p[1], "orgPrice", p[2], "nowPrice", p[3]));
                }
                kinds.add(obj("guardId", id, "guardName", guardNames.get(id), "guardLevel", id, "priceList", prices));
            });
            return obj("guardInfos", kinds);
        }, 20031001);
        on(r -> {
            User me = r.me();
            User actor = r.user(r.l("actorId"));
            int id = (int) r.l("guardId");
            for (long[] p : guardPrices.getOrDefault(id, new long[0][])) {
                if (p[0] == r.l("period")) {
                    long now = System.currentTimeMillis();
                    Map<Long, long[]> mine = guards.getOrDefault(actor.id, new HashMap<>());
                    long seated = mine.values().stream().filter(g -> g[1] > now).count();
                    if (seated >= GUARD_SEATS && !(mine.containsKey(me.id) && mine.get(me.id)[1] > now)) {
                        throw new Fail("8210014");
                    }
                    if (me.money < p[3]) {
                        throw new Fail(NO_MONEY);
                    }
                    me.money -= p[3];
                    me.spent += p[3];
                    actor.earned += p[3];
                    guard(actor.id, me.id, id, (int) (p[0] * 30 + p[1]));
                    toRoom.accept(actor.id, obj("MsgTag", 10010366, "roomId", actor.id, "userId", me.id,
                            "nickname", me.nickname, "roomOwnerNickname", actor.nickname, "guardId", id,
                            "guardName", guardNames.get(id)));
                    return money(me);
                }
            }
            throw new Fail(NOT_FOUND);
        }, 20031002);
    }

    // ---- date close: a date room closes when its actor (the date's host) leaves it (the
    // actor's room socket closes): the room hears 61100005, and each guest seated then may pick
    // another (61100006 "userId"), though his room left the seat as the live ended (61100002 reason
    // 3); after each pick the room hears all picks so far (61100007 "choices": from, to, and how
    // many picked to)

    /** Per closed date room: who picked whom. */
    final Map<Long, Map<Long, Long>> datePicks = new HashMap<>();

    /** Per closed date room: who sat on its seats when it closed. */
    final Map<Long, Set<Long>> dateSeated = new HashMap<>();

    /** The room's actor left it: a date room closes. */
    synchronized void actorLeft(long roomId) {
        if (dateRooms.contains(roomId)) {
            datePicks.put(roomId, new LinkedHashMap<>());
            Set<Long> seated = new HashSet<>();
            for (User u : seats.get(roomId)) {
                if (u != null) {
                    seated.add(u.id);
                }
            }
            dateSeated.put(roomId, seated);
            toRoom.accept(roomId, obj("MsgTag", 61100005, "roomId", roomId));
        }
    }

    /** 61100006: one seated when a date room closed picks another; the choices, or null if he may not. */
    synchronized JsonObject datePick(long roomId, User u, long picked) {
        Map<Long, Long> picks = datePicks.get(roomId);
        if (picks == null || u == null || !dateSeated.get(roomId).contains(u.id) || picked == u.id || !dateSeated.get(roomId).contains(picked)) {
            return null;
        }
        picks.put(u.id, picked);
        JsonArray choices = new JsonArray();
        picks.forEach((from, to) -> choices.add(obj("from", from, "to", to,
                "total", picks.values().stream().filter(to::equals).count())));
        return obj("MsgTag", 61100007, "choices", choices.toString());
    }

    // ---- wheel players: a viewer joins the room's running wheel (10010704
    // "turntableId") for its price while seats are left; the room hears who joined (10010704
    // "userId") and the wheel's new state (10010703)

    /** u joins the running wheel; the joined message, or null if it may not. */
    synchronized JsonObject joinWheel(long roomId, User u, long turntableId) {
        JsonObject w = wheels.get(roomId);
        if (w == null || u == null || w.get("turntableId").getAsLong() != turntableId || w.get("leftPeople").getAsInt() <= 0
                || u.money < w.get("price").getAsLong()) {
            return null;
        }
        for (JsonElement player : w.getAsJsonArray("userList")) {
            if (player.getAsJsonObject().get("userId").getAsLong() == u.id) {
                return null;
            }
        }
        long price = w.get("price").getAsLong();
        u.money -= price;
        u.spent += price;
        w.getAsJsonArray("userList").add(obj("userId", u.id, "nickname", u.nickname, "gender", u.gender,
                "portrait", "/portrait/" + u.id + ".jpg"));
        w.addProperty("realPeople", w.get("realPeople").getAsInt() + 1);
        w.addProperty("leftPeople", w.get("leftPeople").getAsInt() - 1);
        w.addProperty("totalAmount", w.has("totalAmount") ? w.get("totalAmount").getAsLong() + price : price);
        return obj("MsgTag", 10010704, "userId", u.id, "turntableId", turntableId);
    }

    // ---- PK notices: an actor's coming and running official matches (51060609
    // "actorId"), as the room's PK notice lists them (pkState 1 to come, 2 on now)

    {
        on(r -> {
            long now = System.currentTimeMillis();
            JsonArray list = new JsonArray();
            for (long[] m : pkMatches) {
                if ((m[0] == r.l("actorId") || m[1] == r.l("actorId")) && m[3] > now) {
                    list.add(obj("startTime", m[2], "endTime", m[3], "pkState", now < m[2] ? 1 : 2,
                            "leftActorInfo", pkActor(m[0]), "rightActorInfo", pkActor(m[1])));
                }
            }
            return obj("advanceNotices", list);
        }, 51060609);
    }

    // ---- user card badges: how many medals a user has and the ones worn (51011703
    // "userId"), as the room's user card shows them (see awardMedal)

    {
        on(r -> {
            JsonArray worn = new JsonArray();
            List<JsonObject> all = medals.getOrDefault(r.user(r.l("userId")).id, new ArrayList<>());
            all.stream().filter(m -> m.get("isWear").getAsInt() == 1).forEach(worn::add);
            return obj("count", all.size(), "wearMedalList", worn);
        }, 51011703);
    }

    // ---- random PK match: actors asking for a random opponent (10010415) wait in a queue
    // until another actor asks; 10010416 takes an actor off it; an actor off air or in a PK can't be
    // asked (an invite is answered with the reason) --------------------------------------------------

    /** The actors waiting for a random PK opponent, the longest waiting first. */
    final List<Long> pkQueue = new ArrayList<>();
    /** The length (s) of a PK by random match; a test may shorten it. */
    public long matchSeconds = 300;

    /** Why an actor can't be asked to a PK, as the app's tips name it (0: it can): 2005 not on air, 1006 its PK is on. */
    synchronized int inviteRefusal(long actorId) {
        Pk pk = pkOf(actorId);
        return !live.contains(actorId) ? 2005 : pk != null && !pk.over ? 1006 : 0;
    }

    /**
     * An actor asks for a random opponent: 2005 when it is not on air, 1006 when its PK still runs,
     * else 0 (it waits in the queue unless another actor waits, who is then taken off it into *opponent).
     */
    synchronized int pkMatch(long actorId, long[] opponent) {
        if (inviteRefusal(actorId) != 0) {
            return inviteRefusal(actorId);
        }
        pkQueue.remove(actorId);
        if (pkQueue.isEmpty()) {
            pkQueue.add(actorId);
        } else {
            opponent[0] = pkQueue.remove(0);
        }
        return 0;
    }

    // ---- PK props: the props an actor may use in its PK (type 1 acts on its own side, 2 on
    // the other's: effect percent more or less for duration ms); each actor holds propsPerPk of each
    // per PK, and a use spends one ------------------------------------------------------------------

    public final JsonArray pkPropCatalog = new JsonArray();
    public int propsPerPk = 1;
    /** By PK and actor ("pkId/actorId"): the props left, by prop id. */
    final Map<String, Map<Long, Integer>> pkPropsLeft = new HashMap<>();

    {
        pkPropCatalog.add(obj("propId", 1, "name", "Double", "type", 1, "effect", 100, "duration", 30000,
                "production", "Your side's points count twice"));
        pkPropCatalog.add(obj("propId", 2, "name", "Freeze", "type", 2, "effect", 50, "duration", 20000,
                "production", "The other side's points count half"));
    }

    /** 10010429: the PK's props with the count the actor has left of each. */
    synchronized JsonArray pkProps(Pk pk, long actorId) {
        Map<Long, Integer> left = pkPropsLeft.computeIfAbsent(pk.id + "/" + actorId, k -> new HashMap<>());
        JsonArray list = new JsonArray();
        for (JsonElement e : pkPropCatalog) {
            JsonObject prop = e.getAsJsonObject().deepCopy();
            prop.addProperty("count", left.computeIfAbsent(prop.get("propId").getAsLong(), k -> propsPerPk));
            list.add(prop);
        }
        return list;
    }

    /** The actor uses a prop it has left in its PK: 10010431 names the actor it acts on; null when it has none. */
    synchronized JsonObject usePkProp(Pk pk, User u, long propId) {
        for (JsonElement e : pkProps(pk, u.id)) {
            JsonObject prop = e.getAsJsonObject();
            if (prop.get("propId").getAsLong() == propId && prop.get("count").getAsInt() > 0) {
                pkPropsLeft.get(pk.id + "/" + u.id).put(propId, prop.get("count").getAsInt() - 1);
                long on = prop.get("type").getAsInt() == 1 ? u.id : u.id == pk.a ? pk.b : pk.a;
                return obj("MsgTag", 10010431, "userId", u.id, "nickname", u.nickname, "propId", propId, "actorId", on);
            }
        }
        return null;
    }

    // ---- PK early end: an actor may end its running PK early, earlyEnds times in all (the
    // PK's start asks how many are left, 10010706); a PK ended so has no result --------------------

    public int earlyEnds = 3;
    final Map<Long, Integer> earlyEndsUsed = new HashMap<>();

    synchronized int earlyEndsLeft(long actorId) {
        return Math.max(0, earlyEnds - earlyEndsUsed.getOrDefault(actorId, 0));
    }

    /** The actor ends its running PK early when it has an early end left. */
    synchronized boolean endEarly(Pk pk, long actorId) {
        if (pk.over || earlyEndsLeft(actorId) == 0) {
            return false;
        }
        earlyEndsUsed.merge(actorId, 1, Integer::sum);
        pk.over = true;
        return true;
    }

    // ---- PK season points: once a PK is settled both rooms hear each side's place and
    // points in the season, before and after it (10010519) -----------------------------------------

    synchronized JsonObject pkSeasonScore(Pk pk) {
        JsonObject m = obj("MsgTag", 10010519);
        for (long id : new long[] {pk.a, pk.b}) {
            String side = id == pk.a ? "" : "opponent";
            int rank = standings().indexOf(id) + 1, points = ladder.get(id)[4];
            int gained = pk.loser() == 0 ? 1 : pk.loser() == id ? 0 : 3;
            m.addProperty(side.isEmpty() ? "actorId" : "opponentActorId", id);
            m.addProperty(side.isEmpty() ? "rank" : "opponentRank", rank);
            m.addProperty(side.isEmpty() ? "rankEn" : "opponentRankEn", "No." + rank);
            m.addProperty(side.isEmpty() ? "receiveScore" : "opponentReceiveScore", gained);
            m.addProperty(side.isEmpty() ? "currentScore" : "opponentCurrentScore", points);
            m.addProperty(side.isEmpty() ? "previousScore" : "opponentPreviousScore", points - gained);
        }
        return m;
    }

    // ---- live state: a room's live state as its viewers hear it (10010250: "a" 1 live, 0
    // over, the broadcast's screen type, when it went live and the viewer's room source), on entering
    // a live room and when its actor goes on or off air ---------------------------------------------

    /**
     * Each room's source and screen type as its actor last put it on air (10010210); a room never
     * put on air here is a common portrait room (1, 1), as its profile says.
     */
    final Map<Long, long[]> roomModes = new HashMap<>();

    /** When each room went live (ms), as its actor put it on air here. */
    final Map<Long, Long> liveSince = new HashMap<>();

    synchronized JsonObject liveState(long roomId, int screenType, long roomSource) {
        boolean on = live.contains(roomId);
        if (!on) {
            liveSince.remove(roomId);
        }
        return obj("MsgTag", 10010250, "a", on ? 1 : 0, "screenType", screenType,
                "liveTime", on ? liveSince.computeIfAbsent(roomId, k -> System.currentTimeMillis()) : 0, "roomSource", roomSource);
    }

    /**
     * A date room's sponsor seat as an entrant hears it: its sponsor (61100025), or with none yet
     * the seat's auction closed (61100026: no user, price 0, the raise step, the seat's position).
     */
    synchronized JsonObject sponsorSeat(long roomId) {
        JsonObject now = sponsors.get(roomId);
        return now != null ? now : obj("MsgTag", 61100026, "userId", 0, "nickname", "", "price", 0, "step", sponsorStep,
                "time", 0, "availableTime", 0, "position", seats.get(roomId).length);
    }

    // ---- the actor's daily task: the stars an actor's income has reached (one each
    // dailyStarIncome coins, five at most), told to his room (10010701) as each gift adds to it -----

    /** The income each star of an actor's daily task asks for. */
    public long dailyStarIncome = 1000;

    void dailyTask(User actor) {
        JsonObject task = dailyTaskOf(actor);
        task.addProperty("MsgTag", 10010701);
        toRoom.accept(actor.id, task);
    }

    JsonObject dailyTaskOf(User actor) {
        int star = (int) Math.min(5, actor.earned / dailyStarIncome);
        return obj("actorId", actor.id, "starLevel", star, "maxStarLevel", 5,
                "currentIncome", actor.earned, "upgradeNeedIncome", (star + 1) * dailyStarIncome, "isFinish", star == 5 ? 1 : 0);
    }

    // ---- date match: two sitters of a closed date room who picked each other (61100006)
    // are a match: the room hears the pair (61100000 "positions": the picker, then the one it picked,
    // each seat's "user"), as GuestListParser reads it, and plays the date success for them --------

    /** After u's pick of picked (datePick): the pair when picked had already picked u, else null. */
    synchronized JsonObject dateMatch(long roomId, User u, long picked) {
        Map<Long, Long> picks = datePicks.get(roomId);
        if (u == null || picks == null || !Long.valueOf(picked).equals(picks.get(u.id)) || !Long.valueOf(u.id).equals(picks.get(picked))) {
            return null;
        }
        JsonArray pair = new JsonArray();
        pair.add(obj("user", profile(u, null)));
        pair.add(obj("user", profile(users.get(picked), null)));
        return obj("MsgTag", 61100000, "positions", pair.toString());
    }

    /** The room's matched pair (61100000), as a viewer asks it when the live starts; no positions with none. */
    synchronized JsonObject datePair(long roomId) {
        for (Map.Entry<Long, Long> pick : datePicks.getOrDefault(roomId, new HashMap<>()).entrySet()) {
            JsonObject pair = dateMatch(roomId, users.get(pick.getKey()), pick.getValue());
            if (pair != null) {
                return pair;
            }
        }
        return obj("MsgTag", 61100000, "positions", "[]");
    }

    // ---- wheel actor: the room's actor starts his wheel with his seats and price
    // (10010702 "maxPeople", "price"; "isJoin" 1 seats him too), as startWheel tells the room; his
    // spin (10010705) puts a random one of the players left out (the room hears "loserId"), and when
    // one is left he wins the pot (price times players) less the actor's share ("award",
    // "actorReward"), and the wheel is over ---------------------------------------------------------

    /** The actor's share of a wheel's pot, in percent. */
    public int wheelActorShare = 10;
    /** Draws each spin's loser among the players left (a test may seed it). */
    public Random wheelDraws = new Random();

    /** The actor starts his room's wheel; null, or the refusal (with its code) when one runs or he may not. */
    synchronized JsonObject startActorWheel(long roomId, User actor, long price, int maxPeople, boolean join) {
        if (actor == null || actor.id != roomId || price <= 0 || maxPeople < 2 || wheels.containsKey(roomId)) {
            return obj("MsgTag", 10010702, "code", NOT_FOUND);
        }
        startWheel(roomId, price, maxPeople);
        JsonObject joined = join ? joinWheel(roomId, actor, wheels.get(roomId).get("turntableId").getAsLong()) : null;
        if (joined != null) {
            toRoom.accept(roomId, joined);
            toRoom.accept(roomId, wheels.get(roomId));
        }
        return null;
    }

    /** The actor's spin of his room's wheel: its result, or the refusal (with its code). */
    synchronized JsonObject spinWheel(long roomId, User actor, long turntableId) {
        JsonObject w = wheels.get(roomId);
        if (w == null || actor == null || actor.id != roomId || w.get("turntableId").getAsLong() != turntableId
                || w.getAsJsonArray("userList").size() < 2) {
            return obj("MsgTag", 10010705, "code", NOT_FOUND);
        }
        JsonArray players = w.getAsJsonArray("userList");
        long loserId = players.remove(wheelDraws.nextInt(players.size())).getAsJsonObject().get("userId").getAsLong();
        w.addProperty("state", 1);
        w.addProperty("leftPeople", players.size());
        JsonObject result = obj("MsgTag", 10010705, "turntableId", turntableId, "loserId", loserId, "winnerId", 0,
                "award", 0, "actorReward", 0);
        if (players.size() == 1) {
            long pot = w.get("price").getAsLong() * w.get("realPeople").getAsLong();
            long actorReward = pot * wheelActorShare / 100;
            User winner = users.get(players.get(0).getAsJsonObject().get("userId").getAsLong());
            winner.money += pot - actorReward;
            actor.earned += actorReward;
            result.addProperty("winnerId", winner.id);
            result.addProperty("award", pot - actorReward);
            result.addProperty("actorReward", actorReward);
            wheels.remove(roomId);
        }
        return result;
    }

    // ---- push: a seat room's host opens its seats to all or back to the mic queue (61000060
    // "isFree"; the room hears it as MultipleSocketHandler reads it) -----------------------------------

    synchronized JsonObject freeSeats(long roomId, boolean free) {
        if (free) {
            micQueueRooms.remove(roomId);
        } else {
            micQueueRooms.add(roomId);
        }
        return obj("MsgTag", 61000060, "code", 0, "isFree", free ? 1 : 0);
    }

    /** Per seat room, the seats (sortNo) their sitter or the host silenced. */
    final Map<Long, Set<Integer>> silencedSeats = new HashMap<>();

    /** 61000057: the seat's sitter or the room's host silences the seat (isSilence 1) or lets it speak; null if not theirs. */
    synchronized JsonObject silenceSeat(long roomId, User by, int sortNo, boolean silence) {
        User[] room = seats.get(roomId);
        if (by == null || sortNo < 1 || sortNo > room.length || (by.id != roomId && room[sortNo - 1] != by)) {
            return null;
        }
        Set<Integer> silenced = silencedSeats.computeIfAbsent(roomId, k -> new HashSet<>());
        if (silence) {
            silenced.add(sortNo);
        } else {
            silenced.remove(sortNo);
        }
        return obj("MsgTag", 61000057, "code", 0, "sortNo", sortNo, "isSilence", silence ? 1 : 0);
    }

    /** Per seat room, the seats (sortNo) its host locked: nobody may take them. */
    final Map<Long, Set<Integer>> lockedSeats = new HashMap<>();

    /** 61000052: the room's host locks a seat (isLock 1) or opens it again. */
    synchronized JsonObject lockSeat(long roomId, int sortNo, boolean lock) {
        Set<Integer> locked = lockedSeats.computeIfAbsent(roomId, k -> new HashSet<>());
        if (lock) {
            locked.add(sortNo);
        } else {
            locked.remove(sortNo);
        }
        return obj("MsgTag", 61000052, "code", 0, "sortNo", sortNo, "isLock", lock ? 1 : 0);
    }

    /** 10010414: the invited actor refuses the inviter's PK: the invitation is gone (false: there was none). */
    synchronized boolean refusePk(long actorId, long inviterId) {
        long[] invite = pkInvites.get(actorId);
        return invite != null && invite[0] == inviterId && pkInvites.remove(actorId) != null;
    }

    /** Whether the user owns the voice party theme (bought for them, still running). */
    public synchronized boolean ownsTheme(long userId, int themeId) {
        return themesOwned.getOrDefault(userId, Map.of()).getOrDefault(themeId, 0L) > System.currentTimeMillis();
    }

    // ---- im: a group's labels as its rows and page show them (ids and names of its label ids)

    JsonArray groupLabels(Group g) {
        JsonArray list = new JsonArray();
        for (String id : g.label.split(",")) {
            String name = id.matches("\\d+") ? groupLabels.get(Integer.parseInt(id)) : null;
            if (name != null) {
                list.add(obj("id", Integer.parseInt(id), "name", name));
            }
        }
        return list;
    }

    // ---- im: the "my group" tab's daily tasks (51011701; the check-in finished by its user,
    // 51011921; a done task's reward claimed, 51011905) whose rewards are the member's contribution;
    // the caller's group ranked by it (51011908, pages from 0) and the caller's place (51011918); the
    // board's header, the group of a user with its prestige, its members' contributions (51011919), and
    // the board's banners (51011920) -----------------------------------------------------------------

    /** The daily tasks: id, type (1 check-in, 2 group chat, 3 invite, 4 room), name. */
    static final Object[][] GROUP_TASKS = {{1L, 1, "Check in"}, {2L, 2, "Chat in the group"},
            {3L, 3, "Invite a friend"}, {4L, 4, "Watch a live room"}, {5L, 4, "Send a gift"}};
    public long groupTaskReward = 10;
    /** Each user's task states (0 open, 1 done, 2 rewarded) and contribution. */
    final Map<Long, Map<Long, Integer>> groupTasks = new HashMap<>();
    public final Map<Long, Long> contribution = new HashMap<>();
    /** The board's banners: id, skipUrl, picture. */
    public final List<JsonObject> groupBanners = new ArrayList<>();

    /** Marks a user's task done, as its event does: an invite (51011925), entering a live room, a gift;
     *  a group chat happens in the IM stand-in, which tells the backend nothing. */
    public synchronized void groupTaskDone(long userId, long taskId) {
        groupTasks.computeIfAbsent(userId, k -> new HashMap<>()).merge(taskId, 1, Math::max);
    }

    /** The caller's group's members, the most contributing first. */
    private List<Long> contributors(Group g) {
        List<Long> ids = new ArrayList<>(g.members);
        ids.sort((a, b) -> Long.compare(contribution.getOrDefault(b, 0L), contribution.getOrDefault(a, 0L)));
        return ids;
    }

    {
        on(r -> {
            Map<Long, Integer> mine = groupTasks.getOrDefault(r.me().id, new HashMap<>());
            JsonArray list = new JsonArray();
            for (Object[] t : GROUP_TASKS) {
                list.add(obj("id", t[0], "type", t[1], "name", t[2], "desc", "+" + groupTaskReward, "status", mine.getOrDefault(t[0], 0)));
            }
            java.time.ZonedDateTime now = java.time.ZonedDateTime.now();
            return obj("endTime", now.toLocalDate().plusDays(1).atStartOfDay(now.getZone()).toInstant().toEpochMilli(), "taskInfo", list);
        }, 51011701);
        on(r -> {
            User me = r.me();
            Map<Long, Integer> mine = groupTasks.computeIfAbsent(me.id, k -> new HashMap<>());
            long task = r.l("taskId");
            boolean checkIn = r.l("FuncTag") == 51011921;
            if (ownGroup(me.id) == null || task < 1 || task > GROUP_TASKS.length || checkIn != ((int) GROUP_TASKS[(int) task - 1][1] == 1)
                    || mine.getOrDefault(task, 0) != (checkIn ? 0 : 1)) {
                throw new Fail(NOT_FOUND);
            }
            mine.put(task, 2);
            contribution.merge(me.id, groupTaskReward, Long::sum);
            return obj("rewardValue", groupTaskReward);
        }, 51011921, 51011905);
        on(r -> {
            Group g = ownGroup(r.me().id);
            List<Long> ids = g == null ? new ArrayList<>() : contributors(g);
            int size = (int) Math.max(1, r.l("pageCount")), from = (int) Math.min(ids.size(), r.l("pageIndex") * size);
            JsonArray list = new JsonArray();
            for (Long id : ids.subList(from, Math.min(ids.size(), from + size))) {
                User u = r.user(id);
                list.add(obj("userId", u.id, "nickname", u.nickname, "gender", u.gender,
                        "rank", ids.indexOf(id) + 1, "contribution", contribution.getOrDefault(id, 0L)));
            }
            return obj("count", ids.size(), "rankInfo", list, "portraitPrefix", baseUrl + "/files", "endTime", System.currentTimeMillis());
        }, 51011908);
        on(r -> {
            long me = r.me().id;
            Group g = ownGroup(me);
            return obj("rank", g == null ? 0 : contributors(g).indexOf(me) + 1, "contribution", contribution.getOrDefault(me, 0L));
        }, 51011918);
        on(r -> {
            Group g = ownGroup(r.l("userId"));
            if (g == null) {
                return ok();
            }
            List<Group> ranked = new ArrayList<>(groups.values());
            ranked.sort((a, b) -> b.members.size() - a.members.size());
            long prestige = 0;
            for (Long id : g.members) {
                prestige += contribution.getOrDefault(id, 0L);
            }
            return obj("id", g.id, "name", g.name, "memberNum", g.members.size(), "labelList", groupLabels(g),
                    "rank", ranked.indexOf(g) + 1, "prestige", prestige, "smallMark", g.mark, "smallPortrait", g.portrait);
        }, 51011919);
        on(r -> {
            JsonArray list = new JsonArray();
            groupBanners.forEach(list::add);
            return obj("bannerList", list);
        }, 51011920);
    }

    // ---- im: managing a group's members: its owner makes members managers (51011912, at most
    // 5) and unmakes them (51011913) and hands the group on (51011915); the owner removes members and
    // managers, a manager plain members (51011914) ---------------------------------------------------

    {
        on(r -> {
            long me = r.me().id, tag = r.l("FuncTag");
            Group g = ownGroup(me);
            long owner = g == null ? 0 : g.members.iterator().next();
            if (g == null || (owner != me && (tag != 51011914 || !g.managers.contains(me)))) {
                throw new Fail(NOT_FOUND);
            }
            List<Long> ids = new ArrayList<>();
            for (String id : (tag == 51011915 ? r.s("assignUserId") : r.s("assignUserIds")).split(",")) {
                long u = Long.parseLong(id.trim());
                if (!g.members.contains(u) || u == owner || (owner != me && g.managers.contains(u))) {
                    throw new Fail(NOT_FOUND);
                }
                ids.add(u);
            }
            if (tag == 51011912 && g.managers.size() + ids.size() > 5) {
                throw new Fail(NOT_FOUND);
            }
            if (tag == 51011912) {
                g.managers.addAll(ids);
            } else if (tag == 51011913) {
                g.managers.removeAll(ids);
            } else if (tag == 51011914) {
                g.members.removeAll(ids);
                g.managers.removeAll(ids);
            } else {
                List<Long> rest = new ArrayList<>(g.members);
                g.members.clear();
                g.members.add(ids.get(0));
                g.members.addAll(rest);
                g.managers.remove(ids.get(0));
            }
            return ok();
        }, 51011912, 51011913, 51011914, 51011915);
    }

    // ---- im: the messages tab's notification rows: for each kind (10 notices, 11 and 12 the
    // assistants, 6 new notices, 3 comments, 9 likes) its newest item and how many came since the
    // caller last opened that kind (50006101); opening a kind's list (50006104) marks it read -------

    {
        Function<Req, JsonObject> notifications = api.get(50006104);
        on(r -> {
            JsonObject out = notifications.apply(r);
            notificationsRead.put(r.me().id + "/" + r.l("msgType"), System.currentTimeMillis());
            return out;
        }, 50006104);
        on(r -> {
            String me = String.valueOf(r.me().id);
            JsonArray summary = new JsonArray();
            for (int type : new int[]{10, 11, 12, 6, 3, 9}) {
                Long read = notificationsRead.get(me + "/" + type);
                JsonArray items = notifications.apply(new Req(obj("userId", me, "token", r.s("token"), "msgType", type,
                        "curPage", 1, "perPageCount", 1000, "lastReadTime", read == null ? 0 : read))).getAsJsonArray("messageList");
                notificationsRead.compute(me + "/" + type, (k, v) -> read);
                int count = 0;
                for (JsonElement e : items) {
                    count += e.getAsJsonObject().get("msgtime").getAsLong() > (read == null ? 0 : read) ? 1 : 0;
                }
                if (items.size() > 0) {
                    JsonObject newest = items.get(0).getAsJsonObject();
                    summary.add(obj("msgType", type, "count", count, "msgtime", newest.get("msgtime"),
                            "message", newest.has("title") ? newest.get("title") : newest.get("message")));
                }
            }
            return obj("total", summary.size(), "messageList", summary);
        }, 50006101);
        // the unread notices in all (50006102, asked at sign-in): the rows' counts, less comments (3) and
        // likes (9) while the user's notices of them are off (comState, praiseState 0)
        on(r -> {
            int count = 0;
            for (JsonElement e : api.get(50006101).apply(r).getAsJsonArray("messageList")) {
                int type = e.getAsJsonObject().get("msgType").getAsInt();
                if (!(type == 3 && r.l("comState") == 0) && !(type == 9 && r.l("praiseState") == 0)) {
                    count += e.getAsJsonObject().get("count").getAsInt();
                }
            }
            return obj("count", count);
        }, 50006102);
    }

    // ---- im: the agency a user is allocated to, as the play assistant's top-up offers it
    // (51130203): its head's card; a user with none gets no head ------------------------------------

    /** Each allocated user's agency head. */
    public final Map<Long, Long> agencyHeads = new HashMap<>();

    {
        on(r -> {
            Long head = agencyHeads.get(r.me().id);
            if (head == null) {
                return ok();
            }
            User u = r.user(head);
            return obj("userId", u.id, "nickname", u.nickname, "gender", u.gender, "cityId", 0);
        }, 51130203);
    }

    /** The app version (its version code) whose play assistant offers neither the agency top-up nor help
     * (51070107, asked as the app sets itself up); nothing in the app or here sets one but a test. */
    public Integer limitVersion;

    {
        on(r -> limitVersion == null ? ok() : obj("version", String.valueOf(limitVersion)), 51070107);
    }

    // ---- group invites taken: the IM message an invite sends the invitee in the
    // inviter's name ("InviteJoinGroup", with its inviteId), and its tap (51011926): an invite from
    // the group's owner or a manager joins the invitee (status 1), a member's files his join
    // application (status 2, sent); the IM tip two users get once they follow each other ----------

    /** Files userId's application to join the group, once while it waits. */
    synchronized void apply(Group g, long userId) {
        if (g.applicants.add(userId)) {
            long id = applies.size() + 1;
            applies.put(id, new Apply(id, g.id, userId));
        }
    }

    /** Each invite's group, inviter and invitee, by invite id. */
    final Map<Long, long[]> inviteIds = new HashMap<>();

    /** Records userId's invite to the group by inviterId (as 51011925 does) and gives the IM message's data for it. */
    public synchronized String groupInvite(long groupId, long inviterId, long userId) {
        Group g = groups.get(groupId);
        groupInvites.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(userId);
        long id = inviteIds.size() + 1;
        inviteIds.put(id, new long[]{groupId, inviterId, userId});
        return obj("pushMsgType", "InviteJoinGroup", "inviteId", id, "picture", g.portrait, "groupMemberNum", g.members.size(),
                "text", users.get(inviterId).nickname + " invites you to " + g.name + ". Tap to join").toString();
    }

    /**
     * The IM message's data the server sends userId in friendId's name once they follow each other
     * ("BecomeFriendRemind"); null while they don't.
     */
    public synchronized String friendsTip(long friendId, long userId) {
        User friend = users.get(friendId);
        return !friend.follows.contains(userId) || !users.get(userId).follows.contains(friendId) ? null
                : obj("pushMsgType", "BecomeFriendRemind", "text", "You and " + friend.nickname + " are friends now").toString();
    }

    {
        on(r -> {
            long[] invite = inviteIds.get(r.l("inviteId"));
            long me = r.me().id;
            if (invite == null || invite[2] != me) {
                throw new Fail(NOT_FOUND);
            }
            Group g = groups.get(invite[0]);
            if (g.members.iterator().next() == invite[1] || g.managers.contains(invite[1]) || g.members.contains(me)) {
                g.members.add(me);
                return obj("status", 1);
            }
            apply(g, me);
            return obj("status", 2);
        }, 51011926);
    }

    // ---- the start's splash (50002017): the picture the backend holds and the page a tap opens ---

    /** The splash: its picture and its page (both held under /files/ beside the uploads), and how the page opens (linkOpenManner). */
    public String splashPicture = "/files/splash.png", splashPage = "/files/splash.html";
    public int splashOpenManner = 2;
    /** Files of the backend's own, served like the uploads (which are numbered by files alone). */
    final Map<String, byte[]> held = new HashMap<>();

    {
        held.put(splashPicture, picture(90, 160, 0x3366CC));
        held.put(splashPage, "<html><body><h1>Tonight on air</h1></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        on(r -> {
            JsonArray list = new JsonArray();
            if (held.containsKey(splashPicture)) {
                list.add(obj("androidPath", baseUrl + splashPicture, "type", 1, "linkPath", baseUrl + splashPage,
                        "linkOpenManner", splashOpenManner));
            }
            return obj("advertisementList", list);
        }, 50002017);
    }

    /** A PNG picture of one colour. */
    static byte[] picture(int width, int height, int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
