/*
 * Reads HTTP responses as bytes, text or Gson JSON, undoing gzip content encoding, and reads the
 * status, length and date headers. It also fills requests with Basic auth, query strings, and
 * plain or gzip-compressed JSON bodies. Body reads open the stream through openResponseStream,
 * wrap failures in DecodeResponseException and close the stream when done. readBytes and readJson
 * declare no checked exception, so they pass that exception through sneakyThrow. Date parsing
 * shares one SimpleDateFormat per accepted pattern across all callers.
 */
package unnamed;

import android.util.Base64;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.DecodeResponseException;
import com.vallenix.android.common.network.http.FbHttpMediaType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.NameValuePair;

public abstract class HttpUtils {

    /**
     * Date header patterns, tried in this order; the first one that parses wins.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy",
            "EEE, dd-MMM-yyyy HH:mm:ss z",
            "EEE, dd-MMM-yyyy HH-mm-ss z",
            "EEE, dd-MM-yyyy HH:mm:ss z",
            "EEE, dd MMM yy HH:mm:ss z",
            "EEE dd-MMM-yyyy HH:mm:ss z",
            "EEE dd MMM yyyy HH:mm:ss z",
            "EEE dd-MMM-yyyy HH-mm-ss z",
            "EEE dd-MMM-yy HH:mm:ss z",
            "EEE dd MMM yy HH:mm:ss z",
            "EEE,dd-MMM-yy HH:mm:ss z",
            "EEE,dd-MMM-yyyy HH:mm:ss z", };

    /**
     * SimpleDateFormat keeps state and is shared here, so each parse holds the formatter's lock.
     */
    private static final List<SimpleDateFormat> DATE_FORMATTERS;

    static {
        // Locale.ENGLISH keeps day and month names such as Mon and Jan parseable whatever the
        // device locale is.
        DATE_FORMATTERS = new ArrayList<SimpleDateFormat>(DATE_FORMATS.length);

        for (String format : DATE_FORMATS) {
            DATE_FORMATTERS.add(new SimpleDateFormat(format, Locale.ENGLISH));
        }
    }

    /**
     * Returns the whole body as bytes. Errors become DecodeResponseException and are rethrown
     * through sneakyThrow, so that checked exception reaches the caller even though none is
     * declared.
     */
    public static byte[] readBytes(HttpResponse httpResponse) {
        try {
            InputStream inputStream = null;
            try {
                inputStream = openResponseStream(httpResponse);
                byte[] buffer = IoUtils.readBytes(inputStream);
                String message = "response bytes length: " + buffer.length;
                LogUtils.logTag("HttpUtils");
                return buffer;
            } catch (Exception ex) {
                throw new DecodeResponseException(ex);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the whole body, gunzipped if needed, as a string; the stream is closed quietly whether
     * or not reading succeeds.
     */
    public static String readString(HttpResponse httpResponse) throws DecodeResponseException {
        InputStream inputStream = null;
        try {
            inputStream = openResponseStream(httpResponse);
            String str = IoUtils.readString(inputStream);
            String message = "response string : " + str;
            LogUtils.logTag("HttpUtils");
            return str;
        } catch (Exception ex) {
            throw new DecodeResponseException(ex);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Parses the body text as a JSON object; read or parse failures surface as
     * DecodeResponseException through sneakyThrow.
     */
    public static JsonObject readJson(HttpResponse httpResponse) {
        try {
            try {
                return JsonUtil.parseObject(readString(httpResponse));
            } catch (Exception ex) {
                throw new DecodeResponseException(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static JsonArray readJsonArray(HttpResponse httpResponse) throws DecodeResponseException {
        try {
            return JsonUtil.parseArray(readString(httpResponse));
        } catch (Exception ex) {
            throw new DecodeResponseException(ex);
        }
    }

    /**
     * Returns the raw body, wrapped in a GZIPInputStream when Content-Encoding is gzip in any
     * letter case; the caller owns the stream and must close it.
     */
    public static InputStream openResponseStream(HttpResponse httpResponse) throws ApiException {
        try {
            InputStream responseStream = httpResponse.getBody();
            String contentEncoding = httpResponse.getHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                responseStream = new GZIPInputStream(responseStream);
            }
            return responseStream;
        } catch (IllegalStateException e) {
            throw new ApiException(e);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    /**
     * Performs the same steps as openResponseStream.
     */
    public static InputStream openDecodedResponseStream(HttpResponse httpResponse) throws ApiException {
        try {
            InputStream responseStream = httpResponse.getBody();
            String contentEncoding = httpResponse.getHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                responseStream = new GZIPInputStream(responseStream);
            }
            return responseStream;
        } catch (IllegalStateException e) {
            throw new ApiException(e);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    /**
     * Reads the status code from the response field of the wrapper.
     */
    public static int getStatusCode(HttpResponse httpResponse) {
        return httpResponse.response.code();
    }

    /**
     * Content-Length as an int; 0 when the header is missing, and also when ParseUtils can't parse
     * it, since 0 is passed as the fallback.
     */
    public static int getContentLength(HttpResponse httpResponse) {
        int responseLength = 0;
        String sContentLength = httpResponse.getHeader("Content-Length");
        if (sContentLength != null) {
            responseLength = ParseUtils.parseIntOrDefault(sContentLength, 0);
        }
        return responseLength;
    }

    /**
     * Epoch milliseconds of the named date header, or 0 when the header is blank or absent or no
     * pattern matches.
     */
    public static long getDateHeader(HttpResponse httpResponse, String headerName) {
        long date = 0L;
        String dateStr = httpResponse.getHeader(headerName);
        if (StringUtils.isNotBlank(dateStr)) {
            date = parseHttpDate(dateStr);
        }
        return date;
    }

    /**
     * Each formatter is locked while it parses because SimpleDateFormat keeps parse state. A
     * pattern that fails is logged and the next one is tried; 0 comes back only after all of them
     * fail.
     */
    private static long parseHttpDate(String dateString) {
        for (SimpleDateFormat format : DATE_FORMATTERS) {
            try {
                synchronized (format) {
                    return format.parse(dateString).getTime();
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(HttpUtils.class, "", e);
            }
        }
        return 0;
    }

    /**
     * Sets an Authorization header of "Basic " plus the Base64 of "<clientId>/token:<token>".
     * NO_WRAP keeps the encoded value on one line, as a header requires; getBytes uses the
     * platform default charset.
     */
    public static void setBasicAuth(HttpRequest httpRequest, String clientId, String token) {
        String userName = clientId + "/token";
        String userPassword = token;
        StringBuilder sb = new StringBuilder();
        sb.append("Basic ");
        String sb2 = userName + ":" + userPassword;
        sb.append(Base64.encodeToString(sb2.getBytes(), Base64.NO_WRAP));
        httpRequest.setHeader("Authorization", sb.toString());
    }

    /**
     * buildUrl and buildUrlWithQuery both just delegate to buildQueryUrl.
     */
    public static String buildUrl(String url, ParamSource paramSource) {
        return buildQueryUrl(url, paramSource);
    }

    public static String buildUrlWithQuery(String url, ParamSource paramSource) {
        return buildQueryUrl(url, paramSource);
    }

    /**
     * Appends params after the URL: "?" before the first pair and "&" before each later one. Names
     * go in as given, and values are URL-encoded as UTF-8. Example: url "/p" with a=1 and b=2
     * gives "/p?a=1&b=2"; null params, or no pairs, return url unchanged.
     */
    public static String buildQueryUrl(String url, ParamSource params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);

        if (params != null) {
            boolean first = true;
            for (NameValuePair pair : params.listParams()) {
                if (first) {
                    first = false;
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(pair.getName());
                sb.append("=");

                sb.append(UrlUtils.urlEncode(pair.getValue(), "UTF-8"));
            }
        }

        return sb.toString();
    }

    /**
     * Sets the JSON string as the body with the JSON media type; any failure is rethrown as an
     * unchecked exception.
     */
    public static void postJson(HttpRequest httpRequest, String json) {
        try {
            RequestBody requestBody = RequestBody.create(FbHttpMediaType.jsonMediaType, json);
            httpRequest.setBody(requestBody);
            String message = "post json = " + json;
            LogUtils.logTag("HttpUtils");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gzips the JSON bytes in memory and sets them as a JsonBody. The gzip stream is closed before
     * toByteArray so its trailer is written; the Content-Encoding header is added only after the
     * body is set, because an exception leaves the method first.
     */
    public static void postGzipJson(HttpRequest httpRequest, String json) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos);
            gzipOutputStream.write(json.getBytes());
            gzipOutputStream.close();

            byte[] gzipBytes = baos.toByteArray();

            JsonBody entity = new JsonBody(httpRequest, gzipBytes);
            httpRequest.setBody(entity);
            String message = "post json = " + json;
            LogUtils.logTag("HttpUtils");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        httpRequest.addHeader2("Content-Encoding", "gzip");
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site and the cast is erased, so the
        // original throwable propagates unchanged; the RuntimeException return type lets callers
        // write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
