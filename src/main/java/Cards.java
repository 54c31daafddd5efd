public final class Cards {
    public static void addCard(byte a0, ByteList a1) { // SCAFFOLD
        
    }

    public static void commitAction(Entity a0) { // SCAFFOLD
        
    }

    public static int rankClass(byte[] a0) { // SCAFFOLD
        return 0;
    }
}
