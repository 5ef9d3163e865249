/*
 * The base for the screens SimpleGame switches between. Each holds the game, which it uses to
 * reach shared parts and to switch screens. The pointer handlers do nothing by default, so a
 * screen overrides only the ones it uses.
 */
package framework;

import javax.microedition.lcdui.Graphics;

/** One screen of the game: SimpleGame updates, paints and hands pointer events to the current one. */
public abstract class SubSystem {
    protected final SimpleGame game;

    protected SubSystem(SimpleGame game) {
        this.game = game;
    }

    public abstract void update();

    public abstract void paint(Graphics g);

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }
}
