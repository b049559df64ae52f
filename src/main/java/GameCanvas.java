/*
 * Runs the program as a state machine on its own thread, drawing to a 176 by 220 canvas. Negative
 * state numbers are built-in screens (logo, loading, title, intro, game, exit dialog, return to
 * title, closing countdown), and zero or above index sceneManager.screens. In each frame of at
 * least 100 ms, queued keys go to the current state, updateState runs the enter hook when
 * nextState differs from currentState, advanceState runs the current state's update and takes its
 * result as the next state, and tick runs the exit hook of a state about to change. paint draws
 * whichever state is current.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    private Main midlet;
    Display display;
    public static Random random;
    /**
     * Written by the lifecycle callbacks on the UI thread and read by the game loop; running false
     * ends run, paused true makes the loop skip frames.
     */
    public volatile boolean running, paused;
    public static int frameCounter;
    public static int timer;
    public Image logoImage;
    public Image backgroundImage;
    public Image[] buttonImages;
    /**
     * Target state, set by key handlers, by update results and by hideNotify, and acted on at the
     * next updateState.
     */
    public static int nextState;
    public static int currentState;
    /**
     * The exit dialog goes back to this state when cancelled or answered no.
     */
    public int returnState;
    public static ImageLoader resourceLoader;
    public static GameScreen gameScene;
    public static TitleScreen titleScene;
    public static Screens sceneManager;
    public static StageScreen introScene;
    public static MidiPlayer soundManager;
    public int loadTotal;
    public int loadProgress;
    public int loadDrawn;
    private int keyIndex;
    private int keyCount;
    /**
     * Up to 5 key events per frame as {type, mapped key}, type 1 for press and 2 for release;
     * keyCount is how many are filled and keyIndex the read position during dispatch.
     */
    private int[][] keyEvents;
    public static int phase;
    public byte needsRepaint;
    public boolean exitYesSelected;
    public byte pendingFlag;
    public boolean soundOn;
    public byte hideState;
    public byte volume;
    public static boolean gameStarted;
    private static long frameStartTime;
    public static boolean allowRestart = false;

    public GameCanvas(Main main, Display display) {
        this.display = display;
        midlet = main;
        // -1 and -2 make the first updateState enter the logo state.
        currentState = -1;
        nextState = -2;
        phase = 0;
        keyCount = 0;
        keyEvents = new int[5][2];
        resourceLoader = new ImageLoader();
        gameStarted = false;
        needsRepaint = 0;
        setFullScreenMode(true);
        hideState = 0;
        resetState();
    }

    public void releaseResources() {
        // The game scene is dropped only when no game is running; the images are cleared and a
        // collection requested either way.
        if (!gameStarted && gameScene != null) {
            gameScene.releaseResources();
            gameScene = null;
        }
        logoImage = null;
        backgroundImage = null;
        buttonImages = null;
        System.gc();
    }

    public void resetState() {
        running = true;
        paused = false;
    }

    public void stop() {
        running = false;
    }

    protected void hideNotify() {
        paused = true;
        if (soundOn) {
            soundManager.closePlayer();
            hideState = 2;
        }
        // While a game is running outside the intro, hiding the canvas sends it to the title state
        // with selection 1 and clears the game's input flags; the scene stays and is drawn behind
        // the title.
        if (gameStarted && currentState != -6) {
            titleScene.selected = 1;
            gameScene.inputFlags = 0;
            nextState = -4;
        }
    }

    protected void showNotify() {
        paused = false;
        if (soundOn) {
            // The player closed in hideNotify is rebuilt here, but only after loadResources has
            // set soundOn.
            soundManager = new MidiPlayer();
            soundManager.loadTrack(0);
        }
    }

    public void run() {
        while (running) {
            if (!paused) {
                frameStartTime = System.currentTimeMillis();
                // Order matters: keys may change nextState, updateState enters it in this same
                // frame, advanceState runs the now current state and may choose another, and tick
                // runs an exit hook only for that last kind of change, since a key-driven switch
                // has already made the two states equal.
                dispatchKeys();
                updateState();
                advanceState();
                tick();
                // hold each frame for at least 100 ms
                while (System.currentTimeMillis() - frameStartTime < 100L) {
                    Thread.yield();
                }
            }
        }
    }

    public void updateState() {
        // While in or heading to the game state, the scene's own updateState runs every frame,
        // before the change check.
        if (nextState == -5 && gameScene != null) {
            gameScene.updateState();
        }
        if (nextState == currentState) {
            return;
        }
        // Only reached on a change, so each enter hook starts with frameCounter at 0.
        frameCounter = 0;
        switch (nextState) {
            case -9:
                startCountdown();
                break;
            case -8:
                break;
            case -7:
                clearExitSelection();
                break;
            case -6:
                enterIntro();
                break;
            case -5:
                enterGame();
                break;
            case -4:
                titleScene.loadTitle();
                break;
            case -3:
                initLoading();
                break;
            case -2:
                resetLogo();
                break;
            default:
                // States zero or above exist only after loadResources has built sceneManager.
                sceneManager.screens[nextState].onEnter();
        }
        currentState = nextState;
    }

    public void advanceState() {
        // frameCounter runs from 0 to 2519, so modulo checks on it by divisors of 2520 (1 to 10) stay
        // in step across the wrap.
        if (frameCounter < 2519) {
            frameCounter++;
        } else {
            frameCounter = 0;
        }
        int result;
        switch (currentState) {
            case -9:
                result = tickCountdown();
                break;
            case -8:
                result = returnToTitle();
                break;
            case -7:
                result = idleState();
                break;
            case -6:
                result = updateIntro();
                break;
            case -5:
                result = updateGame();
                break;
            case -4:
                result = titleScene.update();
                break;
            case -3:
                result = enterPrepare();
                break;
            case -2:
                result = loadLogo();
                break;
            default:
                result = sceneManager.screens[currentState].getNextState();
        }
        // -1 from an update means stay in the current state.
        if (result != -1) {
            nextState = result;
        }
        needsRepaint = 1;
        repaint();
    }

    protected void paint(Graphics graphics) {
        switch (currentState) {
            case -9:
                drawThankYou(graphics);
                break;
            case -8:
                break;
            case -7:
                drawExitDialog(graphics);
                break;
            case -6:
                // Intro and title are drawn over the game scene while a game is running, which is
                // why releaseGame keeps the scene.
                if (gameStarted) {
                    drawGame(graphics);
                }
                drawIntro(graphics);
                break;
            case -5:
                drawGame(graphics);
                break;
            case -4:
                if (gameStarted) {
                    drawGame(graphics);
                }
                titleScene.paint(graphics);
                break;
            case -3:
                drawLoading(graphics);
                break;
            case -2:
                drawLogo(graphics);
                break;
            default:
                sceneManager.screens[currentState].paint(graphics);
        }
        needsRepaint = 0;
    }

    public void tick() {
        if (nextState == currentState) {
            return;
        }
        // Runs the exit hook of the state being left; -1 is the startup state and has none.
        switch (currentState) {
            case -9:
                updateThankYou();
                break;
            case -8:
            case -1:
                break;
            case -7:
                updateExitDialog();
                break;
            case -6:
                exitIntro();
                break;
            case -5:
                releaseGame();
                break;
            case -4:
                titleScene.clearImage();
                break;
            case -3:
                updateLoading();
                break;
            case -2:
                updateLogo();
                break;
            default:
                sceneManager.screens[currentState].onExit();
        }
    }

    public synchronized void keyPressed(int keyCode) {
        // Called on the UI thread and synchronized with dispatchKeys so the queue is not read
        // while being filled; events past 5 in one frame are dropped.
        if (keyCount < 5) {
            keyEvents[keyCount][0] = 1;
            keyEvents[keyCount++][1] = KeyMapper.mapKey(keyCode);
        }
    }

    public synchronized void keyReleased(int keyCode) {
        if (keyCount < 5) {
            keyEvents[keyCount][0] = 2;
            keyEvents[keyCount++][1] = KeyMapper.mapKey(keyCode);
        }
    }

    public synchronized void dispatchKeys() {
        keyIndex = 0;
        // States -9 and -3 discard queued keys; the others receive them in arrival order.
        switch (currentState) {
            case -9:
            case -3:
                break;
            case -7:
                while (keyIndex < keyCount) {
                    if (keyEvents[keyIndex][0] == 1) {
                        onExitKeyPressed(keyEvents[keyIndex++][1]);
                    } else {
                        onExitKeyReleased(keyEvents[keyIndex++][1]);
                    }
                }
                break;
            case -6:
                while (keyIndex < keyCount) {
                    if (keyEvents[keyIndex][0] == 1) {
                        introKeyPressed(keyEvents[keyIndex++][1]);
                    } else {
                        introKeyReleased(keyEvents[keyIndex++][1]);
                    }
                }
                break;
            case -5:
                while (keyIndex < keyCount) {
                    if (keyEvents[keyIndex][0] == 1) {
                        gameKeyPressed(keyEvents[keyIndex++][1]);
                    } else {
                        gameKeyReleased(keyEvents[keyIndex++][1]);
                    }
                }
                break;
            case -4:
                while (keyIndex < keyCount) {
                    if (keyEvents[keyIndex][0] == 1) {
                        titleScene.onKey(keyEvents[keyIndex++][1]);
                    } else {
                        titleScene.onKeyReleased(keyEvents[keyIndex++][1]);
                    }
                }
                break;
            case -2:
                while (keyIndex < keyCount) {
                    if (keyEvents[keyIndex][0] == 1) {
                        handleLogoPress(keyEvents[keyIndex++][1]);
                    } else {
                        handleLogoRelease(keyEvents[keyIndex++][1]);
                    }
                }
                break;
            default:
                while (keyIndex < keyCount) {
                    if (keyEvents[keyIndex][0] == 1) {
                        sceneManager.screens[currentState].onKey(keyEvents[keyIndex++][1]);
                    } else {
                        sceneManager.screens[currentState].onKeyReleased(keyEvents[keyIndex++][1]);
                    }
                }
        }
        // The queue is emptied each frame even when the state ignored the keys.
        keyCount = 0;
    }

    private void resetLogo() {
        timer = 0;
    }

    private int loadLogo() {
        // every 16 frames the next logo is loaded; when none is left, go to loading
        if ((timer & 0xf) == 0) {
            logoImage = resourceLoader.loadImage(new StringBuffer().append("Logo").append((timer >> 4) + 1).toString());
            if (logoImage == null) {
                return -3;
            }
        }
        timer++;
        return -1;
    }

    private void drawLogo(Graphics graphics) {
        if (logoImage == null) {
            return;
        }
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 176, 220);
        // Subtraction binds before the shift, so this centres the image: a 100 pixel wide logo
        // goes at x 38. Anchor 20 is top left.
        graphics.drawImage(logoImage, 176 - logoImage.getWidth() >> 1, 220 - logoImage.getHeight() >> 1, 20);
    }

    private void updateLogo() {
    }

    private void handleLogoPress(int key) {
        // Any mapped key other than -1 skips the logos.
        if (key != -1) {
            nextState = -3;
        }
    }

    private void handleLogoRelease(int key) {
    }

    private void initLoading() {
        // loadTotal 5 sets the scale; loadResources calls advanceLoading 3 times, so the bar
        // reaches 3 * 148 / 5 = 88 of 148 pixels.
        loadTotal = 5;
        loadProgress = 0;
        loadDrawn = 0;
    }

    private int enterPrepare() {
        // Resources are loaded on the first update of the loading state; screen 0 comes next only
        // when its class name is exactly Prepare, otherwise the title.
        loadResources();
        if (sceneManager.screens[0].getClass().getName().equals("Prepare")) {
            return 0;
        }
        return -4;
    }

    private void drawLoading(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setFont(Font.getFont(64, 2, 8));
        graphics.setColor(12303291);
        graphics.drawString(GameText.textLoading, 88, 108, 33);
        graphics.setColor(0xffffff);
        graphics.drawRect(12, 112, 152, 12);
        for (int index = 0; index < loadDrawn; index++) {
            // A column's grey goes from 192 at index 0 down to 64 at 32 and back to 192 at 64,
            // repeating every 64 columns.
            int shade = 64 + (Math.abs(32 - (index & 0x3f)) << 2);
            graphics.setColor(shade, shade, shade);
            graphics.fillRect(14 + index, 114, 1, 9);
        }
    }

    private void updateLoading() {
    }

    public void advanceLoading() {
        loadProgress++;
        // Integer division sets the bar width: after 1 of 5 steps, 148 / 5 gives 29 pixels.
        loadDrawn = loadProgress * 148 / loadTotal;
        repaint();
    }

    public void loadResources() {
        advanceLoading();
        titleScene = new TitleScreen(this);
        advanceLoading();
        sceneManager = new Screens(this);
        advanceLoading();
        soundManager = new MidiPlayer();
        soundManager.loadTrack(0);
        // soundOn first becomes true here, and showNotify and hideNotify act on the player only
        // when it is set.
        soundOn = true;
        volume = 5;
        buttonImages = new Image[2];
        buttonImages[0] = resourceLoader.loadImage(GameData.keyXjt0);
        buttonImages[1] = resourceLoader.loadImage(GameData.keyXjt1);
        backgroundImage = resourceLoader.loadImage(GameData.keyBackground);
    }

    private void enterGame() {
        // A running game is resumed, not rebuilt, unless allowRestart is set, so going back to
        // state -5 from the title keeps the same scene.
        if (gameStarted && !allowRestart) {
            return;
        }
        random = new Random();
        if (gameScene != null) {
            gameScene.releaseResources();
            gameScene = null;
        }
        gameScene = new GameScreen(this);
        gameScene.updateState();
        gameStarted = true;
    }

    private int updateGame() {
        return gameScene.advanceState();
    }

    private void drawGame(Graphics graphics) {
        gameScene.paintState(graphics);
    }

    private void releaseGame() {
        // Leaving the game state keeps the scene while a game is running, so it can be resumed and
        // drawn behind other screens.
        if (gameStarted) {
            return;
        }
        gameScene.releaseResources();
        gameScene = null;
    }

    private void gameKeyPressed(int key) {
        gameScene.handleKeyPressed(key);
    }

    private void gameKeyReleased(int key) {
        gameScene.handleKeyReleased(key);
    }

    private void enterIntro() {
        if (introScene != null) {
            introScene.unload();
            introScene = null;
        }
        introScene = new StageScreen(this);
        introScene.load();
    }

    private int updateIntro() {
        return introScene.update();
    }

    private void drawIntro(Graphics graphics) {
        // tick drops the intro in the frame that leaves it, before currentState changes.
        if (introScene != null) {
            introScene.paint(graphics);
        }
    }

    private void exitIntro() {
        introScene.unload();
        introScene = null;
    }

    private void introKeyPressed(int key) {
        introScene.handleKey(key);
    }

    private void introKeyReleased(int key) {
        introScene.keyReleased(key);
    }

    public void clearExitSelection() {
        exitYesSelected = false;
    }

    public int idleState() {
        return -1;
    }

    public void updateExitDialog() {
    }

    public void drawExitDialog(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setFont(Font.getFont(64, 0, 8));
        DrawUtil.drawTiledFrame(graphics, 0, 6, 176, 208, backgroundImage);
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(15920323);
        DrawUtil.drawOutlinedText(graphics, GameText.textExitQuestion, 88, 65, 0xffffff, 0, 33);
        int color;
        if (exitYesSelected) {
            color = 65535;
        } else {
            color = 0xffffff;
        }
        DrawUtil.drawOutlinedText(graphics, GameText.textYes, 58, 138, color, 0, 33);
        // XOR with 0xffff then 0xffffff swaps the two colours, so No gets whichever Yes did not:
        // 65535 becomes 0xffffff and 0xffffff becomes 65535.
        DrawUtil.drawOutlinedText(graphics, GameText.textNo, 117, 138, color ^ 0xffff ^ 0xffffff, 0, 33);
        graphics.setClip(0, 0, 176, 220);
        DrawUtil.drawSoftKeys(graphics, 1, 0, buttonImages);
    }

    public void onExitKeyPressed(int key) {
        switch (key) {
            // Key values come from KeyMapper.mapKey: 3 returns to returnState, 4 and 6 toggle the
            // choice, and 10 confirms it.
            case 3:
                nextState = returnState;
                break;
            case 4:
            case 6:
                if (exitYesSelected) {
                    exitYesSelected = false;
                } else {
                    exitYesSelected = true;
                }
                break;
            case 10:
                if (exitYesSelected) {
                    // Confirming yes ends the game: the scene is released, the music rewound and
                    // gameStarted cleared, so the next game state builds a fresh scene.
                    gameScene.releaseResources();
                    gameScene = null;
                    soundManager.rewind();
                    gameStarted = false;
                    if (sceneManager.screens[0].getClass().getName().equals("Prepare")) {
                        nextState = 0;
                    } else {
                        nextState = -4;
                    }
                } else {
                    nextState = returnState;
                }
        }
    }

    public void onExitKeyReleased(int key) {
    }

    private int returnToTitle() {
        gameScene.releaseResources();
        gameScene = null;
        gameStarted = false;
        // Setting currentState as well means updateState sees no change, so titleScene.loadTitle
        // is not called for this switch and tick runs no exit hook.
        nextState = -4;
        currentState = nextState;
        return -1;
    }

    private void startCountdown() {
        // 20 frames of at least 100 ms each keep the thank-you screen up for at least two seconds
        // before shutdown.
        timer = 20;
    }

    private int tickCountdown() {
        if (timer > 0) {
            timer--;
            if (timer == 0) {
                System.out.println("1");
                releaseResources();
                System.out.println("2");
                stop();
                System.out.println("3");
                // Memory is freed, the loop told to end after this frame, and only then is
                // destroyApp(true) called on the MIDlet.
                midlet.destroyApp(true);
                System.out.println("4");
            }
        }
        return -1;
    }

    private void drawThankYou(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setFont(Font.getFont(64, 0, 8));
        graphics.setColor(15920323);
        graphics.drawString(GameText.textThankYou, 88, 102, 33);
        // Anchor 17 is top and centre while 33 above is bottom and centre, so the two lines sit
        // either side of the gap from y 102 to 118.
        graphics.drawString(GameText.textBlank, 88, 118, 17);
    }

    private void updateThankYou() {
    }
}
