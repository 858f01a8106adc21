/*
 * One step of a guide. newInstance stores four resource ids, and onViewCreated shows each view
 * only when its id is nonzero. The checkbox and next button appear together, and only when a next
 * label is given. Clicking next passes the checkbox state to the listener; with no listener set,
 * the checkbox does not toggle and next does nothing. onThemeChanged reapplies theme colors and
 * drawables.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public final class GuideFragment extends PageBase {

    /**
     * 图片
     */
    @ViewId(R.id.image)
    private ImageView imageView;

    /**
     * 标题
     */
    @ViewId(R.id.text_title)
    private TextView titleView;

    /**
     * 说明
     */
    @ViewId(R.id.text_desc)
    private TextView descView;

    /**
     * 我知道checkbox
     */
    @ViewId(R.id.checked_i_know)
    CheckedTextView knowCheckBox;

    /**
     * 下一步
     */
    @ViewId(R.id.text_next)
    private TextView nextView;

    /**
     * Pass 0 for any id to hide that part; the keys are read back in onViewCreated.
     */
    public static GuideFragment newInstance(int imageRes, int titleRes, int descRes, int nextRes) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image", imageRes);
        bundle.putInt("title", titleRes);
        bundle.putInt("desc", descRes);
        bundle.putInt("next", nextRes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }


    @Override
    protected final void onViewCreated() {
        super.onViewCreated();
        Bundle bundle = getArguments();
        int imageRes = bundle.getInt("image");
        // 0 is never a valid resource id, so it marks "not given"; getInt also returns 0 for a
        // missing key.
        if (imageRes != 0) {
            imageView.setVisibility(View.VISIBLE);
            // Applied through ThemePlugin instead of setImageResource so the image follows the
            // current theme.
            ThemePlugin.getInstance().applyImageResource(imageView, imageRes);
        } else {
            imageView.setVisibility(View.GONE);
        }

        int titleRes = bundle.getInt("title");
        if (titleRes != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleRes);
        } else {
            titleView.setVisibility(View.GONE);
        }
        int descRes = bundle.getInt("desc");
        if (descRes != 0) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(descRes);
        } else {
            descView.setVisibility(View.GONE);
        }

        int nextRes = bundle.getInt("next");
        // One flag governs both controls; for example, nextRes = 0 hides the checkbox as well as
        // the button.
        boolean showPushItems = nextRes != 0;
        knowCheckBox.setVisibility(showPushItems ? View.VISIBLE : View.GONE);
        nextView.setVisibility(showPushItems ? View.VISIBLE : View.GONE);
        if (nextRes != 0) {
            nextView.setText(nextRes);
        }

        knowCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the state changes here, and
                // only when a listener will later receive it.
                if (listener != null) {
                    knowCheckBox.toggle();
                }
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onFinish(knowCheckBox.isChecked());
                }
            }
        });
    }

    /**
     * May be null; setListener returns the fragment so it can be chained after newInstance.
     */
    OnGuideFinishListener listener;

    public final GuideFragment setListener(OnGuideFinishListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // Title and description share one color; the checkbox drawable and button background are
        // reapplied so they follow the theme.
        ThemePlugin.getInstance().applyTextColor(titleView, R.color.text_guide_desc);
        ThemePlugin.getInstance().applyTextColor(descView, R.color.text_guide_desc);
        ThemePlugin.getInstance().applyLeftDrawable(knowCheckBox, R.drawable.selector_checkbox);
        ThemePlugin.getInstance().applyBackground(nextView, R.drawable.selector_bg_btn);
        ThemePlugin.getInstance().applyTextColor(nextView, R.color.text_btn);
    }
}
