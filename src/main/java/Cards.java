public final class Cards {
    public static void addCard(byte card, ByteList list) {
        list.data[list.count++] = card;
    }

    // The computer player's chosen action (slots[7]) goes the way of the human's.
    public static void commitAction(Entity player) {
        CommandRouter.applyBounds((BetRange) player.slots[7], player);
    }

    // Sklansky group of two hole cards, 1 (AA..) to 8, 9 = the rest. Table row*13+col: suited row = high rank,
    // offsuit row = low rank, pairs on the diagonal.
    public static int rankClass(byte[] hole) {
        int a = hole[0] & 15, b = hole[1] & 15, hi = a > b ? a : b, lo = a + b - hi;
        return "7999999999999879999999999987789999999999766899999999997568999999999865589999999998654788999999985437788899999754256669999986431554999999754314377777776432125555555532211"
                .charAt((hole[0] & 0x30) == (hole[1] & 0x30) ? hi * 13 + lo : lo * 13 + hi) - '0';
    }
}
