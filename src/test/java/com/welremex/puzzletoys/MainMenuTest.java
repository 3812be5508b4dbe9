/*
 * Drives MainMenu through real touches and key presses. Each of the 27 grid buttons opens its
 * puzzle and plays a sound, and some buttons also ask for an interstitial. A drag that starts on a
 * button scrolls the grid instead of opening the puzzle. Every tap on the privacy button starts a
 * browser intent, and back finishes the activity. PuzzleTest also uses the static button helper to
 * reach a given button.
 */
package com.welremex.puzzletoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.welremex.puzzletoys.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private Phone phone;

    @Before
    public void openTheMenu() {
        phone = Phone.start();
        assertTrue(phone.runUntil(() -> phone.screen() instanceof MainMenu, 120_000));
    }

    /** Scrolls the grid so that button n shows, and gives a point in its upper part on the stage. */
    static Vector2 button(Phone phone, int n) {
        // Renders once so the menu's stage and layout exist before its actors are read.
        phone.frame();
        // Actor 1 of the uiStage is taken as the table holding the scroll pane. Button n is child
        // n-1 of the grid inside that pane.
        Table table = (Table) ((MainMenu) phone.screen()).uiStage.getActors().get(1);
        ScrollPane scroller = (ScrollPane) table.getChildren().first();
        Actor button = ((Table) scroller.getActor()).getChildren().get(n - 1);
        // Scrolls to the button's area above its lowest 130 pixels, and updateVisualScroll jumps
        // there at once instead of easing. For example, a button at y 400 with height 300 asks for
        // y 530 to 700 to show.
        scroller.scrollTo(button.getX(), button.getY() + 130, button.getWidth(), button.getHeight() - 130);
        scroller.updateVisualScroll();
        phone.frame();
        // The point sits 110 pixels below the button's top, inside the area just scrolled into
        // view. It is in stage coordinates, which Phone.touch takes as world points.
        return button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() - 110));
    }

    private int interstitialsAsked() {
        // Shows log under InterstitialAd and not-ready attempts log under TAG. Their sum counts
        // every request, whether or not an ad was ready.
        return ShadowLog.getLogsForTag("InterstitialAd").size() + ShadowLog.getLogsForTag("TAG").size();
    }

    @Test
    public void eachButtonOpensItsPuzzleAndSomeAskForAnInterstitial() {
        // These are the buttons that must ask for an interstitial when pressed.
        List<Integer> withAd = Arrays.asList(4, 7, 10, 14, 17, 20, 23, 27);
        for (int n = 1; n <= 27; n++) {
            Vector2 at = button(phone, n);
            // Clears the sound's recent plays, so exactly one new play can be counted on touch
            // down.
            Sounds.forget(phone, "hlop");
            int asked = interstitialsAsked();
            // The managed shader count taken before the switch must equal the count after it. This
            // shows the menu's batch was disposed as the puzzle made its own.
            int shaders = ShaderProgram.getNumManagedShaderPrograms();
            phone.touch(MotionEvent.ACTION_DOWN, at.x, at.y);
            assertEquals(1, Sounds.played(phone, "hlop"));
            phone.touch(MotionEvent.ACTION_UP, at.x, at.y);
            assertEquals("the menu's batch is freed for the puzzle's", shaders, ShaderProgram.getNumManagedShaderPrograms());

            // Button 1 opens the class named Puzzle; every other button n opens Puzzle followed by
            // n.
            assertEquals("button " + n, n == 1 ? "Puzzle" : "Puzzle" + n, phone.screen().getClass().getSimpleName());
            assertEquals("button " + n, withAd.contains(n) ? asked + 1 : asked, interstitialsAsked());
            phone.press(KeyEvent.KEYCODE_BACK);
            assertTrue(phone.screen() instanceof MainMenu);
        }

        // A finger that goes down on button 5 and moves far down before lifting is a scroll. So
        // after 90 frames the menu must still be showing.
        Vector2 at = button(phone, 5);
        phone.touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        phone.touch(MotionEvent.ACTION_MOVE, at.x, 40);
        phone.touch(MotionEvent.ACTION_UP, at.x, 40);
        phone.frames(90);
        assertTrue(phone.screen() instanceof MainMenu);
    }

    @Test
    public void everyTapOnPrivacyOpensThePolicyInTheBrowser() {
        for (int tap = 0; tap < 2; tap++) {
            // Each of the two taps on the privacy button must start its own view intent. No third
            // intent may be queued afterwards.
            phone.tap(1100, 670);
            Intent browser = shadowOf(phone.launcher).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://puzzle-app.example/privacy-policy-2/", browser.getDataString());
        }
        assertNull(shadowOf(phone.launcher).getNextStartedActivity());
    }

    @Test
    public void backQuitsTheApp() {
        // Back on the menu finishes the activity while MainMenu stays the current screen.
        assertFalse(phone.launcher.isFinishing());
        phone.press(KeyEvent.KEYCODE_BACK);
        assertTrue(phone.launcher.isFinishing());
        assertSame(MainMenu.class, phone.screen().getClass());
    }
}
