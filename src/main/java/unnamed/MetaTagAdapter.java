/*
 * Tag flow layout for string meta tags; it sets the text colour and background before laying out
 * items and creates a MetaTagSource for them.
 */
package unnamed;

import android.content.Context;

import com.gaokao.shensoiagpwioqetwt.R;

public final class MetaTagAdapter extends TagFlowLayout<String> {
    @Override
    public void setItems(String[] list) {
        this.setTextColorId(R.color.text_022);
        this.setTextBackgroundId(R.drawable.shape_thumbnail_question_meta);
        // Colour and background are set before super.setItems, so the tags are built with this
        // styling.
        super.setItems(list, true);
    }

    public MetaTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected TagAdapter<String> createAdapter(String[] items) {
        return new MetaTagSource(this, items);
    }
}
