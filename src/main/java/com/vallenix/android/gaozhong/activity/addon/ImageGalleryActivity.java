/*
 * Loads the gallery list once, preferring saved state over the intent, and keeps it in the data
 * field shared by the pager adapter, the static accessors and the deletion and finish paths. The
 * flags are read from the intent only. Pages reach the activity through the GalleryHost callbacks:
 * saveImage pulls the cached bitmap and file path for an item, and deleteImage removes the shown
 * item, then moves the pager or closes the screen. Every finish, including one triggered by
 * deleting the last image, returns RESULT_OK with the current list as JSON.
 */
package com.vallenix.android.gaozhong.activity.addon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.image.ImageGalleryViewPager;
import com.vallenix.android.s.homework.Comment;
import com.gaokao.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.GalleryHost;
import unnamed.GalleryImageFragment;
import unnamed.ImageGalleryPagerAdapter;
import unnamed.ImageSaver;
import unnamed.JsonUtil;
import unnamed.SvgBitmapCache;

/**
 * Pages through the images given as JSON in "image_gallery_data", starting at its index. Deleting
 * removes the current image; the remaining list goes back to the caller in the result.
 */
public class ImageGalleryActivity extends BaseActivity implements GalleryHost {

    private ImageGalleryData data;
    private Comment comment;
    private boolean deletable;
    private boolean savable;
    private boolean confirmDelete;
    private ImageGalleryViewPager pager;
    private ImageGalleryPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Saved state wins so that deletions made before the activity was recreated are kept; the
        // intent still holds the list as first passed in.
        String json = savedInstanceState != null ? savedInstanceState.getString("image_gallery_data")
                : intent.getStringExtra("image_gallery_data");
        data = JsonUtil.fromJson2(json, ImageGalleryData.class);
        if (intent.hasExtra("comment")) {
            // Without a "comment" extra, getComment returns null.
            comment = JsonUtil.fromJson2(intent.getStringExtra("comment"), Comment.class);
        }
        // Portrait is forced unless "rotatable" is true; a missing extra counts as false.
        if (!intent.getBooleanExtra("rotatable", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        deletable = intent.getBooleanExtra("deletable", false);
        savable = intent.getBooleanExtra("savable", false);
        confirmDelete = intent.getBooleanExtra("delete_confirm", false);
        pager = (ImageGalleryViewPager) findViewById(R.id.pager);
        // The adapter is given this activity so its pages can read the shared list and flags.
        adapter = new ImageGalleryPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Opens on the index stored in the JSON.
        pager.setCurrentItem(data.getIndex());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_gallery_data", data.writeJson());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    /**
     * Returns the activity's own list object, so changes made through it reach the result sent by
     * finish.
     */
    public static ImageGalleryData getImageList(ImageGalleryActivity activity) {
        return activity.data;
    }

    /**
     * Returns the "deletable" extra, false when it was missing.
     */
    public static boolean getGalleryConfig(ImageGalleryActivity activity) {
        return activity.deletable;
    }

    /**
     * Returns the "savable" extra, false when it was missing.
     */
    public static boolean getGalleryMode(ImageGalleryActivity activity) {
        return activity.savable;
    }

    /**
     * Returns the "delete_confirm" extra, false when it was missing.
     */
    public static boolean getGalleryExtras(ImageGalleryActivity activity) {
        return activity.confirmDelete;
    }

    /**
     * The page the pager shows now, or null before the first page is attached.
     */
    public GalleryImageFragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // A null list is treated as no pages, giving null.
        if (fragments != null) {
            for (Fragment f : fragments) {
                // The visible hint singles out the page on screen among all fragments the manager
                // holds; the first match is returned.
                if (f instanceof GalleryImageFragment && f.getUserVisibleHint()) {
                    return (GalleryImageFragment) f;
                }
            }
        }
        return null;
    }

    @Override
    public Comment getComment() {
        return comment;
    }

    @Override
    public void saveImage(ImageGalleryItem item) {
        // The same processed url, 2048 by 2048, keys both cache lookups, so the bitmap and the
        // path belong to one image.
        String url = ApiUrls.getProcessedImageUrl(item.getBaseUrl(), 2048, 2048, true);
        ImageSaver.saveImage(this, SvgBitmapCache.getInstance().getCachedBitmap(url),
                SvgBitmapCache.getInstance().getCachedPath(url));
    }

    @Override
    public void deleteImage() {
        int index = pager.getCurrentItem();
        // Removes by the pager's position, which matches the list index since the adapter pages
        // over the same list.
        data.items.remove(index);
        // Deleting the only image closes the gallery, and finish returns an empty list.
        if (data.getCount() == 0) {
            finish();
            return;
        }
        // The adapter must learn the new count before the pager is moved.
        adapter.notifyDataSetChanged();
        // Clamps to the new last item: with 3 images and the third shown, deleting leaves 2 and
        // index min(2, 1) = 1; deleting the first keeps index 0, now the former second image.
        data.setIndex(Math.min(index, data.getCount() - 1));
        pager.setCurrentItem(data.getIndex());
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // A null data puts a null extra instead of failing.
        intent.putExtra("image_gallery_data", data == null ? null : data.writeJson());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * The images of a gallery and the one to show first.
     */
    public static class ImageGalleryData extends BaseData {
        /**
         * Display order; deleteImage removes from it by position.
         */
        private List<ImageGalleryItem> items;
        private int index;

        public ImageGalleryData(int capacity) {
            // The capacity only presizes the list; it starts empty.
            items = new ArrayList<ImageGalleryItem>(capacity);
        }

        public void addItem(ImageGalleryItem item) {
            items.add(item);
        }

        public ImageGalleryItem getItem(int position) {
            return items.get(position);
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Items are matched by image id and local uri, since pages hold copies read from JSON.
         */
        public int indexOfItem(ImageGalleryItem item) {
            // Linear scan returning the first match, or -1; TextUtils.equals treats two nulls as
            // equal, so remote items compare by id alone when both uris are null.
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).imageId, item.imageId)
                        && TextUtils.equals(items.get(i).uriString, item.uriString)) {
                    return i;
                }
            }
            return -1;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            // Negatives become 0; there is no upper bound, so callers keep the index below
            // getCount, as deleteImage does.
            this.index = index < 0 ? 0 : index;
        }
    }

    /**
     * One gallery image: remote (image id, base and preview url) or local (uri), with its upload
     * state.
     */
    public static class ImageGalleryItem extends BaseData {
        public enum Status {
            NONE, UPLOADING, UPLOADED
        }

        private String imageId;
        /**
         * saveImage builds the processed download url from this base url.
         */
        private String baseUrl;
        private String previewUrl;
        private String uriString;
        /**
         * Items built in code start as NONE until a status is set.
         */
        private Status status = Status.NONE;
        private boolean showUploadedIcon;

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public String getUriString() {
            return uriString;
        }

        public void setUriString(String uriString) {
            this.uriString = uriString;
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public boolean isShowUploadedIcon() {
            return showUploadedIcon;
        }

        public void setShowUploadedIcon(boolean showUploadedIcon) {
            this.showUploadedIcon = showUploadedIcon;
        }
    }
}
