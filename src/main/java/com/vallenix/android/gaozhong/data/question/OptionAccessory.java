package com.vallenix.android.gaozhong.data.question;

/**
 * The option texts of a choice question.
 */
public class OptionAccessory extends Accessory {
    private String[] options;

    public String[] getOptions() {
        return options;
    }

    /**
     * Stores the given array itself, and no copy is made.
     */
    public void setOptions(String[] options) {
        this.options = options;
    }
}
