/*
 * Plays and draws a frame-sequence animation loaded through a ResourceLoader, keeping position in
 * posX and posY. attach must come first: it resolves spriteType to a resource index (skipped for
 * -1) and zeroes the position. setAnimation loads the action's duration and length, and
 * advanceFrame ticks through its frames. draw and computeBounds use the current frame. The byte
 * visible only hides the sprite and stops its animation when negative.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite {

	protected int spriteId;

	protected int frame;
	protected int[] coords;

	private int reserved;

	public int posX, posY;
	public short pose, spriteType, timer, frameDuration;
	public int animId, frameCount;
	public short frameNo;
	public byte visible, state, direction;
	public boolean loop, active, flipped;
	public byte layer, counter;
	public byte moveMode;
	public byte group;
	public byte hitClass;
	public short ready;
	public int life, speed, damage;
	public boolean onScreen, fired, frameTicks;
	public byte cell;

	ResourceLoader world;

	public Sprite(short spriteType) {
		this.spriteType = spriteType;
		timer = 0;
		frameNo = 0;
		flipped = false;
		loop = false;
		active = true;
		counter = 0;
		state = 0;
		direction = 0;
		visible = 0;
		ready = 0;
		// computeBounds writes into this single array and returns it, so each call replaces the
		// previous result.
		coords = new int[4];
	}

	public void release() {
		world = null;
		coords = null;
	}

	public void attach(ResourceLoader world) {
		this.world = world;
		if (spriteType == -1) {
			return;
		}
		spriteId = world.resourceIndex(spriteType);
		resetPosition();
	}

	public void setAnimation(int animId) {
		this.animId = animId;
		timer = 0;
		frameNo = 0;
		frame = world.findActionIndex(spriteId, animId);
		frameDuration = world.getDuration(spriteId, frame);
		frameCount = world.getSequenceLength(spriteId, frame);
	}

	public int[] computeBounds(int frameNo) {
		coords[0] = posX + world.getBoxX(spriteId, frame, this.frameNo, frameNo);
		coords[1] = posY + world.getBoxY(spriteId, frame, this.frameNo, frameNo);
		coords[2] = world.getBoxWidth(spriteId, frame, this.frameNo, frameNo);
		coords[3] = world.getBoxHeight(spriteId, frame, this.frameNo, frameNo);
		// A box with zero width or height is moved by half its other side: height 0 and width 8
		// move x right by 4, the middle of the line.
		if (coords[2] == 0 || coords[3] == 0) {
			coords[0] += coords[2] >> 1;
			coords[1] += coords[3] >> 1;
		}
		return coords;
	}

	public int getWidth() {
		return world.getBoxWidth(spriteId, frame, frameNo, 0);
	}

	public int getHeight() {
		return world.getBoxHeight(spriteId, frame, frameNo, 0);
	}

	public void draw(Graphics g, int x, int y) {
		// Only a negative value hides the sprite; the constructor's 0 is still drawn.
		if (visible < 0) {
			return;
		}
		// Subtracting the view origin gives screen coordinates.
		world.drawFrame(g, this.posX - x, this.posY - y, spriteId, frame, frameNo);
	}

	public void setType(short spriteType) {
		this.spriteType = spriteType;
		// Without a loader only the type is recorded; once attached, the current animation id is
		// looked up again in the new resource.
		if (world != null) {
			spriteId = world.resourceIndex(spriteType);
			frame = world.findActionIndex(spriteId, animId);
			frameDuration = world.getDuration(spriteId, frame);
			frameCount = world.getSequenceLength(spriteId, frame);
		}
	}

	public void resetPosition() {
		posX = 0;
		posY = 0;
	}

	public void advanceFrame() {
		if (visible < 0) {
			return;
		}
		timer++;
		// Frame equals ticks over duration: duration 4 and timer 9 give frame 2. Reaching
		// frameCount resets both counters to 0.
		frameNo = (short) (byte) (timer / frameDuration);
		if (frameNo >= frameCount) {
			timer = 0;
			frameNo = 0;
		}
	}
}
