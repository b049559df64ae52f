/**
 * <p>Description: 脚本调度
 * 执行系统的脚本树机制，调度各个事件结点，
 * 包括事件时间推进，顺序执行。
 * </p>
 */

public class ScriptScheduler {

    /**
     * A slot's count is either one of these states or, from 0 up, the number of updates left
     * before its script finishes; 0 means it finishes on the next update.
     */
    private static final int STATE_EMPTY = -3;
    private static final int STATE_PENDING = -2;
    private static final int STATE_READY = -1;
    private static final int STATE_ACTIVE = 0;

    /**
     * 游戏画面
     */
    private static GameScreen game;

    /**
     * 模块池
     * slot[0][index]: 对应的脚本索引
     * slot[1][index]: 时间计数 -3为空 -2为未启动 -1为启动未运行 0为启动已运行
     */
    private static int[][] slots;
    /**
     * 模块索引
     */
    private static int slotIndex;

    /**
     * 脚本索引
     */
    private static short nextId;
    /**
     * 当前模块索引
     */
    private static int cursor;

    /**
     * 所有脚本
     */
    private static int count;
    /**
     * Up to 100 scripts in the order they were added; count holds how many are filled, and
     * slots[0] stores indexes into this array.
     */
    private static ParseState[] scripts;

    /**
     * Set by push and pop so that update prints the slot table once after any change.
     */
    private static boolean dirty;

    /**
     * All state is static, so constructing a scheduler replaces the game and clears every script
     * and slot.
     */
    public ScriptScheduler(GameScreen game) {
        ScriptScheduler.game = game;

        scripts = new ParseState[100];
        count = 0;

        slots = new int[2][10];
        for (int i = 0; i < 10; i++) {
            slots[0][i] = ScriptScheduler.STATE_EMPTY;
            slots[1][i] = ScriptScheduler.STATE_EMPTY;
        }
    }

    public static void reset() {
        // 清除脚本
        for (int i = 0; i < 100; i++) {
            scripts[i] = null;
        }
        for (int i = 0; i < 10; i++) {
            slots[0][i] = ScriptScheduler.STATE_EMPTY;
            slots[1][i] = ScriptScheduler.STATE_EMPTY;
        }
        count = 0;
    }

    public static void addScript(ParseState state) {
        if (count < 100) {
            scripts[count++] = state;
            // Scripts with start index 0 are root scripts; adding one queues the roots anew.
            if (state.startIndex == 0)refresh();
        } else System.out.println("Script Error: script(id:" + state.startIndex +
                                      ") larger than script tree.");
    }

    public static void refresh() {
        // 清除线程
        for (int i = 0; i < 10; i++) {
            slots[0][i] = ScriptScheduler.STATE_EMPTY;
            slots[1][i] = ScriptScheduler.STATE_EMPTY;
        }
        // 重新开始
        // All slots are cleared and only the root scripts are queued again, each once. Scripts
        // reached through chaining are lost.
        push(0);
    }

    /**
     * Pending slots are promoted first, so a script pushed during this pass stays pending and
     * first runs on the next update.
     */
    public static void update() {
        // 激活线程
        for (int i = 0; i < 10; i++) {
            if (slots[1][i] == ScriptScheduler.STATE_PENDING) {
                slots[1][i] = ScriptScheduler.STATE_READY;
            }
        }

        for (cursor = 0; cursor < 10; cursor++) {
            // A positive count ticks down once per update: after setCountdown(3) it reads 2, 1 and
            // 0, and the script finishes on the fourth update.
            if (slots[1][cursor] != ScriptScheduler.STATE_EMPTY &&
                slots[1][cursor] != ScriptScheduler.STATE_PENDING) {
                // 等待/开启等待中的脚本
                if (slots[1][cursor] > 0)slots[1][cursor]--; else if (slots[1]
                    [cursor] == 0) {
                    System.out.println("finish " +
                                       scripts[slots[0][cursor]].kind +
                                       " in " + cursor);
                    // The target must be read before pop clears the slot, and the chained script
                    // may then take the freed slot.
                    nextId = scripts[slots[0][cursor]].targetIndex;
                    pop(cursor);
                    if (nextId > -1)push(nextId);
                }
                else if (slots[1][cursor] ==
                         ScriptScheduler.STATE_READY) {
                    // A script whose extra value is not unlocked stays ready and is tried again on
                    // each update.
                    if (!game.isUnlocked(scripts[slots[0][cursor]].extra, 0)) continue;
                    System.out.println("runing " +
                                       scripts[slots[0][cursor]].kind +
                                       " in " + cursor);
                    game.runEvent(scripts[slots[0][cursor]],
                                  game.findTarget(scripts[slots[0][cursor]], -1, -1),
                                  -1);
                    // Only a slot that is still ready becomes active, so a countdown set through
                    // setCountdown during runEvent is kept.
                    if (slots[1][cursor] ==
                        ScriptScheduler.STATE_READY)
                        slots[1][cursor] = ScriptScheduler.STATE_ACTIVE;
                }
            }
        }

        if (dirty) {
            dump();
            dirty = false;
        }
    }

    /**
     * Writes to the slot at cursor, so it targets the script being run only while update's loop is
     * in progress.
     */
    public static void setCountdown(int i) {
        slots[1][cursor] = i;
    }

    public static void startScript(int id) {
        if (id > -1) {
            push(id);
        }
    }

    private static void pop(int index) {
        dirty = true;
        System.out.println("pop " + scripts[slots[0][index]].kind +
                           " in " + index);
        slots[0][index] = ScriptScheduler.STATE_EMPTY;
        slots[1][index] = ScriptScheduler.STATE_EMPTY;
    }

    /**
     * Queues every script with this start index whose kind is not -1, each in the first empty
     * slot; once all ten slots are full it returns, dropping that script and any later matches.
     */
    private static void push(int id) {
        for (int i = 0; i < count; i++) {
            if (scripts[i].startIndex == id &&
                scripts[i].kind != -1) {
                slotIndex = 0;
                while (slots[1][slotIndex] != ScriptScheduler.STATE_EMPTY) {
                    slotIndex++;
                    if (slotIndex == 10) {
                        System.out.println(
                                "Script Buffer is full,script(id:" + id +
                                ") may lose.");
                        return;
                    }
                }
                dirty = true;
                System.out.println("push " + scripts[i].kind +
                                   "(" + id + ")" + " to " + slotIndex);
                slots[0][slotIndex] = i;
                slots[1][slotIndex] = ScriptScheduler.STATE_PENDING;
            }
        }
    }

    /**
     * Empty slots print as -1, and every other slot prints the kind of its script.
     */
    private static void dump() {
        System.out.println("ScriptBuffer:");
        System.out.print("index:   ");
        for (int i = 0; i < 10; i++) {
            System.out.print(i + "   ");
        }
        System.out.println();
        System.out.print("Affair:  ");
        for (int i = 0; i < 10; i++) {
            if (slots[1][i] == STATE_EMPTY) {
                System.out.print("-1  ");
            } else {
                System.out.print(scripts[slots[0][i]].kind + "   ");
            }
        }
        System.out.println();
    }
}
