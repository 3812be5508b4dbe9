/*
 * A drag-and-drop matching screen in which four toys must be dragged onto four silhouettes laid
 * out in a two-by-two grid. show() loads the atlas and builds the stage: background, silhouettes,
 * toys with drag listeners, a bottom bar, and back and next buttons. On release, a toy that
 * overlaps the silhouette with its matching index snaps onto it, locks, plays a sound, shows a
 * one-shot star animation and is recorded in flaglist. Once all four are placed, a finishing sound
 * plays and update() spawns tappable balloons on a timer. show() must run before update(), which
 * reads the lists and sounds it creates.
 */
package com.welremex.puzzletoys;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

public class Puzzle4 extends BaseScreen {

    /**
     * Loop counter for the setup loops in show(); the toy listeners capture their own final toy
     * rather than this field, which is left at 4 after the loop.
     */
    int i;
    /**
     * Set during each release to whether the toy overlapped some silhouette without matching it;
     * this decides whether the toy is sent back.
     */
    boolean overForce;
    private final BehappyToys game;

    private TextureAtlas atlas, stars;
    private Animation animation;
    private String[] animalNameAll;
    private AnimatedActor star;
    private Texture backgroundTexture, backTexture, nextTexture;
    private TextureRegion siluetteRegion, toyRegion;
    private OrthographicCamera camera;

    private ToysActor background, comm;
    private Siluette siluette;

    private TextureRegion[] frames;
    /**
     * flaglist collects toys that have been placed, so its size counts progress; toyList holds all
     * toys in creation order, and a toy's position in it picks its sound and star position.
     */
    private ArrayList<ToysCorrect> flaglist, toyList;
    private Array<TextureRegion> framesArray;

    /**
     * Holds every balloon ever spawned; entries are never removed, so its size caps the total
     * number of spawns.
     */
    private Array baloonlist;
    private ImageButton back, next;

    private Sound click, drop, toyvoice1, toyvoice2, toyvoice3, toyvoice4, ovazii;
    /**
     * spawnTimer only advances after all toys are placed; spawnInterval is the gap in seconds
     * between balloons.
     */
    private float spawnTimer, spawnInterval;
    float VOLUME = 1f;

    private ArrayList<Siluette> forceList;

    public Puzzle4(final BehappyToys game) {

        super(game);
        this.game = game;
        create();

    }

    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, so the get() call for it below succeeds;
        // the sounds, textures and the stars atlas are fetched without loading here and must
        // already be in the asset manager.
        game.getAssetManager().load("1slide/4atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // The viewport keeps height h and scales the width by the viewWidth/viewHeight ratio, so
        // the screen keeps that aspect ratio.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching the back key stops the platform from handling it, so update() can switch to the
        // main menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        // All four toy voices use the same sound asset as the click.
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        background = new ToysActor();

        backgroundTexture = game.getAssetManager().get("background/backgr4.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/4atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");

        // Silhouette names by index; the loop places index 0 bottom-left (330,160), 1 bottom-right
        // (690,160), 2 top-left (330,410) and 3 top-right (690,410).
        String[] silName = {"b11", "b12", "b13", "b14",};


        forceList = new ArrayList();
        for (i = 0; i < 4; i++) {
            siluette = new Siluette(silName[i]);

            siluetteRegion = atlas.findRegion(silName[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Divides the current width and height by 1.3; for example, a 260-pixel-wide region
            // becomes 200 wide.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i == 0) {
                siluette.setPosition(330, 160);
            }
            if (i == 1) {
                siluette.setPosition(690, 160);
            }

            if (i == 2) {
                siluette.setPosition(330, 410);
            }
            if (i == 3) {
                siluette.setPosition(690, 410);
            }

            forceList.add(siluette);
            mainStage.addActor(siluette);
        }

        animalNameAll = new String[] {"a11", "a12", "a13", "a14"};

        flaglist = new ArrayList();
        toyList = new ArrayList();

        for (i = 0; i < animalNameAll.length; i++) {
            final ToysCorrect toy = new ToysCorrect(animalNameAll[i]);

                toyRegion = atlas.findRegion(animalNameAll[i]);
                toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                toy.setTexture(toyRegion);
                toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
                toy.setOriginCenter();


                // Toys start in the side columns: indices 0 and 2 on the right at x 1015, indices
                // 1 and 3 on the left at x 5, with rows at y 360 and 130.
                if (i == 0) {
                    toy.setPosition(1015, 360);
                }
                if (i == 1) {
                    toy.setPosition(5, 360);
                }
                if (i == 2) {
                    toy.setPosition(1015, 130);
                }
                if (i == 3) {
                    toy.setPosition(5, 130);
                }

                toyList.add(toy);
                toy.setRectangleBoundary();

            // Returning false from touchDown for a locked toy means that this listener gets no
            // drag or release events for it.
            toy.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!toy.dragable) {
                    return false;
                }
                // Stores the grab point in the toy's local coordinates, so dragging keeps that
                // point under the finger.
                toy.offsetY = y;
                toy.offsetX = x;

                // The press point in stage coordinates; originalX - offsetX recovers the toy's
                // position at press time. For example, a press at stage (1065,400) with offset
                // (50,40) gives (1015,360).
                toy.originalX = event.getStageX();
                toy.originalY = event.getStageY();

                // Keeps the toy horizontally inside 0..w and vertically between 140 and h; a toy
                // starting at y 130 is lifted to 140 as soon as it is pressed.
                if (toy.getX() < 0) {
                    toy.setX(0);
                }
                if (toy.getX() + toy.getWidth() > w) {
                    toy.setX(w - toy.getWidth());
                }
                if (toy.getY() < 140) {
                    toy.setY(140);
                }
                if (toy.getY() + toy.getHeight() > h) {
                    toy.setY(h - toy.getHeight());
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                if (!toy.dragable) {
                    return;
                }
                // Moves by the difference between the current local touch point and the grab
                // offset; for example, an offset of 50 and a touch now at 62 moves the toy 12 to
                // the right.
                toy.moveBy(x - toy.offsetX, y - toy.offsetY);

                // A scaleTo with no duration applies the enlargement at once, and toFront draws
                // the dragged toy above the others.
                toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                toy.toFront();


                if (toy.getX() < 0) {
                    toy.setX(0);
                }
                if (toy.getX() + toy.getWidth() > w) {
                    toy.setX(w - toy.getWidth());
                }
                if (toy.getY() < 140) {
                    toy.setY(140);
                }
                if (toy.getY() + toy.getHeight() > h) {
                    toy.setY(h - toy.getHeight());
                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Reset on every release so an earlier drop cannot leave it set.
                overForce = false;

                for (Siluette sil : forceList) {
                    // Silhouettes are checked in list order; a wrong overlap only sets overForce
                    // and the loop continues, while the first match returns from the method.
                    if (toy.overlaps(sil, false)) {
                        overForce = true;

                        toy.toFront();

                        toy.addAction(Actions.scaleTo(1.1f, 1.1f));

                        if (toy.getAnimalIndex() == sil.getForceIndex()) {

                            // Aligns the toy's origin with the silhouette's: with the silhouette
                            // at x 330 and origin 100, and the toy's origin at 90, the toy moves
                            // to x 340.
                            float newX = sil.getOriginX() - toy.getOriginX() + sil.getX();
                            float newY = sil.getOriginY() - toy.getOriginY() + sil.getY();

                            // Locking the toy makes later presses fail in touchDown, so it can
                            // never be released again and added twice to flaglist.
                            toy.dragable = false;
                            toy.addAction(Actions.moveTo(newX, newY, 0.2f));

                            // The toy's index in toyList picks which voice plays, followed by a
                            // short 0.2 s grow-and-shrink pulse.
                            if (toy == toyList.get(0)) {

                                toyvoice1.play(VOLUME);
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                        Actions.scaleTo(1.0f, 1.0f, 0.2f)));
                            }
                            if (toy == toyList.get(1)) {

                                toyvoice2.play(VOLUME);
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                        Actions.scaleTo(1.0f, 1.0f, 0.2f)));

                            }
                            if (toy == toyList.get(2)) {

                                toyvoice3.play(VOLUME);
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                        Actions.scaleTo(1.0f, 1.0f, 0.2f)));

                            }

                            if (toy == toyList.get(3)) {

                                toyvoice4.play(VOLUME);
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                        Actions.scaleTo(1.0f, 1.0f, 0.2f)));

                            }

                            sil.addAnimal(toy);
                            // flaglist grows by one per correct placement; because placed toys are
                            // locked, its size reaches the toy count exactly once.
                            flaglist.add(toy);
                            star = new AnimatedActor();

                            // Each placement builds a new twelve-frame animation from the stars
                            // atlas regions named "0" to "11".
                            String[] namestar = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

                            frames = new TextureRegion[12];
                            for (int i = 0; i < 12; i++) {
                                frames[i] = stars.findRegion(namestar[i]);
                            }
                            framesArray = new Array(frames);
                            // At 0.17 s per frame in NORMAL mode, the animation plays once.
                            animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                            star.setAnimation(animation);

                            // The star position is picked by the toy's index and sits left of the
                            // silhouette grid, for example at (280,160) beside the silhouette at
                            // (330,160).
                            if (toy == toyList.get(0)) {
                                star.setPosition(280, 160);
                            }
                            if (toy == toyList.get(1)) {
                                star.setPosition(640, 160);
                            }
                            if (toy == toyList.get(2)) {
                                star.setPosition(280, 420);
                            }
                            if (toy == toyList.get(3)) {
                                star.setPosition(640, 420);
                            }

                            star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);

                            star.setOriginCenter();
                            star.setRectangleBoundary();
                            // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                            star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                            mainStage.addActor(star);

                            star.toFront();

                            toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                    Actions.scaleTo(1.0f, 1.0f, 0.2f)));

                            // Plays the finishing sound when the last toy is placed; the same
                            // condition starts the balloon timer in update().
                            if (flaglist.size() == animalNameAll.length) {
                                ovazii.play(VOLUME);
                            }

                            // Returning skips the snap-back and the clamping below, so the moveTo
                            // animation onto the silhouette runs undisturbed.
                            return;
                        }
                    }
                }

                // A toy dropped on a wrong silhouette animates back to where it was pressed and
                // returns to normal scale; a toy dropped over no silhouette stays where it was
                // released.
                if (overForce) {

                    toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));

                    toy.addAction(Actions.scaleTo(1.0f, 1.0f));
                }

                // Clamps the toy again in case the release left it outside the allowed area.
                if (toy.getX() < 0) {
                    toy.setX(0);
                }
                if (toy.getX() + toy.getWidth() > w) {
                    toy.setX(w - toy.getWidth());
                }
                if (toy.getY() < 140) {
                    toy.setY(140);
                }
                if (toy.getY() + toy.getHeight() > h) {
                    toy.setY(h - toy.getHeight());
                }

            }

            });
            mainStage.addActor(toy);
            }

        drop = game.getAssetManager().get("sounds/sharik.ogg");

        baloonlist = new Array();

        comm = new ToysActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);


        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        back = new ImageButton(new TextureRegionDrawable(new TextureRegion (backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);

        // touchDown plays the click and returns true so that touchUp is delivered; touchUp stops
        // all sounds before switching screens.
        back.addListener(new InputListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();

                game.setScreen(new MainMenu(game));
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                click.play(VOLUME);
                return true;
            }

        });

        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);

        next.addListener(new InputListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Acts only while the button reports itself checked; the button's own click
                // handling toggles that state on each tap.
                if (next.isChecked()) {

                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();

                    game.setScreen(new Puzzle5(game));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                click.play(VOLUME);
                return true;
            }

        });

        mainStage.addActor(next);

        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);

        // Balloons start 0.95 s after completion and follow at that interval.
        spawnTimer = 0;
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float delta) {

        // Handles the back key caught in show(): stops the sounds and returns to the main menu.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();

            game.setScreen(new MainMenu(game));
        }

        // Example: at a frame delta of 0.016 s, the timer passes 0.95 on about the 60th frame
        // after completion.
        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;

        // Because baloonlist never shrinks, at most 21 balloons are ever spawned, popped or not.
        if (flaglist.size() == animalNameAll.length && baloonlist.size < 21) {

            if (spawnTimer > spawnInterval) {
                // Subtracting the interval instead of zeroing keeps the leftover time, so the
                // average spacing stays at 0.95 s.
                spawnTimer -= spawnInterval;
                final BallooActor b = new BallooActor(game);
                b.addListener(new InputListener() {

                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Tapping pops the balloon by taking it off the stage; it stays in
                        // baloonlist and still counts toward the cap.
                        b.remove();

                        drop.play(VOLUME);
                        return true;
                    }
                });

                baloonlist.add(b);
                mainStage.addActor(b);
            }

            // Очищаем все, что вышло за границу экрана
            for (Actor a : mainStage.getActors()) {
                // Removes any stage actor whose x exceeds w or whose y exceeds h; this runs only
                // while the completion condition and the 21-balloon cap hold, so it stops after
                // the last spawn.
                if ((a.getX() > w) || (a.getY() > h)) {
                    a.remove();
                }
            }
        }
    }

    @Override
    public void dispose() {

        // Tears down the actors built in show(), then releases the atlas, clears the balloon list
        // and disposes of the stage last.
        background.destroy();

        back.remove();

        for (ToysCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (Siluette sil:forceList) {

            sil.destroy();
        }
        forceList.clear();
        for (ToysCorrect toy : flaglist) {
            toy.destroy();
        }
        flaglist.clear();

        // Matches the load in show(), so the atlas is reloaded the next time the screen is shown.
        game.getAssetManager().unload("1slide/4atlas.atlas");

        baloonlist.clear();

        mainStage.dispose();

    }
}
