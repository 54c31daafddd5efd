import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class CommandRouter {
    public static RandomSource random;
    public static short[] shortTable;
    public static short lastCode;
    public static boolean active;
    public static texasholdem09 game;
    public static Entity pool;
    public static int count;
    public static Entity current;
    public static texasholdem09 instance;

    // Strips separators, then matches full locale tags before two-letter language codes.
    public static short resolveLocale(ByteArray buf) {
        if (strLength(buf.bytes) < 2) {
            return 1;
        }
        toLowerCase(buf);
        byte[] chars = new byte[3];
        chars[0] = 32;
        chars[1] = 95;
        chars[2] = 45;

        for (int a = 0; a < chars.length; a++) {
            byte c = chars[a];
            int len = strLength(buf.bytes);
            int idx = -1;
            for (int i = 0; i < len; i++) {
                if (buf.bytes[i] == c) {
                    idx = i;
                    break;
                }
            }
            if (idx != -1) {
                copyBytes(idx, 1, buf);
            }
        }

        if (Actions.matches(Actions.fromString("menu"), buf)) {
            return 2;
        }
        if (Actions.matches(Actions.fromString("deat"), buf)) {
            return 4105;
        }
        if (Actions.matches(Actions.fromString("dede"), buf)) {
            return 8201;
        }
        if (Actions.matches(Actions.fromString("enau"), buf)) {
            return 4107;
        }
        if (Actions.matches(Actions.fromString("enca"), buf)) {
            return 8203;
        }
        if (Actions.matches(Actions.fromString("engb"), buf)) {
            return 12299;
        }
        if (Actions.matches(Actions.fromString("enus"), buf)) {
            return 16395;
        }
        if (Actions.matches(Actions.fromString("esco"), buf)) {
            return 4108;
        }
        if (Actions.matches(Actions.fromString("eses"), buf)) {
            return 8204;
        }

        ByteArray sub = TableLogic.substring(0, 2, buf);
        copyInto(sub, buf);
        if (Actions.matches(Actions.fromString("de"), buf)) {
            return 9;
        }
        if (Actions.matches(Actions.fromString("en"), buf)) {
            return 11;
        }
        if (Actions.matches(Actions.fromString("es"), buf)) {
            return 12;
        }
        if (Actions.matches(Actions.fromString("fr"), buf)) {
            return 14;
        }
        if (Actions.matches(Actions.fromString("it"), buf)) {
            return 19;
        }

        return 1;
    }

    public static void linkSibling(Entity sibling, Entity node) {
        switch (node.tag) {
            default:
                Entity l = (Entity) node.slots[1];
                if (l != null) {
                    Actions.setLinked(false, node);
                    Accessor.unlink(node, l);
                }
                node.slots[1] = sibling;
                if (sibling != null) {
                    insertAfter(node, sibling);
                    Actions.setLinked(true, node);
                }
                return;
            case 10:
                Entity slot = (Entity) node.slots[0];
                if (slot != null) {
                    linkSibling(sibling, slot);
                }
                return;
            case 0:
            case 33:
            case 63:
            case 74:
            case 84:
            case 94:
            case 103:
            case 107:
            case 127:
            case 145:
            case 146:
            case 152:
            case 154:
            case 157:
            case 162:
            case 163:
            case 169:
            case 183:
            case 186:
                slot = (Entity) node.slots[10];
                if (slot != null) {
                    linkSibling(sibling, slot);
                }
                return;
            case 5:
                slot = (Entity) node.slots[0];
                if (slot != null) {
                    linkSibling(sibling, slot);
                }
                return;
            case 9:
            case 11:
            case 26:
            case 36:
            case 41:
            case 78:
            case 88:
            case 89:
            case 167:
            case 172:
            case 174:
            case 178:
                slot = (Entity) node.slots[3];
                linkSibling(sibling, slot);
        }
    }

    private static void reinitBoard(Entity r) {
        Actions.clearBoard(r);
        Entity b = (Entity) r.slots[7];
        for (int i = 0; i < b.ints[2]; i++) {
            if (((Entity[]) b.slots[0])[i] == null) {
                Actions.putChild((byte) i, 0, new Entity(-1, -1, 31), true, b);
                setPosX((byte) 0, ((Entity[]) b.slots[0])[i]);
            }
        }
        r.state = 0;
        r.limit = 0;
        Actions.reset((Entity) r.slots[7]);
        Entity v = lookupChild((byte) randomRange((short) 0,
                (short) (Actions.childCount((Entity) r.slots[7]) - 1)), (Entity) r.slots[7]);
        r.slots[3] = v;
        Actions.commit((Entity) r.slots[7]);
    }

    public static boolean isMaskedCode(int code) {
        int masked = code & 458752;
        return masked == 196608 || masked == 131072;
    }

    public static void propagateToSiblings(boolean flag, byte skipIdx, Entity h) {
        Entity a = TableLogic.getRootState();
        Entity layer = Actions.topLayer((Entity) ((Entity) a.slots[9]).slots[7]);
        Entity list = (Entity) layer.slots[16];
        int count = lastIndex(h);
        for (int i = 0; i < count; i++) {
            if (i == skipIdx) {
                continue;
            }
            byte b = (byte) i;
            Entity c = lookupChild(b, list);
            boolean inactive = Accessor.status(c) == 0;
            if (inactive) {
                continue;
            }
            Actions.updateSibling(b, flag, c.ints[2], false, h);
        }
    }

    public static int mapLocaleCode(int code) {
        switch (code) {
            case -112:
                return 9;
            case -118:
                return 19;
            case -109:
                return 11;
            case -111:
                return 14;
            case -131:
                return 12;
        }
        return 1;
    }

    public static void applyBounds(BetRange bounds, Entity r) {
        if (r.tag != 166) {
            ((BetRange) r.slots[2]).max = bounds.max;
            ((BetRange) r.slots[2]).min = bounds.min;
            Actions.applyRange((BetRange) r.slots[2], r);
            r.index = 1;
        } else {
            ((BetRange) r.slots[11]).max = bounds.max;
            ((BetRange) r.slots[11]).min = bounds.min;
            Actions.applyRange((BetRange) r.slots[11], r);
            r.index = 1;
        }
    }

    public static short getState(Entity r) {
        return r.state;
    }

    public static int readPacket(byte[] packet, Entity r) {
        Accessor.load(packet, 2, r);
        int result = Accessor.evaluate(r);
        r.ints[0] = 0;
        r.ints[1] = 0;
        for (int m = 0; m < 4; m++) {
            ((ByteList[]) r.slots[4])[m].size = 0;
            ((ByteList[]) r.slots[5])[m].size = 0;
        }
        for (int i = 0; i < 2; i++) {
            byte cardByte = packet[i];
            int rank = cardByte & 15;
            ByteList pool = ((ByteList[]) r.slots[3])[rank + 1];
            int idx = indexOfByte(cardByte, pool);
            if (idx >= 0) {
                Actions.removeAt(idx, pool);
            }
            if (rank == 12) {
                ByteList acePool = ((ByteList[]) r.slots[3])[0];
                idx = indexOfByte(cardByte, acePool);
                if (idx >= 0) {
                    Actions.removeAt(idx, acePool);
                }
            }
        }
        return result;
    }

    public static boolean isOptionEnabled(int option, Entity r) {
        short tag = r.tag;
        if (tag == 152) {
            if (option == 1) {
                return TableLogic.hasEntries((Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[5]);
            }
            return true;
        }
        if (tag == 146) {
            if (option == 0) {
                return TableLogic.hasEntries((Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[5]);
            }
            return true;
        }
        return true;
    }

    public static short getLimit(Entity r) {
        return r.limit;
    }

    public static void setVisibleState(boolean flag, Entity e) {
        switch (e.tag) {
            default:
                TableLogic.lock();
                e.state = (short) (flag ? 1 : 0);
                TableLogic.unlock();
                break;
            case 100:
                setVisibleState(flag, (Entity) e.slots[0]);
                break;
            case 106:
                Entity popup = poolNode();
                popup.index = (short) (flag ? 1 : 0);
                if (flag)
                    for (int i = 0; i < 1; i++) {
                        if (Actions.getAttached(((Entity[]) poolNode().slots[1])[i]) != null)
                            TableLogic.detach((Entity) Actions.getAttached(((Entity[]) poolNode().slots[1])[i]).slots[0]);
                        setVisibleState(false, ((Entity[]) poolNode().slots[1])[i]);
                    }
        }
    }

    // Reads len bytes across chunk boundaries; read failures are ignored.
    public static int readFully(byte[] b, int off, int len, Entity s) {
        int bytesRead = len;
        int pos = off + len;
        do {
            int remaining = s.ints[4] - s.ints[2];
            if (remaining <= 0) {
                Accessor.closeChunk(s);
                s.ints[0] += 1;
                Accessor.openChunk(s.ints[0], s);
                remaining = s.ints[4];
            }
            int toRead = remaining;
            if (bytesRead < remaining) {
                toRead = bytesRead;
            }
            readChunk: {
                try {
                    int r = 0;
                    do {
                        r += ((InputStream) s.slots[2]).read(b, pos - bytesRead + r, toRead - r);
                        if (r == toRead) {
                            break readChunk;
                        }
                    } while (r >= 0);
                    throw new IOException();
                } catch (Exception localException) {
                }
            }
            s.ints[2] += toRead;
            bytesRead -= toRead;
        } while (bytesRead > 0);
        return len;
    }

    public static void markChanged(Entity r) {
        r.index = 1;
    }

    public static void addChildOrdered(Entity parent, boolean b, Entity node) {
        switch (node.tag) {
            default:
                TableLogic.addChild(parent, b, node);
                break;
            case 33:
                setPosX((byte) 2, node);
                TableLogic.addChild(parent, b, node);
                break;
            case 121:
                if (node.ints[0] + 1 <= 7) {
                    if (b) {
                        for (int i = node.ints[0]; i > 0; i--) {
                            ((Entity[]) node.slots[0])[i] = ((Entity[]) node.slots[0])[i - 1];
                        }
                        ((Entity[]) node.slots[0])[0] = parent;
                    } else {
                        ((Entity[]) node.slots[0])[node.ints[0]] = parent;
                    }
                    node.ints[0] = node.ints[0] + 1;
                }
        }
    }

    private static boolean handleEvent3(Entity target, int keyCode, int value, Entity r) {
        if (keyCode == -128
                && target == (Entity) r.slots[10]
                && value == 0) {
            r.ints[6] = ((Entity) r.slots[14]).ints[2];
            Entity nr = Actions.childAt(r.ints[6], (Entity) r.slots[14]);
            Accessor.setFlags(false, false, nr);
            Entity fn = (Entity) r.slots[13];
            if (fn != null) {
                Actions.setActive(false, fn);
            }
            if ((Entity) r.slots[1] != null) {
                Actions.setActive(false, (Entity) r.slots[1]);
            }
        }
        boolean handled = handleEvent2(target, keyCode, value, r);
        return handled;
    }

    public static Entity resolveTarget(Entity r) {
        int idx;
        switch (r.tag) {
            case 57:
                if (r.shorts[1] != 0 && (Entity) r.slots[4] != null) {
                    r = (Entity) r.slots[4];
                }
                break;
            case 117:
                idx = r.ints[2];
                if (idx != -1) {
                    Entity t = ((Entity[]) r.slots[4])[idx];
                    r = resolveTarget(t);
                }
        }
        return r;
    }

    public static int strLength(byte[] str) {
        int i = 0;
        while (str[i] != 0) {
            i++;
        }
        return i;
    }

    public static void setIndex(int idx, Entity r) {
        if (r.tag != 166) {
            r.ints[2] = idx;
        } else {
            r.ints[2] = idx;
            Entity root = TableLogic.getRootState();
            if (!Actions.isHidden((Entity) ((Entity) root.slots[9]).slots[10])) {
                ((Entity) ((Entity) root.slots[9]).slots[1]).ints[3] = idx;
            }
        }
    }

    public static void toLowerCase(ByteArray buf) {
        int len = strLength(buf.bytes);
        for (int i = 0; i < len; i++) {
            byte b = buf.bytes[i];
            if (b >= 65 && b <= 90) {
                buf.bytes[i] = (byte) (b - 65 + 97);
            } else if ((b & 255) >= 192 && (b & 255) <= 214) {
                buf.bytes[i] = (byte) ((b & 255) - 192 + 224);
            } else if ((b & 255) >= 216 && (b & 255) <= 222) {
                buf.bytes[i] = (byte) ((b & 255) - 216 + 248);
            }
        }
    }

    public static void releaseSounds(Entity r) {
        if ((Entity) r.slots[7] != null) {
            TableLogic.select(r.ints[3], (Entity) r.slots[7]);
            Entity sample = (Entity) r.slots[7];
            Actions.setText(new ByteArray((ByteArray) r.slots[9]), sample);
        }
        if ((Entity) r.slots[6] != null) {
            TableLogic.select(r.ints[0], (Entity) r.slots[6]);
            Entity sample = (Entity) r.slots[6];
            Actions.setText(new ByteArray((ByteArray) r.slots[8]), sample);
        }
    }

    // Intersects the given rectangle with the entity's bounds before applying it.
    public static void intersectClip(short x, short y, short w, short h, Entity li) {
        int clipRight = li.flag + li.cursor;
        int right = x + w;
        int clipBottom = li.pending + li.limit;
        int bottom = y + h;
        if (li.flag > x) {
            x = li.flag;
        }
        if (li.pending > y) {
            y = li.pending;
        }
        if (clipRight < right) {
            right = clipRight;
        }
        if (clipBottom < bottom) {
            bottom = clipBottom;
        }

        w = (short) (right - x);
        h = (short) (bottom - y);
        setClipRect((int) x, (int) y, (int) w, (int) h, li);
        fillRect2((int) x, (int) y, (int) w, (int) h, li);
    }

    public static boolean createPlayer(Entity li) {
        TableLogic.lock();
        try {
            li.slots[2] = Manager.createPlayer(
                    new ByteArrayInputStream((byte[]) ((Entity) li.slots[0]).slots[0]), (String) li.slots[1]);
            ((Player) li.slots[2]).realize();
        } catch (Throwable localThrowable) {
            if ((Player) li.slots[2] != null) {
                ((Player) li.slots[2]).close();
            }
            li.slots[2] = null;
        }
        TableLogic.unlock();
        if ((Player) li.slots[2] != null) {
            return true;
        }
        return false;
    }

    public static void ensureCapacity(Entity li, int needed) {
        int cap = TableLogic.capacityOf(li);
        int min = needed * 3;
        if (cap <= min) {
            cap = min;
        }
        int newSize = cap;

        int capacity = cap;
        int current = TableLogic.capacityOf(li);
        if (current < cap) {
            if (cap - current < li.ints[0]) {
                capacity = current + li.ints[0];
            }
            int[] grown = new int[capacity];
            for (int k = 0; k < li.ints[1]; k++) {
                grown[k] = ((int[]) li.slots[0])[k];
            }
            li.slots[0] = grown;
        }
        li.ints[1] = newSize;
    }

    public static void release(Entity li) {
        TableLogic.releaseBase(li);
        if ((Entity) li.slots[12] != null) {
            Entity cr = (Entity) li.slots[12];
            Entity dummy = (Entity) cr.slots[4];
            linkSibling((Entity) li.slots[11], dummy);
            Accessor.dispose(cr);
        }
        if ((Entity) li.slots[13] != null) {
            linkSibling((Entity) li.slots[11], (Entity) li.slots[13]);
            Actions.setActive(false, (Entity) li.slots[13]);
        }
    }

    public static void cleanup(Entity li) {
        if ((Entity) li.slots[12] != null) {
            releaseNode3((Entity) li.slots[12]);
            li.slots[12] = null;
        }
        if ((Entity) li.slots[13] != null) {
            releaseNode3((Entity) li.slots[13]);
        }
        Accessor.refresh(TableLogic.currentScreen());
        Actions.dispose(li);
    }

    public static void setPosX(byte v, Entity li) {
        switch (li.tag) {
            default:
                li.limit = v;
                break;
            case 166:
            case 104:
                if (v == -1) {
                    ((Entity) li.slots[6]).ints[2] = -1;
                }
                li.limit = v;
                break;
            case 155:
                li.limit = v;
                break;
            case 33:
                li.limit = v;
        }
    }

    public static void setPosition(short posX, short posY, Entity li) {
        switch (li.tag) {
            default:
                layoutTree(li);
                li.limit = posX;
                li.flag = posY;
                TableLogic.relayout(li);
                layoutTree(li);
                break;
            case 13:
                setPosition(posX, posY, (Entity) Accessor.elementAt(0, (Entity) ((Entity) li.slots[0]).slots[0]));
        }
    }
}
