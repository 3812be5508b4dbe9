/*
 * Starts the app from AndroidLauncher on the stand-in phone, as README.md says, and plays a short
 * round: it prints each screen that the game shows.
 */
package com.welremex.puzzletoys.host;

import android.view.KeyEvent;

import com.welremex.puzzletoys.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        Phone phone = Phone.start();
        phone.runUntil(() -> phone.screen() instanceof MainMenu, 120_000);
        phone.frames(30);
        System.out.println("tap: menu button 1");
        phone.tap(290, 570);
        phone.frames(30);
        System.out.println("tap: next");
        phone.tap(1230, 670);
        phone.frames(30);
        System.out.println("tap: back");
        phone.tap(1140, 670);
        phone.frames(30);
        System.out.println("key: BACK");
        phone.press(KeyEvent.KEYCODE_BACK);
        System.out.println("app finished: " + phone.launcher.isFinishing());
    }
}
