/*
 * Sets up a drag-and-drop matching round. Four toy pictures start at the screen edges, and each
 * must be dropped onto its own silhouette among four placed in the middle. show builds the whole
 * stage from the asset manager, and each toy's listener moves, clamps, snaps or sends back that
 * toy on touch. A correct drop turns off dragging, plays a sound, starts a one-shot star animation
 * and records the toy in flaglist. Once flaglist holds all four toys, update plays the ending
 * sound and starts releasing balloons; the back and next buttons and the hardware back key stop
 * the sounds and switch screens.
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

public class Puzzle7 extends BaseScreen {


    private OrthographicCamera camera;
    private final BehappyToys game;
    private ToysActor background;
    private Texture backgroundTexture;
    private Texture backTexture;
    private ImageButton back;
    private Texture nextTexture;
    private ImageButton next;
    private Sound click;
    private TextureAtlas atlas;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;
    private Sound ovazii;

    private String[] toysNameAll;
    private ArrayList<ToysCorrect> toyList;

    /**
     * Silhouette targets in creation order; every release of a toy scans all of them for overlaps.
     */
    private ArrayList<Siluette> forceList;
    private Siluette force;
    /**
     * Reset on every release: it becomes true when the dropped toy overlapped at least one
     * silhouette, and that decides whether a wrongly placed toy is sent back.
     */
    boolean overForce;
    /**
     * Counter for the toy-creation loop in show, kept as a field; it ends at 4.
     */
    int toyIndex;

    /**
     * Toys already snapped into place. Each toy can be added only once, because dragging is turned
     * off when it snaps, so a size of four means the round is solved.
     */
    private ArrayList<ToysCorrect> flaglist;


    /**
     * Seconds built up toward the next balloon; this only counts after the round is solved.
     */
    private float spawnTimer;
    private float spawnInterval;

    /**
     * Raw Array of spawned balloons. update only adds to it, so it caps the total number created
     * at 21, popped ones included.
     */
    private Array baloonlist;
    private Sound drop;
    private ToysActor comm;

    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;




    /**
     * Scratch fields rebuilt on every correct drop. A new Animation and a new star are made each
     * time, so reassigning these fields leaves earlier stars on the stage running.
     */
    private AnimatedActor star;
    private TextureAtlas stars;
    private Animation animation;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    /**
     * Volume passed to every play call on this screen, on libGDX's 0 to 1 scale.
     */
    float VOLUME =1;

    public Puzzle7(BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }


    @Override
    public void show() {
        // finishLoading blocks until the atlas is ready, so the findRegion calls below can run at
        // once. The other assets fetched with get must already be loaded, or get throws.
        game.getAssetManager().load("1slide/7atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // Height is h and width is scaled by viewWidth/viewHeight, so the viewport keeps that
        // aspect ratio while fitting the window.
        mainStage =  new Stage(new FitViewport(viewWidth*h/viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps Android from closing the app, so update can handle the key itself.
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
        // The background fills 1280x640 above the 80-pixel control bar that is placed at y 0
        // further down.
        background.setSize(1280,640);
        background.setPosition(0,80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/7atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");


        String[] forceNames = {"b11","b12","b13","b14"}; //массив имен силуэтов
        forceList = new ArrayList<Siluette>();      //сам массив

        for (int i=0; i<4;i++)//то, что сработает для каждого силуэта
        {
            force = new Siluette(forceNames[i]);
            siluetteRegion = atlas.findRegion(forceNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            force.setTexture(siluetteRegion);
            // Dividing by 1.3 turns, for example, a 260-pixel-wide region into a 200-pixel
            // silhouette. Toys use the same factor, so matching pairs keep their relative size.
            force.setSize(force.getWidth()/1.3f, force.getHeight()/1.3f);
            // The centred origin is what the snap calculation in touchUp relies on to line up
            // centres.
            force.setOriginCenter();
            force.setRectangleBoundary();
            // The silhouettes form a 2x2 grid: columns at x 330 and 690, rows at y 160 and 410.
            if(i==0) {force.setPosition(330, 160);}
            if(i==1) {force.setPosition(690, 160);}
            if(i==2) {force.setPosition(330, 410);}
            if(i==3) {force.setPosition(690, 410);}

            forceList.add(force);//добавление каждого силуэта в массив
            mainStage.addActor(force);//добавление силуэта на сцену
        }

        toysNameAll = new String[]{"a11", "a12", "a13","a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();
        toyIndex = 0;
        while (toyIndex < toysNameAll.length) //пока индекс массива с картинками животных меньше, чем длина массива с именами этих картинок
            {

                // Declared final so the anonymous listener below can refer to this toy.
                final ToysCorrect toy = new ToysCorrect(toysNameAll[toyIndex]); //выбираем по очереди из массива зверюшку
                toyRegion = atlas.findRegion(toysNameAll[toyIndex]);
                toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                toy.setTexture(toyRegion);
                toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f);
                toy.setOriginCenter();
                //задаем положение этому зверюшке (если)
                if(toyIndex == 0) {toy.setPosition(1015, 360);}
                // Toys start in two columns at the screen edges, x 5 and 1015, away from the
                // silhouette grid.
                if(toyIndex == 1) {toy.setPosition(5, 360);}
                if(toyIndex == 2) {toy.setPosition(1015, 130);}
                if(toyIndex == 3) {toy.setPosition(5, 130);}
                toyList.add(toy); //добавляем этого зверя в соответствующий список
                toy.setRectangleBoundary();



                toy.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returning false for a placed toy refuses the touch, so the stage sends
                        // no drag or release events for it to this listener.
                        if (!toy.dragable) return false;

                        toy.offsetX = x; //фиксируем смещение (если мы трогаем не за центр объекта, а за край)
                        toy.offsetY = y;
                        // originalX minus offsetX later gives the toy's x at touch start. For
                        // example, a toy at x 1015 touched 40 pixels in has stage x 1055, and 1055
                        // - 40 = 1015.
                        toy.originalX = event.getStageX(); //фиксируем стартовое положение объекта на старте (x)
                        toy.originalY = event.getStageY();//фиксируем стартовое положение объекта на старте (y)

                        //Условие, чтобы оставался в пределах экрана
                        if(toy.getX()<0) toy.setX(0);
                        if(toy.getX()+toy.getWidth()>w) toy.setX(w - toy.getWidth());
                        // Clamping keeps the toy inside width w and height h, and at y 140 or
                        // above, clear of the bottom bar.
                        if(toy.getY()<140) toy.setY(140);
                        if(toy.getY()+toy.getHeight()>h) toy.setY(h - toy.getHeight());
                        return true;
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        if (!toy.dragable) return;

                        // x and y are in the toy's local space, so their distance from the grab
                        // offset is how far the finger moved. Moving by that distance keeps the
                        // same grab point under the finger.
                        toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                        // A scaleTo with no duration applies on the next act, so the held toy
                        // shows 10 percent larger.
                        toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                        // Brings the dragged toy in front of the silhouettes and the other toys.
                        toy.toFront();
                        if(toy.getX()<0) toy.setX(0);//Условие, чтобы оставался в пределах экрана
                        if(toy.getX()+toy.getWidth()>w) toy.setX(w - toy.getWidth());
                        if(toy.getY()<140) toy.setY(140);
                        if(toy.getY()+toy.getHeight()>h) toy.setY(h - toy.getHeight());
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        overForce = false;

                        for(Siluette force:forceList)//для каждого силуэта в созданном массиве сил
                        {
                            // The loop keeps scanning after a wrong overlap, so a toy touching
                            // both a wrong silhouette and its own still snaps to its own.
                            if(toy.overlaps(force, false)) { overForce = true;//если зверь пересекается с каким-то силуэтом

                                toy.toFront();
                                toy.addAction(Actions.scaleTo(1.1f, 1.1f));

                                // Whether the pair is correct is decided by the index each actor
                                // reports, not by its position in the lists.
                                if(toy.getAnimalIndex() == force.getForceIndex()) //если накладываем именно на "свой" силуэт
                                {
                                    //считаем новое положение объекта так, чтобы он "магнитился" к силуэту
                                    float finalX = force.getOriginX() - toy.getOriginX() + force.getX();
                                    // Subtracting the origins lines up the two centres. A 260-wide
                                    // silhouette at x 330 (origin 130) and a 200-wide toy (origin
                                    // 100) give finalX = 130 - 100 + 330 = 360, so both centres
                                    // sit at 460.
                                    float finalY = force.getOriginY() - toy.getOriginY() + force.getY();
                                    toy.dragable = false;//отключаем перетаскивание этого объекта

                                    toy.addAction(Actions.moveTo(finalX, finalY, 0.2f)); //помещаем животное на место



                                    // Identity checks against creation order pick the voice;
                                    // toyList follows the order of toysNameAll.
                                    if (toy == toyList.get(0) ) {
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
                                    }
                                    if (toy == toyList.get(1) ) {
                                        toyvoice2.play(VOLUME);
                                        toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
                                    }
                                    if (toy == toyList.get(2) ) {
                                        toyvoice3.play(VOLUME);
                                        toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
                                    }
                                    if (toy == toyList.get(3) ) {
                                        toyvoice4.play(VOLUME);
                                        toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
                                    }


                                    // Registers the toy with the silhouette it landed on.
                                    force.addAnimal(toy);

                                    // The size of flaglist drives both the ending sound below and
                                    // the balloon spawning in update.
                                    flaglist.add(toy);


                                    //добавление анимации
                                    star = new AnimatedActor();
                                    String[] starsNames = new String[]{
                                            "0", "1", "2", "3", "4","5", "6", "7", "8", "9","10","11"
                                    };
                                    // The frame names are the strings 0 to 11, looked up in the
                                    // stars atlas in that order.
                                    frames = new TextureRegion[12];
                                    for (int i = 0; i < 12; ++i) {
                                        frames[i] = stars.findRegion(starsNames[i]);
                                    }
                                    framesArray = new Array<TextureRegion>(frames);
                                    // NORMAL mode plays once and holds the last frame; the removal
                                    // action below takes the star away at that point.
                                    animation = new Animation<TextureRegion>(0.17f,framesArray, Animation.PlayMode.NORMAL);
                                    star.setAnimation(animation);
                                    // The star position is chosen by the toy's creation order and
                                    // sits near one cell of the silhouette grid, 50 pixels to the
                                    // left.
                                    if (toy == toyList.get( 0) ) star.setPosition(280, 160);
                                    if (toy == toyList.get( 1) ) star.setPosition(640, 160);
                                    if (toy == toyList.get( 2) ) star.setPosition(280, 420);
                                    if (toy == toyList.get( 3) ) star.setPosition(640, 420);

                                    // Scaled to 90 percent before the origin and boundary are set,
                                    // so both use the reduced size.
                                    star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
                                    star.setOriginCenter();
                                    star.setRectangleBoundary();
                                    // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                    star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                    mainStage.addActor(star);
                                    star.toFront();

                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
                                    // This is reached only on the drop that places the fourth toy,
                                    // so the ending sound plays once per round.
                                    if (flaglist.size() == toysNameAll.length) {
                                        ovazii.play(VOLUME);
                                    }

                                    // Returning here skips the send-back and the clamping below,
                                    // so the snap target is never clamped.
                                    return;
                                }

                            }
                        }
                        if (overForce) //если игрушка легла на чужой силуэт
                        {
                            toy.addAction(Actions.moveTo(toy.originalX-toy.offsetX, toy.originalY-toy.offsetY, 0.2f)); //возвращаем на исходную точку
                            toy.addAction(Actions.scaleTo(1.0f, 1.0f)); //возвращаем размер
                        }

                        // A toy that overlapped no silhouette stays where it was dropped, only
                        // pulled back inside the play area.
                        if(toy.getX()<0) toy.setX(0);
                        if(toy.getX()+toy.getWidth()>w) toy.setX(w - toy.getWidth());
                        if(toy.getY()<140) toy.setY(140);
                        if(toy.getY()+toy.getHeight()>h) toy.setY(h - toy.getHeight());
                    }
                });
                mainStage.addActor(toy);//кидаем на сцену игрушку
                toyIndex++;//двигаемся выше по массиву с игрушками
        }

        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();


        comm = new ToysActor(); //наш великий и ужасный игровой интерфейс ( снизу)
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);

        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);

        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The click sounds on press; the screen changes on release.
                click.play(VOLUME);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Sound instances started with play keep running across a screen change, so every
                // voice is stopped before leaving.
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();

                game.setScreen(new MainMenu(game));
            }
        });
        mainStage.addActor(back);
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
                // The switch to Puzzle8 happens only while the button reports itself as checked.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle8(game));
                }
            }
        });
        mainStage.addActor(next);
        // Passes true to the game's ad controller while this screen is set up.
        game.adsController.showAds(true);



        camera = new OrthographicCamera();
        camera.setToOrtho(false, viewWidth*h/viewHeight, h);

        // The timer starts at zero, so the first balloon comes about 0.95 s after the round is
        // solved.
        spawnTimer = 0;
        spawnInterval =  0.95f;


    }

    @Override
    public void update(float delta) {
        // Same exit as the back button, triggered by the key that show catches.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }
        // The timer runs only once every toy is placed, so balloons come one per 0.95 s from then on.
        if (flaglist.size() == toysNameAll.length) spawnTimer += delta;
        if (flaglist.size() == toysNameAll.length ) {
            // Caps spawning at 21 balloons in all, since the list never shrinks.
            if (baloonlist.size<21) {
                if (spawnTimer > spawnInterval) {
                    // Subtracting instead of zeroing keeps the overshoot. With 1.00 s built up, a
                    // balloon spawns and 0.05 s carries over to the next one.
                    spawnTimer -= spawnInterval;
                    final BallooActor balloon = new BallooActor(game);
                    balloon.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Tapping takes the balloon off the stage, but it stays in baloonlist,
                            // so popping does not free room for another.
                            balloon.remove();
                        drop.play(VOLUME);
                            return true;
                        }
                    });

                baloonlist.add(balloon);
                mainStage.addActor(balloon);
                }
                // Every actor, not only balloons, is removed once its x passes w or its y passes
                // h. This clears balloons that leave past the right or top edge.
                for (Actor actor : mainStage.getActors()){
                if(actor.getX() > w || actor.getY() > h){
                    actor.remove();
                }
            }
        }
        }


    }
    @Override
    public void dispose() {
        // Releases the actors and the stage. Only the atlas is unloaded by path; the sounds and
        // other textures stay in the asset manager.
        background.destroy();
        back.remove();
        for (ToysCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();
        for (Siluette force: forceList) {
            force.destroy();
        }
        forceList.clear();
        for (ToysCorrect flag: flaglist) {
            flag.destroy();
        }
        flaglist.clear();

        // Drops the asset manager's hold on the atlas loaded in show, so the next call to show
        // loads it again.
        game.getAssetManager().unload("1slide/7atlas.atlas");

        baloonlist.clear();
        mainStage.dispose();

    }
}
