/*
 * Static helpers that script commands reach: removing enemies, pointing the view, a timed message,
 * and saving or loading the game. Saving and loading both walk the arrays that saved returns, so
 * values, PropState's arrays, Global.ismapopen and the equip state are written and read back in
 * one order, followed by Global.skilllevel's bytes. Everything acts on the game's current map and
 * Global.walkHero.
 */
package framework.script;

import Actor.PropState;

import android.content.Context;

import com.nordanex.ShanZhaiActivity;

import framework.Global;
import framework.SimpleGame;
import framework.map.perspective.PMap;
import framework.map.sprite.Hero;
import framework.map.sprite.Role;
import framework.util.CatLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** What script commands call on the game. */
public class ScFuncLib {
    /** The message that showInfo put up and the frames it stays. */
    public static String infoText;
    public static int infoTime;
    private static boolean infoBox;

    /** Drops the enemies from the map. */
    public static void clearEnemy(SimpleGame game) {
        // Walks backwards so removing an element doesn't shift the next one to check; the enemy's
        // Global.npcList slot is cleared too.
        for (int i = game.mm.map.roleList.roles.size() - 1; i >= 0; i--) {
            Role r = game.mm.map.roleList.roles.elementAt(i);
            if (r.enemy) {
                game.mm.map.roleList.roles.removeElementAt(i);
                Global.npcList[r.uniID] = null;
            }
        }
    }

    /** Centres the view on map pixel (x, y), kept inside the map. */
    public static void moveFocus(SimpleGame game, int x, int y) {
        PMap map = game.mm.map;
        // Clamps to 0 and to the map width less the screen: with a 240-pixel screen and a
        // 640-pixel map, x = 600 gives 480 clamped to 400, x = 50 gives 0, and a map narrower than
        // the screen gives 0.
        map.viewX = Math.max(0, Math.min(x - Global.halfScrW, map.tileXSum * PMap.tileWH - Global.scrWidth));
        map.viewY = Math.max(0, Math.min(y - Global.halfScrH, map.tileYSum * PMap.tileWH - Global.scrHeight));
    }

    /** Shows text over the game for a while, in a box when box is true. */
    public static void showInfo(String text, boolean box) {
        infoText = text;
        infoBox = box;
        // paintInfo draws the message only while infoTime is above zero.
        infoTime = 40;
    }

    public static void paintInfo(Graphics g) {
        if (infoTime > 0) {
            if (infoBox) {
                g.setColor(0x202040);
                g.fillRect(Global.halfScrW - 100, 40, 200, 32);
            }
            g.setColor(0xFFFFFF);
            g.drawString(infoText, Global.halfScrW, 56, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /** What a save holds, in its order: values, then the prop, slot, world map and equip states. */
    private static int[][] saved(SimpleGame game, int[] values) {
        // Loading reads straight into these same arrays, filling PropState and the others in
        // place; each array's length decides how many ints it takes.
        return new int[][] {values, PropState.propnum, PropState.EmployProp, Global.ismapopen,
                game.masterinfo.equipState};
    }

    /** Writes the game's state to app storage, file "save" + slot. */
    public static void saveGame(SimpleGame game, int slot) {
        try {
            DataOutputStream out = new DataOutputStream(ShanZhaiActivity.getInstance()
                    .openFileOutput("save" + slot, Context.MODE_PRIVATE));
            Hero h = Global.walkHero;
            int[] values = {h.LEVEL, h.AttBuf, h.xTile, h.yTile, Global.money, Global.heroExp,
                    Global.accouterId, Global.curopenmap, game.masterinfo.task};
            // values comes first: nine ints, matching the nine that loadGame reads.
            for (int[] a : saved(game, values)) {
                for (int v : a) {
                    out.writeInt(v);
                }
            }
            // One byte a skill, read back with readFully.
            out.write(Global.skilllevel);
            out.close();
        } catch (IOException e) {
            CatLog.printError(e);
        }
    }

    /** Reads back what saveGame wrote to slot; false when there is no such save. */
    public static boolean loadGame(SimpleGame game, int slot) {
        try {
            // A slot never saved makes openFileInput throw FileNotFoundException, an IOException,
            // so the result is false.
            DataInputStream in = new DataInputStream(ShanZhaiActivity.getInstance().openFileInput("save" + slot));
            int[] values = new int[9];
            for (int[] a : saved(game, values)) {
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readInt();
                }
            }
            in.readFully(Global.skilllevel);
            in.close();
            Hero h = Global.walkHero;
            h.LEVEL = values[0];
            h.AttBuf = values[1];
            h.xTile = values[2];
            h.yTile = values[3];
            // Puts the foot point at the centre of the loaded tile, as Role's constructor does.
            h.x = h.xTile * PMap.tileWH + (PMap.tileWH >> 1);
            h.y = h.yTile * PMap.tileWH + (PMap.tileWH >> 1);
            Global.money = values[4];
            Global.heroExp = values[5];
            Global.accouterId = values[6];
            Global.curopenmap = values[7];
            game.masterinfo.task = values[8];
            if (Global.accouterId >= 0) {
                Global.resetAccouterImage();
            }
            // Stats are rebuilt from the loaded level; maxHP and maxMP must be set before initHpMp
            // refills HP and MP to them.
            h.initHeroInfo();
            h.initHpMp();
            h.initSkill();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
