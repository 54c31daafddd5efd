public final class Accessor {
    // Marks hand category n (0 high card .. 8 straight flush) in a category set (158).
    public static void setSlot(int n, Entity e) {
        ((int[]) e.slots[0])[n] = 1;
    }

    public static void addDirtyRegion(short a0, short a1, short a2, short a3, Entity a4) { // SCAFFOLD
        
    }

    public static void allocate(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void applySetting(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void attachInfo(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static void bind(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static int bonusFor(short a0, Entity a1) { // SCAFFOLD
        return 0;
    }

    public static Entity childAt(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static void clear(Entity a0) { // SCAFFOLD
        
    }

    public static void clearBoard(Entity a0) { // SCAFFOLD
        
    }

    public static void clearSelection(Entity a0) { // SCAFFOLD
        
    }

    public static Entity cloneAt(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static void closeChunk(Entity a0) { // SCAFFOLD
        
    }

    public static void complete(Entity a0) { // SCAFFOLD
        
    }

    public static void copyBytes(byte[] a0, int a1, int a2, ByteArray a3) { // SCAFFOLD
        
    }

    public static void copyList(ByteList a0, ByteList a1) { // SCAFFOLD
        
    }

    public static ByteList[] createLists(int a0) { // SCAFFOLD
        return null;
    }

    public static Entity createState() { // SCAFFOLD
        return null;
    }

    public static void dispatch(Entity a0, int a1, int a2, Entity a3) { // SCAFFOLD
        
    }

    public static void dispose(Entity a0) { // SCAFFOLD
        
    }

    public static void drawInto(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static Object elementAt(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static int evaluate(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static int extractBits(int a0, int a1, int a2) { // SCAFFOLD
        return 0;
    }

    public static Object findChild(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static void finish(Entity a0) { // SCAFFOLD
        
    }

    public static Entity firstItem(Entity a0) { // SCAFFOLD
        return null;
    }

    public static Entity getAt(int a0, Entity[] a1) { // SCAFFOLD
        return null;
    }

    public static Entity getGame() { // SCAFFOLD
        return null;
    }

    public static int getKind(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static int getOptionId(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static int getResult(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static short getScrollX(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static int getSlotIndex(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static Entity getSlotItem(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static int getThreshold(int a0, int a1) { // SCAFFOLD
        return 0;
    }

    public static int getType(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static Object getValue(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static void goBack(Entity a0) { // SCAFFOLD
        
    }

    public static void halt(Entity a0) { // SCAFFOLD
        
    }

    public static boolean hasPlayersToAct(Entity a0) { // SCAFFOLD
        return false;
    }

    public static void initBounds(int a0, int a1, Entity a2) { // SCAFFOLD
        
    }

    public static void initCursor(Entity a0) { // SCAFFOLD
        
    }

    public static void initFile(ByteArray a0, ByteArray a1, boolean a2, Entity a3) { // SCAFFOLD
        
    }

    public static void initLayout(Entity a0) { // SCAFFOLD
        
    }

    public static void initTimer(Entity a0) { // SCAFFOLD
        
    }

    public static boolean isActive(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isPending(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isQueued(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isSelectable(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isStarted(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isValid(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isVisible(Entity a0) { // SCAFFOLD
        return false;
    }

    public static ByteArray labelOf(Entity a0) { // SCAFFOLD
        return null;
    }

    public static void load(byte[] a0, int a1, Entity a2) { // SCAFFOLD
        
    }

    public static int nextRandom(boolean a0) { // SCAFFOLD
        return 0;
    }

    public static void notifyEvent(Entity a0, Entity a1, int a2, int a3) { // SCAFFOLD
        
    }

    public static void openChunk(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static Object pickChild(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static void populateRange(int a0, int a1, int a2, Entity a3, Entity a4, boolean a5, Entity a6) { // SCAFFOLD
        
    }

    public static void post(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void push(byte a0, Entity a1) { // SCAFFOLD
        
    }

    public static void read(byte[] a0, int a1, Entity a2) { // SCAFFOLD
        
    }

    public static void releaseItems(Entity[] a0, int a1) { // SCAFFOLD
        
    }

    public static void seek(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void sendEvent(Entity a0, int a1, int a2, Entity a3) { // SCAFFOLD
        
    }

    public static void setAction(byte a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setEnabled(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setFlagValue(byte a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setIndex(Entity a0, int a1) { // SCAFFOLD
        
    }

    public static void setState(boolean a0, boolean a1, Entity a2) { // SCAFFOLD
        
    }

    public static void showBadge(byte a0, int a1, Entity a2) { // SCAFFOLD
        
    }

    public static void showIndicator(byte a0, int a1, Entity a2) { // SCAFFOLD
        
    }

    public static boolean skipsDisabled(Entity a0) { // SCAFFOLD
        return false;
    }

    public static void unlink(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static void update(Entity a0) { // SCAFFOLD
        
    }

    public static void wire(Entity a0, Entity a1, Entity a2, byte a3, boolean a4, Entity a5) { // SCAFFOLD
        
    }

    public static void writeByte(byte a0, Entity a1) { // SCAFFOLD
        
    }

    public static void writeEntry(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static void attach(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static void attachTo(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static long checksum(byte[] a0, int a1, int a2) { // SCAFFOLD
        return 0;
    }

    public static void focus(Entity a0, Entity a1, int a2, int a3) { // SCAFFOLD
        
    }

    public static void refresh(Entity a0) { // SCAFFOLD
        
    }

    public static void refresh(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void remove(Entity a0) { // SCAFFOLD
        
    }
}
