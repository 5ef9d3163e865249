/*
 * Adapts Android to the MIDP-style game: it keeps the device screen size and a fixed 640x360 game
 * rectangle, draws through an off-screen Image of game size, and maps touches from screen to game
 * coordinates before passing them to the joystick and the current Display. It also reads key/value
 * pairs from the packaged manifest, opens connections by URL scheme, translates between key codes
 * and game actions, and offers vibration and URL viewing through the activity. ShanZhaiActivity
 * builds one instance, sets its activity, and calls setScreen, which must happen before drawing or
 * touch handling because it creates the buffer and the real rectangles.
 */
package com.nordanex.achieve;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.nordanex.ShanZhaiActivity;
import com.nordanex.impl.AndroidHttpConnection;
import com.nordanex.impl.AndroidMessageConnection;
import com.nordanex.impl.AndroidSocketConnection;
import com.nordanex.impl.sms.SMSRecvListener;

import framework.Global;
import framework.SimpleGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AndroidSystem {

    public static AndroidSystem instance;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /**
     * getWidth and getHeight report this size rather than the device's, so game code lays out
     * against it.
     */
    public static int GAME_WIDTH = 640;
    public static int GAME_HEIGHT = 360;
    /**
     * With zoom on, screen covers the whole device display and touches are scaled from it to game;
     * with it off, screen equals game, touches map 1:1, and offx holds the horizontal margin.
     */
    public static boolean zoom = true;
    public static boolean enableModeMenu = false;
    public static boolean showJoyStick = false;
    public static boolean landScape = true;
    public static boolean antiAlias = false;
    public Rect game = new Rect(0, 0, GAME_WIDTH, GAME_HEIGHT);
    /**
     * Built while SCREEN_WIDTH and SCREEN_HEIGHT may still be zero; setScreen replaces it with the
     * real size.
     */
    public Rect screen = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    public int offx, offy;//偏移
    /**SMS短信接收监听器*/
    private SMSRecvListener smsRecvListener;

    private HashMap<String, String> properties = new HashMap<String, String>();
    private int syscolor = 0x10000;
    private ShanZhaiActivity activity;

    public AndroidSystem() {
        // The activity must already be registered through ShanZhaiActivity.getInstance(), because
        // loadProperties reads the manifest through it right away.
        activity = ShanZhaiActivity.getInstance();
        instance = this;
        loadProperties();
    }

    public void setActivity(ShanZhaiActivity activity) {
        this.activity = activity;
    }

    private void loadProperties() {
        // A line such as "MIDlet-Name: Game" yields key "MIDlet-Name" and value "Game" after
        // trimming; lines without a colon are skipped and a repeated key overwrites the earlier
        // value. An asset that fails to open gives an empty stream, so the map stays empty.
        try (InputStream in = activity.getInputStream("/META-INF/MANIFEST.MF");
             BufferedReader buf = new BufferedReader(new InputStreamReader(in))) {
            String line = buf.readLine();
            while (line != null) {
                String[] keys = line.split(":");
                if (keys.length > 1) {
                    for (int i = 0; i < keys.length; i++)
                        keys[i] = keys[i].trim();
                    properties.put(keys[0], keys[1]);
                }
                line = buf.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String key) {
        String p = properties.get(key);
        // Absent keys read as "0", so callers parsing a number get zero instead of a null.
        return p == null ? "0" : p;
    }

    public void setScreen(int w, int h) {
        SCREEN_WIDTH = w;
        SCREEN_HEIGHT = h;

        // setGameRect reads the static sizes just written, so they must be set first; the buffer
        // is then recreated at game size, dropping anything drawn before.
        setGameRect();

        buff = Image.createImage(GAME_WIDTH, GAME_HEIGHT);

    }

    public void setGameRect() {
        Configuration config = this.activity.getResources().getConfiguration();
        // The two orientation branches differ only in landScape; any other orientation leaves
        // game, screen and the offsets as they were.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landScape = true;

            if (zoom) {
                offx = offy = 0;
                game = new Rect(0, 0, GAME_WIDTH, GAME_HEIGHT);
                screen = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            } else {
                // Example: an 800-pixel-wide screen gives offx = (800 - 640) >> 1 = 80, and a
                // screen narrower than the game gives a negative offset.
                offx = (SCREEN_WIDTH - GAME_WIDTH) >> 1;
                offy = 0;
                game = new Rect(0, 0, GAME_WIDTH, GAME_HEIGHT);
                // Making screen equal to game turns the scaling in onTouch into a 1:1 mapping.
                screen = new Rect(0, 0, game.width(), game.height());
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landScape = false;
            if (zoom) {
                offx = offy = 0;
                game = new Rect(0, 0, GAME_WIDTH, GAME_HEIGHT);
                screen = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            } else {
                offx = (SCREEN_WIDTH - GAME_WIDTH) >> 1;
                offy = 0;
                game = new Rect(0, 0, GAME_WIDTH, GAME_HEIGHT);
                screen = new Rect(0, 0, game.width(), game.height());
            }
        }
    }

    public final boolean platformRequest(String URL) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(URL));
        // Hands the URL to whatever activity handles ACTION_VIEW; true is returned once the intent
        // is started.
        activity.startActivity(i);
        return true;
    }

    public boolean vibrate(int duration) {
        Vibrator vibrator = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 10 ms and then vibrates for duration ms, and repeat index -1 plays it
        // once; false is returned either way.
        long[] pattern = {10, duration}; // 停止 开启
        vibrator.vibrate(pattern, -1);
        return false;
    }

    public int numAlphaLevels() {
        return 8;
    }

    public boolean hasPointerEvents() {
        return true;
    }

    public boolean hasPointerMotionEvents() {
        return true;
    }

    public boolean hasRepeatEvents() {
        return true;
    }

    public static ShanZhaiActivity getActivity() {
        return ShanZhaiActivity.getInstance();
    }

    public void notifyDestroyed() {
        // Kills the whole process rather than finishing the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public Connection open(String name, int mode, boolean timeouts)
            throws IOException {
        Connection connection;
        // Dispatch is by prefix only, so a name starting with "https:" matches none of these and
        // raises IOException.
        if (name.startsWith("http:"))
            connection = new AndroidHttpConnection(name, mode, timeouts);
        else if (name.startsWith("sms:"))
            connection = new AndroidMessageConnection(name);
        else if (name.startsWith("socket:"))
            connection = new AndroidSocketConnection(name, mode, timeouts);
        else
            throw new IOException("Unkown protocl:" + name);
        return connection;
    }

    public Image buff;

    public void repaint(int x, int y, int width, int height) {
        // Acts only once the activity has a view; the whole view is redrawn and then reset() is
        // called on buff's Graphics, so setScreen must have created buff.
        if (activity.view != null) {
            activity.view.repaint();
            buff.getGraphics().reset();
        }
    }

    public void repaint() {
        if (activity.view != null) {
            activity.view.repaint();
            buff.getGraphics().reset();
        }
    }

    public Graphics getGraphics() {
        return buff.getGraphics();
    }

    public String getKeyName(int keyCode) {
        // Names the digit keys and the negative codes that getGameAction treats as directions and
        // fire; -6 and -7 give an empty name and any other code gives null.
        String s = null;
        switch (keyCode) {
            case Canvas.KEY_NUM0:
                s = "0";
                break;
            case Canvas.KEY_NUM1:
                s = "1";
                break;
            case Canvas.KEY_NUM2:
                s = "2";
                break;
            case Canvas.KEY_NUM3:
                s = "3";
                break;
            case Canvas.KEY_NUM4:
                s = "4";
                break;
            case Canvas.KEY_NUM5:
                s = "5";
                break;
            case Canvas.KEY_NUM6:
                s = "6";
                break;
            case Canvas.KEY_NUM7:
                s = "7";
                break;
            case Canvas.KEY_NUM8:
                s = "8";
                break;
            case Canvas.KEY_NUM9:
                s = "9";
                break;
            case -5:
                s = "Select";
                break;
            case -2:
                s = "Down";
                break;
            case -3:
                s = "Left";
                break;
            case -4:
                s = "Right";
                break;
            case -1:
                s = "Up";
                break;
            case -6:
            case -7:
                s = "";
        }
        return s;
    }

    public int getKeyCode(int gameAction) {
        // The inverse of getGameAction: GAME_B gives KEY_NUM3 and getGameAction(KEY_NUM3) gives
        // GAME_B back; unlisted actions give 0.
        int keycode = 0;
        switch (gameAction) {
            case Canvas.UP:
                keycode = -1;
                break;
            case Canvas.DOWN:
                keycode = -2;
                break;
            case Canvas.RIGHT:
                keycode = -4;
                break;
            case Canvas.LEFT:
                keycode = -3;
                break;
            case Canvas.FIRE:
                keycode = -5;
                break;
            case Canvas.GAME_A:
                keycode = Canvas.KEY_NUM1;
                break;
            case Canvas.GAME_B:
                keycode = Canvas.KEY_NUM3;
                break;
            case Canvas.GAME_C:
                keycode = Canvas.KEY_NUM7;
                break;
            case Canvas.GAME_D:
                keycode = Canvas.KEY_NUM9;
                break;
        }
        return keycode;
    }

    public int getGameAction(int keyCode) {
        // Codes -1 to -5 become the four directions and FIRE, digits 1, 3, 7 and 9 become GAME_A
        // to GAME_D, and any other code returns 0.
        int g = 0;
        switch (keyCode) {
            case -1:
                g = Canvas.UP;
                break;
            case -2:
                g = Canvas.DOWN;
                break;
            case -4:
                g = Canvas.RIGHT;
                break;
            case -3:
                g = Canvas.LEFT;
                break;
            case -5:
                g = Canvas.FIRE;
                break;
            case Canvas.KEY_NUM1:
                g = Canvas.GAME_A;
                break;
            case Canvas.KEY_NUM3:
                g = Canvas.GAME_B;
                break;
            case Canvas.KEY_NUM7:
                g = Canvas.GAME_C;
                break;
            case Canvas.KEY_NUM9:
                g = Canvas.GAME_D;
                break;
        }

        return g;
    }

    public void updateDisplayable(Displayable current) {

    }

    public boolean isColor() {
        return false;
    }

    public int numColors() {
        return syscolor;
    }

    /**
     * Reports the game rectangle, so with the defaults this is 640 whatever the device width.
     */
    public int getWidth() {
        return game.width();
    }

    public int getHeight() {
        return game.height();
    }

    public void checkPointEvent(MotionEvent rawEvent) {
        onTouch(rawEvent);
    }

    /**
     * 设置SMS短信接收监听器
     */
    public void setSmsRecvListener(SMSRecvListener smsRecvListener) {
        this.smsRecvListener = smsRecvListener;
    }

    /**
     * 获得SMS短信接收监听器
     */
    public SMSRecvListener getSmsRecvListener() {
        return smsRecvListener;
    }

    float xorg = 0, yorg = 0;
    /**
     * Last game-space position for each pointer id; the id is used directly as the array index.
     */
    int touchX[] = new int[10];
    int touchY[] = new int[10];
    public int pointerCount = 0;
    public int pointerId;
    /**
     * At most this many pointer indices are examined per event.
     */
    public final int arrayNum = 2;
    //单点触屏点的id
    public int Up_nowptrId = -1;
    public int Move_nowptrId = -1;
    public boolean isQingKong = false;

    /**
     * Returns true for every event, so the caller treats all touches as consumed.
     */
    public boolean onTouch(MotionEvent event) {
        try {
            // Clamping means only pointer indices 0 and 1 are read in the loops below.
            pointerCount = event.getPointerCount();
            if (pointerCount > arrayNum) {
                pointerCount = arrayNum;
            }
            int action = event.getAction();
            pointerId = event.getPointerId(0);
            if (pointerCount > 1) {
                // With several pointers, the acting pointer is the one at the action's pointer
                // index rather than index 0.
                pointerId = event.getPointerId((action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            }
            // Stripping the index bits leaves the plain action: a second finger going down arrives
            // as ACTION_POINTER_DOWN (5) with index 1 in the upper bits.
            action &= MotionEvent.ACTION_MASK;
            if (action >= MotionEvent.ACTION_POINTER_DOWN
                    && action <= MotionEvent.ACTION_POINTER_UP) {// 多点按下/抬起当作普通按下/抬起处理
                // 5 becomes ACTION_DOWN (0) and 6 becomes ACTION_UP (1), so secondary fingers
                // reuse the single-touch branches.
                action -= MotionEvent.ACTION_POINTER_DOWN;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:// 触屏按下动作
                    for (int i = 0; i < pointerCount; i++) {
                        int pid = event.getPointerId(i);
                        float x = event.getX(i);
                        float y = event.getY(i);

                        // Screen-to-game scaling: with zoom on a 1280x720 screen, x = 640 gives
                        // 640 * 640 / 1280 = 320; with zoom off the ratio is 1.
                        x = game.width() * x / screen.width();
                        y = game.height() * y / screen.height();

                        touchX[pid] = (int) x;
                        touchY[pid] = (int) y;
                        // Positions are stored for each pointer up to the acting one, but only the
                        // acting pointer is offered to the joystick, and the loop stops there.
                        if (pid != pointerId) {
                            continue;
                        } else {
                            // The press reaches the current Display only when the joystick's
                            // TouchDown returns true.
                            if (Global.joy.TouchDown(x, y, pointerId))
                                Display.getCurrentDisplayAccess().pointerPressed(
                                        touchX[pid], touchY[pid]);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:// 触屏抬起动作
                    for (int i = 0; i < pointerCount; i++) {
                        int pid = event.getPointerId(i);
                        float x = event.getX(i);
                        float y = event.getY(i);

                        x = game.width() * x / screen.width();
                        y = game.height() * y / screen.height();

                        touchX[pid] = (int) x;
                        touchY[pid] = (int) y;

                        // Written before the id check, so its final value is the acting pointer's
                        // id if the loop reaches it, otherwise the last pointer examined.
                        SimpleGame.instance.mm.taiqiPointID = pid;

                        if (pid != pointerId) {
                            continue;
                        }
                        // The release goes to the Display, Up_nowptrId is recorded and global key
                        // state is reset only when TouchUp returns true.
                        if (Global.joy.TouchUp(x, y, pid)) {
                            Display.getCurrentDisplayAccess().pointerReleased(
                                    touchX[pid], touchY[pid]);
                            Up_nowptrId = pid;
                            Global.resetKeyState();
                        }
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:// 触屏拖动动作
                    // Unlike down and up, a move updates every examined pointer and offers each to
                    // the joystick, so two fingers can drag at once; Move_nowptrId ends as the
                    // last one accepted.
                    for (int i = 0; i < pointerCount; i++) {
                        int pid = event.getPointerId(i);

                        float x = event.getX(i);
                        float y = event.getY(i);

                        x = game.width() * x / screen.width();
                        y = game.height() * y / screen.height();

                        touchX[pid] = (int) x;
                        touchY[pid] = (int) y;

                        if (Global.joy.TouchMove(x, y, pid)) {
                            Move_nowptrId = pid;
                            Display.getCurrentDisplayAccess().pointerDragged(touchX[pid],
                                    touchY[pid]);
                        }
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

}
