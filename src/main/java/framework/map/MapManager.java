/*
 * The main play screen. update reads the keys and the joystick to step the hero one tile at a
 * time, updates every role, moves the view to the hero or the focused NPC, and runs the script
 * until it reports done. Taps and the select key both go through select, which serves, in order,
 * the purchase prompt, a waiting script or choice, an NPC's script, or a walk. paint draws the
 * map, the roles, the dialog effects and text, the choices, the info sprite and the joystick. The
 * prompt goes on top while state is 1.
 */
package framework.map;

import cat.platform.j2me.MainLet;

import com.nordanex.ShanZhaiActivity;
import com.nortator.sms.QQ.GGameScreen;
import com.nortator.sms.QQ.KeyOptimization;
import com.nortator.sms.QQ.SMSParameter;
import com.nortator.sms.QQ.SMSPaymentSystem;

import framework.Global;
import framework.SimpleGame;
import framework.SubSystem;
import framework.animation.Playerr;
import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Hero;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;
import framework.script.Script;

import javax.microedition.lcdui.Graphics;

/** The map screen: the hero, the NPCs, the running script, the joystick and the purchase prompt. */
public class MapManager extends SubSystem {
    /** 0 = play; 1 while the purchase prompt is up (the joystick is off). */
    public static int state;
    /** Confirm and cancel buttons of the prompt: x, y, width, height. */
    public static final int[] CONFIRM = {180, 250, 120, 44}, CANCEL = {340, 250, 120, 44};

    public Playerr gameInfo;
    public PMap map;
    /** The pointer id of the last release. */
    public int taiqiPointID;
    /** The running script, null = none. */
    public Script script;

    public MapManager(SimpleGame game) {
        super(game);
    }

    public void loadMap(String path) {
        map = new PMap(path);
        Global.walkHero = map.hero;
        // Sized 64, so every role's uniID must be below 64; ids not used on the map stay null.
        Global.npcList = new Role[64];
        for (Role r : map.roleList.roles) {
            // A later role with the same uniID replaces an earlier one.
            Global.npcList[r.uniID] = r;
        }
    }

    public void runScript(Script s) {
        script = s;
        // While this flag is clear, the joystick and keys can't walk the hero; update sets it
        // again when the script ends.
        Global.noneActiveScript = false;
    }

    /** 0: asks for the purchase of fee point 0. 4: NPC tmpNpcId takes weapon tmpWeaponId. */
    public void send_Set(byte type) {
        if (type == 0) {
            // Only the flag is set here; paint draws the prompt and select answers it.
            state = 1;
        } else if (type == 4) {
            // An NPC id with no role is ignored.
            Role r = map.roleList.getRole(Global.tmpNpcId);
            if (r != null) {
                r.weaponId = Global.tmpWeaponId;
            }
        }
    }

    /** The prompt's confirm: the purchase is made only when the payment system answers true. */
    private void confirmPurchase() {
        // state goes back to play before the request, so the prompt closes whatever the answer.
        state = 0;
        // 1 names fee point 0, because currentPropsType is 1-based.
        GGameScreen.currentPropsType = 1;
        boolean ok = SMSPaymentSystem.getInstance().setAccessToBillingChannelAndModel(MainLet.instance,
                SMSPaymentSystem.CHANNEL_TYPE, SMSParameter.price[0], SMSPaymentSystem.SEND_MODE);
        // Success sets isCheckOk and reports the fee id as paid; failure reports it with code -1.
        if (ok) {
            Global.isCheckOk = true;
            ShanZhaiActivity.getInstance().smsOK(SMSParameter.FEEID[0]);
        } else {
            ShanZhaiActivity.getInstance().smsFail(SMSParameter.FEEID[0], -1);
        }
    }

    public void update() {
        // The select key is handled before the state check, so it can confirm the prompt.
        if (KeyOptimization.isClickKey(KeyOptimization.SPECKEY_FIRE)) {
            select(-1, -1);
        }
        // While the prompt is up, nothing moves and the script does not run.
        if (state != 0) {
            return;
        }
        Hero hero = Global.walkHero;
        int dir = walkDirection();
        // A new step starts only when both moves are 0, so the hero always moves whole tiles.
        if (dir >= 0 && hero.moveX == 0 && hero.moveY == 0) {
            // Manual input drops any path set by an earlier tap.
            hero.clearWayPoint();
            // The hero turns even when the step is blocked.
            hero.setDirect(dir);
            if (map.canStep(hero, hero.xTile, hero.yTile, dir)) {
                // moveX and moveY hold the pixels still to go; e.g. a step right sets moveX to
                // tileWH and moveY to 0.
                hero.moveX = Direction.DX[dir] * PMap.tileWH;
                hero.moveY = Direction.DY[dir] * PMap.tileWH;
            }
        }
        for (int i = 0; i < map.roleList.roles.size(); i++) {
            map.roleList.roles.elementAt(i).update(map);
        }
        // A focus id with no role, such as the default -1, falls back to the hero.
        Role focus = Global.focusNpc >= 0 ? map.roleList.getRole(Global.focusNpc) : null;
        if (focus == null) {
            focus = hero;
        }
        ScFuncLib.moveFocus(game, focus.x, focus.y);
        // update returning true means the script has finished; the script, the flag and the focus
        // are then reset together.
        if (script != null && script.update()) {
            script = null;
            Global.noneActiveScript = true;
            Global.focusNpc = -1;
        }
        if (gameInfo != null) {
            gameInfo.update();
        }
        if (Global.trueActor != null) {
            Global.trueActor.update();
        }
    }

    /** The way the joystick or an arrow key points (Direction), -1 = none; none while a script runs. */
    private int walkDirection() {
        if (!Global.noneActiveScript) {
            return -1;
        }
        if (Global.joy.isDown) {
            float a = Global.joy.angle;
            // Angles are in degrees and 45 to 135 counts as down; e.g. 90 gives DOWN, -90 gives
            // UP, and 180 or -170 gives LEFT.
            return a > -45 && a <= 45 ? Direction.RIGHT : a > 45 && a <= 135 ? Direction.DOWN
                    : a > -135 && a <= -45 ? Direction.UP : Direction.LEFT;
        }
        // The loop index is returned as the direction, so this order must match Direction's
        // numbering.
        int[] keys = {KeyOptimization.SPECKEY_DOWN, KeyOptimization.SPECKEY_UP,
                KeyOptimization.SPECKEY_LEFT, KeyOptimization.SPECKEY_RIGHT};
        for (int d = 0; d < 4; d++) {
            // A key counts both on its first click and while held; when several are down, the
            // first one in the list wins.
            if (KeyOptimization.isClickKey(keys[d]) || KeyOptimization.isPressedKey(keys[d])) {
                return d;
            }
        }
        return -1;
    }

    private static boolean inside(int x, int y, int[] r) {
        // Right and bottom edges are exclusive; e.g. CONFIRM covers x 180 to 299.
        return x >= r[0] && y >= r[1] && x < r[0] + r[2] && y < r[1] + r[3];
    }

    /**
     * A tap, or the select key (x = -1): the prompt's buttons (select confirms), else a waiting
     * script (a choice ends only inside its box), else an NPC's script, else the hero walks there.
     */
    private void select(int x, int y) {
        if (state != 0) {
            // The select key (x -1) always confirms; a tap outside both buttons leaves the prompt
            // up.
            if (x < 0 || inside(x, y, CONFIRM)) {
                confirmPurchase();
            } else if (inside(x, y, CANCEL)) {
                state = 0;
                ShanZhaiActivity.getInstance().smsCancel(SMSParameter.FEEID[0], 0);
            }
        } else if (script != null) {
            if (Global.isChoiceActive) {
                // Closing the choice also turns off effect slots 0 and 1 of trueActor.
                if (x < 0 || inside(x, y, Global.choice_pos)) {
                    Global.isChoiceActive = false;
                    Global.trueActor.effData[0][7] = 0;
                    Global.trueActor.effData[1][7] = 0;
                }
            } else {
                // Any other tap or select goes to the script.
                script.tap();
            }
        } else if (x >= 0) {
            // Screen pixels plus the view offset give map pixels, then a tile; the tap hits an NPC
            // only when it lands on that NPC's tile.
            int tx = (x + map.viewX) / PMap.tileWH, ty = (y + map.viewY) / PMap.tileWH;
            for (Role r : map.roleList.roles) {
                if (r != Global.walkHero && r.xTile == tx && r.yTile == ty && r.script != null) {
                    runScript(Script.load(r.script));
                    return;
                }
            }
            // No NPC script on that tile, so the hero walks to the tapped map pixel.
            Global.walkHero.walkTo(x + map.viewX, y + map.viewY);
        }
    }

    public void pointerPressed(int x, int y) {
        select(x, y);
    }

    public void paint(Graphics g) {
        int w = Global.scrWidth, h = Global.scrHeight;
        map.paint(g, w, h);
        for (Role r : map.roleList.roles) {
            r.paint(g, map.viewX, map.viewY);
        }
        // Dialog and choice effects show only while dialog is on (iscout 1) or a choice is open.
        if (Global.trueActor != null && (Global.iscout == 1 || Global.isChoiceActive)) {
            // The owner is (0, 0), so relX and relY add nothing and the effects sit at their
            // stored screen points.
            Global.trueActor.paintEffects(g, 0, 0);
        }
        g.setColor(0x202020);
        // Text shows only while the script waits, using its first string value.
        if (Global.iscout == 1 && script != null && script.isWaiting()) {
            int[] box = game.txtBox;
            drawText(g, script.getStrValue(0), box[0], box[1], box[2]);
        }
        if (Global.isChoiceActive) {
            int[] c = Global.choice_pos;
            for (int i = 0; i < Global.choiceinfo.length; i++) {
                g.drawString(Global.choiceinfo[i], c[0] + 8, c[1] + 6 + i * 20, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (gameInfo != null) {
            gameInfo.paint(g, 0, 0);
        }
        // The joystick is drawn after the map and text, so it stays above them.
        Global.joy.render(g);
        // The prompt is drawn last, over everything, and its buttons use the same CONFIRM and
        // CANCEL boxes that select tests.
        if (state != 0) {
            g.setColor(0x102030);
            g.fillRect(100, 60, 440, 250);
            g.setColor(0xFFFFFF);
            drawText(g, SMSParameter.STR_DESC[0], 116, 76, 408);
            g.setColor(0x2E7D32);
            g.fillRect(CONFIRM[0], CONFIRM[1], CONFIRM[2], CONFIRM[3]);
            g.setColor(0x8E2424);
            g.fillRect(CANCEL[0], CANCEL[1], CANCEL[2], CANCEL[3]);
            g.setColor(0xFFFFFF);
            g.drawString("确定", CONFIRM[0] + 60, CONFIRM[1] + 22, Graphics.HCENTER | Graphics.VCENTER);
            g.drawString("取消", CANCEL[0] + 60, CANCEL[1] + 22, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /** Text from (x, y) in lines of about width pixels. */
    private static void drawText(Graphics g, String text, int x, int y, int width) {
        int perLine = Math.max(1, width / 16);
        // Example: a 60-character text at 25 a line gives three lines of 25, 25 and 10 characters.
        for (int i = 0; i * perLine < text.length(); i++) {
            g.drawString(text.substring(i * perLine, Math.min(text.length(), (i + 1) * perLine)),
                    x, y + i * 20, Graphics.LEFT | Graphics.TOP);
        }
    }
}
