/*
 * Builds a tile grid and its roles from a text map asset, then answers the tests movement asks: is
 * a tile inside the grid and open, and does another role stand on it. Roles join roleList in file
 * order and share this map's entity. viewX and viewY, set by ScFuncLib.moveFocus, are the offset
 * paint subtracts from each tile's pixel position.
 */
package framework.map.perspective;

import framework.entity.Entity;
import framework.map.sprite.Direction;
import framework.map.sprite.Hero;
import framework.map.sprite.Role;
import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A tile map, its roles and the view on it. */
public class PMap {
    /**
     * Tile side in pixels; on either axis, tile 3 spans pixels 96 to 127.
     */
    public static int tileWH = 32;

    public int tileXSum, tileYSum;
    /** The map pixel at the screen's top-left. */
    public int viewX, viewY;
    public RoleList roleList = new RoleList();
    public Entity entity = new Entity(this);
    public Hero hero;
    /** The script run when the map starts, null = none. */
    public String startScript;
    /** [y][x]: true where a tile is blocked. */
    private boolean[][] blocked;

    /**
     * Reads a map file, one entry a line ('#' starts a comment):
     * <pre>
     * row ..##..          a row of tiles, top first: '.' free, '#' blocked (the first row sets
     *                     the width)
     * hero X Y SPRITE     the hero: his tile and his Playerr under /rpg/sprite/
     * role ID SPRITE X Y AI ENEMY SCRIPT ICON
     *                     an NPC: uniID, Playerr, tile, AI kind (Role.setAI), 1 = an enemy, the
     *                     script a tap on it runs ("-" none), its dialog portrait's Playerr
     * start SCRIPT        the script run when the map starts
     * </pre>
     * The hero line comes before the roles, which take him as their target.
     */
    public PMap(String path) {
        Vector<String> rows = new Vector<String>();
        // Splits each line on whitespace and dispatches on its first word; blank lines, comment
        // lines and unknown words match no branch and are skipped.
        for (String line : Tool.readLines(path)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("row")) {
                rows.addElement(f[1]);
            } else if (f[0].equals("hero")) {
                // Builds the grid from the rows read so far; the final setTiles rebuilds it, so
                // row lines after this one still count.
                setTiles(rows);
                hero = new Hero(f[3], Integer.parseInt(f[1]), Integer.parseInt(f[2]), this);
                hero.setAI(5);
                roleList.roles.addElement(hero);
            } else if (f[0].equals("role")) {
                Role r = new Role(Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3]),
                        Integer.parseInt(f[4]), this);
                r.enemy = f[6].equals("1");
                r.script = f[7].equals("-") ? null : f[7];
                r.iconFile = f[8];
                // Bound to the hero read so far, so a role listed above the hero line gets a null
                // target.
                r.target = hero;
                r.setAI(Integer.parseInt(f[5]));
                roleList.roles.addElement(r);
            } else if (f[0].equals("start")) {
                startScript = f[1];
            }
        }
        setTiles(rows);
    }

    private void setTiles(Vector<String> rows) {
        tileYSum = rows.size();
        // At least one row is needed, and the first fixes the width; each row is read only up to
        // that width.
        tileXSum = rows.elementAt(0).length();
        blocked = new boolean[tileYSum][tileXSum];
        for (int y = 0; y < tileYSum; y++) {
            for (int x = 0; x < tileXSum; x++) {
                blocked[y][x] = rows.elementAt(y).charAt(x) == '#';
            }
        }
    }

    /** Inside the map and not blocked. */
    public boolean canPass(Role role, int tx, int ty) {
        // Bounds are tested before the array is read, so tx = -1 or tx = tileXSum counts as
        // blocked instead of throwing.
        return tx >= 0 && ty >= 0 && tx < tileXSum && ty < tileYSum && !blocked[ty][tx];
    }

    /** canPass, and no other role stands there. */
    public boolean canPassFree(Role role, int tx, int ty) {
        if (!canPass(role, tx, ty)) {
            return false;
        }
        // Skips the asking role so its own tile never blocks it; another role holds the tile its
        // foot point is in, even midway through a step.
        for (Role r : roleList.roles) {
            if (r != role && r.xTile == tx && r.yTile == ty) {
                return false;
            }
        }
        return true;
    }

    /** canPassFree for the next tile in direction dir (Direction), or this tile for -1. */
    public boolean canStep(Role role, int tx, int ty, int dir) {
        if (dir < 0) {
            return canPassFree(role, tx, ty);
        }
        // Example: dir 3 (RIGHT) from (2, 5) tests tile (3, 5).
        return canPassFree(role, tx + Direction.DX[dir], ty + Direction.DY[dir]);
    }

    /** The tiles in view: free ones green, blocked ones grey. */
    public void paint(Graphics g, int width, int height) {
        // Covers only tiles that reach into the screen: with viewX 40 and width 240, tx runs 1 to
        // 8, as 9 * 32 = 288 is past 280, and tile 1 is drawn from x = -8.
        for (int ty = viewY / tileWH; ty < tileYSum && ty * tileWH < viewY + height; ty++) {
            for (int tx = viewX / tileWH; tx < tileXSum && tx * tileWH < viewX + width; tx++) {
                g.setColor(blocked[ty][tx] ? 0x6D6D6D : ((tx + ty) % 2 == 0 ? 0x4C9A3F : 0x57A849));
                g.fillRect(tx * tileWH - viewX, ty * tileWH - viewY, tileWH, tileWH);
            }
        }
    }
}
