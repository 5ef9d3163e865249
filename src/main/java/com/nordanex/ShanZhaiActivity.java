/*
 * Hosts the game in an Android activity: onCreate prepares a shared AndroidSystem with the display
 * size, builds a ShanZhaiView, and starts by reflection the MIDlet class named in a string
 * resource. On the first creation in a process it shows an OpeningAnimation, whose callback turns
 * sound on or off and then switches to the game view. Pause, resume and back-key events are
 * forwarded to the running MIDlet and game, and confirming GameInterface.exit ends the process.
 * Static fields hold the activity, MIDlet and system object, so they outlive a recreated activity.
 */
package com.nordanex;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cat.platform.j2me.MainLet;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.ui.OpeningAnimation;

import com.nordanex.achieve.AndroidSystem;
import com.nortator.tbmjsdas.R;

import framework.Global;
import framework.SimpleGame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public class ShanZhaiActivity extends Activity {
    private static ShanZhaiActivity instance;

    public ShanZhaiView view;

    public static MIDlet currMIDlet;

    public static String currMIDletName;

    private static AndroidSystem system;

    public static boolean isStart = true;
    public static boolean isOpenMusic = false;

    public static ShanZhaiActivity getInstance() {
        return instance;
    }

    private Configuration newConfig;

    private Bundle savedInstanceState;

    private boolean needAd = false;

    HashMap<String, MIDlet> midlets = new HashMap<String, MIDlet>();

    private OpeningAnimation open;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("onCreate()");
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // instance must be set before AndroidSystem is built, because its constructor fetches the
        // activity through getInstance() and reads the manifest through it at once.
        instance = this;
        // The system object is static and built only once; on recreation it is kept and just
        // pointed at the new activity.
        if (system == null) {
            system = new AndroidSystem();
        }
        system.setActivity(this);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        // Android needs window features requested before any content view is set, so this comes
        // before initContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sizes the game rectangle and the back buffer before the view and the MIDlet are created.
        system.setScreen(d.getWidth(), d.getHeight());
        initContentView();

        GameInterface.initializeApp(this);

        // isStart is static and cleared below, so the animation plays only on the first onCreate
        // in the process; a recreated activity keeps the view set by initContentView.
        if (isStart) {
            open = new OpeningAnimation(this, new GameInterface.AnimationCompleteCallback() {
                @Override
                public void onAnimationCompleted(boolean isMusic) {
                    isOpenMusic = isMusic;//是否开启音乐
                    if (isOpenMusic) {
                        Global.enableSound = true;
                        SimpleGame.instance.playSound();
                    } else {
                        Global.enableSound = false;
                        SimpleGame.instance.stopSound();
                    }
                    setContentView(instance.view);
                }
            });

            // This replaces the game view just set by initContentView until the completion
            // callback above sets it back.
            setContentView(open);
            isStart = false;
        }

    }

    public void onExit() {
        GameInterface.exit(this, new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
                // Finishing alone leaves the process alive; notifyDestroyed then kills it.
                ShanZhaiActivity.this.finish();
                system.notifyDestroyed();
            }

            public void onCancelExit() {
            }
        });
    }

    private void initContentView() {
        System.out.println("================initContentView=====================");
        view = new ShanZhaiView(getContext());
        setContentView(view);
        // A MIDlet created by an earlier activity is reused, so only the first creation in a
        // process starts one.
        if (currMIDlet == null) {
            startApp(getString(R.string.midlet));
        }
    }

    private void startApp(String appName) {
        System.out.println("execute:" + appName + ".startApp");
        currMIDletName = appName;
        try {
            // The named class must be a MIDlet with a public no-argument constructor; if lookup or
            // construction fails the error is printed and currMIDlet stays null.
            Class<?> c = Class.forName(appName);
            currMIDlet = (MIDlet) c.newInstance();
            currMIDlet.getMidletAccess().startApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开资源文件，打开失败时返回空流
     * @param path
     *            用 / 作为分隔符
     */
    public InputStream getInputStream(String path) {
        // Asset paths are relative, so a leading slash is dropped: "/META-INF/MANIFEST.MF" opens
        // "META-INF/MANIFEST.MF".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        InputStream stream;
        try {
            stream = getAssets().open(path);
        } catch (IOException e) {
            System.out.println("err open file: " + path);
            e.printStackTrace();
            stream = new ByteArrayInputStream(new byte[0]);
        }
        return stream;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("onConfigurationChanged()");

        super.onConfigurationChanged(newConfig);
        this.newConfig = newConfig;
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        // Recomputes the game rectangle for the new orientation and allocates a new back buffer.
        system.setScreen(d.getWidth(), d.getHeight());
    }

    protected void onPause() {
        System.out.println("onPause()");

        // Both onPause and onResume need currMIDlet set by startApp; the display is told it is
        // hidden before the activity itself pauses.
        currMIDlet.getMidletAccess().getDisplayAccess().hideNotify();
        super.onPause();
    }

    protected void onDestroy() {
        System.out.println("onDestroy()");
        super.onDestroy();
    }

    protected void onResume() {
        System.out.println("onResume()");
        currMIDlet.getMidletAccess().getDisplayAccess().showNotify();
        super.onResume();

    }

    protected void onRestart() {
        System.out.println("onRestart()");
        super.onRestart();
    }

    protected void onStop() {
        System.out.println("onStop()");
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed by returning true, so the default finish does not happen; instead the
        // game is paused, the canvas hidden and GameInterface.exit called. This needs
        // SimpleGame.instance and MainLet.instance to exist.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SimpleGame.instance.pause();
            MainLet.instance.canvas.hideNotify();
            onExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public Context getContext() {
        return this.getBaseContext();
    }

    public AudioManager getAudioManager() {
        return (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public void exit() {
        // Ends the activity and then the whole process.
        this.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());

    }
    public void jifeidian() {

    }

    /********短信计费点缺省信息处理*********/
    /** 计费成功 */
    public void smsOK(String consumeCode) {
        Log.i("SMSListener", "模式" + consumeCode + "已计费完成,关卡已打开.");
        // Every call is logged, but only the consume code "mode_A" also shows a toast.
        if (consumeCode.equals("mode_A")) {
            Toast.makeText(this, "关卡" + consumeCode + "开启后的操作", Toast.LENGTH_SHORT).show();
        }
    }

    /** 计费失败 */
    public void smsFail(String consumeCode, int resultCode) {
        getInstance().jifeidian();
        Log.e("SMSListener", "计费失败!计费点:" + consumeCode + " 错误码:" + resultCode);
    }

    /** 取消计费 */
    public void smsCancel(String consumeCode, int resultCode) {
        Log.e("SMSListener", "用户点击取消!计费点:" + consumeCode + " 错误码:" + resultCode);
    }
}
