import java.util.Vector;

/**
 * Game screen: this part loads the level objects, one per type code, into
 * per-type position tables.
 */
public class GameScreen extends GameCanvasBase {
    /**
     * Static, so every GameScreen instance shares one list. Type 4 objects append two entries each
     * here. This method only adds to the list and never clears it.
     */
    public static Vector spawnedObjects;
    /**
     * Each typeNObjects table holds one row per loaded object: column 0 is x, column 1 is y, and
     * the remaining columns depend on the type. A table needs at least as many rows as objects of
     * its type, and as many columns as its case writes. Writing past either bound throws
     * ArrayIndexOutOfBoundsException. This table and the other static ones are shared by all
     * instances, but their counts are instance fields.
     */
    static short[][] type67Objects;
    /**
     * Each typeNCount is both the number of filled rows in its table and the index of the next row
     * to write. Every count starts at 0.
     */
    int type67Count = 0;
    static short[][] type54Objects;
    int type54Count = 0;
    static short[][] type77Objects;
    int type77Count = 0;
    static short[][] type35Objects;
    int type35Count = 0;
    static short[][] type56Objects;
    int type56Count = 0;
    static short[][] type45Objects;
    int type45Count = 0;
    static short[][] type49Objects;
    int type49Count = 0;
    static short[][] type46Objects;
    int type46Count = 0;
    static short[][] type43Objects;
    int type43Count = 0;
    static short[][] type2Objects;
    int type2Count = 0;
    static short[][] type3Objects;
    int type3Count = 0;
    static short[][] type44Objects;
    int type44Count = 0;
    static short[][] type55Objects;
    int type55Count = 0;
    static short[][] type4Objects;
    int type4Count = 0;
    static short[][] type1Objects;
    int type1Count = 0;
    short[][] type79Objects;
    short[][] type87Objects;
    short[][] type88Objects;
    short[][] type70Objects;
    short[][] type94Objects;
    short[][] type69Objects;
    short[][] type78Objects;
    short[][] type80Objects;
    short[][] type33Objects;
    short[][] type47Objects;
    short[][] type48Objects;
    short[][] type50Objects;
    short[][] type51Objects;
    short[][] type52Objects;
    short[][] type53Objects;
    short[][] type71Objects;
    short[][] type72Objects;
    short[][] type73Objects;
    short[][] type74Objects;
    short[][] type75Objects;
    short[][] type76Objects;
    short[][] type81Objects;
    short[][] type86Objects;
    short[][] type91Objects;
    short[][] type92Objects;
    short[][] type93Objects;
    short[][] type83Objects;
    short[][] type84Objects;
    short[][] type85Objects;
    short[][] type89Objects;
    short[][] type90Objects;
    short[][] type82Objects;
    public static short[][] type57Objects;
    short[][] type19Objects;
    short[][] type25Objects;
    short[][] type42Objects;
    short[][] type41Objects;
    short[][] type64Objects;
    short[][] type5Objects;
    short[][] type6Objects;
    short[][] type7Objects;
    short[][] type8Objects;
    short[][] type12Objects;
    short[][] type13Objects;
    short[][] type14Objects;
    short[][] type15Objects;
    short[][] type16Objects;
    short[][] type17Objects;
    short[][] type18Objects;
    short[][] type20Objects;
    short[][] type26Objects;
    short[][] type21Objects;
    short[][] type27Objects;
    short[][] type22Objects;
    short[][] type23Objects;
    short[][] type24Objects;
    short[][] type28Objects;
    short[][] type29Objects;
    short[][] type30Objects;
    short[][] type31Objects;
    short[][] type32Objects;
    short[][] type34Objects;
    short[][] type36Objects;
    short[][] type37Objects;
    short[][] type38Objects;
    short[][] type39Objects;
    short[][] type40Objects;
    short[][] type58Objects;
    short[][] type59Objects;
    short[][] type60Objects;
    short[][] type61Objects;
    short[][] type66Objects;
    short[][] type65Objects;
    short[][] type63Objects;
    /**
     * Each params array keeps the three values from the latest nonzero fields read for its types,
     * after the 300 mapping, and needs at least three entries. Several types share one array, as
     * the names show. type41GroupParams is shared by types 41, 42 and 64, so their objects
     * overwrite each other's values.
     */
    short[] type58To61Params;
    short[] type36To40Params;
    short[] type29To34Params;
    short[] type63To66Params;
    short[] type94Params;
    short[] type19To28Params;
    short[] type17Params;
    short[] type18Params;
    short[] type14To16Params;
    short[] type13Params;
    short[] type5Params;
    short[] type41GroupParams;
    short[] type55Params;
    short[] type48Params;
    short[] type47Params;
    short[] type33Params;
    int type87Count = 0;
    int type88Count = 0;
    int type70Count = 0;
    int type94Count = 0;
    int type69Count = 0;
    int type78Count = 0;
    int type80Count = 0;
    int type33Count = 0;
    int type47Count = 0;
    int type48Count = 0;
    int type50Count = 0;
    int type51Count = 0;
    int type52Count = 0;
    int type53Count = 0;
    int type71Count = 0;
    int type72Count = 0;
    int type73Count = 0;
    int type74Count = 0;
    int type75Count = 0;
    int type76Count = 0;
    int type81Count = 0;
    int type86Count = 0;
    int type91Count = 0;
    int type92Count = 0;
    int type93Count = 0;
    int type82Count = 0;
    int type83Count = 0;
    int type84Count = 0;
    int type85Count = 0;
    int type89Count = 0;
    int type90Count = 0;
    int type79Count = 0;
    int type57Count = 0;
    int type42Count = 0;
    int type41Count = 0;
    int type64Count = 0;
    int type19Count = 0;
    int type25Count = 0;
    int type5Count = 0;
    int type6Count = 0;
    int type7Count = 0;
    int type8Count = 0;
    int type12Count = 0;
    int type13Count = 0;
    int type14Count = 0;
    int type15Count = 0;
    int type16Count = 0;
    int type17Count = 0;
    int type18Count = 0;
    int type20Count = 0;
    int type26Count = 0;
    int type21Count = 0;
    int type27Count = 0;
    int type22Count = 0;
    int type23Count = 0;
    int type24Count = 0;
    int type28Count = 0;
    int type29Count = 0;
    int type30Count = 0;
    int type31Count = 0;
    int type32Count = 0;
    int type34Count = 0;
    int type36Count = 0;
    int type37Count = 0;
    int type38Count = 0;
    int type39Count = 0;
    int type40Count = 0;
    int type58Count = 0;
    int type59Count = 0;
    int type60Count = 0;
    int type61Count = 0;
    int type66Count = 0;
    int type65Count = 0;
    int type63Count = 0;
    /**
     * Index i of firstComponents, secondComponents and thirdComponents is written by one type
     * only: index 0 by type 7, index 1 and index 3 by type 8, and index 2 by type 6. A zero field
     * leaves that index unchanged.
     */
    public short[] firstComponents = new short[4];
    public short[] secondComponents = new short[4];
    public short[] thirdComponents = new short[4];
    /**
     * These three static flags are reset each time a type 69 object is loaded. The last type 69
     * object decides their starting state, which all instances share.
     */
    public static boolean type69Seen = false;
    public static boolean type69Ready = true;
    public static int type69Timer = 0;

    /**
     * Reads the parameters of one level object of the given type from the level
     * data and stores the object at the given position. In the three-value
     * parameter groups, 0 keeps the current value and values above 300 stand
     * for negative ones (300 - value).
     */
    public void addLevelObject(int type, int x, int y) {
        // Dispatches on the type code. Every handled case ends the method after storing one row,
        // so an object is never stored twice. Type codes with no case, such as 9 to 11, 62 and 68,
        // fall to default: no readBits call is made and nothing is stored. x and y are cast to
        // short, so values outside -32768..32767 wrap; for example 40000 is stored as -25536.
        switch (type) {
            // The value of the readBits(1) call just below is dropped. The calls in each case run
            // in a fixed order, and each field takes the result of the next call. Adding, removing
            // or reordering a call shifts every later value into a different column.
            case 1:
                {
                    ((GameCanvasBase) this).readBits(1);
                    // Row layout for type 1: column 0 is x, column 1 is y, and columns 2 and 3 are
                    // stored as read, with no scaling or mapping. type1Objects needs at least four
                    // columns per row.
                    type1Objects[type1Count][0] = (short) x;
                    type1Objects[type1Count][1] = (short) y;
                    type1Objects[type1Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type1Objects[type1Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    // The count is incremented only after the row is fully written, so it always
                    // equals the number of complete rows.
                    type1Count++;
                    return;
                }
            // Type 2 reads a 4-bit value that is dropped, then fills ten columns. Columns 3 to 6
            // are scaled by 16 and the others are stored as read.
            case 2:
                {
                    ((GameCanvasBase) this).readBits(4);
                    type2Objects[type2Count][0] = (short) x;
                    type2Objects[type2Count][1] = (short) y;
                    // Column 2 is stored unscaled. Case 4 compares this same column against 1 for
                    // its own type, but here no test is made.
                    type2Objects[type2Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are stored times 16, so a read of 20 gives 320. Only reads of
                    // 0 to 2047 stay positive (2047 * 16 = 32752). 2048 * 16 = 32768 wraps to
                    // -32768 in the short cast.
                    type2Objects[type2Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type2Objects[type2Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type2Objects[type2Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type2Objects[type2Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    // Columns 7 to 9 are stored as read, without the *16 scaling applied to
                    // columns 3 to 6.
                    type2Objects[type2Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type2Objects[type2Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type2Objects[type2Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type2Count++;
                    return;
                }
            // Same ten-column layout as type 2, but the dropped value before it comes from
            // readBits(3).
            case 3:
                {
                    ((GameCanvasBase) this).readBits(3);
                    type3Objects[type3Count][0] = (short) x;
                    type3Objects[type3Count][1] = (short) y;
                    type3Objects[type3Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Scaled by 16 like type 2. Reads of 2048 and above wrap to negative shorts.
                    type3Objects[type3Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type3Objects[type3Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type3Objects[type3Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type3Objects[type3Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type3Objects[type3Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type3Objects[type3Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type3Objects[type3Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type3Count++;
                    return;
                }
            // Type 4 uses the type 2 layout after a dropped readBits(2), and also creates spawned
            // entities from the row it has just filled.
            case 4:
                {
                    ((GameCanvasBase) this).readBits(2);
                    type4Objects[type4Count][0] = (short) x;
                    type4Objects[type4Count][1] = (short) y;
                    type4Objects[type4Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 and 4 are also passed to the SpawnedEntity constructor below,
                    // already multiplied by 16.
                    type4Objects[type4Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type4Objects[type4Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type4Objects[type4Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type4Objects[type4Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type4Objects[type4Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type4Objects[type4Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type4Objects[type4Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    // each object of this type spawns two entities
                    for (int n = 0; n < 2; n++) {
                        int offsetX = 0;
                        int offsetY = 0;
                        // Both spawn coordinates come from the row being filled, so this loop must
                        // run before type4Count is incremented. After the increment, these
                        // expressions would point at the next, unfilled row.
                        int spawnX = randomize(type4Objects[type4Count][0], type4Objects[type4Count][0], 10000);
                        int spawnY = randomize(type4Objects[type4Count][1], type4Objects[type4Count][1], 10000);
                        // A variant is drawn separately for each of the two entities, so the two
                        // entities need not match.
                        int variant = randomize(0, 3, 10);
                        // Column 2 picks the fourth constructor argument: 0 when column 2 is 1,
                        // otherwise 1. Every other argument is the same in both branches.
                        if (type4Objects[type4Count][2] != 1) {
                            // spawnedObjects is static and must already exist. If it is null, this
                            // throws before type4Count is incremented, which leaves the row
                            // written but not counted.
                            spawnedObjects.addElement(new SpawnedEntity(this, spawnX, spawnY, 1, variant,
                                    type4Objects[type4Count][2], type4Objects[type4Count][0],
                                    type4Objects[type4Count][1], type4Objects[type4Count][3],
                                    type4Objects[type4Count][4]));
                        } else {
                            spawnedObjects.addElement(new SpawnedEntity(this, spawnX, spawnY, 0, variant,
                                    type4Objects[type4Count][2], type4Objects[type4Count][0],
                                    type4Objects[type4Count][1], type4Objects[type4Count][3],
                                    type4Objects[type4Count][4]));
                        }
                    }
                    // Incremented once per object, not once per spawned entity, so type4Count
                    // counts rows, not entries in spawnedObjects.
                    type4Count++;
                    return;
                }
            // Type 5 stores only its position. Its three fields go into type5Params, which only
            // this type writes, and the last nonzero field of each slot wins.
            case 5:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type5Objects[type5Count][0] = (short) x;
                    type5Objects[type5Count][1] = (short) y;
                    // The three fields are read before any test, so a zero field still uses up its
                    // read.
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    // A field of 0 means keep the current value. The slot keeps whatever an
                    // earlier object of a type using the same array left there. Params are never
                    // reset per object, so their final state depends on load order.
                    if (first != 0) {
                        // Only values above 300 are mapped. 1 to 300 are stored as read, and 300
                        // itself stays 300. If the int from readBits is above 32767, the short
                        // cast has already wrapped it to a negative value, so it fails this test
                        // and is stored unchanged. For example 65535 casts to -1.
                        if (first > 300) {
                            // Values 301 to 32767 become negative: 305 gives 300 - 305 = -5, 301
                            // gives -1 and 32767 gives -32467, so the result always fits a short.
                            // The result is never 0, so a mapped value cannot be mistaken for the
                            // keep-current-value marker.
                            first = (short) (300 - first);
                        }
                        // Slot 0 takes the mapped first field. For example, a read of 310 stores
                        // -10 here.
                        type5Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type5Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type5Params[2] = third;
                    }
                    // The row count is kept even though the row holds only the position; the
                    // fields live in type5Params, not in the row.
                    type5Count++;
                    return;
                }
            // Type 6 fields go straight into index 2 of the component arrays, with no 300 mapping.
            case 6:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type6Objects[type6Count][0] = (short) x;
                    type6Objects[type6Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    // Unlike the parameter triples, these values are stored exactly as the short
                    // cast leaves them, so 305 stays 305. A read of 0 leaves the index unchanged.
                    if (first != 0) {
                        firstComponents[2] = first;
                    }
                    if (second != 0) {
                        secondComponents[2] = second;
                    }
                    if (third != 0) {
                        thirdComponents[2] = third;
                    }
                    type6Count++;
                    return;
                }
            // Type 7 fills index 0 of the component arrays under the same keep-on-zero rule as
            // type 6.
            case 7:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type7Objects[type7Count][0] = (short) x;
                    type7Objects[type7Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    // No mapping here either. Only a nonzero value replaces the current entry.
                    if (first != 0) {
                        firstComponents[0] = first;
                    }
                    if (second != 0) {
                        secondComponents[0] = second;
                    }
                    if (third != 0) {
                        thirdComponents[0] = third;
                    }
                    type7Count++;
                    return;
                }
            // Type 8 reads six fields: the first three go to index 1 of the component arrays and
            // the last three to index 3.
            case 8:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type8Objects[type8Count][0] = (short) x;
                    type8Objects[type8Count][1] = (short) y;
                    // Incrementing before the reads is harmless, because the six fields below go
                    // into the component arrays and never index type8Objects.
                    type8Count++;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    // The fourth, fifth and sixth fields are read even when the first three are
                    // zero, so the next object's reads start after all six.
                    short fourth = (short) ((GameCanvasBase) this).readBits(16);
                    short fifth = (short) ((GameCanvasBase) this).readBits(16);
                    short sixth = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        firstComponents[1] = first;
                    }
                    if (second != 0) {
                        secondComponents[1] = second;
                    }
                    if (third != 0) {
                        thirdComponents[1] = third;
                    }
                    // The fourth to sixth fields pair with the first to third by array (first,
                    // second, third components) but land in index 3 instead of index 1.
                    if (fourth != 0) {
                        firstComponents[3] = fourth;
                    }
                    if (fifth != 0) {
                        secondComponents[3] = fifth;
                    }
                    if (sixth != 0) {
                        thirdComponents[3] = sixth;
                        // Returning here and the break below both leave the switch, and the method
                        // ends either way. A zero sixth field is skipped without any other effect.
                        return;
                    }
                    break;
                }
            // Type 12 stores a position only. Its readBits(0) call is kept with the others in this
            // case's fixed call sequence.
            case 12:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type12Objects[type12Count][0] = (short) x;
                    type12Objects[type12Count][1] = (short) y;
                    type12Count++;
                    return;
                }
            // Type 13 writes type13Params, which only this type uses.
            case 13:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type13Objects[type13Count][0] = (short) x;
                    type13Objects[type13Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        // For example, a first field of 450 stores 300 - 450 = -150 in slot 0.
                        type13Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type13Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type13Params[2] = third;
                    }
                    type13Count++;
                    return;
                }
            // Types 14, 15 and 16 all write type14To16Params, so the last nonzero field of each
            // slot across those three types wins, whichever type it came from.
            case 14:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type14Objects[type14Count][0] = (short) x;
                    type14Objects[type14Count][1] = (short) y;
                    // The count is raised before the fields are read. This is harmless, since the
                    // fields go to type14To16Params and not to this row.
                    type14Count++;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type14To16Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type14To16Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type14To16Params[2] = third;
                        // The early return and the break below both end the method. No code runs
                        // after the third slot in either path.
                        return;
                    }
                    break;
                }
            // Type 15 shares type14To16Params with types 14 and 16 and follows the same 300
            // mapping and keep-on-zero rule.
            case 15:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type15Objects[type15Count][0] = (short) x;
                    type15Objects[type15Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type14To16Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type14To16Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type14To16Params[2] = third;
                    }
                    type15Count++;
                    return;
                }
            // Type 16 is the third writer of type14To16Params. Its values can overwrite those set
            // by types 14 and 15 loaded earlier.
            case 16:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type16Objects[type16Count][0] = (short) x;
                    type16Objects[type16Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type14To16Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type14To16Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type14To16Params[2] = third;
                    }
                    type16Count++;
                    return;
                }
            // Type 17 has its own type17Params, so no other type overwrites these slots.
            case 17:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type17Objects[type17Count][0] = (short) x;
                    type17Objects[type17Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type17Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type17Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type17Params[2] = third;
                    }
                    type17Count++;
                    return;
                }
            // Type 18 has its own type18Params. Its count is raised before the reads, which does
            // not affect the stored row.
            case 18:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type18Objects[type18Count][0] = (short) x;
                    type18Objects[type18Count][1] = (short) y;
                    type18Count++;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type18Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type18Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type18Params[2] = third;
                        // Both exit paths end the method, so a zero third field only skips the
                        // write to slot 2.
                        return;
                    }
                    break;
                }
            // Types 19 to 28 all write type19To28Params. The array ends up holding, per slot, the
            // last nonzero mapped field from any of those ten types in load order.
            case 19:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type19Objects[type19Count][0] = (short) x;
                    type19Objects[type19Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        // For example, 1 stores 1 and 301 stores -1, while 0 would have left this
                        // slot as it was.
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type19Count++;
                    return;
                }
            // Type 20 shares type19To28Params and follows the same rules as type 19.
            case 20:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type20Objects[type20Count][0] = (short) x;
                    type20Objects[type20Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type20Count++;
                    return;
                }
            // Type 21 shares type19To28Params. Only its position goes into type21Objects.
            case 21:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type21Objects[type21Count][0] = (short) x;
                    type21Objects[type21Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type21Count++;
                    return;
                }
            // Type 22 shares type19To28Params. Only its position goes into type22Objects.
            case 22:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type22Objects[type22Count][0] = (short) x;
                    type22Objects[type22Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type22Count++;
                    return;
                }
            // Type 23 shares type19To28Params. Only its position goes into type23Objects.
            case 23:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type23Objects[type23Count][0] = (short) x;
                    type23Objects[type23Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type23Count++;
                    return;
                }
            // Type 24 shares type19To28Params. Only its position goes into type24Objects.
            case 24:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type24Objects[type24Count][0] = (short) x;
                    type24Objects[type24Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type24Count++;
                    return;
                }
            // Type 25 shares type19To28Params. Only its position goes into type25Objects.
            case 25:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type25Objects[type25Count][0] = (short) x;
                    type25Objects[type25Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type25Count++;
                    return;
                }
            // Type 26 shares type19To28Params. Only its position goes into type26Objects.
            case 26:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type26Objects[type26Count][0] = (short) x;
                    type26Objects[type26Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type26Count++;
                    return;
                }
            // Type 27 shares type19To28Params. Only its position goes into type27Objects.
            case 27:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type27Objects[type27Count][0] = (short) x;
                    type27Objects[type27Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type27Count++;
                    return;
                }
            // Type 28 is the last of the types sharing type19To28Params.
            case 28:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type28Objects[type28Count][0] = (short) x;
                    type28Objects[type28Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19To28Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19To28Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19To28Params[2] = third;
                    }
                    type28Count++;
                    return;
                }
            // Types 29 to 32 and 34 write type29To34Params. Type 33 falls in that range but writes
            // its own type33Params instead.
            case 29:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type29Objects[type29Count][0] = (short) x;
                    type29Objects[type29Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29To34Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29To34Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29To34Params[2] = third;
                    }
                    type29Count++;
                    return;
                }
            // Type 30 shares type29To34Params. Only its position goes into type30Objects.
            case 30:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type30Objects[type30Count][0] = (short) x;
                    type30Objects[type30Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29To34Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29To34Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29To34Params[2] = third;
                    }
                    type30Count++;
                    return;
                }
            // Type 31 shares type29To34Params. Only its position goes into type31Objects.
            case 31:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type31Objects[type31Count][0] = (short) x;
                    type31Objects[type31Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29To34Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29To34Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29To34Params[2] = third;
                    }
                    type31Count++;
                    return;
                }
            // Type 32 shares type29To34Params. Only its position goes into type32Objects.
            case 32:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type32Objects[type32Count][0] = (short) x;
                    type32Objects[type32Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29To34Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29To34Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29To34Params[2] = third;
                    }
                    type32Count++;
                    return;
                }
            // Type 33 writes type33Params, not type29To34Params, so its fields do not affect types
            // 29 to 32 or 34.
            case 33:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type33Objects[type33Count][0] = (short) x;
                    type33Objects[type33Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type33Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type33Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type33Params[2] = third;
                    }
                    type33Count++;
                    return;
                }
            // Type 34 writes type29To34Params together with types 29 to 32.
            case 34:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type34Objects[type34Count][0] = (short) x;
                    type34Objects[type34Count][1] = (short) y;
                    type34Objects[type34Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29To34Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29To34Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29To34Params[2] = third;
                    }
                    type34Count++;
                    return;
                }
            // Type 35 reads twelve columns after a dropped 4-bit value, with no *16 scaling, so
            // columns 3 to 6 hold raw reads. Its rows need at least twelve columns.
            case 35:
                {
                    ((GameCanvasBase) this).readBits(4);
                    type35Objects[type35Count][0] = (short) x;
                    type35Objects[type35Count][1] = (short) y;
                    // Columns 2 to 11 are stored exactly as the short cast leaves them.
                    type35Objects[type35Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Objects[type35Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    type35Count++;
                    return;
                }
            // Types 36 to 40 all write type36To40Params, and the last nonzero field per slot wins.
            case 36:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type36Objects[type36Count][0] = (short) x;
                    type36Objects[type36Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36To40Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36To40Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36To40Params[2] = third;
                    }
                    type36Count++;
                    return;
                }
            // Type 37 shares type36To40Params. Only its position goes into type37Objects.
            case 37:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type37Objects[type37Count][0] = (short) x;
                    type37Objects[type37Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36To40Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36To40Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36To40Params[2] = third;
                    }
                    type37Count++;
                    return;
                }
            // Type 38 shares type36To40Params. Only its position goes into type38Objects.
            case 38:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type38Objects[type38Count][0] = (short) x;
                    type38Objects[type38Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36To40Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36To40Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36To40Params[2] = third;
                    }
                    type38Count++;
                    return;
                }
            // Type 39 shares type36To40Params. Only its position goes into type39Objects.
            case 39:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type39Objects[type39Count][0] = (short) x;
                    type39Objects[type39Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36To40Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36To40Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36To40Params[2] = third;
                    }
                    type39Count++;
                    return;
                }
            // Type 40 is the last of the types writing type36To40Params.
            case 40:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type40Objects[type40Count][0] = (short) x;
                    type40Objects[type40Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36To40Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36To40Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36To40Params[2] = third;
                    }
                    type40Count++;
                    return;
                }
            // Type 41 writes type41GroupParams, which types 42 and 64 also write.
            case 41:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type41Objects[type41Count][0] = (short) x;
                    type41Objects[type41Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type41GroupParams[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type41GroupParams[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type41GroupParams[2] = third;
                    }
                    type41Count++;
                    return;
                }
            // Type 42 writes type41GroupParams together with types 41 and 64.
            case 42:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type42Objects[type42Count][0] = (short) x;
                    type42Objects[type42Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type41GroupParams[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type41GroupParams[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type41GroupParams[2] = third;
                    }
                    type42Count++;
                    return;
                }
            // Type 43 uses the scaled layout of type 2 and adds two more raw columns, 10 and 11,
            // so its rows need at least twelve columns.
            case 43:
                {
                    ((GameCanvasBase) this).readBits(2);
                    type43Objects[type43Count][0] = (short) x;
                    type43Objects[type43Count][1] = (short) y;
                    type43Objects[type43Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are scaled by 16. A read of 100 stores 1600.
                    type43Objects[type43Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type43Objects[type43Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type43Objects[type43Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type43Objects[type43Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type43Objects[type43Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type43Objects[type43Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type43Objects[type43Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 10 and 11 are raw reads that the ten-column types do not have.
                    type43Objects[type43Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    type43Objects[type43Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    type43Count++;
                    return;
                }
            // Type 44 uses the ten-column scaled layout of type 2 after a dropped 4-bit value.
            case 44:
                {
                    ((GameCanvasBase) this).readBits(4);
                    type44Objects[type44Count][0] = (short) x;
                    type44Objects[type44Count][1] = (short) y;
                    type44Objects[type44Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are scaled by 16 and wrap for reads of 2048 and above.
                    type44Objects[type44Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type44Objects[type44Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type44Objects[type44Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type44Objects[type44Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type44Objects[type44Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type44Objects[type44Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type44Objects[type44Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type44Count++;
                    return;
                }
            // Type 45 reads twelve raw columns after a dropped 6-bit value, with no scaling.
            case 45:
                {
                    ((GameCanvasBase) this).readBits(6);
                    type45Objects[type45Count][0] = (short) x;
                    type45Objects[type45Count][1] = (short) y;
                    type45Objects[type45Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Objects[type45Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    type45Count++;
                    return;
                }
            // Type 46 reads twelve raw columns after a dropped 4-bit value, with no scaling.
            case 46:
                {
                    ((GameCanvasBase) this).readBits(4);
                    type46Objects[type46Count][0] = (short) x;
                    type46Objects[type46Count][1] = (short) y;
                    type46Objects[type46Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Objects[type46Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    type46Count++;
                    return;
                }
            // Type 47 writes type47Params, which no other type uses.
            case 47:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type47Objects[type47Count][0] = (short) x;
                    type47Objects[type47Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type47Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type47Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type47Params[2] = third;
                    }
                    type47Count++;
                    return;
                }
            // Type 48 writes type48Params, which no other type uses.
            case 48:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type48Objects[type48Count][0] = (short) x;
                    type48Objects[type48Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type48Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type48Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type48Params[2] = third;
                    }
                    type48Count++;
                    return;
                }
            // Type 49 uses the scaled layout with two extra raw columns, like type 43, but after a
            // dropped 6-bit value.
            case 49:
                {
                    ((GameCanvasBase) this).readBits(6);
                    type49Objects[type49Count][0] = (short) x;
                    type49Objects[type49Count][1] = (short) y;
                    type49Objects[type49Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are scaled by 16. Only reads up to 2047 stay positive.
                    type49Objects[type49Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type49Objects[type49Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type49Objects[type49Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type49Objects[type49Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type49Objects[type49Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type49Objects[type49Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type49Objects[type49Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type49Objects[type49Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    type49Objects[type49Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    type49Count++;
                    return;
                }
            // Types 50 to 53 store a position only.
            case 50:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type50Objects[type50Count][0] = (short) x;
                    type50Objects[type50Count][1] = (short) y;
                    type50Count++;
                    return;
                }
            case 51:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type51Objects[type51Count][0] = (short) x;
                    type51Objects[type51Count][1] = (short) y;
                    type51Count++;
                    return;
                }
            case 52:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type52Objects[type52Count][0] = (short) x;
                    type52Objects[type52Count][1] = (short) y;
                    type52Count++;
                    return;
                }
            case 53:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type53Objects[type53Count][0] = (short) x;
                    type53Objects[type53Count][1] = (short) y;
                    type53Count++;
                    return;
                }
            // Type 54 reads twelve raw columns after a dropped 6-bit value, with no scaling.
            case 54:
                {
                    ((GameCanvasBase) this).readBits(6);
                    type54Objects[type54Count][0] = (short) x;
                    type54Objects[type54Count][1] = (short) y;
                    type54Objects[type54Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Objects[type54Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    type54Count++;
                    return;
                }
            // Type 55 reads the ten-column scaled layout and then a parameter triple. The triple
            // follows column 9 in read order, so the ten columns must be read first.
            case 55:
                {
                    ((GameCanvasBase) this).readBits(4);
                    type55Objects[type55Count][0] = (short) x;
                    type55Objects[type55Count][1] = (short) y;
                    type55Objects[type55Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are scaled by 16, as in type 2.
                    type55Objects[type55Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type55Objects[type55Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type55Objects[type55Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type55Objects[type55Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    type55Objects[type55Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type55Objects[type55Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type55Objects[type55Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    // These three fields come after the ten row columns. They go to type55Params
                    // under the 300 mapping and keep-on-zero rules, not into the row.
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type55Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type55Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type55Params[2] = third;
                    }
                    type55Count++;
                    return;
                }
            // Type 56 reads twelve raw columns after a dropped 7-bit value, with no scaling.
            case 56:
                {
                    ((GameCanvasBase) this).readBits(7);
                    type56Objects[type56Count][0] = (short) x;
                    type56Objects[type56Count][1] = (short) y;
                    type56Objects[type56Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Objects[type56Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    type56Count++;
                    return;
                }
            case 57:
                {
                    // This is the one case besides type 79 where the leading readBits result is
                    // kept. Here it is stored in column 2.
                    int value = ((GameCanvasBase) this).readBits(2);
                    type57Objects[type57Count][0] = (short) x;
                    type57Objects[type57Count][1] = (short) y;
                    type57Objects[type57Count][2] = (short) value;
                    type57Count++;
                    return;
                }
            // Types 58 to 61 all write type58To61Params, and the last nonzero field per slot wins.
            case 58:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type58Objects[type58Count][0] = (short) x;
                    type58Objects[type58Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type58To61Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type58To61Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type58To61Params[2] = third;
                    }
                    type58Count++;
                    return;
                }
            // Type 59 shares type58To61Params. Only its position goes into type59Objects.
            case 59:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type59Objects[type59Count][0] = (short) x;
                    type59Objects[type59Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type58To61Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type58To61Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type58To61Params[2] = third;
                    }
                    type59Count++;
                    return;
                }
            // Type 60 shares type58To61Params. Only its position goes into type60Objects.
            case 60:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type60Objects[type60Count][0] = (short) x;
                    type60Objects[type60Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type58To61Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type58To61Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type58To61Params[2] = third;
                    }
                    type60Count++;
                    return;
                }
            // Type 61 is the last of the types writing type58To61Params.
            case 61:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type61Objects[type61Count][0] = (short) x;
                    type61Objects[type61Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type58To61Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type58To61Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type58To61Params[2] = third;
                    }
                    type61Count++;
                    return;
                }
            // Types 63, 65 and 66 write type63To66Params. Type 64 writes type41GroupParams
            // instead.
            case 63:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type63Objects[type63Count][0] = (short) x;
                    type63Objects[type63Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type63To66Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type63To66Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type63To66Params[2] = third;
                    }
                    type63Count++;
                    return;
                }
            // Type 64 drops a 3-bit value, then writes type41GroupParams, not type63To66Params, so
            // its fields can overwrite those of types 41 and 42.
            case 64:
                {
                    ((GameCanvasBase) this).readBits(3);
                    type64Objects[type64Count][0] = (short) x;
                    type64Objects[type64Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type41GroupParams[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type41GroupParams[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type41GroupParams[2] = third;
                    }
                    type64Count++;
                    return;
                }
            // Type 65 shares type63To66Params with types 63 and 66.
            case 65:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type65Objects[type65Count][0] = (short) x;
                    type65Objects[type65Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type63To66Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type63To66Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type63To66Params[2] = third;
                    }
                    type65Count++;
                    return;
                }
            // Type 66 is the last of the types writing type63To66Params.
            case 66:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type66Objects[type66Count][0] = (short) x;
                    type66Objects[type66Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type63To66Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type63To66Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type63To66Params[2] = third;
                    }
                    type66Count++;
                    return;
                }
            // This case makes no readBits call at all, unlike every other handled case, so nothing
            // further is read for type 67.
            case 67:
                type67Objects[type67Count][0] = (short) x;
                type67Objects[type67Count][1] = (short) y;
                type67Count++;
                return;
            // Type 69 stores its position and resets the shared static flags on every load.
            case 69:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type69Objects[type69Count][0] = (short) x;
                    type69Objects[type69Count][1] = (short) y;
                    // This reset runs once per type 69 object, so the flags end up at these start
                    // values after loading no matter how many such objects exist.
                    type69Seen = false;
                    type69Timer = 0;
                    type69Ready = true;
                    type69Count++;
                    return;
                }
            // Type 70 drops a 2-bit value. Column 2 is set to 1 at load and is not read from the
            // level data.
            case 70:
                {
                    ((GameCanvasBase) this).readBits(2);
                    type70Objects[type70Count][0] = (short) x;
                    type70Objects[type70Count][1] = (short) y;
                    // Column 2 is written explicitly here rather than relying on the array's
                    // initial contents.
                    type70Objects[type70Count][2] = 1;
                    type70Count++;
                    return;
                }
            // Types 71 to 76 store a position only.
            case 71:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type71Objects[type71Count][0] = (short) x;
                    type71Objects[type71Count][1] = (short) y;
                    type71Count++;
                    return;
                }
            case 72:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type72Objects[type72Count][0] = (short) x;
                    type72Objects[type72Count][1] = (short) y;
                    type72Count++;
                    return;
                }
            case 73:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type73Objects[type73Count][0] = (short) x;
                    type73Objects[type73Count][1] = (short) y;
                    type73Count++;
                    return;
                }
            case 74:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type74Objects[type74Count][0] = (short) x;
                    type74Objects[type74Count][1] = (short) y;
                    type74Count++;
                    return;
                }
            case 75:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type75Objects[type75Count][0] = (short) x;
                    type75Objects[type75Count][1] = (short) y;
                    type75Count++;
                    return;
                }
            case 76:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type76Objects[type76Count][0] = (short) x;
                    type76Objects[type76Count][1] = (short) y;
                    type76Count++;
                    return;
                }
            // Type 77 reads ten raw columns after a dropped 2-bit value, so columns 3 to 6 are not
            // scaled, unlike type 2.
            case 77:
                {
                    ((GameCanvasBase) this).readBits(2);
                    type77Objects[type77Count][0] = (short) x;
                    type77Objects[type77Count][1] = (short) y;
                    type77Objects[type77Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type77Objects[type77Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    type77Objects[type77Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    type77Objects[type77Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    type77Objects[type77Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    type77Objects[type77Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    type77Objects[type77Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    type77Objects[type77Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    type77Count++;
                    return;
                }
            // Type 78 drops a 3-bit value and sets columns 2 and 3 to 0 itself.
            case 78:
                {
                    ((GameCanvasBase) this).readBits(3);
                    type78Objects[type78Count][0] = (short) x;
                    type78Objects[type78Count][1] = (short) y;
                    // Columns 2 and 3 are set explicitly rather than left to the array's initial
                    // contents.
                    type78Objects[type78Count][2] = 0;
                    type78Objects[type78Count][3] = 0;
                    type78Count++;
                    return;
                }
            case 79:
                {
                    // The result of this first read is kept in column 2. Column 3 is set to 1
                    // without any read.
                    int value = ((GameCanvasBase) this).readBits(6);
                    type79Objects[type79Count][0] = (short) x;
                    type79Objects[type79Count][1] = (short) y;
                    type79Objects[type79Count][2] = (short) value;
                    type79Objects[type79Count][3] = 1;
                    type79Count++;
                    return;
                }
            // Type 80 drops a 3-bit value, then stores one raw field in column 2.
            case 80:
                {
                    ((GameCanvasBase) this).readBits(3);
                    type80Objects[type80Count][0] = (short) x;
                    type80Objects[type80Count][1] = (short) y;
                    type80Objects[type80Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type80Count++;
                    return;
                }
            // Type 81 has the same layout as type 80.
            case 81:
                {
                    ((GameCanvasBase) this).readBits(3);
                    type81Objects[type81Count][0] = (short) x;
                    type81Objects[type81Count][1] = (short) y;
                    type81Objects[type81Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    type81Count++;
                    return;
                }
            // Types 82 to 86 store a position only.
            case 82:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type82Objects[type82Count][0] = (short) x;
                    type82Objects[type82Count][1] = (short) y;
                    type82Count++;
                    return;
                }
            case 83:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type83Objects[type83Count][0] = (short) x;
                    type83Objects[type83Count][1] = (short) y;
                    type83Count++;
                    return;
                }
            case 84:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type84Objects[type84Count][0] = (short) x;
                    type84Objects[type84Count][1] = (short) y;
                    type84Count++;
                    return;
                }
            case 85:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type85Objects[type85Count][0] = (short) x;
                    type85Objects[type85Count][1] = (short) y;
                    type85Count++;
                    return;
                }
            case 86:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type86Objects[type86Count][0] = (short) x;
                    type86Objects[type86Count][1] = (short) y;
                    type86Count++;
                    return;
                }
            // Type 87 drops a 5-bit value, and column 2 is set to 1 without any read.
            case 87:
                {
                    ((GameCanvasBase) this).readBits(5);
                    type87Objects[type87Count][0] = (short) x;
                    type87Objects[type87Count][1] = (short) y;
                    type87Objects[type87Count][2] = 1;
                    type87Count++;
                    return;
                }
            // Type 88 makes only a readBits(0) call and sets column 2 to 1.
            case 88:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type88Objects[type88Count][0] = (short) x;
                    type88Objects[type88Count][1] = (short) y;
                    type88Objects[type88Count][2] = 1;
                    type88Count++;
                    return;
                }
            // Types 89 to 93 store a position only.
            case 89:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type89Objects[type89Count][0] = (short) x;
                    type89Objects[type89Count][1] = (short) y;
                    type89Count++;
                    return;
                }
            case 90:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type90Objects[type90Count][0] = (short) x;
                    type90Objects[type90Count][1] = (short) y;
                    type90Count++;
                    // The break leaves the switch, and the method then ends, the same result as
                    // the returns in the other cases.
                    break;
                }
            case 91:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type91Objects[type91Count][0] = (short) x;
                    type91Objects[type91Count][1] = (short) y;
                    type91Count++;
                    return;
                }
            case 92:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type92Objects[type92Count][0] = (short) x;
                    type92Objects[type92Count][1] = (short) y;
                    type92Count++;
                    return;
                }
            case 93:
                {
                    ((GameCanvasBase) this).readBits(0);
                    type93Objects[type93Count][0] = (short) x;
                    type93Objects[type93Count][1] = (short) y;
                    type93Count++;
                    return;
                }
            // Type 94 drops a 3-bit value, then sends its three fields to type94Params, which no
            // other type writes.
            case 94:
                {
                    ((GameCanvasBase) this).readBits(3);
                    type94Objects[type94Count][0] = (short) x;
                    type94Objects[type94Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        // For example, a first field of 320 stores -20 in slot 0.
                        type94Params[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type94Params[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type94Params[2] = third;
                    }
                    type94Count++;
                    return;
                }
            // Unhandled type codes do nothing. No reads are made, so the caller's next read for
            // the following object starts where this call began.
            default:
                break;
        }
    }
}
