/*
 * Passes image-pipeline producer events to the reporter. Each event stores its byte size on the
 * recorder and reports status 1. The producer name and retry flag are ignored, so every event
 * overwrites the previous byte size.
 */
package app.image.listener;

import imageperf.ProducerEventListener;
import imageperf.TimingRecorder;
import imageperf.TimingReporter;

/**
 * 生产者事件的监听类
 */
public class ProducerTimingListener implements ProducerEventListener {
    // TimingRecorder数据模型
    private final TimingRecorder timingRecorder;

    // Reporter监听接口
    private final TimingReporter reporter;

    public ProducerTimingListener(TimingRecorder timingRecorder, TimingReporter reporter) {
        this.timingRecorder = timingRecorder;
        this.reporter = reporter;
    }

    @Override
    public void onProducerEvent(String producerName, int byteSize, boolean retryForEncodedImage) {
        this.timingRecorder.setByteSize(byteSize);
        this.reporter.reportStatus(this.timingRecorder, 1);
    }

}
