/*
 * Routes command codes and input events, sets up and tears down nodes by tag, plays the computer
 * players' betting, books each action, and saves state in record stores. dispatch tries a code in
 * four switch stages, and handleEvent picks a path by target tag; each falls through while nothing
 * claims the input. decideAction writes a player's decision and commits it. processPending applies
 * it through updateTurn, and updateOptions then fills the next player's four BetRange options,
 * which decideAction reads. initByTag and buildNode take resources and reference counts that
 * resetNode and releaseNode give back. Shared state lives in pool, dirtyArea and the root state's
 * slots[9] registry.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class CommandRouter {
    public static GameScreen screen;
    public static short[] shortTable;
    public static short[] buffer;
    public static short lastKey;
    public static short soundCount;
    /**
     * When true, buildNode asks the runtime for a garbage collection before it queues or submits a
     * resource load.
     */
    public static boolean active;
    public static texasholdem09 game;
    public static texasholdem09 appMidlet;
    /**
     * Receives every repaint rectangle that layoutTree reports through Accessor.addDirtyRegion;
     * setPosition reports a node's area both before and after moving it, so old and new places are
     * both repainted.
     */
    public static Entity dirtyArea;
    public static Entity currentNode2;
    public static int count;
    /**
     * Holder of shared runtime objects as used here: slots[0] has shorts[3] read by attachChild,
     * slots[3] is the sound manager, slots[5] is a Vector of queued tag-128 loads that buildNode
     * fills and resetNode prunes, and slots[6] is the game clock.
     */
    public static Entity pool;
    public static int[] counters;
    public static Object lock;

    /**
     * Nulls as many entries of the Entity array in slots[6] as getCount reports for slots[7] (its
     * ints[1]), then drops slots[5]; the array must be at least that long.
     */
    public static void clearChildren(final Entity node) {
        final int count = getCount((Entity)node.slots[7]);
        for (int i = 0; i < count; ++i) {
            ((Entity[])node.slots[6])[i] = null;
        }
        node.slots[5] = null;
    }

    /**
     * Follows slots[0] links until it meets the tag-106 node and reports whether the sound manager
     * is suspended, which setSuspended records in its index; every node on the chain must lead to
     * such a node.
     */
    public static boolean isSuspended(final Entity node) {
        if (node.tag == 106) {
            return soundManager().index != 0;
        }
        return isSuspended((Entity)node.slots[0]);
    }

    /**
     * Tag-55 nodes pass the owner down to their slots[1] target recursively, so the owner lands in
     * slots[2] of the first node in the chain that is not tag 55.
     */
    public static void setOwner(final Entity owner, final Entity target) {
        if (target.tag == 55) {
            setOwner(owner, (Entity)target.slots[1]);
        }
        else {
            target.slots[2] = owner;
        }
    }

    /**
     * Tag-45 nodes keep their data in slots[3]; all other tags keep it in slots[4].
     */
    public static ByteArray getData(final Entity node) {
        if (node.tag == 45) {
            return (ByteArray)node.slots[3];
        }
        return (ByteArray)node.slots[4];
    }

    /**
     * Replaces slots[2] with a fresh nine-element int array, so all nine counters read zero
     * afterwards; the old array is left untouched for anyone still holding it.
     */
    public static void resetCounters(final Entity node) {
        node.slots[2] = null;
        node.slots[2] = new int[9];
        for (int i = 0; i < 9; ++i) {
            ((int[])node.slots[2])[i] = 0;
        }
    }

    public static void setColor(final int red, final int green, final int blue, final Entity node) {
        ((Graphics)node.slots[7]).setColor(red, green, blue);
    }

    /**
     * seatOf gives the player's index in the seat array slots[0]; stepping back from seat 0 gives
     * -1, which maps to ints[2] - 1. Example: with four seats, the player before seat 0 is seat 3,
     * and the one before seat 2 is seat 1.
     */
    public static Entity previousPlayer(final Entity player, final Entity table) {
        final int index = TableLogic.seatOf(player, table) - 1;
        // wraps around to the last seat
        return ((Entity[])table.slots[0])[(index < 0) ? table.ints[2] - 1 : index];
    }

    /**
     * Widens each byte as unsigned, so byte -23 becomes char 233; no charset is applied. Callers
     * pass strLength for zero-terminated buffers, so the terminator itself is not copied.
     */
    public static String readString(final ByteArray block, int offset, final int length) {
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(block.bytes[offset++] & 0xFF);
        }
        return new String(chars);
    }

    private static boolean isActivePhase(final Entity node) {
        return node.ints[4] == 2 || node.ints[4] == 3;
    }

    public static void setState(final short trapping, final short mode, final short initialized, final short stage, final Entity node) {
        node.state = trapping;
        node.pending = mode;
        node.flag = initialized;
        node.limit = stage;
    }

    /**
     * Puts the block's text into the child at index of the list held in slots[8].
     */
    public static void loadData(final int index, final ByteArray block, final Entity node) {
        Actions.setText(block, Actions.childAt(index, (Entity)node.slots[8]));
    }

    // maps control and special characters to printable ones, or to 0 (dropped)
    public static byte sanitizeChar(byte value, final boolean keepHyphen, final Entity node) {
        // Compares the unsigned value, so a byte of -96 matches case 160. Codes 10, 13, 29, 31 and
        // 255 become 0; 30 and 160 become a space (32); 173 becomes a hyphen (45) only when
        // keepHyphen is set, and otherwise 0. Every other byte is returned unchanged.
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

    /**
     * Adds the first ints[2] entries of the int array in slots[1]. On a table this is the per-seat
     * contribution array that updateTurn increases, so the sum is all chips put in. With zero
     * seats the sum is 0.
     */
    public static int sumContributions(final Entity node) {
        int sum = 0;
        for (int i = 0; i < node.ints[2]; ++i) {
            sum += ((int[])node.slots[1])[i];
        }
        return sum;
    }

    // Chooses the computer player's action; values are 8.8 fixed point
    public static void decideAction(final Entity game, final Entity player) {
        // Only limits 3, 5, 7 and 9 produce a decision; for any other limit nothing is written and
        // commitAction is not called.
        switch ((byte)game.limit) {
            case 3: {
                // before the flop
                final int baseStrength = TableLogic.strengthOf(Cards.rankClass((byte[])player.slots[0]));
                final BetRange decision = (BetRange)player.slots[7];
                final int bigBlind = TableLogic.getBigBlind(game);
                final short roll = randomRange((short)0, (short)2000);
                int strength;
                // roll lies in 0..2000 inclusive. Values below 1000 lower the strength and the
                // rest raise it, by at most 1000 * 256 / 10000 = 25, about 0.1. Example: roll 500
                // gives 128000 / 10000 = 12, so strength drops by 12; roll 1750 adds 750 * 256 /
                // 10000 = 19.
                if (roll < 1000) {
                    strength = baseStrength - (roll << 8) / 10000;
                }
                else {
                    strength = baseStrength + (roll - 1000 << 8) / 10000;
                }
                // Negative strength is clamped to 0 so the scaling below cannot turn it into a
                // large negative value.
                if (strength < 0) {
                    strength = 0;
                }
                int adjusted;
                // Scales by 1 + settings.ints[0] / 10 and caps the result at 1.0. Example: ints[0]
                // = 2 gives 512 / 10 + 256 = 307, so strength 200 becomes 307 * 200 >> 8 = 239;
                // with ints[0] = 5 the factor is 384, and 200 becomes 300, capped to 256.
                if ((adjusted = (int)((long)((TableLogic.getSettings(game).ints[0] << 8) / 10 + 256) * strength >> 8)) > 256) {
                    adjusted = 256;
                }
                int minRaise = 0;
                int maxRaise = 0;
                int canRaise = 0;
                int callAmount = 0;
                int canCall = 0;
                int canCheck = 0;
                int decided = 0;
                // Options 1 to 3 are the ones updateOptions fills; index 0 is always fold. Of the
                // raise entries, the first is the minimum total and the second the maximum. Bet
                // entries (type 3) are not read here, unlike the scan after the flop.
                for (short index = 1; index < 4; ++index) {
                    final BetRange option = ((BetRange[])player.slots[3])[index];
                    final byte action = option.type;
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
                int pair;
                // The low four bits of a card are its rank; equal ranks mean a pocket pair.
                if ((((byte[])player.slots[0])[0] & 0xF) == (((byte[])player.slots[0])[1] & 0xF)) {
                    pair = 1;
                }
                else {
                    pair = 0;
                }
                int hasAce;
                // Rank 12 is the ace, the rank the board scan also files in bucket 0; hasAce is
                // set when either hole card has it.
                if ((((byte[])player.slots[0])[0] & 0xF) != 12 && (((byte[])player.slots[0])[1] & 0xF) != 12) {
                    hasAce = 0;
                }
                else {
                    hasAce = 1;
                }
                // With a stack of at most five big blinds the decision is settled here and the
                // random logic below is skipped. Weak hands fold unless the player is
                // game.slots[11] or game.slots[10]; any other hand raises to the maximum total
                // when possible, else calls. Example: with a big blind of 20, stacks of 100 or
                // less take this path.
                if (player.ints[2] <= bigBlind * 5) {
                    if (Cards.rankClass((byte[])player.slots[0]) > 2 && pair == 0 && hasAce == 0) {
                        // game.slots[10] is the player that updateOptions lets check before the
                        // flop while the bet still equals its own contribution; weak hands of any
                        // other player except game.slots[11] fold here.
                        if ((Entity)game.slots[11] != player && (Entity)game.slots[10] != player) {
                            decision.type = 0;
                        }
                        else if (!TableLogic.isFacingBet(game) && adjusted <= player.ints[24]) {
                            if ((Entity)game.slots[11] == player) {
                                decision.type = 2;
                                decision.amount = callAmount;
                            }
                            else {
                                decision.type = 1;
                            }
                        }
                        else if (canRaise != 0) {
                            decision.type = 4;
                            decision.amount = maxRaise;
                        }
                        else {
                            decision.type = 2;
                            decision.amount = callAmount;
                        }
                    }
                    else if (canRaise != 0) {
                        decision.type = 4;
                        decision.amount = maxRaise;
                    }
                    else {
                        decision.type = 2;
                        decision.amount = callAmount;
                    }
                    decided = 1;
                }
                // decided is still 0 only when the short-stack path above was not taken.
                if (decided == 0) {
                    // ints[21] is an 8.8 chance; * 1000 >> 8 turns it into per-mille for a 0..1000
                    // roll. Example: 64 (0.25) gives 250, so about a quarter of rolls set
                    // aggressive.
                    final int aggressionChance = player.ints[21] * 1000 >> 8;
                    int aggressive;
                    if (randomRange((short)0, (short)1000) <= aggressionChance) {
                        aggressive = 1;
                    }
                    else {
                        aggressive = 0;
                    }
                    // Same conversion for ints[20]; a loose player lets weak hands call bets of up
                    // to five big blinds below.
                    final int looseChance = player.ints[20] * 1000 >> 8;
                    int loose;
                    if (randomRange((short)0, (short)1000) <= looseChance) {
                        loose = 1;
                    }
                    else {
                        loose = 0;
                    }
                    // Reads as ((not aggressive and class at most 2) or pair or ace) and adjusted
                    // at least ints[19]. Such hands raise to the maximum total, or call when no
                    // raise is offered.
                    if ((aggressive == 0 && Cards.rankClass((byte[])player.slots[0]) <= 2 || pair != 0 || hasAce != 0) && passesThreshold(adjusted, player.ints[19])) {
                        if (canRaise != 0) {
                            decision.type = 4;
                            decision.amount = maxRaise;
                        }
                        else {
                            decision.type = 2;
                            decision.amount = callAmount;
                        }
                        decided = 1;
                    }
                    if (decided == 0) {
                        // Below ints[23] the hand counts as weak: game.slots[10] checks an
                        // unraised pot, a loose player calls up to five big blinds, and everyone
                        // else folds.
                        if (adjusted < player.ints[23]) {
                            if ((Entity)game.slots[10] == player && !TableLogic.isFacingBet(game)) {
                                decision.type = 1;
                            }
                            else if (loose != 0) {
                                if (callAmount <= 5 * bigBlind) {
                                    decision.type = 2;
                                    decision.amount = callAmount;
                                }
                                else {
                                    decision.type = 0;
                                }
                            }
                            else {
                                decision.type = 0;
                            }
                        }
                        else if (adjusted < player.ints[24]) {
                            // Between ints[23] and ints[24]: check when allowed; a loose player
                            // calls up to five big blinds; otherwise fold when facing a bet, and
                            // call when not.
                            if (canCheck != 0) {
                                decision.type = 1;
                            }
                            else if (loose != 0) {
                                if (callAmount <= 5 * bigBlind) {
                                    decision.type = 2;
                                    decision.amount = callAmount;
                                }
                                else {
                                    decision.type = 0;
                                }
                            }
                            else if (TableLogic.isFacingBet(game)) {
                                decision.type = 0;
                            }
                            else {
                                decision.type = 2;
                                decision.amount = callAmount;
                            }
                        }
                        else {
                            // Strong hands size a target bet of up to 30 big blinds. excess is how
                            // far adjusted lies above ints[24], as a share of the room up to 1.0,
                            // so ints[24] must stay below 256. Example: ints[24] = 128 and
                            // adjusted = 192 give (64 << 8) / 128 = 128, that is 0.5.
                            final int maxBet = bigBlind * 30;
                            final int excess = (int)(((long)(adjusted - player.ints[24]) << 8) / (256 - player.ints[24]));
                            int curve = excess;
                            // Four more multiplications raise excess to its fifth power, so only
                            // hands near the top grow the curve term. Example: 128 becomes 64, 32,
                            // 16 and then 8.
                            for (short step = 0; step < 4; ++step) {
                                curve = (int)((long)curve * excess >> 8);
                            }
                            int target;
                            // target is in 8.8 chips: curve times half the maximum bet, plus
                            // ints[18] scaled by excess times the maximum bet, plus one big blind,
                            // capped at the maximum. Example: big blind 20, maxBet 600, curve 8,
                            // excess 128 and ints[18] 64 give 2400 + 32 * 600 + 5120 = 26720,
                            // about 104 chips.
                            if ((target = curve * (maxBet / 2) + (int)((long)player.ints[18] * excess >> 8) * maxBet + (bigBlind << 8)) > maxBet << 8) {
                                target = maxBet << 8;
                            }
                            // callCost is the price of staying in, counted as one big blind when
                            // checking is free. raiseCost is the extra chips a minimum raise needs
                            // beyond ints[1], what the player already has in. A raiseCost of -256
                            // (minus one chip) marks that no raise is offered.
                            final int callCost = ((canCheck != 0) ? (bigBlind << 8) : (callAmount << 8));
                            final int raiseCost = ((canRaise != 0) ? (minRaise - player.ints[1] << 8) : -256);
                            // Below half the call cost the hand folds; below the full call cost it
                            // calls.
                            if (target < callCost) {
                                if (target < callCost / 2) {
                                    decision.type = 0;
                                }
                                else {
                                    decision.type = 2;
                                    decision.amount = callAmount;
                                }
                            }
                            else if (target < raiseCost) {
                                // In the lower half of the gap between calling and a minimum raise
                                // the hand checks or calls; in the upper half an aggressive player
                                // calls and any other makes the minimum raise.
                                if (target < (raiseCost - callCost) / 2 + callCost) {
                                    if (canCheck != 0) {
                                        decision.type = 1;
                                    }
                                    else {
                                        decision.type = 2;
                                        decision.amount = callAmount;
                                    }
                                }
                                else if (aggressive != 0) {
                                    decision.type = 2;
                                    decision.amount = callAmount;
                                }
                                else {
                                    decision.type = 4;
                                    decision.amount = minRaise;
                                }
                            }
                            else if (raiseCost == -256) {
                                // No raise is on offer (raiseCost is the -256 marker) and target
                                // covers the call, so the hand calls.
                                decision.type = 2;
                                decision.amount = callAmount;
                            }
                            else if (aggressive != 0) {
                                // target reaches the minimum raise. An aggressive player still
                                // only checks or calls here; any other raises by target on top of
                                // ints[1], clamped to the offered range.
                                if (canCheck != 0) {
                                    decision.type = 1;
                                }
                                else {
                                    decision.type = 2;
                                    decision.amount = callAmount;
                                }
                            }
                            else {
                                decision.type = 4;
                                final int total = target + (player.ints[1] << 8);
                                // The comparisons run in 8.8, so maxRaise and minRaise are shifted
                                // by 8 first.
                                if (total > maxRaise << 8) {
                                    decision.amount = maxRaise;
                                }
                                else if (total < minRaise << 8) {
                                    decision.amount = minRaise;
                                }
                                else {
                                    // rounded to a multiple of ten
                                    final int rounded = (total / 10 + 128 >> 8 << 8) * 10;
                                    // Example: total 26700 (about 104.3 chips) gives 2670, then
                                    // 2798 >> 8 << 8 = 2560, and times ten 25600, which is 100
                                    // chips. The rounded value is clamped to the raise range once
                                    // more.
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
                        // A fold with a hand of class at most 2 becomes a call when one is
                        // offered, or else a check when allowed; with neither on offer, the fold
                        // stands.
                        if (decision.type == 0 && Cards.rankClass((byte[])player.slots[0]) <= 2) {
                            if (canCall != 0) {
                                decision.type = 2;
                                decision.amount = callAmount;
                            }
                            else if (canCheck != 0) {
                                decision.type = 1;
                            }
                        }
                    }
                }
                // Every path above has set type, and amount where the type needs one, before the
                // decision in slots[7] is committed.
                Cards.commitAction(player);
                break;
            }
            case 5:
            case 7:
            case 9: {
                // after the flop
                final byte street = streetIndex((byte)game.limit);
                // street is 0, 1 or 2 for limits 5, 7 and 9; it indexes the per-street entries of
                // the int arrays in slots[8], slots[9] and slots[10].
                final BetRange decision = (BetRange)player.slots[7];
                final int bigBlind = TableLogic.getBigBlind(game);
                // On a decision with flag 0, the raw estimate in slots[10] is multiplied by its
                // own starting value once for each contesting player beyond two. Setting flag to 1
                // makes later calls skip this while flag stays 1. Example: four players and 192
                // (0.75) give 144, then 108.
                if (player.flag == 0) {
                    final int decay = ((int[])player.slots[10])[street];
                    for (int n = 0; n < countActive(game) - 2; ++n) {
                        ((int[])player.slots[10])[street] = (int)((long)((int[])player.slots[10])[street] * decay >> 8);
                    }
                    player.flag = 1;
                }
                // A non-negative slots[9] entry pulls the working estimate in slots[8] towards 1.0
                // by that share of the remaining gap; a negative entry leaves the decayed value.
                // Example: 108 with 64 (0.25) gives 108 + 148 * 64 >> 8 = 145.
                if (((int[])player.slots[9])[street] >= 0) {
                    ((int[])player.slots[8])[street] = ((int[])player.slots[10])[street]
                            + (int)((long)(256 - ((int[])player.slots[10])[street]) * ((int[])player.slots[9])[street] >> 8);
                }
                else {
                    ((int[])player.slots[8])[street] = ((int[])player.slots[10])[street];
                }
                int minRaise = 0;
                int maxRaise = 0;
                int canRaise = 0;
                int callAmount = 0;
                // Here bets (type 3) and raises (type 4) both count as raise options, the first
                // being the minimum and the second the maximum. Checks are not tracked on these
                // streets.
                for (int index = 1; index < 4; ++index) {
                    final BetRange option = ((BetRange[])player.slots[3])[index];
                    final byte action = option.type;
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
                // Five big blinds or less marks a short stack, which never bluffs and always bets
                // or raises the maximum when it bets or raises.
                int shortStack = 0;
                if (player.ints[2] <= bigBlind * 5) {
                    shortStack = 1;
                }
                final Entity table = (Entity)game.slots[7];
                int bluffing = 0;
                int shoveMax = 0;
                // The estimate is restored from this copy at the end, so a bluff's temporary value
                // does not outlast this decision.
                final int savedEstimate = ((int[])player.slots[8])[street];
                final byte[] board = (byte[])table.slots[3];
                final int boardCount = table.ints[4];
                // Rank buckets for the board: rank r goes into bucket r + 1.
                final ByteList[] buckets = Accessor.createLists(14);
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
                // For ranks from the top down, counts how many ranks appear once, twice, three or
                // four times, and how many board cards fall in each suit, read from bits 4 and 5.
                // Bucket 0 is skipped, so an ace is counted once.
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
                            ++suitCounts[(buckets[rank].data[j] & 0x30) >> 4];
                        }
                    }
                }
                // longestRun is the largest number of occupied buckets in any window of six
                // consecutive buckets, from 0..5 up to 8..13. Example: a board with ranks 3, 4 and
                // 5 fills buckets 4, 5 and 6, giving 3.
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
                // maxSuit is the most cards of one suit, at least 1. maxGroup is the largest group
                // size present, for example 2 when the board holds a pair.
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
                // Example: three connected ranks (52), three of one suit (+38), a pair (+51) and
                // an ace (+102) make 243, close to 1.0; a board with none of these stays at 26.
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
                final int opponents = countActive(game) - 1;
                int tryBluff;
                // A bluff is considered only against at most ints[13] opponents and with an
                // estimate no higher than ints[12]. Its chance is ints[7] scaled by texture, in
                // per-mille. Example: ints[7] = 128 and texture 243 give 121, then 121 * 1000 >> 8
                // = 472.
                if (opponents > player.ints[13]) {
                    tryBluff = 0;
                }
                else if (((int[])player.slots[8])[street] > player.ints[12]) {
                    tryBluff = 0;
                }
                else {
                    final int bluffChance = (int)((long)player.ints[7] * texture >> 8) * 1000 >> 8;
                    if (randomRange((short)0, (short)1000) <= bluffChance) {
                        tryBluff = 1;
                    }
                    else {
                        tryBluff = 0;
                    }
                }
                // A bluff happens only while target is 0, and setting it to 1 blocks another; a
                // short stack never bluffs. The estimate is raised to 204800 / 1000 = 204, about
                // 0.8, for the rest of this decision.
                if (tryBluff != 0 && player.target == 0 && shortStack == 0) {
                    bluffing = 1;
                    player.target = 1;
                    ((int[])player.slots[8])[street] = 204800;
                    ((int[])player.slots[8])[street] = ((int[])player.slots[8])[street] / 1000;
                    // shoveChance uses ints[11] the same way; a hit makes the bluff bet or raise
                    // the maximum.
                    final int shoveChance = (int)((long)player.ints[11] * texture >> 8) * 1000 >> 8;
                    if (randomRange((short)0, (short)1000) <= shoveChance) {
                        shoveMax = 1;
                    }
                    else {
                        shoveMax = 0;
                    }
                }
                else if (player.cursor == 0 && player.state == 0 && player.shorts[0] == 0) {
                    // Slow play is considered only when cursor, state and shorts[0] are all 0, the
                    // estimate is at least ints[16], and the street is not the last one (2).
                    int weak;
                    if (((int[])player.slots[8])[street] < player.ints[16]) {
                        weak = 1;
                    }
                    else {
                        weak = 0;
                    }
                    int slowPlay;
                    if (weak == 0 && street != 2) {
                        final int slowChance = (int)((long)((int[])player.slots[8])[street] * player.ints[9] >> 8) * 1000 >> 8;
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
                    // Facing a bet, slow play sets shorts[0], which keeps calling. Otherwise a
                    // coin flip picks state 1, which checks now and raises when a bet comes, or
                    // shorts[0], which makes small bets.
                    if (slowPlay != 0) {
                        if (TableLogic.isFacingBet(game)) {
                            player.shorts[0] = 1;
                        }
                        else if (randomRange((short)0, (short)1000) < 500) {
                            player.state = 1;
                        }
                        else {
                            player.shorts[0] = 1;
                        }
                    }
                }
                // Both slow-play flags survive only while the estimate stays at or above ints[16]
                // and street is below 2, so they lapse on the last street or when the hand
                // weakens.
                if (player.state != 0) {
                    int keep;
                    if (((int[])player.slots[8])[street] >= player.ints[16] && street < 2) {
                        keep = 1;
                    }
                    else {
                        keep = 0;
                    }
                    player.state = (short)keep;
                }
                if (player.shorts[0] != 0) {
                    int keep;
                    if (((int[])player.slots[8])[street] >= player.ints[16] && street < 2) {
                        keep = 1;
                    }
                    else {
                        keep = 0;
                    }
                    player.shorts[0] = (short)keep;
                }
                // pot counting each bet only up to what this player can match
                int pot = 0;
                final byte seat = TableLogic.seatOf(player, table);
                // cap is the most this player can have in: its current contribution plus its
                // stack. Example: contributions 100, 500 and 50, and the player in seat 2 with 50
                // in and 150 behind: cap 200, pot 100 + 200 + 50 = 350.
                final int cap = ((int[])table.slots[1])[seat] + player.ints[2];
                for (int n = 0; n < table.ints[2]; ++n) {
                    if (((int[])table.slots[1])[n] > cap) {
                        pot += cap;
                    }
                    else {
                        pot += ((int[])table.slots[1])[n];
                    }
                }
                final int effectivePot = pot;
                // Facing a bet, with a raise option and no calling flag, the player chooses
                // between raising and the call-or-fold rule below.
                if (TableLogic.isFacingBet(game)) {
                    if (canRaise != 0 && player.shorts[0] == 0) {
                        int raise;
                        // A pending check-raise (state 1) raises at once.
                        if (player.state != 0) {
                            raise = 1;
                        }
                        else if (((int[])player.slots[8])[street] < player.ints[17]) {
                            raise = 0;
                        }
                        else {
                            // potOdds is the call price as a share of the pot, in 8.8; when it
                            // exceeds the estimate there is no raise.
                            final int potOdds = (callAmount << 8) / pot;
                            if (potOdds > ((int[])player.slots[8])[street]) {
                                raise = 0;
                            }
                            else {
                                // Example: potOdds 36 and estimate 145 give ratio (36 << 8) / 145
                                // = 63, or 246 per-mille. A roll of 600 with ints[22] = 128 scores
                                // 300 and raises; a roll of 400 scores 200 and does not.
                                final int ratio = (int)(((long)potOdds << 8) / ((int[])player.slots[8])[street]) * 1000 >> 8;
                                if ((int)((long)(randomRange((short)0, (short)1000) << 8) * player.ints[22] >> 8) >> 8 > ratio) {
                                    raise = 1;
                                }
                                else {
                                    raise = 0;
                                }
                            }
                        }
                        // Precedence: (no raise and no bluff) or chips already in this round. Then
                        // the player calls only if isCallProfitable agrees and the stack is not
                        // short; otherwise it folds.
                        if (raise == 0 && bluffing == 0 || player.ints[1] != 0) {
                            if (TableLogic.isCallProfitable(callAmount, effectivePot, street, player) && shortStack == 0) {
                                decision.type = 2;
                                decision.amount = callAmount;
                            }
                            else {
                                decision.type = 0;
                            }
                        }
                        else {
                            // Using up the check-raise clears state and sets cursor, which keeps
                            // slow play from starting again.
                            if (player.state != 0) {
                                player.state = 0;
                                player.cursor = 1;
                            }
                            decision.type = 4;
                            // A sized raise is made unless the player shoves, has a short stack or
                            // has an estimate at ints[11]: about ints[10] * 2 times pot times
                            // estimate, plus ints[1]. Example: pot 350, estimate 145 and ints[10]
                            // 128 give 50750 in 8.8; times 256 >> 8 keeps 50750, and >> 8 yields
                            // 198 chips.
                            if (shoveMax == 0 && shortStack == 0 && !passesThreshold(((int[])player.slots[8])[street], player.ints[11])) {
                                final int wanted = ((int)((long)(player.ints[10] * 2)
                                        * (int)((long)(effectivePot << 8) * ((int[])player.slots[8])[street] >> 8) >> 8) >> 8)
                                        + player.ints[1];
                                int amount;
                                if (wanted < minRaise) {
                                    amount = minRaise;
                                }
                                else if (wanted > maxRaise) {
                                    amount = maxRaise;
                                }
                                else {
                                    // clampAligned rounds down to a multiple of the small blind
                                    // and keeps the amount in range.
                                    amount = clampAligned(wanted, minRaise, maxRaise, getSmallBlind(game));
                                }
                                decision.amount = amount;
                            }
                            else {
                                decision.amount = maxRaise;
                            }
                        }
                        // state is cleared after any raise-or-call choice, so a check-raise fires
                        // at most once.
                        player.state = 0;
                    }
                    else if (shortStack == 0 && TableLogic.isCallProfitable(callAmount, effectivePot, street, player)
                            || shortStack != 0 && TableLogic.isCallProfitable(callAmount, effectivePot, street, player) && callAmount == player.ints[2]
                            || player.shorts[0] != 0) {
                        // Without a raise choice the player calls when the call is profitable with
                        // a normal stack; with a short stack only when it is profitable and takes
                        // the whole stack; and always while the calling flag shorts[0] is set.
                        // Otherwise it folds.
                        decision.type = 2;
                        decision.amount = callAmount;
                    }
                    else {
                        decision.type = 0;
                    }
                }
                else if (player.state != 0) {
                    // With no bet faced and a check-raise pending, the player checks.
                    decision.type = 1;
                }
                else if (player.shorts[0] != 0) {
                    // The slow-play small bet is 38/256 of the pot, about 15%. Example: pot 350
                    // gives 89600 * 38 >> 8 = 13300, then >> 8 = 51 chips, which are then aligned
                    // and clamped.
                    decision.type = 3;
                    final int wanted = (int)((long)(pot << 8) * 38 >> 8) >> 8;
                    int amount;
                    if (wanted < minRaise) {
                        amount = minRaise;
                    }
                    else if (wanted > maxRaise) {
                        amount = maxRaise;
                    }
                    else {
                        amount = clampAligned(wanted, minRaise, maxRaise, getSmallBlind(game));
                    }
                    decision.amount = amount;
                }
                else {
                    int bet;
                    // Betting needs an estimate of at least ints[14]; the chance is then the
                    // estimate times ints[6], in per-mille.
                    if (((int[])player.slots[8])[street] < player.ints[14]) {
                        bet = 0;
                    }
                    else {
                        final int betChance = (int)((long)((int[])player.slots[8])[street] * player.ints[6] >> 8) * 1000 >> 8;
                        if (randomRange((short)0, (short)1000) <= betChance) {
                            bet = 1;
                        }
                        else {
                            bet = 0;
                        }
                    }
                    if (bet == 0 && bluffing == 0) {
                        final short roll = randomRange((short)0, (short)1000);
                        // Without a value bet or bluff, game.slots[2] still bets 20% of the pot on
                        // rolls 0..399 out of 0..1000; everyone else checks.
                        if ((Entity)game.slots[2] == player && roll < 400) {
                            decision.amount = clampAligned(effectivePot * 200 / 1000, minRaise, maxRaise, getSmallBlind(game));
                            decision.type = 3;
                        }
                        else {
                            decision.type = 1;
                        }
                    }
                    else {
                        // Value bets and bluffs use the raise sizing with ints[10] once instead of
                        // twice and without adding ints[1]. A shove, a short stack or an estimate
                        // at ints[11] bets the maximum.
                        decision.type = 3;
                        if (shoveMax == 0 && !passesThreshold(((int[])player.slots[8])[street], player.ints[11]) && shortStack == 0) {
                            final int wanted = (int)((long)(int)((long)(effectivePot << 8) * ((int[])player.slots[8])[street] >> 8)
                                    * player.ints[10] >> 8) >> 8;
                            int amount;
                            if (wanted < minRaise) {
                                amount = minRaise;
                            }
                            else if (wanted > maxRaise) {
                                amount = maxRaise;
                            }
                            else {
                                amount = clampAligned(wanted, minRaise, maxRaise, getSmallBlind(game));
                            }
                            decision.amount = amount;
                        }
                        else {
                            decision.amount = maxRaise;
                        }
                    }
                }
                ((int[])player.slots[8])[street] = savedEstimate;
                // The working estimate has just been put back from savedEstimate, so only the
                // decision outlasts this call.
                Cards.commitAction(player);
                break;
            }
        }
    }

    /**
     * Tries the code in up to four stages. Each stage runs only while handled is false, and a
     * stage's default case resets it to false so the next stage gets the code. Several cases call
     * dispatch again with follow-up codes, so one code can run a chain, such as -80 into -78 and
     * then -63. Returns whether any stage took the code.
     */
    public static boolean dispatch(int code, Entity payload) {
        // -67 counts as handled with no action and skips every stage.
        boolean handled = (code == -67);
        if(!handled){
            // Stage one needs the screen that owns payload.slots[0]; without one, the code goes on
            // to the later stages.
            Entity parent = TableLogic.screenOf((Entity) payload.slots[0]);
            if (parent == null) handled = false;
            else {
                handled = true;
                switch(code){
                    case -70:
                        TableLogic.processDecision(parent);
                        break;
                    // -69 on a tag-33 screen with index 7 or 8 blanks the text in slot 11 of the
                    // seat view of the player held in slots[25]; on tag 169 it clears the flag of
                    // slots[17]. Every -69 then runs handleJump on slots[4].
                    case -69:
                        switch(parent.tag){
                            case 33:
                                if((byte) parent.index == 7 || (byte) parent.index == 8){
                                    Entity player = (Entity)((Entity) parent.slots[25]).slots[0];
                                    Entity table = (Entity)((Entity) parent.slots[23]).slots[16];
                                    byte seat = TableLogic.seatOf(player, table);
                                    Entity[] matrix = (Entity[])((Entity) parent.slots[22]).slots[2];
                                    Actions.setText(new ByteArray(), (Entity)matrix[seat].slots[11]);
                                }
                                break;
                            case 169:
                                applyFlag(false, (Entity) parent.slots[17]);
                                break;
                        }
                        handleJump((Entity) parent.slots[4]);
                        break;
                    // 10 is taken with no action, so the later stages never see it.
                    case 10:
                        break;
                    case 13:
                        Actions.forward(code, parent);
                        break;
                    default:
                        handled = false;
                }
                // After a stage-one action, a type-28 screen with no slots[4] that is not pending
                // is closed through applyMode(1), which detaches it.
                if(handled){
                    if (Accessor.getType(parent) == 28) {
                        boolean scored;
                        if((Entity) parent.slots[4] == null ? Accessor.isPending(parent) : true)
                            scored = true;
                        else
                            scored = false;
                        if(!scored)
                            applyMode((byte) 1, parent);
                    }
                }
            }
        }
        // Stage two handles navigation codes that need only the payload.
        if(!handled){
            handled = true;
            Entity owner = (Entity) payload.slots[0];
            switch(code){
                case -90:
                    Accessor.goBack(payload);
                    break;
                case -89: {
                    // The trailing zero stops the scan. Each of the five codes found as an action
                    // of the payload gets an entry in the owner screen's list.
                    int[] values = new int[]{-16, -15, -3, -14, -6, 0};
                    int i = 0;
                    while(values[i] != 0){
                        Entity branch = Actions.findAction(values[i], payload);
                        if(branch != null){
                            Entity state = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[12];
                            boolean accept = true;
                            // A type-7 branch is listed only when the state's own state is 2,
                            // getDefaultState also gives 2, and the state's limit is 2; any other
                            // branch is always listed.
                            if(Accessor.getType(branch) == 7){
                                short minState = state.state == 2 ? Actions.getDefaultState() : state.state;
                                if(minState != 2)
                                    accept = false;
                                else if(getLimit(state) != 2)
                                    accept = false;
                            }
                            if(accept)
                                linkChild(branch, (Entity) payload.slots[0]);
                        }
                        i++;
                    }
                    // The list is filled first and the screen attached afterwards, so it opens
                    // complete.
                    TableLogic.attach(TableLogic.screenOf((Entity) payload.slots[0]), (Entity) payload.slots[1]);
                    break;
                }
                // -88, -87 and -86 reset the owner's focus to 0 before switching to the screen of
                // action -17, -18 or -16.
                case -88:
                    Actions.setFocus(0, owner);
                    TableLogic.switchTo(Actions.findAction(-17, payload), payload);
                    break;
                case -87:
                    Actions.setFocus(0, owner);
                    TableLogic.switchTo(Actions.findAction(-18, payload), payload);
                    break;
                case -86:
                    Actions.setFocus(0, owner);
                    TableLogic.switchTo(Actions.findAction(-16, payload), payload);
                    break;
                case -85: {
                    Entity target = TableLogic.screenOf((Entity) payload.slots[0]);
                    if(target != null)
                        TableLogic.attach(target, (Entity) payload.slots[1]);
                    break;
                }
                case -65:
                    Accessor.goBack(payload);
                    break;
                case -53:
                    Actions.setFocus(0, owner);
                    break;
                case -37:
                case -36: {
                    // Opens the buy (or catalogue) link in the platform browser.
                    Entity links = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[14];
                    TableLogic.prepare();
                    ByteArray ret = (ByteArray) links.slots[1];
                    // appendBytes adds its first argument after the second, as the percent suffix
                    // in buildRows shows, so the key is MG_BUYURI_ followed by the name in
                    // links.slots[1]. For -37 it is replaced by the MG_CATURI_ key for the same
                    // name.
                    ByteArray key = Actions.fromString("MG_BUYURI_");
                    ByteArray linkKey = new ByteArray(Actions.appendBytes(ret.bytes, key));
                    if(code == -37){
                        ByteArray field = (ByteArray) links.slots[1];
                        ByteArray catKey = Actions.fromString("MG_CATURI_");
                        copyInto(Actions.appendBytes(field.bytes, catKey), linkKey);
                    }
                    TableLogic.prepare();
                    ret = TableLogic.lookupProperty(linkKey);
                    boolean fallback;
                    // The link is used only when the property is neither the text NULL nor empty.
                    if (!Actions.equalsText(Actions.fromString("NULL"), ret) && ret.bytes[0] != 0) {
                        String url = readString(ret, 0, strLength(ret.bytes));
                        texasholdem09 midlet = appMidlet;
                        fallback = false;
                        ByteArray launchFlag = TableLogic.lookupProperty(Actions.fromString("Browser-Launch-Enabled"));
                        readString(launchFlag, 0, strLength(launchFlag.bytes));
                        try {
                            // Per MIDP, platformRequest returns true when the MIDlet must exit
                            // before the request is served, so the game saves and quits through
                            // exitApp.
                            if (midlet.platformRequest(url)){
                                exitApp(midlet);
                            }
                            // fallback stays false when platformRequest throws.
                            fallback = true;
                        } catch (Throwable th) {
                        }
                    }
                    else
                        fallback = false;
                    // When no link was opened, -86 switches to the screen of action -16 instead.
                    if(!fallback){
                        dispatch(-86, payload);
                    }
                    break;
                }
                default: {
                    // Any other code is tried as an action id of the payload; only when none
                    // exists does stage three get it.
                    Entity next = Actions.findAction(code, payload);
                    if(next != null) {
                        TableLogic.switchTo(next, payload);
                    }
                    else{
                        handled = false;
                    }
                }
            }
        }
        // Stage three handles codes that work on the registry at the root state's slots[9]; its
        // slots[5] array holds the save entries that dispatchAction reads.
        if(!handled){
            Entity tableState = TableLogic.getRootState();
            Entity[] players = (Entity[]) ((Entity) tableState.slots[9]).slots[5];
            Entity control = (Entity) ((Entity) tableState.slots[9]).slots[7];
            Entity back = (Entity) ((Entity) tableState.slots[9]).slots[18];
            Entity root = (Entity) ((Entity) tableState.slots[9]).slots[10];
            handled = true;
            switch(code){
                // The save entry checked is 2, or 3 in a quick game. A ready entry leads to the
                // -25 dialog; otherwise -17, or -26 in a quick game, is dispatched.
                case -97: {
                    int target = -17;
                    if(Actions.isQuickGame(root))
                        target = -26;
                    int seat = 2;
                    if(Actions.isQuickGame(root))
                        seat = 3;
                    if(Actions.isReady(Accessor.getAt(seat, players))){
                        dispatch(-25, payload);
                        break;
                    }
                    dispatch(target, payload);
                    break;
                }
                // -84 releases the table state, clears the screen's slots[12] when present and
                // closes the screen through -68.
                case -84: {
                    Actions.release(tableState);
                    Entity parent = TableLogic.screenOf((Entity) payload.slots[0]);
                    if((Entity) parent.slots[12] != null)
                        Accessor.clear((Entity) parent.slots[12]);
                    dispatch(-68, payload);
                    break;
                }
                // -83 releases the counters in registry slot 19, resets the control and posts -26.
                case -83:
                    Actions.release((Entity)((Entity)tableState.slots[9]).slots[19]);
                    TableLogic.reset(control);
                    Accessor.post(-26, payload);
                    break;
                // -82 settles the item in registry slot 1. When table.ints[1] is 2 and ints[2] is
                // not 6, it pays the prize for its end index and ints[2]; when ints[1] is 1, it
                // pays the amount in ints[3] if that is set. It then sets ints[4] to 4 and updates
                // the item.
                case -82: {
                    Entity item = (Entity)((Entity)tableState.slots[9]).slots[1];
                    Entity rootState = TableLogic.getRootState();
                    Entity table = (Entity)((Entity)rootState.slots[9]).slots[10];
                    if(table.ints[1] == 2){
                        if(item.ints[2] != 6)
                            TableLogic.setResult(TableLogic.prizeFor(getEndIndex(table), item.ints[2]), item);
                    }
                    else if(table.ints[1] == 1 && item.ints[3] > -1){
                        TableLogic.setResult(item.ints[3], item);
                    }
                    item.ints[4] = 4;
                    Accessor.update(item);
                    // With more than five entries counted in registry slot 19, a new level and a
                    // new offer are rolled; otherwise the offer state is cleared.
                    if(TableLogic.countEntries((byte) 0, (Entity)((Entity)rootState.slots[9]).slots[19]) > 5){
                        updateLevel(item);
                        rollChance(item);
                    }
                    else
                        item.state = 0;
                    // These are the values for which the settlement above pays nothing, so a
                    // second -82 cannot pay the same result again.
                    item.ints[3] = -1;
                    item.ints[2] = 6;
                    Actions.release((Entity)((Entity)tableState.slots[9]).slots[19]);
                    TableLogic.reset(control);
                    Accessor.post(-17, payload);
                    break;
                }
                // -81 restores a saved game from entry 2, or 3 in a quick game. Two bytes go into
                // the control's ints[1] and ints[7], in the order -78 writes them, followed by the
                // board and the remaining fields.
                case -81: {
                    Entity[] seats = (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[5];
                    Entity first = (Entity) control.slots[0];
                    int seat = 2;
                    if(Actions.isQuickGame(first))
                        seat = 3;
                    Entity picked = Accessor.getAt(seat, seats);
                    ((Entity) control.slots[0]).ints[1] = Accessor.readByte(picked);
                    ((Entity) control.slots[0]).ints[7] = Accessor.readByte(picked);
                    Accessor.newGame(control);
                    Entity board = (Entity) control.slots[2];
                    // A tag-35 board is rebuilt by reinitBoard, which refills empty seats; other
                    // boards by Actions.rebuild. -74 does the same.
                    if(board.tag != 35)
                        Actions.rebuild(board);
                    else
                        reinitBoard(board);
                    Actions.bindTo(picked, (Entity) control.slots[2]);
                    Actions.readFields(picked, (Entity) control.slots[1]);
                    dispatch(-87, payload);
                    break;
                }
                // -80 and -79 save through -78 first, then refresh (-63) or go to the screen of
                // action -16 (-86).
                case -80:
                    dispatch(-78, payload);
                    dispatch(-63, payload);
                    break;
                case -79:
                    dispatch(-78, payload);
                    dispatch(-86, payload);
                    break;
                case -78: {
                    // A save is written only when the control's index is not 0, a game exists and
                    // the save entry is ready.
                    if(control.index != 0 && Actions.gameOf(control) != null){
                        int seat = 2;
                        if(Actions.isQuickGame(root))
                            seat = 3;
                        if(Actions.isReady(Accessor.getAt(seat, players))){
                            // Outside quick games the item's ints[2] is reset to 6, except in mode
                            // 2 with ints[7] 3, where a random pick from the game's slots[7]
                            // replaces it.
                            if(!Actions.isQuickGame(root)){
                                Entity item = (Entity)((Entity)tableState.slots[9]).slots[1];
                                Entity rootState = TableLogic.getRootState();
                                if(((Entity)((Entity)rootState.slots[9]).slots[10]).ints[1] == 2){
                                    item.ints[2] = 6;
                                    if(((Entity)((Entity)rootState.slots[9]).slots[10]).ints[7] == 3){
                                        item.ints[2] = Actions.pickRandom((Entity) Accessor.getGame().slots[7]);
                                    }
                                    item.ints[3] = -1;
                                }
                                else
                                    item.ints[2] = 6;
                            }
                            dispatchAction(4, (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[5]);
                            Entity[] seats = (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[5];
                            Entity first = (Entity) control.slots[0];
                            int slot = 2;
                            if(Actions.isQuickGame(first))
                                slot = 3;
                            // getCount (ints[1]) and then ints[7] are written as single bytes,
                            // followed by the board and the fields; -81 reads them back in this
                            // order, so both must change together.
                            Entity copy = Accessor.newSaveAt(slot, seats[0]);
                            Accessor.writeByte((byte) getCount((Entity) control.slots[0]), copy);
                            Accessor.writeByte((byte) ((Entity) control.slots[0]).ints[7], copy);
                            TableLogic.placeInto(copy, (Entity) control.slots[2]);
                            Accessor.writeFields(copy, (Entity) control.slots[1]);
                            TableLogic.setActive(true, copy);
                            // A zero index marks the control as saved until something sets it
                            // again.
                            control.index = 0;
                        }
                    }
                    // Save items 0, 1, 5, 6 and 7 are stored on every -78, whether or not a game
                    // was saved; items 2 and 3 do nothing in dispatchAction.
                    Entity[] seats = (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[5];
                    dispatchAction(0, seats);
                    dispatchAction(1, seats);
                    dispatchAction(5, seats);
                    dispatchAction(6, seats);
                    dispatchAction(7, seats);
                    Entity container = (Entity)((Entity)payload.slots[1]).slots[0];
                    if(container != null)
                        Actions.syncSaveFile(1, container);
                    break;
                }
                // -74 starts a new game: it clears the item's ints[3], calls newGame, and seats
                // opponents by the mode in ints[1] of the registry's slot-10 entry.
                case -74: {
                    ((Entity)((Entity)TableLogic.getRootState().slots[9]).slots[1]).ints[3] = -1;
                    Accessor.newGame(control);
                    Entity game = (Entity)control.slots[2];
                    Entity[] opponents = (Entity[])game.slots[9];
                    Entity table = (Entity)game.slots[7];
                    Entity mode = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[10];
                    int capacity = getCount(mode);
                    int venue = TableLogic.venueLevel(mode);
                    // Mode 0 seats one opponent at seat 2: pickBoss in a quick game, otherwise the
                    // id saved in stats.ints[1], which is then cleared to -1.
                    if(mode.ints[1] == 0){
                        int start;
                        if(Actions.isQuickGame(mode))
                            start = pickBoss(venue, capacity);
                        else{
                            Entity stats = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[1];
                            start = stats.ints[1];
                            stats.ints[1] = -1;
                        }
                        opponents[0] = new Entity(TableLogic.findFreeSlot(start, opponents), start, 31);
                        Actions.seatPlayer((byte) 2, TableLogic.estimatorOf(Accessor.getGame()), opponents[0], false, table);
                        opponents[0].ints[2] = 2;
                        Actions.show(lookupChild((byte) 2, table));
                    }
                    else if(mode.ints[1] == 3) {
                        // Mode 3 seats ids 18, 19 and so on, one for each index below
                        // lastIndex(table).
                        int size = lastIndex(table);
                        for(int i = 0; i < size; ++i) {
                            int id = 18 + i;
                            opponents[i] = new Entity(TableLogic.findFreeSlot(id, opponents), id, 31);
                            Actions.seatPlayer((byte) i, TableLogic.estimatorOf(Accessor.getGame()), opponents[i], false, table);
                            opponents[i].ints[2] = (byte) i;
                        }
                    }
                    else {
                        // Other modes draw from a block of consecutive ids whose first id depends
                        // on the venue: 0, 2, 5, 8 or 12.
                        byte group;
                        switch(venue){
                            case 0:
                                group = 0;
                                break;
                            case 1:
                                group = 2;
                                break;
                            case 2:
                                group = 5;
                                break;
                            case 3:
                                group = 8;
                                break;
                            case 4:
                                group = 12;
                                break;
                            default:
                                group = 0;
                        }
                        // A capacity of 1 gives six candidates, otherwise nine; the array leaves
                        // room for nine candidates plus the boss.
                        byte groupSize = capacity == 1 ? (byte)6 : (byte)9;
                        int[] characters = new int[11];
                        for(int i = 0; i < groupSize; ++i)
                            characters[i] = group + i;
                        // endIndex 4 (venue 4 in mode 2) keeps the last three candidates out of
                        // the shuffle range; otherwise all are shuffled. Each of groupSize * 3
                        // rounds swaps two random positions. Example: nine candidates with
                        // endIndex 4 shuffle positions 0 to 5 only.
                        int endIndex = venue == 4 && mode.ints[1] == 2 ? 4 : 1;
                        for(int i = 0; i < groupSize * 3; ++i) {
                            int a = randomRange((short)0, (short)(groupSize - endIndex));
                            int b = randomRange((short)0, (short)(groupSize - endIndex));
                            int swap = characters[b];
                            characters[b] = characters[a];
                            characters[a] = swap;
                        }
                        // The boss goes after the group. In mode 1 it trades places with a random
                        // candidate half the time; otherwise it is swapped endIndex times with
                        // position groupSize - 2 or groupSize - 1.
                        characters[groupSize] = pickBoss(venue, capacity);
                        if (mode.ints[1] == 1) {
                            if(randomRange((short)0, (short)1) == 1) {
                                int rand = randomRange((short)0, (short)(groupSize - 1));
                                int swap = characters[groupSize];
                                characters[groupSize] = characters[rand];
                                characters[rand] = swap;
                            }
                        } else {
                            for(int i = 0; i < endIndex; ++i) {
                                int rand = randomRange((short)(groupSize - 2), (short)(groupSize - 1));
                                int swap = characters[groupSize];
                                characters[groupSize] = characters[rand];
                                characters[rand] = swap;
                            }
                        }
                        // Only the first four opponents built are seated, at seats 2, 3, 0 and 1
                        // in that order; the rest are created in the opponents array but not
                        // seated.
                        byte[] perm = new byte[]{2, 3, 0, 1};
                        int slot = 0;
                        for(int i = 0; i <= groupSize; ++i) {
                            int index = characters[i];
                            opponents[slot] = new Entity(TableLogic.findFreeSlot(index, opponents), index, 31);
                            if(slot <= 3) {
                                Actions.seatPlayer(perm[i], TableLogic.estimatorOf(Accessor.getGame()), opponents[slot], false, table);
                                opponents[slot].ints[2] = perm[i];
                            }
                            ++slot;
                        }
                    }
                    Entity board = (Entity)control.slots[2];
                    if(board.tag != 35)
                        Actions.rebuild(board);
                    else
                        reinitBoard(board);
                    Entity[] seats = (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[5];
                    Entity first = (Entity)control.slots[0];
                    int seat = 2;
                    if(Actions.isQuickGame(first))
                        seat = 3;
                    // The save entry for this game mode is marked active before the game screen
                    // opens through -87.
                    TableLogic.setActive(true, Accessor.getAt(seat, seats));
                    dispatch(-87, payload);
                    break;
                }
                case -66:
                    dispatch(-78, payload);
                    break;
                case -63:
                    Actions.refresh(tableState);
                    break;
                case -62:
                    TableLogic.setEnabled(false);
                    break;
                case -61:
                    TableLogic.setEnabled(true);
                    break;
                case -55:
                    updateTimer(false);
                    break;
                case -54:
                    updateTimer(true);
                    break;
                case 11:
                    back.index = 1;
                    break;
                case 12:
                    back.index = 0;
                    break;
                default:
                    handled = false;
            }
        }
        // Stage four handles dialogs and chained posts on the current screen.
        if(!handled){
            handled = true;
            Entity parent = TableLogic.screenOf((Entity) payload.slots[0]);
            Entity table = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[10];
            switch(code){
                case -68:
                    Actions.dismiss(parent);
                    break;
                case -39:
                    Actions.showDialog(-84, -68, 11, true, -1, parent);
                    break;
                // -25 shows dialog text 10 with -81 and a follow-up code: -83 in a quick game, 8
                // when table.ints[3] is 0, 2 or 3, and -82 otherwise.
                case -25: {
                    int next = -82;
                    if(Actions.isQuickGame(table))
                        next = -83;
                    else if(table.ints[3] == 0 || table.ints[3] == 2 || table.ints[3] == 3)
                        next = 8;
                    Actions.showDialog(-81, next, 10, true, -1, parent);
                    break;
                }
                case -24:
                    dispatch(-79, payload);
                    break;
                case -23:
                    Actions.showDialog(-80, -68, 9, true, -1, parent);
                    break;
                case 8:
                    Accessor.post(9, payload);
                    break;
                // The message id follows table.ints[3]: 16 for 0, 15 for 3, and 14 otherwise.
                case 9: {
                    int message = 14;
                    if(table.ints[3] == 0)
                        message = 16;
                    else if(table.ints[3] == 3)
                        message = 15;
                    Actions.showDialog(-82, -81, message, true, -1, parent);
                    break;
                }
                case 14:
                    Accessor.post(15, payload);
                    break;
                case 16:
                    Accessor.post(17, payload);
                    break;
                case 18:
                    Accessor.post(19, payload);
                    break;
                case 20:
                    Accessor.post(21, payload);
                    break;
                default:
                    handled = false;
            }
        }
        return handled;
    }

    /**
     * Loads the buffer from pos into the entity, sets index 1 before reading, reads one int,
     * finishes the entity and returns the int.
     */
    public static int readCounted(byte[] buf, int pos, Entity entity) {
        Accessor.read(buf, pos, entity);
        entity.index = 1;
        int result = Actions.readInt(entity);
        Actions.finish(entity);
        return result;
    }

    /**
     * Routes an event by the target's tag. List screens, plain screens and wrappers share the
     * helpers further down, while tags with extra behaviour handle their special cases before or
     * after them. Returns whether the event was used.
     */
    public static boolean handleEvent(Entity source, int code, int value, Entity target) {
        boolean handled = false;
        switch (target.tag) {
            default: {
                handled = false;
                break;
            }
            case 63: {
                handled = handleListScreenEvent(source, code, value, target);
                // A tag-57 list item gaining focus (value 1) shows the help text for its command,
                // through helpTextId(shorts[5]).
                if (!handled && code == -128 && source instanceof Entity && Actions.hasTag(source.tag, (short)57) && value == 1) {
                    TableLogic.showValue(helpTextId(source.shorts[5]), target);
                    handled = true;
                    break;
                }
                break;
            }
            case 74:
            case 127:
            case 146:
            case 157: {
                handled = handleListScreenEvent(source, code, value, target);
                break;
            }
            // Wrapper tags hand the event to their inner node in slots[4].
            case 40:
            case 48:
            case 184: {
                handled = handleEvent(source, code, value, (Entity)target.slots[4]);
                break;
            }
            case 0:
            case 103:
            case 154:
            case 162:
            case 163:
            case 183: {
                handled = handleScreenEvent(source, code, value, target);
                break;
            }
            case 20: {
                if (code == -109) {
                    Actions.dismiss(target);
                    handled = true;
                    break;
                }
                break;
            }
            case 33: {
                // On a table screen with index 10 and a node in slots[21], pressing that node's
                // slots[14] or slots[15] button sets its ints[1] to 3 or 4 and calls stepRaise;
                // releasing clears ints[3] and ints[1].
                if (code == -125 && (Entity)target.slots[21] != null && (byte)target.index == 10) {
                    final Entity child = (Entity)target.slots[21];
                    if (value == 1) {
                        if (source == (Entity)child.slots[14]) {
                            child.ints[1] = 3;
                            TableLogic.stepRaise(child);
                        }
                        else if (source == (Entity)child.slots[15]) {
                            child.ints[1] = 4;
                            TableLogic.stepRaise(child);
                        }
                    }
                    else if (value == 0) {
                        child.ints[3] = 0;
                        child.ints[1] = 0;
                    }
                }
                handled = handleScreenEvent(source, code, value, target);
                break;
            }
            case 152: {
                handled = handleListScreenEvent(source, code, value, target);
                // When a -127 event from the selected tag-57 item (the list's ints[2], or the
                // saved ints[6] when that is -1) has value 1, slots[7] is shown only for items
                // whose target is -1.
                if (code == -127 && source instanceof Entity && Actions.hasTag(source.tag, (short)57)) {
                    int selectedIndex;
                    if (((Entity)target.slots[14]).ints[2] != -1) {
                        selectedIndex = ((Entity)target.slots[14]).ints[2];
                    }
                    else {
                        selectedIndex = target.ints[6];
                    }
                    if (value == 1 && source == Actions.childAt(selectedIndex, (Entity)target.slots[14])) {
                        if ((byte)source.target == -1) {
                            Actions.setVisible(true, (Entity)target.slots[7]);
                        }
                        else {
                            Actions.setVisible(false, (Entity)target.slots[7]);
                        }
                    }
                    break;
                }
                // Activation (-111 with value 1) runs the selected item's command through
                // handleItem unless its target is -1 or 1.
                if (code == -111 && value == 1) {
                    final Entity selected = Actions.childAt(source.ints[2], source);
                    if ((byte)selected.target != -1 && (byte)selected.target != 1) {
                        handled = Actions.handleItem(selected.shorts[5], target);
                        break;
                    }
                }
                break;
            }
            case 169: {
                // Activating a list entry other than the one recorded in ints[6] applies the new
                // selection instead of the usual handling.
                if (source == (Entity)target.slots[14] && code == -111 && value == 1 && target.ints[6] != ((Entity)target.slots[14]).ints[2]) {
                    handled = true;
                    Actions.applySelection(target);
                    break;
                }
                handled = handleListScreenEvent(source, code, value, target);
                break;
            }
            case 84: {
                handled = handleListScreenEvent(source, code, value, target);
                // When the selected catalogue entry gets a -127 event with value 1, its caption,
                // its description and the buy and catalogue commands are refreshed.
                if (code == -127 && value == 1) {
                    final int selectedIndex = ((Entity)target.slots[14]).ints[2];
                    if (selectedIndex == -1 || source != Actions.childAt(selectedIndex, (Entity)target.slots[14])) {
                        break;
                    }
                    final Entity item = ((Entity[])target.slots[15])[selectedIndex];
                    final Entity layout = (Entity)target.slots[3];
                    final Entity titleNode = (Entity)Accessor.findChild(7, layout);
                    Actions.setText(new ByteArray(getCaption(item)), titleNode);
                    if (TableLogic.getHeight(titleNode) < 28) {
                        // centre the title vertically within 28 units
                        final short offset = (short)((28 - TableLogic.getHeight(titleNode)) / 2);
                        // Example: a title 16 high gets the offset (28 - 16) / 2 = 6.
                        setPosition(getPosX(titleNode), offset, titleNode);
                    }
                    else {
                        setPosition(getPosX(titleNode), (short)0, titleNode);
                    }
                    final Entity detailNode = (Entity)Accessor.findChild(9, layout);
                    Actions.setText(new ByteArray((ByteArray)item.slots[2]), detailNode);
                    final Entity listNode = (Entity)Accessor.findChild(4, layout);
                    final Entity buyNode = (Entity)Accessor.findChild(5, layout);
                    final Entity categoryNode = (Entity)Accessor.findChild(6, layout);
                    final Entity settings = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[14];
                    // The buy and catalogue entries sit at the front from the previous refresh;
                    // removing index 0 once per visible entry clears them before they are
                    // recomputed.
                    if (Accessor.isVisible(buyNode)) {
                        Accessor.removeItem(listNode, 0);
                    }
                    if (Accessor.isVisible(categoryNode)) {
                        Accessor.removeItem(listNode, 0);
                    }
                    final ByteArray buyName = (ByteArray)item.slots[1];
                    byte buyValue = 0;
                    // The buy command -36 is offered only when the descriptor is loaded, a browser
                    // may be launched, the MG_BUYURI_ property for the item name is allowed, and
                    // settings.ints[0] is not 2.
                    if (TableLogic.isLoaded(settings) && isAvailable(settings)) {
                        final ByteArray buyKey = Actions.fromString("MG_BUYURI_");
                        boolean allowed = TableLogic.isAllowed(TableLogic.lookupProperty(Actions.appendBytes(buyName.bytes, buyKey)), settings);
                        if (settings.ints[0] == 2) {
                            allowed = false;
                        }
                        if (allowed) {
                            TableLogic.markChanged();
                            buyValue = -36;
                        }
                    }
                    Actions.setValue((short)buyValue, buyNode);
                    boolean buyShown = buyValue != 0;
                    if (buyShown) {
                        TableLogic.insertAt(listNode, buyNode, 0);
                    }
                    final ByteArray categoryName = (ByteArray)item.slots[1];
                    byte categoryValue = 0;
                    // The catalogue command -37 follows the same rule with MG_CATURI_ and
                    // settings.ints[1]. Without it, -30 is offered unless settings.ints[4] is 2;
                    // when the descriptor is not loaded, no command is offered.
                    if (TableLogic.isLoaded(settings)) {
                        if (isAvailable(settings)) {
                            final ByteArray categoryKey = Actions.fromString("MG_CATURI_");
                            boolean allowed = TableLogic.isAllowed(TableLogic.lookupProperty(Actions.appendBytes(categoryName.bytes, categoryKey)), settings);
                            if (settings.ints[1] == 2) {
                                allowed = false;
                            }
                            if (allowed) {
                                TableLogic.markChanged();
                                categoryValue = -37;
                            }
                        }
                        if (categoryValue == 0) {
                            if (settings.ints[4] == 2) {
                                categoryValue = 0;
                            }
                            else {
                                categoryValue = -30;
                            }
                        }
                    }
                    Actions.setValue((short)categoryValue, categoryNode);
                    if (categoryValue != 0) {
                        // The catalogue entry goes after the buy entry when both are shown.
                        TableLogic.insertAt(listNode, categoryNode, buyShown ? 1 : 0);
                    }
                    // With any entries, all are drawn unpressed, the remembered index ints[7] is
                    // selected and attached to slots[1], and ints[7] goes back to 0; an empty list
                    // disables the screen.
                    if (listNode.ints[1] > 0) {
                        for (int j = 0; j < listNode.ints[1]; ++j) {
                            Accessor.setState(false, false, Actions.childAt(j, listNode));
                        }
                        Actions.setSelected(target.ints[7], false, listNode);
                        Accessor.setState(true, false, Actions.childAt(target.ints[7], listNode));
                        Actions.update(listNode);
                        final Entity selectionNode = (Entity)target.slots[1];
                        Accessor.attach(Actions.childAt(target.ints[7], listNode), selectionNode);
                        final Entity holder = (Entity)target.slots[13];
                        Actions.bind(Actions.childAt(target.ints[7], listNode), (Entity)listNode.slots[1], holder);
                        target.ints[7] = 0;
                        Accessor.setEnabled(true, target);
                        break;
                    }
                    Accessor.setEnabled(false, target);
                    break;
                }
                else if (code == -128 && source == (Entity)target.slots[10] && value == 0) {
                    // Losing panel focus stores the list position in ints[7] for the next refresh.
                    final Entity list = (Entity)Accessor.findChild(4, (Entity)target.slots[3]);
                    target.ints[7] = list.ints[2];
                    final Entity current = Actions.childAt(target.ints[7], list);
                    Accessor.setState(false, false, current);
                    break;
                }
                break;
            }
            case 107:
            case 145: {
                Accessor.dispatch(source, code, value, (Entity)target.slots[14]);
                if (code == -127 && source instanceof Entity && Actions.hasTag(source.tag, (short)57)) {
                    final Entity owner = (Entity)source.slots[1];
                    // When the event came from an item of the list in slots[15] and that list's
                    // index differs from ints[6], the selection is refreshed and recorded.
                    if (owner != null && (Entity)owner.slots[1] == (Entity)target.slots[15] && target.ints[6] != ((Entity)target.slots[15]).ints[2]) {
                        TableLogic.refreshSelection(target);
                        target.ints[6] = ((Entity)target.slots[15]).ints[2];
                    }
                }
                handled = handleScreenEvent(source, code, value, target);
                break;
            }
            case 94: {
                handled = false;
                // Activation from slots[16] confirms; any other event goes to the list handler.
                if (code == -111 && source == (Entity)target.slots[16]) {
                    Actions.confirm(target);
                    handled = true;
                }
                if (!handled && !handleListScreenEvent(source, code, value, target)) {
                    handled = false;
                    break;
                }
                handled = true;
                break;
            }
            case 186: {
                Accessor.dispatch(source, code, value, (Entity)target.slots[15]);
                // Selecting another tab in slots[14] rebuilds the rows through showStatsTab.
                if (code == -111 && source == (Entity)target.slots[14] && target.ints[6] != ((Entity)target.slots[14]).ints[2]) {
                    target.ints[6] = ((Entity)target.slots[14]).ints[2];
                    showStatsTab((byte)target.ints[6], target);
                }
                if (handleListScreenEvent(source, code, value, target)) {
                    handled = true;
                    break;
                }
                handled = false;
                break;
            }
        }
        return handled;
    }

    /**
     * Gives back what initByTag acquired for the same tag and nulls the slots so later calls see
     * null; tags not listed fall to TableLogic.release. Sub-nodes are reset recursively, and
     * shared resources go back through releaseNode, whose counts must match buildNode's.
     */
    public static void resetNode(Entity entity) {
        switch (entity.tag) {
            case 0:
            case 103: {
                TableLogic.releaseBase(entity);
                break;
            }
            // Tag 2 detaches slots[5] and slots[6] and gives back the resource that initByTag
            // loaded into slots[4].
            case 2: {
                if ((Entity)entity.slots[5] != null) {
                    setParent(null, (Entity)entity.slots[5]);
                    entity.slots[5] = null;
                }
                if ((Entity)entity.slots[6] != null) {
                    setParent(null, (Entity)entity.slots[6]);
                    entity.slots[6] = null;
                }
                if ((Entity)entity.slots[4] != null) {
                    releaseNode((Entity)entity.slots[4]);
                    break;
                }
                break;
            }
            // When the content is loaded, the node is deactivated and detached first. Tag 5 clears
            // slots[0] even without content; tag 10 only when content exists.
            case 5: {
                if ((Entity)entity.slots[1] != null) {
                    if (Actions.isContentLoaded((Entity)entity.slots[1])) {
                        Actions.setActive(false, entity);
                        setParent(null, entity);
                    }
                    releaseNode((Entity)entity.slots[1]);
                    entity.slots[1] = null;
                }
                entity.slots[0] = null;
                break;
            }
            case 10: {
                if ((Entity)entity.slots[1] != null) {
                    if (Actions.isContentLoaded((Entity)entity.slots[1])) {
                        Actions.setActive(false, entity);
                        setParent(null, entity);
                    }
                    releaseNode((Entity)entity.slots[1]);
                    entity.slots[1] = null;
                    entity.slots[0] = null;
                }
                break;
            }
            case 89:
            case 178:
            case 26: {
                Accessor.clear(entity);
                break;
            }
            // Tags 9 and 172 also zero ints[1] and ints[2]; initByTag checks ints[2] > 0 to choose
            // between resetting and preparing.
            case 9:
            case 172: {
                entity.ints[1] = 0;
                entity.ints[2] = 0;
                Accessor.clear(entity);
                break;
            }
            case 11: {
                Accessor.clear(entity);
                if ((Entity)entity.slots[8] != null) {
                    releaseNode((Entity)entity.slots[8]);
                    entity.slots[8] = null;
                    break;
                }
                break;
            }
            case 41: {
                Accessor.clear(entity);
                break;
            }
            case 88: {
                TableLogic.clearItems(entity);
                entity.ints[1] = 0;
                entity.ints[2] = 0;
                Accessor.clear(entity);
                break;
            }
            case 78: {
                Accessor.clear(entity);
                if ((Entity)entity.slots[8] != null) {
                    releaseNode((Entity)entity.slots[8]);
                    entity.slots[8] = null;
                    break;
                }
                break;
            }
            case 167: {
                if ((Entity[])entity.slots[17] != null) {
                    entity.slots[17] = null;
                }
                Accessor.clear(entity);
                break;
            }
            case 35: {
                entity.slots[12] = null;
                break;
            }
            case 36: {
                // slots[9] is dropped only while limit is below 2.
                if ((byte)entity.limit < 2 && (ByteArray)entity.slots[9] != null) {
                    entity.slots[9] = null;
                }
                Accessor.clear(entity);
                break;
            }
            // A tag-121 node resets each of its ints[0] children but keeps the array.
            case 121: {
                for (int i = 0; i < entity.ints[0]; ++i) {
                    if (((Entity[])entity.slots[0])[i] != null) {
                        resetNode(((Entity[])entity.slots[0])[i]);
                    }
                }
                break;
            }
            case 154: {
                TableLogic.setMode(0);
                TableLogic.releaseBase(entity);
                break;
            }
            // Clears the five entries that initByTag case 77 creates.
            case 77: {
                for (int j = 0; j < 5; ++j) {
                    if (((Entity[])entity.slots[0])[j] != null) {
                        ((Entity[])entity.slots[0])[j] = null;
                    }
                }
                entity.slots[0] = null;
                break;
            }
            // ints[8] counts the catalogue entries that fillCatalogue added.
            case 84: {
                if ((Entity[])entity.slots[15] != null) {
                    for (int k = 0; k < entity.ints[8]; ++k) {
                        ((Entity[])entity.slots[15])[k] = null;
                    }
                }
                entity.slots[15] = null;
                entity.ints[8] = 0;
                TableLogic.release(entity);
                break;
            }
            case 58: {
                entity.slots[1] = null;
                if ((Entity)entity.slots[4] != null) {
                    setParent(null, (Entity)entity.slots[4]);
                    entity.slots[4] = null;
                }
                releaseNode((Entity)entity.slots[0]);
                break;
            }
            case 63:
            case 127:
            case 157:
            case 74: {
                TableLogic.release(entity);
                break;
            }
            case 107:
            case 145:
            case 183: {
                entity.slots[14] = null;
                cleanup(entity);
                break;
            }
            case 162: {
                TableLogic.releaseBase(entity);
                break;
            }
            case 163: {
                cleanup(entity);
                break;
            }
            // A tag-128 load still waiting in the pool queue is removed from it; otherwise its
            // data in slots[3] is dropped. index returns to 0 either way.
            case 128: {
                if (Accessor.isActive(entity)) {
                    ((Vector)pool.slots[5]).removeElement(entity);
                    entity.index = 0;
                    break;
                }
                entity.slots[3] = null;
                entity.index = 0;
                break;
            }
            case 169: {
                TableLogic.release(entity);
                break;
            }
            case 94: {
                entity.slots[17] = null;
                entity.slots[16] = null;
                entity.slots[15] = null;
                TableLogic.release(entity);
                break;
            }
            case 186: {
                Accessor.releaseItems((Entity[])entity.slots[16], entity.ints[7]);
                entity.slots[16] = null;
                TableLogic.release(entity);
                break;
            }
            case 174: {
                TableLogic.stop(entity);
                Accessor.clear(entity);
                break;
            }
            case 146: {
                TableLogic.release(entity);
                break;
            }
            default: {
                TableLogic.release(entity);
                break;
            }
            case 33: {
                // Tag 33: the hand view is removed and the table view repainted, relaid out and
                // detached before anything is freed.
                final Entity tableView = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[13];
                Accessor.remove(TableLogic.handView());
                layoutTree(tableView);
                Actions.relayout(tableView);
                setParent(null, tableView);
                if ((Entity)entity.slots[20] != null) {
                    releaseNode((Entity)entity.slots[20]);
                    entity.slots[20] = null;
                }
                if ((Entity)entity.slots[23] != null) {
                    entity.slots[23] = null;
                }
                // Sub-screens are freed only when slots[3] has content or is active.
                if ((Entity)entity.slots[3] != null && (Actions.isContentLoaded((Entity)entity.slots[3]) || Accessor.isActive((Entity)entity.slots[3]))) {
                    if ((Entity)entity.slots[11] != null) {
                        setParent(null, (Entity)entity.slots[11]);
                    }
                    if ((Entity)entity.slots[17] != null) {
                        resetNode((Entity)entity.slots[17]);
                        entity.slots[17] = null;
                    }
                    if ((Entity)entity.slots[24] != null) {
                        Actions.clearSlots((Entity)entity.slots[24]);
                        entity.slots[24] = null;
                    }
                    // Each of slots[13], [21], [18], [12] and [19] is reset only when it is not
                    // the current slots[4] and no other slot of this entity refers to it, so a
                    // node held twice is reset once; all five are nulled afterwards either way.
                    if ((Entity)entity.slots[4] != (Entity)entity.slots[13] && !Actions.isReferenced((Entity)entity.slots[13], entity)) {
                        if ((Entity)entity.slots[13] != null) {
                            resetNode((Entity)entity.slots[13]);
                        }
                        entity.slots[13] = null;
                    }
                    if ((Entity)entity.slots[4] != (Entity)entity.slots[21] && !Actions.isReferenced((Entity)entity.slots[21], entity)) {
                        if ((Entity)entity.slots[21] != null) {
                            resetNode((Entity)entity.slots[21]);
                        }
                        entity.slots[21] = null;
                    }
                    if ((Entity)entity.slots[4] != (Entity)entity.slots[18] && !Actions.isReferenced((Entity)entity.slots[18], entity)) {
                        if ((Entity)entity.slots[18] != null) {
                            resetNode((Entity)entity.slots[18]);
                        }
                        entity.slots[18] = null;
                    }
                    if ((Entity)entity.slots[4] != (Entity)entity.slots[12] && !Actions.isReferenced((Entity)entity.slots[12], entity)) {
                        if ((Entity)entity.slots[12] != null) {
                            resetNode((Entity)entity.slots[12]);
                        }
                        entity.slots[12] = null;
                    }
                    if ((Entity)entity.slots[4] != (Entity)entity.slots[19] && !Actions.isReferenced((Entity)entity.slots[19], entity)) {
                        if ((Entity)entity.slots[19] != null) {
                            resetNode((Entity)entity.slots[19]);
                        }
                        entity.slots[19] = null;
                    }
                    entity.slots[13] = null;
                    entity.slots[18] = null;
                    entity.slots[12] = null;
                    entity.slots[21] = null;
                    entity.slots[19] = null;
                    if ((Entity)entity.slots[22] != null) {
                        Actions.clearSlots((Entity)entity.slots[22]);
                        entity.slots[22] = null;
                    }
                    entity.slots[11] = null;
                    entity.slots[16] = null;
                    entity.slots[15] = null;
                    entity.slots[14] = null;
                    // Switches off entry 16 of the registry's slot-3 array.
                    TableLogic.switchOff(((Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[3])[16]);
                }
                // The state that initByTag put in slots[25] is reset after the shared sub-screens
                // and before the base release.
                if ((Entity)entity.slots[25] != null) {
                    resetNode((Entity)entity.slots[25]);
                    entity.slots[25] = null;
                }
                TableLogic.releaseBase(entity);
            }
        }
    }

    /**
     * Marks the entry at seat in the Entity array slots[2] through TableLogic.markSeat with status
     * 2 and false.
     */
    public static void markToAct(byte seat, Entity seats) {
        TableLogic.markSeat((byte)2, false, ((Entity[])seats.slots[2])[seat]);
    }

    /**
     * Handles soft-key releases and the key events -119, -120 and -121 for any screen, including
     * the typed key sequences of the registry's input entity; any other code is only passed to
     * notifyEvent and returns false.
     */
    private static boolean handleScreenEvent(Entity source, int code, int value, Entity target)
    {
        boolean handled = false;
        // Focus and press codes are reported to listeners first; -122 with value 0 is not
        // reported.
        if(code == -127 || code == -126 || code == -128 || code == -125 || code == -122)
            if(code != -122 || value != 0)
                Accessor.notifyEvent(target, source, code, value);
        switch(code)
        {
        // A soft-key release (-125 with value 0) runs the button's command through handleShortcut.
        case -125: 
            handled = false;
            if(value == 0)
                handled = Actions.handleShortcut(source.shorts[5], target);
            break;

        // applyDelta sends -120 on a press, -119 right after it when the target did not change,
        // and -121 on release; only -120 and -121 touch the typed-sequence input.
        case -119:
        case -120:
        case -121:
            boolean released = code == -121;
            boolean consumed = false;
            if(code != -119)
            {
                Entity input = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[2];
                if(!released)
                {
                    // With the input's index not 0, every press is consumed: ints[2] is zeroed,
                    // and keys 7 to 16, the digits 0 to 9, are appended to slots[1].
                    if(input.index != 0)
                    {
                        input.ints[2] = 0;
                        boolean pendingClear = true;
                        if(value >= 7 && value <= 16)
                        {
                            int keys[] = (int[])input.slots[1];
                            int keyCount = input.ints[3];
                            // The count is bumped before use, so keyCount is the slot this key
                            // goes into.
                            input.ints[3]++;
                            keys[keyCount] = value;
                            Entity entries[] = (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[3];
                            // Up to 20 sequence entries from the registry's slot-3 array are
                            // checked against what has been typed.
                            for(int n = 0; n < 20; n++)
                            {
                                Entity entry = entries[n];
                                if(entry != null)
                                {
                                    int typed[] = (int[])input.slots[1];
                                    int typedCount = input.ints[3];
                                    int sequence[] = (int[])entry.slots[0];
                                    int prefixLength = entry.ints[0];
                                    int digitCount = entry.ints[2];
                                    int compareLength = typedCount >= prefixLength ? prefixLength : typedCount;
                                    // 0: mismatch, 1: partial match, 2: prefix and all digits typed
                                    int matchState = typedCount == prefixLength + digitCount ? 2 : 1;
                                    // Only the prefix is compared; the digits after it may be
                                    // anything. Example: with a prefix of length 3 and two digits,
                                    // a full match comes once five keys are typed and the first
                                    // three equal the prefix.
                                    for(int m = 0; m < compareLength; m++)
                                        if(typed[m] != sequence[m])
                                        {
                                            matchState = 0;
                                            break;
                                        }

                                    if(matchState == 2)
                                    {
                                        // Entries marked immediate run at once; the others read
                                        // the trailing digits as a number.
                                        if(Actions.isImmediate(entry))
                                            TableLogic.executeEntry(entry);
                                        else
                                        {
                                            int digits[] = (int[])input.slots[1];
                                            int end = input.ints[3];
                                            int numDigits = entry.ints[2];
                                            // Digits are read oldest first, so keys 9 and 12 at
                                            // the end give 2 and then 5, the number 25.
                                            int number = 0;
                                            for(int p = numDigits - 1; p >= 0; p--)
                                            {
                                                number *= 10;
                                                int key = digits[(end - 1) - p];
                                                int digit = key >= 7 && key <= 16 ? key - 7 : -1;
                                                number += digit;
                                            }

                                            switch(entry.tag)
                                            {
                                            // Tag 95: numbers 0 to 4 pick a language from the
                                            // five-entry table of registry slot 12 and reopen the
                                            // screen through -85.
                                            case 95: // '_'
                                                Entity root = TableLogic.getRootState();
                                                if(number < 5)
                                                {
                                                    short preset = ((short[])((Entity)((Entity)root.slots[9]).slots[12]).slots[0])[number];
                                                    Actions.chooseLanguage(preset);
                                                    dispatch(-85, (Entity)((Entity)root.slots[9]).slots[4]);
                                                }
                                                break;

                                            // Tag 124: option 6 applies 0 to 3 when it differs
                                            // from settings.ints[4]; options 7 and 8 store 0 to 2
                                            // in ints[0] and ints[1]; option 9 clamps the count
                                            // ints[2] into 0..ints[5]; option 10 rotates the first
                                            // ints[2] names in slots[2] left by one.
                                            case 124: // '|'
                                                int option = Accessor.getOptionId(entry);
                                                Entity rootState = TableLogic.getRootState();
                                                Entity settings = (Entity)((Entity)rootState.slots[9]).slots[14];
                                                if(option == 6)
                                                {
                                                    if((number == 0 || number == 1 || number == 2 || number == 3) && settings.ints[4] != number)
                                                        Accessor.applySetting(number, settings);
                                                } else
                                                if(option == 7)
                                                {
                                                    if(number == 0 || number == 1 || number == 2)
                                                        settings.ints[0] = number;
                                                } else
                                                if(option == 8)
                                                {
                                                    if(number == 0 || number == 1 || number == 2)
                                                        settings.ints[1] = number;
                                                } else
                                                if(option == 9)
                                                {
                                                    if(number < 0)
                                                        settings.ints[2] = 0;
                                                    else
                                                    if(number > settings.ints[5])
                                                        settings.ints[2] = settings.ints[5];
                                                    else
                                                        settings.ints[2] = number;
                                                    TableLogic.refresh(settings);
                                                } else
                                                if(option == 10)
                                                {
                                                    int last = settings.ints[2] - 1;
                                                    for(int q = 0; q < last; q++)
                                                    {
                                                        ByteArray swap = ((ByteArray[])settings.slots[2])[q];
                                                        ((ByteArray[])settings.slots[2])[q] = ((ByteArray[])settings.slots[2])[q + 1];
                                                        ((ByteArray[])settings.slots[2])[q + 1] = swap;
                                                    }

                                                }
                                                // The screen is refreshed through -86 after any
                                                // tag-124 entry.
                                                dispatch(-86, (Entity)((Entity)rootState.slots[9]).slots[4]);
                                                break;

                                            case 39: // '\''
                                                entry.index = 1;
                                                break;

                                            default:
                                                Entity counter = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[1];
                                                // The default entry zeroes the counter's ints[0] and
                                                // ints[5], copies ints[0] into ints[8] before
                                                // applyValue, and sets ints[8] to -1 afterwards.
                                                counter.ints[0] -= counter.ints[0];
                                                counter.ints[8] = counter.ints[0];
                                                counter.ints[5] = 0;
                                                TableLogic.applyValue(number, counter);
                                                counter.ints[8] = -1;
                                                break;
                                            }
                                        }
                                        // A full match clears the input and ends the scan, so one
                                        // key sequence fires at most one entry.
                                        TableLogic.clearInput(input);
                                        pendingClear = false;
                                        break;
                                    }
                                    // A partial match keeps the typed keys; when no entry matches
                                    // even partly, the input is cleared.
                                    if(matchState == 1)
                                        pendingClear = false;
                                }
                            }

                        }
                        if(pendingClear)
                            TableLogic.clearInput(input);
                        consumed = true;
                    } else
                    if(value == 7 && input.ints[0] == 0)
                    {
                        // With the input's index 0, pressing key 7 while ints[0] holds no key
                        // stores it and resets the input's slots[0] node.
                        input.ints[0] = value;
                        input.ints[1] = 0;
                        resetNode((Entity)input.slots[0]);
                    }
                } else
                {
                    // Any release clears the recorded key in ints[0].
                    input.ints[0] = 0;
                }
            }
            // Keys that the input did not consume go to handleKey on release only. Keys 5 and 6
            // then drive the soft-key buttons slots[7] and slots[6]: pressed on -120 and -119,
            // released on -121.
            if(!consumed)
                if(released)
                    consumed = TableLogic.handleKey(value, target);
            handled = consumed;
            if(!consumed)
                if(value == 6)
                {
                    setFlagState(!released, (Entity)target.slots[6]);
                    handled = true;
                } else
                if(value == 5)
                {
                    setFlagState(!released, (Entity)target.slots[7]);
                    handled = true;
                }
            break;

        default:
            return handled;
        }
        return handled;
    }

    /**
     * Returns the MMAPI Player state under the shared lock, or 0 when no player exists, which is
     * also the value of Player.CLOSED.
     */
    public static int getPlayerState(Entity entity)
    {
        TableLogic.lock();
        int state = 0;
        if((Player)entity.slots[2] != null)
            state = ((Player)entity.slots[2]).getState();
        TableLogic.unlock();
        return state;
    }

    /**
     * Applies the last action of the current player (game.slots[0]) to the betting state, plays
     * its sound and ends the betting round when it is over. Fold and check skip the chip
     * accounting after the labelled block; calls and types 6 and 7 go straight to it; bets and
     * raises update the bet level first.
     */
    public static void updateTurn(Entity game)
    {
        byte actionType = Actions.getLastAction((Entity)game.slots[0]).type;
        int callOnly = 0;
        int soundCode = 25;
        accounting:
        {
            switch(actionType)
            {
            case 0: // '\0'
                soundCode = 16;
                // Fold sets the player's limit to 2; a human's fold is counted in career counter 5
                // and game counter 1.
                setLimit((byte)2, (Entity)game.slots[0]);
                Entity indicator;
                if(isHuman((Entity)game.slots[0]))
                {
                    indicator = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[19];
                    Accessor.addCareerCount((byte)5, 1, indicator);
                    Accessor.addGameCount((byte)1, 1, indicator);
                }
                break accounting;

            case 1: // '\001'
                soundCode = 15;
                break accounting;

            case 2: // '\002'
            case 6: // '\006'
            case 7: // '\007'
                break;

            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                // A bet or raise that does not exceed the current bet ints[0] is booked like a
                // call.
                if(game.ints[0] >= Actions.getLastAction((Entity)game.slots[0]).amount)
                {
                    callOnly = 1;
                    break;
                }
                // A real raise: game.slots[2] is set from findCloser, and the bet level moves to
                // the new amount.
                game.slots[2] = Actions.findCloser(game);
                int maxCall = 2 * Actions.getLastAction((Entity)game.slots[0]).amount - game.ints[0];
                // ints[1] is the previous bet level and ints[3] the minimum total for the next
                // raise; a raise is complete when it adds at least half the last raise. Example:
                // ints[1] 100, ints[3] 200 and a raise to 300 give 200 against (201 - 100) / 2 =
                // 50, so it is complete; ints[3] becomes 2 * 300 - 100 = 500 and ints[1] becomes
                // 300.
                int minRaiseSize = ((game.ints[3] + 1) - game.ints[1]) / 2;
                int curRaiseSize = Actions.getLastAction((Entity)game.slots[0]).amount - game.ints[1];
                game.ints[0] = Actions.getLastAction((Entity)game.slots[0]).amount;
                // A player held in slots[5] since an earlier limit-4 action is registered now and
                // counted in the table's ints[0].
                if((Entity)game.slots[5] != null)
                {
                    TableLogic.register((Entity)game.slots[5], game);
                    game.slots[5] = null;
                    ((Entity)game.slots[7]).ints[0]++;
                }
                // An incomplete raise leaves ints[1] and ints[3] alone and records its maker in
                // slots[1] if that is empty; updateOptions uses it to refuse further raises.
                // Example: ints[1] 300, ints[3] 500 and a raise to 350 give 50 against 100, so the
                // raise is incomplete.
                if(curRaiseSize >= minRaiseSize)
                {
                    game.slots[1] = null;
                    if(maxCall >= game.ints[3])
                        game.ints[3] = maxCall;
                    game.ints[1] = game.ints[0];
                }else
                if((Entity)game.slots[1] == null)
                    game.slots[1] = Actions.getCurrentPlayer(game);
                TableLogic.register((Entity)game.slots[0], game);
                break;

            default:
                break accounting;
            }
            // Chips: a call (type 2) or a bet booked as a call puts its amount in; other types put
            // in the new total minus ints[1], what the player already had in. Example: a raise to
            // 300 with 100 in moves 200 chips.
            soundCode = 17;
            int amount = Actions.getLastAction((Entity)game.slots[0]).amount;
            int delta = amount;
            if(Actions.getLastAction((Entity)game.slots[0]).type != 2 && callOnly == 0)
                delta = amount - ((Entity)game.slots[0]).ints[1];

            Entity table = (Entity)game.slots[7];
            byte seat = TableLogic.seatOf((Entity)game.slots[0], (Entity)game.slots[7]);
            ((int[])table.slots[1])[seat] += delta;
            // The seat's pot share and the player's own bet move by the same delta.
            Actions.placeBet(delta, (Entity)game.slots[0]);
            // After a limit-4 action the player is remembered in slots[5]; unless the action
            // raised, it is registered and counted at once.
            if(getLimit((Entity)game.slots[0]) == 4)
            {
                game.slots[5] = Actions.getCurrentPlayer(game);

                if(actionType == 2 || callOnly != 0 || actionType == 7 || actionType == 6)
                {
                    ((Entity)game.slots[7]).ints[0]++;
                    TableLogic.register((Entity)game.slots[5], game);
                    game.slots[5] = null;
                }
            }
            // Type 7 resets the bet level to the blind from slots[13], and ints[3] becomes twice
            // that. Example: blind 20 gives ints[0] and ints[1] 20 and ints[3] 40.
            if(actionType == 7)
            {
                int blind = TableLogic.getBlindAmount((Entity)game.slots[13]);
                game.ints[0] = blind;
                game.ints[1] = game.ints[0];
                game.ints[3] = 2 * game.ints[0];
            }
        }
        // soundCode stays 25 only for types that set no sound; fold plays 16, check 15 and chip
        // moves 17.
        if(25 != soundCode)
            playSound(soundCode, false, (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[13]);
        // A computer player whose limit is now 2 or 4 gets pending 0.
        if(!isHuman((Entity)game.slots[0]) && (getLimit((Entity)game.slots[0]) == 2 || getLimit((Entity)game.slots[0]) == 4))
            ((Entity)game.slots[0]).pending = 0;
        // The round ends when game.slots[2] calls, checks or folds; when updateOptions finds no
        // other player; or when nobody is left to act, except after type 6.
        if((Entity)game.slots[0] == (Entity)game.slots[2] && (actionType == 2 || callOnly != 0 || actionType == 1 || actionType == 0))
            Actions.endTurn(game);
        if(game.index == 0 && !updateOptions(game))
            Actions.endTurn(game);
        if(game.index == 0 && actionType != 6 && !Accessor.hasPlayersToAct(game))
        {
            Actions.endTurn(game);
        }
    }

    /**
     * Copies up to length bytes and stops right after the first zero, so the terminator is copied
     * but nothing after it.
     */
    public static void copyBytes(byte target[], byte source[], int targetOffset, int sourceOffset, int length)
    {
        for(int n = 0; n < length; n++)
        {
            target[targetOffset + n] = source[sourceOffset + n];
            if(source[sourceOffset + n] == 0)
                break;
        }

    }

    /**
     * Writes each char as two bytes, high byte first (UTF-16BE without a byte-order mark), and
     * returns the offset after the last byte. Example: "Hi" at offset 0 writes 00 48 00 69 and
     * returns 4.
     */
    public static int writeUtf16(String s, byte buffer[], int offset)
    {
        int length = s.length();
        for(int n = 0; n < length; n++)
        {
            char ch = s.charAt(n);
            buffer[offset++] = (byte)(ch >>> 8);
            buffer[offset++] = (byte)(ch & 0xff);
        }

        return offset;
    }

    /**
     * Moves the turn to the next player and, on limits 1, 3, 5, 7 and 9, fills that player's four
     * BetRange options: 0 fold, 1 check or call, 2 and 3 the minimum and maximum bet or raise.
     * Returns false and changes nothing when nextPlayer gives back the current player.
     */
    public static boolean updateOptions(Entity game)
    {
        Entity next = TableLogic.nextPlayer(game);
        if((Entity)game.slots[0] == next)
            return false;
        // The previous player is kept in slots[4] before the turn moves on.
        game.slots[4] = (Entity)game.slots[0];
        game.slots[0] = next;
        switch((byte)game.limit)
        {
        default:
            break;

        case 1: // '\001'
        case 3: // '\003'
        case 5: // '\005'
        case 7: // '\007'
        case 9: // '\t'
            BetRange ranges[] = (BetRange[])((Entity)game.slots[0]).slots[3];
            Entity current = (Entity)game.slots[0];
            // Every option starts as -1, so unused entries read as no option.
            for(int n = 0; n < 4; n++)
            {
                ((BetRange[])current.slots[3])[n].type = -1;
                ((BetRange[])current.slots[3])[n].amount = -1;
            }

            int stack = ((Entity)game.slots[0]).ints[2];
            ranges[0].type = 0;
            // With no bet yet: check, a bet of the blind (at most the stack), and a bet of the
            // whole stack.
            if(game.ints[0] == 0)
            {
                ranges[1].type = 1;
                ranges[1].amount = 0;
                ranges[2].type = 3;
                int blind = TableLogic.getBlindAmount((Entity)game.slots[13]);
                if(blind > stack)
                    blind = stack;
                ranges[2].amount = blind;
                ranges[3].type = 3;
                ranges[3].amount = stack;
            } else
            {
                // Facing a bet: call the difference to ints[0], at most the stack. Before the
                // flop, game.slots[10] may check instead when the bet still equals its own
                // contribution. Example: bet 100, 40 already in and a stack of 30 give a call of
                // 30.
                if((byte)game.limit != 3 || (Entity)game.slots[0] != (Entity)game.slots[10] || game.ints[0] != ((Entity)game.slots[10]).ints[1])
                {
                    ranges[1].type = 2;
                    int toCall = game.ints[0] - ((Entity)game.slots[0]).ints[1];
                    if(toCall > stack)
                        toCall = stack;
                    ranges[1].amount = toCall;
                } else
                { 
                     ranges[1].type = 1;
                }
                // A raise needs chips beyond the current bet and more than one player counted by
                // countPlayers(1).
                if(((Entity)game.slots[0]).ints[2] + ((Entity)game.slots[0]).ints[1] > game.ints[0] && Actions.countPlayers((byte)1, (Entity)game.slots[7]) > 1)
                {
                    boolean canRaise = true;
                    // After an incomplete raise (slots[1] set), raising is refused when the
                    // current player made that raise, or when a walk forward from the current seat
                    // reaches the seat of getCurrentPlayer before the raiser's.
                    if((Entity)game.slots[1] != null)
                    {
                        byte raiserSeat = TableLogic.seatOf((Entity)game.slots[1], (Entity)game.slots[7]);
                        byte actorSeat = TableLogic.seatOf(Actions.getCurrentPlayer(game), (Entity)game.slots[7]);
                        byte currentSeat = TableLogic.seatOf((Entity)game.slots[0], (Entity)game.slots[7]);
                        int seat = currentSeat;
                        int seatCount = Actions.getSeatCount((Entity)game.slots[7]);
                        // walk the seats from the current player towards the last raiser
                        for(int step = 0; step < seatCount; step++)
                        {
                            if(currentSeat == raiserSeat)
                            {
                                canRaise = false;
                                break;
                            }
                            seat = (seat + 1) % seatCount;
                            if(seat == actorSeat)
                            {
                                canRaise = false;
                                break;
                            }
                            if(seat == raiserSeat)
                                break;
                        }

                    }
                    if(canRaise)
                    {
                        ranges[2].type = 4;
                        int minRaise;
                        // Raise totals include what the player has in: the minimum is ints[3],
                        // capped at stack plus ints[1], and the maximum is stack plus ints[1].
                        // Example: stack 500, 100 in and ints[3] 300 give 300 and 600.
                        if((minRaise = game.ints[3]) > stack + ((Entity)game.slots[0]).ints[1])
                            minRaise = stack + ((Entity)game.slots[0]).ints[1];
                        ranges[2].amount = minRaise;
                        ranges[3].type = 4;
                        ranges[3].amount = stack + ((Entity)game.slots[0]).ints[1];
                    }
                }
            }
            break;
        }
        return true;
    }

    /**
     * Acquires the resources and sub-nodes a node of this tag needs, mirroring resetNode; screen
     * tags go through initChild.
     */
    public static void initByTag(Entity entity)
    {
        switch(entity.tag)
        {
        case 0: // '\0'
        case 103: // 'g'
        case 154: // '\232'
            initChild(entity);
            break;

        case 2: // '\002'
            entity.slots[4] = Actions.loadResource(1179684);
            break;

        case 5: // '\005'
            entity.slots[1] = Actions.loadResource(32769);
            break;

        case 9: // '\t'
        case 88: // 'X'
        case 172: // '\254'
            // A tag 9, 88 or 172 node that already holds items (ints[2] > 0) is reset instead of
            // prepared.
            if(entity.ints[2] > 0)
            {
                resetNode(entity);
                break;
            }
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
            {
                if(entity.tag == 88)
                    entity.slots[2] = Actions.loadResource(1474605);
                else
            		entity.slots[2] = Actions.loadResource(1441836);
            }
            break;

        case 10: // '\n'
            entity.slots[1] = Actions.loadResource(229383);
            break;

        // Tags 11 and 78 load a second resource into slots[8], which resetNode releases; both
        // loads happen only while slots[2] is null.
        case 11: // '\013'
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
            {
                entity.slots[2] = Actions.loadResource(1212453);
                entity.slots[8] = Actions.loadResource(-2144632778);
            }
            break;

        case 13: // '\r'
            entity.slots[0] = Actions.loadResource(0);
            break;

        case 26: // '\032'
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
                entity.slots[2] = Actions.loadResource(1277991);
            break;

        // A table screen gets its state (slots[25]), a view (slots[23]), a resource bound to
        // registry slot 13 (slots[20]) and three helper nodes; the tag-77 node in slots[17] is
        // initialised recursively.
        case 33: // '!'
            initChild(entity);
            Entity root = TableLogic.getRootState();
            entity.slots[25] = Accessor.createState();
            entity.slots[23] = Actions.createView((Entity)((Entity)root.slots[9]).slots[7]);
            entity.slots[20] = Actions.loadResource(196614);
            Accessor.bind((Entity)entity.slots[20], (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[13]);
            entity.slots[17] = new Entity(77);
            entity.slots[22] = new Entity(149);
            entity.slots[24] = new Entity(112);
            if(((Entity)entity.slots[22]).tag != 112)
                Actions.setupEntity((Entity)entity.slots[22]);
            else
           		Actions.setupPanel((Entity)entity.slots[22]);
            initByTag((Entity)entity.slots[17]);
            if(((Entity)entity.slots[24]).tag != 112)
                Actions.setupEntity((Entity)entity.slots[24]);
            else
           		Actions.setupPanel((Entity)entity.slots[24]);
            break;

        case 36: // '$'
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
                entity.slots[2] = Actions.loadResource(1081377);
            break;

        case 41: // ')'
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
                entity.slots[2] = Actions.loadResource(1015839);
            break;

        case 58: // ':'
            entity.slots[0] = Actions.loadResource(622611);
            break;

        case 77: // 'M'
        {
            Entity resource = Actions.loadResource(1114146);
            Entity source = (Entity)resource.slots[0];
            entity.slots[1] = (Entity)Accessor.findChild(123, source);
            if(((Entity[])entity.slots[0])[0] == null)
            {
                // Five entries with ids 63, 67, 71, 75 and 79 are created only when the first is
                // missing; the resource is given back either way.
                for(int n = 0; n < 5; n++)
                    ((Entity[])entity.slots[0])[n] = new Entity(source, 63 + n * 4, 29);

            }
            releaseNode(resource);
            break;
        }

        case 78: // 'N'
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
            {
                entity.slots[2] = Actions.loadResource(1376298);
                entity.slots[8] = Actions.loadResource(589842);
            }
            break;

        case 89: // 'Y'
            Actions.prepareScreen(entity);
            break;

        case 126: // '~'
            entity.slots[0] = Actions.loadResource(65538);
            break;

        case 167: // '\247'
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
                entity.slots[2] = Actions.loadResource(1409067);
            break;

        case 174: // '\256'
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
                entity.slots[2] = Actions.loadResource(1507374);
            break;

        case 178: // '\262'
            Actions.prepareScreen(entity);
            if((Entity)entity.slots[2] == null)
                entity.slots[2] = Actions.loadResource(1343529);
            break;

        case 162: // '\242'
            TableLogic.setMode(1);
            initChild(entity);
            break;

        // Other screens get a tag-58 helper in slots[12] unless the tag is 157 or 84, and whatever
        // sits in slots[12] or slots[13] is initialised too.
        default:
            initChild(entity);
            entity.slots[12] = null;
            short tag = entity.tag;
            if(tag != 157 && tag != 84)
          	    entity.slots[12] = new Entity(58);
            if((Entity)entity.slots[12] != null)
                initByTag((Entity)entity.slots[12]);
            if((Entity)entity.slots[13] != null)
                initByTag((Entity)entity.slots[13]);
            break;
        }
    }

    public static int setNibble(byte value, int index, int packed)
    {
        // Nibble index + 1 is replaced, so index 0 writes bits 4 to 7 and bits 0 to 3 never
        // change. Example: packed 0, value 10 and index 1 shift by 8 and give 0xA00.
        packed &= ~(15 << (index + 1) * 4);
        packed |= (value & 0xf) << (index + 1) * 4;
        return packed;
    }

    public static boolean isBettingClosed(Entity game)
    {
        int allIn = Actions.countPlayers((byte)4, (Entity)game.slots[7]);
        int contesting = countActive(game);
        // True when at least one contesting player has status 4 and at most one other contesting
        // player does not. Example: three contesting with two at status 4 give true; with one at
        // status 4, false.
        if(allIn >= 1 && contesting - allIn <= 1)
            return true;
        return false;
    }

    /**
     * Loads resource id and, recursively, the ids it lists, keeping reference counts: each call
     * adds one to ints[1] of the slot entity it returns, which releaseNode later takes back. The
     * mask 0x7FFF selects the slot index in parent.slots[1]; 0x3FFF8000 with shift 15 gives the
     * stored state; the sign bit adds a language offset and marks the slot.
     */
    public static Entity buildNode(int id, short flags, int depth, Entity parent) {
        int[] counts = new int[12];
        int total = TableLogic.collectChildren(id, counts, parent);
        Entity existing = Actions.findNode(id, parent);
        // A valid existing slot is reused, so its inner entity and child list stay as they are.
        int reuse = existing != null && Accessor.isValid(existing) ? 1 : 0;
        Entity inner;
        if (reuse == 0) {
            Entity parentSlots = (Entity) parent.slots[0];
            int bits = Accessor.extractBits(id, 0x3FFF8000, 15);
            int bonus = 0;
            if ((id & 0x80000000) != 0) {
                bonus = Accessor.languageOffset(flags, (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[12]);
            }
            inner = new Entity(128);
            inner.slots[0] = parentSlots;
            inner.state = (short) (bits + bonus);
            inner.ints[5] = total;
            // The child array has room for exactly the number collectChildren reported.
            inner.slots[2] = new Entity[inner.ints[5]];
        } else {
            inner = (Entity) existing.slots[0];
        }
        int activeChildren = 0;
        for (int i = 0; i < total; i++) {
            // Children are built and counted even on reuse; only a new inner entity records them.
            Entity childNode = buildNode(counts[i], flags, depth, parent);
            if (reuse == 0) {
                ((Entity[]) inner.slots[2])[i] = (Entity) childNode.slots[0];
            }
            if (childNode.index != 0) {
                activeChildren++;
            }
        }
        // A load that is neither done nor queued is started: with the parent's index 0 it waits in
        // the pool Vector, otherwise TableLogic.submit takes it now; index 1 marks it as started.
        if (!Actions.isLoaded(inner) && !Accessor.isQueued(inner)) {
            boolean queued = parent.index == 0;
            if (active) {
                Runtime.getRuntime().gc();
            }
            if (queued) {
                Vector vector = (Vector) pool.slots[5];
                inner.index = 1;
                vector.addElement(inner);
            } else {
                inner.index = 1;
                TableLogic.submit(inner);
            }
        }
        Entity entity = existing;
        if (reuse == 0) {
            int bucket = Accessor.extractBits(id, 0x7FFF, 0);
            Entity slot = ((Entity[]) parent.slots[1])[bucket];
            if (slot == null) {
                Entity fresh = new Entity(85);
                slot = fresh;
                ((Entity[]) parent.slots[1])[bucket] = fresh;
            }
            slot.slots[0] = inner;
            slot.ints[0] = id;
            TableLogic.setFlags(flags, slot);
            if ((id & 0x80000000) != 0) {
                slot.index = 1;
            }
            entity = slot;
        }
        // Each call adds one reference; the slot is marked when any child is marked.
        entity.ints[1]++;
        if (activeChildren > 0) {
            entity.index = 1;
        }
        return entity;
    }

    public static Entity lookupChild(byte key, Entity node) {
        int index = TableLogic.indexOfKey(key, node);
        return index == -1 ? null : ((Entity[]) node.slots[0])[index];
    }

    /**
     * Moves a list's selection by step (1 or -1). For tag 12 it instead scrolls to the first
     * selectable item lying beyond the view in that direction.
     */
    public static void moveCursor(int step, boolean select, Entity node) {
        if (node.tag == 12) {
            int found = -1;
            short[] range = new short[2];
            Entity[] list = (Entity[]) node.slots[4];
            if (step == 1) {
                for (int i = 0; i < node.ints[1]; i++) {
                    Actions.measureOffset(range, list[i], true, (Entity) node.slots[7]);
                    // shorts[1] picks the vertical offset (range[1]) instead of the horizontal
                    // one.
                    if (((node.shorts[1] != 0 && range[1] > 0) || (node.shorts[1] == 0 && range[0] > 0)) && Accessor.isSelectable(list[i])) {
                        found = i;
                        break;
                    }
                }
            } else {
                for (int i = node.ints[1] - 1; i >= 0; i--) {
                    Actions.measureOffset(range, list[i], false, (Entity) node.slots[7]);
                    if (((node.shorts[1] != 0 && range[1] < 0) || (node.shorts[1] == 0 && range[0] < 0)) && Accessor.isSelectable(list[i])) {
                        found = i;
                        break;
                    }
                }
            }
            if (found >= 0) {
                if (list[found] instanceof Entity && Actions.hasTag(list[found].tag, (short) 156)) {
                    TableLogic.scrollBy((short) 0, (short) (step * Actions.lineHeight(list[found])), (Entity) node.slots[7]);
                } else {
                    boolean forward = step == 1;
                    TableLogic.scrollTo(list[found], forward, (Entity) node.slots[7]);
                }
                // After scrolling, the arrows are updated and a -111 event is sent to the node.
                updateBounds(node);
                Accessor.sendEvent(node, -111, 0, node);
                return;
            }
            return;
        }
        int start = node.ints[2];
        int pos = start;
        int size = node.ints[1];
        boolean wraps = Actions.isWrapping(node);
        boolean skip = Accessor.skipsDisabled(node);
        // Steps skip items whose shorts[1] is 0 when skipping is on. A wrapping list runs around
        // and stops if it comes back to start. A non-wrapping list stays at its end, and if that
        // end item is disabled the selection stays where it was. Example: five items at 4, step 1,
        // not wrapping: 5 wraps to 0, which differs, so pos returns to 4.
        do {
            pos += step;
            int prev = pos;
            if (pos < 0) {
                pos = size - 1;
            }
            if (pos >= size) {
                pos = 0;
            }
            if (wraps) {
                if (pos == start) {
                    break;
                }
            } else if (pos != prev) {
                pos = prev - step;
                if (skip && ((Entity[]) node.slots[4])[pos].shorts[1] == 0) {
                    pos = node.ints[2];
                }
                break;
            }
        } while (skip && ((Entity[]) node.slots[4])[pos].shorts[1] == 0);
        // With select, the saved index in ints[3] is put back before selectIndex moves to pos;
        // otherwise only ints[2] changes.
        if (select) {
            if (node.ints[3] != node.ints[2]) {
                node.ints[2] = node.ints[3];
            }
            TableLogic.selectIndex(pos, true, true, false, node);
        } else {
            node.ints[2] = pos;
        }
    }

    /**
     * Prepares a record buffer in which ints[0] is the length, ints[1] the read or write position,
     * ints[2] the end and ints[3] the size, and index reports success. States 1 and 2 set up an
     * empty buffer for writing after the header; state 0 reads the store named in source and
     * checks it.
     */
    public static void openRecord(ByteArray source, byte state, int size, boolean flag, Entity node) {
        node.slots[1] = new byte[4];
        node.state = state;
        node.ints[3] = -1;
        node.slots[2] = new ByteArray(source);
        switch ((byte) node.state) {
            case 1:
            case 2: {
                // The buffer holds size plus headerSize() bytes, with all three positions at the
                // end of the header.
                int pos = TableLogic.headerSize();
                node.ints[0] = size + pos;
                node.slots[0] = new byte[node.ints[0]];
                node.ints[3] = pos;
                node.ints[1] = pos;
                node.ints[2] = pos;
                node.index = 1;
                return;
            }
            case 0: {
                if (node.ints[3] < 0) {
                    ByteArray name = (ByteArray) node.slots[2];
                    int recordSize = 0;
                    RecordStore store = null;
                    try {
                        // Opens the store, creating it if missing, and takes the size of record
                        // getNextRecordID() - 1; any error leaves the size at 0.
                        store = RecordStore.openRecordStore(readString(name, 0, strLength(name.bytes)), true);
                        recordSize = store.getRecordSize(store.getNextRecordID() - 1);
                    } catch (Exception e) {
                    }
                    try {
                        if (store != null) {
                            store.closeRecordStore();
                        }
                    } catch (Exception e) {
                    }
                    // Only a positive size is kept; otherwise ints[3] stays -1 and no new buffer
                    // is allocated.
                    if (recordSize > 0) {
                        node.ints[3] = recordSize;
                    }
                }
                node.ints[0] = node.ints[3];
                if (node.ints[0] > 0) {
                    node.slots[0] = new byte[node.ints[0]];
                }
                if ((byte[]) node.slots[0] != null) {
                    node.slots[0] = Actions.readRecord((ByteArray) node.slots[2], null, 0, false);
                    int result;
                    if ((byte[]) node.slots[0] == null) {
                        result = -1;
                    } else {
                        // The buffer is replaced by what readRecord returns; its length sets size,
                        // end and length, and reading starts after the header.
                        node.ints[0] = ((byte[]) node.slots[0]).length;
                        node.ints[3] = node.ints[0];
                        node.ints[2] = node.ints[0];
                        node.ints[1] = TableLogic.headerSize();
                        result = node.ints[0];
                    }
                    if (result != -1) {
                        // the checksum of the payload after the header must match the value stored at its start
                        if (node.ints[3] > TableLogic.headerSize()) {
                            // The checksum covers the bytes from the header to the end. The
                            // position is set to 0 only to read the stored int, then put back.
                            int hash = (int) Accessor.checksum((byte[]) node.slots[0], TableLogic.headerSize(), node.ints[2] - TableLogic.headerSize());
                            node.ints[1] = 0;
                            int expected = Actions.readInt(node);
                            node.ints[1] = TableLogic.headerSize();
                            result = hash == expected ? 1 : 0;
                        } else {
                            result = 0;
                        }
                        // index is 1 only when the stored and computed checksums agree; a record
                        // no longer than the header counts as invalid.
                        node.index = (short) result;
                        return;
                    }
                }
                node.index = 0;
                return;
            }
            default:
                return;
        }
    }

    /**
     * Gives -1 for any other round, so callers pass 5, 7 or 9 before indexing per-street arrays.
     */
    public static byte streetIndex(byte round) {
        switch (round) {
            case 5:
                return 0;
            case 7:
                return 1;
            case 9:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Runs a node's step machine to its end state in one call, chosen by tag, then finishes the
     * node. Tags 33 and 170 hand over to slots[23] and slots[3] and do not finish themselves.
     */
    public static void processNode(Entity node) {
        int nodeType = node.tag;
        if (nodeType == 33) {
            processNode((Entity) node.slots[23]);
            return;
        }
        if (nodeType == 101) {
            Actions.begin((Entity) node.slots[0]);
        } else if (nodeType != 165) {
            if (nodeType != 140) {
                if (nodeType != 116) {
                    if (nodeType != 60) {
                        if (nodeType != 65) {
                            if (nodeType != 170) {
                                if (nodeType != 91) {
                                    if (nodeType != 114) {
                                        // Tag 159 steps until flag is 7, 5 or 4, advancing once
                                        // first when it starts at 5.
                                        if (nodeType == 159) {
                                            Actions.begin(node);
                                            if ((byte) node.flag == 5) {
                                                Actions.advance(node);
                                            }
                                            while ((byte) node.flag != 7 && (byte) node.flag != 5 && (byte) node.flag != 4) {
                                                Actions.advance(node);
                                            }
                                        }
                                    } else {
                                        // Tag 114 first applies any pending player action, then
                                        // steps until state 0 or 4.
                                        processPending(TableLogic.pendingOf((Entity) node.slots[0]));
                                        Actions.begin(node);
                                        while ((byte) node.state != 0 && (byte) node.state != 4) {
                                            Actions.advance(node);
                                        }
                                    }
                                } else {
                                    // Tag 91: when the state of slots[1].slots[16] is idle or
                                    // registry switch 13 is on, steps run while hasMore allows and
                                    // complete at cursor 11; otherwise steps run until cursor 11
                                    // and then complete.
                                    if ((byte) node.cursor != 4) {
                                        Actions.begin(node);
                                    }
                                    if (Actions.isIdle(TableLogic.stateOf((Entity) ((Entity) node.slots[1]).slots[16])) || Actions.isSwitchedOn(((Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[3])[13])) {
                                        if ((byte) node.cursor == 1) {
                                            Actions.advance(node);
                                        }
                                        while (Actions.hasMore(node)) {
                                            Actions.step(node);
                                        }
                                        if ((byte) node.cursor == 11) {
                                            Accessor.complete(node);
                                        }
                                    } else {
                                        while ((byte) node.cursor != 11) {
                                            Actions.step(node);
                                        }
                                        Accessor.complete(node);
                                    }
                                }
                            } else {
                                processNode((Entity) node.slots[3]);
                                return;
                            }
                        } else {
                            // Tag 65 deals cards until its state returns to 0.
                            while ((byte) node.state != 0) {
                                dealNextCard(node);
                            }
                        }
                    } else {
                        // Tag 60 advances until limit is 1.
                        while ((byte) node.limit != 1) {
                            Actions.advance(node);
                        }
                    }
                } else {
                    // Tags 116 and 165 take one step and set state 1 when slots[1] is marked.
                    Actions.begin(node);
                    Actions.advance(node);
                    if (((Entity) node.slots[1]).index != 0) {
                        node.state = 1;
                    }
                }
            } else {
                Actions.begin(node);
            }
        } else {
            Actions.begin(node);
            Actions.advance(node);
            if (((Entity) node.slots[1]).index != 0) {
                node.state = 1;
            }
        }
        Accessor.finish(node);
    }

    /**
     * Clears bits 19 and 20, then sets bit 19 for set and bit 20 for clear. Example: 0x180001 with
     * set only gives 0x80001.
     */
    public static int applyFlags(int bits, boolean set, boolean clear) {
        return (bits & ~0x180000) | (set ? 0x80000 : 0) | (clear ? 0x100000 : 0);
    }

    /**
     * Refreshes a dialog when it is shown again. Tag 167 preselects the choice matching the
     * current player's BetRange in slots[2].
     */
    private static void handleJump(Entity node) {
        switch (node.tag) {
            case 26:
                finishBlock(node);
                if ((byte) node.state == 1) {
                    Actions.setText((ByteArray) Accessor.elementAt(1, (Entity) ((Entity) node.slots[2]).slots[0]), (Entity) node.slots[5]);
                }
                break;
            case 88:
                // Tag 88 in state 7, 8 or 9 hides its list part first.
                if ((byte) node.state == 8 || (byte) node.state == 7 || (byte) node.state == 9) {
                    collapseTree(true, node);
                }
                if (node.ints[1] > 0) {
                    Accessor.clearSelection(node);
                }
                finishBlock(node);
                break;
            case 9:
            case 172:
                if (node.ints[1] > 0) {
                    Accessor.clearSelection(node);
                }
                finishBlock(node);
                break;
            case 167:
                finishBlock(node);
                int mode = 0;
                // With cursor set, the mode follows the BetRange: call or check gives 0, bet or
                // raise gives 1 with the amount shown in entry 3, type 5 gives 2, and anything
                // else 3; cursor is then cleared. Without cursor, pending picks 2 or 0.
                if (node.cursor != 0) {
                    BetRange range = (BetRange) ((Entity) Accessor.getGame().slots[0]).slots[2];
                    mode = 3;
                    if (range.type == 2 || range.type == 1) {
                        mode = 0;
                    } else if (range.type == 3 || range.type == 4) {
                        mode = 1;
                        node.ints[4] = range.amount;
                        Entity slot = ((Entity[]) node.slots[17])[3];
                        Actions.setText(new ByteArray(node.ints[4]), slot);
                    } else if (range.type == 5) {
                        mode = 2;
                    }
                    Actions.select(mode, true, (Entity) node.slots[16]);
                    node.cursor = 0;
                } else {
                    mode = node.pending != 0 ? 2 : 0;
                    Actions.select(mode, true, (Entity) node.slots[16]);
                }
                // Focus goes to the chosen entry as a -127 event with value 1.
                Accessor.focus((Entity) node.slots[0], Actions.childAt(mode, (Entity) node.slots[16]), -127, 1);
                node.ints[2] = 0;
                Accessor.clearSelection(node);
                Actions.setEnabled(true, (Entity) node.slots[8]);
                break;
            default:
                finishBlock(node);
                break;
        }
    }

    public static int getEndIndex(Entity node) {
        return Actions.isExtended(node) ? node.ints[6] : node.ints[4];
    }

    /**
     * Creates count rows, each with a label from texts start onwards of node and a value for index
     * base onwards from registry slot 19. Each row sits one row height below the last and is added
     * under owner's first child and into owner.slots[4].
     */
    public static void buildRows(int count, int start, int base, Entity node, Entity owner, Entity[] rows, boolean flag) {
        Entity values = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[19];
        Accessor.allocate(count, owner);
        owner.ints[1] = count;
        int i = 0;
        while (i < count) {
            ByteArray src = (ByteArray) Accessor.elementAt(start + i, node);
            ByteArray dst = new ByteArray();
            int index = base + i;
            // flag picks valueAt with row style 159 over countEntries with style 144; isPercent
            // adds a percent sign.
            boolean percent = Actions.isPercent(index, flag);
            byte data = (byte) index;
            int value = 0;
            if (flag) {
                value = Actions.valueAt(data, values);
            } else {
                value = TableLogic.countEntries(data, values);
            }
            copyInto(new ByteArray(value), dst);
            if (percent) {
                Actions.appendBytes(Actions.fromString("%").bytes, dst);
            }
            Entity row = new Entity(2);
            initByTag(row);
            if (flag) {
                TableLogic.initRow(src, dst, (short) 159, (short) 14, true, row);
            } else {
                TableLogic.initRow(src, dst, (short) 144, (short) 14, false, row);
            }
            setPosition((short) 0, (short) (TableLogic.getHeight(row) * i), row);
            rows[i] = row;
            setParent(Accessor.childAt(0, owner), row);
            ((Entity[]) owner.slots[4])[i] = row;
            i++;
        }
    }

    /**
     * Shows the two scroll arrows in slots[5] and slots[6]: for tag 12 when content lies beyond
     * the view, for lists when enabled items lie beyond the selection. Wrapping lists always show
     * both.
     */
    public static void updateBounds(Entity node) {
        int i;
        if (node.tag == 12) {
            if ((Entity) node.slots[5] != null) {
                if (node.ints[1] > 0) {
                    short[] range = new short[2];
                    Actions.measureOffset(range, Accessor.firstItem(node), false, (Entity) node.slots[7]);
                    Actions.setVisible(range[1] < 0, (Entity) node.slots[6]);
                    Actions.measureOffset(range, TableLogic.lastItem(node), true, (Entity) node.slots[7]);
                    Actions.setVisible(range[1] > 0, (Entity) node.slots[5]);
                    return;
                }
                return;
            }
            return;
        }
        if ((Entity) node.slots[5] != null) {
            if (Actions.isWrapping(node)) {
                Actions.setVisible(true, (Entity) node.slots[5]);
                Actions.setVisible(true, (Entity) node.slots[6]);
                return;
            }
            int cur = node.ints[2];
            int last = node.ints[1] - 1;
            int lowest = -1;
            int highest = -1;
            for (i = 0; i < node.ints[1]; i++) {
                if (highest == -1 && ((Entity[]) node.slots[4])[i].shorts[1] != 0) {
                    highest = i;
                }
                if (lowest == -1 && ((Entity[]) node.slots[4])[last - i].shorts[1] != 0) {
                    lowest = last - i;
                }
                // -1 has all bits set, so the OR differs from -1 only once both indexes are found.
                // Example: highest 2 and lowest -1 give -1 and the scan goes on; 2 and 4 give 6,
                // and it stops.
                if ((highest | lowest) != -1) {
                    break;
                }
            }
            // slots[5] shows when an enabled item lies after the selection, slots[6] when one lies
            // before it.
            Actions.setVisible(cur < lowest, (Entity) node.slots[5]);
            Actions.setVisible(cur > highest, (Entity) node.slots[6]);
        }
    }

    /**
     * High byte first.
     */
    public static void writeShort(short value, Entity node) {
        Accessor.writeByte((byte) (value >> 8), node);
        Accessor.writeByte((byte) (value & 255), node);
    }

    /**
     * Shifts the zero-terminated text left by offset, starting at from, in place and including the
     * terminator. Example: "a-b" with from 1 and offset 1 becomes "ab".
     */
    public static void copyBytes(int from, int offset, ByteArray dst) {
        int i = from;
        while (true) {
            dst.bytes[i] = dst.bytes[i + offset];
            if (dst.bytes[i] == 0) {
                return;
            }
            i++;
        }
    }

    /**
     * Sets limit 4 and re-enables the node before redrawing its label. Tag 167 also shows or hides
     * its three choices by pending, target and flag.
     */
    private static void finishBlock(Entity node) {
        setLimit((byte) 4, node);
        if (node.tag != 167) {
            Actions.setEnabled(true, (Entity) node.slots[6]);
        } else {
            Actions.setVisible(node.pending == 0, Actions.childAt(0, (Entity) node.slots[16]));
            if (node.pending != 0) {
                Actions.setEnabled(false, ((Entity[]) node.slots[17])[1]);
            }
            Actions.setVisible(node.target == 0, Actions.childAt(1, (Entity) node.slots[16]));
            Actions.setEnabled(node.target == 0, ((Entity[]) node.slots[17])[3]);
            Actions.setVisible(node.flag == 0, Actions.childAt(2, (Entity) node.slots[16]));
            Actions.setEnabled(node.flag == 0, ((Entity[]) node.slots[17])[4]);
            Actions.setEnabled(true, (Entity) node.slots[6]);
        }
        Actions.refresh(node);
        // Tag 172 skips the label in state 16; every other tag always sets the label text and
        // moves it down by labelOffset.
        if (node.tag == 172) {
            if ((byte) node.state != 16) {
                Entity list = (Entity) node.slots[4];
                ByteArray text = Accessor.labelOf(node);
                int bonus = labelOffset(node);
                Actions.setText(text, list);
                TableLogic.moveDownBy(bonus, list);
            }
        } else {
            Entity list = (Entity) node.slots[4];
            ByteArray text = Accessor.labelOf(node);
            int bonus = labelOffset(node);
            Actions.setText(text, list);
            TableLogic.moveDownBy(bonus, list);
        }
        Actions.relayout(node);
    }

    /**
     * Sends -128 to the node itself, with value 1 for focus gained and 0 for lost.
     */
    public static void sendFocus(boolean focused, Entity node) {
        Accessor.sendEvent(node, -128, focused ? 1 : 0, node);
    }

    /**
     * Turns raw key changes into events for the root's target slots[4], with at most one held key,
     * kept in ints[1]. Keys 24 and 25 change the volume instead.
     */
    public static void applyDelta(int key, boolean released, Entity root) {
        switch (key) {
            case 0:
                return;
            // The volume steps by 51 within 0..255, five steps from end to end. Example: 230 plus
            // 51 is 281, which clamps to 255.
            case 24:
                if (!released) {
                    Entity sound = (Entity) pool.slots[3];
                    short value = (short) (sound.state + 51);
                    if (value > 255) {
                        value = 255;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    sound.state = value;
                }
                return;
            case 25:
                if (!released) {
                    Entity sound = (Entity) pool.slots[3];
                    short value = (short) (sound.state - 51);
                    if (value > 255) {
                        value = 255;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    sound.state = value;
                }
                return;
            default:
                int keyValue = Actions.mapKey(key, root);
                int heldKey = root.ints[1];
                Entity keyTarget = (Entity) root.slots[4];
                // Releasing the held key clears it and sends -121; releasing another key while
                // shorts[2] is set releases the held key instead.
                if (released) {
                    if (heldKey == key) {
                        root.ints[1] = 0;
                        Accessor.sendEvent((Entity) root.slots[4], -121, keyValue, (Entity) root.slots[4]);
                        return;
                    }
                    if (root.shorts[2] != 0) {
                        applyDelta(heldKey, true, root);
                        return;
                    }
                    return;
                }
                // A new press while a key is held first releases the held key; the new key is
                // pressed only when shorts[2] is 0.
                if (heldKey != 0) {
                    applyDelta(heldKey, true, root);
                    if (root.shorts[2] == 0) {
                        applyDelta(key, false, root);
                        return;
                    }
                    return;
                }
                root.ints[1] = key;
                root.ints[0] = Integer.MAX_VALUE;
                // -119 follows -120 only when handling -120 left the target unchanged.
                Accessor.sendEvent((Entity) root.slots[4], -120, keyValue, (Entity) root.slots[4]);
                if ((Entity) root.slots[4] == keyTarget) {
                    Accessor.sendEvent((Entity) root.slots[4], -119, keyValue, (Entity) root.slots[4]);
                    return;
                }
                return;
        }
    }

    public static void clearRefs(Entity node) {
        node.slots[7] = null;
        node.slots[2] = null;
    }

    /**
     * Mode not 0 saves and mode 0 loads; both always return true. A save is written only when some
     * entry has index set: a fixed marker int, a generation counter incremented first (7 becomes
     * 8), then each entry in order. A load reads the same layout back, only from an existing store
     * whose record starts with the marker.
     */
    public static boolean syncRecordStore(int mode, Entity node) {
        int i;
        if (mode != 0) {
            i = 0;
            while (true) {
                if (i >= node.ints[0]) {
                    i = 0;
                    break;
                } else if (((Entity[]) node.slots[0])[i].index != 0) {
                    i = 1;
                    break;
                } else {
                    i++;
                }
            }
            if (i != 0) {
                int size = Actions.recordSize(node);
                Entity record = new Entity((ByteArray) node.slots[1], (byte) 1, size);
                // record header marker, checked again when reading
                writeInt(-802268416, record);
                int next = node.ints[1] + 1;
                node.ints[1] = next;
                writeInt(next, record);
                for (i = 0; i < node.ints[0]; i++) {
                    Accessor.writeEntry(record, ((Entity[]) node.slots[0])[i]);
                }
                TableLogic.closeRecord(record);
            }
            return true;
        }
        boolean ok;
        RecordStore store;
        ByteArray name = (ByteArray) node.slots[1];
        // openRecordStore with false throws when the store does not exist, so a missing store
        // means nothing is loaded.
        try {
            store = RecordStore.openRecordStore(readString(name, 0, strLength(name.bytes)), false);
            ok = true;
        } catch (Exception e) {
            ok = false;
            store = null;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e2) {
            ok = false;
        }
        if (ok) {
            int size = Actions.recordSize(node);
            Entity record = new Entity((ByteArray) node.slots[1], (byte) 0, size);
            TableLogic.resetEntries(node);
            // Entries are reset before the read, so a record with a different marker leaves them
            // reset.
            if (Accessor.isValid(record) && Actions.readInt(record) == -802268416) {
                node.ints[1] = Actions.readInt(record);
                for (i = 0; i < node.ints[0]; i++) {
                    Actions.readEntry(record, ((Entity[]) node.slots[0])[i]);
                }
            }
            TableLogic.closeRecord(record);
        }
        return true;
    }

    // Reports the area of a node, clipped to its parent, once every ancestor up to the root is visible.
    public static void layoutTree(Entity node) {
        if (Accessor.isVisible(node)) {
            short originX  = getPosX(node);
            short originY  = TableLogic.getPosY(node);
            short width    = Actions.getWidth(node);
            short height   = TableLogic.getHeight(node);

            Entity ancestor;
            if ((ancestor = (Entity) node.slots[1]) != null) {
                Entity prev = node;
                short offsetX = 0, offsetY = 0;
                // Sums each ancestor's position minus its scroll (phase, shorts[0]); an invisible
                // ancestor ends the method with nothing reported.
                for (; ancestor != null; ancestor = (Entity) ancestor.slots[1]) {
                    if (!Accessor.isVisible(ancestor)) return;
                    offsetX = (short) (offsetX + getPosX(ancestor) - ancestor.phase);
                    offsetY = (short) (offsetY + TableLogic.getPosY(ancestor) - ancestor.shorts[0]);
                    prev = ancestor;
                }
                // The chain must end at the root state; a detached subtree reports nothing.
                if (TableLogic.getRootState() != prev) return;

                short clipX = (short) (originX + offsetX);
                short clipY = (short) (originY + offsetY);

                short parentX = (short) (offsetX + ((Entity) node.slots[1]).phase);
                short parentY = (short) (offsetY + ((Entity) node.slots[1]).shorts[0]);
                int endX = parentX + Actions.getWidth((Entity) node.slots[1]);
                int selfX = clipX + width;
                int endY = parentY + TableLogic.getHeight((Entity) node.slots[1]);
                int selfY = clipY + height;

                // Intersects with the parent's visible area. Example: a node spanning 0..50 inside
                // a parent spanning 10..40 reports 10..40, 30 wide.
                if (parentX > clipX) clipX = parentX;
                if (parentY > clipY) clipY = parentY;
                if (endX < selfX) selfX = endX;
                if (endY < selfY) selfY = endY;

                Accessor.addDirtyRegion(clipX, clipY, (short) (selfX - clipX), (short) (selfY - clipY), dirtyArea);
                return;
            }
            // A node without a parent reports its own rectangle only when it is the root itself.
            if (node == TableLogic.getRootState()) {
                Accessor.addDirtyRegion(originX, originY, width, height, dirtyArea);
            }
        }
    }

    public static void applyFlag(boolean flag, Entity node) {
        if (flag) {
            Accessor.setFlagValue((byte) 1, node);
            return;
        }
        Accessor.setFlagValue((byte) 0, node);
    }

    // Draws widget w through gfx, limited to the overlap of gfx's clip and w's area when w clips (cursor).
    public static void drawClipped(Entity gfx, Entity w) {
        // Translates by the widget position less its scroll and undoes it at the end, so the
        // widget draws in its own coordinates.
        short dx = (short) (w.limit - w.phase);
        short dy = (short) (w.flag  - w.shorts[0]);
        TableLogic.translate(dx, dy, gfx);

        if (w.cursor != 0) {
            // The clip of gfx has its origin at flag and pending, less the scroll, and its size in
            // cursor and limit.
            short cx = (short) (gfx.flag    - Accessor.getScrollX(gfx));
            short cy = (short) (gfx.pending - gfx.phase);
            short ox = gfx.cursor, oy = gfx.limit,
                  lx = w.phase,    ly = w.shorts[0],
                  lw = w.pending;

            int right1 = cx + ox, right2 = lx + lw;
            int bot1   = cy + oy, bot2   = ly + w.state;

            short clipX = (cx > lx) ? cx : lx;
            short clipY = (cy > ly) ? cy : ly;
            if (right1 < right2) right2 = right1;
            if (bot1   < bot2)   bot2   = bot1;

            short clipW = (short) (right2 - clipX), clipH = (short) (bot2 - clipY);
            // An empty overlap skips drawing; the old clip is put back after drawing.
            if (clipW > 0 && clipH > 0) {
                Actions.clipTo(clipX, clipY, clipW, clipH, gfx);
                Accessor.drawInto(gfx, w);
                Actions.clipTo(cx, cy, ox, oy, gfx);
            }
        } else {
            Accessor.drawInto(gfx, w);
        }

        TableLogic.translate((short) -dx, (short) -dy, gfx);
    }

    /**
     * Eight shorts per entry, field 6. Example: idx 2 reads element 22.
     */
    public static short getShortAt(int idx, Entity holder) {
        return ((short[]) holder.slots[1])[(idx << 3) + 6];
    }

    /**
     * Attaches save item id of file saves[0] to its registry slot: 0 to 18, 1 to 19, 4 to 10, 5 to
     * 1, 6 to 20 and 7 to 9; 2 and 3 do nothing.
     */
    public static void dispatchAction(int id, Entity[] saves) {
        Entity file   = saves[0];
        Entity root   = TableLogic.getRootState();

        switch (id) {
            case 0: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[18];
                Accessor.attachTo(Accessor.getSlotItem(0, file), target);
                return;
            }
            case 1: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[19];
                Accessor.attachTo(Accessor.getSlotItem(1, file), target);
                return;
            }
            case 2:
            case 3:
                return;
            case 4: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[10];
                Accessor.attachTo(Accessor.getSlotItem(4, file), target);
                return;
            }
            case 5: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[1];
                Accessor.attachTo(Accessor.getSlotItem(5, file), target);
                return;
            }
            case 6: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[20];
                Accessor.attachTo(Accessor.getSlotItem(6, file), target);
                return;
            }
            case 7: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[9];
                Accessor.attachTo(Accessor.getSlotItem(7, file), target);
                break;
            }
            default:
                break;
        }
    }

    public static void fillRect(int x, int y, int w, int h, Entity gfx) {
        ((Graphics) gfx.slots[7]).fillRect(x, y, w, h);
    }

    /**
     * Puts the clip on the channel and starts it, all under the shared lock, which every return
     * path releases.
     */
    public static void attachChild(Entity clip, Entity channel) {
        TableLogic.lock();

        // Stop what the channel holds first
        if ((Entity) channel.slots[0] != null) {
            // A running channel, or a started one while pool.slots[0].shorts[3] is 0, is halted
            // first.
            if (Actions.isRunning(channel) || (Accessor.isStarted(channel) && ((Entity) pool.slots[0]).shorts[3] == 0)) {
                Accessor.halt(channel);
            }
            // The same clip with a player still present is left as it is.
            if ((Entity) channel.slots[1] == clip && (Player) ((Entity) channel.slots[0]).slots[2] != null) {
                TableLogic.unlock();
                return;
            }
            // 300 is Player.PREFETCHED; a player in any other state is stopped before the channel
            // moves on.
            if (getPlayerState((Entity) channel.slots[0]) != 300
                && (Player) ((Entity) channel.slots[0]).slots[2] != null) {
                TableLogic.stopPlayer((Entity) channel.slots[0]);
            }
        }

        channel.slots[1] = clip;
        channel.ints[0]   = 0;

        // A null clip clears the channel; otherwise the player is created when missing and played,
        // looping when channel.index is 1.
        if ((Entity) channel.slots[1] != null) {
            Entity p = (Entity) clip.slots[0];
            channel.slots[0] = p;
            if ((Player) p.slots[2] == null) {
                createPlayer(p);
            }
            Actions.startPlayback(channel.index != 0, channel);
        } else {
            channel.slots[0] = null;
        }

        TableLogic.unlock();
    }

    public static void setClipRect(int x, int y, int w, int h, Entity gfx) {
        ((Graphics) gfx.slots[7]).setClip(x, y, w, h);
    }

    /**
     * Shows the slot-10 parts of the five entries by mode: 0 hides all, 2 shows 0 to 2 and hides 3
     * and 4, 3 shows 3 and hides 4, and 4 shows 4.
     */
    public static void updateSlots(byte mode, Entity container) {
        switch (mode) {
            case 0:
                for (int i = 0; i < 5; i++)
                    Actions.setVisible(false,
                             (Entity) ((Entity[]) container.slots[0])[i].slots[10]);
                return;
            case 2:
                for (int i = 0; i <= 2; i++)
                    Actions.setVisible(true,
                             (Entity) ((Entity[]) container.slots[0])[i].slots[10]);
                Actions.setVisible(false, (Entity) ((Entity[]) container.slots[0])[3].slots[10]);
                Actions.setVisible(false, (Entity) ((Entity[]) container.slots[0])[4].slots[10]);
                return;
            case 3:
                Actions.setVisible(true,  (Entity) ((Entity[]) container.slots[0])[3].slots[10]);
                Actions.setVisible(false, (Entity) ((Entity[]) container.slots[0])[4].slots[10]);
                return;
            case 4:
                Actions.setVisible(true,  (Entity) ((Entity[]) container.slots[0])[4].slots[10]);
                break;
            default:
                break;
        }
    }

    /**
     * Deals one hole card per call while state is -1. ints[0] counts completed laps, and a lap
     * ends when the seat dealt to is actionSeat; after two laps the deal ends through endDecision.
     */
    public static void dealNextCard(Entity node) {
        byte result = -1;
        Entity players = TableLogic.getTable((Entity) node.slots[0]);
        Entity dealer  = (Entity) ((Entity) node.slots[1]).slots[16];

        byte actionSeat = TableLogic.seatOf(
                (Entity) ((Entity) node.slots[2]).slots[3], dealer);

        if ((byte) node.state == -1) {
            if (node.ints[0] < 2) {
                node.slots[3] = Actions.nextCandidate((Entity) node.slots[3], dealer);
                // Seats with limit 0 are passed over; the others get hidden card 3 in the first
                // lap and 4 in the second, with feedback sound 203.
                if (getLimit((Entity) node.slots[3]) != 0) {
                    result = TableLogic.seatOf((Entity) node.slots[3], dealer);
                    Entity player = ((Entity[]) players.slots[2])[result];
                    if (node.ints[0] == 0) {
                        Accessor.showHiddenCards((byte) 3, player);
                    } else {
                        Accessor.showHiddenCards((byte) 4, player);
                    }
                    Actions.playTableSound(203, node);
                }
                if (result == actionSeat) node.ints[0]++;
            } else {
                TableLogic.endDecision((byte) 0, node);
            }
        }
    }

    /**
     * Tag 166 marks the human player; applyBounds and setStack treat it apart.
     */
    public static boolean isHuman(Entity node) {
        return node.tag == 166;
    }

    /**
     * Rebuilds the remaining deck for the entry at cursor: it copies the full list, removes the
     * entry's two hole cards, reloads the board into the evaluator and stores the hand's value in
     * ints[5]. The counters are then reset.
     */
    public static void resetEntry(Entity holder) {
        Entity entry   = (Entity) ((Vector) holder.slots[6]).elementAt(holder.cursor);
        byte[]  hole   = (byte[]) entry.slots[1];
        ByteList source = (ByteList) holder.slots[2];
        ByteList target = (ByteList) holder.slots[3];

        Accessor.copyList(source, target);

        int idx = indexOfByte(hole[0], target);
        if (idx >= 0) Actions.removeAt(idx, target);

        int idx2 = indexOfByte(hole[1], target);
        if (idx2 >= 0) Actions.removeAt(idx2, target);

        Actions.clear((Entity) holder.slots[4]);
        Accessor.load((byte[]) holder.slots[1], holder.ints[0],
                        (Entity) holder.slots[4]);

        holder.ints[5] = evaluateHand((byte[]) entry.slots[1],
                                      (Entity) holder.slots[4]);
        holder.ints[2] = 0;
        holder.ints[4] = 0;
        holder.ints[3] = 0;
        holder.pending = 0;
    }

    /**
     * Searches from the end and returns the last position of target, or -1; an empty list gives
     * -1.
     */
    public static int indexOfByte(byte target, ByteList list) {
        int i = list.count - 1;
        while (i >= 0 && list.data[i] != target) --i;
        return i;
    }

    /**
     * Reads the widget from the stream in a fixed order: base, three children, two booleans, item
     * count (ints[1]), array size (ints[0]), then the items; the size must be at least the count.
     */
    public static void initWidget(Entity stream, Entity node) {
        TableLogic.initBase(stream, node);

        node.slots[5]  = TableLogic.createChild((byte) 97, true, false, stream);
        node.slots[6]  = TableLogic.createChild((byte) 97, true, false, stream);
        node.slots[7]  = TableLogic.createChild((byte) 68, true, false, stream);

        node.shorts[1] = (short) (Actions.readBoolean(stream) ? 1 : 0);
        node.shorts[2] = (short) (Actions.readBoolean(stream) ? 1 : 0);

        node.ints[1] = Actions.readInt(stream);
        node.ints[0] = Actions.readInt(stream);
        node.slots[4] = new Entity[node.ints[0]];

        for (int i = 0; i < node.ints[1]; ++i) {
            Entity item = (Entity) TableLogic.createChild((byte) 67, true, false, stream);
            ((Entity[]) node.slots[4])[i] = item;
        }

        Actions.relayout(node);
    }

    /**
     * Rounds towards zero to a multiple of stride, then clamps, so a bound may lie off the grid.
     * Example: 137 with range 40..120 and stride 10 gives 130, clamped to 120; stride must not be
     * 0.
     */
    private static int clampAligned(int v, int lo, int hi, int stride) {
        int aligned = (v / stride) * stride;
        if (aligned > hi) aligned = hi;
        if (aligned < lo) aligned = lo;
        return aligned;
    }

    // Picks a new level by a weighted roll once the holder qualifies again.
    public static void updateLevel(Entity holder) {
        // Level 6 means none; a level whose threshold the chips no longer reach drops back to 6.
        if (holder.ints[7] != 6
            && holder.ints[0] < Accessor.getThreshold(holder.ints[7], 2)) {
            holder.ints[7] = 6;
        }
        if (holder.ints[7] == 6
            && holder.ints[0] >= Accessor.getThreshold(0, 2)) {
            // A set index forces level 0 once and clears itself.
            if (holder.index != 0) {
                holder.ints[7] = 0;
                holder.index = 0;
                return;
            }
            // roll 1..100 falls into cumulative weight bands [lo, cumul), and each level's weight
            // comes from the resource table at 55 + 5 * level + chip bucket. Example: weights 30
            // and 20 make rolls 1..30 level 0 and 31..50 level 1. Chips below 750 give weight 0,
            // so no level is chosen.
            short roll    = randomRange((short) 1, (short) 100);
            int cumul     = 1;
            for (int lv = 0; lv < 5 && holder.ints[7] == 6; ++lv) {
                int lo = cumul;
                int chips = holder.ints[0];
                int bucket = -1;
                if (chips >= 750     && chips <  5000)   bucket = 0;
                else if (chips >= 5000   && chips < 25000)   bucket = 1;
                else if (chips >= 25000  && chips < 100000)  bucket = 2;
                else if (chips >= 100000 && chips < 350000)  bucket = 3;
                else if (chips >= 350000)                     bucket = 4;

                int weight = 0;
                if (bucket != -1) {
                    Entity info = Actions.loadResource(557073);
                    weight = (Integer) Accessor.elementAt(
                                55 + lv * 5 + bucket,
                                (Entity) info.slots[0]);
                    releaseNode(info);
                }
                cumul += weight;
                if (roll >= lo && roll < cumul) {
                    holder.ints[7] = lv;
                }
            }
        }
    }

    /**
     * Inclusive on both ends for a non-negative random value. Example: 0..2000 gives 2001
     * outcomes; equal bounds return lo without drawing.
     */
    public static short randomRange(short lo, short hi) {
        if (hi == lo) return lo;
        return (short) (lo + Accessor.nextRandom(true) % (hi - lo + 1));
    }

    /**
     * Sizes the per-seat arrays for two seats in mode 0, else five: an empty Entity array, a
     * square int matrix and an int vector.
     */
    public static void resetState(Entity node) {
        node.slots[0] = null;
        node.slots[2] = null;
        node.slots[1] = null;
        node.ints[3]   = -1;
        node.ints[2]   = -1;
        node.ints[1]   = -1;

        if (((Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[10]).ints[1] == 0) node.ints[2] = 2;
        else                                                                            node.ints[2] = 5;

        node.slots[0] = new Entity[node.ints[2]];
        for (int i = 0; i < node.ints[2]; ++i) {
            ((Entity[]) node.slots[0])[i] = null;
        }

        node.slots[2] = new int[node.ints[2]][node.ints[2]];
        node.slots[1] = new int[node.ints[2]];
    }

    public static int layoutRows(Entity root, int stride, int startIdx) {
        int   rows     = root.ints[1];
        Entity colA   = Accessor.childAt(0, root);
        Entity colB   = Accessor.childAt(1, root);
        Entity prevA  = Accessor.childAt(0, colB);
        Entity prevB  = Accessor.childAt(1, colB);
        short  rootW  = Actions.getWidth(root);
        short  rootH  = TableLogic.getHeight(root);
        int    listH  = rootH;
        short  childRowH = TableLogic.getHeight(colB);

        // slots[5] and slots[6] take the arrows and slots[7] the list column, which updateBounds
        // and updateScrollArrows read.
        root.slots[5] = prevB; root.slots[6] = prevA; root.slots[7] = colA;

        int   rowCount = root.ints[1];
        short rowH     = TableLogic.getHeight(Actions.childAt(0, root));
        // Shrink the list when the rows do not fit in the root height
        if (rowCount * rowH + (rowCount - 1) * stride > rootH) {
            // Example: root 100 high, rows 20 high, stride 2, colB 16 high and five rows: 108 >
            // 100, so pitch 22, rows (100 - 16) / 22 = 3, a list 66 high, and colB moved to y 84.
            // The visible row count is returned.
            int pitch = rowH + stride;
            rows  = (rootH - childRowH) / pitch;
            listH = pitch * rows;
            setPosition(getPosX(colB),
                        (short) (rootH - childRowH), colB);
        }

        TableLogic.setSize(rootW, (short) listH, colA);
        int cy = 0;
        // All rows move into colA one pitch apart, including those beyond the visible count.
        for (int i = 0; i < rowCount; ++i) {
            Entity r = Actions.childAt(i, root);
            setPosition((short) 0, (short) cy, r);
            setParent(colA, r);
            cy += rowH + stride;
        }
        Actions.relayout(root);

        // startIdx -1 leaves the selection unchanged.
        if (startIdx != -1) {
            Actions.select(startIdx, false, root);
        }
        return rows;
    }

    /**
     * Venues 0 to 3 give ids 18 to 21; venue 4 gives a random one of them for type 1, and 21
     * otherwise.
     */
    private static int pickBoss(int venue, int type) {
        if (venue < 4) return 18 + venue;
        if (1 == type) return 18 + randomRange((short) 0, (short) 3);
        return 21;
    }

    public static boolean hasFlag(int mask, Entity holder) {
        return (holder.ints[0] & mask) != 0;
    }

    /**
     * Tag 26 in state 6 moves by -20; tag 178 uses element 4 of its resource only when the profile
     * reaches threshold ints[1]; other tags always use element 4.
     */
    private static int labelOffset(Entity node) {
        switch (node.tag) {
            case 26: {
                return (byte) node.state == 6 ? -20 : 0;
            }
            case 178: {
                Entity players = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[1];
                return atLeast(node.ints[1], players)
                        ? (Integer) Accessor.elementAt(
                                4, (Entity) ((Entity) node.slots[2]).slots[0])
                        : 0;
            }
            default:
                return (Integer) Accessor.elementAt(4, (Entity) ((Entity) node.slots[2]).slots[0]);
        }
    }

    public static void setCardState(byte suit, boolean show,
                                    int count, Entity node) {
        Actions.setCard(suit, show, count, false, node);
    }

    /**
     * Marks each entry pending when its limit is not 0, clears its three flags, copies five board
     * cards and sets the hand index in flag and cursor.
     */
    public static void startRound(byte[] board, int handIdx, Entity node) {
        boolean inHand = false;
        for (int i = 0; i < ((Vector) node.slots[6]).size(); ++i) {
            Entity e = (Entity) ((Vector) node.slots[6]).elementAt(i);
            inHand = getLimit(e) != 0;
            e.pending = (short) (inHand ? 1 : 0);
            ((boolean[]) e.slots[5])[0] = false;
            ((boolean[]) e.slots[5])[1] = false;
            ((boolean[]) e.slots[5])[2] = false;
        }
        Actions.copyArray(board, (byte[]) node.slots[0], 5);
        node.flag    = (short) handIdx;
        node.cursor  = node.flag;
        node.state   = 0;
        node.index   = 0;
        TableLogic.refresh(node);
    }

    /**
     * Half of bigBlindFor for the owner's settings. The second argument is 5 (needing 7) in mode
     * 2, else 3 (needing 4), but node.ints[1] itself when that is below the need. Tag 35 hands
     * over to slots[13]. Example: mode 2 with ints[1] 6 passes 6.
     */
    public static int getSmallBlind(Entity node) {
        if (node.tag != 35) {
            int needA = ((Entity) node.slots[0]).ints[1] == 2 ? 7 : 4;
            int needB = ((Entity) node.slots[0]).ints[1] == 2 ? 5 : 3;
            Entity owner = (Entity) node.slots[0];
            int end = getEndIndex((Entity) node.slots[0]);
            if (node.ints[1] < needA) {
                needB = node.ints[1];
            }
            return Actions.bigBlindFor(end, needB, getCount(owner), owner.index != 0) / 2;
        }
        return getSmallBlind((Entity) node.slots[13]);
    }

    public static boolean atLeast(int threshold, Entity holder) {
        return holder.ints[0] >= Accessor.getThreshold(threshold, 1);
    }

    public static int[] getScores(Entity holder) {
        return (int[]) holder.slots[1];
    }

    /**
     * Both arrows show unless the first and last items both measure zero offsets on both axes.
     */
    public static void updateScrollArrows(Entity holder) {
        if ((Entity) holder.slots[5] == null) return;
        boolean enabled = false;
        if (holder.ints[1] > 0) {
            short[] pair = new short[2];
            Actions.measureOffset(pair,
                      Accessor.firstItem(holder), false, (Entity) holder.slots[7]);
            boolean r1 = pair[0] == 0, r2 = pair[1] == 0;
            Actions.measureOffset(pair,
                      TableLogic.lastItem(holder), true, (Entity) holder.slots[7]);
            boolean r3 = pair[0] == 0, r4 = pair[1] == 0;
            enabled = !(r1 && r2 && r3 && r4);
        }
        Actions.setVisible(enabled, (Entity) holder.slots[5]);
        Actions.setVisible(enabled, (Entity) holder.slots[6]);
    }

    /**
     * Copies src up to its terminator into dst and returns dst.
     */
    public static ByteArray copyInto(ByteArray src, ByteArray dst) {
        Accessor.copyBytes(src.bytes, 0,
                strLength(src.bytes), dst);
        return dst;
    }

    /**
     * Drops one reference. At zero it resets the inner content if loaded or pending and marks the
     * slot state 11 with index 0. Children always lose one reference, matching buildNode, which
     * adds one to each child on every call.
     */
    public static void releaseNode(Entity node) {
        Entity root = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[8];
        node.ints[1]--;
        int remaining = node.ints[1];
        int slot = Accessor.getSlotIndex(node);
        if (remaining == 0) {
            Entity left = (Entity) node.slots[0];
            if (left != null) {
                if (Actions.isLoaded(left) || Accessor.isPending(left))
                    resetNode(left);
                node.slots[0] = null;
            }
            node.ints[1] = 0;
            node.state   = 11;
            node.index   = 0;
        }
        int[] buf = new int[12];
        int children = TableLogic.collectChildren(slot, buf, root);
        for (int i = 0; i < children; ++i) {
            releaseNode(Actions.getChildAt(buf[i], root));
        }
    }

    /**
     * Returns the next token of the text in slots[1], split by the separator in slots[0], starting
     * at ints[0], and leaves ints[0] on the separator or end that closed it.
     */
    public static ByteArray scanMatch(Entity holder) {
        byte[] data = ((ByteArray) holder.slots[1]).bytes;
        int step = strLength(((ByteArray) holder.slots[0]).bytes);
        int end  = strLength(((ByteArray) holder.slots[1]).bytes);
        int i = holder.ints[0] - 1;
        boolean first = true;

        while (i < end) {
            ++i;
            if (!Actions.matchesAt(data, i, step, holder)) continue;
            // A separator at the start is skipped. With index 0 a run of separators is skipped
            // whole; otherwise only one, so empty tokens appear. Example: "a,,b" with index 0
            // yields "a" and then "b"; with index 1 it yields "a", an empty token, and then "b".
            if (holder.ints[0] != i || !first) break;
            first  = holder.index == 0;
            holder.ints[0] += step;
            i     += step - 1;
        }

        ByteArray result = new ByteArray(
                (ByteArray) holder.slots[1], holder.ints[0], i - holder.ints[0]);
        holder.ints[0] = i;
        return result;
    }

    /**
     * Frees the current rows and builds the tab's rows. ints[7] keeps the row count that the next
     * call and resetNode pass to releaseItems; a tab outside 0..3 leaves no rows.
     */
    public static void showStatsTab(byte tab, Entity holder) {
        Accessor.releaseItems((Entity[]) holder.slots[16], holder.ints[7]);
        holder.slots[16] = null;

        if (tab == 0) {
            holder.ints[7] = 6;
            Accessor.populateRange(6, 7, 0,
                       (Entity) holder.slots[3],
                       (Entity) holder.slots[15], true, holder);
        } else if (tab == 1) {
            holder.ints[7] = 7;
            Accessor.populateRange(7, 13, 6,
                       (Entity) holder.slots[3],
                       (Entity) holder.slots[15], true, holder);
        } else if (tab == 2) {
            holder.ints[7] = 5;
            Accessor.populateRange(5, 20, 13,
                       (Entity) holder.slots[3],
                       (Entity) holder.slots[15], true, holder);
        } else if (tab == 3) {
            holder.ints[7] = 2;
            Accessor.populateRange(2, 25, 18,
                       (Entity) holder.slots[3],
                       (Entity) holder.slots[15], true, holder);
        }
        Actions.relayout((Entity) holder.slots[15]);
    }

    public static int getCount(Entity holder) {
        return holder.ints[1];
    }

    // Strips separators, then matches full locale tags before two-letter language codes.
    public static short resolveLocale(ByteArray buf) {
        if (strLength(buf.bytes) < 2) {
            return 1;
        }
        toLowerCase(buf);
        byte[] chars = new byte[3];
        chars[0] = 32;
        chars[1] = 95;
        chars[2] = 45;

        // Removes only the first space, underscore and hyphen, one of each. Example: "en_US"
        // becomes "enus"; "pt-BR" becomes "ptbr", matches no full tag, is cut to "pt" and gives 1.
        for (int a = 0; a < chars.length; a++) {
            byte c = chars[a];
            int len = strLength(buf.bytes);
            int idx = -1;
            for (int i = 0; i < len; i++) {
                if (buf.bytes[i] == c) {
                    idx = i;
                    break;
                }
            }
            if (idx != -1) {
                copyBytes(idx, 1, buf);
            }
        }

        if (Actions.equalsText(Actions.fromString("menu"), buf)) {
            return 2;
        }
        if (Actions.equalsText(Actions.fromString("deat"), buf)) {
            return 4105;
        }
        if (Actions.equalsText(Actions.fromString("dede"), buf)) {
            return 8201;
        }
        if (Actions.equalsText(Actions.fromString("enau"), buf)) {
            return 4107;
        }
        if (Actions.equalsText(Actions.fromString("enca"), buf)) {
            return 8203;
        }
        if (Actions.equalsText(Actions.fromString("engb"), buf)) {
            return 12299;
        }
        if (Actions.equalsText(Actions.fromString("enus"), buf)) {
            return 16395;
        }
        if (Actions.equalsText(Actions.fromString("esco"), buf)) {
            return 4108;
        }
        if (Actions.equalsText(Actions.fromString("eses"), buf)) {
            return 8204;
        }

        // The two-letter codes match what mapLocaleCode returns.
        ByteArray sub = TableLogic.substring(0, 2, buf);
        copyInto(sub, buf);
        if (Actions.equalsText(Actions.fromString("de"), buf)) {
            return 9;
        }
        if (Actions.equalsText(Actions.fromString("en"), buf)) {
            return 11;
        }
        if (Actions.equalsText(Actions.fromString("es"), buf)) {
            return 12;
        }
        if (Actions.equalsText(Actions.fromString("fr"), buf)) {
            return 14;
        }
        if (Actions.equalsText(Actions.fromString("it"), buf)) {
            return 19;
        }

        return 1;
    }

    /**
     * Moves a node under parent. Composite tags pass the move to their outer child so the whole
     * widget moves; the default unlinks from the old parent before appending.
     */
    public static void setParent(Entity parent, Entity node) {
        switch (node.tag) {
            default:
                Entity l = (Entity) node.slots[1];
                if (l != null) {
                    Actions.setLinked(false, node);
                    Accessor.unlink(node, l);
                }
                node.slots[1] = parent;
                if (parent != null) {
                    appendChild(node, parent);
                    Actions.setLinked(true, node);
                }
                return;
            case 10:
                Entity slot = (Entity) node.slots[0];
                if (slot != null) {
                    setParent(parent, slot);
                }
                return;
            // Screens move their main panel slots[10], as initChild sets it.
            case 0:
            case 33:
            case 63:
            case 74:
            case 84:
            case 94:
            case 103:
            case 107:
            case 127:
            case 145:
            case 146:
            case 152:
            case 154:
            case 157:
            case 162:
            case 163:
            case 169:
            case 183:
            case 186:
                slot = (Entity) node.slots[10];
                if (slot != null) {
                    setParent(parent, slot);
                }
                return;
            case 5:
                slot = (Entity) node.slots[0];
                if (slot != null) {
                    setParent(parent, slot);
                }
                return;
            case 9:
            case 11:
            case 26:
            case 36:
            case 41:
            case 78:
            case 88:
            case 89:
            case 167:
            case 172:
            case 174:
            case 178:
                slot = (Entity) node.slots[3];
                setParent(parent, slot);
        }
    }

    /**
     * Fills empty seats with placeholder players (id -1) at limit 0, resets state and limit, and
     * puts a randomly chosen seat entry of slots[7] into slots[3].
     */
    private static void reinitBoard(Entity r) {
        Actions.clearBoard(r);
        Entity b = (Entity) r.slots[7];
        for (int i = 0; i < b.ints[2]; i++) {
            if (((Entity[]) b.slots[0])[i] == null) {
                Actions.putChild((byte) i, 0, new Entity(-1, -1, 31), true, b);
                setLimit((byte) 0, ((Entity[]) b.slots[0])[i]);
            }
        }
        r.state = 0;
        r.limit = 0;
        Actions.reset((Entity) r.slots[7]);
        Entity v = lookupChild((byte) randomRange((short) 0,
                (short) (Actions.childCount((Entity) r.slots[7]) - 1)), (Entity) r.slots[7]);
        r.slots[3] = v;
        Actions.commit((Entity) r.slots[7]);
    }

    /**
     * True when bits 16 to 18 of code hold 2 or 3.
     */
    public static boolean isMaskedCode(int code) {
        int masked = code & 458752;
        return masked == 196608 || masked == 131072;
    }

    /**
     * Skips skipIdx and seats at limit 0; the others show their hole cards with flag.
     */
    public static void showOpponentsHoleCards(boolean flag, byte skipIdx, Entity h) {
        Entity layer = Actions.handViewOf((Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[7]);
        Entity list = (Entity) layer.slots[16];
        int count = lastIndex(h);
        for (int i = 0; i < count; i++) {
            if (i == skipIdx) {
                continue;
            }
            byte b = (byte) i;
            Entity c = lookupChild(b, list);
            boolean inactive = getLimit(c) == 0;
            if (inactive) {
                continue;
            }
            Actions.showHoleCards(b, flag, c.ints[2], false, h);
        }
    }

    /**
     * Command codes map to the same language codes that resolveLocale gives for two-letter tags;
     * any other code gives 1.
     */
    public static int mapLocaleCode(int code) {
        switch (code) {
            case -112:
                return 9;
            case -118:
                return 19;
            case -109:
                return 11;
            case -111:
                return 14;
            case -131:
                return 12;
        }
        return 1;
    }

    /**
     * The human (tag 166) keeps the chosen bounds in slots[11], others in slots[2]; index 1 lets
     * processPending apply them once.
     */
    public static void applyBounds(BetRange bounds, Entity r) {
        if (r.tag != 166) {
            ((BetRange) r.slots[2]).amount = bounds.amount;
            ((BetRange) r.slots[2]).type = bounds.type;
            Actions.applyRange((BetRange) r.slots[2], r);
            r.index = 1;
        } else {
            ((BetRange) r.slots[11]).amount = bounds.amount;
            ((BetRange) r.slots[11]).type = bounds.type;
            Actions.applyRange((BetRange) r.slots[11], r);
            r.index = 1;
        }
    }

    public static short getState(Entity r) {
        return r.state;
    }

    /**
     * Evaluates board plus hole, then empties the four lists in slots[4] and slots[5] and removes
     * the two hole cards from the rank buckets (an ace from bucket 0 too), so the evaluator holds
     * only the board for the next hand.
     */
    public static int evaluateHand(byte[] hole, Entity ev) {
        Accessor.load(hole, 2, ev);
        int result = Accessor.evaluate(ev);
        ev.ints[0] = 0;
        ev.ints[1] = 0;
        for (int m = 0; m < 4; m++) {
            ((ByteList[]) ev.slots[4])[m].count = 0;
            ((ByteList[]) ev.slots[5])[m].count = 0;
        }
        for (int i = 0; i < 2; i++) {
            byte cardByte = hole[i];
            int rank = cardByte & 15;
            ByteList bucket = ((ByteList[]) ev.slots[3])[rank + 1];
            int idx = indexOfByte(cardByte, bucket);
            if (idx >= 0) {
                Actions.removeAt(idx, bucket);
            }
            if (rank == 12) {
                ByteList aceBucket = ((ByteList[]) ev.slots[3])[0];
                idx = indexOfByte(cardByte, aceBucket);
                if (idx >= 0) {
                    Actions.removeAt(idx, aceBucket);
                }
            }
        }
        return result;
    }

    /**
     * On screen 152 entry 1, and on screen 146 entry 0, is enabled only when a save entry exists.
     */
    public static boolean isOptionEnabled(int option, Entity r) {
        short tag = r.tag;
        if (tag == 152) {
            if (option == 1) {
                return TableLogic.hasEntries((Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[5]);
            }
            return true;
        }
        if (tag == 146) {
            if (option == 0) {
                return TableLogic.hasEntries((Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[5]);
            }
            return true;
        }
        return true;
    }

    public static short getLimit(Entity r) {
        return r.limit;
    }

    /**
     * Tag 100 hands over to slots[0]. The sound manager (106) records the flag in index and, on
     * suspend, detaches the clip on channel 0 and sets that channel's state to 0. Other tags store
     * the flag in state under the lock.
     */
    public static void setSuspended(boolean flag, Entity e) {
        switch (e.tag) {
            default:
                TableLogic.lock();
                e.state = (short) (flag ? 1 : 0);
                TableLogic.unlock();
                break;
            case 100:
                setSuspended(flag, (Entity) e.slots[0]);
                break;
            case 106:
                Entity sound = soundManager();
                sound.index = (short) (flag ? 1 : 0);
                if (flag)
                    for (int i = 0; i < 1; i++) {
                        if (Actions.getAttached(((Entity[]) soundManager().slots[1])[i]) != null)
                            TableLogic.detach((Entity) Actions.getAttached(((Entity[]) soundManager().slots[1])[i]).slots[0]);
                        setSuspended(false, ((Entity[]) soundManager().slots[1])[i]);
                    }
        }
    }

    // Reads len bytes across chunk boundaries; read failures are ignored.
    public static int readFully(byte[] b, int off, int len, Entity s) {
        int bytesRead = len;
        int pos = off + len;
        do {
            int remaining = s.ints[4] - s.ints[2];
            // When the chunk is used up (ints[2] reaches ints[4]), the next chunk number ints[0]
            // is opened and its length becomes the remaining count.
            if (remaining <= 0) {
                Accessor.closeChunk(s);
                s.ints[0] += 1;
                Accessor.openChunk(s.ints[0], s);
                remaining = s.ints[4];
            }
            int toRead = remaining;
            if (bytesRead < remaining) {
                toRead = bytesRead;
            }
            // A short read or an exception leaves the rest of the bytes as they were; the
            // positions still advance and len is returned.
            readChunk: {
                try {
                    int r = 0;
                    do {
                        r += ((InputStream) s.slots[2]).read(b, pos - bytesRead + r, toRead - r);
                        if (r == toRead) {
                            break readChunk;
                        }
                    } while (r >= 0);
                    throw new IOException();
                } catch (Exception e) {
                }
            }
            // Example: len 10 with 4 left in the chunk reads 4, opens the next chunk and reads 6.
            s.ints[2] += toRead;
            bytesRead -= toRead;
        } while (bytesRead > 0);
        return len;
    }

    public static void markChanged(Entity r) {
        r.index = 1;
    }

    public static void addChildOrdered(Entity parent, boolean b, Entity node) {
        switch (node.tag) {
            default:
                TableLogic.addChild(parent, b, node);
                break;
            case 33:
                setLimit((byte) 2, node);
                TableLogic.addChild(parent, b, node);
                break;
            // Tag 121 holds at most seven children; b inserts at the front by shifting, otherwise
            // the child is appended, and an eighth is ignored.
            case 121:
                if (node.ints[0] + 1 <= 7) {
                    if (b) {
                        for (int i = node.ints[0]; i > 0; i--) {
                            ((Entity[]) node.slots[0])[i] = ((Entity[]) node.slots[0])[i - 1];
                        }
                        ((Entity[]) node.slots[0])[0] = parent;
                    } else {
                        ((Entity[]) node.slots[0])[node.ints[0]] = parent;
                    }
                    node.ints[0] = node.ints[0] + 1;
                }
        }
    }

    /**
     * When the panel slots[10] loses focus, records the list position in ints[6], unpresses that
     * item and deactivates slots[13] and slots[1], then passes the event to the general handler.
     */
    private static boolean handleListScreenEvent(Entity target, int keyCode, int value, Entity r) {
        if (keyCode == -128
                && target == (Entity) r.slots[10]
                && value == 0) {
            r.ints[6] = ((Entity) r.slots[14]).ints[2];
            Entity selected = Actions.childAt(r.ints[6], (Entity) r.slots[14]);
            Accessor.setState(false, false, selected);
            Entity fn = (Entity) r.slots[13];
            if (fn != null) {
                Actions.setActive(false, fn);
            }
            if ((Entity) r.slots[1] != null) {
                Actions.setActive(false, (Entity) r.slots[1]);
            }
        }
        return handleScreenEvent(target, keyCode, value, r);
    }

    /**
     * Follows a tag-57 item to its slots[4] when shorts[1] is set, and a tag-117 list to its
     * selected child recursively; -1 means no selection.
     */
    public static Entity resolveTarget(Entity r) {
        int idx;
        switch (r.tag) {
            case 57:
                if (r.shorts[1] != 0 && (Entity) r.slots[4] != null) {
                    r = (Entity) r.slots[4];
                }
                break;
            case 117:
                idx = r.ints[2];
                if (idx != -1) {
                    Entity t = ((Entity[]) r.slots[4])[idx];
                    r = resolveTarget(t);
                }
        }
        return r;
    }

    /**
     * Counts the bytes before the first zero; the array must contain one.
     */
    public static int strLength(byte[] str) {
        int i = 0;
        while (str[i] != 0) {
            i++;
        }
        return i;
    }

    public static void setStack(int stack, Entity r) {
        if (r.tag != 166) {
            r.ints[2] = stack;
        } else {
            r.ints[2] = stack;
            Entity root = TableLogic.getRootState();
            // For the human, outside the switched-on mode, the stack is also copied into the
            // profile's ints[3].
            if (!Actions.isSwitchedOn((Entity) ((Entity) root.slots[9]).slots[10])) {
                ((Entity) ((Entity) root.slots[9]).slots[1]).ints[3] = stack;
            }
        }
    }

    /**
     * ASCII A to Z and the Latin-1 ranges 192 to 214 and 216 to 222 move up by 32; 215 is skipped.
     * Example: 201 becomes 233.
     */
    public static void toLowerCase(ByteArray buf) {
        int len = strLength(buf.bytes);
        for (int i = 0; i < len; i++) {
            byte b = buf.bytes[i];
            if (b >= 65 && b <= 90) {
                buf.bytes[i] = (byte) (b - 65 + 97);
            } else if ((b & 255) >= 192 && (b & 255) <= 214) {
                buf.bytes[i] = (byte) ((b & 255) - 192 + 224);
            } else if ((b & 255) >= 216 && (b & 255) <= 222) {
                buf.bytes[i] = (byte) ((b & 255) - 216 + 248);
            }
        }
    }

    /**
     * Restores the selections ints[3] and ints[0] and the texts slots[9] and slots[8] of the nodes
     * in slots[7] and slots[6], each only when present.
     */
    public static void releaseSounds(Entity r) {
        if ((Entity) r.slots[7] != null) {
            TableLogic.select(r.ints[3], (Entity) r.slots[7]);
            Entity sample = (Entity) r.slots[7];
            Actions.setText(new ByteArray((ByteArray) r.slots[9]), sample);
        }
        if ((Entity) r.slots[6] != null) {
            TableLogic.select(r.ints[0], (Entity) r.slots[6]);
            Entity sample = (Entity) r.slots[6];
            Actions.setText(new ByteArray((ByteArray) r.slots[8]), sample);
        }
    }

    // Intersects the given rectangle with gfx's clip, then sets it as the clip and fills it.
    public static void intersectClip(short x, short y, short w, short h, Entity gfx) {
        int clipRight = gfx.flag + gfx.cursor;
        int right = x + w;
        int clipBottom = gfx.pending + gfx.limit;
        int bottom = y + h;
        if (gfx.flag > x) {
            x = gfx.flag;
        }
        if (gfx.pending > y) {
            y = gfx.pending;
        }
        if (clipRight < right) {
            right = clipRight;
        }
        if (clipBottom < bottom) {
            bottom = clipBottom;
        }

        // Example: a clip at 0,0 of 100 by 100 and a rectangle at 80,90 of 40 by 40 give 80,90 of
        // 20 by 10.
        w = (short) (right - x);
        h = (short) (bottom - y);
        setClipRect(x, y, w, h, gfx);
        fillRect(x, y, w, h, gfx);
    }

    /**
     * Builds an MMAPI Player from the bytes of slots[0].slots[0] with the content type in slots[1]
     * and realizes it under the lock; a failure closes any half-made player and leaves slots[2]
     * null.
     */
    public static boolean createPlayer(Entity li) {
        TableLogic.lock();
        try {
            li.slots[2] = Manager.createPlayer(
                    new ByteArrayInputStream((byte[]) ((Entity) li.slots[0]).slots[0]), (String) li.slots[1]);
            ((Player) li.slots[2]).realize();
        } catch (Throwable e) {
            if ((Player) li.slots[2] != null) {
                ((Player) li.slots[2]).close();
            }
            li.slots[2] = null;
        }
        TableLogic.unlock();
        if ((Player) li.slots[2] != null) {
            return true;
        }
        return false;
    }

    /**
     * Sets the logical size ints[1] to the larger of capacityOf and 3 * needed; when that exceeds
     * the current capacity, the array grows by at least ints[0] and keeps the old ints[1] entries.
     * Example: capacity 10, needed 5 and ints[0] 8 give a target of 15; growth 5 < 8, so 18 slots,
     * and ints[1] becomes 15.
     */
    public static void ensureCapacity(Entity li, int needed) {
        int cap = TableLogic.capacityOf(li);
        int min = needed * 3;
        if (cap <= min) {
            cap = min;
        }
        int capacity = cap;
        int current = TableLogic.capacityOf(li);
        if (current < cap) {
            if (cap - current < li.ints[0]) {
                capacity = current + li.ints[0];
            }
            int[] grown = new int[capacity];
            for (int k = 0; k < li.ints[1]; k++) {
                grown[k] = ((int[]) li.slots[0])[k];
            }
            li.slots[0] = grown;
        }
        li.ints[1] = cap;
    }

    /**
     * After the base release, the helper in slots[12] returns its slots[4] to slots[11] before
     * being reset, and slots[13] moves to slots[11] and is made inactive.
     */
    public static void release(Entity li) {
        TableLogic.releaseBase(li);
        if ((Entity) li.slots[12] != null) {
            Entity cr = (Entity) li.slots[12];
            Entity dummy = (Entity) cr.slots[4];
            setParent((Entity) li.slots[11], dummy);
            resetNode(cr);
        }
        if ((Entity) li.slots[13] != null) {
            setParent((Entity) li.slots[11], (Entity) li.slots[13]);
            Actions.setActive(false, (Entity) li.slots[13]);
        }
    }

    /**
     * Resets both helpers, clears only slots[12], refreshes the current screen and releases the
     * base.
     */
    public static void cleanup(Entity li) {
        if ((Entity) li.slots[12] != null) {
            resetNode((Entity) li.slots[12]);
            li.slots[12] = null;
        }
        if ((Entity) li.slots[13] != null) {
            resetNode((Entity) li.slots[13]);
        }
        Accessor.refresh(TableLogic.currentScreen());
        TableLogic.releaseBase(li);
    }

    public static void setLimit(byte v, Entity li) {
        switch (li.tag) {
            default:
                li.limit = v;
                break;
            case 166:
            case 104:
                // Tags 166 and 104 given -1 also reset ints[2] of slots[6] to -1.
                if (v == -1) {
                    ((Entity) li.slots[6]).ints[2] = -1;
                }
                li.limit = v;
                break;
            case 155:
                li.limit = v;
                break;
            case 33:
                li.limit = v;
        }
    }

    /**
     * Reports the old area, moves, relays out and reports the new area, so both places repaint;
     * tag 13 moves its first element instead.
     */
    public static void setPosition(short posX, short posY, Entity li) {
        switch (li.tag) {
            default:
                layoutTree(li);
                li.limit = posX;
                li.flag = posY;
                TableLogic.relayout(li);
                layoutTree(li);
                break;
            case 13:
                setPosition(posX, posY, (Entity) Accessor.elementAt(0, (Entity) ((Entity) li.slots[0]).slots[0]));
        }
    }

    public static boolean passesThreshold(int value, int threshold) {
        return value >= threshold;
    }

    // After a settlement: with the profile's chance in percent (ints[9]) a special offer is pending (state 1).
    public static void rollChance(Entity profile) {
        profile.state = (short) (randomRange((short) 1, (short) 100) <= profile.ints[9] ? 1 : 0);
    }

    public static Entity soundManager() {
        return (Entity) pool.slots[3];
    }

    // Players still contesting the pot.
    public static int countActive(Entity game) {
        Entity t = (Entity) game.slots[7];
        return Actions.countPlayers((byte) 1, t) + Actions.countPlayers((byte) 4, t);
    }

    public static int lastIndex(Entity table) {
        return table.ints[2] - 1;
    }

    // Applies the action a player has committed (applyBounds marks it): chips, the turn, the human's statistics.
    public static void processPending(Entity p) {
        if (p.index == 0) {
            return;
        }
        p.index = 0;
        updateTurn(Accessor.getGame());
        int k = Actions.getLastAction(p).type;
        Entity stats = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[19];
        // Career counter ids: check 11, call 10, and types 3 and 4 give 8 and 9; limit 4 also adds
        // one to counter 12.
        if (isHuman(p) && k > 0 && k < 5) {
            Accessor.addCareerCount((byte) (k == 1 ? 11 : k == 2 ? 10 : k + 5), 1, stats);
        }
        if (isHuman(p) && p.limit == 4) {
            Accessor.addCareerCount((byte) 12, 1, stats);
        }
    }

    // Table feedback `code` (15 check, 16 fold, 17 chips, 203 deal): its sound, when the sound table has one.
    public static void playSound(int code, boolean loop, Entity view) {
        Entity[] snd = (Entity[]) ((Entity) soundManager().slots[0]).slots[0];
        Entity ch = ((Entity[]) soundManager().slots[1])[0];
        // Codes outside the table or without a clip only repaint the view.
        if (code < snd.length && snd[code] != null) {
            ch.index = (short) (loop ? 1 : 0);
            attachChild(null, ch);   // re-attaching the same sound would only stop it: detach first, it starts anew
            attachChild(snd[code], ch);
        }
        layoutTree(view);
    }

    /**
     * Big-endian, high short first. Example: 0x12345678 writes 12 34 56 78.
     */
    public static void writeInt(int v, Entity r) {
        writeShort((short) (v >> 16), r);
        writeShort((short) v, r);
    }

    // A browser may be launched unless the JAD says Browser-Launch-Enabled: false.
    public static boolean isAvailable(Entity links) {
        return !Actions.equalsText(Actions.fromString("false"), TableLogic.lookupProperty(Actions.fromString("Browser-Launch-Enabled")));
    }

    public static ByteArray getCaption(Entity item) {
        return (ByteArray) item.slots[0];
    }

    // Saves everything, stops the sounds and ends the MIDlet.
    public static void exitApp(texasholdem09 midlet) {
        // Order matters: all eight save items are copied into the registry first, then saves[0] is
        // written, and the sound is suspended before destroyApp and notifyDestroyed.
        Entity[] saves = (Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[5];
        for (int k = 0; k < 8; k++) {
            dispatchAction(k, saves);
        }
        syncRecordStore(1, saves[0]);
        setSuspended(true, soundManager());
        try {
            midlet.destroyApp(true);
        } catch (Exception e) {
        }
        midlet.notifyDestroyed();
    }

    // -54/-55: the game clock (Entity(180) in pool.slots[6]) runs or stops; its run time excludes the stops.
    public static void updateTimer(boolean on) {
        Entity clock = (Entity) pool.slots[6];
        long[] t = (long[]) clock.slots[0];
        long now = System.currentTimeMillis();
        // Example: switched on at 1000 ms and off at 4000 ms adds 3000 to t[1]; repeating a call
        // with the same flag changes nothing.
        if (on && clock.state == 0) {
            t[0] = now;
        }
        if (!on && clock.state != 0) {
            t[1] += now - t[0];
        }
        clock.state = (short) (on ? 1 : 0);
    }

    // Base widget constructor: detached, no children, at 0,0 with no size, visible, id 0, enabled.
    public static void initWidgetBase(Entity e) {
        e.slots[0] = null;
        e.slots[1] = null;
        e.index = 0;
        if (e.shorts.length > 1) {
            e.shorts[1] = 1;
        }
    }

    // Appends child as the topmost child of parent.
    public static void appendChild(Entity child, Entity parent) {
        // Children live in a Vector created on first use with capacity 4, growing by 4.
        if (parent.slots[0] == null) {
            parent.slots[0] = new Vector(4, 4);
        }
        ((Vector) parent.slots[0]).addElement(child);
    }

    // Hides (true) or shows the list part (slots[5]) of a list dialog.
    public static void collapseTree(boolean hide, Entity dlg) {
        Actions.setVisible(!hide, (Entity) dlg.slots[5]);
        Actions.relayout(dlg);
    }

    // Help topic command (30..) -> its localized help text id (100..).
    public static int helpTextId(short code) {
        return code + 70;
    }

    public static short getPosX(Entity e) {
        if (e.tag == 13) {
            return getPosX((Entity) Accessor.elementAt(0, (Entity) ((Entity) e.slots[0]).slots[0]));
        }
        return e.limit;
    }

    // Base screen init: loads layout record `pending`, takes its main panel (element 0) and the widgets
    // id 1 (soft key 5), id 2 (soft key 6), id 3 (main list), and loads the command bar holder.
    public static void initChild(Entity scr) {
        // The record number goes into the id twice, as pending << 15 | pending.
        Entity h = Actions.loadResource(scr.pending << 15 | scr.pending);
        scr.slots[2] = h;
        GameScreen.loadAll();
        Entity n = (Entity) h.slots[0];
        scr.slots[3] = n;
        Entity p = (Entity) Accessor.elementAt(0, n);
        p.slots[2] = scr;
        scr.slots[10] = p;
        scr.slots[7] = Accessor.findChild(1, n);
        scr.slots[6] = Accessor.findChild(2, n);
        // Table screens (33) and entities without a slot 14 skip the list; each entry is enabled
        // by isOptionEnabled.
        if (scr.tag != 33 && scr.slots.length > 14) {
            Entity l = (Entity) Accessor.findChild(3, n);
            scr.slots[14] = l;
            for (int i = 0; l != null && i < l.ints[1]; i++) {
                Entity it = Actions.childAt(i, l);
                Actions.setEnabled(isOptionEnabled(i, scr), it);
                if (it.shorts[5] == -62 && soundManager().flag != 0) {
                    // sound is off (saved): the Sound item shows "off" and switches it on
                    it.shorts[5] = -61;
                    it.slots[2] = new Integer(61);
                }
            }
        }
        if (scr.tag == 169) {
            // table choice: the bankroll of the profile (slots[15])
            Actions.setText(Actions.appendBytes(Actions.fromString(" " + ((Entity) scr.slots[15]).ints[0]).bytes,
                    new ByteArray(Accessor.langText(67))), (Entity) Accessor.findChild(5, n));
        }
        if (scr.slots[1] != null) {
            initByTag((Entity) scr.slots[1]);
        }
        if (scr.tag == 84) {
            fillCatalogue(scr);
        }
        if (scr.tag == 186) {
            scr.slots[15] = Accessor.findChild(4, n);
            showStatsTab((byte) 0, scr);
        }
    }

    // Adds the entry for screen `branch` (its code and title) to the list of the screen that owns `owner`.
    public static void linkChild(Entity branch, Entity owner) {
        Entity l = (Entity) TableLogic.screenOf(owner).slots[14];
        Entity it = new Entity(57);
        it.shorts[5] = branch.target;
        // Title text id 40 - target; the entry is 18 high, 10 narrower than the list, and appended
        // at its end.
        it.slots[2] = new Integer(40 - branch.target);
        TableLogic.setSize((short) (Actions.getWidth(l) - 10), (short) 18, it);
        TableLogic.insertAt(l, it, l.ints[1]);
    }

    // Pressed look of a soft-key button, then -125 press (1) / release (0) from it.
    public static void setFlagState(boolean pressed, Entity button) {
        if (button != null) {
            applyFlag(pressed, button);
            Accessor.sendEvent(button, -125, pressed ? 1 : 0, button);
        }
    }

    // Mode 1 closes a layer.
    public static void applyMode(byte mode, Entity layer) {
        if (mode == 1) {
            setParent(null, layer);
        }
    }

    // More Games (84): one entry per catalogue id of reg[14] (resource 2: 5 texts per item), in slots[15] and the list.
    public static void fillCatalogue(Entity scr) {
        Entity links = (Entity) ((Entity) TableLogic.getRootState().slots[9]).slots[14];
        Entity res = (Entity) ((Entity) links.slots[0]).slots[0];
        Entity l = (Entity) scr.slots[14];
        scr.slots[15] = new Entity[links.ints[2]];
        for (int i = 0; i < links.ints[2]; i++) {
            // For each wanted id, the ints[5] five-text records are scanned, and each record whose
            // first text equals the id adds an entity and a list item; scr.ints[8] counts them for
            // resetNode.
            for (int k = 0; k < links.ints[5]; k++) {
                ByteArray[] e = new ByteArray[5];
                for (int j = 0; j < 5; j++) {
                    e[j] = (ByteArray) Accessor.elementAt(5 * k + j, res);
                }
                if (Actions.equalsText(e[0], ((ByteArray[]) links.slots[2])[i])) {
                    Entity c = new Entity(e[0], e[1], e[2], e[3], e[4], null);
                    ((Entity[]) scr.slots[15])[scr.ints[8]++] = c;
                    Entity it = new Entity(57);
                    it.slots[3] = getCaption(c);
                    TableLogic.setSize((short) (Actions.getWidth(l) - 10), (short) 18, it);
                    TableLogic.insertAt(l, it, l.ints[1]);
                }
            }
        }
    }
}
