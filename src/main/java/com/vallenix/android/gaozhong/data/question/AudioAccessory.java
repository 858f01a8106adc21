package com.vallenix.android.gaozhong.data.question;

/**
 * An audio clip: its address and its length in seconds.
 */
public class AudioAccessory extends Accessory {
    private String url;
    /**
     * Whole seconds held in an int, so fractions of a second are lost.
     */
    private int duration;

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
