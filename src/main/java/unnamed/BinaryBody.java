/*
 * OkHttp request body that writes a fixed byte array unchanged and always reports the image media
 * type from FbHttpMediaType.
 */
package unnamed;

import com.vallenix.android.common.network.http.FbHttpMediaType;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;

public final class BinaryBody extends RequestBody {

    final HttpRequest owner;
    final byte[] content;

    public BinaryBody(HttpRequest req, byte[] content) {
        this.owner = req;
        this.content = content;
    }

    @Override
    public final MediaType contentType() {
        return FbHttpMediaType.imageMediaType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // Writes the whole array in one call; the content length is left to RequestBody's default.
        sink.write(this.content);
    }
}
