import java.util.Vector;
import javax.microedition.rms.RecordStore;

public final class CommandRouter {
    public static GameScreen screen;
    public static short lastCode;
    public static short[] shortTable;
    public static boolean active;
    public static texasholdem09 game;
    public static Entity currentNode;
    public static int count;
    public static Entity pool;

    public static Entity buildNode(int id, short flags, int depth, Entity parent) {
        int[] counts = new int[12];
        int total = TableLogic.collectChildren(id, counts, parent);
        Entity existing = Actions.findNode(id, parent);
        int reuse = existing != null && Accessor.isValid(existing) ? 1 : 0;
        Entity inner;
        if (reuse == 0) {
            Entity parentSlots = (Entity) parent.slots[0];
            int bits = Accessor.extractBits(id, 0x3FFF8000, 15);
            int bonus = 0;
            if ((id & 0x80000000) != 0) {
                bonus = Accessor.bonusFor(flags, (Entity) ((Entity) TableLogic.root().slots[9]).slots[12]);
            }
            inner = new Entity(128);
            inner.slots[0] = parentSlots;
            inner.state = (short) (bits + bonus);
            inner.ints[5] = total;
            inner.slots[2] = new Entity[inner.ints[5]];
        } else {
            inner = (Entity) existing.slots[0];
        }
        int activeChildren = 0;
        for (int i = 0; i < total; i++) {
            Entity childNode = buildNode(counts[i], flags, depth, parent);
            if (reuse == 0) {
                ((Entity[]) inner.slots[2])[i] = (Entity) childNode.slots[0];
            }
            if (childNode.index != 0) {
                activeChildren++;
            }
        }
        if (!Actions.isLoaded(inner) && !Accessor.isQueued(inner)) {
            boolean queued = parent.index == 0;
            if (active) {
                Runtime.getRuntime().gc();
            }
            if (queued) {
                Vector vector = (Vector) pool.slots[5];
                inner.index = 1;
                vector.addElement(inner);
            } else {
                inner.index = 1;
                TableLogic.submit(inner);
            }
        }
        Entity entity = existing;
        if (reuse == 0) {
            int bucket = Accessor.extractBits(id, 0x7FFF, 0);
            Entity slot = ((Entity[]) parent.slots[1])[bucket];
            if (slot == null) {
                Entity fresh = new Entity(85);
                slot = fresh;
                ((Entity[]) parent.slots[1])[bucket] = fresh;
            }
            slot.slots[0] = inner;
            slot.ints[0] = id;
            TableLogic.setFlags(flags, slot);
            if ((id & 0x80000000) != 0) {
                slot.index = 1;
            }
            entity = slot;
        }
        Entity entity2 = entity;
        entity2.ints[1] = entity2.ints[1] + 1;
        if (activeChildren > 0) {
            entity.index = 1;
        }
        return entity;
    }

    public static Entity lookupChild(byte key, Entity node) {
        int index = TableLogic.indexOfKey(key, node);
        return index == -1 ? null : ((Entity[]) node.slots[0])[index];
    }

    public static void moveCursor(int step, boolean wrap, Entity node) {
        if (node.tag == 12) {
            int found = -1;
            short[] range = new short[2];
            Entity[] list = (Entity[]) node.slots[4];
            if (step == 1) {
                for (int i = 0; i < node.ints[1]; i++) {
                    Actions.measureOffset(range, list[i], true, (Entity) node.slots[7]);
                    if (((node.shorts[1] != 0 && range[1] > 0) || (node.shorts[1] == 0 && range[0] > 0)) && Accessor.isSelectable(list[i])) {
                        found = i;
                        break;
                    }
                }
            } else {
                for (int i = node.ints[1] - 1; i >= 0; i--) {
                    Actions.measureOffset(range, list[i], false, (Entity) node.slots[7]);
                    if (((node.shorts[1] != 0 && range[1] < 0) || (node.shorts[1] == 0 && range[0] < 0)) && Accessor.isSelectable(list[i])) {
                        found = i;
                        break;
                    }
                }
            }
            Entity hit = null;
            if (found >= 0) {
                if (list[found] instanceof Entity && Actions.hasKind(((Entity) list[found]).tag, (short) 156)) {
                    TableLogic.scrollBy((short) 0, (short) (step * Actions.stepSize(list[found])), (Entity) node.slots[7]);
                } else {
                    hit = (Entity) node.slots[7];
                    boolean forward = true;
                    if (step != 1) {
                        forward = false;
                    }
                    TableLogic.scrollTo(list[found], forward, hit);
                }
                updateBounds(node);
                Accessor.sendEvent(node, -111, 0, node);
                return;
            }
            return;
        }
        int start = node.ints[2];
        int pos = start;
        int size = node.ints[1];
        boolean atEdge = Actions.isWrapping(node);
        boolean skip = Accessor.skipsDisabled(node);
        do {
            pos += step;
            int prev = pos;
            if (pos < 0) {
                pos = size - 1;
            }
            if (pos >= size) {
                pos = 0;
            }
            if (atEdge) {
                if (pos == start) {
                    break;
                }
            } else if (pos != prev) {
                pos = prev - step;
                if (skip && ((Entity[]) node.slots[4])[pos].shorts[1] == 0) {
                    pos = node.ints[2];
                }
                break;
            }
        } while (skip && ((Entity[]) node.slots[4])[pos].shorts[1] == 0);
        if (wrap) {
            if (node.ints[3] != node.ints[2]) {
                node.ints[2] = node.ints[3];
            }
            TableLogic.selectIndex(pos, true, true, false, node);
        } else {
            node.ints[2] = pos;
        }
    }

    public static void openRecord(ByteArray source, byte state, int size, boolean flag, Entity node) {
        node.slots[1] = new byte[4];
        node.state = state;
        node.ints[3] = -1;
        node.slots[2] = new ByteArray(source);
        switch ((byte) node.state) {
            case 1:
            case 2: {
                int pos = TableLogic.headerSize();
                node.ints[0] = size + pos;
                node.slots[0] = new byte[node.ints[0]];
                node.ints[3] = pos;
                node.ints[1] = pos;
                node.ints[2] = pos;
                node.index = (short) 1;
                return;
            }
            case 0: {
                if (node.ints[3] < 0) {
                    ByteArray name = (ByteArray) node.slots[2];
                    int recordSize = 0;
                    RecordStore store = null;
                    try {
                        store = RecordStore.openRecordStore(toText(name, 0, textLength(name.slots)), true);
                        recordSize = store.getRecordSize(store.getNextRecordID() - 1);
                    } catch (Exception e) {
                    }
                    try {
                        if (store != null) {
                            store.closeRecordStore();
                        }
                    } catch (Exception e) {
                    }
                    if (recordSize > 0) {
                        node.ints[3] = recordSize;
                    }
                }
                node.ints[0] = node.ints[3];
                if (node.ints[0] > 0) {
                    node.slots[0] = new byte[node.ints[0]];
                }
                if ((byte[]) node.slots[0] != null) {
                    node.slots[0] = Actions.readRecord((ByteArray) node.slots[2], null, 0, false);
                    int result;
                    if ((byte[]) node.slots[0] == null) {
                        result = -1;
                    } else {
                        node.ints[0] = ((byte[]) node.slots[0]).length;
                        node.ints[3] = node.ints[0];
                        node.ints[2] = node.ints[0];
                        int pos = TableLogic.headerSize();
                        node.ints[1] = pos;
                        result = node.ints[0];
                    }
                    if (result != -1) {
                        // the checksum of the payload after the header must match the value stored at its start
                        if (node.ints[3] > TableLogic.headerSize()) {
                            int hash = (int) Accessor.checksum((byte[]) node.slots[0], TableLogic.headerSize(), node.ints[2] - TableLogic.headerSize());
                            node.ints[1] = 0;
                            int expected = Actions.readInt(node);
                            int pos = TableLogic.headerSize();
                            node.ints[1] = pos;
                            result = hash == expected ? 1 : 0;
                        } else {
                            result = 0;
                        }
                        node.index = (short) result;
                        return;
                    }
                }
                node.index = 0;
                return;
            }
            default:
                return;
        }
    }

    public static byte lookupCode(byte code) {
        switch (code) {
            case 5:
                return 0;
            case 7:
                return 1;
            case 9:
                return 2;
            default:
                return -1;
        }
    }

    public static void processNode(Entity node) {
        int nodeType = node.tag;
        if (nodeType == 33) {
            processNode((Entity) node.slots[23]);
            return;
        }
        if (nodeType == 101) {
            Actions.begin((Entity) node.slots[0]);
        } else if (nodeType != 165) {
            if (nodeType != 140) {
                if (nodeType != 116) {
                    if (nodeType != 60) {
                        if (nodeType != 65) {
                            if (nodeType != 170) {
                                if (nodeType != 91) {
                                    if (nodeType != 114) {
                                        if (nodeType == 159) {
                                            Actions.begin(node);
                                            if ((byte) node.flag == 5) {
                                                Actions.advance(node);
                                            }
                                            while ((byte) node.flag != 7 && (byte) node.flag != 5 && (byte) node.flag != 4) {
                                                Actions.advance(node);
                                            }
                                        }
                                    } else {
                                        processPending(TableLogic.pendingOf((Entity) node.slots[0]));
                                        Actions.begin(node);
                                        while ((byte) node.state != 0 && (byte) node.state != 4) {
                                            Actions.advance(node);
                                        }
                                    }
                                } else {
                                    if ((byte) node.cursor != 4) {
                                        Actions.begin(node);
                                    }
                                    if (Actions.isIdle(TableLogic.stateOf((Entity) ((Entity) node.slots[1]).slots[16])) || Actions.isHidden(((Entity[]) ((Entity) TableLogic.root().slots[9]).slots[3])[13])) {
                                        if ((byte) node.cursor == 1) {
                                            Actions.advance(node);
                                        }
                                        while (Actions.hasMore(node)) {
                                            Actions.step(node);
                                        }
                                        if ((byte) node.cursor == 11) {
                                            Accessor.complete(node);
                                        }
                                    } else {
                                        while ((byte) node.cursor != 11) {
                                            Actions.step(node);
                                        }
                                        Accessor.complete(node);
                                    }
                                }
                            } else {
                                processNode((Entity) node.slots[3]);
                                return;
                            }
                        } else {
                            while ((byte) node.state != 0) {
                                processDecision(node);
                            }
                        }
                    } else {
                        while ((byte) node.limit != 1) {
                            Actions.advance(node);
                        }
                    }
                } else {
                    Actions.begin(node);
                    Actions.advance(node);
                    if (((Entity) node.slots[1]).index != 0) {
                        node.state = 1;
                    }
                }
            } else {
                Actions.begin(node);
            }
        } else {
            Actions.begin(node);
            Actions.advance(node);
            if (((Entity) node.slots[1]).index != 0) {
                node.state = 1;
            }
        }
        Accessor.finish(node);
    }

    public static int applyFlags(int bits, boolean set, boolean clear) {
        return (bits & ~0x180000) | (set ? 0x80000 : 0) | (clear ? 0x100000 : 0);
    }

    private static void handleJump(Entity node) {
        switch (node.tag) {
            case 26:
                finishBlock(node);
                if ((byte) node.state == 1) {
                    Actions.setText((ByteArray) Accessor.elementAt(1, (Entity) ((Entity) node.slots[2]).slots[0]), (Entity) node.slots[5]);
                }
                break;
            case 88:
                if ((byte) node.state == 8 || (byte) node.state == 7 || (byte) node.state == 9) {
                    collapseTree(true, node);
                }
                if (node.ints[1] > 0) {
                    Accessor.clearSelection(node);
                }
                finishBlock(node);
                break;
            case 9:
            case 172:
                if (node.ints[1] > 0) {
                    Accessor.clearSelection(node);
                }
                finishBlock(node);
                break;
            case 167:
                finishBlock(node);
                int mode = 0;
                if (node.cursor != 0) {
                    BetRange range = (BetRange) ((Entity) Accessor.current().slots[0]).slots[2];
                    mode = 3;
                    if (range.kind == 2 || range.kind == 1) {
                        mode = 0;
                    } else if (range.kind == 3 || range.kind == 4) {
                        mode = 1;
                        node.ints[4] = range.amount;
                        Entity slot = ((Entity[]) node.slots[17])[3];
                        Actions.setText(new ByteArray(node.ints[4]), slot);
                    } else if (range.kind == 5) {
                        mode = 2;
                    }
                    Actions.select(mode, true, (Entity) node.slots[16]);
                    node.cursor = 0;
                } else {
                    mode = node.pending != 0 ? 2 : 0;
                    Actions.select(mode, true, (Entity) node.slots[16]);
                }
                Accessor.focus((Entity) node.slots[0], Actions.itemAt(mode, (Entity) node.slots[16]), -127, 1);
                node.ints[2] = 0;
                Accessor.clearSelection(node);
                Actions.setEnabled(true, (Entity) node.slots[8]);
                break;
            default:
                finishBlock(node);
                break;
        }
    }

    public static int getEndIndex(Entity node) {
        return Actions.isExtended(node) ? node.ints[6] : node.ints[4];
    }

    public static void buildRows(int count, int start, int base, Entity node, Entity owner, Entity[] rows, boolean flag) {
        Entity values = (Entity) ((Entity) TableLogic.root().slots[9]).slots[19];
        Accessor.allocate(count, owner);
        owner.ints[1] = count;
        int i = 0;
        while (i < count) {
            ByteArray src = (ByteArray) Accessor.elementAt(start + i, node);
            ByteArray dst = new ByteArray();
            int index = base + i;
            boolean level = Actions.isPercent(index, flag);
            byte data = (byte) index;
            int value = 0;
            if (flag) {
                value = Actions.valueAt(data, values);
            } else {
                value = TableLogic.valueAt(data, values);
            }
            copyText(new ByteArray(value), dst);
            if (level) {
                byte[] slot = Actions.text("%").slots;
                Actions.appendBytes(slot, dst);
            }
            Entity row = new Entity(2);
            initByOpcode(row);
            if (flag) {
                TableLogic.initRow(src, dst, (short) 159, (short) 14, true, row);
            } else {
                TableLogic.initRow(src, dst, (short) 144, (short) 14, false, row);
            }
            setPosition((short) 0, (short) (TableLogic.rowHeight(row) * i), row);
            rows[i] = row;
            attach(Accessor.childAt(0, owner), row);
            ((Entity[]) owner.slots[4])[i] = row;
            i++;
        }
    }

    public static void updateBounds(Entity node) {
        int i;
        if (node.tag == 12) {
            if ((Entity) node.slots[5] != null) {
                if (node.ints[1] > 0) {
                    short[] range = new short[2];
                    Actions.measureOffset(range, Accessor.firstItem(node), false, (Entity) node.slots[7]);
                    TableLogic.setVisible(range[1] < 0, (Entity) node.slots[6]);
                    Actions.measureOffset(range, TableLogic.lastItem(node), true, (Entity) node.slots[7]);
                    TableLogic.setVisible(range[1] > 0, (Entity) node.slots[5]);
                    return;
                }
                return;
            }
            return;
        }
        if ((Entity) node.slots[5] != null) {
            if (Actions.isWrapping(node)) {
                TableLogic.setVisible(true, (Entity) node.slots[5]);
                TableLogic.setVisible(true, (Entity) node.slots[6]);
                return;
            }
            int cur = node.ints[2];
            int last = node.ints[1] - 1;
            int lowest = -1;
            int highest = -1;
            for (i = 0; i < node.ints[1]; i++) {
                if (highest == -1 && ((Entity[]) node.slots[4])[i].shorts[1] != 0) {
                    highest = i;
                }
                if (lowest == -1 && ((Entity[]) node.slots[4])[last - i].shorts[1] != 0) {
                    lowest = last - i;
                }
                if ((highest | lowest) != -1) {
                    break;
                }
            }
            TableLogic.setVisible(cur < lowest, (Entity) node.slots[5]);
            TableLogic.setVisible(cur > highest, (Entity) node.slots[6]);
        }
    }

    public static void writeShort(short value, Entity node) {
        Accessor.writeByte((byte) (value >> 8), node);
        Accessor.writeByte((byte) (value & 255), node);
    }

    public static void copyBytes(int from, int offset, ByteArray dst) {
        int i = from;
        while (true) {
            dst.slots[i] = dst.slots[i + offset];
            int i2 = i + 1;
            if (dst.slots[i] == 0) {
                return;
            }
            i = i2;
        }
    }

    private static void finishBlock(Entity node) {
        setStage((byte) 4, node);
        if (node.tag != 167) {
            Actions.setEnabled(true, (Entity) node.slots[6]);
        } else {
            Entity first = Actions.itemAt(0, (Entity) node.slots[16]);
            boolean showFirst = true;
            if (node.pending != 0) {
                showFirst = false;
            }
            TableLogic.setVisible(showFirst, first);
            if (node.pending != 0) {
                Actions.setEnabled(false, ((Entity[]) node.slots[17])[1]);
            }
            Entity second = Actions.itemAt(1, (Entity) node.slots[16]);
            boolean showSecond = true;
            if (node.target != 0) {
                showSecond = false;
            }
            TableLogic.setVisible(showSecond, second);
            Entity third = ((Entity[]) node.slots[17])[3];
            boolean enableThird = true;
            if (node.target != 0) {
                enableThird = false;
            }
            Actions.setEnabled(enableThird, third);
            Entity fourth = Actions.itemAt(2, (Entity) node.slots[16]);
            boolean showFourth = true;
            if (node.flag != 0) {
                showFourth = false;
            }
            TableLogic.setVisible(showFourth, fourth);
            Entity fifth = ((Entity[]) node.slots[17])[4];
            boolean enableFifth = true;
            if (node.flag != 0) {
                enableFifth = false;
            }
            Actions.setEnabled(enableFifth, fifth);
            Actions.setEnabled(true, (Entity) node.slots[6]);
        }
        Actions.refresh(node);
        if (node.tag == 172) {
            if ((byte) node.state != 16) {
                Entity list = (Entity) node.slots[4];
                ByteArray text = Accessor.labelOf(node);
                int bonus = computeBonus(node);
                Actions.setText(text, list);
                TableLogic.setNumber(bonus, list);
            }
        } else {
            Entity list = (Entity) node.slots[4];
            ByteArray text = Accessor.labelOf(node);
            int bonus = computeBonus(node);
            Actions.setText(text, list);
            TableLogic.setNumber(bonus, list);
        }
        Actions.relayout(node);
    }

    public static void setFlag2(boolean flag, Entity node) {
        Accessor.sendEvent(node, -128, flag ? 1 : 0, node);
    }

    public static void applyDelta(int action, boolean flag, Entity node) {
        switch (action) {
            case 0:
                return;
            case 24:
                if (!flag) {
                    Entity pool0 = (Entity) pool.slots[3];
                    short value = (short) (pool0.state + 51);
                    if (value > 255) {
                        value = 255;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    pool0.state = value;
                }
                return;
            case 25:
                if (!flag) {
                    Entity pool0 = (Entity) pool.slots[3];
                    short value = (short) (pool0.state - 51);
                    if (value > 255) {
                        value = 255;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    pool0.state = value;
                }
                return;
            default:
                int flagValue = Actions.flagsFor(action, node);
                int count0 = node.ints[1];
                Entity list = (Entity) node.slots[4];
                if (flag) {
                    if (count0 == action) {
                        node.ints[1] = 0;
                        Accessor.sendEvent((Entity) node.slots[4], -121, flagValue, (Entity) node.slots[4]);
                        return;
                    }
                    if (node.shorts[2] != 0) {
                        applyDelta(count0, true, node);
                        return;
                    }
                    return;
                }
                if (count0 != 0) {
                    applyDelta(count0, true, node);
                    if (node.shorts[2] == 0) {
                        applyDelta(action, false, node);
                        return;
                    }
                    return;
                }
                node.ints[1] = action;
                node.ints[0] = Integer.MAX_VALUE;
                Accessor.sendEvent((Entity) node.slots[4], -120, flagValue, (Entity) node.slots[4]);
                if ((Entity) node.slots[4] == list) {
                    Accessor.sendEvent((Entity) node.slots[4], -119, flagValue, (Entity) node.slots[4]);
                    return;
                }
                return;
        }
    }

    public static void clearRefs(Entity node) {
        node.slots[7] = null;
        node.slots[2] = null;
    }

    public static boolean syncRecordStore(int mode, Entity node) {
        int i;
        if (mode != 0) {
            i = 0;
            while (true) {
                if (i >= node.ints[0]) {
                    i = 0;
                    break;
                } else if (((Entity[]) node.slots[0])[i].index != 0) {
                    i = 1;
                    break;
                } else {
                    i++;
                }
            }
            if (i != 0) {
                int size = Actions.recordSize(node);
                Entity record = new Entity((ByteArray) node.slots[1], (byte) 1, size);
                // record header marker, checked again when reading
                writeInt(-802268416, record);
                int[] ints = node.ints;
                int next = node.ints[1] + 1;
                ints[1] = next;
                writeInt(next, record);
                for (i = 0; i < node.ints[0]; i++) {
                    Accessor.writeEntry(record, ((Entity[]) node.slots[0])[i]);
                }
                TableLogic.closeRecord(record);
            }
            return true;
        }
        boolean ok;
        RecordStore store2;
        ByteArray name = (ByteArray) node.slots[1];
        try {
            store2 = RecordStore.openRecordStore(toText(name, 0, textLength(name.slots)), false);
            ok = true;
        } catch (Exception e) {
            ok = false;
            store2 = null;
        }
        try {
            if (store2 != null) {
                store2.closeRecordStore();
            }
        } catch (Exception e2) {
            ok = false;
        }
        if (ok) {
            int size = Actions.recordSize(node);
            Entity record = new Entity((ByteArray) node.slots[1], (byte) 0, size);
            TableLogic.resetEntries(node);
            if (Accessor.isValid(record) && Actions.readInt(record) == -802268416) {
                int read = Actions.readInt(record);
                node.ints[1] = read;
                for (i = 0; i < node.ints[0]; i++) {
                    Actions.readEntry(record, ((Entity[]) node.slots[0])[i]);
                }
            }
            TableLogic.closeRecord(record);
        }
        return true;
    }
}
