package unnamed;

import com.vallenix.android.gaozhong.ui.question.OptionItem;

/**
 * Mutable holder for one option type, exposed as a public field.
 */
public final class OptionTypeHolder {
    public OptionItem.OptionType optionType;
}
