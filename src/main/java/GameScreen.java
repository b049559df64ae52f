/*
 * Runs the game's screen flow and its platform gameplay through screen codes 40 to 46: loading,
 * playing, shop, respawn fade, game over, completed and ending. updateState enters a newly
 * requested screen, while advanceState, paintState and the two key handlers dispatch on
 * currentState. A screen moves on by writing nextState, and codes below 40 are handed back to the
 * caller once. Each play frame runs scripts, sprite updates, gravity, player input and the camera,
 * rebuilds the per-layer visible-sprite buckets, then runs enemy behaviour, attack starts and
 * collisions, and renders the world into a 176 by 220 off-screen buffer that paintPlaying copies
 * under the HUD. Progress is written to and read from record 1 of a RecordStorage, and the static
 * player, unlock mask and save arrays carry state across stage loads.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance holds both the screen state machine and every gameplay table it touches, so a
 * field's meaning often spans several screens and both update and paint methods.
 */
public final class GameScreen
{
	/**
	 * Owner that supplies the resource loader, sound manager, frame counter, title scene,
	 * background image and the restart and sound flags read here.
	 */
	GameCanvas midlet;
	
	/**
	 * Opened under a fixed store name; saveGame and loadGame both use record id 1 only.
	 */
	public RecordStorage store;
	/**
	 * Shared countdown: enterTransition sets 17, enterLoading sets 17 or 9 and enterGameOver sets
	 * 20. The loading and transition updates do their heavy work when it reaches 8, the frame on
	 * which paintTransition shows a fully black screen.
	 */
	public int transitionTimer;
	
	/**
	 * Scratch value for advanceState; only its final assignment is returned.
	 */
	private int result;
	
	/**
	 * Codes 40 to 46 select a screen of this class; any lower code such as -4, -6 or -8 is a
	 * request for the caller, which advanceState returns once.
	 */
	protected int nextState; // state berikutnya yang diminta
	/**
	 * Starts at -1 so that it differs from the first requested screen.
	 */
	protected int currentState; // state yang sedang berjalan

	/**
	 * The world is drawn into this off-screen image by drawScene and copied by paintPlaying in one
	 * call, so the world is only redrawn during updates.
	 */
	private Image buffer;
	private Graphics bufferGraphics; 

	/**
	 * Bit 1 jump, 2 right, 4 crouch, 8 left, 16 cycle the held item. Keys 7 and 9 set jump
	 * together with left or right (9 and 3).
	 */
	public byte inputFlags; // flag input player
	/**
	 * Loaded once in the constructor; the shop screen reuses these as well.
	 */
	private Image hudIcon, hudLeft, itemIcons, barImage, slotImages, panelImage; // gambar HUD
	/**
	 * Loaded by enterShop and released again by enterLoading, so they only occupy memory while the
	 * shop is open.
	 */
	private Image shopBackground, shopIcons; // gambar shop
	private Image spareImage;
	
	/**
	 * Current stage data: sprites, tile layers, area effects, triggers (shots), markers (pickups)
	 * and emitters (floating text and effects). It is discarded on entering the shop and recreated
	 * by loadLevel.
	 */
	LevelLoader level; // level/stage

	/**
	 * Script runner updated once per play frame, started by area effects and events, and reset on
	 * each stage load or fall restart.
	 */
	ScriptScheduler scripts;
	
	/**
	 * Camera start position computed by centerCamera; -1 until the first stage is centred.
	 */
	public static int
		cameraX, cameraY; // posisi awal kamera
	/**
	 * viewX and viewY are the world position of the screen's top-left corner, and viewRect mirrors
	 * them with the fixed 176 by 220 size for onScreen overlap tests. scrollFlags bits: 0x01 up,
	 * 0x02 right, 0x04 down, 0x08 left.
	 */
	private int
		viewX, viewY,
		viewRect[], scrollStep, scrollSpeedX, scrollSpeedY,
		scrollFlags; 
	
	/**
	 * Camera limits set by centerCamera from the level size in pixels minus the screen size;
	 * followCamera and moveSpriteTo rely on them being set first.
	 */
	private int
		maxViewX, maxViewY, minViewX, minViewY;
	
	/**
	 * Distances from the view edge to the focus point: 58 from the left when facing right, 117
	 * otherwise, 188 below the top when scrolling up and 55 when scrolling down.
	 */
	private int
		focusOffsetRight, focusOffsetY, focusOffsetLeft, focusOffsetBottom;
	
	/**
	 * While true, followCamera leaves the sprite window alone and applyPlayerInput leaves targetX
	 * and targetY where they are; centerCamera clears it.
	 */
	private boolean cameraLocked;
	
	/**
	 * Centre of the sprite window: the player's x and the middle of its height. Sprites within 264
	 * pixels across or 220 pixels down of this point take part in the frame.
	 */
	private int targetX, targetY;
	/**
	 * Toggled each time an actionType 11 sprite enters state 4; setSpriteState uses it to pick
	 * between two animation pairs for such sprites.
	 */
	public static boolean flashPhase;
	
	
	/**
	 * Layer index painted in each pass of drawScene; loadLevel resets it to 0, 1, 2 and so on.
	 */
	private int drawOrder[]; 
	/**
	 * Shop cursor, item count, prices, message index and the flags read by paintShop and
	 * onShopKey.
	 */
	private PlayerState shop; // data shop
	/**
	 * Selects the world's entry in worldCleared and its block of 30 entries in savedValues.
	 */
	public static byte currentWorld; // world/stage saat ini
	/**
	 * saveGame writes nothing while this is 0. A door sets it from its actionTimer, and event -3
	 * sets it to 1.
	 */
	public static short
		saveValid; // save data
	
	/**
	 * Stage to load next, used as the index into GameData.levelNames. Stages 4, 7, 10 and 14 are
	 * reached through the shop first.
	 */
	public byte stageId; // tahap yang dimainkan
	/**
	 * Cleared when play starts; event -3 sets it again before a shop stage. While true, a load
	 * uses the longer 17-frame timer, keeps the loading screen up until the timer ends and resets
	 * the player's motion afterwards.
	 */
	public boolean firstRun;
	/**
	 * cellSprites[layer][cell] lists the sprite indices to update, collide and draw this frame,
	 * and cellCounts gives how many entries are used. The layer comes from a sprite's stepFlag and
	 * the cell from its dir. Both are sized in updateLoading and refilled every play frame by
	 * buildVisibleSprites.
	 */
	private int cellSprites[][][], cellCounts[][];
	/**
	 * Inclusive range of sprite indices near the target point. The loops that move these bounds
	 * stop at the first sprite inside the range, so they rely on sprites being ordered by posX in
	 * horizontal levels and by posY in vertical ones.
	 */
	private int windowStart, windowEnd;
	
	/**
	 * Static player stats kept across stage loads and built anew only when null.
	 */
	public static LevelTracker player; // status player

	/**
	 * Player position at the end of the previous camera update. followCamera moves the view by the
	 * difference, and applyPlayerInput treats an unchanged posY as standing on ground.
	 */
	private int lastPlayerX, lastPlayerY;
	/**
	 * tempRect holds the moving sprite's collision rectangle inside moveSpriteTo.
	 */
	private int tempRect[], unusedIndex, spareIndex;
	/**
	 * Per-call step sizes, plus the coordinate before a move so moveSpriteTo can carry a riding
	 * sprite by the same amount.
	 */
	private int moveX, moveY, oldPos;

	/**
	 * Set when the player touches an open door in a cleared world, after which the next press of
	 * key 2 leaves the stage. Stepping off the door first, or loading the next stage, clears it.
	 */
	private boolean hasKey; // pintu ke tahap selanjutnya sudah dibuka

	/**
	 * One cleared flag per world. It is set by event -15, saved with the game, and required before
	 * a door will take the player on.
	 */
	private boolean worldCleared[]; // status selesai tiap stage
	/**
	 * Bit n - 1 is set once flag n (1 to 30) has been unlocked; isUnlocked compares script
	 * requirements against it.
	 */
	public static int unlockedMask;

	public int spareCounter, spareValue, spareLimit, spareOffset;

	/**
	 * Attack reach of walking layer-0 enemies, taken from the sprite's bounds and widened or
	 * narrowed by attackState.
	 */
	private int reachRect[];
	
	/**
	 * While false, a key press only sets it, so the first press after entering play does nothing
	 * else. Leaving through a door clears it again.
	 */
	private boolean pressLatch;
	
	/**
	 * 15 worlds times 30 entries, all starting at -20. Each defeated enemy or destroyed item
	 * writes its hitHeight into the current world's block at ringCursor.
	 */
	public static short savedValues[]; // data untuk save file
	/**
	 * Next write position in the current world's 30-entry block; it runs 0 to 29, wraps to 0 and
	 * is reset at each stage load.
	 */
	public static byte ringCursor; // posisi tulis pada savedValues

	/**
	 * Loads the HUD images, sizes the screen buffer and camera rectangle and clears the progress
	 * tables; the first updateState call then enters the loading screen.
	 */
	public GameScreen(GameCanvas midlet)
	{

		this.midlet = midlet; 
		
		store = new RecordStorage("Game0031");

		scripts = new ScriptScheduler(this);

		inputFlags = 0; 

		currentState = -1;
		// Loading (40) is requested first, and firstRun makes it the long load.
		nextState = 40;

		// Matches the 176 by 220 screen size used by every drawing and camera routine here.
		buffer = Image.createImage(176, 220);
		bufferGraphics = buffer.getGraphics();

		cameraX = cameraY = -1;

		viewRect = new int [4];
		// Only the x and y of viewRect change later; the size stays the screen size.
		viewRect[2] = 176;
		viewRect[3] = 220;

		// hitung langkah awal gulir kamera
		int i;
		// Finds the first i with 4i + 2i² of 58 or more: i = 4 gives 48 and i = 5 gives 70, so the
		// loop stops at 5 and scrollStep becomes (5 - 1) * 4 = 16, the starting scroll speed.
		for (i = 1; i * 4 + (4 * i * i >> 1) < 58; i++);
		scrollStep = Math.max((i - 1) * 4, 4);
		
		reachRect = new int [4];
		
		saveValid = 0;
		
		firstRun = true;
		
		// hapus data dari unlock(s)
		hasKey = false;
		currentWorld = 0;
		pressLatch = false;
		worldCleared = new boolean[15];
		savedValues = new short[450];
		ringCursor = 0;
		// Each world owns 30 consecutive savedValues entries, so world J starts at J * 30.
		for (byte J = 0; J < worldCleared.length; J++)
		{
			worldCleared[J] = false;
			for (byte K = 0; K < 30; K++)
			{
				savedValues[J * 30 + K] = -20;
			}
		}
		
		// Images are loaded by resource name through the owner's loader.
		hudIcon = midlet.resourceLoader.loadImage("jb");
		hudLeft = midlet.resourceLoader.loadImage("zb0");
		itemIcons = midlet.resourceLoader.loadImage("sz");
		barImage = midlet.resourceLoader.loadImage("xc"); // bar level
		slotImages = midlet.resourceLoader.loadImage("wq1"); 
		panelImage = midlet.resourceLoader.loadImage("ej");
		
		// Shop state lives as long as this object, since only the shop images are reloaded on each
		// visit.
		shop = new PlayerState();
	}
	
	/**
	 * Drops references so they can be collected once play ends, resetting level before it is
	 * dropped. player is cleared too, so the next load builds a new LevelTracker.
	 */
	public void releaseResources()
	{
		viewRect = null;
		
		cellSprites = null;
		cellCounts = null;
		
		drawOrder = null;
		tempRect = null;
		
		player = null;
		
		if (level != null)
		{
			level.reset();
			level = null;
		}
		
		buffer = null;
	}

	public void updateState()
	{
		// Runs the enter handler only when a different screen code of 40 or more is pending, then
		// makes it current; a repeated request for the current screen does nothing. frameCounter
		// is zeroed so the periodic timings in the new screen start from 0.
		if (nextState != currentState && nextState >= 40)
		{
			midlet.frameCounter = 0;
			
			switch (nextState)
			{
				case 40:
					enterLoading();
					break;
					
				case 41:
					enterPlaying();
					break;
					
				case 42:
					enterShop();
					break;
					
				case 43:
					enterTransition();
					break;
					
				case 44:
					enterGameOver();
					break;
					
				case 45:
					enterCompleted();
					break;
					
				case 46:
					enterEnding();
					break;
			}
			
			currentState = nextState;
		}
	}

	//--------------------------------------------------------------------------

	public int advanceState()
	{
		// Runs one update of the current screen and discards that update's own return value. The
		// caller receives nextState when it is below 40, otherwise -1.
		result = -1;

		switch (currentState)
		{
			case 40:
				result = updateLoading();
				break;
				
			case 41:
				result = updatePlaying();
				break;
				
			case 42:
				result = updateShop();
				break;
				
			case 43:
				result = updateTransition();
				break;
				
			case 44:
				result = updateGameOver();
				break;
			
			case 45:
				result = updateCompleted();
				break;
				
			case 46:
				result = updateEnding();
				break;
		}

		// nilai di bawah 40 diteruskan ke pemanggil
		if (nextState < 40)
		{
			// A caller request is reported once, because nextState goes back to the current
			// screen. For example, -8 from game over returns -8 and leaves nextState at 44.
			result = nextState;
			nextState = currentState;
		}
		else
		{
			result = -1;
		}
		
		return result;
	}

	//--------------------------------------------------------------------------

	public void paintState(Graphics graphics)
	{
		// Paints the current screen; a code with no case paints nothing.
		switch (currentState)
		{
			case 40:
				paintLoading(graphics);
				break;
				
			case 41:
				paintPlaying(graphics);
				break;
				
			case 42:
				paintShop(graphics);
				break;
				
			case 43:
				paintTransition(graphics);
				break;
				
			case 44:
				paintGameOver(graphics);
				break;
				
			case 45:
				paintCompleted(graphics);
				break;
				
			case 46:
				paintEnding(graphics);
				break;
		}
	}

	//--------------------------------------------------------------------------

	public void handleKeyPressed(int key)
	{
		// Forwards a key press to the current screen; the loading, transition and ending handlers
		// do nothing with it.
		switch (currentState)
		{
			case 40:
				ignoreLoadingKey(key);
				break;
				
			case 41:
				onKeyPress(key);
				break;
				
			case 42:
				onShopKey(key);
				break;
				
			case 43:
				ignoreTransitionKey(key);
				break;
				
			case 44:
				onGameOverKey(key);
				break;
				
			case 45:
				onCompletedKey(key);
				break;
				
			case 46:
				ignoreEndingKey(key);
				break;
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void handleKeyReleased(int key)
	{
		// Only the play screen reacts to key releases.
		switch (currentState)
		{
			case 40:
				ignoreLoadingRelease(key);
				break;
			
			case 41:
				onKeyRelease(key);
				break;
				
			case 42:
				ignoreShopRelease(key);
				break;
				
			case 43:
				ignoreTransitionRelease(key);
				break;
				
			case 44:
				ignoreGameOverRelease(key);
				break;
				
			case 45:
				ignoreCompletedRelease(key);
				break;
				
			case 46:
				ignoreEndingRelease(key);
				break;
		}
	}
	
	/**
	 * Ends the first run, so later loads use the 9-frame timer and enter play straight after the
	 * stage is built, without the post-load motion reset.
	 */
	public void enterPlaying()
	{
		firstRun = false;
	}

	/**
	 * Does nothing until a stage has loaded, and the order of the calls matters. Sprite updates
	 * and gravity move sprites first, then player input compares posY with lastPlayerY to tell
	 * whether the player stood still. followCamera stores the new lastPlayer values,
	 * buildVisibleSprites refills the buckets for the world pass, and drawScene renders the
	 * result.
	 */
	private int updatePlaying()
	{
		if (!level.dirty)
		{
			return -1;
		}
		
		// mulai musik latar
		if (midlet.soundOn && midlet.hideState != 1)
		{
			// hideState 1 marks the track as started so it is not restarted every frame; the shop,
			// game over and completed screens set it back to 0 when they stop the music.
			midlet.soundManager.loadTrack(0);
			midlet.soundManager.setVolume(midlet.volume);
			midlet.soundManager.play(true);
			midlet.hideState = 1;
		}
		
		scripts.update();
		updateSprites();
		updateVerticalMotion();
		updatePlayer();
		followCamera();
		buildVisibleSprites();
		updateWorld();
		
		drawScene();
		
		return -1;
	}
	
	//--------------------------------------------------------------------------
	
	public void drawScene() // menggambar scene ke buffer
	{
		// bersihkan layar
		bufferGraphics.setClip(0, 0, 176, 220);
		// Clears the buffer to black, since setColor uses only the low 24 bits. Each layer is
		// painted in drawOrder, followed by that layer's sprites whose onScreen flag is set.
		// Markers follow the first layer, and triggers go on top of everything.
		bufferGraphics.setColor(0xFF000000);
		bufferGraphics.fillRect(0, 0, 176, 220);

		// gambar setiap layer
		for (int i = 0; i < level.layerTotal; i++)
		{	
			level.paint(bufferGraphics, drawOrder[i], viewX, viewY);
			
			if (level.sprites != null)
			{
				// gambar sprite yang terlihat
				for (int j = 0; j < level.layerCounts[i]; j++)
				{
					for (int k = 0; k < cellCounts[i][j]; k++)
					{
						// onScreen is set true by updateEnemies when the sprite overlaps viewRect.
						// Only those sprites are drawn.
						if (level.sprites[cellSprites[i][j][k]].onScreen)
						{
							level.sprites[cellSprites[i][j][k]].draw(bufferGraphics, viewX, viewY);
						}
					}
				}
			}
			
			// Markers are drawn only after layer 0, so later layers can cover them.
			if (i == 0)
			{
				// gambar item
				for (int j = 0; j < 20; j++)
				{
					// These loops cover fixed counts: 20 markers here and 10 triggers below.
					if (level.markers[j].visible)
					{
						level.markers[j].draw(bufferGraphics, viewX, viewY);
					}
				}
			}
		}
		
		// gambar efek
		for (int i = 0; i < 10; i++)
		{
			if (level.triggers[i].onScreen)
			{
				level.triggers[i].draw(bufferGraphics, viewX, viewY);
			}
		}
	}

	/**
	 * Draws money, lives, health bar, a panel piece and the held item over the copied buffer. The
	 * bar comes from one image drawn twice: its empty frame from the top row, then the filled row
	 * 16 pixels lower through a clip healthBarWidth pixels wide, so 33 of 66 shows half a bar.
	 */
	public void drawHud(Graphics graphics) // menggambar HUD
	{
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawImage(hudIcon, 98, 5, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(hudLeft, 5, 182, Graphics.TOP | Graphics.LEFT);
		// The money counter; shop purchases subtract from it.
		DrawUtil.drawOutlinedText(graphics, Integer.toString(player.money), 143, 20, 0x000000, 0x7FFF00, Graphics.HCENTER | Graphics.BOTTOM);	
		// Each icon is a 16-pixel cell. The lives (capped at 3 by the shop) select
		// the column: 2 lives gives source x = 32.
		DrawUtil.drawImageClipped(graphics, 35, 199, itemIcons, player.lives << 4, 0, 16, 16);
		DrawUtil.drawImageClipped(graphics, 55, 199, barImage, 0, 0, 72, 16);
		graphics.setClip(57, 203, player.healthBarWidth, 16);
		graphics.drawImage(barImage, 57, 187, 0);
		DrawUtil.drawImageClipped(graphics, 136, 182, panelImage, 0, 16, 32, 16);
		
		// selectedSlot == slots.length means no item is selected. That case, or an empty slot (-1),
		// shows the icon at row 64 (the fifth 16-pixel row).
		if (player.selectedSlot < player.slots.length &&
			player.slots[player.selectedSlot] > -1)
		{
			// Each item icon is its own 16-pixel row, so item 2 reads from y 32.
			DrawUtil.drawImageClipped(graphics, 126, 199, slotImages, 0, player.slots[player.selectedSlot] << 4, 48, 16);
		}
		else
		{
			DrawUtil.drawImageClipped(graphics, 126, 199, slotImages, 0, 64, 48, 16);
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void saveGame()
	{
		// pastikan data valid sebelum menyimpan
		if (saveValid == 0)
		{
			return;
		}
		
		// Writes one byte array: the world, saveValid, then a cleared flag and 30 shorts for each
		// of 15 worlds, then the player's level stats, money, health bar, selected slot and slots,
		// and last the active sprite's health, maxHealth, layer, delay and linkId. loadGame reads
		// the same order, so the two must change together.
		System.out.println("savedata");
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteStream);
		
		try
		{
			// nomor tahap saat ini
			out.writeByte(currentWorld);
			
			out.writeShort(saveValid);
			
			// status tahap/area
			for (int i = 0; i < 15; i++)
			{
				out.writeBoolean(worldCleared[i]);
				
				for (int j = 0; j < 30; j++)
				{
					out.writeShort(savedValues[i * 30 + j]);
				}
			}
			
			// status player
			out.writeInt(player.experience);
			out.writeInt(player.levelUpAt);
			out.writeByte(player.level);
			out.writeByte(player.lives);
			out.writeInt(player.money);
			out.writeInt(player.healthBarWidth); 
			
			// data slot
			out.writeInt(player.selectedSlot);
			
			// The slot count is not stored, so a record reads back correctly only with the same
			// slots length.
			for (int i = 0; i < player.slots.length; i++)
			{
				out.writeInt(player.slots[i]);
			}
			
			// data sprite player
			out.writeInt(level.sprites[level.activeIndex].health);
			out.writeInt(level.sprites[level.activeIndex].maxHealth);
			out.writeByte(level.sprites[level.activeIndex].layer);
			out.writeShort(level.sprites[level.activeIndex].delay);
			out.writeShort(level.sprites[level.activeIndex].linkId);
			
			out.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		byte data[] = byteStream.toByteArray();
		
		// Stored as record 1, the id loadGame reads.
		store.saveRecord(0x01, data);
	}
	
	/**
	 * type 0 restores only the world number, saveValid, cleared flags and savedValues. type 1 also
	 * reads the player and sprite fields, writing into player and the active sprite, so both must
	 * already exist. With no stored record, all state is left unchanged.
	 */
	public void loadGame(int type)
	{
		byte fileData[] = store.loadRecord(0x01);
		
		// pastikan data ada
		if (fileData == null)
		{
			return;
		}
		
		System.out.println("loaddata");
		
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(fileData));
		
		try
		{
			// nomor tahap saat ini
			currentWorld = in.readByte();
			
			saveValid = in.readShort();
			// Setting stageId here makes the following loadLevel open the saved stage rather than
			// the requested one.
			stageId = currentWorld;
			
			// status tahap/area
			for (int i = 0; i < 15; i++)
			{
				worldCleared[i] = in.readBoolean();
				
				for (int j = 0; j < 30; j++)
				{
					savedValues[i * 30 + j] = in.readShort();
				}
			}
			
			// status player
			if (type == 1)
			{
				player.experience = in.readInt();
				player.levelUpAt = in.readInt();
				player.level = in.readByte();
				player.lives = in.readByte();
				player.money = in.readInt();
				player.healthBarWidth = in.readInt(); 
				
				// data slot
				player.selectedSlot = in.readInt();
				
				for (int i = 0; i < player.slots.length; i++)
				{
					player.slots[i] = in.readInt();
				}
				
				// data sprite player
				level.sprites[level.activeIndex].health = in.readInt();
				level.sprites[level.activeIndex].maxHealth = in.readInt();
				level.sprites[level.activeIndex].layer = in.readByte();
				level.sprites[level.activeIndex].delay = in.readShort();
				level.sprites[level.activeIndex].linkId = in.readShort();
				// setLink is called with the restored linkId, as applyPlayerInput does after
				// changing it.
				level.sprites[level.activeIndex].setLink(level.sprites[level.activeIndex].linkId);
				// player.health and maxHealth are copied from the sprite, which now holds the
				// saved values.
				player.health = level.sprites[level.activeIndex].health;
				player.maxHealth = level.sprites[level.activeIndex].maxHealth;
				// The health bar is 66 pixels wide. For example, 30 of 90 health gives 30*66/90 =
				// 22. maxHealth is the divisor.
				player.healthBarWidth = level.sprites[level.activeIndex].health * 66 / level.sprites[level.activeIndex].maxHealth; 

			}
			
			in.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * With no loaded stage a message replaces the game. Otherwise the buffer from the last
	 * drawScene is copied and the HUD goes over it, and emitters are drawn straight to the screen
	 * on every paint, above the HUD.
	 */
	public void paintPlaying(Graphics graphics)
	{
		if (!level.dirty)
		{
			graphics.setColor(0x00000000);
			graphics.fillRect(0, 0, 176, 220);
			graphics.setColor(0xFFFFFF);
			graphics.drawString("No Scene File",
								88,
								110,
								Graphics.HCENTER | Graphics.BOTTOM);
			return;
		}
		
		graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);

		drawHud(graphics);
		
		// gambar emitters
		for (int i = 0; i < 20; i++)
		{
			if (level.emitters[i].mode != 0)
			{
				level.emitters[i].draw(graphics, viewX, viewY);
			}
		}
	}

	//--------------------------------------------------------------------------
	
	private void onKeyPress(int key) // menekan key
	{
		// tekanan pertama hanya membuka kunci input
		if (pressLatch)
		{
			// Keys 2, 4, 6 and 8 set the jump, left, right and crouch bits. 7 and 9 add jump to
			// left or right, 5 attacks, 10 asks the caller for -4, and 11 cycles the held item.
			switch (key)
			{
				case 2: 
					// Without a key from a door, key 2 is the jump bit. With one, it leaves the
					// stage, and the shop stages go through the shop screen first.
					if (!hasKey)
					{
						inputFlags |= 1;
					}
					else
					{
						if (stageId == 4 || stageId == 7 || stageId == 10 || stageId == 14)
						{
							nextState = 42;
						}
						else
						{
							nextState = 40;
						}

						// Re-arms the latch so the first press on the next stage is swallowed too.
						pressLatch = false;
					}
					break;
					
				case 4: 
					inputFlags |= 8;
					break;		
					
				case 5: 
					if (!player.crouching)
					{
						// No new attack starts while the player is already in state 4.
						if (level.sprites[level.activeIndex].state != 4)
						{
							player.attackPending = 1;
							
							// A shot fires only when not jumping and with a held link other than
							// 67, which is item 1 (66 + 1). Items 0 and 2 fire shot types 86 and
							// 88.
							if (!player.jumping && level.sprites[level.activeIndex].linkId > -1 &&
								level.sprites[level.activeIndex].linkId != 67)
							{
								spawnShot(level.activeIndex, level.sprites[level.activeIndex].posX, level.sprites[level.activeIndex].posY);
							}
						}
						
						// lifeCount becomes a quarter of delay times (attackPending - 1). With
						// attackPending just set to 1 the result is 0. collideSprites uses
						// lifeCount plus delay as the hit strength.
						level.sprites[level.activeIndex].lifeCount = (short)(level.sprites[level.activeIndex].delay * (player.attackPending - 1) >> 2);
					}
					break;
					
				case 6: 
					inputFlags |= 2;
					break;		
					
				// 9 is jump plus left (1 | 8).
				case 7: 
					inputFlags |= 9;
					break;
					
				case 8: 
					inputFlags |= 4;
					break;		
					
				case 9: 
					// 3 is jump plus right (1 | 2).
					inputFlags |= 3;
					break;		
					
				case 10:
					// The title scene's selection is set before -4 is handed to the caller.
					midlet.titleScene.selected = 1;
					nextState = -4;
					break;
					
				case 11:	
					{
						inputFlags |= 0x10;
					}
					break;
			}
		}
		else
		{
			pressLatch = true;
		}
	}
	
	//--------------------------------------------------------------------------
	
	private void onKeyRelease(int key) // melepaskan key
	{
		// Clears the bits the matching press set. Releasing key 7 or 9 clears both of its bits,
		// including a jump or direction bit that another held key also set.
		switch (key)
		{
			case 2: 
				inputFlags &= (~1);
				break;
				
			case 4: 
				inputFlags &= (~8);
				break;
				
			case 6: 
				inputFlags &= (~2);
				break;
				
			case 7: 
				inputFlags &= (~9);
				break;
				
			case 8: 
				inputFlags &= (~4);
				break;		
				
			case 9: 
				inputFlags &= (~3);
				break;
				
			case 11:	
				inputFlags &= (~0x10);
				break;
		}
	}
	
	//--------------------------------------------------------------------------
	
	private void enterTransition()
	{
		// 17 frames: the bars close over eight frames, the player is reset on one fully black
		// frame, then the bars open again.
		transitionTimer = 17;
	}
	
	//--------------------------------------------------------------------------
	
	private int updateTransition()
	{
		// Counts down once per frame and switches back to play at 0. At 8, with the screen fully
		// black, the player gets full health, 20 frames of protection and no held item. A player
		// at the bottom of the level gets a reload of the stage and scripts; otherwise play
		// resumes where the player stands.
		if (transitionTimer > 0)
		{
			transitionTimer--;
			
			if (transitionTimer == 8)
			{
				//----------------
				// reset player
				//----------------
				inputFlags = 0;
				player.hurtTimer = 0;
				player.jumpDirection = 0;
				player.jumping = false;
				player.attackPending = 0;
				// State 2 with jumping cleared gives the standing animation before the idle frame
				// is applied.
				setSpriteState(level.activeIndex, (byte) 2);
				level.sprites[level.activeIndex].stepCounter = 0;
				// 20 frames of invulnerability and streak after a respawn. applyHealth ignores
				// damage while hurtTimer is above 0.
				player.hurtTimer = 20;
				player.streak = 20;
				
				level.sprites[level.activeIndex].health =
					level.sprites[level.activeIndex].maxHealth;
				player.health = level.sprites[level.activeIndex].health;
				
				// idleFrame and baseFrame restore the sprite's resting state and facing.
				setSpriteState(level.activeIndex, level.sprites[level.activeIndex].idleFrame);
				level.sprites[level.activeIndex].facing = level.sprites[level.activeIndex].baseFrame;
				player.healthBarWidth = level.sprites[level.activeIndex].health * 66 / level.sprites[level.activeIndex].maxHealth; 
				
				// Deselects any held item: selectedSlot == slots.length means none, and linkId -1
				// clears the held link.
				player.selectedSlot = player.slots.length;
				level.sprites[level.activeIndex].linkId = -1;
				
				// player jatuh ke dasar level
				if (level.sprites[level.activeIndex].posY >= (level.sortThreshold << level.tileShiftY) - level.sprites[level.activeIndex].getHeight())
				{
					//----------------
					// restart tahap ini
					//----------------
					scripts.reset();
					
					// loadLevel reloads the sprites, so lastPlayer, the camera, the layers and the
					// buffer are all rebuilt from the fresh positions.
					loadLevel();
					
					// onScreen is cleared so the reloaded player is not drawn until updateEnemies
					// tests it against the view.
					level.sprites[level.activeIndex].onScreen = false;
					lastPlayerX = level.sprites[level.activeIndex].posX;
					lastPlayerY = level.sprites[level.activeIndex].posY;
					
					centerCamera();
					
					for (int i = 0; i < level.layerTotal; i++)
					{
						level.shift(i, viewX, viewY);
						level.updateRegion(i, true, false);
					}
					
					drawScene();
				}
				else
				{
					// Storing the current position keeps followCamera from moving the view on the
					// next frame.
					lastPlayerX = level.sprites[level.activeIndex].posX;
					lastPlayerY = level.sprites[level.activeIndex].posY;
				}
			}
		}
		else
		{
			nextState = 41;
		}
		
		return -1;
	}

	//--------------------------------------------------------------------------
	
	private void paintTransition(Graphics graphics)
	{
		// The play picture is skipped on the black frame. Bars grow 27 pixels a frame from top and
		// bottom: at 16 each is 27 pixels, and by 12 (135 each) they meet and cover the screen.
		// Below 8 the same heights shrink again, starting at 189 for 7.
		if (transitionTimer != 8)
		{
			paintPlaying(graphics);
		}

		// efek fade
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0x00000000);
		
		if (transitionTimer > 8)
		{
			graphics.fillRect(0, 0, 176, 27 * (17 - transitionTimer));
			graphics.fillRect(0, 220 - 27 * (17 - transitionTimer),
							  176, 27 * (17 - transitionTimer));
		}
		else if (transitionTimer < 8)
		{
			graphics.fillRect(0, 0, 176, 27 * transitionTimer);
			graphics.fillRect(0, 220 - 27 * transitionTimer, 176, 27 * transitionTimer);
		}
		else
		{
			graphics.fillRect(0, 0, 176, 220);
		}
	}
	
	/**
	 * Keys are ignored during the fade.
	 */
	private void ignoreTransitionKey(int key)
	{
		
	}
	
	private void ignoreTransitionRelease(int key)
	{
		
	}
	
	/**
	 * Releases the stage before the shop images are loaded; the player object is kept because the
	 * shop uses its money, lives, health and slots.
	 */
	private void enterShop()
	{
	
		// bersihkan tahap saat ini
		if (level != null)
		{
			level.reset();
			level = null;
		}
		
		System.gc();
		
		// hentikan musik latar
		if (midlet.soundOn)
		{
			// Rewinding lets the next play frame start the track from the beginning once hideState
			// is back at 0.
			midlet.soundManager.stop();
			midlet.soundManager.rewind();
			midlet.hideState = 0;
		}
		
		// muat grafis shop screen
		shopBackground = midlet.resourceLoader.loadImage("sd");
		shopIcons = midlet.resourceLoader.loadImage("jt");
	}
	
	/**
	 * The shop has no per-frame logic; everything happens in onShopKey.
	 */
	private int updateShop()
	{
		return -1;
	}
	
	/**
	 * Shows the money, and the price of the selected entry when it is positive. Then come the
	 * entry's icon, its name and either its description or the last purchase message, followed by
	 * lives, the health bar and the owned items in a row 58 pixels apart.
	 */
	private void paintShop(Graphics graphics)
	{
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0xFF000000);

		graphics.drawImage(shopBackground, 0, 0, 0);

		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawImage(hudIcon, 20, 10, Graphics.TOP | Graphics.LEFT);
		DrawUtil.drawOutlinedText(graphics, Integer.toString(player.money), 66, 25, 0x000000, 0x7FFF00, Graphics.HCENTER | Graphics.BOTTOM);

		// harga benda yang di beli
		if (shop.prices[shop.selected] > 0)
		{
			DrawUtil.drawOutlinedText(graphics, GameText.textPrice, 32, 60, 0xFF0000, 0x7FFF00, Graphics.HCENTER | Graphics.BOTTOM);
			graphics.setColor(0x7FFF00);
			graphics.drawString(Integer.toString(shop.prices[shop.selected]), 70, 60, Graphics.HCENTER | Graphics.BOTTOM);	
		}

		DrawUtil.drawImageClipped(graphics, 134, 23, shopIcons, 0, 0, 16, 16);
		DrawUtil.drawImageClipped(graphics, 111, 50, slotImages, 0, shop.selected << 4, 48, 16);

		DrawUtil.drawImageClipped(graphics, 134, 75, shopIcons, 16, 0, 16, 16);
		
		DrawUtil.drawOutlinedText(graphics, GameText.shopItems[shop.selected], 5, 90, 0xFF0000, 0x7FFF00, Graphics.TOP | Graphics.LEFT);
		if (!shop.showingMessage)
		{
			DrawUtil.drawOutlinedText(graphics, GameText.shopDescriptions[shop.selected], 5, 110, 0xFF0000, 0x7FFF00, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			DrawUtil.drawOutlinedText(graphics, GameText.shopMessages[shop.message], 5, 110, 0xFF0000, 0x7FFF00, Graphics.TOP | Graphics.LEFT);
		}
		DrawUtil.drawImageClipped(graphics, 35, 157, itemIcons, player.lives << 4, 0, 16, 16);
		DrawUtil.drawImageClipped(graphics, 52, 157, barImage, 0, 0, 72, 16);
		graphics.setClip(54, 161, player.healthBarWidth, 16);
		graphics.drawImage(barImage, 54, 145, 0);
		
		DrawUtil.drawImageClipped(graphics, 126, 157, slotImages, 0, 0, 48, 16);
		// Owned items are listed up to the first empty slot.
		for (byte i = 0; i < player.slots.length; i++)
		{
			if (player.slots[i] <= -1)
			{
				break;
			}
			
			DrawUtil.drawImageClipped(graphics, i * 58 + 5, 190, slotImages, 0, player.slots[i] << 4, 48, 16);
		}
	}
	
	/**
	 * Entries 0 to slots.length - 1 are buyable items, followed by health refill, extra life and
	 * leaving the shop. Keys 2 and 8 move the cursor with wrap-around, 5 buys, and 10 hands -4 to
	 * the caller.
	 */
	private void onShopKey(int key)
	{
		switch (key)
		{
			case 2:
				// Items wrap over shop.itemCount entries. Stepping back (key 8) adds itemCount -
				// 1 instead of subtracting 1, so the modulo never sees a negative value.
				shop.selected = (shop.selected + 1) % shop.itemCount;
				shop.showingMessage = false;
				break;
				
			case 5:
				{
					// Money must exceed the price of the selected entry, so 100 money cannot pay a
					// price of 100; otherwise message 1 is shown.
					if (player.money > shop.prices[shop.selected])
					{
						if (shop.selected < player.slots.length)
						{
							// Already owning this item clears shop.canBuy. It is set back to true
							// after the refusal message (4) is shown.
							for (int i = 0; i < player.slots.length; i++)
							{
								if (player.slots[i] == shop.selected)
								{
									shop.canBuy = false;
								}
							}
							
							if (shop.canBuy)
							{
								// The item goes into the first empty slot (-1), and with every
								// slot full, slot 0 is replaced. In either case setting i to
								// slots.length ends the loop.
								for (int i = 0; i < player.slots.length; i++)
								{
									if (player.slots[i] == -1)
									{
										player.slots[i] = shop.selected;
										player.money -= shop.prices[shop.selected];
										i = player.slots.length;
									}
									else if (i == player.slots.length - 1)
									{
										player.slots[0] = shop.selected;
										player.money -= shop.prices[shop.selected];
										i = player.slots.length;
									}
								}
	
								// Message 0 follows a purchase, 4 a refused duplicate, 2 a full
								// health bar and 3 a full set of lives.
								shop.message = 0;
							}
							else
							{
								shop.canBuy = true;
								shop.message = 4;
							}
						}
						else if (shop.selected == player.slots.length)
						{
							// Health can only be bought when below max health. It refills to max,
							// so healthBarWidth becomes the full 66.
							if (player.health < player.maxHealth)
							{
								player.money -= shop.prices[shop.selected];
								player.health = player.maxHealth;
								player.healthBarWidth = player.health * 66 / player.maxHealth; 
								shop.message = 0;
							}
							else
							{
								shop.message = 2;
							}
						}
						else if (shop.selected == player.slots.length + 1)
						{
							// Lives are capped at 3 here.
							if (player.lives < 3)
							{
								player.money -= shop.prices[shop.selected];
								player.lives++;
								shop.message = 0;
							}
							else
							{
								shop.message = 3;	
							}
						}
						else if (shop.selected == player.slots.length + 2) // keluar shop
						{
							// Leaving requests the loading screen for the stageId chosen before
							// the shop opened.
							shop.message = -1;
							nextState = 40;
						}
					}
					else
					{
						shop.message = 1;
					}
					
					// showingMessage switches the text line from the item description to the result
					// message in shop.message until the cursor moves.
					shop.showingMessage = true;
				}
				break;
				
			case 10:
				midlet.titleScene.selected = 1;
				nextState = -4;
				break;
				
			case 8:
				shop.selected = (shop.selected + shop.itemCount - 1) % shop.itemCount;
				shop.showingMessage = false;
				break;
		}
	}
	
	private void ignoreShopRelease(int key)
	{
		
	}

	//--------------------------------------------------------------------------
	
	private void enterLoading()
	{
		// A first run uses 17 frames, so the load at frame 8 happens after nine updates. A later
		// load starts at 9, so the load happens on the first update.
		if (firstRun)
		{
			transitionTimer = 17;
		}
		else
		{
			transitionTimer = 9;
		}
		
		// Shop images are released here, since loading is what follows the shop.
		shopBackground = null;
		shopIcons = null;
		
		System.gc();
	}

	//--------------------------------------------------------------------------
	
	// memuat tahap di tengah animasi loading
	private int updateLoading()
	{
		// The stage is built on the frame the timer reaches 8. A repeat load then goes straight to
		// play, while a first run keeps counting to 0 behind the loading text.
		if (transitionTimer > 0)
		{
			transitionTimer--;
		}
		
		if (transitionTimer == 0)
		{
			nextState = 41;
			
			return -1;
		}
		
		if (transitionTimer != 8)
		{
			return -1;
		}
		
		// muat stage saat ini
		ringCursor = 0;
		// The ring of recorded values starts over for each load, and currentWorld follows the
		// stage being entered.
		currentWorld = stageId;
		scripts.reset();
		
		// A restart first reads the saved world so loadLevel opens the saved stage, and clears
		// player so a fresh LevelTracker is built. Once the stage is built, loadGame(1) fills that
		// tracker and the active sprite.
		if (midlet.allowRestart)
		{
			player = null;
			loadGame(0);
		}

		loadLevel();
		
		// objek player baru
		if (player == null)
		{
			// A new tracker takes health from the loaded sprite. The bar width is health * 66 /
			// maxHealth, so 45 of 90 gives 33.
			player = new LevelTracker(level.sprites[level.activeIndex]);
			player.health = level.sprites[level.activeIndex].health;
			player.maxHealth = level.sprites[level.activeIndex].maxHealth;
			player.healthBarWidth = level.sprites[level.activeIndex].health * 66 / level.sprites[level.activeIndex].maxHealth; 
		}
		else
		{
			// pulihkan status dari player yang ada
			level.sprites[level.activeIndex].health = player.health;
			// An existing tracker carries its health across stages into the freshly loaded sprite.
			level.sprites[level.activeIndex].maxHealth  = player.maxHealth;
			player.healthBarWidth = level.sprites[level.activeIndex].health * 66 / level.sprites[level.activeIndex].maxHealth; 
		}
		
		// Every ordinary load saves, but saveGame only writes once a door or event has made
		// saveValid nonzero.
		if (midlet.allowRestart == false)
		{
			saveGame();
		}
		else
		{
			midlet.allowRestart = false;
			loadGame(1);
		}
		
		// bangun grid sprite
		cellSprites = new int[level.layerTotal][][];
		
		for (int i = 0; i < level.layerTotal; i++)
		{
			// Each bucket is sized to the whole sprite count, so it can hold every sprite even if
			// all fall into one cell.
			cellSprites[i] = new int[level.layerCounts[i]][level.spriteCount];
		}
		
		cellCounts = new int[level.layerTotal][];
		
		for (int i = 0; i < level.layerTotal; i++)
		{
			cellCounts[i] = new int[level.layerCounts[i]];
		}
		
		// titik awal player kamera
		if (level.activeIndex != -1)
		{
			// Matching lastPlayer to the sprite makes followCamera's first movement delta zero.
			lastPlayerX = level.sprites[level.activeIndex].posX;
			lastPlayerY = level.sprites[level.activeIndex].posY;
		}
		
		// centerCamera sets the view limits and sprite window that followCamera and
		// buildVisibleSprites need.
		centerCamera();
		
		// bangun tahap ini
		for (int i = 0; i < level.layerTotal; i++)
		{
			// Each layer is moved to the new view and its region rebuilt before the first frame is
			// drawn.
			level.shift(i, viewX, viewY);
			level.updateRegion(i, true, false);
		}
		
		// jika player baru membuka pintu, reset status lompatnya
		if (hasKey)
		{
			// Arriving through a door clears the key and any jump left over from the previous
			// stage.
			hasKey = false;
			player.jumpDirection = 0;
			player.jumping = false;
			setSpriteState(level.activeIndex, (byte) 2);
		}
		
		if (!firstRun)
		{
			// A repeat load enters play on the next frame; a first run waits for the timer.
			nextState = 41;
		}
		else
		{
			inputFlags = 0;
			level.sprites[level.activeIndex].stepCounter = 0;
			player.hurtTimer = 0;
			player.jumpDirection = 0;
			player.jumping = false;
			player.attackPending = 0;
			setSpriteState(level.activeIndex, (byte) 2);
		}
		
		// The cell counts are still zero here, so this first draw shows tiles, markers and
		// triggers but no sprites.
		drawScene();
		// Keys pressed during loading are discarded.
		inputFlags = 0;
		
		return -1;
	}

	//--------------------------------------------------------------------------
	
	private void paintLoading(Graphics graphics)
	{
		if (!firstRun)
		{
			paintPlaying(graphics);
		}
		
		// The loading text is drawn centred on a black fill of the whole screen.
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0x00000000);
		graphics.fillRect(0, 0, 176, 220);
		DrawUtil.drawOutlinedText(graphics,
						GameText.textLoading,
						88, 110,
						0x00FFFF, 0x000000,
						Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	private void ignoreLoadingKey(int key)
	{
		
	}
	
	private void ignoreLoadingRelease(int key)
	{
		
	}

	//--------------------------------------------------------------------------
	
	private void enterGameOver()
	{
		// Waits 20 frames before asking the caller for -8; key 5 or 10 asks sooner.
		transitionTimer = 20;
		
		if (midlet.soundOn)
		{
			midlet.soundManager.stop();
			midlet.soundManager.rewind();
			midlet.hideState = 0;
		}
	}

	//--------------------------------------------------------------------------
	
	private int updateGameOver()
	{
		if (transitionTimer > 0)
		{
			transitionTimer--;
			
			// The request is raised once, on the frame the timer reaches 0.
			if (transitionTimer == 0)
			{
				nextState = -8;
				System.gc();
			}
		}
		
		return -1;
	}

	//--------------------------------------------------------------------------
	
	private void paintGameOver(Graphics graphics)
	{
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0x00000000);
		graphics.fillRect(0, 0, 176, 220);
		
		// A tiled frame fills all but 6 pixels at top and bottom, and the clip is reset afterwards
		// for the text.
		DrawUtil.drawTiledFrame(graphics, 0, 6, 176, 208, midlet.backgroundImage);
		
		graphics.setClip(0, 0, 176, 220);
		DrawUtil.drawOutlinedText(graphics,
						GameText.textGameOver, 82, 108, 
						0xFFFFFF, 0x000000,
						Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	private void onGameOverKey(int key)
	{
		if (key == 10 ||
			key == 5)
		{
			nextState = -8;
		}
	}
	
	private void ignoreGameOverRelease(int key)
	{
		
	}

	//--------------------------------------------------------------------------
	
	private void enterCompleted()
	{
		// The completed screen has no timer and waits for key 5 or 10.
		if (midlet.soundOn)
		{
			midlet.soundManager.stop();
			midlet.soundManager.rewind();
			midlet.hideState = 0;
		}
	}

	//--------------------------------------------------------------------------
	
	private int updateCompleted()
	{
		return -1;
	}

	//--------------------------------------------------------------------------
	
	private void paintCompleted(Graphics graphics)
	{
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0x00000000);
		graphics.fillRect(0, 0, 176, 220);
		
		DrawUtil.drawTiledFrame(graphics, 0, 6, 176, 208, midlet.backgroundImage);
		
		graphics.setClip(0, 0, 176, 220);
		DrawUtil.drawOutlinedText(graphics,
						GameText.textCompleted, 82, 108, 
						0xFFFFFF, 0x000000,
						Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	//--------------------------------------------------------------------------
	
	private void onCompletedKey(int key)
	{
		if (key == 10 ||
			key == 5)
		{
			nextState = -8;
		}
	}
	
	private void ignoreCompletedRelease(int key)
	{
		
	}

	//--------------------------------------------------------------------------
	
	private void enterEnding()
	{
		
	}

	//--------------------------------------------------------------------------
	
	private int updateEnding()
	{
		// advanceState ignores this value and returns -1 unless nextState is below 40.
		return 0;
	}

	//--------------------------------------------------------------------------
	
	private void paintEnding(Graphics graphics)
	{
		
	}
	
	//--------------------------------------------------------------------------
	
	private void ignoreEndingKey(int key)
	{
		
	}
	
	//--------------------------------------------------------------------------
	
	private void ignoreEndingRelease(int key)
	{
		
	}

	//--------------------------------------------------------------------------

	//--------------------------------------------------------------------------
	//
	//                           GAMEPLAY LOGIC
	//
	//--------------------------------------------------------------------------

	//--------------------------------------------------------------------------

	public void loadLevel() // muat level
	{
		// init level
		if (level == null)
		{
			// The loader is created once, and every later stage load goes through the same loader.
			level = new LevelLoader();
		}
		
		// muat level
		level.load(GameData.levelNames[stageId]);
		
		// dirty stays false when the stage did not load; drawOrder is then left as it was and the
		// play screen shows its no-scene message.
		if (!level.dirty)
		{
			return;
		}
		
		// urutan default menggambar
		drawOrder = new int[level.layerTotal];
		
		for (int i = 0; i < level.layerTotal; i++)
		{
			drawOrder[i] = i;
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void updateSprites() // update sprite, label dan efek
	{
		// update semua sprite pada layar
		for (int i = 0; i < level.layerTotal; i++)
		{
			// Updates every live sprite in this frame's buckets, then emitters in mode 1 or 2,
			// visible markers and on-screen triggers. For the player it also probes one pixel down
			// and one pixel ahead, with directions 0 up, 1 right, 2 down and 3 left.
			for (int j = 0; j < level.layerCounts[i]; j++)
			{
				for (int k = 0; k < cellCounts[i][j]; k++)
				{
					int spriteIdx = cellSprites[i][j][k];
					
					// lewati sprite non-aktif
					if (level.sprites[spriteIdx].state > 0)
					{
						// update status internal sprite
						level.sprites[spriteIdx].update();

						if (spriteIdx == level.activeIndex)
						{
							// turunkan player satu piksel ke tanah
							int stepY = level.clipDistance(level.sprites[level.activeIndex].getBounds(0), 2, 1);
							// Lowers the player by up to one pixel so it stays in contact with the
							// ground.
							level.sprites[level.activeIndex].posY += stepY;
							
							// dorongan horizontal sesuai arah hadap
							int stepX = level.clipDistance(level.sprites[level.activeIndex].getBounds(0), level.sprites[level.activeIndex].facing, 1);
							
							// A result of zero or less means the way ahead is blocked. A negative
							// result is applied against the facing direction, so the player is
							// pushed back out: -2 while facing right moves it 2 pixels left.
							if (stepX <= 0)
							{
								if (level.sprites[level.activeIndex].facing == 1)
								{
									level.sprites[level.activeIndex].posX += stepX;
								}
								else if (level.sprites[level.activeIndex].facing == 3)
								{
									level.sprites[level.activeIndex].posX -= stepX;
								}
							}
						}
					}
				}
			}
		}
		
		// perbarui emitter
		for (int i = 0; i < 20; i++)
		{
			if (level.emitters[i].mode == 1 || level.emitters[i].mode == 2)
			{
				level.emitters[i].update();
			}
		}
		
		// perbarui label
		for (int i = 0; i < 20; i++)
		{
			if (level.markers[i].visible)
			{
				level.markers[i].advanceFrame();
			}
		}
		
		// perbarui efek
		for (int i = 0; i < 10; i++)
		{
			if (level.triggers[i].onScreen)
			{
				level.triggers[i].advanceFrame();
			}
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void updateVerticalMotion() // gerak vertikal (lompat/jatuh) sprite
	{
		// Applies gravity to sprites with visible set and a state above 0: speedY grows by 5 per
		// frame up to 35, and the sprite moves as far as clipDistance allows. A jump starting at
		// -27 rises 22, 17, 12, 7 and 2 pixels, 60 in all, before it starts to fall.
		boolean collided;
		
		for (int i = 0; i < level.layerTotal; i++)
		{
			for (int j = 0; j < level.layerCounts[i]; j++)
			{
				for (int k = 0; k < cellCounts[i][j]; k++)
				{
					// ambil Sprite
					int spriteIdx = cellSprites[i][j][k];
					
					collided = false;
					
					if (level.sprites[spriteIdx].visible &&
						level.sprites[spriteIdx].state > 0)
					{
						// speedY is only updated for sprites with visible set. moveSpriteTo uses
						// the same flag to skip vertical moves for such sprites.
						level.sprites[spriteIdx].speedY += 5;
						
						if (level.sprites[spriteIdx].speedY > 35)
						{
							level.sprites[spriteIdx].speedY = 35;
						}
						
						// A move shorter than the requested speed means something was hit.
						if (level.sprites[spriteIdx].speedY > 0)
						{
							// 1) turun
							int drop = level.clipDistance(level.sprites[spriteIdx].getBounds(0), 2, level.sprites[spriteIdx].speedY);
							level.sprites[spriteIdx].posY += drop;

							// 2) batas layar
							if (spriteIdx == level.activeIndex &&
								level.sprites[spriteIdx].posY >= viewY + 220)
							{
								// The player cannot fall below the bottom of the view; it is held
								// on the screen's bottom edge and counts as landed.
								level.sprites[spriteIdx].posY = viewY + 220;
								collided = true;
							}

							// 3) tabrakan blok
							if (drop < level.sprites[spriteIdx].speedY)
							{
								collided = true;
							}
						}
						else if (level.sprites[spriteIdx].speedY < 0)
						{
							// 1) naik
							int rise = level.clipDistance(level.sprites[spriteIdx].getBounds(0), 0, -level.sprites[spriteIdx].speedY);
							level.sprites[spriteIdx].posY -= rise;

							// 2) batas layar
							if (spriteIdx == level.activeIndex &&
								level.sprites[spriteIdx].posY - level.sprites[spriteIdx].getHeight() <= viewY)
							{
								// Likewise, the player's top cannot rise above the top of the
								// view.
								level.sprites[spriteIdx].posY = viewY + level.sprites[spriteIdx].getHeight();
								collided = true;
							}

							// 3) tabrakan blok
							if (rise < -level.sprites[spriteIdx].speedY)
							{
								collided = true;
							}
						}
						
						if (collided)
						{
							// mendarat
							if (level.sprites[spriteIdx].speedY > 0)
							{
							 	// Landing stops vertical motion.
							 	level.sprites[spriteIdx].speedY = 0;

								// On landing, a player who was mid-jump and is standing
								// or walking returns to the idle animation.
								if (spriteIdx == level.activeIndex &&
									player.jumping &&
									(level.sprites[level.activeIndex].state == 2 ||
									 level.sprites[level.activeIndex].state == 3))
								{
									player.jumpDirection = 0;
									player.jumping = false;
									
									setSpriteState(spriteIdx, (byte) 2);
								}
							}
							else
							{
								// membentur langit-langit: balik arah
								level.sprites[spriteIdx].speedY = (byte)-level.sprites[spriteIdx].speedY;

								// Hitting something above turns the rise into a fall at the same
								// speed. tick is mirrored against frameCount through a byte cast,
								// so tick 2 of 6 becomes 4.
								level.sprites[spriteIdx].tick =
									(short) ((byte) (level.sprites[spriteIdx].frameCount -
											level.sprites[spriteIdx].tick));
							}
						}
					}
				}
			}
		}
	}

	// posisikan kamera di sekitar player
	public void centerCamera()
	{
		// pastikan data yang valid
		if (level.sprites == null ||
			level.activeIndex == -1)
		{
			// Without sprites or a player, the view is parked at the origin and no limits or
			// window are set.
			viewRect[0] = viewRect[1] = 0;
			return;
		}
		
		// jarak fokus kamera
		focusOffsetRight = 117;
		// Sets the focus distances and view limits, then places the view so the player sits at its
		// focus point, clamped to the level. For example, a level 40 tiles wide with tileShiftX 4
		// is 640 pixels, so maxViewX is 464, and a player at x 300 facing right gets cameraX 242.
		focusOffsetY = 188;
		focusOffsetLeft = 58;
		focusOffsetBottom = 55;

		// Level size in pixels is the tile count shifted by the tile size shift; sortKey is the
		// tile count across and sortThreshold the count down.
		maxViewX = (level.sortKey << level.tileShiftX) - 176;
		maxViewY = (level.sortThreshold << level.tileShiftY) - 220;
		minViewX = minViewY = 0;           

		// kamera posisi
		if (level.sprites[level.activeIndex].facing == 1)
		{
			// Facing right (1) puts the player 58 pixels from the left edge, leaving more room
			// ahead; any other facing puts it 117 pixels from the left.
			cameraX = Math.max(minViewX, Math.min(level.sprites[level.activeIndex].posX - focusOffsetLeft, maxViewX));
		}
		else
		{
			cameraX = Math.max(minViewX, Math.min(level.sprites[level.activeIndex].posX - focusOffsetRight, maxViewX));
		}
		
		cameraY = Math.max(minViewY, Math.min(level.sprites[level.activeIndex].posY - focusOffsetY, maxViewY));
		
		viewX = cameraX;
		viewY = cameraY;
		
		// The cleared flags, rebuilt window and unlocked camera that follow let followCamera start
		// from rest.
		viewRect[0] = viewX;
		viewRect[1] = viewY;
		
		// belum menggulir
		scrollFlags = 0;
		
		// perbarui jendela sprite
		updateSpriteWindow();
		
		// unlock kamera
		cameraLocked = false;
	}
	
	//--------------------------------------------------------------------------
	
	public void followCamera() // kamera mengikuti player
	{
		// Keeps the view on the player in two parts: the view first moves by the player's own
		// displacement, then eases toward the focus point. Horizontal scrolling starts at
		// scrollStep (16) and slows by 4 per frame down to 4. After turning right with a 59-pixel
		// gap to the new focus, moves of 16, 12, 8 and then six of 4 overshoot by 1 and are pulled
		// back one pixel.
		boolean isScrolling;

		isScrolling = false;

		// geser kamera sejauh gerak player
		viewX += level.sprites[level.activeIndex].posX - lastPlayerX;
		viewY += level.sprites[level.activeIndex].posY - lastPlayerY;
		
		// Clamping after the displacement keeps the view inside the level even when the player
		// moves near an edge.
		viewX = Math.min(Math.max(minViewX, viewX), maxViewX);
		viewY = Math.min(Math.max(minViewY, viewY), maxViewY);

		// a) perlu gulir horizontal?

		int delta;

		// titik fokus horizontal
		if (level.sprites[level.activeIndex].facing == 1)
		{
			// Focus point x in world coordinates for the current facing.
			delta = viewX + focusOffsetLeft;
		}
		else
		{
			delta = viewX + focusOffsetRight;
		}

		// player di kanan titik fokus: gulir ke kanan
		if (level.sprites[level.activeIndex].posX > delta)
		{
			// A new rightward scroll starts at full speed, while one already under way keeps its
			// slowed speed. Setting right clears left.
			if (viewX < maxViewX)
			{
				// mulai menggulir dengan kecepatan awal
				if ((scrollFlags & 0x02) == 0)
				{
					scrollSpeedX = scrollStep; 
				}
			
				scrollFlags = (scrollFlags & ~(0x08)) | 0x02;
			}			
		}
		// player di kiri titik fokus: gulir ke kiri
		else if (level.sprites[level.activeIndex].posX < delta)
		{
			if (viewX > minViewX)
			{
				if ((scrollFlags & 0x08) == 0)
				{
					scrollSpeedX = scrollStep; 
				}
			
				scrollFlags = (scrollFlags & ~(0x02)) | 0x08;
			}
		}
		
		// b) perlu gulir vertikal?
		// player jatuh cepat: gulir ke bawah
		if (level.sprites[level.activeIndex].speedY > 27)
		{
			// Only a fall faster than 27 pulls the view down, so ordinary jumps move it vertically
			// only when the player rises above the upper focus line.
			if (viewY < maxViewY)
			{
				if ((scrollFlags & 0x04) != 0x04)
				{
					scrollSpeedY = scrollStep; 
				}
				
				// menggulir ke bawah
				scrollFlags = (scrollFlags & ~(0x01)) | 0x04;
			}
			else
			{
				// At the lower limit the downward flag is dropped.
				scrollFlags &= (~(0x04));
			}
		}
		// player di atas titik fokus: gulir ke atas
		else if (level.sprites[level.activeIndex].posY < viewY + focusOffsetY &&
			viewY > minViewY)
		{
			// An upward scroll that follows a downward one starts at half of scrollStep (8);
			// otherwise it starts at 4.
			if ((scrollFlags & 0x04) == 0x04)
			{
				// sebelumnya menggulir ke bawah
				scrollSpeedY = scrollStep >> 1;
			}
			else
			{
				scrollSpeedY = 4; 
			}
			
			// Scroll up
			scrollFlags = (scrollFlags & ~(0x04)) | 0x01;
		}
		else
		{
			// don't scroll vertically
			scrollFlags &= ~(0x01 | 0x04);
		}

		// Any scroll flag or any player movement means the layers and sprite window need updating
		// this frame.
		if (scrollFlags != 0 ||
			level.sprites[level.activeIndex].posX != lastPlayerX ||
			level.sprites[level.activeIndex].posY != lastPlayerY)
		{
			isScrolling = true;
		}

		// terapkan gulir

		if ((scrollFlags & 0x02) == 0x02)
		{
			viewX += scrollSpeedX;
			delta += scrollSpeedX;
			
			// berhenti jika titik fokus sudah melewati player
			if (level.sprites[level.activeIndex].posX <= delta)
			{
				// Once the moved focus point passes the player, the overshoot is taken back and
				// the scroll ends, leaving the player exactly on the focus point.
				viewX -= (delta - level.sprites[level.activeIndex].posX);
				scrollFlags &= ~(0x02);
			}
			
			if (viewX >= maxViewX)
			{
				viewX = maxViewX;
				scrollFlags &= ~0x02;
			}
	
			// perlambat menggulir
			if (scrollSpeedX > 4)
			{
				// Each scrolling frame slows by 4, never below 4.
				scrollSpeedX = Math.max(scrollSpeedX - 4, 4);
			}
		}
		else if ((scrollFlags & 0x08) == 0x08)
		{
			viewX -= scrollSpeedX;
			delta -= scrollSpeedX;
			
			// berhenti jika titik fokus sudah melewati player
			if (level.sprites[level.activeIndex].posX >= delta)
			{
				viewX += (level.sprites[level.activeIndex].posX - delta);
				scrollFlags &= ~(0x08);
			}
			
			if (viewX <= minViewX)
			{
				viewX = minViewX;
				scrollFlags &= ~(0x08);
			}
			
			// perlambat menggulir
			if (scrollSpeedX > 4)
			{
				scrollSpeedX = Math.max(scrollSpeedX - 4, 4);
			}
		}

		// gulir ke atas
		if ((scrollFlags & 0x01) == 0x01)
		{
			if (level.sprites[level.activeIndex].posY < viewY + focusOffsetY &&
				viewY > minViewY)
			{
				// Moves up by the scroll speed, but never past the point where the player sits 188
				// pixels below the top, and never above the level.
				viewY = Math.max(Math.max(viewY - scrollSpeedY, level.sprites[level.activeIndex].posY - focusOffsetY), minViewY);
				
				// perlambat menggulir
				if (scrollSpeedY > 4)
				{
					scrollSpeedY = Math.max(scrollSpeedY - 4, 4);
				}
			}
			else
			{
				scrollFlags &= (~(0x01));
			}
		}
		// gulir ke bawah
		else if ((scrollFlags & 0x04) == 0x04)
		{
			if (level.sprites[level.activeIndex].posY > viewY + focusOffsetBottom &&
				viewY < maxViewY)
			{
				// Moves down by the scroll speed, but never past the point where the player sits
				// 55 pixels below the top, and never beyond the lower limit.
				viewY = Math.min(Math.min(viewY + scrollSpeedY, level.sprites[level.activeIndex].posY - focusOffsetBottom), maxViewY);
				
				// perlambat menggulir
				if (scrollSpeedY > 4)
				{
					scrollSpeedY = Math.max(scrollSpeedY - 4, 4);
				}
			}
			else
			{
				scrollFlags &= (~(0x04));	
			}
		}

		if (isScrolling)
		{
			for (int i = 0; i < level.layerTotal; i++)
			{
				level.shift(i, viewX, viewY);
			}
			
			// perbarui jendela sprite
			if (!cameraLocked)
			{
				if (scrollFlags != 0)
				{
					// While scrolling, the sprite window moves in the scroll direction; without a
					// scroll, the player's horizontal step alone moves it, right (2) or left (8).
					shiftSpriteWindow(scrollFlags);
				}
				else
				{
					// cek pergerakan horisontal
					if (lastPlayerX < level.sprites[level.activeIndex].posX)
					{
						shiftSpriteWindow(2);
					}
					else if (lastPlayerX > level.sprites[level.activeIndex].posX)
					{
						shiftSpriteWindow(8);
					}
				}
			}
		}

		// perbarui kamera koordinat
		viewRect[0] = viewX;
		// viewRect is updated last so updateEnemies tests onScreen against the final view.
		viewRect[1] = viewY;
		
		// simpan posisi terakhir player
		lastPlayerX = level.sprites[level.activeIndex].posX;
		// Stored for the next frame's displacement and for the jump ground test.
		lastPlayerY = level.sprites[level.activeIndex].posY;
	}

	//--------------------------------------------------------------------------

	// hitung ulang rentang sprite di sekitar player
	public void updateSpriteWindow()
	{
		// Rebuilds the window from scratch. windowStart walks up from 0 and windowEnd down from
		// the last sprite, both skipping the player's index, until each meets a sprite within 264
		// pixels across (horizontal levels) or 220 pixels down (vertical levels) of the target.
		// With targetX 500, a sprite at x 200 lies left of 236 and is skipped.
		if (level == null ||
			level.sprites == null)
		{
			return;
		}
		
		windowStart = 0; 
		// The player's index is skipped because buildVisibleSprites adds the player separately.
		if (windowStart == level.activeIndex && windowStart < level.spriteCount - 1)
		{
			windowStart++;
		}
		
		windowEnd = level.spriteCount - 1;
		if (windowEnd == level.activeIndex && windowEnd > 0)
		{
			windowEnd--;
		}
		
		targetX = level.sprites[level.activeIndex].posX; 
		targetY = level.sprites[level.activeIndex].posY - (level.sprites[level.activeIndex].getHeight() >> 1);
		
		// level horizontal
		if (level.sortKey >= level.sortThreshold)
		{
			// Horizontal levels, with at least as many tiles across as down, compare posX.
			while (level.sprites[windowStart].posX < targetX - 264)
			{
				windowStart++;
				
				if (windowStart == level.activeIndex)
				{
					windowStart++;
				}
				
				// Running past the last sprite leaves windowStart on it.
				if (windowStart >= level.spriteCount)
				{
					windowStart = level.spriteCount - 1;
					break;
				}
			}
			
			do
			{
				if (level.sprites[windowEnd].posX > targetX + 264)
				{
					windowEnd--;
					
					if (windowEnd == level.activeIndex)
					{
						windowEnd--;
					}
				}
				else
				{
					break;
				}
			}
			while (windowEnd > 0);
			
			// windowEnd is kept at 0 or above.
			if (windowEnd <= 0)
			{
				windowEnd = 0;
			}
		}
		// level vertikal
		else
		{
			// Vertical levels compare posY against 220 pixels above the target.
			while (level.sprites[windowStart].posY < targetY - 220)
			{
				windowStart++;
				
				if (windowStart == level.activeIndex)
				{
					windowStart++;
				}
				
				if (windowStart >= level.spriteCount)
				{
					windowStart = level.spriteCount - 1;
					break;
				}
			}
			
			do
			{
				if (level.sprites[windowEnd].posY > targetY + 220)
				{
					windowEnd--;
					
					if (windowEnd == level.activeIndex)
					{
						windowEnd--;
					}
				}
				else
				{
					break;
				}
			}
			while (windowEnd > 0);
			
			if (windowEnd <= 0)
			{
				windowEnd = 0;
			}
		}
	}

	//--------------------------------------------------------------------------
	
	// geser rentang sprite sesuai arah gulir
	public void shiftSpriteWindow(int scrollFlags)
	{
		// Moves the window bounds one sprite at a time in the scroll direction instead of
		// rebuilding them. Only the axis matching the level's orientation is used, and a mask with
		// both directions of that axis set moves nothing. Horizontal tests use half the sprite
		// width, so a sprite is kept while any part of it is within 264 pixels.
		if (level.sortKey >= level.sortThreshold)
		{
			if ((scrollFlags & (0x02 | 0x08)) == 0x02)
			{
				// gulir kanan
				while (level.sprites[windowStart].posX + (level.sprites[windowStart].getWidth() >> 1) < targetX - 264)
				{
					windowStart++;
					
					if (windowStart == level.activeIndex)
					{
						windowStart++;
					}
					
					if (windowStart >= level.spriteCount)
					{
						windowStart = level.spriteCount - 1;
						break;
					}
				}
				
				// windowEnd grows while the next sprite's left edge lies within 264 pixels to the
				// right of the target.
				if (windowEnd < level.spriteCount - 1)
				{
					do
					{
						if (level.sprites[windowEnd + 1].posX - (level.sprites[windowEnd + 1].getWidth() >> 1) < targetX + 264)
						{
							windowEnd++;
							
							if (windowEnd == level.activeIndex)
							{
								windowEnd++;
							}
						}
						else
						{
							break;
						}
					}
					while (windowEnd < level.spriteCount - 1);
					
					if (windowEnd >= level.spriteCount - 1)
					{
						windowEnd = level.spriteCount - 1;
					}
				}
			}
			else if ((scrollFlags & (0x02 | 0x08)) == 0x08)
			{
				// gulir kiri
				if (windowStart > 0)
				{
					// Scrolling left first lets windowStart take back sprites whose right edge is
					// within range, then trims the end.
					do
					{
						if (level.sprites[windowStart - 1].posX + (level.sprites[windowStart - 1].getWidth() >> 1) > targetX - 264)
						{
							windowStart--;
							
							if (windowStart == level.activeIndex)
							{
								windowStart--;
							}
						}
						else
						{
							break;
						}
					}
					while (windowStart > 0);
					
					if (windowStart <= 0)
					{
						windowStart = 0;
					}
				}
				
				do
				{
					if (level.sprites[windowEnd].posX - (level.sprites[windowEnd].getWidth() >> 1) > targetX + 264)
					{
						windowEnd--;
						
						if (windowEnd == level.activeIndex)
						{
							windowEnd--;
						}
					}
					else
					{
						break;
					}
				}
				while (windowEnd > 0);
				
				if (windowEnd <= 0)
				{
					windowEnd = 0;
				}
			}
		}
		else
		{
			if ((scrollFlags & (0x01 | 0x04)) == 0x01)
			{
				// Scroll up
				if (windowStart > 0)
				{
					// Vertical levels do the same with posY as the sprite's bottom and posY minus
					// its height as its top, against 220 pixels.
					do
					{
						if (level.sprites[windowStart - 1].posY > targetY - 220)
						{
							windowStart--;
							
							if (windowStart == level.activeIndex)
							{
								windowStart--;
							}
						}
						else
						{
							break;
						}
					}
					while (windowStart > 0);
					
					if (windowStart <= 0)
					{
						windowStart = 0;
					}
				}
				
				do
				{
					if (level.sprites[windowEnd].posY - level.sprites[windowEnd].getHeight() > targetY + 220)
					{
						windowEnd--;
						
						if (windowEnd == level.activeIndex)
						{
							windowEnd--;
						}
					}
					else
					{
						break;
					}
				}
				while (windowEnd > 0);
				
				if (windowEnd <= 0)
				{
					windowEnd = 0;
				}
			}
			else if ((scrollFlags & (0x01 | 0x04)) == 0x04)
			{
				// Scroll down
				while (level.sprites[windowStart].posY < targetY - 220)
				{
					windowStart++;
					
					if (windowStart == level.activeIndex)
					{
						windowStart++;
					}
					
					if (windowStart >= level.spriteCount)
					{
						windowStart = level.spriteCount - 1;
						break;
					}
				}
				
				if (windowEnd < level.spriteCount - 1)
				{
					do
					{
						if (level.sprites[windowEnd + 1].posY - level.sprites[windowEnd + 1].getHeight() < targetY + 220)
						{
							windowEnd++;
							
							if (windowEnd == level.activeIndex)
							{
								windowEnd++;
							}
						}
						else
						{
							break;
						}
					}
					while (windowEnd < level.spriteCount - 1);
					
					if (windowEnd >= level.spriteCount - 1)
					{
						windowEnd = level.spriteCount - 1;
					}
				}
			}
		}
	}

	//--------------------------------------------------------------------------

	// membangun daftar sprite yang terlihat di grid
	public void buildVisibleSprites()
	{
		// Clears every bucket, adds the player at slot 0 of its own bucket, then adds each live
		// sprite in the window that also lies within range on the other axis. The window already
		// filters along the level, so horizontal levels test y here and vertical levels test x.
		if (level == null ||
			level.sprites == null)
		{
			return;
		}
		
		for (int i = 0; i < level.layerTotal; i++)
		{
			for (int j = 0; j < level.layerCounts[i]; j++)
			{
				cellCounts[i][j] = 0;
			}
		}
		
		// tambahkan player ke sel
		if (level.activeIndex != -1)
		{
			// Counts were just cleared, so the player is entry 0 of its bucket.
			cellSprites[level.sprites[level.activeIndex].stepFlag][level.sprites[level.activeIndex].dir][0] = level.activeIndex;
			cellCounts[level.sprites[level.activeIndex].stepFlag][level.sprites[level.activeIndex].dir]++;
		}
		
		if (level.sortKey >= level.sortThreshold)
		{
			for (int i = windowStart; i <= windowEnd; i++)
			{		
				// Sprites in state 0 are left out, so they take no part in updates, collisions or
				// drawing this frame.
				if (i != level.activeIndex &&
					level.sprites[i].state > 0)
				{
					// A sprite qualifies when its bottom is below the window's top and its top is
					// above the window's bottom.
					if (level.sprites[i].posY > targetY - 220 &&
						level.sprites[i].posY - level.sprites[i].getHeight() < targetY + 220)
					{
						cellSprites[level.sprites[i].stepFlag][level.sprites[i].dir][cellCounts[level.sprites[i].stepFlag][level.sprites[i].dir]] = i;
						cellCounts[level.sprites[i].stepFlag][level.sprites[i].dir]++;
					}
				}
			}
		}
		else
		{
			for (int i = windowStart; i <= windowEnd; i++)
			{		
				if (i != level.activeIndex &&
					level.sprites[i].state > 0)
				{
					if (level.sprites[i].posX + (level.sprites[i].getWidth() >> 1) > targetX - 264 &&
						level.sprites[i].posX - (level.sprites[i].getWidth() >> 1) < targetX + 264)
					{
						cellSprites[level.sprites[i].stepFlag][level.sprites[i].dir][cellCounts[level.sprites[i].stepFlag][level.sprites[i].dir]] = i;
						cellCounts[level.sprites[i].stepFlag][level.sprites[i].dir]++;
					}
				}
			}
		}
	}

	//--------------------------------------------------------------------------

	// mengatur status sprite dan animasinya
	public void setSpriteState(int spriteIdx, byte newState)
	{
		// Stores the state and picks the matching animation. Paired animations add facing >> 1,
		// which is 0 for facing 1 and 1 for facing 3, so the left variant follows the right one: a
		// standing player uses 1 facing right and 2 facing left.
		if (newState == 0)
		{
			// State 0 hides the sprite, with animation 0 and onScreen cleared.
			level.sprites[spriteIdx].state = newState;
			level.sprites[spriteIdx].setAnim(0);
			level.sprites[spriteIdx].onScreen = false;
		}
		else
		{
			level.sprites[spriteIdx].state = newState;
		}
		
		// pilih animasi
		if (newState == 1)
		{
			// State 1 uses the sprite's own animIndex, or 22 when that is 0; actionType 5 sprites
			// (doors) use 26.
			if (level.sprites[spriteIdx].animIndex == 0)
			{
				level.sprites[spriteIdx].setAnim(22);
			}
			else
			{
				if (level.sprites[spriteIdx].actionType == 5)
				{
					level.sprites[spriteIdx].setAnim(26);
				}
				else
				{
					level.sprites[spriteIdx].setAnim(level.sprites[spriteIdx].animIndex);
				}
			}
		}
		else if (newState == 2)
		{
			// Player?
			if (spriteIdx == level.activeIndex)
			{
				// For the player, states 2 and 3 share the jump (5/6) and crouch (15/16)
				// animations; otherwise state 2 stands (1/2) and state 3 moves (3/4).
				if (player.jumping)
				{
					level.sprites[spriteIdx].setAnim(5 + (level.sprites[spriteIdx].facing >> 1));
				}
				else if (player.crouching)
				{
					level.sprites[spriteIdx].setAnim(15 + (level.sprites[spriteIdx].facing >> 1));
				}
				else
				{
					level.sprites[spriteIdx].setAnim(1 + (level.sprites[spriteIdx].facing >> 1));
				}
			}
			else
			{
				if (level.sprites[spriteIdx].actionType == 5)
				{
					level.sprites[spriteIdx].setAnim(27);
				}
				else
				{
					level.sprites[spriteIdx].setAnim(1 + (level.sprites[spriteIdx].facing >> 1));
				}
			}
			
		}
		else if (newState == 5)
		{
			level.sprites[spriteIdx].setAnim(1 + (level.sprites[spriteIdx].facing >> 1));
		}
		else if (newState == 3)
		{
			// apakah player
			if (spriteIdx == level.activeIndex)
			{
				if (player.jumping)
				{
					level.sprites[spriteIdx].setAnim(5 + (level.sprites[spriteIdx].facing >> 1));
				}
				else if (player.crouching)
				{
					level.sprites[spriteIdx].setAnim(15 + (level.sprites[spriteIdx].facing >> 1));
				}
				else
				{
					level.sprites[spriteIdx].setAnim(3 + (level.sprites[spriteIdx].facing >> 1));
				}
			}
			else
			{
				if (level.sprites[spriteIdx].actionType != 11)
				{
					level.sprites[spriteIdx].setAnim(3 + (level.sprites[spriteIdx].facing >> 1));
				}
			}
		}
		else if (newState == 4)
		{
			// Player?
			if (spriteIdx == level.activeIndex)
			{
				if (player.jumping)
				{
					// Player state 4 uses 9/10 in the air, 13/14 with a held link, and otherwise
					// 7/8.
					level.sprites[spriteIdx].setAnim(9 + (level.sprites[spriteIdx].facing >> 1));
				}
				else if (level.sprites[level.activeIndex].linkId > -1) // player memegang benda
				{
					level.sprites[spriteIdx].setAnim(13 + (level.sprites[spriteIdx].facing >> 1));
				}
				else
				{
					level.sprites[spriteIdx].setAnim(7 + (level.sprites[spriteIdx].facing >> 1));
				}
			}
			else
			{
				if (level.sprites[spriteIdx].actionType == 4)
				{
					level.sprites[spriteIdx].setAnim(27);
				}
				else if (level.sprites[spriteIdx].actionType == 11)
				{
					// actionType 11 sprites alternate between two animation pairs by flashPhase,
					// and locked picks within the pair.
					if (flashPhase)
					{
						if (level.sprites[spriteIdx].locked == false)
						{
							level.sprites[spriteIdx].setAnim(8);
						}
						else
						{
							level.sprites[spriteIdx].setAnim(10);
						}
					}
					else
					{
						if (level.sprites[spriteIdx].locked == false)
						{
							level.sprites[spriteIdx].setAnim(1);
						}
						else
						{
							level.sprites[spriteIdx].setAnim(15);
						}
					}
				}
				else if (level.sprites[spriteIdx].layer == 2)
				{
					level.sprites[spriteIdx].setAnim(7 + (level.sprites[spriteIdx].facing >> 1));
				}
			}
		}
		else if (newState == 6)
		{
			// State 6, set on damage, uses 18/19.
			level.sprites[spriteIdx].setAnim(18 + (level.sprites[spriteIdx].facing >> 1));
		}
		else if (newState == 7)
		{
			// State 7, set when an item is destroyed, uses 23.
			level.sprites[spriteIdx].setAnim(23);
		}
		else if (newState == 8)
		{
			// State 8, set on defeat or a lost life, uses 20/21.
			level.sprites[spriteIdx].setAnim(20 + (level.sprites[spriteIdx].facing >> 1));
		}
	}

	//--------------------------------------------------------------------------

	// update status player per frame
	public void updatePlayer()
	{
		// pastikan data yang valid
		if (level.sprites == null ||
			level.activeIndex == -1)
		{
			// Without a player sprite nothing happens. Otherwise each frame counts down the
			// player's timers, requests the respawn fade once the sprite is in state 0, and
			// applies full-health damage at the bottom of the level. Input and touched areas are
			// then handled.
			return;
		}
		
		// hurtTimer counts invulnerability frames and streak counts a second timer. Both stop at 0.
		if (player.hurtTimer > 0)
		{
			player.hurtTimer--;
		}
		
		if (player.streak > 0)
		{
			player.streak--;
		}
		
		// apakah player mati?
		if (level.sprites[level.activeIndex].state == 0)
		{
			// State 0 asks for the respawn fade.
			nextState = 43;
		}

		// jatuh ke dasar level
		if (level.sprites[level.activeIndex].posY >= (level.sortThreshold << level.tileShiftY) - level.sprites[level.activeIndex].getHeight())
		{
			// Damage equal to maxHealth empties the bar. applyHealth ignores it while hurtTimer
			// runs, so it takes effect on the first frame the protection ends.
			applyHealth(level.activeIndex, level.activeIndex, (player.maxHealth * -1));
		}
		
		applyPlayerInput();
		
		checkAreas();
	}

	//--------------------------------------------------------------------------
	
	public void applyPlayerInput() // terapkan input player
	{
		// tanpa input: kembali ke posisi diam
		if ((inputFlags & (0xFF)) == 0)
		{
			// With no input bits, a standing or moving player returns to the standing state.
			if (level.sprites[level.activeIndex].state == 3 ||
				level.sprites[level.activeIndex].state == 2)
			{
				setSpriteState(level.activeIndex, (byte) 2);
			}
		}

		// tombol lompat
		if ((inputFlags & (1 | 4)) == 1)
		{
			// The jump bit without crouch jumps; while crouching, it stands up instead.
			if (!player.crouching)
			{
				// hanya bisa melompat dari tanah
				if (!player.jumping &&
					lastPlayerY == level.sprites[level.activeIndex].posY &&
					(level.sprites[level.activeIndex].state == 3 ||
					 level.sprites[level.activeIndex].state == 2))
				{
					// kecepatan awal lompat
					level.sprites[level.activeIndex].speedY = -27;

					// arah lompat
					if ((inputFlags & (2 | 8)) == 2)
					{
						// jumpDirection records the jump bit plus any direction: 3 for right, 9
						// for left, 1 for straight up.
						player.jumpDirection = 3;
					}
					else if ((inputFlags & (2 | 8)) == 8)
					{
						player.jumpDirection = 9;
					}
					else
					{
						player.jumpDirection = 1;
					}

					player.jumping = true;
					// Reapplying the current state swaps in the jump animation now that jumping is
					// set.
					setSpriteState(level.activeIndex, level.sprites[level.activeIndex].state);

					// The jump's first frame moves at once at speed -22, clipped by whatever is
					// above.
					level.sprites[level.activeIndex].speedY += 5;
					
					int drop = level.clipDistance(level.sprites[level.activeIndex].getBounds(0), 0, -level.sprites[level.activeIndex].speedY);
					level.sprites[level.activeIndex].posY -= drop;

					// membentur sesuatu di atas
					if (drop < Math.abs(level.sprites[level.activeIndex].speedY))
					{
						// A blocked start turns into a fall at the same speed, as in
						// updateVerticalMotion.
						level.sprites[level.activeIndex].speedY = (byte) (-level.sprites[level.activeIndex].speedY);
						level.sprites[level.activeIndex].tick =
							(short) ((byte) (level.sprites[level.activeIndex].frameCount -
									level.sprites[level.activeIndex].tick));
					}

					// jangan keluar dari batas atas
					if (level.sprites[level.activeIndex].posY - level.sprites[level.activeIndex].getHeight() < minViewY)
					{
						// The player's top is kept at or below the top of the level.
						level.sprites[level.activeIndex].posY = minViewY + level.sprites[level.activeIndex].getHeight();
						
						level.sprites[level.activeIndex].speedY = (byte)-level.sprites[level.activeIndex].speedY;
						level.sprites[level.activeIndex].tick =
							(short) ((byte) (level.sprites[level.activeIndex].frameCount -
									level.sprites[level.activeIndex].tick));
					}
				}
			}
			else
			{
				player.crouching = false;
				setSpriteState(level.activeIndex, level.sprites[level.activeIndex].state);
			}
		}
		
		// Down alone, without left or right, crouches on the ground; the state is reapplied either
		// way to switch animations.
		if ((inputFlags & (2 | 4 | 8)) == 4)
		{
			if (!player.jumping)
			{
				player.crouching = true;
			}

			setSpriteState(level.activeIndex, level.sprites[level.activeIndex].state);
		}
		
		if ((inputFlags & 16) == 16)
		{
			// pilih slot benda berikutnya
			player.selectedSlot = (player.selectedSlot + 1) % (player.slots.length + 1);

			// Cycles through 0 to slots.length, where the last value means nothing held; with 3
			// slots the order is 0, 1, 2, 3, 0. Landing on an empty slot jumps straight to nothing
			// held. The bit stays set while the key is held, so the selection advances every
			// frame.
			if (player.selectedSlot < player.slots.length &&
				player.slots[player.selectedSlot] > -1)
			{
				// Item n sets linkId n + 66. spawnShot adds 20 more, so items 0..2 fire shot
				// types 86..88.
				level.sprites[level.activeIndex].linkId = (short)(player.slots[player.selectedSlot] + 66);
			}
			else
			{
				// slot kosong
				player.selectedSlot = player.slots.length;
				level.sprites[level.activeIndex].linkId = -1;
			}
			
			// setLink receives the new linkId, or -1 when nothing is held.
			level.sprites[level.activeIndex].setLink(level.sprites[level.activeIndex].linkId);
		}

		// gerak ke kanan
		if ((inputFlags & (2 | 8)) == 2 ||
			(player.jumping && (player.jumpDirection & 2) == 2))
		{
			// Moves only from standing, moving or an airborne attack, and standing switches to
			// moving first.
			if (level.sprites[level.activeIndex].state == 2 ||
				level.sprites[level.activeIndex].state == 3 ||
				(level.sprites[level.activeIndex].state == 4 && player.jumping))
			{
				if (level.sprites[level.activeIndex].state == 2)
				{
					setSpriteState(level.activeIndex, (byte) 3);
				}
				
				// During a jump to the left (jumpDirection 9) rightward movement is blocked, and the
				// reverse applies below. Air control cannot turn the jump around.
				if ((player.jumpDirection & 9) != 9)
				{
					// The first sideways press during a straight jump is added to jumpDirection,
					// so 1 becomes 3 and later left presses are refused.
					if (player.jumping)
					{
						player.jumpDirection |= 2;
					}
					
					moveSpriteTo(level.activeIndex, level.sprites[level.activeIndex].posX + level.sprites[level.activeIndex].posX + level.sprites[level.activeIndex].subState, level.sprites[level.activeIndex].posY);
				}
			}
		}
		// gerak ke kiri
		else if ((inputFlags & (2 | 8)) == 8 ||
				 (player.jumping && (player.jumpDirection & 8) == 8))
		{
			if (level.sprites[level.activeIndex].state == 2 ||
				level.sprites[level.activeIndex].state == 3 ||
				(level.sprites[level.activeIndex].state == 4 && player.jumping))
			{
				if (level.sprites[level.activeIndex].state == 2)
				{
					setSpriteState(level.activeIndex, (byte) 3);
				}
				
				// Mirror of the right case: a jump recorded as 3 refuses left.
				if ((player.jumpDirection & 3) != 3)
				{
					if (player.jumping)
					{
						player.jumpDirection |= 8;
					}
					
					// The target is subState pixels to the left; moveSpriteTo clips it against
					// walls.
					moveSpriteTo(level.activeIndex, level.sprites[level.activeIndex].posX - level.sprites[level.activeIndex].subState, level.sprites[level.activeIndex].posY);
				}
			}
		}
		// kiri dan kanan ditekan bersamaan
		else if ((inputFlags & (2 | 8)) == (2 | 8))
		{
			// Holding both directions stops a moving player.
			if (level.sprites[level.activeIndex].state == 3)
			{
				setSpriteState(level.activeIndex, (byte) 2);
			}
		}

		// sedang di udara
		if (level.sprites[level.activeIndex].speedY != 0 &&
			!player.jumping)
		{
			// Leaving the ground without a jump, as when walking off a ledge, counts as jumping;
			// this cancels a crouch and switches the animation.
			player.jumping = true;
			
			if (player.crouching)
			{
				player.crouching = false;
			}

			setSpriteState(level.activeIndex, level.sprites[level.activeIndex].state);
		}

		if (player.jumpDirection < 0)
		{
			player.jumpDirection = 0;
		}
		else if (player.jumpDirection > 0)
		{
			// While a jump direction is recorded, all input is dropped each frame, so the keys act
			// again only after landing (jumpDirection reset to 0).
			inputFlags = 0;
		}

		if (!cameraLocked)
		{
			// targetX and targetY follow the player unless the camera is locked.
			targetX = level.sprites[level.activeIndex].posX;
			targetY = level.sprites[level.activeIndex].posY - (level.sprites[level.activeIndex].getHeight() >> 1);
		}
	}

	//--------------------------------------------------------------------------
	
	// cek area pemicu yang disentuh player
	public void checkAreas()
	{
		// Runs each area effect the player overlaps whose trigger kind is 1 and whose required
		// flags are unlocked, then sets its stock to 0 so it fires once. Areas whose flags are not
		// yet unlocked keep stock 1 and can fire on a later touch.
		if (level.sprites[level.activeIndex].state <= 0)
		{
			return;	
		}
		
		for (int i = 0; i < level.effectCount; i++)
		{
			if (level.effects[i].stock == 1)
			{
				if (DrawUtil.overlaps(level.sprites[level.activeIndex].getBounds(0), level.effects[i].bounds) > 0)
				{
					if (!isUnlocked(level.effects[i].extra, 1))
					{
						continue;	
					}
					
					// trigger script
					int target = findTarget(level.effects[i], level.activeIndex, i);
					
					// run script
					runEvent(level.effects[i], target, i);

					// A targetIndex of 0 or more names a script to start after the event.
					if (level.effects[i].targetIndex > -1)
					{
						scripts.startScript(level.effects[i].targetIndex);
					}

					// hanya sekali
					level.effects[i].stock = 0;
				}
			}
		}	
	}
	
	// player naik level
	public void showLevelUp()
	{
		// advanceLevel updates the player's stats before the text floats above the player in
		// yellow.
		player.advanceLevel();

		showText(GameText.textLevelUp,
						 level.sprites[level.activeIndex].posX,
						 level.sprites[level.activeIndex].posY - level.sprites[level.activeIndex].getHeight(),
						 0xFFFF00, true);
	}

	//--------------------------------------------------------------------------
	
	// memindahkan sprite ke arah target; false jika sudah sampai
	public boolean moveSpriteTo(int spriteIdx, int targetXPos, int targetYPos)
	{
		// Steps a sprite up to subState pixels toward a point and returns true while it is still
		// on its way. A diagonal step splits the distance by each axis's share: speed 6 toward dx
		// 30, dy 10 gives moveY 10 * 6 / 40 = 1 and moveX 5. Walls limit each axis through
		// clipDistance, and the step never goes past the target.
		if (level.sprites[spriteIdx].posX == targetXPos &&
			level.sprites[spriteIdx].posY == targetYPos)
		{
			return false;
		}

		tempRect = level.sprites[spriteIdx].getBounds(0);
		
		// A sprite with an empty collision rectangle is reported and not moved.
		if (tempRect[2] == 0 ||
			tempRect[3] == 0)
		{
			System.out.println("Sprite Type " + level.sprites[spriteIdx].kind + " has no collision rect.");
			return false;
		}
		
		if (level.sprites[spriteIdx].posX == targetXPos)
		{
			// gerak vertical saja
			moveY = level.sprites[spriteIdx].subState;
			moveX = 0;
		}
		else if (level.sprites[spriteIdx].posY == targetYPos)
		{
			// gerak horizontal saja
			moveX = level.sprites[spriteIdx].subState;
			moveY = 0;
		}
		else
		{
			// While player.crouching is set, a diagonal step moves only horizontally, at half of
			// subState.
			if (!player.crouching)
			{
				// hitung gerak diagonal
				moveY = Math.abs(targetYPos - level.sprites[spriteIdx].posY) * level.sprites[spriteIdx].subState / (Math.abs(targetXPos - level.sprites[spriteIdx].posX) + Math.abs(targetYPos - level.sprites[spriteIdx].posY));
				moveX = level.sprites[spriteIdx].subState - moveY;
			}
			else
			{
				moveY = 0;
				moveX = (level.sprites[spriteIdx].subState >> 1) - moveY;
			}
		}

		// oldPos lets a riding sprite be carried by the same x change.
		oldPos = level.sprites[spriteIdx].posX;

		if (level.sprites[spriteIdx].posX > targetXPos)
		{
			// hadap kiri
			if (level.sprites[spriteIdx].facing != 3)
			{
				level.sprites[spriteIdx].facing = 3;

				// Turning re-picks the animation for the new facing.
				setSpriteState(spriteIdx, level.sprites[spriteIdx].state);
			}

			level.sprites[spriteIdx].posX = Math.max(targetXPos, level.sprites[spriteIdx].posX - level.clipDistance(tempRect, 3, moveX));

			// player tidak boleh keluar batas kiri
			if (spriteIdx == level.activeIndex)
			{
				// posX is the sprite's centre, so adding half the width keeps the player inside
				// the left edge. The right limit is maxViewX + 176, the level width.
				level.sprites[spriteIdx].posX =
					Math.max(level.sprites[spriteIdx].posX, minViewX + (level.sprites[spriteIdx].getWidth() >> 1));
			}
		}
		else if (level.sprites[spriteIdx].posX < targetXPos)
		{
			// hadap kanan
			if (level.sprites[spriteIdx].facing != 1)
			{
				level.sprites[spriteIdx].facing = 1;

				setSpriteState(spriteIdx, level.sprites[spriteIdx].state);
			}

			level.sprites[spriteIdx].posX = Math.min(targetXPos, level.sprites[spriteIdx].posX + level.clipDistance(tempRect, 1, moveX));

			// player tidak boleh keluar batas kanan
			if (spriteIdx == level.activeIndex)
			{
				level.sprites[spriteIdx].posX =
					Math.min(level.sprites[spriteIdx].posX, maxViewX + 176 - (level.sprites[spriteIdx].getWidth() >> 1));
			}
		}

		// bawa sprite yang menumpang
		if (level.sprites[spriteIdx].targetIndex > -1)
		{
			// onSpriteHit sets targetIndex when another sprite lands on this one, which then moves
			// with it.
			level.sprites[level.sprites[spriteIdx].targetIndex].posX += level.sprites[spriteIdx].posX - oldPos;
		}

		// Sprites with visible set move only horizontally, since their vertical motion comes from
		// gravity in updateVerticalMotion. Arrival then checks x only.
		if (!level.sprites[spriteIdx].visible)
		{
			oldPos = level.sprites[spriteIdx].posY;
			
			if (level.sprites[spriteIdx].posY > targetYPos)
			{
				level.sprites[spriteIdx].posY = Math.max(targetYPos, level.sprites[spriteIdx].posY - level.clipDistance(tempRect, 0, moveY));

				if (spriteIdx == level.activeIndex)
				{
					// posY is the sprite's bottom, so adding the height keeps its top within the
					// level.
					level.sprites[spriteIdx].posY = Math.max(level.sprites[spriteIdx].posY, minViewY + level.sprites[spriteIdx].getHeight());
				}
			}
			else if (level.sprites[spriteIdx].posY < targetYPos)
			{
				level.sprites[spriteIdx].posY = Math.min(targetYPos, level.sprites[spriteIdx].posY + level.clipDistance(tempRect, 2, moveY));

				if (spriteIdx == level.activeIndex)
				{
					level.sprites[spriteIdx].posY = Math.min(level.sprites[spriteIdx].posY, maxViewY);
				}
			}

			// bawa sprite yang menumpang
			if (level.sprites[spriteIdx].targetIndex > -1)
			{
				level.sprites[level.sprites[spriteIdx].targetIndex].posY += level.sprites[spriteIdx].posY - oldPos;
			}
		}

		// target tercapai
		if (level.sprites[spriteIdx].posX == targetXPos &&
			(level.sprites[spriteIdx].visible ||
			 level.sprites[spriteIdx].posY == targetYPos))
		{
			// Sprites under gravity count as arrived once x matches.
			return false;
		}

		return true;
	}

	//--------------------------------------------------------------------------

	// arah berlawanan
	public int mapDirection(int dir)
	{
		// Opposite direction: 0 and 2 swap, as do 1 and 3, so 3 gives 1.
		if (dir < 2)
		{
			return dir + 2;
		}
		else
		{
			return dir - 2;
		}
	}

	//--------------------------------------------------------------------------
	
	public void updateWorld()
	{
		// Enemy movement and onScreen flags come first, so attack starts and collision tests see
		// this frame's positions.
		updateEnemies();

		updateSpriteFlags();
		
		checkCollisions();
	}



	//--------------------------------------------------------------------------
	
	// gerak musuh dan efek
	public void updateEnemies()
	{
		// Moves each bucketed sprite in states 1 to 5 other than the player by its moveState. It
		// then sets onScreen for each of those sprites, the player included, from an overlap with
		// viewRect. Sprites outside that state range keep their previous onScreen.
		for (int i = 0; i < level.layerTotal; i++)
		{
			for (int j = 0; j < level.layerCounts[i]; j++)
			{
				for (int k = 0; k < cellCounts[i][j]; k++)
				{
					// mengambil sprite
					int spriteIdx = cellSprites[i][j][k];
					
					if (level.sprites[spriteIdx].state <= 0 ||
						level.sprites[spriteIdx].state >= 6)
					{
						continue;
					}
					
					if (spriteIdx != level.activeIndex) 
					{
						// hadapkan ke player
						if (level.sprites[spriteIdx].layer == 2 &&
							(level.sprites[spriteIdx].state == 4 ||
							 level.sprites[spriteIdx].state == 5))
						{
							// Layer 2 sprites in states 4 and 5 only turn to face the player.
							if (level.sprites[level.activeIndex].posX > level.sprites[spriteIdx].posX)
							{
								level.sprites[spriteIdx].facing = 1;
							}
							else if (level.sprites[level.activeIndex].posX < level.sprites[spriteIdx].posX)
							{
								level.sprites[spriteIdx].facing = 3;
							}
						}
						// gerak mengikuti jalur
						else if (level.sprites[spriteIdx].moveState == 1)
						{
							// Path mode: cmd counts wait frames at a waypoint. When it runs out,
							// hitTimer moves to the next waypoint, wrapping from deathTimer back
							// to lastPose. With deathTimer 4 and lastPose 1 the order is 0, 1, 2,
							// 3, 1, 2, 3.
							if (level.sprites[spriteIdx].cmd > 0)
							{
								// menunggu di titik jalur
								level.sprites[spriteIdx].cmd--;
								
								if (level.sprites[spriteIdx].cmd == 0)
								{
									// titik berikutnya
									level.sprites[spriteIdx].hitTimer++;
									
									if (level.sprites[spriteIdx].hitTimer == level.sprites[spriteIdx].deathTimer)
									{
										level.sprites[spriteIdx].hitTimer = level.sprites[spriteIdx].lastPose;
									}
									
									setSpriteState(spriteIdx, (byte) 3);
								}
							}
							else
							{
								if (level.sprites[spriteIdx].state == 2)
								{
									setSpriteState(spriteIdx, (byte) 3);
								}
								
								// frameTable holds waypoint x values and offsets holds y values.
								// On arrival, frameData gives the wait, and a zero wait skips
								// straight to the next waypoint.
								if (!moveSpriteTo(spriteIdx, level.sprites[spriteIdx].frameTable[level.sprites[spriteIdx].hitTimer], level.sprites[spriteIdx].offsets[level.sprites[spriteIdx].hitTimer]))
								{
									// titik tercapai: ambil waktu tunggu
									level.sprites[spriteIdx].cmd = level.sprites[spriteIdx].frameData[level.sprites[spriteIdx].hitTimer];
									
									if (level.sprites[spriteIdx].cmd == 0)
									{
										level.sprites[spriteIdx].hitTimer++;
										
										if (level.sprites[spriteIdx].hitTimer == level.sprites[spriteIdx].deathTimer)
										{
											level.sprites[spriteIdx].hitTimer = level.sprites[spriteIdx].lastPose;
										}
									}
									else
									{
										// A non-zero wait switches to the sprite's idle state for
										// the pause.
										setSpriteState(spriteIdx, level.sprites[spriteIdx].idleFrame);
									}
								}
							}
						}
						// mengejar player
						else if (level.sprites[spriteIdx].moveState == 5)
						{
							// berhenti mengejar jika terlalu jauh
							if (DrawUtil.approxLength(level.sprites[spriteIdx].posX - level.sprites[level.activeIndex].posX, level.sprites[spriteIdx].posY - level.sprites[level.activeIndex].posY) > level.sprites[spriteIdx].attackState)
							{
								// Chase mode ends when DrawUtil.approxLength of the gap exceeds
								// attackState, and moveState goes back to the value kept in pose.
								level.sprites[spriteIdx].moveState = level.sprites[spriteIdx].pose;
							}
							
							if (level.sprites[level.activeIndex].posX > level.sprites[spriteIdx].posX)
							{
								level.sprites[spriteIdx].facing = 1;
							}
							else if (level.sprites[level.activeIndex].posX < level.sprites[spriteIdx].posX)
							{
								level.sprites[spriteIdx].facing = 3;
							}
							
							// The chaser heads straight for the player's position.
							moveSpriteTo(spriteIdx, level.sprites[level.activeIndex].posX, level.sprites[level.activeIndex].posY);
						}
						// ganti animasi secara berkala
						else if (level.sprites[spriteIdx].moveState == 6)
						{
							// Toggles between animations 2 and 16 every speed * 2 frames. Adding
							// spriteIdx * 4 staggers sprites: with speed 10, sprite 3 toggles when
							// frameCounter % 20 is 8.
							if ((midlet.frameCounter + (spriteIdx << 2)) % (level.sprites[spriteIdx].speed << 1) == 0)
							{
								if (level.sprites[spriteIdx].locked)
								{
									level.sprites[spriteIdx].setAnim(2);
								}
								else
								{
									level.sprites[spriteIdx].setAnim(16);
								}
	
								level.sprites[spriteIdx].locked = !level.sprites[spriteIdx].locked;
							}						
						}
					}
					
					// tandai sprite yang berada di area kamera
					if (DrawUtil.overlaps(level.sprites[spriteIdx].getBounds(0), viewRect) > 0)
					{
						level.sprites[spriteIdx].onScreen = true;
					}
					else
					{
						level.sprites[spriteIdx].onScreen = false;
					}
				}
			}
		}
		
		// update efek
		for (int i = 0; i < 10; i++)
		{
			// Live on-screen triggers move: direction 1 gives a step of +speed and direction 3
			// gives -speed, and mode 2 also falls by speed each frame.
			if (level.triggers[i].life > 0 &&
				level.triggers[i].onScreen)
			{
				if (level.triggers[i].moveMode == 1)
				{
					level.triggers[i].posX += level.triggers[i].speed * (2 - level.triggers[i].direction);
					
					// efek keluar layar
					if (level.triggers[i].posX - viewX < 0 ||
						level.triggers[i].posX - viewX > 176)
					{
						// A trigger that leaves the screen sideways is ended.
						level.triggers[i].life = 0;
						level.triggers[i].setAnimation(0);
					}
				}
				else if (level.triggers[i].moveMode == 2)
				{
					level.triggers[i].posX += level.triggers[i].speed * (2 - level.triggers[i].direction);
					level.triggers[i].posY += level.triggers[i].speed;
					
					// efek keluar layar
					if (level.triggers[i].posX - viewX < 0 ||
						level.triggers[i].posX - viewX > 176)
					{
						level.triggers[i].life = 0;
						level.triggers[i].setAnimation(0);
					}
				}
			}

			// onScreen is tested for all 10 triggers, live or not.
			if (DrawUtil.overlaps(level.triggers[i].computeBounds(0), viewRect) > 0)
			{
				level.triggers[i].onScreen = true;
			}
			else
			{
				level.triggers[i].onScreen = false;
			}
		}
	}

	//--------------------------------------------------------------------------
	
	// pemicu serangan sprite yang terlihat
	public void updateSpriteFlags()
	{
		// Decides when sprites start attacking. actionType 11 sprites enter state 4 on a timer and
		// in between fire paired shots every 15 frames while charging. Outside state 4, the player
		// attacks on a pending press, actionType 4 and layer 1 and 2 sprites attack on their
		// timers, and walking layer 0 sprites attack when the player enters their reach. In state
		// 4, layer 1 sprites shoot once and actionType 4 sprites drop back to state 1 on a timer.
		int hitRect[];
		
		for (int i = 0; i < level.layerTotal; i++)
		{
			for (int j = 0; j < level.layerCounts[i]; j++)
			{
				for (int k = 0; k < cellCounts[i][j]; k++)
				{
					int spriteIdx = cellSprites[i][j][k];
					
					if (level.sprites[spriteIdx].onScreen)
					{
						if (level.sprites[spriteIdx].actionType == 11)
						{
							// Same staggered timer as in updateEnemies: every speed frames, offset
							// by spriteIdx * 4.
							if ((midlet.frameCounter + (spriteIdx << 2)) % level.sprites[spriteIdx].speed == 0)
							{
								setSpriteState(spriteIdx, (byte) 4);
								
								flashPhase = !flashPhase;
								
								level.sprites[spriteIdx].charging = false;
							}
							else
							{
								if ((midlet.frameCounter + (spriteIdx << 2)) % 15 == 0 &&
									level.sprites[spriteIdx].charging)
								{
									// The two shots start 50 and 80 pixels left of the sprite and
									// 55 above it.
									spawnShot(spriteIdx, level.sprites[spriteIdx].posX - 50, level.sprites[spriteIdx].posY - 55);
									spawnShot(spriteIdx, level.sprites[spriteIdx].posX - 80, level.sprites[spriteIdx].posY - 55);
								}
							}							
						}

						if (level.sprites[spriteIdx].state != 4)
						{						
							// stepCounter is the short cooldown set by damage; collideSprites lets
							// the player hit a sprite only when it is 0.
							if (level.sprites[spriteIdx].stepCounter > 0)
							{
								level.sprites[spriteIdx].stepCounter--;
							}
							
							if (spriteIdx == level.activeIndex)
							{
								// attackPending from key 5 puts a standing or moving player into
								// state 4, unless its layer is -1.
								if (player.attackPending > 0 &&
									level.sprites[spriteIdx].layer != -1 &&
									(level.sprites[spriteIdx].state == 2 ||
									 level.sprites[spriteIdx].state == 3))
								{
									setSpriteState(spriteIdx, (byte) 4);
								}
							}
							else
							{
								if (level.sprites[spriteIdx].actionType == 4)
								{
									if ((midlet.frameCounter + (spriteIdx << 2)) % level.sprites[spriteIdx].speed == 0)
									{
										setSpriteState(spriteIdx, (byte) 4);
									}
								}
								
								if (level.sprites[spriteIdx].layer == 0 &&
									level.sprites[spriteIdx].state == 3)
								{
									// perluas area serang
									reachRect = level.sprites[spriteIdx].getBounds(0);
									
									// A positive attackState extends the reach ahead of the
									// sprite, and a negative one shrinks it on both sides: -4
									// moves x right by 4 and narrows the width by 8.
									if (level.sprites[spriteIdx].attackState > 0)
									{
										if (level.sprites[spriteIdx].facing == 1)
										{
											reachRect[2] += level.sprites[spriteIdx].attackState;
										}
										else
										{
											reachRect[0] -= level.sprites[spriteIdx].attackState;
											reachRect[2] += level.sprites[spriteIdx].attackState;
										}
									}
									else if (level.sprites[spriteIdx].attackState < 0)
									{
										reachRect[0] -= level.sprites[spriteIdx].attackState;
										reachRect[2] += level.sprites[spriteIdx].attackState << 1;
									}
									
									// serang jika player dalam jangkauan
									if (DrawUtil.overlaps(level.sprites[level.activeIndex].getBounds(0), reachRect) > 0)
									{
										setSpriteState(spriteIdx, (byte) 4);
									}
								}
								else if (level.sprites[spriteIdx].layer == 1 &&
										 level.sprites[spriteIdx].state == 2)
								{
									if ((midlet.frameCounter + (spriteIdx << 2)) % level.sprites[spriteIdx].speed == 0)
									{
										setSpriteState(spriteIdx, (byte) 4);
									}
								}
								else if (level.sprites[spriteIdx].layer == 2 &&
										 level.sprites[spriteIdx].state == 5)
								{
									if ((midlet.frameCounter + (spriteIdx << 2)) % level.sprites[spriteIdx].speed == 0)
									{
										setSpriteState(spriteIdx, (byte) 4);
									}
								}
							}
						}
						
						if (level.sprites[spriteIdx].state == 4)
						{
							// penyerang jarak jauh menembak sekali
							if (level.sprites[spriteIdx].layer == 1)
							{
								hitRect = level.sprites[spriteIdx].getBounds(1);
								
								// A ranged attacker shoots once per attack: charging stays true
								// until its next fire cycle, and the attack box gives the muzzle
								// point.
								if (hitRect != null &&
									level.sprites[spriteIdx].charging == false)
								{
									level.sprites[spriteIdx].charging = true;
									spawnShot(spriteIdx, hitRect[0], hitRect[1]);
								}
							}
							
							if (level.sprites[spriteIdx].actionType == 4)
							{
								// State 4 for actionType 4 lasts until the next multiple of speed
								// * 2 frames.
								if ((midlet.frameCounter + (spriteIdx << 2)) % (level.sprites[spriteIdx].speed << 1) == 0)
								{
									setSpriteState(spriteIdx, (byte) 1);
								}
							}
						}
					}
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------
	
	private void checkCollisions()
	{
		// Handles three kinds of contact for each bucketed sprite: shots against it, sprite pairs
		// within the same layer, and pickups against the player.
		byte relation;
		
		for (int i = 0; i < level.layerTotal; i++)
		{
			for (int j = 0; j < level.layerCounts[i]; j++)
			{
				for (int k = 0; k < cellCounts[i][j]; k++)
				{
					int spriteIdx = cellSprites[i][j][k];
					
					// apakah sprite ini bisa kena tembakan
					relation = relationFor((short) 6, (short)level.sprites[spriteIdx].actionType);
					
					// relationFor with 6 on the shot side is positive for kinds 1, 11 and 3, which
					// are hurt by shots other than type 87. It is negative for kind 0, which only
					// type 87 shots hurt.
					if (relation > 0)
					{
						for (int l = 0; l < 10; l++)
						{
							// tembakan player
							if (level.triggers[l].life > 0 &&
								level.triggers[l].spriteType != 87)
							{
								if (DrawUtil.overlaps(level.triggers[l].computeBounds(1), level.sprites[spriteIdx].getBounds(0)) > 0)
								{
									if (level.sprites[spriteIdx].state > 0 &&
										level.sprites[spriteIdx].state < 6)
									{
										// The shot is used up by the hit.
										level.triggers[l].life = 0;
										level.triggers[l].onScreen = false;
										level.triggers[l].setAnimation(0);
										
										// Items (actionType 3) take damage through
										// applyItemDamage, and enemies (1 and 11) through
										// applyHealth.
										if (level.sprites[spriteIdx].actionType == 3)
										{
											if (level.sprites[spriteIdx].state < 7)
											{
												applyItemDamage(spriteIdx, spriteIdx, level.triggers[l].damage);
											}
										}
										else if (level.sprites[spriteIdx].actionType == 1 ||
												 level.sprites[spriteIdx].actionType == 11)
										{
											applyHealth(spriteIdx, spriteIdx, level.triggers[l].damage);
										}

										showEffect((short) 82, 22, level.triggers[l].posX, level.triggers[l].posY);
									}
								}
							}
						}
					}
					else if (relation < 0) // tembakan musuh
					{
						for (int l = 0; l < 10; l++)
						{
							if (level.triggers[l].life > 0 &&
								level.triggers[l].spriteType == 87)
							{
								if (DrawUtil.overlaps(level.triggers[l].computeBounds(1), level.sprites[spriteIdx].getBounds(0)) > 0)
								{
									if (level.sprites[spriteIdx].state > 0 &&
										level.sprites[spriteIdx].state < 6)
									{
										level.triggers[l].life = 0;
										level.triggers[l].onScreen = false;
										level.triggers[l].setAnimation(0);
										
										applyHealth(spriteIdx, spriteIdx, level.triggers[l].damage);
										
										showEffect((short) 81, 22, level.triggers[l].posX, level.triggers[l].posY);
									}
								}
							}
						}
					}
					
					// Sprites outside states 1 to 5 are not used as the first sprite of a pair.
					if (level.sprites[spriteIdx].state <= 0 ||
						level.sprites[spriteIdx].state >= 6)
					{
						continue;
					}	
					
					// bandingkan dengan sprite sesudahnya dalam layer yang sama
					for (int l = j; l < level.layerCounts[i]; l++)
					{
						for (int m = 0; m < cellCounts[i][l]; m++)
						{
							// Pairs are taken in bucket order starting after the current entry, so
							// each pair in a layer is tested once.
							if (l == j && m <= k)
							{
								continue;
							}
							
							int otherSpriteIdx = cellSprites[i][l][m];
							
							// The second sprite may be in any state from 1 to 7.
							if (level.sprites[otherSpriteIdx].state <= 0 ||
								level.sprites[otherSpriteIdx].state >= 8)
							{
								continue;	
							}
							
							// The relation decides which sprite is passed first. Kinds 0 and 1
							// give 1 in one order and -1 in the other, so the kind-0 sprite
							// reaches collideSprites first either way.
							relation = relationFor((short) level.sprites[spriteIdx].actionType,(short) level.sprites[otherSpriteIdx].actionType);
							
							if (relation > 0)
							{
								collideSprites(spriteIdx, otherSpriteIdx);
							}
							
							if (relation < 0)
							{
								collideSprites(otherSpriteIdx, spriteIdx);
							}
						}
					}
				}
			}
		}
		
		// cek untuk mengumpulkan item
		for (int i = 0; i < 20; i++)
		{
			// Touching a live marker collects it: its value is added to the money and shown above
			// the player.
			if (level.markers[i].life > 0)
			{
				if (DrawUtil.overlaps(level.sprites[level.activeIndex].getBounds(0), level.markers[i].computeBounds(0)) > 0)
				{
					// terkumpul
					level.markers[i].life = 0;
					level.markers[i].setAnimation(0);
					player.money += level.markers[i].value;
					
					showText(Integer.toString(level.markers[i].value),
									 level.sprites[level.activeIndex].posX,
									 level.sprites[level.activeIndex].posY - level.sprites[level.activeIndex].getHeight(),
									 0x0088FF, false);
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void collideSprites(int spriteIdx, int otherSpriteIdx)
	{
		// Overlapping pairs go to onSpriteHit, while separated pairs reset doors, riders and state
		// 5. Afterwards, when the first sprite is the player, attack boxes from getAltBounds are
		// tested in both directions. For example, a player with delay 10 and lifeCount 0 deals
		// -10.
		if (DrawUtil.overlaps(level.sprites[spriteIdx].getBounds(0), level.sprites[otherSpriteIdx].getBounds(0)) > 0)
		{
			onSpriteHit(spriteIdx, otherSpriteIdx);
		}
		else
		{
			// pintu yang sudah dibuka kembali aktif
			if (level.sprites[otherSpriteIdx].actionType == 5 &&
				level.sprites[otherSpriteIdx].state == 2 &&
				hasKey &&
				worldCleared[currentWorld])
			{
				// Leaving an entered door before pressing key 2 reopens it and drops the key.
				hasKey = false;
				setSpriteState(otherSpriteIdx, (byte) 1);
			}
			else
			{
				// lepas dari platform
				if (level.sprites[otherSpriteIdx].targetIndex == spriteIdx)
				{
					// A sprite that was carrying this one stops doing so once they separate.
					level.sprites[otherSpriteIdx].targetIndex = -1;
				}
				else if (level.sprites[otherSpriteIdx].state == 5)
				{
					if (level.sprites[otherSpriteIdx].attackState > 0)
					{
						// A sprite left in state 5 goes back to state 3 once apart, and starts
						// chasing when its attackState is positive.
						level.sprites[otherSpriteIdx].moveState = 5;
					}
					
					setSpriteState(otherSpriteIdx, (byte) 3);
				}
			}
		}

		// serangan antara player dan musuh
		if (spriteIdx == level.activeIndex)
		{
			if (level.sprites[otherSpriteIdx].actionType == 1 ||
				level.sprites[otherSpriteIdx].actionType == 11)
			{
				// player memukul musuh
				if (level.sprites[spriteIdx].layer == 0 &&
					level.sprites[spriteIdx].state == 4 &&
					level.sprites[otherSpriteIdx].stepCounter == 0 &&
					DrawUtil.overlaps(level.sprites[spriteIdx].getAltBounds(), level.sprites[otherSpriteIdx].getBounds(0)) > 0)
				{
					// The player's hit lands only while the enemy's stepCounter is 0, and the
					// damage is lifeCount plus delay, negated.
					applyHealth(otherSpriteIdx, spriteIdx, -level.sprites[spriteIdx].lifeCount - level.sprites[spriteIdx].delay);	
				}
				
				// musuh memukul player
				if (level.sprites[otherSpriteIdx].state == 4 &&
					player.hurtTimer == 0 &&
					DrawUtil.overlaps(level.sprites[otherSpriteIdx].getAltBounds(), level.sprites[spriteIdx].getBounds(0)) > 0)
				{
					// The enemy's hit lands only while the player's hurtTimer is 0.
					applyHealth(spriteIdx, otherSpriteIdx, level.sprites[otherSpriteIdx].waitTicks - level.sprites[otherSpriteIdx].lifeCount - level.sprites[otherSpriteIdx].delay);	
				}
			}
			
			// player memukul benda
			if (level.sprites[otherSpriteIdx].actionType == 3 &&
				level.sprites[otherSpriteIdx].state < 7 &&
				level.sprites[spriteIdx].layer == 0)
			{
				if (level.sprites[spriteIdx].state == 4 &&
					DrawUtil.overlaps(level.sprites[spriteIdx].getAltBounds(), level.sprites[otherSpriteIdx].getBounds(0)) > 0)
				{
					// Destructible items take the same hit value from the player's attack box.
					applyItemDamage(otherSpriteIdx, spriteIdx, -level.sprites[spriteIdx].lifeCount - level.sprites[spriteIdx].delay);	
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void onSpriteHit(int moverIdx, int blockerIdx)
	{
		// blocker bisa dipijak
		if ((level.sprites[blockerIdx].cooldown & 0x01) == 0x01)
		{
			// mendarat di atas blocker?
			if (level.sprites[moverIdx].speedY >= 0 &&
				level.sprites[moverIdx].posY - level.sprites[moverIdx].speedY <= level.sprites[blockerIdx].posY - level.sprites[blockerIdx].getHeight())
			{
				// A blocker with bit 0 of cooldown set can be stood on. The mover lands when it is
				// not rising and its bottom before this frame's fall was at or above the blocker's
				// top. For example, a blocker at 200 with height 16 has its top at 184, and a
				// mover at 190 falling at 10 was at 180, so it is placed at 184.
				level.sprites[moverIdx].posY = level.sprites[blockerIdx].posY - level.sprites[blockerIdx].getHeight();
				level.sprites[moverIdx].speedY = 0;
				
				// catat sprite yang menumpang
				level.sprites[blockerIdx].targetIndex = moverIdx;
				
				// Landing on a sprite ends the player's jump the same way landing on ground does.
				if (moverIdx == level.activeIndex && player.jumping)
				{
					player.jumpDirection = 0;
					player.jumping = false;
					
					setSpriteState(moverIdx, (byte) 2);
				}
			}
			else
			{
				if (level.sprites[blockerIdx].targetIndex == moverIdx)
				{
					level.sprites[blockerIdx].targetIndex = -1;
				}
			}
		}

		// An actionType 4 sprite in state 4 hurts whatever touches it by waitTicks, as long as the
		// player's hurtTimer is 0.
		if (level.sprites[blockerIdx].waitTicks != 0 &&
			level.sprites[blockerIdx].actionType == 4 &&
			level.sprites[blockerIdx].state == 4 &&
			player.hurtTimer == 0) 
		{
			applyHealth(moverIdx, blockerIdx, level.sprites[blockerIdx].waitTicks);			
		}
		
		// sentuhan musuh
		if (level.sprites[blockerIdx].waitTicks != 0 &&
			level.sprites[blockerIdx].layer == 0 && player.hurtTimer == 0 &&
			(level.sprites[blockerIdx].actionType == 1 ||
			 level.sprites[blockerIdx].actionType == 11))
		{
			// Layer-0 enemies also hurt by touch.
			applyHealth(moverIdx, blockerIdx, level.sprites[blockerIdx].waitTicks);			
		}
		
		if (level.sprites[blockerIdx].layer == 2 &&
			level.sprites[blockerIdx].actionType == 1 &&
			level.sprites[blockerIdx].state == 3 )
		{
			// A walking layer-2 enemy more than 5 away switches to state 5. Closer than that, it
			// is moved by subState opposite its facing: facing 1 gives -subState and facing 3
			// gives +subState.
			if (DrawUtil.approxLength(level.sprites[blockerIdx].posX - level.sprites[moverIdx].posX, level.sprites[blockerIdx].posY - level.sprites[moverIdx].posY) > 5)
			{
				setSpriteState(blockerIdx, (byte) 5);
			}
			else
			{
				// pukul mundur
				level.sprites[blockerIdx].posX = level.sprites[blockerIdx].posX + level.sprites[blockerIdx].subState * (level.sprites[blockerIdx].facing - 2);
			}
		}
		
		// masuk pintu ke tahap berikutnya
		if (level.sprites[blockerIdx].actionType == 5 &&
			hasKey == false &&
			worldCleared[currentWorld] &&
			level.sprites[blockerIdx].state == 1) 
		{
			// Entering an open door in a cleared world stores the destination stage and save value
			// from the door and closes the door to state 2; key 2 then completes the exit.
			stageId = level.sprites[blockerIdx].animCode;
			saveValid = (short)level.sprites[blockerIdx].actionTimer;
			hasKey = true;
			
			setSpriteState(blockerIdx, (byte) 2);
		}

		// Touch scripts on the blocker are checked on every overlap.
		triggerSpriteEvent(moverIdx, blockerIdx);
	}
	
	//--------------------------------------------------------------------------
	
	public void triggerSpriteEvent(int sourceIdx, int targetIdx)
	{
		// Runs the target sprite's script only when its trigger kind is 1 (touch) and its required
		// flags are unlocked.
		if (!isUnlocked(level.sprites[targetIdx].data.extra, 1))
		{
			return;	
		}
		
		// trigger script
		int target = findTarget(level.sprites[targetIdx].data, sourceIdx, targetIdx);
		
		// jalankan script
		runEvent(level.sprites[targetIdx].data, target, targetIdx);
	}
	
	//--------------------------------------------------------------------------
	//
	//                             EFEK LOGIC
	//
	//--------------------------------------------------------------------------
	
	public int spawnShot(int ownerIdx, int x, int y) // membuat tembakan
	{
		// cari slot efek kosong
		int i = 0;
		
		// Uses the first trigger with no life among slots 0 to 8. If all nine are live, i ends at
		// 9 and slot 9 is reused whatever its state.
		while (level.triggers[i].life > 0)
		{
			if (i++ == 8)
			{
				break;
			}
		}
		
		// Player shots take type linkId + 20, and all other shots are type 87.
		if (ownerIdx == level.activeIndex)
		{
			level.triggers[i].setType((short)(level.sprites[ownerIdx].linkId + 20));
		}
		else
		{
			level.triggers[i].setType((short) 87);
		}
		
		level.triggers[i].hitClass = level.categoryOf(level.triggers[i].spriteType);

		// efek posisi
		if (level.triggers[i].spriteType == 87)
		{
			level.triggers[i].posX = x;
			level.triggers[i].posY = y;
		}
		else
		{
			// Player shots start two widths ahead, x + 2w facing 1 and x - 2w facing 3, and half
			// the owner's height up plus 2.
			level.triggers[i].posX = x + (level.sprites[ownerIdx].getWidth() << 1) * (level.sprites[ownerIdx].facing - 2) * -1;
			level.triggers[i].posY = y - (level.sprites[ownerIdx].getHeight() >> 1) + 2;
		}
		
		// The shot takes the owner's layer and cell values for bucketing.
		level.triggers[i].group = level.sprites[ownerIdx].stepFlag;
		level.triggers[i].cell = level.sprites[ownerIdx].dir;
		
		level.triggers[i].fired = false;
		
		if (level.triggers[i].spriteType == 87)
		{
			// Type 87 moves in mode 2 (sideways and falling); player shots move in mode 1
			// (sideways only).
			level.triggers[i].moveMode = 2;
		}
		else
		{
			level.triggers[i].moveMode = 1;
		}
		
		if (level.triggers[i].spriteType == 86)
		{
			// Only types 86, 87 and 88 are given a speed here.
			level.triggers[i].speed = 12;
		}
		else if (level.triggers[i].spriteType == 87)
		{
			level.triggers[i].speed = 5;
		}
		else if (level.triggers[i].spriteType == 88)
		{
			level.triggers[i].speed = 10;
		}
		
		// damage efek
		if (level.triggers[i].spriteType == 88)
		{
			// Type 88 deals -100 and all others -10.
			level.triggers[i].damage = -100;
		}
		else
		{
			level.triggers[i].damage = -10;
		}
		
		level.triggers[i].frameTicks = level.sprites[ownerIdx].paused;
		
		// efek arah
		if (level.triggers[i].spriteType == 87)
		{
			// Enemy shots head toward the player: one spawned to the player's right moves left
			// (3).
			if (level.triggers[i].posX > level.sprites[level.activeIndex].posX)
			{
				level.triggers[i].direction = 3;
			}
			else
			{
				level.triggers[i].direction = 1;
			}	
		}
		else
		{
			level.triggers[i].direction = level.sprites[ownerIdx].facing;
		}
		
		level.triggers[i].life = 4;
		level.triggers[i].setAnimation(22);
	
		return i;
	}

	//--------------------------------------------------------------------------
	
	public int spawnPopup(int spriteIdx, int x, int y)
	{
		// cari slot item kosong
		int i = 0;
		
		// Same slot search as spawnShot, over markers 0 to 18 and falling back to 19. The marker
		// carries the sprite's counter as its pickup value.
		while (level.markers[i].life > 0)
		{
			if (i++ == 18)
			{
				break;
			}
		}
		
		level.markers[i].setSpriteType((short)73);
		
		level.markers[i].hitClass = level.categoryOf(level.markers[i].spriteType);
		level.markers[i].x = x;
		level.markers[i].y = y;
		
		level.markers[i].group = level.sprites[spriteIdx].stepFlag;
		level.markers[i].dir = level.sprites[spriteIdx].dir;
		level.markers[i].visible = true;

		level.markers[i].value = level.sprites[spriteIdx].counter;

		level.markers[i].life = 1;

		level.markers[i].setAnimation(22);

		return i;
	}
	
	//--------------------------------------------------------------------------
	//
	//                            EVENT LOGIC
	//
	//--------------------------------------------------------------------------
	
	// dua bit bawah jenis pemicu, sisanya flag yang harus sudah terbuka
	public boolean isUnlocked(int code, int kind)
	{
		// Code 13 is binary 1101: kind 1, and 13 >>> 2 = 3 requires flags 1 and 2, so it passes
		// only when bits 0 and 1 of unlockedMask are set. A requirement of 0 passes on kind alone.
		if ((code & 3) != kind)
		{
			return false;	
		}
		
		if ((code >>> 2 & unlockedMask) != code >>> 2)
		{
			return false;	
		}
		
		return true;
	}

	//--------------------------------------------------------------------------
	
	public int findTarget(ParseState event, int sourceIdx, int ownIdx)
	{
		// parentIndex -1 targets the event's own sprite or area and -2 or -3 the sprite that
		// caused it. A value of 0 or more picks the first sprite whose hitWidth equals it, falling
		// back to the source. unlockFlag passes -1 as the source.
		if (event.parentIndex == -1)
		{
			return ownIdx;
		}
		else	if (event.parentIndex == -2)
		{
			return sourceIdx;
		}
		else	if (event.parentIndex == -3)
		{
			return sourceIdx;
		}
		else
		{
			// sprite dengan id tersebut
			for (int j = 0; j < level.spriteCount; j++)
			{
				if (level.sprites[j].hitWidth == event.parentIndex)
				{
					return j;
				}
			}
		}
		
		return sourceIdx;
	}
	
	/**
	 * Applies one event to the sprite chosen by findTarget. eventIdx indexes sprites for kind -2
	 * but level.effects for kinds -16, -8 and -3, so those kinds need an area as their caller. Any
	 * kind without a case goes to unlockFlag, which acts only on 1 to 30.
	 */
	public void runEvent(ParseState event, int spriteIdx, int eventIdx)
	{
		switch (event.kind)
		{
			case -1:
				return; 
						
			case -13: // jenis gerakan
				level.sprites[spriteIdx].moveState = (byte)event.count;
				break;
				
			case -4: // state sprite
				setSpriteState(spriteIdx, (byte)event.count);
				break;
				
			case -5:
				// Toggling visible switches gravity on or off for the sprite.
				level.sprites[spriteIdx].visible = !level.sprites[spriteIdx].visible;
				break;
				
			case -2:
				// Kinds -2 and -16 clear input and ask the caller for -6, passing a value through
				// pendingFlag.
				inputFlags = 0;
				nextState = -6;
				midlet.pendingFlag = (byte)level.sprites[eventIdx].hitWidth;
				break;
				
			case -11:
				scripts.startScript(event.count);
				break;
				
			case -12:
				scripts.setCountdown(event.count);
				break;
				
			case -16:
				inputFlags = 0;
				nextState = -6;
				midlet.pendingFlag = (byte)level.effects[eventIdx].targetIndex;
				break;
				
			case -8:
				// teleportasi sprite
				level.sprites[spriteIdx].posX = level.effects[eventIdx].posX;
				// Teleports the sprite to the area's stored position and sets the view to its
				// hint.
				level.sprites[spriteIdx].posY = level.effects[eventIdx].posY;
				
				// posisi view
				viewX = level.effects[eventIdx].viewHintX;
				viewY = level.effects[eventIdx].viewHintY;
				break;
				
			case -3:
				stageId = (byte)level.effects[eventIdx].targetIndex;
				// Changing stage marks the save valid. Shop stages go through the shop with
				// firstRun set, so the load after the shop is the long one.
				saveValid = 1;
				
				if (stageId == 4 || stageId == 7 || stageId == 10 || stageId == 14)
				{
					nextState = 42;
					firstRun = true;
				}
				else
				{
					nextState = 40;
					firstRun = false;
				}
				break;
				
			case -15:
				{
					// Marks the current world cleared so its doors can be used.
					worldCleared[currentWorld] = true;
					break;
				}
				
			default:
				unlockFlag(event.kind);
				break;
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void unlockFlag(byte flag)
	{
		// Flags outside 1 to 30 are ignored, and flag 3 sets bit 2 (value 4). Every sprite and
		// area script of trigger kind 0 whose flags are now all set runs, including ones that ran
		// on an earlier unlock, and a script may unlock further flags in turn.
		if (flag <= 0 ||
			flag >= 31)
		{
			return;
		}
		
		unlockedMask |= (1 << (flag - 1));
		
		// jalankan script sprite yang menunggu flag
		for (int i = 0; i < level.spriteCount; i++)
		{
			if (isUnlocked(level.sprites[i].data.extra, 0))
			{
				// trigger script
				int target = findTarget(level.sprites[i].data, -1, i);
				
				// jalankan script
				runEvent(level.sprites[i].data, target, i);
			}
		}
		
		// jalankan script area yang menunggu flag
		for (int i = 0; i < level.effectCount; i++)
		{
			if (isUnlocked(level.effects[i].extra, 0))
			{
				// trigger script
				int target = findTarget(level.effects[i], -1, i);
				
				// run script
				runEvent(level.effects[i], target, i);
			}
		}
	}

	//--------------------------------------------------------------------------
	
	public void applyHealth(int targetIdx, int sourceIdx, int amount) // ubah nyawa sprite
	{
		// player kebal selama hurtTimer berjalan, kecuali untuk penyembuhan
		if (level.sprites[targetIdx].health != -1 &&
			(targetIdx != level.activeIndex ||
			 player.hurtTimer == 0 || amount > 0))
		{
			// A negative amount is damage and a positive one healing; health -1 marks a sprite
			// left unchanged here. The player ignores damage while hurtTimer runs. Health is
			// clamped to 0..maxHealth, so 30 health taking -50 ends at 0.
			level.sprites[targetIdx].health = Math.max(0, Math.min(level.sprites[targetIdx].maxHealth, level.sprites[targetIdx].health + amount));
			
			if (amount < 0)
			{	
				if (targetIdx == level.activeIndex)
				{
					int color = 0xFF0000;

					// A surviving player gets 12 protected frames and the hurt state. At 0 health
					// a life is spent and the respawn fade is requested, and with no lives left
					// the game is over.
					if (level.sprites[targetIdx].health > 0)
					{
						// player terluka
						player.hurtTimer = 12;
						level.sprites[level.activeIndex].stepCounter = 3;

						setSpriteState(targetIdx, (byte) 6);

						showEffect((short) 81, 22, level.sprites[targetIdx].posX, level.sprites[targetIdx].posY - (level.sprites[targetIdx].getHeight() >> 1));
					}
					else if (player.lives > 0)
					{
						// kehilangan satu nyawa
						player.lives--;
						level.sprites[level.activeIndex].stepCounter = 3;

						setSpriteState(targetIdx, (byte) 8);
						nextState = 43;
					}
					else
					{
						// game over
						level.sprites[level.activeIndex].stepCounter = 3;

						setSpriteState(targetIdx, (byte) 8);
						nextState = 44;
					}

					player.health = level.sprites[targetIdx].health;
				}
				else
				{
					int unusedColor = 0xFF00FF;
					
					// Every damaged enemy except actionType 11 gets a stepCounter of 3.
					if (level.sprites[targetIdx].actionType != 11)
					{
						level.sprites[targetIdx].stepCounter = 3;
					}

					// musuh mati
					if (level.sprites[targetIdx].health == 0)
					{
						// actionType 11 sprites vanish at once, while others play their defeat
						// state.
						if (level.sprites[targetIdx].actionType == 11)
						{
							level.sprites[targetIdx].state = 0;
							level.sprites[targetIdx].setAnim(0);
							level.sprites[targetIdx].onScreen = false;
						}
						else
						{
							setSpriteState(targetIdx, (byte) 8);
						}

						// jatuhkan item
						if (level.sprites[targetIdx].counter > 0)
						{
							// A sprite with counter above 0 drops a pickup worth that much.
							spawnPopup(targetIdx, level.sprites[targetIdx].posX, level.sprites[targetIdx].posY);
						}

						// catat sprite yang dikalahkan
						savedValues[currentWorld * 30 + ringCursor] = level.sprites[targetIdx].hitHeight;

						// The defeated sprite's hitHeight goes into the world's ring. For world 2
						// the entries are 60 to 89, and after 89 writing returns to 60.
						if (ringCursor < 29)
						{
							ringCursor++;
						}
						else
						{
							ringCursor = 0;
						}
						
						// tambah pengalaman
						if (player.level < 3)
						{
							// Experience is gained only below level 3, and showLevelUp runs when
							// it reaches levelUpAt.
							player.experience += level.sprites[targetIdx].phase;
							
							if (player.experience >= player.levelUpAt)
							{
								showLevelUp();
							}
						}
						
						// Defeat scripts use trigger kind 2.
						if (level.sprites[targetIdx].data.kind != -1 &&
							isUnlocked(level.sprites[targetIdx].data.extra, 2))
						{
							// Run the script
							int target = findTarget(level.sprites[targetIdx].data, -1, targetIdx);
							runEvent(level.sprites[targetIdx].data, target, targetIdx);
						}

						showEffect((short) 84, 22, level.sprites[targetIdx].posX, level.sprites[targetIdx].posY - (level.sprites[targetIdx].getHeight() >> 1));
					}
					else
					{
						setSpriteState(targetIdx, (byte) 6);

						showEffect((short) 81, 22, level.sprites[targetIdx].posX, level.sprites[targetIdx].posY - (level.sprites[targetIdx].getHeight() >> 1));
					}
				}

				if (targetIdx == level.activeIndex &&
					(level.sprites[sourceIdx].kind == 21 ||
					 level.sprites[sourceIdx].kind == 36))
				{
					// Hits on the player from sprite kinds 21 or 36 add a second effect.
					showEffect((short) 83, 22, level.sprites[targetIdx].posX, level.sprites[targetIdx].posY - (level.sprites[targetIdx].getHeight() >> 1));
				}
			}
			else
			{
				int unusedColor = 0x00FF00;
			}
	
			if (targetIdx == level.activeIndex)
			{
				// The bar width follows the player's health after any change, heals included: 45
				// of 90 gives 33.
				player.healthBarWidth = player.health * 66 / player.maxHealth; 
			}

			// sumber sekali pakai hilang
			if (level.sprites[sourceIdx].actionType == 6 &&
				!level.sprites[sourceIdx].paused)
			{
				// An actionType 6 source without paused set is removed after it applies its
				// amount.
				setSpriteState(sourceIdx, (byte) 0);
			}
		}
	}

	//--------------------------------------------------------------------------
	
	public void applyItemDamage(int targetIdx, int sourceIdx, int amount)
	{
		// Same clamping as applyHealth but for destructible items, with no protection timer. At 0
		// health the item enters state 7, may drop a pickup, is recorded in the ring and runs its
		// kind-2 script.
		if (level.sprites[targetIdx].health != -1)
		{
			level.sprites[targetIdx].health = Math.max(0, Math.min(level.sprites[targetIdx].maxHealth, level.sprites[targetIdx].health + amount));

			if (amount < 0)
			{	
				// benda hancur
				if (level.sprites[targetIdx].health == 0)
				{
					setSpriteState(targetIdx, (byte) 7);

					if (level.sprites[targetIdx].counter > 0)
					{
						spawnPopup(targetIdx, level.sprites[targetIdx].posX, level.sprites[targetIdx].posY);
					}

					// catat benda yang dihancurkan
					savedValues[currentWorld * 30 + ringCursor] = level.sprites[targetIdx].hitHeight;

					if (ringCursor < 29)
					{
						ringCursor++;
					}
					else
					{
						ringCursor = 0;
					}
					
					if (level.sprites[targetIdx].data.kind != -1 &&
						isUnlocked(level.sprites[targetIdx].data.extra, 2))
					{
						// Run the script
						int target = findTarget(level.sprites[targetIdx].data, -1, targetIdx);
						
						runEvent(level.sprites[targetIdx].data, target, targetIdx);
					}
				}
				
				// Every damaging hit shows effect 82, whether or not the item is destroyed.
				showEffect((short) 82, 22, level.sprites[targetIdx].posX, level.sprites[targetIdx].posY - (level.sprites[targetIdx].getHeight() >> 1));
			}
		}
	}

	//--------------------------------------------------------------------------
	
	// menampilkan teks melayang
	public void showText(String text, int x, int y, int color, boolean bold)
	{
		
		// Uses the first idle emitter among 0 to 18, or emitter 19 if all of those are busy.
		int i = 0;
		while(level.emitters[i].mode != 0) 
		{
			if (i++ == 18)
				break;
		}
		level.emitters[i].showText(text, x, y, color, bold);
	}
	
	// menampilkan efek animasi
	public void showEffect(short code, int life, int x, int y)
	{
	    // Same search as showText, but starts a sprite effect instead of text.
	    int i = 0;
	    while(level.emitters[i].mode != 0)
	    {
	       if(i++ == 18)
	        break;
	    }
	    level.emitters[i].showSprite(code, life, x, y);
	}
	
	// 1: kind1 mengenai kind2, -1: sebaliknya, 0: tidak berinteraksi
	public byte relationFor(short kind1, short kind2)
	{
		// Relation table used by checkCollisions. Kind 0 gives 1 against 1, 3, 6, 10 or 11. Kinds
		// 1 and 11 give -1 against 0 and 1 against anything else. Kinds 2, 3, 4, 5 and 6 give -1
		// against 0, 10 gives -1 against 6, and 6 gives 1 against 1, 11 and 3. Every other pair
		// gives 0.
		if (kind1 == 0)
		{
			if (kind2 == 1 ||
				kind2 == 3 ||
				kind2 == 6 ||
				kind2 == 10 ||
				kind2 == 11		)
			{
				return 1;
			}
		}
		else if (kind1 == 1 ||  kind1 == 11)
		{
			if (kind2 == 0)
			{
				return -1;
			}
			
			return 1;
		}
		else if (kind1 == 2)
		{
			if (kind2 == 0)
			{
				return -1;
			}
		}
		else if (kind1 == 3 || kind1 == 4 || kind1 == 5)
		{
			if (kind2 == 0)
			{
				return -1;
			}
		}
		else if (kind1 == 10)
		{
			if (kind2 == 6)
			{
				return -1;
			}
		}
		else if (kind1 == 6)
		{
			if (kind2 == 0)
			{
				return -1;
			}
			else if (kind2 == 1 ||
					 kind2 == 11 ||
					 kind2 == 3)
			{
				return 1;
			}
		}
		
		return 0;
	}
}
