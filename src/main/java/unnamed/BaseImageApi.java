package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Gets an image and decodes it into a Bitmap; null when the bytes are no image.
 */
public abstract class BaseImageApi<P extends ParamSource> extends ApiRequest2<P, Bitmap> {
    public BaseImageApi(String url) {
        // No params are passed at construction.
        super(url, null);
    }

    @Override
    protected RequestRunner<Bitmap> createStrategy() {
        return new GetTask<>(url, params, handler);
    }

    @Override
    protected Bitmap parseResponse(HttpResponse response) {
        byte[] bytes = HttpUtils.readBytes(response);
        // decodeByteArray returns null for bytes it cannot decode, so callers must handle a null
        // Bitmap.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
