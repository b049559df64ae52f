/*
 * Shows one short-lived effect at a time: a text label that rises and vanishes, or a sprite
 * animation played once. showText or showSprite sets mode and loads the state, update advances it
 * once per frame and sets mode back to 0 when done, and draw renders the active mode through the
 * renderer.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FloatingText {

    private final byte showFrames = 2;
    private final byte hideFrames = 6;
    public byte mode = 0;
    private String text;
    private int x;
    private int y;
    private int color;
    private byte remainingFrames;
    private boolean bold = false;
    private ResourceLoader renderer;
    private int spriteId;
    private int spriteFrame;
    private short animTick;
    private short frameTicks;
    private int frameCount;
    private short currentFrame;

    public FloatingText(ResourceLoader renderer) {
        this.renderer = renderer;
    }

    public void showText(String text, int x, int y, int color, boolean bold) {
        this.mode = 1;
        this.text = text;
        this.x = x;
        this.y = y;
        this.color = color;
        // The text rises 2 pixels on each of the next 6 updates, 12 pixels in all, and the 7th
        // update clears it.
        this.remainingFrames = hideFrames;
        this.bold = bold;
    }

    public void showSprite(short id, int frame, int x, int y) {
        this.mode = 2;
        spriteId = renderer.resourceIndex(id);
        spriteFrame = renderer.findActionIndex(spriteId, frame);
        frameTicks = renderer.getDuration(spriteId, spriteFrame);
        frameCount = renderer.getSequenceLength(spriteId, spriteFrame);
        animTick = 0;
        currentFrame = 0;
        this.x = x;
        this.y = y;
    }

    public void update() {
        if (mode == 1) {
            if (remainingFrames == 0) {
                mode = 0;
            } else {
                y -= 2;
                remainingFrames--;
            }
        } else if (mode == 2) {
            animTick++;
            // Frame index is elapsed ticks over ticks per frame: with frameTicks 3 and frameCount
            // 4, updates 1 to 11 show frames 0 to 3 and the 12th ends it.
            currentFrame = (short) (byte) (animTick / frameTicks);
            if (currentFrame >= frameCount) {
                mode = 0;
            }
        }
    }

    public void draw(Graphics graphics, int offsetX, int offsetY) {
        if (mode == 1) {
            graphics.setClip(0, 0, 176, 220);
            if (bold) {
                // Both fonts are plain proportional; the bold flag only picks the medium size over
                // the small one.
                graphics.setFont(Font.getFont(64, 0, 0));
            } else {
                graphics.setFont(Font.getFont(64, 0, 8));
            }
            // outline in the text colour, then the text itself in white
            graphics.setColor(color);
            graphics.drawString(text, x - offsetX - 1, y - offsetY, 33);
            graphics.drawString(text, x - offsetX + 1, y - offsetY, 33);
            graphics.drawString(text, x - offsetX, y - offsetY - 1, 33);
            graphics.drawString(text, x - offsetX, y - offsetY + 1, 33);
            graphics.setColor(0xffffff);
            graphics.drawString(text, x - offsetX, y - offsetY, 33);
        } else if (mode == 2) {
            // A sprite at exactly 0, 0 is drawn at the screen origin without the camera offset;
            // any other position is shifted by it.
            if (x == 0 && y == 0) {
                renderer.drawFrame(graphics, x, y, spriteId, spriteFrame, currentFrame);
            } else {
                renderer.drawFrame(graphics, x - offsetX, y - offsetY, spriteId, spriteFrame, currentFrame);
            }
        }
    }
}
