/*
 * A sub-system drawn over the black screen. setLizi resets the frame count and makes it current
 * with black on; update counts frames, and paint shows one more line of game.liziinfo every 20
 * frames. A tap clears Global.islizi, turns black off and returns to the map.
 */
package framework;

import javax.microedition.lcdui.Graphics;

/** The black-screen text: game.liziinfo's lines over black, one more a second. A tap ends it. */
public class Cover extends SubSystem {
    private int frames;

    public Cover(SimpleGame game) {
        super(game);
    }

    public void setLizi() {
        frames = 0;
        game.setCurrSys(this, -1, false, true, true);
    }

    public void update() {
        frames++;
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        String[] lines = game.liziinfo;
        for (int i = 0; lines != null && i < lines.length && i <= frames / 20; i++) {
            g.drawString(lines[i], Global.halfScrW, 60 + i * 30, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public void pointerPressed(int x, int y) {
        Global.islizi = 0;
        game.blackScreen(false);
        game.setCurrSys(game.mm, -1, false, true, false);
    }
}
