import java.util.Vector;
import javax.microedition.lcdui.*;

// The Canvas: draws the widget tree of the root, turns keys into raw key ids for CommandRouter.applyDelta, and runs
// the game loop (loads, posted commands, the table, repaints).
public class GameScreen extends Canvas implements Runnable {
    /**
     * Reused by every paint and by translate: slots[7] holds the current Graphics, state/phase the
     * summed translation, flag/pending/cursor/limit the clip x/y/width/height.
     */
    private final Entity gfx = new Entity(187);
    private Thread loop;
    private long next;

    public GameScreen() {
        setFullScreenMode(true);
        Actions.setup((short) 187, 8, 1, 0, gfx);
        CommandRouter.dirtyArea = new Entity(187);
        CommandRouter.screen = this;
    }

    // Submits the queued resource loads in order.
    public static void loadAll() {
        Vector q = (Vector) CommandRouter.pool.slots[5];
        // Each load is taken off before it is submitted, so loads queued during a submit are
        // handled in the same call.
        while (q.size() > 0) {
            Entity n = (Entity) q.elementAt(0);
            q.removeElementAt(0);
            TableLogic.submit(n);
        }
    }

    protected synchronized void paint(Graphics g) {
        Entity root = TableLogic.getRootState();
        gfx.slots[7] = g;
        // A new Graphics starts untranslated, so the offsets kept by translate go back to 0.
        gfx.state = 0;
        gfx.phase = 0;
        gfx.flag = (short) g.getClipX();
        gfx.pending = (short) g.getClipY();
        gfx.cursor = (short) g.getClipWidth();
        gfx.limit = (short) g.getClipHeight();
        CommandRouter.setColor(0, 0, 0, gfx);
        CommandRouter.intersectClip(gfx.flag, gfx.pending, gfx.cursor, gfx.limit, gfx);
        if (root != null) {
            CommandRouter.drawClipped(gfx, root);
        }
        CommandRouter.clearRefs(gfx);
    }

    // Raw key ids: digits 7..16, soft keys 20 (left) / 22 (right) / 23 (clear), Motorola 26 / 27,
    // up 1, down 2, left 3, right 4, fire 17, '#' 24 and '*' 25 (volume up/down).
    private int raw(int k) {
        if (k >= KEY_NUM0 && k <= KEY_NUM9) {
            // KEY_NUM0..KEY_NUM9 are consecutive codes, so the digits map to 7..16; KEY_NUM5 gives
            // 12.
            return k - KEY_NUM0 + 7;
        }
        // The fixed codes are checked before getGameAction, so soft keys, '#' and '*' are never
        // taken as game actions.
        int[] codes = {-6, -7, -8, -21, -22, KEY_POUND, KEY_STAR, -5};
        int[] ids = {20, 22, 23, 26, 27, 24, 25, 17};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == k) {
                return ids[i];
            }
        }
        int a = getGameAction(k);
        // A key with no mapping gives 0.
        return a == UP ? 1 : a == DOWN ? 2 : a == LEFT ? 3 : a == RIGHT ? 4 : a == FIRE ? 17 : 0;
    }

    protected synchronized void keyPressed(int k) {
        CommandRouter.applyDelta(raw(k), false, TableLogic.getRootState());
        flush();
    }

    protected synchronized void keyReleased(int k) {
        CommandRouter.applyDelta(raw(k), true, TableLogic.getRootState());
        // what the key changed (language, sound, bankroll ...) is saved at once: writes only dirty items;
        // not at the table, where the bankroll already paid the stake: -78 (Save/Back) stores the game with it
        if (TableLogic.currentScreen().tag != 33) {
            CommandRouter.syncRecordStore(1, ((Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[5])[0]);
        }
        flush();
    }

    protected synchronized void keyRepeated(int k) {
        Entity t = (Entity) TableLogic.getRootState().slots[4];
        Accessor.sendEvent(t, -119, Actions.mapKey(raw(k), TableLogic.getRootState()), t);
        flush();
    }

    protected void hideNotify() {
        CommandRouter.setSuspended(true, CommandRouter.soundManager());
        CommandRouter.updateTimer(false);
    }

    protected void showNotify() {
        CommandRouter.setSuspended(false, CommandRouter.soundManager());
        CommandRouter.updateTimer(true);
        // The loop thread is started once only; later showNotify calls just resume sound and
        // timer.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    // Repaints the collected dirty area.
    private void flush() {
        Entity d = CommandRouter.dirtyArea;
        // Width 0 marks the dirty area as empty, and only the width is cleared after the repaint.
        if (d.cursor > 0) {
            repaint(d.flag, d.pending, d.cursor, d.limit);
            d.cursor = 0;
        }
    }

    // Opens the bet panel (167) for the human's options: hidden items are the options he does not have.
    private static void bet(Entity scr, Entity human) {
        BetRange[] o = (BetRange[]) human.slots[3];
        Entity d = new Entity(scr, null, null, (Entity) scr.slots[7]);
        d.pending = (short) (o[1].type < 0 ? 1 : 0);
        d.target = (short) (o[2].type < 0 || o[2].amount == o[3].amount ? 1 : 0);   // a raise of all chips is the all-in
        d.flag = (short) (o[3].type < 0 ? 1 : 0);
        // The raise amount starts at the minimum raise, o[2].amount.
        d.ints[4] = o[2].amount;
        TableLogic.attach(scr, d);
        // Each item's selectable flag copies its visibility.
        for (int i = 0; i < 3; i++) {   // a hidden choice cannot be selected either
            Entity item = Actions.childAt(i, (Entity) d.slots[16]);
            item.shorts[1] = (short) (Accessor.isVisible(item) ? 1 : 0);
        }
        Entity[] l = (Entity[]) d.slots[17];
        // item 0 names the choice (check, call, or all-in when the call takes every chip); label 11 the amount
        Actions.setText(Actions.fromString(TableLogic.word(o[1].type != 2 ? 211 : o[1].amount < human.ints[2] ? 212 : 215)), Actions.childAt(0, (Entity) d.slots[16]));
        // The amount shows only for a call (type 2); a check leaves label 11 blank.
        Actions.setText(Actions.fromString(o[1].type == 2 ? "" + o[1].amount : ""), l[1]);
        // When the raise is hidden, its amount label stays blank.
        Actions.setText(Actions.fromString(d.target != 0 ? "" : "" + d.ints[4]), l[3]);
        Actions.setText(Actions.fromString(o[3].type < 0 ? "" : "" + o[3].amount), l[4]);
    }

    // Game loop: loads, posted commands, the table screen's steps while the game clock runs, repaints.
    public void run() {
        while (true) {
            synchronized (this) {
                Entity nav = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[4];
                loadAll();
                // Digit codes (reg[2]): holding key 0 for ~1 s starts recording, ~5 s without a key ends it.
                Entity in = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[2];
                // Each tick sleeps 50 ms, so 20 ticks are about 1 s and 100 ticks about 5 s; both
                // switches clear the code buffer.
                if (in.index == 0 ? in.ints[0] == 7 && ++in.ints[1] == 20 : ++in.ints[2] == 100) {
                    in.index = (short) (1 - in.index);
                    in.ints[2] = 0;
                    TableLogic.clearInput(in);
                }
                // Posted commands run in order, under the same monitor as the key handlers.
                Vector q = (Vector) nav.slots[2];
                while (q != null && q.size() > 0) {
                    int code = ((Integer) q.elementAt(0)).intValue();
                    q.removeElementAt(0);
                    CommandRouter.dispatch(code, nav);
                }
                Entity scr = TableLogic.screenOf((Entity) nav.slots[0]);
                Entity clock = (Entity) CommandRouter.pool.slots[6];
                long now = System.currentTimeMillis();
                // While a dialog is open (slots[4]) the table does not step, so once bet opens the
                // panel it is not opened again until the panel is dismissed.
                if (scr != null && scr.tag == 33 && scr.slots[4] == null && (clock == null || clock.state != 0)
                        && now >= next) {
                    Entity reg = (Entity) TableLogic.getRootState().slots[9];
                    // The fast play code (reg[3][13]) cuts a step from 500 ms to 100 ms.
                    next = now + (Actions.isSwitchedOn(((Entity[]) reg.slots[3])[13]) ? 100 : 500);
                    Entity human = TableLogic.humanToAct();
                    if (human == null) {
                        TableLogic.processDecision(scr);
                    } else {
                        bet(scr, human);
                    }
                    Entity ph = (Entity) TableLogic.handView().slots[3];
                    // With a 500 ms step this adds 2500 ms, 3 s in all; with fast play it adds 500
                    // ms, 600 ms in all.
                    next += ph.tag == 159 && ph.flag == 4 ? 5 * (next - now) : 0;   // a pot was paid: its result stays ~3 s
                }
                flush();
            }
            try {
                // The sleep is outside the monitor, so key events can run between ticks.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the loop, but the loop field stays set, so showNotify does not
                // start it again.
                return;
            }
        }
    }
}
