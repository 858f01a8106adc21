/*
 * Row holder for a feedback comment: the four text views are filled by injection from their
 * FindView ids, and the inherited ImageGalleryPanel shows the attachment images. createItemView
 * builds each thumbnail into the inherited container and items list, and onItemClicked opens the
 * full gallery for the chosen image.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryData;
import com.gaokao.shensoiagpwioqetwt.R;

final class FeedbackDetailViewHolder extends ImageGalleryPanel {
    /**
     * Must be an Activity by the time a thumbnail is clicked, because onItemClicked casts it.
     */
    private Context context;
    @FindView(id = R.id.feedback_description)
    TextView description;
    final FeedbackDetailAdapter owner;
    @FindView(id = R.id.feedback_signature)
    TextView signature;
    @FindView(id = R.id.feedback_time)
    TextView time;
    @FindView(id = R.id.feedback_title)
    TextView title;

    public FeedbackDetailViewHolder(FeedbackDetailAdapter feedbackDetailAdapter, Context context2) {
        owner = feedbackDetailAdapter;
        context = context2;
    }

    @Override
    protected final ImageGalleryItemView createItemView(int i, int i2) {
        ImageGalleryItemView imageGalleryItemView = new ImageGalleryItemView(context);
        imageGalleryItemView.setDelegate(itemListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i, i2);
        // i and i2 are the item width and height; the left margin reuses
        // ImageGalleryItemView.getItemHeight() as the gap between thumbnails.
        layoutParams.setMargins(ImageGalleryItemView.getItemHeight(), 0, 0, 0);
        container.addView(imageGalleryItemView, layoutParams);
        items.add(imageGalleryItemView);
        ImageView imageView = imageGalleryItemView.getImageView();
        // The image fills its item (-1 is MATCH_PARENT) and FIT_XY stretches it to that size; the
        // callback is handed the ImageView for use once loading ends.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageGalleryItemView.setImageLoadedCallback(new ImageScaleTypeCallback(imageView));
        return imageGalleryItemView;
    }

    @Override
    protected final void onItemClicked(ImageGalleryData imageGalleryData) {
        IntentLaunchers.openImageGallery((Activity) context, imageGalleryData, false, false, false);
    }
}
