/*
 * Runs one shape-matching puzzle screen, in which four toy pictures are dragged onto four
 * silhouettes laid out in a 2x2 grid. show() loads the atlas, builds the stage and gives each toy
 * a touch listener. That listener snaps a toy into its silhouette when their indices match, plays
 * a voice, bounce and star burst, and sends the toy back to where the drag began when it lands on
 * a wrong silhouette. flaglist counts placed toys, and once all four are placed, update() starts
 * spawning balloons that can be popped. The back and next buttons and the Android back key stop
 * the sounds and switch screens, and dispose() releases the actors and this screen's atlas.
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

public class Puzzle19 extends BaseScreen {
    /**
     * Loop counter for building toys in show(); the listeners never read it because each one
     * captures its own final toy.
     */
    int toyIndex;
    /**
     * Set during each toy release; true means the toy overlapped at least one silhouette but
     * matched none, so it must animate back to where the drag started.
     */
    boolean overForce;
    /**
     * Volume passed to every sound played on this screen.
     */
    float VOLUME = 1;
    private Texture backgroundTexture;
    private Texture backTexture;
    private Texture nextTexture;
    private AnimatedActor star;
    private ToysActor background;
    private ToysActor comm;
    private Siluette siluette;

    private TextureRegion silhouetteRegion;
    private TextureRegion toyRegion;
    private ImageButton back;
    private ImageButton next;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    /**
     * Silhouettes in the order of siluetteNames, "b11" to "b14".
     */
    private ArrayList<Siluette> forceList;
    /**
     * Toys in creation order; the release handler compares the dropped toy against these entries
     * by identity to pick its voice and its star position.
     */
    private ArrayList<ToysCorrect> toyList;
    /**
     * Toys that have been placed correctly; its size reaching animalNameAll.length (4) marks the
     * puzzle as solved.
     */
    private ArrayList<ToysCorrect> flaglist;
    private Animation animation;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Sound click;
    private Sound ovazii;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;
    private String[] animalNameAll;
    /**
     * Seconds accumulated since the puzzle was solved, drained by spawnInterval for each balloon
     * spawned.
     */
    private float spawnTimer;
    private float spawnInterval;
    private Sound drop;
    /**
     * Every balloon ever spawned; popping or off-screen removal takes a balloon off the stage but
     * not out of this list, so the cap of 21 in update() limits the total spawned.
     */
    private Array baloonlist;
    private final BehappyToys game;
    private OrthographicCamera camera;

    public Puzzle19(final BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, so the findRegion calls below can
        // succeed; the sounds, textures and stars atlas fetched with get() are not queued here and
        // must already be in the manager.
        game.getAssetManager().load("1slide/19atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();


        // The viewport is h tall, and its width keeps the viewWidth:viewHeight ratio.
        mainStage = new Stage(new FitViewport((h * viewWidth / viewHeight), h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the platform from handling the key, so update() can route it to the
        // main menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        // All four toy voices reuse the same click sound, so each placement plays the same clap.
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr11.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background fills 1280x640 above the 80-tall bar (comm) drawn at the bottom.
        background.setSize(1280, 640);
        background.setPosition(0, 80);

        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/19atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};

        forceList = new ArrayList<Siluette>();

        // Silhouette i is named siluetteNames[i], and forceList keeps that order.
        for (int i = 0; i < 4; i++) {
            siluette = new Siluette(siluetteNames[i]);
            silhouetteRegion = atlas.findRegion(siluetteNames[i]);
            silhouetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(silhouetteRegion);
            // Scales each silhouette down by 1.3, e.g. a 260x195 region becomes 200x150.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // The silhouettes form a grid with columns at x 330 and 690 and rows at y 160 and 410.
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
        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();
        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {


            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();

            // The toys start at the screen edges: x 1015 on the right and x 5 on the left, in rows
            // at y 360 and 130.
            if (toyIndex == 0) {
                toy.setPosition(1015, 360);
            }
            if (toyIndex == 1) {
                toy.setPosition(5, 360);
            }
            if (toyIndex == 2) {
                toy.setPosition(1015, 130);
            }
            if (toyIndex == 3) {
                toy.setPosition(5, 130);
            }
            toyList.add(toy);
            toy.setRectangleBoundary();
            toy.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false for a placed toy means scene2d sends this listener no drag
                    // or release events for that touch, so a snapped toy can no longer move.
                    if (!toy.dragable) {
                        return false;
                    }
                    // offsetX/Y hold the grab point in the toy's local coordinates, and
                    // originalX/Y hold it in stage coordinates; their difference is the toy's
                    // position at press. For example, a toy at (5,130) grabbed at local (40,50)
                    // gives a stage point of (45,180) and a return target of (5,130).
                    toy.offsetY = y;
                    toy.offsetX = x;


                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();



                    // The same clamp appears in all three handlers and keeps the toy within x 0..w
                    // and y 140..h.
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
                    // x and y are local to the toy, so moving by their change from the grab offset
                    // keeps the grab point under the finger; for example, grabbed at (40,50) with
                    // the finger now at local (55,45), the toy moves by (15,-5).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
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
                    // Reset on each release so that a drop on empty space leaves the toy where it
                    // was dropped.
                    overForce = false;
                    for (Siluette siluette : forceList) {
                        if (toy.overlaps(siluette, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));

                            // On a match, the toy is centred on the silhouette: desX =
                            // silhouette.x + silhouette.originX - toy.originX; for example, 330 +
                            // 100 - 90 = 340.
                            if (toy.getAnimalIndex() == siluette.getForceIndex()) {


                                float desX = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float desY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();

                                // Cleared before the move starts so that any later touch on this
                                // toy is refused by touchDown.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(desX, desY, 0.2f));



                                // Only one of these identity checks is true for a given toy, so
                                // exactly one voice and bounce play.
                                if (toy == toyList.get(0)){
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));}

                                if (toy == toyList.get(1))                                     {
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));}

                                if (toy == toyList.get(2)){
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));}

                                if (toy == toyList.get(3)){
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));}



                                siluette.addAnimal(toy);
                                // Each toy can be added only once, because it stops being
                                // dragable, so the size reaches 4 at most once.
                                flaglist.add(toy);
                                star = new AnimatedActor();
                                // The star uses frames "0" to "11" from the stars atlas and builds
                                // a new Animation for each placement; NORMAL mode plays it once at
                                // 0.17 s per frame.
                                String[] frameNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(frameNames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // Each star position is fixed by which toy was placed, 50 units
                                // left of a silhouette column, with rows at y 160 and 420.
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


                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));

                                // When the last toy is placed, the ending sound plays exactly
                                // once, because a placed toy never reaches this handler again.
                                if (flaglist.size() == animalNameAll.length) {

                                    ovazii.play(VOLUME);

                                }
                                // Returning here skips the send-back and clamp steps below, so
                                // they do not interfere with the snap animation.
                                return;
                            }

                        }

                    }
                    // The match branch always returns, so reaching this point with overForce set
                    // means a wrong silhouette; the toy animates back to its press position and
                    // returns to normal scale.
                    if (overForce) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1, 1));
                    }
                    // The moveTo above runs over 0.2 s, so this clamp acts on the toy's current
                    // position, not on the animation's target.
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
        baloonlist = new Array<BallooActor>();

        comm = new ToysActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        // The click sounds on press, and the release stops every voice and the ending sound before
        // switching to the main menu, so no sound carries over.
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
                // The screen switches to Puzzle20 only while the button reports itself checked; a
                // release in the unchecked state does nothing beyond the click already played on
                // press.
                if (next.isChecked()) {

                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle20(game));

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
        // Balloons spawn every 0.95 s, counted from the moment the puzzle is solved.
        spawnTimer = 0;
        spawnInterval = 0.95f;


    }

    @Override
    public void update(float deltaTime) {

        // The Android back key behaves like the back button: it stops the sounds and returns to
        // the main menu.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));

        }
        // The timer runs only once the puzzle is solved.
        if (flaglist.size() == animalNameAll.length) spawnTimer += deltaTime;
        if (flaglist.size() == animalNameAll.length) {
            // The total number of balloons is capped at 21, because baloonlist only grows.
            if (baloonlist.size < 21) {

                if (spawnTimer > spawnInterval) {
                    spawnTimer -= spawnInterval;
                    final BallooActor b = new BallooActor(game);
                    b.addListener(new InputListener() {

                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // A tap pops the balloon by taking it off the stage and plays the drop
                            // sound.
                            b.remove();
                            drop.play(VOLUME);
                            return true;

                        }
                    });

                    baloonlist.add(b);
                    mainStage.addActor(b);
                }


                // Removes any actor whose position has passed the right or top edge of the stage,
                // such as balloons that have floated away; the check covers all actors, not only
                // balloons.
                for (Actor actor : mainStage.getActors()) {
                    if (actor.getX() > w || actor.getY() > h) {
                        actor.remove();
                    }
                }

            }

        }
    }

    @Override
    public void dispose() {
        // Tears down the actors built in show(); flaglist holds the same toy objects as toyList,
        // so placed toys reach destroy() from both loops.
        background.destroy();


        back.remove();

        for (ToysCorrect toycor : toyList) {
            toycor.destroy();
        }
        toyList.clear();
        for (Siluette sil : forceList) {
            sil.destroy();
        }
        forceList.clear();
        for (ToysCorrect toy : flaglist) {
            toy.destroy();
        }
        flaglist.clear();

        // Only the atlas loaded in show() is unloaded; the other assets stay in the manager for
        // other screens.
        game.getAssetManager().unload("1slide/19atlas.atlas");




        baloonlist.clear();
        mainStage.dispose();
    }
}
