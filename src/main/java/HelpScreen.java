/*
 * Shows the controls text as paged help inside a tiled frame. onEnter resets to the first page and
 * sets the text box's size, text and font. paint draws the current page, plus two arrows when
 * there is more than one page. Keys 4 and 6 step back and forward with wraparound, and key 10 sets
 * the canvas's next state to -4.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen implements Screen {
    GameCanvas game;
    private int seq;
    private TextBox help;

    public HelpScreen(GameCanvas game) {
        this.game = game;
        help = new TextBox();
    }

    public void onExit() {
    }

    public void onEnter() {
        seq = 0;
        help.setSize(144, 188);
        help.setText(GameText.textControls);
        help.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                              Font.SIZE_SMALL));
    }

    public int getNextState() {
        return -1;
    }

    /**
     * 绘制画面
     */
    public void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        DrawUtil.drawTiledFrame(g, 0, 6, 176, 208, game.backgroundImage);
        g.setClip(0, 0, 176, 220);
        help.drawPage(g, 16, 16, 0xFFFF, seq);
        DrawUtil.drawSoftKeys(g, 1, 1, game.buttonImages);
        if (help.getPageCount() > 1) {
            DrawUtil.drawArrow(g, 76, 198, 0, 0xFF0000);
            DrawUtil.drawArrow(g, 92, 198, 1, 0xFF0000);
        }
    }

    /**
     * 按键控制
     */
    public void onKey(int key) {
        switch (key) {
        case 4:

            // Adding count - 1 before the modulo keeps the result non-negative: with 3 pages, page
            // 0 goes back to page 2.
            seq = (seq + help.getPageCount() - 1) % help.getPageCount();
            break;

        case 6:
            seq = (seq + 1) % help.getPageCount();
            break;

        case 10:

            GameCanvas.nextState = -4;
            break;
        }
    }

    public void onKeyReleased(int key) {
    }
}
