/*
 * Runs a drag-and-drop matching round: four toy pictures start at the screen sides and four
 * outline shapes sit in a two-by-two grid in the middle. Dropping a toy on the outline whose index
 * equals the toy's snaps it into place, plays a sound and shows a short star animation. Once all
 * four are placed, the ending sound plays and update starts releasing tappable balloons. show
 * builds every actor and list, so it must run before update, which reads flaglist and baloonlist.
 * The back and next buttons and the device back key stop the sounds before switching screens, and
 * dispose destroys the actors and unloads the round's atlas.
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

public class Puzzle22 extends BaseScreen {

    private final BehappyToys game;
    private ImageButton back;
    private ImageButton next;
    float VOLUME = 1.0f;
    private Sound click;
    private Sound ovazii;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;
    private ToysActor background;
    private Texture backgroundTexture;
    private Texture backTexture;
    private Texture nextTexture;
    private ToysActor comm;
    private OrthographicCamera camera;
    /**
     * Counts every balloon ever spawned; a tapped balloon leaves the stage but stays in this list,
     * so the cap in update limits the total per round.
     */
    private Array baloonlist;
    private Sound drop;
    private float spawnInterval;
    private float spawnTimer;
    private  TextureAtlas  stars;
    private  TextureRegion[] frames;
    /**
     * Holds each toy once it has snapped onto its matching outline; its size reaching the number
     * of toy names is the completion test used by both touchUp and update.
     */
    private ArrayList<ToysCorrect> flaglist;
    private Array<TextureRegion> framesArray;
    private Animation animation;
    private  AnimatedActor star;
    private TextureAtlas atlas;
    private TextureRegion siluetteRegion;
    private Siluette siluette;
    private String[] animalNameAll;
    private ArrayList<Siluette> forceList;
    private ArrayList<ToysCorrect> toyList;
    private  TextureRegion toyRegion;
    /**
     * Set during each touchUp when the dropped toy overlaps any outline, so a drop on a wrong
     * outline can send the toy back.
     */
    boolean overForce;
    /**
     * Used only as the loop counter in show; the listeners capture the final local toy instead, so
     * they do not read this field after the loop ends.
     */
    int toyIndex;

    public Puzzle22(final BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // The round's atlas is loaded synchronously here, because AssetManager.get throws for
        // assets that are not yet loaded; the sounds, background and menu textures fetched below
        // must already be loaded elsewhere.
        game.getAssetManager().load("1slide/22atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // World width is scaled from h by the view ratio, so for instance a 16:9 ratio with h of
        // 720 gives 1280 by 720.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // включаем звуки
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0,80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/22atlas.atlas");
        stars  = game.getAssetManager().get("menu/stars.atlas");
        // фигуры контуров
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<>();
        // Each outline gets a region named from siluetteNames, is shrunk by the same 1.3 factor as
        // the toys, and takes one grid cell: indices 0 and 1 on the lower row at y 160, indices 2
        // and 3 on the upper row at y 410.
        for (int i = 0; i < 4; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            // The boundary is set after the size change so the overlap test in touchUp uses the
            // shrunk size.
            siluette.setRectangleBoundary();
            if (i == 0) {
                siluette.setPosition(330,160);
            }
            if (i == 1) {
                siluette.setPosition(690,160);
            }
            if (i == 2) {
                siluette.setPosition(330,410);
            }
            if (i == 3) {
                siluette.setPosition(690,410);
            }

            forceList.add(siluette);
            mainStage.addActor(siluette);
        }

        // фигуры игрушек
        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();
        // Toys 0 and 2 start in the right column at x 1015, and toys 1 and 3 start in the left
        // column at x 5, each column holding one toy at y 360 and one at y 130.
        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {
            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();
           
            if (toyIndex == 0) {
                toy.setPosition(1015,360);
            }
            if (toyIndex == 1) {
                toy.setPosition(5,360);
            }
            if (toyIndex == 2) {
                toy.setPosition(1015,130);
            }
            if (toyIndex == 3) {
                toy.setPosition(5,130);
            }
            
            toyList.add(toy);
            toy.setRectangleBoundary();

            toy.addListener(new InputListener() {

                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for a placed toy stops the stage from sending it drag or
                    // release events, so a snapped toy cannot be moved again.
                    if (!toy.dragable) return false;
                    // The local touch point is kept so dragging moves the toy by the finger's
                    // displacement rather than jumping its corner to the finger.
                    toy.offsetX = x;
                    toy.offsetY = y;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    // Clamping keeps the toy inside the stage width and height, with y held at 140
                    // or above so it stays clear of the 80-pixel strip at the bottom.
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());

                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // x and y are local to the toy, so their difference from the stored offset is
                    // exactly how far the finger moved since the last event.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                    toy.toFront();

                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h)
                        toy.setY(h - toy.getHeight());
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overForce = false;
                    Iterator<Siluette> forceIterator = forceList.iterator();

                    // Outlines are tested in list order; a toy over several outlines only snaps if
                    // one of them matches, and the first match ends the handler.
                    while(forceIterator.hasNext()) {
                        Siluette force = forceIterator.next();
                        if (toy.overlaps(force, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            // For the matching pair the toy is centred on the outline by aligning
                            // origins. For an outline at (330,160) with origin (100,80) and a toy
                            // with origin (90,70), the target is newX = 100 - 90 + 330 = 340 and
                            // newY = 80 - 70 + 160 = 170.
                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                float newX = force.getOriginX() - toy.getOriginX() + force.getX();
                                float newY = force.getOriginY() - toy.getOriginY() + force.getY();
                                // Clearing dragable here makes the next touchDown return false,
                                // which locks the placed toy.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(newX, newY, 0.2f));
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
                                force.addAnimal(toy);
                                flaglist.add(toy);
                                star    = new AnimatedActor();
                                // A fresh set of twelve frames and a new animation are built for
                                // every successful placement, so several stars can play at once.
                                String[] frameNames1 = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(frameNames1[i]);
                                }
                                framesArray = new Array(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // позиция звездочки в зависимости от фигуры
                                if (toy == toyList.get(0)) {
                                    star.setPosition(280,160);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(640,160);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(280,420);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(640,420);
                                }
                                
                                star.setSize(star.getWidth() * 0.9f, star.getHeight()* 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();

                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                // Only the placement that brings the count to four plays the
                                // ending sound, which also starts balloon spawning in update.
                                if (flaglist.size() == animalNameAll.length) { ovazii.play(VOLUME);
                                }
                                // Returning here skips the snap-back and the clamping below, so
                                // the moveTo action alone decides where a placed toy ends.
                                return;
                            }
                        }
                    }
                    // A drop on a wrong outline sends the toy back to where it was grabbed. For
                    // example, a touch at stage point (1065,400) with local offset (50,40) returns
                    // it to (1015,360). A drop on empty space leaves the toy where it fell.
                    if (overForce) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }

                    // The same clamping as in touchDown and touchDragged runs again so a toy that
                    // is not snapped ends inside the playable area.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }
            });
            mainStage.addActor(toy);
        }

        // летящие шарики
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();
        comm = new ToysActor();
        Texture commTexture = game.getAssetManager().get("menu/comm.jpg");
        comm.setTexture(commTexture);
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        // кнопка назад
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Every sound is stopped before the screen changes, so none keeps playing over the
                // menu.
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.setScreen(new MainMenu(game));
            }
        });
        mainStage.addActor(back);

        // кнопка далее
        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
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
                // The switch to the next puzzle happens only while the button reports itself as
                // checked; otherwise the release just follows the click sound played in touchDown.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle23(game));
                }
            }
        });
        mainStage.addActor(next);

        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
        spawnTimer = 0;
        // With this interval and the spawn logic in update, a balloon appears about every 0.95
        // seconds. At 60 frames per second the timer first passes 0.95 on the 58th frame, and
        // subtracting the interval keeps the small leftover so the timing does not drift.
        spawnInterval = 0.95f;
    }



    @Override
    public void update(float delta) {
        // The device back key gets the same handling as the back button; show set it to be caught
        // so it does not close the app.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }

        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
        // Spawning stops once 21 balloons have been created, because tapped balloons are never
        // taken out of baloonlist.
        if (flaglist.size() == animalNameAll.length && baloonlist.size < 21) {
            // spawnTimer runs only after completion, so balloons come one per interval.
            if (spawnTimer > spawnInterval) {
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
            // Any stage actor whose x passes w or whose y passes h is removed, which takes
            // balloons that have left the screen off the stage.
            for (Actor actor : mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Actors are destroyed through their own destroy methods, the lists are emptied, and only
        // the atlas loaded in show is unloaded; the other assets stay in the AssetManager for
        // other screens.
        background.destroy();
        back.remove();
        for (final ToysCorrect toy : toyList) {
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
        game.getAssetManager().unload("1slide/22atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();
    }
}
