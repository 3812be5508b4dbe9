/*
 * Stand-in for the phone that hosts the app under Robolectric: it does the part that the phone's
 * GLSurfaceView does there (a 1280x720 surface and a render loop of 16 ms frames) and delivers
 * touches and keys to the activity.
 */
package com.welremex.puzzletoys.host;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.welremex.puzzletoys.AndroidLauncher;
import com.welremex.puzzletoys.BehappyToys;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public final class Phone {

    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    public final AndroidLauncher launcher;
    private final AndroidGraphics graphics;
    private final GL10 gl10 = StandInGL.gl10();
    private Screen shown;

    private Phone(AndroidLauncher launcher) {
        this.launcher = launcher;
        this.graphics = (AndroidGraphics) launcher.getGraphics();
    }

    /** Starts AndroidLauncher as the phone does, without a surface yet. */
    public static Phone launch() {
        return new Phone(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
    }

    /** Starts AndroidLauncher and gives it its surface, which creates the game. */
    public static Phone start() {
        Phone phone = launch();
        phone.graphics.setGL20(StandInGL.gl20());
        phone.graphics.onSurfaceChanged(phone.gl10, WIDTH, HEIGHT);
        phone.report();
        return phone;
    }

    public BehappyToys game() {
        return (BehappyToys) launcher.getApplicationListener();
    }

    public Screen screen() {
        return game().getScreen();
    }

    /** One 16 ms frame: the UI thread's due work, then input, posted runnables and render. */
    public void frame() {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        graphics.onDrawFrame(gl10);
        report();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Runs frames until done holds, for at most the given wall-clock time; tells whether it held. */
    public boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frame();
        }
        return true;
    }

    /** A finger at world point (x, y): the world is the 1280x720 surface with y pointing up. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Presses, moves in steps to the end point, and releases there. */
    public void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    public void press(int keyCode) {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frame();
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    private void report() {
        if (screen() != shown) {
            shown = screen();
            System.out.println("screen: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
        }
    }
}
