/*
 * Displays one image answer: an asynchronously loaded picture, a delete button and a scratch
 * overlay drawn from SVG paths. setImage points the gallery item at the image and starts a sized
 * load. When the image view reports a state change, the callback shows the delete button for
 * editable items, then on a posted runnable sets uploaded and loads any scratch URL that arrived
 * early. loadScratchData therefore either loads at once or stores the URL in pendingUrl until
 * then. Clicks on the picture and the delete button go to the delegate.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.common.ui.SvgScratchView;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryItem.Status;
import com.gaokao.shensoiagpwioqetwt.R;

public final class UploadImageItem extends BaseImageView {
    @InjectView(id = R.id.image)
    AsyncImageView imageView;
    @InjectView(id = R.id.btn_delete)
    ImageView deleteButton;
    @InjectView(id = R.id.scratch)
    SvgScratchView scratchView;
    /**
     * Scratch URL stored by loadScratchData before the image has loaded; the load callback applies
     * it and hasDoodle reads it.
     */
    String pendingUrl;
    /**
     * Set true on the first load state change, not by an upload; it decides whether
     * loadScratchData loads now or defers.
     */
    boolean uploaded;

    class DeleteClickListener implements View.OnClickListener {
        DeleteClickListener() {
        }

        @Override
        public final void onClick(View v) {
            // The delegate must also implement ImageItemListener, as UploadImageAnswerList's
            // ItemDelegate does, or this cast throws.
            if (UploadImageItem.this.delegate != null) {
                ((ImageItemListener) UploadImageItem.this.delegate).onDelete(UploadImageItem.this);
            }
        }
    }

    class ImageClickListener implements View.OnClickListener {
        ImageClickListener() {
        }

        @Override
        public final void onClick(View v) {
            if (UploadImageItem.this.delegate != null) {
                UploadImageItem.this.delegate.onItemClick(UploadImageItem.this);
            }
        }
    }

    class ImageLoadedCallback implements StateCallback {
        final boolean editable;

        ImageLoadedCallback(boolean z) {
            this.editable = z;
        }

        @Override
        public final void onStateChanged(boolean isLoaded) {
            // Runs on any state change, since isLoaded is not checked. setImage uses FIT_XY while
            // loading, and this switches the picture to FIT_CENTER.
            UploadImageItem.this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (this.editable) {
                // 0 is View.VISIBLE; setImage hid the button with 8, View.GONE.
                UploadImageItem.this.deleteButton.setVisibility(0);
            }
            // Posted so the flag and the scratch load run from the view's message queue after this
            // callback returns.
            UploadImageItem.this.imageView.post(new Runnable() {
                @Override
                public final void run() {
                    UploadImageItem.this.uploaded = true;
                    if (!StringUtils.isBlank(UploadImageItem.this.pendingUrl)) {
                        UploadImageItem.this.loadScratchData(UploadImageItem.this.pendingUrl);
                    }
                }
            });
        }
    }

    class ScratchLoadedCallback implements ResultCallback {
        ScratchLoadedCallback() {
        }

        @Override
        public final void onResult(Object result) {
            // The loader's result is the SVG JSON text; its paths are parsed using the image
            // view's current width.
            String json = (String) result;
            SvgScratchView view = UploadImageItem.this.scratchView;
            float width = UploadImageItem.this.imageView.getWidth();
            UploadImageItem.this.imageView.getHeight();
            view.setPaths(ScratchUtils.parseSvgPaths(json, width));
        }
    }

    public UploadImageItem(Context context) {
        super(context);
        this.uploaded = false;
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_upload_image_answer, this, true);
        // Injection must run before the listeners are set, since it fills deleteButton and
        // imageView.
        ViewInjector.injectViews(this, this);
        this.deleteButton.setOnClickListener(new DeleteClickListener());
        this.imageView.setOnClickListener(new ImageClickListener());
        this.imageView.setAdjustViewBounds(true);
        this.imageView.resetLoadState();
        // Gallery entry for this view, marked uploaded without the uploaded icon; setImage later
        // fills in its id, base URL and preview URL.
        this.item = new ImageGalleryActivity.ImageGalleryItem();
        this.item.setStatus(ImageGalleryActivity.ImageGalleryItem.Status.UPLOADED);
        this.item.setShowUploadedIcon(false);
    }

    public final void setImage(String imageId, String baseUrl, int width, int height, boolean editable) {
        int originHeight;
        // 8 is View.GONE, which hides delete until the image load callback shows it.
        this.deleteButton.setVisibility(8);
        this.item.setImageId(imageId);
        this.item.setBaseUrl(baseUrl);
        // Widths above ConfigBase.maxImageWidth are capped, and height is passed as 0 rather than
        // the original height, which no longer matches the capped width. Narrower images keep both
        // values.
        if (width > ConfigBase.maxImageWidth) {
            originHeight = 0;
            width = ConfigBase.maxImageWidth;
        } else {
            originHeight = height;
        }
        String normalUrl = ApiUrls.getProcessedImageUrl(baseUrl, width, originHeight, false);
        // The callback is set before loadImage so it is in place when the load reports its state.
        this.imageView.setImageLoadedCallback(new ImageLoadedCallback(editable));
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.loadImage(normalUrl);
        // The gallery previews the same processed URL that the tile loads.
        this.item.setPreviewUrl(normalUrl);
    }

    public final void loadScratchData(String jsonUrl) {
        if (this.uploaded) {
            // An empty URL clears the overlay; a non-empty one loads the SVG, which
            // ScratchLoadedCallback draws.
            if (StringUtils.isEmpty(jsonUrl)) {
                this.scratchView.setPaths(null);
            } else {
                new SvgBatchLoader().loadSvg(jsonUrl, new ScratchLoadedCallback());
            }
            return;
        }
        // Before the image has loaded only the URL is kept, and a later call replaces it.
        this.pendingUrl = jsonUrl;
    }

    @Override
    public final boolean hasDoodle() {
        // True only for a scratch URL stored while waiting for the image, since loadScratchData
        // sets pendingUrl only then.
        return StringUtils.isNotBlank(this.pendingUrl);
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Applies a night mask to the picture and a themed close icon to the delete button.
        getThemePlugin().applyNightMask(this.imageView);
        getThemePlugin().applyImageDrawable(this.deleteButton, R.drawable.icon_close_blue);
    }
}
