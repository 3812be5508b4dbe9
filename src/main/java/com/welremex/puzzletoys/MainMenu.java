/*
 * Builds and runs the puzzle selection menu: a 1280x720 stage with a background picture, a
 * scrollable three-column grid of 27 picture buttons, a privacy button and a bottom strip. Every
 * asset comes from the game's asset manager, so all of them must be loaded before show() runs.
 * show() builds the whole stage anew each time it runs. A press plays the shared click sound, and
 * a completed click on a grid button switches the game to the matching puzzle screen, some after
 * an interstitial ad call. render() clears, advances and draws the stage, update() exits the app
 * on the back key, and hide() disposes the screen.
 */
package com.welremex.puzzletoys;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * The fields w and h, set in show(), are inherited from BaseScreen, which also receives the game
 * in the constructor.
 */
public class MainMenu extends BaseScreen implements Screen {
    /**
     * Shared by every listener below for assets, the ads controller and screen switches.
     */
    private final BehappyToys game;
    /**
     * Replaced by a new Stage on every show(), so any reference to an earlier stage points at one
     * that hide() has disposed.
     */
    public Stage uiStage;

    /**
     * Passed to every click.play call; libGDX sound volume runs from 0 to 1, so 1f plays the click
     * at full volume.
     */
    float VOLUME = 1f;
    private ImageButton button1, button2, button3, button4, button5, button6, button7, button8, button9, button10,
            button11, button12, button13, button14, button15, button16, button17, button18, button19, button20,
            button21, button22, button23, button24, button25, button26, button27, privacy, next, page, volume, credits, likebutton;
    private Texture backgroundTexture, privacyTexture, pageTexture, backTexture2, backTexture3, backTexture4;
    private ToysActor background, comm;
    private Sound click;
    private OrthographicCamera camera;
    private Table table, scrollTable;
    private ScrollPane scroller;
    /**
     * One region per menu picture; index i is the face of button i+1, so regions[0] belongs to
     * button1 and regions[26] to button27.
     */
    private TextureRegion[] regions;

    public MainMenu(BehappyToys game) {
        super(game);
        this.game = game;
        // create() runs once here at construction, whereas show() rebuilds all widgets each time
        // the screen is shown.
        create();
    }

    @Override
    public void show() {
        // These are virtual world units, and every size and position below is given in them, not
        // in screen pixels.
        w = 1280;
        h = 720;
        // FitViewport keeps the 1280x720 aspect ratio. In a 1920x1200 window, for example, it
        // scales by 1.5 to 1920x1080 and leaves 60-pixel bars above and below.
        uiStage = new Stage(new FitViewport(w, h));
        // Without this the stage would receive no touches and none of the listeners below would
        // fire.
        Gdx.input.setInputProcessor(uiStage);
        // Keeps the back key from reaching the system's default handling, so update() can react to
        // it instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // AssetManager.get throws if the asset is not loaded. The same Sound instance is returned
        // to every caller, so it is not disposed here.
        click = game.getAssetManager().get("sounds/hlop.ogg");

        // The trailing comma adds no element, so the array holds exactly 27 names, matching the
        // regions array; the loop below indexes names by regions.length.
        String[] names = {"menu1", "menu2", "menu3", "menu4", "menu5", "menu6", "menu7", "menu8", "menu9", "menu10", "menu11",
                "menu12", "menu13", "menu14", "menu15", "menu16", "menu17", "menu18", "menu19", "menu20", "menu21", "menu22", "menu23",
                "menu24", "menu25", "menu26", "menu27",};

        regions = new TextureRegion[27];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = new TextureRegion((Texture) game.getAssetManager().get("load/" + names[i] + ".png"));
            // Each button draws its picture scaled to a 350-unit-wide cell, so linear filtering
            // smooths the scaling. The Texture is the asset manager's shared instance, so the
            // filter also applies wherever else it is drawn.
            regions[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr0.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        // Covers y 80 to 720 of the 720-unit world, leaving the bottom 80 units for the strip
        // added at the end of show().
        background.setSize(1280, 640);
        background.setPosition(0, 80);
        uiStage.addActor(background);

        // Each button wraps a fresh TextureRegion built from regions[i], so the buttons share the
        // texture but not the region object.
        button1 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[0])));
        // The overridden touchDown and touchUp replace ClickListener's own handling without
        // calling super; the click itself is detected by the ImageButton's built-in listener.
        button1.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The button's built-in listener was added in its constructor and runs before this
                // one. On a completed click it toggles the button to checked, so isChecked() is
                // true here on the first click. If the finger is released outside the button, no
                // click happens, the button stays unchecked and the screen does not change.
                if (button1.isChecked()) {
                    game.setScreen(new Puzzle(game));
                }
            }

            // Returning true claims the touch, which is what makes the stage deliver the matching
            // touchUp to this listener. The sound plays on the press, even when the touch later
            // ends in no click.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button2 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[1])));
        button2.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button2.isChecked()) {
                    game.setScreen(new Puzzle2(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button3 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[2])));
        button3.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button3.isChecked()) {
                    game.setScreen(new Puzzle3(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button4 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[3])));
        button4.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button4.isChecked()) {
                    // Buttons 4, 7, 10, 14, 17, 20, 23 and 27 call the ads controller before
                    // switching screens; every other grid button switches straight away.
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle4(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button5 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[4])));
        button5.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button5.isChecked()) {
                    game.setScreen(new Puzzle5(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button6 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[5])));
        button6.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button6.isChecked()) {
                    game.setScreen(new Puzzle6(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button7 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[6])));
        button7.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button7.isChecked()) {
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle7(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button8 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[7])));
        button8.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button8.isChecked()) {
                    game.setScreen(new Puzzle8(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button9 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[8])));
        button9.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button9.isChecked()) {
                    game.setScreen(new Puzzle9(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button10 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[9])));
        button10.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button10.isChecked()) {
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle10(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button11 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[10])));
        button11.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button11.isChecked()) {
                    game.setScreen(new Puzzle11(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button12 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[11])));
        button12.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button12.isChecked()) {
                    game.setScreen(new Puzzle12(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button13 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[12])));
        button13.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button13.isChecked()) {
                    game.setScreen(new Puzzle13(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button14 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[13])));
        button14.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button14.isChecked()) {
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle14(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button15 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[14])));
        button15.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button15.isChecked()) {
                    game.setScreen(new Puzzle15(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button16 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[15])));
        button16.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button16.isChecked()) {
                    game.setScreen(new Puzzle16(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button17 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[16])));
        button17.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button17.isChecked()) {
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle17(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button18 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[17])));
        button18.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button18.isChecked()) {
                    game.setScreen(new Puzzle18(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button19 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[18])));
        button19.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button19.isChecked()) {
                    game.setScreen(new Puzzle19(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button20 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[19])));
        button20.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button20.isChecked()) {
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle20(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button21 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[20])));
        button21.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button21.isChecked()) {
                    game.setScreen(new Puzzle21(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button22 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[21])));
        button22.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button22.isChecked()) {
                    game.setScreen(new Puzzle22(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button23 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[22])));
        button23.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button23.isChecked()) {
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle23(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button24 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[23])));
        button24.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button24.isChecked()) {
                    game.setScreen(new Puzzle24(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button25 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[24])));
        button25.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button25.isChecked()) {
                    game.setScreen(new Puzzle25(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button26 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[25])));
        button26.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button26.isChecked()) {
                    game.setScreen(new Puzzle26(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        button27 = new ImageButton(new TextureRegionDrawable(new TextureRegion(regions[26])));
        button27.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (button27.isChecked()) {
                    // As with the other ad buttons, the interstitial call comes before setScreen,
                    // so it is made while this menu is still the current screen.
                    game.adsController.showInterstitial();
                    game.setScreen(new Puzzle27(game));
                }
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });

        // Three cells per row, with row() after every third button, give 9 rows for the 27
        // buttons.
        scrollTable = new Table();
        // A negative bottom pad lets each cell take 130 units less than its picture's height, so
        // rows overlap and the pictures sit closer together. The extra padTop(-60) on the first
        // row only shifts the top row upward.
        scrollTable.add(button1).width(350).padBottom(-130).padTop(-60);
        scrollTable.add(button2).width(350).padBottom(-130).padTop(-60);
        scrollTable.add(button3).width(350).padBottom(-130).padTop(-60).row();
        scrollTable.add(button4).width(350).padBottom(-130);
        scrollTable.add(button5).width(350).padBottom(-130);
        scrollTable.add(button6).width(350).padBottom(-130).row();
        scrollTable.add(button7).width(350).padBottom(-130);
        scrollTable.add(button8).width(350).padBottom(-130);
        scrollTable.add(button9).width(350).padBottom(-130).row();
        scrollTable.add(button10).width(350).padBottom(-130);
        scrollTable.add(button11).width(350).padBottom(-130);
        scrollTable.add(button12).width(350).padBottom(-130).row();
        scrollTable.add(button13).width(350).padBottom(-130);
        scrollTable.add(button14).width(350).padBottom(-130);
        scrollTable.add(button15).width(350).padBottom(-130).row();
        scrollTable.add(button16).width(350).padBottom(-130);
        scrollTable.add(button17).width(350).padBottom(-130);
        scrollTable.add(button18).width(350).padBottom(-130).row();
        scrollTable.add(button19).width(350).padBottom(-130);
        scrollTable.add(button20).width(350).padBottom(-130);
        scrollTable.add(button21).width(350).padBottom(-130).row();
        scrollTable.add(button22).width(350).padBottom(-130);
        scrollTable.add(button23).width(350).padBottom(-130);
        scrollTable.add(button24).width(350).padBottom(-130).row();
        scrollTable.add(button25).width(350).padBottom(-130);
        scrollTable.add(button26).width(350).padBottom(-130);
        // As the last cell, it needs no row() call to close its row.
        scrollTable.add(button27).width(350).padBottom(-130);

        // With flick scrolling on, a drag over the buttons scrolls the grid. The pane cancels the
        // buttons' touch focus once a drag starts, so a scroll gesture does not end in a click.
        scroller = new ScrollPane(scrollTable);
        table = new Table();
        scroller.setFlickScroll(true);
        // With the table filling the 1280x720 stage, the scroller gets 1280 - 2*35 = 1210 by 720 -
        // 100 - 110 = 510 units, from y 110 to y 620. The three 350-wide columns (1050 units) fit
        // in that width, so only vertical scrolling is needed.
        table.pad(35).padTop(100).padBottom(110).defaults().expandX().space(35);
        table.setFillParent(true);
        table.add(scroller).fill().expand();
        // The stage draws actors in the order they were added: the background first, then this
        // grid, then the privacy button, then the bottom strip on top.
        uiStage.addActor(table);

        privacyTexture = game.getAssetManager().get("credits/privacy.png");
        privacyTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        privacy = new ImageButton(new TextureRegionDrawable(new TextureRegion(privacyTexture)));
        // Scales the button to 40% of its texture size; a 250x100 picture, for example, becomes
        // 100x40.
        privacy.setSize(privacy.getWidth() / 2.5f, privacy.getHeight() / 2.5f);
        // Placed near the top right, above the scroll area that ends at y 620, so it is not
        // covered by the grid.
        privacy.setPosition(1050, 650);
        // A plain InputListener is enough here because the ImageButton's own listener does the
        // check toggling that touchUp reads.
        privacy.addListener(new InputListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Button's own listener checks the button on a completed click; it is unchecked
                // again here, so that every completed click opens the page.
                if (privacy.isChecked()) {
                    privacy.setChecked(false);
                    Gdx.net.openURI("http://puzzle-app.example/privacy-policy-2/");
                }
            }

            // As with the grid buttons, returning true is what routes the later touchUp to this
            // listener.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });
        uiStage.addActor(privacy);
        comm = new ToysActor();
        // Unlike the other textures, this one gets no linear filter, so it is drawn with the
        // texture's existing filter.
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        // Fills the bottom 80 units left free by the background. It is added last, so it is drawn
        // over anything the scroll area might spill into that band.
        comm.setSize(1280, 80);
        comm.setPosition(0, 0);
        uiStage.addActor(comm);
        // Called on every show(), so the ads controller is asked to show ads again each time this
        // menu comes back.
        game.adsController.showAds(true);

        camera = new OrthographicCamera();
        // Passing false puts the origin at the bottom left with y pointing up, in the same
        // 1280x720 units as the stage.
        camera.setToOrtho(false, w, h);
    }

    @Override
    public void update(float dt) {
        // Recomputes the camera matrices; the stage draws through its viewport's own camera, not
        // this one.
        camera.update();
        // Works only because show() catches the back key; it ends the whole application rather
        // than returning to an earlier screen.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK))
            Gdx.app.exit();
    }

    @Override
    public void render(float dt) {
        // The base render runs first, and the clear that follows wipes the colour buffer, so the
        // frame shows only what the stage draws afterwards.
        super.render(dt);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // act must come before draw so that scrolling, flick momentum and any actor actions are
        // advanced before the frame is drawn.
        uiStage.act(dt);
        uiStage.draw();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera on the 1280x720 world. In a 1920x1080 window, for
        // example, the world scales by 1.5 and fills the window with no bars.
        uiStage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Every hide fully releases this screen. Because show() rebuilds the stage and all
        // widgets, the same instance can be shown again afterwards.
        dispose();
    }

    /**
     * Textures and the click sound come from the asset manager and are not disposed here; the
     * stage, with its batch, is this screen's own.
     */
    @Override
    public void dispose() {
        // Steps run on the widgets built by show(), so dispose() must not run before show() has
        // created them.
        background.destroy();
        button1.remove();
        scrollTable.remove();
        // Done last, after the actors above are detached, so the stage and the batch it created
        // are released only at the end.
        uiStage.dispose();
    }
}
