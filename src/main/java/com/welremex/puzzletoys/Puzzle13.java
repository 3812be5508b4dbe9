/*
 * Runs a drag-and-drop matching screen where four toys placed at the side edges are dragged onto
 * four silhouettes laid out in a two-by-two grid. show builds the stage with a background, the
 * silhouettes, the toys with their drag listeners, a bottom bar, and back and next buttons. A
 * toy's touchUp checks it against each silhouette, and on a match snaps it into place, locks it,
 * and plays a sound, a pulse and a star burst. flaglist records placed toys; once it holds all
 * four, the ending sound plays and update starts spawning balloons that pop when tapped. show must
 * run before update, because update reads flaglist and the timer fields that show sets.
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

/**
 * Relies on the inherited mainStage, w, h, viewWidth and viewHeight; w and h serve as the bounds
 * for toy clamping and for removing off-screen actors.
 */
public class Puzzle13 extends BaseScreen {
    float VOLUME = 1.0f;
    /**
     * A field rather than a local, because it is written from inside the anonymous touchUp
     * listener, and Java only lets such listeners capture effectively final locals.
     */
    boolean overForce;
    int toyIndex;
    private ToysActor background;
    private Siluette siluette;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private ImageButton back, next;
    private Sound click, ovazii,toyvoice1,toyvoice2,toyvoice3,toyvoice4;
    /**
     * forceList keeps silhouettes in b11 to b14 order; its order decides which overlapping
     * silhouette touchUp tests first.
     */
    private ArrayList<Siluette> forceList;
    /**
     * toyList keeps toys in a11 to a14 order; a toy's position in it picks its voice and where its
     * star appears.
     */
    private ArrayList<ToysCorrect> toyList;
    /**
     * Grows by one each time a toy is matched; when its size equals animalNameAll.length, the
     * puzzle counts as complete.
     */
    private ArrayList<ToysCorrect> flaglist;
    private String[] animalNameAll;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private Texture backgroundTexture, backTexture, nextTexture;
    private AnimatedActor star;
    private Animation animation;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    /**
     * spawnTimer only accumulates seconds after all toys are placed; spawnInterval is the balloon
     * spacing set at the end of show.
     */
    private float spawnTimer, spawnInterval;
    /**
     * Popped balloons are never taken out of this list, so its size counts every balloon spawned
     * so far, not the ones still on screen.
     */
    private Array baloonlist;
    private ToysActor comm;
    private OrthographicCamera camera;
    private Sound drop;

    private final BehappyToys game;

    public Puzzle13(final BehappyToys game) {
        super(game);
        this.game = game;
        create();

    }

    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, so findRegion below can succeed; the
        // other assets are read with get(), which throws unless they were already loaded into the
        // shared manager.
        game.getAssetManager().load("1slide/13atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The world is h tall and as wide as the viewWidth/viewHeight ratio allows; for example, h
        // of 720 with a 16:9 ratio gives 1280, matching the 1280-wide background and bar.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching the back key keeps Android from handling it, so update can poll it and return
        // to the main menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);
        ovazii = game.getAssetManager().get("sounds/ending.ogg", Sound.class);
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg", Sound.class);

        //background
        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr13.png", Texture.class);
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background is 640 tall and starts at y 80, so it sits directly above the 80-pixel
        // bar added later and the two together cover 0 to 720.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/13atlas.atlas", TextureAtlas.class);
        stars = game.getAssetManager().get("menu/stars.atlas", TextureAtlas.class);


        //menufortoys
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Dividing by 1.3 shrinks each silhouette to about 77 percent; a 260 by 260 region
            // becomes 200 by 200.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // Columns sit at x 330 and 690 and rows at y 160 and 410, so index 0 is bottom left
            // and index 3 is top right.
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


        //toyActors
        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();
        // The loop counter is the field toyIndex, which ends at 4. The listener below must use the
        // captured toy, never toyIndex.
        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {
            final ToysCorrect toy;
            toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();
            // Toys start outside the grid: indexes 0 and 2 at the right edge, x 1015, and indexes
            // 1 and 3 at the left edge, x 5.
            if (toyIndex==0){
                toy.setPosition(1015, 360);
            }

            if (toyIndex==1){
                toy.setPosition(5, 360);
            }
            if (toyIndex==2){
                toy.setPosition(1015, 130);
            }
            if (toyIndex==3){
                toy.setPosition(5, 130);
            }
            toyList.add(toy);
            toy.setRectangleBoundary();
            toy.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
                                @Override
                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                    // Returning false for a locked toy means the stage does not
                                    // route the following drag and release to this listener, so a
                                    // placed toy can never be moved or counted again.
                                    if (!toy.dragable) {
                                        return false;
                                    }
                                    // The offsets are the grab point in the toy's own coordinates,
                                    // and the originals are the same point on the stage; touchUp
                                    // subtracts one from the other to find the toy's starting
                                    // corner.
                                    toy.offsetY = y;
                                    toy.offsetX = x;

                                    toy.originalX = event.getStageX();
                                    toy.originalY = event.getStageY();

                                    // The clamp keeps the toy inside 0 to w horizontally and 140
                                    // to h vertically; the floor of 140 keeps it clear of the
                                    // 80-pixel bar at the bottom.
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
                                    // Moving by the pointer's shift from the grab point keeps that
                                    // point under the finger; grabbed at local (30, 40) and now at
                                    // local (35, 38), the toy moves by (5, -2).
                                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                                     // A scaleTo with no duration applies at once, so the toy
                                     // shows at 110 percent while dragged, and toFront draws it
                                     // above the silhouettes and the other toys.
                                     toy.addAction(Actions.scaleTo(1f*1.1f, 1f*1.1f));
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
                                    // Reset on every release so that an earlier wrong drop does
                                    // not send this toy back.
                                    overForce = false;
                                    // Scanning continues past a wrong silhouette, so a toy that
                                    // overlaps both a wrong and the right silhouette still gets
                                    // matched, as long as the right one is reached in the loop.
                                    for (Siluette force : forceList) {
                                        if (toy.overlaps(force, false)) {
                                            overForce = true;
                                            toy.toFront();
                                            toy.addAction(Actions.scaleTo(1f*1.1f, 1f*1.1f));
                                            // verify if the toy is aimed to given force
                                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                                // Origins are centers after setOriginCenter, so this
                                                // lines up the two centers; with a 200-wide
                                                // silhouette at x 330 and a 150-wide toy, newX is
                                                // 100 - 75 + 330 = 355.
                                                float newX = force.getOriginX() - toy.getOriginX() + force.getX();
                                                float newY = force.getOriginY() - toy.getOriginY() + force.getY();
                                                // The toy is locked before the move starts, so a
                                                // touch during the 0.2-second slide is already
                                                // rejected by touchDown.
                                                toy.dragable = false;
                                                toy.addAction(Actions.moveTo(newX, newY, 0.2f));

                                                // The voice is picked by comparing the toy's
                                                // identity with toyList entries, not by the
                                                // silhouette it landed on.
                                                if (toy == toyList.get(0)){
                                                    toyvoice1.play(VOLUME);
                                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.2f), Actions.scaleTo(1.0f, 1.0f,0.2f)));
                                                }
                                                if (toy == toyList.get(1)){
                                                    toyvoice2.play(VOLUME);
                                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.2f), Actions.scaleTo(1.0f, 1.0f,0.2f)));
                                                }
                                                if (toy == toyList.get(2)){
                                                    toyvoice3.play(VOLUME);
                                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.2f), Actions.scaleTo(1.0f, 1.0f,0.2f)));
                                                }
                                                if (toy == toyList.get(3)){
                                                    toyvoice4.play(VOLUME);
                                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.2f), Actions.scaleTo(1.0f, 1.0f,0.2f)));
                                                }

                                                // addAnimal hands the toy to the silhouette, and the
                                                // flaglist entry feeds the completion check below.
                                                force.addAnimal(toy);
                                                flaglist.add(toy);

                                                star = new AnimatedActor();
                                                // A new twelve-frame Animation is built from the
                                                // stars atlas on each match, so each star plays its
                                                // own run from the first frame.
                                                String[] frameNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                                frames = new TextureRegion[frameNames.length];
                                                for (int i = 0; i < frameNames.length; i++) {
                                                    frames[i] = stars.findRegion(frameNames[i]);
                                                }
                                                framesArray = new Array<TextureRegion>(frames);
                                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                                star.setAnimation(animation);
                                                // Star spots follow the grid order, 50 pixels left
                                                // of each silhouette column, and are chosen by which
                                                // toy was placed.
                                                if (toy == toyList.get(0)){
                                                    star.setPosition(280, 160);
                                                }if (toy == toyList.get(1)){
                                                    star.setPosition(640, 160);
                                                }if (toy == toyList.get(2)){
                                                    star.setPosition(280, 420);
                                                }if (toy == toyList.get(3)){
                                                    star.setPosition(640, 420);
                                                }

                                                // Shrinks the star to 90 percent before centering
                                                // its origin, so the boundary matches the reduced
                                                // size.
                                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                                star.setOriginCenter();
                                                star.setRectangleBoundary();
                                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                                mainStage.addActor(star);
                                                star.toFront();
                                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.2f), Actions.scaleTo(1.0f, 1.0f,0.2f)));
                                                // Because a locked toy can no longer reach touchUp,
                                                // each toy joins flaglist at most once, and this
                                                // sound fires once, on the fourth match.
                                                if (flaglist.size()==animalNameAll.length) {
                                                    ovazii.play(VOLUME);
                                                }
                                                // Returning ends the scan after the first match and
                                                // skips the clamp and send-back steps below.
                                                return;
                                            }

                                        }
                                    }
                                    // Only a drop onto a wrong silhouette sends the toy back;
                                    // grabbed at stage (1050, 400) with a local offset of (35,
                                    // 40), it slides to (1015, 360). A drop on empty space leaves
                                    // the toy where it was released, still at 110 percent.
                                    if (overForce) {
                                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                                        toy.addAction(Actions.scaleTo(1.0f, 1.0f));
                                    }

                                    // These checks use the toy's current position, not the target
                                    // of the moveTo that was just queued.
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

                            }
            );
            mainStage.addActor(toy);

        }
        drop = game.getAssetManager().get("sounds/sharik.ogg", Sound.class);
        baloonlist = new Array<BallooActor>();

        //master element

        comm = new ToysActor();
        // The bar is added after the toys, so it is drawn over them; the 140 clamp floor keeps
        // dragged toys above it.
        comm.setTexture(game.getAssetManager().get("menu/comm.jpg", Texture.class));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);


        backTexture = game.getAssetManager().get("menu/back1.png", Texture.class);
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        // Sounds are stopped before leaving so that voices and the ending tune do not carry into
        // the main menu.
        back.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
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
                // Returning true from touchDown is what makes the stage deliver the matching
                // touchUp to this listener.
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(back);


        nextTexture = game.getAssetManager().get("menu/nextround.png", Texture.class);
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The screen only advances while the button reports its checked state, which the
                // button toggles on its own clicks; a tap that leaves it unchecked plays the click
                // and stays on this screen.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle14(game));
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
        // One balloon roughly every 0.95 seconds once the celebration starts.
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float delta) {
        // The back key does the same as the back button: it silences all sounds and opens the main
        // menu.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }

        //спавн шарика
        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
        // Spawning stops once 21 balloons have been created in total, since popped ones still
        // count toward baloonlist.size.
        if (flaglist.size()==animalNameAll.length&&baloonlist.size<21) {
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval instead of zeroing keeps the remainder, so the rate
                // holds at one per 0.95 s despite uneven frames.
                spawnTimer -= spawnInterval;
                // A tap pops the balloon by removing it from the stage and playing the drop sound;
                // it stays in baloonlist.
                final BallooActor b = new BallooActor(game);
                b.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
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

            // Removes any stage actor, not only balloons, whose x is beyond w or whose y is beyond
            // h; this only runs during the celebration branch.
            for (Actor act : mainStage.getActors()) {
                if (act.getX() > w || act.getY() > h) {
                    act.remove();

                }
            }
        }
    }

    @Override
    public void dispose() {
        // Tears down the actors, clears the lists, unloads this screen's atlas and disposes the
        // stage that show created.
        background.destroy();
        back.remove();
        for (ToysCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (Siluette siluette : forceList) {
            siluette.destroy();
        }
        forceList.clear();
        for (ToysCorrect toy : flaglist) {
            toy.destroy();
        }
        flaglist.clear();


        // Only the atlas loaded in show is unloaded; sounds, the background and the menu textures
        // stay in the shared asset manager.
        game.getAssetManager().unload("1slide/13atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();
    }
}
