// ============================================================
// Game-wide constants and lookup tables.
// ============================================================
public final class GameData {

    // ---- state IDs for the state machine ----------------
    public final static byte stateBack2 = -2, stateBack3 = -3, stateBack4 = -4,
            stateBack5 = -5, stateBack6 = -6, stateBack7 = -7,
            stateBack8 = -8, stateBack9 = -9, stateBack1 = -1;

    /**
     * Positive state IDs; the negative stateBack values above match the nextState codes
     * StageScreen sets (-5, -8).
     */
    public final static byte stateZero = 0;
    public final static byte stateOne = 1;
    public final static byte stateTwo = 2;

    // ---- action codes -----------------------------------
    public final static byte actionCode40 = 40, actionCode41 = 41,
            actionCode42 = 42, actionCode43 = 43,
            actionCode44 = 44, actionCode45 = 45,
            actionCode46 = 46;

    // ---- more state/level identifiers -------------------
    public final static byte stateTwoAlt = 2;
    public final static byte stateFour = 4;
    public final static byte stateSix = 6;
    public final static byte stateEight = 8;
    public final static byte stateTen = 10;

    public final static byte stateThree = 3;
    public final static byte stateFive = 5;
    public final static byte stateSeven = 7;
    public final static byte stateNine = 9;
    public final static byte stateEleven = 11;
    public final static byte stateTwelve = 12;

    public final static byte stateFiveAlt = 5;

    public final static int intZero = 0;

    /**
     * These share values with the byte constants above, so code compares them by value, not by
     * name.
     */
    public final static byte zeroE = 0, oneE = 1, twoE = 2;

    // ---- special keys / resource names -----------------
    public final static String keyTitle = "title";
    public final static String keyBackground = "background";
    public final static String keyXjt0 = "xjt0";
    public final static String keyXjt1 = "xjt1";
    /**
     * Prefix of the story images; StageScreen loads "zb0", "zb1" and "zb2", and actionTable column
     * 0 indexes those three.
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

    // ---- misc constants --------------------------------
    public final static byte limit15 = 15;
    public final static byte limit30 = 30;
    public final static int one = 1;
    public final static byte three = 3;
    public final static byte hundred = 100;
    public final static int four = 4;
    public final static int fourAlt = 4;
    public final static int fiftyFive = 55;

    /**
     * Counts and sizes; 176 and 220 elsewhere are the screen width and height StageScreen clips
     * to.
     */
    public final static int count188 = 188;
    public final static int count58 = 58;
    public final static int count117 = 117;
    public final static int count220 = 220;
    public final static int count264 = 264;
    public final static int count264Alt = 264;
    public final static int count220Alt = 220;
    public final static int countThree = 3;

    public final static int oneAlt2 = 1;

    public final static byte five = 5;
    public final static byte thirtyFive = 35;
    public final static byte threeAlt = 3;

    public final static byte zeroByte = 0, oneByte = 1, twoByte = 2, threeByte = 3,
            fourByte = 4, fiveByte = 5, sixByte = 6, sevenByte = 7, eightByte = 8;

    public final static byte zeroB = 0, oneB = 1, twoB = 2, threeB = 3, fourB = 4,
            fiveB = 5, sixB = 6, sevenB = 7, eightB = 8, nineB = 9,
            tenB = 10, elevenB = 11;

    /**
     * Of these, 81 to 84 and 91 also appear in typeKeys, so they can be passed where a resource
     * type key is expected.
     */
    public final static short shortZero = 0, short100 = 100, short102 = 102,
            short81 = 81, short82 = 82, short83 = 83,
            short84 = 84, short104 = 104, short91 = 91, short101 = 101;

    /**
     * Same values as the stateBack IDs, which GameCanvas.nextState takes as screen transitions.
     */
    public final static byte minusOne = -1, minusTwo = -2, minusThree = -3,
            minusFour = -4, minusFive = -5, minusSix = -6;

    public final static byte minusSeven = -7, minusEight = -8, minusNine = -9,
            minusTen = -10, minusEleven = -11, minusTwelve = -12,
            minusThirteen = -13, minusFourteen = -14,
            minusFifteen = -15, minusSixteen = -16;

    public final static byte oneC = 1;

    public final static int hundredInt = 100, tenInt = 10, zeroInt = 0, oneInt = 1, twoInt = 2;

    public final static byte ten = 10, twenty = 20, twentyAlt = 20, tenAlt = 10;

    public final static byte three3 = 3;
    public final static byte sixtySix = 66;

    public final static byte zeroD = 0, oneD = 1, twoD = 2;

    public final static int twentyTwo = 22, twentyTwoAlt = 22,
            twentyTwoB = 22, twentyTwoC = 22;

    public final static int zeroInt2 = 0, oneInt2 = 1;

    // ---- subset of type keys -----------------------------
    public final static short[] extraTypes = {66, 67, 68, 86, 87, 88, 81, 82, 83, 84, 72, 73, 74, 75};

    // ---- colors -----------------------------------------
    public final static int colorRed = 0xff0000;
    /**
     * Colours are 0xRRGGBB integers as taken by Graphics.setColor.
     */
    public final static int colorMagenta = 0xff00ff;
    public final static int colorGreen = 0x00ff00;
    public final static int colorYellow = 0xffff00;
    public final static int colorCyan = 0xe000ff;
    public final static int colorBlue = 0x0088ff;

    // ---- various small shorts --------------------------
    public final static short magic1 = -15846, magic2 = -29557, magic3 = -12704, magic4 = 21447, magic5 = -32692,
            magic6 = -24800, magic7 = 4455, magic8 = 5791, magic9 = 30375,
            magic10 = -6939, magic11 = -21833, magic12 = -27141, magic13 = -16190,
            magic14 = -24057, magic15 = 11987, magic16 = 8729,
            magic17 = 792, magic18 = 26616, magic19 = 5641, magic20 = -17179, magic21 = -23179, magic22 = -2145, magic23 = 23196, magic24 = 15329;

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
