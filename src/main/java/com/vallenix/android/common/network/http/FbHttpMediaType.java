/*
 * Holds OkHttp media types that are parsed once when the class loads, and maps the Type enum onto
 * them so request bodies for images, SVG, JSON and raw byte streams can share the same instances.
 */
package com.vallenix.android.common.network.http;

import com.squareup.okhttp.MediaType;

import unnamed.LogUtils;

public abstract class FbHttpMediaType {

    public static final MediaType imageMediaType = MediaType.parse("image/jpeg");
    public static final MediaType svgMediaType = MediaType.parse("image/svg+xml");
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType streamMediaType = MediaType.parse("application/octet-stream");

    public static enum Type {
        IMAGE, SVG, JSON, STREAM;
    }

    public static MediaType forType(Type type) {
        // Every enum constant is matched below, so only a null type reaches the else branch, which
        // logs and returns null.
        MediaType returnValue = null;

        if (type == Type.IMAGE) {
            returnValue = imageMediaType;
        } else if (type == Type.SVG) {
            returnValue = svgMediaType;
        } else if (type == Type.JSON) {
            returnValue = jsonMediaType;
        } else if (type == Type.STREAM) {
            returnValue = streamMediaType;
        } else {
            LogUtils.logError("MediaType", "unknown type");
        }

        return returnValue;
    }
}
