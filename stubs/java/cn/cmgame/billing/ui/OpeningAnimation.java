/*
 * Stand-in for the billing SDK's opening animation (a billing service, not rebuilt here): a plain
 * view that asks "music on / off" in two labelled halves; a tap answers the callback.
 */
package cn.cmgame.billing.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.cmgame.billing.api.GameInterface;

public class OpeningAnimation extends View {
    private final GameInterface.AnimationCompleteCallback callback;
    private final Paint paint = new Paint();

    public OpeningAnimation(Activity activity, GameInterface.AnimationCompleteCallback callback) {
        super(activity);
        this.callback = callback;
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setColor(0xFF2E7D32);
        canvas.drawRect(0, 0, w / 2, h, paint);
        paint.setColor(0xFF616161);
        canvas.drawRect(w / 2, 0, w, h, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText("音乐 开", w / 4, h / 2, paint);
        canvas.drawText("音乐 关", w * 3 / 4, h / 2, paint);
    }

    /** Left half: music on; right half: music off. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            callback.onAnimationCompleted(event.getX() < getWidth() / 2f);
        }
        return true;
    }
}
