/*
 * Animates one glowing sprite that wanders between random points on the canvas while its alpha
 * pulses. Each draw call paints WallpaperScene's shared glow texture rotated to the current
 * heading, steps the alpha, picks a new random target when the sprite is closing in within 50
 * pixels, then turns toward the target and moves one step. WallpaperScene's random and glowTexture
 * must be set before a Drifter is built or drawn.
 */
package god.borderlight.borderlight.livewallpaper;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

class Drifter {
    public static Rect sharedBounds;
    public float scale;
    public float posX, posY;
    public float targetX, targetY;
    double speed;
    double heading = 1.57f;
    double targetAngle = 0.0f;
    Paint paint = new Paint();
    double maxSpeed;
    double targetSpeed;
    int alpha;
    int alphaStep;
    int alphaDirection;
    int frameCount = 0;
    float lastDistSq = 0;
    float distSq = 0;
    Paint shadowPaint = new Paint();

    public Drifter(int x, int y) {
        scale = 0.25f + 0.25f * WallpaperScene.random.nextFloat();
        // Top speed falls in [1, 21), and three times in four it is quartered, so 12 becomes 3 and
        // most drifters stay slow.
        maxSpeed = 1 + WallpaperScene.random.nextDouble() * 20;
        if (WallpaperScene.random.nextDouble() * 4 < 3) {
            maxSpeed /= 4;
        }
        targetSpeed = maxSpeed;
        posX = x;
        posY = y;
        targetX = x;
        targetY = y;
        heading = WallpaperScene.random.nextFloat() * Math.PI - 2 * Math.PI;
        alpha = WallpaperScene.random.nextInt(150) + 105; // Random initial alpha
        alphaStep = WallpaperScene.random.nextInt(5) + 5;
        alphaDirection = WallpaperScene.random.nextInt(1);
        if (alphaDirection == 0) {
            alphaDirection = -1;
        }
    }

    public RectF getBounds() {
        // Size grows with alpha: at alpha 150 the box is three times the scaled texture size.
        return new RectF(
                posX, posY,
                posX + scale * WallpaperScene.glowTexture.getWidth() * alpha / 50,
                posY + scale * WallpaperScene.glowTexture.getHeight() * alpha / 50);
    }

    public boolean draw(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.preTranslate(-scale * WallpaperScene.glowTexture.getWidth(), -scale * WallpaperScene.glowTexture.getHeight());
        matrix.postScale(scale, scale);
        matrix.postRotate((float) (-heading * 180 / Math.PI + 90));
        matrix.postTranslate(posX, posY);

        // Flicker logic
        paint.setAlpha(alpha);
        canvas.drawBitmap(WallpaperScene.glowTexture, matrix, paint);
        alpha += alphaStep * alphaDirection;
        // Stepping past a limit flips direction and reapplies the step, undoing the overshoot: 252
        // plus 7 gives 259, which returns to 252.
        if (alpha > 255 || alpha < 100) {
            alphaDirection = -alphaDirection;
            alpha += alphaStep * alphaDirection;
        }

        // Movement logic
        targetAngle = Math.atan2(targetY - posY, posX-targetX);
        distSq = (posX - targetX)*(posX - targetX) + (posY - targetY)*(posY-targetY);
        if (lastDistSq > distSq && lastDistSq < 2500) {
            setTarget(WallpaperScene.random.nextInt(canvas.getWidth()), WallpaperScene.random.nextInt(canvas.getHeight()));
        }
        lastDistSq = distSq;


        double headingDelta = targetAngle - heading;
        // Shifts the difference into the range -π to π so the turn takes the short way: 3.5
        // becomes about -2.78.
        if (Math.abs(headingDelta) >= Math.PI) {
            headingDelta -= Math.signum(headingDelta) * 2 * Math.PI;
        }

        // Speed starts at 0 and moves one unit per frame toward targetSpeed.
        speed -= Math.signum(speed - targetSpeed);
        // The turn rate in degrees per frame equals the speed. Once the remaining turn is within
        // one step, the heading snaps onto the target angle.
        if (Math.abs(headingDelta) > speed * Math.PI / 180.0f) {
            heading += Math.signum(headingDelta) * speed * Math.PI / 180.0f;
        } else {
            heading = targetAngle;
        }

        // Wrap heading
        while (heading > Math.PI) heading -= 2.0 * Math.PI;
        while (heading < -Math.PI) heading += 2.0 * Math.PI;

        posX -= (float) (speed * Math.cos(heading));
        posY += (float) (speed * Math.sin(heading));

        return true;
    }


    public void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
        distSq = (posX - targetX) * (posX - targetX) + (posY - targetY) * (posY - targetY);
    }
}
