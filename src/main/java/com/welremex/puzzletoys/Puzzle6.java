/*
 * A four-piece matching puzzle screen. Toys from the level atlas sit at the left and right edges,
 * and four silhouettes form a 2×2 grid in the middle. Dragging a toy keeps it inside the stage and
 * above y = 140. On release, a toy that overlaps a silhouette with the same index snaps to that
 * silhouette's centre, is locked, plays a sound and shows a star animation. Each placed toy goes
 * into flaglist, and once all four are in, update spawns BallooActor objects every 0.95 s that
 * vanish when touched. The back and next buttons and the Android back key stop the sounds before
 * switching screens.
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
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/* Level 6 с выбором мест под 4 фигурки. При перетаскивании фигурки увеличиваются.*/

public class Puzzle6 extends BaseScreen {
    private final BehappyToys game;
    private Texture backgroundTexture, backTexture,nextTexture;
    private ToysActor background,comm;
    private ImageButton back;
    private ImageButton next;
    private Sound ovazii, toyvoice1, toyvoice2, toyvoice3, toyvoice4, click, drop;
    private OrthographicCamera camera;
    /**
     * Holds every BallooActor spawned; touching one removes it from the stage but not from this
     * array, so its size counts all spawns and caps spawning at 21.
     */
    private Array baloonlist;
    /**
     * Volume passed to every play call; 1 is full volume.
     */
    float VOLUME = 1;
    /**
     * Seconds between balloon spawns, set to 0.95 in show.
     */
    private float spawnInterval;
    /**
     * Accumulates frame time only after the puzzle is complete; a balloon spawns each time it
     * passes spawnInterval.
     */
    private float spawnTimer;
    private TextureAtlas atlas,stars;
    private TextureRegion toyRegion, siluetteRegion;
    private Siluette siluette;
    private ArrayList<Siluette> forceList;
    /**
     * flaglist receives each toy when it reaches its silhouette; its size compared with
     * animalNameAll.length (4) is the completion test in touchUp and update.
     */
    private ArrayList<ToysCorrect> toyList, flaglist;
    private TextureRegion [] frames;
    private Array<TextureRegion> framesArray;
    private Animation animation;
    private AnimatedActor star;
    /**
     * Loop counter for creating toys in show; after the loop it equals 4.
     */
    int toyIndex;
    private String[] animalNameAll;
    /**
     * Set during each touchUp; true when the dropped toy overlapped any silhouette, which decides
     * whether the toy slides back.
     */
    boolean overForce;


    /**
     * Keeps game for asset lookups and screen switching, then calls create().
     */
    public Puzzle6 (final BehappyToys game) {
        super(game);
        this.game = game;
        this.create();
    }

    @Override
    public void show() {
        /* set inital size*/

        game.getAssetManager().load("1slide/6atlas.atlas", TextureAtlas.class);
        // Blocks until the level atlas is loaded so that the get at atlas assignment succeeds; the
        // sounds, background and menu assets are only fetched with get here, so they must already
        // be in the asset manager.
        game.getAssetManager().finishLoading();

        // Keeps the viewport at height h with width scaled by viewWidth/viewHeight; for example
        // 16:9 with h = 720 gives 1280 × 720.
        this.mainStage = new Stage(new FitViewport((h * viewWidth) / viewHeight, h));

        // Routes input to the stage so the actor and button listeners below receive touches.
        Gdx.input.setInputProcessor(this.mainStage);
        Gdx.input.setCatchKey(Input.Keys.BACK,true); // makes Android device's back button work for the screen

        // load mediafiles

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        // background image

        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr11.png"); // get background texture
        backgroundTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280,640);
        // Starts at y = 80 so the background sits just above the 80-pixel bottom panel added later
        // at (0,0).
        background.setPosition (0,80);

        this.mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/6atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");


        //  place silhouettes

        String[] siluetteNames = {"b11","b12","b13","b14"};
        forceList = new ArrayList<>();
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Dividing by 1.3 shrinks the texture size to about 77%, e.g. a width of 260 becomes
            // 200; toys get the same factor.
            siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // Index i fixes each silhouette's slot: x columns 330 and 690, y rows 160 and 410, in
            // the same order as the toy names.
            if (i == 0) siluette.setPosition(330,160);
            if (i == 1) siluette.setPosition(690,160);
            if (i == 2) siluette.setPosition(330,410);
            if (i == 3) siluette.setPosition(690,410);

            forceList.add(siluette);
            mainStage.addActor(siluette);
        }

        // place toys

        animalNameAll = new String [] {"a11","a12","a13","a14"};
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();

        toyIndex=0;
        while (toyIndex < animalNameAll.length) {
            // Declared final so the anonymous listener below can refer to this particular toy.
            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f);
            toy.setOriginCenter();

            // Toys 0 and 2 start at the right edge and toys 1 and 3 at the left, at heights 360
            // and 130.
            if (toyIndex == 0) toy.setPosition(1015,360);
            if (toyIndex == 1) toy.setPosition(5,360);
            if (toyIndex == 2) toy.setPosition(1015,130);
            if (toyIndex == 3) toy.setPosition(5,130);


            toyList.add(toy);
            toy.setRectangleBoundary();

            toy.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event,
                                         float x, float y,
                                         int pointer, int button) {
                    // Returning false refuses the touch, so a toy that is already placed gets no
                    // drag or release events.
                    if (!toy.dragable) return false;
                    // Stores the touch point in the toy's local coordinates so that touchDragged
                    // moves the toy by the difference and the grabbed point stays under the
                    // finger.
                    toy.offsetY=y;
                    toy.offsetX=x;
                    // Stage position of the grab; in touchUp, originalX - offsetX gives the toy's
                    // corner at grab time, e.g. a toy at (5,360) touched at local (30,40) has
                    // stage (35,400) and returns to (5,360).
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Clamps x to 0..w and y to 140..h before dragging begins; the same bounds are
                    // applied in touchDragged and touchUp.
                    if (toy.getX()<0) toy.setX(0);
                    if ((toy.getX() + toy.getWidth()) > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY()<140) toy.setY(140);
                    if ((toy.getY()+toy.getHeight())>h)
                        toy.setY(h-toy.getHeight());

                    return true;
                }
                @Override
                public void touchDragged(InputEvent event,
                                         float x, float y,
                                         int pointer) {
                    if (!toy.dragable) return;
                    toy.moveBy(x - toy.offsetX, y-toy.offsetY);
                    // Enlarges the toy to 1.1 while it is dragged, and toFront draws it over the
                    // silhouettes and the other toys.
                    toy.addAction(scaleTo(1.1f, 1.1f));
                    toy.toFront();

                    if (toy.getX()<0) toy.setX(0);
                    if ((toy.getX() + toy.getWidth()) > w)
                        toy.setX(w - toy.getWidth());

                    if (toy.getY()<140) toy.setY(140);
                    if ((toy.getY()+toy.getHeight())>h)
                        toy.setY(h-toy.getHeight());

                }
                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {

                    // Reset on every release so that an earlier drop's result does not carry over.
                    overForce = false;
                    for (Siluette force: forceList) {
                        if (toy.overlaps(force, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1.1f, 1.1f));

                            // Only a matching index snaps the toy; an overlapping silhouette with
                            // another index lets the loop go on to check the remaining
                            // silhouettes.
                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                // Aligns the origins, which are centres after setOriginCenter:
                                // force at (330,160) with origin (100,80) and toy origin (90,70)
                                // gives (340,170), so both centres land at (430,240).
                                float newX = (force.getOriginX() - toy.getOriginX()) + force.getX();
                                float newY = (force.getOriginY() - toy.getOriginY()) + force.getY();
                                toy.dragable = false;
                                toy.addAction(moveTo(newX, newY,0.2f));

                                // Each toy is recognised by identity within toyList, and each has
                                // its own voice field and a scale pulse from 1.1 back to 1.
                                if (toy == toyList.get(0)){
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f), scaleTo(1f, 1f,0.2f)));}
                                if (toy == toyList.get(1)){
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f), scaleTo(1f, 1f,0.2f)));}
                                if (toy == toyList.get(2)){
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f), scaleTo(1f, 1f,0.2f)));}
                                if (toy == toyList.get(3)){
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f), scaleTo(1f, 1f,0.2f)));}

                                force.addAnimal(toy);
                                // The size of this list drives the completion check below and the
                                // balloon spawning in update.
                                flaglist.add(toy);

                                /* add success animation */

                                star  = new AnimatedActor();
                                // Twelve frames named "0" to "11" are looked up in the stars atlas
                                // and built into a new animation for each successful drop.
                                String [] animFrameNames = new String[] {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[animFrameNames.length];
                                for (int q = 0; q < animFrameNames.length; q++) {
                                    frames[q] = stars.findRegion(animFrameNames[q]);
                                }

                                framesArray = new Array<TextureRegion>(frames);
                                // Plays once at 0.17 s per frame, since NORMAL mode does not loop.
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation (animation);

                                // Puts the star next to the slot of the same index, a little left
                                // of the silhouette's corner.
                                if (toy == toyList.get(0)) star.setPosition(280,160);
                                if (toy == toyList.get(1)) star.setPosition(640,160);
                                if (toy == toyList.get(2)) star.setPosition(280,420);
                                if (toy == toyList.get(3)) star.setPosition(640,420);

                                star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(sequence(delay(animation.getAnimationDuration()),removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f), scaleTo(1f, 1f,0.2f)));

                                // Fires only on the fourth placement; placed toys can't be dragged
                                // again, so the ending sound plays once.
                                if (flaglist.size() == animalNameAll.length) {ovazii.play(VOLUME);}

                                // Returns early so that a placed toy skips the slide-back and the
                                // clamping below.
                                return;
                            }
                        }
                    }

                    // A toy that overlapped only non-matching silhouettes slides back over 0.2 s
                    // to its grab position and returns to scale 1; a toy dropped on empty space
                    // stays where it is.
                    if (overForce) {
                        toy.addAction(moveTo(toy.originalX -toy.offsetX,toy.originalY - toy.offsetY,0.2f));
                        toy.addAction(scaleTo(1f, 1f));
                    }

                    // Final clamp so that a toy dropped near an edge stays inside the play area.
                    if (toy.getX()<0) toy.setX(0);
                    if ((toy.getX() + toy.getWidth()) > w)
                        toy.setX(w - toy.getWidth());
                    if (toy.getY()<140) toy.setY(140);
                    if ((toy.getY()+toy.getHeight())>h)
                        toy.setY(h-toy.getHeight());
                }
            });

            mainStage.addActor(toy);

            toyIndex++;
        }

        // Sound played when a balloon is touched in update.
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array<ToysActor>(); // array of baloons


        /* BOTTOM &  TOP PANELS */

        comm = new ToysActor();
        // Bottom panel, 1280 × 80, filling the strip below the background.
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);

        // back button
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80,80);
        // The back and next buttons sit at the top right, at x 1100 and 1190, spanning y 630 to
        // 710.
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Stops the level's sounds before leaving so they don't keep playing over the main
                // menu.
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();

                game.setScreen(new MainMenu(game));

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Plays the click on press; the screen switches only on release.
                click.play(VOLUME);

                return true;
            }


        });

        mainStage.addActor(back);

        // next button
        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80,80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Switches to Puzzle7 only when isChecked() returns true at release.
                if (next.isChecked()) {

                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();

                    game.setScreen(new Puzzle7(game));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }


        });

        mainStage.addActor(next);

        /* If there're ads - they'll show */
        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        // Uses the same world size as the viewport.
        camera.setToOrtho(false, (h * viewWidth) / viewHeight, h);

        // таймер для появления шариков

        spawnTimer = 0;
        spawnInterval = 0.95f;

    }

    /**
     * dt is the frame time in seconds, and it only advances the spawn timer once the puzzle is
     * done.
     */
    @Override
    public void update(float dt) {

        // The Android back key does the same as the back button, which works because setCatchKey
        // in show captures it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();

            game.setScreen(new MainMenu(game));
        }


        // The timer runs only once every toy is placed, so balloons come one per 0.95 s from then on.
        if (flaglist.size() == animalNameAll.length) spawnTimer+=dt;

        if (flaglist.size() == animalNameAll.length) {
            // Spawning stops once 21 balloons have been added in total, including those already
            // popped.
            if ((baloonlist.size<21)) {

                if (spawnTimer > spawnInterval){
                    // Subtracting instead of resetting keeps the surplus time, e.g. a timer of 1.0
                    // leaves 0.05 toward the next balloon.
                    spawnTimer-=spawnInterval;
                    final BallooActor baloon = new BallooActor(game);
                    baloon.addListener(new InputListener(){
                        @Override
                        public boolean touchDown(
                                InputEvent event,
                                float x,
                                float y,
                                int pointer,
                                int button) {
                            // Touching a balloon takes it off the stage and plays the drop sound.
                            baloon.remove();
                            drop.play(VOLUME);
                            return true;
                        }
                    });
                    baloonlist.add(baloon);
                    mainStage.addActor(baloon);

                }
                // Every frame after completion, any stage actor that has moved past w to the right
                // or h at the top is removed from the stage.
                for (Actor g : mainStage.getActors()) {
                    if (g.getX()>w || g.getY()>h) g.remove();
                }
            }
        }


    }

    @Override
    public void dispose() {
        // Destroys the background, toys and silhouettes, clears the lists and disposes the stage;
        // toys in flaglist are also in toyList, so destroy is called on them from both loops.
        background.destroy();
        back.remove();
        for (ToysCorrect toy: toyList) {
            toy.destroy();
        }
        toyList.clear();

        for (Siluette force: forceList) {
            force.destroy();
        }
        forceList.clear();

        for (ToysCorrect f: flaglist) {
            f.destroy();
        }
        flaglist.clear();

        // Unloads only the level atlas loaded in show; the shared sounds and menu assets stay in
        // the asset manager.
        game.getAssetManager().unload("1slide/6atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();
    }
}
