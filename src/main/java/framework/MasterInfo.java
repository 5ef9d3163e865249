/*
 * A sub-system for the hero's info screen, which also holds the flags for equipment being on or
 * off. paint draws the task page when Global.menuname is 3 and the stats page otherwise, and any
 * tap returns to the map. getEquipstate and loseEquipstate flip equipState. When the item is the
 * one in PropState's weapon slot, they also set the hero's attack bonus and refresh ATT.
 */
package framework;

import Actor.PropState;

import framework.map.sprite.Hero;

import javax.microedition.lcdui.Graphics;

/** The hero's info screen; Global.menuname picks the page. A tap goes back to the map. */
public class MasterInfo extends SubSystem {
    /** 1 where equipment (prop id - 14) is on. */
    public int[] equipState = new int[PropState.PROP_COUNT - 14];
    /** The task shown, -1 = none. */
    public int task = -1;

    public MasterInfo(SimpleGame game) {
        super(game);
    }

    /** Puts equipment i on; in slot 0 (the weapon) its attack goes to the hero's. */
    public void getEquipstate(int i) {
        equipState[i] = 1;
        weapon(i, Hero.EQUIP_ATT);
    }

    /** Takes equipment i off. */
    public void loseEquipstate(int i) {
        equipState[i] = 0;
        weapon(i, 0);
    }

    private static void weapon(int i, int att) {
        // Only the item in slot 0 changes attack; e.g. equipment 3 counts only when EmployProp[0]
        // is 17.
        if (PropState.EmployProp[0] == i + 14) {
            Global.walkHero.AttBuf = att;
            // ATT is refreshed from getAtt right after AttBuf is set.
            Global.walkHero.ATT = Global.walkHero.getAtt();
        }
    }

    public void setTask(int id) {
        task = id;
    }

    public void update() {
    }

    public void paint(Graphics g) {
        g.setColor(0x1A2340);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        g.setColor(0xFFFFFF);
        Hero h = Global.walkHero;
        String[] lines;
        // Any value other than 3 shows the stats page, including the default 1.
        if (Global.menuname == 3) {
            // A negative task shows the no-task label.
            lines = new String[] {"任务", task < 0 ? "无" : "任务 " + task};
        } else {
            lines = new String[] {"等级 " + h.LEVEL, "生命 " + h.HP + "/" + h.maxHP,
                    "法力 " + h.MP + "/" + h.maxMP, "攻击 " + h.ATT, "金钱 " + Global.money,
                    "经验 " + Global.heroExp, "装备 " + slots()};
        }
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 30 + i * 28, Graphics.LEFT | Graphics.TOP);
        }
    }

    private static String slots() {
        StringBuilder s = new StringBuilder();
        for (int p : PropState.EmployProp) {
            // Each slot adds a space and then its id or '-'; e.g. {20, -1, -1, 37} gives " 20 - -
            // 37".
            s.append(p < 0 ? " -" : " " + p);
        }
        return s.toString();
    }

    public void pointerPressed(int x, int y) {
        game.setCurrSys(game.mm, -1, false, true, false);
    }
}
