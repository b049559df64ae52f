/*
 * Keeps one game actor's position, animation cursor and behaviour state. attach resolves the
 * resource index and calls resetState, which picks a start state and animation. Each update
 * advances tick, and when a sequence runs out it chooses the next state from state and actionType.
 * draw and the bounds methods read the current frame from the loader. Several steps read the
 * shared GameScreen.player, and both bounds methods fill the same int[4], so the next call
 * overwrites any array already returned.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Animated game object. Its frame timings, hit boxes and sub-part links are read from the
 * ResourceLoader given to attach; most methods dereference that loader and must not run
 * before it is set.
 */
public class Sprite2 {

	public Sprite2(short kind) {
		this.kind = kind;
		tick = 0;
		frame = 0;
		counter = 0;
		onScreen = false;
		visible = true;
		speedY = 0;
		stepCounter = 0;
		targetIndex = -1;
		dir = 0;
		stepFlag = 0;
		idleFrame = 0;
		state = 0;
		baseFrame = -1;
		maxHealth = -1;
		// A value of -1 means health was never set. resetState relies on this to give the player
		// maxHealth once and keep its health afterwards.
		health = -1;
		speedY = 0;
		waitTicks = 0;
		moveState = 0;
		subState = 0;
		timerCount = 0;
		pose = 0;
		layer = -1;
		delay = 0;
		speed = 10;
		linkId = -1;
		partId = -1;
		pending = 0;
		lifeCount = 0;
		paused = false;
		charging = false;
		cooldown = 0;
		phase = 0;
		hitTimer = 0;
		cmd = 0;
		data = new ParseState();
		lastPose = -1;
		bounds = new int[4];
	}

	/**
	 * After this call bounds is null, so getBounds, getAltBounds or a further draw would throw.
	 */
	public void release() {
		world = null;
		bounds = null;
		frameTable = null;
		offsets = null;
		frameData = null;
	}

	public void attach(ResourceLoader world) {
		this.world = world;
		// A kind of -1 has no resource, so the loader is stored but no lookup or reset is done.
		if (kind == -1) return;
		spriteId = world.resourceIndex(kind);
		resetState();
	}

	/**
	 * Restarts the animation cursor and caches the sequence index, ticks per frame and frame count
	 * from the loader. update divides by frameTicks, so that value must not be zero.
	 */
	public void setAnim(int anim) {
		animSet = anim;
		tick = 0;
		frame = 0;
		frameIndex = world.findActionIndex(spriteId, animSet);
		frameTicks = world.getDuration(spriteId, frameIndex);
		frameCount = world.getSequenceLength(spriteId, frameIndex);
	}

	/**
	 * Returns box which of the current frame, shifted into world space by posX and posY. A box
	 * with zero width or height is moved by half of its other side: width 0 and height 10 leaves x
	 * unchanged and adds 5 to y.
	 */
	public int[] getBounds(int which) {
		bounds[0] = posX + world.getBoxX(spriteId, frameIndex, frame, which);
		bounds[1] = posY + world.getBoxY(spriteId, frameIndex, frame, which);
		bounds[2] = world.getBoxWidth(spriteId, frameIndex, frame, which);
		bounds[3] = world.getBoxHeight(spriteId, frameIndex, frame, which);
		if (bounds[2] == 0 || bounds[3] == 0) {
			bounds[0] += bounds[2] >> 1;
			bounds[1] += bounds[3] >> 1;
		}
		return bounds;
	}

	public int getWidth() {
		return world.getBoxWidth(spriteId, frameIndex, frame, 0);
	}

	public int getHeight() {
		return world.getBoxHeight(spriteId, frameIndex, frame, 0);
	}

	/**
	 * Without a linked part this returns box 1. With one, it offsets the part's box 0 by the
	 * sprite's box 1, the same way draw places the part. Unlike getBounds, a zero-size result
	 * gives null.
	 */
	public int[] getAltBounds() {
		if (partId == -1) return getBounds(1);
		altFrame = world.findActionIndex(partId, animSet);
		bounds[0] = posX + world.getBoxX(spriteId, frameIndex, frame, 1) + world.getBoxX(partId, altFrame, frame, 0);
		bounds[1] = posY + world.getBoxY(spriteId, frameIndex, frame, 1) + world.getBoxY(partId, altFrame, frame, 0);
		bounds[2] = world.getBoxWidth(partId, altFrame, frame, 0);
		bounds[3] = world.getBoxHeight(partId, altFrame, frame, 0);
		if (bounds[2] == 0 || bounds[3] == 0) return null;
		return bounds;
	}

	public void draw(Graphics g, int camX, int camY) {
		if (state < 0) return;
		// the player's sprite is skipped on even ticks of its flash timer
		if (!(actionType == 0 && GameScreen.player.hurtTimer > 0 && GameScreen.player.hurtTimer % 2 == 0)) {
			world.drawFrame(g, posX - camX, posY - camY, spriteId, frameIndex, frame);
		}
		// The linked part is drawn only in state 4 on layer 0, and not while the player is in the
		// air.
		if (state == 4 && layer == 0 && linkId > -1 && !GameScreen.player.jumping && partId > -1) {
			world.drawFrame(g,
					posX - camX + world.getBoxX(spriteId, frameIndex, frame, 1),
					posY - camY + world.getBoxY(spriteId, frameIndex, frame, 1),
					partId, world.findActionIndex(partId, animSet), frame);
		}
	}

	/**
	 * Before attach the loader is null, so only kind is stored and the lookup waits for attach.
	 */
	public void setKind(short kind) {
		this.kind = kind;
		if (world != null) {
			spriteId = world.resourceIndex(kind);
			frameIndex = world.findActionIndex(spriteId, animSet);
			frameTicks = world.getDuration(spriteId, frameIndex);
			frameCount = world.getSequenceLength(spriteId, frameIndex);
		}
	}

	public void resetState() {
		posX = baseX;
		posY = baseY;
		// The player, action type 0, keeps health across resets once it is set. Every other
		// type restarts from maxHealth.
		if (actionType != 0 || health == -1) {
			health = maxHealth;
		}
		hitTimer = 0;
		facing = baseFrame;
		// If the unlock bit for data.kind is set, the idle state is forced to 0. For example, kind
		// 3 tests bit 2 of unlockedMask.
		if (data.kind != -1 && (GameScreen.unlockedMask >> (data.kind - 1) & 1) == 1) {
			idleFrame = 0;
		}
		state = idleFrame;
		// This must run after facing is restored, because pickFrame reads facing for directional
		// states.
		animIndex = pickFrame(idleFrame);
		setAnim(animIndex);
		setLink(linkId);
	}

	// maps a state to its animation, using the facing for directional ones
	private int pickFrame(int index) {
		if (index == 0) return 0;
		if (index == 1) {
			// Action types 4 and 5 use animation 26 for state 1 instead of 22.
			if (actionType == 5 || actionType == 4) return 26;
			return 22;
		}
		if (index == 7) return 23;
		// This is for directional states, right (facing 1) then left (facing 3). For example, state 3
		// facing left gives (2 << 1) - 1 + 1 = 4, move_l.
		return ((index - 1) << 1) - 1 + (facing >> 1);
	}

	public void setLink(short link) {
		// partId caches the loader index of the linked resource. Any link below 0 clears it, which
		// turns off part drawing and makes getAltBounds fall back to box 1.
		linkId = link;
		if (linkId > -1) partId = world.resourceIndex(linkId);
		else partId = -1;
	}

	public void update() {
		if (state < 0) return;
		tick++;
		// The frame is the tick count divided by ticks per frame, cast through byte. With
		// frameTicks 3, tick 7 gives frame 2. Above 127 the cast wraps to a negative value.
		frame = (short) ((byte) (tick / frameTicks));
		if (frame >= frameCount) {
			// A state 4 sequence running out ends an attack, and the next step depends on
			// actionType.
			if (state == 4) {
				charging = false;
				if (actionType == 0) {
					state = 2;
					GameScreen.player.attackPending = 0;
					if (!GameScreen.player.jumping) {
						// Facing 1 gives animation 1 and facing 3 gives animation 2. The pair used
						// while jumping is 5 and 6.
						setAnim(1 + (facing >> 1));
					} else {
						setAnim(5 + (facing >> 1));
					}
				} else if (actionType == 6 || actionType == 4) {
					// Types 6 and 4 repeat the attack sequence without leaving state 4.
					tick = 0;
					frame = 0;
				} else if (actionType == 1) {
					state = 5;
					setAnim(1 + (facing >> 1));
				} else if (actionType == 11) {
					// Type 11 keeps repeating while GameScreen.flashPhase is set, then moves to
					// state 2 with charging set.
					if (!GameScreen.flashPhase) {
						state = 2;
						setAnim(2);
						charging = true;
					} else {
						tick = 0;
						frame = 0;
					}
				} else {
					state = idleFrame;
					setAnim(pickFrame(idleFrame));
				}
			} else if (state == 8) {
				// State 8 loops until stepCounter reaches zero, then returns to idle state 0 and
				// clears onScreen.
				if (stepCounter == 0) {
					state = 0;
					setAnim(0);
					onScreen = false;
				} else {
					tick = 0;
					frame = 0;
				}
			} else if (state == 6) {
				if (stepCounter == 0) {
					setAnim(1);
					state = 2;
				} else {
					tick = 0;
					frame = 0;
				}
			} else {
				// Every other state simply loops its sequence.
				tick = 0;
				frame = 0;
			}
		}
	}

	public byte state;
	public byte dir;
	public int posX;
	public int posY;
	protected int spriteId;
	protected int frameIndex;
	public int animSet;
	public short frame;
	public short tick;
	public short frameTicks;
	public int frameCount;
	private int altFrame;
	/**
	 * Shared output buffer for getBounds and getAltBounds. It is null after release.
	 */
	protected int[] bounds;
	ResourceLoader world;
	public boolean visible;
	public boolean onScreen;
	public byte actionType;
	public byte cmd;
	public byte cooldown;
	public byte subState;
	public short hitWidth;
	public short hitHeight;
	public short kind;
	public byte idleFrame;
	public short lifeCount;
	public byte baseFrame;
	public int maxHealth;
	public short waitTicks;
	public boolean paused;
	public byte moveState;
	public short timerCount;
	public byte pose;
	public byte layer;
	public short delay;
	public byte speed;
	public byte animCode;
	/**
	 * linkId is the resource kind of the attached part, and partId is its resolved loader index.
	 */
	public short linkId;
	public int partId;
	public byte pending;
	public int baseX;
	public int baseY;
	public int health;
	public int lastPose;
	public int animIndex;
	public byte speedY;
	public int targetIndex;
	public int hitTimer;
	public int phase;
	public int deathTimer;
	public int actionTimer;
	/**
	 * Holds 1 for right and 3 for left. facing >> 1 turns this into the 0 or 1 offset used for
	 * directional animations.
	 */
	public byte facing;
	public int[] frameTable;
	public int[] offsets;
	public byte[] frameData;
	public boolean locked;
	public boolean charging;
	public byte attackState;
	public byte stepFlag;
	public byte stepCounter;
	public int counter;
	public ParseState data;

}
