/*
 * Runs one drag-and-drop matching round: four toy pictures start at the screen sides, and each
 * must be dropped onto the one silhouette in a 2x2 grid whose reported index equals its own.
 * show() builds the whole scene from asset-manager resources and gives each toy a listener that
 * drags and clamps it, then on release snaps it into its silhouette, sends it back, or leaves it
 * where it fell. A correct drop stops further dragging, plays a sound, shows a short star
 * animation and records the toy in flaglist. When all four are recorded, an ending sound plays and
 * update() starts spawning balloons that pop when tapped. The back and next buttons and the device
 * back key stop the sounds and switch screens, and dispose() releases the actors and the atlas
 * loaded in show().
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
 * Fields are filled in show() rather than in the constructor, so update() and dispose() depend on
 * show() having run first.
 */
public class Puzzle14 extends BaseScreen {

    /**
     * Playback volume passed to every play() call on this screen; 1.0 is full volume for a libGDX
     * Sound.
     */
    float VOLUME = 1.0f;
    private final BehappyToys game;
    private Texture backgroundTexture, backTexture,nextTexture;
    private ToysActor background,comm;
    private ImageButton back,next;
    private Sound click, ovazii,drop,toyvoice1,toyvoice2,toyvoice3,toyvoice4;
    /**
     * toyList keeps the four toys in creation order, and the listeners compare against its slots
     * to pick a voice and a star position; flaglist gains a toy each time one locks into its
     * silhouette, so its size reaching animalNameAll.length (4) marks the round as solved.
     */
    private ArrayList<ToysCorrect> toyList,flaglist;
    private ArrayList<Siluette> forceList;
    /**
     * Loop counter for building the toys; the listeners capture the local toy instead, because
     * this field is 4 once the loop ends.
     */
    int toyIndex;
    private Siluette silhouette;
    private TextureRegion toyRegion,silhouetteRegion;
    private String[] animalNameAll;
    private AnimatedActor star;
    private Animation animation;
    private TextureAtlas atlas,stars;
    private TextureRegion[] frames;
    private Array<TextureRegion> framesArray;
    /**
     * One flag shared by every toy listener and reset at the start of each release; true means the
     * dropped toy overlapped at least one silhouette.
     */
    boolean overForce;
    /**
     * Every spawned balloon is added here, and popped or off-screen balloons are not taken out, so
     * its size counts total spawns and caps them in update().
     */
    private Array baloonlist;
    private OrthographicCamera camera;
    /**
     * Seconds accumulated toward the next balloon; it only grows once the puzzle is solved.
     */
    private float spawnTimer;
    private float spawnInterval;


    public Puzzle14(BehappyToys myGdxGame) {
        super(myGdxGame);
        game = myGdxGame;
        create();
    }
    @Override
    public void show() {
        // Loaded synchronously so the findRegion calls below can read the atlas at once; the other
        // assets read with get() have to be loaded before this screen is shown, because get()
        // throws for an asset that is not loaded.
        game.getAssetManager().load("1slide/14atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // The world is h units tall and as wide as the viewWidth:viewHeight ratio gives; with a
        // 16:9 ratio and h=720 that is 1280 wide, matching the 1280-wide background and bottom
        // strip.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK stops Android from handling the key itself, so update() can act on it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        // All four toy voices use the same sound key as click, so every correct drop plays that
        // one clip.
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // The background covers the area above the 80-unit strip that is placed at y=0 further
        // down.
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/14atlas.atlas");
        stars = game.getAssetManager().get("menu/stars.atlas");

        // Silhouette i is laid out in a 2x2 grid: 0 and 1 on the lower row at y=160, 2 and 3 on
        // the upper row at y=410, in columns x=330 and x=690.
        String[] silhouetteNames = {"b11","b12","b13","b14"};
        forceList = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            silhouette = new Siluette(silhouetteNames[i]);

            silhouetteRegion = atlas.findRegion(silhouetteNames[i]);
            silhouetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            silhouette.setTexture(silhouetteRegion);
            silhouette.setSize(silhouette.getWidth()/1.3f,silhouette.getHeight()/1.3f);
            // setOriginCenter comes after the 1/1.3 resize, so the origin is the centre of the
            // shrunk image, which the snap arithmetic in touchUp relies on.
            silhouette.setOriginCenter();
            silhouette.setRectangleBoundary();
            if(i == 0) {
                silhouette.setPosition(330,160);
            }
            if(i == 1) {
                silhouette.setPosition(690,160);
            }
            if(i == 2) {
                silhouette.setPosition(330,410);
            }
            if(i == 3) {
                silhouette.setPosition(690,410);
            }

            forceList.add(silhouette);
            mainStage.addActor(silhouette);
        }

        animalNameAll = new String[]{"a11", "a12","a13","a14"};
        flaglist = new ArrayList();
        toyList = new ArrayList<>();

        toyIndex = 0;

        // Toys 0 and 2 start on the right (x=1015) and toys 1 and 3 on the left (x=5), at y=360
        // and y=130; each is appended in index order, so toyList.get(i) is toy i.
        while (toyIndex < animalNameAll.length) {
           ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
           toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
           toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();
            if (toyIndex == 0)
            {
                toy.setPosition(1015, 360);
            }
            if (toyIndex == 1) {
                toy.setPosition(5, 360);
            }
            if (toyIndex == 2) {
                toy.setPosition(1015, 130);
            }
            if (toyIndex == 3) {
                toy.setPosition(5, 130);
            }
            toyList.add(toy);
            toy.setRectangleBoundary();

            toy.addListener(new InputListener() {  //подписываемся на обработчик событий
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returning false for a locked toy means scene2d sends no drag or release
                        // for this touch to the listener, so a placed toy cannot be moved again.
                        if (!toy.dragable) return false;
                        toy.offsetY = y;//указывает на точку, за которую схватили обьект
                        toy.offsetX = x;
                        // Stage coordinates of the press; touchUp subtracts the grab offset from
                        // them to rebuild the toy's position at press time.
                        toy.originalX = event.getStageX();
                        toy.originalY = event.getStageY();
                    // Keeps the toy inside x 0..w and y 140..h; the same clamp is repeated after
                    // every drag step and on release.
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
                        if (!toy.dragable) return;     //регулировка перемещения обьектов по сцене
                        toy.moveBy(x - toy.offsetX, y - toy.offsetY);//сдвигаем фигуру на смещение курсора относительно точки нажатия фигуры
                        //когда мы тащим фигуру, меняем размер, перемещаем на передний план
                        toy.addAction(Actions.scaleTo(1.1f, 1.1f));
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

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Reset here because the flag is shared with the other toys' listeners.
                    overForce = false;
                    for(Siluette force:forceList) {
                        // Silhouettes are tested in forceList order, and the first one that
                        // matches ends the handler; an overlap without a match only sets the flag,
                        // and the search goes on.
                        if (toy.overlaps(force, false)) {
                            overForce = true;
                            toy.toFront();
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                            if (toy.getAnimalIndex() == force.getForceIndex()) {
                                // Both origins are centred, so this puts the toy's centre on the
                                // silhouette's centre: a silhouette at x=330 with originX 100 and
                                // a toy with originX 80 give newX = 100 - 80 + 330 = 350, and both
                                // centres land at 430.
                                float newX = force.getOriginX() - toy.getOriginX() + force.getX();
                                float newY = force.getOriginY() - toy.getOriginY() + force.getY();
                                // Locked before the slide starts, so no new press can grab the toy
                                // during the 0.2 s move.
                                toy.dragable = false;
                                toy.addAction(Actions.moveTo(newX, newY, 0.2f));
                                // The branch depends on which toyList slot this toy fills; all
                                // four branches run the same scale pulse and differ only in the
                                // voice they play.
                                if(toy == toyList.get(0)){
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(
                                            Actions.sequence(   // склеим набор действий
                                                    Actions.scaleTo(1.1f, 1.1f,0.2f),  // первым делом увеличить по x и y
                                                    Actions.scaleTo(1.0f, 1.0f,0.2f)  // теперь вернуть как было

                                            )
                                    );
                                }
                                if(toy == toyList.get(1)){
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(
                                            Actions.sequence(   // склеим набор действий
                                                    Actions.scaleTo(1.1f, 1.1f,0.2f),  // первым делом увеличить по x и y
                                                    Actions.scaleTo(1.0f, 1.0f,0.2f)  // теперь вернуть как было

                                            )
                                    );
                                }
                                if(toy == toyList.get(2)){
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(
                                            Actions.sequence(   // склеим набор действий
                                                    Actions.scaleTo(1.1f, 1.1f,0.2f),  // первым делом увеличить по x и y
                                                    Actions.scaleTo(1.0f, 1.0f,0.2f)  // теперь вернуть как было

                                            )
                                    );
                                }
                                if(toy == toyList.get(3)){
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(
                                            Actions.sequence(   // склеим набор действий
                                                    Actions.scaleTo(1.1f, 1.1f,0.2f),  // первым делом увеличить по x и y
                                                    Actions.scaleTo(1.0f, 1.0f,0.2f)  // теперь вернуть как было

                                            )
                                    );
                                }
                                // flaglist grows by exactly one per toy, because a locked toy's
                                // touchDown returns false and the toy cannot reach this code
                                // again.
                                force.addAnimal(toy);
                                flaglist.add(toy);

                                star = new AnimatedActor();
                                String starNameAll[] = new String[]{"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[starNameAll.length];
                                for (int j = 0; j < starNameAll.length; j++) {
                                    frames[j] = stars.findRegion(starNameAll[j]);
                                }
                                framesArray = new Array<TextureRegion>(frames);
                                // Twelve regions named 0 to 11 from the stars atlas, shown for
                                // 0.17 s each and played once.
                                animation = new Animation<TextureRegion>(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);
                                // The star spot is picked by the toy's slot in toyList, not by the
                                // silhouette it matched; each x is 50 less than a grid column (280
                                // vs 330, 640 vs 690).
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
                                star.setSize(star.getWidth()*0.9f,star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage. addActor(star);
                                // Added last and pulled to the front, so it draws over the toy.
                                star.toFront();
                                toy.addAction(
                                        Actions.sequence(   // склеим набор действий
                                                Actions.scaleTo(1.1f, 1.1f,0.2f),  // первым делом увеличить по x и y
                                                Actions.scaleTo(1.0f, 1.0f,0.2f)  // теперь вернуть как было

                                        )
                                );
                                // This fires on the fourth distinct placed toy, so the ending
                                // sound plays once per round.
                                if (flaglist.size() == animalNameAll.length) {
                                    ovazii.play(VOLUME);
                                }
                                // Returning here keeps the snap-back and clamping below from
                                // running on a placed toy.
                                return;
                            }
                        }
                    }
                    // An overlap without a match sends the toy back to where it sat at press time:
                    // pressed at stage (1050,400) with grab offset (35,40), it returns to
                    // (1015,360). A drop on empty space leaves it where it fell.
                    if(overForce) {
                        toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY,0.2f));
                        // Undoes the 1.1 scale set while dragging.
                        toy.addAction(Actions.scaleTo(1.0f, 1.0f));
                    }
                    // Final clamp for a toy left where it was dropped.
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
            toyIndex++;
        }

        drop =  game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array();

        // Bottom strip covering y 0..80, under the background; toys are never clamped below y=140,
        // so they stay clear of it.
        comm = new ToysActor();
        comm.setTexture((Texture)game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);




        backTexture =  game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        // back sits at x=1100 and next at x=1190 along the top edge, both 80x80.
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80, 80);
        back.setPosition(1100,630);

        // touchDown must return true for touchUp to be delivered; the click plays on press, and on
        // release every sound is stopped before the screen changes.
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


        nextTexture =  game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80, 80);
        next.setPosition(1190,630);

        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Moves on to Puzzle15 only when the button reports checked at release; otherwise
                // the press just plays the click.
                if (next.isChecked()) {
                    ovazii.stop();
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle15(game));
                }
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        mainStage.addActor(next);
        // Asks the platform's ad controller to show ads while this screen is active.
        game.adsController.showAds(true);
        camera = new OrthographicCamera();
        // The camera uses the same world size as the stage viewport.
        camera.setToOrtho(false, h * viewWidth / viewHeight, h);
        spawnTimer = 0;
        spawnInterval = 0.95f; // Интервал между выпадением баллонов (0.95 секунды)
    }

    @Override
    public void update(float dt) {
        // The same exit as the back button, driven by the key caught in show().
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
        }
        // The timer runs only once all four toys are placed.
        if (flaglist.size() == animalNameAll.length) spawnTimer += dt;
        // baloonlist never shrinks, so spawning stops after 21 balloons in total, about 21 x 0.95
        // = 20 s after the puzzle is solved.
        if(flaglist.size() == animalNameAll.length && baloonlist.size < 21) {
            if (spawnTimer > spawnInterval) {
                // Subtracting the interval instead of zeroing keeps the average rate at one
                // balloon per 0.95 s.
                spawnTimer -= spawnInterval;
                // Each balloon gets its own listener: a touch removes it from the stage and plays
                // the pop sound, but it still counts in baloonlist.
                BallooActor b = new BallooActor(game);
                b.addListener( //подписываемя на обработчик события
                        new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer,int button){//событие нажатия
                                b.remove();
                                drop.play(VOLUME);//убираем актера и воспроизводим звук
                                return true;//сообщаем что событие обработано
                            }
                        }
                );
                baloonlist.add(b);
                mainStage.addActor(b);
           }
            // Any actor, not only balloons, is removed once its x passes w or its y passes h; this
            // sweep runs only while fewer than 21 balloons have been spawned.
            for (Actor actor :mainStage.getActors() ) { // удаление актеров, которые вышли за границы экрана
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }
        }
    }
    @Override
    public void dispose() {
        // Actors are released first; the atlas is unloaded and the stage disposed at the end.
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


        // Matches the load in show(), so a later visit loads the atlas again.
        game.getAssetManager().unload("1slide/14atlas.atlas");
        baloonlist.clear();
        mainStage.dispose();


    }
 }
