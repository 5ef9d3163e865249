/*
 * The concrete Engine. init builds the map, info, world-map and cover sub-systems and loads the
 * first map, the autosave and the start script. After that, every update, paint and pointer event
 * goes to whichever SubSystem is current. setCurrSys switches screens and sets the black-screen
 * flag; while it is on, only the cover paints. The class also owns one MediaPlayer for music:
 * createSound makes it, and playSound, stopSound and delSound drive it.
 */
package framework;

import Actor.ExtendCommand;
import Actor.Joy;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.nordanex.ShanZhaiActivity;
import com.nortator.sms.QQ.GGameScreen;
import com.nortator.sms.QQ.KeyOptimization;

import framework.animation.Playerr;
import framework.map.MapManager;
import framework.script.ScFuncLib;
import framework.script.Script;
import framework.util.CatLog;

import javax.microedition.lcdui.Graphics;

/** The game: its sub-systems, the current one, the music and the black screen. */
public class SimpleGame extends Engine {
    public static SimpleGame instance;

    public MapManager mm;
    public MasterInfo masterinfo;
    public MapInfo mapinfo;
    public Cover cover;
    public SubSystem currSubSys;
    /** The black-screen text's lines. */
    public String[] liziinfo;
    /** Where dialog text goes: x, y, width, height. */
    public int[] txtBox = new int[4];
    private boolean black;
    private MediaPlayer player;

    public void init() {
        // instance is set first so that code reached from the rest of init can already use it.
        instance = this;
        Global.scrWidth = platform.getWidth();
        Global.scrHeight = platform.getHeight();
        Global.halfScrW = Global.scrWidth >> 1;
        Global.halfScrH = Global.scrHeight >> 1;
        GGameScreen.srcHeight = Global.scrHeight;
        KeyOptimization.loadSpecKey();
        Script.setExtendScInterface(new ExtendCommand(this));
        mm = new MapManager(this);
        masterinfo = new MasterInfo(this);
        mapinfo = new MapInfo(this);
        cover = new Cover(this);
        // The map loads before the joystick, which is given mm, and before the save is read.
        mm.loadMap("/rpg/map/m0.txt");
        Global.dialogbox = new Playerr("/rpg/sprite/dialog");
        Global.joy = new Joy(mm);
        // Reads the last slot, the autosave; with maxRMSLoc 3 that is slot 2.
        ScFuncLib.loadGame(this, Global.maxRMSLoc - 1);
        currSubSys = mm;
        // The start script runs after the save is loaded, so it sees the loaded state.
        if (mm.map.startScript != null) {
            mm.runScript(Script.load(mm.map.startScript));
        }
    }

    public void update() {
        currSubSys.update();
        // Keys are updated after the sub-system has read them for this frame.
        KeyOptimization.updateKeys();
        // infoTime counts down by one each frame and stops at 0; e.g. 40 lasts two seconds at 50
        // ms a frame.
        if (ScFuncLib.infoTime > 0) {
            ScFuncLib.infoTime--;
        }
    }

    public void paint(Graphics g) {
        if (black) {
            g.setColor(0x000000);
            g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        }
        // While black is on, only the cover draws over the black fill and every other screen stays
        // hidden.
        if (!black || currSubSys == cover) {
            currSubSys.paint(g);
        }
        // The info line is drawn last, on top, whether black is on or not.
        ScFuncLib.paintInfo(g);
    }

    public void pointerPressed(int x, int y) {
        currSubSys.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        currSubSys.pointerReleased(x, y);
    }

    public void pointerDragged(int x, int y) {
        currSubSys.pointerDragged(x, y);
    }

    /**
     * Makes sys the current sub-system; resetKeys clears the key state and black turns the black
     * screen on or off. arg and the first flag are the callers' own and not read here.
     */
    public void setCurrSys(SubSystem sys, int arg, boolean flag, boolean resetKeys, boolean black) {
        currSubSys = sys;
        if (resetKeys) {
            Global.resetKeyState();
        }
        // Every switch sets black, so passing false also ends any black screen left on.
        blackScreen(black);
    }

    public void blackScreen(boolean on) {
        black = on;
    }

    public void setTxtBox(int x, int y, int w, int h) {
        // Each call makes a new array, so a caller still holding the old txtBox keeps the old
        // values.
        txtBox = new int[] {x, y, w, h};
    }

    /** Readies asset /rpg/sound/FILE to play from startMs, loop -1 = forever. */
    public void createSound(int loop, String file, int startMs) {
        try {
            // Asset paths take no leading slash, so the file opens as rpg/sound/FILE.
            AssetFileDescriptor fd = ShanZhaiActivity.getInstance().getAssets().openFd("rpg/sound/" + file);
            player = new MediaPlayer();
            try {
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                // The descriptor is closed once the data source is set, and also when setting it
                // fails.
                fd.close();
            }
            // Only loop -1 loops; any other value plays once.
            player.setLooping(loop == -1);
            player.prepare();
            // Seeking after prepare makes playSound start at startMs.
            player.seekTo(startMs);
        } catch (Exception e) {
            CatLog.printError(e);
            // After any failure player is null, so the other sound methods do nothing.
            player = null;
        }
    }

    public void playSound() {
        // A call while the music is already playing does nothing.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stopSound() {
        if (player != null && player.isPlaying()) {
            // pause rather than stop, so playSound resumes from the same point.
            player.pause();
        }
    }

    public void delSound() {
        if (player != null) {
            player.release();
            // A released player can't be used again, so the field is cleared.
            player = null;
        }
    }
}
