/*
 * Runs a drag-and-drop matching round: four silhouettes sit in a two-by-two grid and four toys
 * wait at the left and right edges, all cut from an atlas that show loads and waits for. Each
 * toy's listener drags it inside the play area and, on release, tests it against the silhouettes;
 * a matching index snaps the toy in, locks it, plays a sound and spawns a one-shot star animation,
 * while a wrong match sends it back. flaglist records placed toys, and once it holds all four the
 * ending sound plays and update starts releasing tappable balloons. The back and next buttons and
 * the hardware back key stop the sounds and switch screens, and dispose unloads the atlas and the
 * stage.
 */
package com.welremex.puzzletoys;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Puzzle extends BaseScreen {

    private Texture backgroundTexture;
    private Texture backTexture;
    private Texture nextTexture;
    private ToysActor background;
    private ToysActor comm;
    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureRegion siluetteRegion, toyRegion;
    private Siluette siluette;
    private ImageButton back;
    private ImageButton next;
    private OrthographicCamera camera;
    private Sound click;
    private Sound ovazii;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;
    private String[] animalNameAll;
    /**
     * Field used as the loop counter in show; each listener captures its own final toy instead,
     * because index is 4 once the loop ends.
     */
    int index;
    private Sound drop;
    private Array baloonlist;
    private ArrayList<ToysCorrect> toyList;
    private ArrayList<Siluette> forceList;
    /**
     * Toys already snapped onto their silhouette; its size compared with animalNameAll.length
     * gates the ending sound and the balloon spawning.
     */
    private ArrayList<ToysCorrect> flaglist;
    /**
     * Seconds between balloons; spawnTimer adds up frame deltas and is compared against it in
     * update.
     */
    private float spawnInterval;
    private float spawnTimer;
    private final BehappyToys game;
    /**
     * Passed to every play call; 1 is full volume for a libGDX Sound.
     */
    float VOLUME = 1;
    /**
     * Set during touchUp when the released toy overlaps any silhouette, so a toy dropped on a
     * wrong one can be sent back.
     */
    boolean overForce;
    private AnimatedActor star;
    private Animation animation;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;


    /**
     * Keeps the game so the listeners can reach its asset manager, ads controller and setScreen.
     */
    public Puzzle(BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, so findRegion below can use it; the other
        // paths fetched with get must already be loaded, or AssetManager.get throws.
        game.getAssetManager().load("1slide/1atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // The viewport height is h and its width keeps the viewWidth:viewHeight ratio; a new stage
        // is built on every show and becomes the input processor.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps Android from handling the key itself, so update can return to the
        // menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");
        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background fills 1280 by 640 above the 80-pixel bar that comm draws at y = 0.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/1atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        // A toy fits a silhouette when getAnimalIndex equals getForceIndex, not because of its
        // place in either list.
        String siluetteNames[] = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();
        for (int i = 0; i < 4; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Shrinks each silhouette by 1.3, e.g. a 260-wide region becomes 200 wide.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            // Grid slots: columns at x = 330 and 690, rows at y = 160 and 410.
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

        // Toy start slots: index 0 top right (1015, 360), 1 top left, 2 bottom right (1015, 130),
        // 3 bottom left.
        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();
        for (index = 0; index < animalNameAll.length; index++) {
            final ToysCorrect toy = new ToysCorrect(animalNameAll[index]);
            toyRegion = atlas.findRegion(animalNameAll[index]);
            toyRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize((toy.getWidth() / 1.3f), (toy.getHeight() / 1.3f));
            toy.setOriginCenter();
            if (index == 0) {
                toy.setPosition(1015, 360);
            }
            if (index == 1) {
                toy.setPosition(5, 360);
            }
            if (index == 2) {
                toy.setPosition(1015, 130);
            }
            if (index == 3) {
                toy.setPosition(5, 130);
            }
            toyList.add(toy);
            toy.setRectangleBoundary();
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A placed toy has dragable false, so returning false here means the stage
                    // sends it no drag or release events.
                    if (!toy.dragable) {
                        return false;

                    }
                    // The grab point in the toy's own coordinates keeps the same spot under the
                    // finger while dragging; the stage point lets touchUp rebuild the start
                    // corner. Grabbing at local (30, 40) when the stage point is (1045, 400) gives
                    // a return target of (1015, 360).
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // Keeps the toy inside 0..w horizontally and 140..h vertically; if w is 1280,
                    // a 200-wide toy is held to x of at most 1080.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) {
                        return;
                    }
                    // x and y are local to the toy, so subtracting the grab offset yields the
                    // finger's movement: grabbed at (30, 40), now at (45, 38), the toy moves by
                    // (15, -2).
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // scaleTo without a duration applies at once, so the toy stays enlarged while
                    // dragged.
                    toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                    toy.toFront();
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Reset on every release so a previous drop cannot cause a return.
                    overForce = false;

                    // The first silhouette that both overlaps and matches ends the handler; an
                    // overlap with a non-matching one only sets overForce and the search goes on.
                    for (Siluette siluette : forceList) {
                        if (toy.overlaps(siluette, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            if (toy.getAnimalIndex() == siluette.getForceIndex()) {
                                // snap the toy so that its origin lands on the silhouette's origin
                                float resultX = siluette.getOriginX() - toy.getOriginX();
                                float resultY = siluette.getOriginY() - toy.getOriginY();
                                // With the silhouette origin at (100, 120) and the toy origin at
                                // (90, 110), the toy goes to the silhouette's corner plus (10,
                                // 10), so both centres line up.
                                float moveToX = siluette.getX() + resultX;
                                float moveToY = siluette.getY() + resultY;
                                // Cleared before the move starts so the toy cannot be grabbed
                                // again, which also keeps it from entering flaglist twice.
                                toy.dragable = false;
                                toy.addAction(moveTo(moveToX, moveToY, 0.2f));
                                // The voice is picked by the toy's identity in toyList; each
                                // branch also pulses the toy up to 1.1 and back over 0.4 seconds.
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
                                siluette.addAnimal(toy);
                                // Adding here is what advances the round toward the ending check
                                // below.
                                flaglist.add(toy);
                                // A fresh star and animation are built for every placement, using
                                // the frames named "0" to "11" from the stars atlas.
                                star = new AnimatedActor();
                                String[] starnames = {"0", "1", "2", "3",
                                        "4", "5", "6", "7", "8",
                                        "9", "10", "11"};
                                frames = new TextureRegion[12];
                                for (int i = 0; i < 12; i++) {
                                    frames[i] = stars.findRegion(starnames[i]);
                                }

                                framesArray = new Array<TextureRegion>(frames);
                                // PlayMode.NORMAL runs the twelve frames once, 0.17 seconds each.
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // Stars sit 50 pixels left of the grid columns, at y 160 for the
                                // first two toys and 420 for the last two.
                                if (toy == toyList.get(0)) {
                                    star.setPosition(280, 160);
                                }
                                if (toy == toyList.get(1)) {
                                    star.setPosition(640, 160);
                                }
                                if (toy == toyList.get(2)) {
                                    star.setPosition(280, 420);
                                }
                                if (toy == toyList.get(3)) {
                                    star.setPosition(640, 420);
                                }
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(sequence(Actions.delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
                                // Holds only on the fourth placement, so the ending sound plays
                                // once and update starts spawning balloons from the next frame.
                                if (flaglist.size() == animalNameAll.length) {
                                    ovazii.play(VOLUME);
                                }
                                return;
                            }
                        }
                    }

                    // dropped on a wrong silhouette: return to where the drag started
                    if (overForce) {
                        // originalX - offsetX is the toy's x when the drag began, so the toy
                        // glides back to where it was picked up and drops to normal size.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1, 1));
                    }

                    // A toy released away from every silhouette stays where it is, held inside the
                    // same bounds as during the drag.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());

                }
            });
            mainStage.addActor(toy);
        }

        // Played when a balloon is tapped.
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array<BallooActor>();

        comm = new ToysActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // Back and next share the top-right corner at y 630, 80 by 80, with back at x 1100 and
        // next at x 1190.
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Every sound is stopped before the switch so none keeps playing over the next
                // screen.
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.setScreen(new MainMenu(game));
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // touchDown must return true for this listener to receive the later touchUp that
                // changes the screen.
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The switch to Puzzle2 happens only while the button reports itself checked.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle2(game));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        }

        );
        mainStage.addActor(next);

        // Asks the game's ads controller to show ads while this round is open.
        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);

        // Starts the balloon clock at zero; it only advances after the round ends.
        spawnTimer = 0f;
        spawnInterval = 0.95f;
    }

    @Override
    public void update(float delta) {
        // Does the same shutdown as the back button when the hardware back key is pressed.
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
        // once every toy is placed, release balloons
        if (flaglist.size() == animalNameAll.length) {
            // At most 21 balloons are made, since a tapped balloon leaves the stage but stays in
            // baloonlist.
            if (baloonlist.size < 21) {
                if (spawnTimer > spawnInterval) {
                    // Subtracting keeps the leftover time, so with a delta that takes the timer to
                    // 1.0 the next spawn needs about 0.9 seconds more; at most one balloon spawns
                    // per frame.
                    spawnTimer -= spawnInterval;
                    final BallooActor b = new BallooActor(game);
                    // A tap removes the balloon from the stage and plays the drop sound.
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
                // Removes any actor that has moved past the right edge w or the top edge h, such
                // as balloons that float off screen.
                for (Actor actor : mainStage.getActors()) {
                    if (actor.getX() > w || actor.getY() > h) actor.remove();
                }
            }
        }
    }


    @Override
    public void dispose() {
        // Destroys the actors, empties the lists, unloads the atlas loaded in show, and finally
        // disposes the stage.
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
        game.getAssetManager().unload("1slide/1atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();
    }

}
