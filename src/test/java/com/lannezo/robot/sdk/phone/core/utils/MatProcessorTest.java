/*
 * Runs MatProcessor's frame preparation on synthetic OpenCV frames under a portrait configuration.
 * It checks the output box size, the channel count, where the black bars fall and that the result
 * encodes as a JPEG.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.sdk.phone.core.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A camera frame is made ready for recognition: turned upright for the portrait screen, scaled into
 * the 600 x 800 box the recogniser takes (black bars fill the rest) and encoded as a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "port")
public class MatProcessorTest {

    @Test
    public void portraitFramesFitThe600By800BoxAndEncode() {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        // OpenCV's native library must load before any Mat is created.
        assertTrue(OpenCVLoader.initDebug());

        Mat frame = new Mat(480, 640, CvType.CV_8UC4, new Scalar(200, 100, 50, 255));
        // A frame of 480 rows by 640 columns comes out 600 wide and 800 high with three channels,
        // so the alpha channel is dropped.
        Mat out = MatProcessor.processForCrop(frame, null, 0);
        assertEquals(600, out.cols());
        assertEquals(800, out.rows());
        assertEquals(3, out.channels());

        Mat tall = new Mat(800, 300, CvType.CV_8UC4, new Scalar(90, 90, 90, 255));
        Mat boxed = MatProcessor.processForCrop(tall, null, 0);
        assertEquals(600, boxed.cols());
        assertEquals(799, boxed.rows()); // upright 800 x 300 scales to 600 x 225, then 287 + 287 rows of black
        // Row 0 lies in the top black bar, while row 400 is in the middle of the picture and keeps
        // its grey of 90 to within 1.
        assertEquals(0.0, boxed.get(0, 300)[0], 0.0);
        assertEquals(90.0, boxed.get(400, 300)[0], 1.0);

        byte[] jpeg = MatProcessor.toJpegBytes(out);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
