// ============================================================
// Game-wide constants and lookup tables.
// ============================================================
public final class GameData {

    // ---- special keys / resource names -----------------
    public final static String keyTitle = "title";
    public final static String keyBackground = "background";
    public final static String keyXjt0 = "xjt0";
    public final static String keyXjt1 = "xjt1";
    /**
     * StageScreen.load appends 0, 1 and 2 to this key to get the three picture names it loads, and
     * column 0 of GameData.actionTable indexes those pictures.
     */
    public final static String keyZb = "zb";

    // ---- resource type IDs -----------------------------
    public final static short[] typeKeys = {0, 11, 12, 21, 22, 23, 25,
            31, 32, 33, 34, 35, 36, 37, 38, 39,
            51, 52, 53, 55, 56, 57, 58, 60, 61, 62, 63, 66, 67, 68, 72, 73,
            74, 75, 81, 82, 83, 84, 85, 86, 87, 88, 91, 110};

    // ---- resource names per type key --------------------
    public final static String[] typeNames = {"hero", "boss 1", "boss 2", "redeye", "outfan", "window", "window1",
            "m_1", "m_2", "m_3", "m_4", "m_5", "m_6", "m_8", "m_8", "m_9",
            "i_1", "i_2", "i_3", "i_5", "i_6", "i_8", "i_9", "i_10", "i_11", "i_12", "i_13",
            "gj1", "gj3", "gj2", "money", "jb2", "chiken", "cake", "hh", "explod1",
            "belight", "hh2", "beburn", "zd", "bzd", "hjd", "left", "exit"};

    // ---- action names -----------------------------------
    public final static String[] actionNames = {"empty", "stand_r", "stand_l", "move_r", "move_l", "jump_r", "jump_l",
            "act1_r", "act1_l", "act2_r", "act2_l", "act3_r", "act3_l",
            "throw_r", "throw_l", "crawl_r", "crawl_l", "ascend",
            "hurt_r", "hurt_l", "lei_r", "lei_l", "normal", "broken", "broken2", "burn", "close", "open", "Bang"};

    // ---- level names ------------------------------------
    public final static String[] levelNames = {"LV0", "LV1", "LV2", "LV3", "LV4", "LV5",
            "LV6", "LV7", "LV8", "LV9", "LV10", "LV11", "LV12", "LV13", "LV14"};

    // ---- subset of type keys -----------------------------
    public final static short[] extraTypes = {66, 67, 68, 86, 87, 88, 81, 82, 83, 84, 72, 73, 74, 75};

    // ---- colors -----------------------------------------
    public final static int colorRed = 0xff0000;
    /**
     * Colours are 24-bit packed RGB with red in the top byte, green in the middle byte and blue in
     * the low byte. For example, colorPurple 0xe000ff is red 224, green 0, blue 255, and colorBlue
     * 0x0088ff is red 0, green 136, blue 255.
     */
    public final static int colorMagenta = 0xff00ff;
    public final static int colorGreen = 0x00ff00;
    public final static int colorYellow = 0xffff00;
    public final static int colorPurple = 0xe000ff;
    public final static int colorBlue = 0x0088ff;

    // ---- map object attribute ids (LevelLoader.applyAttribute) ----
    public final static short attrType = -15846, attrTarget = -29557, attrFlip = -12704, attrCounter = 21447, attrKillRecord = -32692,
            attrState = -24800, attrDelay = 4455, attrFacing = 5791, attrStartFrame = 30375,
            attrExperience = -6939, attrDraw = -21833, attrTouchDamage = -27141, attrMoveState = -16190,
            attrAiState = -24057, attrTimer = 11987, attrLayer = 8729,
            attrAnimationSpeed = 792, attrReach = 26616, attrKind = 5641, attrExtra = -17179, attrParent = -23179, attrTotal = -2145, attrAnimationType = 23196, attrHealth = 15329;

    // ---- first story line index per level ---------------
    public final static byte[] frameOffsets = {0, 6, 7, 8, 11, 15, 19, 24, 27, 30, 31};

    // ---- story screen layout (pairs) ------------------
    public final static byte[][] actionTable = { // [0] = image index (-1 = none), [1] = layout
            {2, 1}, {0, 2}, {2, 1}, {2, 1}, {0, 2}, {0, 2}, {-1, 0}, {-1, 0},
            {2, 1}, {0, 2}, {2, 1}, {2, 1}, {0, 2}, {2, 1}, {0, 2}, {2, 1},
            {0, 2}, {2, 1}, {0, 2}, {0, 2}, {2, 1}, {2, 1}, {2, 1}, {0, 2},
            {0, 2}, {2, 1}, {0, 2}, {1, 1}, {0, 2}, {1, 1}, {1, 2}
    };
}
