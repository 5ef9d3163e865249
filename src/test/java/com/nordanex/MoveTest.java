/*
 * Drives map m0 by touches and frames to check the joystick, multi-touch, tap-to-walk, A* paths,
 * tile checks and the NPC AIs. Most tests close the opening dialog and park unused NPCs in row 18
 * without AI. step then runs frames and checks, every frame, that each of the first five roles
 * moves along one axis within its speed, keeps its tile fields in step with its pixels, stands on
 * a passable tile and faces and walks its way.
 */
package com.nordanex;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import Actor.Joy;

import cat.platform.j2me.MainLet;

import com.nordanex.achieve.AndroidSystem;
import com.nortator.sms.QQ.KeyOptimization;

import framework.Global;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Hero;
import framework.map.sprite.Role;
import framework.map.sprite.ai.CloseupAI_1;
import framework.util.Tool;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import static org.junit.Assert.*;

/** Touch, the virtual joystick, the hero's walking and the NPCs' AI, on map m0. */
public class MoveTest extends GameTest {
    private static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP,
            MOVE = MotionEvent.ACTION_MOVE;

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void touchIsScaledAndPassedOn() {
        skipOpening();
        park();
        // The key is pressed before the touches, so the joystick's release must keep it and the
        // later tap must clear it.
        activity.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // Device (240, 480) is the knob (120, 240): the joystick keeps the touch; its release keeps the key.
        touch(DOWN, 240, 480);
        assertTrue(Global.joy.isDown);
        touch(UP, 240, 480);
        assertFalse(Global.joy.isDown);
        assertNull(Global.walkHero.path);
        assertTrue(KeyOptimization.isPressedAnyKey());
        // Device (640, 360) is the map's (320, 180): the hero is sent there; the release clears the key.
        tap(640, 360);
        // The path ends at the tapped point plus the view's scroll, divided by the 32-px tile:
        // with viewX 0, x 320 is column 10.
        assertEquals(tile((320 + map().viewX) / 32, (180 + map().viewY) / 32), last(Global.walkHero.path));
        assertFalse(KeyOptimization.isPressedAnyKey());
    }

    @Test
    public void twoPointers() {
        skipOpening();
        park();
        Joy joy = Global.joy;
        // Screen point of tile (14, 8)'s centre: 14*32+16 = 464 map px, less the view's scroll.
        float x1 = 14 * 32 + 16 - map().viewX, y1 = 8 * 32 + 16 - map().viewY;
        touch(DOWN, 120, 240);
        // Pointer 1 on tile (14, 8) while pointer 0 holds the knob: passed on, at pointer 1's place.
        touch2(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120, 240, x1, y1);
        assertEquals(tile(14, 8), last(Global.walkHero.path));
        // Both move: the knob follows pointer 0.
        touch2(MOVE, 120, 200, x1 + 60, y1);
        // The knob goes from (120, 240) to (120, 200), straight up, which the joystick reports as
        // -90 degrees.
        assertEquals(-90, joy.angle, 0.01);
        // Pointer 1's lift leaves the knob held; pointer 0's lets it go.
        touch2(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120, 200, x1 + 60, y1);
        assertTrue(joy.isDown);
        touch(UP, 120, 200);
        assertFalse(joy.isDown);
    }

    @Test
    public void joystickWalksHero() {
        skipOpening();
        park();
        Hero hero = Global.walkHero; // at (10, 4)
        touch(DOWN, 120, 240);
        // Dragged 80 px right and 10 down: mostly right, so he walks right.
        touch(MOVE, 200, 250);
        step(4);
        // He starts at 10*32+16 = 336, so four frames carry him 16 px, half a tile.
        assertEquals(336 + 16, hero.x);
        // Column 18 is a wall in rows 2-5: he stops in column 17, facing it.
        step(60);
        assertAt(hero, 17, 4);
        assertEquals(Direction.RIGHT, hero.ag.currActionId);
        // The knob turned down: he walks down; let go, he ends that step and stands.
        touch(MOVE, 110, 300);
        // Three frames downward, then the release: he finishes the step begun and stops at row 5's
        // centre.
        step(3);
        touch(UP, 110, 300);
        step(20);
        assertAt(hero, 17, 5);
    }

    @Test
    public void tapWalksHero() {
        skipOpening();
        park();
        Hero hero = Global.walkHero;
        // (19, 3) is behind the wall in column 18: he goes round it.
        tapTile(19, 3);
        step(120);
        assertAt(hero, 19, 3);
        // The view follows him and keeps him half a screen from its left edge.
        assertEquals(hero.x - Global.halfScrW, map().viewX);
        // A tap in mid-step: the new path starts where the step ends.
        tapTile(19, 6);
        step(2);
        // Two frames into the walk to (19, 6) he is between tiles; the path to (21, 3) must start
        // where that step ends, or step's per-frame checks fail.
        tapTile(21, 3);
        step(40);
        assertAt(hero, 21, 3);
        // A wall tile leaves him standing.
        tapTile(18, 3);
        // The wall tap clears his path at once, before any frame runs.
        assertNull(hero.path);
        step(10);
        assertAt(hero, 21, 3);
    }

    @Test
    public void npcsMoveByTheirAI() throws Exception {
        skipOpening();
        Field f = Tool.class.getDeclaredField("random");
        f.setAccessible(true);
        ((Random) f.get(null)).setSeed(3);
        Hero hero = Global.walkHero;
        Role wander = role(1), near = role(2), near1 = role(3), away = role(4);
        place(hero, 10, 8);
        place(wander, 4, 16);
        place(near, 6, 8);
        place(near1, 3, 12);
        place(away, 10, 5);
        step(60);
        assertAt(near, 9, 8);   // CloseupAI: beside him, on its side
        // CloseupAI_1: along its path to 2 tiles left of him, 11 tiles away at first
        assertTrue(Math.abs(near1.xTile - 10) + Math.abs(near1.yTile - 8) <= 8);
        assertTrue(away.yTile < 3); // MoveawayAI: up, away from him
        assertTrue(wander.xTile != 4 || wander.yTile != 16);
        // No NPC AI: steps in hand end, then the NPCs stay while the hero walks.
        Role.isCanAiMove = false;
        // 16 frames let steps already begun finish before the positions are taken.
        step(16);
        int[] at = {wander.x, wander.y, away.x, away.y};
        tapTile(10, 10);
        step(30);
        assertAt(hero, 10, 10);
        assertAt(near, 9, 8);
        assertArrayEquals(at, new int[] {wander.x, wander.y, away.x, away.y});
    }

    @Test
    public void aStarAroundWallAndUnreachable() {
        // No skipOpening: request is called directly, and park removes NPCs that could stand in
        // the way.
        park();
        Role r = role(3);
        place(r, 17, 3);
        // Round the wall in column 18 (rows 2-5) over row 1, its one shortest way.
        assertArrayEquals(new int[] {tile(17, 2), tile(17, 1), tile(18, 1), tile(19, 1), tile(19, 2), tile(19, 3)},
                map().entity.request(r, 19 * 32, 3 * 32));
        // From the walled-in corner (0, 0) no free tile is reachable.
        place(r, 0, 0);
        assertNull(map().entity.request(r, 5 * 32, 5 * 32));
    }

    @Test
    public void canPassFreeAndCanStep() {
        park();
        PMap map = map();
        Role a = role(1), b = role(2);
        place(a, 5, 10);
        place(b, 6, 10);
        // (6, 10) holds b, so a may not enter it; a's own tile doesn't count against it.
        assertFalse(map.canPassFree(a, 6, 10));
        assertTrue(map.canPassFree(a, 5, 10)); // its own tile
        // -1 (no direction) checks the tile itself.
        assertTrue(map.canStep(a, 5, 10, -1));
        assertFalse(map.canStep(a, 6, 10, -1));
    }

    @Test
    public void closeupFromMapEdge() {
        skipOpening();
        // Keeps NPC 2, the CloseupAI role of npcsMoveByTheirAI.
        park(2);
        Role npc = role(2);
        // Column 0 is the border wall; the column checked is the one beside the hero.
        place(Global.walkHero, 4, 10);
        place(npc, 1, 10);
        step(40);
        // Hero in column 4 and NPC in column 1 on his left: it stops in column 3, beside him.
        assertAt(npc, 3, 10);
        // CloseupAI_1 on his right aims 2 tiles beside him, as on the other sides.
        Role r = role(3);
        place(r, 8, 10);
        new CloseupAI_1(r).move(map());
        // From column 8, on his right at 4, the goal is column 6, two tiles on his right.
        assertEquals(tile(6, 10), last(r.path));
    }

    @Test
    public void moveawayDirectionOrder() {
        park(4);
        Role npc = role(4);
        // NPC tile, hero tile, goal: away first, then the sides (getFleeDirect's order), toward him
        // last.
        int[][] cases = {{5, 5, 4, 5, 7, 5}, {1, 5, 2, 5, 1, 3}, {1, 1, 2, 1, 1, 3}, {5, 1, 5, 2, 3, 1},
                {5, 18, 5, 17, 7, 18}};
        for (int[] c : cases) {
            place(npc, c[0], c[1]);
            place(Global.walkHero, c[2], c[3]);
            // The AI runs once with no frame, so only the path it chooses is checked.
            npc.ai.move(map());
            assertEquals(tile(c[4], c[5]), last(npc.path));
        }
    }

    @Test
    public void joystickRules() {
        Joy joy = Global.joy;
        // Not taken while a script runs, another sub-system is current or MapManager.state is not 0.
        frames(1);
        touch(DOWN, 120, 240);
        assertFalse(joy.isDown);
        touch(UP, 120, 240);
        skipOpening();
        park();
        // The cover takes the touch instead and gives the map back.
        game.setCurrSys(game.cover, -1, false, true, false);
        touch(DOWN, 120, 240);
        assertFalse(joy.isDown);
        assertSame(game.mm, game.currSubSys);
        MapManager.state = 1;
        touch(DOWN, 120, 240);
        assertFalse(joy.isDown);
        MapManager.state = 0;
        // Clamp: dragged 200 px up, the knob goes 80 px (half the base) and is drawn there.
        int in = px(120, 133), out = px(120, 127);
        touch(DOWN, 120, 240);
        touch(MOVE, 120, 40);
        assertEquals(80, joy.joyDistance, 0.01);
        assertNotEquals(in, px(120, 133));
        assertEquals(out, px(120, 127));
        // Dragged onto the left edge or the bottom 2 px, it lets go.
        touch(MOVE, 0, 240);
        assertFalse(joy.isDown);
        touch(UP, 0, 240);
        touch(DOWN, 120, 240);
        // scrHeight - 2 lies in the bottom 2 px, which lets the knob go and resets its pointer to
        // -1.
        touch(MOVE, 120, Global.scrHeight - 2);
        assertFalse(joy.isDown);
        assertEquals(-1, joy.pointerId);
    }

    /** Frames in which every role steps along one axis, at most its speed, facing and walking that way. */
    private void step(int n) {
        Vector<Role> roles = map().roleList.roles;
        for (int i = 0; i < n; i++) {
            // Only the first five roles are watched, their positions taken before the frame.
            int[] x = new int[5], y = new int[5];
            for (int j = 0; j < 5; j++) {
                x[j] = roles.get(j).x;
                y[j] = roles.get(j).y;
            }
            game.update();
            for (int j = 0; j < 5; j++) {
                Role r = roles.get(j);
                int dx = r.x - x[j], dy = r.y - y[j];
                assertTrue(dx == 0 || dy == 0);
                // One of dx and dy is zero, so their sum is the move's signed length.
                assertTrue(Math.abs(dx + dy) <= r.getSpeed());
                // notifyChangedTile must be set exactly in the frames where the tile, pixel/32,
                // changed.
                assertEquals(x[j] / 32 != r.xTile || y[j] / 32 != r.yTile, r.notifyChangedTile);
                assertTrue(r.xTile == r.x / 32 && r.yTile == r.y / 32 && map().canPass(r, r.xTile, r.yTile));
                if (dx != 0 || dy != 0) {
                    int d = dx > 0 ? Direction.RIGHT : dx < 0 ? Direction.LEFT : dy > 0 ? Direction.DOWN : Direction.UP;
                    assertEquals(d, r.getDirect());
                    // Each walking action id is its direction id plus 4.
                    assertEquals(d + 4, r.ag.currActionId);
                }
            }
        }
    }

    private PMap map() {
        return game.mm.map;
    }

    private Role role(int id) {
        return map().roleList.getRole(id);
    }

    /** r at rest on tile (tx, ty), with no path. */
    private static void place(Role r, int tx, int ty) {
        // Centre of the tile: tile 5 is 5*32+16 = 176.
        r.x = tx * 32 + 16;
        r.y = ty * 32 + 16;
        r.xTile = tx;
        r.yTile = ty;
        // Zeroing moveX and moveY and clearing the way points drops any step in hand, so the role
        // starts at rest.
        r.moveX = r.moveY = 0;
        r.clearWayPoint();
    }

    /** The NPCs but those kept stand still in row 18. */
    private void park(int... keep) {
        for (int id = 1; id <= 4; id++) {
            // keep must be sorted ascending for binarySearch; with no arguments every NPC is
            // parked, NPC id in column 20+id.
            if (Arrays.binarySearch(keep, id) < 0) {
                place(role(id), 20 + id, 18);
                role(id).ai = null;
            }
        }
    }

    private static void assertAt(Role r, int tx, int ty) {
        assertEquals(tx * 32 + 16, r.x);
        assertEquals(ty * 32 + 16, r.y);
    }

    private static int tile(int tx, int ty) {
        // Packs the column into the low 16 bits and the row above it: (14, 8) is 14 | 8<<16 =
        // 524302.
        return tx | ty << 16;
    }

    private static int last(int[] path) {
        // A null or empty path throws, which fails the test.
        return path[path.length - 1];
    }

    private void tapTile(int tx, int ty) {
        // Screen point of the tile's centre: its map pixels less the view's scroll.
        tap(tx * 32 + 16 - map().viewX, ty * 32 + 16 - map().viewY);
    }

    private void touch(int action, float x, float y) {
        touch(activity.view, action, x, y);
    }

    /** A touch event of pointers 0 and 1. */
    private void touch2(int action, float x0, float y0, float x1, float y1) {
        PointerProperties[] pp = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] pc = {new PointerCoords(), new PointerCoords()};
        float[] xy = {x0, y0, x1, y1};
        for (int i = 0; i < 2; i++) {
            pp[i].id = i;
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Both pointers go in every event, as Android reports all down pointers; no meta state,
        // unit precision.
        activity.view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The screen's pixel at (x, y) after a paint. */
    private static int px(int x, int y) {
        // Repaints into AndroidSystem's buffer and reads the pixel there rather than through the
        // view.
        MainLet.instance.canvas.repaint();
        return AndroidSystem.instance.buff.getBitmap().getPixel(x, y);
    }
}
