/*
 * Drives the ClockLunch screen under Robolectric: each button's bounce and the screen it starts
 * once the bounce ends, the action-bar menu items, how storage permissions are asked, and hiding
 * the ad area with no network. launched() builds ClockLunch from the very intent FirstActivity
 * starts, and tap() checks that nothing opens until the main looper is run past the bounce.
 * Permissions are granted on the application before setup(), because ClockLunch checks them while
 * it is created.
 */
package com.fentario.photo.clock.livewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.fentario.photo.clock.livewallpaper.ModernClock.Clock_Settings;
import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockActivity;
import com.fentario.photo.clock.livewallpaper.photo_analog_clock.AnalogImageActivity;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.DigitalImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockLunchTest {
    /**
     * The order counts: the request is compared as an exact array, and STORAGE[0] is the
     * permission whose rationale flag is set.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /** ClockLunch as FirstActivity opens it, not yet created. */
    static ActivityController<ClockLunch> launched() {
        // FirstActivity is only created, which is enough for it to start ClockLunch; its started
        // intent is taken as-is.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).create().get();
        return Robolectric.buildActivity(ClockLunch.class, shadowOf(first).getNextStartedActivity());
    }

    /** Taps the view: its bounce starts, and what it opens is started only when the bounce ends. */
    static Intent tap(ClockLunch lunch, int id) {
        View view = lunch.findViewById(id);
        view.performClick();
        // The clicked view must be running the activity's own shared bounceAnimation instance, not
        // a copy.
        assertSame(lunch.bounceAnimation, view.getAnimation());
        // Right after the click nothing has started yet; the launch waits for the animation to
        // finish.
        assertNull(shadowOf(lunch).getNextStartedActivity());
        // One second of main-looper time is assumed to cover the whole bounce, so the delayed
        // start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null here means the tap opened nothing.
        return shadowOf(lunch).getNextStartedActivity();
    }

    @Test
    public void buttonsBounceThenOpenTheirScreensAndStoreLinks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // setup() runs create, start and resume, so permissions, ad views and screen size are all
        // handled before the taps.
        ClockLunch lunch = launched().setup().get();
        assertEquals(Clock_Settings.class.getName(), tap(lunch, R.id.setting).getComponent().getClassName());
        assertEquals(PhotoClockActivity.class.getName(), tap(lunch, R.id.photo).getComponent().getClassName());
        assertEquals(DigitalImageActivity.class.getName(), tap(lunch, R.id.digital).getComponent().getClassName());
        assertEquals(AnalogImageActivity.class.getName(), tap(lunch, R.id.analog).getComponent().getClassName());
        // The two store buttons start view intents whose data is a web link and a market link.
        assertEquals("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en", tap(lunch, R.id.moree).getDataString());
        assertEquals("market://details?id=com.fentario.photo.clock.livewallpaper", tap(lunch, R.id.ratee).getDataString());

        DisplayMetrics metrics = lunch.getResources().getDisplayMetrics();
        // ClockLunch records the display size in the MyApplication singleton for other screens to
        // read.
        assertEquals(metrics.widthPixels, MyApplication.getInstance().screenWidth);
        assertEquals(metrics.heightPixels, MyApplication.getInstance().screenHeight);
        // With Robolectric's default connected network, both ad views stay visible.
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.half_ad).getVisibility());
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.adload).getVisibility());
    }

    @Test
    public void withNoInterstitialTheButtonsStillOpenTheirScreens() {
        // opened by a wallpaper's double tap or settings back image: FirstActivity never ran
        FirstActivity.interstitialAd = null;
        FirstActivity.clickCount = 0;
        FirstActivity.timerFinished = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Built with no intent at all, as when nothing sent it here.
        ClockLunch lunch = Robolectric.buildActivity(ClockLunch.class).setup().get();
        assertEquals(PhotoClockActivity.class.getName(), tap(lunch, R.id.photo).getComponent().getClassName());
    }

    @Test
    public void menuOpensThePageOrSaysTheAppIsMissingAndSearchesTheStore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ClockLunch lunch = launched().setup().get();
        // The menu items live on the action bar, so it must exist for clickMenuItem to reach them.
        assertNotNull("the menu opens from the action bar", lunch.getActionBar());
        // With the page app not installed, no activity starts and a toast says so instead.
        shadowOf(lunch).clickMenuItem(R.id.fb_like);
        assertNull(shadowOf(lunch).getNextStartedActivity());
        assertEquals("No Facebook app found", ShadowToast.getTextOfLatestToast());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once the package is installed, the same menu item starts a view intent on the app's page
        // link.
        shadowOf(lunch.getPackageManager()).installPackage(facebook);
        shadowOf(lunch).clickMenuItem(R.id.fb_like);
        assertEquals("fb://page/123456789012345", shadowOf(lunch).getNextStartedActivity().getDataString());
        shadowOf(lunch).clickMenuItem(R.id.more_apps);
        // The more-apps item searches the store by publisher.
        assertEquals("market://search?q=pub:Sample%20Studio&hl=en", shadowOf(lunch).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutStoragePermissionsItAsksDirectlyOrThroughTheDialog() {
        // Without a rationale to show, ClockLunch asks for both permissions at once and opens no
        // dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(launched().setup().get()).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());

        // Each pass opens a fresh ClockLunch and presses one of the rationale dialog's two
        // buttons.
        for (int button : new int[]{R.id.continue1, R.id.notnow}) {
            ActivityController<ClockLunch> controller = launched();
            // The rationale flag has to be set before setup(), since ClockLunch reads it while
            // being created.
            shadowOf(controller.get().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
            ClockLunch lunch = controller.setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // While the dialog is up, no request has been made yet.
            assertNull(shadowOf(lunch).getLastRequestedPermission());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            ShadowActivity.PermissionsRequest request = shadowOf(lunch).getLastRequestedPermission();
            // continue1 must lead to a request for both permissions and notnow to none; mapping a
            // missing request to null lets one assertEquals cover both buttons.
            assertEquals(button == R.id.continue1 ? Arrays.asList(STORAGE) : null, request == null ? null : Arrays.asList(request.requestedPermissions));
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With both permissions granted, nothing is asked.
        assertNull(shadowOf(launched().setup().get()).getLastRequestedPermission());
    }

    @Test
    public void withNoNetworkTheAdAreaIsHidden() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        ClockLunch lunch = launched().setup().get();
        // All three ad views, the placeholder included, go to GONE rather than INVISIBLE.
        for (int id : new int[]{R.id.half_ad, R.id.adload, R.id.fl_adplaceholder}) {
            assertEquals(View.GONE, lunch.findViewById(id).getVisibility());
        }
    }
}
