/*
 * Image gallery panel for the note images in a marked-question row. Each item view it creates is
 * added to the shared container and to the items list, with a fixed size and a left margin, and
 * the image stretched to fill the view until the load callback adjusts it.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;

final class NoteImageAdapter extends ImageGalleryPanel {
    final MarkedQuestionItemView owner;
    private Context context;

    public NoteImageAdapter(MarkedQuestionItemView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected ImageGalleryItemView createItemView(int width, int height) {
        ImageGalleryItemView itemView = new ImageGalleryItemView(context, (byte) 0);
        itemView.setDelegate(itemListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        int size = ImageGalleryItemView.getItemHeight();
        // The left margin uses the item height that ImageGalleryItemView reports, not the width
        // passed in.
        lp.setMargins(size, 0, 0, 0);
        container.addView(itemView, lp);
        // The view is added to both the layout container and the panel's items list, so the two
        // stay in step.
        items.add(itemView);
        ImageView imageView = itemView.getImageView();
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(rlp);
        // FIT_XY fills the cell at first; ImageScaleTypeCallback receives the image view once
        // loading finishes.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        itemView.setImageLoadedCallback(new ImageScaleTypeCallback(imageView));
        return itemView;
    }

    @Override
    protected void onItemClicked(ImageGalleryActivity.ImageGalleryData item) {

    }
}
