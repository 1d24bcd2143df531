/*
 * Walks the photo-clock screen through choosing a gallery image, cropping it and applying it as
 * the live wallpaper, with Robolectric shadows answering for permissions, the gallery, the content
 * resolver and the crop activity. Picked images come from in-memory streams registered for their
 * URIs. The screen copies the image to a file whose path goes to CropImage as "image-path", and
 * applying stores a photo path under "mytotal_images" and opens the live-wallpaper chooser for
 * ClockService. The second test checks that a cancelled crop does not replace the photo chosen
 * before it.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentario.photo.clock.livewallpaper.ClockService;
import com.fentario.photo.clock.livewallpaper.R;
import com.fentario.photo.clock.livewallpaper.cropp.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoClockActivityTest {

    @Test
    public void pickCropSaveAndSetWallpaper() {
        PhotoClockActivity screen = Robolectric.buildActivity(PhotoClockActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        ImageView photo = (ImageView) screen.findViewById(R.id.photo_clock_image);
        // The buttons are found by position: the second child of the image's parent holds pick at
        // index 0 and apply at index 1.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) photo.getParent()).getChildAt(1);

        // first the storage permission is asked for; once granted, the gallery opens
        buttons.getChildAt(0).performClick();
        // The shadow records the permission request; the test grants it and then delivers the
        // result to the screen itself.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30×50 PNG whose byte count serves as the measure for every copy checked below.
        Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Returning the gallery result starts CropImage with the path of a copy of the picked
        // image.
        shadow.receiveResult(pick, PhotoClockActivity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        String path = crop.getStringExtra("image-path");
        // The file has the PNG's length, so the whole stream was copied.
        assertEquals(png.size(), new File(path).length());

        // A successful crop result loads that file into the image view.
        shadow.receiveResult(crop, PhotoClockActivity.RESULT_OK, new Intent().putExtra("image-path", path));
        assertNotNull(photo.getDrawable());
        buttons.getChildAt(1).performClick();
        // Apply saves the photo's file path in preferences, and the file there still has the PNG's
        // length.
        assertEquals(png.size(), new File(PreferenceManager.getDefaultSharedPreferences(screen).getString("mytotal_images", null)).length());
        Intent set = shadow.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(screen, ClockService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void cancelledCropLeavesTheWallpapersPhoto() throws Exception {
        // Granted before the screen starts, so each pick tap goes straight to the gallery with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoClockActivity screen = Robolectric.buildActivity(PhotoClockActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.photo_clock_image).getParent()).getChildAt(1);
        // A's crop is saved and applied, B's cancelled, Apply; C's crop is saved, not applied, D's cancelled, Apply
        String[] photos = {"A", "B", "C", "D"};
        for (int i = 0; i < photos.length; i++) {
            buttons.getChildAt(0).performClick();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            Uri picked = Uri.parse("content://media/external/images/media/" + photos[i]);
            // Each photo's content is its own letter, so the applied file can be read back and
            // compared.
            shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photos[i].getBytes()));
            shadow.receiveResult(pick, PhotoClockActivity.RESULT_OK, new Intent().setData(picked));
            Intent crop = shadow.getNextStartedActivityForResult().intent;
            // Even indexes (A, C) end with a successful crop, odd ones (B, D) with a cancel.
            shadow.receiveResult(crop, i % 2 == 0 ? PhotoClockActivity.RESULT_OK : PhotoClockActivity.RESULT_CANCELED,
                    new Intent().putExtra("image-path", crop.getStringExtra("image-path")));
            // C is cropped but not applied.
            if (i == 2) continue;
            buttons.getChildAt(1).performClick();
            String set = PreferenceManager.getDefaultSharedPreferences(screen).getString("mytotal_images", null);
            // i − i % 2 maps 0 and 1 to A and 3 to C, so after a cancel Apply still uses the last
            // successful crop, even one not yet applied.
            assertEquals(photos[i - i % 2], new String(Files.readAllBytes(new File(set).toPath())));
        }
    }
}
