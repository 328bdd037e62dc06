package com.lannezo.robot.phone.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a screen puts in its intent is what the started screen reads: the book id as int or text
 * (and the ISBN search's plain int), the scan type, the feedback page's title and mode, and -1
 * for a missing book id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentUtilsTest {

    private static Activity started(Intent intent) {
        return Robolectric.buildActivity(Activity.class, intent).get();
    }

    @Test
    public void extrasPutByOneScreenAreReadByTheNext() {
        Intent detail = new Intent();
        IntentUtils.putExtra(detail, 77);
        IntentUtils.putExtra(detail, "扫描isbn进入");
        IntentUtils.putImageUrl(detail, "http://x/cover.png");
        Activity detailPage = started(detail);
        int bookId = IntentUtils.getBookId(detailPage);
        assertEquals(77, bookId);
        assertEquals("扫描isbn进入", IntentUtils.getEntrySource(detailPage));
        assertEquals("http://x/cover.png", IntentUtils.getCoverUrl(detailPage));

        Intent reader = new Intent();
        IntentUtils.putBookId(reader, "book-5");
        IntentUtils.putHasRecorded(reader, true);
        String textId = IntentUtils.getBookId(started(reader));
        assertEquals("book-5", textId);
        assertTrue(IntentUtils.hasFullAccess(started(reader)));

        Intent scan = new Intent();
        IntentUtils.putRequestCode(scan, 9003);
        assertEquals(9003, IntentUtils.getScanType(started(scan)));

        Intent feedback = new Intent();
        IntentUtils.putBookId(feedback, "问题反馈");
        IntentUtils.putRecordId(feedback, "reader");
        IntentUtils.putType(feedback, 3);
        IntentUtils.putNum(feedback, 4);
        Activity feedbackPage = started(feedback);
        assertEquals("问题反馈", IntentUtils.getPageType(feedbackPage));
        assertEquals("reader", IntentUtils.getReadMode(feedbackPage));
        assertEquals(3, IntentUtils.getCurPage(feedbackPage));
        assertEquals(4, IntentUtils.getPageNumber(feedbackPage));

        int missing = IntentUtils.getBookId(started(new Intent()));
        assertEquals(-1, missing);
        assertFalse(IntentUtils.isFromCouponPage(started(new Intent())));
    }

    @Test
    public void isbnCheckDigits() {
        assertTrue(IntentUtils.isValidIsbn("9787532736553"));
        assertFalse(IntentUtils.isValidIsbn("9787532736554"));
        assertTrue(IntentUtils.isValidIsbn("7532736555"));
        assertTrue(IntentUtils.isValidIsbn("080442957X"));
        assertFalse(IntentUtils.isValidIsbn("12345"));
    }
}
