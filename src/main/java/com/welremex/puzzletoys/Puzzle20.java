/*
 * Runs a drag-and-drop matching screen: four draggable toy pictures start at the left and right
 * edges and must be dropped onto four silhouettes laid out in a two-by-two grid. show() loads the
 * level atlas and builds the stage with the background, silhouettes, toys, bottom panel and two
 * navigation buttons, and it gives each toy its own touch listener. That listener decides on each
 * release whether the toy snaps into a matching silhouette, glides back or stays where dropped.
 * Placed toys collect in flaglist, and once it holds all four the ending sound plays and update()
 * starts spawning tappable balloons. dispose() destroys the actors, unloads the level atlas and
 * disposes the stage.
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

public class Puzzle20 extends BaseScreen {

    /**
     * Shared counter for the toy setup loop; it ends at 4, which is why each listener works with
     * its own captured flag and never with index.
     */
    int index;
    private final BehappyToys game;
    private Texture backgroundTexture;
    private ToysActor background;
    private ImageButton back;
    private ImageButton next;
    private Texture backTexture;
    private Texture nextTexture;
    /**
     * Toys dropped on their matching silhouette, in placement order; its size reaching
     * animalNameAll.length marks the level as solved.
     */
    private ArrayList<ToysCorrect> flaglist;
    private ArrayList<Siluette> forceList;
    /**
     * All four toys in creation order, so toyList.get(i) is the toy built from animalNameAll[i];
     * listeners compare against it by reference to pick the voice and the star position.
     */
    private ArrayList<ToysCorrect> toyList;
    private TextureAtlas atlas;
    private Siluette siluette;
    private TextureRegion siluetteRegion;
    private TextureRegion toyRegion;
    private Sound click;
    private AnimatedActor star;
    private TextureAtlas stars;
    private TextureRegion[] frames;
    private OrthographicCamera camera;
    private Array<TextureRegion> framesArray;
    private Animation animation;
    /**
     * Reset on each release and set while scanning silhouettes; true means the toy was released
     * over at least one silhouette, which is what sends it back to its start when no match is
     * found.
     */
    boolean overForce;
    private Sound drop;
    private String[] animalNameAll;
    /**
     * Grows by one per spawned balloon and is cleared only in dispose, so popping a balloon or
     * removing it from the stage does not lower its size.
     */
    private Array baloonlist;
    private ToysActor comm;
    private Sound ovazii;
    /**
     * Seconds accumulated toward the next balloon; it only advances once all toys are placed.
     */
    private float spawnTimer;
    private float spawnInterval;
    float VOLUME = 1.0f;
    private Sound toyvoice1;
    private  Sound toyvoice2;
    private  Sound toyvoice3;
    private  Sound toyvoice4;

    public Puzzle20(BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }

    public void show() {
        //Загрузка ресурсов
        game.getAssetManager().load("1slide/20atlas.atlas", TextureAtlas.class);
        // finishLoading blocks until every queued asset is loaded, so the findRegion calls below
        // see a ready atlas. The sounds, background and menu assets are fetched with get without
        // being queued here, so they must already be loaded in the shared asset manager or get
        // throws.
        game.getAssetManager().finishLoading();
        //Инициализация экрана
        mainStage = new Stage(new FitViewport(viewWidth * h / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the system from acting on it, so update() can stop the sounds and
        // return to the menu itself.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Звуки
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        // Фон
        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr7.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background covers 1280 x 640 from y = 80, leaving the strip from 0 to 80 for the
        // bottom panel added later.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        //силуэты, создание
        atlas = game.getAssetManager().get("1slide/20atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");
        String[] siluetteNames = {"b11", "b12", "b13", "b14"};
        forceList = new ArrayList<Siluette>();
        for (int i = 0; i < 4; i++) {
            siluette = new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            // Dividing by 1.3 shrinks each silhouette to about 77%, e.g. 260 x 195 becomes 200 x
            // 150; the origin is centred after the resize so it matches the new size.
            siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
            siluette.setOriginCenter();
            siluette.setRectangleBoundary();
            if (i == 0) {
                siluette.setPosition(330,  160);
            }
            if (i == 1) {
                siluette.setPosition(690,  160);

            }
            if (i == 2) {
                siluette.setPosition(330,  410);

            }
            if (i == 3) {
                siluette.setPosition(690,  410);

            }
            // forceList keeps siluetteNames order, and adding to the stage here, before the toys,
            // draws the silhouettes beneath them.
            forceList.add(siluette);
            mainStage.addActor(siluette);
        }
        // Список флажков
        animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
        flaglist = new ArrayList<ToysCorrect>();
        toyList = new ArrayList<ToysCorrect>();
        for (index = 0; index < animalNameAll.length; index++) {
            ToysCorrect flag = new ToysCorrect(animalNameAll[index]);
            toyRegion = atlas.findRegion(animalNameAll[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            flag.setTexture(toyRegion);
            flag.setSize(flag.getWidth() / 1.3f, flag.getHeight() / 1.3f);
            flag.setOriginCenter();
            if (index == 0) {
                flag.setPosition(1015, 360);
            }
            if (index == 1) {
                flag.setPosition(5, 360);
            }
            if (index == 2) {
                flag.setPosition(1015, 130);
            }
            if (index == 3) {
                flag.setPosition(5, 130);
            }
            toyList.add(flag);
            flag.setRectangleBoundary();
            flag.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false for a toy that is already placed stops the drag and release
                    // from reaching this listener, so a placed toy can't be moved or added to
                    // flaglist twice.
                    if (!flag.dragable) return false;
                    // The touch point in the toy's own coordinates is the grab offset; originalX/Y
                    // hold the same point in stage coordinates, so originalX - offsetX is the
                    // toy's position at touch down.
                    flag.offsetY = y;
                    flag.offsetX = x;
                    flag.originalX = event.getStageX();
                    flag.originalY = event.getStageY();
                    // The clamp keeps the toy between x = 0 and w minus its width, and between y =
                    // 140 and h minus its height; it is repeated after every drag step and on
                    // release.
                    if (flag.getX() < 0) {
                        flag.setX(0);
                    }
                    if (flag.getX() + flag.getWidth() > w) {
                        flag.setX(w - flag.getWidth());
                    }
                    if (flag.getY() < 140) {
                        flag.setY(140);
                    }
                    if (flag.getY() + flag.getHeight() > h) {
                        flag.setY(h - flag.getHeight());
                    }
                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!flag.dragable) return;
                    // Moving by the gap between the current local touch point and the grab offset
                    // keeps the same spot of the toy under the finger.
                    flag.moveBy(x - flag.offsetX, y - flag.offsetY);
                    // The toy is scaled to 1.1 while lifted and returns to 1.0 only when it is
                    // released over a silhouette.
                    flag.addAction(scaleTo(1.1f, 1.1f));
                    flag.toFront();
                    if (flag.getX() < 0) {
                        flag.setX(0);
                    }
                    if (flag.getX() + flag.getWidth() > w) {
                        flag.setX(w - flag.getWidth());
                    }
                    if (flag.getY() < 140) {
                        flag.setY(140);
                    }
                    if (flag.getY() + flag.getHeight() > h) {
                        flag.setY(h - flag.getHeight());
                    }


                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    overForce = false;
                    // Silhouettes are checked in forceList order; the first overlapped one with a
                    // matching index ends the handler through the return below, while overlapped
                    // non-matching ones only set overForce.
                    for (Siluette force : forceList) {
                        if (flag.overlaps(force, false)) {
                            overForce = true;
                            flag.toFront();
                            flag.addAction(scaleTo(1.1f, 1.1f));
                            if (flag.getAnimalIndex() == force.getForceIndex()) {
                                // x1, y1 line up the toy's origin with the silhouette's origin.
                                // Example: a silhouette at (330, 160) with origin (100, 75) and a
                                // toy with origin (90, 70) give a target of (340, 165).
                                float x1 = force.getOriginX() - flag.getOriginX() + force.getX();
                                float y1 = force.getOriginY() - flag.getOriginY() + force.getY();
                                // Clearing dragable before the glide starts makes touchDown refuse
                                // every later touch, locking the toy in place.
                                flag.dragable = false;
                                flag.addAction(moveTo(x1, y1, 0.2f));
                                if (flag == toyList.get(0)) {
                                    toyvoice1.play(VOLUME);
                                    flag.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f)));}
                                if (flag == toyList.get(1)) {
                                    toyvoice2.play(VOLUME);
                                    flag.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f)));}
                                if (flag == toyList.get(2)) {
                                    toyvoice3.play(VOLUME);
                                    flag.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f)));}
                                if (flag == toyList.get(3)) {
                                    toyvoice4.play(VOLUME);
                                    flag.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f)));}
                                // The toy is handed to the silhouette and recorded in flaglist,
                                // whose size drives both the ending sound and the balloons.
                                force.addAnimal(flag);
                                flaglist.add(flag);
                                star = new AnimatedActor();
                                //анимированная иконка
                                String[] frameNames = new String[]{
                                        "0", "1", "2", "3", "4",
                                        "5", "6", "7", "8", "9", "10", "11",};
                                // A new 12-frame star animation is built from the stars atlas on
                                // each successful drop, giving one star per placement.
                                frames = new TextureRegion[frameNames.length];
                                for (int k = 0; k < frameNames.length; k++) {
                                    frames[k] = stars.findRegion(frameNames[k]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                // PlayMode.NORMAL plays the frames once at 0.17 s each instead of
                                // looping.
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star position depends on which toy was placed, not on which
                                // silhouette received it.
                                if (flag == toyList.get(0)) {
                                    star.setPosition(280, 160);}
                                if (flag == toyList.get(1)) {
                                    star.setPosition(640, 160);}
                                if (flag == toyList.get(2)) {
                                    star.setPosition(280, 420);}
                                if (flag == toyList.get(3)) {
                                    star.setPosition(640, 420);}
                                // The star is shrunk to 90% of its size before its origin is
                                // centred, so the origin matches the drawn size.
                                star.setSize(0.9f * star.getWidth(), 0.9f * star.getHeight());
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();
                                flag.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f)));
                                // Only the drop that brings flaglist to four plays the ending
                                // sound; placed toys refuse further touches, so no toy can count
                                // twice.
                                if (flaglist.size() == animalNameAll.length){
                                    ovazii.play(VOLUME);
                                }
                                // Returning here skips the glide back and the clamping below for a
                                // toy that has just snapped into place.
                                return;
                            }
                        }
                    }
                    // Released over a wrong silhouette, the toy glides back to its touch-down
                    // position. Example: a touch at stage (1040, 400) with grab offset (25, 40)
                    // returns it to (1015, 360). Released away from every silhouette, it stays
                    // where dropped and keeps the 1.1 scale.
                    if (overForce) {
                        flag.addAction(moveTo(flag.originalX - flag.offsetX, flag.originalY - flag.offsetY, 0.2f));
                        flag.addAction(scaleTo(1.0f, 1.0f));
                    }
                    if (flag.getX() < 0) {
                        flag.setX(0);
                    }
                    if (flag.getX() + flag.getWidth() > w) {
                        flag.setX(w - flag.getWidth());
                    }
                    if (flag.getY() < 140) {
                        flag.setY(140);
                    }
                    if (flag.getY() + flag.getHeight() > h) {
                        flag.setY(h - flag.getHeight());
                    }

                }
            });
            mainStage.addActor(flag);
        }

        // Звук лопанья
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        // лист воздушных шаров
        baloonlist = new Array<BallooActor>();

        //нижняя панель

        comm = new ToysActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        mainStage.addActor(comm);

        // Кнопка выхода в главное меню
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100, 630);
        back.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The ending and voice sounds are stopped so they don't play on over the next
                // screen, and an interstitial ad is requested before the switch.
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

        // Кнопка перехода на следующий уровень
        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The switch to Puzzle21 happens only while the button reports itself checked;
                // otherwise the press just plays the click.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle21(game));
                }
            }
        });
        mainStage.addActor(next);

        // баннер
        game.adsController.showAds(true);
        // Камера
        camera = new OrthographicCamera();
        // The camera gets the same world size as the stage viewport.
        camera.setToOrtho(false, viewWidth * h / viewHeight, h);

        //с какой периодичностью возникают воздушные шары
        spawnTimer = 0;
        // Balloons appear 0.95 s apart once the puzzle is solved.
        spawnInterval = 0.95f;

    }

    public void update(float delta) {
        // BACK does the same as the back button, except that no interstitial ad is requested.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }
        // The timer runs only after all toys are placed, so the first balloon appears about 0.95 s
        // after the last drop.
        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
        // Появление воздушных шаров на экране
        if ((flaglist.size() == animalNameAll.length) && (baloonlist.size < 21)) {
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval keeps the overshoot: with 0.5 s frames the timer reads
                // 0.5, then 1.0, spawns and carries 0.05, and at most one balloon is made per
                // frame.
                spawnTimer -= spawnInterval;
                final BallooActor balloon = new BallooActor(game);
                balloon.addListener(new InputListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // A tapped balloon leaves the stage and plays the pop sound, but it stays
                        // in baloonlist and still counts toward the 21.
                        balloon.remove();
                        drop.play(VOLUME);
                        return true;
                    }
                });
                baloonlist.add(balloon);
                mainStage.addActor(balloon);
            }

            // Every stage actor, not just balloons, is removed once its x exceeds w or its y
            // exceeds h; this sweep runs only while balloons can still spawn.
            for (Actor actor : mainStage.getActors()) {
                //удаляем из сцены все объекты вышедшие за границы экрана и уровня
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }
        } // конец воздушных шаров

    }

    // Освобождаем память от ненужных элементов
    public void dispose() {
        background.destroy();
        back.remove();
        // Placed toys sit in both toyList and flaglist, so both loops below pass them to destroy.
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
        // Only the level atlas is unloaded; the sounds and menu assets stay in the shared asset
        // manager for other screens.
        game.getAssetManager().unload("1slide/20atlas.atlas");
        baloonlist.clear();
        // The stage is disposed last, after the actors it holds have been destroyed and the lists
        // cleared.
        mainStage.dispose();
    }

}
