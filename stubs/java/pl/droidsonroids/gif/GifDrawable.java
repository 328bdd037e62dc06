// Stand-in for android-gif-drawable's GifDrawable. The served library decodes GIFs with a native
// library built for phones, which this JVM host (Robolectric) cannot load. This one shows the
// picture's first frame and plays it as one loop of getDuration() ms, telling the listeners at the
// end of each loop, until stopped or its loop count is reached. Like the library's, a drawable plays
// from its creation; the app's GIFs carry no loop count, so each plays once unless setLoopCount says
// otherwise.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private static final int LOOP_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private int loopCount = 1;
    private int loop;
    private boolean running;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            int finished = loop++;
            if (loopCount != 0 && loop >= loopCount) {
                running = false;
            } else {
                handler.postDelayed(this, LOOP_MS);
            }
            for (AnimationListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationCompleted(finished);
            }
        }
    };

    public GifDrawable(String filePath) throws IOException {
        // Any picture that BitmapFactory can decode is accepted, where the library throws for a
        // file that is not a GIF.
        super(Resources.getSystem(), checked(BitmapFactory.decodeFile(filePath), filePath));
        start();
    }

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, checked(BitmapFactory.decodeResource(res, id), res.getResourceName(id)));
        start();
    }

    public static GifDrawable createFromResource(Resources res, int id) {
        try {
            return new GifDrawable(res, id);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    private static Bitmap checked(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a picture: " + source);
        }
        return bitmap;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(loopEnd, LOOP_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public boolean isPlaying() {
        return running;
    }

    /** One loop's length in ms. */
    public int getDuration() {
        // Always 1000 here, whatever the picture, where the library gives the GIF's total frame
        // duration.
        return LOOP_MS;
    }

    /** 0 plays until stopped. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void reset() {
        loop = 0;
        if (running) {
            handler.removeCallbacks(loopEnd);
            handler.postDelayed(loopEnd, LOOP_MS);
        }
    }

    public void recycle() {
        // Only stops the loop timer, where the library also releases its decoder and frame bitmap.
        stop();
    }
}
