/*
 * A static store that screens, scripts and sprites read and write directly: screen size, the
 * current map's hero and roles, dialog and choice layout, money and progress flags. Other classes
 * fill it; e.g. SimpleGame.init sets the screen size and MapManager.loadMap sets walkHero and
 * npcList. Reads made before those run see the defaults.
 */
package framework;

import Actor.Joy;

import com.nortator.sms.QQ.KeyOptimization;

import framework.animation.Playerr;
import framework.map.sprite.Hero;
import framework.map.sprite.Role;
import framework.util.Tool;

/** The game's shared state. */
public class Global {
    public static final int MAP_COUNT = 6;

    /**
     * halfScrW and halfScrH are the width and height shifted right by one; e.g. 640 gives 320.
     */
    public static int scrWidth, scrHeight, halfScrW, halfScrH;
    public static Joy joy;
    public static Hero walkHero;
    /** The map's roles by uniID (0 = the hero); null where an id is not used. */
    public static Role[] npcList;
    public static Playerr dialogbox;
    /** The sprite whose effects show the open dialog or choice. */
    public static Playerr trueActor;
    /** Save slots; the autosave takes the last. */
    public static int maxRMSLoc = 3;
    /** True while no script runs. */
    public static boolean noneActiveScript = true;
    public static boolean enableSound;
    public static boolean isCheckOk;

    public static int is_showUi, gameinfo_state;
    public static int iscout, dialog_act, dialog_type, dialog_x, dialog_y;
    public static int dialog_textx, dialog_texty, dialog_textw, dialog_texth;
    /** The role the view follows while a script runs, -1 = the hero. */
    public static int focusNpc = -1;
    /** The hero's accessory, -1 = none; isreplace is 1 once one was put on. */
    public static int accouterId = -1, isreplace;
    public static String liziinfo;
    public static int islizi;
    public static String[] choiceinfo;
    /** The choice box: x, y, width, height. */
    public static int[] choice_pos = new int[4];
    public static boolean isChoiceActive;
    public static int heroExp, money, ismo;
    /** 1 where the world map shows map i open. */
    public static int[] ismapopen = new int[MAP_COUNT];
    public static int curopenmap;
    /** The page of the hero's info screen: 1 the hero, 3 the task. */
    public static int menuname = 1;
    public static byte[] skilllevel = new byte[8];
    public static int tmpWeaponId, tmpNpcId;

    /** The hero shows accessory accouterId. */
    public static void resetAccouterImage() {
        // The image name comes from the id; e.g. accessory 2 loads /rpg/sprite/acc2.png. walkHero
        // must already be set.
        walkHero.accouter = Tool.getImage("/rpg/sprite/acc" + accouterId + ".png");
    }

    public static void resetKeyState() {
        // Delegates to KeyOptimization.clear; SimpleGame.setCurrSys calls this when it is asked to
        // reset keys.
        KeyOptimization.clear();
    }
}
