/*
 * Runs a drag-and-drop matching puzzle on a libGDX scene2d stage: four toy actors start at the
 * left and right edges and must be dropped onto four silhouettes laid out in a 2x2 grid. show()
 * loads the atlas and builds the stage, actors and buttons, wiring a listener into each toy. That
 * listener drags the toy, keeps it inside the play area and, on release, tests it against every
 * silhouette. A matching drop snaps the toy into place, plays a sound, shows a one-shot star
 * animation and records the toy in flaglist. Once flaglist holds every toy, update() starts
 * spawning tappable balloons, and dispose() destroys the actors, unloads the atlas and disposes
 * the stage.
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

public class Puzzle10 extends BaseScreen {
    /**
     * Volume passed to every Sound.play call on this screen.
     */
    float VOLUME=1f;
    private final BehappyToys game;
    private AnimatedActor star;
    private ToysActor background;
    private ToysActor comm;
    private Texture backgroundTexture;
    private Texture backTexture;
    private ImageButton back;
    private Siluette siluette;

    private TextureAtlas atlas;
    private TextureAtlas stars;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private String[] animalNameAll;
    /**
     * Toys in creation order; touchUp compares against these entries by identity to choose each
     * toy's voice and star position.
     */
    private ArrayList<ToysCorrect> toyList;
    /**
     * Toys already placed on their matching silhouette. Its size reaching animalNameAll.length
     * starts the cheer sound and the balloon phase.
     */
    private ArrayList<ToysCorrect> flaglist;
    private Sound click;
    private Sound drop;
    /**
     * Counts spawned balloons. Entries are only added here, so the cap in update() limits the
     * total number spawned, not how many are on screen.
     */
    private Array baloonlist;
    /**
     * Silhouettes, scanned in this order on every toy release.
     */
    private ArrayList<Siluette> forceList;
    private OrthographicCamera camera;
    private float spawnTimer;
    private float spawnInterval;
    private Animation animation;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    private Texture nextTexture;
    private ImageButton next;
    private Sound ovazii;
    private Sound toyvoice1;
    private Sound toyvoice2;
    private Sound toyvoice3;
    private Sound toyvoice4;



    /**
     * Used only as the loop counter in show() and equals 4 after the loop. The listeners capture
     * the local toy variable, not this field.
     */
    int toyIndex;



    /**
     * Shared by all toy listeners and reset at the start of each touchUp, so it only describes the
     * current release.
     */
    boolean overForce;

    public Puzzle10(BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    @Override
    public void show() {
        game.getAssetManager().load("1slide/10atlas.atlas", TextureAtlas.class);
        // finishLoading blocks until the atlas is ready, so the get at the atlas lookup below
        // succeeds. The sounds, background, stars atlas and menu textures are fetched with get()
        // without a load call here, and libGDX's get throws if an asset is not already loaded.
        game.getAssetManager().finishLoading();
        // The viewport is h tall, and its width keeps the viewWidth:viewHeight ratio. For example,
        // h = 720 with a 16:9 ratio gives a width of 1280.
        mainStage = new Stage(new FitViewport(h*viewWidth/viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops Android from handling the key itself, so update() can poll it and
        // switch screens.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");
        background = new ToysActor();
        backgroundTexture =  game.getAssetManager().get("background/backgr10.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        // Placed at y = 80 so it sits directly above the 80-pixel bottom panel drawn at y = 0.
        background.setPosition(0, 80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/10atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");

// Имена регионов текстурного атласа для силуэтов
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};


// Создание силуэтов и добавление их на сцену
        forceList = new ArrayList<>();
        // Each silhouette is shrunk by 1/1.3, and i chooses its cell: 0 is bottom-left (330,160),
        // 1 bottom-right (690,160), 2 top-left (330,410) and 3 top-right (690,410).
        for (int i = 0; i < siluetteNames.length; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i == 0) siluette.setPosition(330, 160);
            if (i == 1) siluette.setPosition(690, 160);
            if (i == 2) siluette.setPosition(330, 410);
            if (i == 3) siluette.setPosition(690, 410);
            forceList.add(siluette);
            mainStage.addActor(siluette);
        }

// Имена регионов текстурного атласа для игрушек
        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};

// Создание игрушек для перетаскивания
        flaglist = new ArrayList<>();
        toyList = new ArrayList<>();
        // Toys get the same 1/1.3 shrink. They start at x = 1015 (right edge) or x = 5 (left
        // edge), at heights 360 and 130.
        for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {
            ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
            toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f);
            toy.setOriginCenter();
            if (toyIndex == 0) toy.setPosition(1015, 360);
            if (toyIndex == 1) toy.setPosition(5, 360);
            if (toyIndex == 2) toy.setPosition(1015, 130);
            if (toyIndex == 3) toy.setPosition(5, 130);
            toyList.add(toy);
            toy.setRectangleBoundary();
            // Обработчик перетаскивания игрушек
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false means this listener receives no drag or up events for the
                    // touch, so a placed toy can never be picked up again.
                    if (!toy.dragable) return false;
                    // The offsets are the grab point in the toy's local coordinates. The original
                    // values are the stage point, so original minus offset gives the toy's
                    // position at touch start. For example, local (30,20) at stage (1045,380)
                    // gives (1015,360).
                    toy.offsetY = y;
                    toy.offsetX = x;
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();
                    // The clamp keeps x within 0 to w minus width and y within 140 to h minus
                    // height. The same four checks are repeated after each drag step and after
                    // release.
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140) toy.setY(140);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) return;
                    // Drag coordinates are local, so moving by the difference from the grab offset
                    // keeps the grabbed point under the finger.
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // The toy is enlarged instantly while dragged, and toFront draws it above the
                    // silhouettes and the other toys.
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

                    // The first overlapping silhouette whose index matches the toy wins and
                    // returns early. An overlapping silhouette that does not match only sets
                    // overForce, and the scan continues.
                    for (Siluette force : forceList) {
                        if (toy.overlaps(force, false)) {
                            overForce = true;

// Выравнивание игрушки и добавление звука при падении на силуэт
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                // This aligns the two origins in stage space. For example, a
                                // silhouette at (330,160) with origin (100,80) and a toy with
                                // origin (90,70) gives a target of (340,170).
                                float newX = force.getOriginX() - toy.getOriginX() + force.getX();
                                float newY = force.getOriginY() - toy.getOriginY() + force.getY();
                                // Cleared before the move starts, so any touch during the 0.2 s
                                // slide is already ignored.
                                toy.dragable = false;

                                toy.addAction(Actions.moveTo(newX, newY, 0.2f));

                                // Each toy plays its own voice and pulses from 1.1 back to 1.0
                                // over 0.4 s.
                                if (toy == toyList.get(0)) {toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.f, 1.0f, 0.2f)));
                                }
                                if (toy == toyList.get(1)) {toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.f, 1.0f, 0.2f)));
                                }
                                if (toy == toyList.get(2)) {toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.f, 1.0f, 0.2f)));
                                }
                                if (toy == toyList.get(3)) {toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.f, 1.0f, 0.2f)));
                                }

                                force.addAnimal(toy);
                                // A toy enters flaglist at most once, because touchDown rejects it
                                // from now on.
                                flaglist.add(toy);

// Добавление звезд при перемещении бирюлек на цель
                                star = new AnimatedActor();
                                // A fresh 12-frame star animation is built on each match from the
                                // regions named "0" to "11" in the stars atlas.
                                String[] frameNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                                frames = new TextureRegion[frameNames.length];
                                for (int i = 0; i < frameNames.length; i++) {
                                    frames[i] = stars.findRegion(frameNames[i]);
                                }

                                framesArray = new Array<>(frames);
                                // NORMAL mode plays the frames once and holds the last frame.
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star position is chosen by toy identity and placed near the
                                // top-left area of the matching grid cell.
                                if (toy == toyList.get(0)) star.setPosition(280, 160);
                                if (toy == toyList.get(1)) star.setPosition(640, 160);
                                if (toy == toyList.get(2)) star.setPosition(280, 420);
                                if (toy == toyList.get(3)) star.setPosition(640, 420);
                                star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();

                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                float duration = animation.getAnimationDuration();

                                star.addAction(Actions.sequence(Actions.delay(duration), Actions.removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.f, 1.0f, 0.2f)));

// Проигрывание ликующего звука при решении пазла
                                if (flaglist.size() == animalNameAll.length) {ovazii.play(VOLUME);
                                }
                                // Returning here skips the snap-back and the clamping below, so
                                // the slide onto the silhouette is not overridden.
                                return;
                            }
                        }
                    }
// Если бирюлька лежит на чужом силуэте, возвращаем её на исходную позицию
                    if (overForce) {
                        // The toy slides back to where it was at touchDown, but only when it
                        // overlaps a silhouette. A toy released over empty space stays where it
                        // was dropped.
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1.f, 1.0f));
                    }
                    // These clamps apply at once. A moveTo queued above still runs over the
                    // following 0.2 s.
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
        baloonlist = new Array<>();

// Нижняя панель
        comm = new ToysActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

// Кнопка выхода в меню
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        // The back and next buttons sit side by side in the top-right corner, 90 pixels apart.
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return  true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Every sound is stopped before leaving so none keeps playing on the next screen.
                ovazii.stop();
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.adsController.showInterstitial();
                game.setScreen(new MainMenu(game));

            }
        });
        mainStage.addActor(back);

// Кнопка перехода на следующий слайд
        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return  true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The next screen opens only when the button reports itself as checked. A scene2d
                // Button toggles its checked state on each click.
                if(next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle11(game));

                }
            }
        });
        mainStage.addActor(next);

        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        camera.setToOrtho(false, h*viewWidth/viewHeight, h);
        spawnTimer = 0;
        // Balloons appear one every 0.95 s once the puzzle is solved.
        spawnInterval = 0.95f;

    }

    @Override
    public void update(float delta) {
        // This is the same cleanup as the back button, but with no interstitial call.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }
        // The timer runs only once every toy is placed, so balloons come one per 0.95 s from then on.
        if (flaglist.size() == animalNameAll.length) spawnTimer +=delta;
        // Since baloonlist only grows, no more than 21 balloons are ever spawned on this screen.
        if (flaglist.size() == animalNameAll.length && baloonlist.size<21 ) {
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval, rather than resetting to zero, keeps the leftover
                // time. For example, 1.0 drops to 0.05, so the average rate holds even with uneven
                // frame times.
                spawnTimer -= spawnInterval;
                BallooActor b = new BallooActor(game);
                b.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // A tap removes the balloon from the stage, but it stays counted in
                        // baloonlist.
                        b.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(b);
                mainStage.addActor(b);
            }
            // This check applies to every actor on the stage, not just balloons, and removes any
            // actor whose x exceeds w or whose y exceeds h. It runs only while the balloon phase
            // is below its cap.
            for (Actor actor : mainStage.getActors()){
                if (actor.getX() > w || actor.getY()>h) actor.remove();
            }
        }

    }


    @Override
    public void dispose() {
        // Toys in flaglist are the same objects held in toyList.
        background.destroy();
        back.remove();
        for(ToysCorrect toy : toyList){
            toy.destroy();
        }
        toyList.clear();
        for(Siluette force : forceList){
            force.destroy();
        }
        forceList.clear();
       for(ToysCorrect flag : flaglist){
            flag.destroy();
        }
       flaglist.clear();
        // Releases the atlas that show() loaded.
        game.getAssetManager().unload("1slide/10atlas.atlas");
       baloonlist.clear();
       mainStage.dispose();
    }

}
