package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.markedquestion.data.Note;
import com.vallenix.android.s.markedquestion.data.NoteAccessory;
import com.gaokao.shensoiagpwioqetwt.R;

public final class SolutionNoteView extends FbLinearLayout implements SelectionListener {

  @ViewInject(id = R.id.view_header)
  private ViewGroup headerView;

  @ViewInject(id = R.id.text_label)
  private TextView labelView;
  @ViewInject(id = R.id.text_edit_note)
  private TextView editNoteButton;

  @ViewInject(id = R.id.text_content)
  private TextView contentView;
  @ViewInject(id = R.id.container_image)
  ViewGroup imageContainer;

  private ImageClickHandler imageClickHandler = new ImageClickAdapter(this);

  SolutionCallback listener;

  private final static int padding = NotificationConfig.padding;

  public SolutionNoteView(Context context) {
    this(context, null);
  }

  public SolutionNoteView(Context context, SolutionCallback solutionCallback) {
    super(context);
    this.listener = solutionCallback;
  }

  @Override
  protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
    super.initAttributes(context, inflater, attrs);
    inflater.inflate(R.layout.view_solution_section_note, this, true);
    setOrientation(LinearLayout.VERTICAL);
    ViewInjector.injectViews(this, this);
    editNoteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (listener != null)
          listener.onEditNoteClick();
      }
    });
  }

  public final void setNote(Note note) {
    bindNote(note, true, true);
  }

  /**
   * @param showHeader - 如果为false，则整个标题栏被隐藏
   * @param enableEdit - 只有在showHeader为true时有用，是否显示编辑笔记按钮
   */
  public final void bindNote(Note note, boolean showHeader, boolean enableEdit) {
    // Clears earlier images, so rebinding the same view does not duplicate them.
    imageContainer.removeAllViews();

    if (showHeader) {
      headerView.setVisibility(View.VISIBLE);
      // enableEdit matters only while the header is shown.
      if (enableEdit) {
        editNoteButton.setVisibility(View.VISIBLE);
        boolean hasNote = note != null && !note.isEmpty();
        if (hasNote) {
          editNoteButton.setText("编辑笔记");
        } else {
          editNoteButton.setText("添加笔记");
        }
      } else {
        editNoteButton.setVisibility(View.GONE);
      }
    } else {
      headerView.setVisibility(View.GONE);
    }
    if (note != null && StringUtils.isNotBlank(note.getContent())) {
      contentView.setVisibility(View.VISIBLE);
      contentView.setText(note.getContent());
    } else {
      contentView.setVisibility(View.GONE);
    }
    // Only image accessories are shown. Other accessory types are skipped.
    if (note != null && note.getAccessories() != null)
      for (NoteAccessory accessory : note.getAccessories()) {
        if (accessory instanceof NoteAccessory.ImageAccessory) {
          String imageId = ((NoteAccessory.ImageAccessory) accessory).getImageId();
          CacheHelper.getInstance();
          int screenWidth = CacheHelper.getScreenWidth();
          CacheHelper.getInstance();
          int screenHeight = CacheHelper.getScreenHeight();
          // Screen width minus padding on both sides. For example, 1080 with padding 20 gives
          // 1040.
          int maxWidth = screenWidth - padding * 2;
          // Screen height minus a fixed 38 px and 90 dp.
          int maxHeight = screenHeight - 38 - DimenUtils.dpToPx(90.0F);
          UploadImageItemView imageItemView = new UploadImageItemView(getContext());
          imageItemView.setDelegate(imageClickHandler);

          android.view.ViewGroup.LayoutParams params =
              new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          ((LinearLayout.LayoutParams) params).setMargins(0, padding, 0, padding);
          imageContainer.addView(imageItemView, params);

          final ImageView imageView = imageItemView.getImageView();
          // Until the image loads, the view stretches to at least maxWidth by 400.
          // ImageSizeCallback switches it to bounded sizing once loading finishes.
          imageView.setScaleType(ImageView.ScaleType.FIT_XY);
          imageView.setAdjustViewBounds(false);
          imageView.setMinimumWidth(maxWidth);
          imageView.setMinimumHeight(400);
          imageItemView.setImageLoadedCallback(new ImageSizeCallback(this, imageView, maxWidth, maxHeight));
          imageItemView.setShowUploadedIcon(false);
          // Requests the image at maxWidth, with 0 passed for the height.
          imageItemView.setRemoteImage(imageId, ApiUrls.getApeUserImageUrl(imageId), maxWidth, 0);
        }
      }
  }

  @Override
  public final void applyTheme() {
    super.applyTheme();
    getThemePlugin().applyTextColor(labelView, R.color.text_solution_section_label);
    getThemePlugin().applyTextColor(editNoteButton, R.color.text_emph);
  }

  @Override
  public final void onSelected(int size) {
    contentView.setTextSize(size);
  }
}
