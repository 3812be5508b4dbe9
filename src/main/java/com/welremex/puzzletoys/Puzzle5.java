/*
 * A drag-and-drop matching screen in which four draggable toy pictures must be dropped onto four
 * silhouettes laid out in a two-by-two grid. show builds the stage, loads the atlas and attaches
 * touch listeners. A toy whose animal index equals a silhouette's force index snaps onto it, plays
 * a sound and shows a star animation, while a toy dropped on any other silhouette slides back.
 * Correct drops are collected in flaglist, and update reads that list to start spawning poppable
 * balloons once every toy is placed. dispose destroys the actors and unloads the atlas that show
 * loaded.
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

public class Puzzle5 extends BaseScreen {

    /**
     * Playback volume passed to every play call on this screen.
     */
    float VOLUME = 1f;
    private final BehappyToys game;
    private Sound click;
    private ToysActor background, comm;
    private TextureAtlas atlas;
    private TextureRegion siluetteRegion, toyRegion;
    private Texture backgroundTexture, backTexture, nextTexture;
    private Sound ovazii, toyvoice1, toyvoice2, toyvoice3, toyvoice4, drop;
    /**
     * Raw Array that only grows as balloons spawn: popped balloons leave the stage but stay here,
     * so its size counts every balloon ever made.
     */
    private Array baloonlist;
    /**
     * Seconds gathered toward the next balloon; update only advances it after all toys are placed.
     */
    private float spawnTimer;
    private float spawnInterval;
    private OrthographicCamera camera;
    private ImageButton back, next;
    private ArrayList<ToysCorrect> toyList;
    private Siluette siluette;
    private ArrayList<Siluette> forceList;
    /**
     * Loop counter for building the toys in show; the listeners do not read it and capture their
     * own final toy instead.
     */
    int toyIndex;
    /**
     * Set in touchUp when the released toy overlaps any silhouette, and read later in that same
     * call to decide whether to send the toy back.
     */
    boolean overForce;
    private String[] animalNameAll;
    /**
     * Toys already snapped onto their matching silhouette; its size reaching the toy count ends
     * the puzzle.
     */
    private ArrayList<ToysCorrect> flaglist;
    private AnimatedActor star;
    private TextureRegion[] frames;
    private Animation animation;
    private Array<TextureRegion> framesArray;
    private TextureAtlas stars;

    public Puzzle5(BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        game.getAssetManager().load("1slide/5atlas.atlas", TextureAtlas.class);
        // finishLoading blocks until the atlas queued above is ready, so the get on the atlas
        // further down finds it; every other asset fetched here is not queued, so it must already
        // be loaded in the manager or get throws.
        game.getAssetManager().finishLoading();
        // The world height is h and the width is h scaled by viewWidth/viewHeight, so the fixed
        // pixel positions used below keep that aspect ratio on every screen.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching the Android back key stops the system from closing the app, so update can
        // handle the key instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        //-----------SPEACH&BACKGR--------------------------------//
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");


        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr5.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280f, 640f);
        background.setPosition(0f, 80f);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/5atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        //--------------SILUETTE----------------//
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();
        // Builds the four silhouettes; each one is scaled to 1/1.3 of its size (a 260-wide region
        // becomes 200) and placed at x 330 or 690 and y 160 or 410.
        for (int i = 0; i < 4; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            // The boundary is set after the resize so that the overlap tests in touchUp use the
            // scaled size.
            siluette.setRectangleBoundary();
            if (i == 0) {
                siluette.setPosition(330f, 160f);
            }
            if (i == 1) {
                siluette.setPosition(690f, 160f);
            }
            if (i == 2) {
                siluette.setPosition(330f, 410f);
            }
            if (i == 3) {
                siluette.setPosition(690f, 410f);
            }
            forceList.add(siluette);
            mainStage.addActor(siluette);
        }


        //------------------TOYS------------------//
        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();

        // Each toy gets its own listener that captures the final local toy, so all three handlers
        // act on that toy alone.
        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {
            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();
            // The toys start at the side edges, two at x 1015 and two at x 5, in rows at y 360 and
            // y 130.
            if (toyIndex == 0) {
                toy.setPosition(1015f, 360f);
            }
            if (toyIndex == 1) {
                toy.setPosition(5f, 360f);
            }
            if (toyIndex == 2) {
                toy.setPosition(1015f, 130f);
            }
            if (toyIndex == 3) {
                toy.setPosition(5f, 130f);
            }

            toyList.add(toy);
            toy.setRectangleBoundary();
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for a placed toy refuses the touch, so its drag and touchUp
                    // never run and it cannot be added to flaglist a second time.
                    if (!toy.dragable) return false;
                    // offsetX/Y is the grab point inside the toy, and originalX/Y is the same
                    // point in stage space, so originalX - offsetX is the toy's position at touch
                    // down, which touchUp uses to send it back.
                    toy.offsetX = x;
                    toy.offsetY = y;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Clamps the toy inside the world, with the floor at y 140 so it stays above
                    // the bottom strip; for example, a 200-wide toy at x 1150 with w 1280 is moved
                    // to x 1080.
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140)
                        toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());

                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // Moving by the change from the grab point keeps the same spot of the toy
                    // under the finger while it is dragged.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // With no duration the scale change is instant; toFront draws the dragged toy
                    // above the silhouettes and the other toys.
                    toy.addAction(Actions.scaleTo(1.1f,1.1f));
                    toy.toFront();
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140)
                        toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());


                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overForce = false;

                    // Checks the silhouettes in list order, so the first overlapping silhouette
                    // with a matching index wins and ends the handler.
                    for (Siluette force : forceList) {
                        if (toy.overlaps(force, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f,1.1f));
                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                // Aligns the centers, since both origins were centered: a
                                // silhouette at x 330 with originX 100 and a toy with originX 80
                                // give x1 = 350, putting both centers at x 430.
                                float x1 = force.getOriginX() - toy.getOriginX() + force.getX();
                                float y1 = force.getOriginY() - toy.getOriginY() + force.getY();
                                // Clearing dragable locks the toy in place, because touchDown now
                                // refuses every new touch on it.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(x1, y1, 0.2f));

                                // The four sound fields all load the same clip, and every branch
                                // runs the same 0.2 s grow-and-shrink pulse.
                                if (toy == toyList.get(0)) {
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1.0f,1.0f,0.2f)));
                                }
                                if (toy == toyList.get(1)) {
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1.0f,1.0f,0.2f)));
                                }
                                if (toy == toyList.get(2)) {
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1.0f,1.0f,0.2f)));
                                }
                                if (toy == toyList.get(3)) {
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1.0f,1.0f,0.2f)));
                                }

                                // Registers the toy on the silhouette and counts it as placed;
                                // this count drives the ending sound below and the balloon
                                // spawning in update.
                                force.addAnimal(toy);
                                flaglist.add(toy);

                                // A new star actor and animation are built on every correct drop
                                // from frames 0 to 11 of the stars atlas, each shown for 0.17 s
                                // and played once.
                                star = new AnimatedActor();
                                String[] frameNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];

                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(frameNames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // The star sits 50 units left of its silhouette's x, and 10 units
                                // higher on the top row.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(280f, 160f);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(640f, 160f);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(280f, 420f);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(640f, 420f);
                                }
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));

                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1.0f,1.0f,0.2f)));


                                // Only the drop that brings the count to four plays the ending
                                // sound; from then on update starts its balloon timer.
                                if (flaglist.size() == animalNameAll.length) {

                                    ovazii.play(VOLUME);
                                }
                                // Returning here skips both the slide back and the clamping below,
                                // so the snap movement is not disturbed.
                                return;
                            }
                        }
                    }
                    // Reached only when no matching silhouette overlapped: a toy over a wrong
                    // silhouette slides back to where it was picked up and returns to normal size,
                    // while a toy dropped in open space stays where it is, kept inside the
                    // clamping limits below.
                    if (overForce) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1.0f,1.0f));
                    }

                    // Applies the same world limits as during dragging to a toy released in open
                    // space.
                    if (toy.getX() < 0)
                        toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140)
                        toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                }
            });
            mainStage.addActor(toy);
        }

        //-----------BALOONS----------------------//
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();
        comm = new ToysActor();
        // The comm strip covers the bottom 80 units of the screen, below the y 140 floor that toys
        // are held above.
        Texture commToys = game.getAssetManager().get("menu/comm.jpg");
        comm.setTexture(commToys);
        comm.setSize(1280f, 80f);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);
        //------------BUTTONS------------------//
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80f, 80f);
        back.setPosition(1100f, 630f);
        // touchDown plays the click and returns true, which the stage needs in order to send
        // touchUp to this listener; touchUp stops every sound before leaving for the main menu.
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.adsController.showInterstitial();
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
        next.setSize(80f, 80f);
        next.setPosition(1190f, 630f);
        // Leaves for Puzzle6 only when isChecked() reports true at touchUp; it stops the sounds
        // and shows an interstitial first, as the back button does.
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle6(game));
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

        spawnTimer = 0;
        spawnInterval = .95f;
    }


    @Override
    public void update(float deltaTime) {
        //-------BACK_BUTTON------//
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }
        // The timer runs only once every toy is placed, so balloons come one per 0.95 s from then on.
        if (flaglist.size() == animalNameAll.length) spawnTimer += deltaTime;

        // Balloons spawn only after all toys are placed and while fewer than 21 have been made, so
        // at most 21 ever appear.
        if (flaglist.size() == animalNameAll.length && baloonlist.size < 21) {
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval instead of resetting keeps the overshoot: a timer at
                // 1.00 becomes 0.05, so the spawn rate stays near one per 0.95 s. At most one
                // balloon spawns per frame.
                spawnTimer -= spawnInterval;
                final BallooActor b = new BallooActor(game);
                // Touching a balloon takes it off the stage and plays the pop sound, but leaves it
                // in baloonlist, so it still counts toward the 21 limit.
                b.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        b.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(b);
                mainStage.addActor(b);

            }
            // Removes any stage actor, not only balloons, whose x is past w or whose y is past h;
            // this check runs only while balloons are still spawning.
            for (Actor actor : mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }
        }

    }

    @Override
    public void dispose() {
        // Destroys the actors held by this screen, empties the lists and unloads the atlas that
        // show loaded, then disposes the stage.
        background.destroy();
        back.remove();
        for (ToysCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (Siluette force : forceList) {
            force.destroy();
        }
        forceList.clear();

        for (ToysCorrect flag : flaglist) {
            flag.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/5atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();
    }
}
