/*
 * Wraps one lazily created SoundPool for short sounds and maps caller keys to the sound IDs it
 * returns. Each loadSound overload creates the pool on first use with the current maxStreams and
 * records the loaded ID in soundIds. play looks the key up there and scales the volume by the
 * music stream's current level. release drops the pool and the mappings, after which the next load
 * builds a fresh pool.
 */
package com.quavivik.common.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.FileDescriptor;

/**
 * SoundPool的单例封装，一般只用来播放短音频。
 * 不用时一定要记得释放。
 * 当程序被暂停时可调用autoPause()，被重新激活时再调用autoResume()。
 */
public class SoundPoolManager {
    private final static int DEFAULT_STREAMS = 4;

    private static SoundPoolManager instance;

    private int maxStreams;
    private int lastStreamId;
    private SoundPool soundPool;
    /**
     * Maps a caller's resource key to its SoundPool sound ID; an absent key reads as 0.
     */
    private SparseIntArray soundIds = new SparseIntArray();


    private SoundPoolManager() {

    }

    public static SoundPoolManager getInstance() {
        if (instance == null) {
            synchronized (SoundPoolManager.class) {
                if (instance == null) {
                    instance = new SoundPoolManager();
                }
            }
        }
        // Every call resets maxStreams to 4. The value only matters when the pool is next created,
        // so an existing pool keeps its stream count.
        instance.setMaxStreams(DEFAULT_STREAMS);
        return instance;
    }


    public void loadSound(int resId, FileDescriptor fd, long offset, long length) {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        // Loading the same resId again overwrites its earlier sound ID in the map.
        soundIds.put(resId, soundPool.load(fd, offset, length, resId));
    }

    public void loadSound(Context context, int priority, int resId) {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        // 此重载总以1为key保存加载结果
        soundIds.put(1, soundPool.load(context, resId, priority));
    }

    public void loadSound(Context context, int resId, AssetFileDescriptor afd) {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(resId, soundPool.load(afd, resId));
    }

    public void loadSound(Context context, int resId, String path) {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(resId, soundPool.load(path, resId));
    }


    /**
     * 暂停所有正在播放的声音。
     */
    public void autoPause() {
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }

    public void autoResume() {
        if (soundPool != null) {
            soundPool.autoResume();
        }
    }

    /**
     * @param streams SoundPool的最大并发流数
     */
    public SoundPoolManager getInstanceWithStreams(int streams) {
        // As an instance method this needs an existing instance; the stream count set here applies
        // only when no pool exists yet.
        if (instance == null) {
            synchronized (SoundPoolManager.class) {
                if (instance == null) {
                    instance = new SoundPoolManager();
                }
            }
        }
        instance.setMaxStreams(streams);
        return instance;
    }

    public void pause(int streamId) {
        if (soundPool != null) {
            soundPool.pause(streamId);
        }
    }

    /**
     * 正常播放的参数 左右音量（leftVolume，rightVolume）：0.0到1.0之间
     * 循环次数（loop）：0不循环，-1循环
     * 回放速度（rate）：1为正常速度
     */
    public void play(Context context, int resId, int loop) {
        if (soundPool != null) {
            AudioManager am = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            float _audioMaxVolumn = am
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float _volumnCurrent = am
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume is the ratio of current to maximum music volume, used for both channels; a
            // current volume of 7 out of a maximum of 15 gives about 0.47.
            float volumnRatio = _volumnCurrent / _audioMaxVolumn;
            // Priority 1 and rate 1.0 are fixed; a key that was never loaded looks up sound ID 0.
            lastStreamId = soundPool.play(soundIds.get(resId), volumnRatio, volumnRatio, 1, loop, 1.0f);
        }
    }

    public void playLooped(Context context, int resId, boolean isLooped) {
        // -1 asks SoundPool to loop until stopped, and 0 plays once.
        play(context, resId, isLooped ? -1 : 0);
    }

    /**
     * 不用时一定要记得release
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Mappings are cleared even when there is no pool, since their IDs would not be valid in a
        // new pool.
        soundIds.clear();
    }

    public void resume(int streamId) {
        if (soundPool != null) {
            soundPool.resume(streamId);
        }
    }

    public void setMaxStreams(int maxStreams) {
        this.maxStreams = maxStreams;
    }

    public void stop(int streamId) {
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
    }
}
