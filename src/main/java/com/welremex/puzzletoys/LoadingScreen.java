/*
 * Startup screen that blocks to load its own car atlas, bar atlas and background, builds a 1280 by
 * 720 FitViewport stage with a car, a spinning wheel and a red line, then queues the rest of the
 * game's sounds, textures and atlases without loading them. Each render calls AssetManager.update,
 * which loads part of the queue, and switches to MainMenu once it reports everything done. The
 * shown progress is eased toward getProgress and moves the car, wheel and line rightward. resize
 * sets the start and travel values that render reads, and libGDX calls resize after show, so
 * positions are ready before the first frame. hide unloads the two loading atlases.
 */
package com.welremex.puzzletoys;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class LoadingScreen extends BaseScreen {

    private final BehappyToys game;
    private OrthographicCamera camera;
    private Stage stage;
    private Array<TextureRegion> wheelFramesArray;
    private TextureRegion[] wheelFrames;
    private Image screenBg;
    private Animation wheelAnimation;
    private AnimatedActor wheel;
    private ToysActor loadingBus;
    private TextureRegion des;
    private ToysActor logo;
    private Image redLine;
    private Image fon;
    private TextureRegion logoRegion;
    private TextureRegion carRegion;
    private Music menumusic;
    private ToysActor desin;
    /**
     * Car travel: x runs from startX toward startX plus endX as the eased progress goes from 0 to
     * 1.
     */
    private float startX, endX;

    public LoadingScreen(BehappyToys game) {

        super(game);
        this.game = game;
        // Actors and assets are built in show, not here, since create is empty.
        create();
    }
    @Override
    public void create() {

    }

    public void show() {

        w = 1280;
        h = 720;
        camera = new OrthographicCamera();
        camera.setToOrtho(false, w, h);
        this.stage = new Stage(new FitViewport(w, h));
        this.game.getAssetManager().load("load/caranim.atlas", TextureAtlas.class);
        this.game.getAssetManager().load("load/loadingScreen.atlas", TextureAtlas.class);
        this.game.getAssetManager().load("load/backgrload.jpg", Texture.class);
        // Blocks until every queued asset is loaded, so the get calls below find the loading
        // screen's own assets.
        this.game.getAssetManager().finishLoading();
        TextureAtlas carAtlas = this.game.getAssetManager().get("load/caranim.atlas", TextureAtlas.class);
        TextureAtlas loadingAtlas = this.game.getAssetManager().get("load/loadingScreen.atlas", TextureAtlas.class);
        this.screenBg = new Image(this.game.getAssetManager().get("load/backgrload.jpg", Texture.class));
        this.screenBg.setSize(w, h);
        this.stage.addActor(this.screenBg);
        this.redLine = new Image(loadingAtlas.findRegion("bar"));
        this.stage.addActor(this.redLine);
        String[] wheelNames = new String[] { "carweel1", "carweel2" };
        this.wheel = new AnimatedActor();
        this.wheelFrames = new TextureRegion[2];
        for (int i = 0; i < 2; i++) {
            this.wheelFrames[i] = carAtlas.findRegion(wheelNames[i]);
            // The filter is set on the atlas page texture, so it applies to every region on that
            // page.
            this.wheelFrames[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        this.wheelFramesArray = new Array<TextureRegion>(this.wheelFrames);
        // Two frames at 0.15 s each, looping, so the wheel image alternates every 0.15 s and
        // repeats every 0.3 s.
        this.wheelAnimation = new Animation(0.15f, this.wheelFramesArray, Animation.PlayMode.LOOP);
        this.wheel.setAnimation(this.wheelAnimation);
        // Scales the wheel to two thirds of its first frame's size; the car below is scaled the
        // same way so the two line up.
        this.wheel.setSize(this.wheel.getWidth() / 1.5f, this.wheel.getHeight() / 1.5f);
        this.stage.addActor(this.wheel);
        this.loadingBus = new ToysActor();
        this.carRegion = new TextureRegion(carAtlas.findRegion("carload"));
        this.carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.loadingBus.setTexture(this.carRegion);
        this.loadingBus.setSize(this.loadingBus.getWidth() / 1.5f, this.loadingBus.getHeight() / 1.5f);
        this.stage.addActor(this.loadingBus);
        this.fon = new Image(loadingAtlas.findRegion("fon"));
        this.fon.setSize(this.fon.getWidth(), this.fon.getHeight());
        this.stage.addActor(this.fon);

        // The banner stays hidden while loading.
        this.game.adsController.showAds(false);

        // From here on load only queues; the assets arrive piece by piece through update in
        // render.
        this.game.getAssetManager().load("sounds/click.ogg", Sound.class);
        this.game.getAssetManager().load("credits/privacy.png", Texture.class);
        String[] soundsToLoad = { "clickd", "sharik", "ending", "balloon1", "hlop" };
        for (String name: soundsToLoad) {
            String soundFile = String.format("sounds/%s.ogg", name);
            this.game.getAssetManager().load(soundFile, Sound.class);
        }
        String[] imagesToLoad = { "backgr1", "backgr01",  "backgr2", "backgr4", "backgr5", "backgr6", "backgr7", "backgr8", "backgr10", "backgr11", "backgr13", "backgr0"};
        for (String name: imagesToLoad) {
            String imageFile = String.format("background/%s.png", name);
            this.game.getAssetManager().load(imageFile, Texture.class);
        }
        String[] menuToLoad = { "back1", "back1", "soundon", "nextround", "soundoff" };
        for (String name: menuToLoad) {
            String imageFile = String.format("menu/%s.png", name);
            this.game.getAssetManager().load(imageFile, Texture.class);
        }
        this.game.getAssetManager().load("menu/bubbleatlas.atlas", TextureAtlas.class);
        this.game.getAssetManager().load("menu/comm.jpg", Texture.class);
        this.game.getAssetManager().load("menu/credits.png", Texture.class);
        this.game.getAssetManager().load("menu/game.png", Texture.class);
        this.game.getAssetManager().load("menu/like.png", Texture.class);
        this.game.getAssetManager().load("menu/shareb.png", Texture.class);
        this.game.getAssetManager().load("menu/stars.atlas", TextureAtlas.class);
        // Twenty-seven menu pictures, each queued as its own texture.
        String[] menuImages = { "load/menu1.png", "load/menu2.png", "load/menu3.png", "load/menu4.png", "load/menu5.png", "load/menu6.png", "load/menu7.png", "load/menu8.png", "load/menu9.png", "load/menu10.png", "load/menu11.png", "load/menu12.png", "load/menu13.png", "load/menu14.png", "load/menu15.png", "load/menu16.png", "load/menu17.png", "load/menu18.png", "load/menu19.png", "load/menu20.png", "load/menu21.png", "load/menu22.png", "load/menu23.png", "load/menu24.png", "load/menu25.png", "load/menu26.png", "load/menu27.png" };
        for (String menuImage: menuImages) {
            this.game.getAssetManager().load(menuImage, Texture.class);
        }
    }

    public void resize(int width, int height) {

        this.stage.getViewport().update(width, height, true);
        this.screenBg.setSize(w, h);
        this.loadingBus.setX(140.0f);
        // Car and wheel share this baseline; e.g. with a stage height of 720 and a car 150 high it
        // is 570 / 14 + 25, about 65.7.
        this.loadingBus.setY((this.stage.getHeight() - this.loadingBus.getHeight()) / 14f + 25);
        this.wheel.setX(140.0f);
        this.wheel.setY((this.stage.getHeight() - this.loadingBus.getHeight()) / 14f + 25);
        // Recorded after the car is placed, since render adds the eased progress times endX to it.
        this.startX = this.loadingBus.getX();
        this.endX = 800.0f;
        this.redLine.setSize(40.0f, 10.0f);
        this.redLine.setX(this.loadingBus.getX() - 100.0f);
        this.redLine.setY(this.loadingBus.getY() + 3.0f);
        this.fon.setSize(70.0f, 10.0f);
        this.fon.setX(-40f);
        this.fon.setY(this.loadingBus.getY() + 3.0f);
    }

    private float percent;
    public void render(float delta) {
        camera.update();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // update returns true only when nothing is left in the queue; the switch then hides this
        // screen, which unloads its atlases.
        if (game.getAssetManager().update()) {
            game.setScreen(new MainMenu(game));
        }
        // Closes a tenth of the gap to the real progress each frame, e.g. from 0 with progress 0.5
        // it becomes 0.05, then 0.095, so the car moves smoothly instead of jumping.
        percent = Interpolation.linear.apply(percent, this.game.getAssetManager().getProgress(), 0.1f);
        // With startX 140 and percent 0.5, the car is at 140 + 5 + 400 = 545 and the wheel at 540.
        this.loadingBus.setX(this.startX + 5.0f + this.endX * percent);
        this.wheel.setX(this.startX + this.endX * percent);
        this.redLine.setX(this.loadingBus.getX() + 10.0f);
        this.redLine.setWidth(percent * 450.0f - 1550.0f);

        this.redLine.invalidate();
        stage.act();
        stage.draw();

    }

    @Override
    public void update(float delta) {

    }

    public void hide() {
        // Only the two loading atlases are released; the background texture stays in the manager.
        this.game.getAssetManager().unload("load/loadingScreen.atlas");
        this.game.getAssetManager().unload("load/caranim.atlas");
    }


    public void dispose() {
        // Frees the stage; assets stay owned by the asset manager.
        stage.dispose();
    }
}
