/*
 * A custom view that strokes an opaque white square outline sized in density-independent units.
 * The constructor turns 24 dp and 1 dp into whole pixels once, and onDraw only draws the rectangle
 * with the paint prepared there.
 */
package com.fentario.photo.clock.livewallpaper.photo_analog_clock.color;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/*
 * Draws a square white outline used as a preference widget.
 */
public class AmbilWarnaPrefWidgetView extends View {
	
	Paint paint;
	float strokeWidth;
	float sizePx;
	
	public AmbilWarnaPrefWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = context.getResources();
		float density = resources.getDisplayMetrics().density;
		
		// Adding 0.5 before floor rounds to the nearest pixel. At density 2.0 the square is 48 px
		// with a 2 px stroke; at 1.5 it is 36 px with a 2 px stroke.
		sizePx = (float) Math.floor(24*density + 0.5f);
		strokeWidth = (float) Math.floor(1*density + 0.5f);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        // The stroke is centred on the rectangle edge, so insetting each side by the stroke width
        // keeps the whole line inside the sizePx square.
        canvas.drawRect(strokeWidth, strokeWidth, sizePx - strokeWidth, sizePx - strokeWidth, paint);
    }
}
