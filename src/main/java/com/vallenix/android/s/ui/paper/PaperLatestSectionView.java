/*
 * Shows a horizontal gallery of the latest papers for the user's phase, with a header cell that
 * opens the full list. initAttributes sets up the gallery, its click handling and the header,
 * starting from the papers and per-user metadata that PaperUtils supplies. requestLatestPapers
 * then fetches the latest papers, appends them and redraws. It also starts a background task that
 * fills paperUserMetas and redraws again. Tapping a paper records its position, so
 * refreshSelectedMeta can later reload just that paper's metadata from PaperStore and rebuild the
 * items. The hosting context must be an Activity, and an FbActivity for the request, because every
 * path casts getContext().
 */
package com.vallenix.android.s.ui.paper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.frog.PaperFrogData;
import com.vallenix.android.s.activity.paper.PaperLatestListActivity;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.PaperLatestGalleryAdapter;
import unnamed.PaperLoadListener;
import unnamed.PaperMetasLoadTask;
import unnamed.ListPaperLatestApi;
import unnamed.SelectableItem;
import unnamed.PaperUtils;
import unnamed.IntentLaunchers;
import unnamed.ViewInject;
import unnamed.ViewInjector;
import unnamed.CollectionUtils;
import unnamed.DeviceUtils;
import unnamed.FrogLogger;
import unnamed.PaperStore;
import unnamed.UserLogic;

/**
 * 最新试卷区域。
 */
public class PaperLatestSectionView extends FbLinearLayout {
    @ViewInject(id = R.id.cell_latest)
    private SectionItemTextCell latestCell;
    @ViewInject(id = R.id.paper_gallery)
    private HorizontalListView paperGallery;
    @ViewInject(id = R.id.progress)
    private ProgressBar progressBar;
    @ViewInject(id = R.id.gallery_container)
    private View galleryContainer;
    @ViewInject(id = R.id.divider)
    private View divider;

    /**
     * Papers shown in the gallery. The API result is appended to this list, so it may already hold
     * entries taken from PaperUtils.
     */
    List<Paper> papers;
    /**
     * Per-user metadata keyed by paper id. The load task and refreshSelectedMeta fill it, and it
     * is merged with papers whenever the items are rebuilt.
     */
    Map<Integer, PaperUserMeta> paperUserMetas;
    PaperLatestGalleryAdapter adapter;
    /**
     * Gallery position of the last tapped paper, or -1 when no metadata refresh is pending.
     */
    int selectedPosition;

    public PaperLatestSectionView(Context context) {
        super(context);
    }

    public PaperLatestSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperLatestSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(final Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.paper_view_latest_section, this, true);
        ViewInjector.injectViews(this, this);

        papers = PaperUtils.getPapers();
        paperUserMetas = PaperUtils.getPaperUserMetas();

        adapter = new PaperLatestGalleryAdapter(this, getContext());
        paperGallery.setAdapter(adapter);
        // While the adapter has no items the progress bar stands in for the gallery, so it stays
        // visible until the first non-empty refresh.
        paperGallery.setEmptyView(progressBar);
        paperGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // Remembered so refreshSelectedMeta can pick up this paper's changed metadata once
                // the started paper screen returns.
                selectedPosition = position;
                SelectableItem selectableItem = (SelectableItem) adapter.getItem(position);
                PaperUtils.startPaper((Activity) getContext(), selectableItem);

                // Each gallery item wraps a Paper in its value. The paper's id goes into the click
                // log together with the section and action tags.
                Paper latestPaper = (Paper) selectableItem.value;
                getFrogStore().log(
                        PaperFrogData.clickPaperIdFrogData(latestPaper.getId(), "Papers", "new"));
            }
        });

        latestCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no papers loaded the header does nothing, so the list screen is never
                // opened empty.
                if (!CollectionUtils.isEmpty(papers)) {
                    Activity activity = (Activity) getContext();
                    IntentLaunchers.startWithTransition(activity, new Intent(activity, PaperLatestListActivity.class));
                    getFrogStore().logPhaseClick("Papers", "more");
                }
            }
        });

        selectedPosition = -1;
    }

    /**
     * Reads the current user's phase id, so user info must already be loaded when this is called.
     */
    public final void requestLatestPapers() {
        int phaseId = UserLogic.getInstance().getUserInfo().getPhaseId();
        new ListPaperLatestApi(phaseId) {
            @Override
            protected final void onSuccess(Object data) {
                List<Paper> papers = (List<Paper>) data;
                super.onSuccess(data);
                // Appends rather than replaces, so calling this twice adds the fetched papers a
                // second time.
                PaperLatestSectionView.this.papers.addAll(papers);
                refreshPaperList();

                // Metadata is loaded only when there are papers to ask about. The task gets the
                // ids from getPaperIds, writes into the shared paperUserMetas map, and then
                // onLoaded triggers a second redraw.
                if (!CollectionUtils.isEmpty(PaperLatestSectionView.this.papers)) {
                    PaperMetasLoadTask metaLoader = new PaperMetasLoadTask(paperUserMetas, PaperUtils.getExerciseGroups(),
                            getPaperIds(), new PaperLoadListener() {
                                @Override
                                public void onLoaded() {
                                    refreshPaperList();
                                }
                            });

                    // Below API 11 plain execute is used. From 11 on the task runs on the shared
                    // cached pool, so it does not wait behind other AsyncTasks on the default
                    // serial executor.
                    if (DeviceUtils.isApiBelow11()) {
                        metaLoader.execute(new Void[0]);
                    } else {
                        metaLoader.executeOnExecutor(executorService, new Void[0]);
                    }
                }
            }
        }.call((FbActivity) getContext());
    }

    /**
     * Shared by every instance. A cached pool creates threads as needed and reuses idle ones.
     */
    static final ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Does nothing when the list is empty, so the progress bar remains the empty view and the
     * header arrow is not turned on.
     */
    final void refreshPaperList() {
        if (!CollectionUtils.isEmpty(this.papers)) {
            latestCell.setArrowVisible(true);
            adapter.setItems(PaperUtils.buildPaperItems(papers, paperUserMetas));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns ids in the same order as papers. Duplicate papers give duplicate ids.
     */
    final List<Integer> getPaperIds() {
        List<Integer> paperIds = new ArrayList<Integer>();

        for (Paper paper : papers) {
            paperIds.add(paper.getId());
        }

        return paperIds;
    }

    /**
     * Meant for when the user comes back from a started paper. It reloads only the selected
     * paper's meta for the current user from PaperStore, stores it under its paper id and clears
     * the selection. It then always rebuilds the gallery items, even when nothing was selected. A
     * null result from PaperStore leaves the earlier meta in place.
     */
    public final void refreshSelectedMeta() {
        if (selectedPosition != -1 && adapter != null) {
            SelectableItem selectableItem = (SelectableItem) adapter.getItem(selectedPosition);

            if (selectableItem != null && selectableItem.value != null && selectableItem.value instanceof Paper) {
                int paperId = ((Paper) selectableItem.value).getId();
                int userId = UserLogic.getInstance().getUserInfo().getUserId();
                PaperUserMeta paperUserMeta = PaperStore.getInstance().getPaperUserMeta(userId, paperId);

                if (paperUserMeta != null) {
                    paperUserMetas.put(paperUserMeta.getPaperId(), paperUserMeta);
                }
            }

            selectedPosition = -1;
        }

        adapter.setItems(PaperUtils.buildPaperItems(papers, paperUserMetas));
        adapter.notifyDataSetChanged();
    }

    final FrogLogger getFrogStore() {
        return FrogLogger.getInstance();
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(latestCell.getSectionDivider(), R.color.div_102);
        getThemePlugin().applyBackgroundColor(galleryContainer, R.color.bg_002);
        getThemePlugin().applyBackgroundColor(divider, R.color.div_104);
    }
}
