/*
 * Turns upload byte counts into a completion fraction and pushes it to an RxJava emitter.
 */
package app.bridarix.com.e4e.service;

import app.bridarix.com.e4e.models.CountingRequestBody;

import io.reactivex.ObservableEmitter;

class UploadProgressListener implements CountingRequestBody.Listener {
    final ObservableEmitter emitter;

    UploadProgressListener(ChatAttachmentService chatAttachmentService, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onRequestProgress(long bytesWritten, long contentLength) {
        // Example: 512 of 2048 bytes emits 0.25. A zero contentLength yields Infinity or NaN
        // rather than an exception.
        this.emitter.onNext((double) bytesWritten / contentLength);
    }
}
