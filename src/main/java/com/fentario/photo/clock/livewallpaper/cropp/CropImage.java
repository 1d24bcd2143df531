/*
 * Lets the user pick the part of a photo to keep, then writes that part back over the same file.
 * onCreate reads the path, scale flag and aspect from the intent, loads a downsampled, upright
 * copy and hands it to the crop view. Save then runs saveCropped through
 * BitmapUtils.runWithProgress. saveCropped cuts the framed area, passes it through
 * BitmapUtils.cropBitmap, writes it as JPEG and posts the result and finish back to the handler.
 * Cancel returns RESULT_CANCELED with no extras.
 */
package com.fentario.photo.clock.livewallpaper.cropp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.fentario.photo.clock.livewallpaper.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at "image-path" to the aspect "aspectX":"aspectY" through a frame the user
 * drags, sizes it to aspectX x aspectY and writes it over the same file.
 */
public class CropImage extends MonitoredActivity {
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * Runnables posted here run on that thread.
     */
    private final Handler handler = new Handler();
    private CropView cropView;
    private String path;
    private boolean scale;
    private int aspectX, aspectY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Intent intent = getIntent();
        path = intent.getStringExtra("image-path");
        scale = intent.getBooleanExtra("scale", false);
        // Both aspect values default to 1, giving a square frame when the caller sends none.
        aspectX = intent.getIntExtra("aspectX", 1);
        aspectY = intent.getIntExtra("aspectY", 1);
        cropView = findViewById(R.id.crop_view);
        // The view needs the image and aspect before its first draw, because onDraw reads the
        // image's display size.
        cropView.setImage(loadImage(), aspectX, aspectY);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils.runWithProgress(CropImage.this, null, "Saving image", new Runnable() {
                    @Override
                    public void run() {
                        saveCropped();
                    }
                }, handler);
            }
        });
    }

    /**
     * Decodes the image halved while both sides stay at least the wanted size, turned upright by
     * its EXIF orientation.
     */
    private RotatedBitmap loadImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: a 4000x3000 file with aspect 1000x750 passes at sample 1 (2000>=1000,
        // 1500>=750) and at 2 (1000>=1000, 750>=750). It stops at 4 because 500<1000, so it
        // decodes at 1000x750. The sizes checked are the file's stored sizes, before any rotation.
        while (options.outWidth / (options.inSampleSize * 2) >= aspectX && options.outHeight / (options.inSampleSize * 2) >= aspectY) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        RotatedBitmap image = new RotatedBitmap(BitmapFactory.decodeFile(path, options));
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; any other EXIF value, including the
            // default, gives 0.
            image.setRotation(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        } catch (IOException e) {
            // If the EXIF data cannot be read, the image is returned without setRotation being
            // called.
            e.printStackTrace();
        }
        return image;
    }

    private void saveCropped() {
        // getCropped already returns the framed region of the upright image. cropBitmap gets it
        // with a fresh identity Matrix, the aspect and the scale flag from the intent.
        Bitmap cropped = BitmapUtils.cropBitmap(new Matrix(), cropView.getCropped(), aspectX, aspectY, scale);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Always JPEG at quality 90, whatever extension the path has.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the stream opened, so out may still be null here.
            BitmapUtils.closeQuietly(out);
        }
        // The result is set on the handler's thread, after the file has been written and closed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The returned path is the one read in onCreate, because the crop was written over
                // that same file.
                setResult(RESULT_OK, new Intent().putExtra("image-path", path));
                finish();
            }
        });
    }
}
