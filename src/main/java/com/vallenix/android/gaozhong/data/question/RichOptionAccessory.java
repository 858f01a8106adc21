package com.vallenix.android.gaozhong.data.question;

/**
 * The option texts of a choice question, in rich text.
 */
public class RichOptionAccessory extends Accessory {
    /**
     * Read-only, unlike OptionAccessory, so it is set only from parsed data.
     */
    private String[] options;

    public String[] getOptions() {
        return options;
    }
}
