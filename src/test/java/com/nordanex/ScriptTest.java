/*
 * Runs script text and the shipped talk1 script through MapManager in the started game, one update
 * per run, then checks state fields, game fields and screen pixels. It covers dialogs, choices,
 * black-screen text, the info bar, music, NPC commands, hero stats, equipment, the info and
 * world-map screens, and an autosave that a new activity reads back.
 */
package com.nordanex;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import Actor.PropState;

import cat.platform.j2me.MainLet;

import framework.Global;
import framework.SimpleGame;
import framework.map.perspective.PMap;
import framework.map.sprite.Hero;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;
import framework.script.Script;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The script runner and every command of ExtendCommand, run as scripts in the started game. */
public class ScriptTest extends GameTest {

    /** Runs script text through the registered handler for one frame. */
    private void run(String text) {
        // mm gets the script and one frame runs it; commands that wait for a tap leave it open for
        // the caller's taps and frames.
        game.mm.runScript(new Script(text));
        frames(1);
    }

    private Role npc(int id) {
        return game.mm.map.roleList.getRole(id);
    }

    private MediaPlayer player() throws Exception {
        // Read from SimpleGame's own declared field, so it works whatever subclass game is.
        Field f = SimpleGame.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(game);
    }

    /** What the view shows after a repaint. */
    private Bitmap screen() {
        MainLet.instance.canvas.repaint();
        // Draws the view into a fresh 640 by 360 bitmap, the game's screen size in these tests.
        Bitmap bmp = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        activity.view.draw(new android.graphics.Canvas(bmp));
        return bmp;
    }

    private int pixel(int x, int y) {
        // Alpha is dropped so pixels compare as 0xRRGGBB.
        return screen().getPixel(x, y) & 0xFFFFFF;
    }

    /** True when dark text shows somewhere in box (x, y, w, h). */
    private boolean textIn(int[] box) {
        Bitmap bmp = screen();
        for (int y = box[1]; y < box[1] + box[3]; y++) {
            for (int x = box[0]; x < box[0] + box[2]; x++) {
                // A pixel counts as dark text when every channel is below 64: the mask keeps each
                // channel's top two bits.
                if ((bmp.getPixel(x, y) & 0xC0C0C0) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startScriptAndNpcTapRunUntilTheDialogIsTapped() {
        // Only one frame and no skipOpening, so the start script's dialog is still open.
        frames(1);
        // start: the info bar slides in and a box over NPC 1's head waits
        assertEquals(1, game.mm.gameInfo.currActionId);
        assertEquals(0, Global.dialog_type);
        // NPC 1 still stands on tile (13, 9): the box is centred over his head (area 3 at -120)
        assertEquals(13 * PMap.tileWH + 16 - 120 - game.mm.map.viewX, Global.dialog_x);
        frames(10);
        assertEquals(1, Global.iscout);
        assertFalse(Global.noneActiveScript);
        // The tap at (600, 300), as in skipOpening, closes the dialog; the frame after it ends the
        // script.
        tap(600, 300);
        frames(1);
        assertEquals(0, Global.iscout);
        assertTrue(Global.noneActiveScript);
        // a tap on NPC 2 runs its script talk2
        Role n2 = npc(2);
        // Screen point of NPC 2: its map pixels less the view's scroll.
        tap(n2.x - game.mm.map.viewX, n2.y - game.mm.map.viewY);
        // The tap starts the script at once, before any frame.
        assertFalse(Global.noneActiveScript);
        frames(1);
        assertEquals(1, Global.iscout);
        assertEquals("我会一直跟着你。", game.mm.script.getStrValue(0));
        tap(600, 300);
        frames(1);
        assertTrue(Global.noneActiveScript);
    }

    @Test
    public void dialogsOverTheNpcAndInTheCentreShowTheirText() {
        skipOpening();
        // Two dialogs; the asserts show the first over NPC 3 and the second centred with a
        // portrait, each waiting for a tap.
        run("8 3 0 0 : 小心脚下\n9\n8 2 0 1 : 你好\n9");
        int x = npc(3).x - 120 - game.mm.map.viewX, y = npc(3).y - 110 - game.mm.map.viewY;
        // txtBox is x, y, width, height: the box sits 120 px left of NPC 3 and 110 above it, its
        // text inset 10 and 8.
        assertArrayEquals(new int[] {x + 10, y + 8, 220, 54}, game.txtBox);
        assertEquals("小心脚下", game.mm.script.getStrValue(0));
        // (x + 230, y + 4) lies inside the drawn box and must have its fill colour.
        assertEquals(0xFFF4D6, pixel(x + 230, y + 4));
        tap(600, 300);
        frames(1);
        // the portrait of npcList[2].iconFile, centred
        assertEquals(1, Global.dialog_type);
        assertArrayEquals(new int[] {200, 140, 300, 80}, game.txtBox);
        assertEquals("你好", game.mm.script.getStrValue(0));
        assertEquals(0xE3F2FD, pixel(125, 125));
        assertTrue(textIn(game.txtBox));
        tap(600, 300);
        frames(1);
        assertEquals(0, Global.iscout);
        assertNull(Global.trueActor);
        // Once the dialog ends, the portrait pixel at (125, 125) is gone.
        assertNotEquals(0xE3F2FD, pixel(125, 125));
    }

    @Test
    public void choiceEndsOnlyWithATapInsideItsBox() {
        skipOpening();
        // the shipped talk1: a portrait dialog, then NPC 1's click action with a choice
        game.mm.runScript(Script.load("talk1"));
        frames(1);
        assertEquals(1, Global.dialog_type);
        tap(600, 300);
        frames(1);
        assertTrue(Global.isChoiceActive);
        assertArrayEquals(new int[] {220, 180, 200, 60}, Global.choice_pos);
        assertArrayEquals(new String[] {"知道了", "点这里继续"}, Global.choiceinfo);
        // NPC 1's effect slot 1 holds action 104; its index 7 is the on-off flag that the hero
        // test sees turn 1 and then 0.
        assertEquals(104, npc(1).ag.effData[1][0]);
        // (100, 100) lies outside choice_pos (220, 180, 200, 60), so the choice stays open.
        tap(100, 100);
        frames(5);
        assertTrue(Global.isChoiceActive);
        assertFalse(Global.noneActiveScript);
        // (320, 200) is inside that box: x 220 to 420, y 180 to 240.
        tap(320, 200);
        frames(1);
        assertFalse(Global.isChoiceActive);
        assertEquals(0, npc(1).ag.effData[1][7]);
        assertTrue(Global.noneActiveScript);
    }

    @Test
    public void blackScreenTextWaitsForATap() {
        skipOpening();
        int money = Global.money;
        // The text lines split at '|'; the asserts show 22 -1 5 adds its 5 money only after the
        // tap.
        run("13 : 很久以前|有一座山\n22 -1 5");
        assertSame(game.cover, game.currSubSys);
        assertArrayEquals(new String[] {"很久以前", "有一座山"}, game.liziinfo);
        frames(5);
        // Black at (5, 5) while the text waits.
        assertEquals(0x000000, pixel(5, 5));
        assertEquals(money, Global.money);
        tap(320, 180);
        frames(1);
        assertSame(game.mm, game.currSubSys);
        assertEquals(money + 5, Global.money);
    }

    @Test
    public void infoBarSlidesInAndOut() {
        skipOpening();
        frames(3);
        assertEquals(1, game.mm.gameInfo.currActionId);
        // After three frames the slide-in shows frame 2, and five frames after 1 1 the slide-out
        // shows frame 2 as well.
        assertEquals(2, game.mm.gameInfo.frameIndex);
        run("1 1");
        assertEquals(2, game.mm.gameInfo.currActionId);
        frames(5);
        assertEquals(2, game.mm.gameInfo.frameIndex);
    }

    @Test
    public void musicPlaysOnlyWithSoundOnAndStops() throws Exception {
        skipOpening();
        Global.enableSound = true;
        run("5 1");
        MediaPlayer p = player();
        // The shadow player's state shows whether playback really started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(p).getState());
        assertTrue(p.isLooping());
        run("7");
        // Once 7 has taken the player to END, player() is read again for the next 5 1.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        Global.enableSound = false;
        run("5 1");
        // With sound off the music is prepared but never started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player()).getState());
    }

    @Test
    public void npcCommandsClearEnemiesFocusArmAndStopThem() {
        skipOpening();
        // The asserts tie 33 0 and 33 1 to the NPCs stopping and moving again, 32 7 2 to NPC 2's
        // weapon 7, and 10 3 to the view on NPC 3.
        run("33 0\n32 7 2\n4\n10 3\n8 3 0 0 : 看\n9");
        assertNull(npc(4));
        assertNull(Global.npcList[4]);
        assertEquals(7, npc(2).weaponId);
        // the open dialog keeps the script, and the view on NPC 3
        assertEquals(Math.max(0, npc(3).y - 180), game.mm.map.viewY);
        frames(20);
        int[] at = {npc(1).x, npc(1).y, npc(2).x, npc(2).y, npc(3).x, npc(3).y};
        frames(40);
        assertArrayEquals(at, new int[] {npc(1).x, npc(1).y, npc(2).x, npc(2).y, npc(3).x, npc(3).y});
        tap(600, 300);
        frames(2);
        // The dialog's end brings the view back to viewY 0.
        assertEquals(0, game.mm.map.viewY);
        run("33 1");
        // 100 frames with movement back on must change some position.
        frames(100);
        assertFalse(Arrays.equals(at, new int[] {npc(1).x, npc(1).y, npc(2).x, npc(2).y, npc(3).x, npc(3).y}));
    }

    @Test
    public void heroLevelMoneyExperienceSkillsPropsAndEffect() {
        skipOpening();
        Hero h = Global.walkHero;
        int money = Global.money, props = PropState.propnum[3];
        Global.heroExp = 40;
        // heroExp starts at 40 and ends at 0; maxHP comes to 50 per level, 200 at level 4 here and
        // 250 at level 5 in the autosave test.
        run("22 3 40\n16 4\n22 -1 30\n26 1 2\n26 6 3\n29 3 2");
        assertEquals(4, h.LEVEL);
        assertEquals(200, h.maxHP);
        assertEquals(200, h.HP);
        assertEquals(80, h.MP);
        assertEquals(Hero.BASE_ATT + 4 * Hero.ATT_PER_LEVEL, h.ATT);
        assertEquals(money + 30, Global.money);
        assertEquals(0, Global.heroExp);
        assertEquals(2 * Hero.SKILL_POWER, h.skill[1]);
        assertEquals(3, Global.skilllevel[6]);
        assertEquals(props + 42, PropState.propnum[3]);
        // the hero's effect (action 103 in effect slot 21) on and off
        run("18 1");
        assertEquals(103, h.ag.effData[21][0]);
        assertEquals(1, h.ag.effData[21][7]);
        run("18 0");
        assertEquals(0, h.ag.effData[21][7]);
    }

    @Test
    public void equipmentOnAndTheWeaponOff() {
        skipOpening();
        Hero h = Global.walkHero;
        int att = h.ATT;
        run("11 0");
        assertNotNull(h.accouter);
        // EmployProp[0] holds the worn prop id, 36, and that prop's count in the bag drops to 0.
        assertEquals(36, PropState.EmployProp[0]);
        assertEquals(0, PropState.propnum[36]);
        assertEquals(Hero.SKILL_POWER, h.skill[0]);
        assertEquals(att + Hero.EQUIP_ATT, h.ATT);
        // another accessory: the first goes back to the bag
        run("11 1");
        assertEquals(37, PropState.EmployProp[0]);
        // Prop 36 goes back to the bag as 37 is worn, and the attack bonus stays at one EQUIP_ATT.
        assertEquals(1, PropState.propnum[36]);
        assertEquals(0, game.masterinfo.equipState[22]);
        assertEquals(att + Hero.EQUIP_ATT, h.ATT);
        run("17 2 20");
        assertEquals(20, PropState.EmployProp[2]);
        assertEquals(1, game.masterinfo.equipState[6]);
        // the weapon off, twice: its attack drops back; on again through 17
        run("23\n23");
        // -1 marks the slot empty; the second 23 leaves attack at att, not lower.
        assertEquals(-1, PropState.EmployProp[0]);
        assertEquals(att, h.ATT);
        run("17 0 37");
        assertEquals(att + Hero.EQUIP_ATT, h.ATT);
    }

    @Test
    public void infoScreenPagesAndTask() {
        skipOpening();
        // The asserts show the info screen current, on menu page 3, with task 7.
        run("25 7\n28\n24");
        assertSame(game.masterinfo, game.currSubSys);
        assertEquals(3, Global.menuname);
        assertEquals(7, game.masterinfo.task);
        frames(3);
        // The first tap turns to page 1; the second returns to the map and ends the script.
        tap(320, 180);
        frames(1);
        assertSame(game.masterinfo, game.currSubSys);
        assertEquals(1, Global.menuname);
        tap(320, 180);
        frames(1);
        assertSame(game.mm, game.currSubSys);
        assertTrue(Global.noneActiveScript);
    }

    @Test
    public void worldMapAndAutosaveReadBackOnTheNextStart() {
        skipOpening();
        // The asserts show maps 2 closed and 4 open and current plus the autosave message, then
        // map 1 current after the tap.
        run("16 5\n20 2\n20 4\n27 2\n21 4\n19\n20 1\n21 1");
        assertSame(game.mapinfo, game.currSubSys);
        assertEquals(0, Global.ismapopen[2]);
        assertEquals(1, Global.ismapopen[4]);
        assertEquals(4, Global.curopenmap);
        assertEquals("自动保存成功", ScFuncLib.infoText);
        assertTrue(ScFuncLib.infoTime > 0);
        tap(320, 180);
        frames(1);
        assertSame(game.mm, game.currSubSys);
        assertEquals(1, Global.curopenmap);
        // a new start reads the autosave back
        ShanZhaiActivity.currMIDlet = null;
        ShanZhaiActivity.isStart = true;
        activity = Robolectric.buildActivity(ShanZhaiActivity.class).create().start().resume().visible().get();
        game = SimpleGame.instance;
        // Paused as in launch, so the new loop runs no frames of its own.
        synchronized (MainLet.instance.canvas) {
            game.pause();
        }
        assertEquals(5, Global.walkHero.LEVEL);
        assertEquals(250, Global.walkHero.maxHP);
        assertEquals(0, Global.ismapopen[1]);
        assertEquals(1, Global.ismapopen[4]);
        assertEquals(4, Global.curopenmap);
    }
}
