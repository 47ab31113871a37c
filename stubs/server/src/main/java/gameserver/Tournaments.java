/*
 * Stand-in for the game's server (not the real one): the tournaments, on the tournament socket.
 * A few are held in memory from the start. Users join, chat and watch; once a user joined, bots
 * fill the free places and the rounds are played at tables of four (two of each table go on
 * while more than four are left). The final table's game ends the tournament, ranked by the
 * points the server counted from the played cards.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

final class Tournaments {
    private static final int WAITING = 0;
    private static final int STARTED = 1;
    private static final int FINISHED = 2;

    private static final class Tour {
        final JsonObject properties;
        final List<JsonObject> users = new ArrayList<>();
        final Map<String, Integer> points = new HashMap<>();
        final Set<String> viewers = new LinkedHashSet<>();
        final List<Lobby.Room> tables = new ArrayList<>();
        int phase = WAITING;
        boolean finalRound;
        List<JsonObject> ranking = new ArrayList<>();
        ScheduledFuture<?> fill;

        Tour(JsonObject properties) {
            this.properties = properties;
        }

        String id() {
            return Json.str(properties, "tournamentId");
        }

        JsonObject user(String userId) {
            for (JsonObject u : users) if (userId.equals(Json.str(u, "userId"))) return u;
            return null;
        }
    }

    private final Lobby lobby;
    private final Store store;
    private final Hub main;
    private final Hub hub;
    private final Map<String, Tour> tours = new LinkedHashMap<>();
    private final Set<String> listWatchers = new LinkedHashSet<>();
    private int count;
    private int botCount;

    Tournaments(Lobby lobby, Store store, Hub main, Hub hub) {
        this.lobby = lobby;
        this.store = store;
        this.main = main;
        this.hub = hub;
        lobby.tournaments = this;
        hub.setHandler(this::onEvent, (uid, e, p) -> {
            listWatchers.remove(uid);
            for (Tour t : tours.values()) t.viewers.remove(uid);
            lobby.onGone(hub, uid);
        });
        add(4, 1, 0, true, new int[]{100, 50, 25});
        add(4, 2, 1, false, new int[]{60, 30, 15});
        add(8, 1, 2, false, new int[]{200, 100, 50});
    }

    private Tour add(int players, int hands, int passing, boolean daily, int[] prizes) {
        JsonObject p = new JsonObject();
        p.addProperty("tournamentId", "t" + (++count));
        p.addProperty("remainingTime", 0);
        p.addProperty("gameMode", 0);
        p.addProperty("playerCount", players);
        p.addProperty("handCount", hands);
        p.addProperty("createdAt", System.currentTimeMillis());
        p.addProperty("isDailyTournament", daily);
        p.addProperty("passingIndex", passing);
        JsonArray points = new JsonArray();
        for (int x : prizes) points.add(x);
        p.add("points", points);
        p.addProperty("winnerCount", 1);
        p.addProperty("state", WAITING);
        Tour t = new Tour(p);
        tours.put(t.id(), t);
        return t;
    }

    private static String tag(String sent) {
        return sent == null ? "" : sent.replace("_", "").toLowerCase();
    }

    private void send(String userId, String event, JsonObject payload) {
        hub.send(userId, event, payload);
        main.send(userId, event, payload);
    }

    private Set<String> audience(Tour t) {
        Set<String> ids = new LinkedHashSet<>(t.viewers);
        for (JsonObject u : t.users) if (!Json.bool(u, "isBot")) ids.add(Json.str(u, "userId"));
        return ids;
    }

    private void tell(Tour t, String event, JsonObject payload) {
        for (String id : audience(t)) send(id, event, payload);
    }

    private JsonObject reply(Tour t, String tag) {
        JsonObject o = Json.ok();
        o.addProperty("tag", tag);
        if (t != null) {
            JsonObject p = t.properties.deepCopy();
            p.addProperty("state", t.phase);
            o.add("properties", p);
        }
        return o;
    }

    private JsonArray users(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject u : list) a.add(u.deepCopy());
        return a;
    }

    /**
     * The selection screen's list. Its states are the list adapter's: 0 open (players join, "join
     * now"), 1 running (its players shown, watch), 2 ended (the top three); 3, a tournament not
     * open yet, is never sent.
     */
    private JsonObject list() {
        JsonArray items = new JsonArray();
        for (Tour t : tours.values()) {
            JsonObject item = new JsonObject();
            JsonObject p = t.properties.deepCopy();
            p.addProperty("state", t.phase == WAITING ? 0 : t.phase == STARTED ? 1 : 2);
            item.add("properties", p);
            item.add("users", users(t.phase == FINISHED ? t.ranking.subList(0, Math.min(3, t.ranking.size())) : t.users));
            item.addProperty("isAd", false);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("tag", "tournaments");
        o.add("tournaments", items);
        return o;
    }

    private void listChanged() {
        JsonObject l = list();
        for (String id : listWatchers) send(id, "onConnectedTournament", l);
    }

    private void onEvent(String uid, String event, JsonObject payload) {
        if (event.equals("tournamentMessage")) {
            message(uid, payload);
            return;
        }
        if (!event.equals("connectTournament")) {
            lobby.onEvent(hub, uid, event, payload);
            return;
        }
        Tour t = tours.get(Json.str(payload, "tournamentId"));
        switch (tag(Json.str(payload, "tag"))) {
            case "tournaments":
                listWatchers.add(uid);
                send(uid, "onConnectedTournament", list());
                break;
            case "tournamentsleave":
                listWatchers.remove(uid);
                break;
            case "users":
                if (t == null) break;
                t.viewers.add(uid);
                JsonObject o = reply(t, "users");
                o.add("connectedUsers", users(t.users));
                send(uid, "onConnectedTournament", o);
                break;
            case "connect":
                connect(t, uid, Json.obj(payload, "user"));
                break;
            case "leave":
                if (t == null) break;
                JsonObject u = t.user(uid);
                if (u != null && t.phase == WAITING) {
                    t.users.remove(u);
                    JsonObject left = reply(t, "leave");
                    left.add("user", u.deepCopy());
                    tell(t, "onConnectedTournament", left);
                    send(uid, "onConnectedTournament", left);
                    listChanged();
                }
                break;
            case "userleavedtournaments":
                if (t != null) t.viewers.remove(uid);
                break;
            default:
                System.out.println("unknown tournament tag " + Json.str(payload, "tag"));
        }
    }

    private void error(String uid, String message) {
        send(uid, "onErrorState", Json.error(Lobby.ERROR, message));
    }

    private void connect(Tour t, String uid, JsonObject sent) {
        if (t == null) {
            error(uid, "The tournament was not found");
            return;
        }
        t.viewers.add(uid);
        if (t.user(uid) != null) return;
        if (t.phase != WAITING || t.users.size() >= Json.num(t.properties, "playerCount", 4)) {
            error(uid, "The tournament has already started");
            return;
        }
        Store.User known = store.get(uid);
        JsonObject user = known != null ? store.base(known) : sent == null ? new JsonObject() : sent.deepCopy();
        user.addProperty("userId", uid);
        user.addProperty("isBot", false);
        joined(t, user);
        listChanged();
        if (t.fill != null) t.fill.cancel(false);
        t.fill = GameServer.later(GameServer.pace("botFillMs", 3000), () -> fill(t));
    }

    private void joined(Tour t, JsonObject user) {
        user.addProperty("turn", 0);
        user.addProperty("isTournamentGameOver", false);
        user.addProperty("isTournamentWin", false);
        user.addProperty("isTournamentContinue", true);
        t.users.add(user);
        t.points.put(Json.str(user, "userId"), 0);
        JsonObject o = reply(t, "connect");
        o.add("user", user.deepCopy());
        tell(t, "onConnectedTournament", o);
    }

    private void fill(Tour t) {
        if (t.phase != WAITING || t.users.isEmpty()) return;
        while (t.users.size() < Json.num(t.properties, "playerCount", 4)) {
            JsonObject bot = new JsonObject();
            botCount++;
            bot.addProperty("userId", "tbot-" + botCount);
            bot.addProperty("name", "Bot T" + botCount);
            bot.addProperty("avatarIndex", botCount % 8);
            bot.addProperty("avatarUrl", "");
            bot.addProperty("isBot", true);
            joined(t, bot);
        }
        t.phase = STARTED;
        round(t);
    }

    private List<JsonObject> alive(Tour t) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : t.users) if (!Json.bool(u, "isTournamentGameOver")) list.add(u);
        return list;
    }

    /** Seats the players still in at tables of four and starts their games. */
    private void round(Tour t) {
        List<JsonObject> players = alive(t);
        t.finalRound = players.size() <= 4;
        JsonObject start = reply(t, "newTour");
        start.add("connectedUsers", users(t.users));
        tell(t, "onNewTourStart", start);
        listChanged();
        JsonObject props = new JsonObject();
        props.addProperty("cardPassing", Json.num(t.properties, "passingIndex", 0));
        props.addProperty("gameMode", 0);
        props.addProperty("handCount", Json.num(t.properties, "handCount", 1));
        props.addProperty("handTime", 30);
        props.addProperty("isLock", true);
        props.addProperty("minLevel", 0);
        props.addProperty("isTournament", true);
        props.addProperty("jackVariant", false);
        props.addProperty("roomVersion", 1);
        t.tables.clear();
        for (int i = 0; i + 4 <= players.size(); i += 4) {
            t.tables.add(lobby.tournamentRoom(t.id(), props.deepCopy(), players.subList(i, i + 4)));
        }
    }

    /** A table's game is over; order holds its seats from the lowest total up. */
    void tableDone(Lobby.Room room, Integer[] order) {
        Tour t = tours.get(room.tournamentId);
        lobby.remove(room);
        if (t == null || !t.tables.remove(room)) return;
        JsonArray changed = new JsonArray();
        for (int place = 0; place < 4; place++) {
            int seat = order[place];
            JsonObject u = t.user(Json.str(room.seats[seat], "userId"));
            if (u == null) continue;
            String id = Json.str(u, "userId");
            t.points.put(id, t.points.getOrDefault(id, 0) + room.totals[seat]);
            u.addProperty("score", t.points.get(id));
            boolean goesOn = !t.finalRound && place < 2;
            u.addProperty("isTournamentGameOver", !goesOn && !(t.finalRound && place == 0));
            u.addProperty("isTournamentWin", t.finalRound && place == 0);
            u.addProperty("isTournamentContinue", goesOn);
            u.addProperty("gameOrder", place);
            changed.add(u.deepCopy());
        }
        JsonObject o = reply(t, "updated");
        o.add("users", changed);
        tell(t, "onConnectedTournament", o);
        if (!t.tables.isEmpty()) return;
        if (!t.finalRound) {
            GameServer.later(GameServer.pace("gameMs", 8000), () -> round(t));
            return;
        }
        finish(t, room, order);
    }

    private void finish(Tour t, Lobby.Room last, Integer[] order) {
        List<JsonObject> ranking = new ArrayList<>();
        for (int place = 0; place < 4; place++) ranking.add(t.user(Json.str(last.seats[order[place]], "userId")));
        List<JsonObject> rest = new ArrayList<>(t.users);
        rest.removeAll(ranking);
        rest.sort((a, b) -> t.points.get(Json.str(a, "userId")) - t.points.get(Json.str(b, "userId")));
        ranking.addAll(rest);
        t.ranking = ranking;
        t.phase = FINISHED;
        JsonArray prizes = Json.arr(t.properties, "points");
        for (int i = 0; i < Math.min(prizes.size(), ranking.size()); i++) {
            Store.User user = store.get(Json.str(ranking.get(i), "userId"));
            if (user != null && !Json.bool(ranking.get(i), "isBot")) store.addXp(user, prizes.get(i).getAsInt());
        }
        JsonObject o = reply(t, "finish");
        o.add("users", users(ranking));
        tell(t, "onConnectedTournament", o);
        add(Json.num(t.properties, "playerCount", 4), Json.num(t.properties, "handCount", 1),
                Json.num(t.properties, "passingIndex", 0), Json.bool(t.properties, "isDailyTournament"), toInts(prizes));
        listChanged();
    }

    private static int[] toInts(JsonArray a) {
        int[] out = new int[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsInt();
        return out;
    }

    private void message(String uid, JsonObject payload) {
        Tour t = tours.get(Json.str(payload, "tournamentId"));
        String text = Json.str(payload, "message");
        if (t == null || text == null || text.isBlank()) {
            JsonObject no = new JsonObject();
            no.addProperty("statusCode", 1);
            no.addProperty("message", t == null ? "The tournament was not found" : "The message is empty");
            send(uid, "onTournamentMessage", no);
            return;
        }
        JsonObject o = Json.ok();
        o.addProperty("message", text);
        JsonObject user = Json.obj(payload, "user");
        if (user != null) o.add("user", user.deepCopy());
        t.viewers.add(uid);
        tell(t, "onTournamentMessage", o);
    }
}
