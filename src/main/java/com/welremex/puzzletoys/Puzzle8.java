/*
 * Runs one shape-matching round: four toys sit at the screen edges and four silhouettes in the
 * middle, and the player drags each toy onto the silhouette whose index matches it. show() loads
 * the atlas and builds every actor and listener on a new stage. The toy touch listeners share the
 * toyList, forceList and flaglist lists and the overForce flag. A correct drop snaps the toy into
 * place, locks it, plays a sound and a star animation, and records it in flaglist. Once flaglist
 * holds all four toys, update() starts spawning tappable balloons; dispose() tears the actors and
 * the atlas down again.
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

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;

/**
 * A BaseScreen whose actors live in mainStage; the constructor hands the game to the base class
 * and then calls create() before show() builds the scene.
 */
public class Puzzle8 extends BaseScreen {


    private ImageButton back, next;
    private Sound ovazii;
    private Texture backgroundTexture, backTexture,nextTexture;
    private AnimatedActor star;
    private TextureAtlas atlas;
    private TextureRegion toyRegion;
    private TextureRegion siluetteRegion;
    /**
     * The four drop targets, in the same order as the names b11 to b14.
     */
    private ArrayList<Siluette> forceList;

    private ArrayList<ToysCorrect> toyList;
    /**
     * Toys already placed correctly; its size reaching animalNameAll.length is the win condition
     * checked both on drop and in update().
     */
    private ArrayList<ToysCorrect> flaglist;
    /**
     * Counts every balloon spawned; popped balloons leave the stage but stay in this list, so the
     * cap in update() limits the total ever spawned, not the number on screen.
     */
    private Array baloonlist;
    private Sound click, drop;
    int toyIndex;
    private float spawnTimer;
    private float spawnInterval;
    private TextureRegion[] frames;
    private Animation animation;
    private Array<TextureRegion> framesArray;
    private TextureAtlas stars;
    /**
     * Set on each toy release when the toy overlaps any silhouette, even a wrong one; it decides
     * whether the toy is sent back.
     */
    boolean overForce;
    private ToysActor background, comm;
    private Siluette siluette;
    private String[] animalNameAll;
    private Sound toyvoice1, toyvoice2, toyvoice3, toyvoice4;
    /**
     * Shared playback volume for every sound on this screen.
     */
    float VOLUME = 1;
    private OrthographicCamera camera;

    private final BehappyToys game;

    public Puzzle8(final BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading() blocks until the atlas is ready, because findRegion calls further down
        // need it at once.
        game.getAssetManager().load("1slide/8atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The stage width keeps the viewWidth:viewHeight aspect ratio at height h, so the layout
        // below uses 1280 by 720-style coordinates.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops the system from closing the app, so update() can handle the key as a
        // return to the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");
        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr8.png");
        backgroundTexture.setFilter(Linear, Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/8atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");

        // The four silhouettes form a 2 by 2 grid: x 330 or 690, y 160 or 410.
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();
        for (int i = 0; i < 4; i++
        ) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Linear, Linear);
            siluette.setTexture(siluetteRegion);
            // Dividing by 1.3 shrinks each region, e.g. a 260 px wide silhouette becomes 200 px.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            // The boundary is set after sizing so overlap tests use the shrunken size.
            siluette.setRectangleBoundary();
            if (i == 0) siluette.setPosition(330, 160);
            if (i == 1) siluette.setPosition(690, 160);
            if (i == 2) siluette.setPosition(330, 410);
            if (i == 3) siluette.setPosition(690, 410);
            forceList.add(siluette);
            mainStage.addActor(siluette);
        }
        // Toys a11 to a14 start two on the right (x 1015) and two on the left (x 5), at heights
        // 360 and 130.
        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();
        toyIndex = 0;
        while (toyIndex < animalNameAll.length) {
            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Linear, Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();
            if (toyIndex == 0) toy.setPosition(1015, 360);
            if (toyIndex == 1) toy.setPosition(5, 360);
            if (toyIndex == 2) toy.setPosition(1015, 130);
            if (toyIndex == 3) toy.setPosition(5, 130);
            toyList.add(toy);
            toy.setRectangleBoundary();
            // Each toy gets its own listener; it captures the final local toy, so one listener
            // always acts on the toy it was added to.
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Locked toys ignore touches; returning false also keeps the drag and release
                    // events away from this listener.
                    if (!toy.dragable) return false;
                    // The touch point in the toy's own coordinates, used to keep the grab point
                    // under the finger while dragging.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    // Together with the local offset this records where the toy stood: stage x
                    // minus local x is the toy's x at press time.
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // Clamps keep the toy inside the stage horizontally and above y 140, clear of
                    // the bottom 80 px bar.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // Moving by the difference between the current and grab-time local point keeps
                    // the finger on the same spot of the toy.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Reset for each release so a drop on empty ground does not send the toy back.
                    overForce = false;
                    for (Siluette siluette1 : forceList
                    ) {
                        // Silhouettes are checked in list order; a wrong overlap only sets the
                        // flag and the loop goes on, so a toy covering two silhouettes still
                        // matches the correct one.
                        if (toy.overlaps(siluette1, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            // A match needs the toy's animal index to equal the silhouette's force
                            // index.
                            if (toy.getAnimalIndex() == siluette1.getForceIndex()) {
                                // With both origins at their centres this lines the centres up;
                                // e.g. silhouette x 330, width 200 (origin 100) and toy width 160
                                // (origin 80) give newX = 100 - 80 + 330 = 350, so the toy spans
                                // 350 to 510, centred on 430 like the silhouette.
                                float newX = siluette1.getOriginX() - toy.getOriginX()+siluette1.getX();
                                float newY = siluette1.getOriginY() - toy.getOriginY()+siluette1.getY();
                                // Clearing dragable locks the toy in place for the rest of the
                                // round.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(newX, newY, 0.2f));
                                // All four toy voices are loaded from the same sound file, so each
                                // branch plays the same clip plus a short scale pulse.
                                if (toy == toyList.get(0)) {
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(1)) {
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(2)) {
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(3)) {
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }

                                // The silhouette receives the toy and flaglist records it, which
                                // drives the ending sound and the balloon phase.
                                siluette1.addAnimal(toy);
                                flaglist.add(toy);
                                // A fresh star actor and 12-frame animation are built for each
                                // correct drop, so several stars can play at once.
                                star = new AnimatedActor();
                                String[] starNames = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++
                                ) {
                                    frames[i] = stars.findRegion(starNames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // Each star sits 50 px left of its silhouette in the grid, with a
                                // +10 y shift on the upper row.
                                if (toy == toyList.get(0)) star.setPosition(280, 160);
                                if (toy == toyList.get(1)) star.setPosition(640, 160);
                                if (toy == toyList.get(2)) star.setPosition(280, 420);
                                if (toy == toyList.get(3)) star.setPosition(640, 420);
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                // Plays the ending sound exactly when the last of the four toys
                                // lands.
                                if (flaglist.size() == animalNameAll.length) ovazii.play(VOLUME);
                                // Returning here skips the send-back and clamping code below,
                                // which would fight the snap move.
                                return;
                            }
                        }
                    }
                    // Only a drop on a wrong silhouette sends the toy back; a drop on empty ground
                    // leaves it where it was released.
                    if (overForce) {
                        // originalX minus offsetX is the toy's position at press time; e.g. a
                        // press at stage x 60 and local x 55 returns it to x 5.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1.0f, 1.0f));
                    }
                    // The same stage clamps as during the drag apply to wherever the toy ends up.
                    if (toy.getX() < 0) toy.setX(0);

                    if (toy.getX() + toy.getWidth() > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);

                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());

                }
            });

            mainStage.addActor(toy);
            toyIndex++;
        }
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();
        comm = new ToysActor();
        // The 80 px bar across the bottom of the stage; the y 140 clamps keep toys above it.
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Linear, Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        // Both navigation buttons play the click on press and act on release; returning true from
        // touchDown is what makes touchUp arrive.
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // All looping or long sounds are stopped before leaving, since the Sound objects
                // are shared assets that outlive this screen.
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
        nextTexture.setFilter(Linear, Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The switch to Puzzle9 happens only while the button reports isChecked() as true.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle9(game));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(next);
        // Asks the game's ads controller to show ads while this screen is active.
        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
        spawnTimer = 0;
        // Balloons spawn one per 0.95 s once the puzzle is solved; the timer starts at zero when
        // the screen is shown.
        spawnInterval = 0.95f;
    }


    @Override
    public void update(float delta) {
        // обработка физики и логики игры
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }
        // While fewer than four toys are placed, the timer stays at zero, so no balloon appears
        // before the win.
        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;


        // Up to 21 balloons in total, since baloonlist never shrinks during play.
        if ((flaglist.size() == animalNameAll.length) && (baloonlist.size < 21)) {
            if (spawnTimer > spawnInterval) {
                // spawnTimer grows only once the puzzle is finished, so balloons come one per 0.95 s.
                spawnTimer -= spawnInterval;
                // Each balloon is removed from the stage and plays the drop sound when tapped.
                final BallooActor b = new BallooActor(game);
                b.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        b.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                // Adding to the list is what advances the 21-balloon cap.
                baloonlist.add(b);
                mainStage.addActor(b);
            }

            // Any stage actor whose x passes w or whose y passes h is taken off the stage; this
            // runs only during the balloon phase.
            for (Actor actor : mainStage.getActors()) {
                if ((actor.getX() > w) || (actor.getY() > h))
                    actor.remove();
            }
        }


    }

    @Override
    public void dispose() {
        // Destroys the background, the toys and the silhouettes and empties their lists before the
        // atlas they draw from is unloaded.
        background.destroy();
        back.remove();
        for (ToysCorrect toyCorrect : toyList
        ) {
            toyCorrect.destroy();
        }
        toyList.clear();
        for (Siluette siluette : forceList
        ) {
            siluette.destroy();
        }
        forceList.clear();
        // flaglist holds toys that are also in toyList, and it is emptied here as well.
        for (ToysCorrect toyCorrect : flaglist
        ) {
            toyCorrect.destroy();
        }
        flaglist.clear();
        // Unloading the atlas lets the next show() load it again from scratch.
        game.getAssetManager().unload("1slide/8atlas.atlas");
        baloonlist.clear();
        // Disposing the stage last releases its batch and removes any balloons or stars still
        // attached.
        mainStage.dispose();
    }

}
