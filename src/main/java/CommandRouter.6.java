import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class CommandRouter {

    public static Context stateHolder;
    public static short[] buffer;
    public static short lastCode;
    public static Object lock;
    public static boolean active;
    public static texasholdem09 game;
    public static Entity currentNode;
    public static int count;
    public static Entity pool;
    public static short[] shortTable;


    // Reports the area of a node, clipped to its parent, once every ancestor up to the root is visible.
    public static void layoutTree(Entity parent) {
        if (Accessor.isVisible(parent)) {
            Entity anchor = currentNode;
            short originX  = getPosX(parent);
            short originY  = TableLogic.getPosY(parent);
            short width    = Actions.getWidth(parent);
            short height   = TableLogic.getHeight(parent);

            Entity ancestor;
            if ((ancestor = (Entity) parent.slots[1]) != null) {
                Entity prev = parent;
                short cumCursor = 0, cumPending = 0;
                for (; ancestor != null; ancestor = (Entity) ancestor.slots[1]) {
                    if (!Accessor.isVisible(ancestor)) return;
                    cumCursor  = (short) (cumCursor + getPosX(ancestor) - ancestor.phase);
                    cumPending = (short) (cumPending + TableLogic.getPosY(ancestor) - ancestor.shorts[0]);
                    prev = ancestor;
                }
                if (TableLogic.getRoot() != prev) return;

                short clipX = (short) (originX + cumCursor);
                short clipY = (short) (originY + cumPending);

                short childOX = (short) (cumCursor + ((Entity) parent.slots[1]).phase);
                short childOY = (short) (cumPending + ((Entity) parent.slots[1]).shorts[0]);
                int endX = childOX + Actions.getWidth((Entity) parent.slots[1]);
                int selfX = clipX + width;
                int endY = childOY + TableLogic.getHeight((Entity) parent.slots[1]);
                int selfY = clipY + height;

                if (childOX > clipX) clipX = childOX;
                if (childOY > clipY) clipY = childOY;
                if (endX < selfX) selfX = endX;
                if (endY < selfY) selfY = endY;

                Accessor.addDirtyRegion(clipX, clipY, (short) (selfX - clipX), (short) (selfY - clipY), anchor);
                return;
            }
            if (parent == TableLogic.getRoot()) {
                Accessor.addDirtyRegion(originX, originY, width, height, anchor);
            }
        }
    }

    public static void applyFlag(boolean flag, Entity node) {
        if (flag) {
            Accessor.setFlagValue((byte) 1, node);
            return;
        }
        Accessor.setFlagValue((byte) 0, node);
    }

    // Draws clip into sprite, limited to the overlap of both rectangles when the sprite has a size.
    public static void drawClipped(Entity sprite, Entity clip) {
        short dx = (short) (clip.limit - clip.phase);
        short dy = (short) (clip.flag  - clip.shorts[0]);
        TableLogic.translate(dx, dy, sprite);

        if (clip.cursor != 0) {
            short cx = (short) (sprite.flag    - Accessor.getScrollX(sprite));
            short cy = (short) (sprite.pending - sprite.phase);
            short ox = sprite.cursor, oy = sprite.limit,
                  lx = clip.phase,    ly = clip.shorts[0],
                  lw = clip.pending;

            int right1 = cx + ox, right2 = lx + lw;
            int bot1   = cy + oy, bot2   = ly + clip.state;

            short clipX = (cx > lx) ? cx : lx;
            short clipY = (cy > ly) ? cy : ly;
            if (right1 < right2) right2 = right1;
            if (bot1   < bot2)   bot2   = bot1;

            short clipW = (short) (right2 - clipX), clipH = (short) (bot2 - clipY);
            if (clipW > 0 && clipH > 0) {
                Actions.clipTo(clipX, clipY, clipW, clipH, sprite);
                Accessor.drawInto(sprite, clip);
                Actions.clipTo(cx, cy, ox, oy, sprite);
            }
        } else {
            Accessor.drawInto(sprite, clip);
        }

        TableLogic.translate((short) -dx, (short) -dy, sprite);
    }

    public static short getShortAt(int idx, Entity holder) {
        return ((short[]) holder.slots[1])[(idx << 3) + 6];
    }


    public static void dispatchAction(int id, Entity[] players) {
        Entity cur    = players[0];
        Entity root   = TableLogic.getRoot();

        switch (id) {
            case 0: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[18];
                Accessor.attachTo(Accessor.getSlotItem(0, cur), target);
                return;
            }
            case 1: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[19];
                Accessor.attachTo(Accessor.getSlotItem(1, cur), target);
                return;
            }
            case 2:
            case 3:
                return;
            case 4: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[10];
                Accessor.attachTo(Accessor.getSlotItem(4, cur), target);
                return;
            }
            case 5: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[1];
                Accessor.attachTo(Accessor.getSlotItem(5, cur), target);
                return;
            }
            case 6: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[20];
                Accessor.attachTo(Accessor.getSlotItem(6, cur), target);
                return;
            }
            case 7: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[9];
                Accessor.attachTo(Accessor.getSlotItem(7, cur), target);
                break;
            }
            default:
                break;
        }
    }

    public static void fillRect2(int x, int y, int w, int h, Entity holder) {
        ((Graphics) holder.slots[7]).fillRect(x, y, w, h);
    }

    public static void attachChild(Entity parent, Entity child) {
        TableLogic.beginUpdate();

        // Detach from the current parent first
        if ((Entity) child.slots[0] != null) {
            if (Actions.isRunning(child) || (Accessor.isStarted(child) && ((Entity) pool.slots[0]).shorts[3] == 0)) {
                Accessor.halt(child);
            }
            if ((Entity) child.slots[1] == parent && (Player) ((Entity) child.slots[0]).slots[2] != null) {
                TableLogic.endUpdate();
                return;
            }
            if (getPlayerState((Entity) child.slots[0]) != 300
                && (Player) ((Entity) child.slots[0]).slots[2] != null) {
                TableLogic.stopPlayer((Entity) child.slots[0]);
            }
        }

        child.slots[1] = parent;
        child.ints[0]   = 0;

        if ((Entity) child.slots[1] != null) {
            Entity p = (Entity) parent.slots[0];
            child.slots[0] = p;
            if ((Player) p.slots[2] == null) {
                createPlayer(p);
            }
            Actions.startPlayback(child.index != 0, child);
        } else {
            child.slots[0] = null;
        }

        TableLogic.endUpdate();
    }

    public static void setClipRect(int x, int y, int w, int h, Entity holder) {
        ((Graphics) holder.slots[7]).setClip(x, y, w, h);
    }

    public static void updateSlots(byte mode, Entity container) {
        switch (mode) {
            case 0:
                for (int i = 0; i < 5; i++)
                    Actions.setVisible(false,
                             (Entity) ((Entity[]) container.slots[0])[i].slots[10]);
                return;
            case 2:
                for (int i = 0; i <= 2; i++)
                    Actions.setVisible(true,
                             (Entity) ((Entity[]) container.slots[0])[i].slots[10]);
                Actions.setVisible(false, (Entity) ((Entity[]) container.slots[0])[3].slots[10]);
                Actions.setVisible(false, (Entity) ((Entity[]) container.slots[0])[4].slots[10]);
                return;
            case 3:
                Actions.setVisible(true,  (Entity) ((Entity[]) container.slots[0])[3].slots[10]);
                Actions.setVisible(false, (Entity) ((Entity[]) container.slots[0])[4].slots[10]);
                return;
            case 4:
                Actions.setVisible(true,  (Entity) ((Entity[]) container.slots[0])[4].slots[10]);
                break;
            default:
                break;
        }
    }

    public static void processDecision(Entity node) {
        byte result = -1;
        Entity players = TableLogic.getTable((Entity) node.slots[0]);
        Entity dealer  = (Entity) ((Entity) node.slots[1]).slots[16];

        byte actionSeat = TableLogic.findSeat(
                (Entity) ((Entity) node.slots[2]).slots[3], dealer);

        if ((byte) node.state == -1) {
            if (node.ints[0] < 2) {
                node.slots[3] = Actions.nextCandidate((Entity) node.slots[3], dealer);
                if (Accessor.getStatus((Entity) node.slots[3]) != 0) {
                    result = TableLogic.findSeat((Entity) node.slots[3], dealer);
                    Entity player = ((Entity[]) players.slots[2])[result];
                    if (node.ints[0] == 0) {
                        Accessor.setAction((byte) 3, player);
                    } else {
                        Accessor.setAction((byte) 4, player);
                    }
                    Actions.sendEvent(203, node);
                }
                if (result == actionSeat) node.ints[0]++;
            } else {
                TableLogic.endDecision((byte) 0, node);
            }
        }
    }

    public static boolean isMarked(Entity node) {
        return node.tag == 166;
    }

    public static void resetEntry(Entity holder) {
        Entity entry   = (Entity) ((Vector) holder.slots[6]).elementAt(holder.cursor);
        byte[]  deck   = (byte[]) entry.slots[1];
        ByteList source = (ByteList) holder.slots[2];
        ByteList target = (ByteList) holder.slots[3];

        Accessor.copyList(source, target);

        ByteList c2 = (ByteList) holder.slots[3];
        int idx = indexOfByte(deck[0], c2);
        if (idx >= 0) Actions.removeAt(idx, c2);

        ByteList c3 = (ByteList) holder.slots[3];
        int idx2 = indexOfByte(deck[1], c3);
        if (idx2 >= 0) Actions.removeAt(idx2, c3);

        Actions.clear((Entity) holder.slots[4]);
        startRoundBytes((byte[]) holder.slots[1], holder.ints[0],
                        (Entity) holder.slots[4]);

        int encoded = readPacketCount((byte[]) entry.slots[1],
                                      (Entity) holder.slots[4]);
        holder.ints[5] = encoded;
        holder.ints[2] = 0;
        holder.ints[4] = 0;
        holder.ints[3] = 0;
        holder.pending = 0;
    }

    public static int indexOfByte(byte target, ByteList list) {
        int i = list.size - 1;
        while (i >= 0 && list.items[i] != target) --i;
        return i;
    }

    public static void initWidget(Entity parent, Entity node) {
        TableLogic.initBase(parent, node);

        Entity dlgA = (Entity) TableLogic.createChild((byte) 97, true, false, parent);
        node.slots[5]  = dlgA;
        Entity dlgB = (Entity) TableLogic.createChild((byte) 97, true, false, parent);
        node.slots[6]  = dlgB;
        Entity box  = (Entity) TableLogic.createChild((byte) 68, true, false, parent);
        node.slots[7]  = box;

        short s0 = (short) (Actions.readBoolean(parent) ? 1 : 0);
        node.shorts[1] = s0;
        short s1 = (short) (Actions.readBoolean(parent) ? 1 : 0);
        node.shorts[2] = s1;

        int i0 = Actions.readInt(parent);
        node.ints[1] = i0;
        int i1 = Actions.readInt(parent);
        node.ints[0] = i1;
        node.slots[4] = new Entity[node.ints[0]];

        for (int i = 0; i < node.ints[1]; ++i) {
            Entity item = (Entity) TableLogic.createChild((byte) 67, true, false, parent);
            ((Entity[]) node.slots[4])[i] = item;
        }

        Actions.relayout(node);
    }

    private static int clampAligned(int v, int lo, int hi, int stride) {
        int aligned = (v / stride) * stride;
        if (aligned > hi) aligned = hi;
        if (aligned < lo) aligned = lo;
        return aligned;
    }

    // Picks a new level by a weighted roll once the holder qualifies again.
    public static void updateLevel(Entity holder) {
        if (holder.ints[7] != 6
            && holder.ints[0] < Accessor.getThreshold(holder.ints[7], 2)) {
            holder.ints[7] = 6;
        }
        if (holder.ints[7] == 6
            && holder.ints[0] >= Accessor.getThreshold(0, 2)) {
            if (holder.index != 0) {
                holder.ints[7] = 0;
                holder.index = 0;
                return;
            }
            short roll    = randomRange((short) 1, (short) 100);
            int cumul     = 1;
            for (int lv = 0; lv < 5 && holder.ints[7] == 6; ++lv) {
                int lo = cumul;
                int chips = holder.ints[0];
                int bucket = -1;
                if (chips >= 750     && chips <  5000)   bucket = 0;
                else if (chips >= 5000   && chips < 25000)   bucket = 1;
                else if (chips >= 25000  && chips < 100000)  bucket = 2;
                else if (chips >= 100000 && chips < 350000)  bucket = 3;
                else if (chips >= 350000)                     bucket = 4;

                int slotIdx = 0;
                if (bucket != -1) {
                    Entity info = Actions.loadResource(557073);
                    slotIdx = (Integer) Accessor.getValue(
                                55 + lv * 5 + bucket,
                                (Entity) info.slots[0]);
                    releaseNode(info);
                }
                cumul += slotIdx;
                if (roll >= lo && roll < cumul) {
                    holder.ints[7] = lv;
                }
            }
        }
    }

    public static short randomRange(short lo, short hi) {
        if (hi == lo) return lo;
        return (short) (lo + Accessor.nextRandom(true) % (hi - lo + 1));
    }

    public static void resetState(Entity node) {
        node.slots[0] = null;
        node.slots[2] = (int[][]) null;
        node.slots[1] = null;
        node.ints[3]   = -1;
        node.ints[2]   = -1;
        node.ints[1]   = -1;

        if (((Entity) ((Entity) TableLogic.getRoot().slots[9]).slots[10]).ints[1] == 0) node.ints[2] = 2;
        else                                                                            node.ints[2] = 5;

        node.slots[0] = new Entity[node.ints[2]];
        for (int i = 0; i < node.ints[2]; ++i) {
            ((Entity[]) node.slots[0])[i] = null;
        }

        node.slots[2] = new int[node.ints[2]][node.ints[2]];
        node.slots[1] = new int[node.ints[2]];
    }

    public static int layoutRows(Entity root, int stride, int startIdx) {
        int   rows     = root.ints[1];
        Entity colA   = Accessor.getChild(0, root);
        Entity colB   = Accessor.getChild(1, root);
        Entity prevA  = Accessor.getChild(0, colB);
        Entity prevB  = Accessor.getChild(1, colB);
        short  rootW  = Actions.getWidth(root);
        short  rootH  = TableLogic.getHeight(root);
        int    listH  = rootH;
        short  childRowH = TableLogic.getHeight(colB);

        root.slots[5] = prevB; root.slots[6] = prevA; root.slots[7] = colA;

        int   rowCount = root.ints[1];
        short rowH     = TableLogic.getHeight(Actions.getItem(0, root));
        // Shrink the list when the rows do not fit in the root height
        if (rowCount * rowH + (rowCount - 1) * stride > rootH) {
            int pitch = rowH + stride;
            rows  = (rootH - childRowH) / pitch;
            listH = pitch * rows;
            setPosition(getPosX(colB),
                        (short) (rootH - childRowH), colB);
        }

        TableLogic.setSize(rootW, (short) listH, colA);
        int cy = 0;
        for (int i = 0; i < rowCount; ++i) {
            Entity r = Actions.getItem(i, root);
            setPosition((short) 0, (short) cy, r);
            linkSibling(colA, r);
            cy += rowH + stride;
        }
        Actions.relayout(root);

        if (startIdx != -1) {
            Actions.select(startIdx, false, root);
        }
        return rows;
    }

    private static int pickCount(int need, int available) {
        if (need < 4) return 18 + need;
        if (1 == available) return 18 + randomRange((short) 0, (short) 3);
        return 21;
    }

    public static boolean hasFlag(int mask, Entity holder) {
        return (holder.ints[0] & mask) != 0;
    }

    private static int computeBonus(Entity node) {
        switch (node.tag) {
            case 26: {
                int check = (byte) node.state == 6 ? -20 : 0;
                return check;
            }
            case 178: {
                Entity players = (Entity) ((Entity) TableLogic
                        .getRoot().slots[9]).slots[1];
                int result = atLeast(node.ints[1], players)
                        ? (Integer) Accessor.getValue(
                                4, (Entity) ((Entity) node.slots[2]).slots[0])
                        : 0;
                return result;
            }
            default:
                return (Integer) Accessor.getValue(4, (Entity) ((Entity) node.slots[2]).slots[0]);
        }
    }

    public static void setCardState(byte suit, boolean show,
                                    int count, Entity node) {
        Actions.setCard(suit, show, count, false, node);
    }

    public static void startRound(byte[] seats, int handIdx, Entity node) {
        boolean notFirst = false;
        for (int i = 0; i < ((Vector) node.slots[6]).size(); ++i) {
            Entity e = (Entity) ((Vector) node.slots[6]).elementAt(i);
            notFirst = Accessor.getStatus(e) != 0;
            e.pending = (short) (notFirst ? 1 : 0);
            ((boolean[]) e.slots[5])[0] = false;
            ((boolean[]) e.slots[5])[1] = false;
            ((boolean[]) e.slots[5])[2] = false;
        }
        byte[] d0 = (byte[]) node.slots[0];
        Actions.copyArray(seats, d0, 5);
        node.flag    = (short) handIdx;
        node.cursor  = node.flag;
        node.state   = 0;
        node.index   = 0;
        TableLogic.refresh(node);
    }

    public static int computeHeight(Entity node) {
        if (node.tag != 35) {
            int needA = ((Entity) node.slots[0]).ints[1] == 2 ? 7 : 4;
            int needB = ((Entity) node.slots[0]).ints[1] == 2 ? 5 : 3;
            Entity owner = (Entity) node.slots[0];
            int end = getEndIndex((Entity) node.slots[0]);
            if (node.ints[1] < needA) {
                needB = node.ints[1];
            }
            return Actions.computeValue(end, needB, getCount(owner), owner.index != 0) / 2;
        }
        return computeHeight((Entity) node.slots[13]);
    }

    public static boolean atLeast(int threshold, Entity holder) {
        int result = holder.ints[0] >= Accessor.getThreshold(threshold, 1) ? 1 : 0;
        if (result == 1) return true;
        return false;
    }

    public static int[] getScores(Entity holder) {
        return (int[]) holder.slots[1];
    }

    public static void refreshSeats(Entity holder) {
        if ((Entity) holder.slots[5] == null) return;
        boolean enabled = false;
        if (holder.ints[1] > 0) {
            short[] pair = new short[2];
            Actions.measure(pair,
                      Accessor.getPrimaryData(holder), false, (Entity) holder.slots[7]);
            boolean r1 = pair[0] == 0, r2 = pair[1] == 0;
            Actions.measure(pair,
                      TableLogic.getSecondaryData(holder), true, (Entity) holder.slots[7]);
            boolean r3 = pair[0] == 0, r4 = pair[1] == 0;
            enabled = !(r1 && r2 && r3 && r4);
        }
        Actions.setVisible(enabled, (Entity) holder.slots[5]);
        Actions.setVisible(enabled, (Entity) holder.slots[6]);
    }

    public static ByteArray copyInto(ByteArray src, ByteArray dst) {
        Accessor.copyBytes(src.slots, 0,
                computeLength(src.slots), dst);
        return dst;
    }

    public static void releaseNode(Entity node) {
        Entity root = (Entity) ((Entity) TableLogic.getRoot().slots[9]).slots[8];
        node.ints[1]--;
        int remaining = node.ints[1];
        int slot = Accessor.getSlotIndex(node);
        if (remaining == 0) {
            Entity left = (Entity) node.slots[0];
            if (left != null) {
                if (Actions.isBusy(left) || Accessor.isPending(left))
                    stopNode(left);
                node.slots[0] = null;
            }
            node.ints[1] = 0;
            node.state   = 11;
            node.index   = 0;
        }
        int[] buf = new int[12];
        int children = TableLogic.collectChildren(slot, buf, root);
        for (int i = 0; i < children; ++i) {
            releaseNode(Actions.getChildAt(buf[i], root));
        }
    }

    public static ByteArray scanMatch(Entity holder) {
        byte[] data = ((ByteArray) holder.slots[1]).slots;
        int step = computeLength(((ByteArray) holder.slots[0]).slots);
        int end  = computeLength(((ByteArray) holder.slots[1]).slots);
        int i = holder.ints[0] - 1;
        boolean first = true;

        while (i < end) {
            ++i;
            if (!Actions.matchesAt(data, i, step, holder)) continue;
            if (holder.ints[0] != i || !first) break;
            first  = holder.index == 0;
            holder.ints[0] += step;
            i     += step - 1;
        }

        ByteArray result = new ByteArray(
                (ByteArray) holder.slots[1], holder.ints[0], i - holder.ints[0]);
        holder.ints[0] = i;
        return result;
    }

    public static void setPhase(byte phase, Entity holder) {
        Accessor.releaseItems((Entity[]) holder.slots[16], holder.ints[7]);
        holder.slots[16] = null;

        if (phase == 0) {
            holder.ints[7] = 6;
            Accessor.populateRange(6, 7, 0,
                       (Entity) holder.slots[3],
                       (Entity) holder.slots[15], true, holder);
        } else if (phase == 1) {
            holder.ints[7] = 7;
            Accessor.populateRange(7, 13, 6,
                       (Entity) holder.slots[3],
                       (Entity) holder.slots[15], true, holder);
        } else if (phase == 2) {
            holder.ints[7] = 5;
            Accessor.populateRange(5, 20, 13,
                       (Entity) holder.slots[3],
                       (Entity) holder.slots[15], true, holder);
        } else if (phase == 3) {
            holder.ints[7] = 2;
            Accessor.populateRange(2, 25, 18,
                       (Entity) holder.slots[3],
                       (Entity) holder.slots[15], true, holder);
        }
        Actions.relayout((Entity) holder.slots[15]);
    }

    public static int getCount(Entity holder) {
        return holder.ints[1];
    }
}
