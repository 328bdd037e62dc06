/*
 * Feeds hand-built scoring-engine JSON to SentenceConfig and WordConfig and checks the sentence
 * scores and per-word codes they return. One case is a result that carries only an error id.
 */
package com.lannezo.singsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.singsound.bean.SentenceCode;
import com.lannezo.singsound.bean.SentenceEntity;
import com.lannezo.singsound.config.SentenceConfig;
import com.lannezo.singsound.config.WordConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The scoring engine's result JSON becomes the sentence scores and per-word codes sent to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreResultParsingTest {

    /**
     * The result has two words: 你/you scored 90 with dp_type 0, and 好/ok scored 40 with dp_type 2.
     */
    private static final String RESULT = "{\"result\":{\"overall\":87.5,\"integrity\":100,\"accuracy\":80.5,"
            + "\"fluency\":92.9,\"details\":[{\"chn_char\":\"你\",\"char\":\"you\",\"score\":90,\"dp_type\":0},"
            + "{\"chn_char\":\"好\",\"char\":\"ok\",\"score\":40,\"dp_type\":2}]}}";

    @Test
    public void sentenceScoresAndWordCodesComeFromTheResult() throws Exception {
        JSONObject json = new JSONObject(RESULT);
        SentenceEntity sentence = SentenceConfig.cnResultJson(json);
        assertEquals(87.5, sentence.overall, 0.001);
        assertEquals(80.5, sentence.accuracy, 0.001);
        assertEquals(100, sentence.integrity, 0.001);
        // 92.9 is expected as 92, so fluency is cut down to a whole number rather than rounded.
        assertEquals(92, sentence.fluency, 0.001);

        List<SentenceCode> cn = WordConfig.getCnSentenceList(json);
        assertEquals(2, cn.size());
        // Each word's text comes back with a trailing space.
        assertEquals("你 ", cn.get(0).charStr);
        assertEquals(90, cn.get(0).score);
        // The dp_type 2 word is expected at 120 rather than its raw 40, so the returned score
        // depends on dp_type as well as on the raw score.
        assertEquals(120, cn.get(1).score);
        assertEquals("ok ", WordConfig.getEnSentenceList(json).get(1).charStr);
    }

    @Test
    public void aResultWithoutScoresGivesZerosAndNoWords() throws Exception {
        JSONObject json = new JSONObject("{\"errId\":42}");
        SentenceEntity sentence = SentenceConfig.cnResultJson(json);
        assertEquals(0, sentence.overall, 0);
        // With no result object, details is an empty string rather than null.
        assertEquals("", sentence.details);
        assertTrue(WordConfig.getCnSentenceList(json).isEmpty());
    }
}
