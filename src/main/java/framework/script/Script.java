/*
 * Holds a parsed script as parallel arrays of per-command numbers and strings and steps through
 * them. update runs commands one after another through the static extend handler, which must be
 * set first, and stops as soon as waits reports something for the player to answer; a later call
 * resumes at the next command. tap lets a pending dialog count as answered.
 */
package framework.script;

import framework.Global;
import framework.SimpleGame;
import framework.map.MapManager;
import framework.util.Tool;

import java.util.Vector;

/** A script: commands run one after another through the registered ExtendScInterface. */
public class Script {
    private static ExtendScInterface extend;

    private final int[][] ints;
    private final String[][] strs;
    private int pc;
    private int cur;
    private boolean tapped;

    public static void setExtendScInterface(ExtendScInterface e) {
        extend = e;
    }

    /**
     * Parses a script: one command a line, its numbers first, then after " : " its strings, each
     * after a " : " of its own ("13 : line one|line two"). The first number picks the command.
     * Blank lines and lines that start with '#' are skipped.
     */
    public Script(String text) {
        Vector<int[]> is = new Vector<int[]>();
        Vector<String[]> ss = new Vector<String[]>();
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            // Example: "13 2 : a : b" gives numbers {13, 2} and strings {"a", "b"}; a line without
            // " : " has no strings, and a non-number throws.
            String[] parts = line.split(" : ");
            String[] nums = parts[0].trim().split("\\s+");
            int[] values = new int[nums.length];
            for (int i = 0; i < nums.length; i++) {
                values[i] = Integer.parseInt(nums[i]);
            }
            String[] strings = new String[parts.length - 1];
            System.arraycopy(parts, 1, strings, 0, strings.length);
            is.addElement(values);
            ss.addElement(strings);
        }
        ints = is.toArray(new int[0][]);
        strs = ss.toArray(new String[0][]);
    }

    /** The script in asset /rpg/script/NAME. */
    public static Script load(String name) {
        // An asset that can't be read yields no lines, so the script ends on its first update.
        return new Script(String.join("\n", Tool.readLines("/rpg/script/" + name)));
    }

    public int getIntValue(int i) {
        // Unlike getStrValue, an index past the command's numbers throws.
        return ints[cur][i];
    }

    /** The current command's string i, "" when it has none. */
    public String getStrValue(int i) {
        return i < strs[cur].length ? strs[cur][i] : "";
    }

    /**
     * Something is up that waits for the player: a choice, the black-screen text, a prompt,
     * another screen than the map, or a dialog that no tap has answered yet.
     */
    private static boolean waits(boolean tapped) {
        SimpleGame game = SimpleGame.instance;
        return Global.isChoiceActive || Global.islizi == 1 || MapManager.state != 0
                || game.currSubSys != game.mm || (Global.iscout == 1 && !tapped);
    }

    public boolean isWaiting() {
        return waits(tapped);
    }

    /** A tap: an open dialog lets the script go on. */
    public void tap() {
        tapped = true;
    }

    /** Runs commands until one puts something up or the script ends; true once it has ended. */
    public boolean update() {
        if (waits(tapped)) {
            return false;
        }
        // Once past the first check, a tap has answered any open dialog; clearing it makes the
        // next dialog wait for a fresh tap.
        tapped = false;
        while (pc < ints.length) {
            // pc moves on before execute, so cur names the running command.
            cur = pc++;
            extend.execute(this);
            // Tests with no tap, so a dialog this command opened stops the run.
            if (waits(false)) {
                return false;
            }
        }
        return true;
    }
}
