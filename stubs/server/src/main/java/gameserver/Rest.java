/*
 * Stand-in for the game's server (not the real one): the REST paths of the app's ApiService,
 * POST with JSON bodies (Gson field names), served on ports 80 and 8081. A success has
 * statusCode 200; an error has another code and a statusMessage, which the app shows.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Rest extends HttpServlet {
    private final Store store;
    private final Lobby lobby;
    private final Hub main;
    private final Hub tournament;

    Rest(Store store, Lobby lobby, Hub main, Hub tournament) {
        this.store = store;
        this.lobby = lobby;
        this.main = main;
        this.tournament = tournament;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getRequestURI();
        String method = path.substring(path.lastIndexOf('/') + 1);
        String text = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer;
        try {
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            System.out.println("REST " + method + " " + body);
            answer = GameServer.call(() -> handle(method, body));
        } catch (Exception e) {
            e.printStackTrace();
            answer = Json.error(400, "Bad request");
        }
        if (answer == null) {
            response.sendError(404);
            return;
        }
        System.out.println("REST " + method + " -> " + answer);
        response.setContentType("application/json; charset=UTF-8");
        response.getOutputStream().write(Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject userNotFound() {
        return Json.error(404, "User not found");
    }

    private JsonObject withUser(Store.User user) {
        JsonObject o = Json.ok();
        o.add("user", store.json(user));
        return o;
    }

    /** Runs on the loop thread. Null for an unknown path. */
    private JsonObject handle(String method, JsonObject body) {
        switch (method) {
            case "init": {
                // the newest version of the app (game.newestVersion, none by default); the app must
                // take it when game.majorUpdate is true
                long newest = Long.getLong("game.newestVersion", 0);
                boolean behind = Json.num(body, "version", 0) < newest;
                boolean major = Boolean.getBoolean("game.majorUpdate");
                JsonObject o = Json.ok();
                o.addProperty("isMajorUpdate", behind && major);
                o.addProperty("isMinorUpdate", behind && !major);
                if (behind) o.addProperty("message", "Version " + newest + " of the game is out.");
                return o;
            }
            case "createUser": {
                JsonObject sent = Json.obj(body, "user");
                if (sent == null || Json.str(sent, "userId") == null || Json.str(sent, "userId").isEmpty()) {
                    return Json.error(400, "No user id");
                }
                return withUser(store.save(sent));
            }
            case "getDeviceUser": {
                Store.User user = store.get(Json.str(Json.obj(body, "user"), "userId"));
                return user == null ? Json.ok() : withUser(user);
            }
            case "getUserDetail": {
                Store.User user = store.get(Json.str(Json.obj(body, "user"), "userId"));
                return user == null ? userNotFound() : withUser(user);
            }
            case "updateUser": {
                JsonObject sent = Json.obj(body, "user");
                Store.User user = store.get(Json.str(sent, "userId"));
                if (user == null) return userNotFound();
                store.update(user, sent);
                return withUser(user);
            }
            case "deleteUser": {
                Store.User user = store.get(Json.str(body, "userId"));
                if (user == null) return userNotFound();
                store.users.remove(user.id());
                for (Store.User u : store.users.values()) {
                    u.friends.remove(user.id());
                    u.requestsFrom.remove(user.id());
                }
                return Json.ok();
            }
            case "incrementXp": {
                Store.User user = store.get(Json.str(Json.obj(body, "user"), "userId"));
                if (user == null) return userNotFound();
                store.addXp(user, Json.num(body, "xp", 0));
                return withUser(user);
            }
            case "getFriends": {
                Store.User user = store.get(Json.str(body, "userId"));
                if (user == null) return userNotFound();
                return friends(user, null);
            }
            case "sendFriendRequest":
            case "acceptFriend": {
                Store.User user = store.get(Json.str(body, "userId"));
                Store.User friend = store.get(Json.str(body, "friendUserId"));
                if (user == null || friend == null || user == friend) return userNotFound();
                if (Json.bool(body, "isCancel")) {
                    user.friends.remove(friend.id());
                    friend.friends.remove(user.id());
                    return friends(user, "isDelete");
                }
                if (method.equals("acceptFriend") && !user.requestsFrom.contains(friend.id())) {
                    return Json.error(404, "No friend request from " + friend.name());
                }
                if (user.requestsFrom.remove(friend.id()) || user.friends.contains(friend.id())) {
                    user.friends.add(friend.id());
                    friend.friends.add(user.id());
                    friend.requestsFrom.remove(user.id());
                    return friends(user, "isAccept");
                }
                friend.requestsFrom.add(user.id());
                return friends(user, "isAdd");
            }
            case "cancelFriendRequest": {
                Store.User user = store.get(Json.str(body, "userId"));
                Store.User friend = store.get(Json.str(body, "friendUserId"));
                if (user == null || friend == null) return userNotFound();
                user.requestsFrom.remove(friend.id());
                friend.requestsFrom.remove(user.id());
                return Json.ok();
            }
            case "getSuggestionFriends": {
                Store.User user = store.get(Json.str(body, "userId"));
                if (user == null) return userNotFound();
                JsonArray list = new JsonArray();
                for (Store.User u : store.users.values()) {
                    if (u != user && !user.friends.contains(u.id())) list.add(store.base(u));
                }
                JsonObject o = Json.ok();
                o.add("friends", list);
                return o;
            }
            case "searchFriend": {
                String text = Json.str(body, "searchText");
                if (text == null || text.trim().length() < 3) return Json.error(400, "Search text is too short");
                String wanted = text.trim().replaceAll("\\s+", " ").toLowerCase();
                JsonArray list = new JsonArray();
                for (Store.User u : store.users.values()) {
                    if (u.name().replaceAll("\\s+", " ").toLowerCase().contains(wanted)) list.add(store.base(u));
                }
                JsonObject o = Json.ok();
                o.add("users", list);
                return o;
            }
            case "sendMessage": {
                JsonObject conversation = Json.obj(body, "conversation");
                Store.User sender = store.get(Json.str(Json.obj(conversation, "sender"), "userId"));
                Store.User receiver = store.get(Json.str(Json.obj(conversation, "receiver"), "userId"));
                if (sender == null || receiver == null) return userNotFound();
                String text = Json.str(conversation, "message");
                if (text == null || text.isBlank()) return Json.error(400, "Empty message");
                JsonObject stored = new JsonObject();
                stored.addProperty("message", text);
                stored.add("sender", store.json(sender));
                stored.add("receiver", store.json(receiver));
                int unread = 1;
                for (JsonObject c : store.conversations) {
                    if (sender.id().equals(Json.str(Json.obj(c, "sender"), "userId"))
                            && receiver.id().equals(Json.str(Json.obj(c, "receiver"), "userId"))) unread++;
                }
                stored.addProperty("unreadCount", unread);
                store.conversations.add(stored);
                JsonObject o = Json.ok();
                o.add("conversation", stored.deepCopy());
                return o;
            }
            case "getUserRank": {
                long now = System.currentTimeMillis();
                JsonObject game = new JsonObject();
                game.add("day", store.rank(now - Store.DAY));
                game.add("month", store.rank(now - 30 * Store.DAY));
                game.add("year", store.rank(now - 365 * Store.DAY));
                JsonObject rank = new JsonObject();
                for (String mode : new String[]{"all", "tekli", "esli", "kozmaca", "gommeli"}) rank.add(mode, game);
                JsonObject o = Json.ok();
                o.add("response", rank);
                return o;
            }
            case "getWinners": {
                JsonArray day = store.rank(System.currentTimeMillis() - Store.DAY);
                JsonArray winners = new JsonArray();
                JsonArray points = new JsonArray();
                for (int i = 0; i < Math.min(3, day.size()); i++) {
                    JsonObject w = day.get(i).getAsJsonObject();
                    if (Json.num(w, "xp", 0) <= 0) break;
                    winners.add(w);
                }
                // in podium order, as the app reads them: the runner-up, the winner, the third
                for (int rank : new int[]{1, 0, 2}) {
                    JsonObject p = new JsonObject();
                    p.addProperty("xp", rank < winners.size() ? Json.num(winners.get(rank).getAsJsonObject(), "xp", 0) : 0);
                    points.add(p);
                }
                JsonObject o = Json.ok();
                o.add("points", points);
                o.add("winners", winners);
                return o;
            }
            case "incrementAchievement":
            case "unLockAchievement":
            case "resetAchievement": {
                Store.User user = store.get(Json.str(body, "userId"));
                if (user == null) return userNotFound();
                int id = Json.num(body, "achievementId", -1);
                if (!user.achievements.containsKey(id)) return Json.error(404, "No such achievement");
                int steps = method.equals("incrementAchievement") ? 1 : method.equals("unLockAchievement") ? -1 : 0;
                boolean now = store.stepAchievement(user, id, steps);
                JsonObject o = Json.ok();
                o.addProperty("isAchievementUnlockedNow", now);
                o.add("achievement", user.achievements.get(id).deepCopy());
                return o;
            }
            case "sendComplain": {
                Store.User user = store.get(Json.str(Json.obj(body, "user"), "userId"));
                JsonObject complain = Json.obj(body, "complain");
                if (user == null || complain == null) return userNotFound();
                user.complaints.add(complain.deepCopy());
                JsonObject o = Json.ok();
                o.addProperty("statusMessage", "Your complaint about " + user.name() + " was received.");
                return o;
            }
            case "getComplains": {
                JsonArray list = new JsonArray();
                for (Store.User u : store.users.values()) {
                    if (u.complaints.isEmpty()) continue;
                    JsonObject root = new JsonObject();
                    root.add("user", store.json(u));
                    JsonArray cs = new JsonArray();
                    for (JsonObject c : u.complaints) cs.add(c.deepCopy());
                    root.add("complains", cs);
                    list.add(root);
                }
                JsonObject o = Json.ok();
                o.add("complains", list);
                return o;
            }
            case "acceptComplain":
            case "rejectComplain": {
                Store.User user = store.get(Json.str(body, "userId"));
                if (user == null) return userNotFound();
                if (method.equals("acceptComplain")) store.block(user);
                else user.complaints.clear();
                return Json.ok();
            }
            case "sendInviteGame": {
                JsonObject friend = Json.obj(body, "friend");
                if (store.get(Json.str(friend, "userId")) == null) return userNotFound();
                if (lobby.room(Json.str(body, "roomToken")) == null) return Json.error(404, "Room not found");
                store.invites.add(body.deepCopy());
                return Json.ok();
            }
            case "getOnlineUserCount": {
                Set<String> online = new HashSet<>(main.userIds());
                online.addAll(tournament.userIds());
                JsonObject o = Json.ok();
                o.addProperty("onlineUserCount", online.size());
                return o;
            }
            case "createRoom":
            case "getAllRooms":
            case "getRoom":
            case "setRoomLockState":
            case "roomLogStatus":
                return lobby.rest(method, body);
            default:
                return null;
        }
    }

    private JsonObject friends(Store.User user, String flag) {
        JsonObject o = Json.ok();
        o.addProperty("userId", user.id());
        if (flag != null) o.addProperty(flag, true);
        JsonArray list = new JsonArray();
        List<String> ids = List.copyOf(user.friends);
        for (String id : ids) {
            Store.User f = store.get(id);
            if (f != null) list.add(store.base(f));
        }
        o.add("friends", list);
        return o;
    }
}
