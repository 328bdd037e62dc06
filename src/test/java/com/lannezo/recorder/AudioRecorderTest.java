/*
 * Records through AudioRecorder with PhoneHost.hearATone as the sound source. Two start/pause
 * rounds must leave non-empty temp0.mp3 and temp1.mp3 in RecorderConfig.TEMP_DIR, and stopAndMerge
 * must report the merged file through the listener. The second test deletes a piece before
 * merging, expects onFail with the given name, then checks that the same singleton recorder still
 * completes a fresh recording. ShadowAudioRecord.clearSource ends each test so the tone does not
 * carry over.
 */
package com.lannezo.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.bandubao.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A recording paused and resumed is kept as MP3 pieces, merged into one file when it stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecorderTest {

    @Test
    public void piecesAreMergedInOrderIntoOneMp3() throws Exception {
        PhoneHost.hearATone();
        // Filled by the listener on the merge thread and read after the latch releases.
        final String[] merged = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStateChanged(AudioRecorder.RecordState state) {
            }

            @Override
            public void onFail(String newName) {
                // A failure also releases the latch, so await returns true and merged[0] stays
                // null.
                done.countDown();
            }

            @Override
            public void onSuccess(String path) {
                merged[0] = path;
                done.countDown();
            }
        });

        // Each start and pause pair writes one piece, temp0 then temp1, from about 300 ms of
        // audio.
        recorder.start();
        Thread.sleep(300);
        recorder.pause();
        recorder.start();
        Thread.sleep(300);
        recorder.pause();
        byte[] first = Files.readAllBytes(new File(RecorderConfig.TEMP_DIR, "temp0.mp3").toPath());
        byte[] second = Files.readAllBytes(new File(RecorderConfig.TEMP_DIR, "temp1.mp3").toPath());
        assertTrue(first.length > 0 && second.length > 0);

        recorder.stopAndMerge("story");
        assertTrue(done.await(10, TimeUnit.SECONDS));
        byte[] out = Files.readAllBytes(new File(merged[0]).toPath());
        assertEquals(new File(RecorderConfig.SAVE_DIR, "story.mp3").getPath(), new File(merged[0]).getPath());
        // The merge drops one byte of the first piece. For example, pieces of 1000 and 800 bytes
        // give 1799.
        assertEquals(first.length - 1 + second.length, out.length);
        // The output starts with the first piece's bytes, all but its last.
        assertArrayEquals(Arrays.copyOf(first, first.length - 1), Arrays.copyOf(out, first.length - 1));
        // The pieces are removed once merged.
        assertFalse(new File(RecorderConfig.TEMP_DIR, "temp0.mp3").exists());
        assertEquals(AudioRecorder.RecordState.IDLE, recorder.getState());
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aMergeThatLostAPieceLeavesTheRecorderReadyForTheNextRecording() throws Exception {
        PhoneHost.hearATone();
        // Keeps both merges' results in order, a failure as "fail <name>" and a success as the
        // saved path.
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStateChanged(AudioRecorder.RecordState state) {
            }

            @Override
            public void onFail(String newName) {
                results.add("fail " + newName);
            }

            @Override
            public void onSuccess(String path) {
                results.add(path);
            }
        });

        recorder.start();
        Thread.sleep(300);
        recorder.pause();
        // Losing temp0 before the merge must turn it into onFail with the name "lost".
        assertTrue(new File(RecorderConfig.TEMP_DIR, "temp0.mp3").delete());
        recorder.stopAndMerge("lost");
        assertEquals("fail lost", results.poll(10, TimeUnit.SECONDS));

        // The same recorder must record again after the failed merge and save next.mp3 in
        // SAVE_DIR.
        recorder.start();
        Thread.sleep(300);
        recorder.pause();
        recorder.stopAndMerge("next");
        assertEquals(new File(RecorderConfig.SAVE_DIR, "next.mp3").getPath(), results.poll(10, TimeUnit.SECONDS));
        assertEquals(AudioRecorder.RecordState.IDLE, recorder.getState());
        ShadowAudioRecord.clearSource();
    }
}
