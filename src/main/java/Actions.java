public final class Actions {
    // Gives a record its tag and empty fields.
    public static void setup(short tag, int slotCount, int shortCount, int intCount, Entity e) {
        e.tag = tag;
        e.slots = new Object[slotCount];
        e.shorts = new short[shortCount];
        e.ints = new int[intCount];
    }

    // Base of the root (20) and the layers (28): detached, visible; the root is kept in pool.slots[0].
    public static void resetLinks(Entity e) {
        e.slots[0] = null;
        e.slots[1] = null;
        CommandRouter.markDirty(e);
        if (e.tag == 20) {
            CommandRouter.pool.slots[0] = e;
        }
    }

    // Base of the hand records (35, 142): a fresh shuffled deck in slots[8], no stage.
    public static void initSlots(Entity e) {
        e.slots[8] = new Entity(164);
        e.limit = 0;
        e.index = 0;
    }

    public static void clearSlots(Entity e) {
        for (int i = 0; i < e.slots.length; i++) {
            e.slots[i] = null;
        }
        for (int i = 0; i < e.ints.length; i++) {
            e.ints[i] = 0;
        }
    }

    // A sprite (64) takes the place and size of the widget it stands for.
    public static void copyFrom(Entity src, Entity dst) {
        CommandRouter.setPosition(CommandRouter.getPosX(src), TableLogic.getPosY(src), dst);
        TableLogic.setSize(getWidth(src), TableLogic.getHeight(src), dst);
    }

    public static void advance(Entity a0) { // SCAFFOLD
        
    }

    public static ByteArray appendBytes(byte[] a0, ByteArray a1) { // SCAFFOLD
        return null;
    }

    public static void applyPreset(short a0) { // SCAFFOLD
        
    }

    public static void applyRange(BetRange a0, Entity a1) { // SCAFFOLD
        
    }

    public static void applySelection(Entity a0) { // SCAFFOLD
        
    }

    public static void attach(Entity a0, boolean a1, Entity a2) { // SCAFFOLD
        
    }

    public static void attachAll(Entity a0, Entity a1, Entity a2, byte a3, Entity a4) { // SCAFFOLD
        
    }

    public static void begin(Entity a0) { // SCAFFOLD
        
    }

    public static void bindTo(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static Entity childAt(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static int childCount(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static void clear(Entity a0) { // SCAFFOLD
        
    }

    public static void clearBoard(Entity a0) { // SCAFFOLD
        
    }

    public static void clipTo(short a0, short a1, short a2, short a3, Entity a4) { // SCAFFOLD
        
    }

    public static void commit(Entity a0) { // SCAFFOLD
        
    }

    public static int computeValue(int a0, int a1, int a2, boolean a3) { // SCAFFOLD
        return 0;
    }

    public static void confirm(Entity a0) { // SCAFFOLD
        
    }

    public static void copyArray(byte[] a0, byte[] a1, int a2) { // SCAFFOLD
        
    }

    public static int countPlayers(byte a0, Entity a1) { // SCAFFOLD
        return 0;
    }

    public static Entity createView(Entity a0) { // SCAFFOLD
        return null;
    }

    public static void dismiss(Entity a0) { // SCAFFOLD
        
    }

    public static void dispose(Entity a0) { // SCAFFOLD
        
    }

    public static void endTurn(Entity a0) { // SCAFFOLD
        
    }

    public static void fillRandom(byte[] a0, int a1) { // SCAFFOLD
        
    }

    public static Entity findAction(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static Entity findNode(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static void finish(Entity a0) { // SCAFFOLD
        
    }

    public static int flagsFor(int a0, Entity a1) { // SCAFFOLD
        return 0;
    }

    public static void forward(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static ByteArray fromString(String a0) { // SCAFFOLD
        return null;
    }

    public static Entity getAggressor(Entity a0) { // SCAFFOLD
        return null;
    }

    public static Entity getAttached(Entity a0) { // SCAFFOLD
        return null;
    }

    public static Entity getChildAt(int a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static Entity getCurrentPlayer(Entity a0) { // SCAFFOLD
        return null;
    }

    public static short getDefaultState() { // SCAFFOLD
        return 0;
    }

    public static BetRange getLastAction(Entity a0) { // SCAFFOLD
        return null;
    }

    public static int getSeatCount(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static Entity getSelection(Entity a0) { // SCAFFOLD
        return null;
    }

    public static short getWidth(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static boolean handleItem(short a0, Entity a1) { // SCAFFOLD
        return false;
    }

    public static boolean handleShortcut(short a0, Entity a1) { // SCAFFOLD
        return false;
    }

    public static boolean hasFlag(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean hasMore(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean hasTag(short a0, short a1) { // SCAFFOLD
        return false;
    }

    public static void initList(int a0, ByteList a1) { // SCAFFOLD
        
    }

    public static boolean isBusy(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isExtended(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isHidden(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isImmediate(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isLoaded(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isPercent(int a0, boolean a1) { // SCAFFOLD
        return false;
    }

    public static boolean isReferenced(Entity a0, Entity a1) { // SCAFFOLD
        return false;
    }

    public static boolean isRunning(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isShown(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isWrapping(Entity a0) { // SCAFFOLD
        return false;
    }

    public static void linkTo(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static Entity loadResource(int a0) { // SCAFFOLD
        return null;
    }

    public static boolean matchesAt(byte[] a0, int a1, int a2, Entity a3) { // SCAFFOLD
        return false;
    }

    public static void measureOffset(short[] a0, Entity a1, boolean a2, Entity a3) { // SCAFFOLD
        
    }

    public static Entity nextCandidate(Entity a0, Entity a1) { // SCAFFOLD
        return null;
    }

    public static int pickRandom(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static void placeBet(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void prepareScreen(Entity a0) { // SCAFFOLD
        
    }

    public static void putChild(byte a0, int a1, Entity a2, boolean a3, Entity a4) { // SCAFFOLD
        
    }

    public static boolean readBoolean(Entity a0) { // SCAFFOLD
        return false;
    }

    public static void readEntry(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static int readInt(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static byte[] readRecord(ByteArray a0, Object a1, int a2, boolean a3) { // SCAFFOLD
        return null;
    }

    public static int readShort() { // SCAFFOLD
        return 0;
    }

    public static int readVal(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static void rebuild(Entity a0) { // SCAFFOLD
        
    }

    public static int recordSize(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static void refresh(Entity a0) { // SCAFFOLD
        
    }

    public static void relayout(Entity a0) { // SCAFFOLD
        
    }

    public static void release(Entity a0) { // SCAFFOLD
        
    }

    public static void removeAt(int a0, ByteList a1) { // SCAFFOLD
        
    }

    public static void reset(Entity a0) { // SCAFFOLD
        
    }

    public static void select(int a0, boolean a1, Entity a2) { // SCAFFOLD
        
    }

    public static void sendEvent(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setActive(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setCard(byte a0, boolean a1, int a2, boolean a3, Entity a4) { // SCAFFOLD
        
    }

    public static void setEnabled(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setFlag(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setFocus(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setLinked(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setSelected(int a0, boolean a1, Entity a2) { // SCAFFOLD
        
    }

    public static void setShown(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setStep(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setText(ByteArray a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setValue(short a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setVisible(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setupEntity(Entity a0) { // SCAFFOLD
        
    }

    public static void setupPanel(Entity a0) { // SCAFFOLD
        
    }

    public static void show(Entity a0) { // SCAFFOLD
        
    }

    public static void showDialog(int a0, int a1, int a2, boolean a3, int a4, Entity a5) { // SCAFFOLD
        
    }

    public static void startPlayback(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void step(Entity a0) { // SCAFFOLD
        
    }

    public static int stepSize(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static Entity topLayer(Entity a0) { // SCAFFOLD
        return null;
    }

    public static void update(Entity a0) { // SCAFFOLD
        
    }

    public static void updateSibling(byte a0, boolean a1, int a2, boolean a3, Entity a4) { // SCAFFOLD
        
    }

    public static int valueAt(byte a0, Entity a1) { // SCAFFOLD
        return 0;
    }

    public static void bind(Entity a0, Entity a1, Entity a2) { // SCAFFOLD
        
    }

    public static void bind(int a0, int a1, Entity a2) { // SCAFFOLD
        
    }

    public static boolean equalsText(ByteArray a0, ByteArray a1) { // SCAFFOLD
        return false;
    }

    public static boolean isIdle(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isReady(Entity a0) { // SCAFFOLD
        return false;
    }

    public static void placeCard(byte a0, Entity a1, Entity a2, boolean a3, Entity a4) { // SCAFFOLD
        
    }
}
