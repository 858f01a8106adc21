/*
 * OkHttp request body that writes a fixed byte array unchanged and always reports the JSON media
 * type from FbHttpMediaType.
 */
package unnamed;

import com.vallenix.android.common.network.http.FbHttpMediaType;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;

public final class JsonBody extends RequestBody {

    final HttpRequest owner;
    final byte[] content;

    public JsonBody(HttpRequest req, byte[] content) {
        this.owner = req;
        this.content = content;
    }

    @Override
    public final MediaType contentType() {
        return FbHttpMediaType.jsonMediaType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // The bytes are sent exactly as given; no serialization or encoding happens here.
        sink.write(this.content);
    }
}
