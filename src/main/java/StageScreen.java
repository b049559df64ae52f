/*
 * Shows the story pages between levels. A 176x64 panel at the bottom of the 176x220 screen holds
 * text from GameText.storyLines and, for each line, an optional picture placed by
 * GameData.actionTable. load picks the level's first line from GameData.frameOffsets through
 * game.pendingFlag and must run before paint or handleKey. Key 5 or 10 steps through pages, then
 * lines, and after the level's last page sets GameCanvas.nextState. update starts the music and
 * counts down holdTimer, which gates key presses.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageScreen {

    GameCanvas game;
    private Image[] images;      // sprite images
    private TextBox textRenderer;  // text rendering box
    private byte typeIndex;      // lookup index into tables
    private int holdTimer;       // simple cooldown between advances
    private int frameIndex;      // current text frame / page
    private boolean active;


    public StageScreen(GameCanvas game) {
        this.game = game;
    }

    //释放资源
    public void unload() {
        images = null;
        textRenderer = null;
    }

    //加载资源
    public void load() {
        if (textRenderer == null) {
            textRenderer = new TextBox();
        }
        // pendingFlag is used as a 1-based level number, and values past the table wrap to 1. With
        // pendingFlag 3, the first line is frameOffsets[2] = 7.
        if (game.pendingFlag >= GameData.frameOffsets.length) {
            game.pendingFlag = 1;
        }
        typeIndex = GameData.frameOffsets[game.pendingFlag - 1];
        textRenderer.setSize(126, 40);
        //设置当前故事文字
        textRenderer.setText(GameText.storyLines[typeIndex]);
        // Proportional face (0x40), plain style (0) and small size (8).
        textRenderer.setFont(Font.getFont(0x40, 0, 8));
        // Keys are ignored until six update calls have counted this down to 0.
        holdTimer = 6;

        // The three pictures are loaded once and kept across later loads until unload.
        if (images == null) {
            images = new Image[3];   //三张图片
            for (int i = 0; i < 3; i++) {
                images[i] = game.resourceLoader.loadImage(new StringBuffer().append(GameData.keyZb).append(Integer.toString(i)).toString());   //加载图片
            }
        }
        //重置页码
        frameIndex = 0;
        active = true;
        System.gc();
    }

    //更新逻辑
    public int update() {
        // Setting hideState to 1 means the track is started only once while hideState stays 1.
        if (game.soundOn && game.hideState != 1) {
            game.soundManager.loadTrack(0);
            game.soundManager.setVolume(game.volume);
            game.soundManager.play(true);
            game.hideState = 1;
        }
        //冷却时间
        if (holdTimer > 0) {
            holdTimer--;
        }
        // This always returns -1; screen changes go through GameCanvas.nextState instead.
        return -1;
    }

    //绘制逻辑
    public void paint(Graphics graphics) {
        if (GameCanvas.gameStarted && active) {
            DrawUtil.drawTiledFrame(graphics, 0, 156, 176, 64, game.backgroundImage); //绘制背景图片
            // Column 0 is the picture index, or -1 for none, and column 1 is the layout, which
            // places the text as well.
            if (GameData.actionTable[typeIndex][0] != -1) {
                //绘制图片
                int width = images[GameData.actionTable[typeIndex][0]].getWidth();
                int height = images[GameData.actionTable[typeIndex][0]].getHeight();
                int x;
                //布局0: 居中
                if (GameData.actionTable[typeIndex][1] == 0) {
                    // Layout 0 centres on x=88, and layout 1 puts the right edge 16 px from 176,
                    // so a 40 px picture starts at 120. Other layouts start at 16. The picture is
                    // centred on y=188, the middle of the panel that starts at 156.
                    x = 88 - (width >> 1);
                } else //布局1: 靠右
                if (GameData.actionTable[typeIndex][1] == 1) {
                    x = 176 - width - 16;
                } else {
                    x = 16;
                }
                DrawUtil.drawImageClipped(graphics, x, 188 - (height >> 1), images[GameData.actionTable[typeIndex][0]],
                        0, 0, width, height);
            }

            // The full-screen clip is restored before the text is drawn.
            graphics.setClip(0, 0, 176, 220);
            //根据布局绘制文字
            if (GameData.actionTable[typeIndex][1] == 0) {
                // The text x position depends on the layout: 33, 11 or 55.
                textRenderer.drawPage(graphics, 33, 170, 0xffff, frameIndex);
            } else
            if (GameData.actionTable[typeIndex][1] == 1) {
                textRenderer.drawPage(graphics, 11, 170, 0xffff, frameIndex);
            } else {
                textRenderer.drawPage(graphics, 55, 170, 0xffff, frameIndex);
            }
            DrawUtil.drawSoftKeys(graphics, 1, 1, game.buttonImages);
        }
    }

    //按下按键时的逻辑
    public void handleKey(int key) {
        switch (key) {

            case 5:
            case 10:
                // Each advance sets a cooldown of 5 update calls.
                if (holdTimer == 0) {
                    holdTimer = 5;
                    //如果是本关最后一段故事的最后一页
                    if (typeIndex >= GameData.frameOffsets[game.pendingFlag] - 1
                            && frameIndex >= textRenderer.getPageCount() - 1) {
                        frameIndex = 0;
                        if (game.pendingFlag + 1 == GameData.frameOffsets.length) {
                            GameCanvas.nextState = -8;
                            break;
                        }
                        GameCanvas.nextState = -5;
                        break;
                    }
                    // Within a line, this moves to the next page. The modulo never wraps here,
                    // because the current page is below the last.
                    if (frameIndex < textRenderer.getPageCount() - 1) {
                        frameIndex = (frameIndex + 1) % textRenderer.getPageCount();
                        break;
                    }
                    // After a line's last page, this moves to the next line and starts at its
                    // first page.
                    typeIndex++;
                    textRenderer.setText(GameText.storyLines[typeIndex]);
                    frameIndex = 0;
                }
                break;
        }
    }

    //按键抬起
    public void keyReleased(int key) {
    }
}
