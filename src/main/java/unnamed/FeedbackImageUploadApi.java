/*
 * Uploads one bitmap as a JPEG request body with basic auth, naming the file in the URL and adding
 * the token when one is held. The response's "upload" object supplies the attachment's content
 * URL, under which the same bitmap is put into SvgBitmapCache, and a token that becomes the parsed
 * result.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

public class FeedbackImageUploadApi extends BaseApi implements ExternalApi {
	/**
	 * The image and credentials belong to each instance.
	 */
	private final Bitmap image;
	private final String cookieName;
	private final String cookieValue;
	private final String fileName;
	private final String uploadToken;

	public FeedbackImageUploadApi(Bitmap image, String cookieName, String cookieValue, String requestId, String fileName, String uploadToken) {
		super(AppApiUrls.getZendeskUploadsUrl(requestId), NoOpHandler.EMPTY_PARAMS, null);
		this.image = image;
		this.cookieName = cookieName;
		this.cookieValue = cookieValue;
		this.fileName = fileName;
		this.uploadToken = uploadToken;
	}

	@Override
	protected final Object parseResponse(HttpResponse httpResponse) {
		return parseUploadToken(httpResponse);
	}

	@Override
	protected final String getApiName() {
		return "UploadFeedbackImageApi";
	}

	@Override
	protected final String decorateUrl(String url) {
		// Example: fileName "a.jpg" with no token gives url?filename=a.jpg; with token "t1" it
		// gives url?filename=a.jpg&token=t1.
		return uploadToken == null ? url + "?filename=" + fileName : url + "?filename=" + fileName + "&token=" + uploadToken;
	}

	@Override
	protected final void prepareRequest(HttpRequest req) {
		super.prepareRequest(req);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 asks for the least lossy JPEG. The whole encoding is built in memory before
		// it becomes the request body.
		image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] buffer = stream.toByteArray();
		req.setBody(new BinaryBody(req, buffer));
		req.addHeader2("Content-Type", "image/jpeg");
		HttpUtils.setBasicAuth(req, cookieName, cookieValue);
	}

	private String parseUploadToken(HttpResponse httpResponse) {
		String uploadToken = null;
		try {
			JsonObject jsonObject = JsonUtil.parseObject(HttpUtils.readString(httpResponse));
			String contentUrl = jsonObject.getAsJsonObject("upload").getAsJsonObject("attachment").get("content_url").getAsString();
			if (contentUrl != null) {
				// The bitmap is cached before the token is read, so it stays cached even if
				// reading the token then throws.
				SvgBitmapCache.getInstance().putBitmap(contentUrl, image);
			}
			uploadToken = jsonObject.getAsJsonObject("upload").get("token").getAsString();
		}
		catch (Exception e) {
			LogUtils.logErrorWithThrowable(FeedbackImageUploadApi.class, "", e);
		}
		// Null when the body can't be read or an expected field is missing, because every such
		// exception is caught and logged.
		return uploadToken;
	}
}
