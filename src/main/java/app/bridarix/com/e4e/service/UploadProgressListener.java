package app.bridarix.com.e4e.service;

import app.bridarix.com.e4e.models.CountingRequestBody;

import io.reactivex.f_2;

class UploadProgressListener implements CountingRequestBody.Listener {
    final f_2 emitter;

    UploadProgressListener(ChatAttachmentService chatAttachmentService, f_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onRequestProgress(long bytesWritten, long contentLength) {
        this.emitter.onNext((((double) bytesWritten) * 1.0d) / ((double) contentLength));
    }
}
