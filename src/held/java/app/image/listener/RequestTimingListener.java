/*
 * Stamps image-request lifecycle times onto a TimingRecorder and never reports anything itself.
 * The values only reach a reporter when another listener reports the same recorder. A start stores
 * the request, caller context, id and prefetch flag with a start time. Success, failure and
 * cancellation all set the same request end time.
 */
package app.image.listener;

import com.facebook.common.time.MonotonicClock;
import com.facebook.imagepipeline.request.ImageRequest;

import imageperf.TimingRecorder;
import imagerequest.BaseImageRequestListener;

public class RequestTimingListener extends BaseImageRequestListener {
    private final MonotonicClock clock;
    private final TimingRecorder recorder;

    public RequestTimingListener(MonotonicClock clock, TimingRecorder recorder) {
        this.clock = clock;
        this.recorder = recorder;
    }

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        /*--- 设置数据 ---*/
        this.recorder.setRequestStartTime(this.clock.now());
        this.recorder.setImageRequest(request);
        this.recorder.setCallerContext(callerContext);
        this.recorder.setRequestId(requestId);
        this.recorder.setPrefetch(isPrefetch);
    }
    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        /*--- 设置数据 ---*/
        this.recorder.setRequestEndTime(this.clock.now());
        this.recorder.setImageRequest(request);
        this.recorder.setRequestId(requestId);
        this.recorder.setPrefetch(isPrefetch);
    }
    /**
     * The throwable is dropped, so a failure stores exactly the same fields as a success.
     */
    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        /*--- 设置数据 ---*/
        this.recorder.setRequestEndTime(this.clock.now());
        this.recorder.setImageRequest(request);
        this.recorder.setRequestId(requestId);
        this.recorder.setPrefetch(isPrefetch);
    }
    /**
     * Cancellation only supplies the id, so the request and prefetch values stay as earlier
     * callbacks left them.
     */
    @Override
    public void onRequestCancellation(String requestId) {
        /*--- 设置数据 ---*/
        this.recorder.setRequestEndTime(this.clock.now());
        this.recorder.setRequestId(requestId);
    }
}
