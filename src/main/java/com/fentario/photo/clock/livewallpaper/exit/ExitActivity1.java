/*
 * Exit screen showing up to six app ads, each an icon with a label that opens the entry's link
 * when tapped. onCreate reads a JSON file from external storage and parses its exit_ads array into
 * ads, or uses the six built-in entries when the file is missing or empty. bindAdViews then loads
 * each icon with Glide and fills its slot; if an icon fails to load, that slot's entry is replaced
 * by its built-in counterpart. A handler polls FirstActivity.isAdReady every two seconds, and once
 * it is true, the file is re-read and rebound after half a second; onDestroy clears the handler's
 * queue.
 */
package com.fentario.photo.clock.livewallpaper.exit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity1 extends Activity {

    /**
     * View pair for one slot; viewHolders keeps them in the same order as the id arrays.
     */
    private class AdViewHolder {
        ImageView image;
        TextView label;
    }

    String adJson;
    private ArrayList<AdEntry> ads;
    /**
     * The path is fixed when the activity object is created; readAdsFile reads from it on each
     * call.
     */
    String adsFilePath = Environment.getExternalStorageDirectory() + "/.Glauncherads/exitAds.txt";
    Handler handler = new Handler();
    /**
     * The two id arrays and the three fallback arrays are parallel, with six entries each: index i
     * of every array describes slot i.
     */
    int[] imageViewIds = new int[]{R.id.img1o, R.id.img2o, R.id.img3o,
            R.id.img4o, R.id.img5o, R.id.img6o};
    int[] nameViewIds = new int[]{R.id.name1o, R.id.name2o, R.id.name3o,
            R.id.name4o, R.id.name5o, R.id.name6o};
    String[] fallbackLinks = new String[]{"market://details?id=best.live_wallpapers.name_on_anniversary_cake",
            "market://details?id=best.nameeditorinstyle.nameart",
            "market://details?id=best.live_wallpapers.photo_audio_album",
            "market://details?id=best.live_wallpapers.valentine_day_photo_greetings&hl=en",
            "market://details?id=best.live_wallpapers.shiva_live_wallpaper",
            "market://details?id=best.blurbackground.DSLReffect"};
    String[] fallbackNames = new String[]{"Name On Anniversary Cake", "Name Editor In Style-Name Art",
            "Photo Audio Album Creater", "Love Photo Greetings", "Live Wallpaper Unlimited",
            "Blur Background-DSLR Effect,After Focus,pro Camera"};
    int[] fallbackImages = new int[]{R.drawable.app7, R.drawable.app8, R.drawable.app9, R.drawable.app10,
            R.drawable.app11, R.drawable.app12};
    ArrayList<AdViewHolder> viewHolders = new ArrayList<>();

    /**
     * Returns the exit_ads items in file order. Name, image name, link and version are required: a
     * missing one throws JSONException, which ends the loop, so earlier items are kept and the
     * rest are dropped. Invalid JSON or a missing exit_ads array gives an empty list.
     */
    private ArrayList<AdEntry> parseAds(String adJson) {
        ArrayList<AdEntry> entries = new ArrayList<>();
        try {
            JSONObject adJsonObject = new JSONObject(adJson);
            JSONArray jsonArray;
            JSONObject jsonObject;
            AdEntry entry;
            if (adJsonObject != JSONObject.NULL) {
                jsonArray = adJsonObject.getJSONArray("exit_ads");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != JSONObject.NULL) {
                            entry = new AdEntry();
                            entry.setName(jsonObject.getString(FirstActivity.appNameKey));
                            entry.setImageName(jsonObject.getString(FirstActivity.imageNameKey));
                            // The image path is optional; a missing key only leaves imagePath
                            // null, and the entry is still added.
                            try {
                                String icon = jsonObject.getString(FirstActivity.imagePathKey);
                                if (icon != null) {
                                    entry.setImagePath(icon);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            entry.setLink(jsonObject.getString(FirstActivity.playStoreLinkKey));
                            entry.setVersion(jsonObject.getInt(FirstActivity.versionKey));
                            entries.add(entry);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    private void bindAdViews() {
        // Walks all six slots; slots past ads.size() are left untouched and keep whatever they
        // last showed.
        for (int position = 0; position < this.viewHolders.size(); position++) {
            AdViewHolder holder = this.viewHolders.get(position);
            if (position < this.ads.size()) {
                try {
                    // Copies the loop values into finals for the callbacks, which run later, when
                    // the load completes.
                    final int index = position;
                    final AdViewHolder viewHolder = holder;
                    Glide.with(getApplicationContext()).load("file://" + this.ads.get(position).getImagePath()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The label and click handler are set only once the icon is ready;
                            // until then the slot keeps its previous label and listener.
                            viewHolder.label.setText(ExitActivity1.this.ads.get(index).getName());
                            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // ads is read at click time, not at bind time, so a later
                                        // reload or fallback swap changes where a tap leads.
                                        Uri uriUrl = Uri.parse(ExitActivity1.this.ads.get(index).getLink());
                                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                                        launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                                        launchBrowser.setData(uriUrl);
                                        ExitActivity1.this.startActivity(launchBrowser);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Returning false lets Glide place the drawable into the image view
                            // itself.
                            return false;
                        }

                        // The icon could not be loaded: show the built-in entry for this slot instead
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // The replacement has only a name and a link; it overwrites ads at
                            // index, so clicks on this slot open the built-in app.
                            AdEntry entry = new AdEntry();
                            viewHolder.image.setImageResource(ExitActivity1.this.fallbackImages[index]);
                            entry.setName(ExitActivity1.this.fallbackNames[index]);
                            entry.setLink(ExitActivity1.this.fallbackLinks[index]);
                            ExitActivity1.this.ads.set(index, entry);
                            viewHolder.label.setText(ExitActivity1.this.ads.get(index).getName());
                            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Uri uriUrl = Uri.parse(ExitActivity1.this.ads.get(index).getLink());
                                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                                        launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                                        launchBrowser.setData(uriUrl);
                                        ExitActivity1.this.startActivity(launchBrowser);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Returning true marks the failure as handled, so Glide does not apply
                            // its own error handling to the view.
                            return true;
                        }
                    }).into(viewHolder.image);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns the file's lines joined with no separators, or an empty string when the file is
     * missing or a read fails; partial content is cleared on IOException, so callers never parse
     * half a file.
     */
    public String readAdsFile() {
        BufferedReader reader = null;
        StringBuilder contents = new StringBuilder();
        File adsFile = new File(this.adsFilePath);
        if (adsFile.exists()) {
            String line;
            try {
                reader = new BufferedReader(new FileReader(adsFile));
                while (true) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    contents.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (contents.length() > 0) {
                    contents.delete(0, contents.length());
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return contents.toString();
    }

    @Override
    public void onBackPressed() {
        // Requests garbage collection, then returns RESULT_OK in the same way as the close button.
        System.gc();
        Runtime.getRuntime().gc();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and the no-title feature are set before setContentView;
        // requestWindowFeature must come before it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_new);
        // One animation instance is started on all six icons.
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.tilt);
        findViewById(R.id.back_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller receives RESULT_CANCELED unless
                // a result was set earlier.
                ExitActivity1.this.finish();
            }
        });
        findViewById(R.id.close_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity1.this.setResult(RESULT_OK);
                ExitActivity1.this.finish();
            }
        });
        for (int i = 0; i < this.imageViewIds.length; i++) {
            AdViewHolder viewHolder = new AdViewHolder();
            viewHolder.image = (ImageView) findViewById(this.imageViewIds[i]);
            viewHolder.label = (TextView) findViewById(this.nameViewIds[i]);
            viewHolder.image.startAnimation(rotateAnim);
            this.viewHolders.add(viewHolder);
        }
        // ads starts empty so it is non-null even if reading throws; in that case adJson stays
        // null.
        this.ads = new ArrayList<>();
        try {
            this.adJson = readAdsFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no file content, ads gets the six built-in entries; they carry no image path, so
        // their icons come from fallbackImages through the failure callback.
        if (this.adJson == null || this.adJson.length() <= 0) {
            for (int i = 0; i < this.fallbackLinks.length; i++) {
                AdEntry ad = new AdEntry();
                ad.setLink(this.fallbackLinks[i]);
                ad.setName(this.fallbackNames[i]);
                this.ads.add(ad);
            }
        } else {
            this.ads = parseAds(this.adJson);
        }
        bindAdViews();
        // Polls until the ads are ready, then reloads them from the file
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first check runs at once on the main thread; while ads are not ready,
                    // the runnable re-posts itself every 2000 ms.
                    if (FirstActivity.isAdReady()) {
                        ExitActivity1.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The re-read waits another 500 ms; an empty result leaves the
                                // current ads and views unchanged.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String adJson = null;
                                        try {
                                            adJson = ExitActivity1.this.readAdsFile();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (adJson != null && adJson.length() > 0) {
                                            ExitActivity1.this.ads = ExitActivity1.this.parseAds(adJson);
                                            ExitActivity1.this.bindAdViews();
                                        }
                                    }
                                }, 500);
                            }
                        });
                        return;
                    }
                    ExitActivity1.this.handler.postDelayed(this, 2000);
                } catch (Exception e) {
                    // After an exception, nothing re-posts the runnable, so polling stops.
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // Drops the pending poll so it cannot run after the activity is destroyed.
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
