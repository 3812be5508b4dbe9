/*
 * Runs a drag-and-drop matching screen where four toy pieces start at the screen sides and the
 * player drags each onto one of four silhouettes laid out in a 2x2 grid. show() loads the atlas
 * and builds the stage: background, silhouettes, toys with their drag listeners, a bottom bar, and
 * back and next buttons. A correct drop locks the toy, records it in flaglist and plays a short
 * star animation. flaglist's size is the state shared by the drop handler and update(): once it
 * reaches four, the ending sound plays and update() starts spawning tappable balloons. dispose()
 * destroys the actors and unloads the atlas.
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
 * Screen that leaves for MainMenu through the back button or device back key, and for Puzzle17
 * through the next button.
 */
public class Puzzle16 extends BaseScreen {
    private final BehappyToys game;
    private ToysActor background;
    private ToysActor comm;
    private Texture backgroundTexture;
    private ArrayList<ToysCorrect> toyList;
    private ArrayList<Siluette> forceList;
    private TextureAtlas atlas;
    private Siluette siluette;
    private TextureRegion siluetteRegion;
     private TextureRegion toyRegion;
    private String[] animalNameAll;
    private ImageButton back;
    private Texture backTexture;
    private ImageButton next;
    private Texture nextTexture;
      private Array baloonlist;
    /**
     * Seconds counted since the puzzle was solved, minus each interval already spent on a balloon.
     */
    private float spawnTimer;
    private float spawnInterval;
    private OrthographicCamera camera;
    private Sound drop;
    private Sound click;
    private Sound ovazii;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;
    /**
     * Set afresh on every touchUp; true when the dropped toy overlapped at least one silhouette.
     */
    boolean overForce;
    private TextureRegion[] frames;
    private Animation animation;
    private Array<TextureRegion> framesArray;
    /**
     * Toys placed on their matching silhouette; its size reaching animalNameAll.length (4) marks
     * the puzzle solved.
     */
    private ArrayList<ToysCorrect> flaglist;
    private TextureAtlas stars;
    private AnimatedActor star;
    int index;
    float VOLUME=1f;


    public Puzzle16(final BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready so the get at the atlas lookup succeeds;
        // the sounds, textures and stars atlas are only fetched with get, so they must already be
        // loaded in the asset manager.
        game.getAssetManager().load("1slide/16atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // World height is h and width keeps the viewWidth/viewHeight aspect, e.g. h 720 with
        // 1280/720 gives a 1280-wide world.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops the system from handling the key, so update() can route it to
        // MainMenu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click=game.getAssetManager().get("sounds/hlop.ogg");
        ovazii=game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1=game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2=game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3=game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4=game.getAssetManager().get("sounds/hlop.ogg");

        background=new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr13.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background fills the area above the 80-pixel bar placed at y 0.
        background.setSize(1280, 720-80);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/16atlas.atlas");
        stars =game.getAssetManager().get("menu/stars.atlas");

        String[] siluetteNames={"b11","b12","b13","b14"};
        forceList = new ArrayList<Siluette>();
        for (int i = 0; i < 4; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Scales by 1/1.3, so a 260-pixel-wide region becomes 200 wide.
            siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();

            // Grid slots: columns at x 330 and 690, bottom row at y 160, top row at y 410.
            if(i==0) siluette.setPosition(330, 160);
            if(i==1) siluette.setPosition(690, 160);
            if(i==2) siluette.setPosition(330, 410);
            if(i==3) siluette.setPosition(690, 410);



            forceList.add(siluette);
            mainStage.addActor(siluette);

        }

        animalNameAll=new String[]{"a11","a12","a13","a14"};
        flaglist= new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();
        index=0;

        while(index<animalNameAll.length){

            ToysCorrect toys = new ToysCorrect(animalNameAll[index]);
            toyRegion = atlas.findRegion(animalNameAll[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toys.setTexture(toyRegion);
            toys.setSize(toys.getWidth()/1.3f, toys.getHeight()/1.3f);
            toys.setOriginCenter();

            // Toys start at the screen edges: even indices on the right (x 1015), odd on the left
            // (x 5), indices 0 and 1 high (y 360), 2 and 3 low (y 130).
            if(index==0) toys.setPosition(1015, 360);
            if(index==1) toys.setPosition(5, 360);
            if(index==2) toys.setPosition(1015, 130);
            if(index==3) toys.setPosition(5,130);

            toyList.add(toys);
            toys.setRectangleBoundary();

            // Each toy gets its own listener that captures that toy, so the shared fields never
            // need to say which toy is active.
            toys.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false for a locked toy means the stage sends it no drag or release
                    // events.
                    if(!toys.dragable) return false;

                    // The offsets are the touch point inside the toy; moveBy in touchDragged
                    // subtracts them so the grabbed spot stays under the finger.
                    toys.offsetY = y;
                    toys.offsetX = x;
                    // Stage position of the touch; minus the offsets it gives the toy's position
                    // at grab time, which touchUp uses to send the toy back.
                    toys.originalX = event.getStageX();
                    toys.originalY = event.getStageY();


                    // Keeps the toy inside 0..w across and between y 140 and h, above the bottom
                    // bar; the same clamp runs on drag and release.
                    if(toys.getX() < 0 ) toys.setX(0);
                    if(toys.getX() + toys.getWidth() > w ) toys.setX(w-toys.getWidth());
                    if(toys.getY() < 140 ) toys.setY(140);
                    if(toys.getY() + toys.getHeight() > h ) toys.setY(h-toys.getHeight());
                    return true;
                }


                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if(!toys.dragable) return;

                    toys.moveBy(x - toys.offsetX, y - toys.offsetY);
                    // The toy is enlarged to 1.1 and drawn above the other actors while it is
                    // dragged.
                    toys.addAction(Actions.scaleTo(1.1f, 1.1f));
                    toys.toFront();
                    if(toys.getX() < 0 ) toys.setX(0);
                    if(toys.getX() + toys.getWidth() > w ) toys.setX(w-toys.getWidth());
                    if(toys.getY() < 140 ) toys.setY(140);
                    if(toys.getY() + toys.getHeight() > h ) toys.setY(h-toys.getHeight());
                }


                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overForce = false;
                    // Silhouettes are checked in grid order; a match returns at once, while an
                    // overlap with a wrong one only sets overForce and the loop goes on.
                    for (Siluette siluette : forceList) {
                        if (toys.overlaps(siluette, false)) {
                            overForce = true;
                            toys.toFront();
                            toys.addAction(Actions.scaleTo(1.1f, 1.1f));

                            // A correct placement is when the index the toy reports equals the
                            // index the silhouette reports.
                            if (toys.getAnimalIndex() == siluette.getForceIndex()) {

                                // Lines up the two origins, which are centres after
                                // setOriginCenter: silhouette at x 330 with origin 100 and toy
                                // origin 80 gives 330+100-80 = 350.
                                final float targetX = siluette.getOriginX() - toys.getOriginX() + siluette.getX();
                                final float targetY = siluette.getOriginY() - toys.getOriginY() + siluette.getY();
                                // Locking the toy makes every later touchDown return false.
                                toys.dragable = false;

                                toys.addAction(Actions.moveTo(targetX, targetY, 0.2f));
                                // Each toy plays its own voice and pulses to 1.1 and back to 1
                                // over 0.4 s.
                                if(toys==toyList.get(0)) {toyvoice1.play(VOLUME); ;toys.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if(toys==toyList.get(1)){toyvoice2.play(VOLUME); toys.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if(toys==toyList.get(2)){toyvoice3.play(VOLUME); toys.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}
                                if(toys==toyList.get(3)){toyvoice4.play(VOLUME); toys.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));}

                                siluette.addAnimal(toys);
                                // A locked toy can't be dropped again, so each toy enters flaglist
                                // at most once.
                                flaglist.add(toys);

                                // A new star actor is built on each correct drop from the 12
                                // frames "0".."11" of the stars atlas, at 0.17 s per frame.
                                star=new AnimatedActor();
                                String[] frameNames={"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[12];
                                for(int i=0;i<12;i++) {
                                    frames[i] = stars.findRegion(frameNames[i]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                animation=new Animation<TextureRegion>(0.17f,framesArray,Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // The star sits 50 pixels left of the grid slot with the same
                                // index as the toy, e.g. toy 1 at x 640 beside the slot at 690.
                                if(toys==toyList.get(0)) star.setPosition(280, 160);
                                if(toys==toyList.get(1))star.setPosition(640, 160);
                                if(toys==toyList.get(2)) star.setPosition(280, 420);
                                if(toys==toyList.get(3)) star.setPosition(640, 420);
                                star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();

                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()),Actions.removeActor(star)));

                                mainStage.addActor(star);

                                star.toFront();

                                toys.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));

                                // The fourth correct drop plays the ending sound once and lets
                                // update() start its balloon timer.
                                if (flaglist.size() == animalNameAll.length) ovazii.play(VOLUME);

                                // Returning here skips the snap-back and clamping below, so they
                                // cannot override the moveTo to the silhouette.
                                return;
                   }
                        }
                    }

                    // Reached with overForce true only when the toy overlapped silhouettes but
                    // none matched; it glides back to where it was grabbed over 0.2 s. A toy
                    // dropped clear of all silhouettes stays where it lands.
                    if(overForce) {
                        toys.addAction(Actions.moveTo(toys.originalX-toys.offsetX, toys.originalY-toys.offsetY, 0.2f));
                        toys.addAction(Actions.scaleTo(1f, 1f));
                    }

                    // Final clamp, so a toy dropped outside the play area is pulled back inside
                    // it.
                    if(toys.getX() < 0 ) toys.setX(0);
                    if(toys.getX() + toys.getWidth() > w ) toys.setX(w-toys.getWidth());
                    if(toys.getY() < 140 ) toys.setY(140);
                    if(toys.getY() + toys.getHeight() > h ) toys.setY(h-toys.getHeight());

                }




            });

            mainStage.addActor(toys);
            index++;

        }



        // Sound played when a balloon is tapped.
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array<BallooActor>();

        comm=new ToysActor();
        // Bar across the bottom 80 pixels, below the play area the clamps protect.
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80,80);
        // The two 80-pixel buttons sit side by side in the top-right corner (x 1100 and 1190, y
        // 630).
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pressing only plays the click; leaving the screen happens on release.
                click.play(VOLUME);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Sounds are stopped before switching so they don't go on playing over the next
                // screen.
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.setScreen(new MainMenu(game));
            }});
        mainStage.addActor(back);


        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80,80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The screen changes only if the button reports checked at release; otherwise the
                // press just played the click.
                if (next.isChecked()){
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                game.setScreen(new Puzzle17(game));
                }
            }

        });
        mainStage.addActor(next);


        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        // Camera gets the same world size as the stage viewport.
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
        spawnTimer = 0;
        // One balloon per 0.95 s once the puzzle is solved.
        spawnInterval = 0.95f;

    }





    @Override
    public void update(float delta) {

      // The device back key stops the same sounds as the back button and goes to MainMenu.
      if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
          ovazii.stop();
          toyvoice1.stop();
          toyvoice2.stop();
          toyvoice3.stop();
          toyvoice4.stop();
          game.setScreen(new MainMenu(game));
      }


        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
        // Tapped balloons are never taken out of baloonlist, so the limit of 21 counts every
        // balloon spawned, not those still on screen.
        if(flaglist.size()==animalNameAll.length&&baloonlist.size<21) {
        if (spawnTimer > spawnInterval) {
            // spawnTimer grows only once the puzzle is solved, so balloons come one per 0.95 s.
            spawnTimer -= spawnInterval;
                     BallooActor b = new BallooActor(game);
                        b.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                // Tapping a balloon removes it from the stage and plays the drop
                                // sound.
                                b.remove();
                                drop.play(VOLUME);
                                return true;
                            }
                        });

                        baloonlist.add(b);
                        mainStage.addActor(b);
                    }
        // Removes any actor whose x or y passes w or h, e.g. a balloon that has floated above the
        // top edge.
        for (Actor actor : mainStage.getActors()) {
            if(actor.getX()>w||actor.getY()>h)
                ( actor).remove();
                }
        }


    }



 @Override
    public void dispose() {
     background.destroy();
     back.remove();

     // destroy is called on each actor built in show().
     for (ToysCorrect toys : toyList) {
         toys.destroy();
     }
     toyList.clear();

     for (Siluette siluette : forceList) {
         siluette.destroy();
     }
     forceList.clear();
     // flaglist holds toy objects that are also in toyList.
     for (ToysCorrect toys : flaglist) {
        toys.destroy();
    }
     flaglist.clear();

        // Only the atlas loaded in show() is unloaded; the sounds and textures fetched with get
        // stay in the asset manager.
        game.getAssetManager().unload("1slide/16atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();

    }
}
