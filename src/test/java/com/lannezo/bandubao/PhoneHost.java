/*
 * Supplies the phone hardware and inputs that Robolectric's shadows leave empty, for tests that
 * drive the reading and scanning screens. setUp must run before any screen is built: it registers
 * the network, storage, cameras, media durations and a pay activity with the shadows. Afterwards
 * camera or scanCamera reach a screen's open Camera by reflection, and holdUp feeds it preview
 * frames made by qrFrame, or by frame over picture and held, until a condition holds. Frames are
 * NV21 at WIDTH by HEIGHT unless a size is passed; only the luma plane carries the image and the
 * chroma bytes stay at 128.
 */
package com.lannezo.bandubao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.zxing.callback.ScanCallback;
import com.lannezo.zxing.client.android.camera.CameraManager;

import org.opencv.android.JavaCameraView;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The phone's part, which the host (Robolectric) lacks: a connected Wi-Fi network, free storage, a back and a
 * front camera, a pay app, sounds that play (the host's media player knows no file: each plays for 1 s); for the
 * reading and scanning screens' cameras, their views' surfaces (the host shows none) and the preview frames of a
 * picture or code held up to the back camera; a microphone that hears a tone.
 */
public final class PhoneHost {
    /**
     * Landscape preview size of the reading camera; frame and held first lay the picture out on a
     * portrait view HEIGHT wide and WIDTH tall.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    /** Gives the phone a connected Wi-Fi network, free storage, a back and a front camera, the pay app and its sound. */
    public static void setUp(Context context) {
        // Every media source reports a 1000 ms duration and no preparation delay, so sounds finish
        // after a second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Arguments are detailed state, type, subtype, available and state, so this network is
        // available and connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as a phone names it (the host's has no name)
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Data and external storage each report 2^20 blocks, 2^19 free and 2^19 available, so
        // free-space checks find room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The facing constants double as camera ids, so id 0 is the back camera and id 1 the
        // front; both report a sensor orientation of 90.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Registers PayApp as an activity that resolves VIEW links with the weixin and alipays
        // schemes, so a lookup for a handler finds one and starting it succeeds.
        ComponentName pay = new ComponentName(context, PayApp.class);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("weixin");
        links.addDataScheme("alipays");
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(pay);
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(pay, links);
    }

    /** A stand-in pay app: takes weixin:// and alipays:// pay links, pays nothing and goes back. */
    public static class PayApp extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("未支付");
            setContentView(text);
            // Finishes at once, so the caller comes back to its own screen with nothing paid.
            finish();
        }
    }

    /** The camera that the activity's camera view has open, once its surface shows; null while it has none. */
    public static Camera camera(Activity activity) throws Exception {
        // Returns null while no visible camera view exists, which lets callers poll until
        // camera(...) is not null.
        JavaCameraView view = find(activity.getWindow().getDecorView());
        if (view == null) {
            return null;
        }
        // Robolectric never shows the surface, so surfaceChanged is called by hand at WIDTH x
        // HEIGHT; that is when the OpenCV view opens its camera.
        view.surfaceChanged(view.getHolder(), 0, WIDTH, HEIGHT);
        // The opened camera is a private field of JavaCameraView; its preview size is forced to
        // WIDTH x HEIGHT so frames pushed by holdUp match the size the view was given.
        Field field = JavaCameraView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(WIDTH, HEIGHT);
            camera.setParameters(parameters);
        }
        return camera;
    }

    /** The camera that a bar code scanning screen opens once its preview surface shows, at the given preview size. */
    public static Camera scanCamera(Activity activity, int width, int height) throws Exception {
        ((SurfaceHolder.Callback) activity).surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        // surfaceCreated on the activity, which is the scan screen's surface callback, makes it
        // open its camera; the camera is then read from its CameraManager's private field.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(((ScanCallback) activity).getCameraManager());
        // The preview size is the caller's, so qrFrame must be given the same width and height for
        // its buffer to match.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        return camera;
    }

    /** A camera preview frame (NV21) showing a QR code of the text, side pixels wide, in its middle. */
    public static byte[] qrFrame(String text, int side, int width, int height) throws Exception {
        // The matrix is already scaled to side x side pixels; true marks a dark pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane: 640x480
        // gives 307200 + 153600 = 460800 bytes. Filling with 128 leaves the chroma neutral.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Centres the code: with width 640 and side 300, left is (640 - 300) / 2 = 170; an odd
        // remainder rounds down.
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the square and light modules become 255, dark modules 0; only the
                // luma plane is written.
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && matrix.get(x - left, y - top);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /** A preview frame, made anew each time it is shown. */
    public interface Frame {
        /**
         * Called once for every frame pushed, so a frame built through held gets a new offset each
         * time.
         */
        byte[] make() throws Exception;
    }

    /** Holds a picture up to the camera, as a user does, until done (at most 30 s); whether it got done. */
    public static boolean holdUp(Camera camera, Frame frame, Callable<Boolean> done) throws Exception {
        // The condition is checked before each frame, so one already true returns at once without
        // any frame; the 30 s limit is wall-clock time.
        for (long end = System.currentTimeMillis() + 30000; !done.call(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Delivers the frame to the camera's preview callback, then sleeps and runs
            // main-looper tasks due within 100 ms, so work the screen posted can run before the
            // next check.
            Shadows.shadowOf(camera).invokePreviewCallback(frame.make());
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /** A microphone that hears a steady tone. */
    public static void hearATone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Paces reads at about 5 ms each, so a loop that reads the microphone does not
                    // spin.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                // Writes 16-bit little-endian samples of a sine of amplitude 8000; i steps by 2,
                // so the phase advances 0.1 radian per sample. Each read restarts at phase zero,
                // and an odd trailing byte is left as it was.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short sample = (short) (8000 * Math.sin(i / 20.0));
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                // Always reports the full size read, so the recorder never sees an end of data.
                return sizeInBytes;
            }
        });
    }

    /** The picture at the URL (PNG or JPEG), as OpenCV reads it (BGR). */
    public static Mat picture(String url) throws Exception {
        // Reads the whole stream before decoding; OpenCV returns an empty Mat when the bytes are
        // not an image it can decode.
        try (InputStream in = new URL(url).openStream()) {
            return Imgcodecs.imdecode(new MatOfByte(in.readAllBytes()), Imgcodecs.IMREAD_COLOR);
        }
    }

    /**
     * A preview frame (NV21, grey) in which the picture fills the view: the reading screen turns a frame a
     * quarter clockwise for its portrait screen, then as its calibration says (SdkCore settings "transflag",
     * "flipflag"), so the frame holds the picture turned back from upright.
     */
    public static byte[] frame(Mat picture) {
        Mat seen = new Mat();
        // Scaled to the portrait view, HEIGHT wide and WIDTH tall (480x640).
        Imgproc.resize(picture, seen, new Size(HEIGHT, WIDTH), 0, 0, Imgproc.INTER_AREA);
        // The screen's steps are undone in reverse order: the flip first, then the optional extra
        // quarter turn, then the fixed one. Mode 2 becomes OpenCV flip code 0, a flip about the
        // horizontal axis; any other non-zero mode is passed on as the flip code, so 1 flips about
        // the vertical axis.
        int flip = SdkCore.getSettings().getExtraFlipMode();
        if (flip != 0) {
            Core.flip(seen, seen, flip == 2 ? 0 : flip);
        }
        if (SdkCore.getSettings().isRotateEnabled()) {
            Core.rotate(seen, seen, Core.ROTATE_90_COUNTERCLOCKWISE);
        }
        // Without the extra turn this leaves the 480x640 image 640 wide and 480 tall, the
        // landscape layout of the preview buffer.
        Core.rotate(seen, seen, Core.ROTATE_90_COUNTERCLOCKWISE);
        Mat grey = new Mat();
        Imgproc.cvtColor(seen, grey, Imgproc.COLOR_BGR2GRAY);
        // The grey pixels become the luma plane row by row; the chroma bytes stay 128, so the
        // frame carries no colour.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        byte[] luma = new byte[WIDTH * HEIGHT];
        grey.get(0, 0, luma);
        System.arraycopy(luma, 0, frame, 0, luma.length);
        Arrays.fill(frame, luma.length, frame.length, (byte) 128);
        return frame;
    }

    /**
     * Counts calls to held; its value picks the next offset, so consecutive held frames differ.
     */
    private static int held;

    /**
     * The picture as a hand holds it up to the camera: a little smaller than the view (97%), on a dark table, a
     * few pixels off its middle, a little otherwise each time.
     */
    public static Mat held(Mat picture) {
        // A black portrait canvas HEIGHT wide and WIDTH tall (Mat takes rows first), of the
        // picture's type.
        Mat view = new Mat(WIDTH, HEIGHT, picture.type(), Scalar.all(0));
        Mat small = new Mat();
        // 97% of 480x640 is about 465x620, which leaves some 15 and 20 pixels to spare across and
        // down.
        Imgproc.resize(picture, small, new Size(HEIGHT * 0.97, WIDTH * 0.97), 0, 0, Imgproc.INTER_AREA);
        // x adds 0 to 2 pixels with held % 3 and y moves one step every three calls, so nine
        // placements repeat. With held at 4: x = 7 + 4 + 1 = 12 and y = 10 + 4 + 1 = 15; the
        // largest offsets still fit inside 480x640.
        int x = (HEIGHT - small.cols()) / 2 + 4 + held % 3, y = (WIDTH - small.rows()) / 2 + 4 + held++ / 3 % 3;
        small.copyTo(view.submat(y, y + small.rows(), x, x + small.cols()));
        return view;
    }

    private static JavaCameraView find(View view) {
        // Depth-first, returning the first camera view that is itself visible; only the view's own
        // visibility is checked, so one inside a hidden parent is still found.
        if (view instanceof JavaCameraView && view.getVisibility() == View.VISIBLE) {
            return (JavaCameraView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                JavaCameraView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private PhoneHost() {
    }
}
