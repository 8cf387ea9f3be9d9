/*
 * Stand-in for the app's socket servers in stubs/server, on one loopback WebSocket port:
 * ws://HOST/room/ROOMID is the room socket (JSON text frames carrying a MsgTag, as SocketClient
 * sends and MessageInThread reads) and ws://HOST/pomelo/USERID the one-to-one room socket (the
 * client sends JSON text; the server answers in binary packets of one type byte and a 3-byte
 * big-endian length: 1 handshake answer, 3 heartbeat settings, 2 a JSON message). Both relay between
 * the clients of a room and answer from the Backend's state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static server.Backend.obj;

final class Sockets extends WebSocketServer {
    /** One connected client: its room, and its user or guest id. */
    static final class Client {
        final boolean pomelo;
        /** Set when this client, the room's owner, put the room on air (10010210). */
        boolean onAir;
        /** Set when this client heard on entering that its room is live (10010250): a date room answers with its start request (61100000). */
        boolean liveStarting;
        long roomId, guestId;
        Backend.User user;

        Client(boolean pomelo, long roomId) {
            this.pomelo = pomelo;
            this.roomId = roomId;
        }

        long id() {
            return user != null ? user.id : guestId;
        }
    }

    private final Backend b;
    private final CountDownLatch started = new CountDownLatch(1);

    Sockets(Backend b) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.b = b;
        b.toRoom = (roomId, msg) -> broadcast(roomId, msg, null);
        b.toUser = this::toUser;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String[] path = conn.getResourceDescriptor().split("[/?]");
        boolean pomelo = path.length > 1 && "pomelo".equals(path[1]);
        long id = path.length > 2 ? parseLong(path[2]) : 0;
        Client c = new Client(pomelo, pomelo ? 0 : id);
        c.guestId = pomelo ? id : 0;
        conn.setAttachment(c);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject m = Backend.parse(text);
        Client c = conn.getAttachment();
        if (m == null || c == null) {
            return;
        }
        synchronized (b) {
            if (c.pomelo) {
                pomelo(conn, c, m);
            } else {
                room(conn, c, m);
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client c = conn.getAttachment();
        if (c == null || c.pomelo || c.id() == 0) {
            return;
        }
        synchronized (b) {
            if (c.onAir) {
                offAir(c);
            }
            if (c.id() == c.roomId) {
                b.actorLeft(c.roomId);
            } else {
                leave(c);
            }
            b.online.put(c.roomId, members(c.roomId).size());
            b.roomUsers.put(c.roomId, ids(c.roomId));
            broadcast(c.roomId, counts(c.roomId, obj("MsgTag", 10010212, "userId", c.id())), null);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** The actor's live ends (his stop message or his socket closing): the room goes off air, and hears it. */
    private void offAir(Client c) {
        c.onAir = false;
        b.endLive(c.roomId);
        broadcast(c.roomId, b.liveState(c.roomId, 2, 0), null);
    }

    /**
     * A viewer's room socket closed: his seat, the mic and his place in its queue are free again, and
     * the room hears it as when he leaves them himself (a seat: 61000054 and the list, in a date room
     * 61100002; the queue of a seat room: 61000064; else 61000013 and the users on mic).
     */
    private void leave(Client c) {
        boolean seatRoom = b.seats.containsKey(c.roomId), dateRoom = b.dateRooms.contains(c.roomId);
        int sortNo = b.seatNo(c.roomId, c.user);
        if (seatRoom && b.leaveSeat(c.roomId, c.user)) {
            if (dateRoom) {
                broadcast(c.roomId, obj("MsgTag", 61100002, "userId", c.id(), "reason", 0), null);
            } else {
                broadcast(c.roomId, obj("MsgTag", 61000054, "code", 0, "sortNo", sortNo, "userId", c.id()), null);
                broadcast(c.roomId, b.seatList(c.roomId), null);
            }
        }
        boolean queued = b.micQueue.containsKey(c.roomId) && b.micQueue.get(c.roomId).remove(c.id());
        boolean onMic = b.onMic.containsKey(c.roomId) && b.onMic.get(c.roomId).remove(c.id());
        if (queued && seatRoom && !dateRoom) {
            broadcast(c.roomId, obj("MsgTag", 61000064, "code", 0, "userId", c.id()), null);
        } else if (queued || onMic) {
            broadcast(c.roomId, obj("MsgTag", 61000013, "userId", c.id(), "reason", 0), null);
            broadcast(c.roomId, b.micUsers(c.roomId), null);
        }
    }

    // ---- room socket ----------------------------------------------------------------------------

    private void room(WebSocket conn, Client c, JsonObject m) {
        long tag = m.has("MsgTag") ? m.get("MsgTag").getAsLong() : 0;
        if (tag == 10010201) {
            enter(conn, c, m);
        } else if (c.id() == 0) {
            return;
        } else if (tag == 10010209 && !b.muted(c.roomId, c.id())) {
            JsonObject line = sender(c, obj("MsgTag", 10010209, "chatType", m.get("chatType"), "contentType", 1,
                    "content", m.get("content"), "dUserId", m.get("dUserId"), "roomId", c.roomId,
                    "time", System.currentTimeMillis()));
            Backend.User to = b.users.get(longOf(m, "dUserId"));
            if (to != null) {
                line.addProperty("dNickname", to.nickname);
            }
            b.chatOf(c.roomId).add(line);
            broadcast(c.roomId, line, null);
        } else if (tag == 10010208) {
            gift(conn, c, m);
        } else if (tag == 10010210 && c.user != null && c.user.id == c.roomId) {
            if (!c.onAir) {
                b.startBroadcast(c.user);
            }
            b.live.add(c.roomId);
            c.onAir = true;
            b.roomModes.put(c.roomId, new long[]{longOf(m, "roomSource"), longOf(m, "screenType")});
            // the room's viewers play the stream from the address the owner pushes to (60001004)
            broadcast(c.roomId, obj("MsgTag", 10010210, "TagCode", Backend.OK, "liveType", 1, "roomId", c.roomId,
                    "screenType", m.get("screenType"), "roomMode", m.get("roomMode"), "isRequest", m.get("isRequest"),
                    "mediaAddress", b.baseUrl.replaceFirst("^http", "rtmp") + "/live/u" + c.roomId), null);
            broadcast(c.roomId, b.liveState(c.roomId, (int) longOf(m, "screenType"), 0), null);
        } else if (tag == 61000064 && c.onAir) {
            offAir(c); // the actor ends his live: BaseKKPushRoom's stop message (buildLiveCloseRequest) as its pusher stops
        } else if (b.seats.containsKey(c.roomId) && (tag == 61000053 || tag == 61000054 || tag == 61000056 || tag == 61000061
                || tag == 61000064 || tag == 61100002)) {
            seats(conn, c, m, tag);
        } else if (tag == 61000066 && b.seatNo(c.roomId, c.user) > 0) {
            broadcast(c.roomId, m, null); // a sitter's emoji plays on its seat for the whole room
        } else if (tag == 10010365 && m.has("userIds")) {
            // whether each asked user is in the room now (1) or not (0), in the asked order
            JsonArray states = new JsonArray();
            for (JsonElement id : m.getAsJsonArray("userIds")) {
                states.add(members(c.roomId).stream().anyMatch(x -> x.id() == id.getAsLong()) ? 1 : 0);
            }
            conn.send(obj("MsgTag", 10010365, "userIds", m.get("userIds"), "states", states).toString());
        } else if (tag == 10010703 && b.wheels.containsKey(c.roomId)) {
            conn.send(b.wheels.get(c.roomId).toString()); // the room's running wheel, asked on entry
        } else if (tag == 10010704) {
            JsonObject joined = b.joinWheel(c.roomId, c.user, longOf(m, "turntableId"));
            if (joined != null) {
                broadcast(c.roomId, joined, null);
                broadcast(c.roomId, b.wheels.get(c.roomId), null);
            }
        } else if (tag == 10010702) { // the actor starts his wheel; the room hears its state (startWheel)
            JsonObject refused = b.startActorWheel(c.roomId, c.user, longOf(m, "price"), (int) longOf(m, "maxPeople"), longOf(m, "isJoin") == 1);
            if (refused != null) {
                conn.send(refused.toString());
            }
        } else if (tag == 10010705) { // the actor's spin: the room hears who is out, and the winner
            JsonObject result = b.spinWheel(c.roomId, c.user, longOf(m, "turntableId"));
            if (result.has("code")) {
                conn.send(result.toString());
            } else {
                broadcast(c.roomId, result, null);
            }
        } else if (tag == 61100006) {
            JsonObject choices = b.datePick(c.roomId, c.user, longOf(m, "userId")); // a date pick
            if (choices != null) {
                broadcast(c.roomId, choices, null);
                JsonObject match = b.dateMatch(c.roomId, c.user, longOf(m, "userId")); // they picked each other
                if (match != null) {
                    broadcast(c.roomId, match, null);
                }
            }
        } else if (tag == 10010233) {
            conn.send(b.roomFans(c.roomId).toString());
        } else if (tag == 61000069) {
            conn.send(b.incomeList(longOf(m, "roomId"), (int) longOf(m, "sortNo")).toString());
        } else if (tag == 10010320) {
            conn.send(b.userCard(c.roomId, longOf(m, "userId"), c.user).toString());
        } else if (tag == 10010411 || tag == 10010413 || tag == 10010434 || tag == 10010406 || tag == 10010415 || tag == 10010416
                || tag == 10010429 || tag == 10010431 || tag == 10010706 || tag == 10010412) {
            pk(c, m, tag);
        } else if (tag == 10010223 || tag == 10010224) {
            moderate(c, m, tag);
        } else if (tag == 10010717) {
            // the signed-in members in the order of their ids, the page startIndex..endIndex of them, with the room's counts
            List<Client> users = members(c.roomId);
            users.removeIf(x -> x.user == null);
            users.sort(java.util.Comparator.comparingLong(Client::id));
            JsonArray list = new JsonArray();
            for (int i = (int) Math.max(0, longOf(m, "startIndex")); i < Math.min(longOf(m, "endIndex"), users.size()); i++) {
                list.add(b.profile(users.get(i).user, c.user));
            }
            conn.send(counts(c.roomId, obj("MsgTag", 10010717, "count", users.size(), "startIndex", m.get("startIndex"),
                    "endIndex", m.get("endIndex"), "userList", list)).toString());
        } else if (tag == 10010414 && c.id() == c.roomId) {
            if (b.refusePk(c.roomId, longOf(m, "inviteId"))) {
                // the inviter hears the answer to its invite: state 0, refused
                toActor(longOf(m, "inviteId"), obj("MsgTag", 10010538, "pkId", c.roomId, "state", 0));
            }
        } else if (tag == 61000060 && c.id() == c.roomId && b.seats.containsKey(c.roomId)) {
            broadcast(c.roomId, b.freeSeats(c.roomId, longOf(m, "isFree") == 1), null);
        } else if (tag == 61000052 && c.id() == c.roomId && b.seats.containsKey(c.roomId)) {
            broadcast(c.roomId, b.lockSeat(c.roomId, (int) longOf(m, "sortNo"), longOf(m, "isLock") == 1), null);
        } else if (tag == 61000057 && b.seats.containsKey(c.roomId)) {
            JsonObject silenced = b.silenceSeat(c.roomId, c.user, (int) longOf(m, "sortNo"), longOf(m, "isSilence") == 1);
            if (silenced != null) {
                broadcast(c.roomId, silenced, null);
            }
        } else if (tag == 10010374 && c.id() == c.roomId) {
            broadcast(c.roomId, m, conn); // the actor's pasters on the broadcast, told to its viewers
        } else if (tag / 100 == 610000 || tag == 61100000 || tag == 61100001 || tag == 61100023 || tag == 61100025) {
            mic(conn, c, m, tag);
        }
    }

    /** 10010201: joins the room as the session's user (or a guest) and tells the room. */
    private void enter(WebSocket conn, Client c, JsonObject m) {
        long roomId = longOf(m, "roomId");
        Backend.User owner = b.users.get(roomId);
        if (owner == null) {
            conn.send(obj("MsgTag", 10010201, "TagCode", Backend.NOT_FOUND).toString());
            return;
        }
        c.roomId = roomId;
        c.user = m.has("token") ? b.session(m.get("token").getAsString()) : null;
        c.guestId = c.user == null ? longOf(m, "guestId") : 0;
        if (c.user != null && b.live.contains(roomId)) {
            b.groupTaskDone(c.user.id, 4);
        }
        b.online.put(roomId, members(roomId).size());
        b.roomUsers.put(roomId, ids(roomId));
        conn.send(obj("MsgTag", 10010201, "TagCode", Backend.OK, "roomId", roomId,
                "leftMoney", c.user == null ? 0 : c.user.money).toString());
        JsonObject ownerInfo = b.profile(owner, c.user);
        ownerInfo.addProperty("roomTheme", owner.roomTheme);
        conn.send(obj("MsgTag", 10010204, "roomId", roomId, "roomOwner", obj("userInfo", ownerInfo),
                "roomSource", 1, "screenType", 1, "liveType", b.live.contains(roomId) ? 1 : 0).toString());
        if (b.live.contains(roomId)) {
            c.liveStarting = true;
            conn.send(b.liveState(roomId, 2, longOf(m, "roomSource")).toString());
        }
        List<JsonObject> lines = b.chatOf(roomId);
        for (JsonObject line : lines.subList(Math.max(0, lines.size() - 20), lines.size())) {
            conn.send(line.toString());
        }
        if (b.seats.containsKey(roomId)) {
            conn.send(b.seatList(roomId).toString());
        }
        if (b.dateRooms.contains(roomId)) {
            conn.send(b.sponsorSeat(roomId).toString());
        }
        if (b.notice(roomId) != null) {
            conn.send(b.notice(roomId).toString());
        }
        JsonObject info = c.user != null ? b.profile(c.user, null) : obj("userId", c.guestId, "nickname", "Guest");
        if (c.user != null && b.identity(roomId, c.user.id) > 0) {
            info.addProperty("identity", b.identity(roomId, c.user.id));
        }
        // the room, the entrant included, hears the entry (the entrant reads its own identity from it)
        broadcast(roomId, counts(roomId, obj("MsgTag", 10010206, "userInfo", info)), null);
    }

    /** 10010208: pays for the gift from the sender's balance and shows it to the room; a refusal comes as a room error tag. */
    private void gift(WebSocket conn, Client c, JsonObject m) {
        Backend.User to = b.users.get(longOf(m, "dUserId") > 0 ? longOf(m, "dUserId") : c.roomId);
        int count = (int) Math.max(longOf(m, "giftCount"), longOf(m, "storeHouseCount"));
        Backend.Gift g = c.user == null || to == null ? null : b.sendGift(c.user, to, (int) longOf(m, "giftId"), count);
        if (g == null) {
            // refused as the room's error tags the app reads: not signed in (20020102), money not enough (20020111)
            conn.send(obj("MsgTag", c.user == null ? 20020102 : 20020111).toString());
        } else {
            JsonObject sent = sender(c, obj("MsgTag", 10010208, "dUserId", to.id, "dNickname", to.nickname,
                    "giftId", g.id, "giftName", g.name, "giftCount", count, "sendPrice", g.price, "unit", "",
                    "roomId", c.roomId, "artistId", m.get("artistId")));
            b.hit(c.id(), to.id, g.id).entrySet().forEach(e -> sent.add(e.getKey(), e.getValue()));
            broadcast(c.roomId, sent, null);
            b.giftNews(c.roomId, c.user, to, g, count);
            b.lampDraw(c.roomId, c.user, g, count);
            b.shovelDraw(c.roomId, c.user, g, count);
            pkGift(c.user, to, (long) g.price * count);
            b.seatGift(c.roomId, c.user, to, (long) g.price * count);
            b.dateGift(c.roomId, sent);
        }
        if (c.user != null) {
            conn.send(obj("MsgTag", 10010238, "leftMoney", c.user.money).toString());
        }
    }

    private JsonObject sender(Client c, JsonObject o) {
        o.addProperty("sUserId", c.id());
        o.addProperty("sNickname", c.user != null ? c.user.nickname : "Guest" + c.guestId);
        o.addProperty("sRichLevel", c.user != null ? c.user.richLevel : 0);
        o.addProperty("sActorLevel", c.user != null ? c.user.actorLevel : 0);
        o.addProperty("sGender", c.user != null ? c.user.gender : 0);
        return o;
    }

    private JsonObject counts(long roomId, JsonObject o) {
        int users = 0, guests = 0;
        for (Client x : members(roomId)) {
            if (x.user != null) {
                users++;
            } else {
                guests++;
            }
        }
        o.addProperty("userCount", users);
        o.addProperty("guestCount", guests);
        return o;
    }

    private java.util.Set<Long> ids(long roomId) {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        members(roomId).forEach(x -> ids.add(x.id()));
        return ids;
    }

    private List<Client> members(long roomId) {
        List<Client> list = new ArrayList<>();
        for (WebSocket w : getConnections()) {
            Client x = w.getAttachment();
            if (w.isOpen() && x != null && !x.pomelo && x.roomId == roomId && x.id() != 0) {
                list.add(x);
            }
        }
        return list;
    }

    private void broadcast(long roomId, JsonObject msg, WebSocket except) {
        String text = msg.toString();
        for (WebSocket w : getConnections()) {
            Client x = w.getAttachment();
            if (w != except && w.isOpen() && x != null && !x.pomelo && x.roomId == roomId && x.id() != 0) {
                w.send(text);
            }
        }
    }

    // ---- seats ---------------------------------------------------------------------

    /**
     * 61000053 takes a seat (the room hears the new list), 61000054 leaves one's own seat (the
     * room hears who left which seat, and the new list), 61000056 asks for the seat list,
     * 61000061 asks to go on mic (the room hears who queued), 61000064 takes that request back
     * (the room hears who left the queue), 61100002 with the sender's own
     * "userId" leaves a date seat (the room hears who left and the sender's reason).
     */
    private void seats(WebSocket conn, Client c, JsonObject m, long tag) {
        if (tag == 61100002) {
            if (longOf(m, "userId") == c.id() && b.leaveSeat(c.roomId, c.user)) {
                broadcast(c.roomId, obj("MsgTag", 61100002, "userId", c.id(), "reason", m.get("reason")), null);
            }
        } else if (tag == 61000054) { // seat left: the sender leaves his own seat
            int sortNo = b.seatNo(c.roomId, c.user);
            if (b.leaveSeat(c.roomId, c.user)) { // the room hears who left which seat, then the list
                broadcast(c.roomId, obj("MsgTag", 61000054, "code", 0, "sortNo", sortNo, "userId", c.id()), null);
                broadcast(c.roomId, b.seatList(c.roomId), null);
            }
        } else if (tag == 61000056) {
            conn.send(b.seatList(c.roomId).toString());
        } else if (tag == 61000061) {
            if (c.user != null) {
                b.micQueue.computeIfAbsent(c.roomId, k -> new java.util.LinkedHashSet<>()).add(c.user.id);
            }
            broadcast(c.roomId, c.user == null ? obj("MsgTag", 61000061, "code", 1)
                    : obj("MsgTag", 61000061, "code", 0, "userProfile", b.profile(c.user, null)), null);
        } else if (tag == 61000064) {
            boolean queued = b.micQueue.containsKey(c.roomId) && b.micQueue.get(c.roomId).remove(c.id());
            broadcast(c.roomId, obj("MsgTag", 61000064, "code", queued ? 0 : 1, "userId", c.id()), null);
        } else if (b.takeSeat(c.roomId, c.user, (int) longOf(m, "sortNo"))) {
            broadcast(c.roomId, b.seatList(c.roomId), null);
        }
    }

    // ---- on mic -----------------------------------------------------------------------

    /**
     * A common room's mic: its actor lets viewers go on mic or not (61000002 roomLiveMode, 2 lets
     * them; the room hears 61000003; any other mode takes everyone off the mic and its queue), a
     * client asks the mode (61000003); a viewer asks for the mic (61000056, in a date room
     * 61100000 after its start request at the live's start: the room hears 61000010 with the user) or takes the
     * request back (61000019); the actor lets a queued user on (61000007 "userId": that user hears
     * 61000007 with the room's RTC channel, the room 61000012 with the user in state 1) or takes
     * one off or refuses his request (61000009 "userId"); a client asks the room's mic template (61000015); the room
     * hears who left the queue or the mic (61000013) and the users on mic after each change
     * (61000018, also asked with 61000018); a mic user's camera state (61000022) is told to the
     * room; in a date room a user on mic sits on a free date seat (61100001 "position" from 0),
     * and a user the actor invited to a seat (inviteToDateSeat) takes it or not (61100023 result 1/0);
     * a bid for the sponsor seat (61100025 "position", "amount") that wins is told to the room.
     */
    private void mic(WebSocket conn, Client c, JsonObject m, long tag) {
        long userId = longOf(m, "userId");
        boolean actor = c.id() == c.roomId;
        java.util.Set<Long> queue = b.micQueue.computeIfAbsent(c.roomId, k -> new java.util.LinkedHashSet<>());
        List<Long> onMic = b.onMic.computeIfAbsent(c.roomId, k -> new ArrayList<>());
        if (tag == 61000002 && actor) {
            b.micMode.put(c.roomId, (int) longOf(m, "roomLiveMode"));
            broadcast(c.roomId, obj("MsgTag", 61000003, "roomLiveMode", b.micMode.get(c.roomId)), null);
            if (b.micMode.get(c.roomId) != 2 && !(onMic.isEmpty() && queue.isEmpty())) {
                // mic linking off: the viewers' clients end their own mic unheard, the room hears them off
                java.util.stream.Stream.concat(onMic.stream(), queue.stream())
                        .forEach(u -> broadcast(c.roomId, obj("MsgTag", 61000013, "userId", u, "reason", 1), null));
                onMic.clear();
                queue.clear();
                broadcast(c.roomId, b.micUsers(c.roomId), null);
            }
        } else if (tag == 61000003) {
            conn.send(obj("MsgTag", 61000003, "roomLiveMode", b.micMode.getOrDefault(c.roomId, 0)).toString());
        } else if (tag == 61100000 && c.liveStarting && b.dateRooms.contains(c.roomId)) {
            // the date room's start request at the live's start asks the room's matched pair (as the room reads 61100000)
            c.liveStarting = false;
            conn.send(b.datePair(c.roomId).toString());
        } else if ((tag == 61000056 || tag == 61100000) && c.user != null
                && (b.micMode.getOrDefault(c.roomId, 0) == 2 || b.dateRooms.contains(c.roomId)) && queue.add(c.id())) {
            broadcast(c.roomId, obj("MsgTag", 61000010, "liveUser", b.profile(c.user, null)), null);
        } else if ((tag == 61000019 && queue.remove(c.id())) || (tag == 61000009 && actor && (onMic.remove(userId) | queue.remove(userId)))) {
            broadcast(c.roomId, obj("MsgTag", 61000013, "userId", tag == 61000019 ? c.id() : userId, "reason", tag == 61000019 ? 0 : 1), null);
            broadcast(c.roomId, b.micUsers(c.roomId), null);
        } else if (tag == 61000007 && actor && queue.remove(userId)) {
            onMic.add(userId);
            toUser(c.roomId, userId, obj("MsgTag", 61000007, "channelId", Backend.rtcChannel(c.roomId, 1)));
            JsonObject onAir = b.profile(b.users.get(userId), null);
            onAir.addProperty("state", 1);
            broadcast(c.roomId, obj("MsgTag", 61000012, "liveUser", onAir), null);
            broadcast(c.roomId, b.micUsers(c.roomId), null);
        } else if (tag == 61100001 && onMic.contains(c.id()) && b.takeSeat(c.roomId, c.user, (int) longOf(m, "position") + 1)) {
            broadcast(c.roomId, b.seatList(c.roomId), null);
        } else if (tag == 61100023 && b.dateInvited(c.roomId, c.id(), (int) longOf(m, "position")) && longOf(m, "result") == 1
                && b.takeSeat(c.roomId, c.user, (int) longOf(m, "position") + 1)) {
            broadcast(c.roomId, b.seatList(c.roomId), null);
        } else if (tag == 61100025 && b.dateRooms.contains(c.roomId) && c.user != null) {
            JsonObject sponsor = b.bid(c.roomId, c.user, (int) longOf(m, "position"), longOf(m, "amount"));
            if (sponsor != null) {
                broadcast(c.roomId, sponsor, null);
            }
        } else if (tag == 61000018) {
            conn.send(b.micUsers(c.roomId).toString());
        } else if (tag == 61000015) {
            conn.send(b.micTemplate().toString());
        } else if (tag == 61000022 && onMic.contains(c.id())) {
            broadcast(c.roomId, obj("MsgTag", 61000022, "userId", c.id(), "videoState", m.get("videoState")), null);
        }
    }

    /** Sends to the user's client in the room. */
    private void toUser(long roomId, long userId, JsonObject msg) {
        for (WebSocket w : getConnections()) {
            Client x = w.getAttachment();
            if (w.isOpen() && x != null && !x.pomelo && x.roomId == roomId && x.id() == userId) {
                w.send(msg.toString());
            }
        }
    }

    // ---- PKs -----------------------------------------------------------------------

    private final java.util.Timer pkClock = new java.util.Timer("pk clock", true);

    /**
     * An actor invites another (10010411 with the invited "userId" and the PK's length
     * "pkInterval" in seconds: the invited actor hears 10010411 with the inviter); the
     * invited actor agrees (10010413 with the inviter as "inviteId"): both rooms hear the PK
     * (10010509) and, at its end, the loser the punishments it may be given (10010433); the loser's
     * pick (10010434 "punishmentId") is told to both rooms with the loser's name; an actor ending the PK
     * once over (10010406, the winner its punishment) is told to both rooms. A random match
     * (10010415/10010416), an invite taken back (10010412), the PK's props (10010429/10010431) and its
     * early end (10010706, 10010406 while on): see Backend's PK sections.
     */
    private void pk(Client c, JsonObject m, long tag) {
        if (c.user == null || c.user.id != c.roomId) {
            return;
        }
        if (tag == 10010411 && b.users.containsKey(longOf(m, "userId"))) {
            long invited = longOf(m, "userId");
            if (b.inviteRefusal(invited) != 0) {
                toActor(c.user.id, obj("MsgTag", 10010411, "code", b.inviteRefusal(invited))); //
                return;
            }
            b.pkInvites.put(invited, new long[]{c.user.id, Math.max(1, longOf(m, "pkInterval"))});
            toActor(invited, obj("MsgTag", 10010411, "inviteId", c.user.id, "userId", c.user.id, "nickname", c.user.nickname,
                    "portrait", "/portrait/" + c.user.id + ".jpg"));
        } else if (tag == 10010413) {
            long[] invite = b.pkInvites.remove(c.user.id);
            if (invite == null || invite[0] != longOf(m, "inviteId")) {
                return;
            }
            startPk(invite[0], c.user.id, invite[1]);
        } else if (tag == 10010415) {
            // a random match: the asker hears its state; a waiting actor found, their PK starts
            long[] opponent = new long[1];
            toActor(c.user.id, obj("MsgTag", 10010415, "userId", c.user.id, "value", b.pkMatch(c.user.id, opponent)));
            if (opponent[0] != 0) {
                startPk(opponent[0], c.user.id, b.matchSeconds);
            }
        } else if (tag == 10010412) {
            b.pkInvites.values().removeIf(invite -> invite[0] == c.user.id); // the inviter takes its invite back
        } else if (tag == 10010416 && b.pkQueue.remove(c.user.id)) {
            toActor(c.user.id, obj("MsgTag", 10010416, "userId", c.user.id));
        } else if (tag == 10010706 && b.pkOf(c.user.id) != null && !b.pkOf(c.user.id).over) {
            // the early ends the actor has left, while its PK is on
            toActor(c.user.id, obj("MsgTag", 10010706, "times", b.earlyEndsLeft(c.user.id)));
        } else if (tag == 10010429 || tag == 10010431) {
            // the props of a running PK: the actor's own list; a use both rooms hear
            Backend.Pk pk = b.pkOf(c.user.id);
            JsonObject used = pk == null || pk.over || tag == 10010429 ? null : b.usePkProp(pk, c.user, longOf(m, "propId"));
            if (tag == 10010429 && pk != null && !pk.over) {
                toActor(c.user.id, obj("MsgTag", 10010429, "pkId", pk.id, "pkPropList", b.pkProps(pk, c.user.id).toString()));
            } else if (used != null) {
                pkRooms(pk, used);
            }
        } else if (tag == 10010406) {
            // an actor ends its PK once over (the winner the punishment): both rooms hear who ended it
            Backend.Pk pk = b.pkOf(c.user.id);
            // or, the PK still on, ends it early
            if (pk != null && pk.id == longOf(m, "pkId") && (pk.over || b.endEarly(pk, c.user.id))) {
                pkRooms(pk, obj("MsgTag", 10010406, "pkId", pk.id, "actorId", c.user.id, "type", 0));
            }
        } else if (tag == 10010434) {
            Backend.Pk pk = b.pkOf(c.user.id);
            if (pk != null && pk.loser() == c.user.id) {
                pkRooms(pk, obj("MsgTag", 10010434, "userId", c.user.id, "nickname", c.user.nickname,
                        "punishmentId", m.get("punishmentId")));
            }
        }
    }

    /** Actors a and b's PK of seconds starts: both rooms hear it, and its end once the time is up. */
    private void startPk(long a, long bId, long seconds) {
        Backend.Pk pk = b.startPk(a, bId, seconds);
        pkRooms(pk, pkInfo(pk, seconds, seconds));
        pkClock.schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (b) {
                    if (pk.over) {
                        return; // ended early
                    }
                    b.settlePk(pk);
                    // the PK's state once over (no time left): its result with both sides' points
                    pkRooms(pk, pkInfo(pk, seconds, 0));
                    pkRooms(pk, b.pkSeasonScore(pk)); //
                    JsonArray ids = new JsonArray();
                    for (JsonElement p : b.dispatch(obj("FuncTag", 51060610)).getAsJsonArray("punishList")) {
                        ids.add(obj("punishmentId", p.getAsJsonObject().get("id")));
                    }
                    toActor(pk.loser(), obj("MsgTag", 10010433, "pkId", pk.id, "punishmentList", ids.toString()));
                }
            }
        }, seconds * 1000);
    }

    /**
     * Gifts to an actor of a running PK score for that side; both rooms hear the totals (and that side's, 10010405)
     * and the giver's contribution to that side (10010400).
     */
    private void pkGift(Backend.User from, Backend.User to, long coins) {
        Backend.Pk pk = b.pkOf(to.id);
        if (pk != null && !pk.over) {
            long given = b.pkScore(pk, from.id, to.id, coins);
            pkRooms(pk, obj("MsgTag", 10010400, "pkId", pk.id, "pkUserId", to.id, "newFansInfo", obj("userId", from.id,
                    "nickname", from.nickname, "portrait", "/portrait/" + from.id + ".jpg", "richLevel", from.richLevel,
                    "contribution", given, "gender", from.gender).toString()));
            pkRooms(pk, obj("MsgTag", 10010510, "pkId", pk.id, "sourcePkTotal", pk.scoreA, "targetPkTotal", pk.scoreB));
            pkRooms(pk, obj("MsgTag", 10010405, "pkId", pk.id, "userId", to.id, "pkTotal", to.id == pk.a ? pk.scoreA : pk.scoreB));
        }
    }

    /** A PK of two actors by invite (type 1) that lasts seconds, with left seconds to go. */
    private JsonObject pkInfo(Backend.Pk pk, long seconds, long left) {
        return obj("MsgTag", 10010509, "pkId", pk.id, "pkType", 1, "currentStage", left > 0 ? 1 : 2, "leftTime", left,
                "pathPrefix", b.baseUrl, "stageInfo", obj("readyStageDuration", 0, "pKingDuration", seconds,
                        "punishDuration", 60).toString(),
                "sourceTeamInfo", pkTeam(pk.a, pk.scoreA).toString(), "targetTeamInfo", pkTeam(pk.b, pk.scoreB).toString());
    }

    private JsonObject pkTeam(long id, long score) {
        Backend.User u = b.users.get(id);
        return obj("userId", id, "nickname", u.nickname, "portrait", "/portrait/" + id + ".jpg",
                "actorLevel", u.actorLevel, "pkTotal", score);
    }

    /** To the actor in its own room (the broadcast), not to its viewers. */
    private void toActor(long actorId, JsonObject msg) {
        for (WebSocket w : getConnections()) {
            Client x = w.getAttachment();
            if (w.isOpen() && x != null && !x.pomelo && x.roomId == actorId && x.id() == actorId) {
                w.send(msg.toString());
            }
        }
    }

    private void pkRooms(Backend.Pk pk, JsonObject msg) {
        broadcast(pk.a, msg, null);
        broadcast(pk.b, msg, null);
    }

    // ---- moderation ------------------------------------------------------------------

    /**
     * From the room's owner, a manager or an official (Backend.identity): 10010224 mutes "userId" for
     * "interval" minutes, 10010223 kicks the user out (told 30000003 with errCode 2, then its socket
     * closes). The room hears either with the operator and the target.
     */
    private void moderate(Client c, JsonObject m, long tag) {
        Backend.User target = b.users.get(longOf(m, "userId"));
        if (c.user == null || target == null || b.identity(c.roomId, c.user.id) == 0 || target.id == c.roomId) {
            return;
        }
        if (tag == 10010224) {
            b.mute(c.roomId, target.id, longOf(m, "interval"));
        }
        broadcast(c.roomId, sender(c, obj("MsgTag", tag, "dUserId", target.id, "dNickname", target.nickname,
                "interval", m.get("interval"))), null);
        for (WebSocket w : getConnections()) {
            Client x = w.getAttachment();
            if (tag == 10010223 && x != null && !x.pomelo && x.roomId == c.roomId && x.id() == target.id) {
                w.send(obj("MsgTag", 30000003, "errCode", 2).toString());
                w.close();
            }
        }
    }

    // ---- pomelo (one-to-one rooms) --------------------------------------------------------------

    private void pomelo(WebSocket conn, Client c, JsonObject m) {
        long tag = m.has("MsgTag") ? m.get("MsgTag").getAsLong() : 0;
        if (tag == 10020100) {
            packet(conn, 1, obj("code", 200, "sys", obj("heartbeat", 30)));
            packet(conn, 3, obj("heartbeat", 30, "timeout", 60));
        } else if (tag == 71100000) {
            c.user = m.has("token") ? b.session(m.get("token").getAsString()) : null;
            // the bind's answer: code 0 for a known session, a positive code refuses it
            packet(conn, 2, obj("MsgTag", 71100000, "code", c.user == null ? 1 : 0));
        } else if (tag == 71100001) {
            c.roomId = longOf(m, "roomId");
            packet(conn, 2, obj("MsgTag", 71100001, "code", c.user == null ? -1 : 0, "userId", c.id(),
                    "channelId", "1v1_" + c.roomId, "appId", "local"));
        } else if (tag == 71100005) {
            callStart.put(c.roomId, System.currentTimeMillis());
            callee.put(c.roomId, longOf(m, "roomId"));
            // the caller's balance (71100009), which the call's gift panel shows, then the price
            packet(conn, 2, obj("MsgTag", 71100009, "leftMoney", c.user == null ? 0 : c.user.money));
            packet(conn, 2, obj("MsgTag", 71100005, "code", 0, "chargeType", 1, "price", b.callPrice, "histId", c.roomId));
            // the one called, as the call screen shows it (71100006, its user info as a JSON string)
            Backend.User called = b.users.get(longOf(m, "roomId"));
            if (called != null) {
                packet(conn, 2, obj("MsgTag", 71100006, "userInfo", obj("userId", called.id, "nickName", called.nickname,
                        "gender", called.gender, "signature", called.signature, "pathPrefix", b.baseUrl).toString()));
            }
        } else if (tag == 71100013) {
            packet(conn, 2, obj("MsgTag", 71100013, "catalogList", b.dispatch(obj("FuncTag", 50001103)).get("catalogList")));
        } else if (tag == 71100014 && c.user != null) {
            Backend.User to = b.users.get(longOf(m, "dUserId"));
            int count = (int) longOf(m, "giftCount");
            Backend.Gift g = to == null ? null : b.sendGift(c.user, to, (int) longOf(m, "giftId"), count);
            if (g != null) {
                packet(conn, 2, obj("MsgTag", 71100009, "leftMoney", c.user.money)); // the sender's balance after it
                pomeloRoom(c.roomId, obj("MsgTag", 71100014, "giftId", g.id, "giftName", g.name, "giftCount", count,
                        "sNickname", c.user.nickname, "unit", "", "sendPrice", g.price, "time", System.currentTimeMillis()));
            } else if (to != null && count > 0 && b.gifts.containsKey((int) longOf(m, "giftId"))) {
                packet(conn, 2, obj("MsgTag", 70000001, "code", 2)); // refused for the sender's coins: type 2, money not enough
            }
        } else if (tag == 71100010 || tag == 71100011) {
            hangUp(c.roomId, tag == 71100011);
        } else if (tag == 71100002 || tag == 71100019) {
            m.addProperty("code", 0);
            pomeloRoom(c.roomId, m);
        } else if (tag == 71100018) {
            packet(conn, 2, obj("MsgTag", 71100018, "proceedTime", 0));
        }
    }

    /** When each one-to-one room's call began (its price asked, 71100005), and whom it called. */
    private final java.util.Map<Long, Long> callStart = new java.util.HashMap<>(), callee = new java.util.HashMap<>();

    /**
     * Ends the call of a one-to-one room (the room is the actor's id): the guest pays the call
     * (Backend.callPrice a started minute, as far as his balance goes) to the called actor's income and
     * hears the settlement (71100010: code 7 when the guest hung up, 1 when the actor did, the
     * coins paid and the seconds), the actor the same settlement with code 1 when the guest hung
     * up, or its earnings (71100011) when it hung up itself.
     */
    private void hangUp(long roomId, boolean byActor) {
        Long start = callStart.remove(roomId);
        long seconds = start == null ? 0 : (System.currentTimeMillis() - start) / 1000;
        long coins = start == null ? 0 : b.callPrice * (seconds / 60 + 1);
        Backend.User called = b.users.get(callee.remove(roomId));
        for (WebSocket w : getConnections()) {
            Client x = w.getAttachment();
            if (w.isOpen() && x != null && x.pomelo && x.roomId == roomId && x.user != null && called != null && x.user != called) {
                coins = b.settleCall(x.user, called, coins);
            }
        }
        for (WebSocket w : getConnections()) {
            Client x = w.getAttachment();
            if (w.isOpen() && x != null && x.pomelo && x.roomId == roomId) {
                boolean actor = x.id() == roomId;
                packet(w, 2, actor && byActor ? obj("MsgTag", 71100011, "code", 0, "earnTotal", coins)
                        : obj("MsgTag", 71100010, "code", actor || byActor ? 1 : 7, "earnTotal", coins, "totalTime", seconds));
            }
        }
    }

    private void pomeloRoom(long roomId, JsonObject msg) {
        for (WebSocket w : getConnections()) {
            Client x = w.getAttachment();
            if (w.isOpen() && x != null && x.pomelo && x.roomId == roomId) {
                packet(w, 2, msg);
            }
        }
    }

    private static void packet(WebSocket w, int type, JsonObject body) {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buf = ByteBuffer.allocate(4 + data.length);
        buf.put((byte) type).put((byte) (data.length >> 16)).put((byte) (data.length >> 8)).put((byte) data.length);
        buf.put(data).flip();
        w.send(buf);
    }

    private static long longOf(JsonObject m, String k) {
        try {
            return m.has(k) ? m.get(k).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
