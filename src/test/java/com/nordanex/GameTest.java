package com.nordanex;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import framework.SimpleGame;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as Android does; frames are then driven by the test through the game's update. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
    protected ShanZhaiActivity activity;
    protected SimpleGame game;

    @Before
    public void launch() throws Exception {
        // The activity keeps its MIDlet in statics: each test starts a new one, as a new process would.
        ShanZhaiActivity.currMIDlet = null;
        ShanZhaiActivity.isStart = true;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.buildActivity(ShanZhaiActivity.class).create().start().resume().visible().get();
        game = SimpleGame.instance;
        synchronized (cat.platform.j2me.MainLet.instance.canvas) {
            game.pause();
        }
    }

    /** Answers the opening prompt: left half music on, right half off. */
    protected void answerPrompt(boolean music) {
        android.view.View prompt = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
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
