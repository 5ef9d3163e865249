/*
 * Loads a sprite from a text file into an Animation and plays it: setAction picks an action,
 * update moves it one frame per call, and paint draws the current frame. Up to EFFECT_SLOTS
 * effects run beside it, each playing an action of another Playerr at its own pace. Each effect is
 * an int row in effData that setActorEffect fills, update advances and paintEffects draws. Other
 * code also writes effData directly, e.g. MapManager sets field 7 to 0 to hide an effect.
 */
package framework.animation;

import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite: the actions of a text asset, the one it plays, and effect slots that play actions of
 * a source sprite at a given place.
 */
public class Playerr {
    public static final int EFFECT_SLOTS = 22;

    public Animation ag;
    public int currActionId;
    public int frameIndex;
    /** Plays of the current action left, -1 = forever; at 0 it holds its last frame. */
    private int loopCount = -1;
    /** One row a slot, the fields as setActorEffect stores them. */
    public int[][] effData = new int[EFFECT_SLOTS][13];
    private final Playerr[] effSource = new Playerr[EFFECT_SLOTS];

    public Playerr(String path) {
        ag = load(path);
    }

    /**
     * Reads a sprite file, one entry a line ('#' starts a comment):
     * <pre>
     * action ID            begins action ID (ids may skip; those left out have no frames)
     * frame IMAGE DX DY    a frame showing /rpg/sprite/IMAGE with its top-left at (x+DX, y+DY);
     *                      IMAGE "-" draws nothing
     * area TYPE X Y W H    a CollisionArea of the last frame, relative to (x, y); type 3 marks
     *                      where a dialog box goes over a role, 4 the text or click box of a box
     * </pre>
     */
    private static Animation load(String path) {
        // Frames are gathered per action id and turned into arrays only at the end, so a later
        // line for an existing action id adds more frames to it.
        Vector<Vector<Frame>> actions = new Vector<Vector<Frame>>();
        Vector<Frame> frames = null;
        Frame frame = null;
        for (String line : Tool.readLines(path)) {
            // Splits on runs of whitespace; a line whose first word is none of the three keywords,
            // such as a comment or a blank line, is skipped.
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("action")) {
                int id = Integer.parseInt(f[1]);
                // Grows the list up to id; e.g. a first "action 3" creates empty actions 0 to 3.
                while (actions.size() <= id) {
                    actions.addElement(new Vector<Frame>());
                }
                frames = actions.elementAt(id);
            } else if (f[0].equals("frame")) {
                frame = new Frame();
                if (!f[1].equals("-")) {
                    frame.image = Tool.getImage("/rpg/sprite/" + f[1]);
                }
                frame.dx = Integer.parseInt(f[2]);
                frame.dy = Integer.parseInt(f[3]);
                // A frame line that comes before any action line finds frames null and throws.
                frames.addElement(frame);
            } else if (f[0].equals("area")) {
                CollisionArea a = new CollisionArea();
                a.type = Integer.parseInt(f[1]);
                a.x = Integer.parseInt(f[2]);
                a.y = Integer.parseInt(f[3]);
                a.width = Integer.parseInt(f[4]);
                a.height = Integer.parseInt(f[5]);
                // An area attaches to the latest frame, whose array grows by one each time.
                CollisionArea[] old = frame.areas;
                frame.areas = new CollisionArea[old.length + 1];
                System.arraycopy(old, 0, frame.areas, 0, old.length);
                frame.areas[old.length] = a;
            }
        }

        Animation anim = new Animation();
        anim.actions = new Action[actions.size()];
        for (int i = 0; i < anim.actions.length; i++) {
            anim.actions[i] = new Action();
            // An action with no frames gets an empty array, not null.
            anim.actions[i].frames = actions.elementAt(i).toArray(new Frame[0]);
        }
        return anim;
    }

    /** Plays action id from its first frame, looping until setLoopCount says otherwise. */
    public void setAction(int id) {
        currActionId = id;
        frameIndex = 0;
        // loopCount is reset here, so any setLoopCount for the new action must come after this
        // call.
        loopCount = -1;
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    public Action getCurrAction() {
        return ag.actions[currActionId];
    }

    /**
     * Starts effect slot `slot`: action `action` of `source` at (x, y). Stored in effData[slot]:
     * 0 action, 1 x, 2 y, 3 relX and 4 relY (1 = x or y is added to the owner's place when it is
     * drawn), 5 frameTicks (updates a frame), 6 loops (-1 = forever), 7 on (non-zero = playing),
     * 8 onMap (1 = drawn with its owner on the map, 0 = over the screen), 9 and 10 the callers'
     * last two numbers, kept as given and not read here, 11 the frame, 12 the ticks into it.
     */
    public void setActorEffect(int[][] eff, int slot, int action, int x, int y, int relX, int relY,
            int frameTicks, int loops, int onMap, int arg10, Playerr source, int arg12) {
        int[] e = eff[slot];
        e[0] = action;
        e[1] = x;
        e[2] = y;
        e[3] = relX;
        e[4] = relY;
        // At least 1, so a frameTicks of 0 acts like 1: an effect moves at most one frame per
        // update.
        e[5] = Math.max(1, frameTicks);
        e[6] = loops;
        e[7] = 1;
        e[8] = onMap;
        e[9] = arg10;
        e[10] = arg12;
        e[11] = 0;
        e[12] = 0;
        // The source is kept per slot; update and paintEffects read its action e[0].
        effSource[slot] = source;
    }

    /** Turns every effect off and lets go of the sprite's data. */
    public void clear() {
        for (int i = 0; i < EFFECT_SLOTS; i++) {
            // Only field 7 is cleared; the rest of each row stays until setActorEffect overwrites
            // it.
            effData[i][7] = 0;
            effSource[i] = null;
        }
        // A fresh empty Animation, so update and paint find no actions and draw nothing.
        ag = new Animation();
        ag.actions = new Action[0];
    }

    /** One frame on, for the action and for each effect that is on. */
    public void update() {
        // An action id past the loaded ones is skipped, as happens after clear.
        if (currActionId < ag.actions.length) {
            int n = getCurrAction().frames.length;
            // Example with 4 frames and loopCount 2: the index runs 0 to 3, loopCount drops to 1
            // and the index returns to 0. After the second pass loopCount drops to 0 and the index
            // stays on 3. An action with no frames never moves, and -1 never counts down.
            if (frameIndex + 1 < n) {
                frameIndex++;
            } else if (loopCount != 0 && n > 0) {
                if (loopCount > 0) {
                    loopCount--;
                }
                if (loopCount != 0) {
                    frameIndex = 0;
                }
            }
        }
        for (int i = 0; i < EFFECT_SLOTS; i++) {
            int[] e = effData[i];
            // Field 12 counts updates into the current frame, and the frame moves only when it
            // reaches frameTicks; e.g. frameTicks 3 moves every third update.
            if (e[7] == 0 || ++e[12] < e[5]) {
                continue;
            }
            e[12] = 0;
            if (++e[11] >= effSource[i].ag.actions[e[0]].frames.length) {
                e[11] = 0;
                // With loops 2 the effect turns off as its second pass wraps; a loops value of -1
                // or 0 never ends it.
                if (e[6] > 0 && --e[6] == 0) {
                    e[7] = 0;
                }
            }
        }
    }

    /** Draws the current frame of the current action at (x, y). */
    public void paint(Graphics g, int x, int y) {
        if (currActionId < ag.actions.length && frameIndex < getCurrAction().frames.length) {
            draw(g, getCurrAction().frames[frameIndex], x, y);
        }
    }

    /** Draws the effects that are on; (ownerX, ownerY) is added where relX / relY say. */
    public void paintEffects(Graphics g, int ownerX, int ownerY) {
        for (int i = 0; i < EFFECT_SLOTS; i++) {
            int[] e = effData[i];
            if (e[7] != 0) {
                Frame[] frames = effSource[i].ag.actions[e[0]].frames;
                if (e[11] < frames.length) {
                    // relX and relY act as multipliers: 1 adds the owner's coordinate and 0 keeps
                    // the stored one; e.g. x 10 with relX 1 and the owner at 200 draws at 210.
                    draw(g, frames[e[11]], e[1] + e[3] * ownerX, e[2] + e[4] * ownerY);
                }
            }
        }
    }

    private static void draw(Graphics g, Frame f, int x, int y) {
        if (f.image != null) {
            // MIDP treats anchor 0 as TOP|LEFT, so (x+dx, y+dy) is the image's top-left corner.
            g.drawImage(f.image, x + f.dx, y + f.dy, 0);
        }
    }
}
