/*
 * A drag-and-drop puzzle screen in which four toy pieces are dragged onto four silhouette slots.
 * When a toy is dropped on a slot whose force index equals the toy's animal index, it snaps to
 * that slot's center, locks, plays a sound and a one-shot star animation. show builds the stage,
 * loads the level atlas and wires every listener; update polls the back key and, after all four
 * toys are placed, spawns tappable balloons; dispose destroys the actors and unloads the atlas.
 * The flaglist of placed toys is the shared state: its size reaching four triggers both the ending
 * sound and the balloon spawning.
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
 * Uses w, h, viewWidth, viewHeight and mainStage, which are inherited from BaseScreen rather than
 * declared here.
 */
public class Puzzle18 extends BaseScreen {
    private final BehappyToys game;

    private Texture backgroundTexture, backTexture, nextTexture;
    private Siluette siluette;
    private TextureRegion siluetteRegion;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Animation animation;
    private ArrayList<ToysCorrect> toyList, flaglist;
    private ArrayList<Siluette> forceList;
    private TextureRegion toyRegion;
    private TextureAtlas atlas, stars;
    private ToysActor comm, background;
    private AnimatedActor star;
    private Sound click, ovazii, drop, toyvoice1, toyvoice2, toyvoice3, toyvoice4;
    private Array baloonlist;
    private OrthographicCamera camera;
    private ImageButton next, back;
    /**
     * A single field shared by all four toy listeners; each touchUp resets it and then sets it
     * when the dropped toy overlaps any silhouette.
     */
    boolean overForce;
    /**
     * spawnTimer accumulates frame time only after the puzzle is complete; spawnInterval is set to
     * 0.95 seconds in show.
     */
    private float spawnTimer, spawnInterval;
    private String[] animalNameAll;
    float VOLUME = 1;
    /**
     * Serves only as the loop counter in show; each listener captures its own final toy reference,
     * not this index.
     */
    int toyIndex;



    public Puzzle18(BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until the queued atlas is ready, so the get calls below succeed;
        // the sounds, background and stars atlas are fetched without loading here, so they must
        // already be loaded in the manager.
        game.getAssetManager().load("1slide/18atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // The height stays h and the width follows the view aspect ratio, e.g. h of 720 with a
        // 16:9 ratio gives a width of 1280.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the Android back key from closing the app; update polls it instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr5.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280,640);
        // The background sits above the 80-pixel-high bar that comm occupies at y 0.
        background.setPosition(0,80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/18atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");

        String[] siluetteName = {"b11", "b12", "b13", "b14"};

        forceList = new ArrayList<Siluette>();
        // Places the four silhouettes in a two-by-two grid, with the bottom row at y 160 and the
        // top row at y 410.
        for (int i = 0; i<4; i++){
            siluette = new Siluette(siluetteName[i]);
            siluetteRegion = atlas.findRegion(siluetteName[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Dividing by 1.3 shrinks each silhouette to about 77% of its region size; the toys
            // use the same factor.
            siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            if (i==0){ siluette.setPosition(330, 160);}
            if (i==1) {siluette.setPosition(690, 160);}
            if (i==2) {siluette.setPosition(330, 410);}
            if (i==3) {siluette.setPosition(690, 410);}
            forceList.add(siluette);
            mainStage.addActor(siluette);
        }

        animalNameAll = new String[]{"a11", "a12","a13","a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();

        // Toys start at the screen sides, two at x 5 and two at x 1015, at heights 130 and 360.
        for (toyIndex = 0; toyIndex < animalNameAll.length; ++toyIndex) {
            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f);
            toy.setOriginCenter();
            if (toyIndex == 0) { toy.setPosition(1015,360);}
            if (toyIndex == 1) { toy.setPosition(5,360);}
            if (toyIndex == 2) { toy.setPosition(1015,130);}
            if (toyIndex == 3) { toy.setPosition(5,130);}

            toyList.add(toy);
            toy.setRectangleBoundary();
            toy.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for a placed toy means scene2d sends this listener no drag
                    // or up events for that touch, so a placed toy cannot move.
                    if (toy.dragable==false){
                        return false;
                    } else {
                        // offsetX/offsetY hold the grab point in the toy's local coordinates and
                        // originalX/originalY the same point in stage coordinates, so their
                        // difference is the toy's start position: a grab at local (30, 20) and
                        // stage (530, 420) gives (500, 400).
                        toy.offsetX = x;
                        toy.offsetY = y;
                        toy.originalX = event.getStageX();
                        toy.originalY = event.getStageY();
                    }
                    // Keeps the toy inside 0..w horizontally and between y 140 and h vertically.
                    if (toy.getX()<0) toy.setX(0);
                    if (toy.getX()+toy.getWidth()>w) toy.setX(w - toy.getWidth());
                    if (toy.getY()<140) toy.setY(140);
                    if (toy.getY()+toy.getHeight()>h) toy.setY(h-toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (toy.dragable==false) return;

                    // Moving by the difference between the current local touch and the stored
                    // offset keeps the grabbed point under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // scaleTo without a duration applies the enlarged scale at once; it is added
                    // on every drag event.
                    toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                    toy.toFront();
                    if (toy.getX()<0) toy.setX(0);
                    if (toy.getX()+toy.getWidth()>w) toy.setX(w - toy.getWidth());
                    if (toy.getY()<140) toy.setY(140);
                    if (toy.getY()+toy.getHeight()>h) toy.setY(h-toy.getHeight());
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overForce = false;
                    // The first silhouette that both overlaps and matches wins and ends the method
                    // through the return below.
                    for (final Siluette siluette:forceList) {
                        if (toy.overlaps(siluette, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            if (toy.getAnimalIndex() == siluette.getForceIndex()) {
                                // Because both actors have centered origins, this aligns their
                                // centers: a silhouette at x 330 with originX 100 and a toy with
                                // originX 80 gives x1 of 350.
                                float x1 = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
                                float y1 = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
                                // Locking here makes touchDown reject every later touch on this
                                // toy, so each toy is added to flaglist at most once.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(x1, y1, 0.2f));
                                // Each toy plays its own voice field and a pulse that scales to
                                // 1.1 over 0.2 s and back to 1 over 0.2 s.
                                if (toy == toyList.get(0)){
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if (toy == toyList.get(1)){
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if (toy == toyList.get(2)){
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if (toy == toyList.get(3)){
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                siluette.addAnimal(toy);
                                flaglist.add(toy);
                                star = new AnimatedActor();

                                // The frame array is rebuilt from the stars atlas regions named
                                // "0" to "11" on every correct drop.
                                String[] lineNames = {"0","1", "2","3","4","5", "6","7", "8","9", "10","11"};
                                frames = new TextureRegion[12];
                                for (int i=0; i<12; i++){
                                    frames[i] = stars.findRegion(lineNames[i]);
                                }

                                framesArray = new Array<TextureRegion>(frames);
                                // Twelve frames at 0.17 s give a 2.04 s animation that plays once
                                // in NORMAL mode.
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);

                                star.setAnimation(animation);

                                // The star position depends on which toy was placed, not on which
                                // silhouette it matched.
                                if (toy == toyList.get(0)){   star.setPosition(280, 160);}
                                if (toy == toyList.get(1)){   star.setPosition(640, 160);}
                                if (toy == toyList.get(2)){   star.setPosition(280, 420);}
                                if (toy == toyList.get(3)){   star.setPosition(640, 420);}

                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();

                                // The star removes itself from the stage after exactly one run of
                                // its animation.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));

                                // The ending sound plays only on the drop that brings the placed
                                // count to four.
                                if (flaglist.size() == animalNameAll.length){
                                    ovazii.play(VOLUME);
                                }
                                // Returning here skips both the snap-back and the clamping below.
                                return;
                            }
                        }
                    }
                    // A toy that touched a silhouette without matching slides back to its start
                    // position over 0.2 s; a toy dropped on empty space stays where it was dropped
                    // and is only clamped.
                    if (overForce == true){
                        toy.addAction(Actions.moveTo (toy.originalX-toy.offsetX, toy.originalY-toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }
                    if (toy.getX()<0) toy.setX(0);
                    if (toy.getX()+toy.getWidth()>w) toy.setX(w - toy.getWidth());
                    if (toy.getY()<140) toy.setY(140);
                    if (toy.getY()+toy.getHeight()>h) toy.setY(h-toy.getHeight());
                }
            });
            mainStage.addActor(toy);
        }

        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();

        comm = new ToysActor();
        comm.setTexture(game.getAssetManager().get("menu/comm.jpg", Texture.class));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        // Stops every sound this screen plays before switching to MainMenu, so nothing keeps
        // playing on the next screen.
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80,80);
        back.setPosition(1100,630);
        back.addListener(new InputListener(){
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.setScreen(new MainMenu(game));
            }
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true is needed for touchUp to be delivered to this listener.
                click.play(VOLUME);
                return true;
            }

        });
        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80,80);
        next.setPosition(1190,630);
        next.addListener(new InputListener(){
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Navigation to Puzzle19 happens only while the button reports itself checked;
                // Button flips that state on each click.
                if (next.isChecked()){
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle19(game));
                }
            }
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
        // Balloons appear at most once every 0.95 seconds.
        spawnInterval = 0.95f;

    }

    @Override
    public void update(float delta) {
        // Polled every frame, mirroring the back button's stop-and-leave steps.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }

        // The timer runs only once every toy is placed, so balloons come one per 0.95 s from then on.
        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;

        // Once every toy is placed, spawn balloons until the limit is reached
        if (flaglist.size() == animalNameAll.length ){
            // baloonlist only grows, since tapped balloons leave the stage but not the list, so at
            // most 21 balloons are ever created.
            if (baloonlist.size < 21) {
                if (spawnTimer > spawnInterval) {
                    // Subtracting rather than zeroing keeps the leftover time: a timer of 1.0
                    // becomes 0.05 and the next balloon comes sooner.
                    spawnTimer -= spawnInterval;

                    final BallooActor balloon = new BallooActor(game);
                    balloon.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            balloon.remove();
                            drop.play(VOLUME);
                            return true;
                        }
                    });
                    baloonlist.add(balloon);
                    mainStage.addActor(balloon);
                }

                // Removes any stage actor past the right or top edge, not only balloons; this
                // sweep runs only while fewer than 21 balloons have been created.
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
        background.destroy();
        back.remove();

        for (ToysCorrect toy : toyList) {
            toy.destroy();
        }
        // Clearing after destroying leaves the list empty.
        toyList.clear();

        for (Siluette siluette : forceList) {
            siluette.destroy();
        }
        forceList.clear();

        for (ToysCorrect flag : flaglist) {
            flag.destroy();
        }
        flaglist.clear();

        // Unloads only the atlas that show loaded; the shared sounds and menu textures stay in the
        // manager for other screens.
        game.getAssetManager().unload("1slide/18atlas.atlas");
        baloonlist.clear();
        // Disposing the stage is the last step, after its actors have been destroyed and removed.
        mainStage.dispose();
    }
}
