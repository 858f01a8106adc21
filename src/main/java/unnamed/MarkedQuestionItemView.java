/*
 * A single row in a marked-question list that shows a thumbnail, note images, meta tags and an
 * update time. bind stores the item and hands it to the thumbnail view, with viewListener set as
 * the thumbnail view's delegate. viewListener sends question and note lookups to the outer
 * delegate. Its addItem sets visibility for note content and images, builds tags from the active
 * filter, sets the time and reports the item back. The delegate field is shared state that
 * viewListener uses, so setDelegate must be called before the thumbnail view calls back.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.Note;
import com.vallenix.android.s.markedquestion.data.NoteAccessory;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.QuestionFlag;
import com.vallenix.android.s.markedquestion.data.QuestionItem;
import com.vallenix.android.s.markedquestion.ui.QuestionMetaView;
import com.vallenix.android.s.markedquestion.ui.ThumbnailUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

public final class MarkedQuestionItemView extends FbLinearLayout {
    @InjectView(R.id.thumbnail_view)
    ThumbnailUbbView thumbnailView;
    @InjectView(R.id.meta_view)
    QuestionMetaView metaView;
    @InjectView(R.id.time_view)
    TextView timeView;
    @InjectView(R.id.divider_view)
    private View dividerView;
    /**
     * Shows note image attachments inside image_container; initAttributes creates it and sets its
     * container.
     */
    NoteImageAdapter imageAdapter;

    MarkedQuestionDelegate delegate;

    private int itemPosition;
    /**
     * The item currently bound; recycle clears it.
     */
    MarkedQuestionBaseItem item;

    public MarkedQuestionItemView(Context context, int itemPosition) {
        super(context);
        this.itemPosition = itemPosition;
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        setOrientation(VERTICAL);

        // The layout is inflated straight into this view before injection, so the injected fields
        // refer to its children.
        inflater.inflate(R.layout.view_question_thumbnail, this);
        ViewInjector.injectViews(this, this);

        imageAdapter = new NoteImageAdapter(this, context);
        // The adapter adds its image views to this container, so it has to be set before any
        // images are shown.
        imageAdapter.container = (LinearLayout) findViewById(R.id.image_container);
    }

    public void bind(MarkedQuestionBaseItem item) {
        // A null item is ignored, and the previously bound item and view state stay as they were.
        if (item != null) {
            this.item = item;

            thumbnailView.setElementClickable(false);
            thumbnailView.setDelegate(viewListener);
            // For notes, bind leaves visibility alone; addItem decides it from the note's content
            // and images. Other types always show the thumbnail and hide the image strip.
            if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
                thumbnailView.loadItem(item);
            } else {
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.loadItem(item);
                imageAdapter.container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops the bound item so a recycled row does not keep it, and refreshes the thumbnail's
     * highlights when the thumbnail exists.
     */
    public void recycle() {
        item = null;
        if (thumbnailView != null) {
            thumbnailView.refreshHighlightAreas();
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyBackgroundVariant(this, R.color.bg_002);
        getThemePlugin().applyBackgroundVariant(dividerView, R.color.bg_003);
        getThemePlugin().applyTextColor(timeView, R.color.text_015);
    }

    public void setDelegate(MarkedQuestionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Delegate given to the thumbnail view; each lookup forwards to the outer delegate, so a null
     * delegate makes these calls fail.
     */
    private MarkedQuestionSource viewListener = new MarkedQuestionSource() {
        @Override
        public QuestionWithSolution getQuestion(int id) {
            return delegate.getQuestionWithSolution(id);
        }

        @Override
        public Note getNote(int questionId) {
            return delegate.getNote(questionId);
        }

        @Override
        public void addItem(MarkedQuestionBaseItem item) {
            if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
                // The note is looked up through QuestionCollectManager by the note's question id,
                // not through the outer delegate.
                Note note = QuestionCollectManager.getInstance().getNote(((NoteItem) item).getNoteQuestionId());
                // The thumbnail shows only when the note exists and has non-blank text, so an
                // image-only note hides it.
                if (note != null && StringUtils.isNotBlank(note.getContent())) {
                    thumbnailView.setVisibility(View.VISIBLE);
                } else {
                    thumbnailView.setVisibility(View.GONE);
                }
                // Only image accessories are turned into URLs; other accessory types are skipped,
                // and a null note or empty accessory list leaves the list empty.
                List<String> images = new ArrayList<String>();
                if (note != null && !ArrayUtils.isEmpty(note.getAccessories())) {
                    for (NoteAccessory accessory : note.getAccessories()) {
                        if (accessory instanceof NoteAccessory.ImageAccessory) {
                            String imageId = ((NoteAccessory.ImageAccessory) accessory).getImageId();
                            images.add(ApiUrls.getApeUserImageUrl(imageId));
                        }
                    }
                }
                // The image strip is visible only when at least one image URL was collected.
                if (!images.isEmpty()) {
                    imageAdapter.setImages(images);
                    imageAdapter.container.setVisibility(View.VISIBLE);
                } else {
                    imageAdapter.container.setVisibility(View.GONE);
                }
            }

            {
                // Set meta.
                FilterType type = delegate.getFilterType();
                // The QUESTION and MATERIAL tags depend on whether the active filter includes
                // wrong or collected questions, so an item can get no tags under a narrow filter.
                List<String> tags = new ArrayList<String>();
                if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
                    QuestionItem questionItem = (QuestionItem) item;
                    if (FilterType.containsWrong(type) && questionItem.isWrong()) {
                        tags.add("错题");
                    }
                    if (FilterType.containsCollect(type) && questionItem.isCollected()) {
                        tags.add("收藏");
                    }
                } else if (item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
                    MaterialItem materialItem = (MaterialItem) item;
                    // For materials, count tallies every flag, while wrongCount and collectCount
                    // count only flags that match both their state and the active filter.
                    int wrongCount = 0;
                    int collectCount = 0;
                    int count = 0;
                    if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
                        for (QuestionFlag questionItem : materialItem.getQuestionFlags()) {
                            count++;
                            if (FilterType.containsWrong(type) && questionItem.isWrong()) {
                                wrongCount++;
                            }
                            if (FilterType.containsCollect(type) && questionItem.isCollected()) {
                                collectCount++;
                            }
                        }
                    }
                    if (wrongCount > 0) {
                        tags.add("错题");
                    }
                    if (collectCount > 0) {
                        tags.add("收藏");
                    }
                    // The total shown depends on the filter: ALL keeps the number of flags, WRONG
                    // uses wrongCount, COLLECT uses collectCount, and any other type gives 0,
                    // which drops the total tag.
                    switch (type) {
                        case ALL:
                            count = count;
                            break;

                        case WRONG:
                            count = wrongCount;
                            break;

                        case COLLECT:
                            count = collectCount;
                            break;

                        default:
                            count = 0;
                            break;
                    }
                    // The total goes first. Under WRONG with 2 matching wrong flags and no
                    // collected flags, the tags are 共2小题 and 错题.
                    if (count > 0) {
                        tags.add(0, "共" + count + "小题");
                    }
                } else if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
                    tags.add("笔记");
                }
                // Tags are passed as content with a null label.
                metaView.setLabelAndContent(null, tags.toArray(new String[0]));

                // Set time.
                timeView.setText(TimeFormatter.formatTimestamp(item.getUpdatedTime()));
            }
            // Reports the item back to the delegate after the meta and time are updated.
            delegate.onItemChanged(item);
        }
    };
}
