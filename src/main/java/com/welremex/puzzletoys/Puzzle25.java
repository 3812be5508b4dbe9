/*
 * Runs a drag-and-drop matching screen on a libGDX stage: four draggable pieces start at the
 * screen sides, and each must be dropped onto the one of four outline targets whose index matches
 * it. show() loads the atlas, builds the background, targets, pieces, footer strip and two
 * navigation buttons, and attaches a touch listener to each piece. That listener's touchUp snaps a
 * matching piece into place, records it in flaglist and plays a star animation. Once flaglist
 * holds all four pieces, an ending sound plays and update() starts spawning tappable balloons;
 * dispose() removes the actors and unloads the atlas that show() loaded.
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

public class Puzzle25 extends BaseScreen {

    private final BehappyToys game;
    /**
     * Loop counter for the piece-building loop in show(); because it is a field, it still equals
     * the number of pieces after show() returns.
     */
    int toyIndex;

    /**
     * Volume passed to every play() call in this screen, where 1 is full volume.
     */
    float VOLUME = 1f;
    private Sound ovazii;
    private Sound drop;
    /**
     * Seconds accumulated toward the next balloon spawn; the surplus beyond spawnInterval is
     * carried over rather than reset.
     */
    private float spawnTimer;
    private float spawnInterval;
    /**
     * Every balloon spawned so far; entries leave only through dispose(), not when a balloon is
     * popped, so the cap of 21 in update() limits total spawns rather than balloons on screen.
     */
    private Array baloonlist;
    private OrthographicCamera camera;
    private Sound toyvoice1, toyvoice2, toyvoice3, toyvoice4;
    private ToysActor background;
    private ImageButton back;
    private Texture backTexture, backgroundTexture;
    private Texture nextTexture;
    private ImageButton next;
    /**
     * Set during a drop when the piece overlaps any target; all four listeners share it, and it is
     * read right after the target loop to decide whether to send the piece back.
     */
    boolean overForce;
    private Sound click;
    private String[] animalNameAll;
    private TextureAtlas atlas;
    private Siluette siluette;
    private ArrayList<Siluette> forceList;
    /**
     * Pieces in creation order; touchUp compares a piece by identity against these slots to choose
     * its voice and star position.
     */
    private ArrayList<ToysCorrect> toyList;
    /**
     * Pieces already snapped onto their target; its size reaching animalNameAll.length is the
     * completion test used by touchUp and update().
     */
    private ArrayList<ToysCorrect> flaglist;
    private TextureAtlas stars;
    private AnimatedActor star;
    private TextureRegion siluetteRegion, toyRegion;
    private ToysActor comm;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Animation animation;

    @Override
    public void dispose() {
        background.destroy();
        back.remove();
        // Each loop iterates over a copy because it removes entries from the list itself, which
        // would throw ConcurrentModificationException on the original.
        for (ToysCorrect correct : new ArrayList<>(toyList)) {
            correct.destroy();
            toyList.remove(correct);
        }
        for (Siluette force : new ArrayList<>(forceList)) {
            force.destroy();
            forceList.remove(force);
        }
        for (ToysCorrect r : new ArrayList<>(flaglist)) {
            r.destroy();
            flaglist.remove(r);
        }
        // Releases only the atlas that show() loaded; the other assets fetched in show() stay
        // loaded.
        game.getAssetManager().unload("1slide/25atlas.atlas");
        baloonlist.clear();


        mainStage.dispose();
    }

    public Puzzle25(BehappyToys aGame) {
        super(aGame);
        this.game = aGame;
        create();
    }

    @Override
    public void show() {

        game.getAssetManager().load("1slide/25atlas.atlas", TextureAtlas.class);

        // Blocks until the atlas queued just above is ready, which the get call further down
        // requires; the other assets are only fetched with get, so they must already be loaded in
        // this manager.
        game.getAssetManager().finishLoading();
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the system from acting on that key, so update() can poll it and
        // return to the menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        background = new ToysActor();

        backgroundTexture = game.getAssetManager().get("background/backgr7.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/25atlas.atlas", TextureAtlas.class);
        stars = game.getAssetManager().get("menu/stars.atlas");


        // Target i takes position i in the 2x2 grid below, with the lower row at y 160 and the
        // upper row at y 410.
        String[] forces = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();
        for (int i = 0; i < 4; i++) {

            siluette = new Siluette(forces[i]);
            siluetteRegion = atlas.findRegion(forces[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Shrinks the target to 1/1.3, about 77%, of its current size; the origin is centred
            // afterwards so that the snap formula in touchUp uses the shrunk centre.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            if (i == 0) siluette.setPosition(330, 160);
            if (i == 1) siluette.setPosition(690, 160);
            if (i == 2) siluette.setPosition(330, 410);
            if (i == 3) siluette.setPosition(690, 410);
            forceList.add(siluette);
            mainStage.addActor(siluette);

        }

        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();

        // Pieces 0 and 2 start at the right edge (x 1015) and pieces 1 and 3 at the left edge (x
        // 5), with the upper pair at y 360 and the lower pair at y 130.
        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {

            final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);

            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);

            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();
            if (toyIndex == 0) toy.setPosition(1015, 360);
            if (toyIndex == 1) toy.setPosition(5, 360);
            if (toyIndex == 2) toy.setPosition(1015, 130);
            if (toyIndex == 3) toy.setPosition(5, 130);

            toyList.add(toy);
            toy.setRectangleBoundary();


            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false for a placed piece means this listener gets no drag or
                    // touchUp for that touch, so a snapped piece can't be moved again.
                    if (!toy.dragable) return false;

                    // x and y are local to the piece, so offsetX/Y record where on it the pointer
                    // grabbed; originalX/Y are stage coordinates, so originalX - offsetX is the
                    // piece's own x at press time.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Keeps the piece within x 0 to w and y 140 to h; the same four checks repeat
                    // after each drag step and after a release.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());

                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;

                    // Local coordinates are relative to the piece's current position, so moving by
                    // pointer minus grab offset keeps the grabbed point under the finger; grabbed
                    // at (20,30) with the pointer now at (35,30) locally, the piece moves 15
                    // right.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    toy.addAction(scaleTo(1.1f, 1.1f));
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Reset for each drop because the field is shared by all pieces.
                    overForce = false;
                    // Targets are checked in list order; the first overlapping target with the
                    // same index takes the piece and ends the handler, while an overlap with a
                    // wrong target only sets overForce and the search goes on.
                    for (Siluette force : forceList) {
                        if (toy.overlaps(force, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(scaleTo(1.1f, 1.1f));
                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                // Aligns the two centres, since both origins were centred in
                                // show(); a target at x 330 with origin x 100 and a piece origin x
                                // of 80 give x1 = 350, putting the piece's centre at 430, the
                                // target's centre.
                                float x1 = force.getOriginX() - toy.getOriginX() + force.getX();
                                float y1 = force.getOriginY() - toy.getOriginY() + force.getY();
                                // Clearing dragable makes later touchDown calls return false, so
                                // the piece stays on its target.
                                toy.dragable = false;
                                toy.addAction(moveTo(x1, y1, 0.2f));
                                // The identity check against toyList picks the voice by the
                                // piece's creation slot; the four voices and the click all come
                                // from the same asset.
                                if (toy == toyList.get(0)) {
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(1)) {
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(2)) {
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(3)) {
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));
                                }
                                force.addAnimal(toy);
                                // flaglist grows by one per correct drop, and a placed piece no
                                // longer receives touchUp, so no piece can be added twice.
                                flaglist.add(toy);
                                star = new AnimatedActor();

                                // Each correct drop builds a fresh 12-frame animation from the
                                // regions named 0 to 11 in the stars atlas, played once in NORMAL
                                // mode.
                                String[] frameNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(frameNames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);

                                star.setAnimation(animation);
                                // The star goes near the grid cell whose index matches the piece's
                                // slot in toyList.
                                if (toy == toyList.get(0)) star.setPosition(280, 160);
                                if (toy == toyList.get(1)) star.setPosition(640, 160);
                                if (toy == toyList.get(2)) star.setPosition(280, 420);
                                if (toy == toyList.get(3)) star.setPosition(640, 420);

                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();

                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1f, 1f, 0.2f)));
                                // The fourth correct drop plays the ending sound once; update()
                                // polls the same condition to start the balloons.
                                if (flaglist.size() == animalNameAll.length) {
                                    ovazii.play(VOLUME);

                                }
                                // Returning here skips the send-back and clamping below, so the
                                // moveTo onto the target is not disturbed.
                                return;
                            }
                        }


                    }
                    // A drop on a wrong target glides the piece back over 0.2 s to where it was
                    // when pressed and resets its scale; a drop onto no target leaves it where it
                    // was released.
                    if (overForce) {

                        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));

                        toy.addAction(scaleTo(1f, 1f));
                    }
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

            });

            mainStage.addActor(toy);

        }

        // Sound played when a balloon is tapped in update().
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();
        comm = new ToysActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        // The footer strip covers the 80 px below the background, which starts at y 80.
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            // Runs only because touchDown returns true; it stops the sounds and replaces this
            // screen with the main menu.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Sound.stop halts every playing instance of that sound, so these calls silence
                // the ending sound and any voice still playing before the screen changes.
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
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Moves to the next screen only while the button reports itself checked; otherwise
                // the release does nothing beyond the click played on touchDown.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle26(game));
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

        // The clock starts at zero, so the first balloon appears about 0.95 s after the last piece
        // is placed.
        spawnTimer = 0;
        spawnInterval = 0.95f;
    }


    @Override
    public void update(float delta) {
        // Polled every frame; show() caught BACK, so the key arrives here rather than going to the
        // system.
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
        if (flaglist.size() == animalNameAll.length) {
            if (baloonlist.size < 21) {
                if (spawnTimer > spawnInterval) {
                    // Subtracting rather than zeroing keeps the remainder: if the timer reaches
                    // 1.0, one balloon spawns and 0.05 carries over. Only one balloon spawns per
                    // frame, even if the timer has passed several intervals.
                    spawnTimer -= spawnInterval;
                    final BallooActor b = new BallooActor(game);
                    b.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Tapping a balloon takes it off the stage and plays the drop sound;
                            // returning true consumes the touch.
                            b.remove();
                            drop.play(VOLUME);
                            return true;
                        }
                    });

                    baloonlist.add(b);
                    mainStage.addActor(b);

                }

                // Removes any stage actor, not only balloons, whose x is beyond w or whose y is
                // beyond h; this runs only while fewer than 21 balloons have spawned.
                for (Actor a : mainStage.getActors()) {
                    if (a.getX() > w || a.getY() > h) {
                        a.remove();
                    }
                }


            }

        }

    }

}
