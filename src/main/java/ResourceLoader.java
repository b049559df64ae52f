/*
 * Loads sprite animation tables from ".anj" files for a list of type keys, plus the images those
 * tables name, and then serves lookups and drawing from them. load first moves the previous set
 * aside with clearCache. loadAnjFiles then reuses any SpriteSet whose type key was already loaded
 * and parses the rest from a byte buffer through the shared readPos cursor, registering each
 * sprite's image name with indexOfName. Only after that does loadRspFiles size the image array
 * from the final name count, reusing images with matching names and loading the others.
 * clearPrevious then drops the old set, and free-memory readings taken after System.gc() are
 * printed around each step.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Parsing state (fileBytes, readPos, currentName, stream) lives on the loader itself, so only one
 * file can be read at a time.
 */
public final class ResourceLoader {

    private InputStream stream;
    private int dataLength;
    private byte[] fileBytes;
    private int readPos;
    private String currentName;

    private int typeCount;
    private short[] typeKeys;
    private SpriteSet[] sprites;
    private int imageCount;
    private String[] imageNames;
    private Image[] images;

    private int oldTypeCount;
    private short[] oldTypeKeys;
    private SpriteSet[] oldSprites;
    private int oldImageCount;
    private String[] oldImageNames;
    private Image[] oldImages;

    private int currentFrame;
    private int currentPart;

    private Runtime runtime;
    private long memUsed;
    private long memTotal;

    /**
     * The arrays are sized by count, so imageNames can hold at most count names. This is enough
     * because each sprite registers at most one name: a reused or parsed sprite registers one, and
     * a failed load registers none. Only the first count entries of types are copied.
     */
    public void load(int count, short[] types) {
        clearCache();
        typeCount = count;
        typeKeys = new short[count];
        sprites = new SpriteSet[count];
        imageNames = new String[count];
        for (int i = 0; i < count; i++) {
            typeKeys[i] = types[i];
        }
        runtime = Runtime.getRuntime();
        System.gc();
        // memTotal first holds the free memory. Subtracting the free memory left after loading
        // turns it into the bytes the step consumed: 900000 free before and 700000 after gives
        // 200000 B, printed as 195 KB by the shift of 10.
        memTotal = runtime.freeMemory();
        System.out.println(new StringBuffer().append("total:").append(memTotal).append("B (").append(memTotal >> 10).append("KB)").toString());
        System.out.println("//===========================================//");
        System.out.println("//             ANJ Memory State              //");
        System.out.println("//===========================================//");

        loadAnjFiles();
        System.out.println("---------------------------------------------");
        System.gc();
        memTotal -= runtime.freeMemory();
        System.out.println(new StringBuffer().append("All anj files used ").append(memTotal).append("B (").
                append(memTotal >> 10).append("KB)").toString());
        // This resets the reading to the current free memory so the image figure leaves out the
        // sprite tables.
        memTotal = runtime.freeMemory();
        System.out.println();
        System.out.println("//===========================================//");
        System.out.println("//            RSP Memory State               //");
        System.out.println("//===========================================//");

        loadRspFiles();
        System.out.println("---------------------------------------------");
        System.gc();
        memTotal -= runtime.freeMemory();
        System.out.println(new StringBuffer().append("All rsp files used ").append(memTotal).append("B (").
                append(memTotal >> 10).append("KB)").toString());
        // The old arrays are released only now, after both reuse passes have read them.
        clearPrevious();
    }


    /**
     * Every reference is dropped without being saved as the previous set, so a following load
     * finds nothing to reuse.
     */
    public void unload() {
        sprites = null;
        typeKeys = null;
        imageNames = null;
        images = null;
        typeCount = 0;
        imageCount = 0;
        System.gc();
    }

    /**
     * Each reader consumes fileBytes at readPos and advances it, so calls must follow the file's
     * field order exactly.
     */
    private byte readByte() {
        return fileBytes[readPos++];
    }

    private short readShort() {
        // The value is little-endian, so the first byte is the low one. Adding 256 and masking
        // with 0xff turns a signed byte into 0..255. Bytes 0x34 then 0xF0 give 0xF034, which the
        // short cast makes -4044.
        return (short) ((fileBytes[readPos++] + 256 & 0xff) + ((fileBytes[readPos++] + 256 & 0xff) << 8));
    }

    private int readInt() {
        // The same little-endian order applies over four bytes. The top byte, shifted by 24, sets
        // the sign, so four 0xFF bytes read as -1.
        return (fileBytes[readPos++] + 256 & 0xff) + ((fileBytes[readPos++] + 256 & 0xff) << 8) + ((fileBytes[readPos++] + 256 & 0xff) << 16)
                + ((fileBytes[readPos++] + 256 & 0xff) << 24);
    }

    /**
     * This reads a fixed-width field and always advances readPos by exactly length. On a zero byte
     * at position i it skips the remaining length-1-i bytes. For a 32-byte field holding "hero",
     * the zero is at i=4, so five bytes are read, 27 are skipped, and the string is the first four
     * bytes.
     */
    private String readString(int length) {
        byte[] bytes;
        bytes = new byte[length];
        int i = 0;
        for (; i < length; i++) {
            bytes[i] = readByte();
            if (bytes[i] == 0) {
                readPos += length - 1 - i;
                break;
            }
        }
        return new String(bytes, 0, i);
    }

    /**
     * GameData.typeKeys and GameData.typeNames are parallel arrays of equal length, so the key's
     * position picks the name: key 0 sits at index 0 and gives "hero". An unknown key is logged
     * and yields null.
     */
    private String typeName(short type) {
        int i = 0;
        while (type != GameData.typeKeys[i]) {
            if (++i == GameData.typeKeys.length) {
                System.out.println(new StringBuffer().append("Type Key Error:").append(type).append(" doesn't exit in type table.").toString());
                return null;
            }
        }
        return GameData.typeNames[i];
    }

    // returns the index of an image name, registering it if not yet known
    private int indexOfName(String name) {
        // This is a linear search over the first imageCount names. A miss leaves i equal to
        // imageCount, which becomes the new slot. With names "a","b", looking up "b" returns 1,
        // while "c" is stored at 2 and makes imageCount 3.
        int i = 0;
        if (imageCount != 0) {
            while (!name.equals(imageNames[i])) {
                if (++i == imageCount) {
                    break;
                }
            }
            if (i == imageCount) {
                imageNames[i] = name;
                imageCount++;
            }
            return i;
        } else {
            imageNames[0] = name;
            imageCount++;
            return i;
        }
    }

    // keeps the current resources so that the next load can reuse them
    private void clearCache() {
        // On the first load there is nothing to keep. Otherwise the current arrays become the
        // previous set, and the current fields are emptied so load can allocate fresh ones.
        if (sprites == null) {
            return;
        } else {
            oldTypeCount = typeCount;
            oldTypeKeys = typeKeys;
            oldSprites = sprites;
            oldImageCount = imageCount;
            oldImageNames = imageNames;
            oldImages = images;
            typeCount = 0;
            typeKeys = null;
            sprites = null;
            imageCount = 0;
            imageNames = null;
            images = null;
            return;
        }
    }

    private void clearPrevious() {
        oldTypeCount = 0;
        oldTypeKeys = null;
        oldSprites = null;
        oldImageCount = 0;
        oldImageNames = null;
        oldImages = null;
    }

    private void loadAnjFiles() {
        for (int i = 0; i < typeCount; i++) {
            // In this first pass, a type key also present in the previous set takes over that
            // SpriteSet object. Its imageIndex pointed into the old name table, so the old name is
            // re-registered to get its index in the new table.
            for (int j = 0; j < oldTypeCount; j++) {
                if (typeKeys[i] == oldTypeKeys[j]) {
                    sprites[i] = oldSprites[j];
                    sprites[i].imageIndex = indexOfName(oldImageNames[oldSprites[j].imageIndex]);
                    break;
                }
            }
        }
        // Reused sprites now belong to the new set, and unmatched old sprites lose their last
        // reference here.
        oldSprites = null;
        for (int i = 0; i < typeCount; i++) {
            if (sprites[i] == null) {
                sprites[i] = new SpriteSet();
                currentName = typeName(typeKeys[i]);
                try {
                    // The file is opened twice. The first pass only counts bytes so the buffer can
                    // be sized exactly, and the second pass reads it with readFully.
                    stream = getClass().getResourceAsStream(new StringBuffer().append(currentName).append(".anj").toString());
                    dataLength = 0;
                    while (stream.read() != -1) {
                        dataLength++;
                    }
                    stream.close();
                    stream = getClass().getResourceAsStream(new StringBuffer().append(currentName).append(".anj").toString());
                    fileBytes = new byte[dataLength];
                    new DataInputStream(stream).readFully(fileBytes, 0, dataLength);
                    stream.close();
                } catch (Exception ex) {
                    System.out.println(new StringBuffer().append(currentName).append(".anj not exist!").toString());
                    sprites[i] = null;
                }
                // parse reads from the start of the buffer that was just filled.
                readPos = 0;
                System.gc();
                memUsed = runtime.freeMemory();
                if (sprites[i] != null) {
                    sprites[i].parse();
                }
                System.gc();
                memUsed -= runtime.freeMemory();
                System.out.println(new StringBuffer().append(currentName).append(".anj used ").append(memUsed).append("B (").
                        append(memUsed >> 10).append("KB)").toString());
                // The raw bytes are not kept once the file has been parsed.
                fileBytes = null;
            }
        }
    }

    private void loadRspFiles() {
        ImageLoader loader = new ImageLoader();
        // This must run after loadAnjFiles, because imageCount is final only once every sprite has
        // registered its name.
        images = new Image[imageCount];
        for (int i = 0; i < imageCount; i++) {
            // Images whose names appeared in the previous set are reused instead of being loaded
            // again.
            for (int j = 0; j < oldImageCount; j++) {
                if (imageNames[i].equals(oldImageNames[j])) {
                    images[i] = oldImages[j];
                    break;
                }
            }
        }
        oldImages = null;
        for (int i = 0; i < imageCount; i++) {
            if (images[i] == null) {
                System.gc();
                memUsed = runtime.freeMemory();
                images[i] = loader.loadImage(imageNames[i]);
                System.gc();
                memUsed -= runtime.freeMemory();
                System.out.println(new StringBuffer().append(imageNames[i]).append(" used ").append(memUsed).append("B (").append(memUsed >> 10).append("KB)").toString());
            }
        }
    }


    /**
     * This method is static because parse calls it for each group name. An unknown name is logged
     * and maps to 0, the "empty" action.
     */
    public static int actionIndex(String name) {
        int i = 0;
        while (!name.equals(GameData.actionNames[i])) {
            if (++i == GameData.actionNames.length) {
                System.out.println(new StringBuffer().append("Action Name Error:").append(name).append(" doesn't exit in type table.").toString());
                return 0;
            }
        }
        return i;
    }

    /**
     * This maps a type key to its slot in this loader's arrays. A key that was not loaded is
     * logged and answers 0, the same answer as the first slot.
     */
    public int resourceIndex(short type) {
        int i = 0;
        while (type != typeKeys[i]) {
            if (++i == typeCount) {
                System.out.println(new StringBuffer().append("Resource Type ").append(type).append(" haven't load.").toString());
                return 0;
            }
        }
        return i;
    }

    /**
     * i is a resource slot and j an index into GameData.actionNames. The result is the group whose
     * action equals j, or 0 when the sprite has no such group.
     */
    public int findActionIndex(int i, int j) {
        int k = 0;
        while (j != sprites[i].groupTypes[k]) {
            if (++k == sprites[i].groupCount) {
                System.out.println(new StringBuffer().append("Action ").append(GameData.actionNames[j]).
                        append(" not found in ").append(typeName(typeKeys[i])).toString());
                return 0;
            }
        }

        return k;
    }

    /**
     * The frame time of group j, already halved and floored at 1 by parse.
     */
    public short getDuration(int i, int j) {
        return sprites[i].groupTimes[j];
    }

    /**
     * The number of entries in group j's frame list; valid frame arguments run from 0 to this
     * value minus 1.
     */
    public int getSequenceLength(int i, int j) {
        return sprites[i].groupFrameCount[j];
    }

    /**
     * groupFrames maps a frame of a group to a part record, whose boxes are then read. box is 0 or
     * 1 because parse always stores two boxes.
     */
    public short getBoxX(int type, int group, int frame, int box) {
        return sprites[type].boxX[sprites[type].groupFrames[group][frame]][box];
    }

    public short getBoxY(int type, int group, int frame, int box) {
        return sprites[type].boxY[sprites[type].groupFrames[group][frame]][box];
    }

    public short getBoxWidth(int type, int group, int frame, int box) {
        return sprites[type].boxWidth[sprites[type].groupFrames[group][frame]][box];
    }

    public short getBoxHeight(int type, int group, int frame, int box) {
        return sprites[type].boxHeight[sprites[type].groupFrames[group][frame]][box];
    }

    /**
     * i and j are the screen position, k the resource slot, l the group and frame the step within
     * that group.
     */
    public void drawFrame(Graphics graphics, int i, int j, int k, int l, int frame) {
        // An out-of-range frame is logged and drawn as frame 0 instead of failing.
        if (frame >= sprites[k].groupFrameCount[l]) {
            System.out.println("Action Frame Overflow:");
            System.out.println(new StringBuffer().append("type: ").append(typeName(typeKeys[k])).toString());
            System.out.println(new StringBuffer().append("action: ").append(GameData.actionNames[sprites[k].groupTypes[l]]).toString());
            System.out.println(new StringBuffer().append("frame state: ").append(frame + 1).append("/").append(sprites[k].groupFrameCount[l]).toString());
            frame = 0;
        }
        currentFrame = sprites[k].groupFrames[l][frame];
        // Each sub-image shows one cell of the sheet. The clip is the cell's size placed at the
        // part offset plus the sub offset, and the whole sheet is drawn shifted back by the cell's
        // origin. With i=100, partX=10, subX=5 and frameX=40, the clip starts at x=115 and the
        // sheet at 75. Anchor 0x14 is TOP|LEFT, and the clip is left set afterwards.
        for (int part = 0; part < sprites[k].partsPerFrame[currentFrame]; part++) {
            currentPart = sprites[k].subImageIndex[currentFrame][part];
            graphics.setClip(i + sprites[k].partX[currentFrame] + sprites[k].subX[currentFrame][part],
                    j + sprites[k].partY[currentFrame] + sprites[k].subY[currentFrame][part],
                    sprites[k].frameWidth[currentPart], sprites[k].frameHeight[currentPart]);
            graphics.drawImage(images[sprites[k].imageIndex], i + sprites[k].partX[currentFrame] + sprites[k].subX[currentFrame][part] - sprites[k].frameX[currentPart],
                    j + sprites[k].partY[currentFrame] + sprites[k].subY[currentFrame][part] - sprites[k].frameY[currentPart], 0x14);
        }

    }

    /**
     * Holds one parsed .anj file. Frame records are cells in the sheet, part records are the
     * drawable frames that groupFrames refers to, and groups are actions.
     */
    private final class SpriteSet {

        private void parse() {
            // The file begins with 32 skipped bytes, a 32-byte image name and 4 skipped bytes,
            // followed by the cell table.
            readPos += 32;
            imageIndex = indexOfName(readString(32));
            readPos += 4;
            frameCount = readInt();
            frameX = new int[frameCount];
            frameY = new int[frameCount];
            frameWidth = new int[frameCount];
            frameHeight = new int[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frameX[i] = readInt();
                frameY[i] = readInt();
                // Cells are stored as left, top, right, bottom, and subtracting gives the size: a
                // left of 10 and a right of 42 yield a width of 32.
                frameWidth[i] = readInt() - frameX[i];
                frameHeight[i] = readInt() - frameY[i];
            }

            partCount = readInt();
            partX = new short[partCount];
            partY = new short[partCount];
            boxCount = new byte[partCount];
            boxIndices = new byte[partCount][];
            boxX = new short[partCount][];
            boxY = new short[partCount][];
            boxWidth = new short[partCount][];
            boxHeight = new short[partCount][];
            partsPerFrame = new int[partCount];
            subImageIndex = new short[partCount][];
            subX = new short[partCount][];
            subY = new short[partCount][];
            for (int j = 0; j < partCount; j++) {
                // Each part record holds 32 skipped bytes, x and y offsets, two boxes, and then
                // its sub-image list.
                readPos += 32;
                partX[j] = readShort();
                partY[j] = readShort();
                // Always two boxes per part. They are read into index 1 first, then index 0.
                boxCount[j] = 2;
                boxIndices[j] = new byte[boxCount[j]];
                boxX[j] = new short[boxCount[j]];
                boxY[j] = new short[boxCount[j]];
                boxWidth[j] = new short[boxCount[j]];
                boxHeight[j] = new short[boxCount[j]];
                for (int k = boxCount[j] - 1; k >= 0; k--) {
                    boxIndices[j][k] = (byte) k;
                    boxX[j][k] = (short) readInt();
                    boxY[j][k] = (short) readInt();
                    // Box corners are read as ints, kept as shorts, and turned into width and
                    // height the same way as cells.
                    boxWidth[j][k] = (short) (readInt() - boxX[j][k]);
                    boxHeight[j][k] = (short) (readInt() - boxY[j][k]);
                }

                partsPerFrame[j] = readInt();
                subImageIndex[j] = new short[partsPerFrame[j]];
                subX[j] = new short[partsPerFrame[j]];
                subY[j] = new short[partsPerFrame[j]];
                for (int i = 0; i < partsPerFrame[j]; i++) {
                    subImageIndex[j][i] = readShort();
                    subX[j][i] = readShort();
                    subY[j][i] = readShort();
                    // Each sub-image entry takes 8 bytes: cell index, x, y and two skipped bytes.
                    readPos += 2;
                }

            }

            groupCount = readInt();
            groupTypes = new int[groupCount];
            groupFrameCount = new int[groupCount];
            groupFrames = new short[groupCount][];
            groupTimes = new byte[groupCount];
            for (int j = 0; j < groupCount; j++) {
                // Each group holds a 32-byte action name mapped to an actionNames index, a
                // duration, and then its list of part indices.
                groupTypes[j] = actionIndex(readString(32));
                // The stored duration is halved with integer division and kept at least 1, so 5
                // becomes 2 and 1 stays 1. The result is then cast to byte.
                groupTimes[j] = (byte) Math.max(1, readShort() * 50 / 100);
                groupFrameCount[j] = readInt();
                groupFrames[j] = new short[groupFrameCount[j]];
                for (int k = 0; k < groupFrameCount[j]; k++) {
                    groupFrames[j][k] = readShort();
                }

            }

        }

        /**
         * An index into the outer imageNames and images arrays.
         */
        private int imageIndex;

        private int frameCount;
        private int frameX[];
        private int frameY[];
        private int frameWidth[];
        private int frameHeight[];

        /**
         * partsPerFrame[j] counts the sub-images of part record j.
         */
        private int partCount;
        private short partX[];
        private short partY[];
        private int partsPerFrame[];

        private short[][] subImageIndex;
        private short[][] subX;
        private short[][] subY;

        /**
         * boxIndices[j][k] always equals k.
         */
        private byte[] boxCount;
        private byte[][] boxIndices;
        private short[][] boxX;
        private short[][] boxY;
        private short[][] boxWidth;
        private short[][] boxHeight;

        private int groupCount;
        private int groupTypes[];
        private int groupFrameCount[];
        private short groupFrames[][];
        private byte groupTimes[];

    }

}
