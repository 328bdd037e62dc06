/*
 * Checks SeriesBookFiller's two name-prefix lists, isFiller and isOcrFiller, over two
 * constructions that act as a first start and a later start.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.sdk.phone.core.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Series books (textbook series) are told apart by name prefix, both on the first start, when the
 * built-in lists are written to the phone, and on later starts, when they are read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeriesBookFillerTest {

    @Test
    public void theBuiltInSeriesListsHoldOnFirstAndLaterStarts() {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        // Deleting the file at mistakePath makes the first construction a first start, which has
        // to write the lists to that file.
        new File(SeriesBookFiller.mistakePath).delete();

        for (int start = 0; start < 2; start++) {
            SeriesBookFiller filler = new SeriesBookFiller();
            // The file must exist after construction on both passes; on the second pass it already
            // exists before construction.
            assertTrue(new File(SeriesBookFiller.mistakePath).exists());
            assertTrue(filler.isFiller("人教版PEP三年级上册"));
            assertFalse(filler.isFiller("小熊过河"));
            assertTrue(filler.isOcrFiller("苏教版小学语文一年级"));
            // The two lists differ: a textbook name can be a series book without being in the OCR
            // list.
            assertFalse(filler.isOcrFiller("人教版PEP三年级上册"));
        }
    }
}
