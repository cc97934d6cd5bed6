/*
 * Records the timeline of one drawee controller's image load into a TimingRecorder and pushes each
 * stage to a TimingReporter. Each controller callback reads the monotonic clock once, stores that
 * timestamp and the controller id on the recorder, and then reports a status code. onSubmit also
 * opens a timing window, and onFailure and onRelease close it. ProducerTimingListener and
 * RequestTimingListener take the same recorder type, so one recorder can collect every stage when
 * it is shared.
 */
package app.image.listener;

import android.graphics.drawable.Animatable;

import com.facebook.common.internal.VisibleForTesting;
import com.facebook.common.time.MonotonicClock;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import imageperf.TimingRecorder;
import imageperf.TimingReporter;

import javax.annotation.Nullable;

public class ImageLoadTimingListener extends BaseControllerListener<ImageInfo> {
    /**
     * Every timestamp comes from this monotonic source, so differences between stages are not
     * shifted by wall-clock changes.
     */
    private final MonotonicClock clock;

    // TimingRecorder数据模型
    private final TimingRecorder timingRecorder;

    // Reporter监听接口
    private final TimingReporter reporter;

    public ImageLoadTimingListener(MonotonicClock clock, TimingRecorder timingRecorder, TimingReporter reporter) {
        this.clock = clock;
        this.timingRecorder = timingRecorder;
        this.reporter = reporter;
    }

    /**
     * Marks the timing window as open and emits timing event 1. onSubmit passes the same timestamp
     * it stored as the submit time, so the window start equals the submit time.
     */
    @VisibleForTesting
    public void startTiming(long now) {
        /*--- 设置数据 ---*/
        this.timingRecorder.setTimingActive(true);
        this.timingRecorder.setTimingStartTime(now);

        this.reporter.reportTiming(this.timingRecorder, 1);
    }

    /*-------------------------------------控制器监听回调------------------------------------------*/

    @Override
    public void onFailure(String s, Throwable throwable) {
        // A single clock read is used for both the failure time and the timing end time, so the
        // two are identical.
        long now = this.clock.now();
        /*--- 设置数据 ---*/
        this.timingRecorder.setFailureTime(now);
        this.timingRecorder.setControllerId(s);
        reporter.reportStatus(this.timingRecorder, 5);
        finishTiming(now);
    }

    @Override
    public void onRelease(String s) {
        super.d(s);

        long now = this.clock.now();
        int status = this.timingRecorder.getStatus();
        // 状态为3(最终图片已设置)或5(失败)时不再上报
        if (status != 3 && status != 5) {
            /*--- 设置数据 ---*/
            this.timingRecorder.setReleaseTime(now);
            this.timingRecorder.setControllerId(s);

            this.reporter.reportStatus(this.timingRecorder, 4);
        }
        // This runs whether or not the release status was reported, so the timing window is closed
        // on every release.
        finishTiming(now);
    }

    @Override
    public void onSubmit(String s, Object o) {
        long now = this.clock.now();
        /*--- 设置数据 ---*/
        this.timingRecorder.setSubmitTime(now);
        this.timingRecorder.setControllerId(s);
        this.timingRecorder.setCallerContext(o);
        // The status is reported before startTiming, so the reporter sees the submit status while
        // the active flag still holds its previous value.
        this.reporter.reportStatus(this.timingRecorder, 0);
        startTiming(now);
    }

    /**
     * Clears the active flag, stamps the end time and emits timing event 2. Only onFailure and
     * onRelease call it, so after a successful final image the window stays open until release.
     */
    @VisibleForTesting
    private void finishTiming(long now) {
        /*--- 设置数据 ---*/
        this.timingRecorder.setTimingActive(false);
        this.timingRecorder.setTimingEndTime(now);

        this.reporter.reportTiming(this.timingRecorder, 2);
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        long now = this.clock.now();
        /*--- 设置数据 ---*/
        this.timingRecorder.setFinalImageSetTime(now);
        // The final-image time is also written as the request end time, which may replace a value
        // set earlier by a request listener on a shared recorder.
        this.timingRecorder.setRequestEndTime(now);
        this.timingRecorder.setControllerId(id);
        this.timingRecorder.setImageInfo(imageInfo);
        this.reporter.reportStatus(this.timingRecorder, 3);
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        long now = this.clock.now();
        /*--- 设置数据 ---*/
        this.timingRecorder.setIntermediateImageSetTime(now);
        this.timingRecorder.setControllerId(id);
        // Intermediate image info goes into the same field that onFinalImageSet later writes.
        this.timingRecorder.setImageInfo(imageInfo);
        this.reporter.reportStatus(this.timingRecorder, 2);
    }

}
