/*
 * Follows LoadingScreen from game start to MainMenu. The banner is hidden while it shows, and
 * every queued asset gets loaded. Its own atlas is unloaded once the menu opens. Disposing the
 * left screen afterwards keeps the menu's assets in the shared AssetManager.
 */
package com.welremex.puzzletoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.welremex.puzzletoys.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {

    @Test
    public void loadingHidesTheBannerLoadsEveryQueuedAssetAndOpensTheMenu() {
        Phone phone = Phone.start();
        AssetManager assets = phone.game().getAssetManager();
        Screen loading = phone.screen();
        assertTrue(loading instanceof LoadingScreen);
        // The loading animation's atlas is already loaded before the first frame is drawn.
        assertTrue(assets.isLoaded("load/caranim.atlas"));
        phone.frame();
        assertEquals(View.GONE, phone.launcher.adView.getVisibility());

        // Runs frames for up to two minutes of wall-clock time until the menu takes over.
        assertTrue(phone.runUntil(() -> phone.screen() instanceof MainMenu, 120_000));
        assertEquals(0, assets.getQueuedAssets());
        assertTrue(assets.isLoaded("menu/bubbleatlas.atlas"));
        assertTrue(assets.isLoaded("load/menu27.png"));
        assertFalse(assets.isLoaded("load/caranim.atlas"));
        phone.frame();
        assertEquals(View.VISIBLE, phone.launcher.adView.getVisibility());

        // Disposing the screen that was left must not unload assets the menu still uses.
        loading.dispose();
        assertTrue(assets.isLoaded("menu/bubbleatlas.atlas"));
    }
}
