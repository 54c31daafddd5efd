public final class TableLogic {
    public static Entity getRootState() {
        return (Entity) CommandRouter.pool.slots[0];
    }

    public static void fillTable(int[] list, Entity e) {
        for (int i = 0; i < list.length && i < e.ints.length; i++) {
            e.ints[i] = list[i];
        }
    }

    public static Entity currentScreen() {
        return getParent((Entity) ((Entity) ((Entity) getRootState().slots[9]).slots[4]).slots[0]);
    }

    public static Entity currentTable() {
        return (Entity) ((Entity) getRootState().slots[9]).slots[13];
    }

    public static void addChild(Entity a0, boolean a1, Entity a2) { // SCAFFOLD
        
    }

    public static void applyMode(Entity a0) { // SCAFFOLD
        
    }

    public static void applyValue(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void attach(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static void attachRoot(Entity a0) { // SCAFFOLD
        
    }

    public static int capacityOf(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static void clearInput(Entity a0) { // SCAFFOLD
        
    }

    public static void clearItems(Entity a0) { // SCAFFOLD
        
    }

    public static void closeRecord(Entity a0) { // SCAFFOLD
        
    }

    public static int collectChildren(int a0, int[] a1, Entity a2) { // SCAFFOLD
        return 0;
    }

    public static int compareHand(int a0, int a1) { // SCAFFOLD
        return 0;
    }

    public static int countEntries(byte a0, Entity a1) { // SCAFFOLD
        return 0;
    }

    public static Object createChild(byte a0, boolean a1, boolean a2, Entity a3) { // SCAFFOLD
        return null;
    }

    public static void destroy(Entity a0) { // SCAFFOLD
        
    }

    public static void detach(Entity a0) { // SCAFFOLD
        
    }

    public static void endDecision(byte a0, Entity a1) { // SCAFFOLD
        
    }

    public static void executeEntry(Entity a0) { // SCAFFOLD
        
    }

    public static int findFreeSlot(int a0, Entity[] a1) { // SCAFFOLD
        return 0;
    }

    public static Entity getActive() { // SCAFFOLD
        return null;
    }

    public static int getBigBlind(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static int getBlindAmount(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static short getHeight(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static Entity getParent(Entity a0) { // SCAFFOLD
        return null;
    }

    public static short getPosY(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static int getRound(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static Entity getSettings(Entity a0) { // SCAFFOLD
        return null;
    }

    public static Entity getTable(Entity a0) { // SCAFFOLD
        return null;
    }

    public static boolean handleKey(int a0, Entity a1) { // SCAFFOLD
        return false;
    }

    public static boolean hasEntries(Entity[] a0) { // SCAFFOLD
        return false;
    }

    public static int headerSize() { // SCAFFOLD
        return 0;
    }

    public static int indexOfKey(byte a0, Entity a1) { // SCAFFOLD
        return 0;
    }

    public static void initBase(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static void initDeck(Entity a0) { // SCAFFOLD
        
    }

    public static void initRow(ByteArray a0, ByteArray a1, short a2, short a3, boolean a4, Entity a5) { // SCAFFOLD
        
    }

    public static void insertAt(Entity a0, Entity a1, int a2) { // SCAFFOLD
        
    }

    public static boolean isCallProfitable(int a0, int a1, byte a2, Entity a3) { // SCAFFOLD
        return false;
    }

    public static boolean isFacingBet(Entity a0) { // SCAFFOLD
        return false;
    }

    public static boolean isLoaded(Entity a0) { // SCAFFOLD
        return false;
    }

    public static Entity lastItem(Entity a0) { // SCAFFOLD
        return null;
    }

    public static void loadRoot(Entity a0) { // SCAFFOLD
        
    }

    public static void lock() { // SCAFFOLD
        
    }

    public static ByteArray lookupProperty(ByteArray a0) { // SCAFFOLD
        return null;
    }

    public static void markChanged() { // SCAFFOLD
        
    }

    public static Entity nextPlayer(Entity a0) { // SCAFFOLD
        return null;
    }

    public static Entity pendingOf(Entity a0) { // SCAFFOLD
        return null;
    }

    public static void placeInto(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static void prepare() { // SCAFFOLD
        
    }

    public static void processDecision(Entity a0) { // SCAFFOLD
        
    }

    public static void refresh(Entity a0) { // SCAFFOLD
        
    }

    public static void refreshSelection(Entity a0) { // SCAFFOLD
        
    }

    public static void register(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static Object relayout(Entity a0) { // SCAFFOLD
        return null;
    }

    public static void release(Entity a0) { // SCAFFOLD
        
    }

    public static void releaseBase(Entity a0) { // SCAFFOLD
        
    }

    public static void reload(Entity a0) { // SCAFFOLD
        
    }

    public static void reset(Entity a0) { // SCAFFOLD
        
    }

    public static void resetEntries(Entity a0) { // SCAFFOLD
        
    }

    public static void resetTable(int a0) { // SCAFFOLD
        
    }

    public static ByteArray resolvePath(byte a0) { // SCAFFOLD
        return null;
    }

    public static int rowHeight(Entity a0) { // SCAFFOLD
        return 0;
    }

    public static void scrollBy(short a0, short a1, Entity a2) { // SCAFFOLD
        
    }

    public static void scrollTo(Entity a0, boolean a1, Entity a2) { // SCAFFOLD
        
    }

    public static byte seatOf(Entity a0, Entity a1) { // SCAFFOLD
        return 0;
    }

    public static void select(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void selectIndex(int a0, boolean a1, boolean a2, boolean a3, Entity a4) { // SCAFFOLD
        
    }

    public static void send(byte a0, boolean a1, Entity a2) { // SCAFFOLD
        
    }

    public static void setActive(boolean a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setEnabled(boolean a0) { // SCAFFOLD
        
    }

    public static void setFlags(short a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setMode(int a0) { // SCAFFOLD
        
    }

    public static void setNumber(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setResult(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static void setSize(short a0, short a1, Entity a2) { // SCAFFOLD
        
    }

    public static void setupSeats(Entity a0) { // SCAFFOLD
        
    }

    public static void skipBytes(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static Entity stateOf(Entity a0) { // SCAFFOLD
        return null;
    }

    public static void stop(Entity a0) { // SCAFFOLD
        
    }

    public static void stopPlayer(Entity a0) { // SCAFFOLD
        
    }

    public static void submit(Entity a0) { // SCAFFOLD
        
    }

    public static ByteArray substring(int a0, int a1, ByteArray a2) { // SCAFFOLD
        return null;
    }

    public static void switchTo(Entity a0, Entity a1) { // SCAFFOLD
        
    }

    public static void translate(short a0, short a1, Entity a2) { // SCAFFOLD
        
    }

    public static void unlock() { // SCAFFOLD
        
    }

    public static int valueAt(byte a0, Entity a1) { // SCAFFOLD
        return 0;
    }

    public static Entity getLayout(Entity a0) { // SCAFFOLD
        return null;
    }

    public static ByteArray parse(ByteArray a0) { // SCAFFOLD
        return null;
    }

    public static void showValue(int a0, Entity a1) { // SCAFFOLD
        
    }

    public static int strengthOf(int a0) { // SCAFFOLD
        return 0;
    }

    public static boolean isAllowed(ByteArray a0, Entity a1) { // SCAFFOLD
        return false;
    }
}
