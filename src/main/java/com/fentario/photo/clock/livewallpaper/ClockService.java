/*
 * Runs an Android live wallpaper that draws an analog clock over a user-chosen photo, with
 * optional particle effects, and lets the user drag and pinch the clock into place. The engine
 * redraws by posting message 0x1e to its Handler. Each drawFrame paints the background, spawns and
 * moves particles, composes the face and three rotated hands into one bitmap, draws it through
 * userMatrix, and then queues the next frame after refreshDelayValue milliseconds. Touch events
 * edit userMatrix. When the wallpaper is hidden, userMatrix is written to the default
 * SharedPreferences as nine comma-separated floats, and it is read back when the wallpaper becomes
 * visible. Preference changes reach the engine through its listener and update fields that the
 * next frame reads.
 */
package com.fentario.photo.clock.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.fentario.photo.clock.livewallpaper.ModernClock.Clock_Settings;
import com.fentario.photo.clock.livewallpaper.ModernClock.ModernClockSettings;
import com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.BubbleParticle;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.FadingParticle;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.DriftingParticle;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.FloatingParticle;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.TypedParticle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Holds state that its engines share. userMatrix and savedMatrix are static, so a preview engine
 * and the home-screen engine move the same clock. The background bitmap and the initialized flag
 * belong to the service rather than to each engine.
 */
public class ClockService extends WallpaperService {

    // Matrix for tracking touch-based position/scale transformations applied to the clock face.
    static Matrix userMatrix = new Matrix();
    /**
     * Copy of userMatrix taken at the start of each drag or pinch. Every MOVE event rebuilds
     * userMatrix from this copy, so the gesture offset is applied once per event instead of piling
     * up across events.
     */
    static Matrix savedMatrix = new Matrix();

    // Reference to the currently active rendering engine, set when the engine is created.
    private ClockEngine engine;
    /**
     * Decoded photo drawn behind the clock. It is null when no path is set, and then
     * drawBackground leaves only the black fill.
     */
    private Bitmap background;
    /**
     * Path string taken from the "mytotal_images" preference and passed to BitmapLoader.
     */
    private String backgroundPath;
    /**
     * Service-wide flag, so the canvas-size probe and first frame in onSurfaceCreated run once per
     * service instance, not once per engine or per surface.
     */
    private boolean initialized;
    private SharedPreferences.Editor prefEditor;
    // Arrays of clock hand drawable IDs loaded from ClockFaces, indexed by clock style.
    private int[] hourHandIds;
    private int[] minuteHandIds;
    private int[] secondHandIds;
    // Temporary Matrix used when composing individual clock hands onto the face bitmap.
    private Matrix handMatrix;
    // Values array extracted from userMatrix each frame to read/apply translation and scale.
    float[] matrixValues = new float[9];
    /**
     * Scratch array used by the pinch branch of onTouchEvent and when onVisibilityChanged writes
     * the matrix to preferences.
     */
    float[] savedMatrixValues = new float[9];
    // Angles (degrees) for each hand, computed from the current system time each frame.
    // Initialized to -1 as a sentinel until the first frame computes them.
    private int hourAngle = -1;
    private int minuteAngle = -1;
    private int secondAngle = -1;
    private MyApplication app;

    /**
     * Decodes the photo at backgroundPath and passes the longer screen side as the size argument,
     * e.g. 2340 on a 1080x2340 display, so portrait and landscape get the same limit. A null path
     * clears the bitmap.
     */
    private void loadBackground() {
        if (backgroundPath != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            background = BitmapLoader.decodeScaled(getApplicationContext(), backgroundPath, Math.max(dm.heightPixels, dm.widthPixels));
        } else {
            background = null;
        }
    }

    /**
     * Stores the path and decodes it right away, so background always matches the last path set
     * here.
     */
    private void setBackgroundPath(String path) {
        this.backgroundPath = path;
        loadBackground();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = MyApplication.getInstance();
    }

    @Override
    public Engine onCreateEngine() {
        // Keeps the newest engine in a field. Each call replaces it, so when a preview and a
        // home-screen engine are both alive, only the later one is referenced here.
        engine = new ClockEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        engine = null;
        super.onDestroy();
    }

    /**
     * Renders one wallpaper surface and handles its input. It listens for preference changes, gets
     * gesture callbacks from its own GestureDetector, and drives its frame loop through
     * frameHandler. Its fields hold the loaded bitmaps, the particle lists, the current gesture
     * state and the settings read from preferences.
     */
    private class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        boolean secondNeedleEnabled;
        SharedPreferences prefs;

        private long oneDayMillis = 1000 * 60 * 60 * 24;
        private Paint bitmapPaint;
        private Bitmap clockFace;
        private Bitmap glow;
        private Bitmap hourHand;
        private Bitmap minuteHand;
        private Bitmap secondHand;

        private Float animSpeed = 30f;
        private Float animSpeedLow = 6f;
        private Random random = new Random();
        /**
         * Each particle list grows up to ModernClockSettings.bubbleNumber while animations are on.
         * Only the list chosen by heartDirection is moved and drawn in a frame.
         */
        private ArrayList<BubbleParticle> waterBubbles; // bubbles
        private ArrayList<DriftingParticle> snowflakes; // flakes
        private ArrayList<FadingParticle> rainDrops; // raindrops
        private ArrayList<TypedParticle> heartParticles;// hearts bubble
        private ArrayList<FloatingParticle> sparkles; // sparkles
        BubbleParticle lastBubble = null;
        private Bitmap currentBitmap;
        private TypedParticle heartParticle;

        private Bitmap sparkleBitmap1;
        private Bitmap sparkleBitmap2;
        private Bitmap sparkleBitmap3;
        private Bitmap sparkleBitmap4;
        private Bitmap sparkleBitmap5;
        private Bitmap heartBitmap;
        private Bitmap bubbleBitmap;
        private Paint filterPaint;
        private GestureDetector gestureDetector;
        private Paint textPaint;
        Date lastUpdate = null;
        private Bitmap tempBitmap;
        /**
         * Set in onCreate to half the display width and the display height divided by 2.4, e.g.
         * 540 and 975 on a 1080x2340 display.
         */
        private int centerX;
        private int centerY;
        /**
         * Width and height of the face bitmap that onCreate decodes first, read before
         * loadClockFace replaces that bitmap.
         */
        private Integer clockWidth;
        private Integer clockHeight;
        int textStyle;
        private int bubbleSize;
        /**
         * Selections copied from preferences in onCreate and kept current by
         * onSharedPreferenceChanged.
         */
        int backgroundSelection;
        int colorSelection;
        int watchSelection;
        /**
         * Style index. loadHandBitmaps uses it to pick a hand set for values 0 to 24, and onCreate
         * uses it to index faceIds.
         */
        int handStyle;
        private float touchX;
        private float touchY;
        Calendar calendar;
        /**
         * Chooses which particle list drawFrame moves and draws: 0 snowflakes, 1 bubbles, 2
         * sparkles, 3 rain, 4 hearts. Any other value draws no particles.
         */
        private int heartDirection;
        String imagesList;
        /**
         * 0 means idle, 1 a one-finger drag, 2 a two-finger pinch. It is set on DOWN and
         * POINTER_DOWN and reset to 0 on any UP.
         */
        int touchMode = 0;
        /**
         * Position of the first finger at ACTION_DOWN. A drag offsets the clock by the finger's
         * distance from this point.
         */
        PointF touchStart = new PointF();
        /**
         * Midpoint of the two fingers at POINTER_DOWN. It stays fixed as the scaling pivot for the
         * whole pinch.
         */
        PointF pinchCenter = new PointF();
        /**
         * x0, x1, y0, y1 recorded at pinch start; null outside a pinch.
         */
        float[] pointerCoords = null;
        /**
         * Finger distance at pinch start, used as the divisor when the scale factor is computed
         * during a pinch.
         */
        float pinchSpacing = 1f;
        private boolean backgroundInit;

        /**
         * Screen size read once in the constructor. restoreMatrix uses it to center the clock when
         * no position has been saved.
         */
        private final int screenWidth;
        private final int screenHeight;

        /**
         * Reads the display size twice: DisplayMetrics fills the final fields, and the Display
         * getters fill screenSize. screenSize is declared below this constructor, but Java runs
         * field initializers before the constructor body, so it is not null here.
         */
        ClockEngine() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();

        }


        /**
         * Face drawable ids from ClockFaces, indexed by handStyle.
         */
        private int[] faceIds;
        Point screenSize = new Point();
        String watchFaceName;
        private boolean visible;
        private boolean pendingStart;
        private String heartDirectionValue;
        /**
         * Milliseconds between frames. onCreate changes it to 30, which allows at most about 33
         * frames per second, fewer when drawing itself takes time.
         */
        private int refreshDelayValue = 10;
        /**
         * Goes up by one per frame and wraps to 0 at 10000. Spawning uses frameCounter % 5, and
         * 10000 is a multiple of 5, so the wrap keeps the every-fifth-frame rhythm.
         */
        private int frameCounter;
        private int canvasWidth;
        private int canvasHeight;
        Typeface font;


        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the engine, so
         * drawFrame always runs on that thread, the same one that delivers touch and visibility
         * callbacks.
         */
        private Handler frameHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // 0x1e is 30 in decimal. The message 30 sent by onSurfaceCreated arrives here
                    // too.
                    case 0x1e:

                        try {
                            drawFrame();
                        } catch (NullPointerException e) {
                            // If a NullPointerException escapes drawFrame, drawFrame is called
                            // once more. An exception from that second call is not caught here.
                            drawFrame();
                        }
                        break;
                }
            }
        };
        /**
         * Read from "animations_photo_modern", default true. While it is false, no particles are
         * spawned or drawn, but the existing lists are kept.
         */
        boolean animationsEnabled;


        /**
         * Distance in pixels between pointer 0 and pointer 1, so the event must carry at least two
         * pointers. For example, (100,100) and (400,500) give sqrt(300² + 400²) = 500.
         */
        private float spacing(MotionEvent event) {

            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);

        }

        /**
         * Number of particles drawn this frame: the smaller of bubbleNumber and the list size.
         * Lowering bubbleNumber therefore hides the extra particles without removing them.
         */
        private int activeCount;

        /**
         * Builds a new ARGB bitmap on each call by drawing the face, the glow, and then the hour,
         * minute and second hands. Each hand is rotated about the bitmap center, so the hand
         * images must match the face size and have their pivot at the center.
         */
        private Bitmap drawClockFrame(Canvas canvas) {


            calendar = Calendar.getInstance();
            // Calendar.HOUR runs 0 to 11, so the hour hand turns 360 degrees every 12 hours at 30
            // degrees per hour.
            int hours = calendar.get(Calendar.HOUR);
            int minutes = calendar.get(Calendar.MINUTE);
            int seconds = calendar.get(Calendar.SECOND);


            //  Calculate all of the angles
            hourAngle = (hours * 30) + ((minutes / 12) * 6);
            // Each minute and each second is 6 degrees. The hour angle above adds 6 degrees per 12
            // whole minutes, using integer division. At 3:47 it is 90 + (47/12)*6 = 90 + 18 = 108,
            // so the hour hand moves in 6-degree jumps rather than smoothly.
            minuteAngle = minutes * 6;
            secondAngle = seconds * 6;
            Bitmap clockBitmap;
            // When a face is loaded, the output bitmap takes the face's size and the rotations
            // pivot on its center; a 380x380 face, for example, pivots at 190,190.
            if (clockFace != null) {
                clockBitmap = Bitmap.createBitmap(clockFace.getWidth(), clockFace.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas clockCanvas = new Canvas(clockBitmap);
                handMatrix = new Matrix();
                clockCanvas.drawBitmap(clockFace, 0, 0, null);
                clockCanvas.drawBitmap(glow, 0, 0, null);
                handMatrix.setRotate(hourAngle, clockFace.getWidth() / 2, clockFace.getHeight() / 2);
                clockCanvas.drawBitmap(hourHand, handMatrix, null);
                handMatrix = new Matrix();
                handMatrix.setRotate(minuteAngle, clockFace.getWidth() / 2, clockFace.getHeight() / 2);
                clockCanvas.drawBitmap(minuteHand, handMatrix, null);
                handMatrix = new Matrix();
                handMatrix.setRotate(secondAngle, clockFace.getWidth() / 2, clockFace.getHeight() / 2);
                clockCanvas.drawBitmap(secondHand, handMatrix, null);
            } else {
                // Without a face, a fixed 380x380 output bitmap is used, and the hands rotate
                // about its center, 190,190.
                clockBitmap = Bitmap.createBitmap(380, 380, Bitmap.Config.ARGB_8888);
                Canvas clockCanvas = new Canvas(clockBitmap);
                handMatrix = new Matrix();
                clockCanvas.drawBitmap(clockFace, 0, 0, null);
                clockCanvas.drawBitmap(glow, 0, 0, null);
                handMatrix.setRotate(hourAngle, 190, 190);
                clockCanvas.drawBitmap(hourHand, handMatrix, null);
                handMatrix = new Matrix();
                handMatrix.setRotate(minuteAngle, 190, 190);
                clockCanvas.drawBitmap(minuteHand, handMatrix, null);
                handMatrix = new Matrix();
                handMatrix.setRotate(secondAngle, 190, 190);
                clockCanvas.drawBitmap(secondHand, handMatrix, null);
            }

            return clockBitmap;
        }

        /**
         * Restores the clock transform from "save_matrix_values": nine comma-separated floats in
         * Matrix index order, as written by onVisibilityChanged. The string must split into at
         * least nine parts, and parseFloat throws on text that is not a number. With nothing
         * saved, it builds a pure translation that centers a 380-pixel face.
         */
        private void restoreMatrix() {
            String matrixString = prefs.getString("save_matrix_values", null);

            if (matrixString != null) {
                String[] matrixValuesString = matrixString.split(",");
                float[] matrixValuesFloat = new float[9];
                for (int i = 0; i < 9; i++) {
                    matrixValuesFloat[i] = Float.parseFloat(matrixValuesString[i]);
                }
                // Both matrices get the same values, so a gesture that starts now begins from the
                // restored position.
                userMatrix.setValues(matrixValuesFloat);
                savedMatrix.setValues(matrixValuesFloat);
            } else {
                // Integer arithmetic. On a 1080x2340 screen the translation is 540 - 190 = 350 and
                // 1170 - 190 = 980. This replaces the service's matrixValues array with a new
                // nine-entry array, which drawFrame and onTouchEvent refill later.
                matrixValues = new float[]{1, 0, screenWidth / 2 - 190, 0, 1, screenHeight / 2 - 190, 0, 0, 1};
                userMatrix.setValues(matrixValues);
                savedMatrix.setValues(matrixValues);
            }
        }

        /**
         * Stores in point the midpoint of pointers 0 and 1; for example, (100,100) and (400,500)
         * give (250,300).
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Decodes the hour, minute and second hand drawables for handStyle 0 to 24. Styles 1, 6,
         * 7, 8, 12, 18 and 21 also reload glow. Any other value leaves every hand bitmap as it
         * was, for example the ones onCreate decoded from the ClockFaces arrays.
         */
        private void loadHandBitmaps() {
            if (handStyle == 0) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec);
            } else if (handStyle == 1) {
                glow = BitmapFactory.decodeResource(getResources(), R.drawable.glow2);
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr2);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min2);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec2);
            } else if (handStyle == 2) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr3);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min3);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec3);
            } else if (handStyle == 3) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr4);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min4);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec4);
            } else if (handStyle == 4) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr5);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min5);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec5);
            } else if (handStyle == 5) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr6);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min6);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec6);
            } else if (handStyle == 6) {
                glow = BitmapFactory.decodeResource(getResources(), R.drawable.glow2);
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr7);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min7);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec7);
            } else if (handStyle == 7) {
                glow = BitmapFactory.decodeResource(getResources(), R.drawable.glow2);
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr8);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min8);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec8);
            } else if (handStyle == 8) {
                glow = BitmapFactory.decodeResource(getResources(), R.drawable.glow2);
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr9);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min9);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec9);
            } else if (handStyle == 9) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr10);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min10);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec10);
            } else if (handStyle == 10) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr11);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min11);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec11);
            } else if (handStyle == 11) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr12);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min12);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec12);
            } else if (handStyle == 12) {
                glow = BitmapFactory.decodeResource(getResources(), R.drawable.glow2);
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr13);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min13);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec13);
            } else if (handStyle == 13) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr14);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min14);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec14);
            } else if (handStyle == 14) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr15);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min15);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec15);
            } else if (handStyle == 15) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr16);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min16);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec16);
            } else if (handStyle == 16) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr17);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min17);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec17);
            } else if (handStyle == 17) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr18);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min18);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec18);
            } else if (handStyle == 18) {
                glow = BitmapFactory.decodeResource(getResources(), R.drawable.glow2);
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr19);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min19);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec19);
            } else if (handStyle == 19) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr20);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min20);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec20);
            } else if (handStyle == 20) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr21);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min21);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec21);
            } else if (handStyle == 21) {
                glow = BitmapFactory.decodeResource(getResources(), R.drawable.glow2);
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr22);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min22);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec22);
            } else if (handStyle == 22) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr23);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min23);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec23);
            } else if (handStyle == 23) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr24);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min24);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec24);
            } else if (handStyle == 24) {
                hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hr25);
                minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.min25);
                secondHand = BitmapFactory.decodeResource(getResources(), R.drawable.sec25);
            }
        }

        /**
         * Paints the photo stretched over the whole canvas. On the first non-preview frame, it
         * records the canvas size and decodes imagesList. A preview engine skips that step and
         * draws only a background that is already loaded, for example by onVisibilityChanged.
         */
        private void drawBackground(Canvas canvas) {
            if (!backgroundInit && !isPreview()) {
                canvasWidth = canvas.getWidth();
                canvasHeight = canvas.getHeight();
                setBackgroundPath(imagesList);
                backgroundInit = true;
            }
            if (background != null) {
                canvasWidth = canvas.getWidth();
                canvasHeight = canvas.getHeight();
                // Replaces background with a copy scaled to the canvas, ignoring aspect ratio.
                // After a size change, the new copy is scaled from the previous copy, not decoded
                // again from the file.
                background = Bitmap.createScaledBitmap(background, canvasWidth, canvasHeight, false);
                canvas.drawBitmap(background, 0, 0, bitmapPaint);
            }
        }

        /**
         * Draws one frame and always reschedules the next one in finally. The loop therefore keeps
         * running until something removes the 0x1e message, as onSurfaceDestroyed, onDestroy and
         * the hidden branch of onVisibilityChanged do. The canvas is locked and posted even when
         * the wallpaper is not visible; only the drawing depends on visible.
         */
        private void drawFrame() {

            frameCounter++;
            // Wraps the counter back to 0.
            if (frameCounter >= 10000)
                frameCounter = 0;
            if (!pendingStart && visible) {

                pendingStart = true;

            }
            Canvas canvas = null;
            try {
                watchFaceName = Clock_Settings.faceName;

                final SurfaceHolder holder = getSurfaceHolder();
                // lockCanvas can return null while the surface is not ready. When that happens and
                // the wallpaper is visible, the first draw call throws, the catch prints the
                // trace, and finally skips posting but still schedules the next frame.
                canvas = holder.lockCanvas();
                // Copies the current transform into matrixValues on each frame.
                userMatrix.getValues(matrixValues);
                if (visible) {

                    canvas.drawColor(Color.BLACK);

                    drawBackground(canvas);
                    if (animationsEnabled) {
                        // A bubble is spawned on every fifth frame until the list reaches
                        // bubbleNumber. For example, 20 bubbles take 100 frames, about 3 seconds
                        // at 30 ms per frame plus drawing time.
                        if (frameCounter % 5 == 0 && waterBubbles.size() < ModernClockSettings.bubbleNumber) {

                            currentBitmap = bubbleBitmap;
                            lastBubble = new BubbleParticle(currentBitmap, canvasHeight, canvasWidth);
                            waterBubbles.add(lastBubble);
                        }

                        // Hearts are spawned on every frame, not every fifth, and take bubbleSize.
                        // After the size preference clears this list, it refills at one heart per
                        // frame.
                        if (heartParticles.size() < ModernClockSettings.bubbleNumber) {
                            currentBitmap = heartBitmap;

                            heartParticles.add(new TypedParticle(currentBitmap, canvasHeight, canvasWidth, bubbleSize));
                        }

                        if (frameCounter % 5 == 0 && snowflakes.size() < ModernClockSettings.bubbleNumber) {

                            // Each new snowflake decodes its bitmap from resources again. The
                            // other effects reuse bitmaps loaded in onCreate.
                            tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake0);
                            snowflakes.add(new DriftingParticle(tempBitmap, canvasHeight, canvasWidth));
                        }

                        if (frameCounter % 5 == 0 && rainDrops.size() < ModernClockSettings.bubbleNumber) {


                            // FadingParticle receives width before height, the opposite order from
                            // the other particle constructors here.
                            rainDrops.add(new FadingParticle(BitmapFactory.decodeResource(getResources(), R.drawable.rainbig), canvasWidth, canvasHeight));
                        }
                        if (frameCounter % 5 == 0 && sparkles.size() < ModernClockSettings.bubbleNumber) {

                            tempBitmap = sparkleBitmap1;
                            // nextInt(5) + 1 gives 1 to 5. The value 5 goes to the default branch,
                            // so each of the five sparkle images is equally likely.
                            int imgId = random.nextInt(5) + 1;
                            switch (imgId) {
                                case 1:
                                    tempBitmap = sparkleBitmap1;
                                    break;
                                case 2:
                                    tempBitmap = sparkleBitmap2;
                                    break;
                                case 3:
                                    tempBitmap = sparkleBitmap3;
                                    break;
                                case 4:
                                    tempBitmap = sparkleBitmap4;
                                    break;
                                default:
                                    tempBitmap = sparkleBitmap5;
                                    break;
                            }
                            sparkles.add(new FloatingParticle(tempBitmap, canvasHeight, canvasWidth));
                        }

                    }
                    // The clock is composed after the background and before the particles, so
                    // particles draw on top of it.
                    Bitmap bitmap = drawClockFrame(canvas);
                    canvas.save();
                    if (userMatrix == null) {
                        canvas.drawBitmap(bitmap, canvas.getWidth() / 2 - clockFace.getWidth() / 2, canvas.getHeight() / 2 - clockFace.getHeight() / 2, null);
                    } else {
                        // userMatrix places the clock bitmap on the canvas: its translation is the
                        // top-left corner and its scale is the size factor set by pinching.
                        canvas.drawBitmap(bitmap, userMatrix, null);
                    }
                    canvas.restore();

                    // Only one effect is drawn per frame. The other lists still fill up to
                    // bubbleNumber while animations are on.
                    if (animationsEnabled) {
                        switch (heartDirection) {
                            case 0:
                                activeCount = Math.min(ModernClockSettings.bubbleNumber, snowflakes.size());
                                for (int i = 0; i < activeCount; i++) {
                                    DriftingParticle snowflakeParticle;
                                    snowflakeParticle = snowflakes.get(i);
                                    // An active particle moves toward touchX, touchY. An inactive
                                    // one advances with its own motion through step, fall or
                                    // setDirection, depending on its type.
                                    if (snowflakeParticle.isActive()) {
                                        snowflakeParticle.moveToward(touchX, touchY);
                                    } else {
                                        snowflakeParticle.step(true);
                                    }
                                    snowflakeParticle.draw(canvas, bitmapPaint);
                                }
                                break;
                            case 1:
                                activeCount = Math.min(ModernClockSettings.bubbleNumber, waterBubbles.size());
                                for (int i = 0; i < activeCount; i++) {
                                    BubbleParticle bubbleParticle;

                                    bubbleParticle = waterBubbles.get(i);
                                    if (bubbleParticle.isActive()) {
                                        bubbleParticle.moveToward(touchX, touchY);
                                    } else {
                                        // Bubbles are the one effect that calls step with false;
                                        // snowflakes and hearts pass true.
                                        bubbleParticle.step(false);
                                    }
                                    bubbleParticle.draw(canvas, bitmapPaint);
                                }
                                break;
                            case 2:
                                activeCount = Math.min(ModernClockSettings.bubbleNumber, sparkles.size());
                                for (int i = 0; i < activeCount; i++) {

                                    FloatingParticle sparkleParticle;
                                    sparkleParticle = sparkles.get(i);
                                    if (sparkleParticle.isActive()) {
                                        sparkleParticle.moveToward(touchX, touchY);
                                    } else {
                                        sparkleParticle.fall(true);
                                    }
                                    sparkleParticle.draw(canvas, bitmapPaint);
                                }
                                break;
                            case 3:
                                activeCount = Math.min(ModernClockSettings.bubbleNumber, rainDrops.size());
                                for (int i = 0; i < activeCount; i++) {
                                    FadingParticle drop;
                                    drop = rainDrops.get(i);
                                    if (drop.isActive()) {
                                        drop.moveToward(touchX, touchY);
                                    } else {
                                        drop.setDirection(true);
                                    }
                                    drop.draw(canvas, bitmapPaint);
                                }
                                break;
                            case 4:
                                activeCount = Math.min(ModernClockSettings.bubbleNumber, heartParticles.size());
                                for (int i = 0; i < activeCount; i++) {
                                    heartParticle = heartParticles.get(i);
                                    if (heartParticle.isActive()) {
                                        heartParticle.moveToward(touchX, touchY);
                                    } else {
                                        heartParticle.step(true);
                                    }
                                    heartParticle.draw(canvas, bitmapPaint);

                                }
                                break;
                        }

                    }
                }
            } catch (Exception e) {

                // Any exception in the frame is printed and swallowed, so finally can still post
                // the canvas and schedule the next frame.
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    // Posting happens only when lockCanvas succeeded. A canvas that was locked
                    // must be unlocked and posted, or the surface stays locked.
                    getSurfaceHolder().unlockCanvasAndPost(canvas);
                }

                // Schedule the next frame, in place of any other one already queued, even after an error
                frameHandler.removeMessages(0x1e);
                frameHandler.sendEmptyMessageDelayed(0x1e, refreshDelayValue);
            }
        }


        /**
         * Decodes the face from DrawableIds.clockFaceId. That id must be set before this call for
         * the matching face to load; onCreate sets it from faceIds[handStyle].
         */
        private void loadClockFace() {

            clockFace = BitmapFactory.decodeResource(getResources(), DrawableIds.clockFaceId);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);


            waterBubbles = new ArrayList<>();
            snowflakes = new ArrayList<>();
            rainDrops = new ArrayList<>();
            heartParticles = new ArrayList<>();
            sparkles = new ArrayList<>();
            bitmapPaint = new Paint();

            //To load the images for particles
            heartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartupp);
            sparkleBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
            sparkleBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.s4);
            sparkleBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.s6);
            sparkleBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.s9);
            sparkleBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.s10);
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waterbubble_2);

            // Register for preference changes
            prefs = PreferenceManager.getDefaultSharedPreferences(ClockService.this);
            // Lets onSharedPreferenceChanged update the fields while the wallpaper runs; onDestroy
            // unregisters it.
            prefs.registerOnSharedPreferenceChangeListener(this);
            prefEditor = prefs.edit();
            bubbleSize = prefs.getInt("bubblesize_photo", 0);
            animationsEnabled = prefs.getBoolean("animations_photo_modern", true);
            heartDirectionValue = prefs.getString("Heart_direction_photo_modern", "2");
            // The stored value must be a decimal integer string, or parseInt throws. The default
            // "2" selects sparkles.
            heartDirection = Integer.parseInt(heartDirectionValue);


            // Replacing the static matrices affects every engine of this service, since they all
            // share them. restoreMatrix below fills them.
            userMatrix = new Matrix();
            savedMatrix = new Matrix();

            font = Typeface.createFromAsset(getAssets(), "fonts/f2.ttf");

            // This face is decoded only to give its width and height to clockWidth and
            // clockHeight. loadClockFace replaces it a few lines further down.
            clockFace = BitmapFactory.decodeResource(getResources(), R.mipmap.clock7);

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            filterPaint = new Paint();
            filterPaint.setAntiAlias(true);
            filterPaint.setFilterBitmap(true);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setAlpha(255);
            textPaint.setTextSize(38);
            // Starting at -1 makes the first increment give 0, a multiple of 5, so the first frame
            // spawns one particle of each type.
            frameCounter = -1;

            gestureDetector = new GestureDetector(this);

            touchX = -1;
            touchY = -1;
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setAlpha(255);
            textPaint.setTextSize(38);
            // The ClockFaces arrays are indexed by Clock_Settings.clockIndex just below. An index
            // past their length throws ArrayIndexOutOfBoundsException here.
            faceIds = ClockFaces.faceIds;
            hourHandIds = ClockFaces.hourHandIds;
            minuteHandIds = ClockFaces.minuteHandIds;
            secondHandIds = ClockFaces.secondHandIds;
            frameCounter = -1;

            hourHand = BitmapFactory.decodeResource(getResources(), hourHandIds[Clock_Settings.clockIndex]);
            minuteHand = BitmapFactory.decodeResource(getResources(), minuteHandIds[Clock_Settings.clockIndex]);
            secondHand = BitmapFactory.decodeResource(getResources(), secondHandIds[Clock_Settings.clockIndex]);
            glow = BitmapFactory.decodeResource(getResources(), R.drawable.glow2);
            clockWidth = clockFace.getWidth();
            clockHeight = clockFace.getHeight();


            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);

            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point windowSize = new Point();
            windowSize.x = display.getWidth();
            windowSize.y = display.getHeight();
            centerX = windowSize.x / 2;
            // Dividing by 2.4 puts centerY above the middle of the screen, e.g. 2340 / 2.4 = 975
            // rather than 1170.
            centerY = (int) (windowSize.y / 2.4F);
            // Runs before DrawableIds.clockFaceId is updated at the end of this method, so it
            // decodes whatever id was set there before. onVisibilityChanged calls loadClockFace
            // again when the wallpaper is shown.
            loadClockFace();
            // Replaces the field default of 10 ms with 30 ms between frames.
            refreshDelayValue = 30;
            colorSelection = prefs.getInt("color_selection", 0);
            watchSelection = prefs.getInt("watchic_selection", 0);
            backgroundSelection = prefs.getInt("background_selection", 0);
            imagesList = prefs.getString("mytotal_images", null);
            textStyle = prefs.getInt("mytext_style", 0);
            // Select watch style
            handStyle = prefs.getInt("watchic_selection", 0);
            // Overwrites the preference value read just above with Clock_Settings.clockIndex, so
            // in onCreate the face and hands follow that index. onVisibilityChanged later takes
            // handStyle from "watchic_selection" instead.
            handStyle = Clock_Settings.clockIndex;
            restoreMatrix();
            // faceIds must have an entry for handStyle.
            DrawableIds.clockFaceId = faceIds[handStyle];
            loadHandBitmaps();
            gestureDetector = new GestureDetector(this);

        }

        @Override
        public void onDestroy() {

            // Stops the frame loop before unregistering, so no queued frame runs against a
            // destroyed engine.
            frameHandler.removeMessages(0x1e);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ClockService.this);
            // Unregistering needs the same listener object that onCreate registered, which is this
            // engine.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        /**
         * These GestureDetector callbacks do no work. Dragging and pinching are handled directly
         * in onTouchEvent.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Each case re-reads only its own key. The "color_selection" case has no break and
            // continues into "mytext_style", so it also re-reads the text style. Keys not listed
            // here are ignored.
            switch (key) {
                case "watchic_selection":
                    watchSelection = prefs.getInt("watchic_selection", 0);
                    break;
                case "background_selection":
                    backgroundSelection = prefs.getInt("background_selection", 0);
                    break;
                case "color_selection":
                    colorSelection = prefs.getInt("color_selection", 0);
                case "mytext_style":
                    textStyle = prefs.getInt("mytext_style", 0);
                    break;

                case "bubblesize_photo": {
                    // The default here is 3, while onCreate uses 0 when the key is missing.
                    // Emptying heartParticles makes drawFrame rebuild the hearts at the new size.
                    bubbleSize = prefs.getInt(key, 3);
                    heartParticles.removeAll(heartParticles);
                }
                break;

                case "secneedel_photo":

                    secondNeedleEnabled = prefs.getBoolean(key, false);
                    break;

                case "Heart_direction_photo_modern":
                    heartDirectionValue = prefs.getString(key, "2");
                    // Switching the effect keeps every list, so the newly chosen effect appears
                    // with the particles it has already gathered.
                    heartDirection = Integer.parseInt(heartDirectionValue);
                    break;

                case "animations_photo_modern":
                    animationsEnabled = prefs.getBoolean(key, true);
                    break;
            }
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Runs once per service because the flag is stored on the service. It locks the canvas
            // only to learn its size, posts it back unchanged, and then starts the frame loop.
            if (!initialized) {
                initialized = true;
                try {
                    Canvas canvas = holder.lockCanvas();

                    canvasHeight = canvas.getHeight();
                    canvasWidth = canvas.getWidth();
                    holder.unlockCanvasAndPost(canvas);
                    // what = 30 is the same message as 0x1e, so this triggers drawFrame.
                    frameHandler.sendEmptyMessage(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stops scheduling so no frame tries to lock a surface that is being destroyed.
            // onVisibilityChanged(true) starts the loop again.
            frameHandler.removeMessages(0x1e);
            super.onSurfaceDestroyed(holder);
        }


        @Override
        public void onTouchEvent(MotionEvent event) {

            super.onTouchEvent(event);
            // The detector sees every event. Its return value is ignored, and the switch below
            // always runs.
            gestureDetector.onTouchEvent(event);
            // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    // Takes the snapshot that every following MOVE starts from.
                    savedMatrix.set(userMatrix);
                    touchStart.set(event.getX(), event.getY());
                    touchMode = 1;
                    pointerCoords = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    // Records the starting spacing, a fresh snapshot and the pivot, so the scale
                    // is measured from the moment the second finger lands.
                    pinchSpacing = spacing(event);
                    savedMatrix.set(userMatrix);
                    midPoint(pinchCenter, event);
                    touchMode = 2;
                    pointerCoords = new float[4];
                    pointerCoords[0] = event.getX(0);
                    pointerCoords[1] = event.getX(1);
                    pointerCoords[2] = event.getY(0);
                    pointerCoords[3] = event.getY(1);
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture. A finger still on the screen does not drag
                // again until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    pointerCoords = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        // The drag rebuilds the transform from the snapshot plus the total finger
                        // offset since DOWN. It then clamps the translation so the clock stays
                        // inside the canvas, and the scaled width also serves as the vertical
                        // limit. For example, a 380-pixel face at scale 1 on a 1080-wide canvas
                        // keeps x between 0 and 700.
                        userMatrix.set(savedMatrix);
                        userMatrix.postTranslate(event.getX() - touchStart.x, event.getY() - touchStart.y);
                        userMatrix.getValues(matrixValues);
                        float fWidth1 = clockFace.getWidth() * matrixValues[Matrix.MSCALE_X]; //getting the bitmap's width with scaled value.
                        if (matrixValues[Matrix.MTRANS_X] < 0) {
                            matrixValues[Matrix.MTRANS_X] = 0;
                            userMatrix.setValues(matrixValues);
                        } else if (matrixValues[Matrix.MTRANS_X] > canvasWidth - fWidth1) {
                            matrixValues[Matrix.MTRANS_X] = (canvasWidth - fWidth1);
                            userMatrix.setValues(matrixValues);
                        }
                        if (matrixValues[Matrix.MTRANS_Y] < 0) {
                            matrixValues[Matrix.MTRANS_Y] = 0;
                            userMatrix.setValues(matrixValues);

                        } else if (matrixValues[Matrix.MTRANS_Y] > canvasHeight - fWidth1) {
                            matrixValues[Matrix.MTRANS_Y] = (canvasHeight - fWidth1);
                            userMatrix.setValues(matrixValues);
                        }
                    } else if (touchMode == 2 && event.getPointerCount() == 2) {
                        float fDistance1 = spacing(event);
                        userMatrix.set(savedMatrix);
                        // Spacings of 10 pixels or less leave userMatrix at the snapshot, so
                        // fingers that nearly touch cannot produce extreme ratios.
                        if (fDistance1 > 10) {
                            // The scale is relative to the pinch start and applied to the
                            // snapshot. For example, fingers 200 pixels apart moving to 300 give
                            // 1.5, which turns a snapshot scale of 1.0 into 1.5 before the clamp
                            // below.
                            float scaleValue = fDistance1 / pinchSpacing;
                            userMatrix.postScale(scaleValue, scaleValue, pinchCenter.x, pinchCenter.y);
                            userMatrix.getValues(savedMatrixValues);
                            // The scale is clamped to 0.5 through 1.2 by overwriting the scale
                            // entries directly, without adjusting the translation, so after a
                            // clamp the clock no longer pivots exactly on pinchCenter. The 1.5
                            // from the example becomes 1.2.
                            if (savedMatrixValues[Matrix.MSCALE_X] < 0.5F) {
                                savedMatrixValues[Matrix.MSCALE_X] = 0.5F;
                                savedMatrixValues[Matrix.MSCALE_Y] = 0.5F;
                                userMatrix.setValues(savedMatrixValues);
                            } else if (savedMatrixValues[Matrix.MSCALE_X] > 1.2F) {
                                savedMatrixValues[Matrix.MSCALE_X] = 1.2F;
                                savedMatrixValues[Matrix.MSCALE_Y] = 1.2F;
                                userMatrix.setValues(savedMatrixValues);
                            }
                            // Applies the same edge clamp as the drag, using the clamped scale.
                            float fWidth = clockFace.getWidth() * savedMatrixValues[Matrix.MSCALE_X]; //getting bitmap's width with scaled value.
                            if (savedMatrixValues[Matrix.MTRANS_X] < 0) {
                                savedMatrixValues[Matrix.MTRANS_X] = 0;
                                userMatrix.setValues(savedMatrixValues);
                            } else if (savedMatrixValues[Matrix.MTRANS_X] > canvasWidth - fWidth) {
                                savedMatrixValues[Matrix.MTRANS_X] = (canvasWidth - fWidth);
                                userMatrix.setValues(savedMatrixValues);
                            }
                            if (savedMatrixValues[Matrix.MTRANS_Y] < 0) {
                                savedMatrixValues[Matrix.MTRANS_Y] = 0;
                                userMatrix.setValues(savedMatrixValues);
                            } else if (savedMatrixValues[Matrix.MTRANS_Y] > canvasHeight - fWidth) {
                                savedMatrixValues[Matrix.MTRANS_Y] = (canvasHeight - fWidth);
                                userMatrix.setValues(savedMatrixValues);
                            }
                        }
                    }
                    break;
            }
        }


        @Override
        public void onVisibilityChanged(boolean visible) {

            super.onVisibilityChanged(visible);

            this.visible = visible;

            if (visible) {
                loadClockFace();
                restoreMatrix();
                imagesList = prefs.getString("mytotal_images", null);
                handStyle = prefs.getInt("watchic_selection", 0);
                loadHandBitmaps();
                setBackgroundPath(imagesList);
                loadBackground();
                calendar = Calendar.getInstance();
                calendar.set(TimeSource.current.year(), TimeSource.current.month(), TimeSource.current.day(), TimeSource.current.hour(), TimeSource.current.minute(), TimeSource.current.second());
                // lastUpdate records the time from TimeSource.current at the moment the wallpaper
                // becomes visible. drawClockFrame reads Calendar.getInstance on every frame on its
                // own.
                lastUpdate = calendar.getTime();
                frameHandler.sendEmptyMessage(0x1e);
            } else {
                frameHandler.removeCallbacksAndMessages(null);
                userMatrix.getValues(savedMatrixValues);


                SharedPreferences.Editor editor = prefs.edit();
                // Writes the values in index order 0 to 8, MSCALE_X through MPERSP_2, the order in
                // which restoreMatrix reads them back with setValues. apply stores them
                // asynchronously.
                editor.putString("save_matrix_values", savedMatrixValues[Matrix.MSCALE_X] + "," + savedMatrixValues[Matrix.MSKEW_X] + "," + savedMatrixValues[Matrix.MTRANS_X] + "," + savedMatrixValues[Matrix.MSKEW_Y] + "," + savedMatrixValues[Matrix.MSCALE_Y] + "," + savedMatrixValues[Matrix.MTRANS_Y] + "," + savedMatrixValues[Matrix.MPERSP_0] + "," + savedMatrixValues[Matrix.MPERSP_1] + "," + savedMatrixValues[Matrix.MPERSP_2]);
                editor.apply();
            }
            // Asks for a garbage collection after every visibility change, shown or hidden.
            System.gc();
        }

    }

}
