/*
 * Detects shakes from the accelerometer and reports each one to a single listener. The singleton
 * registers itself with SensorManager in start() and unregisters in stop(). Between those calls,
 * each sensor event is checked against a threshold and a 500 ms debounce. Changes to the listener
 * or threshold take effect at the next event.
 */
package com.quavivik.js.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.quavivik.common.util.Logger;

public class ShakeDetector implements SensorEventListener {

    /**
     * Compared with the absolute value of each axis, in m/s². Readings include gravity, about 9.8
     * on the axis pointing down, so a threshold below that would fire while the device lies still.
     */
    private int threshold = DEFAULT_THRESHOLD;
    public static final int SHAKE_INTERVAL_MS = 500;

    /**
     * 摇一摇 检测
     */
    private long lastShakeTime; // 用来计算两次摇动的时间间隔

    /**
     * 摇一摇监听器
     */
    public interface OnShakeListener {
        /**
         * 摇动事件发生后执行
         */
        void onShake();
    }
    
	
    /**
     * 定义一摇动监听器
     */
    private OnShakeListener listener = null;

    private static final int DEFAULT_THRESHOLD = 15;

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    private SensorManager sensorManager = null; // 用于注册监听

    /**
     * 实例化一传感器管理器
     */
    private ShakeDetector(Context context) {
        // 实例化传感器管理器
        sensorManager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
    }

    private static volatile ShakeDetector instance;

    /**
     * The first call uses the context once, to fetch SensorManager; later calls ignore their
     * argument.
     */
    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector(context);
                }
            }
        }
        return instance;
    }

    /**
     * 启动一监听传感器
     */
    public void start() {
        if (sensorManager != null) {
            // 注册监听器
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 停止传感器
     */
    public void stop() {

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 当前传感器数据发生改变
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor==null || event.values==null){
            return;
        }
        float[] values = event.values;
        Sensor sensor = event.sensor;

        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {// 如果是加速度传感器
            // One axis beyond the threshold is enough. With the default of 15, a reading of (3,
            // 16.2, 9.8) passes on the y axis, while (10, 10, 10) does not.
            if (Math.abs(values[0]) > threshold || Math.abs(values[1]) > threshold
                    || Math.abs(values[2]) > threshold) {
                Logger.info("sensor value ==  " + values[0] + " "
                        + values[1] + " " + values[2]);
                // With no listener, lastShakeTime stays unchanged, so a listener set later starts
                // without a debounce window. lastShakeTime starts at 0, so the first qualifying
                // reading with a listener always fires.
                if (listener != null) {
                    // 距上次摇动超过SHAKE_INTERVAL_MS毫秒才触发
                    if (System.currentTimeMillis() - lastShakeTime > SHAKE_INTERVAL_MS) {
                        lastShakeTime = System.currentTimeMillis();
                        // 如果摇一摇有监听
                        listener.onShake();
                    }
                }
            }
        }
    }

}
