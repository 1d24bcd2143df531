/*
 * Checks what ExitActivity1 shows in its six app tiles and what a tile tap opens. With a synced
 * ads file stored, each tile shows a synced name and icon; with none stored, the tiles show the
 * activity's fallbackNames and open its fallbackLinks until a later sync replaces them. The
 * server, sync, wait and file helpers come from AdsSyncTaskTest's static imports, and stop() runs
 * stopServer after each test.
 */
package com.fentario.photo.clock.livewallpaper.exit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fentario.photo.clock.livewallpaper.FirstActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.fentario.photo.clock.livewallpaper.exit.AdsSyncTaskTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitActivity1Test {
    /**
     * The six labels expected after a sync, in slot order, joined with "|" in the same way
     * labels() joins them.
     */
    static final String SYNCED = "Stand-in App 1|Stand-in App 2|Stand-in App 3|Stand-in App 4|Stand-in App 5|Stand-in App 6";
    ExitActivity1 exit;

    @After
    public void stop() {
        stopServer();
    }

    String label(int slot) {
        return ((TextView) exit.findViewById(exit.nameViewIds[slot])).getText().toString();
    }

    /**
     * Joins slots 0 to 5 with "|" and no leading bar, so empty names leave adjacent bars, as in
     * "Good|||||".
     */
    String labels() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 6; i++) s.append(i > 0 ? "|" : "").append(label(i));
        return s.toString();
    }

    /**
     * Returns the next activity the shadow recorded as started, which is null if the click started
     * none.
     */
    Intent tap(int slot) {
        exit.findViewById(exit.imageViewIds[slot]).performClick();
        return shadowOf(exit).getNextStartedActivity();
    }

    @Test
    public void syncedTilesShowTheServersAppsAndOpenTheirLinks() throws Exception {
        serve();
        sync();
        // The activity is built only after the ads file holds exit_ads, so its first load reads
        // synced data.
        await(() -> stored("exitAds.txt", "exit_ads") != null);
        exit = Robolectric.buildActivity(ExitActivity1.class).create().start().resume().get();
        await(() -> SYNCED.equals(labels()));
        // getCurrent() unwraps the drawable the tile holds; the cast fails unless the tile already
        // shows a Glide-loaded bitmap.
        Bitmap icon = ((GlideBitmapDrawable) ((ImageView) exit.findViewById(exit.imageViewIds[0])).getDrawable().getCurrent()).getBitmap();
        int middle = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 64); // app 1's red disc (Glide decodes to RGB 565)
        // Slot 1 is the second tile, so its link is app 2's.
        Intent open = tap(1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("market://details?id=com.example.standin.app2", open.getDataString());
    }

    @Test
    public void withoutSyncedAdsTheBuiltInTilesShowUntilTheSyncIsReady() throws Exception {
        // Created before serve(), and kept so the later AdsSyncTask can be given it.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).create().get(); // no server yet: its sync gets nothing
        exit = Robolectric.buildActivity(ExitActivity1.class).create().start().resume().get();
        await(() -> String.join("|", exit.fallbackNames).equals(labels()));
        assertEquals(exit.fallbackLinks[2], tap(2).getDataString());

        serve();
        // Runs the sync directly on this thread, now that the server is up.
        new AdsSyncTask(RuntimeEnvironment.getApplication(), first).run();
        await(() -> FirstActivity.isAdReady() && stored("exitAds.txt", "exit_ads") != null);
        // Lets main-looper tasks due within three seconds of virtual time run before the labels
        // are polled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> SYNCED.equals(labels()));
        // The same slot 2 that opened fallbackLinks[2] now opens the third synced app.
        assertEquals("market://details?id=com.example.standin.app3", tap(2).getDataString());
    }

    @Test
    public void aBadEntryEndsTheParse() throws Exception {
        // The good entries name this local copy of the stub icon in apppath.
        File icon = local("apps/1.webp");
        icon.getParentFile().mkdirs();
        Files.copy(new File(STUB, ICONS + "1.webp").toPath(), icon.toPath());
        String good = "{\"packgename\":\"market://details?id=good\",\"img\":\"1.webp\",\"app\":\"Good\",\"apppath\":\"" + icon + "\",\"version\":1}";
        // This entry lacks the "app" and "apppath" keys.
        String noName = "{\"packgename\":\"market://details?id=bad\",\"img\":\"1.webp\",\"version\":1}";
        // The entries are good, bad, good; only slot 0 gets a name, so parsing stops at the bad
        // entry instead of skipping it.
        Files.write(local("exitAds.txt").toPath(), ("{\"exit_ads\":[" + good + "," + noName + "," + good + "]}").getBytes());
        exit = Robolectric.buildActivity(ExitActivity1.class).create().start().resume().get();
        await(() -> label(0).length() > 0);
        // One more idle second, so that any later tile update would show before the final check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Good|||||", labels());
    }
}
