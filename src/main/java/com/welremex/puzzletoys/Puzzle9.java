/*
 * Runs a matching puzzle screen where four pieces are dragged from the side columns onto four
 * silhouettes laid out in a two-by-two grid. In show, the screen builds the stage, the
 * silhouettes, the pieces with their touch listeners, and the back and next buttons. Each piece's
 * touchUp compares the piece's index with the index of the silhouette under it. On a match, the
 * piece snaps into place, plays a sound, shows a star animation and is added to flaglist. Once
 * flaglist holds every piece, the ending sound plays and update starts spawning tappable balloons.
 * The back and next buttons stop the sounds and switch screens, and dispose removes the actors and
 * unloads the atlas.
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

public class Puzzle9 extends BaseScreen {

    private final BehappyToys game;
    /**
     * Reset at the start of every touchUp and set to true when the dropped piece overlaps any
     * silhouette, matching or not; it decides whether a non-matching drop is sent back.
     */
    boolean overForce;
    private OrthographicCamera camera;
    private Texture backgroundTexture;
    private ImageButton back;
    private Texture backButtonTexture;
    private Texture nextButtonTexture;
    private ImageButton next;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;

    private TextureAtlas atlas;
    private ArrayList<Siluette> forceList;
    private ToysActor background;
    private Siluette siluette;
    private ArrayList<ToysCorrect> toyList;
    private ArrayList<ToysCorrect> flaglist;
    private String[] animalNameAll;
    /**
     * Loop counter for building the pieces; each listener captures its own final piece instead of
     * reading this field.
     */
    int toyIndex;


    private Sound drop;
    private Sound click;
    private Sound ovazii;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;
    /**
     * Counts every balloon ever spawned, because a tapped balloon leaves the stage but stays in
     * this array; spawning stops once it reaches 21.
     */
    private Array baloonlist;
    /**
     * Seconds between balloon spawns; spawnTimer accumulates frame time against it only after the
     * puzzle is solved.
     */
    private float spawnInterval;
    private float spawnTimer;


    private AnimatedActor star;
    private TextureAtlas stars;
    private Animation animation;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    /**
     * Volume passed to every play call in this screen.
     */
    float VOLUME = 1;
    private ToysActor comm;


    public Puzzle9(final BehappyToys game) {
        super(game);
        this.game = game;

        create();
    }

    @Override
    public void show() {
        //prepare
        game.getAssetManager().load("1slide/9atlas.atlas", TextureAtlas.class);
        // Blocks until every queued asset, including the atlas requested above, is loaded, so the
        // atlas lookup further down cannot fail for lack of loading.
        game.getAssetManager().finishLoading();

        // The viewport is h tall with the view's aspect ratio; for example, with h of 720 and a
        // 16:9 view ratio it is 1280 wide, which matches the 1280-wide background and bottom bar.
        FitViewport viewport = new FitViewport(h * viewWidth / viewHeight, h);
        mainStage = new Stage(viewport);
        Gdx.input.setInputProcessor(mainStage);

        // Catching the back key stops the system from acting on it, so update can handle it like
        // the back button.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // These sounds and the textures below are fetched without being queued here, so they must
        // already be loaded in the shared asset manager.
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
        background.setSize(1280f, 640f);
        // The background covers y 80 to 720, leaving the bottom 80 pixels for the bar added later
        // at the origin.
        background.setPosition(0, 80f);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/9atlas.atlas");

        stars = game.getAssetManager().get("menu/stars.atlas");





        // The order of these names sets each silhouette's index, which must line up with the piece
        // names declared further down.
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();
        // PLACE FORCES
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Shrinks the region-sized actor by 1.3, so a 260-pixel-wide region becomes 200 pixels
            // wide.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            // The boundary polygon takes its size and origin from the actor at this moment, so it
            // must come after the resize and setOriginCenter.
            siluette.setRectangleBoundary();
            // Places the silhouettes in a grid with columns at x 330 and 690 and rows at y 160 and
            // 410.
            if (i == 0) {
                siluette.setPosition(330f, 160);
            }
            if (i == 1) {
                siluette.setPosition(690f, 160f);
            }
            if (i == 2) {
                siluette.setPosition(330f, 410f);
            }
            if (i == 3) {
                siluette.setPosition(690f, 410f);
            }
            forceList.add(siluette);
            mainStage.addActor(siluette);
        }
        // PLACE ANIMALS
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
            // Puts pieces 0 and 2 in a right column at x 1015 and pieces 1 and 3 in a left column
            // at x 5, on rows at y 360 and 130.
            if (toyIndex == 0) {
                toy.setPosition(1015f, 360f);
            }
            if (toyIndex == 1) {
                toy.setPosition(5f, 360f);
            }
            if (toyIndex == 2) {
                toy.setPosition(1015f, 130f);
            }
            if (toyIndex == 3) {
                toy.setPosition(5f, 130f);
            }
            toyList.add(toy);
            toy.setRectangleBoundary();

            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                         int button) {
                    // Returning false for a locked piece means this listener gets no drag or up
                    // events for it, so a placed piece is never matched again.
                    if (!toy.dragable) return false;
                    // The offset is the touch point in the piece's own coordinates and original is
                    // the same point on the stage, so original minus offset is where the piece
                    // stood at touch-down; for example, stage (1100, 420) and local (85, 60) give
                    // (1015, 360).
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // Keeps the piece inside the w by h area and no lower than y 140, above the
                    // bottom bar.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // Moving by the current local point minus the grab offset keeps the grabbed
                    // spot under the finger; for example, local x 95 against offset 85 moves the
                    // piece 10 pixels right.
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
                    overForce = false;
                    // On which force lies this animal?
                    for (Siluette force : forceList) {
                        // overlaps counts only a penetration deeper than half a pixel, so a piece
                        // that only grazes a silhouette is treated as not over it.
                        if (toy.overlaps(force, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                // Aligns the two origins, so the centers line up; for example, a
                                // silhouette at x 330 with origin x 100 and a piece with origin x
                                // 90 gives a target x of 340, which puts the piece's center at
                                // 430, the silhouette's center.
                                float targetX = force.getOriginX() - toy.getOriginX() + force.getX();
                                float targetY = force.getOriginY() - toy.getOriginY() + force.getY();
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(targetX, targetY, 0.2f));
                                //SOUND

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

                                // Because a locked piece ignores touches, each piece reaches this
                                // point at most once, so flaglist never holds duplicates.
                                force.addAnimal(toy);
                                flaglist.add(toy);

                                // STAR
                                star = new AnimatedActor();
                                // Builds a fresh twelve-frame star animation for each correct
                                // drop; at 0.17 seconds a frame it lasts 2.04 seconds.
                                String[] frameNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[frameNames.length];
                                for (int i = 0; i < frames.length; i++) {
                                    frames[i] = stars.findRegion(frameNames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // Each star sits 50 pixels left of its silhouette's x, on the same
                                // row.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(280f, 160);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(640f, 160f);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(280f, 420f);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(640f, 420f);
                                }
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();

                                // The delay equals the full animation duration, so each star is
                                // removed from the stage right after playing once.
                                star.addAction(Actions.sequence
                                        (Actions.delay(animation.getAnimationDuration()),
                                                Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();



                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                // This is true only on the drop that places the last piece, so the
                                // ending sound starts once and update begins spawning balloons.
                                if (flaglist.size() == animalNameAll.length) {
                                    ovazii.play(VOLUME);

                                }
                                // Ends the handler after a match so the send-back and clamping
                                // steps below are skipped.
                                return;
                            }

                        }
                    }
                    // else -> to initial position
                    if (overForce) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));
                    }

                    // The clamps run at once, while the slide back plays over the next 0.2
                    // seconds.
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
        comm.setSize(1280f, 80f);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backButtonTexture = game.getAssetManager().get("menu/back1.png");
        backButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton((new TextureRegionDrawable(new TextureRegion(backButtonTexture))));
        back.setSize(80f, 80f);
        back.setPosition(1100f, 630f);
        // touchDown must return true for this listener to receive touchUp, so the click sounds on
        // press and the screen changes on release.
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

        nextButtonTexture = game.getAssetManager().get("menu/nextround.png");
        nextButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton((new TextureRegionDrawable(new TextureRegion(nextButtonTexture))));
        next.setSize(80f, 80f);
        next.setPosition(1190f, 630f);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The screen changes only while the button reports checked, a state the button's
                // own click handling toggles.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle10(game));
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
        camera.setToOrtho(false, (h * viewWidth) / viewHeight, h);
        spawnTimer = 0;
        // One balloon roughly every 0.95 seconds once spawning starts.
        spawnInterval = .95f;
    }

    @Override
    public void update(float delta) {

        // The back key does the same as the back button: it stops every sound and returns to the
        // menu.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }


        // The timer advances only after every piece is placed, so no balloons appear before the
        // puzzle is solved.
        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
        if (flaglist.size() == animalNameAll.length) {
            if (baloonlist.size < 21) {
                if (spawnTimer > spawnInterval) {
                    // Subtracting instead of zeroing keeps the time left over; for example, 1.0
                    // becomes 0.05, so the average rate holds even when frame times vary.
                    spawnTimer -= spawnInterval;
                    final BallooActor b = new BallooActor(game);
                    b.addListener(new InputListener() {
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
                // Removes any stage actor whose position has passed the right or top edge, such as
                // balloons that drifted off-screen; this sweep runs only while fewer than 21
                // balloons have spawned.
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
        // Takes the actors off the stage, empties the lists, unloads this screen's atlas and
        // finally disposes the stage.
        background.destroy();
        back.remove();
        for (ToysCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (Siluette force : forceList) {
            force.destroy();
        }
        forceList.clear();
        for (ToysCorrect flag : flaglist) {
            flag.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/9atlas.atlas");

        baloonlist.clear();
        mainStage.dispose();
    }

}
