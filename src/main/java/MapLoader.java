/*
 * Loads a .sce scene resource and parses it into the owning LevelLoader's tile and grid sizes,
 * tile images, per-layer tile maps, a byte grid and object records, then serves screen-sized views
 * of those maps. load copies the whole resource into byteBuffer, and parse walks it with
 * little-endian readers that share byteBufferIndex. The sections must therefore be read in file
 * order: header, image names, then layers, grid and objects as the header flag bits allow. After
 * loading, updateCache fills a layer's window of tile ids for a pixel offset and draw paints that
 * window, while getTile and setTile read and write the grid.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Description: 关卡管理系统</p>
 */
public final class MapLoader {

    /**
     * 所在场景
     */
    private LevelLoader owner;

    private InputStream lis;
    private int fileLength;
    /**
     * Holds the whole scene file during parsing; byteBufferIndex is the read cursor that every
     * reader advances.
     */
    private byte[] byteBuffer;
    private int byteBufferIndex; //byteBuffer current;
    private byte bufferBYTE;
    private short bufferSHORT;
    private int bufferINT;
    private String strName;
    /**
     * Section bits from the header: each of the low four bits adds one layer, 0x0010 enables
     * objects and 0x0020 the grid.
     */
    private short flag;

    /*
         图层数据
     */
    private int height;
    private int[] layerWidth;
    private int[] layerHeight;
    private boolean[] wrapX, wrapY;
    /**
     * Tile ids indexed [layer][x][y].
     */
    private byte[][][] map; //图层地图
    /**
     * One window per layer indexed [column][row], sized to cover the 176x220 screen plus one extra
     * tile each way; -1 marks a cell with nothing to draw.
     */
    private byte[][][] cache; //地图缓存
    /**
     * With one layer this holds single tiles cut from the sheets, indexed by tile id; with more
     * layers it holds one whole image per file name.
     */
    private Image[] imgTile;
    private short tileCount;
    private byte blockID;
    /**
     * These are fields rather than locals and serve as loop counters in both updateCache and draw.
     */
    private int cacheX, cacheY;
    private byte[][] mapData;
    /**
     * Kept between loads so readNames can skip reloading images when the first name repeats.
     */
    private String fileName[];

    /**
     * Object records as parallel arrays: index i is the object and index j one of its data items,
     * and dataTypeID[i][j] tells which of objBytes, objParams, objInts or dataValue holds that
     * item's value.
     */
    public int objectCount;
    public short[] objTypes;
    public int[] objBases, objOffsets, objSizes;
    public short[][] dataTypeID, objKinds;
    public byte[][] objBytes;
    public int[][] objInts;
    public short[][] objParams;
    public String[][] dataValue;

  public MapLoader(LevelLoader level) {
        owner=level;
    }
  /**
   * 读取场景
   * @param sceFile String
   */
  public void load(String sceFile) {
    try {
        lis = this.getClass().getResourceAsStream(sceFile + ".sce");
        if (lis == null) {
          System.out.println(sceFile + ".sce not exist!");
          // A missing resource clears the owner's dirty flag, whereas the IOException path below
          // returns with the flag still set.
          owner.dirty=false;
          return;
        }
        owner.dirty=true;
        // The length is found by reading the stream to its end, which consumes it, so the resource
        // is opened a second time to fill the buffer.
        fileLength = 0;
        while (lis.read() != -1) {
          fileLength++;
        }
        lis.close();
        lis = this.getClass().getResourceAsStream(sceFile + ".sce");
        byteBuffer = new byte[fileLength];
        new DataInputStream(lis).readFully(byteBuffer, 0, fileLength);
        lis.close();
        System.gc();
    }
    catch (IOException e) {
      System.out.println(sceFile + ".sce not exist!");
      return;
    }
    byteBufferIndex = 0;
    parse();
    // The buffer is needed only while parsing, so it is released once parse returns.
    byteBuffer = null;
  }
  /**
   * Drops the map, grid and object arrays but keeps imgTile and fileName, so a following load can
   * still skip image loading in readNames.
   */
  public void unload() {
    layerWidth=null;
    layerHeight=null;
    mapData=null;
    wrapX=wrapY=null;
    cache=null;
    map=null;

    objTypes=null;
    objBases = objOffsets = objSizes=null;
    dataTypeID = objKinds=null;
    objBytes=null;
    objParams=null;
    objInts=null;
    dataValue=null;

  }

  /**
   * 读8位BYTE
   */

  private byte readByte() {
    bufferBYTE = byteBuffer[byteBufferIndex++];
    return bufferBYTE;
  }

  /**
   * 读16位SHORT
   */

  private short readShort() {
    // Two bytes, low byte first; adding 256 and masking turns each signed byte into 0..255, so the
    // bytes 0x34, 0x12 give 0x1234.
    bufferSHORT = (short) (
        ((byteBuffer[byteBufferIndex++] + 256) & 0xff) +
        (((byteBuffer[byteBufferIndex++] + 256) & 0xff) << 8));
    return bufferSHORT;
  }

  /**
   * 读32位INT
   */
  private int readInt() {
    // Applies the same little-endian rule over four bytes; the bytes 0x01, 0x00, 0x00, 0x00 give
    // 1.
    bufferINT =
        (byteBuffer[byteBufferIndex++] + 256 & 0xff) +
        ((byteBuffer[byteBufferIndex++] + 256 & 0xff) << 8) +
        ((byteBuffer[byteBufferIndex++] + 256 & 0xff) << 16) +
        ((byteBuffer[byteBufferIndex++] + 256 & 0xff) << 24);
    return bufferINT;
  }

  /**
   * 读字符串
   * @param length int
   * @return String
   */
  private String readString(int length) {
    // Reads a fixed field of length bytes that may end early at a zero byte; the skip keeps the
    // cursor moving by exactly length bytes. With length 32 and a zero at i = 5, six bytes are
    // read and 26 skipped, giving a five-byte string in the platform's default encoding.
    byte strBuff[] = new byte[length];
    int i = 0;
    for (i = 0; i < length; i++) {
      strBuff[i] = readByte();
      if (strBuff[i] == 0) {
        byteBufferIndex += length - 1 - i;
        break;
      }
    }
    strName = new String(strBuff, 0, i);
    return strName;
  }

  /**
   * readHeader must come first because it sets flag and the tile sizes and shifts that readNames,
   * readLayers and readGrid depend on.
   */
  private void parse() {
    /* 头*/
    readHeader();
    System.gc();
    /* 素材名*/
    readNames();
    System.gc();
    /* 图层*/
    if ( (flag & 0x000F) != 0)
      readLayers();
    /* 区域*/
    if ( (flag & 0x0020) == 0x0020)
      readGrid();
    /* 事件*/
    if ( (flag & 0x0010) == 0x0010)
      readObjects();
    }

  /**   * 读取场景头部信息   */
  private void readHeader() {
    /* 坐标*/

    owner.sortKey = readInt();
    owner.sortThreshold = readInt();
    owner.tileWidth = readByte();
    owner.tileHeight = readByte();
    /*
         模块宽度/高度16对应位移4，32对应位移5
     */
    if (owner.tileWidth == 16)
      owner.tileShiftX = 4;
    else if (owner.tileWidth == 32)
      owner.tileShiftX = 5;
    // Shifts are set only for 16- or 32-pixel sizes; any other size keeps the shift left over from
    // before.
    if (owner.tileHeight == 16)
      owner.tileShiftY = 4;
    else if (owner.tileHeight == 32)
      owner.tileShiftY = 5;
    /* 转换成块坐标*/
    owner.sortKey = owner.sortKey >> owner.tileShiftX;
    // The two header ints are pixel sizes, and shifting turns them into tile counts: 320 pixels
    // with 16-pixel tiles gives 20. readGrid, getTile and setTile then use them as the grid's
    // width and height.
    owner.sortThreshold= owner.sortThreshold >> owner.tileShiftY;

    flag = readShort();

    // layerTotal counts the set bits among the low four flag bits, so 0x0005 gives 2.
    owner.layerTotal = 0;
    if ( (flag & 0x0001) == 0x0001)
      owner.layerTotal++;
    if ( (flag & 0x0002) == 0x0002)
      owner.layerTotal++;
    if ( (flag & 0x0004) == 0x0004)
      owner.layerTotal++;
    if ( (flag & 0x0008) == 0x0008)
      owner.layerTotal++;

  }

  /**
   * 读取图元数据
   */
  private void readNames() {
    int i;
    int buffX, buffY;
    // The int read into height is the number of 32-byte image names that follow.
    height = readInt();
    String firstName = readString(32);

    // If the first name matches one of the previous load's first two names, the remaining names
    // and the two-byte tile count are skipped and the previous images stay in use.
    if (fileName != null)
      if (firstName.equals(this.fileName[0]) ||
          fileName.length > 1 && firstName.equals(this.fileName[1])) {
        byteBufferIndex += (height - 1) * 32 + 2;
        return;
      }
    fileName = new String[height];
    fileName[0] = firstName;
    for (i = 1; i < height; i++) {
      fileName[i] = readString(32);
    }
    tileCount = readShort();
    if (tileCount < 0)
      tileCount = 0;

    // With a single layer each sheet is cut into tiles. Ids follow a 256-pixel-wide grid, so block
    // is the number of tiles per grid row, and ipindex advances even past the sheet's right edge.
    // With 16-pixel tiles block is 16, and a 64x32 sheet yields ids 0-3 and 16-19 and moves
    // ipindex on by 32.
    if (owner.layerTotal == 1) {
      Image img = null;
      int block;
      block = 256 >> owner.tileShiftX;
      imgTile = new Image[tileCount];
      int ipindex = 0;
      for (int j = 0; j < height; j++) {
        img = GameCanvas.resourceLoader.loadImage(fileName[j]);
        buffX = img.getWidth() >> owner.tileShiftX;
        buffY = img.getHeight() >> owner.tileShiftY;
        for (i = 0; i < block * buffY; i++) {
          if (i % block < buffX) {
            // Each tile is a new image one tile in size; drawing the sheet at a negative offset
            // copies just that cell into it.
            imgTile[ipindex] = Image.createImage(owner.tileWidth, owner.tileHeight);
            imgTile[ipindex].getGraphics().drawImage(img,
                -(i % block << owner.tileShiftX),
                -(i / block << owner.tileShiftY),
                Graphics.TOP | Graphics.LEFT);
          }
          ipindex++;
        }
      }
      img = null;
    }
    else if (owner.layerTotal > 1) {
      imgTile = new Image[height];
      for (i = 0; i < height; i++) {
        imgTile[i] = GameCanvas.resourceLoader.loadImage(fileName[i]);
      }
    }
  }

  /**
   * 读取图层数据
   */
  private void readLayers() {
    int i, j;
    wrapX = new boolean[owner.layerTotal];
    wrapY = new boolean[owner.layerTotal];
    layerWidth = new int[owner.layerTotal];
    layerHeight = new int[owner.layerTotal];
    map = new byte[owner.layerTotal][][];
    cache = new byte[owner.layerTotal][][];
    for (i = 0; i < owner.layerTotal; i++) {
      wrapX[i] = false;
      wrapY[i] = false;
      layerWidth[i] = readInt();
      layerHeight[i] = readInt();
      map[i] = new byte[layerWidth[i]][layerHeight[i]];
      // With 16-pixel tiles this gives (176 + 15 >> 4) + 1 = 12 columns and (220 + 15 >> 4) + 1 =
      // 15 rows; the extra one covers a partly scrolled tile.
      cache[i] = new byte[ (176 + owner.tileWidth - 1 >> owner.tileShiftX) + 1][ (220 + owner.tileHeight - 1 >> owner.tileShiftY) +
          1];
      for (j = 0; j < layerHeight[i]; j++) {
        for (int k=0; k<layerWidth[i]; k++) {
          // Tiles are stored row by row, each as 16 bits, and only the low byte is kept.
          map[i][k][j] = (byte)readShort();
        }
      }
    }
  }

  /**
   * 读取当前区域信息
   */
  private void readGrid() {
    int i, j;
    mapData = new byte[owner.sortKey][owner.sortThreshold];
    for (j = 0; j < owner.sortThreshold; j++)
      for (i = 0; i < owner.sortKey; i++) {
        // Grid bytes arrive row by row and are stored as [x][y].
        mapData[i][j] = readByte();
      }
  }

  /**
   * 读取事件
   */
  private void readObjects() {
    int i, j;

    objectCount = readInt();
    // With no objects the object arrays are not replaced.
    if(objectCount==0)return;
    objTypes = new short[objectCount];
    objBases = new int[objectCount];
    objOffsets = new int[objectCount];
    objSizes = new int[objectCount];
    dataTypeID = new short[objectCount][];
    objKinds = new short[objectCount][];
    objBytes = new byte[objectCount][];
    objParams = new short[objectCount][];
    objInts = new int[objectCount][];
    dataValue = new String[objectCount][];
    for (i = 0; i < objectCount; i++) {
      objTypes[i] = readShort();
      objBases[i] = readInt(); //坐标
      objOffsets[i] = readInt();
      // 36 bytes of each object record are skipped unread.
      byteBufferIndex += 36;
      objSizes[i] = readInt(); //数据
      dataTypeID[i] = new short[objSizes[i]];
      objKinds[i] = new short[objSizes[i]];
      objBytes[i] = new byte[objSizes[i]];
      objParams[i] = new short[objSizes[i]];
      objInts[i] = new int[objSizes[i]];
      dataValue[i] = new String[objSizes[i]];
      for (j = 0; j < objSizes[i]; j++) {
        dataTypeID[i][j] = readShort();
        objKinds[i][j] = readShort();
        // The type id sets the value's width: 0 means a byte, 1 a short, 2 an int, and any larger
        // id a string of id - 3 bytes, so 10 means a 7-byte string.
        switch (dataTypeID[i][j]) {
        case 0:
          objBytes[i][j] = readByte();
          break;
        case 1:
          objParams[i][j] = readShort();
          break;
        case 2:
          objInts[i][j] = readInt();
          break;
        default:
          dataValue[i][j] = readString(dataTypeID[i][j] - 3);
          }
      }
    }
  }

  /**
   * 取图层图块ID
   * 超出地图边界，则自动循环
   */
  private byte layerTile(int layerIndex, int tileX, int tileY) {
    // Java's % keeps the sign of the dividend, so negative indices need this extra adjustment.
    // With width 10, x=-3 gives 10+(-3)=7, and an exact multiple such as -10 gives 0.
    if (tileX >= layerWidth[layerIndex])
      tileX = tileX % layerWidth[layerIndex];
    else if (tileX < 0)
      tileX = (layerWidth[layerIndex] + tileX % layerWidth[layerIndex]) % layerWidth[layerIndex];
    if (tileY >= layerHeight[layerIndex])
      tileY = tileY % layerHeight[layerIndex];
    else if (tileY < 0)
      tileY = (layerHeight[layerIndex] + tileY % layerHeight[layerIndex]) % layerHeight[layerIndex];
    return map[layerIndex][tileX][tileY];
  }

  /**
   * 释放内存
   */
  public void clear() {
    // Releases only the object records, leaving the layers and grid loaded.
    objTypes = null;
    objBases = objOffsets = objSizes=null;
    dataTypeID = objKinds=null;
    objBytes=null;
    objInts=null;
    objParams=null;
    dataValue=null;
  }

  /**
  * 插入区域值
  */
 public void setTile(int x, int y, int value) {
   if(mapData==null)return;
   // Writes outside the grid are ignored, as is any write made before a grid has been read.
   if (x >= owner.sortKey || y >= owner.sortThreshold || x < 0 || y < 0)
     return;
   mapData[x][y] = (byte) value;
 }

  /**
   * 设置图层属性
   * @param layerIndex int
   * @param x boolean
   * @param y boolean
   */
  public void setLayerFlags(int layerIndex, boolean x, boolean y) {
   // readLayers resets both flags to false on each load, so a layer wraps only if this is called
   // after load.
   wrapX[layerIndex] = x;
   wrapY[layerIndex] = y;
 }
  public byte getTile(int x, int y) {
    // A scene with no grid reads as 0 everywhere, while positions outside an existing grid read as
    // 1.
    if(mapData==null)return 0;
    if (x >= owner.sortKey || y >= owner.sortThreshold || x < 0 || y < 0)
      return 1;
    return mapData[x][y];
  }

  /**
   * 检查资源
   */
 public boolean checkTypeKey(short key) {
   // typeNames is read at the same index as the matching entry in typeKeys; the result is true
   // only when that name's .anj resource can be opened.
   boolean flag = false;
   int i=0;
   for(i=0; i<GameData.typeKeys.length; i++) {
     if(key==GameData.typeKeys[i]){
       flag=true;
       break;
     }
   }
   if (!flag) {
     System.out.println("Type Key Error:" + key + " doesn't exit!");
     return false;
   }
   try {
     lis = this.getClass().getResourceAsStream(GameData.typeNames[i] +
                                               ".anj");
     if (lis == null) {
       System.out.println(GameData.typeNames[i] + ".anj doesn't exit!");
       return false;
     }
     lis.close();
     return true;
   }
   catch (IOException ex) {
     System.out.println("Type Key Error:" + key + " doesn't exit!");
     return false;
   }
 }

  /**
   * 缓存地图模块
   */
  public void updateCache(int index,int offX, int offY) {
    // Columns run from the tile under offX to the tile under offX + 176, inclusive; with 16-pixel
    // tiles and offX = 20 that is tiles 1 to 12, twelve columns, filling the cache width. cacheX
    // and cacheY advance even for skipped tiles so each cell keeps its screen position, and
    // negative ids are never stored.
    int tileX, tileY;
    //重置缓存
  for (cacheX = 0;
      cacheX < cache[index].length; cacheX++) {
    for (cacheY = 0;
        cacheY < cache[index][cacheX].length;
        cacheY++) {
      // Every cell starts as -1 so that tiles off a non-wrapping layer draw nothing.
      cache[index][cacheX][cacheY] = -1;
    }
  }

  cacheX = 0;
  for (tileX = offX >> owner.tileShiftX;
      tileX <= offX + 176 >> owner.tileShiftX;
      tileX++) {
    if (wrapX[index] || (tileX >= 0 && tileX < layerWidth[index])) {
      cacheY = 0;
      for (tileY = offY >> owner.tileShiftY;
          tileY <= offY + 220 >> owner.tileShiftY;
          tileY++) {
        if (wrapY[index] || (tileY >= 0 && tileY < layerHeight[index])) {
        blockID = layerTile(index, tileX, tileY);
        if (blockID > -1) {
          if (blockID > 65535) {
            System.out.println("Please output your SCE file using linearity ID.");
            return;
          }
          cache[index][cacheX][cacheY] = blockID;
        }
        }
        cacheY++;
      }
    }
    cacheX++;
  }
  }

  /**
   * 显示区域
   * @param g Graphics
   * @param index int
   * @param offX int
   * @param offY int
   */
  public void draw(Graphics g, int index, int offX, int offY) {
    // Drawing starts left of and above the screen by the offset within one tile, found by masking
    // with size - 1, which holds only for power-of-two tile sizes. offX = 20 with 16-pixel tiles
    // gives -4, exactly where tile 1 (pixels 16 to 31) must appear.
    int tileX, tileY;
    g.setClip(0, 0, 176, 220);

    /* 绘制图层*/
    tileX = -(offX & owner.tileWidth - 1);
    for (cacheX = 0;
        cacheX < cache[index].length;
        cacheX++) {
    if (wrapX[index] || (cacheX >= 0 && cacheX < layerWidth[index])) {
      tileY = -(offY & owner.tileHeight - 1);
      for (cacheY = 0;
          cacheY < cache[index][cacheX].length;
          cacheY++) {
        if (wrapY[index] || (cacheY >= 0 && cacheY < layerHeight[index])) {
        // Only a cached id below imgTile.length whose image is loaded gets drawn.
        if (cache[index][cacheX][cacheY] > -1) {
          if (cache[index][cacheX][cacheY] < imgTile.length) {
            if (imgTile[cache[index][cacheX][cacheY]] != null)
              g.drawImage(imgTile[cache[index][cacheX][cacheY]],
                          tileX, tileY,
                          Graphics.TOP | Graphics.LEFT);
          } else {
            System.out.println("Please output the map data with index id.");
          }
        }
        tileY += owner.tileHeight;
      }
      }
    }
    tileX += owner.tileWidth;
  }
  g.setClip(0, 0, 176, 220);

}

}
