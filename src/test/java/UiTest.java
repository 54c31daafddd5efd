/*
 * Drives the game's menus, dialogs and language switch in JUnit by feeding raw key codes through
 * CommandRouter.applyDelta and reading the results back from Entity fields. setUp installs an
 * in-memory MicroEmulator stub, resets CommandRouter's static state, builds the root and table
 * entities, and dispatches -16 to the nav entity, so each test starts with selection 0 on screen
 * tag 152. The screen and menu helpers re-resolve the current screen from nav after every key. The
 * static url field keeps whatever platformRequest receives, so a test can check the opened link.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

// Menus, keys and the quit dialog through CommandRouter's applyDelta / handleEvent / dispatch.
public class UiTest {
    private Entity root;
    private Entity nav;
    private static String url;

    @Before
    public void setUp() {
        final RecordStoreManager rms = new MemoryRecordStoreManager();
        // The stub returns an app property only for MG_BUYURI_1, grants every permission check
        // with 1, and records platformRequest's URL while returning false.
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return rms; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String k) { return "MG_BUYURI_1".equals(k) ? "http://x/buy/1" : null; }
            public InputStream getResourceAsStream(String n) { return null; }
            public void notifyDestroyed(MIDletContext c) { }
            public void destroyMIDletContext(MIDletContext c) { }
            public int checkPermission(String p) { return 1; }
            public boolean platformRequest(String u) { url = u; return false; }
        });
        // These fields are static and outlive a single test, so each one is replaced before every
        // test to keep state from leaking between tests.
        CommandRouter.pool = new Entity(185);
        CommandRouter.soundCount = 1;
        CommandRouter.lock = new Object();
        CommandRouter.dirtyArea = new Entity(187);
        Accessor.texts = null;
        new Entity(100);
        // Entity(20) without Accessor.initLayout, which needs a real Canvas
        root = new Entity(3);
        Actions.setup((short) 20, 10, 5, 2, root);
        Actions.resetLinks(root);
        root.slots[9] = new Entity(17);
        TableLogic.attachRoot((Entity) root.slots[9]);
        TableLogic.setSize((short) 176, (short) 208, root);
        new Entity(168);
        nav = (Entity) ((Entity) root.slots[9]).slots[4];
        CommandRouter.dispatch(-16, nav);
    }

    /**
     * Each code is sent twice, with the flag false and then true; the assertions rely on one call
     * pair per key.
     */
    private void key(int raw) {
        CommandRouter.applyDelta(raw, false, root);
        CommandRouter.applyDelta(raw, true, root);
    }

    private Entity screen() {
        // This is looked up again on every call, so it follows screen changes made by dispatched
        // keys.
        return TableLogic.screenOf((Entity) nav.slots[0]);
    }

    private Entity menu() {
        return (Entity) screen().slots[14];
    }

    @Test
    public void downAndFireOpenTheEntryAndBackReturns() {
        assertEquals(152, screen().tag);
        assertEquals(0, menu().ints[2]);
        assertTrue(Accessor.isVisible(root) && root.slots[0] != null);
        // Selection goes 0 to 2 on the first press, because entry 1 is skipped, and 2 to 3 on the
        // second.
        key(2);
        key(2);
        assertEquals(3, menu().ints[2]);
        assertTrue((Actions.childAt(3, menu()).index & 0x2000) != 0);
        assertTrue(CommandRouter.dirtyArea.cursor > 0);
        key(17);
        assertEquals(63, screen().tag);
        key(22);
        assertEquals(152, screen().tag);
    }

    @Test
    public void keyWithoutMeaningChangesNothing() {
        Entity before = screen();
        key(4);
        key(10);
        assertSame(before, screen());
        assertEquals(0, menu().ints[2]);
        assertNull(screen().slots[4]);
    }

    @Test
    public void disabledEntryIsSkipped() {
        key(2);
        assertEquals(2, menu().ints[2]);
        // Moving up from 2 skips entry 1 and lands on 0; one more press from 0 wraps to the last
        // entry, 7.
        key(1);
        assertEquals(0, menu().ints[2]);
        key(1);
        assertEquals(7, menu().ints[2]);
    }

    @Test
    public void quitDialogOpensAndCancelCloses() {
        // Code 1 wraps the selection from 0 to 7, and firing that entry opens the quit dialog with
        // tag 36.
        key(1);
        key(17);
        Entity d = (Entity) screen().slots[4];
        assertEquals(36, d.tag);
        assertEquals(-84, ((Entity) d.slots[6]).shorts[5]);
        assertEquals(4, d.limit);
        // While the dialog is open, this key leaves the menu selection at 7; code 22 then removes
        // the dialog and clears its slot 3.
        key(2);
        assertEquals(7, menu().ints[2]);
        key(22);
        assertNull(screen().slots[4]);
        assertEquals(152, screen().tag);
        assertNull(d.slots[3]);
    }

    @Test
    public void moreGamesOffersBuyOnlyWithTheProperty() {
        // appMidlet is set before the dispatch, which builds the screen with tag 84.
        CommandRouter.appMidlet = new texasholdem09();
        CommandRouter.dispatch(-14, nav);
        assertEquals(84, screen().tag);
        // The buy entry appears only because the stubbed getAppProperty returns a value for
        // MG_BUYURI_1.
        Entity links = (Entity) Accessor.findChild(4, (Entity) screen().slots[3]);
        assertEquals(1, links.ints[1]);
        assertEquals(-36, Actions.childAt(0, links).shorts[5]);
        key(2);
        assertEquals(0, links.ints[1]);
        key(1);
        assertEquals(1, links.ints[1]);
        key(17);
        assertEquals("http://x/buy/1", url);
    }

    private String text(int id) {
        ByteArray b = Accessor.langText(id);
        // The length is taken from strLength on the raw bytes and passed to readString, starting
        // at offset 0.
        return CommandRouter.readString(b, 0, CommandRouter.strLength(b.bytes));
    }

    @Test
    public void languageCodeSwitchesTheTexts() {
        assertEquals("Play", text(20));
        ((Entity) ((Entity) root.slots[9]).slots[2]).index = 1;   // code entry on (key 0 held ~1 s)
        int[] keys = {12, 9, 13, 11, 10};                          // 5264 + 3: French
        for (int i = 0; i < keys.length; i++) key(keys[i]);
        assertEquals(14, ((Entity) ((Entity) root.slots[9]).slots[12]).index);
        assertEquals("Jouer", text(20));
    }

    // Play, then "Table (5)": four opponents seated and three spares for the busted, each character once.
    @Test
    public void cashTableSeatsEachCharacterOnce() {
        // The table is reset first, so the seating comes only from the three keys that follow.
        TableLogic.resetTable(0);
        key(17);
        key(2);
        key(17);
        Entity[] d = (Entity[]) Accessor.getGame().slots[9];
        int seen = 0, count = 0;
        for (int i = 0; i < 10; i++) {
            if (d[i] != null) {
                // Each seated character sets its own bit, so a value of 3 in ints[1] sets bit 8;
                // finding that bit already set would mean a duplicate.
                assertEquals(0, seen & 1 << d[i].ints[1]);
                seen |= 1 << d[i].ints[1];
                count++;
            }
        }
        assertEquals(7, count);
    }
}
