/*
 * Bubble particle with its own random speed and sideways sway, starting just above the top at a
 * random x. The caller drives it with step, which is told whether bubbles sink or rise, and with
 * draw. Each time it passes the far edge it wraps back to the opposite edge at its start x.
 * moveTowards is a separate push away from a point; it runs while the caller keeps the sprite
 * active and clears active when its decaying drift runs out.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

/*
 * Class is responsible animate the bubble sprite. It can also can animate it to move in different direction.
 */
       public class BubbleSprite {
           private Bitmap bitmap;
           private float posX, posY;
           private int resetY;
           private float speed;
           private float drift;   // step used by moveTowards, decays on each call
           private boolean active;
           private float sway;    // horizontal movement per step
           private float startX;

           public BubbleSprite(Bitmap bitmap, int screenHeight,
                               int screenWidth) {
               Random random = new Random();
               // Speed falls in [1, 9) pixels per step.
               speed = 1 + (random.nextFloat() * 8);
               float scale = 0.3f;
               float randomScale = random.nextFloat() * 0.3f;

               if (randomScale > 0.3) scale = randomScale;
               // The source is scaled by scale and truncated, e.g. 100 x 80 at 0.3 becomes 30 x
               // 24.
               int width = (int)(bitmap.getWidth() * scale);
               int height = (int)(scale * bitmap.getHeight());
               // Truncation can give zero for very small sources, in which case a quarter of the
               // source size is used instead.
               if (width == 0 || height == 0) {
                   width = bitmap.getWidth() / 4;
                   height = bitmap.getHeight() / 4;
               }
               this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
               startX = random.nextFloat() * screenWidth;
               posX = startX;
               posY = -this.bitmap.getHeight();  // start off above the screen
               resetY = screenHeight + this.bitmap.getHeight();  // the Y position at which to reset the bubble
               drift = 8;
               active = false;
               // nextFloat gives [0, 3); values of 1.5 or more are moved down by 3, so sway spans
               // [-1.5, 1.5). For example, 2.1 becomes -0.9 and the bubble drifts left.
               sway = random.nextFloat() * 3;
               if (sway >= 1.5) sway -= 3;
           }

           public float getPosX() {
               return posX;
           }

           public void moveTowards(float x, float y) {
               // push the sprite away from the point by 'drift', decaying until it resets and unsets active
               // x and y are the point to move away from
               
               float currentX = posX+this.bitmap.getWidth()/2.0f;
               float currentY = posY+this.bitmap.getHeight()/2.0f;
               if (currentX <= x) {
                   posX -= drift;
                   if (currentY <= y)
                       posY -= drift;
                   else
                       posY += drift;
               } else {
                   posX += drift;
                   if (currentY <= y)
                       posY -= drift;
                   else
                       posY += drift;
               }
               // Drift shrinks by 10% per call: 8, 7.2, 6.48 and so on. It drops below 1 on the
               // 20th call, when it resets to 8 and active turns off.
               drift *= 0.9;
               if (drift < 1) {
                   drift = 8;
                   active = false;
               }
           }

           public void draw(Canvas canvas) {
               canvas.drawBitmap(bitmap, posX, posY, null);
           }

           public void setActive(boolean active) {
               this.active = active;
           }

           public float getPosY() {
               return posY;
           }

           /**
            * When floating, the bubble moves down and wraps to just above the top once past
            * resetY. Otherwise it rises and wraps to resetY once fully above the top. Both wraps
            * return x to startX, so the sway offset never builds up.
            */
           public void step(boolean floating) {

               if (floating) {
                   posY = posY + speed;
                   posX += sway;
                   if (posY >= resetY) {
                       posY = -bitmap.getHeight();
                       posX = startX;
                   }
               }

               else{
                   	posY = posY - speed;
                       posX += sway;
                       if (posY <= -bitmap.getHeight()) {
                           
                           posY = resetY;
                           posX = startX;
                       }

               }
               
               
               
           }

           public boolean isActive() {
               return active;
           }

           public Bitmap getBitmap() {
               return bitmap;
           }
       }
