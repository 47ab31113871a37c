/*
 * Stand-in for the game's server (not the real one): the game rooms. Seats users who connect
 * (connectRoom, connectToRandomRoom), tells the room's members of every change, relays what the
 * app sends to the room, seats bots in empty seats when a game starts and deals each hand.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

final class Lobby {
    static final int ERROR = 500;
    static final int ROOM_FULL = 601;
    static final int SEAT_FULL = 602;
    static final int ROOM_REMOVED = 603;
    static final int LEVEL_ERROR = 604;

    static final class Room {
        final String token;
        final Hub hub;
        JsonObject owner;
        JsonObject properties;
        int maxUserCount = 4;
        final JsonObject[] seats = new JsonObject[4];
        String tournamentId;
        boolean saveLog;
        /** From the first deal of a game to its end. */
        boolean playing;
        int hand;
        final int[] totals = new int[4];
        Table table;
        ScheduledFuture<?> pending;
        /** Humans whose game screen asked for the room or resumed (updateRoom, resumeUserRoom). */
        final java.util.Set<String> ready = new java.util.HashSet<>();
        long fullSince;

        Room(String token, Hub hub) {
            this.token = token;
            this.hub = hub;
        }

        int handCount() {
            return Math.max(1, Json.num(properties, "handCount", 1));
        }

        int seatOf(String userId) {
            for (int i = 0; i < 4; i++) {
                if (seats[i] != null && userId.equals(Json.str(seats[i], "userId"))) return i;
            }
            return -1;
        }

        boolean isBot(int seat) {
            return seats[seat] != null && Json.bool(seats[seat], "isBot");
        }

        List<String> humans() {
            List<String> ids = new ArrayList<>();
            for (JsonObject s : seats) if (s != null && !Json.bool(s, "isBot")) ids.add(Json.str(s, "userId"));
            return ids;
        }

        int taken() {
            int n = 0;
            for (JsonObject s : seats) if (s != null) n++;
            return n;
        }
    }

    final Store store;
    final Hub main;
    final Hub tournament;
    final Map<String, Room> rooms = new LinkedHashMap<>();
    Tournaments tournaments;
    private int botCount;
    private int roomCount;

    Lobby(Store store, Hub main, Hub tournament) {
        this.store = store;
        this.main = main;
        this.tournament = tournament;
        main.setHandler((uid, event, payload) -> onEvent(main, uid, event, payload), (uid, e, p) -> onGone(main, uid));
    }

    Room room(String token) {
        return token == null ? null : rooms.get(token);
    }

    // ---------------------------------------------------------------- JSON the app reads

    JsonObject roomJson(Room r) {
        JsonObject o = new JsonObject();
        o.addProperty("roomToken", r.token);
        o.addProperty("maxUserCount", r.maxUserCount);
        if (r.owner != null) o.add("ownerUser", r.owner.deepCopy());
        o.add("properties", r.properties.deepCopy());
        JsonArray users = new JsonArray();
        for (JsonObject s : r.seats) if (s != null) users.add(s.deepCopy());
        o.add("users", users);
        return o;
    }

    private JsonObject answer(Room r) {
        JsonObject o = Json.ok();
        o.addProperty("roomToken", r.token);
        o.add("room", roomJson(r));
        return o;
    }

    void toHumans(Room r, String except, String event, JsonObject payload) {
        for (String id : r.humans()) if (!id.equals(except)) r.hub.send(id, event, payload);
    }

    private void error(Hub hub, String userId, int code, String message, String token) {
        JsonObject e = Json.error(code, message);
        if (token != null) e.addProperty("roomToken", token);
        hub.send(userId, "onErrorState", e);
    }

    private void updateRoom(Room r) {
        JsonObject o = answer(r);
        o.add("data", new JsonArray());
        toHumans(r, null, "onUpdateRoom", o);
    }

    // ---------------------------------------------------------------- REST paths on port 80

    JsonObject rest(String method, JsonObject body) {
        switch (method) {
            case "createRoom": {
                String token = Json.str(body, "roomToken");
                if (token == null || token.isEmpty()) token = "room" + System.currentTimeMillis();
                while (rooms.containsKey(token)) token = token + "-" + (++roomCount);
                Room r = new Room(token, main);
                r.owner = Json.obj(body, "ownerUser");
                JsonObject props = Json.obj(body, "properties");
                r.properties = props == null ? defaultProperties() : props.deepCopy();
                r.properties.addProperty("isTournament", false);
                rooms.put(token, r);
                GameServer.later(60_000, () -> {
                    if (r.humans().isEmpty() && !r.playing) remove(r);
                });
                JsonObject o = answer(r);
                o.add("data", new JsonArray());
                return o;
            }
            case "getAllRooms": {
                JsonArray list = new JsonArray();
                for (Room r : rooms.values()) if (r.tournamentId == null) list.add(roomJson(r));
                java.util.Set<String> online = new java.util.HashSet<>(main.userIds());
                online.addAll(tournament.userIds());
                JsonObject o = Json.ok();
                o.addProperty("onlineUserCount", online.size());
                o.addProperty("roomCount", list.size());
                o.add("rooms", list);
                return o;
            }
            case "getRoom": {
                Room r = room(Json.str(body, "roomToken"));
                return r == null ? Json.error(404, "Room not found") : answer(r);
            }
            case "setRoomLockState":
            case "roomLogStatus": {
                Room r = room(Json.str(body, "roomToken"));
                if (r == null) return Json.error(404, "Room not found");
                if (method.equals("roomLogStatus")) {
                    r.saveLog = Json.bool(body, "isSaveLog");
                } else {
                    r.properties.addProperty("isLock", Json.bool(body, "isLock"));
                    updateRoom(r);
                }
                return Json.ok();
            }
            default:
                return null;
        }
    }

    private static JsonObject defaultProperties() {
        JsonObject p = new JsonObject();
        p.addProperty("cardPassing", 0);
        p.addProperty("gameMode", 0);
        p.addProperty("handCount", 5);
        p.addProperty("handTime", 30);
        p.addProperty("isLock", false);
        p.addProperty("minLevel", 0);
        p.addProperty("isTournament", false);
        p.addProperty("jackVariant", false);
        p.addProperty("roomVersion", 1);
        return p;
    }

    // ---------------------------------------------------------------- socket events

    void onEvent(Hub hub, String uid, String event, JsonObject payload) {
        switch (event) {
            case "connectRoom":
                join(hub, uid, payload, room(Json.str(payload, "roomToken")));
                break;
            case "connectToRandomRoom":
                joinRandom(hub, uid, payload);
                break;
            case "disconnectRoom": {
                Room r = room(Json.str(payload, "roomToken"));
                if (r != null && r.seatOf(uid) >= 0) leave(r, uid);
                break;
            }
            case "pausedUserRoom":
            case "resumeUserRoom": {
                Room r = room(Json.str(payload, "roomToken"));
                int seat = r == null ? -1 : r.seatOf(uid);
                if (seat < 0) break;
                if (event.equals("resumeUserRoom")) r.ready.add(uid);
                JsonObject o = Json.ok();
                o.addProperty("roomToken", r.token);
                o.add("user", r.seats[seat].deepCopy());
                toHumans(r, uid, event.equals("pausedUserRoom") ? "onUserPausedRoom" : "onUserResumedRoom", o);
                break;
            }
            case "updateRoom": {
                Room r = room(Json.str(payload, "roomToken"));
                if (r == null) {
                    error(hub, uid, ROOM_REMOVED, "The room was removed", Json.str(payload, "roomToken"));
                    break;
                }
                int seat = r.seatOf(uid);
                if (seat >= 0) r.ready.add(uid);
                JsonObject o = answer(r);
                o.add("data", r.table == null || seat < 0 ? new JsonArray() : r.table.history(seat));
                hub.send(uid, "onUpdateRoom", o);
                break;
            }
            case "updateUser": {
                Room r = room(Json.str(payload, "roomToken"));
                int seat = r == null ? -1 : r.seatOf(uid);
                JsonObject user = Json.obj(payload, "user");
                if (seat < 0 || user == null) break;
                JsonObject seated = user.deepCopy();
                seated.addProperty("userId", uid);
                seated.addProperty("turn", seat);
                seated.addProperty("isBot", false);
                r.seats[seat] = seated;
                JsonObject o = Json.ok();
                o.addProperty("roomToken", r.token);
                o.add("room", roomJson(r));
                toHumans(r, null, "onUpdateUser", o);
                break;
            }
            case "sendMessageRoom":
                message(uid, payload);
                break;
            case "infoMessage": {
                Room r = room(Json.str(payload, "roomToken"));
                if (r == null || r.seatOf(uid) < 0) break;
                JsonObject o = Json.ok();
                o.addProperty("roomToken", r.token);
                o.add("data", Json.obj(payload, "message"));
                toHumans(r, uid, "onInfoMessage", o);
                break;
            }
            default:
                System.out.println("no handler for " + event);
        }
    }

    /** The user's last socket on this hub closed: he leaves the rooms he sits in there. */
    void onGone(Hub hub, String uid) {
        for (Room r : new ArrayList<>(rooms.values())) {
            if (r.hub == hub && r.seatOf(uid) >= 0) leave(r, uid);
        }
    }

    private int xpOf(String uid, JsonObject sent) {
        Store.User known = store.get(uid);
        if (known != null) return known.xp();
        int xp = 0;
        for (JsonElement s : Json.arr(sent, "scores")) if (s.isJsonObject()) xp += Json.num(s.getAsJsonObject(), "xp", 0);
        return xp;
    }

    private JsonObject seatUser(String uid, JsonObject sent, int seat) {
        Store.User known = store.get(uid);
        JsonObject user = known != null ? store.base(known) : sent == null ? new JsonObject() : sent.deepCopy();
        user.remove("achievements");
        user.addProperty("userId", uid);
        user.addProperty("turn", seat);
        user.addProperty("isBot", false);
        return user;
    }

    void join(Hub hub, String uid, JsonObject payload, Room r) {
        String token = Json.str(payload, "roomToken");
        if (r == null) {
            error(hub, uid, ROOM_REMOVED, "The room was removed", token);
            return;
        }
        JsonObject sent = Json.obj(payload, "user");
        int seat = r.seatOf(uid);
        if (seat < 0) {
            int wanted = Json.num(sent, "turn", -1);
            if (r.taken() >= Math.min(4, r.maxUserCount)) {
                error(hub, uid, ROOM_FULL, "The room is full", r.token);
                return;
            }
            if (wanted >= 0 && wanted < 4 && r.seats[wanted] != null) {
                error(hub, uid, SEAT_FULL, "The seat is taken", r.token);
                return;
            }
            if (Store.level(xpOf(uid, sent)) < Json.num(r.properties, "minLevel", 0)) {
                error(hub, uid, LEVEL_ERROR, "Your level is too low for this room", r.token);
                return;
            }
            seat = wanted >= 0 && wanted < 4 ? wanted : firstFree(r);
            for (Room other : new ArrayList<>(rooms.values())) {
                if (other != r && other.hub == hub && other.seatOf(uid) >= 0) leave(other, uid);
            }
            r.seats[seat] = seatUser(uid, sent, seat);
            hub.send(uid, "onConnectedRoom", answer(r));
            JsonObject joined = answer(r);
            joined.add("user", r.seats[seat].deepCopy());
            toHumans(r, uid, "onUserConnectedRoom", joined);
            updateRoom(r);
            seatsChanged(r);
        } else {
            hub.send(uid, "onConnectedRoom", answer(r));
        }
    }

    private static int firstFree(Room r) {
        for (int i = 0; i < 4; i++) if (r.seats[i] == null) return i;
        return -1;
    }

    private void joinRandom(Hub hub, String uid, JsonObject payload) {
        JsonObject sent = Json.obj(payload, "user");
        int level = Store.level(xpOf(uid, sent));
        Room best = null;
        for (Room r : rooms.values()) {
            if (r.hub != hub || r.tournamentId != null || r.playing || Json.bool(r.properties, "isLock")) continue;
            if (r.taken() >= 4 || r.humans().isEmpty() || Json.num(r.properties, "minLevel", 0) > level) continue;
            if (r.seatOf(uid) >= 0) {
                best = r;
                break;
            }
            if (best == null || r.humans().size() > best.humans().size()) best = r;
        }
        if (best == null) {
            best = new Room("room" + System.currentTimeMillis() + "-" + (++roomCount), hub);
            best.owner = sent == null ? null : sent.deepCopy();
            best.properties = defaultProperties();
            rooms.put(best.token, best);
        }
        JsonObject request = new JsonObject();
        request.addProperty("roomToken", best.token);
        JsonObject user = sent == null ? new JsonObject() : sent.deepCopy();
        user.addProperty("turn", firstFree(best));
        request.add("user", user);
        join(hub, uid, request, best);
    }

    void leave(Room r, String uid) {
        int seat = r.seatOf(uid);
        if (seat < 0) return;
        JsonObject user = r.seats[seat];
        r.seats[seat] = null;
        r.ready.remove(uid);
        JsonObject bot = null;
        if (r.playing || r.tournamentId != null) {
            bot = newBot(seat);
            // at a tournament table the bot plays on under the leaver's id, so his results count
            if (r.tournamentId != null) bot.addProperty("userId", uid);
            r.seats[seat] = bot;
        }
        JsonObject gone = answer(r);
        gone.addProperty("isThrown", false);
        r.hub.send(uid, "onDisconnectedRoom", gone);
        JsonObject left = answer(r);
        left.add("user", user);
        if (bot != null) left.add("bot", bot.deepCopy());
        toHumans(r, null, "onUserDisconnectedRoom", left);
        updateRoom(r);
        if (r.table != null) r.table.next();
        seatsChanged(r);
    }

    private JsonObject newBot(int seat) {
        JsonObject bot = new JsonObject();
        botCount++;
        bot.addProperty("userId", "bot-" + botCount);
        bot.addProperty("name", "Bot " + botCount);
        bot.addProperty("avatarIndex", botCount % 8);
        bot.addProperty("avatarUrl", "");
        bot.addProperty("isBot", true);
        bot.addProperty("turn", seat);
        return bot;
    }

    /** After a seat change: starts, or plans to start, a game; removes a room nobody is in. */
    void seatsChanged(Room r) {
        if (r.tournamentId != null) return;
        if (r.humans().isEmpty()) {
            remove(r);
            return;
        }
        if (r.playing) return;
        if (r.pending != null) r.pending.cancel(false);
        if (r.taken() == 4) {
            r.fullSince = System.currentTimeMillis();
            r.pending = GameServer.later(GameServer.pace("dealMs", 2000), () -> startWhenReady(r));
        } else {
            long wait = GameServer.pace("botFillMs", 3000) * (Json.bool(r.properties, "isLock") ? 10 : 1);
            r.pending = GameServer.later(wait, () -> fillBots(r));
        }
    }

    private void fillBots(Room r) {
        if (r.playing || r.humans().isEmpty() || rooms.get(r.token) != r) return;
        for (int seat = 0; seat < 4; seat++) {
            if (r.seats[seat] != null) continue;
            r.seats[seat] = newBot(seat);
            JsonObject joined = answer(r);
            joined.add("user", r.seats[seat].deepCopy());
            toHumans(r, null, "onUserConnectedRoom", joined);
        }
        updateRoom(r);
        seatsChanged(r);
    }

    void remove(Room r) {
        if (r.pending != null) r.pending.cancel(false);
        if (r.table != null) r.table.stop();
        r.table = null;
        rooms.remove(r.token, r);
    }

    // ---------------------------------------------------------------- play

    /**
     * The first deal waits until every human's game screen asked for the room or resumed
     * (updateRoom, resumeUserRoom), at most readyWaitMs after the room filled, so no screen
     * misses it.
     */
    private void startWhenReady(Room r) {
        if (rooms.get(r.token) != r || r.playing) return;
        boolean ready = r.ready.containsAll(r.humans());
        if (ready || System.currentTimeMillis() - r.fullSince >= GameServer.pace("readyWaitMs", 20000)) {
            startGame(r);
        } else {
            r.pending = GameServer.later(100, () -> startWhenReady(r));
        }
    }

    void startGame(Room r) {
        if (rooms.get(r.token) != r || r.taken() < 4 || r.humans().isEmpty() && r.tournamentId == null) return;
        r.playing = true;
        r.hand = 0;
        java.util.Arrays.fill(r.totals, 0);
        deal(r);
    }

    private void deal(Room r) {
        if (rooms.get(r.token) != r) return;
        r.table = new Table(this, r, r.hand);
        r.table.start();
    }

    /** Sends the seat's message (chat, pass, card) to the room's humans but the sender. */
    void relay(Room r, int seat, String except, JsonArray messages) {
        JsonObject o = Json.ok();
        o.addProperty("roomToken", r.token);
        o.add("user", r.seats[seat].deepCopy());
        JsonArray users = new JsonArray();
        for (JsonObject s : r.seats) if (s != null) users.add(s.deepCopy());
        o.add("users", users);
        o.add("data", messages);
        toHumans(r, except, "onMessage", o);
        if (r.table != null) r.table.record(messages);
    }

    private void message(String uid, JsonObject payload) {
        Room r = room(Json.str(payload, "roomToken"));
        int seat = r == null ? -1 : r.seatOf(uid);
        if (seat < 0) return;
        JsonArray messages = Json.arr(payload, "messages");
        relay(r, seat, uid, messages);
        if (r.table == null) return;
        for (JsonElement e : messages) {
            if (!e.isJsonObject()) continue;
            JsonObject m = e.getAsJsonObject();
            int type = Json.num(m, "type", -1);
            if (type == 8) {
                List<Integer> cards = new ArrayList<>();
                for (JsonElement c : Json.arr(m, "sentCards")) if (c.isJsonObject()) cards.add(Table.id(c.getAsJsonObject()));
                r.table.pass(seat, cards);
            } else if (type == 1 && Json.obj(m, "playedCard") != null) {
                r.table.play(seat, Table.id(Json.obj(m, "playedCard")));
            }
        }
    }

    /** A hand is over with these points per seat. */
    void handOver(Room r, int[] points) {
        for (int i = 0; i < 4; i++) r.totals[i] += points[i];
        r.hand++;
        r.table = null;
        if (r.hand < r.handCount()) {
            r.pending = GameServer.later(GameServer.pace("handMs", 4000), () -> deal(r));
            return;
        }
        Integer[] order = {0, 1, 2, 3};
        java.util.Arrays.sort(order, (a, b) -> r.totals[a] != r.totals[b] ? r.totals[a] - r.totals[b] : a - b);
        for (int place = 0; place < 4; place++) {
            JsonObject s = r.seats[order[place]];
            Store.User user = s == null || Json.bool(s, "isBot") ? null : store.get(Json.str(s, "userId"));
            if (user != null) store.recordGame(user, place);
        }
        r.playing = false;
        System.out.println("game over in " + r.token + ": totals " + java.util.Arrays.toString(r.totals));
        if (r.tournamentId != null && tournaments != null) {
            tournaments.tableDone(r, order);
            return;
        }
        if (r.humans().isEmpty()) {
            remove(r);
        } else if (r.taken() == 4) {
            r.pending = GameServer.later(GameServer.pace("gameMs", 8000), () -> startGame(r));
        } else {
            seatsChanged(r);
        }
    }

    /** A tournament table: seats the given players (humans and bots) and tells the humans. */
    Room tournamentRoom(String tournamentId, JsonObject properties, List<JsonObject> players) {
        Room r = new Room("tour-" + tournamentId + "-" + (++roomCount), tournament);
        r.tournamentId = tournamentId;
        r.properties = properties;
        for (int seat = 0; seat < 4; seat++) {
            JsonObject p = players.get(seat).deepCopy();
            p.addProperty("turn", seat);
            // a player no longer on the tournament socket is played by the server
            if (!tournament.isConnected(Json.str(p, "userId"))) p.addProperty("isBot", true);
            r.seats[seat] = p;
        }
        rooms.put(r.token, r);
        for (String id : r.humans()) {
            tournament.send(id, "onConnectedRoom", answer(r));
            main.send(id, "onConnectedRoom", answer(r));
        }
        r.fullSince = System.currentTimeMillis();
        r.pending = GameServer.later(GameServer.pace("dealMs", 2000), () -> startWhenReady(r));
        return r;
    }
}
