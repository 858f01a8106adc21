/*
 * Grid adapter for book covers. Each item is a string map: its name becomes the title and its
 * imageId becomes a signed URL. Covers already in SvgBitmapCache show at once; others are cleared,
 * loaded one at a time on a single background thread, and posted back to the image view. The image
 * view's tag holds the URL it was last bound to, so a result that arrives after the cell was
 * reused for another book is dropped. cancel sets a flag that is checked before each load and
 * before each result is shown, and it stops the executor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class CourseBookGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, String>> items;
    final ChuZhongCourseBookView parentView;
    /**
     * Set by cancel; read by queued loads and by the posted UI updates.
     */
    boolean cancelled;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public CourseBookGridAdapter(ChuZhongCourseBookView chuZhongCourseBookView, Context context, List items) {
        super();
		this.parentView = chuZhongCourseBookView;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

    @Override
    public final Object getItem(int position) {
		return getItemMap(position);
	}

    @Override
	public final int getCount() {
		return this.items.size();
	}

    private Map<String, String> getItemMap(int position) {
		return this.items.get(position);
	}

    @Override
	public final long getItemId(int position) {
		return position;
	}

    @Override
	public final View getView(int position, View view, ViewGroup parent) {
		BookViewHolder holder;
		if (view == null) {
			holder = new BookViewHolder(this, (byte) 0);
			view = this.inflater.inflate(R.layout.practice_grid_chuzhong_course_book_setting, null);
			holder.imageView = (ImageView) view.findViewById(R.id.image_book);
			holder.titleView = (TextView) view.findViewById(R.id.text_book);
		} else {
			// A recycled cell carries the holder stored in its tag at the end of this method.
			holder = (BookViewHolder) view.getTag();
		}
		holder.titleView.setText((CharSequence) getItemMap(position).get("name"));
		final String imageId = AppApiUrls.getSignedUrl(getItemMap(position).get("imageId"), "1.0.0");
		final ImageView imageView = holder.imageView;
		// Marks the cell with the URL it now shows; this is compared again when a background load
		// finishes.
		imageView.setTag(R.id.image_book, imageId);
        if (SvgBitmapCache.getInstance().getCachedBitmap(imageId) != null) {
            holder.imageView.setImageBitmap(SvgBitmapCache.getInstance().getCachedBitmap(imageId));
        } else {
        	// Clears the old cover so a recycled cell does not show another book's image while
        	// loading.
        	imageView.setImageBitmap(null);
        	executor.submit(new Runnable() {
        		@Override
                public final void run() {
                	if (cancelled) {
                		return;
                	}
                	// A failed load is ignored and the cell stays blank.
                	try {
                        final Bitmap bitmap = SvgBitmapCache.getInstance().loadBitmap(imageId);
                        if (bitmap != null) {
                        	imageView.post(new Runnable() {
                        		@Override
                                public final void run() {
                                	// Drops the result if loading was cancelled or the cell was
                                	// bound to another URL in the meantime.
                                	if (cancelled || !imageId.equals(imageView.getTag(R.id.image_book))) {
                                		return;
                                	}
                                    imageView.setImageBitmap(bitmap);
                                }
                        	});
                        }
                    } catch (Exception e) {
                    }
                }
        	});
        }
		view.setTag(holder);
		parentView.getThemePlugin().applyImageTheme(holder.imageView);
		parentView.getThemePlugin().applyTextColor(holder.titleView, R.color.text_008);
		return view;
	}

	public final void cancel() {
		// Sets the flag through the parent's adapter field, which still refers to this adapter
		// when called from the parent's release. shutdown lets queued tasks run, and they return
		// at the flag check.
		this.parentView.bookAdapter.cancelled = true;
		executor.shutdown();
	}
}
