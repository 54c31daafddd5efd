import java.util.Vector;

public final class CommandRouter
{
    public static Context stateHolder;

    public static short[] buffer;

    public static short lastKey;
    public static short lastCode;
    public static boolean active;
    public static texasholdem09 game;

    public static Entity currentNode;
    public static int count;
    public static Entity pool;
    public static Entity currentNode2;
    public static int[] counters;

    public static boolean handleEvent(Entity entity, int n, int n2, Entity entity2) {
        boolean b = false;
        switch (entity2.tag) {
            default: {
                b = false;
                break;
            }
            case 63: {
                b = handleEvent3(entity, n, n2, entity2);
                if (!b && n == -128 && entity instanceof Entity && Actions.hasTag(((Entity)entity).tag, (short)57) && n2 == 1) {
                    TableLogic.showValue(convertValue(entity.shorts[5]), entity2);
                    b = true;
                    break;
                }
                break;
            }
            case 74:
            case 127:
            case 146:
            case 157: {
                b = handleEvent3(entity, n, n2, entity2);
                break;
            }
            case 40:
            case 48:
            case 184: {
                b = handleEvent(entity, n, n2, (Entity)entity2.slots[4]);
                break;
            }
            case 0:
            case 103:
            case 154:
            case 162:
            case 163:
            case 183: {
                b = handleEvent2(entity, n, n2, entity2);
                break;
            }
            case 20: {
                if (n == -109) {
                    Actions.dismiss(entity2);
                    b = true;
                    break;
                }
                break;
            }
            case 33: {
                if (n == -125 && (Entity)entity2.slots[21] != null && (byte)entity2.index == 10) {
                    final Entity child = (Entity)entity2.slots[21];
                    if (n2 == 1) {
                        if (entity == (Entity)child.slots[14]) {
                            child.ints[1] = 3;
                            TableLogic.applyMode(child);
                        }
                        else if (entity == (Entity)child.slots[15]) {
                            child.ints[1] = 4;
                            TableLogic.applyMode(child);
                        }
                    }
                    else if (n2 == 0) {
                        child.ints[3] = 0;
                        child.ints[1] = 0;
                    }
                }
                b = handleEvent2(entity, n, n2, entity2);
                break;
            }
            case 152: {
                b = handleEvent3(entity, n, n2, entity2);
                if (n == -127 && entity instanceof Entity && Actions.hasTag(((Entity)entity).tag, (short)57)) {
                    int n6;
                    if (((Entity)entity2.slots[14]).ints[2] != -1) {
                        n6 = ((Entity)entity2.slots[14]).ints[2];
                    }
                    else {
                        n6 = entity2.ints[6];
                    }
                    if (n2 == 1 && entity == Actions.childAt(n6, (Entity)entity2.slots[14])) {
                        if ((byte)entity.target == -1) {
                            Accessor.setVisible(true, (Entity)entity2.slots[7]);
                        }
                        else {
                            Accessor.setVisible(false, (Entity)entity2.slots[7]);
                        }
                    }
                    break;
                }
                if (n == -111 && n2 == 1) {
                    final Entity selected = Actions.childAt(entity.ints[2], entity);
                    if ((byte)selected.target != -1 && (byte)selected.target != 1) {
                        b = Actions.handleItem(selected.shorts[5], entity2);
                        break;
                    }
                }
                break;
            }
            case 169: {
                if (entity == (Entity)entity2.slots[14] && n == -111 && n2 == 1 && entity2.ints[6] != ((Entity)entity2.slots[14]).ints[2]) {
                    b = true;
                    Actions.applySelection(entity2);
                    break;
                }
                b = handleEvent3(entity, n, n2, entity2);
                break;
            }
            case 84: {
                b = handleEvent3(entity, n, n2, entity2);
                if (n == -127 && n2 == 1) {
                    final int n7 = ((Entity)entity2.slots[14]).ints[2];
                    if (n7 == -1 || entity != Actions.childAt(n7, (Entity)entity2.slots[14])) {
                        break;
                    }
                    final Entity item = ((Entity[])entity2.slots[15])[n7];
                    final Entity layout = (Entity)entity2.slots[3];
                    final Entity titleNode = (Entity)Accessor.findChild(7, layout);
                    Actions.setText(new ByteArray(getCaption(item)), titleNode);
                    if (TableLogic.getHeight(titleNode) < 28) {
                        // centre the title vertically within 28 units
                        final short offset = (short)((28 - TableLogic.getHeight(titleNode)) / 2);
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
                    final Entity settings = (Entity)((Entity)TableLogic.getRoot().slots[9]).slots[14];
                    if (Accessor.isVisible(buyNode)) {
                        Accessor.setIndex(listNode, 0);
                    }
                    if (Accessor.isVisible(categoryNode)) {
                        Accessor.setIndex(listNode, 0);
                    }
                    final ByteArray buyName = (ByteArray)item.slots[1];
                    byte buyValue = 0;
                    if (TableLogic.isLoaded(settings) && isAvailable(settings)) {
                        final ByteArray buyKey = Actions.makeText("MG_BUYURI_");
                        boolean allowed = TableLogic.isAllowed(TableLogic.parse(Actions.join(buyName.slots, buyKey)), settings);
                        if (settings.ints[0] == 2) {
                            allowed = false;
                        }
                        if (allowed) {
                            TableLogic.markChanged();
                            buyValue = -36;
                        }
                    }
                    Actions.setValue((short)buyValue, buyNode);
                    boolean b2 = buyValue != 0;
                    if (b2) {
                        TableLogic.insertAt(listNode, buyNode, 0);
                    }
                    final ByteArray categoryName = (ByteArray)item.slots[1];
                    byte categoryValue = 0;
                    if (TableLogic.isLoaded(settings)) {
                        if (isAvailable(settings)) {
                            final ByteArray categoryKey = Actions.makeText("MG_CATURI_");
                            boolean allowed = TableLogic.isAllowed(TableLogic.parse(Actions.join(categoryName.slots, categoryKey)), settings);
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
                        TableLogic.insertAt(listNode, categoryNode, b2 ? 1 : 0);
                    }
                    if (listNode.ints[1] > 0) {
                        for (int j = 0; j < listNode.ints[1]; ++j) {
                            Accessor.setState(false, false, Actions.childAt(j, listNode));
                        }
                        Actions.setSelected(entity2.ints[7], false, listNode);
                        Accessor.setState(true, false, Actions.childAt(entity2.ints[7], listNode));
                        Actions.update(listNode);
                        final Entity selectionNode = (Entity)entity2.slots[1];
                        Accessor.attach(Actions.childAt(entity2.ints[7], listNode), selectionNode);
                        final Entity holder = (Entity)entity2.slots[13];
                        Actions.bind(Actions.childAt(entity2.ints[7], listNode), (Entity)listNode.slots[1], holder);
                        entity2.ints[7] = 0;
                        Accessor.setEnabled(true, entity2);
                        break;
                    }
                    Accessor.setEnabled(false, entity2);
                    break;
                }
                else if (n == -128 && entity == (Entity)entity2.slots[10] && n2 == 0) {
                    final Entity list = (Entity)Accessor.findChild(4, (Entity)entity2.slots[3]);
                    entity2.ints[7] = list.ints[2];
                    final Entity current = Actions.childAt(entity2.ints[7], list);
                    Accessor.setState(false, false, current);
                    break;
                }
                break;
            }
            case 107:
            case 145: {
                Accessor.dispatch(entity, n, n2, (Entity)entity2.slots[14]);
                if (n == -127 && entity instanceof Entity && Actions.hasTag(((Entity)entity).tag, (short)57)) {
                    final Entity owner = (Entity)entity.slots[1];
                    if (owner != null && (Entity)owner.slots[1] == (Entity)entity2.slots[15] && entity2.ints[6] != ((Entity)entity2.slots[15]).ints[2]) {
                        TableLogic.refreshSelection(entity2);
                        entity2.ints[6] = ((Entity)entity2.slots[15]).ints[2];
                    }
                }
                b = handleEvent2(entity, n, n2, entity2);
                break;
            }
            case 94: {
                b = false;
                if (n == -111 && entity == (Entity)entity2.slots[16]) {
                    Actions.confirm(entity2);
                    b = true;
                }
                if (!b && !handleEvent3(entity, n, n2, entity2)) {
                    b = false;
                    break;
                }
                b = true;
                break;
            }
            case 186: {
                Accessor.dispatch(entity, n, n2, (Entity)entity2.slots[15]);
                if (n == -111 && entity == (Entity)entity2.slots[14] && entity2.ints[6] != ((Entity)entity2.slots[14]).ints[2]) {
                    entity2.ints[6] = ((Entity)entity2.slots[14]).ints[2];
                    setPhase((byte)entity2.ints[6], entity2);
                }
                if (handleEvent3(entity, n, n2, entity2)) {
                    b = true;
                    break;
                }
                b = false;
                break;
            }
        }
        return b;
    }

    public static void resetNode(Entity entity) {
        switch (entity.tag) {
            case 0:
            case 103: {
                Actions.dispose(entity);
                break;
            }
            case 2: {
                if ((Entity)entity.slots[5] != null) {
                    collapseTree(null, (Entity)entity.slots[5]);
                    entity.slots[5] = null;
                }
                if ((Entity)entity.slots[6] != null) {
                    collapseTree(null, (Entity)entity.slots[6]);
                    entity.slots[6] = null;
                }
                if ((Entity)entity.slots[4] != null) {
                    releaseNode((Entity)entity.slots[4]);
                    break;
                }
                break;
            }
            case 5: {
                if ((Entity)entity.slots[1] != null) {
                    if (Actions.isShown((Entity)entity.slots[1])) {
                        Actions.setShown(false, entity);
                        collapseTree(null, entity);
                    }
                    releaseNode((Entity)entity.slots[1]);
                    entity.slots[1] = null;
                }
                entity.slots[0] = null;
                break;
            }
            case 10: {
                if ((Entity)entity.slots[1] != null) {
                    if (Actions.isShown((Entity)entity.slots[1])) {
                        Actions.setShown(false, entity);
                        collapseTree(null, entity);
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
                if ((byte)entity.limit < 2 && (ByteArray)entity.slots[9] != null) {
                    entity.slots[9] = null;
                }
                Accessor.clear(entity);
                break;
            }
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
                Actions.dispose(entity);
                break;
            }
            case 77: {
                for (int j = 0; j < 5; ++j) {
                    if (((Entity[])entity.slots[0])[j] != null) {
                        ((Entity[])entity.slots[0])[j] = null;
                    }
                }
                entity.slots[0] = null;
                break;
            }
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
                    collapseTree(null, (Entity)entity.slots[4]);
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
                Actions.dispose(entity);
                break;
            }
            case 163: {
                cleanup(entity);
                break;
            }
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
                Accessor.releaseArray((Entity[])entity.slots[16], entity.ints[7]);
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
                final Entity tableView = (Entity)((Entity)TableLogic.getRoot().slots[9]).slots[13];
                Accessor.remove(TableLogic.getActive());
                refreshView(tableView);
                refreshLayout(tableView);
                Accessor.setParent((Entity)null, tableView);
                if ((Entity)entity.slots[20] != null) {
                    releaseNode((Entity)entity.slots[20]);
                    entity.slots[20] = null;
                }
                if ((Entity)entity.slots[23] != null) {
                    entity.slots[23] = null;
                }
                if ((Entity)entity.slots[3] != null && (Actions.isShown((Entity)entity.slots[3]) || Accessor.isActive((Entity)entity.slots[3]))) {
                    if ((Entity)entity.slots[11] != null) {
                        collapseTree(null, (Entity)entity.slots[11]);
                    }
                    if ((Entity)entity.slots[17] != null) {
                        resetNode((Entity)entity.slots[17]);
                        entity.slots[17] = null;
                    }
                    if ((Entity)entity.slots[24] != null) {
                        TableLogic.destroy((Entity)entity.slots[24]);
                        entity.slots[24] = null;
                    }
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
                        TableLogic.destroy((Entity)entity.slots[22]);
                        entity.slots[22] = null;
                    }
                    entity.slots[11] = null;
                    entity.slots[16] = null;
                    entity.slots[15] = null;
                    entity.slots[14] = null;
                    TableLogic.reload(((Entity[])((Entity)TableLogic.getRoot().slots[9]).slots[3])[16]);
                }
                if ((Entity)entity.slots[25] != null) {
                    resetNode((Entity)entity.slots[25]);
                    entity.slots[25] = null;
                }
                Actions.dispose(entity);
            }
        }
    }

    public static void sendCommand(byte n, Entity entity) {
        final Entity[] array = (Entity[])entity.slots[2];
        final Entity entity2 = array[n];
        TableLogic.send((byte)2, false, entity2);
    }
}
