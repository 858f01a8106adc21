/*
 * Shows a question's photo answer in one of two modes: read only, with the comment's scratches, or
 * upload mode, where the user adds up to three photos. showAnswer or showUploadMode creates the
 * UploadImageAnswerList that draws the photos, and one of them must run before uploadImage,
 * keepGalleryImages or removeImage, which all use it. Photos reach that list only after the
 * container has been laid out. A one-shot global layout listener adds them on the first layout,
 * and show calls made later add them directly. Each change to the image list refreshes the upload
 * button and is reported to the delegate.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;
import com.vallenix.android.s.data.question.ImageAnswer;
import com.vallenix.android.s.homework.Comment;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PhotoAnswerPanel extends FbLinearLayout implements SelectionListener {
    /**
     * Checked in updateUploadState; once the answer holds this many photos, the button is
     * disabled.
     */
    private static int MAX_IMAGE_COUNT = 3;
    @ViewId(R.id.answer_label)
    private TextView answerLabel;
    @ViewId(R.id.upload_button)
    private TextView uploadButton;
    @ViewId(R.id.slide_tip)
    private TextView slideTip;
    @ViewId(R.id.photo_container)
    LinearLayout photoContainer;

    UploadImageAnswerList photoHelper;
    ImageAnswer answer;
    Comment comment;
    PhotoAnswerDelegate delegate;
    /**
     * Set on the container's first global layout and never cleared. It decides whether the show
     * calls add photos themselves or leave that to the layout listener.
     */
    boolean laidOut = false;

    /**
     * Shared by the helpers of both modes. Each upload result is appended to the answer, creating
     * the answer and its list if they are missing, before the button and the delegate are updated.
     */
    private ImageAnswerCallback callback = new ImageAnswerCallback() {
        @Override
        public final void onUploaded(String imageUrl, int width, int height, long imageId) {
            if (answer == null) {
                answer = new ImageAnswer();
            }
            if (answer.getImages() == null) {
                answer.setImages(new ArrayList<ImageAnswer.ImageItem>());
            }
            answer.getImages().add(new ImageAnswer.ImageItem(imageUrl, width, height, imageId));

            updateUploadState();

            delegate.onAnswerChanged(answer);
        }

        @Override
        public final void onDelete(String imageId) {
            delegate.onImageRemoved(imageId);
        }

        @Override
        public final Comment getComment() {
            return comment;
        }
    };

    public PhotoAnswerPanel(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_photo_answer_panel, this);
        setPadding(0, NotificationConfig.topPadding, 0, 0);
        ViewInjector.injectViews(this, this);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (delegate != null) {
                    delegate.onTakePhoto();
                }
            }
        });
        photoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public final void onGlobalLayout() {
                // Runs once: photos set before the first layout are added now, then the listener
                // removes itself so later layouts cannot add them twice. If no answer has been set
                // yet, the flag is still set, and the show calls add photos themselves.
                if (!laidOut) {
                    if (answer != null && !CollectionUtils.isEmpty(answer.getImages())) {
                        photoHelper.addImagesWithText(answer.getImages(), comment != null ? comment.getScratches() : null);
                    }
                    laidOut = true;
                    photoContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public final void showAnswer(ImageAnswer answer, Comment comment) {
        // An invalid comment leaves the field as it was instead of being stored.
        if (AnswerDisplayUtil.isValidComment(comment)) {
            this.comment = comment;
        }
        // Unlike upload mode, this passes false as the last argument. Each call replaces any
        // earlier helper.
        photoHelper = new UploadImageAnswerList((FbActivity) getContext(), photoContainer, ApiUrls.getApeUserImagesBatchUrl(), false);
        photoHelper.answerListener = callback;
        this.answer = answer;

        answerLabel.setText("你的答案");
        uploadButton.setVisibility(GONE);
        slideTip.setVisibility(GONE);

        if (answer != null && !CollectionUtils.isEmpty(answer.getImages())) {
            // Before the first layout, the layout listener adds these photos instead.
            if (laidOut) {
                photoHelper.addImagesWithText(answer.getImages(), comment != null ? comment.getScratches() : null);
            }
        } else {
            // With no photos, the label is hidden along with the button and the tip.
            answerLabel.setVisibility(GONE);
        }
    }

    public final void showUploadMode(ImageAnswer answer) {
        photoHelper = new UploadImageAnswerList((FbActivity) getContext(), photoContainer, ApiUrls.getApeUserImagesBatchUrl(), true);
        photoHelper.answerListener = callback;
        this.answer = answer;

        // The label asks the user to answer on paper and upload a photo.
        answerLabel.setText("请在纸上作答，拍照上传，以便老师查看");
        updateUploadState();

        if (laidOut && answer != null && !CollectionUtils.isEmpty(answer.getImages())) {
            photoHelper.addImages(answer.getImages());
        }
    }

    final void updateUploadState() {
        getThemePlugin().applyTextColor(uploadButton, R.color.text_102);
        uploadButton.setText("拍照上传");
        uploadButton.setEnabled(true);
        slideTip.setVisibility(GONE);
        // With no photos, the button stays enabled and the tip stays hidden. With two photos, the
        // tip shows and the button reads "continue". With three, the limit text shows and the
        // button is disabled and greyed.
        if (answer != null && !CollectionUtils.isEmpty(answer.getImages())) {
            slideTip.setVisibility(VISIBLE);
            if (answer.getImages().size() < MAX_IMAGE_COUNT) {
                uploadButton.setText("继续上传");
            } else {
                uploadButton.setText("最多只能上传3张照片");
                uploadButton.setEnabled(false);
                getThemePlugin().applyTextColor(uploadButton, R.color.text_019);
            }
        }
    }

    public final void uploadImage(Uri imageUri) {
        // Any exception from the helper is logged and not rethrown.
        try {
            photoHelper.uploadImage(imageUri);
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable(this, "", ex);
        }
    }

    public final void keepGalleryImages(ImageGalleryActivity.ImageGalleryData data) {
        // Nothing to do when the gallery kept as many photos as the answer has, or more, since
        // none was removed.
        if (answer == null || CollectionUtils.isEmpty(answer.getImages()) || answer.getImages().size() <= data.getCount()) {
            return;
        }
        List<ImageAnswer.ImageItem> db = new ArrayList<ImageAnswer.ImageItem>();
        Set<Object> imageIdSet = new HashSet<Object>();
        // Keeps the answer photos whose id is in the gallery set, in answer order. For example, an
        // answer holding A, B and C, with the gallery keeping A and C, yields A and C.
        for (int i = 0; i < data.getCount(); i++) {
            imageIdSet.add(data.getItem(i).getImageId());
        }
        for (int i = 0; i < answer.getImages().size(); i++) {
            if (imageIdSet.contains(answer.getImages().get(i).getImageId())) {
                db.add(answer.getImages().get(i));
            }
        }

        // The helper is cleared and refilled rather than patched, and the answer then takes the
        // same list, so the view and the data match.
        photoHelper.clear();
        photoHelper.addImages(db);
        answer.setImages(db);
        updateUploadState();
        delegate.onAnswerChanged(answer);
    }

    public final void removeImage(String imageId) {
        if (answer != null && answer.getImages() != null) {
            List<ImageAnswer.ImageItem> newItemList = new ArrayList<ImageAnswer.ImageItem>();
            for (ImageAnswer.ImageItem item : answer.getImages()) {
                // Every item equal to the id is dropped, duplicates included. The rest is rebuilt
                // the same way as in keepGalleryImages.
                if (!item.getImageId().equals(imageId)) {
                    newItemList.add(item);
                }
            }
            photoHelper.clear();
            photoHelper.addImages(newItemList);
            answer.setImages(newItemList);
            updateUploadState();
            delegate.onAnswerChanged(answer);
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(answerLabel, R.color.text_solution_section_label);
        getThemePlugin().applyBackground(uploadButton, R.drawable.selector_take_photo_answer_btn);
        getThemePlugin().applyTextColor(slideTip, R.color.text_019);
    }

    @Override
    public final void onSelected(int count) {
    }

    public final void setDelegate(PhotoAnswerDelegate delegate) {
        this.delegate = delegate;
    }
}
