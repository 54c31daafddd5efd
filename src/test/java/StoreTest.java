/*
 * Tests saving and loading through the MIDP record store. Before each test, an in-memory store
 * manager is installed in MicroEmulator. setUp builds a nine-item save file named th09test, with
 * game saves at items 2 and 3 and the profile and language records attached to items 5 and 8.
 * syncRecordStore(1, file) writes and syncRecordStore(0, file) reads back. The tests cover a round
 * trip, a damaged record, a game never stored, the volume range, suspending sound channels, a
 * typed code and property lookup.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

public class StoreTest {
    /**
     * Answers the emulator's getAppProperty; it is static, so an entry put by one test stays for
     * later ones.
     */
    static final Hashtable props = new Hashtable();
    Entity reg, file, profile, lang;

    @Before
    public void setUp() throws Exception {
        final RecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return rms; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String k) { return (String) props.get(k); }
            public InputStream getResourceAsStream(String n) { return null; }
            public void notifyDestroyed(MIDletContext c) { }
            public void destroyMIDletContext(MIDletContext c) { }
            public int checkPermission(String p) { return 1; }
            public boolean platformRequest(String u) { return false; }
        });
        CommandRouter.lock = new Object();
        CommandRouter.soundCount = 4;
        Accessor.texts = null;
        CommandRouter.pool = new Entity(185);
        new Entity(100);
        Entity root = new Entity(170);
        CommandRouter.pool.slots[0] = root;
        root.slots[9] = reg = new Entity(17);
        reg.slots[1] = profile = new Entity(131);
        reg.slots[12] = lang = new Entity(71);
        Entity[] items = new Entity[9];
        for (int k = 0; k < 9; k++) items[k] = new Entity(43);
        file = new Entity(Actions.fromString("th09test"), items, 9, 0);
        reg.slots[5] = new Entity[] {file};
        Accessor.newSaveAt(2, file);
        Accessor.newSaveAt(3, file);
        Accessor.attachTo(items[5], profile);
        Accessor.attachTo(items[8], lang);
    }

    @Test
    public void savedProgressAndGameComeBack() {
        profile.ints[0] = 1234;
        ((boolean[]) profile.slots[0])[3] = true;
        // Language 14 is saved here and must come back from the read, even though lang is changed
        // to 11 below.
        Actions.chooseLanguage((short) 14);
        Entity game = Accessor.newSaveAt(2, file);
        Accessor.writeByte((byte) 2, game);
        Accessor.writeByte((byte) -3, game);
        CommandRouter.writeInt(987654, game);
        TableLogic.setActive(true, game);
        CommandRouter.syncRecordStore(1, file);
        // After the write, item 5, the profile's item, has index 0; the typed code test expects 1
        // there after an unwritten change.
        assertEquals(0, Accessor.getSlotItem(5, file).index);

        profile.ints[0] = 0;
        ((boolean[]) profile.slots[0])[3] = false;
        lang.index = 11;
        lang.state = 2;
        Accessor.newSaveAt(2, file);
        CommandRouter.syncRecordStore(0, file);

        assertEquals(1234, profile.ints[0]);
        assertTrue(((boolean[]) profile.slots[0])[3]);
        assertEquals(14, Actions.languageCode());
        Entity[] saves = (Entity[]) reg.slots[5];
        assertTrue(TableLogic.hasEntries(saves));
        Entity back = Accessor.getAt(2, saves);
        assertTrue(Actions.isReady(back));
        // The save's values come back in the order written: 2, -3, then 987654.
        assertEquals(2, Accessor.readByte(back));
        assertEquals(-3, Accessor.readByte(back));
        assertEquals(987654, Actions.readInt(back));
        assertFalse(Actions.isReady(Accessor.getAt(3, saves)));
    }

    @Test
    public void damagedRecordLeavesDefaults() throws Exception {
        profile.ints[0] = 4321;
        TableLogic.setActive(true, Accessor.getSlotItem(3, file));
        CommandRouter.syncRecordStore(1, file);
        RecordStore s = RecordStore.openRecordStore("th09test", false);
        // The last record written is at getNextRecordID() - 1; flipping the low bit of its last
        // byte damages it.
        byte[] b = s.getRecord(s.getNextRecordID() - 1);
        b[b.length - 1] ^= 1;
        s.setRecord(s.getNextRecordID() - 1, b, 0, b.length);
        s.closeRecordStore();

        profile.ints[0] = 500;
        CommandRouter.syncRecordStore(0, file);
        // The damaged record is not applied: the profile keeps the 500 set in memory and no saved
        // game is offered.
        assertEquals(500, profile.ints[0]);
        assertFalse(TableLogic.hasEntries((Entity[]) reg.slots[5]));
    }

    // -74 marks the saved game in use before -78 stores anything: if the MIDlet ends then, nothing is offered.
    @Test
    public void tableOpenedButNeverStoredIsNoGameAfterLoad() {
        TableLogic.setActive(true, Accessor.getSlotItem(2, file));
        CommandRouter.syncRecordStore(1, file);
        CommandRouter.syncRecordStore(0, file);
        assertFalse(TableLogic.hasEntries((Entity[]) reg.slots[5]));
    }

    @Test
    public void volumeKeysStayWithinBounds() {
        Entity sound = CommandRouter.soundManager();
        // Key 24 from the start gives 255, six presses of 25 reach 0 and stop there, and one more
        // 24 gives 51. The volume moves in steps of 51 within 0 to 255.
        CommandRouter.applyDelta(24, false, null);
        assertEquals(255, sound.state);
        for (int i = 0; i < 6; i++) CommandRouter.applyDelta(25, false, null);
        assertEquals(0, sound.state);
        CommandRouter.applyDelta(24, false, null);
        assertEquals(51, sound.state);
    }

    @Test
    public void hidingSuspendsChannels() {
        Entity sound = CommandRouter.soundManager();
        Entity channel = ((Entity[]) sound.slots[1])[0];
        Entity clip = new Entity(7);
        channel.slots[1] = clip;
        channel.slots[0] = clip.slots[0];
        channel.state = 1;
        // Suspending sets the manager's index to 1, stops the channel and clears the clip's slot
        // 2. Attaching the clip again while suspended leaves the channel stopped.
        CommandRouter.setSuspended(true, sound);
        assertEquals(1, sound.index);
        assertEquals(0, channel.state);
        assertNull(((Entity) clip.slots[0]).slots[2]);
        CommandRouter.attachChild(clip, channel);
        assertFalse(Actions.isRunning(channel));
    }

    @Test
    public void typedCodeSetsBankroll() {
        reg.slots[2] = new Entity(16);
        Entity code = new Entity(138);
        code.slots[0] = new int[] {9, 11, 13, 12};
        code.ints[0] = 4;
        code.ints[2] = 4;
        Entity[] codes = new Entity[20];
        codes[0] = code;
        reg.slots[3] = codes;
        ((Entity) reg.slots[2]).index = 1;
        Entity screen = new Entity(0, 0, 103);
        // The first four keys match the four numbers in the code's slot 0. After the other four,
        // the profile's ints[0] is 1200 and its item shows index 1.
        int[] keys = {9, 11, 13, 12, 8, 9, 7, 7};
        for (int i = 0; i < keys.length; i++) {
            CommandRouter.handleEvent(screen, -120, keys[i], screen);
        }
        assertEquals(1200, profile.ints[0]);
        assertEquals(1, Accessor.getSlotItem(5, file).index);
        assertEquals(0, ((Entity) reg.slots[2]).ints[3]);
    }

    @Test
    public void propertyLookupNeverNull() {
        // The lookup needs appMidlet set. A missing property comes back as the text NULL rather
        // than null, and isAllowed rejects it.
        CommandRouter.appMidlet = new texasholdem09();
        props.put("MG_BUYURI_poker", "http://x.example/buy");
        assertTrue(TableLogic.isAllowed(TableLogic.lookupProperty(Actions.fromString("MG_BUYURI_poker")), null));
        ByteArray missing = TableLogic.lookupProperty(Actions.fromString("MG_CATURI_poker"));
        assertTrue(Actions.equalsText(Actions.fromString("NULL"), missing));
        assertFalse(TableLogic.isAllowed(missing, null));
    }
}
