/*
 * A drag-and-drop matching puzzle screen with four pieces and four outlined slots, all taken from
 * one atlas. show() loads the assets and builds the stage: slots in a 2x2 grid, pieces along the
 * left and right edges, a bottom bar, and back and next buttons. The touchUp handler of each piece
 * snaps it into place when it is dropped on its slot, then locks it, plays a sound and a star
 * animation, and records it in flaglist. Once flaglist holds all four pieces, update() spawns
 * tappable balloons on a timer. Leaving the screen by a button or the device back key stops the
 * sounds first, and dispose() frees the actors and unloads the atlas.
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

public class Puzzle17 extends BaseScreen {
/**
 * Serves only as the loop counter in show(); each listener captures its own final toy, so the
 * value left here afterwards does not matter.
 */
int toyIndex;
    private String[] animalNameAll;
    private TextureAtlas atlas;
    private TextureRegion toyRegion, siluetteRegion;
    private ToysActor background,comm;
    private Texture backgroundTexture,backTexture,nextTexture;
    /**
     * Counts balloons ever spawned: popping removes a balloon from the stage but not from this
     * list, so it never shrinks before dispose().
     */
    private Array baloonlist;
    /**
     * Volume passed to every play() call on this screen; 1 is full volume.
     */
    float VOLUME=1f;
    private final BehappyToys game;
    private ImageButton next,back;
    boolean overForce;
    /**
     * Holds only the most recently built slot; the listeners read the slots from forceList.
     */
    private Siluette siluette;
    private ArrayList<ToysCorrect> toyList;
    /**
     * Slots in the order b11 to b14; touchUp checks a dropped piece against each in this order.
     */
    private ArrayList<Siluette> forceList;
    /**
     * Pieces that are already snapped; its size reaching animalNameAll.length marks the puzzle as
     * solved, which plays the ending sound and starts the balloons.
     */
    private ArrayList<ToysCorrect> flaglist;
    private Sound toyvoice1,toyvoice2,toyvoice3,toyvoice4,drop,click,ovazii;
    private  OrthographicCamera camera;
    private AnimatedActor star;
    private TextureAtlas stars;

    /**
     * spawnTimer gathers frame time only after completion, and a balloon appears each time it
     * passes spawnInterval.
     */
    private float spawnTimer, spawnInterval;//интервал появления шарика
    private Animation animation;

    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;

    public Puzzle17(final BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading() blocks until the atlas is ready, so the get() for it further down
        // succeeds; the sounds, textures and stars atlas fetched with get() here must already be
        // loaded in the asset manager.
        game.getAssetManager().load("1slide/17atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // World height is h and world width is scaled by viewWidth/viewHeight to keep that aspect
        // ratio; for example, with h 720 and a 16:9 ratio the width is 1280.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight,h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps Android from handling the key itself, so update() can react to it
        // with isKeyJustPressed.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click=game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");

        // All four piece voices are the same Sound object as click, so stopping any of them stops
        // that one clip.
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");
        //background

        background=new ToysActor();
        backgroundTexture= game.getAssetManager().get("background/backgr4.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // 640 high at y 80, so it sits directly above the 80-high bottom bar placed at y 0.
        background.setSize(1280,640);
        background.setPosition(0,80);
        mainStage.addActor(background);
        // from Atlas

        atlas = game.getAssetManager().get("1slide/17atlas.atlas");
        stars=game.getAssetManager().get("menu/stars.atlas");
        // lesson-part

        String[] siluetteNames = { "b11", "b12", "b13", "b14" };
        forceList = new ArrayList<Siluette>();

        for (int i=0; i<4; i++) {
            siluette = new Siluette(siluetteNames[i]);

            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);

            // Dividing by 1.3 shrinks each slot to about 77% of its region size; the pieces use
            // the same factor so they fit their slots.
            siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            // Slots form a 2x2 grid with columns at x 330 and 690 and rows at y 160 and 410.
            if (i==0) {
                siluette.setPosition(330, 160);
            }
            if (i==1) {
                siluette.setPosition(690, 160);
            }
            if (i==2) {
                siluette.setPosition(330, 410);
            }
            if (i==3) {
                siluette.setPosition(690, 410);
            }
            forceList.add(siluette);
            mainStage.addActor(siluette);
        }
        animalNameAll = new String[] { "a11", "a12", "a13", "a14" };
        // animal list
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();

        for (toyIndex=0; toyIndex<animalNameAll.length; toyIndex++) {
            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);

            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);

            toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f);
            toy.setOriginCenter();

            // Pieces start in two rows at the edges: x 1015 on the right, x 5 on the left.
            if (toyIndex==0) {
                toy.setPosition(1015, 360);
            }
            if (toyIndex==1) {
                toy.setPosition(5, 360);
            }
            if (toyIndex==2) {
                toy.setPosition(1015, 130);
            }
            if (toyIndex==3) {
                toy.setPosition(5, 130);
            }
            toyList.add(toy);
            toy.setRectangleBoundary();

            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A snapped piece has dragable false; returning false means this listener
                    // receives no drag or release events for that touch.
                    if (!toy.dragable) return false;

                    // offset is the grab point in the piece's own coordinates and original is the
                    // same point on the stage, so originalX - offsetX is the piece's x at press
                    // time (stage 100 with local 20 gives 80), which touchUp returns it to.
                    toy.offsetY = y;
                    toy.offsetX = x;

                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // граница для картинки не вышли ли перетаскиваемые изображения за границы экрана
                    if (toy.getX()<0) toy.setX(0);
                    // Clamps the piece to the screen width, keeps its bottom at y 140 or higher
                    // and its top at h or lower.
                    if (toy.getX()+toy.getWidth()>w) toy.setX(w-toy.getWidth());
                    if (toy.getY()<140) toy.setY(140);
                    if (toy.getY()+toy.getHeight()>h) toy.setY(h-toy.getHeight());

                    return true;
                }

                @Override
                public void touchDragged (InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // x and y are local, so moving by their difference from the grab offset keeps
                    // the grabbed point under the finger; a grab at local 20 that moves to local
                    // 35 shifts the piece by 15.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);

                    // A scale action with no duration enlarges the piece at once while it is
                    // dragged, and toFront() draws it over the slots and the other pieces.
                    toy.addAction(Actions.scaleTo(1.1f,1.1f));
                    toy.toFront();

                    // граница
                    if (toy.getX()<0) toy.setX(0);
                    if (toy.getX()+toy.getWidth()>w) toy.setX(w-toy.getWidth());
                    if (toy.getY()<140) toy.setY(140);
                    if (toy.getY()+toy.getHeight()>h) toy.setY(h-toy.getHeight());
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Reset on every release, then set if the piece overlaps any slot, whether or
                    // not that slot is its match.
                    overForce = false;

                    for (Siluette silhouette: forceList) { // проверяем пересекние картинки с силуетом
                        if (toy.overlaps(silhouette, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));

                            if (toy.getAnimalIndex()==silhouette.getForceIndex()) {

                                // Matching the origins, which are the centres, aligns both
                                // centres: a slot at x 330 with originX 100 and a piece with
                                // originX 90 give x1 340, so both centres are at 430.
                                float x1 = silhouette.getOriginX() - toy.getOriginX() + silhouette.getX(); // смещение большой картинки на место маленькой
                                float y1 = silhouette.getOriginY() - toy.getOriginY() + silhouette.getY(); // смещение большой картинки на место маленькой

                                // Locking the piece before the move makes later touches on it
                                // return false in touchDown, so it can never be counted twice in
                                // flaglist.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(x1, y1, 0.2f)); // причалили
                                // The four branches differ only in which voice field they play,
                                // chosen by the piece's position in toyList.
                                if (toy==toyList.get(0)){
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if (toy==toyList.get(1)){
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if (toy==toyList.get(2)){
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if (toy==toyList.get(3)){
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}

                                silhouette.addAnimal(toy);
                                flaglist.add(toy);

                                // A fresh star is built for every snap from the frames "0" to "11"
                                // of the stars atlas, shown for 0.17 s each and played once.
                                star = new AnimatedActor();

                                String[] starFrames = {"0", "1" ,"2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];

                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(starFrames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // The star position depends on which piece snapped, not on which
                                // slot was hit, and it is placed 50 to the left of the slot's x.
                                if (toy==toyList.get(0)) {star.setPosition(280, 160);}
                                if (toy==toyList.get(1)) {star.setPosition(640, 160);}
                                if (toy==toyList.get(2)) {star.setPosition(280, 420);}
                                if (toy==toyList.get(3)) {star.setPosition(640, 420);}

                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));

                                // Because a locked piece can never be added again, this check
                                // becomes true only once, on the fourth snap.
                                if (flaglist.size() == animalNameAll.length) { // если собраны все игрушки
                                    ovazii.play(VOLUME);
                                }
                                // Returning here skips the bounce-back and the clamping below, so
                                // the moveTo onto the slot is not overridden.
                                return;
                            }
                        }
                    }

                    if (overForce) {
                        // Only a drop over a slot that does not match sends the piece back to
                        // where it was pressed; a drop over no slot leaves it where it was
                        // released.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f)); // возврат на место
                        toy.addAction(Actions.scaleTo(1f,1f));
                    }
                    // граница
                    if (toy.getX()<0) toy.setX(0);
                    if (toy.getX()+toy.getWidth()>w) toy.setX(w-toy.getWidth());
                    if (toy.getY()<140) toy.setY(140);
                    if (toy.getY()+toy.getHeight()>h) toy.setY(h-toy.getHeight());
                }
            });
            mainStage.addActor(toy);
        }
        // Played whenever a balloon is tapped.
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();

        // Bottom bar, 1280 by 80 at the origin, below the background.
        comm=new ToysActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);

        backTexture=game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80,80);
        // Top-right corner, just left of the next button at x 1190.
        back.setPosition(1100,630);
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Sounds are stopped before switching screens so the ending clip does not keep
                // playing into the menu.
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.setScreen(new MainMenu(game));
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true is what lets this listener receive touchUp, where the screen
                // change happens.
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(back);

        nextTexture=game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80,80);
        next.setPosition(1190,630);
        next.addListener(new InputListener() {
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                if (next.isChecked()){
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle18(game));
                }
            }
            // Plays the click sound on press; returning true lets this listener also receive
            // touchUp.
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(next);
        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight,h);
        // The timer starts at zero and the interval is 0.95 s.
        spawnTimer = 0;
        spawnInterval=0.95f;
    }

    @Override
    public void update(float dt) {
        // Takes the same exit path as the back button, stopping every sound first.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }
        // Before all pieces are snapped the timer stays frozen at zero.
        if (flaglist.size() == animalNameAll.length) spawnTimer += dt;

        // Because baloonlist only grows, at most 21 balloons are spawned in total.
        if ( flaglist.size()== animalNameAll.length && baloonlist.size<21){
            if (spawnTimer > spawnInterval) {
                // Subtracting keeps the overshoot instead of discarding it: a timer at 1.0 leaves
                // 0.05 toward the next balloon.
                spawnTimer -= spawnInterval;

                final BallooActor balloon = new BallooActor(game);
                balloon.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Removing the balloon from the stage pops it, while it stays counted in
                        // baloonlist.
                        balloon.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(balloon);
                mainStage.addActor(balloon);
            }
            // Removes any stage actor whose x passes w or whose y passes h, such as balloons that
            // have left the screen; this check runs only while balloons are still being spawned.
            for (final Actor actor : mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) actor.remove();

            }
        }
    }

    @Override
    public void dispose() {
        background.destroy();
        back.remove();
        for (ToysCorrect  toys:toyList) {
            toys.destroy();
        }
        toyList.clear();
        for (Siluette  sil:forceList) {
            sil.destroy();
        }
        forceList.clear();
        for (ToysCorrect  toysC:flaglist) {
            toysC.destroy();
        }
        flaglist.clear();
        // Only the atlas loaded in show() is unloaded; the shared sounds and textures stay in the
        // asset manager.
        game.getAssetManager().unload("1slide/17atlas.atlas");
        baloonlist.clear();
        // The stage is disposed last, after its actors have been destroyed and the lists cleared.
        mainStage.dispose();
    }}
