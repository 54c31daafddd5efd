import javax.microedition.media.Player;

// Part 5 of 8 of one long class. It holds the routing of game commands
// to entity state, the option and turn updates, and the byte copy
// helpers. Members declared in other parts and used here:
//   public static void updateFlag(int code, boolean flag, Entity entity)
//   public static void setFlagState(boolean flag, Entity entity)
//   public static void setPosX(byte value, Entity entity)
//   public static boolean isMarked(Entity entity)
//   public static void releaseNode(Entity entity)
//   private static void initChild(Entity entity)
//   public static boolean dispatch(int code, Entity entity)
//   public static int countActive(Entity entity)
public final class CommandRouter
{
    private static boolean handleEvent2(Entity entity, int code, int value, Entity target)
    {
        boolean handled = false;
        if(code == -127 || code == -126 || code == -128 || code == -125 || code == -122)
            if(code != -122 || value != 0)
                Accessor.notifyEvent(target, entity, code, value);
        switch(code)
        {
        case -125: 
            handled = false;
            if(value == 0)
                handled = Actions.handleShortcut(entity.shorts[5], target);
            break;

        case -119:
        case -120:
        case -121:
            boolean primaryKey = code == -121;
            boolean consumed = false;
            if(code != -119)
            {
                Entity input = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[2];
                if(!primaryKey)
                {
                    if(input.index != 0)
                    {
                        input.ints[2] = 0;
                        boolean pendingClear = true;
                        if(value >= 7 && value <= 16)
                        {
                            int keys[] = (int[])input.slots[1];
                            int keyCount = input.ints[3];
                            input.ints[3]++;
                            keys[keyCount] = value;
                            Entity entries[] = (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[3];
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
                                    for(int m = 0; m < compareLength; m++)
                                        if(typed[m] != sequence[m])
                                        {
                                            matchState = 0;
                                            break;
                                        }

                                    if(matchState == 2)
                                    {
                                        if(Actions.isImmediate(entry))
                                            TableLogic.executeEntry(entry);
                                        else
                                        {
                                            int digits[] = (int[])input.slots[1];
                                            int end = input.ints[3];
                                            int numDigits = entry.ints[2];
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
                                            case 95: // '_'
                                                Entity root = TableLogic.getRootState();
                                                if(number < 5)
                                                {
                                                    short preset = ((short[])((Entity)((Entity)root.slots[9]).slots[12]).slots[0])[number];
                                                    Actions.applyPreset(preset);
                                                    dispatch(-85, (Entity)((Entity)root.slots[9]).slots[4]);
                                                }
                                                break;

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
                                                dispatch(-86, (Entity)((Entity)rootState.slots[9]).slots[4]);
                                                break;

                                            case 39: // '\''
                                                entry.index = 1;
                                                break;

                                            default:
                                                Entity counter = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[1];
                                                counter.ints[0] -= counter.ints[0];
                                                counter.ints[8] = counter.ints[0];
                                                counter.ints[5] = 0;
                                                TableLogic.applyValue(number, counter);
                                                counter.ints[8] = -1;
                                                break;
                                            }
                                        }
                                        TableLogic.clearInput(input);
                                        pendingClear = false;
                                        break;
                                    }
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
                        input.ints[0] = value;
                        input.ints[1] = 0;
                        Accessor.resetNode((Entity)input.slots[0]);
                    }
                } else
                {
                    input.ints[0] = 0;
                }
            }
            if(!consumed)
                if(primaryKey)
                    consumed = TableLogic.handleKey(value, target);
            handled = consumed;
            if(!consumed)
                if(value == 6)
                {
                    Entity panel = (Entity)target.slots[6];
                    setFlagState(!primaryKey, panel);
                    handled = true;
                } else
                if(value == 5)
                {
                    Entity panel = (Entity)target.slots[7];
                    setFlagState(!primaryKey, panel);
                    handled = true;
                }
            break;

        default:
            return handled;
        }
        return handled;
    }

    public static int getPlayerState(Entity entity)
    {
        TableLogic.beginAccess();
        int state = 0;
        if((Player)entity.slots[2] != null)
            state = ((Player)entity.slots[2]).getState();
        TableLogic.endAccess();
        return state;
    }

    public static void updateTurn(Entity entity)
    {
        byte actionType = Actions.getLastAction((Entity)entity.slots[0]).type;
        int callOnly = 0;
        int flagCode = 25;
        accounting:
        {
            switch(actionType)
            {
            case 0: // '\0'
                flagCode = 16;
                setPosX((byte)2, (Entity)entity.slots[0]);
                Entity indicator;
                if(isMarked((Entity)entity.slots[0]))
                {
                    indicator = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[19];
                    Accessor.showIndicator((byte)5, 1, indicator);
                    Accessor.showBadge((byte)1, 1, indicator);
                }
                break accounting;

            case 1: // '\001'
                flagCode = 15;
                break accounting;

            case 2: // '\002'
            case 6: // '\006'
            case 7: // '\007'
                break;

            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                if(entity.ints[0] >= Actions.getLastAction((Entity)entity.slots[0]).amount)
                {
                    callOnly = 1;
                    break;
                }
                entity.slots[2] = Actions.getAggressor(entity);
                int maxCall = 2 * Actions.getLastAction((Entity)entity.slots[0]).amount - entity.ints[0];
                int minRaiseSize = ((entity.ints[3] + 1) - entity.ints[1]) / 2;
                int curRaiseSize = Actions.getLastAction((Entity)entity.slots[0]).amount - entity.ints[1];
                entity.ints[0] = Actions.getLastAction((Entity)entity.slots[0]).amount;
                if((Entity)entity.slots[5] != null)
                {
                    TableLogic.register((Entity)entity.slots[5], entity);
                    entity.slots[5] = null;
                    ((Entity)entity.slots[7]).ints[0]++;
                }
                if(curRaiseSize >= minRaiseSize)
                {
                    entity.slots[1] = null;
                    if(maxCall >= entity.ints[3])
                        entity.ints[3] = maxCall;
                    entity.ints[1] = entity.ints[0];
                }else
                if((Entity)entity.slots[1] == null)
                    entity.slots[1] = Actions.getCurrentPlayer(entity);
                TableLogic.register((Entity)entity.slots[0], entity);
                break;

            default:
                break accounting;
            }
            flagCode = 17;
            int amount = Actions.getLastAction((Entity)entity.slots[0]).amount;
            int delta = amount;
            if(Actions.getLastAction((Entity)entity.slots[0]).type != 2 && callOnly == 0)
                delta = amount - ((Entity)entity.slots[0]).ints[1];

            Entity table = (Entity)entity.slots[7];
            byte seat = TableLogic.seatOf((Entity)entity.slots[0], (Entity)entity.slots[7]);
            ((int[])table.slots[1])[seat] += delta;
            Actions.placeBet(delta, (Entity)entity.slots[0]);
            if(Accessor.getPlayerStatus((Entity)entity.slots[0]) == 4)
            {
                entity.slots[5] = Actions.getCurrentPlayer(entity);

                if(actionType == 2 || callOnly != 0 || actionType == 7 || actionType == 6)
                {
                    ((Entity)entity.slots[7]).ints[0]++;
                    TableLogic.register((Entity)entity.slots[5], entity);
                    entity.slots[5] = null;
                }
            }
            if(actionType == 7)
            {
                int blind = TableLogic.getBlindAmount((Entity)entity.slots[13]);
                entity.ints[0] = blind;
                entity.ints[1] = entity.ints[0];
                entity.ints[3] = 2 * entity.ints[0];
            }
        }
        if(25 != flagCode)
            updateFlag(flagCode, false, (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[13]);
        if(!isMarked((Entity)entity.slots[0]) && (Accessor.getPlayerStatus((Entity)entity.slots[0]) == 2 || Accessor.getPlayerStatus((Entity)entity.slots[0]) == 4))
            ((Entity)entity.slots[0]).pending = 0;
        if((Entity)entity.slots[0] == (Entity)entity.slots[2] && (actionType == 2 || callOnly != 0 || actionType == 1 || actionType == 0))
            Actions.endTurn(entity);
        if(entity.index == 0 && !updateOptions(entity))
            Actions.endTurn(entity);
        if(entity.index == 0 && actionType != 6 && !Accessor.hasPlayersToAct(entity))
        {
            Actions.endTurn(entity);
        }
    }

    public static void copyBytes(byte target[], byte source[], int targetOffset, int sourceOffset, int length)
    {
        for(int n = 0; n < length; n++)
        {
            target[targetOffset + n] = source[sourceOffset + n];
            if(source[sourceOffset + n] == 0)
                break;
        }

    }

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

    public static boolean updateOptions(Entity entity)
    {
        Entity next = TableLogic.nextPlayer(entity);
        if((Entity)entity.slots[0] == next)
            return false;
        entity.slots[4] = (Entity)entity.slots[0];
        entity.slots[0] = next;
        switch((byte)entity.limit)
        {
        default:
            break;

        case 1: // '\001'
        case 3: // '\003'
        case 5: // '\005'
        case 7: // '\007'
        case 9: // '\t'
            BetRange ranges[] = (BetRange[])((Entity)entity.slots[0]).slots[3];
            Entity current = (Entity)entity.slots[0];
            for(int n = 0; n < 4; n++)
            {
                ((BetRange[])current.slots[3])[n].type = -1;
                ((BetRange[])current.slots[3])[n].amount = -1;
            }

            int stack = ((Entity)entity.slots[0]).ints[2];
            ranges[0].type = 0;
            if(entity.ints[0] == 0)
            {
                ranges[1].type = 1;
                ranges[1].amount = 0;
                ranges[2].type = 3;
                int blind = TableLogic.getBlindAmount((Entity)entity.slots[13]);
                if(blind > stack)
                    blind = stack;
                ranges[2].amount = blind;
                ranges[3].type = 3;
                ranges[3].amount = stack;
            } else
            {
                if((byte)entity.limit != 3 || (Entity)entity.slots[0] != (Entity)entity.slots[10] || entity.ints[0] != ((Entity)entity.slots[10]).ints[1])
                {
                    ranges[1].type = 2;
                    int toCall = entity.ints[0] - ((Entity)entity.slots[0]).ints[1];
                    if(toCall > stack)
                        toCall = stack;
                    ranges[1].amount = toCall;
                } else
                { 
                     ranges[1].type = 1;
                }
                if(((Entity)entity.slots[0]).ints[2] + ((Entity)entity.slots[0]).ints[1] > entity.ints[0] && Actions.countPlayers((byte)1, (Entity)entity.slots[7]) > 1)
                {
                    boolean canRaise = true;
                    if((Entity)entity.slots[1] != null)
                    {
                        byte raiserSeat = TableLogic.seatOf((Entity)entity.slots[1], (Entity)entity.slots[7]);
                        byte actorSeat = TableLogic.seatOf(Actions.getCurrentPlayer(entity), (Entity)entity.slots[7]);
                        byte currentSeat = TableLogic.seatOf((Entity)entity.slots[0], (Entity)entity.slots[7]);
                        int seat = currentSeat;
                        int seatCount = Actions.getSeatCount((Entity)entity.slots[7]);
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
                        if((minRaise = entity.ints[3]) > stack + ((Entity)entity.slots[0]).ints[1])
                            minRaise = stack + ((Entity)entity.slots[0]).ints[1];
                        ranges[2].amount = minRaise;
                        ranges[3].type = 4;
                        ranges[3].amount = stack + ((Entity)entity.slots[0]).ints[1];
                    }
                }
            }
            break;
        }
        return true;
    }

    public static void initByOpcode(Entity entity)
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
            if(entity.ints[2] > 0)
            {
                Accessor.resetNode(entity);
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
            initByOpcode((Entity)entity.slots[17]);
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

        default:
            initChild(entity);
            entity.slots[12] = null;
            short tag = entity.tag;
            if(tag != 157 && tag != 84)
          	    entity.slots[12] = new Entity(58);
            if((Entity)entity.slots[12] != null)
                initByOpcode((Entity)entity.slots[12]);
            if((Entity)entity.slots[13] != null)
                initByOpcode((Entity)entity.slots[13]);
            break;
        }
    }

    public static int setNibble(byte value, int index, int packed)
    {
        packed &= ~(15 << (index + 1) * 4);
        packed |= (value & 0xf) << (index + 1) * 4;
        return packed;
    }

    public static boolean isNearlyFull(Entity entity)
    {
        int players = Actions.countPlayers((byte)4, (Entity)entity.slots[7]);
        int active = countActive(entity);
        if(players >= 1 && active - players <= 1)
            return true;
        return false;
    }

    public static short lastKey;
    public static short lastCode;
    public static boolean active;
    public static texasholdem09 game;
    public static Entity pool;
    public static Entity currentNode;
    public static int count;
    public static Context stateHolder;
    public static short buffer[];
}
