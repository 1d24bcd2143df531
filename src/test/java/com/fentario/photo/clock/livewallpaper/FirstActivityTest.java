/*
 * Runs FirstActivity against the local ad server helpers from AdsSyncTaskTest and walks its screen
 * loop by hand: it starts ClockLunch for request 1, Back there starts ExitActivity1 for request 2,
 * that screen's back button returns to ClockLunch and its close button finishes FirstActivity.
 * Robolectric does not pass results between activities, so next() opens each started screen from
 * its intent and back() hands its result code to FirstActivity.
 */
package com.fentario.photo.clock.livewallpaper;

import android.app.Activity;

import com.fentario.photo.clock.livewallpaper.exit.ExitActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static com.fentario.photo.clock.livewallpaper.exit.AdsSyncTaskTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    FirstActivity first;

    @After
    public void stop() {
        // The server from serve() is stopped after each test so later tests do not see it.
        stopServer();
    }

    /** Checks FirstActivity started the screen for a result, and opens it. */
    <T extends Activity> T next(Class<T> screen, int requestCode) {
        IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The request code tells FirstActivity which screen is returning: 1 for ClockLunch, 2 for
        // the exit page.
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    void back(Activity screen) {
        assertTrue(screen.isFinishing());
        // FirstActivity reacts to this result by starting its next screen or finishing.
        shadowOf(first).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void startOpensClockLunchWhoseBackGoesThroughTheExitPage() throws Exception {
        serve();
        first = Robolectric.buildActivity(FirstActivity.class).create().get();
        // The interstitial exists as soon as FirstActivity is created but is not loaded yet.
        assertFalse(FirstActivity.interstitialAd.isLoaded());
        // Waits until the ad is ready and the synced exit-ads list has been stored.
        await(() -> FirstActivity.isAdReady() && stored("exitAds.txt", "exit_ads") != null); // the sync ran

        ClockLunch lunch = next(ClockLunch.class, 1);
        lunch.onBackPressed();
        back(lunch);
        ExitActivity1 exit = next(ExitActivity1.class, 2);
        // The back button on the exit page leads back to ClockLunch.
        exit.findViewById(R.id.back_exit).performClick();
        back(exit);
        lunch = next(ClockLunch.class, 1);
        lunch.onBackPressed();
        back(lunch);
        exit = next(ExitActivity1.class, 2);
        // The close button leads to FirstActivity finishing.
        exit.findViewById(R.id.close_exit).performClick();
        back(exit);
        assertTrue(first.isFinishing());

        // Opened on its own, with nothing waiting for its result.
        exit = Robolectric.buildActivity(ExitActivity1.class).setup().get();
        exit.onBackPressed(); // the system Back ends the app as the close button does
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }
}
