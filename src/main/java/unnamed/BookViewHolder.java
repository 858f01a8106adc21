/*
 * Holds the image and title views of one book cell, so the grid adapter can rebind a recycled view
 * without looking them up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class BookViewHolder {
    ImageView imageView;
    TextView titleView;
    final CourseBookGridAdapter adapter;

    private BookViewHolder(CourseBookGridAdapter courseBookGridAdapter) {
        super();
		this.adapter = courseBookGridAdapter;
	}

    BookViewHolder(CourseBookGridAdapter courseBookGridAdapter, byte b) {
		this(courseBookGridAdapter);
	}
}
