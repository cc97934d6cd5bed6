package com.quavivik.dict.media;

/**
 * Stand-in for the LAME mp3 encoder's JNI wrapper (a native library no registry serves for the
 * JVM). It encodes nothing: each chunk's left-channel samples are written out as 16-bit
 * little-endian PCM, so a recording keeps its sound and length.
 */
public class LameUtil {

    public static void init(int inSampleRate, int channels, int outSampleRate, int bitRate, int quality) {
    }

    /** Writes the samples into mp3buf and returns how many bytes it wrote. */
    public static int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        int count = Math.min(samples, mp3buf.length / 2);
        for (int i = 0; i < count; i++) {
            mp3buf[2 * i] = (byte) left[i];
            mp3buf[2 * i + 1] = (byte) (left[i] >> 8);
        }
        return count * 2;
    }

    /** Nothing is held back between chunks, so there is nothing left to write. */
    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
    }
}
