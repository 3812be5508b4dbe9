/*
 * Runs one drag-and-drop puzzle screen: four toy pictures start at the screen edges, and the
 * player drags each onto the matching silhouette in a two-by-two grid. show() loads the assets and
 * builds the stage, the actors and every touch listener. A toy's touchUp snaps a matched toy into
 * place, plays its sound and a star animation, and adds it to flaglist. Once flaglist holds all
 * four toys, update() starts spawning tappable balloons. The back and next buttons and the device
 * BACK key stop the screen's sounds before switching screens.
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
import java.util.Iterator;

public class Puzzle26 extends BaseScreen {

    private final BehappyToys game;
    private Siluette siluette;
    private TextureRegion siluetteRegion;
    private TextureAtlas atlas;
    private Texture backgroundTexture;
    private ToysActor background;
    private Array baloonlist;
    private Sound drop;
    private ToysActor comm;
    private OrthographicCamera camera;
    private Texture backButtonTexture;
    private ImageButton back;
    private Texture nextButtonTexture;
    private ImageButton next;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;

    private TextureRegion toyRegion;
    boolean overForce;
    private Sound click;
    private Sound ovazii;
    /**
     * Drop targets in creation order, one per silhouette region b11 to b14; touchUp scans this
     * list to find which ones a released toy overlaps.
     */
    private ArrayList<Siluette> forceList;
    private String[] animalNameAll;
    /**
     * Toys already snapped onto their matching silhouette; its size reaching animalNameAll.length
     * marks the puzzle solved, for both the ending sound and balloon spawning.
     */
    private ArrayList<ToysCorrect> flaglist;
    /**
     * Toys in creation order; the touchUp code picks the sound and star position by comparing a
     * toy against the entries at index 0 to 3.
     */
    private ArrayList<ToysCorrect> toyList;
    int toyIndex;
    private AnimatedActor star;
    private Animation<TextureRegion> animation;
    private TextureRegion[] frames;
    private TextureAtlas stars;
    private Array<TextureRegion> framesArray;
    float VOLUME = 1f;
    /**
     * Seconds counted toward the next balloon; it only grows after the puzzle is solved.
     */
    private float spawnTimer;
    private float spawnInterval;


    public Puzzle26(final BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // The atlas is queued and finishLoading blocks until it is ready, so the get call on it
        // below succeeds; the sounds and textures fetched with get are expected to be loaded
        // already.
        game.getAssetManager().load("1slide/26atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // Height is fixed at h, and the width keeps the viewWidth:viewHeight aspect ratio.
        mainStage = new Stage(new FitViewport(viewWidth * h / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");
        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr13.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/26atlas.atlas");
        stars=game.getAssetManager().get("menu/stars.atlas");
        String[] names = {"b11","b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();


        // Each silhouette is shrunk by 1/1.3 and placed in a 2x2 grid, with lower-left corners at
        // x 330 or 690 and y 160 or 410.
        for (int i = 0; i < 4; i++) {
            siluette = new Siluette(names[i]);
            siluetteRegion = atlas.findRegion(names[i]);

            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize((siluette.getWidth()) / 1.3f, (siluette.getHeight()) / 1.3f);
            siluette.setOriginCenter();
            // The boundary is set after the final size, so overlap tests use the scaled rectangle.
            siluette.setRectangleBoundary();
            if (i==0) siluette.setPosition(330, 160);
            if (i==1) siluette.setPosition(690, 160);
            if (i==2) siluette.setPosition(330, 410);
            if (i==3) siluette.setPosition(690, 410);

            forceList.add(siluette);
            mainStage.addActor(siluette);
        }

        animalNameAll = new String[]{"a11","a12", "a13", "a14"};

        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();
        // toyIndex is a field only because it serves as this loop counter; the listeners capture
        // the final local toy, not the index.
        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {

            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);

            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();

         // Toys 0 and 2 sit on the right at x 1015 (1280 - 265), toys 1 and 3 on the left at x 5,
         // in rows at y 360 and 130.
         if (toyIndex == 0)  toy.setPosition(1280-265, 360);
            if (toyIndex == 1) toy.setPosition(5, 360);
            if (toyIndex == 2) toy.setPosition(1280-265, 130);
            if (toyIndex == 3) toy.setPosition(5, 130);
            toyList.add(toy);
            toy.setRectangleBoundary();
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false for a placed toy means it gets no drag or up events, so it
                    // can't be moved again.
                    if (!toy.dragable) return false;
                    // The offset is the grab point inside the toy in local coordinates, and
                    // original is the same touch in stage coordinates; touchUp uses both to
                    // compute where the toy sat when grabbed.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    // The clamp keeps the whole toy inside the stage, with y held at 140 or above,
                    // clear of the 80-pixel bar at the bottom.
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {

                    if (!toy.dragable) return;
                    // Moving by the change in local position keeps the grab point under the
                    // finger: grabbed at local (20,30), a drag event at local (25,28) moves the
                    // toy by (5,-2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                    toy.toFront();

                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {


                  // overForce ends up true if the toy overlaps any silhouette, even one that
                  // doesn't match.
                  overForce = false;

                    for (Iterator<Siluette> forceIter = forceList.iterator(); forceIter.hasNext(); ) {
                        Siluette siluette = forceIter.next();
                        if (toy.overlaps(siluette, false)) {

                            overForce = true;
                            toy.toFront();

                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            // A wrong silhouette doesn't stop the scan, so a toy overlapping two
                            // silhouettes can still match the second one.
                            if (toy.getAnimalIndex() == siluette.getForceIndex()) {

                                // Lining up the two origins centres the toy on the silhouette: a
                                // silhouette at x 330 with origin 100 and a toy with origin 90
                                // give targetX 340.
                                float targetX = siluette.getOriginX() - toy.getOriginX()+ siluette.getX();
                                float targetY = siluette.getOriginY() - toy.getOriginY() + siluette.getY();



                                // The flag is cleared before the move animation starts, so the toy
                                // can't be grabbed again while it is sliding into place.
                                toy.dragable = false;

                                toy.addAction(Actions.moveTo(targetX,targetY, .2f));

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

                                siluette.addAnimal(toy);
                                flaglist.add(toy);


                                // A new star actor and animation are built for each match, from
                                // atlas frames "0" to "11".
                                star=new AnimatedActor();

                                String[] names = {"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames=new TextureRegion[12];
                                for(int i=0;i<12;i++) {
                                    frames[i]=stars.findRegion(names[i]);
                                }
                                framesArray=new Array<TextureRegion>(frames);
                                animation=new Animation<TextureRegion>(.17f,framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star positions are 50 pixels left of each grid cell and
                                // follow the toy's order in toyList, not the silhouette it
                                // matched.
                                if (toy == toyList.get(0)) {star.setPosition(280,160);}
                                if (toy == toyList.get(1)) {star.setPosition(640,160);}
                                if (toy == toyList.get(2)) {star.setPosition(280,420);}
                                if (toy == toyList.get(3)) {star.setPosition(640,420);}



                                star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();





                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                // The ending sound plays on the match that fills flaglist, which
                                // happens once per screen because placed toys can't be dragged
                                // again.
                                if (flaglist.size() == animalNameAll.length) {
                                    ovazii.play(VOLUME);
                                }
                                // Returning here skips the snap-back and clamping below, leaving
                                // the move animation in charge of the toy's position.
                                return;
                            }

                        }

                    }
                    // A toy released over only the wrong silhouettes slides back to where it sat
                    // at touchDown, that is the touch point in stage coordinates minus the grab
                    // offset. A toy released on empty space stays where it was dropped and is only
                    // clamped.
                    if (overForce) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, .2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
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

        backButtonTexture = game.getAssetManager().get("menu/back1.png");
        backButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backButtonTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // touchDown has to return true, or touchUp is never delivered to this listener.
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The sounds are stopped first, because playing instances continue after the
                // screen changes.
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.setScreen(new MainMenu(game));
            }
        });
        mainStage.addActor(back);

        nextButtonTexture = game.getAssetManager().get("menu/nextround.png");
        nextButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextButtonTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The screen only moves on to the next puzzle when the button reports itself
                // checked at touch up.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle27(game));
                }
            }
        });
        mainStage.addActor(next);

        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        camera.setToOrtho(false,  viewWidth * h / viewHeight,h);
        spawnTimer = 0;
        spawnInterval = 0.95f;// Время между появлением шариков

    }

    @Override
    public void update(float delta) {
        // The device BACK key is caught in show(), so this check acts as the back button does.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }

        // The timer stays at zero until every toy is placed, so the first balloon appears
        // spawnInterval seconds after the last match.
        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
        // baloonlist keeps tapped balloons too, since b.remove only takes them off the stage, so
        // at most 21 balloons are ever spawned on this screen.
        if (flaglist.size() == animalNameAll.length && baloonlist.size<21) {
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval keeps the overshoot instead of discarding it: at 0.95 s
                // intervals, a timer at 1.0 spawns a balloon and carries 0.05 into the next wait.
                spawnTimer -= spawnInterval;

                final BallooActor b = new BallooActor(game);

                b.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                        // A tap pops the balloon by taking it off the stage and playing the drop
                        // sound.
                        b.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(b);
                mainStage.addActor(b);
            }

            // Once the puzzle is solved, this scan removes every stage actor whose x is past w or
            // whose y is above h. That includes balloons that have left the screen.
            for (Actor actor: mainStage.getActors()) {
                if (actor.getX()>w || actor.getY()>h) actor.remove();
                else continue;
            }

        }
    }



    @Override
    public void dispose() {
        // Cleanup destroys the actors the screen made and clears its lists, then unloads the
        // puzzle atlas that show() loaded. The stage is disposed last, after its actors have been
        // handled.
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
        for (ToysCorrect toy: flaglist) {
            toy.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/26atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();
    }

}
