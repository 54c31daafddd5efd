import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class Actions {
    // Empties the evaluator (50): rank buckets, suit and group lists, best five.
    public static void clear(Entity ev) {
        // Bucket 0 holds the low aces and 1..13 the ranks.
        for (int i = 0; i < 14; i++) {
            ((ByteList[]) ev.slots[3])[i].count = 0;
        }
        for (int i = 0; i < 4; i++) {
            ((ByteList[]) ev.slots[4])[i].count = 0;
            ((ByteList[]) ev.slots[5])[i].count = 0;
        }
        for (int i = 0; i < 5; i++) {
            ((byte[]) ev.slots[0])[i] = -1;
        }
    }

    public static void removeAt(int index, ByteList list) {
        // The count drops first, so count - index elements after index move down. Removing index 1
        // of four moves two.
        System.arraycopy(list.data, index + 1, list.data, index, --list.count - index);
    }

    public static void initList(int capacity, ByteList list) {
        list.data = new byte[capacity];
        list.count = 0;
    }

    public static void copyArray(byte[] src, byte[] dst, int n) {
        System.arraycopy(src, 0, dst, 0, n);
    }

    // Statistics row i (screen 186): career counter i; rows 2 and 6 are counter i-1 in percent of hands played
    // (counter 0); rows 13..17 count straights .. straight flushes (hand categories 4..8, slots[2]).
    public static int valueAt(byte i, Entity stats) {
        int[] c = (int[]) stats.slots[0];
        if (i > 12 && i < 18) {
            // Rows 13..17 read slots[2][4..8].
            return ((int[]) stats.slots[2])[i - 9];
        }
        // A career percent row divides counter i - 1 by hands played, truncating; with no hands
        // played it is 0. 7 of 20 gives 35.
        return !isPercent(i, true) ? c[i] : c[0] == 0 ? 0 : c[i - 1] * 100 / c[0];
    }

    public static boolean isPercent(int i, boolean career) {
        return career && (i == 2 || i == 6);
    }

    // Statistics (118): the game is over - count it when hands were played, start a fresh per-game table.
    // Root state (quit): the MIDlet ends (exitApp saves everything first).
    public static void release(Entity e) {
        if (e.tag == 118) {
            // A game is counted only when at least one hand was played.
            if (CommandRouter.getScores(e)[0] > 0) {
                ((int[]) e.slots[0])[18]++;
            }
            TableLogic.resetScores(e);
        } else {
            CommandRouter.exitApp(CommandRouter.appMidlet);
        }
    }

    // Gives a record its tag and empty fields.
    public static void setup(short tag, int slotCount, int shortCount, int intCount, Entity e) {
        e.tag = tag;
        e.slots = new Object[slotCount];
        e.shorts = new short[shortCount];
        e.ints = new int[intCount];
    }

    // Base of the root (20) and the layers (28): detached, visible; the root is kept in pool.slots[0].
    public static void resetLinks(Entity e) {
        e.slots[0] = null;
        e.slots[1] = null;
        CommandRouter.initWidgetBase(e);
        if (e.tag == 20) {
            CommandRouter.pool.slots[0] = e;
        }
    }

    // Base of the hand records (35, 142): a fresh deck in slots[8] (in order: newHand shuffles it), no stage.
    public static void initSlots(Entity e) {
        e.slots[8] = new Entity(164);
        e.limit = 0;
        e.index = 0;
    }

    public static void clearSlots(Entity e) {
        for (int i = 0; i < e.slots.length; i++) {
            e.slots[i] = null;
        }
        for (int i = 0; i < e.ints.length; i++) {
            e.ints[i] = 0;
        }
    }

    // A sprite (64) takes the place and size of the widget it stands for.
    public static void copyFrom(Entity src, Entity dst) {
        CommandRouter.setPosition(CommandRouter.getPosX(src), TableLogic.getPosY(src), dst);
        TableLogic.setSize(getWidth(src), TableLogic.getHeight(src), dst);
    }

    // Personality styles (8.8, ints[6..24] of a computer player): rock, shark, calling station, maniac.
    public static final int[][] STYLES = {
        {160, 20, 0, 60, 140, 245, 50, 1, 170, 0, 190, 200, 30, 230, 13, 120, 200, 130, 190},
        {230, 70, 0, 40, 220, 230, 90, 2, 140, 0, 170, 180, 80, 205, 40, 60, 280, 100, 160},
        {128, 15, 0, 20, 128, 245, 40, 1, 170, 0, 200, 215, 20, 235, 110, 120, 220, 80, 150},
        {280, 100, 0, 10, 290, 222, 100, 2, 120, 0, 150, 170, 120, 200, 90, 20, 300, 90, 150}};

    public static BetRange getLastAction(Entity p) {
        return (BetRange) p.slots[2];
    }

    public static Entity getCurrentPlayer(Entity game) {
        return (Entity) game.slots[0];
    }

    // The new closer after a bet: the last player before the bettor who can still act.
    public static Entity findCloser(Entity game) {
        Entity t = (Entity) game.slots[7];
        Entity p = CommandRouter.previousPlayer((Entity) game.slots[0], t);
        // The loop is bounded by the seat count, so it ends even when nobody else can act,
        // returning the seat it stopped at.
        for (int i = 0; p.limit != 1 && i < t.ints[2]; i++) {
            p = CommandRouter.previousPlayer(p, t);
        }
        return p;
    }

    public static int getSeatCount(Entity table) {
        return table.ints[2];
    }

    public static int childCount(Entity table) {
        return table.ints[2];
    }

    public static int countPlayers(byte status, Entity table) {
        int n = 0;
        for (int i = 0; i < table.ints[2]; i++) {
            n += ((Entity[]) table.slots[0])[i].limit == status ? 1 : 0;
        }
        return n;
    }

    public static void placeBet(int delta, Entity p) {
        CommandRouter.setStack(p.ints[2] - delta, p);
        p.ints[1] += delta;
        // A player whose stack reaches 0 is all-in (4).
        if (p.ints[2] == 0) {
            CommandRouter.setLimit((byte) 4, p);
        }
    }

    // Closes the betting round; the round-end phase (165) tidies up.
    public static void endTurn(Entity game) {
        game.index = 1;
    }

    // Big blind of a venue at blind level `level`; tournaments raise it with the level.
    public static int bigBlindFor(int venue, int level, int type, boolean tournament) {
        // Venue 2, type 3, tournament at level 4 gives 50 * 2 * 6 = 600.
        int bb = new int[] {10, 20, 50, 100, 200}[venue] * (type == 3 ? 2 : 1);
        return tournament ? bb * new int[] {1, 2, 3, 4, 6, 8, 10}[level] : bb;
    }

    // Player in the seat after p (after the button when p is null).
    public static Entity nextCandidate(Entity p, Entity table) {
        int i = TableLogic.seatOf(p != null ? p : (Entity) Accessor.getGame().slots[3], table);
        // The modulo wraps the last seat round to seat 0.
        return ((Entity[]) table.slots[0])[(i + 1) % table.ints[2]];
    }

    // Seats a new player for desc at display position pos and enters a computer player in the estimator.
    public static void seatPlayer(byte pos, Entity est, Entity desc, boolean blank, Entity table) {
        Entity p = new Entity(desc, blank);
        ((Entity[]) table.slots[0])[TableLogic.indexOfKey(pos, table)] = p;
        desc.ints[2] = pos;
        ((Vector) est.slots[6]).addElement(p);
    }

    // Seats a player for desc at seat i with `stack` chips (a blank one for an empty seat).
    public static void putChild(byte i, int stack, Entity desc, boolean blank, Entity table) {
        Entity p = new Entity(desc, blank);
        CommandRouter.setStack(stack, p);
        ((Entity[]) table.slots[0])[i] = p;
    }

    // Fills a player (104 computer, 166 human) for its character descriptor; a blank seat gets no chips.
    public static void attach(Entity desc, boolean blank, Entity p) {
        TableLogic.setupPlayer(p);
        p.slots[6] = desc;
        if (blank) {
            return;
        }
        // Every new stack is 50 big blinds.
        int stack = 50 * TableLogic.getBigBlind(Accessor.getGame());
        Entity reg = (Entity) TableLogic.getRootState().slots[9];
        Entity prof = (Entity) reg.slots[1];
        if (p.tag == 166 && ((Entity) reg.slots[10]).ints[1] == 1 && !isQuickGame((Entity) reg.slots[10]) && prof.ints[3] < 0) {
            // cash game: the buy-in leaves the bankroll, the stack is mirrored back (setStack) and paid by -82
            stack = stack < prof.ints[0] ? stack : prof.ints[0];
            prof.ints[0] -= stack;
        }
        CommandRouter.setStack(stack, p);
        if (p.tag == 104) {
            p.slots[5] = new boolean[3];
            p.slots[7] = new BetRange();
            p.slots[8] = new int[3];
            p.slots[9] = new int[3];
            p.slots[10] = new int[3];
            int id = desc.ints[1];
            // Ids above 17 use the shark style (1); the others cycle through the four styles.
            int[] s = STYLES[id > 17 ? 1 : id % 4];
            for (int i = 0; i < 19; i++) {
                // each character leans a little from its style: bosses (18..21) play the shark's game sharper
                p.ints[6 + i] = s[i] + (i == 2 || i == 7 || i == 9 ? 0 : (id * 7 % 5 - 2) * (id > 17 ? 2 : 4));
            }
        }
    }

    // A fresh hand record of another board type: no stage, a new deck.
    public static void rebuild(Entity board) {
        clearBoard(board);
        board.limit = 0;
        board.state = 0;
        board.slots[8] = new Entity(164);
    }

    // Clears the hand state of the game and seats the human in the last seat.
    public static void clearBoard(Entity game) {
        game.slots[0] = game.slots[1] = game.slots[2] = game.slots[4] = game.slots[5] = null;
        game.index = 0;
        Entity t = (Entity) game.slots[7];
        if (t != null && ((Entity[]) t.slots[0])[t.ints[2] - 1] == null) {
            ((Entity[]) t.slots[0])[t.ints[2] - 1] = new Entity(166);
        }
    }

    // Empties contributions, side pots and the board of the table.
    public static void reset(Entity table) {
        table.slots[1] = new int[table.ints[2]];
        table.slots[2] = new int[table.ints[2]][table.ints[2]];
        clearCards((byte[]) table.slots[3], 5);
        clearCards((byte[]) table.slots[4], 5);
        table.ints[0] = 0;
        table.ints[4] = 0;
    }

    // Seating is done: the players with chips are in the game, the table notes the button seat.
    public static void commit(Entity table) {
        Entity[] s = (Entity[]) table.slots[0];
        for (int i = 0; i < table.ints[2]; i++) {
            CommandRouter.setLimit((byte) (s[i].ints[2] > 0 ? 1 : 0), s[i]);
        }
        table.ints[1] = TableLogic.seatOf((Entity) Accessor.getGame().slots[3], table);
    }

    // Shows a newly seated opponent: he joins the game.
    public static void show(Entity p) {
        CommandRouter.setLimit((byte) 1, p);
    }

    // Checks a chosen action against the player's options: bet/raise amounts are clamped, an all-in takes the
    // largest option, an impossible raise becomes the check or call. The result is the player's action (slots[2]).
    public static void applyRange(BetRange r, Entity p) {
        BetRange[] o = (BetRange[]) p.slots[3];
        // Type 5 (all-in) maps to option 3, types 3 and 4 to option 2, types 1 and 2 to option 1,
        // and 0 to option 0. An option whose type is negative cannot be taken, and option 1 is
        // used instead.
        int k = r.type == 5 ? 3 : r.type >= 3 ? 2 : r.type > 0 ? 1 : 0;
        if (o[k].type < 0) {
            k = 1;
        }
        // Only a bet or raise takes the chosen amount, clamped between the smallest (o[2]) and the
        // largest (o[3]) option. With options 40..300, a choice of 500 gives 300 and a choice of
        // 10 gives 40.
        int a = k != 2 ? o[k].amount : r.amount > o[3].amount ? o[3].amount : r.amount < o[2].amount ? o[2].amount : r.amount;
        getLastAction(p).type = o[k].type;
        getLastAction(p).amount = a;
    }

    // Mode record (reg[10]) flags: a quick game (no career settlement, save slot 3); the event level is ints[6].
    public static boolean isQuickGame(Entity mode) {
        return mode.ints[5] != 0;
    }

    public static boolean isExtended(Entity mode) {
        return mode.ints[2] != 0;
    }

    // Mode record: tournament blinds, no chip mirroring; digit-code entry (39): switched on.
    public static boolean isSwitchedOn(Entity e) {
        return e.index != 0;
    }

    // The game record is idle: its betting round is closed.
    public static boolean isIdle(Entity game) {
        return game.index != 0;
    }

    // Resumes a saved game written by TableLogic.placeInto.
    public static void bindTo(Entity save, Entity game) {
        Entity t = (Entity) game.slots[7];
        Entity[] d = (Entity[]) game.slots[9];
        Vector est = (Vector) TableLogic.estimatorOf(game).slots[6];
        est.removeAllElements();
        // The read order must mirror TableLogic.placeInto. First come ten descriptor flags, each
        // with its fields; then, for every seat but the human's, a descriptor index (negative:
        // empty seat) and a stack; then the human's stack, the fields of slots[13], and the button
        // seat.
        for (int i = 0; i < 10; i++) {
            d[i] = Accessor.readByte(save) == 0 ? null : new Entity(0, 0, 0, 31);
            if (d[i] != null) {
                readFields(save, d[i]);
            }
        }
        for (int i = 0; i < t.ints[2] - 1; i++) {
            int k = Accessor.readByte(save);
            putChild((byte) i, readInt(save), k < 0 ? new Entity(-1, -1, 31) : d[k], k < 0, t);
            if (k >= 0) {
                est.addElement(((Entity[]) t.slots[0])[i]);
            }
        }
        CommandRouter.setStack(readInt(save), ((Entity[]) t.slots[0])[t.ints[2] - 1]);
        readFields(save, (Entity) game.slots[13]);
        game.slots[3] = ((Entity[]) t.slots[0])[Accessor.readByte(save)];
        // Run after all stacks are read: who is in the game and where the button sits follow from
        // them.
        commit(t);
    }

    // Showdown steps (91): cursor 1 = hands shown, 2 = hands valued, 11 = done.
    public static boolean hasMore(Entity n) {
        return n.cursor < 11;
    }

    public static void step(Entity n) {
        if (n.cursor == 1) {
            advance(n);
        } else {
            n.cursor = 11;
        }
    }

    // Starts a phase; for the table screen (101) it clears the board and the seats' bubbles.
    public static void begin(Entity n) {
        Entity g = Accessor.getGame(), t = (Entity) g.slots[7];
        switch (n.tag) {
        case 33:
            CommandRouter.updateSlots((byte) 0, (Entity) n.slots[17]);
            for (int i = 0; i < t.ints[2]; i++) {
                setText(new ByteArray(), (Entity) ((Entity[]) TableLogic.getTable(n).slots[2])[i].slots[11]);
            }
            break;
        case 114:
            if (n.state != 0) {
                n.state = 1;
                Entity seats = TableLogic.getTable((Entity) n.slots[0]);
                for (int i = 0; i < t.ints[2]; i++) {
                    TableLogic.markSeat((byte) 0, true, ((Entity[]) seats.slots[2])[i]);
                }
                CommandRouter.markToAct(TableLogic.seatOf((Entity) g.slots[0], t), seats);
            }
            break;
        case 165:
            if ((Entity) g.slots[5] != null) {
                TableLogic.register((Entity) g.slots[5], g);
                t.ints[0]++;
                g.slots[5] = null;
            }
            // The current bet and the round's raise state restart with every betting round;
            // ints[3] starts at the big blind.
            g.ints[0] = g.ints[1] = 0;
            g.ints[3] = TableLogic.getBigBlind(g);
            g.slots[1] = g.slots[2] = null;
            for (int i = 0; i < t.ints[2]; i++) {
                Entity p = ((Entity[]) t.slots[0])[i];
                p.ints[1] = 0;
                p.flag = 0;
                if (p.limit == 1) {
                    getLastAction(p).type = -1;
                }
            }
            break;
        case 116:
            // the next street: 3, 4 or 5 cards of the dealt board show
            g.limit++;
            // The board shows 0, then 3 (flop), then 4, then 5: k is 3 when nothing is shown, else
            // one more than shown.
            int k = t.ints[4] == 0 ? 3 : t.ints[4] + 1;
            Entity cards = (Entity) ((Entity) n.slots[0]).slots[17];
            CommandRouter.updateSlots((byte) (k - 1), cards);
            // Only the newly shown cards (from the old count up to k) are turned face up.
            for (int i = t.ints[4]; i < k; i++) {
                CommandRouter.setCardState(((byte[]) t.slots[3])[i], true, i, ((Entity[]) cards.slots[0])[i]);
            }
            t.ints[4] = k;
            break;
        case 91:
            // Runs only on the first entry (cursor -1), so the hole cards are shown once.
            if (n.cursor == -1) {
                CommandRouter.showOpponentsHoleCards(true, (byte) -1, t);
                ((Entity[]) t.slots[0])[t.ints[2] - 1].phase = 1;
                n.cursor = 1;
            }
            break;
        case 159:
            // Pots are split once; flag 5 keeps a second begin from splitting them again.
            if (n.flag == -1) {
                TableLogic.splitPots(g, (Vector) n.slots[3]);
            }
            n.flag = 5;
        }
    }

    public static void advance(Entity n) {
        Entity g = Accessor.getGame(), t = (Entity) g.slots[7];
        Entity v = (Entity) n.slots[1];
        switch (n.tag) {
        case 60:
            // the blinds: small, then big
            g.slots[0] = g.slots[11 - ++n.limit];
            getLastAction((Entity) g.slots[0]).type = (byte) (6 + n.limit);
            getLastAction((Entity) g.slots[0]).amount = TableLogic.getBigBlind(g) / (2 - n.limit);
            // A blind larger than the stack is capped at the stack.
            if (getLastAction((Entity) g.slots[0]).amount > ((Entity) g.slots[0]).ints[2]) {
                getLastAction((Entity) g.slots[0]).amount = ((Entity) g.slots[0]).ints[2];
            }
            CommandRouter.updateTurn(g);
            if (n.limit == 1) {
                g.slots[2] = findCloser(g);
            }
            break;
        case 114:
            // state 0 when the betting round is closed, else 4.
            n.state = (short) (g.index != 0 ? 0 : 4);
            break;
        case 165:
            v.index = (short) (CommandRouter.isBettingClosed(g) || CommandRouter.countActive(g) < 2 ? 1 : 0);
            break;
        case 116:
            // betting on this street starts after the button, unless nobody can bet any more
            g.limit++;
            g.index = v.index;
            g.slots[0] = g.slots[3];
            if (g.index == 0 && CommandRouter.updateOptions(g)) {
                g.slots[2] = findCloser(g);
            } else {
                endTurn(g);
            }
            break;
        case 91:
            Entity ev = (Entity) TableLogic.estimatorOf(g).slots[4];
            for (int i = 0; i < t.ints[2]; i++) {
                Entity p = ((Entity[]) t.slots[0])[i];
                // Players still in the hand (1) and all-in players (4) are valued; the evaluator
                // is emptied and the board loaded again for each of them.
                if (p.limit == 1 || p.limit == 4) {
                    clear(ev);
                    Accessor.load((byte[]) t.slots[3], 5, ev);
                    p.ints[0] = CommandRouter.evaluateHand((byte[]) p.slots[0], ev);
                }
            }
            n.cursor = 2;
            break;
        case 159:
            // pays the next pot: {amount, winners' seat mask, its level's height}; the odd chip goes to the first
            // winner after the button. The level leaves the hand's bets, which hold only the pots still to pay.
            Vector pots = (Vector) n.slots[3];
            if (pots.size() == 0) {
                n.flag = 7;
                break;
            }
            int[] pot = (int[]) pots.elementAt(0);
            pots.removeElementAt(0);
            int winners = 0, button = TableLogic.seatOf((Entity) g.slots[3], t);
            int[] c = (int[]) t.slots[1];
            for (int i = 0; i < t.ints[2]; i++) {
                // winners counts the set bits of the seat mask for the seats at the table.
                winners += pot[1] >> i & 1;
                // Every seat's contribution drops by the level's height, but never below 0.
                c[i] -= c[i] < pot[2] ? c[i] : pot[2];
            }
            String text = "", hand = "";
            for (int i = 1; i <= t.ints[2]; i++) {
                int s = (button + i) % t.ints[2];
                if ((pot[1] >> s & 1) != 0) {
                    Entity p = ((Entity[]) t.slots[0])[s];
                    // The odd chips go to the first winner after the button. A pot of 101 split
                    // between two winners pays 51 and 50. The seat order runs from button + 1
                    // round to the button itself.
                    int won = pot[0] / winners + (text.length() == 0 ? pot[0] % winners : 0);
                    CommandRouter.setStack(p.ints[2] + won, p);
                    text += TableLogic.nameOf(p) + " " + TableLogic.word(CommandRouter.isHuman(p) ? 225 : 224) + " " + won + "\n";
                    // Only the last winner's hand is shown, since each winner overwrites it.
                    hand = p.phase != 0 ? TableLogic.word(226) + " " + TableLogic.word(200 + (p.ints[0] >> 24)) : "";
                    if (CommandRouter.isHuman(p)) {
                        Entity stats = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[19];
                        Accessor.addCareerCount((byte) 1, 1, stats);
                        Accessor.addCareerCount((byte) 3, won, stats);
                        Accessor.addGameCount((byte) 2, 1, stats);
                        Accessor.addGameCount((byte) 3, won, stats);
                        if (p.phase != 0) {
                            Accessor.addCareerCount((byte) 7, 1, stats);
                            ((int[]) stats.slots[2])[p.ints[0] >> 24]++;
                        }
                    }
                }
            }
            TableLogic.message(text + hand);
            n.flag = 4;
        }
    }

    // Table screen parts: 149 = the seats (slots[2] = one widget per seat, its slots[11] the seat's bubble).
    public static void setupEntity(Entity e) {
        int n = ((Entity) Accessor.getGame().slots[7]).ints[2];
        Entity[] w = new Entity[n];
        for (int i = 0; i < n; i++) {
            w[i] = new Entity((byte) i, 136);
            w[i].slots[11] = new Entity(156);
        }
        e.slots[2] = w;
    }

    // Table screen part 112: the message panel of the hand view (slots[0] = the lines shown).
    public static void setupPanel(Entity e) {
        e.slots[0] = "";
        TableLogic.handView().slots[5] = e;
    }

    // The hand view (170, the controller's info view slots[1]): slots[16] the table, slots[3] the current phase.
    // A new table starts with the screen reset (101); back on the same table the hand goes on where it was.
    public static Entity createView(Entity control) {
        Entity v = (Entity) control.slots[1];
        // A new phase 101 starts only for a different table or when no phase is set; otherwise the
        // running phase is kept.
        if (v.slots[16] != ((Entity) control.slots[2]).slots[7] || v.slots[3] == null) {
            v.slots[16] = ((Entity) control.slots[2]).slots[7];
            v.slots[3] = new Entity(v, 101);
        }
        return v;
    }

    public static Entity handViewOf(Entity control) {
        return (Entity) control.slots[1];
    }

    // Seat `seat` shows or hides its hole cards (show only for a player still in the hand).
    public static void showHoleCards(byte seat, boolean show, int stack, boolean b, Entity table) {
        Entity p = ((Entity[]) table.slots[0])[seat];
        // Cards show only for a player whose limit is not 2 and whose stack argument is not
        // negative.
        p.phase = (short) (show && p.limit != 2 && stack >= 0 ? 1 : 0);
    }

    // Card widget (29): shows card c face up (or hides it); i = its place on the board.
    public static void setCard(byte c, boolean show, int i, boolean b, Entity w) {
        setText(show ? Actions.fromString(TableLogic.cardText(c)) : new ByteArray(), w);
    }

    // A table sound (deal 203), played through the table view.
    public static void playTableSound(int code, Entity node) {
        CommandRouter.playSound(code, false, (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[13]);
    }

    // The registry's own table view is never the screen's to release.
    public static boolean isReferenced(Entity panel, Entity screen) {
        return panel == ((Entity) TableLogic.getRootState().slots[9]).slots[13];
    }

    // String -> 0-terminated Latin-1 text.
    public static ByteArray fromString(String s) {
        ByteArray b = new ByteArray();
        b.bytes = new byte[s.length() + 1];
        for (int i = 0; i < s.length(); i++) {
            // Characters above 255 keep only their low byte. The last byte stays 0 from the new
            // array, which terminates the text.
            b.bytes[i] = (byte) s.charAt(i);
        }
        return b;
    }

    // Appends tail (up to its 0) to head, growing head; returns head.
    public static ByteArray appendBytes(byte[] tail, ByteArray head) {
        int h = CommandRouter.strLength(head.bytes);
        int t = CommandRouter.strLength(tail);
        // The +1 leaves the new array's last byte 0 as the terminator.
        byte[] b = new byte[h + t + 1];
        System.arraycopy(head.bytes, 0, b, 0, h);
        System.arraycopy(tail, 0, b, h, t);
        head.bytes = b;
        return head;
    }

    public static boolean equalsText(ByteArray a, ByteArray b) {
        int i = 0;
        // Stops at the first difference or at a shared 0, so texts are equal only when both end
        // together. "ab" and "abc" stop at index 2 and differ.
        while (a.bytes[i] == b.bytes[i] && a.bytes[i] != 0) {
            i++;
        }
        return a.bytes[i] == b.bytes[i];
    }

    // d[i..i+len) equals the tokenizer's separator (stops at the first difference, so never past d's 0).
    public static boolean matchesAt(byte[] d, int i, int len, Entity tok) {
        byte[] sep = ((ByteArray) tok.slots[0]).bytes;
        for (int k = 0; k < len; k++) {
            if (d[i + k] != sep[k]) {
                return false;
            }
        }
        return true;
    }

    // The handle (85) of resource id, loaded through the library reg[8]; release it with releaseNode.
    public static Entity loadResource(int id) {
        return CommandRouter.buildNode(id, (short) 0, 0, (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[8]);
    }

    public static Entity findNode(int id, Entity lib) {
        Entity h = getChildAt(id, lib);
        // Table places are shared by ids with the same low 15 bits, so the stored id must match in
        // full.
        return h != null && h.ints[0] == id ? h : null;
    }

    public static Entity getChildAt(int id, Entity lib) {
        return ((Entity[]) lib.slots[1])[id & 0x7FFF];
    }

    public static boolean isLoaded(Entity n) {
        return n.slots[3] != null;
    }

    // Big-endian int32: straight from the stream of a library reader (113, position kept by the caller), else readInt.
    public static int readVal(Entity e) {
        if (e.tag == 113) {
            try {
                // DataInputStream does no buffering, so the wrapped stream moves exactly four
                // bytes. A read error gives 0.
                return new DataInputStream((InputStream) e.slots[2]).readInt();
            } catch (Exception x) {
                return 0;
            }
        }
        return readInt(e);
    }

    // Big-endian int32 from a buffer (73 or 82): slots[0] bytes, ints[1] position.
    public static int readInt(Entity e) {
        byte[] b = (byte[]) e.slots[0];
        int p = e.ints[1];
        e.ints[1] = p + 4;
        // The first byte needs no mask, since << 24 drops its sign bits. Bytes 00 00 01 02 give
        // 258.
        return (b[p] << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
    }

    public static boolean readBoolean(Entity e) {
        return ((byte[]) e.slots[0])[e.ints[1]++] != 0;
    }

    // Ends a readCounted: the buffer lets go of the bytes.
    public static void finish(Entity e) {
        e.slots[0] = null;
        e.index = 0;
    }

    // Record id (the last one when id <= 0) of the named store, or null when the store or record is missing.
    public static byte[] readRecord(ByteArray name, Object into, int id, boolean create) {
        try {
            RecordStore s = RecordStore.openRecordStore(CommandRouter.readString(name, 0, CommandRouter.strLength(name.bytes)), create);
            try {
                // id <= 0 takes the id before getNextRecordID. The store is closed even when the
                // read fails, and any failure gives null.
                return s.getRecord(id > 0 ? id : s.getNextRecordID() - 1);
            } finally {
                s.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Bytes the entries take after the header: they are written once into a scratch buffer.
    public static int recordSize(Entity file) {
        Entity r = new Entity((ByteArray) file.slots[1], (byte) 2, 256);
        for (int i = 0; i < file.ints[0]; i++) {
            Accessor.writeEntry(r, ((Entity[]) file.slots[0])[i]);
        }
        // The entries are serialized into a scratch buffer only to measure them; ints[2] is the
        // end of the written data.
        return r.ints[2] - TableLogic.headerSize() + 8;
    }

    public static void readEntry(Entity r, Entity e) {
        if (e.tag != 43 || e.slots[0] != null) {
            readFields(r, e.tag == 43 ? (Entity) e.slots[0] : e);
        }
        if (e.tag == 82 && e.ints[2] <= TableLogic.headerSize()) {
            e.flag = 0;   // a table opened (-74) but never stored (-78) before the MIDlet ended: no game to resume
        }
        e.index = 0;
    }

    // Reads back what Accessor.writeFields wrote.
    public static void readFields(Entity r, Entity d) {
        int[] s = (int[]) readArray(r);
        d.phase = (short) s[0];
        d.state = (short) s[1];
        d.flag = (short) s[2];
        d.target = (short) s[3];
        d.index = (short) s[4];
        d.limit = (short) s[5];
        d.pending = (short) s[6];
        d.cursor = (short) s[7];
        d.ints = (int[]) readArray(r);
        for (int i = 0; i < d.slots.length; i++) {
            Object a = readArray(r);
            // A type 0 slot keeps its current object, while ints is always replaced.
            if (a != null) {
                d.slots[i] = a;
            }
        }
    }

    public static Object readArray(Entity r) {
        int t = Accessor.readByte(r);
        if (t == 0) {
            return null;
        }
        int n = readInt(r);
        Object a = t == 1 ? new int[n] : t == 2 ? (Object) new byte[n] : new boolean[n];
        for (int i = 0; i < n; i++) {
            if (t == 1) {
                ((int[]) a)[i] = readInt(r);
            } else if (t == 2) {
                ((byte[]) a)[i] = (byte) Accessor.readByte(r);
            } else {
                ((boolean[]) a)[i] = readBoolean(r);
            }
        }
        return a;
    }

    // A game in progress is kept in this saved game.
    public static boolean isReady(Entity save) {
        return save.flag != 0;
    }

    // Language: the player's saved choice (reg[12].state != 2), else the phone's locale code, kept in reg[12] when it
    // is one of the five (E(119) loads no texts for any other, and the language menu is offered).
    public static int languageCode() {
        Entity lang = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[12];
        if (lang.state != 2) {
            return lang.index;
        }
        String locale = System.getProperty("microedition.locale");
        // Only the low 12 bits of the resolved code are compared.
        short code = (short) (CommandRouter.resolveLocale(fromString(locale == null ? "" : locale)) & 0xFFF);
        for (int i = 0; i < 5; i++) {
            // A code outside the five presets is returned but not kept.
            if (((short[]) lang.slots[0])[i] == code) {
                lang.index = code;
            }
        }
        return code;
    }

    // The player picks a language: kept in reg[12] (state 1 = chosen) and saved.
    public static void chooseLanguage(short code) {
        Entity root = TableLogic.getRootState();
        Entity reg = (Entity) root.slots[9];
        Entity lang = (Entity) reg.slots[12];
        lang.index = code;
        lang.state = 1;
        root.slots[8] = new Entity(30);
        Accessor.attachTo(Accessor.getAt(8, (Entity[]) reg.slots[5]), lang);
        // The old texts are released after the new language is stored; they load again on demand.
        if (Accessor.texts != null) {                   // the texts of the new language load at the next draw
            CommandRouter.releaseNode(Accessor.texts);
            Accessor.texts = null;
        }
        CommandRouter.layoutTree(root);                 // the whole screen shows the new texts
    }

    // Language state when none is saved: 2 while no language is known (the language menu is needed), else 1.
    public static short getDefaultState() {
        return (short) (TableLogic.getRootState().slots[8] == null ? 2 : 1);
    }

    public static boolean isImmediate(Entity code) {
        return code.ints[2] == 0;
    }

    // No card yet.
    public static void clearCards(byte[] cards, int n) {
        for (int i = 0; i < n; i++) {
            cards[i] = -1;
        }
    }

    // A random place 0..seats-1 at the table (130).
    public static int pickRandom(Entity table) {
        return CommandRouter.randomRange((short) 0, (short) (table.ints[2] - 1));
    }

    public static boolean isRunning(Entity channel) {
        return channel.state != 0;
    }

    public static Entity getAttached(Entity channel) {
        return (Entity) channel.slots[1];
    }

    // Starts the channel's Player unless sound is suspended (index) or off (flag); volume = master x channel.
    public static void startPlayback(boolean loop, Entity channel) {
        Entity sound = CommandRouter.soundManager();
        Player p = (Player) ((Entity) channel.slots[0]).slots[2];
        // Nothing plays while sound is suspended (index) or off (flag), or when no Player exists.
        // A failed start leaves state unchanged.
        if (sound.index != 0 || sound.flag != 0 || p == null) {
            return;
        }
        try {
            // MMAPI takes a loop count of -1 as endless looping.
            p.setLoopCount(loop ? -1 : 1);
            VolumeControl v = (VolumeControl) p.getControl("VolumeControl");
            if (v != null) {
                v.setLevel(sound.state * channel.flag / 650);
            }
            p.start();
            channel.state = 1;
        } catch (Exception e) {
        }
    }

    // Last step of dispatch -78 (store the game): mode 1 writes the save file now, as syncRecordStore(1, file) does.
    public static void syncSaveFile(int mode, Entity view) {
        CommandRouter.syncRecordStore(mode, (Entity) ((Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[5])[0]);
    }

    // Table choice (169): the highlighted entry is the table mode (reg[10]: ints[1] type 0 heads-up, 1 cash,
    // 2 tournament; ints[3] its new-game question), at the highest venue the bankroll opens (ints[0], event level
    // ints[4]), a career game (ints[5] 0), tournament blinds for type 2 (index); heads-up: an opponent of the
    // venue's group (profile.ints[1], as -74's groups).
    public static void applySelection(Entity scr) {
        Entity mode = (Entity) scr.slots[16], prof = (Entity) scr.slots[15];
        int type = ((Entity) scr.slots[14]).ints[2], lv = 4;
        // Level 0 is taken without a check, so the loop always ends with a venue.
        while (lv > 0 && !CommandRouter.atLeast(lv, prof)) {
            lv--;
        }
        scr.ints[6] = mode.ints[1] = type;
        mode.ints[0] = mode.ints[4] = lv;
        mode.ints[2] = mode.ints[5] = 0;
        mode.ints[3] = type == 2 ? 3 : 0;
        mode.index = (short) (type == 2 ? 1 : 0);
        if (type == 0) {
            // The opponent is the venue's base index plus 0..5: venue 2 gives 5..10.
            prof.ints[1] = new int[] {0, 2, 5, 8, 12}[lv] + CommandRouter.randomRange((short) 0, (short) 5);
        }
    }

    // List dialog base (9, 172, 88): modal, nothing selected, not in use.
    public static void attachAll(Entity host, Entity parent, Entity res, byte mode, Entity dlg) {
        Accessor.wire(host, parent, res, mode, false, dlg);
        dlg.ints[1] = 0;
        dlg.ints[2] = 0;
    }

    // Puts the cursor of holder (10) over the item, in the item's parent.
    public static void bind(Entity item, Entity parent, Entity holder) {
        if (holder.slots[0] == null) {
            holder.slots[0] = TableLogic.built((Entity) holder.slots[1]);
        }
        Entity c = (Entity) holder.slots[0];
        CommandRouter.setParent(parent, c);
        CommandRouter.setPosition(CommandRouter.getPosX(item), TableLogic.getPosY(item), c);
        TableLogic.setSize(getWidth(item), TableLogic.getHeight(item), c);
        setVisible(true, c);
    }

    // Key map raw -> logical, kept in root.slots[2].
    public static void bind(int raw, int logical, Entity root) {
        if (root.slots[2] == null) {
            // Raw codes must be 0..31; mapKey treats 0 as unmapped and returns the raw code.
            root.slots[2] = new int[32];
        }
        ((int[]) root.slots[2])[raw] = logical;
    }

    public static Entity childAt(int i, Entity list) {
        return ((Entity[]) list.slots[4])[i];
    }

    public static void clipTo(short x, short y, short w, short h, Entity gfx) {
        CommandRouter.setClipRect(x, y, w, h, gfx);
        // The visible box is stored in content coordinates, adding the scroll offsets (state x,
        // phase y).
        gfx.flag = (short) (x + gfx.state);
        gfx.pending = (short) (y + gfx.phase);
        gfx.cursor = w;
        gfx.limit = h;
    }

    // Form (94): runs its OK soft key.
    public static void confirm(Entity scr) {
        handleShortcut(((Entity) scr.slots[7]).shorts[5], scr);
    }

    // Closes the screen's dialog and gives the screen the focus back (the root: the current screen's dialog).
    public static void dismiss(Entity scr) {
        if (scr.tag == 20) {
            scr = TableLogic.currentScreen();
        }
        Entity d = (Entity) scr.slots[4];
        if (d != null) {
            scr.slots[4] = null;
            CommandRouter.resetNode(d);
            // Focus goes to the screen's list in slots[14] when it has one, else to its main
            // panel; screen 33 always uses the main panel.
            Entity l = scr.tag != 33 && scr.slots.length > 14 ? (Entity) scr.slots[14] : null;
            Accessor.focus(scr, l != null ? l : (Entity) scr.slots[10], -128, 1);
        }
    }

    // The screen a dispatch code shows: new Entity(code, layout record, tag), or null.
    public static Entity findAction(int code, Entity nav) {
        // c, r and t are parallel and must stay the same length.
        int[] c = {-16, -15, -3, -14, -30, -6, -17, -26, -18};
        int[] r = {3, 9, 4, 5, 5, 8, 10, 11, 12};
        int[] t = {152, 186, 63, 84, 84, 157, 169, 146, 33};
        for (int i = 0; i < c.length; i++) {
            if (c[i] == code) {
                return new Entity(code, r[i], t[i]);
            }
        }
        return null;
    }

    public static int mapKey(int raw, Entity root) {
        int[] m = (int[]) root.slots[2];
        return m != null && raw < m.length && m[raw] != 0 ? m[raw] : raw;
    }

    // Screen sub-mode command.
    public static void forward(int code, Entity scr) {
        scr.index = (short) code;
    }

    // The game controller's board (null: nothing to store).
    public static Entity gameOf(Entity control) {
        return (Entity) control.slots[2];
    }

    public static short getWidth(Entity w) {
        return w.pending;
    }

    // Toggle item (sound on/off): runs its command, then offers the opposite one (-61 <-> -62, text id = -code).
    public static boolean handleItem(short code, Entity scr) {
        Entity it = CommandRouter.resolveTarget((Entity) scr.slots[14]);
        boolean handled = handleShortcut(code, scr);
        // -123 - code maps -61 to -62 and back. The new text id 123 + code is 62 for -61, the id
        // of the command now offered.
        it.shorts[5] = (short) (-123 - code);
        it.slots[2] = new Integer(123 + code);
        CommandRouter.layoutTree(it);
        return handled;
    }

    // Runs a command: 0 = the selected entry, language commands pick the language and go to the main menu.
    public static boolean handleShortcut(short code, Entity scr) {
        if (code == 0) {
            return TableLogic.handleKey(17, scr);
        }
        int lang = CommandRouter.mapLocaleCode(code);
        // mapLocaleCode gives 1 for anything that is not a language command.
        if (lang != 1) {
            chooseLanguage((short) lang);
            code = -86;
        }
        return CommandRouter.dispatch(code, (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[4]);
    }

    // Is-a on tags: 12 is the base of 117, 144 of 29/59/64/136/160.
    public static boolean hasTag(short tag, short base) {
        return tag == base || base == 12 && tag == 117
                || base == 144 && (tag == 29 || tag == 59 || tag == 64 || tag == 136 || tag == 160);
    }

    // A resource handle (85) or node (128) whose content is loaded.
    public static boolean isContentLoaded(Entity e) {
        return e.tag == 85 ? e.slots[0] != null && isContentLoaded((Entity) e.slots[0]) : e.slots[3] != null;
    }

    public static boolean isWrapping(Entity list) {
        return list.shorts[2] != 0;
    }

    // x/y distance of the item's far (or near) edge outside the viewport's visible box: 0 inside, >0 past, <0 before.
    public static void measureOffset(short[] out, Entity item, boolean far, Entity vp) {
        int x = item.limit + (far ? item.pending : 0);
        int y = item.flag + (far ? item.state : 0);
        // 0 inside; otherwise the distance past the far edge or before the near edge. With a
        // viewport at x 0 and width 100, an edge at 120 gives 20.
        out[0] = (short) (x > vp.phase + vp.pending ? x - vp.phase - vp.pending : x < vp.phase ? x - vp.phase : 0);
        out[1] = (short) (y > vp.shorts[0] + vp.state ? y - vp.shorts[0] - vp.state : y < vp.shorts[0] ? y - vp.shorts[0] : 0);
    }

    // Dialog base init: not built yet (stage 1).
    public static void prepareScreen(Entity dlg) {
        dlg.limit = 1;
        dlg.slots[3] = null;
        dlg.slots[4] = null;
        dlg.slots[6] = null;
    }

    // Repaints the root or a dialog (texts are looked up when drawn). The root (-63, after -80 stored the game):
    // the current screen's dialog ("Save the game?") closes first.
    public static void refresh(Entity e) {
        if (e.tag == 20) {
            dismiss(e);
        }
        CommandRouter.layoutTree(e.tag == 20 ? e : (Entity) e.slots[3]);
    }

    // Scroll panes: both arrows when the content does not fit; lists: arrows by the selection; dialogs: their
    // widget; others: repaint.
    public static void relayout(Entity e) {
        if (e.tag == 12) {
            CommandRouter.updateScrollArrows(e);
        } else if (e.tag == 117) {
            CommandRouter.updateBounds(e);
        } else {
            CommandRouter.layoutTree(e.slots.length > 3 && e.slots[3] instanceof Entity ? (Entity) e.slots[3] : e);
        }
    }

    public static void select(int i, boolean notify, Entity list) {
        TableLogic.selectIndex(i, notify, true, !notify, list);
    }

    // Shows or hides a holder's (5, 10) widget.
    public static void setActive(boolean visible, Entity holder) {
        if (holder.slots[0] != null) {
            setVisible(visible, (Entity) holder.slots[0]);
        }
    }

    public static void setEnabled(boolean enabled, Entity w) {
        if (w.tag == 57) {
            w.shorts[1] = (short) (enabled ? 1 : 0);
        } else {
            w.index = (short) (enabled ? w.index & ~0x0800 : w.index | 0x0800);
        }
        CommandRouter.layoutTree(w);
    }

    // Focus in (i != 0) or out of the screen's main panel.
    public static void setFocus(int i, Entity owner) {
        CommandRouter.sendFocus(i != 0, owner);
    }

    // Linked or unlinked: its area needs a repaint.
    public static void setLinked(boolean b, Entity w) {
        CommandRouter.layoutTree(w);
    }

    public static void setSelected(int i, boolean notify, Entity list) {
        TableLogic.selectIndex(i, notify, false, true, list);
    }

    // Text (null: the text id) of a widget; a text box (156) takes the height of its lines.
    public static void setText(ByteArray t, Entity w) {
        // A repaint before and after the change covers both the old and the new area.
        CommandRouter.layoutTree(w);
        w.slots[3] = t;
        if (w.tag == 156) {
            int lines = 1;
            t = Accessor.textOf(w);
            for (int i = 0; t != null && t.bytes[i] != 0; i++) {
                // Lines are counted by "|" (124): "a|b" is 2 lines, 32 pixels high.
                lines += t.bytes[i] == 124 ? 1 : 0;
            }
            TableLogic.setSize(w.pending, (short) (lines * lineHeight(w)), w);
        }
        CommandRouter.layoutTree(w);
    }

    public static void setValue(short code, Entity item) {
        item.shorts[5] = code;
    }

    public static void setVisible(boolean visible, Entity w) {
        if (Accessor.isVisible(w) != visible) {
            CommandRouter.layoutTree(w);
            // A repaint is made before and after the toggle, so both the hidden and the shown
            // state get drawn.
            w.index ^= 0x1000;
            CommandRouter.layoutTree(w);
        }
    }

    // Confirm dialog (36): OK and cancel codes, text id; modal or not; x kept in ints[1].
    public static void showDialog(int ok, int cancel, int textId, boolean modal, int x, Entity scr) {
        Entity d = new Entity(scr, null, null, ok, cancel, textId, x);
        // A modal dialog has index 0, as wire stores it.
        d.index = (short) (modal ? 0 : 1);
        TableLogic.attach(scr, d);
    }

    // Line height of text boxes.
    public static int lineHeight(Entity w) {
        return 16;
    }

    // Lays the items of a (vertical) list out one under the other, with its viewport and arrows (layoutRows).
    public static void update(Entity list) {
        // An empty list is not laid out.
        if (list.ints[1] > 0) {
            CommandRouter.layoutRows(list, 0, -1);
        }
    }
}
