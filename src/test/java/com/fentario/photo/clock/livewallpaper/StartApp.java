package com.fentario.photo.clock.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: {@code mvn -q test -Dtest=StartApp [-Dstart=<wallpaper service class>]}.
 * Without -Dstart it starts FirstActivity as the launcher does and saves the screen that shows as
 * target/start.png; with a service's class name it runs that wallpaper and saves a frame it draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Frames.CanvasSurface.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("start", "");
        File png = new File("target/start.png");
        if (name.isEmpty()) {
            Activity first = Robolectric.buildActivity(FirstActivity.class).create().start().resume().get();
            Intent shown = shadowOf(first).getNextStartedActivity();
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(shown.getComponent().getClassName());
            Frames.save(Frames.draw(Robolectric.buildActivity(screen, shown).create().start().resume().get()), png);
        } else {
            Frames.start((Class<? extends WallpaperService>) Class.forName(name));
            Frames.save(Frames.frame, png);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }
}
