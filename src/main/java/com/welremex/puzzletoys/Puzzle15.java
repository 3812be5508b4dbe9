/*
 * A libGDX screen for a drag-and-drop matching round. show() loads the atlas, places four
 * silhouettes in a 2x2 grid and four draggable pieces on the left and right edges, and adds the
 * back and next buttons. A piece dropped on the silhouette whose index matches its own snaps into
 * place, plays a sound and shows a one-shot star animation. When all four pieces are placed, the
 * ending sound plays and update() starts releasing tappable balloons. dispose() tears down the
 * actors and unloads the atlas loaded in show().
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

@SuppressWarnings("unchecked")
public class Puzzle15 extends BaseScreen {
    private final BehappyToys game;

    private Sound click;

    private TextureAtlas atlas;

    private ToysActor comm;


    private Array baloonlist;

    private Sound drop;


    private TextureAtlas stars;

    private OrthographicCamera camera;
    /**
     * Playback volume passed to every play() call on this screen.
     */
    float VOLUME = 1f;
    private Texture backgroundTexture;
    private Sound ovazii;
    private ToysActor background;
    /**
     * Used as the loop counter when the pieces are built; the touch listeners capture the final
     * local toy, not this index.
     */
    int toyIndex;
    /**
     * Shared by all piece listeners and reset at the start of each touchUp, so it only reflects
     * the most recent drop.
     */
    boolean overForce;
    private Texture backTexture;
    private ImageButton back;
    private ArrayList<Siluette> forceList;
    private Siluette siluette;
    private TextureRegion silhouetteRegion;
    private String[] animalNameAll;
    private TextureRegion toyRegion;
    private ArrayList<ToysCorrect> toyList;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;
    private ArrayList<ToysCorrect> flaglist;
    private AnimatedActor star;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Animation animation;
    private Texture nextTexture;
    private ImageButton next;
    /**
     * Seconds between balloon spawns; spawnTimer accumulates frame time toward it.
     */
    private float spawnInterval;
    private float spawnTimer;


    /**
     * Builds the screen state through create() as soon as it is constructed, before show() runs.
     */
    public Puzzle15(BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }





    @Override
    public void show() {
        // finishLoading() blocks until the atlas is ready, so the findRegion calls below can read
        // it immediately.
        game.getAssetManager().load("1slide/15atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // World height is h, and the width keeps the viewWidth:viewHeight ratio, so the scene
        // letterboxes instead of stretching.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the system from closing the app; update() handles the key instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        background = new ToysActor();
        // The assets read here with get() without a prior load() on this screen must already be
        // loaded into the shared manager, or get() throws.
        backgroundTexture = game.getAssetManager().get("background/backgr2.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280f, 640f);
        // Placed at y=80 so it sits above the 80-pixel bar added at the bottom.
        background.setPosition(0f, 80f);
        mainStage.addActor(background);


        atlas = game.getAssetManager().get("1slide/15atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");

        String[] silhouetteNameAll = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();

        // Silhouette i is placed at grid slot i, so the order of the names decides the layout.
        for (int i=0; i<silhouetteNameAll.length; i++){
            siluette = new Siluette(silhouetteNameAll[i]);
            silhouetteRegion = atlas.findRegion(silhouetteNameAll[i]);
            silhouetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(silhouetteRegion);

            // Shrinks each region to 1/1.3 of its size, e.g. 130x130 becomes 100x100; the boundary
            // is set afterwards so that it matches the shrunken size.
            siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            if (i == 0){siluette.setPosition(330f, 160f);}
            if (i == 1){siluette.setPosition(690f, 160f);}
            if (i == 2){siluette.setPosition(330f, 410f);}
            if (i == 3){siluette.setPosition(690f, 410f);}

            forceList.add(siluette);
            mainStage.addActor(siluette);
        }

        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();

        // Pieces 0 and 2 start at x=1015 on the right and 1 and 3 at x=5 on the left, opposite the
        // grid columns.
        for (toyIndex=0; toyIndex<animalNameAll.length; toyIndex++){
            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);

            toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f);
            toy.setOriginCenter();

            if (toyIndex == 0){toy.setPosition(1015f, 360f);}
            if (toyIndex == 1){toy.setPosition(5f, 360f);}
            if (toyIndex == 2){toy.setPosition(1015f, 130f);}
            if (toyIndex == 3){toy.setPosition(5f, 130f);}

            toyList.add(toy);

            // The boundary is built after sizing and positioning, so overlaps() in touchUp tests
            // the piece's current rectangle.
            toy.setRectangleBoundary();

            toy.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false for a placed piece declines the touch, so no drag or touchUp
                    // reaches this listener for it.
                    if (!toy.dragable){
                        return false;
                    }

                    // x and y are local to the piece, so the offsets record where inside it the
                    // finger landed; the stage point minus these offsets gives the piece's start
                    // position.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // The piece is kept inside the world horizontally and between y=140 and the
                    // top edge; the band below 140 holds the bottom bar.
                    if (toy.getX()<0){toy.setX(0);}
                    if (toy.getX() + toy.getWidth()> w){toy.setX(w - toy.getWidth());}
                    if (toy.getY()<140f){toy.setY(140f);}
                    if (toy.getY() + toy.getHeight()> h){toy.setY(h - toy.getHeight());}

                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable){
                        return;
                    }
                    // x and y are local coordinates, so moving by their change since touchDown
                    // keeps the same point of the piece under the finger.
                    toy.moveBy(x - toy.offsetX,y - toy.offsetY);
                    // The enlarged scale marks the piece being dragged; toFront draws it above the
                    // other actors.
                    toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                    toy.toFront();

                    if (toy.getX()<0){toy.setX(0);}
                    if (toy.getX() + toy.getWidth()> w){toy.setX(w - toy.getWidth());}
                    if (toy.getY()<140f){toy.setY(140f);}
                    if (toy.getY() + toy.getHeight()> h){toy.setY(h - toy.getHeight());}
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overForce = false;

                    for (Siluette force:forceList){
                        // Every silhouette is checked; the first matching one snaps the piece and
                        // ends the handler through the return below.
                        if (toy.overlaps(force, false)) {
                            overForce = true;

                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            // A piece and a silhouette match when getAnimalIndex() equals
                            // getForceIndex().
                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                // Aligns the two origins, which are their centres: a silhouette at
                                // x=330 with originX 50 and a piece with originX 40 gives newX =
                                // 50 - 40 + 330 = 340.
                                float newX = force.getOriginX() - toy.getOriginX() + force.getX();
                                float newY = force.getOriginY() - toy.getOriginY() + force.getY();
                                // Cleared before the move so the piece cannot be picked up again
                                // while it slides into the slot.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(newX, newY, 0.2f));


                                if (toy == toyList.get(0)) {
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(1)){
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(2)){
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(3)){
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }

                                // flaglist counts placed pieces; reaching the number of names
                                // triggers the finish below.
                                force.addAnimal(toy);
                                flaglist.add(toy);
                                star = new AnimatedActor();
                                // The star frames are looked up by the names "0" to "11" and
                                // played once at 0.17 s per frame.
                                String[] starsNameAll = {"0", "1", "2", "3", "4", "5", "6","7","8","9","10","11"};
                                frames = new TextureRegion[12];
                                for (int i=0; i<12; i++){
                                    frames[i] = stars.findRegion(starsNameAll[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // Star positions follow the grid slots, offset from the silhouette
                                // coordinates.
                                if (toy == toyList.get(0)) {star.setPosition(280f, 160f);}
                                if (toy == toyList.get(1)){star.setPosition(640f, 160f);}
                                if (toy == toyList.get(2)){star.setPosition(280f, 420f);}
                                if (toy == toyList.get(3)){ star.setPosition(640f, 420f);}
                                // Shrinks the star to 90%, and the boundary is set after resizing
                                // so it covers the final size.
                                star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()),
                                        Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));

                                // Runs when the fourth piece is placed; update() uses the same
                                // test to start the balloons.
                                if (flaglist.size() == animalNameAll.length){
                                    ovazii.play(VOLUME);
                                }
                                // Returning here skips the snap-back and clamping below, which
                                // would fight the moveTo into the slot.
                                return;
                            }
                        }
                    }

                    // A piece that overlaps a silhouette but matches none slides back to where the
                    // drag began. A piece dropped on empty space stays where it is.
                    if(overForce){
                        toy.addAction(Actions.moveTo(toy.originalX-toy.offsetX,toy.originalY-toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }

                    // This clamping runs against the current position while the slide-back action
                    // is still running, so it only corrects pieces left where they were dropped.
                    if (toy.getX()<0){toy.setX(0);}
                    if (toy.getX() + toy.getWidth()> w){toy.setX(w - toy.getWidth());}
                    if (toy.getY()<140f){toy.setY(140f);}
                    if (toy.getY() + toy.getHeight()> h){toy.setY(h - toy.getHeight());}
                }
            });
            mainStage.addActor(toy);
        }

        drop = game.getAssetManager().get("sounds/sharik.ogg");
        // This list only grows while the screen runs; update() caps it at 21, so at most 21
        // balloons are created.
        baloonlist = new Array();

        comm = new ToysActor();
        // The bar fills the bottom 80 pixels under the background.
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280f, 80f);
        comm.setPosition(0f, 0f);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80f, 80f);
        // Both buttons sit at y=630 with their tops at 710, near the right edge of the 1280-wide
        // layout.
        back.setPosition(1100f, 630f);
        back.addListener(new InputListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // All sounds are stopped before the screen changes so that none keeps playing into
                // the next screen.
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
        next.addListener(new InputListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The Button's own click listener is added first and toggles the checked state on
                // release, so this check reads the state after that toggle.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle16(game));
                }
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(next);
        // Shows the ad banner while this screen is active.
        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);

        spawnTimer = 0f;
        // With 0.95 s per balloon, the 21-balloon cap is reached about 20 s after the last piece
        // is placed.
        spawnInterval = 0.95f;
    }



    @Override
    public void update(float delta) {
        // Handles the hardware back key caught in show(); unlike the on-screen back button, it
        // shows no interstitial.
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
        // Both conditions must hold: the round is finished and fewer than 21 balloons have been
        // created.
        if (flaglist.size() == animalNameAll.length && baloonlist.size < 21){
            if (spawnTimer > spawnInterval){
                // Subtracting instead of zeroing keeps any overshoot, e.g. a timer of 1.00 becomes
                // 0.05, so the spawn rate does not drift with frame length.
                spawnTimer -= spawnInterval;

                final BallooActor balloon = new BallooActor(game);
                balloon.addListener(new InputListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // A tapped balloon leaves the stage but stays in baloonlist, so it still
                        // counts toward the cap.
                        balloon.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(balloon);
                mainStage.addActor(balloon);
            }

            // Removes any actor, not only balloons, whose x is past the right edge w or whose y is
            // past the top h; this runs only while spawning is active.
            for(Actor b:mainStage.getActors()){
                if (b.getX() > w || b.getY() > h){
                    b.remove();
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Destroys the actors, clears the lists, unloads the atlas loaded in show() and disposes
        // the stage.
        background.destroy();
        back.remove();
        for (ToysCorrect elem:toyList){
            elem.destroy();
        }
        toyList.clear();
        for (Siluette elem:forceList){
            elem.destroy();
        }
        forceList.clear();
        // flaglist holds the same ToysCorrect objects as toyList, so destroy() is called again on
        // each placed piece.
        for (ToysCorrect elem:flaglist){
            elem.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/15atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();
        }
    }
