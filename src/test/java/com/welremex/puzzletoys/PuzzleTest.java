/*
 * Plays puzzles through the menu and touch input. Each puzzle has toys a11 to a14 that fit
 * silhouettes b11 to b14. A wrong drop sends a toy back, a drop on nothing leaves it inside the
 * world, and a right drop locks it with a sound and a star. After the fourth toy, balloons rise
 * and pop on tap. The tests walk the next button through every puzzle, count balloons, leave by
 * button and key, and reopen puzzles whose old screens were disposed. The helpers look actors up
 * by name on the current screen's mainStage each time.
 */
package com.welremex.puzzletoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.welremex.puzzletoys.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    private Phone phone;

    /** From the menu, as a player does: button 1 sits at the top left of the grid. */
    @Before
    public void openTheFirstPuzzle() {
        phone = Phone.start();
        assertTrue(phone.runUntil(() -> phone.screen() instanceof MainMenu, 120_000));
        phone.frame();
        // Before any scrolling, the point (290, 570) lies on button 1 as the menu first shows it.
        phone.tap(290, 570);
        assertSame(Puzzle.class, phone.screen().getClass());
        // One more frame lays out the puzzle's actors before their positions are read.
        phone.frame();
    }

    private Stage stage() {
        // Read afresh on each call, since every change of screen brings a different mainStage.
        return ((BaseScreen) phone.screen()).mainStage;
    }

    /**
     * Returns null when no toy has that name, so a test then fails at its first use of the result.
     */
    private ToysCorrect toy(String name) {
        for (Actor actor : stage().getActors()) {
            if (actor instanceof ToysCorrect && ((ToysCorrect) actor).getAnimalName().equals(name)) {
                return (ToysCorrect) actor;
            }
        }
        return null;
    }

    private Siluette silhouette(String name) {
        for (Actor actor : stage().getActors()) {
            if (actor instanceof Siluette && ((Siluette) actor).getAnimalName().equals(name)) {
                return (Siluette) actor;
            }
        }
        return null;
    }

    private int count(Class<? extends Actor> type) {
        int count = 0;
        for (Actor actor : stage().getActors()) {
            if (type.isInstance(actor)) {
                count++;
            }
        }
        return count;
    }

    /** Drags the toy by its centre so that its centre ends at (x, y), then lets its moves finish. */
    private void drag(Actor toy, float x, float y) {
        // Phone.drag moves in four steps. The 15 frames let the toy's move back or into place
        // finish before positions are checked.
        phone.drag(toy.getX() + toy.getWidth() / 2, toy.getY() + toy.getHeight() / 2, x, y);
        phone.frames(15);
    }

    private void dragOnto(Actor toy, Actor silhouette) {
        drag(toy, silhouette.getX() + silhouette.getWidth() / 2, silhouette.getY() + silhouette.getHeight() / 2);
    }

    private static void assertAt(String what, float x, float y, Actor actor) {
        // Two pixels of slack absorb the rounding of touch points.
        assertEquals(what, x, actor.getX(), 2f);
        assertEquals(what, y, actor.getY(), 2f);
    }

    /** The actor's centre in whole pixels, the only points that a tap can give. */
    private static Vector2 centre(Actor actor) {
        // Truncating to whole pixels makes the point checked by hit the same point a later tap
        // delivers.
        return new Vector2((int) (actor.getX() + actor.getWidth() / 2), (int) (actor.getY() + actor.getHeight() / 2));
    }

    /** A balloon that a tap at its centre hits; the input counts screen rows from the top. */
    private BallooActor balloonOnScreen() {
        for (Actor actor : stage().getActors()) {
            // Only balloons inside a middle band count: x between 0 and 1100 and y between 150 and
            // 500. This skips balloons at the edges of the view.
            if (actor instanceof BallooActor && actor.getX() > 0 && actor.getX() < 1100 && actor.getY() > 150 && actor.getY() < 500) {
                Vector2 tap = centre(actor);
                // The y is flipped with Phone.HEIGHT before converting, as Phone.touch flips it.
                // hit then confirms no other actor covers the balloon at that point.
                Vector2 landing = stage().screenToStageCoordinates(new Vector2(tap.x, Phone.HEIGHT - tap.y));
                if (stage().hit(landing.x, landing.y, true) == actor) {
                    return (BallooActor) actor;
                }
            }
        }
        return null;
    }

    @Test
    public void nextWalksEveryPuzzleAndEachTakesItsFourToysAndReleasesBalloons() {
        // n reaches 28 because next on the last puzzle leads back to Puzzle. The loop stops there
        // after checking the class.
        for (int n = 1; n <= 28; n++) {
            String puzzle = n == 1 || n == 28 ? "Puzzle" : "Puzzle" + n;
            assertEquals(puzzle, phone.screen().getClass().getSimpleName());
            if (n == 28) {
                break;
            }
            ToysCorrect first = toy("a11");
            dragOnto(first, silhouette("b12"));
            // Dropping a11 on b12 sends it to (1015, 360) and leaves it draggable.
            assertAt(puzzle + " wrong drop", 1015, 360, first);
            assertTrue(first.dragable);
            ToysCorrect second = toy("a12");
            drag(second, 105, 500);
            // A drop over no silhouette leaves the toy where it was let go, at the asserted (5,
            // 400).
            assertAt(puzzle + " dropped on no silhouette", 5, 400, second);
            drag(second, -300, 900);
            // Dragging far outside the world clamps the toy to x 0 and to its height below the top
            // edge of 720.
            assertAt(puzzle + " held in the play area", 0, 720 - second.getHeight(), second);

            for (int i = 1; i <= 4; i++) {
                ToysCorrect toy = toy("a1" + i);
                Siluette silhouette = silhouette("b1" + i);
                Sounds.forget(phone, "hlop");
                Sounds.forget(phone, "ending");
                // Waits until the previous drop's star, an AnimatedActor, is gone, so the count
                // after this drop is exactly one.
                assertTrue(phone.runUntil(() -> count(AnimatedActor.class) == 0, 10_000));
                dragOnto(toy, silhouette);
                assertAt(puzzle + " a1" + i, silhouette.getX(), silhouette.getY(), toy);
                assertFalse(toy.dragable);
                assertEquals(puzzle, 1, Sounds.played(phone, "hlop"));
                // Only the fourth placed toy plays the ending sound.
                assertEquals(puzzle, i == 4 ? 1 : 0, Sounds.played(phone, "ending"));
                assertEquals(puzzle + " star", 1, count(AnimatedActor.class));
            }
            // Right after the last drop no balloon exists yet.
            assertEquals(puzzle + " no balloon before 0.95 s", 0, count(BallooActor.class));
            ToysCorrect placed = toy("a11");
            // A placed toy no longer follows a drag and stays on its silhouette.
            drag(placed, 100, 600);
            assertAt(puzzle + " placed toy", silhouette("b11").getX(), silhouette("b11").getY(), placed);

            // Waits for a balloon that sits in the band and is hit at its centre; one more frame
            // must raise it.
            assertTrue(puzzle, phone.runUntil(() -> balloonOnScreen() != null, 30_000));
            BallooActor balloon = balloonOnScreen();
            float startY = balloon.getY();
            phone.frame();
            assertTrue(balloon.getY() > startY);
            // The search is repeated because the balloon found before may have left the band
            // during that frame.
            assertTrue(phone.runUntil(() -> balloonOnScreen() != null, 30_000));
            balloon = balloonOnScreen();
            Sounds.forget(phone, "sharik");
            Vector2 tap = centre(balloon);
            // Tapping the balloon's centre removes it from the stage and plays the pop sound once.
            phone.tap(tap.x, tap.y);
            assertNull(puzzle + " popped", balloon.getStage());
            assertEquals(1, Sounds.played(phone, "sharik"));

            // The tap at (1230, 670) opens the following puzzle, which the next pass of the loop
            // checks.
            phone.tap(1230, 670);
        }
    }

    @Test
    public void balloonsRiseOneAfterAnotherUpToTwentyOne() {
        for (int i = 1; i <= 4; i++) {
            dragOnto(toy("a1" + i), silhouette("b1" + i));
        }
        Set<Actor> balloons = new HashSet<>();
        // Collects every balloon seen over 30 seconds of 60 frames each.
        for (int frame = 0; frame < 60 * 30; frame++) {
            phone.frame();
            for (Actor actor : stage().getActors()) {
                if (actor instanceof BallooActor) {
                    balloons.add(actor);
                }
            }
            if (frame == 60 * 6) {
                // At six seconds, between 5 and 13 balloons have appeared, and 21 appear in all,
                // so they rise one after another rather than all at once.
                assertTrue(balloons.size() > 4 && balloons.size() < 14);
            }
        }
        assertEquals(21, balloons.size());
    }

    @Test
    public void aPuzzleDisposedAfterItIsLeftLeavesTheGameAndItsAssetsToTheNextVisit() {
        // For each puzzle, the test leaves by the back button, disposes the left screen, and opens
        // the same puzzle again. The new screen must still get live textures and sounds from the
        // shared AssetManager.
        for (int n = 1; n <= 27; n++) {
            String puzzle = n == 1 ? "Puzzle" : "Puzzle" + n;
            Vector2 button;
            if (n > 1) {
                button = MainMenuTest.button(phone, n);
                phone.tap(button.x, button.y);
                phone.frame();
            }
            Screen left = phone.screen();
            // The tap at (1140, 670) is the back button that returns to the menu.
            phone.tap(1140, 670);
            left.dispose();

            button = MainMenuTest.button(phone, n);
            phone.tap(button.x, button.y);
            assertEquals(puzzle, phone.screen().getClass().getSimpleName());
            phone.frame();
            ToysCorrect toy = toy("a11");
            // A zero texture handle would mean the toy's texture went away with the disposed
            // screen.
            assertNotEquals(puzzle, 0, toy.region.getTexture().getTextureObjectHandle());
            Sounds.forget(phone, "hlop");
            dragOnto(toy, silhouette("b11"));
            // One play of hlop shows its sound was not unloaded, because on this sound pool an
            // unloaded sound plays nothing.
            assertEquals(puzzle, 1, Sounds.played(phone, "hlop"));
            phone.tap(1140, 670);
        }
    }

    @Test
    public void backButtonAndBackKeyReturnToTheMenuFromEveryPuzzle() {
        // Back leaves the puzzle opened in setup, so every pass starts from the menu.
        phone.press(KeyEvent.KEYCODE_BACK);
        for (int n = 1; n <= 27; n++) {
            String puzzle = n == 1 ? "Puzzle" : "Puzzle" + n;
            Vector2 button = MainMenuTest.button(phone, n);
            phone.tap(button.x, button.y);
            assertEquals(puzzle, phone.screen().getClass().getSimpleName());
            phone.frame();
            phone.tap(1140, 670);
            assertSame(puzzle, MainMenu.class, phone.screen().getClass());

            button = MainMenuTest.button(phone, n);
            phone.tap(button.x, button.y);
            assertEquals(puzzle, phone.screen().getClass().getSimpleName());
            phone.press(KeyEvent.KEYCODE_BACK);
            assertSame(puzzle, MainMenu.class, phone.screen().getClass());
        }
        // Returning from puzzles by button or key never finishes the activity.
        assertFalse(phone.launcher.isFinishing());
    }
}
