/*
 * Tests loading from the bundled resource library. It covers a queued load drained through submit,
 * a shared handle with a use count, its release and loading at once. Also covered are the
 * localized record choice and reading a truncated or absent library. setUp gives each test a fresh
 * pool and a registry with a language record in slot 12 and the library record in slot 8. Locale
 * resolution and the text tokenizer are checked on their own.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class ResourceTest {
    private Entity lib;

    @Before
    public void setUp() {
        CommandRouter.pool = new Entity(185);
        Entity root = new Entity(17);
        Actions.setup((short) 20, 10, 5, 2, root);
        CommandRouter.pool.slots[0] = root;
        Entity reg = new Entity(17);
        root.slots[9] = reg;
        reg.slots[12] = new Entity(71);
        lib = new Entity(119);
        reg.slots[8] = lib;
    }

    /**
     * A handle keeps its loaded data in slot 0, which is null once the handle is fully released.
     */
    private static Entity data(Entity handle) {
        return (Entity) handle.slots[0];
    }

    // Start path: "gamelib" -> /gamelib.0 index; a load is queued, drained by submit, shared, and dropped on release.
    @Test
    public void loadsQueuedResourceAndReleasesIt() {
        Entity h = Actions.loadResource(557073);
        // With library index 0 the load is only queued in pool slot 5, and the data stays empty
        // until submit runs on the queued entry.
        Vector queue = (Vector) CommandRouter.pool.slots[5];
        assertEquals(1, queue.size());
        assertNull(Accessor.elementAt(55, data(h)));
        TableLogic.submit((Entity) queue.elementAt(0));
        queue.removeElementAt(0);
        assertEquals(30, ((Integer) Accessor.elementAt(55, data(h))).intValue());
        assertEquals(40, ((Integer) Accessor.elementAt(79, data(h))).intValue());
        // For each of five bands, the values at 55 + 5 * level + band must sum to at most 100;
        // band 0 reads 55, 60, 65, 70 and 75.
        for (int band = 0; band < 5; band++) {
            int sum = 0;
            for (int level = 0; level < 5; level++) {
                sum += ((Integer) Accessor.elementAt(55 + 5 * level + band, data(h))).intValue();
            }
            assertTrue(sum <= 100);
        }

        // Loading the same id again returns the same handle with its count in ints[1] at 2. After
        // one release per load, the data is gone and the node no longer reports loaded.
        assertSame(h, Actions.loadResource(557073));
        assertEquals(2, h.ints[1]);
        Entity node = data(h);
        CommandRouter.releaseNode(h);
        CommandRouter.releaseNode(h);
        assertNull(h.slots[0]);
        assertFalse(Actions.isLoaded(node));
    }

    // Loaded at once (library index != 0); the localized id picks record 87 + language position (fr -> 90).
    @Test
    public void loadsAtOnceAndLocalizes() {
        lib.index = 1;
        Entity h = Actions.loadResource(557073);
        assertEquals(5, ((Integer) Accessor.elementAt(58, data(h))).intValue());
        ((Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[12]).index = 14;
        assertEquals(90, data(Actions.loadResource(-2144632778)).state);
    }

    // A truncated library yields the bytes it has (zeros after the cut); a missing one yields empty resources.
    @Test
    public void truncatedOrMissingLibraryLoadsEmpty() throws Exception {
        File full = new File(ResourceTest.class.getResource("/gamelib.0").getPath());
        byte[] b = new byte[(int) full.length()];
        InputStream in = ResourceTest.class.getResourceAsStream("/gamelib.0");
        // Keeps reading until the buffer is full, since one read may return fewer bytes.
        for (int n = 0; n < b.length; n += in.read(b, n, b.length - n)) {
        }
        FileOutputStream out = new FileOutputStream(new File(full.getParentFile(), "gamecut.0"));
        // Skips 17 entries from byte 12; each is 12 bytes plus 4 bytes per the count stored 8
        // bytes in. The copy ends 12 bytes short of the sum of the two ints at the reached
        // position.
        int at = 12;
        for (int r = 0; r < 17; r++) {
            at += 12 + 4 * readInt(b, at + 8);
        }
        out.write(b, 0, readInt(b, at) + readInt(b, at + 4) - 12);
        out.close();
        lib.index = 1;
        lib.slots[0] = new Entity(Actions.fromString("gamecut"), 23);
        Entity h = Actions.loadResource(557073);
        assertEquals(30, ((Integer) Accessor.elementAt(55, data(h))).intValue());
        // Value 55 lies before the cut and reads 30 as in the full file; value 79 lies after it
        // and reads 0.
        assertEquals(0, ((Integer) Accessor.elementAt(79, data(h))).intValue());

        lib.slots[0] = new Entity(Actions.fromString("nosuchlib"), 23);
        lib.slots[1] = new Entity[56];
        assertNull(Accessor.elementAt(55, data(Actions.loadResource(557073))));
    }

    @Test
    public void resolvesLocales() {
        // Both the underscore and the hyphen are accepted, and so are upper-case parts; an unknown
        // code gives 1.
        assertEquals(12299, CommandRouter.resolveLocale(Actions.fromString("en_GB")));
        assertEquals(4105, CommandRouter.resolveLocale(Actions.fromString("de-AT")));
        assertEquals(14, CommandRouter.resolveLocale(Actions.fromString("FR-be")));
        assertEquals(1, CommandRouter.resolveLocale(Actions.fromString("xx")));
    }

    @Test
    public void tokenizerSplitsAtSeparator() {
        Entity tok = new Entity(Actions.fromString(", "), Actions.fromString("Ace, King"));
        // Each scanMatch call returns the next piece before the ", " separator.
        assertTrue(Actions.equalsText(Actions.fromString("Ace"), CommandRouter.scanMatch(tok)));
        assertTrue(Actions.equalsText(Actions.fromString("King"), CommandRouter.scanMatch(tok)));
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | b[at + 3] & 0xFF;
    }
}
