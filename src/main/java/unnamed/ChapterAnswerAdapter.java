/*
 * Adapter for one section of a chapter's answer card, reading counts, items and selections from
 * the panel's delegate. Section-local positions are shifted by offset into card-wide positions.
 */
package unnamed;

public final class ChapterAnswerAdapter extends AnswerCardAdapter2 {
    final ChapterPanelView panel;

    private final int sectionIndex;
    private final int offset;
    private final int columnCount;

    public ChapterAnswerAdapter(ChapterPanelView chapterPanelView, int sectionIndex, int offset) {
        super(chapterPanelView.getContext());
        panel = chapterPanelView;
        this.sectionIndex = sectionIndex;
        this.offset = offset;
        columnCount = 5;
    }

    @Override
    public final int getCount() {
        return panel.delegate.getSectionCount(sectionIndex);
    }

    @Override
    public final int getColumnCount() {
        return columnCount;
    }

    @Override
    public final void onItemSelected(int position) {
        // For example, offset 10 and position 3 select item 13; getAnswerItem maps positions the
        // same way.
        position = offset + position;
        panel.delegate.onItemSelected(position);
    }

    @Override
    public final AnswerItem getAnswerItem(int position) {
        position = offset + position;
        return panel.delegate.getAnswerItem(position);
    }
}
