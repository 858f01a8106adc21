/*
 * Receives the tapped item view from a CourseRowView; PaperGroupView reads its tag.
 */
package unnamed;

import android.view.View;

public abstract class RowClickDelegate {

    public abstract void onItemClick(View view);
}
