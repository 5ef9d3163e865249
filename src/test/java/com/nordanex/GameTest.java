/*
 * Shared base for the game tests. Before each test it pauses the previous test's game, puts the
 * static state of the game's classes back to the values they had before the first launch, builds
 * and shows ShanZhaiActivity under Robolectric, and pauses the new game so that only the test's
 * own update calls advance frames. Helpers send touches to the views, answer the opening prompt
 * and idle the main looper.
 */
package com.nordanex;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import Actor.PropState;

import cat.platform.j2me.MainLet;

import com.nordanex.achieve.AndroidSystem;
import com.nortator.sms.QQ.GGameScreen;
import com.nortator.sms.QQ.KeyOptimization;
import com.nortator.sms.QQ.SMSPaymentSystem;

import framework.Global;
import framework.SimpleGame;
import framework.map.MapManager;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as Android does; frames are then driven by the test through the game's update. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
    protected ActivityController<ShanZhaiActivity> controller;
    protected ShanZhaiActivity activity;
    protected SimpleGame game;

    /** Classes whose statics hold the game's state; each test starts them fresh, as a new process. */
    private static final Class<?>[] STATE = {ShanZhaiActivity.class, AndroidSystem.class, MainLet.class,
        Global.class, PropState.class, MapManager.class, Role.class, ScFuncLib.class, KeyOptimization.class,
        SMSPaymentSystem.class, GGameScreen.class};
    /**
     * Each non-final static field of the STATE classes with its first-seen value; null until the
     * first launch.
     */
    private static Map<Field, Object> fresh;

    @Before
    public void launch() throws Exception {
        if (MainLet.instance != null) {
            // The pause is made under the canvas's monitor, as the tests' own draws are, so it
            // does not interleave with other code holding that lock.
            synchronized (MainLet.instance.canvas) {
                SimpleGame.instance.pause(); // the last test's loop runs no more frames
            }
        }
        // Taken only on the first launch, before any activity is built, so later tests return to
        // these values.
        if (fresh == null) {
            fresh = new HashMap<Field, Object>();
            for (Class<?> c : STATE) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        // Arrays are copied so that a test writing into one doesn't change the
                        // snapshot; their elements and all other objects are shared.
                        fresh.put(f, copy(f.get(null)));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : fresh.entrySet()) {
            // Copied again on restore, so each test gets arrays of its own.
            e.getKey().set(null, copy(e.getValue()));
        }
        // Robolectric's shadow player needs media info for each data source; a default MediaInfo
        // lets the game's players prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(ShanZhaiActivity.class).create().start().resume().visible();
        activity = controller.get();
        game = SimpleGame.instance;
        synchronized (MainLet.instance.canvas) {
            game.pause();
        }
    }

    /**
     * One level deep: an array of arrays gets a new outer array over the same inner arrays.
     */
    private static Object copy(Object value) {
        if (value != null && value.getClass().isArray()) {
            Object a = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
            System.arraycopy(value, 0, a, 0, Array.getLength(value));
            return a;
        }
        return value;
    }

    /** Answers the opening prompt: left half music on, right half off. */
    protected void answerPrompt(boolean music) {
        android.view.View prompt = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Only an up event is sent; x 10 falls in the left half and 630 in the right half of a
        // 640-wide view.
        touch(prompt, MotionEvent.ACTION_UP, music ? 10 : 630, 100);
        idle();
    }

    protected void touch(android.view.View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap on the game view, in its coordinates. */
    protected void tap(float x, float y) {
        touch(activity.view, MotionEvent.ACTION_DOWN, x, y);
        touch(activity.view, MotionEvent.ACTION_UP, x, y);
    }

    protected void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.update();
        }
    }

    /** Runs the start script's dialog to its end with a tap, so the game is free to play. */
    protected void skipOpening() {
        frames(1);
        tap(600, 300);
        frames(1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
