/*
 * Shows a list of papers with the user's progress on each, opens the tapped paper, and refreshes
 * that one paper's status when the user comes back. onCreate takes the papers and per-paper user
 * metadata from PaperUtils and builds the adapter rows from both. The click listener records the
 * tapped position before opening the paper. onResume uses that position to reload the paper's
 * metadata from PaperStore, merges it into the shared map, rebuilds every row, and then clears the
 * position so a resume without a click does nothing.
 */
package com.vallenix.android.s.activity.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.frog.PaperFrogData;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;
import java.util.Map;

import unnamed.FrogLogger;
import unnamed.PaperLatestAdapter;
import unnamed.PaperStore;
import unnamed.PaperUtils;
import unnamed.SelectableItem;
import unnamed.UserLogic;
import unnamed.ViewInject;

/**
 * 最新试卷列表
 */
public class PaperLatestListActivity extends BaseActivity {

    /**
     * Bound from R.id.paper_list by the annotation; onCreate uses it right after super.onCreate,
     * so it must already be bound by then.
     */
    @ViewInject(id = R.id.paper_list)
    private ListView listView;

    PaperLatestAdapter adapter;

    private List<Paper> papers;
    /**
     * Keyed by paper id, as the put in onResume shows; rows are always rebuilt from this map
     * together with papers.
     */
    private Map<Integer, PaperUserMeta> paperUserMetas;
    /**
     * Read once in onCreate and used for the PaperStore lookup in onResume.
     */
    private int userId;

    // for click and back
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.papers = PaperUtils.getPapers();
        this.paperUserMetas = PaperUtils.getPaperUserMetas();

        // -1 marks that no row is waiting to be refreshed.
        selectedPosition = -1;
        userId = UserLogic.getInstance().getUserInfo().getUserId();

        adapter = new PaperLatestAdapter(this, this);
        adapter.setItems(PaperUtils.buildPaperItems(papers, paperUserMetas));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the paper is opened so onResume knows which row to reload on
                // return.
                selectedPosition = position;
                SelectableItem<Paper> item = (SelectableItem<Paper>) adapter.getItem(position);
                PaperUtils.startPaper(PaperLatestListActivity.this, item);
                // The "new" label tags the click as coming from this list.
                FrogLogger.getInstance().logFrogData(
                        PaperFrogData.clickPaperIdFrogData(item.value.getId(), getActivityName(), "new"));
            }
        });
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.paper_activity_paper_latest_list;
    }

    @Override
    public final String getActivityName() {
        return "NewPapers";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 返回时刷新所点击试卷的状态
        if (selectedPosition == -1 || selectedPosition == -1 || adapter == null) {
            return;
        }
        SelectableItem<Paper> item = (SelectableItem<Paper>) adapter.getItem(selectedPosition);
        if (item != null && item.value != null && item.value instanceof Paper) {
            int paperId = item.value.getId();
            // If no stored metadata is found, the map and rows stay unchanged.
            PaperUserMeta meta = PaperStore.getInstance().getPaperUserMeta(userId, paperId);
            if (meta != null) {
                paperUserMetas.put(meta.getPaperId(), meta);
                // All rows are rebuilt, not just the clicked one, because items are derived from
                // both lists.
                adapter.setItems(PaperUtils.buildPaperItems(papers, paperUserMetas));
                adapter.notifyDataSetChanged();
            }
        }
        // Reset so the next resume skips the refresh unless another row is tapped.
        selectedPosition = -1;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }
}
