import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class TableLogic {
    // Preflop strength (8.8) of a Sklansky group: 1 -> 256 .. 8 -> 32, the rest 0.
    public static int strengthOf(int group) {
        // Example: group 3 gives 192, which is 0.75 in 8.8; group 9 gives 0.
        return 288 - 32 * group;
    }

    // Bet or raised this round; an unraised big blind does not count.
    public static boolean isFacingBet(Entity game) {
        // When game.limit is 3, the bet must be above the big blind to count as a bet; otherwise
        // any amount does.
        return game.ints[0] > (game.limit == 3 ? getBigBlind(game) : 0);
    }

    // Pot odds against the player's estimate for the street.
    public static boolean isCallProfitable(int call, int pot, byte street, Entity player) {
        // Call share of the pot in 8.8: a call of 50 into a pot of 200 gives 64, which is 0.25.
        // pot must be above 0.
        return (call << 8) / pot <= ((int[]) player.slots[8])[street];
    }

    // The mode record (registry[10]); its ints[0] (venue level 0..4) makes computer players bolder preflop.
    public static Entity getSettings(Entity game) {
        return (Entity) ((Entity) game.slots[13]).slots[0];
    }

    // Credits a prize or cash-out: ints[8] keeps the bankroll before it, ints[5] the change (applyValue adds).
    public static void setResult(int amount, Entity profile) {
        // The old bankroll is saved and the change is zeroed before applyValue, so ints[5] holds
        // only this amount.
        profile.ints[8] = profile.ints[0];
        profile.ints[5] = 0;
        applyValue(amount, profile);
    }

    // Prize for place 0..4 of event level `level`: five buy-ins shared 50/30/20 among the first three.
    public static int prizeFor(int level, int place) {
        // Multiplied before the division by 2: with a buy-in of 100, places 0..2 get 250, 150 and
        // 100.
        return place > 2 ? 0 : Accessor.getThreshold(level, 2) * new int[] {5, 3, 2}[place] / 2;
    }

    // Per-game counter i (0 hands played, 1 hands folded, 2 hands won, 3 chips won).
    public static int countEntries(byte i, Entity stats) {
        return CommandRouter.getScores(stats)[i];
    }

    // Statistics (118): a fresh per-game table.
    public static void resetScores(Entity stats) {
        stats.slots[1] = new int[4];
    }

    // Equity estimator (133), run by refresh after CommandRouter.startRound: for each entry still in the hand and
    // each street (flop, turn, river), 8.8 hand strength against one random hand (slots[10][street]) and the
    // chance to get ahead from behind with the cards to come (slots[9][street], -1 on the river), ints[1] trials.
    public static void simulate(Entity est) {
        Vector entries = (Vector) est.slots[6];
        ByteList left = (ByteList) est.slots[3];
        ByteList deck = (ByteList) est.slots[2];
        Entity ev = (Entity) est.slots[4];
        // Reused by every trial; each trial overwrites them.
        byte[] opp = new byte[2], next = new byte[2];
        for (est.state = 0; est.state < 3; est.state++) {
            int street = est.state, need = 2 - street;
            // Known board cards: 3 on the flop, 4 on the turn, 5 on the river. They are copied
            // into slots[1], and ints[0] holds their count.
            Actions.copyArray((byte[]) est.slots[0], (byte[]) est.slots[1], est.ints[0] = 3 + street);
            Actions.initList(52, deck);
            for (int c = 0; c < 64; c++) {
                // Card codes are the rank in the low nibble (0..12) and the suit in bits 4..5: 4 ×
                // 13 = 52 cards, as cardText reads them.
                if ((c & 15) < 13) {
                    Cards.addCard((byte) c, deck);
                }
            }
            for (int k = 0; k < est.ints[0]; k++) {
                Actions.removeAt(CommandRouter.indexOfByte(((byte[]) est.slots[1])[k], deck), deck);
            }
            for (int n = 0; n < entries.size(); n++) {
                // The scan starts at entry est.flag and wraps around, so every entry is visited
                // once.
                est.cursor = (short) ((est.flag + n) % entries.size());
                Entity e = (Entity) entries.elementAt(est.cursor);
                // Entries with pending 0 get no estimate.
                if (e.pending == 0) {
                    continue;
                }
                CommandRouter.resetEntry(est);
                // est.ints[1] is the number of trials per entry, and it must be above 0 for the
                // divisions below.
                for (; est.pending < est.ints[1]; est.pending++) {
                    // the opponent's two cards and the cards to come, drawn to the end of the unknown cards
                    for (int k = 0; k < need + 2; k++) {
                        // This is a partial shuffle. Each draw swaps a random card to the end of
                        // the shrinking range, so one trial never repeats a card, and the list
                        // stays a permutation for the next trial.
                        int last = left.count - 1 - k, j = CommandRouter.randomRange((short) 0, (short) last);
                        byte c = left.data[j];
                        left.data[j] = left.data[last];
                        left.data[last] = c;
                        if (k < 2) {
                            opp[k] = c;
                        } else {
                            next[k - 2] = c;
                        }
                    }
                    Actions.clear(ev);
                    Accessor.load((byte[]) est.slots[1], est.ints[0], ev);
                    int other = CommandRouter.evaluateHand(opp, ev);
                    // Scored as win 2, tie 1, so ints[2] counts half-wins.
                    est.ints[2] += est.ints[5] > other ? 2 : est.ints[5] == other ? 1 : 0;
                    // Only trials where the entry is behind or tied and cards are still to come
                    // are counted (ints[3]); ints[4] counts those where the next `need` cards put
                    // it ahead.
                    if (need > 0 && est.ints[5] <= other) {
                        est.ints[3]++;
                        // The cards to come are added on top of the board already loaded into ev.
                        Accessor.load(next, need, ev);
                        if (CommandRouter.evaluateHand((byte[]) e.slots[1], ev) > CommandRouter.evaluateHand(opp, ev)) {
                            est.ints[4]++;
                        }
                    }
                }
                ((int[]) e.slots[10])[street] = est.ints[2] * 128 / est.ints[1];
                ((int[]) e.slots[9])[street] = need == 0 ? -1 : est.ints[3] == 0 ? 0 : (est.ints[4] << 8) / est.ints[3];
                ((boolean[]) e.slots[5])[street] = true;
            }
        }
    }

    public static Entity getRootState() {
        return (Entity) CommandRouter.pool.slots[0];
    }

    public static void fillTable(int[] list, Entity e) {
        // Copies up to the shorter of the two lengths; the extra values of list are ignored.
        for (int i = 0; i < list.length && i < e.ints.length; i++) {
            e.ints[i] = list[i];
        }
    }

    public static Entity currentScreen() {
        return screenOf((Entity) ((Entity) ((Entity) getRootState().slots[9]).slots[4]).slots[0]);
    }

    public static Entity currentTable() {
        return (Entity) ((Entity) getRootState().slots[9]).slots[13];
    }

    // Builds the registry (17) of the root state; any other record is laid on the root.
    public static void attachRoot(Entity e) {
        if (e.tag != 17) {
            CommandRouter.setParent(getRootState(), e);
            return;
        }
        Object[] reg = e.slots;
        reg[1] = new Entity(131);
        reg[2] = new Entity(16);
        reg[4] = new Entity(4);
        ((Entity) reg[4]).slots[1] = new Entity(5);   // shared command bar (-85/-89 attach it)
        reg[10] = new Entity(175);
        reg[12] = new Entity(71);
        reg[13] = new Entity(1);
        reg[14] = new Entity(126);
        ((Entity) reg[14]).ints[2] = 99;
        Accessor.applySetting(2, (Entity) reg[14]);   // link variant 2: no internal catalogue entry (-30) by default
        // reg[9] and reg[14] are the same object.
        reg[9] = reg[14];
        reg[18] = new Entity(30);
        reg[19] = new Entity(118);
        reg[20] = CommandRouter.soundManager();
        reg[7] = new Entity((Entity) reg[10], 96);
        ((Entity) reg[7]).slots[2] = new Entity(35);
        String[] prefixes = {"2465", "5264", "6676", "6677", "6678", "6679", "6670", "3278", "3279"};
        int[] at = {0, 1, 2, 3, 4, 5, 6, 13, 16};
        int[] tags = {138, 95, 124, 124, 124, 124, 124, 39, 39};
        // Digits are stored as raw key ids (digit + 7, as in GameScreen.raw): "2465" becomes {9,
        // 11, 13, 12}. ints[0] is the prefix length.
        int[] digits = {6, 1, 1, 1, 1, 2, 1, 0, 0};
        Entity[] codes = new Entity[20];
        for (int i = 0; i < 9; i++) {
            Entity code = codes[at[i]] = new Entity(tags[i]);
            code.slots[0] = new int[4];
            for (int k = 0; k < 4; k++) {
                ((int[]) code.slots[0])[k] = prefixes[i].charAt(k) - '0' + 7;
            }
            code.ints[0] = 4;
            code.ints[2] = digits[i];
            if (tags[i] == 124) {
                // The 124 codes (entries 2..6) get ints[1] values 6..10.
                code.ints[1] = i + 4;
            }
        }
        // Only positions 0..6, 13 and 16 are filled; the other entries of the 20 stay null.
        reg[3] = codes;
        Entity[] items = new Entity[9];
        for (int k = 0; k < 9; k++) {
            items[k] = new Entity(43);
        }
        Entity file = new Entity(Actions.fromString("texasholdem09"), items, 9, 0);
        Entity[] saves = {file};
        reg[5] = saves;
        // Save slots 2 and 3 hold the kept games that hasEntries looks for.
        Accessor.newSaveAt(2, file);
        Accessor.newSaveAt(3, file);
        for (int k = 0; k < 8; k++) {
            CommandRouter.dispatchAction(k, saves);
        }
        Accessor.attachTo(items[8], (Entity) reg[12]);
        CommandRouter.syncRecordStore(0, file);
        reg[8] = new Entity(119);
        ((Entity) reg[8]).index = 1;
        Entity bar = (Entity) ((Entity) reg[4]).slots[1];
        CommandRouter.initByTag(bar);   // record 1; with its widget in slots[0], -78 writes the save file at once
        bar.slots[0] = built((Entity) bar.slots[1]);
        CommandRouter.initByTag((Entity) reg[14]);
        refresh((Entity) reg[14]);
    }

    public static final String[] NAMES = {"Andy", "Bella", "Carl", "Dolly", "Eddie", "Fran", "Gus", "Hank", "Ivy",
        "Jack", "Kat", "Lou", "Max", "Nina", "Otto", "Pearl", "Quinn", "Rex", "Duke", "Baron", "Count", "King"};

    // Localized table text (lang/poker.<lang>.txt): 200 + hand category, 210 + action type, 220.. table words.
    public static String word(int id) {
        ByteArray b = Accessor.langText(id);
        return CommandRouter.readString(b, 0, CommandRouter.strLength(b.bytes));
    }

    // Next player after the one to act who can still act; the one to act himself if there is none.
    public static Entity nextPlayer(Entity game) {
        Entity t = (Entity) game.slots[7];
        // k runs up to the seat count, so the player to act is checked last; a player not seated
        // (-1) still gives valid seats.
        int i = seatOf((Entity) game.slots[0], t);
        for (int k = 1; k <= t.ints[2]; k++) {
            Entity p = ((Entity[]) t.slots[0])[(i + k) % t.ints[2]];
            if (p.limit == 1) {
                return p;
            }
        }
        return (Entity) game.slots[0];
    }

    public static byte seatOf(Entity p, Entity table) {
        for (byte i = 0; i < table.ints[2]; i++) {
            if (((Entity[]) table.slots[0])[i] == p) {
                return i;
            }
        }
        return -1;
    }

    // Notes p's stake so far as a pot level: row table.ints[0] (the side pots counted so far) of slots[2].
    public static void register(Entity p, Entity game) {
        Entity t = (Entity) game.slots[7];
        int s = seatOf(p, t);
        ((int[][]) t.slots[2])[t.ints[0] % t.ints[2]][s] = ((int[]) t.slots[1])[s];
    }

    public static int getBlindAmount(Entity sched) {
        return CommandRouter.getSmallBlind(sched) * 2;
    }

    public static int getBigBlind(Entity game) {
        return getBlindAmount((Entity) game.slots[13]);
    }

    // The seats part (149) of the table screen.
    public static Entity getTable(Entity screen) {
        return (Entity) screen.slots[22];
    }

    public static void endDecision(byte r, Entity step) {
        step.state = r;
    }

    // Venue level 0..4 of the mode record (the opponents' group).
    public static int venueLevel(Entity mode) {
        return mode.ints[0];
    }

    // Lowest display slot no other descriptor uses (7 is the human's).
    public static int findFreeSlot(int id, Entity[] descs) {
        int k = 0;
        for (int i = 0; i < descs.length; i++) {
            // Whenever k is taken, or is 7, k moves up and the scan restarts. With descriptors on
            // 0 and 1 the result is 2; with 0..6 taken it is 8.
            if (k == 7 || descs[i] != null && descs[i].ints[0] == k) {
                k++;
                i = -1;
            }
        }
        return k;
    }

    // Seat of display position key: the position itself; heads-up tables seat the opponent in seat 0.
    public static int indexOfKey(byte key, Entity table) {
        return key < table.ints[2] ? key : 0;
    }

    // The game's equity estimator (133).
    public static Entity estimatorOf(Entity game) {
        return (Entity) game.slots[6];
    }

    // Base of every player: hole cards (also slots[1] for the estimator), action, four options; not in the game.
    public static void setupPlayer(Entity p) {
        // A single array serves both slots, so newHand, which writes the cards into it in place,
        // also gives them to the estimator.
        p.slots[1] = p.slots[0] = new byte[] {-1, -1};
        p.slots[2] = new BetRange();
        ((BetRange) p.slots[2]).type = -1;
        BetRange[] o = new BetRange[4];
        for (int i = 0; i < 4; i++) {
            o[i] = new BetRange();
        }
        p.slots[3] = o;
        p.limit = 0;
    }

    // The state behind a table: its game.
    public static Entity stateOf(Entity table) {
        return Accessor.getGame();
    }

    // The player whose decision is awaited.
    public static Entity pendingOf(Entity screen) {
        return (Entity) Accessor.getGame().slots[0];
    }

    // Marks a seat widget (2 = to act); `clear` takes the mark away.
    public static void markSeat(byte kind, boolean clear, Entity w) {
        Accessor.setFlagValue(clear ? 0 : kind, w);
    }

    // The game is over or abandoned: nothing to store or resume.
    public static void reset(Entity control) {
        control.index = 0;
        Entity reg = (Entity) getRootState().slots[9];
        // A quick game is kept in save slot 3, any other game in slot 2.
        setActive(false, Accessor.getAt(Actions.isQuickGame((Entity) control.slots[0]) ? 3 : 2, (Entity[]) reg.slots[5]));
    }

    // Leaving the table switches its digit code (reg[3][16]: show all cards) off.
    public static void switchOff(Entity code) {
        code.index = 0;
    }

    // Start-up (new Entity(20), after attachRoot): the game controller gets its hand view (info view, saved with a game);
    // index n: a game to store (1) or none (0).
    public static void resetTable(int n) {
        Entity control = (Entity) ((Entity) getRootState().slots[9]).slots[7];
        control.slots[1] = new Entity(170);
        control.index = (short) n;
    }

    public static Entity handView() {
        return Actions.handViewOf((Entity) ((Entity) getRootState().slots[9]).slots[7]);
    }

    // Bet panel buttons: raise amount up (ints[1] 3) or down (4) in big blinds, faster while held.
    public static void stepRaise(Entity panel) {
        Entity g = Accessor.getGame();
        BetRange[] o = (BetRange[]) ((Entity) g.slots[0]).slots[3];
        // The step grows with each repeat: holding up from 40 with a big blind of 20 gives 60,
        // 100, 160. handleKey resets ints[3], so a single press moves one big blind.
        int a = panel.ints[4] + (panel.ints[1] == 3 ? 1 : -1) * getBigBlind(g) * ++panel.ints[3];
        // The amount is clamped to the range from the minimum raise (o[2]) to the all-in (o[3]).
        panel.ints[4] = a > o[3].amount ? o[3].amount : a < o[2].amount ? o[2].amount : a;
        Actions.setText(new ByteArray(panel.ints[4]), ((Entity[]) panel.slots[17])[3]);
    }

    // Stores the game for -81 (read back by Actions.bindTo): descriptors, seats and stacks (chips of an
    // unfinished hand go back to their owners), the blind schedule, the button.
    public static void placeInto(Entity save, Entity game) {
        Entity t = (Entity) game.slots[7];
        Entity[] s = (Entity[]) t.slots[0], d = (Entity[]) game.slots[9];
        for (int i = 0; i < 10; i++) {
            // For each of the 10 descriptors there is a presence byte, then its fields when
            // present.
            Accessor.writeByte((byte) (d[i] == null ? 0 : 1), save);
            if (d[i] != null) {
                Accessor.writeFields(save, d[i]);
            }
        }
        for (int i = 0; i < t.ints[2]; i++) {
            int k = -1;
            for (int j = 0; j < 10; j++) {
                // k stays -1 when the seat's descriptor is not among the 10.
                k = d[j] != null && d[j] == s[i].slots[6] ? j : k;
            }
            // The last seat, the human's, gets no descriptor byte; its stack is still written.
            if (i < t.ints[2] - 1) {
                Accessor.writeByte((byte) k, save);
            }
            // The chips the seat has put in this hand (t.slots[1]) go back onto its stack.
            CommandRouter.writeInt(s[i].ints[2] + ((int[]) t.slots[1])[i], save);
        }
        Accessor.writeFields(save, (Entity) game.slots[13]);
        Accessor.writeByte(seatOf((Entity) game.slots[3], t), save);
    }

    // Table screen tick (dispatch -70): a computer player to act decides (one per tick), otherwise the hand
    // goes on to its next resting point (CommandRouter.processNode). Then the table text is written.
    public static void processDecision(Entity screen) {
        Entity v = (Entity) screen.slots[23];
        Entity ph = (Entity) v.slots[3], g = Accessor.getGame(), p = (Entity) g.slots[0];
        v.slots[0] = ph.slots[0] = screen;
        // Only a computer player (tag 104), and only when the hand view is in state 4 of phase 114
        // and g.index is 0.
        if (ph.tag == 114 && ph.state == 4 && g.index == 0 && p.tag == 104) {
            CommandRouter.decideAction(g, p);
            CommandRouter.processPending(p);
        } else {
            CommandRouter.processNode(screen);
        }
        showTable(g, screen);
    }

    // The human must choose an action now (GameScreen then opens the bet panel 167): him, else null.
    public static Entity humanToAct() {
        Entity g = Accessor.getGame(), p = (Entity) g.slots[0], ph = (Entity) handView().slots[3];
        // The same check as processDecision, but for tag 166 with index 0.
        return ph.tag == 114 && ph.state == 4 && g.index == 0 && p.tag == 166 && p.index == 0 ? p : null;
    }

    // A new hand: players with chips are in, the button and blinds move on, the deck is shuffled, two cards
    // each and the whole board (shown street by street) are dealt, the estimator starts. False: game over.
    public static boolean newHand(Entity g) {
        Entity t = (Entity) g.slots[7];
        Entity[] s = (Entity[]) t.slots[0];
        int n = t.ints[2], live = 0, k = 0;
        for (int i = 0; i < n; i++) {
            Entity p = s[i];
            CommandRouter.setState((short) 0, (short) 1, (short) 0, (short) (p.ints[2] > 0 ? 1 : 0), p);
            p.target = p.cursor = p.phase = p.index = p.shorts[0] = 0;
            p.ints[1] = 0;
            Actions.getLastAction(p).type = -1;
            // This relies on setState leaving limit at 1 for players with chips and 0 for the
            // others.
            live += p.limit;
        }
        // The game is over with fewer than two players holding chips, or when the last seat, the
        // human's, has none.
        if (live < 2 || s[n - 1].limit == 0) {
            return false;
        }
        Entity b = (Entity) g.slots[3], sb, bb;
        // The button always moves at least one seat, to the next seat still in.
        do {
            b = Actions.nextCandidate(b, t);
        } while (b.limit == 0);
        // Heads-up (two live players), the button posts the small blind; otherwise the small blind
        // is the next live seat after the button.
        for (sb = b; live > 2 && (sb == b || sb.limit == 0); sb = Actions.nextCandidate(sb, t));
        for (bb = Actions.nextCandidate(sb, t); bb.limit == 0; bb = Actions.nextCandidate(bb, t));
        Actions.clearBoard(g);
        Actions.reset(t);
        g.slots[3] = b;
        g.slots[11] = sb;
        g.slots[10] = bb;
        t.ints[1] = seatOf(b, t);
        g.limit = 1;
        g.ints[0] = g.ints[1] = g.ints[3] = 0;
        ByteList d = (ByteList) ((Entity) g.slots[8]).slots[0];
        // A Fisher–Yates shuffle of all 52 cards, from the top down.
        for (int i = 51; i > 0; i--) {
            int j = CommandRouter.randomRange((short) 0, (short) i);
            byte c = d.data[i];
            d.data[i] = d.data[j];
            d.data[j] = c;
        }
        // Two cards for each live seat, in seat order, then the five board cards. With 6 live
        // seats, 17 cards are used, and that count goes into the deck's ints[0].
        for (int i = 0; i < n; i++) {
            if (s[i].limit != 0) {
                ((byte[]) s[i].slots[0])[0] = d.data[k++];
                ((byte[]) s[i].slots[0])[1] = d.data[k++];
            }
        }
        for (int i = 0; i < 5; i++) {
            ((byte[]) t.slots[3])[i] = d.data[k++];
        }
        ((Entity) g.slots[8]).ints[0] = k;
        CommandRouter.startRound((byte[]) t.slots[3], 0, estimatorOf(g));
        // blind level: up every 10 hands (it counts in tournaments only, see Actions.bigBlindFor)
        Entity sched = (Entity) g.slots[13];
        // The level rises on hands 10, 20, …, up to 6 when the mode type is 2 and up to 3
        // otherwise.
        if (++sched.ints[0] % 10 == 0 && sched.ints[1] < (((Entity) sched.slots[0]).ints[1] == 2 ? 6 : 3)) {
            sched.ints[1]++;
        }
        Entity reg = (Entity) getRootState().slots[9];
        Accessor.addCareerCount((byte) 0, 1, (Entity) reg.slots[19]);
        Accessor.addGameCount((byte) 0, 1, (Entity) reg.slots[19]);
        ((Entity) reg.slots[7]).index = 1;
        message("");
        return true;
    }

    // After the hand: a busted computer player leaves; a cash table (mode type 1) seats a spare opponent.
    public static void endHand(Entity g) {
        Entity t = (Entity) g.slots[7];
        Entity[] s = (Entity[]) t.slots[0], d = (Entity[]) g.slots[9];
        Entity est = estimatorOf(g);
        // The last seat, the human's, is never removed.
        for (int i = 0; i < t.ints[2] - 1; i++) {
            if (s[i].limit != 0 && s[i].ints[2] == 0) {
                CommandRouter.setLimit((byte) -1, s[i]);
                ((Vector) est.slots[6]).removeElement(s[i]);
                Entity spare = null;
                for (int k = 0; k < 10; k++) {
                    // The busted player's descriptor is dropped; the spare is the last descriptor
                    // with ints[2] below 0.
                    d[k] = d[k] == s[i].slots[6] ? null : d[k];
                    spare = d[k] != null && d[k].ints[2] < 0 ? d[k] : spare;
                }
                if (((Entity) ((Entity) g.slots[13]).slots[0]).ints[1] == 1 && spare != null) {
                    Actions.seatPlayer((byte) i, est, spare, false, t);
                } else {
                    // Without a spare, the seat gets an empty placeholder.
                    Actions.putChild((byte) i, 0, new Entity(-1, -1, 31), true, t);
                }
            }
        }
    }

    // Game over (147): the human's place (0 = he won) goes to the profile, the result shows, then the
    // table is left (settled by -82, a quick game discarded by -83).
    public static void gameOver(Entity n, Entity g) {
        Entity t = (Entity) g.slots[7];
        Entity reg = (Entity) getRootState().slots[9];
        // The first call records the result; after that, every call counts, and the 8th posts the
        // leave command.
        if (n.state != 0) {
            n.state = 0;
            int place = 0;
            for (int i = 0; i < t.ints[2] - 1; i++) {
                // The place is the number of computer players still holding chips: with two of
                // them left, the human is shown as 3rd.
                place += ((Entity[]) t.slots[0])[i].ints[2] > 0 ? 1 : 0;
            }
            ((Entity) reg.slots[1]).ints[2] = place;
            if (place == 0) {
                Accessor.addCareerCount((byte) 19, 1, (Entity) reg.slots[19]);
            }
            message(place == 0 ? word(228) : word(227) + " " + (place + 1));
            reset((Entity) reg.slots[7]);
        } else if (++n.ints[0] == 8) {
            Accessor.post(Actions.isQuickGame((Entity) reg.slots[10]) ? -83 : -82, (Entity) reg.slots[4]);
        }
    }

    // Pots of the hand, lowest stake level first: {chips, mask of the seats that win them, level height}. A level
    // is the stake of a player still in; chips above the last level go to that level's pot.
    public static void splitPots(Entity g, Vector pots) {
        Entity t = (Entity) g.slots[7];
        Entity[] s = (Entity[]) t.slots[0];
        int[] c = (int[]) t.slots[1];
        for (int prev = 0; true; ) {
            int lv = Integer.MAX_VALUE, top = 0, best = -1, mask = 0, chips = 0;
            for (int i = 0; i < t.ints[2]; i++) {
                // Seats with limit 1 or 4 can still win; folded seats only add chips.
                if ((s[i].limit == 1 || s[i].limit == 4) && c[i] > prev) {
                    lv = c[i] < lv ? c[i] : lv;
                    top = c[i] > top ? c[i] : top;
                }
            }
            // When no one still in has staked above prev, all pots are out; prev rises with each
            // pass, so the loop ends.
            if (top == 0) {
                return;
            }
            // The highest level has no cap, so every chip above it goes into the last pot.
            int cap = lv == top ? Integer.MAX_VALUE : lv;
            for (int i = 0; i < t.ints[2]; i++) {
                boolean in = (s[i].limit == 1 || s[i].limit == 4) && c[i] >= lv;
                // Stakes of 100 (all-in), 300, 300 and a fold of 50 give pots of 350 (three seats)
                // and then 400 (the two 300s).
                chips += (c[i] < cap ? c[i] : cap) - (c[i] < prev ? c[i] : prev);
                // The best ints[0] among those eligible wins; equal values share the mask.
                if (in && s[i].ints[0] > best) {
                    best = s[i].ints[0];
                    mask = 0;
                }
                mask |= in && s[i].ints[0] == best ? 1 << i : 0;
            }
            pots.addElement(new int[] {chips, mask, cap - prev});
            prev = cap;
        }
    }

    public static String nameOf(Entity p) {
        // The descriptor's ints[1] must be below NAMES.length (22).
        return p.tag == 166 ? word(223) : NAMES[((Entity) p.slots[6]).ints[1]];
    }

    public static String cardText(byte c) {
        // Example: 0x2C has rank 12 and suit 2, giving "Ah".
        return "23456789TJQKA".charAt(c & 15) + "" + "cdhs".charAt((c & 0x30) >> 4);
    }

    // The hand view's message (the message panel 112 of the table screen).
    public static void message(String text) {
        ((Entity) handView().slots[5]).slots[0] = text;
    }

    // Writes the table as text into the table view's labels: 20 board, 21 pot, 22.. seats,
    // 27 own cards, 28..31 message lines.
    public static void showTable(Entity g, Entity scr) {
        // Before the table view is built there are no labels to write.
        if (scr.slots[20] == null) {
            return;
        }
        Entity t = (Entity) g.slots[7];
        Entity[] s = (Entity[]) t.slots[0];
        Entity h = s[t.ints[2] - 1];
        boolean all = Actions.isSwitchedOn(((Entity[]) ((Entity) getRootState().slots[9]).slots[3])[16]);
        String b = "";
        // t.ints[4] is the number of board cards shown so far.
        for (int i = 0; i < t.ints[4]; i++) {
            b += cardText(((byte[]) t.slots[3])[i]) + " ";
        }
        label(20, word(220) + " " + b, scr);
        label(21, word(221) + " " + CommandRouter.sumContributions(t) + "  " + word(222) + " " + getBigBlind(g) / 2 + "/" + getBigBlind(g), scr);
        for (int i = 0; i < 5; i++) {
            Entity p = i < t.ints[2] ? s[i] : null;
            String l = "";
            if (p != null && (p.limit != 0 || p.ints[2] > 0)) {
                int a = p.limit == 4 ? 5 : Actions.getLastAction(p).type;
                l = (p == g.slots[3] ? "D " : "") + (p == g.slots[0] && g.index == 0 ? ">" : "") + nameOf(p) + " "
                        + p.ints[2] + (a >= 0 ? " " + word(210 + a) : "") + (p.ints[1] > 0 ? " " + p.ints[1] : "");
                byte[] c = (byte[]) p.slots[0];
                // Another player's cards show only once dealt (0 or more), when he has shown them
                // (phase) or the show-all code is on.
                if (p != h && (p.limit == 1 || p.limit == 4) && c[0] >= 0 && (p.phase != 0 || all)) {
                    l += " " + cardText(c[0]) + " " + cardText(c[1]);   // hidden cards take no room: "Fold" marks who is out
                }
            }
            label(22 + i, l, scr);
        }
        byte[] c = (byte[]) h.slots[0];
        label(27, c[0] < 0 ? "" : word(223) + ": " + cardText(c[0]) + " " + cardText(c[1]), scr);
        // The padding makes sure four lines can be cut from any message; lines past the fourth are
        // dropped.
        String m = (String) ((Entity) handView().slots[5]).slots[0] + "\n\n\n\n";
        for (int i = 0; i < 4; i++) {
            label(28 + i, m.substring(0, m.indexOf('\n')), scr);
            m = m.substring(m.indexOf('\n') + 1);
        }
    }

    public static void label(int id, String text, Entity scr) {
        Actions.setText(Actions.fromString(text), (Entity) Accessor.findChild(id, (Entity) ((Entity) scr.slots[20]).slots[0]));
    }

    public static ByteArray substring(int from, int to, ByteArray src) {
        return new ByteArray(src, from, to - from);
    }

    public static ByteArray charText(byte c) {
        ByteArray b = new ByteArray();
        b.bytes = new byte[] {c, 0};
        return b;
    }

    // Skips n bytes of the library reader, across chunks.
    public static void skipBytes(int n, Entity s) {
        if (n > 0) {
            CommandRouter.readFully(new byte[n], 0, n, s);
        }
    }

    // Library file (23): opens the reader into slots[2], reads the index into slots[0] (per record
    // {offset, length, dependency ids...}) and ints[0] (count). No file or no header: no records.
    public static void loadRoot(Entity f) {
        Entity s = new Entity((ByteArray) f.slots[1], 113);
        f.slots[2] = s;
        int n = s.ints[1] > 8 ? Actions.readVal(s) : 0;
        int[][] index = new int[n][];
        for (int r = 0; r < n; r++) {
            int off = Actions.readVal(s);
            int len = Actions.readVal(s);
            int[] e = index[r] = new int[2 + Actions.readVal(s)];
            e[0] = off;
            e[1] = len;
            for (int i = 2; i < e.length; i++) {
                e[i] = Actions.readVal(s);
            }
        }
        f.slots[0] = index;
        f.ints[0] = n;
    }

    private static int[] entryOf(int r, Entity f) {
        // A record past the count reads as {0, 0}: empty, with no dependencies.
        return r < f.ints[0] ? ((int[][]) f.slots[0])[r] : new int[2];
    }

    // Dependency ids of resource key (bucket key & 0x7FFF) into out; returns their count.
    public static int collectChildren(int key, int[] out, Entity lib) {
        int[] e = entryOf(key & 0x7FFF, (Entity) lib.slots[0]);
        // out must have room for e.length - 2 ids.
        System.arraycopy(e, 2, out, 0, e.length - 2);
        return e.length - 2;
    }

    // Reads record n.state of library file n.slots[0] and decodes its elements into n.slots[3].
    public static void submit(Entity n) {
        Entity f = (Entity) n.slots[0];
        Entity s = (Entity) f.slots[2];
        int[] e = entryOf(n.state, f);
        // The 4 spare zero bytes let the leading item count be read even from an empty record.
        Entity buf = new Entity(e[1] + 4, 73);
        byte[] b = (byte[]) buf.slots[0];
        if (e[1] > 0) {
            Accessor.seek(e[0], s);
            CommandRouter.readFully(b, 0, e[1], s);
        }
        Object[] items = new Object[Actions.readInt(buf)];
        // Reading stops at the record's end; items that are not read stay null.
        for (int i = 0; i < items.length && buf.ints[1] < e[1]; i++) {
            switch (b[buf.ints[1]++]) {
                case 0:
                    items[i] = new Integer(Actions.readInt(buf));
                    break;
                case 1:
                    items[i] = readText(buf);
                    break;
                case 2: {
                    byte kind = b[buf.ints[1]++];
                    int end = Actions.readInt(buf);
                    // end is relative to the position after the length, and reading resumes there
                    // however much createChild read.
                    end += buf.ints[1];
                    items[i] = createChild(kind, true, false, buf);
                    buf.ints[1] = end;
                    break;
                }
                case 3: {
                    Entity sound = new Entity(7);
                    Entity clip = (Entity) sound.slots[0];
                    ByteArray mime = readText(buf);
                    clip.slots[1] = CommandRouter.readString(mime, 0, CommandRouter.strLength(mime.bytes));
                    byte[] data = new byte[Actions.readInt(buf)];
                    System.arraycopy(b, buf.ints[1], data, 0, data.length);
                    buf.ints[1] += data.length;
                    ((Entity) clip.slots[0]).slots[0] = data;
                    items[i] = sound;
                    break;
                }
            }
        }
        n.slots[3] = items;
        n.index = 1;
    }

    // u16 length + Latin-1 bytes from a buffer (73) -> ByteArray.
    private static ByteArray readText(Entity buf) {
        byte[] b = (byte[]) buf.slots[0];
        int p = buf.ints[1];
        // The length is a big-endian u16. The extra byte is left as 0, which ends the text for
        // strLength.
        int len = ((b[p] & 0xFF) << 8) | (b[p + 1] & 0xFF);
        ByteArray t = new ByteArray();
        t.bytes = new byte[len + 1];
        System.arraycopy(b, p + 2, t.bytes, 0, len);
        buf.ints[1] = p + 2 + len;
        return t;
    }

    // The handle's load flags.
    public static void setFlags(short flags, Entity h) {
        h.state = flags;
    }

    public static Thread lockOwner;
    public static int lockDepth;

    // The record starts with the checksum int.
    public static int headerSize() {
        return 4;
    }

    // Defaults before a load: saved games are emptied; the registry records still hold the values they were built with.
    public static void resetEntries(Entity file) {
        for (int i = 0; i < file.ints[0]; i++) {
            if (Accessor.getSlotItem(i, file).tag == 82) {
                Accessor.newSaveAt(i, file);
            }
            Accessor.getSlotItem(i, file).index = 0;
        }
    }

    // Write modes: checksum at offset 0, then the one record of the store is replaced (or added). All modes drop the data.
    public static void closeRecord(Entity r) {
        if (r.state != 0) {
            byte[] b = (byte[]) r.slots[0];
            int end = r.ints[2];
            // The checksum covers the bytes after the 4-byte header and is written at offset 0.
            r.ints[1] = 0;
            CommandRouter.writeInt((int) Accessor.checksum(b, headerSize(), end - headerSize()), r);
            try {
                ByteArray name = (ByteArray) r.slots[2];
                RecordStore s = RecordStore.openRecordStore(CommandRouter.readString(name, 0, CommandRouter.strLength(name.bytes)), true);
                try {
                    if (s.getNumRecords() > 0) {
                        // This overwrites the store's newest record id.
                        s.setRecord(s.getNextRecordID() - 1, b, 0, end);
                    } else {
                        s.addRecord(b, 0, end);
                    }
                } finally {
                    s.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
        // The data is dropped on every path, including after a failed write.
        r.slots[0] = null;
    }

    // A game is in progress (saved game active) or over; the saved game is read again from its start.
    public static void setActive(boolean on, Entity save) {
        save.flag = (short) (on ? 1 : 0);
        // The read position moves to just after the checksum.
        save.ints[1] = headerSize();
        save.index = 1;
    }

    // "Continue" is offered: a game is kept in saved-game slot 2 or 3.
    public static boolean hasEntries(Entity[] saves) {
        return Actions.isReady(Accessor.getAt(2, saves)) || Actions.isReady(Accessor.getAt(3, saves));
    }

    // Application property (JAD/manifest); "NULL" when absent.
    public static ByteArray lookupProperty(ByteArray key) {
        String v = CommandRouter.appMidlet.getAppProperty(CommandRouter.readString(key, 0, CommandRouter.strLength(key.bytes)));
        return Actions.fromString(v == null ? "NULL" : v);
    }

    public static boolean isAllowed(ByteArray value, Entity links) {
        return value.bytes[0] != 0 && !Actions.equalsText(Actions.fromString("NULL"), value);
    }

    // The links record (126) holds its resource 2.
    public static boolean isLoaded(Entity links) {
        return links.slots[0] != null;
    }

    public static void markChanged() {
        CommandRouter.markChanged((Entity) ((Entity) getRootState().slots[9]).slots[14]);
    }

    // Frees memory before the platform browser is asked for.
    public static void prepare() {
        System.gc();
    }

    // A code without digits switches its entry on or off (reg[3][13]: fast play).
    public static void executeEntry(Entity code) {
        code.index = (short) (code.index == 0 ? 1 : 0);
    }

    // Credits the profile (131): bankroll and last change; the profile is saved.
    public static void applyValue(int amount, Entity profile) {
        // ints[5] keeps adding up until setResult zeroes it.
        profile.ints[0] += amount;
        profile.ints[5] += amount;
        CommandRouter.dispatchAction(5, (Entity[]) ((Entity) getRootState().slots[9]).slots[5]);
    }

    public static void clearInput(Entity input) {
        // Only the ints[3] used entries are cleared.
        for (int i = 0; i < input.ints[3]; i++) {
            ((int[]) input.slots[1])[i] = 0;
        }
        input.ints[3] = 0;
    }

    // 126: the More Games ids (element 5k of resource 2), ints[5] of them, ints[2] shown. 133: the equity estimate (for the computer players).
    public static void refresh(Entity e) {
        switch (e.tag) {
            case 133:
                simulate(e);
                break;
            case 126:
                if (isLoaded(e)) {
                    Entity data = (Entity) ((Entity) e.slots[0]).slots[0];
                    // The ids are counted by walking every 5th element until a null.
                    for (e.ints[5] = 0; Accessor.elementAt(5 * e.ints[5], data) != null; e.ints[5]++) {
                    }
                    if (e.ints[2] > e.ints[5]) {
                        e.ints[2] = e.ints[5];
                    }
                    ByteArray[] ids = new ByteArray[e.ints[2]];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = (ByteArray) Accessor.elementAt(5 * i, data);
                    }
                    e.slots[2] = ids;
                    CommandRouter.markChanged(e);
                }
                break;
        }
    }

    // One re-entrant monitor on CommandRouter.lock guards the Players.
    public static void lock() {
        synchronized (CommandRouter.lock) {
            // The thread that owns the lock can enter again; others wait. An interrupt is ignored
            // and the wait goes on. Every lock needs one unlock.
            while (lockOwner != null && lockOwner != Thread.currentThread()) {
                try {
                    CommandRouter.lock.wait();
                } catch (InterruptedException e) {
                }
            }
            lockOwner = Thread.currentThread();
            lockDepth++;
        }
    }

    public static void unlock() {
        synchronized (CommandRouter.lock) {
            if (--lockDepth == 0) {
                lockOwner = null;
                CommandRouter.lock.notifyAll();
            }
        }
    }

    // Back to PREFETCHED, rewound.
    public static void stopPlayer(Entity clip) {
        Player p = (Player) clip.slots[2];
        try {
            // Failures are ignored, and the player is left as it is.
            p.stop();
            p.setMediaTime(0);
            p.prefetch();
        } catch (Exception e) {
        }
    }

    public static void detach(Entity clip) {
        // The close runs under the lock, so another holder cannot use the Player while it closes.
        lock();
        if (clip.slots[2] != null) {
            ((Player) clip.slots[2]).close();
        }
        clip.slots[2] = null;
        unlock();
    }

    // Sound on/off (-61/-62): the sound manager's flag, saved with it; off stops the channel.
    public static void setEnabled(boolean on) {
        Entity sound = CommandRouter.soundManager();
        // 1 means sound off.
        sound.flag = (short) (on ? 0 : 1);
        if (!on) {
            CommandRouter.attachChild(null, ((Entity[]) sound.slots[1])[0]);
        }
        CommandRouter.dispatchAction(6, (Entity[]) ((Entity) getRootState().slots[9]).slots[5]);
    }

    // The widget whose parts the layout reader is reading (createChild links new widgets into it).
    public static Entity building;

    // Links a screen's main panel into parent (atBottom: at the bottom), shows its frame (and for the table screen
    // the table view), and gives it the focus.
    public static void addChild(Entity parent, boolean atBottom, Entity scr) {
        Entity p = (Entity) scr.slots[10];
        CommandRouter.setParent(parent, scr);
        if (atBottom) {
            ((Vector) parent.slots[0]).removeElement(p);
            ((Vector) parent.slots[0]).insertElementAt(p, 0);
        }
        Entity f = scr.slots.length > 12 ? (Entity) scr.slots[12] : null;
        if (f != null) {
            // The frame widget is fetched again on every call.
            f.slots[4] = built((Entity) f.slots[0]);
            CommandRouter.setParent(p, (Entity) f.slots[4]);
        }
        Entity reg = (Entity) getRootState().slots[9];
        if (scr.tag == 33) {
            CommandRouter.setParent(p, (Entity) reg.slots[13]);
        }
        ((Entity) reg.slots[4]).slots[0] = p;
        // The table screen (33) never focuses its list.
        Entity l = scr.tag != 33 && scr.slots.length > 14 ? (Entity) scr.slots[14] : null;
        Accessor.focus(scr, l != null ? l : p, -128, 1);
        if (l != null && l.ints[1] > 0) {
            // The saved selection (scr.ints[6]) comes back if it is still in range, otherwise item
            // 0.
            Actions.select(scr.ints[6] < l.ints[1] ? scr.ints[6] : 0, true, l);
        }
    }

    // Shows x in the screen: a dialog is initialised, built from its resource (element 0) and opened
    // (host.slots[4], then handleJump through -69); a widget is linked into the screen's main panel.
    public static void attach(Entity host, Entity x) {
        if (x == null) {
            return;
        }
        if (!Accessor.isDialog(x)) {
            CommandRouter.setParent((Entity) host.slots[10], x);
            return;
        }
        CommandRouter.initByTag(x);
        Entity p = built((Entity) x.slots[2]);
        Entity n = (Entity) ((Entity) x.slots[2]).slots[0];
        p.slots[2] = x;
        x.slots[3] = p;
        // Dialog parts by element id: 4 text, 1 and 2 the two buttons.
        x.slots[4] = Accessor.findChild(4, n);
        x.slots[6] = Accessor.findChild(1, n);
        x.slots[7] = Accessor.findChild(2, n);
        if (x.tag == 36) {
            ((Entity) x.slots[6]).shorts[5] = (short) x.ints[4];
            ((Entity) x.slots[7]).shorts[5] = (short) x.ints[2];
        } else if (x.tag == 167) {
            x.slots[16] = Accessor.findChild(3, n);
            Entity[] it = new Entity[5];
            for (int i = 0; i < 5; i++) {
                it[i] = (Entity) Accessor.findChild(10 + i, n);
            }
            x.slots[17] = it;
        } else {
            x.slots[5] = Accessor.findChild(5, n);
        }
        CommandRouter.setParent(x.slots[1] != null ? (Entity) x.slots[1] : (Entity) host.slots[10], x);
        // While this is set, GameScreen does not step the table.
        host.slots[4] = x;
        Accessor.focus(host, p, -128, 1);
        CommandRouter.dispatch(-69, (Entity) ((Entity) getRootState().slots[9]).slots[4]);
    }

    // Element 0 (the widget) of a resource handle, loading what is queued first.
    public static Entity built(Entity h) {
        GameScreen.loadAll();
        return (Entity) Accessor.elementAt(0, (Entity) h.slots[0]);
    }

    public static int capacityOf(Entity e) {
        return ((int[]) e.slots[0]).length;
    }

    public static void clearItems(Entity dlg) {
        Entity l = (Entity) dlg.slots[5];
        while (l != null && l.ints[1] > 0) {
            Accessor.removeItem(l, 0);
        }
    }

    // Reads one widget element of a layout stream and links it into the widget being
    // read (kind 67, a list item: into that list's viewport).
    public static Object createChild(byte kind, boolean link, boolean hidden, Entity r) {
        int tag = Actions.readInt(r);
        if (tag == 0) {
            return null;
        }
        Entity w = new Entity(tag);
        // The outer widget is saved and restored, so nested elements link into the right parent.
        Entity up = building;
        if (link && up != null) {
            CommandRouter.setParent(kind == 67 ? (Entity) up.slots[7] : up, w);
            // Kind 68 is moved to the front of its parent's children.
            if (kind == 68) {
                ((Vector) up.slots[0]).removeElement(w);
                ((Vector) up.slots[0]).insertElementAt(w, 0);
            }
        }
        building = w;
        if (tag == 12 || tag == 117) {
            CommandRouter.initWidget(r, w);
        } else {
            initBase(r, w);
        }
        // Tag 57 reads its extra fields after the base fields; the read order must follow the
        // stream.
        if (tag == 57) {
            w.shorts[5] = (short) Actions.readInt(r);
            w.target = (short) Actions.readInt(r);
            w.shorts[1] = (short) (Actions.readBoolean(r) ? 1 : 0);
        }
        for (int n = Actions.readInt(r); n > 0; n--) {
            createChild((byte) 2, true, false, r);
        }
        if ((tag == 12 || tag == 117) && w.shorts[1] != 0) {
            Actions.update(w);
        }
        building = up;
        if (hidden) {
            Actions.setVisible(false, w);
        }
        return w;
    }

    public static short getHeight(Entity w) {
        return w.state;
    }

    // The screen or dialog a widget belongs to (the owner of its main panel), or null.
    public static Entity screenOf(Entity w) {
        for (Entity e = w; e != null; e = (Entity) e.slots[1]) {
            if (e.tag == 1 && e.slots[2] != null) {
                return (Entity) e.slots[2];
            }
        }
        return null;
    }

    public static short getPosY(Entity w) {
        return w.flag;
    }

    // Released keys of a screen: an open dialog takes fire/5 (OK) and 6 (cancel), and a modal one every key;
    // else fire runs the selected entry of the main list (toggle items through handleItem). The bet panel (167):
    // left/right move the raise amount, fire/5 commits the selected option (0 check/call, 1 bet/raise, 2 all-in,
    // 3 fold) for the player to act and closes the panel; 6 goes to the screen.
    public static boolean handleKey(int value, Entity scr) {
        Entity d = (Entity) scr.slots[4];
        if (d != null && (value == 5 || value == 6)) {    // the dialog takes the release: the screen's soft key pressed goes up
            CommandRouter.applyFlag(false, (Entity) scr.slots[value == 6 ? 6 : 7]);
        }
        if (d != null && d.tag == 167 && value != 6) {
            if (value == 3 || value == 4) {
                // Right (4) raises the amount (3), left (3) lowers it (4); ints[3] = 0 makes the
                // next press step by one big blind again.
                d.ints[1] = value == 4 ? 3 : 4;
                stepRaise(d);
                d.ints[3] = 0;
            } else if (value == 17 || value == 5) {
                int k = ((Entity) d.slots[16]).ints[2];
                BetRange r = (BetRange) d.slots[9 + k];
                // Options map to action types: 0 call (2), 1 raise (4), 2 all-in (5), 3 fold (0).
                // The choice goes into d.slots[9 + k].
                r.type = (byte) (k == 0 ? 2 : k == 1 ? 4 : k == 2 ? 5 : 0);
                r.amount = d.ints[4];
                CommandRouter.applyBounds(r, (Entity) Accessor.getGame().slots[0]);
                Actions.dismiss(scr);
            }
            // Every key except 6 stops at the bet panel.
            return true;
        }
        if (d != null && d.slots.length > 7 && d.slots[6] != null) {
            Entity b = (Entity) d.slots[value == 6 ? 7 : 6];
            if (b != null && (value == 17 || value == 5 || value == 6) && b.shorts[1] != 0) {
                Actions.handleShortcut(b.shorts[5], scr);
                return true;
            }
            // A dialog with index 0 takes every key.
            return d.index == 0;
        }
        if (scr.tag == 84 && (value == 3 || value == 4)) {          // More Games: left/right pick buy or catalogue
            CommandRouter.moveCursor(value == 3 ? -1 : 1, true, (Entity) Accessor.findChild(4, (Entity) scr.slots[3]));
            return true;
        }
        Entity l = scr.tag != 33 && scr.slots.length > 14 ? (Entity) scr.slots[14] : null;
        // Only fire, and only with an entry selected (ints[2] 0 or more).
        if (value != 17 || l == null || l.ints[2] < 0) {
            return false;
        }
        Entity it = CommandRouter.resolveTarget(l);
        if (scr.tag == 169) {
            Actions.applySelection(scr);
        }
        if (scr.tag == 84) {
            Entity links = (Entity) ((Entity) getRootState().slots[9]).slots[14];
            CommandRouter.copyInto((ByteArray) ((Entity[]) scr.slots[15])[l.ints[2]].slots[1], (ByteArray) links.slots[1]);
            it = CommandRouter.resolveTarget((Entity) Accessor.findChild(4, (Entity) scr.slots[3]));
        }
        if (it.tag != 57 || it.shorts[1] == 0 || it.shorts[5] == 0) {   // 84: a game without buy/catalogue links
            return true;
        }
        // Target 1 marks a toggle item.
        return it.target == 1 ? Actions.handleItem(it.shorts[5], scr) : Actions.handleShortcut(it.shorts[5], scr);
    }

    // Base widget fields of a layout stream: id, x, y, w, h, visible, clip, text id.
    public static void initBase(Entity r, Entity w) {
        w.index = (short) Actions.readInt(r);
        w.limit = (short) Actions.readInt(r);
        w.flag = (short) Actions.readInt(r);
        w.pending = (short) Actions.readInt(r);
        w.state = (short) Actions.readInt(r);
        if (!Actions.readBoolean(r)) {
            // Bit 0x1000 of index marks the widget as hidden, so ids must stay clear of it.
            w.index |= 0x1000;
        }
        w.cursor = (short) (Actions.readBoolean(r) ? 1 : 0);
        int t = Actions.readInt(r);
        if (t >= 0) {
            // A negative text id leaves the widget without text.
            w.slots[2] = new Integer(t);
        }
    }

    // A statistics row: label and value labels placed by the row record (element 0 height, 1 value x, 2 width).
    public static void initRow(ByteArray label, ByteArray value, short styleA, short styleB, boolean right, Entity row) {
        Entity n = (Entity) ((Entity) row.slots[4]).slots[0];
        GameScreen.loadAll();
        short h = (short) ((Integer) Accessor.elementAt(0, n)).intValue();
        short x = (short) ((Integer) Accessor.elementAt(1, n)).intValue();
        setSize((short) ((Integer) Accessor.elementAt(2, n)).intValue(), h, row);
        for (int i = 5; i < 7; i++) {
            Entity w = new Entity((byte) (i == 5 ? styleA : styleB), 136);
            w.slots[3] = i == 5 ? label : value;
            // With a row width of 200 and x 120, the label covers 0..120 and the value starts at
            // 120 (at 60 when not right), 80 wide.
            CommandRouter.setPosition(i == 5 ? 0 : (short) (right ? x : x / 2), (short) 0, w);
            setSize((short) (i == 5 ? x : Actions.getWidth(row) - x), h, w);
            CommandRouter.setParent(row, w);
            row.slots[i] = w;
        }
    }

    // Inserts item at pos into a list, shown (Actions.update links it into the viewport).
    public static void insertAt(Entity list, Entity item, int pos) {
        Entity[] it = (Entity[]) list.slots[4];
        // The items array must have room for one more item.
        System.arraycopy(it, pos, it, pos + 1, list.ints[1] - pos);
        it[pos] = item;
        list.ints[1]++;
        Actions.setVisible(true, item);
        Actions.update(list);
    }

    public static Entity lastItem(Entity list) {
        return ((Entity[]) list.slots[4])[list.ints[1] - 1];
    }

    // List+detail screens: the detail shows the help text of the selected entry.
    public static void refreshSelection(Entity scr) {
        Entity l = (Entity) scr.slots[15];
        showValue(CommandRouter.helpTextId(Actions.childAt(l.ints[2], l).shorts[5]), scr);
    }

    // After a move: the parent's scroll stays within its content.
    public static void relayout(Entity w) {
        if (w.slots[1] != null) {
            // A zero scroll only clamps the parent's offset to its new content.
            scrollBy((short) 0, (short) 0, (Entity) w.slots[1]);
        }
    }

    // Screens: CommandRouter.release; small records (184): detach.
    public static void release(Entity e) {
        // Records with fewer than 14 slots are only detached.
        if (e.slots.length < 14) {
            CommandRouter.setParent(null, e);
        } else {
            CommandRouter.release(e);
        }
    }

    // Base screen teardown: detach the main panel, release the command bar and the layout.
    public static void releaseBase(Entity scr) {
        CommandRouter.setParent(null, scr);
        if (scr.slots[1] != null) {
            CommandRouter.resetNode((Entity) scr.slots[1]);
        }
        if (scr.slots[2] != null) {
            CommandRouter.releaseNode((Entity) scr.slots[2]);
        }
        scr.slots[2] = null;
        scr.slots[3] = null;
    }

    // Scrolls a viewport's content, kept within the content extent.
    public static void scrollBy(short dx, short dy, Entity vp) {
        // A widget without shorts is no viewport.
        if (vp.shorts.length == 0) {
            return;
        }
        int mx = 0;
        int my = 0;
        for (int i = 0; vp.slots[0] != null && i < ((Vector) vp.slots[0]).size(); i++) {
            Entity c = Accessor.childAt(i, vp);
            // Content 300 high in a viewport 120 high allows a y offset of at most 180.
            mx = Math.max(mx, c.limit + c.pending - vp.pending);
            my = Math.max(my, c.flag + c.state - vp.state);
        }
        short x = (short) Math.max(0, Math.min(mx, vp.phase + dx));
        short y = (short) Math.max(0, Math.min(my, vp.shorts[0] + dy));
        // The layout runs only when the offset changed.
        if (x != vp.phase || y != vp.shorts[0]) {
            vp.phase = x;
            vp.shorts[0] = y;
            CommandRouter.layoutTree(vp);
        }
    }

    // Scrolls the viewport just enough to show the item (an item past the end: its far edge to the end, one
    // before the start: its near edge to the start; alignEnd: which edge wins when it is larger than the viewport).
    public static void scrollTo(Entity item, boolean alignEnd, Entity vp) {
        short[] o = new short[2];
        Actions.measureOffset(o, item, alignEnd, vp);
        if (alignEnd ? o[0] <= 0 && o[1] <= 0 : o[0] >= 0 && o[1] >= 0) {
            Actions.measureOffset(o, item, !alignEnd, vp);
        }
        scrollBy(o[0], o[1], vp);
    }

    public static void select(int i, Entity w) {
        Actions.setSelected(i, false, w);
    }

    // Selects item i of a list: highlight, focus events (-128), scroll into view, -127 to the item and
    // -111 to the list (value 1 = by the user, 0 when quiet).
    public static void selectIndex(int i, boolean notify, boolean scroll, boolean quiet, Entity list) {
        Entity[] it = (Entity[]) list.slots[4];
        int old = list.ints[2];
        // The old item is cleared only if it is in range and differs from the new one.
        if (old >= 0 && old < list.ints[1] && old != i) {
            Accessor.setState(false, false, it[old]);
            if (notify) {
                CommandRouter.sendFocus(false, it[old]);
            }
        }
        list.ints[2] = i;
        list.ints[3] = i;
        if (i >= 0 && i < list.ints[1]) {
            Accessor.setState(true, false, it[i]);
            if (scroll) {
                scrollTo(it[i], true, (Entity) list.slots[7]);
            }
            if (notify) {
                CommandRouter.sendFocus(true, it[i]);
                Accessor.sendEvent(it[i], -127, 1, it[i]);
            }
        }
        Actions.relayout(list);
        if (notify) {
            Accessor.sendEvent(list, -111, quiet ? 0 : 1, list);
        }
    }

    // Splash mode: 1 = one key at a time, 0 = normal.
    public static void setMode(int m) {
        getRootState().shorts[2] = (short) m;
    }

    // Moves a label vertically by dy (the dialog's element 4 offset).
    public static void moveDownBy(int dy, Entity w) {
        CommandRouter.setPosition(CommandRouter.getPosX(w), (short) (getPosY(w) + dy), w);
    }

    public static void setSize(short w, short h, Entity e) {
        CommandRouter.layoutTree(e);
        e.pending = w;
        e.state = h;
        relayout(e);
        CommandRouter.layoutTree(e);
    }

    // Help: the text box (id 4) shows localized text id, from its top.
    public static void showValue(int id, Entity scr) {
        Entity t = (Entity) Accessor.findChild(4, (Entity) scr.slots[3]);
        t.slots[2] = new Integer(id);
        Actions.setText(null, t);
        // Scrolling by minus the current offset brings the text to its top.
        scrollBy((short) 0, (short) -t.shorts[0], t);
    }

    public static void stop(Entity dlg) {
        dlg.slots[8] = null;
    }

    // Leaves the current screen (history, dialog, resetNode) and shows next.
    public static void switchTo(Entity next, Entity nav) {
        Entity cur = screenOf((Entity) nav.slots[0]);
        if (nav.slots[3] == null) {
            nav.slots[3] = new Vector(4, 4);
        }
        Vector h = (Vector) nav.slots[3];
        if (cur != null) {
            // The history keeps the target of each screen left.
            h.addElement(new Integer(cur.target));
            Actions.dismiss(cur);
            CommandRouter.resetNode(cur);
        }
        // A screen with target -16 empties the history.
        if (next.target == -16) {
            h.removeAllElements();
        }
        CommandRouter.initByTag(next);
        CommandRouter.addChildOrdered(getRootState(), false, next);
    }

    public static void translate(short dx, short dy, Entity gfx) {
        ((Graphics) gfx.slots[7]).translate(dx, dy);
        // state/phase add up the translation until the next paint resets them.
        gfx.state += dx;
        gfx.phase += dy;
    }
}
