/*
 * Stand-in for the game's server (not the real one): the users and what hangs on them (xp, wins,
 * achievements, friends, messages, complaints), kept in memory from what the app sends.
 * Used on the loop thread only.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {
    /** Steps of achievements 0..13, as the app's achievement texts state them. */
    static final int[] ACHIEVEMENT_STEPS = {10, 100, 500, 1000, 5000, 10000, 50000, 3, 5, 10, 30, 50, 60, 80};
    static final int ACHIEVEMENT_XP = 100;
    /** Level bounds as the app's LevelCalculator has them: level i+1 starts at LEVEL_START[i] xp. */
    private static final int[] LEVEL_START = {0, 80, 400, 1300, 3070, 6070, 12070, 24070, 48070, 96070,
            196070, 400070, 800070, 1600070, 3200070, 5600070};
    static final long DAY = 24L * 3600 * 1000;

    static final class User {
        final JsonObject data;
        int win;
        int lose;
        int streak;
        /** xp gains: time (ms) and amount. */
        final List<long[]> gains = new ArrayList<>();
        final Map<Integer, JsonObject> achievements = new TreeMap<>();
        final Set<String> friends = new LinkedHashSet<>();
        /** userIds that asked this user for friendship. */
        final Set<String> requestsFrom = new LinkedHashSet<>();
        final List<JsonObject> complaints = new ArrayList<>();

        User(JsonObject data) {
            this.data = data;
            for (int i = 0; i < ACHIEVEMENT_STEPS.length; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("id", i);
                a.addProperty("currentStep", 0);
                a.addProperty("totalStep", ACHIEVEMENT_STEPS[i]);
                a.addProperty("isUnlock", false);
                a.addProperty("canRepeat", false);
                a.addProperty("xp", ACHIEVEMENT_XP);
                achievements.put(i, a);
            }
        }

        String id() {
            return Json.str(data, "userId");
        }

        String name() {
            String n = Json.str(data, "name");
            return n == null ? "" : n;
        }

        int xp() {
            return xpSince(0);
        }

        int xpSince(long time) {
            int sum = 0;
            for (long[] g : gains) if (g[0] >= time) sum += (int) g[1];
            return sum;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final List<JsonObject> conversations = new ArrayList<>();
    final List<JsonObject> invites = new ArrayList<>();

    User get(String userId) {
        return userId == null ? null : users.get(userId);
    }

    /** Creates the user, or takes the sent fields over into the known one. */
    User save(JsonObject sent) {
        String id = Json.str(sent, "userId");
        User user = users.get(id);
        if (user == null) {
            user = new User(new JsonObject());
            users.put(id, user);
            int xp = 0;
            for (var s : Json.arr(sent, "scores")) {
                if (s.isJsonObject()) xp += Json.num(s.getAsJsonObject(), "xp", 0);
            }
            user.gains.add(new long[]{System.currentTimeMillis(), xp});
        }
        update(user, sent);
        return user;
    }

    void update(User user, JsonObject sent) {
        for (Map.Entry<String, com.google.gson.JsonElement> e : sent.entrySet()) {
            String k = e.getKey();
            if (k.equals("scores") || k.equals("achievements") || k.equals("turn") || k.equals("score")
                    || k.equals("gameOrder") || (k.equals("userId") && user.id() != null)) continue;
            user.data.add(k, e.getValue().deepCopy());
        }
        if (!user.data.has("isGuest")) {
            String fb = Json.str(user.data, "facebookId");
            user.data.addProperty("isGuest", fb == null || fb.isEmpty());
        }
    }

    void addXp(User user, int xp) {
        user.gains.add(new long[]{System.currentTimeMillis(), xp});
    }

    static int level(int xp) {
        int level = 1;
        for (int i = 0; i < LEVEL_START.length; i++) if (xp >= LEVEL_START[i]) level = i + 1;
        return level;
    }

    /** 1-based place by xp among the known users. */
    int order(User user) {
        int place = 1;
        for (User u : users.values()) if (u != user && u.xp() > user.xp()) place++;
        return place;
    }

    /** The user as the app reads it: sent fields, scores (xp, wins, losses, rank) and achievements. */
    JsonObject json(User user) {
        JsonObject o = user.data.deepCopy();
        JsonArray scores = new JsonArray();
        JsonObject score = new JsonObject();
        score.addProperty("gameMode", 1);
        score.addProperty("xp", user.xp());
        score.addProperty("win", user.win);
        score.addProperty("lose", user.lose);
        score.addProperty("order", order(user));
        scores.add(score);
        o.add("scores", scores);
        JsonArray achievements = new JsonArray();
        for (JsonObject a : user.achievements.values()) achievements.add(a.deepCopy());
        o.add("achievements", achievements);
        return o;
    }

    /** The user without achievements (BaseUserModel lists). */
    JsonObject base(User user) {
        JsonObject o = json(user);
        o.remove("achievements");
        return o;
    }

    /**
     * Moves an achievement on by steps (0 = reset, -1 = unlock at once). Returns whether it was
     * unlocked by this call; unlocking adds its xp.
     */
    boolean stepAchievement(User user, int id, int steps) {
        JsonObject a = user.achievements.get(id);
        if (a == null) return false;
        boolean was = Json.bool(a, "isUnlock");
        int total = Json.num(a, "totalStep", 1);
        int current = steps == 0 ? 0 : steps < 0 ? total : Math.min(total, Json.num(a, "currentStep", 0) + steps);
        a.addProperty("currentStep", current);
        boolean now = steps != 0 && current >= total;
        a.addProperty("isUnlock", steps == 0 ? false : was || now);
        if (now && !was) {
            addXp(user, Json.num(a, "xp", 0));
            return true;
        }
        return false;
    }

    /** A finished game: place 0 wins, others lose; xp by place as the app shows it (10, 4, 2, 0). */
    void recordGame(User user, int place) {
        int[] placeXp = {10, 4, 2, 0};
        addXp(user, placeXp[Math.max(0, Math.min(3, place))]);
        for (int id = 0; id <= 6; id++) stepAchievement(user, id, 1);
        if (place == 0) {
            user.win++;
            user.streak++;
            for (int id = 7; id <= 9; id++) stepAchievement(user, id, 1);
        } else {
            user.lose++;
            user.streak = 0;
            for (int id = 7; id <= 9; id++) {
                if (!Json.bool(user.achievements.get(id), "isUnlock")) user.achievements.get(id).addProperty("currentStep", 0);
            }
        }
    }

    /** Users ranked by xp gained since the time, as UserRankModel entries. */
    JsonArray rank(long since) {
        List<User> list = new ArrayList<>(users.values());
        list.sort((a, b) -> b.xpSince(since) - a.xpSince(since));
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject r = new JsonObject();
            r.addProperty("index", i);
            r.addProperty("xp", list.get(i).xpSince(since));
            r.add("user", base(list.get(i)));
            out.add(r);
        }
        return out;
    }

    /** Closes the user's chat: the app counts the block's days (a week) from blockedDate, today. */
    void block(User user) {
        user.data.addProperty("blockedDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        user.data.addProperty("isMessageBlocked", true);
        user.complaints.clear();
    }
}
