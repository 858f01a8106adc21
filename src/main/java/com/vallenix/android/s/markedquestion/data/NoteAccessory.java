package com.vallenix.android.s.markedquestion.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Something attached to a note; the "type" field (1 image) picks the subclass when parsed.
 */
public class NoteAccessory extends BaseData {
    /**
     * There is no setter, so this holds whatever the parser filled in, or 0.
     */
    private int type;

    public static class ImageAccessory extends NoteAccessory {
        private String imageId;

        public String getImageId() {
            return imageId;
        }
    }

    /**
     * An accessory of a type this version does not know.
     */
    public static class UnknownTypeAccessory extends NoteAccessory {
    }
}
