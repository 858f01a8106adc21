package com.vallenix.android.gaozhong.data.frog;

/**
 * Event data for a shared web page, with the address of that page.
 */
public class GeneralShareFrogData extends UniFrogData {

    private String webUrl;

    /**
     * The url is stored exactly as given.
     */
    public GeneralShareFrogData(String webUrl, String... names) {
        super(names);
        this.webUrl = webUrl;
    }
}
