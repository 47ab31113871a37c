/*
 * Stand-in for the game's server (not the real one): one Hearts hand at a table of four. It
 * deals a shuffled deck, follows the passes and played cards the seats send, and plays the
 * bots' part: they pass three cards, follow suit when they can, and the holder of the two of
 * clubs leads the first trick. A card is id (number-2)*4+type, the app's image index.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

final class Table {
    private static final int CLUB = 0;
    private static final int DIAMOND = 1;
    private static final int SPADE = 2;
    private static final int HEART = 3;
    private static final int TWO_OF_CLUBS = 0;
    private static final int QUEEN_OF_SPADES = (12 - 2) * 4 + SPADE;
    private static final int JACK_OF_DIAMONDS = (11 - 2) * 4 + DIAMOND;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Lobby lobby;
    private final Lobby.Room room;
    private final int hand;
    private final List<List<Integer>> hands = new ArrayList<>();
    private final List<List<Integer>> passed = new ArrayList<>();
    private boolean passing;
    private int passTurn;
    private int passCount;
    private int direction;
    private final List<Integer> trick = new ArrayList<>();
    private int leader;
    private int turn;
    private int tricks;
    private boolean heartPlayed;
    private final int[] points = new int[4];
    private final int[] penalty = new int[4];
    private boolean over;
    private ScheduledFuture<?> botTask;
    private JsonArray deck;
    /** The hand's pass and card messages in the order they were sent. */
    private final JsonArray history = new JsonArray();

    Table(Lobby lobby, Lobby.Room room, int hand) {
        this.lobby = lobby;
        this.room = room;
        this.hand = hand;
        for (int i = 0; i < 4; i++) {
            hands.add(new ArrayList<>());
            passed.add(new ArrayList<>());
        }
    }

    static int number(int id) {
        return id / 4 + 2;
    }

    static int type(int id) {
        return id % 4;
    }

    static int id(JsonObject card) {
        return (Json.num(card, "number", 2) - 2) * 4 + Json.num(card, "type", 0);
    }

    static JsonObject card(int id, int owner) {
        JsonObject c = new JsonObject();
        c.addProperty("number", number(id));
        c.addProperty("type", type(id));
        c.addProperty("image", id);
        c.addProperty("turn", owner);
        c.addProperty("isDroppedCard", false);
        return c;
    }

    /** Deals: card k of the shuffled deck goes to seat k % 4; every human gets the same list. */
    void start() {
        List<Integer> shuffled = new ArrayList<>();
        for (int i = 0; i < 52; i++) shuffled.add(i);
        Collections.shuffle(shuffled, RANDOM);
        deck = new JsonArray();
        for (int k = 0; k < 52; k++) {
            hands.get(k % 4).add(shuffled.get(k));
            deck.add(card(shuffled.get(k), k % 4));
        }
        for (String id : room.humans()) {
            JsonArray list = new JsonArray();
            list.add(deal(room.seatOf(id)));
            JsonObject o = Json.ok();
            o.addProperty("roomToken", room.token);
            o.add("data", list);
            JsonArray users = new JsonArray();
            for (JsonObject s : room.seats) if (s != null) users.add(s.deepCopy());
            o.add("users", users);
            room.hub.send(id, "onUpdateRoomCard", o);
        }
        int cardPassing = Json.num(room.properties, "cardPassing", 0);
        passing = cardPassing != 2 && (hand + 1) % 4 != 0;
        if (passing) {
            passTurn = hand % 4;
            int d = (hand + 1) % 4;
            direction = cardPassing == 0 || d == 1 ? 1 : d == 2 ? 3 : 2;
            next();
        } else {
            startPlay();
        }
    }

    private JsonObject deal(int seat) {
        JsonObject data = new JsonObject();
        data.addProperty("type", 0);
        data.add("cards", deck.deepCopy());
        data.addProperty("turn", seat);
        data.addProperty("bid", hand);
        return data;
    }

    /** The deal for the seat, then the hand's passes and cards so far (for a late game screen). */
    JsonArray history(int seat) {
        JsonArray out = new JsonArray();
        if (over) return out;
        out.add(deal(seat));
        out.addAll(history.deepCopy());
        return out;
    }

    void record(JsonArray messages) {
        for (var e : messages) {
            int type = e.isJsonObject() ? Json.num(e.getAsJsonObject(), "type", -1) : -1;
            if (type == 1 || type == 8) history.add(e.deepCopy());
        }
    }

    private void startPlay() {
        passing = false;
        for (int seat = 0; seat < 4; seat++) if (hands.get(seat).contains(TWO_OF_CLUBS)) leader = seat;
        turn = leader;
        next();
    }

    void stop() {
        over = true;
        if (botTask != null) botTask.cancel(false);
    }

    /** Plans the bot's move when the seat to act is a bot. */
    void next() {
        if (over) return;
        int seat = passing ? passTurn : turn;
        if (!room.isBot(seat)) return;
        if (botTask != null) botTask.cancel(false);
        long wait = room.humans().isEmpty() ? 0 : GameServer.pace("botMs", 700);
        final int step = passCount * 100 + tricks * 4 + trick.size();
        botTask = GameServer.later(wait, () -> {
            if (!over && (passCount * 100 + tricks * 4 + trick.size()) == step) botMove(seat);
        });
    }

    /** A seat passes three cards; false (and nothing changes) when it isn't its turn to pass. */
    boolean pass(int seat, List<Integer> cards) {
        if (over || !passing || seat != passTurn || cards.size() != 3 || !hands.get(seat).containsAll(cards)) {
            System.out.println(room.token + ": pass of seat " + seat + " not taken " + cards);
            return false;
        }
        passed.get(seat).addAll(cards);
        passCount++;
        passTurn = (passTurn + 1) % 4;
        if (passCount < 4) {
            next();
            return true;
        }
        for (int s = 0; s < 4; s++) hands.get(s).removeAll(passed.get(s));
        for (int s = 0; s < 4; s++) hands.get((s + direction) % 4).addAll(passed.get(s));
        startPlay();
        return true;
    }

    /** A seat plays a card; false (and nothing changes) when it isn't its turn or card. */
    boolean play(int seat, int card) {
        if (over || passing || seat != turn || !hands.get(seat).contains(card)) {
            System.out.println(room.token + ": card " + card + " of seat " + seat + " not taken");
            return false;
        }
        hands.get(seat).remove(Integer.valueOf(card));
        if (trick.isEmpty()) leader = seat;
        trick.add(card);
        if (type(card) == HEART) heartPlayed = true;
        if (trick.size() < 4) {
            turn = (turn + 1) % 4;
            next();
            return true;
        }
        int winner = trickWinner();
        for (int c : trick) {
            if (type(c) == HEART) penalty[winner] += 1;
            else if (c == QUEEN_OF_SPADES) penalty[winner] += 13;
            else if (c == JACK_OF_DIAMONDS && Json.bool(room.properties, "jackVariant")) points[winner] -= 10;
        }
        trick.clear();
        tricks++;
        turn = winner;
        if (tricks == 13) {
            finish();
        } else {
            next();
        }
        return true;
    }

    private int trickWinner() {
        int best = 0;
        for (int i = 1; i < trick.size(); i++) {
            int c = trick.get(i);
            if (type(c) == type(trick.get(0)) && number(c) > number(trick.get(best))) best = i;
        }
        return (leader + best) % 4;
    }

    /** Hand points: hearts 1, queen of spades 13, jack of diamonds -10 with the variant; moon. */
    private void finish() {
        over = true;
        int[] result = new int[4];
        int moon = -1;
        for (int s = 0; s < 4; s++) if (penalty[s] == 26) moon = s;
        for (int s = 0; s < 4; s++) {
            if (moon < 0) result[s] = points[s] + penalty[s];
            else if (s == moon) result[s] = points[s];
            else result[s] = 26 + points[s] + penalty[s];
        }
        System.out.println(room.token + ": hand " + hand + " over, points " + java.util.Arrays.toString(result));
        lobby.handOver(room, result);
    }

    // ---------------------------------------------------------------- the bots

    private void botMove(int seat) {
        JsonObject m = new JsonObject();
        m.addProperty("turn", seat);
        m.addProperty("userName", Json.str(room.seats[seat], "name"));
        m.addProperty("whoBid", -1);
        if (passing) {
            List<Integer> cards = new ArrayList<>(hands.get(seat));
            cards.sort(Comparator.comparingInt(Table::passDanger).reversed());
            List<Integer> three = new ArrayList<>(cards.subList(0, 3));
            JsonArray sent = new JsonArray();
            for (int c : three) sent.add(card(c, seat));
            m.addProperty("type", 8);
            m.add("sentCards", sent);
            m.addProperty("cardsSentToTurn", (seat + direction) % 4);
            send(seat, m);
            pass(seat, three);
        } else {
            int c = choose(seat);
            m.addProperty("type", 1);
            m.add("playedCard", card(c, seat));
            if (trick.size() == 3) {
                trick.add(c);
                int winner = trickWinner();
                trick.remove(3);
                m.addProperty("whoBid", winner);
            }
            send(seat, m);
            play(seat, c);
        }
    }

    private void send(int seat, JsonObject message) {
        JsonArray list = new JsonArray();
        list.add(message);
        lobby.relay(room, seat, null, list);
    }

    private static int passDanger(int c) {
        if (type(c) == SPADE && number(c) >= 12) return 100 + number(c);
        if (type(c) == HEART) return 50 + number(c);
        return number(c);
    }

    /** The cards the seat may play now, by the app's rules. */
    List<Integer> legal(int seat) {
        List<Integer> hand = hands.get(seat);
        List<Integer> out = new ArrayList<>();
        if (trick.isEmpty()) {
            if (tricks == 0 && hand.contains(TWO_OF_CLUBS)) return new ArrayList<>(List.of(TWO_OF_CLUBS));
            for (int c : hand) if (heartPlayed || type(c) != HEART) out.add(c);
            return out.isEmpty() ? new ArrayList<>(hand) : out;
        }
        int lead = type(trick.get(0));
        for (int c : hand) if (type(c) == lead) out.add(c);
        if (!out.isEmpty()) return out;
        if (tricks == 0) {
            for (int c : hand) if (type(c) != HEART && c != QUEEN_OF_SPADES) out.add(c);
            if (!out.isEmpty()) return out;
        }
        return new ArrayList<>(hand);
    }

    private int choose(int seat) {
        List<Integer> legal = legal(seat);
        legal.sort(Comparator.comparingInt(Table::number));
        if (trick.isEmpty()) return legal.get(0);
        int lead = type(trick.get(0));
        if (type(legal.get(0)) == lead) {
            int high = 0;
            for (int c : trick) if (type(c) == lead) high = Math.max(high, number(c));
            int under = -1;
            for (int c : legal) if (number(c) < high) under = c;
            if (under >= 0) return under;
            return trick.size() == 3 ? legal.get(legal.size() - 1) : legal.get(0);
        }
        if (legal.contains(QUEEN_OF_SPADES)) return QUEEN_OF_SPADES;
        int best = legal.get(legal.size() - 1);
        for (int c : legal) if (type(c) == HEART && (type(best) != HEART || number(c) > number(best))) best = c;
        return best;
    }
}
