/*
 * Moves one character over the tile grid a few pixels a frame. update asks the AI for a step once
 * the last is used up, walks up to speed pixels of it on each axis, moves xTile and yTile when the
 * foot point crosses a tile edge, and picks the standing or walking action from direct. PMap's
 * pass tests read xTile and yTile, so they name the tile the foot point is in.
 */
package framework.map.sprite;

import framework.Global;
import framework.animation.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.ai.AI;
import framework.map.sprite.ai.AstarAI;
import framework.map.sprite.ai.CloseupAI;
import framework.map.sprite.ai.CloseupAI_1;
import framework.map.sprite.ai.MoveawayAI;
import framework.map.sprite.ai.RandomAI;

import javax.microedition.lcdui.Graphics;

/**
 * Someone on the map. (x, y) is the foot point, the centre of tile (xTile, yTile) at rest; a step
 * is moveX / moveY pixels still to go, walked at getSpeed() a frame.
 */
public class Role implements Direction {
    /** False stops every NPC's AI (not the hero's). */
    public static boolean isCanAiMove = true;

    public int uniID;
    public int x, y, xTile, yTile, moveX, moveY;
    /** Waypoints, x | y << 16 tiles, and the next one's index. */
    public int[] path;
    public int pIndex;
    public Role target;
    public Entity entity;
    public Playerr ag;
    /** True for the frame in which the role entered a new tile. */
    public boolean notifyChangedTile;
    /** The Playerr of the role's dialog portrait. */
    public String iconFile;
    /** The script a tap on the role runs, null = none. */
    public String script;
    public boolean enemy;
    /** The weapon it holds, -1 = none. */
    public int weaponId = -1;
    public AI ai;
    protected int speed = 2;
    private int direct;

    public Role(int uniID, String sprite, int tx, int ty, PMap map) {
        this.uniID = uniID;
        ag = new Playerr("/rpg/sprite/" + sprite);
        xTile = tx;
        yTile = ty;
        // Places the foot point at the tile centre: tile 3 gives x = 96 + 16 = 112.
        x = tx * PMap.tileWH + (PMap.tileWH >> 1);
        y = ty * PMap.tileWH + (PMap.tileWH >> 1);
        entity = map.entity;
    }

    /** kind: 1 RandomAI, 2 CloseupAI, 3 CloseupAI_1, 4 MoveawayAI, 5 AstarAI, else none. */
    public void setAI(int kind) {
        switch (kind) {
            case 1:
                ai = new RandomAI(this);
                break;
            case 2:
                ai = new CloseupAI(this);
                break;
            case 3:
                ai = new CloseupAI_1(this);
                break;
            case 4:
                ai = new MoveawayAI(this);
                break;
            case 5:
                ai = new AstarAI(this);
                break;
        }
    }

    public int getSpeed() {
        return speed;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getDirect() {
        return direct;
    }

    /** 0 stands facing getDirect(), else walks that way. */
    public void setMoveStyle(int style) {
        // Actions 0 to 3 stand and 4 to 7 walk, each facing direct, the same numbering update
        // picks from.
        ag.setAction(style == 0 ? direct : direct + 4);
    }

    public void clearWayPoint() {
        path = null;
        pIndex = 0;
    }

    /** Walks along an A* path to the tile of pixel (px, py); none leaves the role standing. */
    public void walkTo(int px, int py) {
        path = entity.request(this, px, py);
        // pIndex 0 makes the path's first waypoint the next one.
        pIndex = 0;
    }

    /** True when role can stand on a tile beside this one. */
    public boolean touchable(Role role, PMap map) {
        // Tests only the grid through canPass, so a neighbour tile that another role holds still
        // counts; role is only passed on.
        return map.canPass(role, xTile + 1, yTile) || map.canPass(role, xTile - 1, yTile)
                || map.canPass(role, xTile, yTile + 1) || map.canPass(role, xTile, yTile - 1);
    }

    /** A frame: the AI gives a step when there is none, then the role walks its speed of it. */
    public void update(PMap map) {
        // Cleared every frame, so it is true only in the frame of the crossing.
        notifyChangedTile = false;
        // The AI is asked only between steps; with isCanAiMove false, only Global.walkHero's AI
        // still runs.
        if (moveX == 0 && moveY == 0 && ai != null && (isCanAiMove || this == Global.walkHero)) {
            ai.move(map);
        }
        boolean moving = moveX != 0 || moveY != 0;
        if (moving) {
            // Clamps each axis to speed separately: with speed 2 and moveX 5 the role moves 2, 2,
            // then 1 over three frames, and moveX -5 gives -2 first.
            int sx = Math.max(-speed, Math.min(speed, moveX));
            int sy = Math.max(-speed, Math.min(speed, moveY));
            x += sx;
            y += sy;
            moveX -= sx;
            moveY -= sy;
            // Division truncates, so with tileWH 32 going from x 126 to 128 moves xTile from 3 to
            // 4 and raises notifyChangedTile.
            if (x / PMap.tileWH != xTile || y / PMap.tileWH != yTile) {
                xTile = x / PMap.tileWH;
                yTile = y / PMap.tileWH;
                notifyChangedTile = true;
            }
        }
        int action = moving ? direct + 4 : direct;
        if (ag.currActionId != action) {
            ag.setAction(action);
        }
        ag.update();
    }

    public void paint(Graphics g, int viewX, int viewY) {
        int sx = x - viewX, sy = y - viewY;
        ag.paint(g, sx, sy);
        if (weaponId >= 0) {
            g.setColor(0xC0C0C0);
            g.fillRect(sx + 10, sy - 24, 4, 22);
        }
        ag.paintEffects(g, sx, sy);
    }
}
