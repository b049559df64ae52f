/*
 * Turns a level read by MapLoader into runtime objects and answers tile collision queries. load()
 * reads the map, then build() walks its object list once: group objects become frame-offset
 * records, the player object matching the saved value becomes the active sprite, script objects go
 * to ScriptScheduler, most types above 100 become Slot effects, and other types with a known type
 * key become Sprite2 instances, each filled through applyAttribute. Every type key used is
 * gathered with addKey so ResourceLoader loads them in one call before sprites and pools are
 * attached; frame chains are then linked and sprites sorted. Drawing, scrolling and tile lookups
 * go straight to MapLoader.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelLoader {

	private MapLoader	      source;

	private ResourceLoader	  resources;
	/**
	 * Number of distinct type keys held in keys; entries past it are unused.
	 */
	private int		          keyCount;
	private short[]		      keys;

	/**
	 * Pick the sort axis in sortSprites: posX when sortKey >= sortThreshold, otherwise posY.
	 */
	public int		          sortKey;
	public int		          sortThreshold;
	public int		          tileWidth;
	public int		          tileHeight;
	/**
	 * Tile sizes as shift amounts, used by clipDistance to turn pixels into tile indices; 4 means
	 * 16-pixel tiles.
	 */
	public int		          tileShiftX;
	public int		          tileShiftY;
	/**
	 * Length of layerCounts; it must cover every stepFlag value a sprite can have.
	 */
	public int		          layerTotal;
	public boolean		      dirty;

	/**
	 * Group records live only during build(): per group its position, id, next-group id and flip
	 * byte, indexed by groupCount, and all set to null when build() ends.
	 */
	private int		          groupCount;
	private int[]		      groupOffsetX;
	private int[]		      groupOffsetY;
	private short[]		      groupIds;
	private short[]		      groupNext;
	private byte[]		      groupFlags;
	/**
	 * Script record that applyAttribute fills while a type-104 object is read; null at other
	 * times.
	 */
	private ParseState	      pendingState;

	public int		          spriteCount;
	public Sprite2[]	      sprites;
	/**
	 * For each stepFlag value, one more than the highest dir of any sprite using it.
	 */
	public int[]		      layerCounts;
	/**
	 * Index of the player sprite in sprites, -1 until one is found.
	 */
	public int		          activeIndex	= -1;

	public int		          effectCount;
	public Slot[]		      effects;
	/**
	 * Fixed pools made after resources load: 20 emitters, 10 triggers and 20 markers, all sharing
	 * the one ResourceLoader.
	 */
	public FloatingText[]	  emitters;
	public Sprite[]		      triggers;
	public Actor[]		      markers;

	/**
	 * MapLoader is given this loader; reset() unloads these two helpers but keeps them for the
	 * next load().
	 */
	public LevelLoader() {
		if (source == null) {
			source = new MapLoader(this);
		}
		if (resources == null) {
			resources = new ResourceLoader();
		}
	}

	/**
	 * Keeps keys free of duplicates by linear search, growing the array by one slot and copying
	 * when it is full. The empty-pool branch writes keys[0] directly, so a slot must already
	 * exist; load() sizes keys to a non-zero object count. Example: keys {0,5}, addKey(5) finds
	 * index 1 and does nothing; addKey(7) grows the array to 3 and stores 7.
	 */
	private void addKey(short key) {
		int index = 0;
		if (keyCount != 0) {
			// check for existing key
			while (key != keys[index]) {
				index++;
				if (index == keyCount) {
					break;
				}
			}
			// new key?
			if (index == keyCount) {
				// check length
				if (keyCount == keys.length) {
					// allocate 1 more
					short[] tempKeys = keys;
					keys = new short[keyCount + 1];
					// copy
					for (int i = 0; i < keyCount; i++) {
						keys[i] = tempKeys[i];
					}
					tempKeys = null;
				}
				// add
				keys[keyCount] = key;

				keyCount++;
			}
		} else {
			keys[keyCount] = key;
			keyCount++;
		}
	}

	/**
	 * Drops the sprite, layer and effect arrays and unloads both loaders; triggers, emitters and
	 * markers stay as they are.
	 */
	public void reset() {
		// free
		sprites = null;
		layerCounts = null;
		effects = null;
		if (source != null) {
			source.unload();
		}
		if (resources != null) {
			resources.unload();
		}
	}

	/**
	 * An empty map returns before build(), so whatever the last build left stays in place. keys
	 * starts at the object count and grows one slot at a time in addKey.
	 */
	public void load(String name) {
		source.load(name);
		// invalid?
		if (source.objectCount == 0) {
			return;
		}
		// types pool
		keyCount = 0;
		keys = new short[source.objectCount];
		build();
	}

	/**
	 * This and the next two methods hand their arguments straight to MapLoader.
	 */
	public void updateRegion(int offset, boolean read, boolean sync) {
		source.setLayerFlags(offset, read, sync);
	}

	public void shift(int offsetX, int offsetY, int layer) {
		source.updateCache(offsetX, offsetY, layer);
	}

	public void paint(Graphics g, int xOffset, int yOffset, int layer) {
		source.draw(g, xOffset, yOffset, layer);
	}

	/**
	 * bounds is {x, y, w, h}; direction 0 is up, 1 right, 2 down, 3 left. A strip speed pixels
	 * deep beyond the leading edge is scanned, and each solid tile (getTile == 1) in it cuts the
	 * result to the gap before that tile. A null box or other direction returns speed unchanged.
	 */
	public int clipDistance(int[] bounds, int direction, int speed) {
		if (bounds == null) {
			return speed;
		}

		int left = 0, right = 0, top = 0, bottom = 0, dest = speed;

		// compute offsets
		switch (direction) {

		// UP
		case 0:
			left = bounds[0];
			right = bounds[0] + bounds[2];
			top = bounds[1] - speed;
			bottom = bounds[1];
			break;

		// RIGHT
		case 1:
			left = bounds[0] + bounds[2];
			right = bounds[0] + bounds[2] + speed;
			top = bounds[1];
			bottom = bounds[1] + bounds[3];
			break;

		// DOWN
		case 2:
			left = bounds[0];
			right = bounds[0] + bounds[2];
			top = bounds[1] + bounds[3];
			bottom = bounds[1] + bounds[3] + speed;
			break;

		// LEFT
		case 3:
			left = bounds[0] - speed;
			right = bounds[0];
			top = bounds[1];
			bottom = bounds[1] + bounds[3];
			break;

		// invalid direction?
		default:
			return speed;
		}

		// check for any collisions
		for (int x = left >> tileShiftX; x <= (right - 1) >> tileShiftX; x++) {
			// right - 1 and bottom - 1 keep a strip that ends exactly on a tile border out of the
			// next tile. Example with 16-pixel tiles: moving right at speed 8 from x=4, w=6 gives
			// left 10, right 18, so columns 0 to 1 are scanned.
			for (int y = top >> tileShiftY; y <= (bottom - 1) >> tileShiftY; y++) {
				// solid?
				if (source.getTile(x, y) == 1) {
					// which direction?
					switch (direction) {

					// UP
					case 0:
						// The strip's overlap with the tile, from its top to the tile's bottom
						// edge, is taken off speed.
						dest = Math.min(dest, speed - (((y + 1) << tileShiftY) - top));
						break;

					// RIGHT
					case 1:
						// In the example, a solid column 1 gives 8 - (18 - 16) = 6, so the right
						// edge stops at 16.
						dest = Math.min(dest, speed - (right - (x << tileShiftX)));
						break;

					// DOWN
					case 2:
						dest = Math.min(dest, speed - (bottom - (y << tileShiftY)));
						break;

					// LEFT
					case 3:
						dest = Math.min(dest, speed - (((x + 1) << tileShiftX) - left));
						break;
					}
				}
			}
		}

		return dest;
	}

	/**
	 * Needs source.load() done and keys sized by load(). Per-object arrays use objectCount, the
	 * most any one kind can reach. applyAttribute writes into the item at the current count, so
	 * each branch fills an object before raising its counter.
	 */
	private void build() {
		spriteCount = 0;
		sprites = new Sprite2[source.objectCount];
		effectCount = 0;
		effects = new Slot[source.objectCount];
		groupCount = 0;
		groupOffsetX = new int[source.objectCount];
		groupOffsetY = new int[source.objectCount];
		groupIds = new short[source.objectCount];
		groupNext = new short[source.objectCount];
		groupFlags = new byte[source.objectCount];
		layerCounts = new int[layerTotal];
		// reset
		for (int i = 0; i < layerTotal; i++) {
			layerCounts[i] = 0;
		}

		// create sprites and effects
		for (int i = 0; i < source.objectCount; i++) {
			// new group
			if (source.objTypes[i] == 100) {
				// The group's position becomes one frame offset; its id, next id and flip come
				// from applyAttribute before groupCount moves on.
				groupOffsetX[groupCount] = source.objBases[i];
				groupOffsetY[groupCount] = source.objOffsets[i];
				for (int j = 0; j < source.objSizes[i]; j++) {
					applyAttribute(i, j);
				}
				groupCount++;
			}
			// player
			else if (source.objTypes[i] == 102) {
				// search for 'Type' attribute
				int j = 0;
				// The loop has no end check, so a player object must carry this attribute. Only an
				// object whose value equals GameScreen.saveValid, with type key 0 known, becomes a
				// sprite; the others are skipped.
				while (source.objKinds[i][j] != -15846) {
					j++;
				}
				// verify player
				if (source.objParams[i][j] == GameScreen.saveValid && source.checkTypeKey((short) 0)) {
					// store index
					activeIndex = spriteCount;
					// A new sprite with start values is made when saveValid is 0 or a restart is
					// allowed; otherwise the existing player sprite is moved to the new position
					// and its stored state, animation set and facing are copied back into the
					// start fields.
					if (GameScreen.saveValid == 0 || GameCanvas.allowRestart) {
						// create instance data
						sprites[spriteCount] = new Sprite2((short) 0);
						sprites[spriteCount].actionType = categoryOf((short) 0);
						sprites[spriteCount].baseX = source.objBases[i];
						sprites[spriteCount].baseY = source.objOffsets[i];
						sprites[spriteCount].subState = 9;
						// FACING
						sprites[spriteCount].baseFrame = 1;
						sprites[spriteCount].maxHealth = 30;
						// STATE
						sprites[spriteCount].idleFrame = 2;
						// LAYER
						sprites[spriteCount].layer = 0;
						sprites[spriteCount].dir = 2;
						sprites[spriteCount].delay = 10;
						// a reload keeps the tracker on the sprite in play
						if (GameScreen.player != null) {
							GameScreen.player.sprite = sprites[spriteCount];
						}
					}
					// player already initialized
					else {
						// set
						sprites[spriteCount] = GameScreen.player.sprite;
						sprites[spriteCount].baseX = source.objBases[i];
						sprites[spriteCount].baseY = source.objOffsets[i];
						// restore stored values
						sprites[spriteCount].idleFrame = sprites[spriteCount].state;
						sprites[spriteCount].animIndex = sprites[spriteCount].animSet;
						sprites[spriteCount].baseFrame = sprites[spriteCount].facing;
					}
					// add to pool
					addKey((short) 0);
					// update layer
					if (sprites[spriteCount].dir >= layerCounts[sprites[spriteCount].stepFlag]) {
						// When dir reaches the current count for this stepFlag it becomes dir + 1:
						// dir 2 with count 1 sets 3.
						layerCounts[sprites[spriteCount].stepFlag] = sprites[spriteCount].dir + 1;
					}
					// any animations?
					if (source.checkTypeKey(sprites[spriteCount].linkId)) {
						// Only a linked key that MapLoader knows is pooled.
						addKey(sprites[spriteCount].linkId);
					}
					// increase sprite total
					spriteCount++;
				}
			}
			// script
			else if (source.objTypes[i] == 104) {
				// A fresh ParseState collects this script's attributes, goes to ScriptScheduler,
				// and pendingState is cleared so no later object writes into it.
				pendingState = new ParseState();
				for (int j = 0; j < source.objSizes[i]; j++) {
					applyAttribute(i, j);
				}
				ScriptScheduler.addScript(pendingState);
				pendingState = null;
			}
			// effect
			else if (source.objTypes[i] > 100 && source.objTypes[i] != 110) {
				effects[effectCount] = new Slot(source.objTypes[i]);
				effects[effectCount].level = 10;
				effects[effectCount].posX = source.objBases[i];
				effects[effectCount].posY = source.objOffsets[i];
				// create collision slot
				effects[effectCount].bounds = new int[4];
				// position
				effects[effectCount].bounds[0] = effects[effectCount].posX - (tileWidth >> 1);
				effects[effectCount].bounds[1] = effects[effectCount].posY - tileHeight;
				// size
				effects[effectCount].bounds[2] = tileWidth;
				effects[effectCount].bounds[3] = tileHeight;
				// other attributes
				for (int j = 0; j < source.objSizes[i]; j++) {
					applyAttribute(i, j);
				}
				// increase effect total
				effectCount++;
			}
			// is there any animation?
			else if (source.checkTypeKey(source.objTypes[i])) {
				// create instance data
				sprites[spriteCount] = new Sprite2(source.objTypes[i]);
				sprites[spriteCount].actionType = categoryOf(source.objTypes[i]);

				sprites[spriteCount].baseX = source.objBases[i];
				sprites[spriteCount].baseY = source.objOffsets[i];

				// Start values depend on categoryOf; categories not listed keep Sprite2's own
				// defaults.
				if (sprites[spriteCount].actionType == 1) {
					// FACING
					sprites[spriteCount].baseFrame = 1;
					// STATE
					sprites[spriteCount].idleFrame = 2;
					// DIRECTION
					sprites[spriteCount].dir = 1;
				}
				else if (sprites[spriteCount].actionType == 4) {
					sprites[spriteCount].animIndex = sprites[spriteCount].animSet = 26;
					sprites[spriteCount].idleFrame = 1;
					sprites[spriteCount].dir = 0;
					sprites[spriteCount].speed = 10;
					// these two types start invisible
					if (source.objTypes[i] == 23 || source.objTypes[i] == 25) {
						sprites[spriteCount].visible = false;
					}
				}
				else if (sprites[spriteCount].actionType == 3) {
					sprites[spriteCount].animIndex = sprites[spriteCount].animSet = 22;
					sprites[spriteCount].idleFrame = 1;
					sprites[spriteCount].dir = 0;
				}
				else if (sprites[spriteCount].actionType == 5) {
					sprites[spriteCount].animIndex = sprites[spriteCount].animSet = 26;
					sprites[spriteCount].idleFrame = 1;
					sprites[spriteCount].dir = 0;
				}
				else if (sprites[spriteCount].actionType == 11) {
					// FACING
					sprites[spriteCount].facing = sprites[spriteCount].baseFrame = 3;
					// STATE
					sprites[spriteCount].state = sprites[spriteCount].idleFrame = 2;
					// DIRECTION
					sprites[spriteCount].dir = 1;
					sprites[spriteCount].moveState = 6;
					// LAYER
					sprites[spriteCount].layer = 0;
					sprites[spriteCount].speed = 10;
				}
				addKey(source.objTypes[i]);
				// other params
				for (int j = 0; j < source.objSizes[i]; j++) {
					applyAttribute(i, j);
				}
				// does it match any saved game values?
				for (byte j = 0; j < 30; j++) {
					// savedValues is read as 15 rows of 30, and only categories 1, 3 and 11 are
					// checked against it.
					if (sprites[spriteCount].actionType != 1 && sprites[spriteCount].actionType != 3 && sprites[spriteCount].actionType != 11) {
						continue;
					}
					for (int k = 0; k < 15; k++) {
						// Each entry equal to hitHeight, set by attrKillRecord, switches the
						// sprite: category 3 gets animation set 23 and state 7 and stays on
						// screen, the others get set 0, go off screen and keep their state as
						// idleFrame. ringCursor rises once per matching entry.
						if (GameScreen.savedValues[k * 30 + j] == sprites[spriteCount].hitHeight) {
							if (sprites[spriteCount].actionType == 3) {
								sprites[spriteCount].animIndex = sprites[spriteCount].animSet = 23;
								sprites[spriteCount].idleFrame = sprites[spriteCount].state = 7;
								sprites[spriteCount].onScreen = true;
							}
							else {
								sprites[spriteCount].animIndex = sprites[spriteCount].animSet = 0;
								sprites[spriteCount].idleFrame = sprites[spriteCount].state;
								sprites[spriteCount].state = 0;
								sprites[spriteCount].onScreen = false;
							}
							GameScreen.ringCursor++;
						}
					}
				} // for j
				// update layer
				if (sprites[spriteCount].dir >= layerCounts[sprites[spriteCount].stepFlag]) {
					layerCounts[sprites[spriteCount].stepFlag] = sprites[spriteCount].dir + 1;
				}
				// increase sprite total
				spriteCount++;
			}
			else {
				// create dummy sprite
				sprites[i] = new Sprite2((short) -1);
			}
		}

		source.clear();

		int i;
		// Extra types MapLoader knows are pooled too; resources.load then gets every key in one
		// call, so all addKey calls come before it and the attach calls after.
		for (i = 0; i < GameData.extraTypes.length; i++) {
			if (source.checkTypeKey(GameData.extraTypes[i])) {
				System.out.println(new StringBuffer().append("t:").append(GameData.extraTypes[i]).toString());
				addKey(GameData.extraTypes[i]);
			}
		}

		// load shared resources
		resources.load(keyCount, keys);
		// create triggers
		triggers = new Sprite[10];
		for (i = 0; i < 10; i++) {
			triggers[i] = new Sprite((short) -1);
			triggers[i].attach(resources);
		}
		// create emitters
		emitters = new FloatingText[20];
		for (i = 0; i < 20; i++) {
			emitters[i] = new FloatingText(resources);
		}
		// create markers
		markers = new Actor[20];
		for (i = 0; i < 20; i++) {
			markers[i] = new Actor((short) -1);
			markers[i].attach(resources);
		}

		// attach resources and build frame chains
		int[] indexes = new int[groupCount];
		// indexes is scratch space for one sprite's chain, reused for each sprite; groupCount
		// entries suffice because the cycle check stops a chain before any group id repeats.
		for (i = 0; i < spriteCount; i++) {
			sprites[i].attach(resources);

			// initialize frames
			if (sprites[i].actionType > 4 || sprites[i].actionType == 0) {
				// Only categories 1 to 4 get a facing and a frame chain.
				continue;
			}
			// facing
			if (sprites[i].baseFrame == -1) {
				// Facing -1 means unset: the sprite faces the player, 1 when it stands left of it,
				// 3 otherwise. This reads sprites[activeIndex], so the level needs a player
				// sprite.
				if (sprites[i].posX < sprites[activeIndex].posX) {
					sprites[i].baseFrame = 1;
				} else {
					sprites[i].baseFrame = 3;
				}
			}
			// chain frame groups
			if (sprites[i].lastPose == -1) {
				continue;
			}
			// deathTimer counts chain length here and lastPose, holding the first group id,
			// becomes the loop index. Each found group adds its index and follows its next id; j =
			// -1 restarts the scan at 0. Example: ids {5,7,9}, next {7,9,5}, start 5 gives indexes
			// 0, 1, 2; next id 5 is already in the chain, so j = groupCount ends the walk. An id
			// with no group ends it too.
			sprites[i].deathTimer = 0;
			short id = (short) sprites[i].lastPose;
			for (int j = 0; j < groupCount; j++) {
				if (groupIds[j] == id) {
					indexes[sprites[i].deathTimer++] = j;
					id = groupNext[j];
					// restart the scan from the first group
					j = -1;
					// check loop
					for (sprites[i].lastPose = 0; sprites[i].lastPose < sprites[i].deathTimer; sprites[i].lastPose++) {
						if (id == groupIds[indexes[sprites[i].lastPose]]) {
							j = groupCount;
							break;
						}
					}
				} // if id
			} // for
			// Each chain entry copies that group's x, y and flip byte into the sprite's per-frame
			// arrays.
			sprites[i].frameTable = new int[sprites[i].deathTimer];
			sprites[i].offsets = new int[sprites[i].deathTimer];
			sprites[i].frameData = new byte[sprites[i].deathTimer];
			for (int j = 0; j < sprites[i].deathTimer; j++) {
				sprites[i].frameTable[j] = groupOffsetX[indexes[j]];
				sprites[i].offsets[j] = groupOffsetY[indexes[j]];
				sprites[i].frameData[j] = groupFlags[indexes[j]];
			}
		} // for

		// sort sprites
		sortSprites();

		// free unused resources
		groupOffsetX = null;
		groupOffsetY = null;
		groupIds = null;
		groupNext = null;
		groupFlags = null;
	}

	/**
	 * Exchange sort over the first spriteCount sprites, O(n²) and not stable, by posX or posY as
	 * sortKey chooses. Since sprites move, activeIndex is found again afterwards and the
	 * category-0 sprite is marked onScreen; with several, the last one wins.
	 */
	private void sortSprites() {
		Sprite2 temp;
		int i, j;

		// sort objects
		if (sortKey >= sortThreshold) {
			for (i = 0; i < spriteCount - 1; i++) {
				for (j = i + 1; j < spriteCount; j++) {
					if (sprites[i].posX > sprites[j].posX) {
						temp = sprites[i];
						sprites[i] = sprites[j];
						sprites[j] = temp;
					}
				}
			}
		} else {
			for (i = 0; i < spriteCount - 1; i++) {
				for (j = i + 1; j < spriteCount; j++) {
					if (sprites[i].posY > sprites[j].posY) {
						temp = sprites[i];
						sprites[i] = sprites[j];
						sprites[j] = temp;
					}
				}
			}
		}
		// hide player and store active index
		for (i = 0; i < spriteCount; i++) {
			if (sprites[i].actionType != 0) {
				continue;
			}
			activeIndex = i;
			sprites[i].onScreen = true;
		}

	}

	/**
	 * Ordered range checks, so 11 is tested before the under-20 range and 110 before the
	 * catch-all: 0→0, 11→11, below 20 (negatives too) or 30–49→1, 20–29→4, 50–65 and 110→3,
	 * 66–74→7, 75–85→9, 86–89→6, 90–94→5, 95–99→8, anything else→10. Example: 23 gives 4, 100
	 * gives 10.
	 */
	public byte categoryOf(short type) {
		// player
		if (type == 0) {
			return 0;
		}
		else if (type == 11) {
			return 11;
		}
		else if (type < 20) {
			return 1;
		}
		else if (type < 30) {
			return 4;
		}
		else if (type < 50) {
			return 1;
		}
		else if (type < 66) {
			return 3;
		}
		else if (type < 75) {
			return 7;
		}
		else if (type < 86) {
			return 9;
		}
		else if (type < 90) {
			return 6;
		}
		else if (type < 95) {
			return 5;
		}
		else if (type == 110) {
			return 3;
		}
		else if (type < 100) {
			return 8;
		}
		return 10;
	}

	/**
	 * Copies attribute j of object i into whatever build() is filling, picked by the object's
	 * type: the group arrays at groupCount, pendingState, effects[effectCount] or
	 * sprites[spriteCount]. Values come from objParams, objBytes or objInts depending on the
	 * attribute; unknown kinds are only printed.
	 */
	private void applyAttribute(int i, int j) {
		switch (source.objKinds[i][j]) {

		case GameData.attrKillRecord:
			sprites[spriteCount].hitHeight = source.objParams[i][j];
			break;

		case GameData.attrTarget:
			// group
			if (source.objTypes[i] == 100) {
				groupNext[groupCount] = source.objParams[i][j];
			}
			// script
			else if (source.objTypes[i] == 104) {
				pendingState.targetIndex = source.objParams[i][j];
			}
			else if (source.objTypes[i] == 91) {
				// Type 91 keeps its target as actionTimer instead of lastPose.
				sprites[spriteCount].actionTimer = source.objParams[i][j];
			}
			// effect
			else if (source.objTypes[i] > 100) {
				effects[effectCount].targetIndex = source.objParams[i][j];
			}
			// sprite
			else {
				// lastPose holds the first group id of the frame chain that build() links later.
				sprites[spriteCount].lastPose = source.objParams[i][j];
			}
			break;

		case GameData.attrTouchDamage:
			// No break: touch damage also sets moveState and pose from the byte value.
			sprites[spriteCount].waitTicks = source.objParams[i][j];
			// falls through to also set the move state

		case GameData.attrMoveState:
			sprites[spriteCount].moveState = source.objBytes[i][j];
			sprites[spriteCount].pose = sprites[spriteCount].moveState;
			break;

		// STATE
		case GameData.attrState:
			// effect
			if (source.objTypes[i] > 100) {
				effects[effectCount].stock = source.objBytes[i][j];
			}
			// sprite
			else {
				sprites[spriteCount].idleFrame = source.objBytes[i][j];
			}
			break;

		// AI STATE
		case GameData.attrAiState:
			sprites[spriteCount].subState = source.objBytes[i][j];
			break;

		case GameData.attrParent:
			// script
			if (source.objTypes[i] == 104) {
				pendingState.parentIndex = source.objParams[i][j];
			}
			// effect
			else if (source.objTypes[i] > 100) {
				effects[effectCount].parentIndex = source.objParams[i][j];
			}
			// sprite
			else {
				sprites[spriteCount].data.parentIndex = source.objParams[i][j];
			}
			break;

		// DRAW
		case GameData.attrDraw:
			// turn off drawing?
			if (source.objBytes[i][j] == 0) {
				// Byte 0 hides the sprite; any other value shows it.
				sprites[spriteCount].visible = false;
			} else {
				sprites[spriteCount].visible = true;
			}
			break;

		case GameData.attrExtra:
			// script
			if (source.objTypes[i] == 104) {
				pendingState.extra = source.objInts[i][j];
			}
			// effect
			else if (source.objTypes[i] > 100) {
				effects[effectCount].extra = source.objInts[i][j];
			}
			// sprite
			else {
				sprites[spriteCount].data.extra = source.objInts[i][j];
			}
			break;

		// TYPE
		case GameData.attrType:
			// group
			if (source.objTypes[i] == 100) {
				groupIds[groupCount] = source.objParams[i][j];
			}
			// script
			else if (source.objTypes[i] == 104) {
				pendingState.startIndex = source.objParams[i][j];
			}
			// effect
			else if (source.objTypes[i] > 100) {
				effects[effectCount].startIndex = source.objParams[i][j];
			}
			// sprite
			else {
				sprites[spriteCount].hitWidth = source.objParams[i][j];
			}
			break;

		// FLIP
		case GameData.attrFlip:
			// group
			if (source.objTypes[i] == 100) {
				groupFlags[groupCount] = source.objBytes[i][j];
			}
			break;

		case GameData.attrExperience:
			sprites[spriteCount].phase = source.objParams[i][j];
			break;

		// TOTAL
		case GameData.attrTotal:
			// script
			if (source.objTypes[i] == 104) {
				pendingState.count = source.objInts[i][j];
			}
			// effect
			else if (source.objTypes[i] > 100) {
				effects[effectCount].count = source.objInts[i][j];
			}
			// sprite
			else {
				sprites[spriteCount].data.count = source.objInts[i][j];
			}
			break;

		// ANIMATION SPEED
		case GameData.attrAnimationSpeed:
			sprites[spriteCount].speed = source.objBytes[i][j];
			break;

		// DELAY
		case GameData.attrDelay:
			sprites[spriteCount].cooldown = source.objBytes[i][j];
			break;

		case GameData.attrKind:
			// script
			if (source.objTypes[i] == 104) {
				pendingState.kind = source.objBytes[i][j];
			}
			// effect
			else if (source.objTypes[i] > 100) {
				effects[effectCount].kind = source.objBytes[i][j];
			}
			// sprite
			else {
				sprites[spriteCount].data.kind = source.objBytes[i][j];
			}
			break;

		// ENTITY FACING
		case GameData.attrFacing:
			sprites[spriteCount].baseFrame = source.objBytes[i][j];
			break;

		// LAYER
		case GameData.attrLayer:
			sprites[spriteCount].layer = source.objBytes[i][j];
			break;

		case GameData.attrTimer:
			sprites[spriteCount].timerCount = source.objParams[i][j];
			break;

		case GameData.attrHealth:
			sprites[spriteCount].maxHealth = source.objParams[i][j];
			break;

		// COUNTER
		case GameData.attrCounter:
			sprites[spriteCount].counter = source.objParams[i][j];
			break;

		// ANIMATION TYPE
		case GameData.attrAnimationType:
			// effect
			if (source.objTypes[i] > 100) {
				effects[effectCount].animationType = source.objBytes[i][j];
			} else {
				sprites[spriteCount].animCode = source.objBytes[i][j];
			}
			break;

		case GameData.attrReach:
			sprites[spriteCount].attackState = source.objBytes[i][j];
			break;

		// START FRAME
		case GameData.attrStartFrame:
			// Writes maxHealth as attrHealth does, but from objInts; whichever comes later in the
			// object's list wins.
			sprites[spriteCount].maxHealth = source.objInts[i][j];
			break;

		default:
			System.out.println(new StringBuffer().append("Attribute ID (").append(source.objKinds[i][j]).append(") not found.").toString());
			break;
		}
	}
}
