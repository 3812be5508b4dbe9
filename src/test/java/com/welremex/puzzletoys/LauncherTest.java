/*
 * Checks under Robolectric how AndroidLauncher places the game view and the banner, and how it
 * shows and replaces interstitials. The launcher is started through Phone without a surface. Each
 * interstitial show writes one line under the InterstitialAd tag. A show attempted before an ad is
 * ready leaves the launcher's own message under TAG.
 */
package com.welremex.puzzletoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.welremex.puzzletoys.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Counts only log lines under the tag whose message equals the given text exactly.
     */
    private static int logged(String tag, String message) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void startShowsTheGameWithTheBannerAtTheBottomAndLoadsAnInterstitial() {
        Phone phone = Phone.launch();
        AndroidLauncher launcher = phone.launcher;
        // The content view holds one layout. Its child 0 must be the libGDX view and child 1 the
        // banner, so the banner draws over the game.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);

        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), layout.getChildAt(0));
        assertSame(launcher.adView, layout.getChildAt(1));
        // The banner's bottom edge equals the layout's height, which puts it at the bottom. A
        // non-zero height shows it was measured to a real size.
        assertEquals(layout.getHeight(), launcher.adView.getBottom());
        assertTrue(launcher.adView.getHeight() > 0);
        assertSame(launcher, phone.game().adsController);

        // One log line proves an interstitial had been loaded by the time setup returned.
        launcher.showInterstitial();
        assertEquals(1, logged("InterstitialAd", "shown and closed"));
    }

    @Test
    public void adsAreShownAndHiddenOnTheUiThreadAndEachShownInterstitialIsReplaced() throws Exception {
        AndroidLauncher launcher = Phone.launch().launcher;

        // showAds is called from a plain thread. The banner stays VISIBLE until the main looper is
        // idled, which shows the change is posted to the UI thread rather than made at once.
        Thread game = new Thread(() -> launcher.showAds(false));
        game.start();
        game.join();
        assertEquals(View.VISIBLE, launcher.adView.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, launcher.adView.getVisibility());
        launcher.showAds(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, launcher.adView.getVisibility());

        // The first show uses the loaded ad. The second comes before the replacement's load
        // callback has run on the main looper, so it only logs the not-ready message. After
        // idling, a third show succeeds, giving two shows in all.
        launcher.showInterstitial();
        launcher.showInterstitial();
        assertEquals(1, logged("InterstitialAd", "shown and closed"));
        assertEquals(1, logged("TAG", "The interstitial ad wasn't ready yet."));
        shadowOf(Looper.getMainLooper()).idle();
        launcher.showInterstitial();
        assertEquals(2, logged("InterstitialAd", "shown and closed"));
    }
}
