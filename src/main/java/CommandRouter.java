import javax.microedition.lcdui.Graphics;

public final class CommandRouter {
    public static Registry registry;
    public static short[] shortValues;
    public static short selectedIndex;
    public static short itemCount;
    public static boolean busy;
    public static texasholdem09 midlet;
    public static int state;
    public static Node current;
    public static short[] shortBuffer;
    public static texasholdem09 instance;

    public static void clearChildren(final Node node) {
        final int count = NodeUtil.getCount((Node)node.data[7]);
        for (int i = 0; i < count; ++i) {
            ((Node[])node.data[6])[i] = null;
        }
        node.data[5] = null;
    }

    public static boolean isEnabled(final Node node) {
        if (node.kind == 106) {
            return poolNode().enabled != 0;
        }
        return isEnabled((Node)node.data[0]);
    }

    public static void setOwner(final Node owner, final Node target) {
        if (target.kind == 55) {
            setOwner(owner, (Node)target.data[1]);
        }
        else {
            target.data[2] = owner;
        }
    }

    public static DataBlock getData(final Node node) {
        if (node.kind == 45) {
            return (DataBlock)node.data[3];
        }
        return (DataBlock)node.data[4];
    }

    public static void resetCounters(final Node node) {
        node.data[2] = null;
        node.data[2] = new int[9];
        for (int i = 0; i < 9; ++i) {
            ((int[])node.data[2])[i] = 0;
        }
    }

    public static void setColor(final int red, final int green, final int blue, final Node node) {
        ((Graphics)node.data[7]).setColor(red, green, blue);
    }

    public static Node previousPlayer(final Node player, final Node table) {
        final int index = TableLogic.indexOf(player, table) - 1;
        // wraps around to the last seat
        return ((Node[])table.data[0])[(index < 0) ? table.values[2] - 1 : index];
    }

    public static String readString(final DataBlock block, int offset, final int length) {
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(block.bytes[offset++] & 0xFF);
        }
        return new String(chars);
    }

    private static boolean isActivePhase(final Node node) {
        return node.values[4] == 2 || node.values[4] == 3;
    }

    public static void setState(final short trapping, final short mode, final short initialized, final short stage, final Node node) {
        node.trapping = trapping;
        node.mode = mode;
        node.initialized = initialized;
        node.stage = stage;
    }

    public static void loadData(final int index, final DataBlock block, final Node node) {
        NodeUtil.setData(block, (Node)Cards.getItem(index, (Node)node.data[8]));
    }

    // maps control and special characters to printable ones
    public static byte sanitizeChar(byte value, final boolean keepHyphen, final Node node) {
        switch (value & 0xFF) {
            case 10:
            case 13:
            case 29:
            case 31:
            case 255: {
                value = 0;
                break;
            }
            case 30:
            case 160: {
                value = 32;
                break;
            }
            case 173: {
                if (keepHyphen) {
                    value = 45;
                    break;
                }
                value = 0;
                break;
            }
        }
        return value;
    }

    public static int sumContributions(final Node node) {
        int sum = 0;
        for (int i = 0; i < node.values[2]; ++i) {
            sum += ((int[])node.data[1])[i];
        }
        return sum;
    }

    // Chooses the computer player's action; values are 8.8 fixed point
    public static void decideAction(final Node game, final Node player) {
        switch ((byte)game.stage) {
            case 3: {
                // before the flop
                final int baseStrength = TableLogic.strengthOf(Cards.rankClass((byte[])player.data[0]));
                final BetRange decision = (BetRange)player.data[7];
                final int bigBlind = TableLogic.getBigBlind(game);
                final short roll = randomRange((short)0, (short)2000);
                int strength;
                if (roll < 1000) {
                    strength = baseStrength - (roll << 8) / 10000;
                }
                else {
                    strength = baseStrength + (roll - 1000 << 8) / 10000;
                }
                if (strength < 0) {
                    strength = 0;
                }
                int adjusted;
                if ((adjusted = (int)((long)((TableLogic.getSettings(game).values[0] << 8) / 10 + 256) * strength >> 8)) > 256) {
                    adjusted = 256;
                }
                int minRaise = 0;
                int maxRaise = 0;
                int canRaise = 0;
                int callAmount = 0;
                int canCall = 0;
                int canCheck = 0;
                int decided = 0;
                for (short index = 1; index < 4; ++index) {
                    final BetRange option = ((BetRange[])player.data[3])[index];
                    final byte action = option.action;
                    if (action == 2) {
                        canCall = 1;
                        callAmount = option.amount;
                    }
                    else if (action == 4) {
                        final int amount = option.amount;
                        if (canRaise != 0) {
                            maxRaise = amount;
                        }
                        else {
                            minRaise = amount;
                        }
                        canRaise = 1;
                    }
                    else if (action == 1) {
                        canCheck = 1;
                    }
                }
                int pairValue;
                if ((((byte[])player.data[0])[0] & 0xF) == (((byte[])player.data[0])[1] & 0xF)) {
                    pairValue = 1;
                }
                else {
                    pairValue = 0;
                }
                final int pair = pairValue;
                int aceValue;
                if ((((byte[])player.data[0])[0] & 0xF) != 12 && (((byte[])player.data[0])[1] & 0xF) != 12) {
                    aceValue = 0;
                }
                else {
                    aceValue = 1;
                }
                final int hasAce = aceValue;
                if (player.values[2] <= bigBlind * 5) {
                    if (Cards.rankClass((byte[])player.data[0]) > 2 && pair == 0 && hasAce == 0) {
                        if ((Node)game.data[11] != player && (Node)game.data[10] != player) {
                            decision.action = 0;
                        }
                        else if (!TableLogic.isFacingBet(game) && adjusted <= player.values[24]) {
                            if ((Node)game.data[11] == player) {
                                decision.action = 2;
                                decision.amount = callAmount;
                            }
                            else {
                                decision.action = 1;
                            }
                        }
                        else if (canRaise != 0) {
                            decision.action = 4;
                            decision.amount = maxRaise;
                        }
                        else {
                            decision.action = 2;
                            decision.amount = callAmount;
                        }
                    }
                    else if (canRaise != 0) {
                        decision.action = 4;
                        decision.amount = maxRaise;
                    }
                    else {
                        decision.action = 2;
                        decision.amount = callAmount;
                    }
                    decided = 1;
                }
                if (decided == 0) {
                    final int aggressionChance = player.values[21] * 1000 >> 8;
                    int aggressive;
                    if (randomRange((short)0, (short)1000) <= aggressionChance) {
                        aggressive = 1;
                    }
                    else {
                        aggressive = 0;
                    }
                    final int looseChance = player.values[20] * 1000 >> 8;
                    int loose;
                    if (randomRange((short)0, (short)1000) <= looseChance) {
                        loose = 1;
                    }
                    else {
                        loose = 0;
                    }
                    if ((aggressive == 0 && Cards.rankClass((byte[])player.data[0]) <= 2 || pair != 0 || hasAce != 0) && passesThreshold(adjusted, player.values[19])) {
                        if (canRaise != 0) {
                            decision.action = 4;
                            decision.amount = maxRaise;
                        }
                        else {
                            decision.action = 2;
                            decision.amount = callAmount;
                        }
                        decided = 1;
                    }
                    if (decided == 0) {
                        if (adjusted < player.values[23]) {
                            if ((Node)game.data[10] == player && !TableLogic.isFacingBet(game)) {
                                decision.action = 1;
                            }
                            else if (loose != 0) {
                                if (callAmount <= 5 * bigBlind) {
                                    decision.action = 2;
                                    decision.amount = callAmount;
                                }
                                else {
                                    decision.action = 0;
                                }
                            }
                            else {
                                decision.action = 0;
                            }
                        }
                        else if (adjusted < player.values[24]) {
                            if (canCheck != 0) {
                                decision.action = 1;
                            }
                            else if (loose != 0) {
                                if (callAmount <= 5 * bigBlind) {
                                    decision.action = 2;
                                    decision.amount = callAmount;
                                }
                                else {
                                    decision.action = 0;
                                }
                            }
                            else if (TableLogic.isFacingBet(game)) {
                                decision.action = 0;
                            }
                            else {
                                decision.action = 2;
                                decision.amount = callAmount;
                            }
                        }
                        else {
                            final int maxBet = bigBlind * 30;
                            final int excess = (int)(((long)(adjusted - player.values[24]) << 8) / (256 - player.values[24]));
                            int curve = excess;
                            for (short step = 0; step < 4; ++step) {
                                curve = (int)((long)curve * excess >> 8);
                            }
                            int target;
                            if ((target = curve * (maxBet / 2) + (int)((long)player.values[18] * excess >> 8) * maxBet + (bigBlind << 8)) > maxBet << 8) {
                                target = maxBet << 8;
                            }
                            final int callCost = ((canCheck != 0) ? (bigBlind << 8) : (callAmount << 8));
                            final int raiseCost = ((canRaise != 0) ? (minRaise - player.values[1] << 8) : -256);
                            if (target < callCost) {
                                if (target < callCost / 2) {
                                    decision.action = 0;
                                }
                                else {
                                    decision.action = 2;
                                    decision.amount = callAmount;
                                }
                            }
                            else if (target < raiseCost) {
                                if (target < (raiseCost - callCost) / 2 + callCost) {
                                    if (canCheck != 0) {
                                        decision.action = 1;
                                    }
                                    else {
                                        decision.action = 2;
                                        decision.amount = callAmount;
                                    }
                                }
                                else if (aggressive != 0) {
                                    decision.action = 2;
                                    decision.amount = callAmount;
                                }
                                else {
                                    decision.action = 4;
                                    decision.amount = minRaise;
                                }
                            }
                            else if (raiseCost == -256) {
                                decision.action = 2;
                                decision.amount = callAmount;
                            }
                            else if (aggressive != 0) {
                                if (canCheck != 0) {
                                    decision.action = 1;
                                }
                                else {
                                    decision.action = 2;
                                    decision.amount = callAmount;
                                }
                            }
                            else {
                                decision.action = 4;
                                final int total = target + (player.values[1] << 8);
                                if (total > maxRaise << 8) {
                                    decision.amount = maxRaise;
                                }
                                else if (total < minRaise << 8) {
                                    decision.amount = minRaise;
                                }
                                else {
                                    // rounded to a multiple of ten
                                    final int rounded = (total / 10 + 128 >> 8 << 8) * 10;
                                    if (rounded > maxRaise << 8) {
                                        decision.amount = maxRaise;
                                    }
                                    else if (rounded < minRaise << 8) {
                                        decision.amount = minRaise;
                                    }
                                    else {
                                        decision.amount = rounded >> 8;
                                    }
                                }
                            }
                        }
                        if (decision.action == 0 && Cards.rankClass((byte[])player.data[0]) <= 2) {
                            if (canCall != 0) {
                                decision.action = 2;
                                decision.amount = callAmount;
                            }
                            else if (canCheck != 0) {
                                decision.action = 1;
                            }
                        }
                    }
                }
                Cards.commitAction(player);
                break;
            }
            case 5:
            case 7:
            case 9: {
                // after the flop
                final byte street = stageIndex((byte)game.stage);
                final BetRange decision = (BetRange)player.data[7];
                final int bigBlind = TableLogic.getBigBlind(game);
                if (player.initialized == 0) {
                    final int decay = ((int[])player.data[10])[street];
                    for (int n = 0; n < countActive(game) - 2; ++n) {
                        ((int[])player.data[10])[street] = (int)((long)((int[])player.data[10])[street] * decay >> 8);
                    }
                    player.initialized = 1;
                }
                if (((int[])player.data[9])[street] >= 0) {
                    ((int[])player.data[8])[street] = ((int[])player.data[10])[street]
                            + (int)((long)(256 - ((int[])player.data[10])[street]) * ((int[])player.data[9])[street] >> 8);
                }
                else {
                    ((int[])player.data[8])[street] = ((int[])player.data[10])[street];
                }
                int minRaise = 0;
                int maxRaise = 0;
                int canRaise = 0;
                int callAmount = 0;
                for (int index = 1; index < 4; ++index) {
                    final BetRange option = ((BetRange[])player.data[3])[index];
                    final byte action = option.action;
                    if (action == 2) {
                        callAmount = option.amount;
                    }
                    else if (action == 3 || action == 4) {
                        final int amount = option.amount;
                        if (canRaise != 0) {
                            maxRaise = amount;
                        }
                        else {
                            minRaise = amount;
                        }
                        canRaise = 1;
                    }
                }
                int shortStack = 0;
                if (player.values[2] <= bigBlind * 5) {
                    shortStack = 1;
                }
                final Node table = (Node)game.data[7];
                int bluffing = 0;
                int shoveMax = 0;
                final int savedEstimate = ((int[])player.data[8])[street];
                final byte[] board = (byte[])table.data[3];
                final int boardCount = table.values[4];
                final ByteList[] buckets = Cards.createBuckets(14);
                final int[] suitCounts = new int[4];
                final int[] groupCounts = new int[4];
                int aceOnBoard = 0;
                for (int n = 0; n < 4; ++n) {
                    suitCounts[n] = 0;
                    groupCounts[n] = 0;
                }
                // bucket 0 holds aces again as low cards
                for (int n = 0; n < boardCount; ++n) {
                    final byte card = board[n];
                    final int rank = card & 0xF;
                    Cards.addCard(card, buckets[rank + 1]);
                    if (rank == 12) {
                        aceOnBoard = 1;
                        Cards.addCard(card, buckets[0]);
                    }
                }
                for (int rank = 13; rank >= 0; --rank) {
                    final int count = buckets[rank].count;
                    if (count > 0 && rank > 0) {
                        if (count == 4) {
                            ++groupCounts[3];
                        }
                        else if (count == 3) {
                            ++groupCounts[2];
                        }
                        else if (count == 2) {
                            ++groupCounts[1];
                        }
                        else if (count == 1) {
                            ++groupCounts[0];
                        }
                        for (int j = 0; j < count; ++j) {
                            ++suitCounts[(buckets[rank].cards[j] & 0x30) >> 4];
                        }
                    }
                }
                int longestRun = 0;
                for (int start = 0; start < 9; ++start) {
                    int present = 0;
                    for (int k = start; k < start + 6; ++k) {
                        if (buckets[k].count > 0) {
                            ++present;
                        }
                    }
                    if (present > longestRun) {
                        longestRun = present;
                    }
                }
                int maxSuit = 1;
                int maxGroup = 1;
                for (int n = 0; n < 4; ++n) {
                    if (suitCounts[n] > maxSuit) {
                        maxSuit = suitCounts[n];
                    }
                    if (groupCounts[n] > 0) {
                        maxGroup = n + 1;
                    }
                }
                // how dangerous the board looks
                int texture = 26;
                if (longestRun == 4) {
                    texture = 154;
                }
                else if (longestRun == 3) {
                    texture = 52;
                }
                if (maxSuit == 4) {
                    texture += 154;
                }
                else if (maxSuit == 3) {
                    texture += 38;
                }
                if (maxGroup == 3) {
                    texture += 90;
                }
                else if (maxGroup == 2) {
                    texture += 51;
                }
                if (aceOnBoard != 0) {
                    texture += 102;
                }
                final int shoveTexture = texture;
                final int opponents = countActive(game) - 1;
                final int bluffTexture = texture;
                int tryBluff;
                if (opponents > player.values[13]) {
                    tryBluff = 0;
                }
                else if (((int[])player.data[8])[street] > player.values[12]) {
                    tryBluff = 0;
                }
                else {
                    final int bluffChance = (int)((long)player.values[7] * bluffTexture >> 8) * 1000 >> 8;
                    if (randomRange((short)0, (short)1000) <= bluffChance) {
                        tryBluff = 1;
                    }
                    else {
                        tryBluff = 0;
                    }
                }
                if (tryBluff != 0 && player.bluffed == 0 && shortStack == 0) {
                    bluffing = 1;
                    player.bluffed = 1;
                    ((int[])player.data[8])[street] = 204800;
                    ((int[])player.data[8])[street] = ((int[])player.data[8])[street] / 1000;
                    final int shoveChance = (int)((long)player.values[11] * shoveTexture >> 8) * 1000 >> 8;
                    if (randomRange((short)0, (short)1000) <= shoveChance) {
                        shoveMax = 1;
                    }
                    else {
                        shoveMax = 0;
                    }
                }
                else if (player.trapSprung == 0 && player.trapping == 0 && player.flags[0] == 0) {
                    int weak;
                    if (((int[])player.data[8])[street] < player.values[16]) {
                        weak = 1;
                    }
                    else {
                        weak = 0;
                    }
                    int slowPlay;
                    if (weak == 0 && street != 2) {
                        final int slowChance = (int)((long)((int[])player.data[8])[street] * player.values[9] >> 8) * 1000 >> 8;
                        if (randomRange((short)0, (short)1000) <= slowChance) {
                            slowPlay = 1;
                        }
                        else {
                            slowPlay = 0;
                        }
                    }
                    else {
                        slowPlay = 0;
                    }
                    if (slowPlay != 0) {
                        if (TableLogic.isFacingBet(game)) {
                            player.flags[0] = 1;
                        }
                        else if (randomRange((short)0, (short)1000) < 500) {
                            player.trapping = 1;
                        }
                        else {
                            player.flags[0] = 1;
                        }
                    }
                }
                if (player.trapping != 0) {
                    int keep;
                    if (((int[])player.data[8])[street] >= player.values[16] && street < 2) {
                        keep = 1;
                    }
                    else {
                        keep = 0;
                    }
                    player.trapping = (short)keep;
                }
                if (player.flags[0] != 0) {
                    int keep;
                    if (((int[])player.data[8])[street] >= player.values[16] && street < 2) {
                        keep = 1;
                    }
                    else {
                        keep = 0;
                    }
                    player.flags[0] = (short)keep;
                }
                // pot counting each bet only up to what this player can match
                int pot = 0;
                final byte seat = TableLogic.indexOf(player, table);
                final int cap = ((int[])table.data[1])[seat] + player.values[2];
                for (int n = 0; n < table.values[2]; ++n) {
                    if (((int[])table.data[1])[n] > cap) {
                        pot += cap;
                    }
                    else {
                        pot += ((int[])table.data[1])[n];
                    }
                }
                final int effectivePot = pot;
                if (TableLogic.isFacingBet(game)) {
                    if (canRaise != 0 && player.flags[0] == 0) {
                        final int toCall = callAmount;
                        int raise;
                        if (player.trapping != 0) {
                            raise = 1;
                        }
                        else if (((int[])player.data[8])[street] < player.values[17]) {
                            raise = 0;
                        }
                        else {
                            final int potOdds = (toCall << 8) / pot;
                            if (potOdds > ((int[])player.data[8])[street]) {
                                raise = 0;
                            }
                            else {
                                final int ratio = (int)(((long)potOdds << 8) / ((int[])player.data[8])[street]) * 1000 >> 8;
                                if ((int)((long)(randomRange((short)0, (short)1000) << 8) * player.values[22] >> 8) >> 8 > ratio) {
                                    raise = 1;
                                }
                                else {
                                    raise = 0;
                                }
                            }
                        }
                        if (raise == 0 && bluffing == 0 || player.values[1] != 0) {
                            if (TableLogic.isCallProfitable(callAmount, effectivePot, street, player) && shortStack == 0) {
                                decision.action = 2;
                                decision.amount = callAmount;
                            }
                            else {
                                decision.action = 0;
                            }
                        }
                        else {
                            if (player.trapping != 0) {
                                player.trapping = 0;
                                player.trapSprung = 1;
                            }
                            decision.action = 4;
                            if (shoveMax == 0 && shortStack == 0 && !passesThreshold(((int[])player.data[8])[street], player.values[11])) {
                                final int wanted = ((int)((long)(player.values[10] * 2)
                                        * (int)((long)(effectivePot << 8) * ((int[])player.data[8])[street] >> 8) >> 8) >> 8)
                                        + player.values[1];
                                int amount;
                                if (wanted < minRaise) {
                                    amount = minRaise;
                                }
                                else if (wanted > maxRaise) {
                                    amount = maxRaise;
                                }
                                else {
                                    amount = clampAligned(wanted, minRaise, maxRaise, computeHeight(game));
                                }
                                decision.amount = amount;
                            }
                            else {
                                decision.amount = maxRaise;
                            }
                        }
                        player.trapping = 0;
                    }
                    else if (shortStack == 0 && TableLogic.isCallProfitable(callAmount, effectivePot, street, player)
                            || shortStack != 0 && TableLogic.isCallProfitable(callAmount, effectivePot, street, player) && callAmount == player.values[2]
                            || player.flags[0] != 0) {
                        decision.action = 2;
                        decision.amount = callAmount;
                    }
                    else {
                        decision.action = 0;
                    }
                }
                else if (player.trapping != 0) {
                    decision.action = 1;
                }
                else if (player.flags[0] != 0) {
                    decision.action = 3;
                    final int wanted = (int)((long)(pot << 8) * 38 >> 8) >> 8;
                    int amount;
                    if (wanted < minRaise) {
                        amount = minRaise;
                    }
                    else if (wanted > maxRaise) {
                        amount = maxRaise;
                    }
                    else {
                        amount = clampAligned(wanted, minRaise, maxRaise, computeHeight(game));
                    }
                    decision.amount = amount;
                }
                else {
                    int bet;
                    if (((int[])player.data[8])[street] < player.values[14]) {
                        bet = 0;
                    }
                    else {
                        final int betChance = (int)((long)((int[])player.data[8])[street] * player.values[6] >> 8) * 1000 >> 8;
                        if (randomRange((short)0, (short)1000) <= betChance) {
                            bet = 1;
                        }
                        else {
                            bet = 0;
                        }
                    }
                    if (bet == 0 && bluffing == 0) {
                        final short roll = randomRange((short)0, (short)1000);
                        if ((Node)game.data[2] == player && roll < 400) {
                            decision.amount = clampAligned(effectivePot * 200 / 1000, minRaise, maxRaise, computeHeight(game));
                            decision.action = 3;
                        }
                        else {
                            decision.action = 1;
                        }
                    }
                    else {
                        decision.action = 3;
                        if (shoveMax == 0 && !passesThreshold(((int[])player.data[8])[street], player.values[11]) && shortStack == 0) {
                            final int wanted = (int)((long)(int)((long)(effectivePot << 8) * ((int[])player.data[8])[street] >> 8)
                                    * player.values[10] >> 8) >> 8;
                            int amount;
                            if (wanted < minRaise) {
                                amount = minRaise;
                            }
                            else if (wanted > maxRaise) {
                                amount = maxRaise;
                            }
                            else {
                                amount = clampAligned(wanted, minRaise, maxRaise, computeHeight(game));
                            }
                            decision.amount = amount;
                        }
                        else {
                            decision.amount = maxRaise;
                        }
                    }
                }
                ((int[])player.data[8])[street] = savedEstimate;
                Cards.commitAction(player);
                break;
            }
        }
    }
}
