/*
 * Runs a drag-and-drop matching screen where four toys that start at the left and right edges must
 * be dropped onto four silhouettes laid out in a 2x2 grid. show loads the atlas, builds the stage
 * and wires the touch listeners. Each toy's touchUp tests overlap against every silhouette; on a
 * matching index it snaps and locks the toy, plays a voice and a star animation, and records the
 * toy in flaglist. update polls the back key and, once flaglist holds every toy, spawns tappable
 * balloons on a timer. dispose destroys the actors and unloads the atlas that show loaded.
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

public class Puzzle2 extends BaseScreen {
    
    private Texture backgroundTexture;
    
    private final BehappyToys game;
    private Siluette siluette;

    
    private Animation animation;
    private Sound click, ovazii;

    private Array<TextureRegion> framesArray;
    private TextureAtlas atlas, starsAtlas;
    private TextureRegion siluetteRegion, toyRegion;
    private ToysActor background;
    private ToysActor comm;
    private TextureRegion[] frames;
    private ArrayList<Siluette> forceList;
    private String[] animalNameAll;
    private ArrayList<ToysCorrect> toyList;
    /**
     * Holds the toys placed on their matching silhouette. When its size reaches
     * animalNameAll.length (4), the ending sound plays and update starts spawning balloons.
     */
    private ArrayList<ToysCorrect> flaglist;
    /**
     * Is a field only because the setup loop uses it as its counter. The listeners capture the
     * local toy, not this index.
     */
    int toyIndex;
    /**
     * Balloons are added here and never taken out when popped or removed, so its size counts every
     * balloon spawned, not the ones on screen.
     */
    private Array baloonlist;
    private Sound drop;
    /**
     * Holds the seconds accumulated toward the next balloon and is measured against spawnInterval.
     */
    private float spawnTimer;
    private float spawnInterval;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;
    private OrthographicCamera camera;


    float VOLUME = 1;

    /**
     * Is shared by all toy listeners and reset at the start of each touchUp. It is true when the
     * dropped toy overlaps any silhouette, whether or not it matches.
     */
    boolean overForce;
    private Texture backTexture;
    private ImageButton back;
    private Texture nextTexture;
    private ImageButton next;
    private AnimatedActor star;


    public Puzzle2(BehappyToys game) {
        super(game);
        
        

        this.game = game;
        // Calls create() from the constructor, before show builds the stage.
        create();

    }
    @Override
    public void show() {
        // finishLoading blocks until the atlas is loaded, so the atlas get below succeeds. Every
        // other asset fetched with get must already have been loaded by the shared asset manager.
        game.getAssetManager().load("1slide/2atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // Derives the world width from the height h and the view ratio, so the stage keeps that
        // aspect ratio at height h.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the platform from acting on the key, which lets update send the
        // player to MainMenu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");




        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr2.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // Fills the area above the 80-pixel comm strip that is placed at y 0 further down.
        background.setSize(1280,640);
        background.setPosition(0, 80);
        mainStage.addActor(background);


        atlas = game.getAssetManager().get("1slide/2atlas.atlas");
        starsAtlas = game.getAssetManager().get("menu/stars.atlas");
        // Silhouettes b11..b14 share their list order with toys a11..a14.
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<>();
        for (int i = 0; i < 4; i++){
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Shrinks the size that setTexture produced by a factor of 1.3, so a 260-wide region
            // becomes 200 wide.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            // Places the grid in columns x 330 and 690 and rows y 160 and 410, with b11 and b12 on
            // the bottom row and b13 and b14 on the top row.
            if (i == 0)
                siluette.setPosition(330, 160);
            if (i == 1)
                siluette.setPosition(690, 160);
            if (i == 2)
                siluette.setPosition(330, 410);
            if (i == 3)
                siluette.setPosition(690, 410);
            forceList.add(siluette);
            mainStage.addActor(siluette);
        }



        animalNameAll = new String[] {"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();

        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {

            ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();

            // Toys start at x 1015 (right edge) or x 5 (left edge), in rows 360 and 130. The two
            // toys at y 130 sit below the 140 floor until first touched, when touchDown lifts them
            // to 140.
            if (toyIndex == 0)
                toy.setPosition(1015, 360);

            if (toyIndex == 1)
                toy.setPosition(5, 360);

            if (toyIndex == 2)
                toy.setPosition(1015, 130);

            if (toyIndex == 3)
                toy.setPosition(5, 130);

            toyList.add(toy);
            toy.setRectangleBoundary();
            toy.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false leaves the touch unhandled, so a locked toy never receives
                    // touchDragged or touchUp again.
                    if (!toy.dragable) return false;

                    // The offsets are the grab point in actor-local coordinates, and originalX/Y
                    // is the same point in stage coordinates. originalX minus offsetX is therefore
                    // the toy's corner at touch start: grabbing a toy at (1015,360) at local
                    // (40,50) gives stage (1055,410) and a return point of (1015,360).
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Keeps the toy within 0..w horizontally and 140..h vertically. The same clamp
                    // is repeated after every move.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());


                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {

                    if (!toy.dragable) return;

                    // x and y are local to the toy's current position, so their difference from
                    // the grab offset is the motion since the last event. If local (40,50) becomes
                    // (55,48), the toy moves by (15,-2) and the grab point stays under the finger.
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
                    for (Siluette force : forceList) {
                        if (toy.overlaps(force, false)) {

                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));

                            // Only the silhouette whose index equals the toy's accepts it.
                            // Overlapping any other silhouette just sets overForce.
                            if (toy.getAnimalIndex() == force.getForceIndex()) {

                                // Aligns the two origins, which are centred. A silhouette at
                                // (330,160) with origin (100,100) and a toy with origin (90,80)
                                // give (100-90+330, 100-80+160) = (340,180).
                                final float newPosX = force.getOriginX() - toy.getOriginX() + force.getX();
                                final float newPosY = force.getOriginY() - toy.getOriginY() + force.getY();

                                // Locks the toy, so touchDown rejects it from now on and it can
                                // enter flaglist only once.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(newPosX, newPosY, 0.2f));


                                // голоса для правильно поставленных игрушек
                                if (toy == toyList.get(0)) {
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f, 1f, 0.2f)));

                                }

                                if (toy == toyList.get(1)) {
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f, 1f, 0.2f)));
                                }

                                if (toy == toyList.get(2)) {
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f, 1f, 0.2f)));
                                }

                                if (toy == toyList.get(3)) {
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f, 1f, 0.2f)));
                                }



                                // Adding to flaglist is what counts the placement toward
                                // completion.
                                force.addAnimal(toy);
                                flaglist.add(toy);

                                // Builds a new star actor and a 12-frame animation from the stars
                                // atlas regions "0" to "11" on each placement.
                                star = new AnimatedActor();
                                String[] framesNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[framesNames.length];
                                for (int i = 0; i < 12; i++){
                                    frames[i] = starsAtlas.findRegion(framesNames[i]);
                                }
                                framesArray = new Array<>(frames);
                                animation = new Animation<>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star's position is picked by which toy was placed. The star
                                // x values 280 and 640 lie 50 left of the grid columns.
                                if (toy == toyList.get(0))
                                    star.setPosition(280, 160);
                                if (toy == toyList.get(1))
                                    star.setPosition(640, 160);
                                if (toy == toyList.get(2))
                                    star.setPosition(280, 420);
                                if (toy == toyList.get(3))
                                    star.setPosition(640, 420);

                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f, 1f, 0.2f)));

                                // Because each toy enters flaglist once, the size equals 4 on
                                // exactly one drop, so the ending sound plays once.
                                if (flaglist.size() == animalNameAll.length) {
                                    ovazii.play(VOLUME);

                                }


                                // Leaves early, which skips the return-to-start animation and the
                                // clamp for the snapped toy.
                                return;

                            }

                        }
                    }

                    // Runs when the toy was dropped on a silhouette that does not match: the toy
                    // glides back over 0.2 s to where it was grabbed and returns to normal scale.
                    // A toy dropped away from all silhouettes stays where it was released.
                    if (overForce) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f));

                    }


                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);           //нижняя граница
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());


                    
                    

                }

            });

            mainStage.addActor(toy);

        }

        
        // Baloon
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();

        comm = new ToysActor();
        //коммьюнити
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);
        
        //назад
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80,80);
        // back and next sit side by side in the top-right corner, at x 1100 and x 1190.
        back.setPosition(1100,630);
        back.addListener(new InputListener(){
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;


            }
            // Stops the ending sound and the toy voices before switching screens, then opens
            // MainMenu.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();

                game.setScreen(new MainMenu(game));
            }

        });
        mainStage.addActor(back);
        
        //дальше
        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80,80);
        next.setPosition(1190,630);
        next.addListener(new InputListener(){
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;


            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                // Advances to Puzzle3 only while the button reports a checked state.
                if (next.isChecked()){
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();

                    game.setScreen(new Puzzle3(game));
                }
            }

        });
        mainStage.addActor(next);
        
        
        //покажем рекламу
        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);

        // show resets the balloon timer, so it starts from zero each time the screen is shown.
        spawnTimer = 0;
        spawnInterval = 0.95f;






    }

    /**
     * Runs the per-frame logic, with dt as the elapsed seconds.
     */
    public void update(float dt) {
        
        // The Back key does the same thing as the back button.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();

            game.setScreen(new MainMenu(game));

        }

        // The timer runs only once every toy is placed, so balloons come one per 0.95 s from then on.
        if (flaglist.size() == animalNameAll.length) spawnTimer += dt;

        //когда всё перетащено, запускаем шарики
        if (flaglist.size() == animalNameAll.length && baloonlist.size < 21) {
            // Subtracting the interval, rather than zeroing the timer, keeps the overshoot. A
            // timer of 1.0 leaves 0.05 toward the next balloon. Because baloonlist never shrinks,
            // the size check caps the total at 21 balloons.
            if (spawnTimer > spawnInterval) {
                spawnTimer -= spawnInterval;

                final BallooActor b;
                b = new BallooActor(game);
                b.addListener(new InputListener() {
                    // Tapping a balloon removes it from the stage and plays the drop sound.
                    public boolean touchDown(final InputEvent event, float x, float y, int pointer, int button) {
                        b.remove();
                        drop.play(VOLUME);


                         return true;
                    };
                });

                baloonlist.add(b);
                mainStage.addActor(b);
            }
            // This check only runs during the balloon phase. It removes any stage actor, not only
            // balloons, whose position has passed the right edge w or the top edge h.
            for (Actor b : mainStage.getActors()) {
                if (b.getX() > w || b.getY() > h) {
                    b.remove();
                }
            }
        }

        
        
        
        
    }
    /**
     * Destroys the actors and unloads only the atlas that show loaded. Sounds and textures fetched
     * with get stay loaded in the shared asset manager, and the stage is disposed last.
     */
    @Override
    public void dispose() {
        background.destroy();
        back.remove();
        for (ToysCorrect toy: toyList){
            toy.destroy();
        }
        toyList.clear();
        for (Siluette force: forceList){
            force.destroy();
        }
        forceList.clear();

        for (ToysCorrect toy: flaglist){
            toy.destroy();
        }
        flaglist.clear();

        game.getAssetManager().unload("1slide/2atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();


    }


}
