package com.vallenix.android.gaozhong.ui.treeview;

/**
 * A tree view was set up with parts that do not fit together.
 */
public final class TreeConfigurationException extends RuntimeException {
    /**
     * Unchecked, so setup code throws it without declaring it.
     */
    public TreeConfigurationException(String message) {
        super(message);
    }
}
