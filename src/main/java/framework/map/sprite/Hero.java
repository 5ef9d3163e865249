/*
 * Extends Role with stats that follow the level. initHeroInfo derives maxHP, maxMP and ATT from
 * LEVEL and AttBuf, initHpMp refills HP and MP to those maxima, and initSkill turns
 * Global.skilllevel into skill power. After LEVEL, AttBuf or the accessory changes, these are
 * rerun in that order, as loadGame does.
 */
package framework.map.sprite;

import framework.Global;
import framework.map.perspective.PMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The hero: a role with stats that follow his level. */
public class Hero extends Role {
    /**
     * Example: LEVEL 3 gives maxHP 150, maxMP 60 and, with AttBuf 5, attack 10 + 15 + 5 = 30.
     */
    public static final int BASE_ATT = 10, ATT_PER_LEVEL = 5, HP_PER_LEVEL = 50, MP_PER_LEVEL = 20;
    /** Attack that the weapon adds; skill power a skill level. */
    public static final int EQUIP_ATT = 5, SKILL_POWER = 10;

    public int LEVEL = 1;
    public int ATT, AttBuf, HP, MP, maxHP, maxMP;
    public int[] skill = new int[4];
    /** The accessory drawn over him, null = none. */
    public Image accouter;

    public Hero(String sprite, int tx, int ty, PMap map) {
        // uniID 0, and speed 4 pixels a frame against a plain role's 2.
        super(0, sprite, tx, ty, map);
        speed = 4;
        initHeroInfo();
        initHpMp();
    }

    /** Attack from the level and the equipment. */
    public int getAtt() {
        return BASE_ATT + LEVEL * ATT_PER_LEVEL + AttBuf;
    }

    public void initHeroInfo() {
        maxHP = LEVEL * HP_PER_LEVEL;
        maxMP = LEVEL * MP_PER_LEVEL;
        ATT = getAtt();
    }

    public void initHpMp() {
        HP = maxHP;
        MP = maxMP;
    }

    public void initSkill() {
        for (int i = 0; i < skill.length; i++) {
            initSkill(i);
        }
    }

    /** A skill's power from its level; an accessory adds a level. */
    public void initSkill(int i) {
        skill[i] = (Global.skilllevel[i] + (accouter != null ? 1 : 0)) * SKILL_POWER;
    }

    public void paint(Graphics g, int viewX, int viewY) {
        super.paint(g, viewX, viewY);
        if (accouter != null) {
            g.drawImage(accouter, x - viewX, y - viewY - 28, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
