package com.vallenix.android.json;

/**
 * Data that writes itself as JSON.
 */
public interface IJsonable {
    /**
     * This object as JSON text.
     */
    String writeJson();
}
