/*
 * Encodes microphone audio to MP3 on a thread of its own, so the caller's thread keeps running.
 * start() builds the AudioRecord, the output stream and a LameEncoder, starts capture, then runs a
 * loop that reads PCM, updates volume and writes encoded bytes until recording turns false. stop()
 * clears that flag and joins the thread, which flushes the encoder's tail and releases the
 * microphone and the file before the join returns. start and stop are synchronized, and a second
 * start while recording is ignored.
 */
package com.lannezo.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into one MP3 file: 16 kHz mono PCM, encoded as it comes by the LAME
 * encoder. start() opens the file and begins; stop() ends the recording and returns once the file
 * is complete.
 */
public class MP3Recorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 32;

    private final File file;
    /**
     * Both fields are volatile because two threads share them: the worker must see stop()'s write
     * to recording, and volume is written by the worker but read by other threads.
     */
    private volatile boolean recording;
    private volatile int volume;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public synchronized void start() throws IOException {
        if (recording) {
            return;
        }
        // The buffer is at least 2048 bytes, or the platform minimum if that is larger.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Opening the stream truncates any earlier recording at the same path.
        final FileOutputStream out = new FileOutputStream(file);
        // The encoder is given the same format the microphone delivers: 16 kHz, 16-bit, one
        // channel, signed and little-endian.
        final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            // If capture cannot start, the microphone and the file are released and the caller
            // gets an IOException. recording stays false, so start can be tried again.
            audioRecord.release();
            out.close();
            throw new IOException("microphone not available", e);
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each read is capped at the size the encoder takes in one call.
                byte[] pcm = new byte[Math.min(bufferSize, encoder.getPCMBufferSize())];
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                try {
                    while (recording) {
                        int read = audioRecord.read(pcm, 0, pcm.length);
                        // A read of 0 or a negative error code writes nothing, and the loop tries
                        // again.
                        if (read > 0) {
                            volume = volumeOf(pcm, read);
                            out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                        }
                    }
                    // This runs only after the loop ends normally and writes the encoder's last
                    // frames. An IOException skips it but still reaches the finally.
                    out.write(mp3, 0, encoder.encodeFinish(mp3));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Cleanup runs on the worker thread, so the microphone and the file are
                    // released before stop()'s join returns.
                    audioRecord.stop();
                    audioRecord.release();
                    encoder.close();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "MP3Recorder");
        thread.start();
    }

    public synchronized void stop() {
        recording = false;
        if (thread != null) {
            try {
                // Waiting here is what makes the file complete when stop returns. On interrupt,
                // the flag is restored and stop returns early.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    /**
     * The loudness of the last piece read: its root mean square amplitude (0..32767).
     */
    public int getVolume() {
        return volume;
    }

    private static int volumeOf(byte[] pcm, int length) {
        long sum = 0;
        // Samples are little-endian, low byte first and high byte shifted; for example, bytes 0x00
        // and 0x80 give -32768. An odd last byte is skipped.
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
        }
        // Takes the mean of the squares over length/2 samples, then its square root. For example,
        // samples 3 and 4 give 25/2=12 by integer division, and sqrt 12 truncates to 3.
        return (int) Math.sqrt(sum / Math.max(1, length / 2));
    }
}
