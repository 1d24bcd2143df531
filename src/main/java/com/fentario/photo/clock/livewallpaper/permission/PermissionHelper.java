/*
 * Lets any Activity ask in one call for read and write access to external storage, using the
 * support library; the answer arrives in that activity's onRequestPermissionsResult.
 */
package com.fentario.photo.clock.livewallpaper.permission;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {

    /**
     * Asks for the storage permissions with request code 1.
     */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }
}
