/*
 * Checks under Robolectric that CountingRequestBody passes every byte of a wrapped body through to
 * the sink while it reports progress. A 20000-byte PNG body is written into an okio Buffer, and
 * the listener records each pair of bytes written and total bytes. The last pair must read 20000
 * of 20000.
 */
package app.bridarix.com.e4e;

import static org.junit.Assert.assertEquals;

import app.bridarix.com.e4e.models.CountingRequestBody;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat uploads report their progress through CountingRequestBody. */
@RunWith(RobolectricTestRunner.class)
public class UploadProgressTest {

    @Test
    public void reportsRunningByteCountAgainstTotal() throws Exception {
        byte[] file = new byte[20000];
        List<long[]> progress = new ArrayList<>();
        CountingRequestBody body = new CountingRequestBody(
                RequestBody.create(MediaType.parse("image/png"), file),
                (written, total) -> progress.add(new long[]{written, total}));

        Buffer sink = new Buffer();
        body.writeTo(sink);

        assertEquals(20000, sink.size());
        long[] last = progress.get(progress.size() - 1);
        assertEquals(20000, last[0]);
        assertEquals(20000, last[1]);
        // Each report must show more bytes written than the report before it.
        for (int i = 1; i < progress.size(); i++) {
            assertEquals(true, progress.get(i)[0] > progress.get(i - 1)[0]);
        }
    }
}
