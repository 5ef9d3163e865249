/*
 * Stand-in for the billing SDK's GameInterface (a billing service, not rebuilt here): only the calls
 * that ShanZhaiActivity makes, with plain Android dialogs.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;

public class GameInterface {

    public interface AnimationCompleteCallback {
        void onAnimationCompleted(boolean isMusic);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** Nothing to set up in the stand-in. */
    public static void initializeApp(Activity activity) {
    }

    /** Asks whether to quit; the two buttons call the callback. */
    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("确定", (d, which) -> callback.onConfirmExit())
                .setNegativeButton("取消", (d, which) -> callback.onCancelExit())
                .setCancelable(false)
                .show();
    }
}
