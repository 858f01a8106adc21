/*
 * Multipart POST request that sends the form parameters as text fields and each added stream as a
 * binary file part. prepareRequest assembles the body. The streams are drained into byte arrays on
 * the first build, and later builds reuse those bytes.
 */
package unnamed;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts its form and its parts as multipart/form-data. Each part is read once, when the request is
 * first built.
 */
public abstract class MultipartApi<T> extends ApiRequest2<ParamSource, T> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private final List<String> names = new ArrayList<>();
    private final List<InputStream> streams = new ArrayList<>();
    /**
     * Stays null until the first prepareRequest. After that it holds one byte array per stream, in
     * addPart order, so a rebuilt request does not need the closed streams.
     */
    private byte[][] contents;

    public MultipartApi(String url, ParamSource params) {
        super(url, params);
    }

    /**
     * Call this before the request is first built. contents is sized from streams at that moment.
     */
    public final void addPart(String name, InputStream content) {
        names.add(name);
        streams.add(content);
    }

    @Override
    protected RequestRunner<T> createStrategy() {
        return new PostTask<>(url, params, handler);
    }

    @Override
    protected void prepareRequest(HttpRequest request) {
        super.prepareRequest(request);
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (NameValuePair pair : params.listParams()) {
                builder.addFormDataPart(pair.getName(), pair.getValue());
            }
        }
        if (contents == null) {
            contents = new byte[streams.size()][];
            for (int i = 0; i < contents.length; i++) {
                contents[i] = readAll(streams.get(i));
            }
        }
        for (int i = 0; i < contents.length; i++) {
            // The part name doubles as the file name. Every part is sent as
            // application/octet-stream.
            builder.addFormDataPart(names.get(i), names.get(i), RequestBody.create(OCTET_STREAM, contents[i]));
        }
        request.setBody(builder.build());
    }

    /**
     * Any read failure is rethrown unchecked and ends the build. The stream is closed whether or
     * not the read succeeds.
     */
    private static byte[] readAll(InputStream in) {
        try {
            return IoUtils.readBytes(in);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
