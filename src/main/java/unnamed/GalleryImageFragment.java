/*
 * Shows one gallery image full screen. newInstance packs the item as JSON with three flags,
 * onCreate decodes them, and onViewCreated loads the bitmap from a local URI or from a processed
 * server URL through the bitmap cache or the network. Once a full bitmap is shown, the delete and
 * save buttons appear as the flags allow. If the host has a comment, stroke annotations are also
 * loaded for the image and arrive through CommentStrokeCallback into touchImage. Delete either
 * calls the host directly or opens a confirm dialog whose button broadcast comes back through
 * onReceive.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.gaozhong.ui.image.TouchImageView;
import com.vallenix.android.s.homework.Comment;
import com.gaokao.shensoiagpwioqetwt.R;

import java.io.IOException;

/**
 * 在GalleryActivity里面看到的一张图
 */
public final class GalleryImageFragment extends PageBase {
    @ViewId(R.id.view_touch_image)
    TouchImageView touchImage;
    @ViewId(R.id.text_delete)
    private View deleteView;
    @ViewId(R.id.text_save)
    private View saveView;
    private boolean deletable;
    private boolean savable;

    ImageGalleryItem item;
    boolean confirmDelete;

    /**
     * Made once per fragment and handed to the recognizer; its results are written into
     * touchImage.
     */
    private StrokeCallback commentCallback = new CommentStrokeCallback(this);
    private StrokeRecognizer commentHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LogUtils.logTag(this);
        super.onCreate(savedInstanceState);
        // These keys must match the ones newInstance writes.
        deletable = getArguments().getBoolean("deletable");
        savable = getArguments().getBoolean("savable");
        confirmDelete = getArguments().getBoolean("delete_confirm");
        String writeJson = getArguments().getString("image_gallery_item");
        try {
            item = JsonUtil.fromJsonLegacy(writeJson, ImageGalleryItem.class);
        } catch (JsonException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            // On bad JSON, item stays null; the page backs out, and onViewCreated stops early
            // after wiring only the tap-to-close listener.
            dismiss();
        }
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup savedInstanceState) {
        LogUtils.logTag(this);
        return inflater.inflate(R.layout.fragment_gallery_image, savedInstanceState, false);
    }

    @Override
    protected final void onViewCreated() {
        super.onViewCreated();
        // Hidden until showBitmap runs, so neither button appears while no image, or only the
        // preview, is on screen.
        deleteView.setVisibility(View.GONE);
        saveView.setVisibility(View.GONE);

        touchImage.setSupportDoubleClick(true);
        touchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getUriString())) {
            try {
                showBitmap(
                        ImageUtils.loadBitmapSized(Uri.parse(item.getUriString()), 2048, 2048, true));
            } catch (IOException e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            } catch (OutOfMemoryError e) {
                ToastUtils.showToast(R.string.tip_image_upload_out_of_memory);
                LogUtils.logErrorWithThrowable(this, "", e);
            }
        } else {
            // The same string is both the cache key and the download URL, so a later open of this
            // item finds the downloaded bitmap in the cache.
            final String s = ApiUrls.getProcessedImageUrl(item.getBaseUrl(), 2048,
                    2048, true
            );
            Bitmap cachedBitmap = SvgBitmapCache.getInstance().getCachedBitmap(s);
            if (cachedBitmap != null) {
                showBitmap(cachedBitmap);
            } else {
                // The preview is set directly rather than through showBitmap, so the buttons and
                // stroke loading wait for the full image.
                cachedBitmap = SvgBitmapCache.getInstance().getCachedBitmap(item.getPreviewUrl());
                if (cachedBitmap != null) {
                    touchImage.setImageBitmap(cachedBitmap);
                }
                new ImageApi(s) {
                    @Override
                    protected final void onSuccess(Bitmap bitmap) {
                        Bitmap b = (Bitmap) bitmap;
                        if (b != null) {
                            GalleryImageFragment.this.showBitmap(b);
                            // Caches the result under the processed URL, the key checked before
                            // downloading.
                            SvgBitmapCache.getInstance().putBitmap(s, b);
                        }
                    }
                }.call((LoadingController) null);
            }
        }

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With confirmation on, deletion waits for the dialog's button broadcast handled
                // in onReceive.
                if (confirmDelete) {
                    pageContext.showDialog(DeleteConfirmDialog.class, null);
                } else {
                    ((GalleryHost) getActivity()).deleteImage();
                }
            }
        });
        
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((GalleryHost) getActivity()).saveImage(item);
            }
        });
    }

    /**
     * Every successful full load ends here: it displays the bitmap, reveals the allowed buttons,
     * then, if a comment exists, loads strokes sized to this bitmap's width and height.
     */
    private void showBitmap(Bitmap bitmap) {
        touchImage.setImageBitmap(bitmap);
        if (deletable) deleteView.setVisibility(View.VISIBLE);
        if (savable) saveView.setVisibility(View.VISIBLE);

        // A download can finish after the fragment has left its activity; without this check the
        // cast below would fail.
        if (getActivity() == null) {
            return;
        }
        Comment comment = ((GalleryHost) getActivity()).getComment();
        if (comment != null) {
            // The recognizer is created lazily and reused, keeping the same callback.
            if (commentHelper == null) {
                commentHelper = new StrokeRecognizer();
                commentHelper.callback = commentCallback;
            }
            commentHelper.loadScratches(
                    item.getImageId(),
                    (float) bitmap.getWidth(),
                    (float) bitmap.getHeight()
            );
        }
    }

    /**
     * Leaves through the activity's back handling; does nothing once detached.
     */
    final void dismiss() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        // Subscribes this page to dialog button clicks so the delete confirmation reaches
        // onReceive.
        return super.createThemeReceiver().addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void onReceive(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs build = new DialogArgs(intent);
            // Deletes only when the click matches this fragment and the delete confirmation dialog
            // class.
            if (build.matches(this, DeleteConfirmDialog.class)) {
                ((GalleryHost) getActivity()).deleteImage();
            }
        } else {
            super.onReceive(intent);
        }
    }

    public static GalleryImageFragment newInstance(ImageGalleryItem imageGalleryItem, boolean deletable, boolean savable, boolean confirmDelete) {
        Bundle args = new Bundle();
        args.putString("image_gallery_item", imageGalleryItem.writeJson());
        args.putBoolean("deletable", deletable);
        args.putBoolean("savable", savable);
        args.putBoolean("delete_confirm", confirmDelete);
        GalleryImageFragment f = new GalleryImageFragment();
        f.setArguments(args);
        return f;
    }

    public final TouchImageView getTouchImageView() {
        return touchImage;
    }

    public final ImageGalleryItem getItem() {
        return item;
    }

}
