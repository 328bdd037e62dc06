package com.lannezo.robot.app.utils.cartoon;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A content page's candidates are weighed by the content-page rule: the top match keeps the lead
 * when it scores well above the second, and the ratio of the two goes into the check log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalSearchResultContentPageTest {

    private static ImageInfo page(String name, float score) {
        ImageInfo info = new ImageInfo("book/" + name);
        info.setScore(score);
        return info;
    }

    @Test
    public void contentPageUsesContentRule() {
        LocalSearchResult res = LocalSearchResult.init(
                Arrays.asList(page("p_2_3_a", 40), page("p_2_4_a", 20)),
                null, "book", false, false, false, "net");
        assertEquals(2.0, res.getScoreScale(), 0.0001);
        assertEquals("p_2_3_a", res.getResult().getPageName());
        assertEquals(50, res.getResult().getScore());
    }
}
