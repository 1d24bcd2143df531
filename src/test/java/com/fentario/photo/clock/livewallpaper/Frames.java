package com.fentario.photo.clock.livewallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs a wallpaper engine as the system would and keeps the frame it draws. */
public class Frames {
    public static final int WIDTH = 480, HEIGHT = 800;
    static Bitmap frame;
    /** Frames drawn so far (canvases locked). */
    static int frames;

    /** A Surface whose canvas draws into {@link #frame}; tests name it in {@code @Config(shadows = …)}. */
    @Implements(Surface.class)
    public static class CanvasSurface extends ShadowSurface {
        @Implementation
        protected Canvas lockCanvas(Rect dirty) {
            frames++;
            return new Canvas(frame);
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    /** Creates the engine, its surface and shows it; returns it with the first frames drawn. */
    public static WallpaperService.Engine start(Class<? extends WallpaperService> service) throws Exception {
        frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        Field allowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        allowed.setAccessible(true);
        allowed.setBoolean(engine, true);
        // the system's side of the engine (isPreview() reads it): an empty one, not a preview
        Field wrapper = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        wrapper.setAccessible(true);
        wrapper.set(engine, ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(wrapper.getType()));
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 1, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        idle(300);
        return engine;
    }

    /** Asserts that the engine draws one frame every frameMillis: a single frame loop. */
    public static void assertOneFrameLoop(long frameMillis) {
        frames = 0;
        idle(frameMillis * 10);
        org.junit.Assert.assertTrue("frames drawn: " + frames, frames >= 9 && frames <= 11);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Bitmap draw(Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap shot = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    public static void save(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
