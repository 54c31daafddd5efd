import javax.microedition.midlet.MIDlet;

// Routes command codes to the matching game action.
public final class CommandRouter {
    public static Context stateHolder;
    public static short[] shortTable;
    public static short lastCode;
    public static boolean listener;
    public static texasholdem09 game;
    public static Entity currentNode;
    public static int count;
    public static Entity pool;
    public static short[] rankSizes;
    public static texasholdem09 appMidlet;
    public static Entity currentNode2;

    public static boolean dispatch(int code, Entity payload) {
        boolean handled = (code == -67);
        if(!handled){
            Entity parent = TableLogic.getParent((Entity) payload.slots[0]);
            if (parent == null) handled = false;
            else {
                handled = true;
                switch(code){
                    case -70:
                        TableLogic.processDecision(parent);
                        break;
                    case -69:
                        switch(parent.tag){
                            case 33:
                                if((byte) parent.index == 7 || (byte) parent.index == 8){
                                    Entity tableTag = (Entity)((Entity) parent.slots[25]).slots[0];
                                    Entity playerTag = (Entity)((Entity) parent.slots[23]).slots[16];
                                    byte rank = TableLogic.rankIndex(tableTag, playerTag);
                                    Entity[] matrix = (Entity[])((Entity) parent.slots[22]).slots[2];
                                    Actions.setText(new ByteArray(), (Entity)matrix[rank].slots[11]);
                                }
                                break;
                            case 169:
                                Actions.setFlag(false, (Entity) parent.slots[17]);
                                break;
                        }
                        handleJump((Entity) parent.slots[4]);
                        break;
                    case 10:
                        break;
                    case 13:
                        Actions.forward(code, parent);
                        break;
                    default:
                        handled = false;
                }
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
        if(!handled){
            handled = true;
            Entity owner = (Entity) payload.slots[0];
            switch(code){
                case -90:
                    Accessor.goBack(payload);
                    break;
                case -89: {
                    int[] values = new int[]{-16, -15, -3, -14, -6, 0};
                    int i = 0;
                    while(values[i] != 0){
                        Entity branch = Actions.findAction(values[i], payload);
                        if(branch != null){
                            Entity state = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[12];
                            boolean accept = true;
                            if(Accessor.getType(branch) == 7){
                                short minState = state.state == 2 ? Actions.getDefaultState() : state.state;
                                if(minState != 2)
                                    accept = false;
                                else if(Accessor.getStatus(state) != 2)
                                    accept = false;
                            }
                            if(accept)
                                linkChild(branch, (Entity) payload.slots[0]);
                        }
                        i++;
                    }
                    TableLogic.attach(TableLogic.getParent((Entity) payload.slots[0]), (Entity) payload.slots[1]);
                    break;
                }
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
                    Entity target = TableLogic.getParent((Entity) payload.slots[0]);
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
                    ByteArray key = Actions.toBytes("MG_BUYURI_");
                    ByteArray r_copy = new ByteArray(Actions.concat(ret.slots, key));
                    if(code == -37){
                        ByteArray field = (ByteArray) links.slots[1];
                        ByteArray catKey = Actions.toBytes("MG_CATURI_");
                        copyInto(Actions.concat(field.slots, catKey), r_copy);
                    }
                    TableLogic.prepare();
                    ret = TableLogic.lookupProperty(r_copy);
                    boolean fallback;
                    if (!Actions.equalsText(Actions.toBytes("NULL"), ret) && ret.slots[0] != 0) {
                        String url = decodeString(ret, 0, textLength(ret.slots));
                        texasholdem09 midlet = appMidlet;
                        fallback = false;
                        ByteArray launchFlag = TableLogic.lookupProperty(Actions.toBytes("Browser-Launch-Enabled"));
                        decodeString(launchFlag, 0, textLength(launchFlag.slots));
                        try {
                            if (((MIDlet)midlet).platformRequest(url)){
                                exitApp(midlet);
                            }
                            fallback = true;
                        } catch (Throwable th) {
                        }
                    }
                    else
                        fallback = false;
                    if(!fallback){
                        dispatch(-86, payload);
                    }
                    break;
                }
                default: {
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
        if(!handled){
            Entity tableState = TableLogic.getRootState();
            Entity[] players = (Entity[]) ((Entity) tableState.slots[9]).slots[5];
            Entity control = (Entity) ((Entity) tableState.slots[9]).slots[7];
            Entity back = (Entity) ((Entity) tableState.slots[9]).slots[18];
            Entity root = (Entity) ((Entity) tableState.slots[9]).slots[10];
            handled = true;
            switch(code){
                case -97: {
                    int target = -17;
                    if(Actions.hasFlag(root))
                        target = -26;
                    int seat = 2;
                    if(Actions.hasFlag(root))
                        seat = 3;
                    if(Actions.isReady(Accessor.getAt(seat, players))){
                        dispatch(-25, payload);
                        break;
                    }
                    dispatch(target, payload);
                    break;
                }
                case -84: {
                    Actions.release(tableState);
                    Entity denom = TableLogic.getParent((Entity) payload.slots[0]);
                    if((Entity) denom.slots[12] != null)
                        Accessor.clear((Entity) denom.slots[12]);
                    dispatch(-68, payload);
                    break;
                }
                case -83:
                    Actions.release((Entity)((Entity)tableState.slots[9]).slots[19]);
                    TableLogic.reset(control);
                    Accessor.post(-26, payload);
                    break;
                case -82: {
                    Entity item = (Entity)((Entity)tableState.slots[9]).slots[1];
                    Entity rootState = TableLogic.getRootState();
                    Entity table = (Entity)((Entity)rootState.slots[9]).slots[10];
                    if(table.ints[1] == 2){
                        if(item.ints[2] != 6)
                            TableLogic.setResult(TableLogic.compareHand(getEndIndex(table), item.ints[2]), item);
                    }
                    else if(table.ints[1] == 1 && item.ints[3] > -1){
                        TableLogic.setResult(item.ints[3], item);
                    }
                    item.ints[4] = 4;
                    Accessor.update(item);
                    if(TableLogic.countEntries((byte) 0, (Entity)((Entity)rootState.slots[9]).slots[19]) > 5){
                        updateLevel(item);
                        rollChance(item);
                    }
                    else
                        item.state = 0;
                    item.ints[3] = -1;
                    item.ints[2] = 6;
                    Actions.release((Entity)((Entity)tableState.slots[9]).slots[19]);
                    TableLogic.reset(control);
                    Accessor.post(-17, payload);
                    break;
                }
                case -81: {
                    Entity[] seats = (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[5];
                    Entity first = (Entity) control.slots[0];
                    int seat = 2;
                    if(Actions.hasFlag(first))
                        seat = 3;
                    Entity picked = Accessor.getAt(seat, seats);
                    ((Entity) control.slots[0]).ints[1] = Accessor.getKind(picked);
                    ((Entity) control.slots[0]).ints[7] = Accessor.getKind(picked);
                    Accessor.clearBoard(control);
                    Entity board = (Entity) control.slots[2];
                    if(board.tag != 35)
                        Actions.rebuild(board);
                    else
                        reinitBoard(board);
                    Actions.bindTo(picked, (Entity) control.slots[2]);
                    Actions.linkTo(picked, (Entity) control.slots[1]);
                    dispatch(-87, payload);
                    break;
                }
                case -80:
                    dispatch(-78, payload);
                    dispatch(-63, payload);
                    break;
                case -79:
                    dispatch(-78, payload);
                    dispatch(-86, payload);
                    break;
                case -78: {
                    if(control.index != 0 && Actions.getSelection(control) != null){
                        int seat = 2;
                        if(Actions.hasFlag(root))
                            seat = 3;
                        if(Actions.isReady(Accessor.getAt(seat, players))){
                            if(!Actions.hasFlag(root)){
                                Entity item = (Entity)((Entity)tableState.slots[9]).slots[1];
                                Entity rootState = TableLogic.getRootState();
                                if(((Entity)((Entity)rootState.slots[9]).slots[10]).ints[1] == 2){
                                    item.ints[2] = 6;
                                    if(((Entity)((Entity)rootState.slots[9]).slots[10]).ints[7] == 3){
                                        int picked = Actions.pickRandom((Entity) Accessor.getGame().slots[7]);
                                        item.ints[2] = picked;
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
                            if(Actions.hasFlag(first))
                                slot = 3;
                            Entity copy = Accessor.cloneAt(slot, seats[0]);
                            Accessor.push((byte) getCount((Entity) control.slots[0]), copy);
                            Accessor.push((byte) ((Entity) control.slots[0]).ints[7], copy);
                            TableLogic.placeInto(copy, (Entity) control.slots[2]);
                            Accessor.attachInfo(copy, (Entity) control.slots[1]);
                            TableLogic.setActive(true, copy);
                            control.index = 0;
                        }
                    }
                    Entity[] seats = (Entity[])((Entity)TableLogic.getRootState().slots[9]).slots[5];
                    dispatchAction(0, seats);
                    dispatchAction(1, seats);
                    dispatchAction(5, seats);
                    dispatchAction(6, seats);
                    dispatchAction(7, seats);
                    Entity container = (Entity)((Entity)payload.slots[1]).slots[0];
                    if(container != null)
                        Actions.setStep(1, container);
                    break;
                }
                case -74: {
                    ((Entity)((Entity)TableLogic.getRootState().slots[9]).slots[1]).ints[3] = -1;
                    Accessor.clearBoard(control);
                    Entity clicked = (Entity)control.slots[2];
                    Entity[] btns = (Entity[])clicked.slots[9];
                    Entity shared = (Entity)clicked.slots[7];
                    Entity table = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[10];
                    int capacity = getCount(table);
                    int roundIndex = TableLogic.getRound(table);
                    if(table.ints[1] == 0){
                        int start;
                        if(Actions.hasFlag(table))
                            start = pickCount(roundIndex, capacity);
                        else{
                            Entity stats = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[1];
                            start = stats.ints[1];
                            stats.ints[1] = -1;
                        }
                        btns[0] = new Entity(TableLogic.findFreeSlot(start, btns), start, 31);
                        Actions.placeCard((byte) 2, TableLogic.getLayout(Accessor.getGame()), btns[0], false, shared);
                        btns[0].ints[2] = 2;
                        Actions.show(lookupChild((byte) 2, shared));
                    }
                    else if(table.ints[1] == 3) {
                        int size = lastIndex(shared);
                        for(int i = 0; i < size; ++i) {
                            int id = 18 + i;
                            btns[i] = new Entity(TableLogic.findFreeSlot(id, btns), id, 31);
                            Actions.placeCard((byte) i, TableLogic.getLayout(Accessor.getGame()), btns[i], false, shared);
                            btns[i].ints[2] = (byte) i;
                        }
                    }
                    else {
                        byte group;
                        switch(roundIndex){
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
                        byte condition = capacity == 1 ? (byte)6 : (byte)9;
                        int[] temp = new int[11];
                        for(int i = 0; i < condition; ++i)
                            temp[i] = group + i;
                        int endIndex = roundIndex == 4 && table.ints[1] == 2 ? 4 : 1;
                        for(int i = 0; i < condition * 3; ++i) {
                            int a = randomRange((short)0, (short)(condition - endIndex));
                            int b = randomRange((short)0, (short)(condition - endIndex));
                            int temp2 = temp[b];
                            temp[b] = temp[a];
                            temp[a] = temp2;
                        }
                        temp[condition] = pickCount(roundIndex, capacity);
                        if (table.ints[1] == 1) {
                            if(randomRange((short)0, (short)1) == 1) {
                                int rand = randomRange((short)0, (short)(condition - 1));
                                int temp2 = temp[condition];
                                temp[condition] = temp[rand];
                                temp[rand] = temp2;
                            }
                        } else {
                            for(int i = 0; i < endIndex; ++i) {
                                int rand = randomRange((short)(condition - 2), (short)(condition - 1));
                                int temp2 = temp[condition];
                                temp[condition] = temp[rand];
                                temp[rand] = temp2;
                            }
                        }
                        byte[] perm = new byte[]{2, 3, 0, 1};
                        int slot = 0;
                        for(int i = 0; i < 10; ++i) {
                            int index = temp[i];
                            btns[slot] = new Entity(TableLogic.findFreeSlot(index, btns), index, 31);
                            if(slot <= 3) {
                                Actions.placeCard(perm[i], TableLogic.getLayout(Accessor.getGame()), btns[slot], false, shared);
                                btns[slot].ints[2] = perm[i];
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
                    if(Actions.hasFlag(first))
                        seat = 3;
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
        if(!handled){
            handled = true;
            Entity parent = TableLogic.getParent((Entity) payload.slots[0]);
            Entity table = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[10];
            switch(code){
                case -68:
                    Actions.dismiss(parent);
                    break;
                case -39:
                    Actions.showDialog(-84, -68, 11, true, -1, parent);
                    break;
                case -25: {
                    int next = -82;
                    if(Actions.hasFlag(table))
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

    public static int readCounted(byte[] buf, int pos, Entity entity) {
        Accessor.read(buf, pos, entity);
        entity.index = 1;
        int result = Accessor.getResult(entity);
        Actions.finish(entity);
        return result;
    }
}
