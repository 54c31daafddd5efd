import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class Accessor {
    // Adds n cards to the evaluator's rank buckets: [rank + 1], and aces again in [0] as low cards.
    public static void load(byte[] cards, int n, Entity ev) {
        for (int i = 0; i < n; i++) {
            // Rank is the low nibble, so bucket index = rank + 1 (1..13). A card of rank 12 (the
            // ace) is also stored in bucket 0, so the ace can count as low.
            Cards.addCard(cards[i], ((ByteList[]) ev.slots[3])[(cards[i] & 15) + 1]);
            if ((cards[i] & 15) == 12) {
                Cards.addCard(cards[i], ((ByteList[]) ev.slots[3])[0]);
            }
        }
    }

    // Best five of the loaded cards. Fills slots[4] (cards per suit, highest first), slots[5] (one card per rank
    // by multiplicity: [0] singles .. [3] quads) and slots[0] (the five, most significant first); returns the
    // category (0 high card .. 8 straight flush) in nibble 5 and the five ranks in nibbles 4..0: a bigger int wins.
    public static int evaluate(Entity ev) {
        ByteList[] b = (ByteList[]) ev.slots[3];
        ByteList[] suits = (ByteList[]) ev.slots[4];
        ByteList[] groups = (ByteList[]) ev.slots[5];
        byte[] best = (byte[]) ev.slots[0];
        int[] mask = new int[5];
        int cat = 0, r1 = 0, r2 = 0, s = -1, n = 0, i, t;
        // Ranks are scanned from the top, so every group and suit list is filled highest first,
        // which the category checks below rely on. Bucket 0 (low aces) only sets mask bit 0, so an
        // ace is never counted twice in groups or suits.
        for (int r = 13; r >= 0; r--) {
            if (r > 0 && b[r].count > 0) {
                // One card per rank goes into groups[count - 1]: a rank held three times lands in
                // groups[2].
                Cards.addCard(b[r].data[0], groups[b[r].count - 1]);
            }
            for (i = 0; i < b[r].count; i++) {
                int suit = (b[r].data[i] & 0x30) >> 4;
                if (r > 0) {
                    Cards.addCard(b[r].data[i], suits[suit]);
                }
                mask[suit] |= 1 << r;
                mask[4] |= 1 << r;
            }
        }
        for (i = 0; i < 4; i++) {
            if (suits[i].count >= 5) {
                s = i;
            }
        }
        // highest straight (in the flush suit if there is a flush); bucket 4 on top is the wheel
        for (t = 13; t >= 4 && (mask[s < 0 ? 4 : s] >> t - 4 & 31) != 31; t--);
        ByteList quads = groups[3], trips = groups[2], pairs = groups[1];
        if (s >= 0 && t >= 4) {
            cat = 8;
        } else if (quads.count > 0) {
            cat = 7;
            r1 = (quads.data[0] & 15) + 1;
        } else if (trips.count > 0 && trips.count + pairs.count > 1) {
            cat = 6;
            r1 = (trips.data[0] & 15) + 1;
            // With two trips, the lower one serves as the pair.
            r2 = ((trips.count > 1 ? trips.data[1] : pairs.data[0]) & 15) + 1;
        } else if (s >= 0) {
            cat = 5;
        } else if (t >= 4) {
            cat = 4;
        } else if (trips.count > 0) {
            cat = 3;
            r1 = (trips.data[0] & 15) + 1;
        } else if (pairs.count > 0) {
            cat = pairs.count > 1 ? 2 : 1;
            r1 = (pairs.data[0] & 15) + 1;
            r2 = pairs.count > 1 ? (pairs.data[1] & 15) + 1 : 0;
        }
        if (cat == 8 || cat == 4) {
            for (n = 0; n < 5; n++) {
                ByteList l = b[t - n];
                // In a plain straight s is -1 and the first card of the bucket is taken; in a
                // straight flush the card of suit s is taken. For the wheel, bucket 0 gives the
                // ace, whose rank nibble is 12. The five-high top card (nibble 3) still sorts
                // below a six-high straight (nibble 4), because nibble 4 is compared first.
                for (i = 0; s >= 0 && (l.data[i] & 0x30) >> 4 != s; i++);
                best[n] = l.data[i];
            }
        } else if (cat == 5) {
            Actions.copyArray(suits[s].data, best, 5);
        } else {
            // the made ranks first, then the highest other cards
            for (int k = -2; k < 13 && n < 5; k++) {
                int r = k == -2 ? r1 : k == -1 ? r2 : 13 - k;
                if (r > 0 && (k < 0 || r != r1 && r != r2)) {
                    for (i = 0; i < b[r].count && n < 5; i++) {
                        best[n++] = b[r].data[i];
                    }
                }
            }
        }
        // The value is the category in nibble 5 and the five rank nibbles below it. Two pair of
        // ranks 9 and 4 with a 12 kicker gives 0x2994412 without the leading digit, i.e. 0x299441
        // with category 2 on top.
        int value = CommandRouter.setNibble((byte) cat, 5, 0);
        for (n = 0; n < 5; n++) {
            value = CommandRouter.setNibble((byte) (best[n] & 15), 4 - n, value);
        }
        return value;
    }

    public static void copyList(ByteList src, ByteList dst) {
        // An existing dst array is kept; only a missing one is sized like src.
        if (dst.data == null) {
            dst.data = new byte[src.data.length];
        }
        System.arraycopy(src.data, 0, dst.data, 0, dst.count = src.count);
    }

    public static ByteList[] createLists(int n) {
        ByteList[] lists = new ByteList[n];
        for (int i = 0; i < n; i++) {
            // Room for 7 cards per list.
            Actions.initList(7, lists[i] = new ByteList());
        }
        return lists;
    }

    // Chips for venue level 0..4: kind 1 opens the venue (atLeast), kind 2 keeps or earns an event offer
    // (updateLevel) and is the event's buy-in (prizes: TableLogic.prizeFor).
    public static int getThreshold(int level, int kind) {
        // level must be 0..4. getThreshold(2, 1) is 10000.
        return (kind == 1 ? new int[] {0, 2000, 10000, 50000, 200000}
                : new int[] {750, 5000, 25000, 100000, 350000})[level];
    }

    // Career bookkeeping after a settlement: best bankroll so far; a venue the bankroll reaches stays open.
    public static void update(Entity profile) {
        // ints[6] only ever rises, and an opened venue is never closed again here.
        if (profile.ints[0] > profile.ints[6]) {
            profile.ints[6] = profile.ints[0];
        }
        for (int level = 0; level < 5; level++) {
            if (CommandRouter.atLeast(level, profile)) {
                ((boolean[]) profile.slots[0])[level] = true;
            }
        }
    }

    // Marks hand category n (0 high card .. 8 straight flush) in a category set (158).
    public static void markCategory(int n, Entity e) {
        ((int[]) e.slots[0])[n] = 1;
    }

    // The root covers the whole canvas.
    public static void initLayout(Entity root) {
        TableLogic.setSize((short) CommandRouter.screen.getWidth(), (short) CommandRouter.screen.getHeight(), root);
    }

    // Repaints the main widget of a screen.
    public static void refresh(Entity screen) {
        CommandRouter.layoutTree((Entity) screen.slots[10]);
    }

    public static void refresh(boolean repaint, Entity widget) {
        if (repaint) {
            CommandRouter.layoutTree(widget);
        }
    }

    // The current game (35) = reg[7].slots[2].
    public static Entity getGame() {
        return (Entity) ((Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[7]).slots[2];
    }

    // Someone still owes an action: two players who can act, or one who has not matched the bet.
    public static boolean hasPlayersToAct(Entity game) {
        Entity t = (Entity) game.slots[7];
        Entity last = null;
        int n = 0;
        for (int i = 0; i < t.ints[2]; i++) {
            Entity p = ((Entity[]) t.slots[0])[i];
            if (p.limit == 1) {
                n++;
                last = p;
            }
        }
        // last is set whenever n == 1. A lone player who can still act owes an action only while
        // his bet this round (ints[1]) is below the current bet (game.ints[0]).
        return n > 1 || n == 1 && last.ints[1] < game.ints[0];
    }

    // Shows face-down card k-2 (k = 3 or 4) in the seat's bubble.
    public static void showHiddenCards(byte k, Entity seat) {
        // One "#" for k = 3, two for k = 4.
        Actions.setText(Actions.fromString(k == 3 ? "#" : "# #"), (Entity) seat.slots[11]);
    }

    // Statistics (118): career counter i, and counter i of this game.
    public static void addCareerCount(byte i, int n, Entity stats) {
        ((int[]) stats.slots[0])[i] += n;
    }

    public static void addGameCount(byte i, int n, Entity stats) {
        CommandRouter.getScores(stats)[i] += n;
    }

    // A fresh game record (sized for the current mode) with its equity estimator.
    public static void newGame(Entity control) {
        Entity g = new Entity(35);
        g.slots[6] = new Entity(133);
        control.slots[2] = g;
    }

    // Table screen state (slots[25]): slots[0] = the player whose bubble dispatch -69 clears, the human.
    public static Entity createState() {
        Entity s = new Entity(10);
        Entity t = (Entity) getGame().slots[7];
        // The human always sits in the last seat.
        s.slots[0] = ((Entity[]) t.slots[0])[t.ints[2] - 1];
        return s;
    }

    // The table screen closes: the hand view lets go of it (the next table screen's tick sets it again).
    public static void remove(Entity view) {
        view.slots[0] = null;
    }

    // Showdown (91) done: the human's showdown is counted.
    public static void complete(Entity n) {
        Entity t = (Entity) getGame().slots[7];
        Entity h = ((Entity[]) t.slots[0])[t.ints[2] - 1];
        // Counted only when the human is still in the hand (1) or all-in (4).
        if (h.limit == 1 || h.limit == 4) {
            addCareerCount((byte) 4, 1, (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[19]);
        }
    }

    // A phase has reached its resting point: the hand view (slots[1]) moves on to the next phase.
    public static void finish(Entity phase) {
        Entity v = (Entity) phase.slots[1], g = (Entity) phase.slots[2];
        int next = -1;
        switch (phase.tag) {
        case 101:
            next = 24;
            break;
        case 24:
            next = TableLogic.newHand(g) ? 60 : 147;
            break;
        case 60:
            next = 65;
            break;
        case 65:
            g.limit = 3;
            next = 114;
            break;
        case 114:
            // next stays -1 when no phase follows, and no new phase is created (next > 0 below).
            next = phase.state == 0 ? 165 : -1;
            break;
        case 165:
            // Phase 65 sets g.limit to 3, and the begin and advance steps of 116 each add one per
            // street, so 9 is reached after the river. Fewer than two players still in means the
            // pots are paid straight away.
            next = CommandRouter.countActive(g) < 2 ? 159 : g.limit >= 9 ? 91 : 116;
            break;
        case 116:
            next = phase.state == 0 ? 114 : g.limit >= 9 ? 91 : 116;
            break;
        case 91:
            next = 159;
            break;
        case 159:
            next = phase.flag == 7 ? 137 : -1;
            break;
        case 137:
            TableLogic.endHand(g);
            next = 101;
            break;
        case 147:
            // Game over: no next phase.
            TableLogic.gameOver(phase, g);
        }
        if (next > 0) {
            v.slots[3] = new Entity(v, next);
        }
    }

    // dst := src[off..off+len) + 0, growing dst.
    public static void copyBytes(byte[] src, int off, int len, ByteArray dst) {
        // One extra byte is needed for the terminating 0, so a buffer of exactly len bytes is also
        // replaced: len 5 needs 6.
        if (dst.bytes.length <= len) {
            dst.bytes = new byte[len + 1];
        }
        System.arraycopy(src, off, dst.bytes, 0, len);
        dst.bytes[len] = 0;
    }

    // Tokenizer (46): separator, text, position; flag = skip only one leading separator.
    public static void initTokenizer(ByteArray sep, ByteArray text, boolean flag, Entity t) {
        t.slots[0] = sep;
        t.slots[1] = text;
        t.ints[0] = 0;
        t.index = (short) (flag ? 1 : 0);
    }

    // Positions the library reader (113) at absolute offset off.
    public static void seek(int off, Entity s) {
        closeChunk(s);
        // Chunk 0 holds ints[3] bytes and every later chunk ints[1] bytes; ints[1] == 0 means a
        // single chunk. With ints[3] = 100, ints[1] = 50 and off = 180, chunk 1 + 80 / 50 = 2 is
        // opened and 80 % 50 = 30 bytes are skipped.
        int c = off < s.ints[3] || s.ints[1] == 0 ? 0 : 1 + (off - s.ints[3]) / s.ints[1];
        s.ints[0] = c;
        openChunk(c, s);
        TableLogic.skipBytes(c == 0 ? off : (off - s.ints[3]) % s.ints[1], s);
    }

    public static void openChunk(int n, Entity s) {
        ByteArray path = (ByteArray) s.slots[1];
        // The resource name is the reader's path followed by the chunk number.
        s.slots[2] = TableLogic.class.getResourceAsStream(CommandRouter.readString(path, 0, CommandRouter.strLength(path.bytes)) + n);
        s.ints[2] = 0;
        // ints[4] is the size of the open chunk: ints[3] for chunk 0, ints[1] for the others.
        s.ints[4] = n == 0 ? s.ints[3] : s.ints[1];
    }

    public static void closeChunk(Entity s) {
        // With no stream open the cast gives null and the call throws, which is caught like any
        // close failure. slots[2] is null afterwards in every case.
        try {
            ((InputStream) s.slots[2]).close();
        } catch (Exception x) {
        }
        s.slots[2] = null;
    }

    // 85: a handle still in use; 82: a record buffer whose data is usable.
    public static boolean isValid(Entity e) {
        return e.tag == 82 ? e.index != 0 : e.slots[0] != null && e.ints[1] > 0;
    }

    public static int extractBits(int v, int mask, int shift) {
        return (v & mask) >>> shift;
    }

    // Offset of the localized record: position of the current language in reg[12]'s presets (de 0 .. it 4).
    public static int languageOffset(short flags, Entity locale) {
        short[] codes = (short[]) locale.slots[0];
        int i = codes.length - 1;
        // Searches from the end and stops at 0 without testing it, so a code not in the presets
        // also gives offset 0.
        while (i > 0 && codes[i] != locale.index) {
            i--;
        }
        return i;
    }

    public static boolean isQueued(Entity n) {
        return n.index != 0;
    }

    public static int getSlotIndex(Entity h) {
        return h.ints[0] & 0x7FFF;
    }

    // 128: queued or submitted (something resetNode must undo); nothing else has a pending load.
    public static boolean isPending(Entity e) {
        return e.tag == 128 && e.index != 0;
    }

    // 128: waiting in the load queue (queued, not yet loaded).
    public static boolean isActive(Entity e) {
        return e.tag == 128 && e.index != 0 && e.slots[3] == null;
    }

    // Element i of a loaded resource (node 128); null when absent.
    public static Object elementAt(int i, Entity n) {
        Object[] items = (Object[]) n.slots[3];
        return items != null && i < items.length ? items[i] : null;
    }

    // readCounted: the buffer e reads buf from pos.
    public static void read(byte[] buf, int pos, Entity e) {
        e.slots[0] = buf;
        e.ints[1] = pos;
    }

    // The widget with id (index & 0xFFF) inside x: a loaded node 128 (its elements) or a widget tree (child Vector slots[0]).
    public static Object findChild(int id, Entity x) {
        Object[] items = new Object[0];
        if (x.tag == 128) {
            if (x.slots[3] != null) {
                items = (Object[]) x.slots[3];
            }
        } else if ((x.index & 0xFFF) == id) {
            return x;
        } else if (x.slots[0] instanceof Vector) {
            items = new Object[((Vector) x.slots[0]).size()];
            ((Vector) x.slots[0]).copyInto(items);
        }
        for (int i = 0; i < items.length; i++) {
            Object found = items[i] instanceof Entity ? findChild(id, (Entity) items[i]) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Random random = new Random();

    // Any fixed hash of the record bytes; closeRecord stores it, openRecord compares it.
    public static long checksum(byte[] b, int off, int len) {
        long h = 17;
        for (int i = off; i < off + len; i++) {
            // The product wraps silently on long overflow. Bytes {1, 2} give (17 * 31 + 1) * 31 +
            // 2 = 16370.
            h = h * 31 + (b[i] & 0xFF);
        }
        return h;
    }

    // Appends a byte to a record buffer (82), growing it when full.
    public static void writeByte(byte v, Entity r) {
        byte[] b = (byte[]) r.slots[0];
        // ints[1] is the write position, ints[0] the capacity, and ints[2] the furthest byte ever
        // written (the end of the data). Growth is 2n + 16, so 64 grows to 144 and an empty buffer
        // to 16.
        if (r.ints[1] >= b.length) {
            byte[] grown = new byte[b.length * 2 + 16];
            System.arraycopy(b, 0, grown, 0, b.length);
            r.slots[0] = b = grown;
            r.ints[0] = grown.length;
        }
        b[r.ints[1]++] = v;
        if (r.ints[2] < r.ints[1]) {
            r.ints[2] = r.ints[1];
        }
    }

    // Writes a store entry: a saved game (82) itself, a store item (43) the record attached to it (none: nothing).
    // Clears the dirty flag.
    public static void writeEntry(Entity r, Entity e) {
        // A store item with no record writes nothing; readEntry tests the same condition, so both
        // sides must keep it. index 0 clears the dirty flag either way.
        if (e.tag != 43 || e.slots[0] != null) {
            writeFields(r, e.tag == 43 ? (Entity) e.slots[0] : e);
        }
        e.index = 0;
    }

    // Writes the persistent fields of any record: named shorts, ints, and its int[]/byte[]/boolean[] slots.
    public static void writeFields(Entity r, Entity d) {
        // The order of these eight fields and of the slots must match readFields exactly.
        writeArray(new int[] {d.phase, d.state, d.flag, d.target, d.index, d.limit, d.pending, d.cursor}, r);
        writeArray(d.ints, r);
        for (int i = 0; i < d.slots.length; i++) {
            // A slot that is not an int[], byte[] or boolean[] is written as type 0, and
            // readFields then keeps the slot's current value.
            writeArray(d.slots[i], r);
        }
    }

    // Type byte (0 none, 1 int[], 2 byte[], 3 boolean[]), length, elements; read back by Actions.readArray.
    public static void writeArray(Object a, Entity r) {
        int t = a instanceof int[] ? 1 : a instanceof byte[] ? 2 : a instanceof boolean[] ? 3 : 0;
        writeByte((byte) t, r);
        if (t != 0) {
            int n = t == 1 ? ((int[]) a).length : t == 2 ? ((byte[]) a).length : ((boolean[]) a).length;
            CommandRouter.writeInt(n, r);
            for (int i = 0; i < n; i++) {
                if (t == 1) {
                    CommandRouter.writeInt(((int[]) a)[i], r);
                } else {
                    writeByte(t == 2 ? ((byte[]) a)[i] : (byte) (((boolean[]) a)[i] ? 1 : 0), r);
                }
            }
        }
    }

    // Next byte of a record buffer (82): the saved game's kind bytes, type bytes of readArray.
    public static int readByte(Entity r) {
        // The byte is signed, so a stored 255 reads back as -1; bindTo takes any negative seat
        // byte as an empty seat.
        return ((byte[]) r.slots[0])[r.ints[1]++];
    }

    // Store item k of the save file (37).
    public static Entity getSlotItem(int k, Entity file) {
        return ((Entity[]) file.slots[0])[k];
    }

    // Item k of the save file held in reg[5][0]; a saved game (82) is rewound, so -81 reads it from its start
    // (its read position is saved with it and stays at the end after a resume that is not stored again).
    public static Entity getAt(int k, Entity[] saves) {
        Entity e = getSlotItem(k, saves[0]);
        if (e.tag == 82) {
            e.ints[1] = TableLogic.headerSize();
        }
        return e;
    }

    // The store item now stands for the registry record and is saved at the next syncRecordStore(1, file).
    public static void attachTo(Entity item, Entity record) {
        item.slots[0] = record;
        // index 1 marks the item dirty until writeEntry clears it.
        item.index = 1;
    }

    // A fresh, empty saved game (in-memory record buffer) takes the place of item k.
    public static Entity newSaveAt(int k, Entity file) {
        Entity save = new Entity((ByteArray) file.slots[1], (byte) 2, 64);
        ((Entity[]) file.slots[0])[k] = save;
        return save;
    }

    public static int getOptionId(Entity code) {
        return code.ints[1];
    }

    // Link variant n (0 NULL, 1 static, 2 wapstatic, 3 wap) of the More Games links.
    public static void applySetting(int n, Entity links) {
        links.ints[4] = n;
        // n must be 0..3, one of the four link variants.
        links.slots[3] = new Entity(61).slots[n];
        CommandRouter.markChanged(links);
    }

    public static int nextRandom(boolean nonNeg) {
        int v = random.nextInt();
        // The sign bit is masked, not negated, so -1 becomes 2147483647 and Integer.MIN_VALUE
        // becomes 0.
        return nonNeg ? v & 0x7FFFFFFF : v;
    }

    public static boolean isStarted(Entity channel) {
        return CommandRouter.getPlayerState((Entity) channel.slots[0]) == Player.STARTED;
    }

    public static void halt(Entity channel) {
        Player p = (Player) ((Entity) channel.slots[0]).slots[2];
        try {
            if (p != null) {
                p.stop();
            }
        } catch (Exception e) {
        }
        // The channel counts as stopped even when stop() fails.
        channel.state = 0;
    }

    // Timers 19, 115, 180: slots[0] = long[] {start or resume time, ms run before}; state = running.
    public static void initTimer(Entity t) {
        t.slots[0] = new long[] {System.currentTimeMillis(), 0};
        t.state = 1;
    }

    // Handle of the localized text record (records 87..91).
    public static Entity texts;

    // Unions a rectangle into the pending repaint area (flag x, pending y, cursor w, limit h; cursor 0 = clean).
    public static void addDirtyRegion(short x, short y, short w, short h, Entity d) {
        // Empty or negative rectangles never change the pending area.
        if (w <= 0 || h <= 0) {
            return;
        }
        // cursor 0 means no pending area, so the first rectangle is taken as it is. (0,0,10,10)
        // joined with (5,5,10,10) gives (0,0,15,15).
        if (d.cursor > 0) {
            int r = Math.max(x + w, d.flag + d.cursor);
            int b = Math.max(y + h, d.pending + d.limit);
            x = (short) Math.min(x, d.flag);
            y = (short) Math.min(y, d.pending);
            w = (short) (r - x);
            h = (short) (b - y);
        }
        d.flag = x;
        d.pending = y;
        d.cursor = w;
        d.limit = h;
    }

    public static void allocate(int n, Entity list) {
        list.slots[4] = new Entity[n];
        list.ints[0] = n;
    }

    // Puts the command bar of holder (5) under the item.
    public static void attach(Entity item, Entity holder) {
        if (holder.slots[0] == null) {
            holder.slots[0] = TableLogic.built((Entity) holder.slots[1]);
        }
        CommandRouter.setParent(item, (Entity) holder.slots[0]);
    }

    // Shows the layout of a loaded resource (element 0) inside the view, replacing what it showed.
    public static void bind(Entity res, Entity view) {
        // Each setParent(null, child) must remove the child from view.slots[0], or this loop never
        // ends.
        while (view.slots[0] != null && ((Vector) view.slots[0]).size() > 0) {
            CommandRouter.setParent(null, childAt(0, view));
        }
        Entity w = TableLogic.built(res);
        TableLogic.setSize(Actions.getWidth(w), TableLogic.getHeight(w), view);
        CommandRouter.setParent(view, w);
    }

    public static Entity childAt(int i, Entity w) {
        return (Entity) ((Vector) w.slots[0]).elementAt(i);
    }

    // Dialog teardown (frame 58: just hide its widget): unlink the widget, release the resource.
    public static void clear(Entity e) {
        // A frame only hides its widget and keeps its resource.
        if (e.tag == 58) {
            CommandRouter.setParent(null, (Entity) e.slots[4]);
            return;
        }
        CommandRouter.setParent(null, e);
        if (e.slots[2] != null) {
            CommandRouter.releaseNode((Entity) e.slots[2]);
        }
        e.slots[2] = null;
        e.slots[3] = null;
    }

    public static void clearSelection(Entity dlg) {
        dlg.ints[1] = 0;
    }

    // Lets an embedded list or pane of a screen take the keys the focused widget did not use.
    public static void dispatch(Entity src, int code, int value, Entity sub) {
        // The sub-widget is skipped when it is the source, so a key is never handled twice by the
        // same widget.
        if (sub != null && src != sub) {
            builtIn(sub, code, value);
        }
    }

    // Text of a text widget: its own text, else its localized text id, else none.
    public static ByteArray textOf(Entity w) {
        // Widgets with fewer than four slots carry no text.
        if (w.slots.length < 4 || w.slots[3] != null) {
            return w.slots.length < 4 ? null : (ByteArray) w.slots[3];
        }
        return w.slots[2] instanceof Integer ? langText(((Integer) w.slots[2]).intValue()) : null;
    }

    // Localized text id (null while the text record is not loaded).
    public static ByteArray langText(int id) {
        // The text record is loaded once and shared; langText gives null until its content is
        // there.
        if (texts == null) {
            texts = Actions.loadResource(-2144632778);
        }
        Entity n = (Entity) texts.slots[0];
        return n == null ? null : (ByteArray) elementAt(id, n);
    }

    // Paints the widget's own content (text, highlight) in its content coordinates, then its visible children.
    public static void drawInto(Entity gfx, Entity w) {
        Graphics g = (Graphics) gfx.slots[7];
        int y0 = w.shorts.length > 0 ? w.shorts[0] : 0;
        if (w.tag == 1 && w.slots[2] != null) {
            CommandRouter.setColor(0, 0, 0, gfx);
            CommandRouter.fillRect(w.phase, y0, w.pending, w.state, gfx);
            CommandRouter.setColor(128, 128, 128, gfx);
            g.drawRect(w.phase, y0, w.pending - 1, w.state - 1);
        }
        // 0x4000 (pressed) wins over 0x2000 (highlighted) when both are set.
        if ((w.index & 0x6000) != 0) {
            if ((w.index & 0x4000) != 0) {
                CommandRouter.setColor(200, 120, 0, gfx);
            } else {
                CommandRouter.setColor(0, 90, 160, gfx);
            }
            CommandRouter.fillRect(w.phase, y0, w.pending, w.state, gfx);
        }
        ByteArray t = textOf(w);
        if (t != null) {
            // 0x0800 marks a disabled widget, as does shorts[1] == 0 on an item (57); disabled
            // text is grey.
            boolean off = (w.index & 0x0800) != 0 || w.tag == 57 && w.shorts[1] == 0;
            CommandRouter.setColor(off ? 128 : 255, off ? 128 : 255, off ? 128 : 255, gfx);
            Entity tok = new Entity(Actions.fromString("|"), t);
            // "|" separates lines; each scanMatch moves tok.ints[0] on, which ends the loop at the
            // text's end.
            for (int line = 0; tok.ints[0] < CommandRouter.strLength(t.bytes); line++) {
                byte[] s = CommandRouter.scanMatch(tok).bytes;
                StringBuffer l = new StringBuffer();
                for (int i = 0; s[i] != 0; i++) {
                    // A 0 from sanitizeChar drops the character; the second argument tells it this
                    // is the line's last one.
                    byte c = CommandRouter.sanitizeChar(s[i], s[i + 1] == 0, w);
                    l.append(c == 0 ? "" : String.valueOf((char) (c & 0xFF)));
                }
                g.drawString(l.toString(), 2, 1 + line * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i = 0; w.slots[0] != null && i < ((Vector) w.slots[0]).size(); i++) {
            Entity c = childAt(i, w);
            if (isVisible(c)) {
                CommandRouter.drawClipped(gfx, c);
            }
        }
    }

    public static Entity firstItem(Entity list) {
        return ((Entity[]) list.slots[4])[0];
    }

    // Makes w the key target (its list, when it is a list item) and sends it the event.
    public static void focus(Entity host, Entity w, int code, int value) {
        Entity t = w;
        // The key target becomes the nearest enclosing list (117 or 12), but the event still goes
        // to w itself.
        for (Entity e = w; e != null; e = (Entity) e.slots[1]) {
            if (e.tag == 117 || e.tag == 12) {
                t = e;
                break;
            }
        }
        TableLogic.getRootState().slots[4] = t;
        sendEvent(w, code, value, w);
    }

    public static short getScrollX(Entity gfx) {
        return gfx.state;
    }

    // 28 for a layer, 7 for the language screen, else the tag.
    public static int getType(Entity e) {
        return e.tag == 28 ? 28 : e.target == -6 ? 7 : e.tag;
    }

    // Back to the previous screen of the history (main menu when there is none).
    public static void goBack(Entity nav) {
        Vector h = (Vector) nav.slots[3];
        int code = -16;
        if (h != null && h.size() > 0) {
            code = ((Integer) h.lastElement()).intValue();
            h.removeElementAt(h.size() - 1);
        }
        int n = h == null ? 0 : h.size();
        TableLogic.switchTo(Actions.findAction(code, nav), nav);
        ((Vector) nav.slots[3]).setSize(n);
    }

    // Screen base: its dispatch code and its layout record.
    public static void initScreen(int code, int record, Entity scr) {
        scr.target = (short) code;
        scr.pending = (short) record;
    }

    public static boolean isSelectable(Entity w) {
        return isVisible(w) && (w.shorts.length < 2 || w.shorts[1] != 0);
    }

    public static boolean isVisible(Entity w) {
        return (w.index & 0x1000) == 0;
    }

    // Message of a dialog: 36 its text id (or its own text), 41 its name, others element 2 (text id) of the resource.
    public static ByteArray labelOf(Entity dlg) {
        ByteArray t;
        if (dlg.tag == 36 && dlg.ints[3] == -1 || dlg.tag == 41) {
            t = (ByteArray) dlg.slots[dlg.tag == 36 ? 9 : 8];
        } else {
            t = langText(dlg.tag == 36 ? dlg.ints[3] : ((Integer) elementAt(2, (Entity) ((Entity) dlg.slots[2]).slots[0])).intValue());
        }
        return t == null ? new ByteArray() : t;
    }

    // A highlighted item enables the screen's select key only when the item is enabled.
    public static void notifyEvent(Entity scr, Entity src, int code, int value) {
        if (code == -127 && value == 1 && src.tag == 57 && scr.slots[7] != null) {
            Actions.setEnabled(src.shorts[1] != 0, (Entity) scr.slots[7]);
        }
    }

    public static void populateRange(int n, int start, int base, Entity res, Entity pane, boolean flag, Entity scr) {
        scr.slots[16] = new Entity[n];
        CommandRouter.buildRows(n, start, base, res, pane, (Entity[]) scr.slots[16], flag);
        Actions.update(pane);
    }

    // Queues a command for the game loop (GameScreen.run dispatches it).
    public static void post(int code, Entity nav) {
        if (nav.slots[2] == null) {
            nav.slots[2] = new Vector(4, 4);
        }
        ((Vector) nav.slots[2]).addElement(new Integer(code));
    }

    public static void releaseItems(Entity[] rows, int n) {
        for (int i = 0; i < n; i++) {
            CommandRouter.resetNode(rows[i]);
            CommandRouter.setParent(null, rows[i]);
        }
    }

    // Event from src to dst, bubbling up: widget built-ins, then handleEvent; a main panel passes it to its
    // owner screen or dialog, which passes it on to the panel's parent. Stops once handled.
    public static void sendEvent(Entity src, int code, int value, Entity dst) {
        for (Entity h = dst; h != null; h = (Entity) h.slots[1]) {
            if (builtIn(h, code, value) || CommandRouter.handleEvent(src, code, value, h)) {
                return;
            }
            if (h.tag == 1 && h.slots[2] != null && CommandRouter.handleEvent(src, code, value, (Entity) h.slots[2])) {
                return;
            }
        }
    }

    // Widget behaviour: a list moves its selection with up/down (vertical) or left/right.
    public static boolean builtIn(Entity h, int code, int value) {
        if (code == -119 && (h.tag == 117 || h.tag == 12) && h.ints[1] > 0) {
            // A list 117 with shorts[1] == 0 takes keys 3 and 4 as 1 and 2; 1 moves up one item, 2
            // down. Empty lists (ints[1] == 0) take no keys.
            int v = h.tag == 117 && h.shorts[1] == 0 ? value - 2 : value;
            if (v == 1 || v == 2) {
                CommandRouter.moveCursor(v == 1 ? -1 : 1, true, h);
                return true;
            }
        }
        return false;
    }

    // On a screen: its select key (5).
    public static void setEnabled(boolean b, Entity scr) {
        Actions.setEnabled(b, (Entity) scr.slots[7]);
    }

    public static void setFlagValue(byte v, Entity w) {
        w.index = (short) (v != 0 ? w.index | 0x4000 : w.index & ~0x4000);
        CommandRouter.layoutTree(w);
    }

    // Removes item i from a list: it stays hidden in the viewport, so findChild still finds it (More Games 84).
    public static void removeItem(Entity list, int i) {
        Entity[] it = (Entity[]) list.slots[4];
        // The count drops first, so count - i is the number of items after i that move down. With
        // three items, removing item 1 moves one item; emptying the list leaves the selection
        // (ints[2]) at -1.
        list.ints[1]--;
        Actions.setVisible(false, it[i]);
        System.arraycopy(it, i + 1, it, i, list.ints[1] - i);
        if (list.ints[2] >= list.ints[1]) {
            list.ints[2] = list.ints[1] - 1;
        }
        Actions.update(list);
    }

    public static void setState(boolean hi, boolean pressed, Entity w) {
        w.index = (short) ((w.index & ~0x6000) | (hi ? 0x2000 : 0) | (pressed ? 0x4000 : 0));
        CommandRouter.layoutTree(w);
    }

    public static boolean skipsDisabled(Entity list) {
        return list.shorts[3] != 0;
    }

    public static void unlink(Entity child, Entity parent) {
        ((Vector) parent.slots[0]).removeElement(child);
    }

    // A dialog: its constructor calls wire or attachAll.
    public static boolean isDialog(Entity x) {
        switch (x.tag) {
            case 9: case 11: case 26: case 36: case 41: case 78: case 88: case 89: case 167: case 172: case 174: case 178:
                return true;
        }
        return false;
    }

    // Dialog base: host screen, parent widget (null: the host's main panel), resource (null: loaded on init),
    // mode, modal (b false) or not.
    public static void wire(Entity host, Entity parent, Entity res, byte mode, boolean b, Entity dlg) {
        dlg.slots[0] = host;
        dlg.slots[1] = parent;
        dlg.slots[2] = res;
        dlg.state = mode;
        dlg.index = (short) (b ? 1 : 0);
        dlg.limit = 0;
    }
}
