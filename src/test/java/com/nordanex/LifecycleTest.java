/*
 * Checks the start through ShanZhaiActivity: the MIDlet named in resources, the loop thread
 * running the start script, both answers to the music prompt, pause and resume reaching the game,
 * and the back key's confirm dialog either ending the game or leaving it paused.
 */
package com.nordanex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cat.platform.j2me.MainLet;

import com.nortator.tbmjsdas.R;

import framework.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The start, the opening prompt and the activity's lifecycle, through the activity. */
public class LifecycleTest extends GameTest {

    @Test
    public void startsTheMidletAndItsLoop() throws Exception {
        assertEquals(activity.getString(R.string.midlet), ShanZhaiActivity.currMIDletName);
        assertSame(MainLet.instance, ShanZhaiActivity.currMIDlet);
        // The loop thread runs the start script, which opens its dialog.
        game.resume();
        // Polls up to 100 times at 20 ms, about two seconds, for the loop thread to raise iscout.
        for (int i = 0; i < 100 && Global.iscout == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, Global.iscout);
        answerPrompt(true);
        // Samples every 8 px in both directions; more than five distinct colours shows the game
        // drew more than a plain fill.
        Bitmap bmp = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        // The loop thread is still running here, so the draw takes the canvas's monitor, as
        // GameTest does when pausing.
        synchronized (MainLet.instance.canvas) {
            activity.view.draw(new Canvas(bmp));
        }
        HashSet<Integer> colours = new HashSet<Integer>();
        for (int x = 0; x < 640; x += 8) {
            for (int y = 0; y < 360; y += 8) {
                colours.add(bmp.getPixel(x, y));
            }
        }
        assertTrue(colours.size() > 5);
    }

    @Test
    public void musicOnPlaysAndShowsTheGame() throws Exception {
        frames(1); // the start script readies music 1, silent until the answer
        assertFalse(player().isPlaying());
        answerPrompt(true);
        assertTrue(Global.enableSound);
        assertTrue(player().isPlaying());
        assertSame(activity.view, content());
    }

    @Test
    public void musicOffStaysSilentAndShowsTheGame() throws Exception {
        // Starts with sound on, so the false afterwards comes from the answer alone.
        Global.enableSound = true;
        frames(1);
        answerPrompt(false);
        assertFalse(Global.enableSound);
        assertFalse(player().isPlaying());
        assertSame(activity.view, content());
    }

    @Test
    public void pauseAndResumeReachTheGame() {
        game.resume();
        controller.pause();
        assertTrue(game.paused);
        controller.resume();
        assertFalse(game.paused);
    }

    @Test
    public void backConfirmedEndsTheGame() {
        game.resume();
        AlertDialog dialog = back();
        // Opening the dialog pauses the game before either button is pressed.
        assertTrue(game.paused);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Confirming both finishes the activity and kills the process, which Robolectric's shadow
        // only records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backCancelledLeavesTheGamePaused() {
        game.resume();
        back().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(game.paused);
    }

    private AlertDialog back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Object content() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * getDeclaredField looks only at game's runtime class, so this needs player declared there and
     * not in a superclass.
     */
    private MediaPlayer player() throws Exception {
        Field f = game.getClass().getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(game);
    }
}
