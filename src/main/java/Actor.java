/*
 * Plays and draws a frame-sequence animation whose data comes from a ResourceLoader, and attach
 * must run before any lookup. attach stores the loader, resolves spriteType to a resource index
 * unless it is -1, and zeroes the position. setAnimation fetches the action, its per-frame
 * duration and its frame count. advanceFrame counts ticks and derives the frame number. draw and
 * computeBounds read the current frame, and while visible is false the actor neither draws nor
 * advances.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 动作实体：按资源中的帧序列播放动画并绘制。
 */
public class Actor {

	protected int spriteId;

	protected int frame;
	protected int[] coords;

	private int reserved;

	public int x, y;
	public short width, spriteType, timer, frameDuration;
	public int animId, frameCount;
	public short frameNo;
	public byte layer, loop;
	public boolean visible;
	public boolean flipped, active;
	public byte group, counter;
	public int hitClass, state;
	public short ready;
	public int life, value;
	public byte dir;

	ResourceLoader world;

	public Actor(short spriteType) {
		this.spriteType = spriteType;
		timer = 0;
		frameNo = 0;
		flipped = false;
		active = true;
		counter = 0;
		state = 0;
		hitClass = -1;
		layer = 0;
		loop = 0;
		visible = false;
		counter = 0;
		ready = 0;
		// computeBounds fills and returns this one array, so each call overwrites the previous
		// result.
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
		coords[0] = x + world.getBoxX(spriteId, frame, this.frameNo, frameNo);
		coords[1] = y + world.getBoxY(spriteId, frame, this.frameNo, frameNo);
		coords[2] = world.getBoxWidth(spriteId, frame, this.frameNo, frameNo);
		coords[3] = world.getBoxHeight(spriteId, frame, this.frameNo, frameNo);
		// A box with zero width or height is moved by half its other side: width 0 and height 10
		// shift the point down by 5, to the middle of the line.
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
		if (!visible) {
			return;
		}
		// Subtracting the view origin turns the world position into a screen position.
		world.drawFrame(g, this.x - x, this.y - y, spriteId, frame, frameNo);
	}

	public void setSpriteType(short spriteType) {
		this.spriteType = spriteType;
		// Before attach only the type is stored; after it, the current animation id is looked up
		// again in the new resource.
		if (world != null) {
			spriteId = world.resourceIndex(spriteType);
			frame = world.findActionIndex(spriteId, animId);
			frameDuration = world.getDuration(spriteId, frame);
			frameCount = world.getSequenceLength(spriteId, frame);
		}
	}

	public void resetPosition() {
		x = 0;
		y = 0;
	}

	public void advanceFrame() {
		if (!visible) {
			return;
		}
		timer++;
		// Ticks divided by duration give the frame, so duration 3 and timer 7 give frame 2. When
		// the frame reaches frameCount, both counters restart at 0 and the sequence loops.
		frameNo = (short) (byte) (timer / frameDuration);
		if (frameNo >= frameCount) {
			timer = 0;
			frameNo = 0;
		}
	}
}
