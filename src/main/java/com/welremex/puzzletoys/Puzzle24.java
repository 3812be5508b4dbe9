/*
 * Runs one drag-and-drop matching puzzle screen: four toy pieces start at the sides and each must
 * be dropped onto the silhouette whose index matches its own. show builds the stage, loads this
 * screen's atlas and gives every toy a drag listener; all of these listeners share the fields
 * overForce, flaglist, toyList and forceList. A correct drop snaps the toy onto the silhouette,
 * locks it, plays a sound and shows a short star animation. Once all four are placed, update
 * spawns tappable balloons on a timer. The back and next buttons and the device back key stop the
 * sounds and switch screens, and dispose releases the actors and the atlas.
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
 * Uses mainStage and the sizes w, h, viewWidth and viewHeight from BaseScreen, none of which are
 * declared here.
 */
public class Puzzle24 extends BaseScreen {

    /**
     * Rebuilt on every correct drop, so it holds only the latest star; earlier stars stay on the
     * stage until their own removal action runs.
     */
    private AnimatedActor star;
    private Animation animation;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private TextureAtlas stars;


    /**
     * Each is played when the toy with the same position in toyList is placed, and all are stopped
     * before any screen change.
     */
    private Sound toyvoice1,toyvoice2,toyvoice3,toyvoice4;
    float VOLUME = 1f;

    private final BehappyToys game;
    private Siluette siluette;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private ImageButton back,next;
    private Texture backTexture,nextTexture;
    private ToysActor background,comm;
    private Texture backgroundTexture;
    private OrthographicCamera camera;
    private TextureAtlas atlas;
    private Sound ovazii;
    private Sound drop;
    private Sound click;

    private String[] animalNameAll;
    /**
     * Toys already snapped into place, in drop order. When its size reaches animalNameAll.length
     * the puzzle is solved, which triggers both the ending sound and balloon spawning.
     */
    private ArrayList<ToysCorrect> flaglist;
    /**
     * Positions match creation order, and the listeners compare toys against these entries by
     * identity to pick the sound and the star position.
     */
    private ArrayList<ToysCorrect> toyList;
    private ArrayList<Siluette> forceList;

    /**
     * Tapped balloons leave the stage but are not removed from this list, so its size counts every
     * balloon spawned so far.
     */
    private Array baloonlist;
    private float spawnTimer;
    private float spawnInterval; // время между появлениями объекта в секундах
    /**
     * Used only as the loop counter in show and ends at 4; the listeners capture the final local
     * toy rather than this field.
     */
    int toyIndex;
    /**
     * Shared by all toy listeners and reset at the start of each touchUp.
     */
    boolean overForce;



    /**
     * Stores game before create() runs; the stage and assets are built later in show.
     */
    public Puzzle24(BehappyToys game) {

        super(game);
        this.game = game;
        create();
    }



    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, so the later get for the same path can
        // succeed.
        game.getAssetManager().load("1slide/24atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops the system from handling the key, so update can react to it instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // These sounds and textures are fetched with get and never loaded here, so the asset
        // manager must already hold them, or get fails.
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        // Added first, so it is drawn beneath every other actor.
        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr11.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        background.setTexture(backgroundTexture);
        background.setSize(1280,640);
        background.setPosition(0,80);

        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/24atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");

        String[] siluetteNames = new String[]{"b11", "b12", "b13", "b14"};

        forceList = new ArrayList<>();


        // Builds the four drop targets as a 2x2 grid: columns at x 330 and 690, rows at y 160 and
        // 410.
        for (int i = 0; i < siluetteNames.length;i++){

            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Shrinks each region by 1.3, for example 260 by 195 becomes 200 by 150. The origin
            // set next then sits at the centre of the new size, which the snapping math relies on.
            siluette.setSize(siluette.getWidth()/1.3f,siluette.getHeight()/1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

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

        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};

        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();

        // Toys start in two columns on the far left (x 5) and far right (x 1015), with rows at y
        // 360 and 130.
        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {

            // Declared final so the anonymous listener below can refer to this particular toy.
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


                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // After a toy is placed, returning false means this listener gets no drag or
                    // up events for that touch, so a placed toy cannot move again.
                    if (!toy.dragable) return false;

                    // offsetX/Y is the touch point in the toy's own coordinates and originalX/Y
                    // the same point on the stage. Their difference is the toy's position at
                    // touch-down, which touchUp uses to send it back.
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Keeps the toy inside 0..w horizontally and 140..h vertically, with 140 as
                    // the lowest allowed bottom edge.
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
                    if (!toy.dragable) return;

                    // x and y are local, so the difference from the grab point is the movement.
                    // Grabbed at (50,40) with the finger now at local (70,35), the toy moves by
                    // (20,-5) and the grab point stays under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // Enlarges the toy while it is carried, and toFront draws it above the
                    // silhouettes and the other toys.
                    toy.addAction(Actions.scaleTo(1.1f,1.1f));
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

                    overForce = false;
                    // Checks the silhouettes in list order. An overlapping silhouette with the
                    // wrong index only sets overForce, and the search goes on until one with the
                    // matching index is found.
                    for (Siluette force : forceList) {
                        if (toy.overlaps(force, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));

                            if (toy.getAnimalIndex() == force.getForceIndex()) {

                                // Lines up the two origins, which are centres: a silhouette at x
                                // 330 with originX 100 and a toy with originX 80 gives targetX 330
                                // + 100 - 80 = 350.
                                float targetX = force.getOriginX() - toy.getOriginX() + force.getX();
                                float targetY = force.getOriginY() - toy.getOriginY() + force.getY();

                                // Locking the toy first means touchDown rejects it from here on,
                                // so it can enter flaglist only once.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(targetX, targetY, 0.2f));

                                // Identity checks against toyList choose which voice plays; each
                                // branch also bounces the scale up and back over 0.4 s.
                                if(toy == toyList.get(0)) {
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1, 1,0.2f)));
                                }
                                if (toy == toyList.get(1)){
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1, 1,0.2f)));
                                }

                                if (toy == toyList.get(2)){
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1, 1,0.2f)));
                                }

                                if (toy == toyList.get(3)){
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1, 1,0.2f)));
                                }

                                force.addAnimal(toy);
                                flaglist.add(toy);

                                star = new AnimatedActor();

                                // Twelve frames are looked up by name in the stars atlas.
                                String[] frameNames = {"0", "1", "2","3", "4", "5","6", "7", "8", "9", "10", "11" };
                                frames = new TextureRegion[frameNames.length];
                                for (int i = 0; i < frames.length; i++) {
                                    frames[i] = stars.findRegion(frameNames[i]);
                                }

                                framesArray = new Array<TextureRegion>(frames);

                                // 0.17 s per frame in NORMAL mode plays the animation once: 12 ×
                                // 0.17 = 2.04 s.
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // Each star is placed 50 px left of its silhouette, at the same
                                // height for the bottom row and 10 px higher for the top row.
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
                                star.setSize(star.getWidth() *0.9f, star.getHeight() *0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // Waits exactly one play-through, then takes the star off the
                                // stage.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.2f), Actions.scaleTo(1, 1,0.2f)));


                                // Because placed toys are locked and never added twice, this is
                                // true only on the fourth correct drop, so the ending sound plays
                                // once.
                                if (flaglist.size() == animalNameAll.length) {
                                    ovazii.play(VOLUME);
                                }
                                // Leaves touchUp so a placed toy skips both the slide-back and the
                                // clamping below.
                                return;

                            }
                        }
                    }

                    // Reached only if the toy touched a silhouette but none matched. It slides
                    // back to its touch-down position: touched at stage (1065,400) with local
                    // (50,40), it returns to (1015,360).
                    if (overForce) {

                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1, 1));

                    }

                    // Covers drops that touch no silhouette. During a slide-back, moveTo is still
                    // running, so these checks test the current position, not the target.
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
            });

            mainStage.addActor(toy);

        }
        drop= game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist =  new Array();
        comm = new ToysActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));

        back.setSize(80,80);
        back.setPosition(1100,630);

        // touchDown returns true so touchUp is delivered: the click sound plays on press and the
        // screen changes on release.
        back.addListener(new InputListener() {
                             @Override
                             public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                                 // Stops every sound this screen can play before leaving, so none
                                 // carries over into the next screen.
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
                         }
        );

        mainStage.addActor(back);

        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));

        next.setSize(80,80);
        next.setPosition(1190,630);

        next.addListener(new InputListener() {
                             @Override
                             public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                                 // Moves on to Puzzle25 only if the button reports itself checked
                                 // when the touch is released.
                                 if (next.isChecked()) {

                                     ovazii.stop();
                                     toyvoice1.stop();
                                     toyvoice2.stop();
                                     toyvoice3.stop();
                                     toyvoice4.stop();

                                    game.setScreen(new Puzzle25(game));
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

        game.adsController.showAds(true);


        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);



        // The timer starts at zero, and a balloon is due every 0.95 s once the puzzle is solved.
        this.spawnTimer = 0;
        this.spawnInterval = 0.95f;


    }

    @Override
    public void update(float delta) {
        // Same stop-sounds-and-leave steps as the back button.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();

            game.setScreen(new MainMenu(game));
        }
        // The timer advances only after all toys are placed, so no balloon appears before then.
        if (flaglist.size() == animalNameAll.length) this.spawnTimer += delta;

        if (flaglist.size() == animalNameAll.length && baloonlist.size < 21 ) {
            // Subtracting the interval instead of zeroing keeps the leftover time: a timer of 1.0
            // drops to 0.05 after a spawn. The cap of 21 ends spawning for good, since the list
            // never shrinks.
            if (this.spawnTimer > this.spawnInterval) {

                this.spawnTimer -= this.spawnInterval;
                final BallooActor balloon = new BallooActor(this.game);
                balloon.addListener(new InputListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // A tap removes the balloon from the stage at once and plays the drop
                        // sound.
                        balloon.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });


                baloonlist.add(balloon);


                mainStage.addActor(balloon);
            }

            // Removes any stage actor, not only balloons, whose x exceeds w or y exceeds h. The
            // check runs only while balloons are still being spawned.
            for (Actor actor : mainStage.getActors()) {
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }

            }


        }

    }

    @Override
    public void dispose() {

        // Destroys the toys through both lists, then clears each list.
        background.destroy();
        back.remove();

        for (final ToysCorrect toy: toyList){
            toy.destroy();
        }
        toyList.clear();

        for (final Siluette force: forceList) {
            force.destroy();
        }
        forceList.clear();

        for (final ToysCorrect flag: flaglist) {
            flag.destroy();
        }
        flaglist.clear();

        // Unloads only the atlas that show loaded; the shared sounds and textures stay in the
        // asset manager.
        game.getAssetManager().unload("1slide/24atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();
    }

}
