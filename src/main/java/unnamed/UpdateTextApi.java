/*
 * Sends a Text to a URL built from its text id and ignores the reply body. It retries on a 404
 * status and leaves other statuses to the superclass; the class is abstract.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.s.data.question.Text;

public abstract class UpdateTextApi extends JsonApi { public UpdateTextApi(Text text){ super(ApiUrls.getTextUrl(text.getTextId()),text); } @Override protected final String getApiName(){ return "UpdateTextApi"; } @Override protected final boolean shouldRetry(HttpStatusException statusException){ return statusException.getStatusCode()==404 ? true : super.shouldRetry(statusException); } @Override protected final Object parseResponse(HttpResponse response){ return null; } }
