/*
 * Constructs tagged records of one class whose layout and contents depend on the constructor
 * arguments: usually a trailing int selector, sometimes the argument types alone. Each constructor
 * or switch branch first calls Actions.setup with a short tag and three counts, then writes fixed
 * indexes of slots, shorts and ints; every index used stays below the second, third and fourth of
 * those counts respectively. Branches fall into families by helper: widget records go through
 * CommandRouter.initWidgetBase, screen records through Accessor.initScreen, and linked records
 * through Accessor.wire or Actions.attachAll with a host, parent, res and mode byte. Many branches
 * build child records through Entity(int), so one construction can create a small tree. Several
 * branches read or write shared state in CommandRouter.pool, TableLogic.getRootState() or
 * Accessor.getGame(), which must already hold whatever those branches cast.
 */
import java.util.Vector;

public final class Entity {
  /**
   * Constructors set these short fields directly. Many branches start target, index, state, limit,
   * cursor, flag or pending at -1, while cases 52 and 100 store 255 in flag and state, a value
   * that fits a short but not a byte.
   */
  public short tag;
  public short phase;
  public short state;
  public short flag;
  public short target;
  public short index;
  public short limit;
  public short pending;
  public short cursor;
  /**
   * Written at fixed indexes only after Actions.setup has run; what each index means depends on
   * the tag the branch passed.
   */
  public short[] shorts;
  /**
   * Holds mixed types depending on the branch, among them Entity, Entity[], ByteArray, byte[],
   * int[], short[], boolean[], Vector and String, so readers must cast to the type the matching
   * branch stored.
   */
  public Object[] slots;
  public int[] ints;

  /**
   * Puts a byte buffer of length size in slots[0] and records the same length in ints[0]; a
   * negative size throws NegativeArraySizeException when the array is created.
   */
  public Entity(int size, int k)
  {
    Actions.setup((short)73, 1, 0, 2, this);
    slots[0] = null;
    ints[0] = size;
    slots[0] = new byte[size];
  }

  /**
   * Both branches fill the table from list through TableLogic.fillTable; selector 8 gives tag 8
   * with seven slots, and any other value gives tag 177 with eight.
   */
  public Entity(int[] list, int i) {
    if (i != 8) {
      Actions.setup((short)177, 8, 0, 4, this);
      TableLogic.fillTable(list, this);
      return;
    }
    Actions.setup((short)8, 7, 0, 4, this);
    TableLogic.fillTable(list, this);
  }

  public Entity(int i, int j, int k, int l) {
    // The default, 0 and 162 branches differ only in tag: each sets up a screen from i and j,
    // stores k in ints[6] and puts 1 in ints[5], where most branches of the three-int constructor
    // store 2.
    switch (l) {
    default:
      Actions.setup((short)154, 12, 0, 8, this);
      Accessor.initScreen(i, j, this);
      ints[6] = k;
      ints[5] = 1;
      break;
    case 0:
      Actions.setup((short)0, 12, 0, 8, this);
      Accessor.initScreen(i, j, this);
      ints[6] = k;
      ints[5] = 1;
      break;
    case 31:
      // Tag 31 is a bare triple of ints with no slots; here all three come from the arguments, the
      // three-int constructor stores -1 as the third, and Entity(Entity, 31) reads all three with
      // Actions.readVal.
      Actions.setup((short)31, 0, 0, 3, this);
      ints[0] = i;
      ints[1] = j;
      ints[2] = k;
      break;
    case 162:
      Actions.setup((short)162, 12, 0, 8, this);
      Accessor.initScreen(i, j, this);
      ints[6] = k;
      ints[5] = 1;
      break;
    }
  }

  public Entity(ByteArray sep, ByteArray text) {
    Actions.setup((short)46, 2, 0, 1, this);
    Accessor.initTokenizer(sep, text, false, this);
  }

  public Entity(ByteArray name, int i) {
    switch (i) {
    default:
      Actions.setup((short)23, 3, 0, 1, this);
      slots[2] = null;
      // The name goes into a new ByteArray in slots[1], and slots[2] is cleared before
      // TableLogic.loadRoot runs, so loadRoot sees both in that state.
      slots[1] = new ByteArray(name);
      TableLogic.loadRoot(this);
      break;
    case 113:
      Actions.setup((short)113, 3, 0, 5, this);
      slots[0] = new byte[4];
      slots[1] = new ByteArray();
      // Builds the path from name, the slash text and a second single-character text in two
      // appendBytes steps, then copies the result into the empty ByteArray already held in
      // slots[1].
      ByteArray slash = TableLogic.charText((byte)47);
      ByteArray path = Actions.appendBytes(name.bytes, slash);
      CommandRouter.copyInto(Actions.appendBytes(TableLogic.charText((byte)46).bytes, path), (ByteArray)slots[1]);
      // The seek to position 0 runs first; the block below reads only when slots[2] is non-null
      // afterwards, otherwise ints[1] to ints[4] are not assigned here.
      Accessor.seek(0, this);
      if (slots[2] != null) {
        // ints[1] and ints[4] both hold 4096 while the two readVal calls run, and ints[2] advances
        // by 8 only after both reads.
        ints[1] = 4096;
        ints[4] = ints[1];
        int first = Actions.readVal(this);
        int second = Actions.readVal(this);

        ints[2] += 8;

        // fall back to the second value when the first is missing or larger
        if (first == 0 || second < first) {
          // Example: first 0 and second 100 give 100; first 300 and second 100 give 100; first 50
          // and second 100 keep 50. The chosen value goes to ints[4] and ints[3], while ints[1]
          // always takes second.
          first = second;
        }
        ints[4] = first;
        ints[1] = second;
        ints[3] = first;

        TableLogic.skipBytes(0, this);
      }
      break;
    }
  }

  public Entity(Entity host, Entity parent, Entity res, byte mode, int i)
  {
    // The selector picks both the tag and the linking helper. Default and 26 use Accessor.wire
    // with eight slots; 9 and 172 use Actions.attachAll with nine slots, and 88 uses it with
    // eleven. Only tag 26 can pass true to wire, and only when mode is 6.
    switch (i) {
    default:
      Actions.setup((short)89, 8, 0, 1, this);
      Accessor.wire(host, parent, res, mode, false, this);
      break;
    case 9:
      Actions.setup((short)9, 9, 0, 3, this);
      Actions.attachAll(host, parent, res, mode, this);
      break;
    case 172:
      Actions.setup((short)172, 9, 0, 3, this);
      Actions.attachAll(host, parent, res, mode, this);
      break;
    case 88:
      Actions.setup((short)88, 11, 0, 3, this);
      Actions.attachAll(host, parent, res, mode, this);
      break;
    case 26:
      Actions.setup((short)26, 8, 0, 1, this);
      Accessor.wire(host, parent, res, mode, mode == 6, this);
    }
  }

  public Entity(Entity host, Entity parent, Entity res, int i, boolean flag)
  {
    // Tag 178 is always wired with mode 3; the boolean is stored as 1 or 0 in the flag field, and
    // i goes to ints[1].
    Actions.setup((short)178, 11, 0, 3, this);
    Accessor.wire(host, parent, res, (byte)3, false, this);
    ints[1] = i;
    this.flag = (short)(flag ? 1 : 0);
  }

  public Entity(Entity host, Entity parent, Entity res, Entity entity3) {
    // Tag 167 is wired with mode 10 and true; entity3 is kept in slots[8], slots[9] to slots[13]
    // each get their own new BetRange, slots[17] is cleared and ints[2] starts at -1.
    Actions.setup((short)167, 18, 0, 6, this);
    Accessor.wire(host, parent, res, (byte)10, true, this);
    slots[17] = null;
    ints[2] = -1;
    ints[1] = 0;
    slots[8] = entity3;
    slots[13] = new BetRange();
    slots[12] = new BetRange();
    slots[10] = new BetRange();
    slots[11] = new BetRange();
    slots[9] = new BetRange();
  }

  public Entity(Entity entity, boolean flag) {
    // Uses the same tag and counts as the default branch of Entity(Entity, int), which always
    // passes false to Actions.attach instead of a caller-chosen flag.
    Actions.setup((short)104, 11, 1, 25, this);
    Actions.attach(entity, flag, this);
  }

  public Entity(Entity host, Entity parent, Entity res, ByteArray name, int k) {
    // Tag 41 is wired with mode 0; name is kept by reference in slots[8], and k goes to ints[1].
    Actions.setup((short)41, 9, 0, 2, this);
    Accessor.wire(host, parent, res, (byte)0, false, this);
    slots[8] = name;
    ints[1] = k;
  }

  public Entity(ByteArray first, ByteArray second, ByteArray third, ByteArray fourth, ByteArray fifth, Entity entity) {
    // Arguments land out of order: first in slots[1], second in slots[3], fifth in slots[2] and
    // fourth in slots[0], each wrapped in a new ByteArray.
    Actions.setup((short)45, 4, 0, 0, this);
    slots[1] = new ByteArray(first);
    slots[3] = new ByteArray(second);
    slots[2] = new ByteArray(fifth);
    slots[0] = new ByteArray(fourth);
    new ByteArray(third);
  }

  public Entity(ByteArray name, Entity[] children, int i, int j) {
    Actions.setup((short)37, 2, 0, 2, this);
    slots[0] = null;
    slots[1] = new ByteArray(name);
    ints[0] = i;
    // The children array itself is stored, not a copy, so later changes to the caller's array show
    // through slots[0].
    slots[0] = children;
  }

  public Entity(int i, int j, int k) {
    // Screen branches differ in tag, counts and child records; several put an Entity(5) in
    // slots[1] and an Entity(10) in slots[13]. Most store 2 in ints[5]; 33 stores 4, and the
    // default stores nothing there.
    switch (k) {
    default:
      Actions.setup((short)103, 12, 0, 6, this);
      Accessor.initScreen(i, j, this);
      break;
    case 31:
      Actions.setup((short)31, 0, 0, 3, this);
      ints[0] = i;
      ints[1] = j;
      ints[2] = -1;
      break;
    case 33:
      Actions.setup((short)33, 26, 0, 6, this);
      Accessor.initScreen(i, j, this);
      limit = 0;
      state = 1;
      ints[5] = 4;
      // Case 33 has 26 slots, the largest count in this constructor, and starts with limit 0 and
      // state 1.
      slots[1] = new Entity(5);
      break;
    case 63:
      Actions.setup((short)63, 15, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      slots[1] = new Entity(5);
      break;
    case 74:
      Actions.setup((short)74, 15, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      // Sets bit 0x20 on top of the 2 already stored, so ints[5] ends at 34.
      ints[5] |= 0x20;
      slots[1] = new Entity(5);
      slots[13] = new Entity(10);
      break;
    case 84:
      Actions.setup((short)84, 16, 0, 9, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      slots[15] = null;
      slots[1] = new Entity(5);
      slots[13] = new Entity(10);
      break;
    case 94:
      Actions.setup((short)94, 18, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      slots[1] = new Entity(5);
      slots[13] = new Entity(10);
      break;
    case 107:
      Actions.setup((short)107, 16, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      break;
    case 127:
      Actions.setup((short)127, 15, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      break;
    case 145:
      Actions.setup((short)145, 16, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      break;
    case 146:
      Actions.setup((short)146, 15, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      slots[1] = new Entity(5);
      slots[13] = new Entity(10);
      break;
    case 152:
      Actions.setup((short)152, 15, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      slots[1] = new Entity(5);
      slots[13] = new Entity(10);
      break;
    case 157:
      Actions.setup((short)157, 15, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      slots[13] = new Entity(10);
      break;
    case 163:
      Actions.setup((short)163, 14, 0, 6, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      break;
    case 169:
      Actions.setup((short)169, 18, 0, 7, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      // Reads slots[1] and slots[10] of the entity in the root state's slots[9]. That entity must
      // already exist with at least eleven slots before tag 169 is built, or the casts and lookups
      // fail.
      slots[15] = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[1];
      slots[16] = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[10];
      limit = -1;
      state = -1;
      break;
    case 183:
      Actions.setup((short)183, 15, 0, 6, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      break;
    case 186:
      Actions.setup((short)186, 17, 0, 8, this);
      Accessor.initScreen(i, j, this);
      ints[5] = 2;
      slots[16] = null;
    }
  }

  public Entity(Entity host, Entity parent, Entity res, int ok, int cancel, int textId, int l)
  {
    Actions.setup((short)36, 10, 0, 5, this);
    // Both tag 36 constructors share a layout: ok in ints[4], cancel in ints[2] and the last
    // argument in ints[1], all wired with mode 2. This form keeps a numeric text id in ints[3].
    Accessor.wire(host, parent, res, (byte)2, false, this);
    ints[4] = ok;
    ints[2] = cancel;
    ints[3] = textId;
    ints[1] = l;
  }

  public Entity(Entity host, Entity parent, Entity res, int ok, int cancel, ByteArray text, int k) {
    Actions.setup((short)36, 10, 0, 5, this);
    Accessor.wire(host, parent, res, (byte)2, false, this);
    ints[4] = ok;
    ints[2] = cancel;
    slots[9] = text;
    // This form keeps the text object in slots[9] and puts -1 in ints[3] where the other form
    // stores a text id.
    ints[3] = -1;
    ints[1] = k;
  }

  public Entity(Entity host, Entity parent, Entity res, byte flagValue, int i, int j) {
    Actions.setup((short)11, 9, 0, 2, this);
    Accessor.wire(host, parent, res, (byte)17, false, this);
    // The byte is sign-extended into the short, so a byte of -1 becomes flag -1 rather than 255;
    // tag 11 is wired with mode 17.
    flag = flagValue;
    ints[1] = i;
  }

  public Entity(Entity entity, int i, int j) {
    Actions.setup((short)29, 11, 2, 0, this);
    CommandRouter.initWidgetBase(this);
    target = -1;
    shorts[1] = 5;
    int k = i;
    // Takes four consecutive elements starting at i and stores them in descending slots: with i =
    // 4, elements 4, 5, 6 and 7 go to slots[10], slots[9], slots[8] and slots[7].
    slots[10] = (Entity)Accessor.elementAt(k++, entity);
    slots[9] = (Entity)Accessor.elementAt(k++, entity);
    slots[8] = (Entity)Accessor.elementAt(k++, entity);
    slots[7] = (Entity)Accessor.elementAt(k++, entity);
  }

  public Entity(Entity host, Entity parent, Entity res, int i) {
    Actions.setup((short)78, 9, 0, 2, this);
    Accessor.wire(host, parent, res, (byte)4, false, this);
    ints[1] = i;
  }

  public Entity(Entity entity, int i) {
    // Most branches share one shape: the given entity in slots[1], the game from
    // Accessor.getGame() in slots[2], index -1, and often one of state, limit, cursor or flag at
    // -1 depending on the tag. Tag 96 keeps the entity in slots[0] instead, and 147 and 179 do not
    // assign index.
    switch (i) {
    default:
      Actions.setup((short)104, 11, 1, 25, this);
      Actions.attach(entity, false, this);
      break;
    case 24:
      Actions.setup((short)24, 3, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      state = -1;
      break;
    case 31:
      Actions.setup((short)31, 0, 0, 3, this);
      // Reads three values in sequence from entity; the order of the calls decides which value
      // goes to ints[0], ints[1] and ints[2].
      ints[0] = Actions.readVal(entity);
      ints[1] = Actions.readVal(entity);
      ints[2] = Actions.readVal(entity);
      break;
    case 60:
      Actions.setup((short)60, 4, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      limit = -1;
      break;
    case 64:
      Actions.setup((short)64, 7, 1, 1, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      ints[0] = 0;
      // The root attachment happens before Actions.copyFrom is called with entity and this.
      TableLogic.attachRoot(this);
      Actions.copyFrom(entity, this);
      break;
    case 65:
      Actions.setup((short)65, 4, 0, 1, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      state = -1;
      break;
    case 91:
      Actions.setup((short)91, 4, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      cursor = -1;
      break;
    case 96:
      Actions.setup((short)96, 3, 0, 0, this);
      slots[0] = entity;
      break;
    case 101:
      Actions.setup((short)101, 3, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      state = -1;
      break;
    case 114:
      Actions.setup((short)114, 3, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      state = -1;
      break;
    case 116:
      Actions.setup((short)116, 3, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      limit = -1;
      break;
    case 137:
      Actions.setup((short)137, 3, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      state = -1;
      break;
    case 140:
      Actions.setup((short)140, 3, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      limit = -1;
      break;
    case 147:
      Actions.setup((short)147, 3, 0, 3, this);
      slots[1] = entity;
      slots[2] = Accessor.getGame();
      limit = -1;
      // Tag 147 starts with state 1, while limit and ints[0] start at -1.
      state = 1;
      ints[0] = -1;
      break;
    case 153:
      Actions.setup((short)153, 3, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      break;
    case 159:
      Actions.setup((short)159, 4, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      flag = -1;
      // A Vector with initial capacity 0 and increment 32, so its first add grows it to room for
      // 32 elements.
      slots[3] = new Vector(0, 32);
      break;
    case 165:
      Actions.setup((short)165, 3, 0, 0, this);
      slots[1] = entity;
      index = -1;
      slots[2] = Accessor.getGame();
      limit = -1;
      break;
    case 179:
      Actions.setup((short)179, 3, 0, 0, this);
      slots[1] = entity;
      slots[2] = Accessor.getGame();
    }
  }

  public Entity(int i)
  {
    // Given the tag of a richer constructor, this maps it to a shared tag: screen tags to 53,
    // linked tags to 111, widget tags 29, 59, 64, 136 and 160 to 144, tags 82 and 113 to 110, and
    // 104 to 155. Any unlisted selector gives tag 187 with zero counts.
    switch (i) {
    default:
      Actions.setup((short)187, 0, 0, 0, this);
      break;
    case 0:
    case 33:
    case 53:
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
      // Apart from 53 itself, every tag here comes from a branch that calls Accessor.initScreen;
      // all produce tag 53 with zero counts.
      Actions.setup((short)53, 0, 0, 0, this);
      break;
    case 1:
      Actions.setup((short)1, 3, 1, 0, this);
      CommandRouter.initWidgetBase(this);
      break;
    case 2:
      Actions.setup((short)2, 7, 1, 0, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      break;
    case 3:
      Actions.setup((short)3, 0, 0, 0, this);
      break;
    case 4:
      Actions.setup((short)4, 4, 0, 0, this);
      slots[3] = null;
      slots[0] = null;
      slots[1] = null;
      break;
    case 5:
      Actions.setup((short)5, 2, 0, 0, this);
      break;
    case 6:
      Actions.setup((short)6, 2, 0, 0, this);
      break;
    case 7:
      Actions.setup((short)7, 1, 0, 0, this);
      // Builds a nested chain: tag 7 holds an Entity(18), which in turn holds an Entity(15) and an
      // empty String.
      slots[0] = new Entity(18);
      break;
    case 9:
    case 11:
    case 26:
    case 36:
    case 41:
    case 78:
    case 88:
    case 89:
    case 111:
    case 167:
    case 172:
    case 174:
    case 178:
      // These are the tags made by the wire and attachAll constructors, plus 111 itself; all
      // collapse to tag 111 with zero counts.
      Actions.setup((short)111, 0, 0, 0, this);
      break;
    case 10:
      Actions.setup((short)10, 2, 0, 0, this);
      break;
    case 12:
      Actions.setup((short)12, 8, 3, 2, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      // Like widget branches 2, 57, 75, 117 and 184, this sets target to -1 after initWidgetBase
      // and then writes shorts.
      shorts[1] = 1;
      break;
    case 13:
      Actions.setup((short)13, 1, 0, 0, this);
      break;
    case 14:
      Actions.setup((short)14, 0, 0, 0, this);
      break;
    case 15:
      Actions.setup((short)15, 1, 0, 0, this);
      break;
    case 16:
      Actions.setup((short)16, 2, 0, 4, this);
      slots[1] = null;
      ints[0] = 0;
      // Creates a tag 184 child and stores this record in the child's slots[4], its last slot, so
      // the child links back to its owner; slots[1] then gets an 18-element int array.
      slots[0] = new Entity(184);
      ((Entity)slots[0]).slots[4] = this;
      slots[1] = new int[18];
      break;
    case 17:
      Actions.setup((short)17, 21, 0, 0, this);
      break;
    case 18:
      Actions.setup((short)18, 3, 0, 0, this);
      slots[1] = new String();
      slots[0] = new Entity(15);
      break;
    case 19:
      Actions.setup((short)19, 1, 0, 0, this);
      Accessor.initTimer(this);
      break;
    case 20:
      Actions.setup((short)20, 10, 5, 2, this);
      Actions.resetLinks(this);
      // The millisecond clock is cast to int, keeping only its low 32 bits, and is stored in
      // CommandRouter.pool.ints[0].
      int now = (int)System.currentTimeMillis();
      CommandRouter.pool.ints[0] = now;
      slots[9] = new Entity(17);
      // The tag 17 record in slots[9], with 21 slots, is attached to the root before
      // TableLogic.resetTable(0) and Accessor.initLayout run, so both calls run with it in place.
      TableLogic.attachRoot((Entity)slots[9]);
      TableLogic.resetTable(0);
      Accessor.initLayout(this);
      break;
    case 22:
      Actions.setup((short)22, 0, 0, 0, this);
      break;
    case 25:
      Actions.setup((short)25, 0, 0, 0, this);
      break;
    case 28:
      Actions.setup((short)28, 8, 5, 2, this);
      Actions.resetLinks(this);
      break;
    case 29:
    case 59:
    case 64:
    case 136:
    case 144:
    case 160:
      Actions.setup((short)144, 4, 1, 0, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      break;
    case 30:
      Actions.setup((short)30, 0, 0, 0, this);
      break;
    case 32:
      Actions.setup((short)32, 2, 0, 1, this);
      // Both slots are cleared, then replaced with an eight-entry and a four-entry Entity array
      // whose entries start null.
      slots[0] = (slots[1] = null);

      slots[0] = new Entity[8];
      slots[1] = new Entity[4];
      break;
    case 34:
      Actions.setup((short)34, 0, 0, 0, this);
      break;
    case 35:
      Actions.setup((short)35, 14, 0, 4, this);
      // Actions.initSlots runs first. The branch then builds a tag 161 child, which reads the root
      // state, and a tag 130 child, and ends with an eleven-entry array of nulls in slots[9].
      Actions.initSlots(this);
      slots[12] = null;
      slots[13] = new Entity(161);
      limit = 0;
      slots[7] = new Entity(130);
      Entity[] cached = new Entity[11];
      for (int n = 0; n < cached.length; n++) cached[n] = null;
      slots[9] = cached;
      break;
    case 39:
      Actions.setup((short)39, 1, 0, 3, this);
      slots[0] = null;
      // Tags 39, 95, 124 and 138 share this shape: one cleared slot, three ints and 20 in ints[1].
      ints[1] = 20;
      break;
    case 40:
      Actions.setup((short)40, 5, 1, 0, this);
      CommandRouter.initWidgetBase(this);
      break;
    case 42:
      Actions.setup((short)42, 2, 0, 0, this);
      CommandRouter.initWidgetBase(this);
      break;
    case 43:
      Actions.setup((short)43, 2, 0, 1, this);
      break;
    case 48:
      Actions.setup((short)48, 5, 1, 0, this);
      CommandRouter.initWidgetBase(this);
      break;
    case 49:
      Actions.setup((short)49, 0, 0, 0, this);
      break;
    case 50:
      Actions.setup((short)50, 6, 0, 2, this);
      // Lists of 14, 4 and 4 go to slots 3, 5 and 4; slots[0] is a five-byte array set to -1
      // throughout, and slots 1 and 2 are 13-byte arrays left at zero.
      slots[3] = Accessor.createLists(14);
      slots[1] = null;
      slots[5] = Accessor.createLists(4);
      slots[4] = Accessor.createLists(4);
      slots[2] = null;
      slots[0] = new byte[5];
      slots[1] = new byte[13];
      slots[2] = new byte[13];
      for (int n = 0; n < 5; n++) ((byte[])slots[0])[n] = -1;
      break;
    case 51:
      Actions.setup((short)51, 0, 0, 0, this);
      break;
    case 52:
      Actions.setup((short)52, 2, 0, 1, this);
      flag = 255;
      break;
    case 54:
      Actions.setup((short)54, 1, 0, 0, this);
      slots[0] = null;
      Actions.clearSlots(this);
      break;
    case 55:
      Actions.setup((short)55, 2, 0, 0, this);
      slots[1] = new Entity(72);
      // Takes element 0 of the Entity array in the sound manager's slots[1], so that array must be
      // non-empty or this throws ArrayIndexOutOfBoundsException; Accessor.refresh then runs on the
      // current table.
      slots[0] = ((Entity[])CommandRouter.soundManager().slots[1])[0];
      index = 1;
      Accessor.refresh(true, TableLogic.currentTable());
      break;
    case 56:
      Actions.setup((short)56, 1, 0, 3, this);
      ints[1] = 65536;

      ints[0] = 0;
      slots[0] = new Vector(0, 32);
      break;
    case 57:
      Actions.setup((short)57, 5, 6, 0, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      shorts[4] = -1;
      break;
    case 58:
      Actions.setup((short)58, 5, 0, 0, this);
      break;
    case 61:
      Actions.setup((short)61, 4, 0, 0, this);
      // Four fixed texts are stored out of order: "static" in slots[1], "wap" in slots[3],
      // "wapstatic" in slots[2] and "NULL" in slots[0].
      slots[1] = new ByteArray(Actions.fromString("static"));
      slots[3] = new ByteArray(Actions.fromString("wap"));
      slots[2] = new ByteArray(Actions.fromString("wapstatic"));
      new ByteArray(Actions.fromString(""));
      slots[0] = new ByteArray(Actions.fromString("NULL"));
      break;
    case 62:
      Actions.setup((short)62, 0, 0, 0, this);
      break;
    case 66:
      Actions.setup((short)66, 0, 0, 0, this);
      break;
    case 67:
      Actions.setup((short)67, 1, 0, 2, this);
      slots[0] = null;
      ints[0] = 32;
      break;
    case 68:
      Actions.setup((short)68, 0, 0, 0, this);
      break;
    case 69:
      Actions.setup((short)69, 0, 0, 0, this);
      break;
    case 70:
      Actions.setup((short)70, 2, 0, 0, this);
      break;
    case 71:
      Actions.setup((short)71, 1, 0, 0, this);
      slots[0] = null;
      index = 11;
      state = 2;
      short[] values = new short[5];
      values[0] = 9;
      values[1] = 11;
      values[2] = 12;
      values[3] = 14;
      values[4] = 19;
      slots[0] = new short[5];
      // Copies 9, 11, 12, 14 and 19 one by one into a fresh short array in slots[0]; index starts
      // at 11 and state at 2.
      for (int n = 0; n < 5; n++) ((short[])slots[0])[n] = values[n];
      break;
    case 72:
      Actions.setup((short)72, 3, 0, 0, this);
      break;
    case 75:
      Actions.setup((short)75, 5, 1, 0, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      break;
    case 77:
      Actions.setup((short)77, 2, 0, 0, this);
      slots[0] = null;
      slots[0] = new Entity[5];
      for (int n = 0; n < 5; n++) ((Entity[])slots[0])[n] = null;
      break;
    case 80:
      Actions.setup((short)80, 0, 0, 0, this);
      break;
    case 81:
      Actions.setup((short)81, 0, 0, 0, this);
      break;
    case 82:
    case 110:
    case 113:
      Actions.setup((short)110, 0, 0, 0, this);
      break;
    case 83:
      Actions.setup((short)83, 0, 0, 0, this);
      break;
    case 85:
      Actions.setup((short)85, 1, 0, 2, this);
      ints[0] = 56;
      state = 11;
      break;
    case 86:
      Actions.setup((short)86, 3, 0, 4, this);
      CommandRouter.resetState(this);
      break;
    case 90:
      Actions.setup((short)90, 0, 0, 0, this);
      break;
    case 92:
      Actions.setup((short)92, 0, 0, 0, this);
      break;
    case 95:
      Actions.setup((short)95, 1, 0, 3, this);
      slots[0] = null;
      ints[1] = 20;
      break;
    case 99:
      Actions.setup((short)99, 0, 0, 0, this);
      break;
    case 100:
      Actions.setup((short)100, 2, 0, 0, this);
      slots[1] = null;
      state = 255;
      slots[0] = new Entity(106);
      // Registers this record in CommandRouter.pool.slots[3] before the holders are built; the
      // holders array contains one tag 52 record, which starts with flag 255.
      CommandRouter.pool.slots[3] = this;
      Entity[] holders = new Entity[1];
      for (int j = 0; j < holders.length; j++) holders[j] = new Entity(52);
      slots[1] = holders;
      break;
    case 102:
      Actions.setup((short)102, 0, 0, 0, this);
      break;
    case 104:
    case 155:
      Actions.setup((short)155, 5, 0, 6, this);
      // Tags 104 and 155 both become tag 155 with five slots and six ints, filled by
      // TableLogic.setupPlayer.
      TableLogic.setupPlayer(this);
      break;
    case 105:
      Actions.setup((short)105, 0, 0, 0, this);
      break;
    case 106:
      Actions.setup((short)106, 2, 0, 1, this);

      // Both arrays are sized from CommandRouter.soundCount at construction, so a later change to
      // that count does not resize them, and a count of 0 gives empty arrays.
      slots[0] = new Entity[CommandRouter.soundCount];

      slots[1] = new int[CommandRouter.soundCount];
      break;
    case 112:
      Actions.setup((short)112, 3, 0, 0, this);
      break;
    case 115:
      Actions.setup((short)115, 2, 0, 0, this);
      Accessor.initTimer(this);
      break;
    case 117:
      Actions.setup((short)117, 8, 4, 4, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      shorts[1] = 1;

      ints[2] = -1;
      ints[3] = -1;
      shorts[3] = 1;
      shorts[1] = 0;
      break;
    case 118:
      Actions.setup((short)118, 3, 0, 1, this);
      slots[0] = (slots[2] = slots[1] = slots[0] = null);

      slots[0] = new int[24];
      // The 24-int array is zeroed and in place before CommandRouter.resetCounters and
      // TableLogic.resetScores run.
      for (int k = 0; k < 24; k++) ((int[])slots[0])[k] = 0;

      CommandRouter.resetCounters(this);
      TableLogic.resetScores(this);
      break;
    case 119:
      Actions.setup((short)119, 2, 0, 0, this);
      slots[1] = null;
      ByteArray libName = new ByteArray();
      // Builds a tag 23 child from "gamelib" joined with an empty ByteArray, so that child's
      // loadRoot call runs inside this constructor; slots[1] gets a 56-entry Entity array.
      slots[0] = new Entity(Actions.appendBytes(Actions.fromString("gamelib").bytes, libName), 23);
      slots[1] = new Entity[56];
      int variant = Actions.languageCode();
      Entity rs = TableLogic.getRootState();
      rs.slots[8] = null;
      // The root state's slots[8] gets a bare Entity(30) when the language code is 11, 14, 9, 19
      // or 12, and null for any other code: code 9 gives an Entity(30), code 10 gives null.
      rs.slots[8] = (11 == variant ? new Entity(30) : 14 == variant ? new Entity(30) : 9 == variant ? new Entity(30) : 19 == variant ? new Entity(30) : 12 == variant ? new Entity(30) : null);

      break;
    case 121:
      Actions.setup((short)121, 1, 0, 1, this);
      slots[0] = null;
      slots[0] = new Entity[7];
      for (int n = 0; n < 7; n++) ((Entity[])slots[0])[n] = null;
      break;
    case 122:
      Actions.setup((short)122, 3, 0, 0, this);
      CommandRouter.initWidgetBase(this);

      slots[2] = new short[3];
      break;
    case 123:
      Actions.setup((short)123, 0, 0, 0, this);
      break;
    case 124:
      Actions.setup((short)124, 1, 0, 3, this);
      slots[0] = null;
      ints[1] = 20;
      break;
    case 125:
      Actions.setup((short)125, 0, 0, 0, this);
      break;
    case 126:
      Actions.setup((short)126, 4, 0, 6, this);
      slots[3] = (slots[2] = null);
      ints[4] = 0;
      slots[1] = new ByteArray();
      break;
    case 128:
      Actions.setup((short)128, 5, 0, 6, this);
      index = 0;
      break;
    case 129:
      Actions.setup((short)129, 1, 0, 0, this);
      break;
    case 130:
      Actions.setup((short)130, 5, 0, 5, this);
      CommandRouter.resetState(this);
      slots[3] = null;
      slots[4] = null;
      slots[3] = new byte[5];
      slots[4] = new byte[5];
      // Both five-byte arrays are created after CommandRouter.resetState and then passed to
      // Actions.clearCards with length 5.
      Actions.clearCards((byte[])slots[3], 5);
      Actions.clearCards((byte[])slots[4], 5);
      break;
    case 131:
      Actions.setup((short)131, 1, 0, 10, this);
      slots[0] = null;
      ints[0] = 500;
      ints[6] = 500;
      // ints[0] and ints[6] start at 500, ints[2] and ints[7] at 6, ints[9] at 25, ints[1],
      // ints[3] and ints[8] at -1, and ints[4] at 0; ints[5] is not assigned here.
      ints[8] = (ints[3] = -1);
      ints[2] = 6;
      ints[7] = 6;
      ints[4] = 0;
      ints[1] = -1;
      ints[9] = 25;

      // The five-flag array starts with only entry 0 true.
      slots[0] = new boolean[5]; for (int n = 0; n < 5; n++) ((boolean[])slots[0])[n] = n == 0;
      break;
    case 132:
      Actions.setup((short)132, 2, 0, 0, this);
      break;
    case 133:
      Actions.setup((short)133, 7, 0, 6, this);
      // slots[5] is a 52 by 52 int matrix, the same count tag 164 fills with cards. slots 0 and 1
      // are five-byte arrays cleared by Actions.clearCards, slots 2 and 3 are new ByteLists, and
      // slots[4] is a tag 50 child.
      slots[5] = new int[52][52];
      slots[0] = (slots[1] = null);
      ints[1] = 100;
      cursor = -1;
      flag = -1;
      limit = 2;
      state = -1;
      index = 0;
      slots[6] = new Vector(0, 32);
      slots[2] = new ByteList();
      slots[3] = new ByteList();
      slots[4] = new Entity(50);
      slots[1] = new byte[5];
      slots[0] = new byte[5];
      Actions.clearCards((byte[])slots[1], 5);
      Actions.clearCards((byte[])slots[0], 5);
      break;
    case 135:
      Actions.setup((short)135, 0, 0, 0, this);
      index = 1;
      break;
    case 138:
      Actions.setup((short)138, 1, 0, 3, this);
      slots[0] = null;
      ints[1] = 20;
      break;
    case 139:
      Actions.setup((short)139, 4, 1, 1, this);
      CommandRouter.initWidgetBase(this);
      break;
    case 142:
      Actions.setup((short)142, 9, 0, 4, this);
      Actions.initSlots(this);
      break;
    case 143:
      Actions.setup((short)143, 0, 0, 0, this);
      break;
    case 149:
      Actions.setup((short)149, 4, 0, 1, this);
      slots[2] = null;
      ints[0] = -1;
      break;
    case 150:
      Actions.setup((short)150, 6, 0, 0, this);
      // Uses the same back-link as tag 16: the tag 184 child in slots[4] gets this record in its
      // own slots[4], and slots[5] holds a tag 32 child with its two Entity arrays.
      slots[4] = new Entity(184);
      slots[5] = new Entity(32);
      ((Entity)slots[4]).slots[4] = this;
      break;
    case 156:
      Actions.setup((short)156, 6, 3, 1, this);
      CommandRouter.initWidgetBase(this);

      phase = 0;

      slots[3] = new ByteArray();
      shorts[1] = 1;
      break;
    case 158:
      Actions.setup((short)158, 1, 0, 1, this);
      slots[0] = null;
      ints[0] = -1;
      slots[0] = new int[9];
      // Calls markCategory for 8, 7, 6, 5, 4 and 2 on the fresh nine-int array; no call is made
      // for 0, 1 or 3.
      Accessor.markCategory(8, this);
      Accessor.markCategory(7, this);
      Accessor.markCategory(6, this);
      Accessor.markCategory(5, this);
      Accessor.markCategory(4, this);
      Accessor.markCategory(2, this);
      break;
    case 161:
      Actions.setup((short)161, 1, 0, 4, this);
      ints[1] = 0;
      // Reads slots[10] of the entity in the root state's slots[9], the same entity tag 169 stores
      // in its slots[16].
      slots[0] = (Entity)((Entity)TableLogic.getRootState().slots[9]).slots[10];
      break;
    case 164:
      Actions.setup((short)164, 1, 0, 1, this);
      slots[0] = new ByteList();
      ints[0] = 0;
      ((ByteList)slots[0]).count = 0;
      // The count is 0 while Actions.initList runs and is set to 52 before the loop below writes
      // the data entries.
      Actions.initList(52, (ByteList)slots[0]);
      ((ByteList)slots[0]).count = 52;
      // 52 cards: suit in bits 4-5, rank in the low bits
      for (int rank = 0; rank < 13; rank++) {
        // Cards are laid out rank-major at index rank * 4 + suit. For example, rank 12 and suit 3
        // land at index 51 as byte 0x0C | 0x30 = 0x3C, and rank 0 with suit 0 is byte 0 at index
        // 0.
        for (int suit = 0; suit < 4; suit++) {
          ((ByteList)slots[0]).data[(rank * 4 + suit)] = ((byte)((byte)((byte)(0x0 | (byte)rank) & 0xF) | (byte)((byte)suit << 4 & 0x30)));
        }
      }
      break;
    case 166:
      Actions.setup((short)166, 12, 1, 25, this);
      Entity root = Accessor.getGame();
      Entity[] s = (Entity[])root.slots[9];
      // The entry s[10] of the game's slots[9] array is created on first use as new Entity(7, -1,
      // 31), a tag 31 triple holding 7, -1 and -1; later tag 166 records reuse it while it stays
      // non-null.
      if (s[10] == null) s[10] = new Entity(7, -1, 31);
      Actions.attach(s[10], false, this);
      slots[11] = new BetRange();
      break;
    case 168:
      Actions.setup((short)168, 0, 0, 0, this);
      // Binds 20 and 26 to 5, and 22, 23 and 27 to 6, on the root state; the tag 168 record itself
      // has zero counts.
      Actions.bind(20, 5, TableLogic.getRootState());
      Actions.bind(26, 5, TableLogic.getRootState());
      Actions.bind(22, 6, TableLogic.getRootState());
      Actions.bind(23, 6, TableLogic.getRootState());
      Actions.bind(27, 6, TableLogic.getRootState());
      break;
    case 170:
      Actions.setup((short)170, 17, 0, 7, this);

      // Six of the seven ints start at -1, and ints[6] is not assigned here; flag starts at 0 and
      // pending at -1.
      ints[0] = -1; ints[1] = -1; ints[3] = -1; ints[5] = -1; ints[2] = -1; ints[4] = -1;

      flag = 0;
      pending = -1;
      break;
    case 171:
      Actions.setup((short)171, 0, 0, 0, this);
      break;
    case 173:
      Actions.setup((short)173, 0, 0, 0, this);
      Actions.clearSlots(this);
      break;
    case 175:
      Actions.setup((short)175, 0, 0, 8, this);
      Actions.clearSlots(this);
      break;
    case 176:
      Actions.setup((short)176, 0, 0, 0, this);
      break;
    case 180:
      Actions.setup((short)180, 2, 0, 0, this);
      Accessor.initTimer(this);
      break;
    case 181:
      Actions.setup((short)181, 0, 0, 0, this);
      break;
    case 182:
      Actions.setup((short)182, 0, 0, 0, this);
      break;
    case 184:
      Actions.setup((short)184, 5, 1, 0, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      break;
    case 185:
      Actions.setup((short)185, 7, 0, 1, this);
      slots[5] = new Vector(0, 32);
    }
  }

  public Entity(byte value, int i)
  {
    // Every branch sign-extends the byte into shorts[4]. Tag 59 and the default tag 136 differ in
    // slot count, 11 against 12, and only tag 160 also sets shorts[6] to 1.
    switch (i) {
    case 59:
      Actions.setup((short)59, 11, 5, 0, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      shorts[4] = value;
      break;
    default:
      Actions.setup((short)136, 12, 5, 0, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      shorts[4] = value;
      break;
    case 160:
      Actions.setup((short)160, 14, 7, 0, this);
      CommandRouter.initWidgetBase(this);
      target = -1;
      shorts[4] = value;
      shorts[6] = 1;
    }
  }

  public Entity(ByteArray name, byte mode, int i)
  {
    Actions.setup((short)82, 3, 0, 4, this);
    // Tag 82 hands all further setup to CommandRouter.openRecord, passing name, mode, i and true.
    CommandRouter.openRecord(name, mode, i, true, this);
  }

  public Entity(Entity host, Entity parent, Entity res)
  {
    // Tag 174 is wired with mode 15 and true, and slots[8] is cleared after the wire call, so it
    // is null once construction finishes.
    Actions.setup((short)174, 9, 0, 2, this);
    Accessor.wire(host, parent, res, (byte)15, true, this);
    slots[8] = null;
  }
}
