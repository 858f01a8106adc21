/*
 * Dialog page that loads one tag by id and shows its name and UBB description. refreshTheme,
 * called by LoadDataFragment before loading, reads the id from the "id_name" argument; bad JSON
 * finishes the activity and returns -1, so no request starts. onDataReady fills the views and
 * renders LaTeX in the description with a loader reused across loads.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.data.question.solution.IdName;
import com.vallenix.android.gaozhong.data.question.solution.Tag;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示题型Tag的Dialog
 */
public class TagFragment extends LoadDataFragment<Tag> {
    @ViewId(R.id.container_bg)
    private View containerBg;
    // 标签
    @ViewId(R.id.label_tag)
    private TextView labelTag;
    // 标签内容
    @ViewId(R.id.text_tag)
    private TextView textTag;
    // 解析
    @ViewId(R.id.label_desc)
    private TextView labelDesc;
    // 说明
    @ViewId(R.id.ubb_desc)
    private UniUbbView ubbDesc;

    private int tagId;
    private LatexImageLoader ubbLayouter;

    @Override
    protected final int refreshTheme() {
        try {
            IdName idName = JsonUtil.fromJsonLegacy(getArguments().getString("id_name"),
                    IdName.class
            );
            // tagId must be set here, because createLoader reads it only later in the load.
            tagId = idName.getId();
        } catch (JsonException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            ((FbActivity) getActivity()).finish();
            return -1;
        }
        return statusOk;
    }

    @Override
    protected final void createContent(LayoutInflater inflater, ViewGroup container) {
        // Attached directly to the content container supplied by LoadDataFragment.
        inflater.inflate(R.layout.fragment_tag, container, true);
    }

    @Override
    protected final ApiRequest2<?, Tag> createLoader() {
        return new GetTagApi(tagId);
    }

    @Override
    protected final void onDataReady(Tag data) {
        Tag tag = data;
        textTag.setText(tag.getName());
        ubbDesc.setUbbContent(tag.getDesc());

        // render takes a list of views; here it holds only the description.
        List<UniUbbView> layouter = new ArrayList<UniUbbView>(1);
        layouter.add(ubbDesc);

        if (ubbLayouter == null) {
            ubbLayouter = new LatexImageLoader();
        }
        // Stops any rendering left from an earlier load before starting a new one.
        ubbLayouter.cancelAll();
        ubbLayouter = ubbLayouter;
        // The description's current text size sets the rendered formula size, truncated to int.
        float size = layouter.get(0).getTextSize();
        ubbLayouter.render(layouter, (int) size);
    }

    /**
     * No extra work is needed between fetching and delivering the tag.
     */
    @Override
    protected final void onPrepareLoad() {
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        ThemePlugin.getInstance().applyBackground((FbActivity) getActivity(), containerBg,
                R.drawable.shape_dialog_bg_noborder
        );
        ThemePlugin.getInstance().applyTextColor((FbActivity) getActivity(), labelTag,
                R.color.text_206
        );
        ThemePlugin.getInstance().applyTextColor((FbActivity) getActivity(), labelDesc,
                R.color.text_206
        );
    }
}
