/*
 * Drives whole hands through the table tick. setUp builds a registry, a game controller and a
 * seated table, runs the private reinitBoard by reflection, and assembles the screen parts that
 * processDecision reads. Whenever humanToAct returns a seat, the test answers it through
 * applyBounds. The tag of the view's slot 3 shows the phase: 114 while preflop betting waits, 137
 * once a hand is over. The tests check that chips are kept through hands, storing and resuming,
 * the minimum raise, side pots and split pots.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import org.junit.Test;

public class PokerTest {
    Entity reg, control, game, table, scr, view;

    // Registry, game controller, a table seated as dispatch -74 does (seatPlayer, reinitBoard), the table screen parts.
    void setUp(int type, int seats) throws Exception {
        // Each test gets a fresh pool, so records from an earlier test are not reused.
        CommandRouter.pool = new Entity(185);
        new Entity(100);
        Entity root = new Entity(3);
        Actions.setup((short) 20, 10, 5, 2, root);
        CommandRouter.pool.slots[0] = root;
        root.slots[9] = reg = new Entity(17);
        reg.slots[1] = new Entity(131);
        reg.slots[10] = new Entity(175);
        ((Entity) reg.slots[10]).ints[1] = type;
        reg.slots[19] = new Entity(118);
        reg.slots[13] = new Entity(1);
        reg.slots[12] = new Entity(71);
        reg.slots[8] = new Entity(119);
        ((Entity) reg.slots[8]).index = 1;
        Accessor.texts = null;
        reg.slots[3] = new Entity[20];
        reg.slots[7] = control = new Entity((Entity) reg.slots[10], 96);
        // resetTable and newGame come before getGame, which then returns the game whose slot 7
        // holds the table.
        TableLogic.resetTable(0);
        Accessor.newGame(control);
        game = Accessor.getGame();
        table = (Entity) game.slots[7];
        Entity[] d = (Entity[]) game.slots[9];
        for (int i = 0; i < seats; i++) {
            // Seat i's record comes from findFreeSlot(i * 5, d) and is seated at i with the game's
            // estimator.
            d[i] = new Entity(TableLogic.findFreeSlot(i * 5, d), i * 5, 31);
            Actions.seatPlayer((byte) i, TableLogic.estimatorOf(game), d[i], false, table);
        }
        // reinitBoard is private, so reflection runs it; storeAndResume repeats this after its new
        // game.
        Method m = CommandRouter.class.getDeclaredMethod("reinitBoard", Entity.class);
        m.setAccessible(true);
        m.invoke(null, game);
        scr = new Entity(3);
        Actions.setup((short) 33, 26, 0, 6, scr);
        scr.slots[23] = view = Actions.createView(control);
        Actions.setupEntity((Entity) (scr.slots[22] = new Entity(149)));
        Actions.setupPanel((Entity) (scr.slots[24] = new Entity(112)));
        Entity cards = new Entity(77);
        for (int i = 0; i < 5; i++) {
            // Five card entries, each with a second entry in its slot 10, fill the screen's slot
            // 17.
            Entity c = ((Entity[]) cards.slots[0])[i] = new Entity((byte) 0, 136);
            c.slots[10] = new Entity((byte) 0, 136);
        }
        scr.slots[17] = cards;
    }

    Entity seat(int i) {
        return ((Entity[]) table.slots[0])[i];
    }

    int chips() {
        int n = 0;
        // Counts only stacks, not chips put into the pot this round, so the totals are compared
        // only once a hand has ended.
        for (int i = 0; i < table.ints[2]; i++) {
            n += seat(i).ints[2];
        }
        return n;
    }

    void act(int type, int amount, Entity p) {
        BetRange r = new BetRange();
        r.type = (byte) type;
        r.amount = amount;
        // applyBounds may change the wanted amount: in the minimum raise test, a raise of 15
        // becomes 20.
        CommandRouter.applyBounds(r, p);
    }

    // Ticks until the preflop betting waits for a decision.
    void toPreflop() {
        // At most ten ticks to reach tag 114, then one more so the betting waits on the first
        // player.
        for (int k = 0; k < 10 && ((Entity) view.slots[3]).tag != 114; k++) {
            TableLogic.processDecision(scr);
        }
        TableLogic.processDecision(scr);
    }

    @Test
    public void playsHandsThroughTheTableTick() throws Exception {
        setUp(1, 4);
        int total = chips(), hands = 0;
        for (int k = 0; k < 400 && hands < 3; k++) {
            Entity h = TableLogic.humanToAct();
            if (h != null) {
                // A human plays type 1 when its option 1 has type 1, and type 0 otherwise.
                act(((BetRange[]) h.slots[3])[1].type == 1 ? 1 : 0, 0, h);
            }
            TableLogic.processDecision(scr);
            if (((Entity) view.slots[3]).tag == 137) {
                hands++;
                // After each finished hand, the stacks add up to the starting total again.
                assertEquals(total, chips());
            }
        }
        assertEquals(3, hands);
        assertTrue(((int[]) ((Entity) reg.slots[19]).slots[0])[0] >= 3);
    }

    // Dispatch -78 stores the table (placeInto), -81 seats it again (bindTo), -87 shows the table screen again.
    void storeAndResume() throws Exception {
        // The bytes 1 and 0 written first are what the two readByte calls below read into the
        // controller's ints[1] and ints[7].
        Entity save = new Entity(Actions.fromString("t"), (byte) 2, 64);
        Accessor.writeByte((byte) 1, save);
        Accessor.writeByte((byte) 0, save);
        TableLogic.placeInto(save, game);
        Accessor.writeFields(save, (Entity) control.slots[1]);
        TableLogic.setActive(true, save);
        ((Entity) control.slots[0]).ints[1] = Accessor.readByte(save);
        ((Entity) control.slots[0]).ints[7] = Accessor.readByte(save);
        // newGame and reinitBoard rebuild the game, and bindTo then fills it from the save.
        Accessor.newGame(control);
        game = Accessor.getGame();
        table = (Entity) game.slots[7];
        Method m = CommandRouter.class.getDeclaredMethod("reinitBoard", Entity.class);
        m.setAccessible(true);
        m.invoke(null, game);
        Actions.bindTo(save, game);
        Actions.readFields(save, (Entity) control.slots[1]);
        // createView returns a new view, so the test's view field is replaced as well.
        scr.slots[23] = view = Actions.createView(control);
    }

    // Dispatch -78 stores the table (placeInto), -81 seats it again (bindTo): same players, each stack with its
    // chips in the pot back, and the hands go on.
    @Test
    public void storedTableComesBackOnResume() throws Exception {
        setUp(1, 4);
        toPreflop();
        int[] ids = new int[5], stacks = new int[5];
        for (int i = 0; i < 5; i++) {
            stacks[i] = seat(i).ints[2] + ((int[]) table.slots[1])[i];
            ids[i] = ((Entity) seat(i).slots[6]).ints[1];
        }
        storeAndResume();
        int total = 0;
        for (int i = 0; i < 5; i++) {
            assertEquals(stacks[i], seat(i).ints[2]);
            assertEquals(ids[i], ((Entity) seat(i).slots[6]).ints[1]);
            total += stacks[i];
        }
        int k = 0;
        // After the resume, humans play type 0 until a hand ends at tag 137, within 200 ticks.
        for (; k < 200 && ((Entity) view.slots[3]).tag != 137; k++) {
            Entity h = TableLogic.humanToAct();
            if (h != null) {
                act(0, 0, h);
            }
            TableLogic.processDecision(scr);
        }
        assertTrue(k < 200);
        assertEquals(total, chips());
    }

    // A game stored while a paid pot's result shows comes back with the stacks as they were at the table.
    @Test
    public void tableStoredAfterThePotIsPaidKeepsItsChips() throws Exception {
        setUp(1, 4);
        int total = chips();
        Entity ph = (Entity) view.slots[3];
        // Stops at phase 159 with flag 4, while the paid pot's result is shown.
        for (int k = 0; k < 200 && !(ph.tag == 159 && ph.flag == 4); k++, ph = (Entity) view.slots[3]) {
            Entity h = TableLogic.humanToAct();
            if (h != null) {
                act(0, 0, h);
            }
            TableLogic.processDecision(scr);
        }
        assertEquals(4, ph.flag);
        storeAndResume();
        assertEquals(total, chips());
    }

    @Test
    public void minimumRaiseIsTheLastRaiseSize() throws Exception {
        setUp(1, 4);
        toPreflop();
        Entity p = (Entity) game.slots[0];
        // The first player to act is offered a raise of 20 in option 2.
        assertEquals(20, ((BetRange[]) p.slots[3])[2].amount);
        act(4, 15, p);
        assertEquals(20, ((BetRange) p.slots[2]).amount);
        CommandRouter.processPending(p);
        Entity q = (Entity) game.slots[0];
        // A raise far above the stack is cut to option 3's amount.
        act(4, 99999, q);
        assertEquals(((BetRange[]) q.slots[3])[3].amount, ((BetRange) q.slots[2]).amount);
        act(4, 50, q);
        CommandRouter.processPending(q);
        assertEquals(80, ((BetRange[]) ((Entity) game.slots[0]).slots[3])[2].amount);
    }

    /**
     * Puts the board and hole cards in place, each seat's chips in table.slots[1], its status in
     * limit and an empty stack. The payout alone then decides the final stacks.
     */
    void showdown(byte[] board, byte[][] holes, int[] put, int[] status) {
        for (int i = 0; i < 5; i++) {
            ((byte[]) table.slots[3])[i] = board[i];
        }
        for (int i = 0; i < holes.length; i++) {
            seat(i).slots[0] = holes[i];
            ((int[]) table.slots[1])[i] = put[i];
            seat(i).limit = (short) status[i];
            seat(i).ints[2] = 0;
        }
        game.slots[3] = seat(0);
        game.index = 1;
        seat(4).limit = 2;
        Entity sd = new Entity(view, 91);
        CommandRouter.processNode(sd);
        // processNode runs again while the phase stays 159, at most six times, and the phase has
        // to end at 137.
        for (int k = 0; k < 6 && ((Entity) view.slots[3]).tag == 159; k++) {
            CommandRouter.processNode((Entity) view.slots[3]);
        }
        assertEquals(137, ((Entity) view.slots[3]).tag);
    }

    static byte c(int rank, int suit) {
        // Same encoding as AiTest.cards: rank 0 is a two and 12 an ace, suit in the high nibble.
        return (byte) (rank | suit << 4);
    }

    @Test
    public void allInPlayerWinsOnlyTheSidePotHeCovered() throws Exception {
        setUp(2, 3);
        byte[] board = {c(0, 0), c(3, 1), c(7, 2), c(9, 3), c(11, 0)};
        // Aces, queens and threes put in 50, 120 and 100. The aces win only 3 x 50 = 150. The
        // queens take the 2 x 50 left between the other two plus their own unmatched 20, which
        // makes 120.
        showdown(board, new byte[][] {{c(12, 0), c(12, 1)}, {c(10, 0), c(10, 1)}, {c(1, 0), c(1, 1)}},
                new int[] {50, 120, 100}, new int[] {4, 1, 2});
        assertEquals(150, seat(0).ints[2]);
        assertEquals(120, seat(1).ints[2]);
        assertEquals(0, seat(2).ints[2]);
    }

    @Test
    public void tiedHandsSplitThePotOddChipAfterTheButton() throws Exception {
        setUp(2, 3);
        ((Entity) reg.slots[12]).index = 9;
        byte[] board = {c(3, 0), c(4, 1), c(5, 2), c(6, 3), c(7, 0)};
        // Seats 0 and 2 both play the board's five-to-nine straight and share 51 + 49 + 51 = 151.
        // That splits 75 and 76, with the odd chip going to seat 2.
        showdown(board, new byte[][] {{c(0, 0), c(0, 1)}, {c(1, 2), c(0, 2)}, {c(0, 3), c(1, 3)}},
                new int[] {51, 49, 51}, new int[] {1, 2, 1});
        assertEquals(75, seat(0).ints[2]);
        assertEquals(76, seat(2).ints[2]);
        // the result comes from the localized texts (German phone: record 87); a split pot names its hand once
        assertEquals("Kat gewinnt 76\nAndy gewinnt 75\nmit Stra\u00dfe", ((Entity) TableLogic.handView().slots[5]).slots[0]);
    }
}
