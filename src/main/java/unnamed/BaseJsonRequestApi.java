package unnamed;

import com.vallenix.android.json.IJsonable;

/**
 * Posts an object as a JSON body.
 */
public abstract class BaseJsonRequestApi extends StringBodyRequest {
    public BaseJsonRequestApi(String url, IJsonable body) {
        // The body is written out once here, so later changes to the object are not sent.
        super(url, body.writeJson());
    }
}
