/*
 * A sub-system that draws one box per map in a three-column grid. Boxes are green where
 * Global.ismapopen is 1 and grey otherwise, and Global.curopenmap gets a yellow frame. Any tap
 * returns to the map screen.
 */
package framework;

import javax.microedition.lcdui.Graphics;

/** The world map: open maps lit, the current one framed. A tap goes back to the map. */
public class MapInfo extends SubSystem {

    public MapInfo(SimpleGame game) {
        super(game);
    }

    public void update() {
    }

    public void paint(Graphics g) {
        g.setColor(0x3B2F1E);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        for (int i = 0; i < Global.ismapopen.length; i++) {
            // Three boxes a row, 180 px apart across and 130 down; e.g. map 4 sits at (240, 190).
            int x = 60 + (i % 3) * 180, y = 60 + (i / 3) * 130;
            g.setColor(Global.ismapopen[i] == 1 ? 0x4C9A3F : 0x5A5A5A);
            g.fillRect(x, y, 150, 100);
            if (i == Global.curopenmap) {
                g.setColor(0xFFD600);
                // The frame lies 3 px outside the 150x100 box on every side.
                g.drawRect(x - 3, y - 3, 156, 106);
            }
            g.setColor(0xFFFFFF);
            // Each box is labelled with its map number, centred in the box.
            g.drawString("地图 " + i, x + 75, y + 50, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public void pointerPressed(int x, int y) {
        game.setCurrSys(game.mm, -1, false, true, false);
    }
}
