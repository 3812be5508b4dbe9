package com.welremex.puzzletoys;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;

/**
 * The game: it owns the one AssetManager that every screen shares and starts on LoadingScreen.
 */
public class BehappyToys extends Game {

    public AdsController adsController;
    private AssetManager assetManager;

    public BehappyToys(AdsController adsController) {
        this.adsController = adsController;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    @Override
    public void create() {
        assetManager = new AssetManager();
        setScreen(new LoadingScreen(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        assetManager.dispose();
    }
}
