/*
 * Tests the computer player and the hand evaluator on hand-built records. A seat gets hole cards,
 * a stack and four betting options, and decideAction's move is checked before and after the flop.
 * Other tests check evaluateHand's value, with its category in the top byte, and the per-street
 * estimates from startRound. The last ones cover the prize and counters after a won tournament,
 * and how updateLevel reacts to the bankroll. Each test builds its own records; the settling test
 * also replaces the shared CommandRouter.pool.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class AiTest {
    /**
     * Starts from a tag-187 record and lets Actions.setup give it the requested tag and array
     * sizes.
     */
    static Entity rec(int tag, int slots, int shorts, int ints) {
        Entity e = new Entity(187);
        Actions.setup((short) tag, slots, shorts, ints, e);
        return e;
    }

    // "Ah 2c" -> card bytes, rank | suit << 4
    static byte[] cards(String s) {
        String[] t = s.split(" ");
        byte[] b = new byte[t.length];
        for (int i = 0; i < t.length; i++) {
            // Each token is a rank character then a suit character, so "Ks" gives 11 | 3 << 4 =
            // 59.
            b[i] = (byte) ("23456789TJQKA".indexOf(t[i].charAt(0)) | "cdhs".indexOf(t[i].charAt(1)) << 4);
        }
        return b;
    }

    static int value(Entity ev, String board, String hole) {
        // The evaluator is cleared first so cards from the previous call don't stay in this hand.
        Actions.clear(ev);
        Accessor.load(cards(board), 5, ev);
        return CommandRouter.evaluateHand(cards(hole), ev);
    }

    /**
     * Takes exactly eight numbers, a type and amount pair for each of the four options.
     */
    static BetRange[] options(int... typeAmount) {
        BetRange[] o = new BetRange[4];
        for (int i = 0; i < 4; i++) {
            o[i] = new BetRange();
            o[i].type = (byte) typeAmount[2 * i];
            o[i].amount = typeAmount[2 * i + 1];
        }
        return o;
    }

    static Entity player(String hole) {
        Entity p = rec(104, 11, 1, 25);
        // Slots 0 and 1 share one array, and tests that swap hands replace only slot 0.
        p.slots[0] = p.slots[1] = cards(hole);
        p.slots[2] = new BetRange();
        p.slots[7] = new BetRange();
        p.slots[5] = new boolean[3];
        p.slots[8] = new int[3];
        p.slots[9] = new int[3];
        p.slots[10] = new int[3];
        p.ints[2] = 1000;
        p.limit = 1;
        return p;
    }

    // game 35 with table 130 (player at seat 0 against one other), schedule 161 and mode record
    static Entity game(Entity p, int stage, String board, int... bets) {
        Entity mode = rec(175, 0, 0, 8);
        Entity sched = rec(161, 1, 0, 4);
        sched.slots[0] = mode;
        Entity table = rec(130, 5, 0, 5);
        Entity other = player("2c 3d");
        table.slots[0] = new Entity[] {p, other};
        table.slots[1] = bets;
        table.slots[3] = cards(board);
        table.ints[2] = 2;
        // ints[4] is 0 for stage 3 and 3 for any other stage; the tests use stage 3 before the
        // flop and 5 after it.
        table.ints[4] = stage == 3 ? 0 : 3;
        Entity g = rec(35, 14, 0, 4);
        g.slots[7] = table;
        g.slots[13] = sched;
        g.slots[10] = g.slots[11] = other;
        g.slots[0] = p;
        g.limit = (short) stage;
        return g;
    }

    static BetRange decide(Entity g, Entity p) {
        // index is reset to 0 so the assertion proves decideAction set it to 1; the move is then
        // read from slot 2.
        p.index = 0;
        CommandRouter.decideAction(g, p);
        assertEquals(1, p.index);
        return (BetRange) p.slots[2];
    }

    @Test
    public void preflopRaisesAcesAndFoldsTrash() {
        Entity p = player("Ah As");
        // Aces pick the last option, type 4 for the whole 1000 stack, over the 40 raise.
        p.slots[3] = options(0, 0, 2, 20, 4, 40, 4, 1000);
        p.ints[19] = 200; p.ints[20] = -1; p.ints[21] = -1; p.ints[23] = 100; p.ints[24] = 180;
        Entity g = game(p, 3, "Kd 7c 2h 9s 4d", 0, 20);
        BetRange r = decide(g, p);
        assertEquals(4, r.type);
        assertEquals(1000, r.amount);
        p.slots[0] = cards("7h 2c");
        assertEquals(0, decide(g, p).type);
    }

    @Test
    public void shortStackShovesAnAceAndFoldsTrash() {
        Entity p = player("Ah 5c");
        // With only 40 chips both type-4 options are 40, so the ace's move is 40 either way.
        p.ints[2] = 40;
        p.slots[3] = options(0, 0, 2, 20, 4, 40, 4, 40);
        Entity g = game(p, 3, "Kd 7c 2h 9s 4d", 0, 20);
        BetRange r = decide(g, p);
        assertEquals(4, r.type);
        assertEquals(40, r.amount);
        p.slots[0] = cards("9h 4c");
        assertEquals(0, decide(g, p).type);
    }

    @Test
    public void postflopBetsStrengthAndCallsOnPotOdds() {
        Entity p = player("Kh Ks");
        p.ints[6] = 300; p.ints[9] = -256; p.ints[11] = 200; p.ints[14] = 100; p.ints[17] = 200; p.ints[22] = 256;
        ((int[]) p.slots[10])[0] = 250;
        ((int[]) p.slots[9])[0] = -1;
        p.slots[3] = options(0, 0, 1, 0, 3, 20, 3, 900);
        Entity g = game(p, 5, "Kd 7c 2h 9s 4d", 100, 100);
        BetRange r = decide(g, p);
        assertEquals(3, r.type);
        assertEquals(900, r.amount);
        // Slot 8 ends up with the same 250 that was put into slots[10] for the first street.
        assertEquals(250, ((int[]) p.slots[8])[0]);
        // facing a bet with a medium hand: call 50 into 250 (odds 51 <= 100), fold 400 into 600 (170 > 100)
        ((int[]) p.slots[10])[0] = 100;
        p.slots[3] = options(0, 0, 2, 50, 4, 100, 4, 900);
        g = game(p, 5, "Kd 7c 2h 9s 4d", 100, 150);
        g.ints[0] = 150;
        r = decide(g, p);
        assertEquals(2, r.type);
        assertEquals(50, r.amount);
        p.slots[3] = options(0, 0, 2, 400, 4, 900, 4, 900);
        g = game(p, 5, "Kd 7c 2h 9s 4d", 100, 500);
        g.ints[0] = 500;
        assertEquals(0, decide(g, p).type);
    }

    @Test
    public void handRankingWheelAndTie() {
        Entity ev = new Entity(50);
        // Board A-2-3-4 plus the hole 5 makes a five-high straight, reported as 4 in bits 24 and
        // up.
        int wheel = value(ev, "Ah 2c 3d 4s Kc", "5h 9c");
        assertEquals(4, wheel >> 24);
        // A 6 makes a six-high straight that scores above it, and trip aces score below it.
        assertTrue(value(ev, "Ah 2c 3d 4s Kc", "5d 6c") > wheel);
        assertTrue(wheel > value(ev, "Ah 2c 3d 4s Kc", "Ad As"));
        assertEquals(wheel, value(ev, "Ah 2c 3d 4s Kc", "5s Qd"));
        // Four board hearts plus 5h make the straight a flush too, category 8.
        assertEquals(8, value(ev, "Ah 2h 3h 4h Kc", "5h 9c") >> 24);
        String b = "Kh 9h 7h 7c 2d";
        int flush = value(ev, b, "Ah 3h");
        // Ah 3h with three board hearts gives a flush, category 5; 7d Kd gives a full house of
        // sevens, which scores higher.
        assertEquals(5, flush >> 24);
        assertTrue(value(ev, b, "7d Kd") > flush);
        // two pair: the kicker decides between equal pairs, the higher pair before any kicker
        assertTrue(value(ev, b, "Ks Qs") > value(ev, b, "Kc Jc"));
        assertTrue(value(ev, b, "Kc Jc") > value(ev, b, "9s Ac"));
        assertEquals(0, ((ByteList[]) ev.slots[3])[13].count);
    }

    @Test
    public void estimatorFillsStreetEstimates() {
        Entity est = new Entity(133);
        Entity quads = player("Ah As"), weak = player("3c 4d");
        ((Vector) est.slots[6]).addElement(quads);
        ((Vector) est.slots[6]).addElement(weak);
        // startRound with this board writes one estimate per street into each queued player's
        // slots[10].
        CommandRouter.startRound(cards("Ad Ac 7h 2s 9d"), 0, est);
        for (int street = 0; street < 3; street++) {
            // Quads, Ah As with Ad Ac, score the full 256 on every street; 3c 4d stays under 64
            // and gets its flag set in slots[5].
            assertEquals(256, ((int[]) quads.slots[10])[street]);
            assertTrue(((int[]) weak.slots[10])[street] < 64);
            assertTrue(((boolean[]) weak.slots[5])[street]);
        }
        assertEquals(-1, ((int[]) weak.slots[9])[2]);
        assertTrue(((int[]) weak.slots[9])[0] > 0);
    }

    @Test
    public void settlingPaysPrizeAndCountsTheGame() {
        // a registry with the profile and the save file, as applyValue marks the profile for saving
        CommandRouter.pool = new Entity(185);
        // The save file lists eight item records in slot 0 and is the only entry in the registry's
        // slot 5 list.
        Entity root = rec(20, 10, 5, 2), reg = rec(17, 21, 0, 0), file = rec(37, 2, 0, 1);
        CommandRouter.pool.slots[0] = root;
        root.slots[9] = reg;
        Entity[] items = new Entity[8];
        for (int i = 0; i < 8; i++) {
            items[i] = rec(43, 1, 0, 0);
        }
        file.slots[0] = items;
        reg.slots[5] = new Entity[] {file};
        Entity profile = new Entity(131);
        reg.slots[1] = profile;
        Entity stats = new Entity(118);
        // dispatch -82, tournament won at event level 1 after 6 hands
        ((int[]) stats.slots[1])[0] = 6;
        TableLogic.setResult(TableLogic.prizeFor(1, 0), profile);
        Accessor.update(profile);
        // After update, ints[0] is 13000: the 12500 prize also found in ints[5] plus the 500 in
        // ints[8].
        assertEquals(12500 + 500, profile.ints[0]);
        assertEquals(12500, profile.ints[5]);
        assertEquals(500, profile.ints[8]);
        assertEquals(13000, profile.ints[6]);
        assertTrue(((boolean[]) profile.slots[0])[2]);
        assertFalse(((boolean[]) profile.slots[0])[3]);
        assertTrue(TableLogic.countEntries((byte) 0, stats) > 5);
        assertEquals(0, TableLogic.prizeFor(1, 3));
        // Releasing the stats record leaves 1 in entry 18 of slot 0 and no entries for type 0.
        Actions.release(stats);
        assertEquals(1, ((int[]) stats.slots[0])[18]);
        assertEquals(0, TableLogic.countEntries((byte) 0, stats));
    }

    @Test
    public void updateLevelWithdrawsAndOffers() {
        Entity p = new Entity(131);
        p.ints[0] = 3000;
        p.ints[7] = 2;
        p.index = 1;
        // With 3000 in ints[0], updateLevel lowers ints[7] from 2 to 0 and index from 1 to 0; with
        // 600 it sets ints[7] to 6.
        CommandRouter.updateLevel(p);
        assertEquals(0, p.ints[7]);
        assertEquals(0, p.index);
        p.ints[0] = 600;
        CommandRouter.updateLevel(p);
        assertEquals(6, p.ints[7]);
    }
}
