/*
 * Builds one GalleryImageFragment per image in the gallery activity's list, passing the item with
 * the activity's config, mode and extras. Count and positions are read from the list on every
 * call, and the state adapter destroys off-screen fragments and restores their saved state.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;

public final class ImageGalleryPagerAdapter extends FragmentStatePagerAdapter {
    final ImageGalleryActivity activity;

    public ImageGalleryPagerAdapter(ImageGalleryActivity imageGalleryActivity, FragmentManager fm) {
        super(fm);
        activity = imageGalleryActivity;
    }

    @Override
    public final Fragment getItem(int position) {
        return GalleryImageFragment.newInstance(
                ImageGalleryActivity.getImageList(activity).getItem(position),
                ImageGalleryActivity.getGalleryConfig(activity),
                ImageGalleryActivity.getGalleryMode(activity),
                ImageGalleryActivity.getGalleryExtras(activity));
    }

    @Override
    public final int getCount() {
        return ImageGalleryActivity.getImageList(activity).getCount();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Finds a fragment's item in the current list. -2 is PagerAdapter.POSITION_NONE, so on
        // notifyDataSetChanged a fragment whose image is gone is dropped, while one still listed
        // moves to its new index.
        int itemIndex = ImageGalleryActivity.getImageList(activity).indexOfItem(
                ((GalleryImageFragment) object).getItem());
        return itemIndex < 0 ? -2 : itemIndex;
    }
}
