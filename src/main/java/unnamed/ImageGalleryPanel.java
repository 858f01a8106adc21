/*
 * Abstract holder that fills a container with gallery thumbnails and turns a tap on any of them
 * into gallery data. setImages clears any earlier views, then asks the subclass's createItemView
 * for a square view per URL and sets its image. The shared itemListener builds an ImageGalleryData
 * from every view in items, in order, marks the tapped one's index and passes it to onItemClicked.
 */
package unnamed;

import android.widget.LinearLayout;

import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageGalleryPanel
    implements ViewHolder
{

    protected List<ImageGalleryItemView> items;
    protected ImageClickHandler itemListener;
    @ViewId(R.id.container_image)
    public LinearLayout container;

    public ImageGalleryPanel()
    {
        itemListener = new ImageClickHandler() {

            @Override
            public final void onItemClick(BaseImageView imageitem)
            {
                // Capacity matches items, and each view's data is added in list order so indexes
                // line up with items.
                ImageGalleryActivity.ImageGalleryData galleryData = new ImageGalleryActivity.ImageGalleryData(items.size());
                for (ImageGalleryItemView itemView : items)
                    galleryData.addItem(itemView.getData());

                // indexOf gives -1 when the tapped view is not in items.
                galleryData.setIndex(items.indexOf(imageitem));
                onItemClicked(galleryData);
            }
        };
    }

    /**
     * Called with item width for both sizes; setImages adds the returned view neither to items nor
     * to container.
     */
    protected abstract ImageGalleryItemView createItemView(int i, int j);

    protected abstract void onItemClicked(ImageGalleryActivity.ImageGalleryData galleryData);

    public final void setImages(List<String> list)
    {
        int i = ImageGalleryItemView.getItemWidth();
        // The first call only creates the list; later calls clear both list and container so new
        // images replace old ones.
        if (items == null)
            items = new ArrayList<>();
        else
        {
            items.clear();
            container.removeAllViews();
        }
        for (String s : list)
        {
            createItemView(i, i).setImageUrl(s);
        }
    }


}
