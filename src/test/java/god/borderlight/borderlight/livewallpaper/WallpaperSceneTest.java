/*
 * Robolectric tests covering the wallpaper's frame loop and Drifter's steering, alpha flicker,
 * retargeting and bounds. Main-looper time is advanced with idleFor, so posted frames run without
 * real waiting.
 */
package god.borderlight.borderlight.livewallpaper;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.service.wallpaper.WallpaperService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSceneTest {
    /**
     * setupService runs onCreate, which decodes the static glowTexture checked at the end of the
     * first test.
     */
    WallpaperScene scene = Robolectric.setupService(WallpaperScene.class);
    Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    int frames;

    @Test
    public void drawsFramesOnlyWhileVisible() {
        WallpaperService.Engine engine = scene.onCreateEngine();
        // The fake holder counts each lockCanvas call as a frame and draws into an offscreen
        // 100x100 bitmap.
        engine.onSurfaceChanged(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                frames++;
                return canvas;
            }
        }, 0, 100, 100);
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        // At 40 ms per frame, one second yields about 25 frames, so more than 20 shows the loop
        // keeps reposting itself.
        assertTrue(frames > 20);
        engine.onVisibilityChanged(false);
        // After hiding, another idle second must add no frames, which shows the pending callback
        // was removed.
        int drawn = frames;
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        assertEquals(drawn, frames);
        assertEquals(R.drawable.glow, shadowOf(WallpaperScene.glowTexture).getCreatedFromResId());
    }

    @Test
    public void drifterSteersFlickersAndRetargets() {
        Drifter drifter = new Drifter(0, 0);
        drifter.setTarget(1000, 0);
        drifter.targetSpeed = 4;
        int low = 255, high = 0;
        // Over 200 draws toward a target 1000 px away, track the lowest and highest paint alpha
        // seen.
        for (int i = 0; i < 200; i++) {
            drifter.draw(canvas);
            low = Math.min(low, drifter.paint.getAlpha());
            high = Math.max(high, drifter.paint.getAlpha());
        }
        assertTrue(Math.hypot(1000 - drifter.posX, drifter.posY) < 800);
        // Alpha must dip into 100–109 and peak above 245 without passing 255.
        assertTrue(low >= 100 && low < 110 && high > 245 && high <= 255);
        drifter = new Drifter(100, 0);
        drifter.setTarget(130, 0);
        // The drifter starts 30 px from its target (squared distance 900), below the recorded
        // 1000, so one draw must pick a new target with both coordinates under 100.
        drifter.lastDistSq = 1000;
        drifter.draw(canvas);
        assertTrue(drifter.targetX < 100 && drifter.targetY < 100);
    }

    @Test
    public void boundsStartAtPositionAndGrowWithAlpha() {
        Drifter drifter = new Drifter(30, 40);
        drifter.alpha = 100;
        RectF bounds = drifter.getBounds();
        assertEquals(30, bounds.left, 0);
        assertEquals(40, bounds.top, 0);
        drifter.alpha = 200;
        // Doubling alpha from 100 to 200 must double the bounds width.
        assertEquals(2 * bounds.width(), drifter.getBounds().width(), 0.01);
    }
}
