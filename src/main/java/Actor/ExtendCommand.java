/*
 * Runs extended script commands. `execute` reads the first integer argument of a Script as a
 * command code and the later arguments as operands. It then changes shared static state in
 * `Global` and `PropState`, or calls into the `SimpleGame`, its map manager and `ScFuncLib`. Codes
 * not listed in the switch do nothing. Commands 8 and 9 work as a pair: 8 picks the actor that
 * draws a dialog, places it through `setDialogPos` and sets `Global.iscout` to 1. Command 9 clears
 * that flag and releases an actor loaded for a screen-centre dialog.
 */
package Actor;

import framework.Global;
import framework.SimpleGame;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.map.sprite.Role;
import framework.script.ExtendScInterface;
import framework.script.ScFuncLib;
import framework.script.Script;
import framework.util.Tool;

public class ExtendCommand implements ExtendScInterface {

    /**
     * Holds the last role looked up by command 10 or by `setDialogPos`.
     */
    public Role curActor;
    private SimpleGame game;

    public ExtendCommand(SimpleGame game) {
        this.game = game;
    }

    @Override
    public void execute(Script script) {
        int value = script.getIntValue(0);

        switch (value) {

            case 1:
                // The status sprite is created once, on first use, and reused after that.
                if (game.mm.gameInfo == null) {
                    game.mm.gameInfo = new Playerr("/rpg/sprite/U_00");
                }
                Global.is_showUi = script.getIntValue(1);
                // Value 0 plays action 1 and value 1 plays action 2, each once; any other value
                // keeps the current action but still resets `gameinfo_state`.
                if (Global.is_showUi == 0) {
                    game.mm.gameInfo.setAction(1);
                    game.mm.gameInfo.setLoopCount(1);
                } else if (Global.is_showUi == 1) {
                    game.mm.gameInfo.setAction(2);
                    game.mm.gameInfo.setLoopCount(1);
                }
                Global.gameinfo_state = 0;
                break;
            case 4:
                ScFuncLib.clearEnemy(game);
                break;
            case 5:
                // The current sound is deleted before a new one is created, so only one track is
                // held at a time.
                game.delSound();
                int midIndex = script.getIntValue(1);
                // The file name is the index plus ".mid", so operand 3 loads "3.mid"; the track is
                // created even when sound is disabled, it just isn't started.
                game.createSound(-1, midIndex + ".mid", 0);
                if (Global.enableSound) {
                    game.playSound();
                }
                break;
            case 7:
                game.delSound();
                break;
            case 8:
                //一参为NPC的uniID。
                int npcid = script.getIntValue(1);
                //二参为对应头像框的动作Id
                Global.dialog_act = script.getIntValue(2);
                //三参为对话类型，0为在头上，1为在屏幕中央。
                Global.dialog_type = script.getIntValue(3);
                // Type 0 reuses the shared `dialogbox` actor; any other type loads the NPC's own
                // icon sprite.
                if (Global.dialog_type == 0) {
                    Global.trueActor = Global.dialogbox;
                } else {
                    String filename = Global.npcList[npcid].iconFile;
                    Global.trueActor = new Playerr("/rpg/sprite/" + filename);
                }
                // This must follow the assignment of `trueActor`, because the non-zero type branch
                // of `setDialogPos` reads `trueActor`'s actions.
                setDialogPos(npcid, Global.dialog_act, Global.dialog_type);
                Global.trueActor.setActorEffect(Global.trueActor.effData, 0, Global.dialog_act, Global.dialog_x, Global.dialog_y, 0, 0, 1, -1, 0, 1, Global.trueActor, 0);
                Global.iscout = 1;
                break;

            case 9:
                Global.iscout = 0;
                // Only a type 1 actor was created by command 8; a type 0 `trueActor` is the shared
                // `dialogbox`, which is left in place.
                if (Global.dialog_type == 1 && Global.trueActor != null) {
                    // Zeroes entry 7 of effect slot 0, the slot command 8 started, before the
                    // actor is cleared.
                    Global.trueActor.effData[0][7] = 0;
                    Global.trueActor.clear();
                    Global.trueActor = null;
                }
                break;
            case 10:
                //移动镜头到目标NPC位置。
                int focusNpc = script.getIntValue(1);//根据ID找NPC
                curActor = game.mm.map.roleList.getRole(focusNpc);
                ScFuncLib.moveFocus(game, curActor.x, curActor.y);
                Global.focusNpc = focusNpc;
                break;
            // Equips weapon `accouterId` in slot 0 using prop id `accouterId` + 36; for example,
            // `accouterId` 2 gives prop 38 and equip state index 38 - 14 = 24.
            case 11:
                Global.accouterId = script.getIntValue(1);
                Global.isreplace = 1;
                Global.resetAccouterImage();
                Global.walkHero.initSkill();
                // A previously equipped weapon has its equip state removed and its prop count set
                // back to 1 before the new one replaces it.
                if (PropState.EmployProp[0] != -1) {
                    game.masterinfo.loseEquipstate(PropState.EmployProp[0] - 14);
                    PropState.propnum[PropState.EmployProp[0]] = 1;
                }
                PropState.EmployProp[0] = Global.accouterId + 36;
                game.masterinfo.getEquipstate(PropState.EmployProp[0] - 14);
                // The new weapon's own prop count becomes 0 while it is worn.
                PropState.propnum[Global.accouterId + 36] = 0;
                break;

            case 13:
                Global.liziinfo = script.getStrValue(0);
                Global.islizi = 1;
                game.blackScreen(true);
                game.cover.setLizi();
                // The stored string is split on "|" into the lines used by the cover screen.
                game.liziinfo = Tool.split(Global.liziinfo, "|");
                break;
            case 15:
                /**
                 * 触发NPC播放点击动作，一参为点击NPC的uniID。
                 * 二参为触发的动作ID
                 */
                 int npcId = script.getIntValue(1);
                 // `trueActor` here is the NPC's animation object, not a role, so later dialog
                 // code draws through it.
                 Global.trueActor = game.mm.map.roleList.getRole(npcId).ag;
                 int actid = script.getIntValue(2);
                 Global.choiceinfo = Tool.split(script.getStrValue(0), "|");
                 Global.trueActor.setActorEffect(Global.trueActor.effData, 0, actid, Global.halfScrW, Global.halfScrH, 0, 0, 1, -1, 0, -1, Global.trueActor, 0);
                CollisionArea colli = Global.trueActor.ag.actions[actid].frames[0].getCollisionAreas()[0];
                // The choice box rectangle is taken only from a type 4 area; otherwise
                // `choice_pos` keeps its earlier values.
                if (colli.type == 4) {
                    Global.choice_pos[0] = Global.halfScrW + colli.x;
                    Global.choice_pos[1] = Global.halfScrH + colli.y;
                    Global.choice_pos[2] = colli.width;
                    Global.choice_pos[3] = colli.height;
                }
                // Effect slot 1 plays action 104 at the choice box position, while slot 0 plays
                // the click action at screen centre.
                Global.trueActor.setActorEffect(Global.trueActor.effData, 1, 104, Global.choice_pos[0], Global.choice_pos[1], 0, 0, 1, -1, 0, -1, Global.trueActor, 0);//点击对话框
                Global.isChoiceActive = true;
                break;
            case 16:
                // Setting the level first lets `initHeroInfo` and `initHpMp` recompute stats for
                // the new level; experience then restarts at 0.
                Global.walkHero.LEVEL = script.getIntValue(1);
                Global.walkHero.initHeroInfo();
                Global.walkHero.initHpMp();
                Global.heroExp = 0;
                break;
            // Equips item `accouterId` in any slot `part`; the equip state index is the item id
            // minus 14. Unlike command 11, prop counts are not changed.
            case 17:
                int part = script.getIntValue(1);
                int accouterId = script.getIntValue(2);
                if (PropState.EmployProp[part] != -1) {
                    game.masterinfo.loseEquipstate(PropState.EmployProp[part] - 14);
                }
                PropState.EmployProp[part] = accouterId;
                game.masterinfo.getEquipstate(PropState.EmployProp[part] - 14);
                break;
            case 18:
                Global.ismo = script.getIntValue(1);
                // Value 0 switches off effect slot 21; any other value starts action 103 in that
                // slot.
                if (Global.ismo == 0) {
                    Global.walkHero.ag.effData[21][7] = 0;
                } else {
                    Global.walkHero.ag.setActorEffect(Global.walkHero.ag.effData, 21, 103, 0, 0, 1, 1, 1, -1, 1, -1, Global.walkHero.ag, 0);
                }
                break;
            case 19:
                // Switches to the map info system before saving into the last save slot, index
                // `maxRMSLoc` - 1.
                game.setCurrSys(game.mapinfo, -1, true, true, false);
                ScFuncLib.saveGame(game, Global.maxRMSLoc - 1);
                ScFuncLib.showInfo("自动保存成功", true);
                break;
            case 20:
                Global.ismapopen[script.getIntValue(1)] = 1;
                break;
            case 21:
                Global.curopenmap = script.getIntValue(1);
                break;


            case 22:
                int propid = script.getIntValue(1);
                int propnum = script.getIntValue(2);
                // A prop id of -1 adds the amount to money. Every other id adds it to that prop's
                // count.
                if (propid == -1) {
                    Global.money += propnum;
                } else {
                    PropState.propnum[propid] += propnum;
                }
                break;
            case 23:
                // Unequips slot 0 and sets the weapon's prop count to 0, not back to 1 as command
                // 11 does; attack is then recomputed with the buffer cleared.
                if (PropState.EmployProp[0] != -1) {
                    PropState.propnum[PropState.EmployProp[0]] = 0;
                }
                PropState.EmployProp[0] = -1;
                Global.walkHero.AttBuf = 0;
                Global.walkHero.ATT = Global.walkHero.getAtt();
                break;
            case 24:
                // `menuname` 1 here and 3 in command 28 select which page the master info system
                // opens on.
                Global.menuname = 1;
                game.setCurrSys(game.masterinfo, -1, false, true, false);
                break;
            case 25:
                game.masterinfo.setTask(script.getIntValue(1));
                break;
            case 26:
                int skillid = script.getIntValue(1);
                // The level is stored as a byte and only skills 0 to 3 reinitialise the hero's
                // skill data.
                byte skilllvl = (byte) script.getIntValue(2);
                Global.skilllevel[skillid] = skilllvl;
                if (skillid < 4) {
                    Global.walkHero.initSkill(skillid);
                }
                break;
            case 27:
                Global.ismapopen[script.getIntValue(1)] = 0;
                break;
            case 28:
                Global.menuname = 3;
                game.setCurrSys(game.masterinfo, -1, false, true, false);
                break;

            case 29:
                int pid = script.getIntValue(1);
                int pnum = script.getIntValue(2);
                // The count is added only when `pid` lies from 0 to `propnum.length` - 1; any
                // other id changes nothing.
                for (int i = 0; i < PropState.propnum.length; i++) {
                    if (i == pid) {
                        PropState.propnum[i] += pnum;
                        break;
                    }
                }
                break;
            case 31:
                if (!Global.isCheckOk) {
                    game.mm.send_Set((byte) 0);
                }
                break;

            case 32:
                /**
                 * 改变NPC装备，一参为武器id，二参为NPC id。
                 */
                 Global.tmpWeaponId = script.getIntValue(1);
                 Global.tmpNpcId = script.getIntValue(2);
                 game.mm.send_Set((byte) 4);
                break;
            case 33:
                /**
                 根据值是否为0，调整NPC是否可动。不为0为可动，为0为不可动。
                 * */
                // This is a static flag, so it switches AI movement for every Role at once.
                Role.isCanAiMove=script.getIntValue(1)!=0;
                break;
            default:
                break;
        }
    }

    //设置对话框的位置及文字的位置
    public void setDialogPos(int npcId, int actid, int type) {
        // Looks up the NPC and sets the dialog frame position and text box. Type 0 anchors the
        // frame at the NPC's first type 3 area, in screen coordinates.
        curActor = game.mm.map.roleList.getRole(npcId);
        if (type == 0) {
            CollisionArea[] ca = curActor.ag.getCurrAction().getFrame(0).getCollisionAreas();
            for (int j = 0; j < ca.length; j++) {
                CollisionArea colli = ca[j];
                if (colli.type == 3) {
                    // Subtracting the view origin converts map to screen coordinates; NPC x 300,
                    // area x -20 and `viewX` 200 give `dialog_x` 80. With no type 3 area the
                    // previous position stays.
                    Global.dialog_x = curActor.x + colli.x - game.mm.map.viewX;
                    Global.dialog_y = curActor.y + colli.y - game.mm.map.viewY;
                    break;
                }
            }
            // Text areas come from action `actid` + 1; with no break, every type 4 area calls
            // `setTxtBox`, so the last one wins.
            CollisionArea[] ca1 = Global.dialogbox.ag.actions[actid + 1].frames[0].getCollisionAreas();
            for (int j = 0; j < ca1.length; j++) {
                CollisionArea colli = ca1[j];
                if (colli.type == 4) {
                    Global.dialog_textx = Global.dialog_x + colli.x;
                    Global.dialog_texty = Global.dialog_y + colli.y;
                    Global.dialog_textw = colli.width;
                    Global.dialog_texth = colli.height;
                    game.setTxtBox(Global.dialog_textx, Global.dialog_texty, Global.dialog_textw, Global.dialog_texth);
                }
            }
        } else {
            // A centred dialog uses half the screen size, so a width of 240 gives `dialog_x` 120.
            Global.dialog_x = Global.scrWidth >> 1;
            Global.dialog_y = Global.scrHeight >> 1;
            CollisionArea[] ca1 = Global.trueActor.ag.actions[actid + 1].frames[0].getCollisionAreas();
            for (int j = 0; j < ca1.length; j++) {
                CollisionArea colli = ca1[j];
                if (colli.type == 4) {
                    Global.dialog_textx = Global.dialog_x + colli.x;
                    Global.dialog_texty = Global.dialog_y + colli.y;
                    Global.dialog_textw = colli.width;
                    Global.dialog_texth = colli.height;
                    game.setTxtBox(Global.dialog_textx, Global.dialog_texty, Global.dialog_textw, Global.dialog_texth);
                }
            }
        }
    }
}
