package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Color resource ids of the bars, the answer states and the text selectors; the night variants
 * are found by the theme from the "_night" suffix.
 */
public final class ColorRes {
    /**
     * Same values as the R fields. The names match the resource names, so the theme can find a
     * night variant by adding "_night" to the name.
     */
    public static final int bg_bar = R.color.bg_bar;
    public static final int bg_loading_image = R.color.bg_loading_image;
    public static final int divider = R.color.divider;
    public static final int image_cover = R.color.image_cover;
    public static final int paint_ubbselector = R.color.paint_ubbselector;
    public static final int selector_text_bar = R.color.selector_text_bar;
    public static final int text_answer_blank = R.color.text_answer_blank;
    public static final int text_answer_correct = R.color.text_answer_correct;
    public static final int text_answer_disable = R.color.text_answer_disable;
    public static final int text_answer_input = R.color.text_answer_input;
    public static final int text_answer_wrong = R.color.text_answer_wrong;
    public static final int text_bar = R.color.text_bar;
    public static final int text_emph = R.color.text_emph;
    public static final int text_error_correction = R.color.text_error_correction;
    public static final int text_hint = R.color.text_hint;
    public static final int text_scratch = R.color.text_scratch;
}
