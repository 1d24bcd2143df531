/*
 * Draws an analog clock that the user can drag and pinch-resize on screen. The dial and three hand
 * bitmaps are decoded from resource ids held in static fields. On each draw, renderDial paints the
 * hands onto an offscreen copy of the dial, each rotated about the dial centre by its current
 * angle, and onDraw paints that composite through the touch-controlled matrix. startTicking begins
 * a Handler loop that refreshes the angles from the system clock about once a second until the
 * view is detached. Touch gestures edit the matrix and clamp its scale and position to the screen;
 * when a finger lifts, the matrix's nine values are written to the SharedPreferences given through
 * setPref.
 */
package com.fentario.photo.clock.livewallpaper.ModernClock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.fentario.photo.clock.livewallpaper.MyApplication;
import com.fentario.photo.clock.livewallpaper.R;

import java.util.Calendar;

public class ClockView extends View {

    /**
     * These ids are static, so every ClockView shares them. readAttributes and the set*Resource
     * methods overwrite them, and a later view starts from whatever an earlier one left.
     */
    public static int dialResourceId = R.mipmap.clock7;
    public static int hourResourceId = R.drawable.hr;
    public static int minuteResourceId = R.drawable.min;
    public static int secondResourceId = R.drawable.sec;
    /**
     * Static as well. It holds a snapshot of matrix taken when a finger goes down, so each MOVE
     * rebuilds the transform from this base instead of compounding per-event deltas.
     */
    public static Matrix savedMatrix = new Matrix();
    Animation upDownAnimation;
    Button Arrow;
    private MyApplication App;
    private int dialIndex = -1;
    private Bitmap dialBitmap;
    private Matrix drawMatrix;
    private Bitmap hourBitmap;
    private Bitmap minuteBitmap;
    private Bitmap secondBitmap;
    private boolean running = false;

    /**
     * Hand angles in degrees, clockwise on screen. They stay -1 until updateAngles first runs with
     * running set.
     */
    private int hourAngle = -1;
    private int minuteAngle = -1;
    private int secondAngle = -1;

    private int drawCount = 0;
    ///translate///////

    float[] values = new float[9];
    float[] initValues = new float[9];
    Matrix matrix = new Matrix();
    /**
     * Gesture state set in onTouchEvent: 0 is idle, 1 is a one-finger drag, 2 is a two-finger
     * pinch.
     */
    int mode = 0;
    SharedPreferences prefs;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Holds x0, x1, y0, y1 captured at the second finger's down. It is non-null only while a pinch
     * is under way.
     */
    float[] pointerCoords = null;
    float startAngle = 0;
    float startDistance = 1;

    public boolean rotationEnabled = true;
    public boolean scaleEnabled = true;
    public boolean translationEnabled = true;
    public float minScale = 0.1f;
    public float maxScale = 10f;
    public ClockView(Context context) {
        super(context);
        initView(context);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initView(context);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Returns the angle of the line from the second pointer to the first, in degrees within
     * -180..180, as given by atan2. The event must carry at least two pointers.
     */
    private float angleBetween(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Returns a new ARGB bitmap the size of the dial with the three hands drawn over it. Each hand
     * bitmap is drawn at the origin and rotated about the dial centre, so it lines up only if it
     * has the dial's dimensions.
     */
    private Bitmap renderDial(Canvas canvas) {
        Bitmap offscreenBitmap;
        if (dialBitmap != null) {
            offscreenBitmap = Bitmap.createBitmap(dialBitmap.getWidth(), dialBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas offscreen = new Canvas(offscreenBitmap);
            drawMatrix = new Matrix();
            offscreen.drawBitmap(dialBitmap, 0, 0, null);

            // Example: for a 380x380 dial the pivot is (190,190), and an hourAngle of 90 turns the
            // hour bitmap a quarter turn clockwise about that point.
            drawMatrix.setRotate(hourAngle, dialBitmap.getWidth() / 2, dialBitmap.getHeight() / 2);
            offscreen.drawBitmap(hourBitmap, drawMatrix, null);
            drawMatrix = new Matrix();
            drawMatrix.setRotate(minuteAngle, dialBitmap.getWidth() / 2, dialBitmap.getHeight() / 2);
            offscreen.drawBitmap(minuteBitmap, drawMatrix, null);
            drawMatrix = new Matrix();
            drawMatrix.setRotate(secondAngle, dialBitmap.getWidth() / 2, dialBitmap.getHeight() / 2);
            offscreen.drawBitmap(secondBitmap, drawMatrix, null);
        } else {
            offscreenBitmap = Bitmap.createBitmap(380, 380, Bitmap.Config.ARGB_8888);
            Canvas offscreen = new Canvas(offscreenBitmap);
            drawMatrix = new Matrix();

            offscreen.drawBitmap(dialBitmap, 0, 0, null);
            drawMatrix.setRotate(hourAngle, 190, 190);
            offscreen.drawBitmap(hourBitmap, drawMatrix, null);
            drawMatrix = new Matrix();
            drawMatrix.setRotate(minuteAngle, 190, 190);
            offscreen.drawBitmap(minuteBitmap, drawMatrix, null);
            drawMatrix = new Matrix();
            drawMatrix.setRotate(secondAngle, 190, 190);
            offscreen.drawBitmap(secondBitmap, drawMatrix, null);
        }

        return offscreenBitmap;
    }

    /**
     * Decodes the hand and dial bitmaps from the static ids, then seeds matrix so the dial starts
     * centred. MyApplication must already hold the screen size.
     */
    private void initView(Context context) {
        App = MyApplication.getInstance();
        upDownAnimation = AnimationUtils.loadAnimation(context, R.anim.upanddowen);
        upDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the button passed to setarrow once the animation finishes, so setarrow
                // must have been called by then.
                Arrow.setVisibility(View.INVISIBLE);
            }
        });
        setHourResource(hourResourceId);
        setBackgroundResource(dialResourceId);
        setMinuteResource(minuteResourceId);
        setSecondResource(secondResourceId);
        // Initial matrix centers the 380px dial on the screen
        initValues[Matrix.MSCALE_X] = 1f;
        initValues[Matrix.MSKEW_Y] = 0f;
        // Example: a screen 1080 wide gives 540 - 190 = 350, so a 380px-wide dial spans x
        // 350..730.
        initValues[Matrix.MTRANS_X] = (App.screenWidth / 2) - 190;
        initValues[Matrix.MSKEW_X] = 0f;
        initValues[Matrix.MSCALE_Y] = 1f;
        initValues[Matrix.MTRANS_Y] = (App.screenHeight / 2) - 190;
        initValues[Matrix.MPERSP_0] = 0f;
        initValues[Matrix.MPERSP_1] = 0f;
        initValues[Matrix.MPERSP_2] = 1f;
        matrix.setValues(initValues);

    }

    /**
     * Reads resource ids at indices 0-3 of the ClockView styleable, falling back to bundled
     * drawables, and stores them in the static fields that initView then decodes. recycle returns
     * the TypedArray for reuse.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attrArray = context.obtainStyledAttributes(attributeSet, R.styleable.ClockView);
        dialResourceId = attrArray.getResourceId(0, R.mipmap.clock7);
        hourResourceId = attrArray.getResourceId(1, R.drawable.hr);
        minuteResourceId = attrArray.getResourceId(2, R.drawable.min);
        secondResourceId = attrArray.getResourceId(3, R.drawable.sec7);
        attrArray.recycle();
    }

    /**
     * Writes the midpoint of the first two pointers into the given PointF instead of allocating a
     * new one.
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Returns the straight-line distance between the first two pointers.
     */
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calendar.HOUR runs 0-11, giving 30° per hour. Because m / 12 is integer division, the hour
     * hand advances 6° for every full 12 minutes. Example: at 3:45:20, hour = 90 + 3*6 = 108,
     * minute = 270, second = 120. When running is false, nothing changes.
     */
    private void updateAngles() {
        if (running) {
            Calendar now = Calendar.getInstance();
            int h = now.get(Calendar.HOUR);
            int m = now.get(Calendar.MINUTE);
            int s = now.get(Calendar.SECOND);
            hourAngle = (h * 30) + ((m / 12) * 6);
            minuteAngle = m * 6;
            secondAngle = s * 6;
            invalidate();
            System.gc();
        }
    }
// tickHandler//////////////////////////////////////////

    private Handler tickHandler = new Handler() {
        // Each message refreshes the angles and queues the next one 1000 ms later. Once running is
        // false, no new message is posted and the chain stops.
        public void handleMessage(Message msg) {
            if (running) {
                updateAngles();
                tickHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * The running check keeps repeated calls from starting a second message chain. The first
     * tick's delay is taken from the current millisecond count; after that, ticks come once a
     * second.
     */
    public void startTicking() {
        if (!running) {
            running = true;
            int delay = (int) Calendar.getInstance().getTimeInMillis() % 100;
            tickHandler.sendEmptyMessageDelayed(0, delay);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view leaves its window when its screen closes; this ends the tick chain.
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Render to offscreen bitmap
        Bitmap dialOffscreenBitmap = renderDial(canvas);
        // Drag and pinch change only this matrix, never the bitmaps. The composite is rebuilt on
        // every draw.
        canvas.drawBitmap(dialOffscreenBitmap, matrix, null);

        drawCount++;

    }

    private boolean locked = false;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning false while locked means the rest of this gesture is not delivered to the
        // view.
        if (locked) {
            return false;
        }
       // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
       // finger.
       switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
               // The base matrix is recorded here so MOVE can reset to it and apply the total
               // offset since the finger went down.
               savedMatrix.set(matrix);
               startPoint.set(event.getX(), event.getY());
               mode = 1;
               pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
               // The scale applied during MOVE is the current finger distance divided by this
               // starting distance.
               startDistance = pointerDistance(event);
               savedMatrix.set(matrix);
                // Calculate start midpoint
              computeMidpoint(midPoint, event);
                // Enter ZOOM mode
                mode = 2;
                // A non-null pointerCoords tells MOVE that a pinch began, and only then is the
                // finger angle recorded.
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                break;
           case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
               // Lifting any finger ends the gesture. Later moves no longer translate or scale,
               // though the clamping below still runs.
               mode = 0;
               pointerCoords = null;
               float[] value=new float[9];
               matrix.getValues(value);
              // setPref must have been called before the first finger lift. The nine floats are
              // joined with commas in Matrix array order under save_matrix_values, and apply
              // writes them asynchronously.
              SharedPreferences.Editor editor = prefs.edit();
               editor.putString("save_matrix_values", String.valueOf(value[Matrix.MSCALE_X])+","+ String.valueOf(value[Matrix.MSKEW_X])+","+ String.valueOf(value[Matrix.MTRANS_X])
                        +","+ String.valueOf(value[Matrix.MSKEW_Y])+","+ String.valueOf(value[Matrix.MSCALE_Y])+","+ String.valueOf(value[Matrix.MTRANS_Y])+","+ String.valueOf(value[Matrix.MPERSP_0])+","+
                        String.valueOf(value[Matrix.MPERSP_1])+","+ String.valueOf(value[Matrix.MPERSP_2]));
             editor.apply();
               break;
           case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                  matrix.set(savedMatrix);
                  // Translation is the total offset from startPoint, applied to the base matrix.
                  matrix.postTranslate((event.getX() - startPoint.x), (event.getY() - startPoint.y));
                }else if (mode == 2 && event.getPointerCount() == 2){
                    // Calculate the distance between the fingers
                    float distance = pointerDistance(event);
                    matrix.set(savedMatrix); // Reset matrix to previous value
                    if(distance > 10f){
                        // Example: fingers 200px apart at the start and 300px now give a scale of
                        // 1.5 about the start midpoint, which the clamp below cuts to 1.2. The
                        // distance > 10 check skips scaling when the fingers nearly touch.
                        float scale = (distance / startDistance);   // setup scaling
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (pointerCoords != null)   // record the current angle between the fingers
                      startAngle = angleBetween(event);

                }
                matrix.getValues(values);

                // Only the two scale entries are replaced, keeping the scale within 0.5..1.2.
                if (values[Matrix.MSCALE_X]<0.5f) {
                    values[Matrix.MSCALE_X] = 0.5f;
                    values[Matrix.MSCALE_Y]= 0.5f;
                    matrix.setValues(values);
                }
                else if (values[Matrix.MSCALE_X]>1.2f) {
                    values[Matrix.MSCALE_X] =1.2f;
                    values[Matrix.MSCALE_Y]=1.2f;
                    matrix.setValues(values);
                }
                // d is the dial's on-screen width at the clamped scale; it is also used as the
                // height bound.
                float d = dialBitmap.getWidth()*values[Matrix.MSCALE_X];
// limit translation

                if (values[Matrix.MTRANS_X]<0 ) {
                    values[Matrix.MTRANS_X] =0;
                    matrix.setValues(values);
                }
                else if (values[Matrix.MTRANS_X]>App.screenWidth - d) {
                    values[Matrix.MTRANS_X] = App.screenWidth -d;
                    matrix.setValues(values);

                }
                if (values[Matrix.MTRANS_Y]<0) {
                    values[Matrix.MTRANS_Y] = 0;
                    matrix.setValues(values);

                }
                else if (values[Matrix.MTRANS_Y]>App.screenHeight -d) {
                    values[Matrix.MTRANS_Y] = App.screenHeight -d;
                    matrix.setValues(values);

                }
                break;
           default:
                break;
        }
        // Perform the transformation
        invalidate();
        matrix.toString();
        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Recycles the previous dial bitmap and decodes the one named by the static
        // dialResourceId. The result is kept for renderDial and is not handed to View's
        // background.
        if (dialBitmap != null) {
            try {
                dialBitmap.recycle();
                dialBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dialBitmap = BitmapFactory.decodeResource(getResources(), dialResourceId);
    }

    /**
     * Stores the id and swaps the bitmap. The try block catches whatever recycle throws, and the
     * new dial shows on the next draw because nothing here invalidates.
     */
    public void setDialResource(int resid) {
        dialResourceId = resid;

        try {
            dialBitmap.recycle();
            dialBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialBitmap = BitmapFactory.decodeResource(getResources(), dialResourceId);
    }

    /**
     * The old bitmap is recycled before the new one is decoded, freeing its pixel memory. The
     * change appears on the next draw.
     */
    public void setHourResource(int resid) {
        if (hourBitmap != null) {
            try {
                hourBitmap.recycle();
                hourBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        hourResourceId = resid;
        hourBitmap = BitmapFactory.decodeResource(getResources(), resid);
    }

    public void setMinuteResource(int resid) {
        minuteResourceId = resid;

        if (minuteBitmap != null) {
            try {
                minuteBitmap.recycle();
                minuteBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        minuteBitmap = BitmapFactory.decodeResource(getResources(), resid);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    /**
     * Must be called before the first touch ends, because onTouchEvent writes the matrix through
     * this object.
     */
    public void setPref(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Same pattern as the other hands: the static id is stored, the old bitmap is recycled, and
     * the new one is decoded.
     */
    public void setSecondResource(int resid) {
        secondResourceId = resid;

        try {
            if (secondBitmap != null) {
                secondBitmap.recycle();
                secondBitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        secondBitmap = BitmapFactory.decodeResource(getResources(), resid);
    }

    public void setarrow(Button arrow) {
        this.Arrow = arrow;
    }


}
