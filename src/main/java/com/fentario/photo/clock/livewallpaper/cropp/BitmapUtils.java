/*
 * Bitmap helpers for the cropping screens: converting display rotation to degrees, rotating
 * bitmaps, scaling and center-cropping to a target size, closing streams quietly, and running a
 * task on a worker thread behind a progress dialog. runWithProgress shows the dialog on the
 * calling thread, wraps the task in a ProgressTask that registers itself as a lifecycle listener
 * on the host activity, and starts a new thread. When the task ends, even by throwing, the
 * dismissal is posted to the given handler. While the task runs, the dialog follows the activity:
 * it is hidden on stop, shown on start and dismissed at once on destroy.
 */
package com.fentario.photo.clock.livewallpaper.cropp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

import java.io.Closeable;

public class BitmapUtils {

    /**
     * Ties one background task to one progress dialog and to the host's lifecycle; the constructor
     * registers the listener and dismissRunnable removes it.
     */
    private static class ProgressTask extends MonitoredActivity.LifeCycleAdapter implements Runnable {
        // Stops watching the activity and closes the dialog if it is still attached
        private final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                ProgressTask.this.host.removeLifeCycleListener(ProgressTask.this);
                // This can run twice, once from onActivityDestroyed and once from the handler
                // post, so it dismisses only while the dialog still has a window.
                if (ProgressTask.this.dialog.getWindow() != null) {
                    ProgressTask.this.dialog.dismiss();
                }
            }
        };
        private final ProgressDialog dialog;
        private final Handler handler;
        private final MonitoredActivity host;
        private final Runnable task;

        public ProgressTask(MonitoredActivity host, Runnable task, ProgressDialog dialog, Handler handler) {
            this.host = host;
            this.dialog = dialog;
            this.task = task;
            this.host.addLifeCycleListener(this);
            this.handler = handler;
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity host) {
            // Dismisses directly, then removes any pending post so the handler does not run the
            // dismissal again after the activity is gone.
            this.dismissRunnable.run();
            this.handler.removeCallbacks(this.dismissRunnable);
        }

        @Override
        public void onActivityStarted(MonitoredActivity host) {
            this.dialog.show();
        }

        @Override
        public void onActivityStopped(MonitoredActivity host) {
            this.dialog.hide();
        }

        @Override
        public void run() {
            try {
                // Runs on the thread started by runWithProgress, not on the UI thread.
                this.task.run();
            } finally {
                // Posted so the dismissal runs on the handler's thread instead of this worker
                // thread; the finally block makes it run even when the task throws.
                this.handler.post(this.dismissRunnable);
            }
        }
    }

    /**
     * Maps the display's Surface rotation constant to degrees; any other value, including
     * ROTATION_0, gives 0.
     */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns a new filtered bitmap sized to the rotated bounds, so a 400x300 bitmap turned 90
     * gives 300x400; source is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap source, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * If scaleOnly is set or the source is at least as large on both sides, this scales until one
     * side matches the target and center-crops the rest. Otherwise it centers the unscaled source
     * on a new ARGB_8888 bitmap. When a scale is applied, it is written into the caller's matrix.
     */
    public static Bitmap cropBitmap(Matrix matrix, Bitmap source, int wantedWidth, int wantedHeight, boolean scaleOnly) {
        int widthDifference = source.getWidth() - wantedWidth;
        int heightDifference = source.getHeight() - wantedHeight;
        if (scaleOnly || (widthDifference >= 0 && heightDifference >= 0)) {
            Matrix imageMatrix = matrix;
            float scaleFactor;
            // Compares aspect ratios to pick the side that fits exactly: 1000x500 into 400x400
            // gives 2.0 > 1.0, so height decides, with scale 400/500 = 0.8 and a 800x400 result,
            // then a crop at x = (800-400)/2 = 200, y = 0.
            if ((float) source.getWidth() / source.getHeight() > (float) wantedWidth / wantedHeight) {
                scaleFactor = (float) wantedHeight / source.getHeight();
                // Factors from 0.9 to 1.0 skip scaling, and the crop is taken from the source as
                // is, so up to about 11 percent extra is cut away instead of resampled.
                if (scaleFactor < 0.9F || scaleFactor > 1.0F) {
                    matrix.setScale(scaleFactor, scaleFactor);
                } else {
                    imageMatrix = null;
                }
            } else {
                scaleFactor = (float) wantedWidth / source.getWidth();
                if (scaleFactor < 0.9F || scaleFactor > 1.0F) {
                    matrix.setScale(scaleFactor, scaleFactor);
                } else {
                    imageMatrix = null;
                }
            }
            Bitmap scaledBitmap = imageMatrix != null ? Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), imageMatrix, true) : source;
            // Math.max keeps each offset at zero when the scaled bitmap is not larger than the
            // target on that axis.
            Bitmap cropped = Bitmap.createBitmap(scaledBitmap, Math.max(0, scaledBitmap.getWidth() - wantedWidth) / 2, Math.max(0, scaledBitmap.getHeight() - wantedHeight) / 2, wantedWidth, wantedHeight);
            // Only a bitmap created here is recycled; the caller's source stays usable.
            if (scaledBitmap == source) {
                return cropped;
            }
            scaledBitmap.recycle();
            return cropped;
        }
        // Source is smaller than the target: center it on a new bitmap without scaling
        Bitmap resizedBitmap = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resizedBitmap);
        // Example: 500x300 into 400x400 gives widthDifference 100 and heightDifference -100, so
        // src is (50,0,450,300), a 400x300 slice, drawn to (0,50,400,350), which leaves
        // transparent bands above and below.
        int srcLeft = Math.max(0, widthDifference / 2);
        int srcTop = Math.max(0, heightDifference / 2);
        Rect src = new Rect(srcLeft, srcTop, Math.min(wantedWidth, source.getWidth()) + srcLeft, Math.min(wantedHeight, source.getHeight()) + srcTop);
        // srcLeft and srcTop are reused as destination margins: half the space the slice leaves
        // free on each axis.
        srcLeft = (wantedWidth - src.width()) / 2;
        srcTop = (wantedHeight - src.height()) / 2;
        canvas.drawBitmap(source, src, new Rect(srcLeft, srcTop, wantedWidth - srcLeft, wantedHeight - srcTop), null);
        return resizedBitmap;
    }

    /**
     * The dialog is shown on the calling thread as indeterminate and not cancelable; handler
     * receives the dismissal post.
     */
    public static void runWithProgress(MonitoredActivity host, String title, String message, Runnable task, Handler handler) {
        new Thread(new ProgressTask(host, task, ProgressDialog.show(host, title, message, true, false), handler)).start();
    }

    /**
     * Closes closable unless it is null, and swallows any Throwable thrown by close.
     */
    public static void closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
