/*
 * Runs an Android live wallpaper that draws 20 Drifter objects over black at a steady frame rate.
 * The service decodes one shared glow bitmap into a static field when it is created. Each
 * SceneEngine scatters fresh drifters across the surface whenever the surface size changes. It
 * then repaints through a self-reposting Handler callback, which runs only while the wallpaper is
 * visible.
 */
package god.borderlight.borderlight.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WallpaperScene extends WallpaperService {
    public static Random random = new Random();
    public static Bitmap glowTexture;

    @Override
    public void onCreate() {
        super.onCreate();
        glowTexture = BitmapFactory.decodeResource(getResources(), R.drawable.glow);
    }

    @Override
    public Engine onCreateEngine() {
        return new SceneEngine();
    }

    class SceneEngine extends Engine {
        final Handler handler = new Handler();
        final Runnable frame = this::drawFrame;
        final List<Drifter> drifters = new ArrayList<>();
        SurfaceHolder holder;
        boolean visible;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;
            // Clearing first means a resize replaces the drifters rather than adding 20 more;
            // Random.nextInt throws if width or height is 0.
            drifters.clear();
            for (int i = 0; i < 20; i++) {
                drifters.add(new Drifter(random.nextInt(width), random.nextInt(height)));
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Drawing at once starts the frame loop when shown; when hidden, drawFrame only
            // cancels the pending frame.
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Destroying the surface takes the hidden path, so no more frames get posted to a dead
            // holder.
            onVisibilityChanged(false);
        }

        void drawFrame() {
            // Cancelling before reposting keeps at most one frame queued, even when a visibility
            // change calls in while a frame is already pending.
            handler.removeCallbacks(frame);
            if (!visible) return;
            Canvas canvas = holder.lockCanvas();
            // lockCanvas may return null; that frame is skipped, but the next one is still
            // scheduled.
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                for (Drifter drifter : drifters) drifter.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            // A 40 ms delay gives about 25 frames per second.
            handler.postDelayed(frame, 40);
        }
    }
}
