/*
 * Request body decorator that passes through the wrapped body's content type and length and, while
 * writing, reports the running byte count to an optional listener.
 */
package com.garneren.lib.net.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装一个 RequestBody，写出时把进度报给 UploadListener。
 */
public class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final UploadListener listener;

    public CountingRequestBody(RequestBody delegate, UploadListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Length is read once before writing and sent unchanged with every progress call; it can
        // be -1 when the wrapped body does not know it.
        final long contentLength = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            private long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counts only after the bytes have been accepted downstream, so a failed write is
                // not reported as progress.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onRequestProgress(bytesWritten, contentLength);
                }
            }
        };
        // The wrapped body writes through a buffer on top of the counting sink; flush pushes out
        // what is left so the last progress call reports the full total, e.g. 1000 of 1000. The
        // sink is flushed, not closed, because the outer sink belongs to the caller.
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }
}
