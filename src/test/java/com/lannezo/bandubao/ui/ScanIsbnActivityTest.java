/*
 * Drives the ISBN scan screens under Robolectric by feeding the shadow camera synthetic NV21
 * preview frames that carry an EAN-13 bar code drawn by barcodeFrame. The first test answers every
 * call through a dispatcher on StartChainTest's server and records each path and body. It then
 * pumps the main looper until two requests have arrived, and checks the lookup first and the
 * shelving second. The second test hands the same server to StandinServer and signs up a new
 * number. It then scans two ISBNs in BookSortingActivity, taps done and reads the shelf back
 * through CartoonManager.
 */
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
import com.jaltalor.platform.StandinServer;
import com.lannezo.bandubao.PhoneHost;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartApp;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.bandubao.ui.activity.BookSortingActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A book's ISBN bar code held up to the camera is looked up, shown and put on the shelf; 图书整理 shelves several at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanIsbnActivityTest {

    @Test
    public void aScannedIsbnFindsTheBookAndShelvesIt() throws Exception {
        // Filled from the mock server's dispatch thread in arrival order, so index 0 is the first
        // call the screen makes.
        final List<String> requests = new ArrayList<>();
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read once here and kept with the path, so the assertions below can
                // search both in one string.
                String body = request.getBody().readUtf8();
                requests.add(request.getPath() + " " + body);
                // Only the ISBN lookup gets a booklist. Every other call, addmybook included, gets
                // an empty result object inside the same "0000" envelope.
                String result = request.getPath().contains("action=querybookbyisbn")
                        ? "{\"booklist\":[{\"bookid\":12,\"name\":\"猜猜我有多爱你\",\"image\":\"\"}]}" : "{}";
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":" + result + "}");
            }
        });
        ScanIsbnActivity activity = Robolectric.buildActivity(ScanIsbnActivity.class).setup().get();
        // The 320 by 240 size is repeated in each barcodeFrame call, so the frame's length of
        // 320*240*3/2 = 115200 bytes fits this preview.
        Camera camera = PhoneHost.scanCamera(activity, 320, 240);

        shadowOf(camera).invokePreviewCallback(barcodeFrame("9787530214534", 320, 240));
        TextView name = activity.findViewById(R.id.tv_book_name);
        // Each round advances the looper clock by 50 ms and sleeps 10 ms of real time so the
        // network threads can answer. It stops as soon as the second request is recorded, or after
        // 200 rounds.
        for (int i = 0; i < 200 && requests.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        // The title shown is the name of the first entry in the lookup's booklist.
        assertEquals("猜猜我有多爱你", name.getText().toString());
        // requests.toString() is the failure message, so a broken order shows every call made.
        assertTrue(requests.toString(), requests.get(0).contains("querybookbyisbn") && requests.get(0).contains("9787530214534"));
        // "12" is the bookid from the lookup reply, so this checks that the shelving call uses the
        // id the lookup returned.
        assertTrue(requests.toString(), requests.get(1).contains("action=addmybook") && requests.get(1).contains("12"));
    }

    /** 图书整理: two library books scanned in a row, then 完成, are shelved together and listed on the stand-in server. */
    @Test
    public void twoBooksScannedForSortingAreShelvedTogether() throws Exception {
        // From here on the shared server's replies come from StandinServer rather than a
        // hand-written dispatcher.
        StandinServer.passOn(StartChainTest.server());
        // Eight digits from 10000000 plus nanoTime modulo 89999999 follow "139". For example, a
        // remainder of 5 gives 13910000005, so each run registers a different number.
        StandinServer.signUp("139" + (10000000 + System.nanoTime() % 89999999), "start123");
        BookSortingActivity sorting = Robolectric.buildActivity(BookSortingActivity.class).setup().get();
        Camera camera = PhoneHost.scanCamera(sorting, 320, 240);
        TextView count = sorting.findViewById(R.id.bookCount);
        String[] isbns = {"9787000000018", "9787000000025"}; // 小熊刷牙, 月亮船
        for (int i = 0; i < isbns.length; i++) {
            byte[] frame = barcodeFrame(isbns[i], 320, 240);
            // The counter text the screen must reach after scan i + 1, for example "本次已扫描2本" after
            // the second book.
            String shown = "本次已扫描" + (i + 1) + "本";
            // The condition is tried repeatedly, and each try pushes the frame again, until the
            // counter shows the expected count.
            StandinServer.waitFor(() -> {
                shadowOf(camera).invokePreviewCallback(frame);
                camera.setOneShotPreviewCallback(null); // one frame a request, as a camera's one-shot callback gives
                return count.getText().toString().equals(shown);
            });
        }
        StartApp.tap(sorting.findViewById(R.id.done));
        // Done must close the screen before the shelf is read, so the shelving has been sent by
        // then.
        StandinServer.waitFor(sorting::isFinishing);

        final List<String> shelved = new ArrayList<>();
        // The shelf is fetched through the app's own manager, and the callback collects each book
        // name.
        CartoonManager.getInstance().getMyBook(0, 0, 0, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String type, Object obj) {
                for (MyBookResult.Book book : ((Response<MyBookResult>) obj).result.booklist) {
                    shelved.add(book.name);
                }
            }

            @Override
            public void taskFail(String type, int code, Object obj) {
            }
        });
        StandinServer.waitFor(() -> shelved.size() == 2);
        // The latest toast must be the shelving confirmation.
        assertEquals("书架添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shelved.toString(), shelved.containsAll(Arrays.asList("小熊刷牙", "月亮船")));
    }

    /** A camera preview frame (NV21) showing an EAN-13 bar code. */
    private static byte[] barcodeFrame(String code, int width, int height) throws Exception {
        // A height of 1 gives one row of modules with a width of 240. That row is copied down
        // every dark pixel row below.
        BitMatrix matrix = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 240, 1);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // The value 128 leaves the chroma plane neutral. The loop below then overwrites every luma
        // byte.
        Arrays.fill(frame, (byte) 128);
        // Centres the bars, for example (320 - 240) / 2 = 40 columns of margin on each side.
        int left = (width - matrix.getWidth()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int bx = x - left;
                // Bars are drawn only in the middle third of the rows (80 < y < 160 for a height
                // of 240) and inside the matrix columns. Everything else stays white.
                boolean dark = y > height / 3 && y < height * 2 / 3 && bx >= 0 && bx < matrix.getWidth() && matrix.get(bx, 0);
                // Only indexes below width*height are written, so the chroma plane keeps its fill.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
