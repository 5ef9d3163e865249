/*
 * An Android View that draws AndroidSystem's off-screen buffer onto the screen. It forwards
 * touches to AndroidSystem, and hardware keys, turned into MIDP codes, to the current Display.
 * repaint may be called from any thread because it only posts an invalidate; onDraw then copies
 * the buffer while holding the buffer's lock.
 */
package com.nordanex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nordanex.achieve.AndroidSystem;

import javax.microedition.lcdui.Display;

/** Shows AndroidSystem's buffer and hands touches and keys to the MIDlet. */
public class ShanZhaiView extends View {

    public ShanZhaiView(Context context) {
        super(context);
        // Focus is needed to receive key events, including in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AndroidSystem s = AndroidSystem.instance;
        // Works on a copy, so offsetting it never moves the shared screen rect between draws.
        Rect dst = new Rect(s.screen);
        dst.offset(s.offx, s.offy);
        // Holding the buff lock keeps this draw from overlapping other code that holds the same
        // lock.
        synchronized (s.buff) {
            canvas.drawBitmap(s.buff.getBitmap(), s.game, dst, null);
        }
    }

    /** Safe from any thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AndroidSystem.instance.checkPointEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = midpKey(keyCode);
        // Keys with no MIDP code fall back to the View's default handling.
        if (code == 0) {
            return super.onKeyDown(keyCode, event);
        }
        // A held key is one MIDP press; KeyOptimization times its repeat.
        if (event.getRepeatCount() == 0) {
            Display.getCurrentDisplayAccess().keyPressed(code);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = midpKey(keyCode);
        if (code == 0) {
            return super.onKeyUp(keyCode, event);
        }
        // Every mapped key is released, with no repeat check like the one in onKeyDown.
        Display.getCurrentDisplayAccess().keyReleased(code);
        return true;
    }

    /** The MIDP code that AndroidSystem.getKeyName names for an Android key, or 0. */
    static int midpKey(int keyCode) {
        // Negative codes follow the names in AndroidSystem.getKeyName; e.g. DPAD_UP gives -1 and
        // both centre and enter give -5.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return -5;
            case KeyEvent.KEYCODE_MENU:
                return -6;
            case KeyEvent.KEYCODE_SEARCH:
                return -7;
            case KeyEvent.KEYCODE_STAR:
                return javax.microedition.lcdui.Canvas.KEY_STAR;
            case KeyEvent.KEYCODE_POUND:
                return javax.microedition.lcdui.Canvas.KEY_POUND;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits map in order: KEYCODE_7 gives KEY_NUM0 + 7, the MIDP code for '7'.
            return javax.microedition.lcdui.Canvas.KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
        }
        return 0;
    }
}
