/*
 * Wraps another OkHttp request body so that each chunk written to the network sink is counted, and
 * the running total is reported to a Listener along with the body's length. The content type and
 * length come from the wrapped body, and CountingSink keeps the count.
 */
package app.bridarix.com.e4e.models;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody (RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 is returned when the wrapped body's length lookup throws; OkHttp reads -1 as an
        // unknown length.
        return -1;
    }

    @Override public MediaType contentType() {
        return delegate.contentType();
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the buffer through CountingSink, so the last chunk
        // is both sent and reported before writeTo returns.
        bufferedSink.flush();
    }

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The total is cumulative: writes of 4096 and then 904 bytes report 4096 and then
            // 5000.
            bytesWritten += byteCount;
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }
}
