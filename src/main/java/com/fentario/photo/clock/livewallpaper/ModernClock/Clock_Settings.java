/*
 * The modern clock's face picker. The saved watchic_selection index picks a dial and its three
 * hands from the parallel ClockFaces arrays for a ticking ClockView preview, and a horizontal
 * ColorAdapter list of faceIds lets the user choose another. A pick is saved and then shown
 * through showFace, which also updates the static clockIndex, faceName and
 * DrawableIds.clockFaceId. The two buttons open ModernClockSettings or the system live-wallpaper
 * chooser for ClockService.
 */
package com.fentario.photo.clock.livewallpaper.ModernClock;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.fentario.photo.clock.livewallpaper.ClockService;
import com.fentario.photo.clock.livewallpaper.DrawableIds;
import com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces;
import com.fentario.photo.clock.livewallpaper.R;
import com.fentario.photo.clock.livewallpaper.selector.ColorAdapter;
import com.fentario.photo.clock.livewallpaper.selector.Sections;

/**
 * Picks the modern clock's face from the 25 styles, places it on a live preview, and sets
 * ClockService as the wallpaper.
 */
public class Clock_Settings extends AppCompatActivity implements ColorAdapter.ColorPickListener {

    /**
     * The resource entry name of the current dial, for example clock3.
     */
    public static String faceName;
    public static int clockIndex;
    private ClockView clockView;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        clockView = (ClockView) findViewById(R.id.clockview);
        Button arrow = (Button) findViewById(R.id.arrow);
        clockView.setPref(prefs);
        clockView.setarrow(arrow);
        arrow.startAnimation(clockView.upDownAnimation);
        showFace(prefs.getInt("watchic_selection", 0));
        clockView.startTicking();

        RecyclerView faces = (RecyclerView) findViewById(R.id.faces);
        faces.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // clockIndex was just set by showFace, so the list receives the saved index.
        faces.setAdapter(new ColorAdapter(this, ClockFaces.faceIds, Sections.Section.CLOCKS, clockIndex));

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Clock_Settings.this, ModernClockSettings.class));
            }
        });
        findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system live-wallpaper preview with ClockService already selected.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(Clock_Settings.this, ClockService.class));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onColorPicked2(int position) {
        // The index is saved before the face is shown, so MyApplication restores the same face
        // when a process starts.
        prefs.edit().putInt("watchic_selection", position).apply();
        showFace(position);
    }

    /**
     * index must lie in 0..24, the range of every ClockFaces array, or the array reads below
     * throw.
     */
    private void showFace(int index) {
        clockIndex = index;
        // Also updates the dial id that DrawableIds keeps for ClockService.
        DrawableIds.clockFaceId = ClockFaces.faceIds[index];
        faceName = getResources().getResourceEntryName(ClockFaces.faceIds[index]);
        clockView.setDialResource(ClockFaces.faceIds[index]);
        clockView.setHourResource(ClockFaces.hourHandIds[index]);
        clockView.setMinuteResource(ClockFaces.minuteHandIds[index]);
        clockView.setSecondResource(ClockFaces.secondHandIds[index]);
        clockView.invalidate();
    }
}
