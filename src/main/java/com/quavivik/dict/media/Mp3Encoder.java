/*
 * Queues chunks of recorded PCM samples and encodes them to MP3, one chunk per step, appending the
 * bytes to a file. enqueue copies each chunk into a synchronized FIFO list. encodeNext, called on
 * each periodic AudioRecord notification or directly, removes the oldest chunk, encodes it into a
 * shared output buffer and writes the result. finish flushes the encoder's remaining bytes and
 * closes both the file and LameUtil, so it has to come after the last encodeNext.
 */
package com.quavivik.dict.media;

import android.media.AudioRecord;

import com.quavivik.dict.utils.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mp3Encoder implements AudioRecord.OnRecordPositionUpdateListener {

    private FileOutputStream output;
    private byte[] mp3Buffer;
    /**
     * The list is synchronized because enqueue does not take the lock that encodeNext holds, and
     * the two can run on different threads.
     */
    private List<PcmChunk> chunks = Collections.synchronizedList(new ArrayList<PcmChunk>());

    private class PcmChunk {
        private short[] samples;
        private int readSize;

        PcmChunk(short[] samples, int readSize) {
            // The samples are cloned so the caller can refill its read buffer right after enqueue
            // returns.
            this.samples = samples.clone();
            this.readSize = readSize;
        }

        public short[] getSamples() {
            return samples;
        }

        public int getReadSize() {
            return readSize;
        }
    }

    public Mp3Encoder(File mp3File, int bufferSize) throws FileNotFoundException {
        output = new FileOutputStream(mp3File);
        // For example, a bufferSize of 4096 gives 4096 × 2 × 1.25 + 7200 = 17440 bytes. This one
        // buffer is reused by encodeNext and finish.
        mp3Buffer = new byte[(int) (bufferSize * 2 * 1.25 + 7200)];
    }

    public void enqueue(short[] samples, int readSize) {
        chunks.add(new PcmChunk(samples, readSize));
    }

    public void finish() {
        // A non-positive flush result writes nothing. A write error is only printed; the stream
        // and LameUtil are still closed.
        int flush = LameUtil.flush(mp3Buffer);
        try {
            if (flush > 0) {
                output.write(mp3Buffer, 0, flush);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(output);
            LameUtil.close();
        }
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // Unused
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Each periodic notification encodes at most one queued chunk. If chunks arrive faster
        // than notifications, the queue grows.
        encodeNext();
    }

    public synchronized int encodeNext() {
        int read = 0;
        if (chunks.size() > 0) {
            PcmChunk chunk = chunks.remove(0);
            short[] samples = chunk.getSamples();
            read = chunk.getReadSize();
            // The same array is passed for both channel arguments, with read as the sample count.
            int encoded = LameUtil.encode(samples, samples, read, mp3Buffer);
            if (encoded > 0) {
                try {
                    output.write(mp3Buffer, 0, encoded);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the sample count of the chunk just encoded, or 0 when the queue was empty. A
        // caller can loop until 0 to drain the queue before finish.
        return read;
    }
}
