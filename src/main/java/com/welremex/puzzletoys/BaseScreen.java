package com.welremex.puzzletoys;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Common part of the screens: a 1280x720 world, the mainStage that the puzzles build in show(),
 * and a render that runs update and then acts and draws that stage.
 */
public abstract class BaseScreen implements Screen {

    protected BehappyToys game;
    protected Stage mainStage;
    protected float w = 1280;
    protected float h = 720;
    // The world keeps this 16:9 ratio at height h.
    protected final float viewWidth = 1280;
    protected final float viewHeight = 720;

    public BaseScreen(BehappyToys game) {
        this.game = game;
    }

    /**
     * Called by the screens' constructors; there is nothing to set up here.
     */
    public void create() {
    }

    public abstract void update(float dt);

    @Override
    public void render(float dt) {
        update(dt);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // MainMenu draws its own stage and builds no mainStage.
        if (mainStage != null) {
            mainStage.act(dt);
            mainStage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (mainStage != null) {
            mainStage.getViewport().update(width, height, true);
        }
    }

    @Override
    public void show() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
