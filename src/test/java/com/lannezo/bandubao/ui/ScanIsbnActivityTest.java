package com.lannezo.bandubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lannezo.bandubao.PhoneHost;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A book's ISBN bar code held up to the camera is looked up, shown and put on the shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanIsbnActivityTest {

    @Test
    public void aScannedIsbnFindsTheBookAndShelvesIt() throws Exception {
        final List<String> requests = new ArrayList<>();
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                requests.add(request.getPath() + " " + body);
                String result = request.getPath().contains("action=querybookbyisbn")
                        ? "{\"booklist\":[{\"bookid\":12,\"name\":\"猜猜我有多爱你\",\"image\":\"\"}]}" : "{}";
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":" + result + "}");
            }
        });
        ScanIsbnActivity activity = Robolectric.buildActivity(ScanIsbnActivity.class).setup().get();
        Camera camera = PhoneHost.scanCamera(activity, 320, 240);

        shadowOf(camera).invokePreviewCallback(barcodeFrame("9787530214534", 320, 240));
        TextView name = activity.findViewById(R.id.tv_book_name);
        for (int i = 0; i < 200 && requests.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        assertEquals("猜猜我有多爱你", name.getText().toString());
        assertTrue(requests.toString(), requests.get(0).contains("querybookbyisbn") && requests.get(0).contains("9787530214534"));
        assertTrue(requests.toString(), requests.get(1).contains("action=addmybook") && requests.get(1).contains("12"));
    }

    /** A camera preview frame (NV21) showing an EAN-13 bar code. */
    private static byte[] barcodeFrame(String code, int width, int height) throws Exception {
        BitMatrix matrix = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 240, 1);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - matrix.getWidth()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int bx = x - left;
                boolean dark = y > height / 3 && y < height * 2 / 3 && bx >= 0 && bx < matrix.getWidth() && matrix.get(bx, 0);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
